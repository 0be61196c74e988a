/*
 * Shows a paged list of comments for one goods item, whose code comes from the launching intent's
 * "goods_code" extra. initData builds a RecyclerView with an adapter, a spacing decoration and a
 * header holding the favorable rate. It also registers a load-more listener that advances page and
 * calls getData. getData asks GoodsManager for the current page, converts each returned comment
 * into a ValuatedResponse.ListBean in the shared list, and tells the load-more module whether more
 * remains. The page and list fields are shared between the listener and the callbacks, and page 1
 * resets the list and the header texts.
 */
package com.dalraro.a21du.main.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.main.entity.GoodsCommentsResponse
import com.dalraro.a21du.mine.view.adapter.EvaluatedGoodsAdapter
import com.dalraro.a21du.network.entity.ValuatedResponse
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.GoodsManager

class GoodsCommentActivity : BaseActivity() {
    var goodsCode:String?=null
    /**
     * Accumulates the comments of every loaded page; after the first non-empty page it is the
     * adapter's own data list, so appending to it changes what the adapter shows.
     */
    var list = mutableListOf<ValuatedResponse.ListBean>()

    lateinit var adapter:EvaluatedGoodsAdapter

    /**
     * Page of the next request, starting at 1; the load-more listener increments it before
     * fetching, and onFailure steps it back so a retry asks for the same page.
     */
    var page = 1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_comment)
        initData()
    }

    lateinit var tv_favorable_rate: TextView

    private fun initData() {
        goodsCode = intent.getStringExtra("goods_code")
        adapter = EvaluatedGoodsAdapter(R.layout.item_evaluated_goods).apply {
            show = false
        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a dp_8 gap below each child of the list, the header included.
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.dp_8)
            }
        })
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)

        adapter.loadMoreModule.run {
            isEnableLoadMore = true
            setOnLoadMoreListener {
                page ++
                getData()
            }
        }
        // tv_favorable_rate must be assigned before the first getData call, because a successful
        // page 1 writes to it.
        val headView = LayoutInflater.from(this)
            .inflate(R.layout.layout_favorable_rate, null)
        tv_favorable_rate = headView.findViewById(R.id.tv_favorable_rate)
        adapter.addHeaderView(headView)
        findViewById<View>(R.id.tv_order_commit_back).setOnClickListener { finish() }
        getData()
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        showLoading()
        GoodsManager.getInstance().getGoodsComments(goodsCode,page,object :
            InsNetRequestCallback<GoodsCommentsResponse.GoodsCommentsData>{
            override fun onSuccess(data: GoodsCommentsResponse.GoodsCommentsData?) {
                dismissLoading()
                data?.let {
                    // A first page replaces any earlier results instead of appending to them; a
                    // null data only hides the loading view and leaves list and load-more state as
                    // they were.
                    if (page == 1) {
                        findViewById<TextView>(R.id.tv_title).text = "商品评价（${it.count}）"
                        tv_favorable_rate.text = "商品好评率${it.good_rate}%"
                        list.clear()
                    }
                    it.list.forEach { bean ->
                        val item = ValuatedResponse.ListBean()
                        item.is_niming = bean.is_niming
                        item.reply = bean.reply
                        // Joins the image strings with commas and then drops the trailing comma,
                        // e.g. ["a","b"] builds "a,b," and stores "a,b"; an empty imgs list stores
                        // "".
                        var temp = ""
                        bean.imgs.forEach {str ->
                            temp += "$str,"
                        }
                        if (temp.isNotEmpty()) {
                            temp = temp.substring(0, temp.length - 1)
                            item.imgs = temp
                        } else {
                            item.imgs = ""
                        }
                        item.avatar = bean.avatar
                        item.level = bean.level
                        item.mobile = bean.mobile
                        // The comment's created_at is kept in the valuated_at field.
                        item.valuated_at = bean.created_at
                        item.content = bean.content
                        item.sku_key = bean.sku_key
                        list.add(item)
                    }

                    if (page == 1) {
                        if (list.size == 0) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            // Hands the shared list to the adapter, so later pages only need
                            // notifyDataSetChanged after appending to it.
                            adapter.setNewInstance(list)
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    } else {
                        // Checks this response's size rather than list, since list already holds
                        // the earlier pages and is never empty here.
                        if (it.list.size == 0) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.notifyDataSetChanged()
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                }
            }

            override fun onFailure(
                data: GoodsCommentsResponse.GoodsCommentsData?,
                errorMsg: String?
            ) {
                dismissLoading()
                // With nothing loaded at all, load-more is ended instead of offering a retry.
                if (list.isEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    if (page > 1) page--
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        })
    }
}
