/*
 * Video player that swaps in its own layout and switches off double-tap pause and drag gestures,
 * so the video only plays and cannot be seeked, nor volume or brightness changed, by touch.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dalraro.a21du.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty so a double tap does nothing instead of the base class's pause and resume.
     */
    @Override
    protected void touchDoubleUp(MotionEvent e) {
        //不需要双击暂停
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base class runs first, then the three flags it may have set from the drag are
        // cleared, so the gesture seeks nothing and changes neither volume nor brightness.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不需要滑动
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }
}
