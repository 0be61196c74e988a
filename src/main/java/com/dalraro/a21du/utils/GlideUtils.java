/*
 * Resolves image paths and loads them into ImageViews through Glide. Every method uses one rule: a
 * path that starts with /storage/emulated/ or contains "http" anywhere is used unchanged, and any
 * other value is appended to the resource base URL from InitManager. The avatar and options
 * variants also set the default avatar mipmap as both placeholder and error image.
 */
package com.dalraro.a21du.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.manager.InitManager;

public class GlideUtils {
    public static void loadImage(ImageView imageView, String url) {
        // A null url becomes a single space, which matches neither test below, so the load uses
        // the base URL followed by that space.
        if (url == null) {
            url = " ";
        }
        String realUrl;
        // For example "img/a.png" becomes getResUrl() + "img/a.png", while a device path such as
        // "/storage/emulated/0/a.jpg" is loaded as is.
        if (url.startsWith("/storage/emulated/") || url.contains("http")) {
            realUrl = url;
        } else realUrl = InitManager.getInstance().getResUrl() + url;
        Glide.with(imageView).load(realUrl).into(imageView);
    }

    public static void loadImageAvatar(ImageView imageView, String url) {
        String realUrl;
        if (url.startsWith("/storage/emulated/") || url.contains("http")) {
            realUrl = url;
        } else realUrl = InitManager.getInstance().getResUrl() + url;
        //加载圆形图片
        RequestOptions options = new RequestOptions().circleCrop();
        Glide
                .with(imageView)
                .load(realUrl)
                .apply(options)
                .placeholder(R.mipmap.icon_40_morentouxiang)//加载中显示的图片
                .error(R.mipmap.icon_40_morentouxiang)//失败的时候显示的图片
                .into(imageView);
    }
    /**
     * Applies the same resolution rule and returns the string without loading anything.
     */
    public static String getRealPath(String url) {
        String realUrl;
        if (url.startsWith("/storage/emulated/") || url.contains("http")) {
            realUrl = url;
        } else realUrl = InitManager.getInstance().getResUrl() + url;
        return realUrl;
    }
    /**
     * The caller's options are applied first, so the later placeholder and error calls set both
     * images to the default avatar.
     */
    public static void loadImage(ImageView imageView, String url, RequestOptions options) {
        String realUrl;
        if (url.startsWith("/storage/emulated/") || url.contains("http")) {
            realUrl = url;
        } else realUrl = InitManager.getInstance().getResUrl() + url;
        Glide
                .with(imageView)
                .load(realUrl)
                .apply(options)
                .placeholder(R.mipmap.icon_40_morentouxiang)//加载中显示的图片
                .error(R.mipmap.icon_40_morentouxiang)//失败的时候显示的图片
                .into(imageView);
    }


}
