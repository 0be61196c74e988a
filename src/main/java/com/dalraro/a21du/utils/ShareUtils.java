/*
 * Shares a web page to WeChat chat or Moments through the WeChat OpenSDK and checks whether WeChat
 * or QQ is installed. shareWX builds the page message, stores the request in the req field and
 * sets a thumbnail, either at once from a drawable or after Glide downloads imageUrl. Only then
 * does it post an empty message to wxHandler, whose handleMessage sends req through
 * MyApplication.api. req is one shared field read when the message is handled, so a second shareWX
 * before a download finishes replaces the request that the earlier callback will send.
 */
package com.dalraro.a21du.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;

import java.util.List;

/**
 * 分享通用工具类
 */
public class ShareUtils {
    /**
     * Values for shareWay in shareWX; the switch maps them to the OpenSDK scene constants.
     */
    public static final int WXSceneSession = 1;
    public static final int WXSceneTimeline = 2;

    private static ShareUtils instance;
    private SendMessageToWX.Req req;
    /**
     * The no-arg Handler uses the Looper of the thread that first calls getInstance, so requests
     * are sent on that thread.
     */
    private Handler wxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyApplication.api.sendReq(req);
        }
    };


    private ShareUtils() {

    }

    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }

        return instance;
    }


    public void shareWX(int shareWay, ShareData shareData) {
        // The install check runs before the null check, so without WeChat a null shareData only
        // shows the toast.
        if (!isWeixinAvilible(MyApplication.getInstance())) {  //判断是否安装微信
            ToastUtil.showShort("未安装微信");
            return;
        }
        if (shareData == null) {
            throw new RuntimeException("请先设置shareData");
        }

        //初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareData.title;

        msg.description = shareData.description;

        req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Any shareWay other than 1 or 2 leaves req.scene unset.
        switch (shareWay) {
            case (WXSceneSession):
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case (WXSceneTimeline):
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                break;
        }

        // Thumbnail order: a non-empty imageUrl is downloaded; otherwise a non-zero resources id
        // is used; otherwise the launcher icon.
        if (TextUtils.isEmpty(shareData.imageUrl)) {
            if (shareData.resources == 0) {//网络图片也无 资源图片也无 使用默认
                msg.setThumbImage(PictureUtils.drawableToBitmap(MyApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher)));
                wxHandler.sendEmptyMessage(0);
            } else {//网络图片无 使用资源图片
                msg.setThumbImage(PictureUtils.drawableToBitmap(MyApplication.getInstance().getResources().getDrawable(shareData.resources)));
                wxHandler.sendEmptyMessage(0);
            }
        } else {//网络图片不为空 用网络图片
            // Only onResourceReady posts the send message, so if the download fails the share is
            // never sent.
            Glide.with(MyApplication.getInstance()).load(shareData.imageUrl).into(new BaseTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    msg.setThumbImage(PictureUtils.drawableToBitmap(resource));
                    wxHandler.sendEmptyMessage(0);
                }

                @Override
                public void getSize(@NonNull SizeReadyCallback cb) {
                    // Reports 150 by 150 pixels at once, so Glide loads the thumbnail at that size
                    // without measuring a view, and no waiting callback is left to remove.
                    cb.onSizeReady(150, 150);
                }

                @Override
                public void removeCallback(@NonNull SizeReadyCallback cb) {

                }
            });
        }
    }


    /**
     * 判断是否已安装微信
     *
     * @param context 上下文
     * @return true 已安装
     * false 未安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Same scan as isWeixinAvilible, matching the QQ package name.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mobileqq".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Input for shareWX: url, title and description fill the page message, and imageUrl and
     * resources choose the thumbnail.
     */
    public static class ShareData {
        public String url;
        public String title;
        public String description;
        public String imageUrl;
        /**
         * A drawable resource id, where 0 means none.
         */
        public int resources;

        public ShareData(String url, String title, String description, String imageUrl, int resource) {
            this.url = url;
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
            this.resources = resource;
        }
    }
}
