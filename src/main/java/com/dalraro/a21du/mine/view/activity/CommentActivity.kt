/*
 * Hosts two review tabs, one for items still to be reviewed and one for reviewed items, each a
 * fragment built with the order_code extra. A MagicIndicator tab strip and a ViewPager both take
 * their page count from itemDates. ViewPagerHelper.bind keeps the strip following swipes, while
 * tapping a title sets the pager's current item. notifyTitle rewrites the counts inside the titles
 * and refreshes the strip, and the position extra picks the starting tab for both views.
 */
package com.dalraro.a21du.mine.view.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.main.dialog.BuyDialog
import com.dalraro.a21du.mine.view.fragment.EvaluatedFragment
import com.dalraro.a21du.mine.view.fragment.ToBeEvaluatedFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CommentActivity : BaseActivity() {
    /**
     * Holds the tab titles with their counts. Its size of 2 is also the page count for both
     * adapters, so it must stay the same length as fragmentList.
     */
    var itemDates: MutableList<String> = mutableListOf("待评价（0）", "已评价（0）")
    var fragmentList = mutableListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If order_code is absent, null is passed on to both fragments.
        var orderCode=intent.getStringExtra("order_code")
        setContentView(R.layout.activity_comment)
        // Fragments are added before the pager adapter is set, because getItem looks them up in
        // this list by position.
        fragmentList.add(ToBeEvaluatedFragment.newInstance(orderCode))
        fragmentList.add(EvaluatedFragment.newInstance(orderCode))
        initMagicIndicator()
        initViewPager()
    }
    /**
     * Replaces the count inside each title, then makes the navigator rebuild its title views,
     * which read itemDates again.
     */
    fun notifyTitle(unValuate:Int,valuated:Int){
        itemDates[0]="待评价（"+unValuate+"）"
        itemDates[1]="已评价（"+valuated+"）"
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
    }
    private fun initViewPager() {
        findViewById<View>(R.id.tv_order_commit_back).setOnClickListener {
            finish()
        }
        findViewById<ViewPager>(R.id.viewPager).setAdapter(object :
            FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return itemDates.size
            }
        })
        // Takes the starting tab from the position extra, defaulting to 0; it is not checked
        // against the two available pages.
        val position = intent.getIntExtra("position", 0)
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return itemDates.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = SimplePagerTitleView(context)
                commonPagerTitleView.text = itemDates[index]
                commonPagerTitleView.setNormalColor(Color.parseColor("#90909A"))
                commonPagerTitleView.setSelectedColor(Color.parseColor("#02B2FF"))
                commonPagerTitleView.textSize = 16f
                // Tapping a title switches the pager to that page, and the indicator then follows
                // through the bound listener.
                commonPagerTitleView.setOnClickListener {
                    if (findViewById<ViewPager>(R.id.viewPager) != null) {
                        findViewById<ViewPager>(R.id.viewPager).currentItem = index
                    }
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The underline is 2dp tall and, in MODE_EXACTLY, a fixed 60dp wide.
                indicator.lineHeight = BuyDialog.dip2px(context, 2f).toFloat()
                indicator.lineWidth = BuyDialog.dip2px(context, 60f).toFloat()
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.parseColor("#02B2FF"))
                return indicator
            }
        })
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        // This runs before the pager has an adapter; the binding forwards later page scroll and
        // selection events to the indicator.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator), findViewById<ViewPager>(R.id.viewPager))
        val current_position = intent.getIntExtra("position", 0)
        // Marks the starting tab as selected on the indicator directly, matching the page that
        // initViewPager selects.
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator.onPageSelected(current_position)
    }
}
