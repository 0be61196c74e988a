/*
 * Shows two pages in a ViewPager, each a ReturRnefundFragment whose arguments carry "type" as "1"
 * or "2". Two tab headers sit above the pager. Tapping a header and swiping to a page both end in
 * basePositionSetTitle, which recolors the header texts, bolds the active one and shows only that
 * tab's indicator view. The pager's current page and the highlighted header therefore stay in
 * step.
 */
package com.dalraro.a21du.AfterSale;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.MyFragmentPagerAdapter;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundListActivity extends BaseActivity {
    private TextView tv_chu_li_zhong, tv_ji_lu;
    private View view_chu_li_zhong, view_ji_lu;
    private RelativeLayout rl_chu_li_zhong, rl_ji_lu;
    private ViewPager viewPager;
    /**
     * Filled by initView, which appends two fragments on each call, so initView has to run only
     * once per activity.
     */
    private List<ReturRnefundFragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.v_feedback_back).setOnClickListener(view -> {
            finish();
        });
        rl_chu_li_zhong = findViewById(R.id.rl_chu_li_zhong);
        rl_ji_lu = findViewById(R.id.rl_ji_lu);
        // The click lambdas read the viewPager field only when tapped. Assigning it later in this
        // method works as long as initView finishes before any tap.
        rl_chu_li_zhong.setOnClickListener(view -> {
            viewPager.setCurrentItem(0);
            // The header is also set here because setCurrentItem on the page already shown does
            // not fire onPageSelected.
            basePositionSetTitle(0);
        });
        rl_ji_lu.setOnClickListener(view -> {
            viewPager.setCurrentItem(1);
            basePositionSetTitle(1);
        });

        tv_chu_li_zhong = findViewById(R.id.tv_chu_li_zhong);
        tv_ji_lu = findViewById(R.id.tv_ji_lu);
        view_chu_li_zhong = findViewById(R.id.view_chu_li_zhong);
        view_ji_lu = findViewById(R.id.view_ji_lu);
        viewPager = findViewById(R.id.viewPager);

        ReturRnefundFragment returRnefundFragment = new ReturRnefundFragment();
        Bundle bundle = new Bundle();
        // Both fragments read their mode from the "type" argument. Index 0 gets "1" and index 1
        // gets "2", matching header positions 0 and 1.
        bundle.putString("type", "1");
        returRnefundFragment.setArguments(bundle);

        fragmentList.add(returRnefundFragment);

        ReturRnefundFragment returRnefundFragment2 = new ReturRnefundFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "2");
        returRnefundFragment2.setArguments(bundle2);
        fragmentList.add(returRnefundFragment2);

        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // Called directly because the page change listener is added only afterwards and would not
        // see this initial selection.
        basePositionSetTitle(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                basePositionSetTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only positions 0 and 1 are handled. Any other value leaves the headers unchanged. Position 0
     * makes tv_chu_li_zhong blue and bold and shows view_chu_li_zhong, and position 1 does the
     * mirror image.
     */
    private void basePositionSetTitle(int position) {
        if (position == 0) {
            tv_chu_li_zhong.setTextColor(Color.parseColor("#02B2FF"));
            tv_ji_lu.setTextColor(Color.parseColor("#373737"));
            StaticUtil.setTextBold(tv_chu_li_zhong, 1.3f);
            StaticUtil.setTextNotBold(tv_ji_lu);
            view_chu_li_zhong.setVisibility(View.VISIBLE);
            view_ji_lu.setVisibility(View.GONE);
        } else if (position == 1) {
            tv_chu_li_zhong.setTextColor(Color.parseColor("#373737"));
            tv_ji_lu.setTextColor(Color.parseColor("#02B2FF"));
            StaticUtil.setTextBold(tv_ji_lu, 1.3f);
            StaticUtil.setTextNotBold(tv_chu_li_zhong);
            view_chu_li_zhong.setVisibility(View.GONE);
            view_ji_lu.setVisibility(View.VISIBLE);
        }
    }
}
