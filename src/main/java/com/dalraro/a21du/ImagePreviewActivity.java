/*
 * Shows a swipeable full-screen gallery of the media paths passed in an Intent, with an optional
 * name, SKU and text panel, a row of dot indicators and a "page/total" label. onCreate looks up
 * the text views, reads the Intent, builds the pager, adds one dot per item and then hooks page
 * changes, and each step needs the one before it. The pager index mCurrentPosition is shared by
 * the dot row and the label. On every page change all dots are first disabled and then the
 * selected one is enabled.
 */
package com.dalraro.a21du;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.dalraro.a21du.main.view.MyFragmentPagerAdapter;
import com.dalraro.a21du.utils.MediaFile;
import com.dalraro.a21du.widget.ImageVideoFragment;
import com.dalraro.a21du.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private static final String OPTION_VIEW = "view";

    public static String CURRENT_ITEM_POSITION = "current_item_position";

    private TextView tv_sku;
    private LinearLayout main_linear;
    private LinearLayout ll_content;

    /**
     * Image index read from START_IAMGE_POSITION, defaulting to 0, and copied into
     * mCurrentPosition so the pager opens on that page.
     */
    private int mStartPosition;
    /**
     * Zero-based index of the page on screen. onPageSelected updates it, and it picks which dot is
     * enabled.
     */
    private int mCurrentPosition;
    private boolean mIsReturning;

    /**
     * Read from START_ITEM_POSITION, defaulting to 0.
     */
    private int itemPosition = 0;
    public static String START_ITEM_POSITION = "start_item_position";
    public static String START_IAMGE_POSITION = "start_item_image_position";
    public static String CURRENT_IAMGE_POSITION = "current_item_image_position";

    /**
     * Media paths from the "imageList" extra. An absent or empty list makes the activity finish.
     */
    private List<String> imageList;

    private TextView tv_content;

    private TextView tv_name;

    private TextView tvPage;

    private ViewPagerFixed viewPager;

    List<ImageVideoFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sku = findViewById(R.id.tv_sku);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tvPage = (TextView) findViewById(R.id.tv_page);
        getIntentData();
        // getIntentData calls finish() for a missing or empty list, and returning here keeps the
        // pager and dots from being built for it.
        if (isFinishing()) return;
        // initView must precede renderView because it looks up viewPager and main_linear. getData
        // must precede setListener, which reads main_linear's child at mCurrentPosition.
        initView();
        renderView();
        /**getData*/
        getData();
        setListener();
    }

    @Override
    public void initView() {
        super.initView();
        // 导航、状态栏颜色
        StatusBarUtil.setColor(mActivity, Color.parseColor("#000000"));
        StatusBarUtil.setDarkMode(mActivity);
        viewPager = (ViewPagerFixed) findViewById(R.id.imageBrowseViewPager);
        main_linear = (LinearLayout) findViewById(R.id.main_linear);
    }

    /**
     * Relies on getData having added the dots, since both the first highlight and the listener
     * fetch main_linear's child by page index.
     */
    private void setListener() {
        /**默认选中当前位置*/
        main_linear.getChildAt(mCurrentPosition).setEnabled(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clears every dot before enabling the selected one, so only that dot stays on
                // after a swipe. For example, moving from page 0 to page 2 disables all dots and
                // then enables dot 2.
                hideAllIndicator(position);
                main_linear.getChildAt(position).setEnabled(true);
                mCurrentPosition = position;
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Turns every dot off and updates the page label, 1-based: position 2 of 5 shows "3/5".
     */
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
        // One fragment per entry in list order, so pager index i matches imageList index i and dot
        // i.
        for (int i = 0; i < imageList.size(); i++) {


            String media = imageList.get(i);

            // A video entry gets a second argument: the list's second item when there are two or
            // more items, otherwise an empty string. For [clip.mp4, a.jpg] the video fragment
            // receives "a.jpg", and for a lone [clip.mp4] it receives "". Other entries get only
            // their own path.
            ImageVideoFragment fragment = MediaFile.isVideoFileType(media)?ImageVideoFragment.newInstance(media,imageList.size()>1?imageList.get(1):""):ImageVideoFragment.newInstance(media);
            fragments.add(fragment);
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The page listener is not attached until setListener, so the label for the opening index
        // is set by hand here.
        viewPager.setCurrentItem(mCurrentPosition);
        hideAllIndicator(mCurrentPosition);
    }

    /**
     * Must run after onCreate has found the text views, since it fills them and shows or hides
     * them.
     */
    private void getIntentData() {
        if (getIntent() == null)
            return;
        mStartPosition = getIntent().getIntExtra(START_IAMGE_POSITION, 0);
        mCurrentPosition = mStartPosition;
        itemPosition = getIntent().getIntExtra(START_ITEM_POSITION, 0);

        imageList = getIntent().getStringArrayListExtra("imageList");
        // finish() does not end this method: the labels below are still filled, and onCreate
        // checks isFinishing afterwards.
        if (imageList == null || imageList.size() == 0) {
            finish();
        }
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String sku = intent.getStringExtra("sku");
        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(name)) {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(name);
        }else{
            tv_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sku)) {
            tv_sku.setVisibility(View.VISIBLE);
            tv_sku.setText(sku);
        }else{
            tv_sku.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }else{
            tv_content.setVisibility(View.GONE);
        }
        // The panel is hidden only when all three texts are null or empty. Any one non-empty text
        // keeps it visible.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sku) && TextUtils.isEmpty(content)) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        //得到指示器
        if (imageList != null && imageList.size() != 0) {
            for (int i = 0; i < imageList.size(); i++) {
                //添加指示器，这里的布局中已经写明
                View view = new View(this);
                view.setBackgroundResource(R.drawable.indicator);
                view.setEnabled(false);
                // LayoutParams sizes are in pixels: each dot is 15×15 px with a 20 px gap on its
                // left, and it stays disabled until its page is selected.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.leftMargin = 20;
                main_linear.addView(view, layoutParams);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
