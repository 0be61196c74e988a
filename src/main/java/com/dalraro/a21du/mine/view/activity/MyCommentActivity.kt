/*
 * Shows the user's reviewed items as a single EvaluatedFragment inside a one-page ViewPager, with
 * a back button that closes the screen. Unlike CommentActivity it has no tab strip, and it passes
 * an empty order code to the fragment.
 */
package com.dalraro.a21du.mine.view.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.view.fragment.EvaluatedFragment

class MyCommentActivity:BaseActivity(){
    var fragmentList = mutableListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        // The pager reports a fixed count of 1, which relies on this being the only fragment in
        // fragmentList.
        fragmentList.add(EvaluatedFragment.newInstance(""))
        initViewPager()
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
                // Returns a constant rather than fragmentList.size, so any fragment added later
                // must also be counted here.
                return 1
            }
        })
    }
}
