/*
 * Bottom dialog that offers three map apps for routing to one destination given by dlat, dlon and
 * dname. onStart pins the window to the bottom of the screen at full display width and 220 dp
 * high. onViewCreated binds the three icons; each one launches its app's route URI and then
 * dismisses the dialog. Every open method first asks checkMapAppsIsExist whether that app's
 * package is installed and shows a toast otherwise. The coordinates and the name are inserted into
 * the URI strings as they are, with the start given as the user's own location label.
 */
package com.dalraro.a21du.mine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ConvertUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.dalraro.a21du.R
import com.dalraro.a21du.utils.ToastUtil

class NavigationFragment(
    var dlat: Double,
    var dlon: Double,
    var dname: String
) : DialogFragment() {
    // The framework recreates a shown dialog through this constructor after a rotation or a
    // process restore. The place is not kept, so such a dialog closes at once.
    constructor() : this(0.0, 0.0, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoticeDialogStyle)
        // dismissAllowingStateLoss is the variant that does not throw when the host's state has
        // already been saved, which can happen during a restore.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart when the fragment is shown as a dialog, which the !! relies
        // on.
        val dialog: Dialog = dialog!!
        val window = dialog.window
        if (null != window) {
            val attr = window.attributes
            attr.gravity = Gravity.BOTTOM
            attr.width = 1 * activity!!.windowManager.defaultDisplay.width
            // Converting from dp keeps the sheet the same physical height across screen densities.
            attr.height = ConvertUtils.dp2px(220f)
            window.setBackgroundDrawableResource(R.color.white)
            window.attributes = attr
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each handler starts the map app first and only then dismisses, so the dialog closes even
        // when just a toast was shown.
        view!!.findViewById<RoundedImageView>(R.id.ll_gaode).setOnClickListener {
            openGaoDeMap(dlat, dlon, dname)
            dismiss()
        }
        view!!.findViewById<RoundedImageView>(R.id.ll_baidu).setOnClickListener {
            openBaiduMap(dlat, dlon, dname)
            dismiss()
        }
        view!!.findViewById<RoundedImageView>(R.id.ll_tengxun).setOnClickListener {
            openTencent(dlat, dlon, dname)
            dismiss()
        }
    }

    /**
     * 打开高德地图
     */
    private fun openGaoDeMap(dlat: Double, dlon: Double, dname: String) {
        if (checkMapAppsIsExist(context!!, "com.autonavi.minimap")) {
            // Doubles are appended as decimal text, e.g. 31.2 and 121.5 give
            // "&dlat=31.2&dlon=121.5".
            val uri= Uri.parse(
                StringBuilder()
                    .append("androidamap://route?sourceApplication=2131820592")
                    .append("&sname=我的位置")
                    .append("&dlat=").append(dlat)
                    .append("&dlon=").append(dlon)
                    .append("&dname=").append(dname)
                    .append("&dev=0")
                    .append("&m=0")
                    .append("&t=0").toString())
            val intent = Intent(Intent.ACTION_VIEW)
            // setPackage limits the intent to the Amap app, whose presence was checked above.
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = uri
            startActivity(intent)
        } else {
            ToastUtil.showShort("高德地图未安装")
        }
    }

    /**
     * 打开百度地图
     */
    private fun openBaiduMap(dlat: Double, dlon: Double, dname: String) {
        if (checkMapAppsIsExist(context!!, "com.baidu.BaiduMap")) {
            // No package is set, so the system resolves the baidumap scheme to whatever app
            // handles it.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The destination joins name and coordinates, e.g. "name:Park|latlng:31.2,121.5".
            val locationURL =
                "baidumap://map/direction?origin=我的位置&destination=name:$dname|latlng:$dlat,$dlon&mode=driving&sy=3&index=0&target=1"
            intent.data = Uri.parse(locationURL)
            startActivity(intent)
        } else {
            ToastUtil.showShort("百度地图未安装")
        }
    }

    /**
     * 打开腾讯地图
     */
    private fun openTencent(dlat: Double, dlon: Double, dname: String) {
        if (checkMapAppsIsExist(context!!, "com.tencent.map")) {
            // The start is only the label with fromcoord 0,0; the end is dname plus "lat,lon" in
            // tocoord.
            val intent =
                Intent("android.intent.action.VIEW", Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=$dname&tocoord=$dlat,$dlon&policy=0&referer=myapp"))
            startActivity(intent)
        } else {
            ToastUtil.showShort("腾讯地图未安装")
        }
    }

    /**
     * 判断目标应用是否已经安装
     *
     * @param context
     * @param packagename 包名
     * @return 是否包含
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws when the package is not installed; any exception here counts as
        // not installed and returns false.
        var packageInfo: PackageInfo?
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            packageInfo = null
        }
        return packageInfo != null
    }
}
