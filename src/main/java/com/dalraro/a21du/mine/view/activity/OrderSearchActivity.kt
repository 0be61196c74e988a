/*
 * Searches the user's orders by keyword, pages the results into a refreshable list and keeps a
 * recent-search history. A search can start from the button, the keyboard action or a history tag.
 * Each one sets selectText, resets page to 1, records the term and calls getData. getData fetches
 * pages of 20 orders. doSuc replaces the list on page 1 and appends later pages, and the failure
 * branch rolls page back. History is stored as one comma-joined string in SharedPreferences.
 * onCreate reads it once into the list that the tag layout shows.
 */
package com.dalraro.a21du.mine.view.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.adapter.OrderListAdapterNew
import com.dalraro.a21du.mine.bean.OrderModel
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_order_search.*

class OrderSearchActivity : BaseActivity() {
    private var adapter: OrderListAdapterNew? = null
    private var confirmDialog: ConfirmDialog? = null
    // The term sent with every request. Paging and pull-to-refresh reuse it until a new search
    // replaces it.
    var selectText = ""
    // One-based page number sent to the server. Load-more raises it and a failed later page lowers
    // it back.
    var page = 1

    // Most recent term first. The same instance backs the tag layout, so changing it in place and
    // notifying updates the tags.
    private var mSearchHistoryList = ArrayList<String>()
    // Backing list handed to the adapter. doSuc edits it in place and then notifies.
    private val orderModels = ArrayList<OrderModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_search)
        adapter = OrderListAdapterNew(mActivity, orderModels)
        rlv.adapter = adapter
        // Lets the adapter trigger a reload from page 1.
        adapter!!.notifyRefreshListener = OrderListAdapterNew.NotifyRefreshListener { onRefresh(refreshLayout) }
        initRefreshLayout()
        tv_search.setOnClickListener {
            selectText = et.text.toString()

            // An empty field only shows a toast, and page and history stay unchanged.
            if(selectText.isEmpty()){
                ToastUtil.showShort("请输入搜索关键词")
                return@setOnClickListener
            }
            page = 1
            addSearchHistory(selectText)
            getData()
        }
        et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search runs for an action delivered with a null event, or once on key down.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        // NOTE: only Search and Unspecified actions are tracked.
                        selectText = et.text.toString()
                        if(selectText.isEmpty()){
                            ToastUtil.showShort("请输入搜索关键词")
                        }else{
                            page = 1
                            addSearchHistory(selectText)
                            getData()
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
        back.setOnClickListener{finish()}

        // Loaded before the tag adapter is built, so the adapter wraps the stored list.
        mSearchHistoryList = getSearchHistory()

        // 展示历史数据
        val flowLayoutAdapter = object : FlowLayoutAdapter<String>(mSearchHistoryList) {
            override fun bindDataToView(holder: ViewHolder, position: Int, bean: String?) {
                holder.setText(R.id.tv_tags, bean)
            }

            override fun onItemClick(position: Int, bean: String?) {
                page = 1
                // Tapping a tag reruns that term and moves it to the front of the history.
                selectText = bean!!
                addSearchHistory(selectText)
                getData()
            }

            override fun getItemLayoutID(position: Int, bean: String?): Int {
                return R.layout.item_tags
            }
        }
        fl_fuwu.adapter = flowLayoutAdapter

        tv_search_clean.setOnClickListener {
            // Clearing saves an empty string, so the next getSearchHistory returns an empty list.
            mSearchHistoryList.clear();
            storageSearchhistory()
            flowLayoutAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads page 1 with the current term, which is empty the first
        // time the screen shows.
        page = 1
        onRefresh(refreshLayout)

    }

    /**
     * 刷新组件封装
     */
    protected fun initRefreshLayout() {
        refreshLayout.setFooterHeight(40f)
        refreshLayout.setNestedScrollingEnabled(true)
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false)
        refreshLayout.setEnableAutoLoadMore(true)
        // Pull-down restarts at page 1, and auto load-more at the end of the list asks for the
        // next page.
        refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefresh(refreshLayout) }
        refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout -> onLoadMore(refreshLayout) }

    }

    fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request. If that request fails, the failure branch lowers it again, so
        // a failed page 2 leaves page at 1 and the next load-more asks for 2 again.
        page++
        getData()
    }

    fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    fun getData() {
        // The keyboard is hidden on every request, including refreshes and load-more.
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et.windowToken, 0)
        OrderManager.getInstance().getOrderList(-1, -1, page, 20, selectText, object : InsNetRequestCallback<List<OrderModel>> {
            override fun onSuccess(data: List<OrderModel>) {
                // Any successful reply hides the history tags and their container and shows the
                // result list, even when the page is empty.
                fl_fuwu.setVisibility(View.GONE)
                ll.setVisibility(View.GONE)
                refreshLayout.setVisibility(View.VISIBLE)
                doSuc(data)
            }

            override fun onFailure(t: List<OrderModel>?, errorMsg: String?) {
                // Both finishes are called because the failed request may have come from either a
                // refresh or a load-more.
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
                // Page 1 is never lowered, while a failed page 3 goes back to 2.
                if (page > 1) {
                    page--
                }
                if (!errorMsg.isNullOrEmpty()) {
                    ToastUtil.showShort(errorMsg)
                }
            }
        })
    }

    /**
     * 添加搜索记录
     *
     * @param content
     */
    fun addSearchHistory(content: String) {
        if (mSearchHistoryList == null) {
            mSearchHistoryList = getSearchHistory()
        }
        // A repeated term is taken out first, so it ends up only once, at the front.
        if (mSearchHistoryList!!.contains(content)) {
            mSearchHistoryList!!.remove(content)
        }

        // A list of 21 entries loses index 20, and the insert below brings it back to 21.
        if (mSearchHistoryList!!.size > 20) {
            mSearchHistoryList!!.removeAt(20)
        }
        mSearchHistoryList!!.add(0, content)
        // Every change is written straight back to SharedPreferences.
        storageSearchhistory()
    }

    /**
     * 获取SP里面的 历史记录
     *
     */
    private fun getSearchHistory(): ArrayList<String> {
        val list = ArrayList<String>()
        val spcontent = SPUtils.getInstance().getString("Searchhistory")
        if (!TextUtils.isEmpty(spcontent)) {
            // Empty pieces are skipped, such as the one after the trailing comma that
            // storageSearchhistory writes.
            val split = spcontent.split(",").toTypedArray()
            for (history in split) {
                if (history.isNotEmpty()) {
                    list.add(history)
                }
            }
        }
        return list

    }

    /**
     * 存进SP本地
     */
    private fun storageSearchhistory() {
        val sb = StringBuilder()
        // Each term is followed by a comma, so ["a","b"] is stored as "a,b,".
        for (history in mSearchHistoryList) {
            sb.append(history).append(",")
        }
        SPUtils.getInstance().put("Searchhistory", sb.toString())
    }

    fun doSuc(list: List<OrderModel>) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Page 1 replaces the whole list, so a refresh or new search drops earlier results.
        if (page == 1) {
            orderModels.clear()
            orderModels.addAll(list)
        } else {
            if (list.isNotEmpty()){
                orderModels.addAll(list)
            }else{
                // An empty later page tells the footer there is no more data and leaves the list
                // unchanged.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        adapter!!.notifyDataSetChanged()
    }

}
