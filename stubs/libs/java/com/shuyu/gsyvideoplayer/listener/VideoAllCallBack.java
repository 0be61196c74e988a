// Stand-in for GSYVideoPlayer's playback callbacks (the library is served by no registry here;
// no video is decoded, so no callback is ever made and none is declared).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
