/*
 * Shows a swipeable media gallery whose first entry may be a video, and hands that video's player
 * state back to the caller on close. startTActivity launches it with a shared-element transition
 * and request code 1. onCreate registers with EventBus, and initView then reads the Intent, builds
 * one fragment per item, adds the dots and hooks page changes, in that order. hasVideo is set only
 * from the first entry and gates two things: the pause posted when the user swipes away from page
 * 0, and the state hand-off in sth2DoBeforeClose. onDestroy undoes the EventBus registration made
 * in onCreate.
 */
package com.dalraro.a21du;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.dalraro.a21du.main.entity.JzPauseEvent;
import com.dalraro.a21du.main.view.MyFragmentPagerAdapter;
import com.dalraro.a21du.main.view.SwitchUtil;
import com.dalraro.a21du.utils.MediaFile;
import com.dalraro.a21du.widget.ImageVideoFragment;
import com.dalraro.a21du.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageVideoPreviewActivity extends BaseActivity {

    private static final String OPTION_VIEW = "view";

    public static String CURRENT_ITEM_POSITION = "current_item_position";

    private LinearLayout main_linear;

    private int mStartPosition;
    private int mCurrentPosition;
    private boolean mIsReturning;

    public static String START_ITEM_POSITION = "start_item_position";
    public static String START_IAMGE_POSITION = "start_item_image_position";
    public static String CURRENT_IAMGE_POSITION = "current_item_image_position";

    private List<String> imageList;


    private TextView tvPage;

    private ViewPagerFixed viewPager;

    List<ImageVideoFragment> fragments;

    /**
     * Puts the start index under START_IAMGE_POSITION and the list under "imageList", and animates
     * from view under the transition name "view". Because request code 1 is used, the caller's
     * onActivityResult gets RESULT_OK only when sth2DoBeforeClose has handed over the video state.
     */
    public static void startTActivity(Activity activity, ArrayList<String> delList,
                                      int position, View view) {
        Intent intent = new Intent(activity, ImageVideoPreviewActivity.class);
        intent.putExtra(START_IAMGE_POSITION, position);
        intent.putExtra("imageList", delList);
        String transitionName = "view";
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        ActivityCompat.startActivityForResult(activity, intent, 1, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any content is built, so a JzPauseEvent posted by this activity's own
        // page listener reaches onEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_image_preview);
        // The back arrow runs the same hand-off as the hardware back key before finishing, so
        // setResult is called while the activity is still open.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            sth2DoBeforeClose();
            finish();
        });

        tvPage = (TextView) findViewById(R.id.tv_page);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Reads the Intent before any view work. If it called finish(), the isFinishing check
        // stops the rest of the setup.
        getIntentData();
        if (isFinishing()) return;
        // 导航、状态栏颜色
        StatusBarUtil.setColor(mActivity, Color.parseColor("#000000"));
        StatusBarUtil.setDarkMode(mActivity);

        viewPager = (ViewPagerFixed) findViewById(R.id.imageBrowseViewPager);
        main_linear = (LinearLayout) findViewById(R.id.main_linear);
        renderView();
        /**getData*/
        getData();
        // Must follow getData, because it enables main_linear's child at mCurrentPosition.
        setListener();
    }

    private void setListener() {
        /**默认选中当前位置*/
        main_linear.getChildAt(mCurrentPosition).setEnabled(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hideAllIndicator(position);
                main_linear.getChildAt(position).setEnabled(true);
                mCurrentPosition = position;
                // Only page 0 can hold the tracked video, so leaving for any other page posts a
                // pause. With [clip.mp4, a.jpg], selecting page 1 posts JzPauseEvent, and going
                // back to page 0 does not.
                if (position != 0 && hasVideo)
                    EventBus.getDefault().post(new JzPauseEvent());
                // Posted on every selection with the zero-based index, for any subscriber.
                EventBus.getDefault().post(new OnPageChangeEvent(position));
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void hideAllIndicator(int position) {
        for (int i = 0; i < main_linear.getChildCount(); i++) {
            main_linear.getChildAt(i).setEnabled(false);
        }
        int size = imageList.size();
        tvPage.setText(position + 1 + "/" + size);
    }

    private void renderView() {

        if (imageList == null )
            return;

        viewPager.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {


            String media = imageList.get(i);

            // Video entries also receive the list's second item, or "" for a one-item list. Other
            // entries get only their own path.
            ImageVideoFragment fragment = MediaFile.isVideoFileType(media)?ImageVideoFragment.newInstance(media,imageList.size()>1?imageList.get(1):""):ImageVideoFragment.newInstance(media);
            fragments.add(fragment);
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // setListener attaches the page listener later, so the label for the opening index is set
        // directly here.
        viewPager.setCurrentItem(mCurrentPosition);
        hideAllIndicator(mCurrentPosition);
    }

    /**
     * True only when imageList's first entry is a video file type. A video at any later index
     * leaves it false.
     */
    private boolean hasVideo = false;

    private void getIntentData() {
        if (getIntent() == null)
            return;
        mStartPosition = getIntent().getIntExtra(START_IAMGE_POSITION, 0);
        mCurrentPosition = mStartPosition;
        imageList = getIntent().getStringArrayListExtra("imageList");
        // Returns right after finish(), so get(0) is never called on an empty list.
        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }
        String s = imageList.get(0);
        if (MediaFile.isVideoFileType(s))
            hasVideo = true;
    }

    private void getData() {
        //得到指示器
        if (imageList != null && imageList.size() != 0) {
            for (int i = 0; i < imageList.size(); i++) {
                //添加指示器，这里的布局中已经写明
                View view = new View(this);
                view.setBackgroundResource(R.drawable.indicator);
                view.setEnabled(false);
                // Each dot is 15×15 px with a 20 px left margin and starts disabled.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.leftMargin = 20;
                main_linear.addView(view, layoutParams);
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, hands the video state over first and then lets the default handling
        // close the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            sth2DoBeforeClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing unless hasVideo is set and the first fragment already has a player. In that
     * case it copies the player's state into SwitchUtil.sSwitchVideo, sets needDestroy to false on
     * it, calls setSurfaceToPlay2, clears the manager's last listener and reports RESULT_OK to the
     * caller.
     */
    private void sth2DoBeforeClose(){
        if (hasVideo){
            if(fragments != null && fragments.size()>0 && fragments.get(0).gsyVideoPlayer != null ){
                SwitchUtil.sSwitchVideo.cloneState(fragments.get(0).gsyVideoPlayer);
                fragments.get(0).gsyVideoPlayer.needDestroy = false;
                SwitchUtil.sSwitchVideo.setSurfaceToPlay2();
                fragments.get(0).gsyVideoPlayer.getGSYVideoManager().setLastListener(null);
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 注销EventBus
        super.onDestroy();
        // Balances the register call made in onCreate.
        EventBus.getDefault().unregister(this);
        // Player cleanup runs only if the first fragment created a player. Its callbacks are
        // cleared before SwitchUtil.release() is called.
        if(fragments != null && fragments.get(0) != null && fragments.get(0).gsyVideoPlayer != null ){
            //正常释放，内部包含停止操作
            fragments.get(0).gsyVideoPlayer.setVideoAllCallBack(null);
            SwitchUtil.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JzPauseEvent playOpenEvent) {
        // state 2: playing
        if (fragments.get(0).gsyVideoPlayer != null && fragments.get(0).gsyVideoPlayer.getVisibility() == View.VISIBLE && fragments.get(0).gsyVideoPlayer.getCurrentState() == 2) {
            fragments.get(0).gsyVideoPlayer.getStartButton().performClick();
        }
    }
    /**
     * Carries the newly selected zero-based page index posted from onPageSelected.
     */
    public static class OnPageChangeEvent {

        public int page;

        public OnPageChangeEvent(int page) {
            this.page =page;
        }
    }

}
