// Stand-in for GSYVideoPlayer's GSYVideoType (the library is served by no registry here): the
// render type, always a TextureView here.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int TEXTURE = 0;

    public static int getRenderType() {
        return TEXTURE;
    }
}
