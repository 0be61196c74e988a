/*
 * Goods detail video player built on the standard player, with its own layout, no double-tap pause
 * and no drag-to-seek, volume or brightness. Taps outside the start button go to a listener set by
 * the fragment once the video is prepared; taps on the button, or before preparation, keep the
 * base toggle. Each time playback enters the playing state the player pushes its mute flag to the
 * shared manager. The thumbnail is hidden only by surface callbacks, never by the base class's
 * show-state calls. Helpers set URL, cache and title, attach a render view, copy state between
 * players and optionally skip full teardown when the surface is destroyed.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dalraro.a21du.R;

import moe.codeest.enviews.ENPlayView;

public class GoodsDetailVideo extends StandardGSYVideoPlayer {

    /**
     * Set by the fragment through setOnClick; when null every tap falls back to the base toggle.
     */
    private GoodsDetailImageVideoFragment.OnUiClickListener listener;

    /**
     * Reapplied to the shared manager in updateStartImage whenever the state becomes playing.
     */
    public boolean mute=true;
    /**
     * One-shot switch: when false, the next surface destruction only releases the surface, then
     * the flag resets to true.
     */
    public boolean needDestroy = true;

    public GoodsDetailVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GoodsDetailVideo(Context context) {
        super(context);
    }

    public GoodsDetailVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        //不需要双击暂停
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_detail_video;
    }

    /**
     * Public so the fragment can pause playback by calling performClick on the start button.
     */
    @Override
    public View getStartButton() {
        return mStartButton;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不需要滑动
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /**
     * Decides in screen coordinates whether the tap hit the start button, since raw event
     * positions are screen-relative.
     */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        if (listener != null) {
            int[] location = new int[2];
            mStartButton.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // E.g. button at (100,200) sized 60x60: a tap at (130,230) is inside and toggles
            // normally; a tap at (10,10) is outside and, if prepared, goes to the listener instead
            // of toggling the controls.
            if (!(e.getRawX() >= x && e.getRawX() <= x + mStartButton.getWidth() && e.getRawY() >= y && e.getRawY() <= y + mStartButton.getHeight())) {
                if (mHadPrepared)
                    listener.onClick(this);
                else
                    super.onClickUiToggle(e);
            } else
                super.onClickUiToggle(e);
        } else
            super.onClickUiToggle(e);
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            // Each state change animates the play/pause icon over 500 ms; error and other
            // non-playing states all show pause.
            enPlayView.setDuration(500);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                // Entering playing re-syncs the shared manager's mute with this player's flag.
                GSYVideoManager.instance().setNeedMute(mute);
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }

    /**
     * Both the current and origin URL are set so a later setup plays the new address.
     */
    public void setSwitchUrl(String mUrl) {
        this.mUrl = mUrl;
        mOriginUrl=mUrl;
    }

    public void setSwitchCache(boolean cache) {
        mCache = cache;
    }

    public void setSwitchTitle(String mTitle) {
        this.mTitle=mTitle;
    }

    /**
     * Adds a render view to the layout and routes the shared manager's callbacks to this player.
     */
    public void setSurfaceToPlay() {
        //移除surfaceView，改为吧textureview添加到布局
        addTextureView();
        getGSYVideoManager().setListener(this);
    }

    /**
     * Reuses an existing render view or creates one, attaches it with the current rotation,
     * filter, matrix, renderer and mode, routes manager callbacks here, then restores the UI for
     * the current state.
     */
    public void setSurfaceToPlay2() {
        if (mTextureView == null) {
            mTextureView = new GSYRenderView();
        }
        mTextureView
                .addView(getContext(), mTextureViewContainer, mRotate, this, this,
                        mEffectFilter, mMatrixGL, mRenderer, mMode);
        getGSYVideoManager().setListener(this);
        checkoutState();
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        if (needDestroy)
            return super.onSurfaceDestroyed(surface);
        else {
            // Skips the base teardown and reports the surface as handled.
            releaseSurface(surface);
            needDestroy = true;
            return true;
        }
    }

    /**
     * Returns this same instance, not a copy.
     */
    public GoodsDetailVideo saveState() {
        return this;
    }


    /**
     * Copies playback parameters from the given player into this one.
     */
    public void cloneState(GoodsDetailVideo gsyVideoPlayer) {
        cloneParams(gsyVideoPlayer, this);
    }

    public void setOnClick(GoodsDetailImageVideoFragment.OnUiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // A drawn frame means video is visible, so the cover is hidden.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the thumbnail are ignored; only showing passes through, leaving hiding
        // to the surface callbacks.
        if (view == mThumbImageViewLayout && visibility != VISIBLE){
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For render types other than texture the cover is hidden as soon as the surface exists;
        // texture rendering waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }
}
