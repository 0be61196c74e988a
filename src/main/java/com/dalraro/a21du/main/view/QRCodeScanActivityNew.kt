/*
 * Runs a camera screen that reads QR codes and barcodes, with a manual barcode entry panel, and
 * sends each decoded string to a matching destination. Scanned results from onScanQRCodeSuccess
 * and typed codes from the entry panel both pass through handleResult into handleQRCode. There,
 * strings shaped like "name?key=value" open a goods page, a shop page, a verification dialog or a
 * payment screen, and any other string is looked up as a barcode. Each network path ends either by
 * leaving the screen or by calling startSpot, which resumes recognition or refocuses the entry
 * field depending on whether the panel is open. The companion's startByPermission checks camera
 * permission before launching the screen.
 */
package com.dalraro.a21du.main.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.HomeActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.dialog.HexiaoDialog
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.entity.CheckGoodsListBean
import com.dalraro.a21du.network.entity.DetailData
import com.dalraro.a21du.network.entity.ShopDetailData
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.GoodsManager
import com.dalraro.a21du.network.manager.ShopManager
import com.dalraro.a21du.shopping_cart.view.dialog.GoodsDialog
import com.dalraro.a21du.utils.AllUtil
import com.dalraro.a21du.utils.SoftUtil
import com.dalraro.a21du.utils.StaticUtil
import com.dalraro.a21du.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_q_r_code_scan_new.*

class QRCodeScanActivityNew : BaseActivity(), QRCodeView.Delegate, View.OnClickListener {

    // Set by onClick from the two tab views; baseStateChangeUi reads it to decide which tab is
    // drawn selected and bold.
    var current_state: Int = state_qr_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_q_r_code_scan_new)
        StatusBarUtil.setDarkMode(this)
        StaticUtil.setTextBold(tv_order_detail_title, 1.3f)
        iv_close.setOnClickListener {
            finish()
        }
        // Registers this activity as the scanner delegate, so decode results arrive in
        // onScanQRCodeSuccess and brightness changes arrive in onCameraAmbientBrightnessChanged.
        zbarview.setDelegate(this)
        zbarview.setType(BarcodeType.ALL, null) // 识别所有类型的码
        tv_qr_code.setOnClickListener(this)
        tv_bar_code.setOnClickListener(this)
        // Runs after setContentView because it resizes the inflated scan box and positions the
        // torch view relative to it.
        customZBar()
        // Applies the initial tab state; current_state starts as state_qr_code, so the QR tab is
        // shown selected.
        baseStateChangeUi()
        iv_bar_code_delete.setOnClickListener {
            et_shou_dong_shu_ru_bar_code.setText("")
        }
        // Keeps the delete icon and the confirm button's background matched to whether the field
        // is empty. The confirm click handler in showShoudongShuru still rejects empty input on
        // its own.
        et_shou_dong_shu_ru_bar_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    iv_bar_code_delete.visibility = View.GONE
                    tv_shou_dong_shu_ru_que_ding.setBackgroundResource(R.drawable.arc_ff111111_25)
                } else {
                    iv_bar_code_delete.visibility = View.VISIBLE
                    tv_shou_dong_shu_ru_que_ding.setBackgroundResource(R.drawable.arc_ff02b2ff_25s)
                }
            }
        })
    }

    // Runs at startup and on every tab switch. It rebinds the manual-entry button each time, and
    // setOnClickListener replaces the earlier listener.
    private fun baseStateChangeUi() {
        val mBoxView = zbarview.scanBoxView
        // A torch button that is not GONE marks the scene as dark; in that case the tip text is
        // left empty so only the torch prompt shows.
        val isTorchOpen = tv_torch.visibility != View.GONE
        tv_shou_dong_shu_ru.visibility = View.VISIBLE
        tv_shou_dong_shu_ru.setOnClickListener {
            showShoudongShuru()
        }
        if (current_state == state_qr_code) {
            tv_qr_code.isSelected = true
            tv_bar_code.isSelected = false
            StaticUtil.setTextBold(tv_qr_code, 1.3f)
            StaticUtil.setTextNormal(tv_bar_code)
            if (isTorchOpen) {
                mBoxView.tipText = ""
            } else {
                mBoxView.tipText = "对准二维码/条形码，开始扫描"
            }
        } else if (current_state == state_bar_code) {
            tv_qr_code.isSelected = false
            tv_bar_code.isSelected = true
            StaticUtil.setTextBold(tv_bar_code, 1.3f)
            StaticUtil.setTextNormal(tv_qr_code)
            if (isTorchOpen) {
                mBoxView.tipText = ""
            } else {
                mBoxView.tipText = "对准二维码/条形码，开始扫描"
            }
        }
    }

    // Opens the manual panel and stops recognition so camera results do not arrive while the user
    // types.
    private fun showShoudongShuru() {
        ll_shou_dong_shu_ru.visibility = View.VISIBLE
        zbarview.stopSpot()
        et_shou_dong_shu_ru_bar_code.requestFocus()
        SoftUtil.openKeybord(et_shou_dong_shu_ru_bar_code, this)
        // The switch button clears the input, hides the keyboard and panel, and resumes
        // recognition directly on the view.
        tv_shou_dong_shu_ru_qie_huan.setOnClickListener {
            et_shou_dong_shu_ru_bar_code.setText("")
            SoftUtil.closeKeybord(et_shou_dong_shu_ru_bar_code, this)
            ll_shou_dong_shu_ru.visibility = View.GONE
            zbarview.startSpot()
        }
        tv_shou_dong_shu_ru_que_ding.setOnClickListener {
            val barCode = et_shou_dong_shu_ru_bar_code.text.toString()
            // Empty input only shows a toast. Otherwise the keyboard closes and the text takes the
            // same handleResult path as a scanned code.
            if (TextUtils.isEmpty(barCode)) {
                ToastUtil.showShort("请输入条形码")
                return@setOnClickListener
            }
            SoftUtil.closeKeybord(et_shou_dong_shu_ru_bar_code, this)
            handleResult(barCode)
        }
    }

    private fun customZBar() {
        val mBoxView = zbarview.scanBoxView
        // The box width equals the screen width w and its height is 1.2w, so a 1080 px wide screen
        // gives a 1080 by 1296 box.
        mBoxView.setRectWidth(AllUtil.getDisplayWidth(this))
        mBoxView.setRectHeight((1.2 * AllUtil.getDisplayWidth(this)).toInt())
        val lp = tv_torch.layoutParams as RelativeLayout.LayoutParams
        // For a 1080 px wide screen, 1.07 × 1080 = 1155.6, truncated to 1155, plus the box's
        // toolbar height.
        lp.topMargin =
            (1.07 * AllUtil.getDisplayWidth(this)).toInt() + mBoxView.toolbarHeight//闪光灯按钮的距离根据各自的需求设置
    }

    /**
     * 启动后置摄像头开始预览
     */
    override fun onStart() {
        super.onStart()
        startS()
    }

    // Chooses how to restart after onStart. With the panel hidden, camera, scan box and
    // recognition all start. With the panel open, only the camera and the box start, so nothing is
    // decoded while typing.
    private fun startS() {
        if (ll_shou_dong_shu_ru.visibility == View.GONE) {
            zbarview.startSpotAndShowRect()
        } else {
            zbarview.startCamera()
            zbarview.showScanRect()
        }
    }

    override fun onStop() {
        // The camera is released when the screen is no longer visible. onStart reopens it through
        // startS.
        zbarview.stopCamera()
        zbarview.stopSpot()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy() //销毁二维码
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Empty or null results restart recognition here, as every path after a result does, so
        // scanning continues.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showShort("未扫描到可用二维码，请重试")
            zbarview.startSpot()
        } else {
            handleResult(result)
        }
    }

    // Wraps the string with result_type 1, which handleQRCode treats as a successful scan.
    private fun handleResult(result: String?) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt("result_type", 1)
        bundle.putString("result_string", result)
        intent.putExtras(bundle)
        handleQRCode(intent)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        baseCameraAmbientBrightnessShowLighter(isDark)
    }

    // Remembers the last reported brightness so the torch UI is only rebuilt when darkness flips.
    var mIsDark = false
    private fun baseCameraAmbientBrightnessShowLighter(isDark: Boolean) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        if (isDark == mIsDark) {
            if (!isDark) {
                // 若是亮的话，需要手动刷新提示文案
                if (tv_torch.visibility == View.VISIBLE && !tv_torch.isSelected) {
                    tv_torch.visibility = View.GONE
                    tv_torch.isSelected = false
                    if (current_state == state_qr_code) {
                        zbarview.scanBoxView.tipText = "对准二维码/条形码，开始扫描"
                    } else {
                        zbarview.scanBoxView.tipText = "对准二维码/条形码，开始扫描"
                    }
                }
            }
            return
        }
        mIsDark = isDark
        // The torch is shown when dark, and also when it is already on after the scene brightens,
        // so the user can still switch it off.
        if (isDark || (tv_torch.visibility == View.VISIBLE && tv_torch.isSelected)) {
            tv_torch.visibility = View.VISIBLE
            zbarview.scanBoxView.tipText = ""
            tv_torch.text = if (tv_torch.isSelected) "轻触关闭" else "轻触照亮"
            // Toggling changes the selected state, the label and the flashlight together, so
            // isSelected always matches the flashlight.
            tv_torch.setOnClickListener {
                tv_torch.isSelected = !tv_torch.isSelected
                tv_torch.text = if (tv_torch.isSelected) "轻触关闭" else "轻触照亮"
                if (tv_torch.isSelected) {
                    zbarview.openFlashlight() // 打开闪光灯
                } else {
                    zbarview.closeFlashlight() // 关闭闪光灯
                }
            }
        } else {
            // Bright scene and torch off: the button is hidden, its selection cleared and the tip
            // text restored.
            tv_torch.visibility = View.GONE
            tv_torch.isSelected = false
            if (current_state == state_qr_code) {
                zbarview.scanBoxView.tipText = "对准二维码/条形码，开始扫描"
            } else {
                zbarview.scanBoxView.tipText = "对准二维码/条形码，开始扫描"
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {}
    override fun onPause() {
        super.onPause()
        // Recognition stops on pause; onResume calls startSpot to resume it, or to refocus the
        // entry field when the panel is open. On return, onStart runs startS first and onResume
        // then runs startSpot.
        zbarview.stopSpot()
    }

    override fun onResume() {
        super.onResume()
        startSpot()
    }

    /**
     * 二维码/条形码扫描成功后，解析返回的结果，跳转相应的页面或请求相应的接口，否则提示扫码失败
     */
    private fun handleQRCode(data: Intent?) {
        // data always comes from handleResult, so it is never null here.
        val result = data!!.getStringExtra("result_string")
        val resultType = data.getIntExtra("result_type", 0)

        //二维码/条形码扫描成功
        if (resultType == 1) {
            //解析二维码/条码
            if (result != null) {
                // For "pageGoodsInfo?code=123", n is 13 and b is 18, so code is "pageGoodsInfo"
                // and the key is "123". Everything after the first "=" is taken, so "a?x=1&y=2"
                // gives the key "1&y=2".
                val n = result.indexOf("?") //获取第一个?的位置，用于截取页面信息
                val b = result.indexOf("=") //获取第一个=的位置，用于截取页面code

                // Strings with no "?" or "=", or with either at index 0, such as plain digits, are
                // treated as barcodes.
                if (n > 0 && b > 0) {
                    val code = result.substring(0, n) // 页面类型
                    val keyOfGoodsCode = result.substring(b + 1) // 参数code
                    if (code == "pageGoodsInfo") { // 商品详情
                        val intent = Intent(this, DetailActivity::class.java)
                        intent.putExtra("keyOfGoodsCode", keyOfGoodsCode)
                        startActivity(intent)
                        // Clears typed input after navigating, so returning to this screen shows
                        // an empty field.
                        setEtEmpty()
                    } else if (code == "pageShopHome") { // 店铺详情
                        val intent = Intent(this, HomepageActivity::class.java)
                        intent.putExtra("keyOfShopCode", keyOfGoodsCode)
                        startActivity(intent)
                        setEtEmpty()
                    } else if (code == "pagePopupGoodsOrderInfo") { // 核销
                        getCheckGoodsData(keyOfGoodsCode)
                    } else if (code == "pagePayHome") {
                        getShopInfo(keyOfGoodsCode)
                    } else {
                        ToastUtil.showShort("未扫描到可用二维码，请重试")
                        // An unknown page name shows a toast and resumes scanning.
                        startSpot()
                    }
                } else { // 否则判断是不是条形码，就按照条形码这个参数去找接口
                    getGoodsDetailByBarCode(result)
                }
            }
        } else {
            Toast.makeText(this, "扫码失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getCheckGoodsData(orderCode: String?) {
        // With code 0, a verification dialog shows the returned list for this order code, and
        // closing it resumes scanning. A nonzero code shows the server message and resumes. Parse
        // exceptions are caught and also resume.
        OrderManager.getInstance()
            .getCheckGoodsList(orderCode, object : InsNetRequestCallback<String?> {
                override fun onSuccess(s: String?) {
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            val mCheckGoodsListBean = GsonUtils.fromJson(
                                s, CheckGoodsListBean::class.java
                            )
                            if (mCheckGoodsListBean != null) {
                                if (mCheckGoodsListBean.code == 0) {
                                    setEtEmpty()
                                    val mList = mCheckGoodsListBean.data.list
                                    val hexiaoDialog = HexiaoDialog(this@QRCodeScanActivityNew, mList)
                                    hexiaoDialog.setOrderCode(orderCode)
                                    hexiaoDialog.show()
                                    hexiaoDialog.setOnDismissListener { startSpot() }
                                } else {
                                    ToastUtil.showShort(mCheckGoodsListBean.message)
                                    startSpot()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        startSpot()
                    }
                }

                override fun onFailure(t: String?, errorMsg: String?) {
                    startSpot()
                }
            })
    }

    // With the panel hidden, recognition resumes. With it open, the field is refocused and the
    // keyboard reopened after a 400 ms delay posted on the field.
    fun startSpot() {
        if (ll_shou_dong_shu_ru.visibility == View.GONE) {
            zbarview.startSpot()
        } else {
            et_shou_dong_shu_ru_bar_code.postDelayed({
                et_shou_dong_shu_ru_bar_code.requestFocus()
                SoftUtil.openKeybord(et_shou_dong_shu_ru_bar_code, this)
            }, 400)
        }
    }

    fun setEtEmpty() {
        // Checks the entry field's own visibility, not the panel's.
        if (et_shou_dong_shu_ru_bar_code.visibility == View.VISIBLE)
            et_shou_dong_shu_ru_bar_code.setText("")
    }

    private fun getShopInfo(shopCode: String?) {
        // With code 0, ScanPaymentActivity opens with the shop data under "shop_info". Scanning is
        // not resumed here; onResume handles that on return. A nonzero code shows the message and
        // resumes.
        ShopManager.getInstance()
            .getShopDetail(shopCode, object : InsNetRequestCallback<String?> {
                override fun onSuccess(s: String?) {
                    if (!TextUtils.isEmpty(s)) {
                        val mShopDetailData = GsonUtils.fromJson(
                            s, ShopDetailData::class.java
                        )
                        if (mShopDetailData != null) {
                            if (mShopDetailData.code == 0) {
                                setEtEmpty()
                                val intent = Intent(this@QRCodeScanActivityNew, ScanPaymentActivity::class.java)
                                intent.putExtra("shop_info", mShopDetailData.data)
                                startActivity(intent)
                            } else {
                                ToastUtil.showShort(mShopDetailData.message)
                                startSpot()
                            }
                        }
                    }
                }

                override fun onFailure(t: String?, errorMsg: String?) {
                    startSpot()
                }
            })
    }

    private fun getGoodsDetailByBarCode(result: String?) {
        // The loading indicator is shown before the request and dismissed first in both callbacks.
        showLoading()
        GoodsManager.getInstance()
            .getGoodsDetailByBarcode(result, object : InsNetRequestCallback<String?> {
                override fun onSuccess(s: String?) {
                    dismissLoading()
                    // A parse failure yields null, which resumes scanning with no message.
                    val mDetailData = try {
                        Gson().fromJson(s, DetailData::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (mDetailData == null) {
                        startSpot()
                        return
                    }
                    if (mDetailData.code == 0) {
                        setEtEmpty()
                        // A goods dialog opens for the parsed detail, and closing it resumes
                        // scanning.
                        val goodsDialog = GoodsDialog(mActivity, mDetailData)
                        goodsDialog.show()
                        goodsDialog.setOnDismissListener { startSpot() }
                    } else {
                        // The server message is shown only when present; scanning resumes either
                        // way.
                        if (!TextUtils.isEmpty(mDetailData.message)) {
                            ToastUtil.showShort(mDetailData.message)
                        }
                        startSpot()
                    }
                }

                override fun onFailure(t: String?, errorMsg: String?) {
                    dismissLoading()
                    startSpot()
                }
            })
    }

    override fun onClick(v: View?) {
        // Only the two tab views are registered with this listener in onCreate; any other id is
        // ignored.
        when (v?.id) {
            R.id.tv_qr_code -> {
                current_state = state_qr_code
                baseStateChangeUi()
            }
            R.id.tv_bar_code -> {
                current_state = state_bar_code
                baseStateChangeUi()
            }
        }
    }

    companion object {
        /**
         * Values for current_state: 1 is the QR tab and 2 is the barcode tab.
         */
        const val state_qr_code = 1
        const val state_bar_code = 2

        @SuppressLint("CheckResult")
        fun startByPermission(context: FragmentActivity){
            // The scanner is opened only once camera permission is held. Callers receive its
            // result under request code HomeActivity.REQUEST_CODE_SCAN_QR_CODE.
            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                // When permission is missing, PermissionX requests it. The explain-reason and
                // forward-to-settings callbacks both show the same dialog, whose confirm opens
                // this app's system settings page and whose cancel does nothing.
                PermissionX.init(context)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList, b ->
                        val dialog = ConfirmDialog(context)
                        dialog.setTitle("需开启相机权限才能使用扫码功能")
                        dialog.setConfirmText("确定")
                        dialog.setConfirmListener {
                            context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(context.packageName))
                        }
                        dialog.setCancelListener {

                        }
                        dialog.show()
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val dialog = ConfirmDialog(context)
                        dialog.setTitle("需开启相机权限才能使用扫码功能")
                        dialog.setConfirmText("确定")
                        dialog.setConfirmListener {
                            context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(context.packageName))
                        }
                        dialog.setCancelListener {

                        }
                        dialog.show()
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // The scanner launches only when every requested permission was
                            // granted; otherwise nothing opens.
                            context.startActivityForResult(Intent(context, QRCodeScanActivityNew::class.java), HomeActivity.REQUEST_CODE_SCAN_QR_CODE)
                        }
                    }
            }else{
                context.startActivityForResult(Intent(context, QRCodeScanActivityNew::class.java), HomeActivity.REQUEST_CODE_SCAN_QR_CODE)
            }
        }
    }

}
