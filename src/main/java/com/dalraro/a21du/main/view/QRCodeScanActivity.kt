/*
 * Runs a full-screen camera scanner that returns the first non-empty decoded code to the activity
 * that opened it. The scanner view decodes while the screen is visible: it starts in onStart,
 * stops in onStop and is released in onDestroy. The decoded text goes back to the caller through
 * the result extras "result_type" (always 1) and "result_string". The companion launcher checks
 * camera permission first and asks for it when needed. It then opens this screen for a result with
 * request code 1532.
 */
package com.dalraro.a21du.main.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.utils.ToastUtil

class QRCodeScanActivity : BaseActivity(), QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_q_r_code_scan)
        StatusBarUtil.setDarkMode(this)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // Registering this activity routes decode results and camera events from the view to the
        // callbacks below.
        findViewById<ZBarView>(R.id.zbarview).setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        // Starting here, paired with the stop in onStop, resumes the camera and decoding each time
        // the screen becomes visible again.
        startS()
    }

    private fun startS() {
        findViewById<ZBarView>(R.id.zbarview).startSpotAndShowRect()
    }

    override fun onStop() {
        // Both the camera and decoding stop while the screen is hidden.
        findViewById<ZBarView>(R.id.zbarview).stopCamera()
        findViewById<ZBarView>(R.id.zbarview).stopSpot()
        super.onStop()
    }

    override fun onDestroy() {
        // The view's own onDestroy frees its resources before the activity is torn down.
        findViewById<ZBarView>(R.id.zbarview).onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showShort("未扫描到可用二维码，请重试")
            // An empty decode keeps the screen open and restarts spotting, so the user can aim
            // again.
            findViewById<ZBarView>(R.id.zbarview).startSpot()
        } else {
            val intent = Intent()
            val bundle = Bundle()
            // The caller tells the result kind apart by "result_type" and reads the text from
            // "result_string".
            bundle.putInt("result_type", 1)
            bundle.putString("result_string", result)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    companion object {
        /**
         * The caller gets the scan in its own onActivityResult under request code 1532; without
         * camera permission nothing is started.
         */
        fun startByPermission(context: FragmentActivity) {
            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                PermissionX.init(context)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList, beforeParam ->
                        ConfirmDialog(context).apply {
                            setTitle("需要相机权限才能继续")
                            setConfirmListener {
                                val intent = IntentUtils.getLaunchAppDetailsSettingsIntent(context.packageName)
                                context.startActivity(intent)
                            }
                            setCancelListener {

                            }
                            show()
                        }
                    }
                    .onForwardToSettings { scope, deniedList ->
                        ConfirmDialog(context).apply {
                            setTitle("需要相机权限才能继续")
                            setConfirmListener {
                                val intent = IntentUtils.getLaunchAppDetailsSettingsIntent(context.packageName)
                                context.startActivity(intent)
                            }
                            setCancelListener {

                            }
                            show()
                        }
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            context.startActivityForResult(Intent(context, QRCodeScanActivity::class.java), 1532)
                        }
                    }
            } else {
                // Permission is already held, so the scanner opens directly with the same request
                // code.
                context.startActivityForResult(Intent(context, QRCodeScanActivity::class.java), 1532)
            }
        }
    }
}
