/*
 * Keeps one saved GoodsDetailVideo state in static fields so another video view can take it over.
 * optionPlayer sets the switch URL, cache flag and title, savePlayState stores the state,
 * clonePlayState hands it to a view, and release clears both fields.
 */
package com.dalraro.a21du.main.view;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class SwitchUtil {

    /**
     * Shared by the whole process; null before any savePlayState and after release.
     */
    public static GoodsDetailVideo sSwitchVideo;

    private static GSYMediaPlayerListener sMediaPlayerListener;

    /**
     * 轻量级封装统一处理
     */

    public static void optionPlayer(GoodsDetailVideo videoView, String url, boolean cache, String title) {
        videoView.setSwitchUrl(url);
        videoView.setSwitchCache(cache);
        videoView.setSwitchTitle(title);
    }

    public static void savePlayState(GoodsDetailVideo videoView) {
        sSwitchVideo = videoView.saveState();
        sMediaPlayerListener = videoView;
    }


    public static void clonePlayState(GoodsDetailVideo videoView) {
        // Passes whatever savePlayState last stored, which is null before a save or after release.
        videoView.cloneState(sSwitchVideo);
    }

    public static void release() {
        sSwitchVideo = null;
        sMediaPlayerListener = null;
    }
}
