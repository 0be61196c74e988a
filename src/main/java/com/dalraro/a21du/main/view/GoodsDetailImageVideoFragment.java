/*
 * Shows one goods detail item, either an image loaded with Glide or a looping-capable video in
 * GoodsDetailVideo, chosen from the file type of the URL passed to newInstance. URLs without
 * "http" are treated as relative and prefixed with the resource base URL before use. initView
 * registers the fragment on the default EventBus and onDestroyView unregisters it; in between,
 * onShowOrHide(false) posts a JzPauseEvent that makes every registered instance pause its playing
 * video. Callers must set the click listener through setOnClickListener within one second of
 * initView, because a delayed task hands it to the views then. The mute flag is shared with the
 * global video manager and with the player.
 */
package com.dalraro.a21du.main.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.JzPauseEvent;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.MediaFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment showing a single goods detail image or video.
 * Use the {@link GoodsDetailImageVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GoodsDetailImageVideoFragment extends BaseFragment {

    /**
     * Media address from the first argument; initView rewrites it to an absolute URL when it is
     * relative.
     */
    public String url;
    ImageView ivImage;
    public GoodsDetailVideo gsyVideoPlayer;
    /**
     * Starts muted; initView applies it to the shared manager just before playback starts.
     */
    public boolean isMute=true;

    /**
     * Sets mute on the global manager at once and on the player, which reapplies its own flag each
     * time it enters the playing state.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        try {
            GSYVideoManager.instance().setNeedMute(isMute);
            if (gsyVideoPlayer!=null)
                gsyVideoPlayer.mute = mute;
        } catch (Exception e) {
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_tu_pian_shi_pin;
    }

    public interface OnUiClickListener {
        void onClick(View view);
    }

    /**
     * Receives taps on the image or, once prepared, on the video outside its start button.
     */
    OnUiClickListener listener;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Argument key for the thumbnail shown over a video before it plays.
     */
    private static final String ARG_PARAM2 = "param2";

    private String videoImage;

    public GoodsDetailImageVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment GoodsDetailImageVideoFragment.
     */
    public static GoodsDetailImageVideoFragment newInstance(String param1) {
        // With this overload no thumbnail is stored, so videoImage stays null.
        GoodsDetailImageVideoFragment fragment = new GoodsDetailImageVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static GoodsDetailImageVideoFragment newInstance(String param1, String param2) {
        GoodsDetailImageVideoFragment fragment = new GoodsDetailImageVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
            videoImage = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void initView() {
        super.initView();
        gsyVideoPlayer = mView.findViewById(R.id.empty_control_video);
        ivImage = mView.findViewById(R.id.iv_image);
        EventBus.getDefault().register(this);
        // The listener field is read when this runs, one second later, so a listener set after
        // that never reaches the video player; the image's lambda reads the field at click time
        // instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //注意一定要在这里设置
                gsyVideoPlayer.setOnClick(listener);
                ivImage.setOnClickListener(v -> listener.onClick(v));
            }
        }, 1000);
        //网络图片
        if (!url.contains("http"))
            url = InitManager.getInstance().getResUrl() + url;
        if (MediaFile.isVideoFileType(url)) {
            //是视频
            gsyVideoPlayer.setPlayTag("gsyVideoPlayer");
            gsyVideoPlayer.setPlayPosition(0);
            ivImage.setVisibility(View.GONE);
            gsyVideoPlayer.setVisibility(View.VISIBLE);

            // A separate image view holds the thumbnail, shown as the player's cover until video
            // frames appear.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(imageView, videoImage);
            gsyVideoPlayer.setThumbImageView(imageView);
            gsyVideoPlayer.setUp(url, true, "");
            // Mute goes to the shared manager before startPlayLogic so the first frames already
            // play at the chosen volume.
            setMute(isMute);
            gsyVideoPlayer.startPlayLogic();
        } else {
            ivImage.setVisibility(View.VISIBLE);
            gsyVideoPlayer.setVisibility(View.GONE);
            Glide.with(mActivity).load(url).into(ivImage);
        }
    }

    public void setOnClickListener(OnUiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only hiding acts: the event goes to every registered instance, including this one, and each
     * pauses its own video if playing.
     */
    public void onShowOrHide(boolean tag) {
        if (!tag) {
            //暂停
            EventBus.getDefault().post(new JzPauseEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every video held by the shared manager, not just this fragment's player.
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing is done by simulating a tap on the start button, which toggles state; checking
        // for the playing state first keeps a paused video from being restarted.
        if (gsyVideoPlayer.getVisibility() == View.VISIBLE)
            if (gsyVideoPlayer != null && gsyVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                gsyVideoPlayer.getStartButton().performClick();
            }
    }

    /**
     * Runs on the main thread because it touches views; same check as onPause so only a visible,
     * playing video is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JzPauseEvent event) {
        if (gsyVideoPlayer.getVisibility() == View.VISIBLE)
            if (gsyVideoPlayer != null && gsyVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                gsyVideoPlayer.getStartButton().performClick();
            }
    }
}
