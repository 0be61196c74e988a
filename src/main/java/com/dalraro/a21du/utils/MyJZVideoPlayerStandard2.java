package com.dalraro.a21du.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Video page of ImagePreviewAdapter: shows the video's thumbnail (loaded by the caller into
 * thumbImageView) and keeps the url it is set up with. It decodes nothing.
 */
public class MyJZVideoPlayerStandard2 extends FrameLayout {

    /**
     * Whether the video plays muted.
     */
    public boolean mute = true;

    public ImageView thumbImageView;

    private String url;
    private String title;
    private int screen;

    public MyJZVideoPlayerStandard2(Context context) {
        this(context, null);
    }

    public MyJZVideoPlayerStandard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param url    the video
     * @param title  its title
     * @param screen the screen mode (1: in a list page)
     */
    public void setUp(String url, String title, int screen) {
        this.url = url;
        this.title = title;
        this.screen = screen;
    }
}
