// Stand-in for GSYVideoPlayer's GSYVideoManager (the library is served by no registry here; no
// video is decoded): remembers the player that plays now and the last one, and the mute flag.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Stops the players the manager holds and forgets them. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener current = INSTANCE.listener;
        GSYMediaPlayerListener last = INSTANCE.lastListener;
        INSTANCE.listener = null;
        INSTANCE.lastListener = null;
        if (current != null) {
            current.onCompletion();
        }
        if (last != null && last != current) {
            last.onCompletion();
        }
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }
}
