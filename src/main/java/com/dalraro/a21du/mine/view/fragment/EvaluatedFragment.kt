/*
 * Shows a paged, pull-to-refresh list of goods that already have an evaluation for one order code,
 * fetched through CommentManager. Pull-to-refresh, load-more and an EventBus event each call
 * getData. getData requests page mPageIndex, replaces the rows on page 1 and appends them on later
 * pages, and moves to the next page only after a full page arrives. mPageIndex is the shared
 * state, and refresh and events reset it to 1. The EventBus registration in onViewCreated is
 * paired with unregistration in onDestroyView.
 */
package com.dalraro.a21du.mine.view.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.EvaluateChangeEvent
import com.dalraro.a21du.mine.view.activity.CommentActivity
import com.dalraro.a21du.mine.view.activity.PingjiaXiangqingActivity
import com.dalraro.a21du.mine.view.adapter.EvaluatedGoodsAdapter
import com.dalraro.a21du.network.entity.UnValuateResponse
import com.dalraro.a21du.network.entity.ValuatedResponse
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.CommentManager
import kotlinx.android.synthetic.main.fragment_to_be_evaluated.*
import kotlinx.android.synthetic.main.item_list_empty.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EvaluatedFragment : Fragment() {
    private var order_code: String? = null
    private val list = mutableListOf<UnValuateResponse.ListBean>()
    private lateinit var adapter: EvaluatedGoodsAdapter
    /**
     * Next 1-based page to request; incremented only after a full page, so a short page leaves it
     * where it is.
     */
    private var mPageIndex = 1
    private val mPageSize = 10
    lateinit var manager: CommentManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_to_be_evaluated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // May be null when no argument was set; it is passed unchanged to valuatedList.
        order_code = arguments?.getString("order_code")
        manager = CommentManager.getInstance()
        srl.setOnRefreshListener {
            mPageIndex = 1
            getData()
        }
        adapter = EvaluatedGoodsAdapter(R.layout.item_evaluated_goods)
        // Only the reply views react, opening the detail screen with the tapped row's bean from
        // the adapter's current data.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.et_reply, R.id.tv_reply -> {
                    val bean = adapter.data[position]
                    val intent = Intent(context, PingjiaXiangqingActivity::class.java)
                    intent.putExtra("data", bean)
                    startActivity(intent)
                }
            }
        }
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.item_list_empty, null, false)
        emptyView.iv_image.setImageResource(R.mipmap.icon_empty_ping_jia)
        emptyView.tv_desc.text = "暂无已评价订单"
        // The adapter shows this view while it holds no rows.
        adapter.setEmptyView(emptyView)
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each row, including the last, gets the dp_8 dimension as bottom spacing.
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.dp_8)
            }
        })
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        // Load-more is not triggered when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        getData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun getData() {
        showLoading()
        manager.valuatedList(
            order_code,
            mPageIndex,
            mPageSize,
            object : InsNetRequestCallback<ValuatedResponse> {
                override fun onSuccess(response: ValuatedResponse?) {
                    dismissLoading()
                    if (response != null) {
                        // Elvis binds tighter than >=, so a null list counts as 0. With mPageSize
                        // 10, 10 items give true and the page advances from 1 to 2; 7 items give
                        // false and loading ends.
                        var isNext = response.list?.size ?: 0 >= mPageSize
                        // Page 1 replaces the data, so a refresh or event discards earlier pages
                        // instead of appending to them.
                        if (mPageIndex == 1) {
                            adapter.setNewInstance(response.list)
                        } else {
                            adapter.addData(response.list)
                        }
                        if (!isNext) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                            mPageIndex++
                        }
                        // Only a CommentActivity host gets its title updated with the unevaluated
                        // and evaluated counts.
                        activity?.apply {
                            if (this is CommentActivity) {
                                notifyTitle(
                                    response.count.unValuate.toInt(),
                                    response.count.valuated.toInt()
                                )
                            }
                        }
                    }
                }

                override fun onFailure(t: ValuatedResponse?, errorMsg: String?) {
                    dismissLoading()
                    // With no rows, loading ends with the footer hidden so the empty view stays
                    // visible; with rows, the footer shows a failure state and the page index is
                    // left unchanged for a retry.
                    if (adapter.data.isEmpty()) {
                        adapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    fun showLoading() {
        srl.isRefreshing = true
    }

    fun dismissLoading() {
        // The safe call covers a callback that arrives after the view, and srl with it, is gone.
        srl?.isRefreshing = false
    }

    /**
     * Any EvaluateChangeEvent reloads the list from the first page.
     */
    @Subscribe
    fun onEvent(event: EvaluateChangeEvent) {
        mPageIndex = 1
        getData()
    }

    companion object {
        /**
         * The order code is stored in the arguments and read back in onViewCreated, so it is kept
         * when the fragment is recreated.
         */
        fun newInstance(order_code: String?): EvaluatedFragment {
            val fragment = EvaluatedFragment()
            val bundle = Bundle()
            bundle.putString("order_code", order_code)
            fragment.arguments = bundle
            return fragment
        }
    }
}
