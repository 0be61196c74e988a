// Stand-in for GSYVideoPlayer's GSYVideoView (the library is served by no registry here; no
// video is decoded): the player's state, url and render surface. startPlayLogic only moves the
// state to playing; no frame is ever shown.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public abstract class GSYVideoView extends FrameLayout
        implements GSYMediaPlayerListener, GSYRenderView.SurfaceListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mHadPrepared;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;

    /** The render view, its container, and what it is drawn with (kept, not used: no frames). */
    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected int mRotate;
    protected Object mEffectFilter;
    protected float[] mMatrixGL;
    protected Object mRenderer;
    protected int mMode;
    protected Surface mSurface;
    protected boolean mLooping;

    public GSYVideoView(Context context) {
        super(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the current state (the start button's image). */
    protected abstract void updateStartImage();

    /** Sets the url (and cache flag and title) to play; the player goes back to normal. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mHadPrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts "playing": the state becomes playing, and this player the manager's. */
    public void startPlayLogic() {
        GSYMediaPlayerListener previous = getGSYVideoManager().listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        getGSYVideoManager().setListener(this);
        addTextureView();
        mHadPrepared = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** Whether playback starts again at its end (no frames are decoded here). */
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateStartImage();
    }

    /** Plays or pauses, as the start button does. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            startPlayLogic();
        }
    }

    /** Puts a new render view into the surface container. */
    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this,
                mEffectFilter, mMatrixGL, mRenderer, mMode);
    }

    /** Shows the state again after the player moved to another surface. */
    protected void checkoutState() {
        setStateAndUi(mCurrentState);
    }

    protected void releaseSurface(Surface surface) {
        if (surface != null) {
            surface.release();
        }
        if (surface == mSurface) {
            mSurface = null;
        }
    }

    /** Copies what is playing (url, state and render settings) from one player to another. */
    protected void cloneParams(GSYVideoView from, GSYVideoView to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mHadPrepared = from.mHadPrepared;
        to.mRotate = from.mRotate;
        to.mEffectFilter = from.mEffectFilter;
        to.mMatrixGL = from.mMatrixGL;
        to.mRenderer = from.mRenderer;
        to.mMode = from.mMode;
        to.setStateAndUi(from.mCurrentState);
    }

    @Override
    public void onCompletion() {
        mHadPrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        releaseSurface(surface);
        return true;
    }

    /** Sets a view's visibility (subclasses may refuse some). */
    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
