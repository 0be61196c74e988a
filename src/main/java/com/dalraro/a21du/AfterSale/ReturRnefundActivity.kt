/*
 * Shows the refund/return screen as two tabs over a ViewPager. A row of tab titles built from
 * itemDates is bound to the pager, and each page is a ReturRnefundFragment told which tab it is
 * through a "type" argument. The same list sets both the title count and the page count, so tabs
 * and pages stay in step. onCreate sets the layout first because the later setup looks up the back
 * button, the indicator and the pager by id.
 */
package com.dalraro.a21du.AfterSale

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
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 退款/退货
 * */
class ReturRnefundActivity : BaseActivity() {
    /**
     * Tab titles in display order. A title's index is its pager position, and that position plus
     * one becomes the page's type, so "处理中" gets "1" and "申请记录" gets "2".
     */
    var itemDates = mutableListOf<String>("处理中", "申请记录")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retur_rnefund)
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener {
            finish()
        }
        initMagicindicator()
        initViewPgaer()
    }

    private fun initMagicindicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (itemDates == null) 0 else itemDates.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleTextView = SimplePagerTitleView(context)
                titleTextView.text = itemDates[index]
                titleTextView.normalColor = Color.parseColor("#90909A")
                titleTextView.selectedColor = Color.parseColor("#02B2FF")
                titleTextView.textSize = 16F
                // Tapping a title moves the pager to the same index. The ViewPagerHelper binding
                // below carries swipes back to the indicator.
                titleTextView.setOnClickListener {
                    if (findViewById<ViewPager>(R.id.viewPager) != null) {
                        findViewById<ViewPager>(R.id.viewPager).currentItem = index
                    }
                }
                return titleTextView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The line size comes from 2 and 20 passed through BuyDialog.dip2px. MODE_EXACTLY
                // makes the line use lineWidth instead of the title's width.
                linePagerIndicator.lineHeight = BuyDialog.dip2px(context, 2f).toFloat()
                linePagerIndicator.lineWidth = BuyDialog.dip2px(context, 20f).toFloat()
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.setColors(Color.parseColor("#02B2FF"))
                return linePagerIndicator
            }

        }
        findViewById<MagicIndicator>(R.id.magicindicator).navigator = commonNavigator
        // Binding lets pager scrolls move the indicator line and change which title is selected.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magicindicator),
            findViewById<ViewPager>(R.id.viewPager)
        )
    }

    private fun initViewPgaer() {
        // With only two pages, a limit of 10 keeps every page alive next to the current one.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 10
        findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // A new fragment is made each time the adapter asks for a position, and its only
                // input is the type string.
                val returRnefundFragment = ReturRnefundFragment()
                val bundle = Bundle()
                bundle.putString("type", "${position + 1}")
                returRnefundFragment.arguments = bundle
                return returRnefundFragment
            }

            override fun getCount(): Int {
                return itemDates.size
            }

            // Because super is not called, the adapter never removes a page's fragment or saves
            // its state.
            override fun destroyItem(container: View, position: Int, `object`: Any) {
                // pages are kept, nothing is destroyed
            }
        }
    }
}
