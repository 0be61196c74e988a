// Stand-in for GSYVideoPlayer's media-player listener (the library is served by no registry
// here; no video is decoded): what GSYVideoManager tells the player it drives.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    /** Playback ended or was released: the player goes back to its normal state. */
    void onCompletion();
}
