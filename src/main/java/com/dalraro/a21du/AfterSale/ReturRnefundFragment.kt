/*
 * Shows one paged list of after-sale records; the "type" argument picks which list: "1" loads the
 * pending-deal list, and any other value loads the history list. getData requests the page held in
 * page, 20 records at a time, and both pull-to-refresh and onResume reset page to 1 first. Each
 * successful non-empty load advances page by one, so load-more continues from there. Row buttons
 * let the user delete a record, cancel an application or open its details, and successful delete
 * or cancel calls post EventBus events about the changed codes.
 */
package com.dalraro.a21du.AfterSale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.mine.bean.ReturRnefundChangeEvent
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.entity.ReturRnefundBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.shopping_cart.view.adapter.ReturRnefundNewAdapter
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ReturRnefundFragment : Fragment() {
    /**
     * Next page to request, starting at 1; it only grows after a successful, non-empty response.
     */
    var page = 1
    var adapter = ReturRnefundNewAdapter()
    /**
     * Lets the first onResume be skipped, because onViewCreated already starts the first load.
     */
    var isFirstResume = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_retur_rnefund, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.icon_empty_shou_huo)
        // The empty-state text follows the same "type" argument that getData uses to pick the
        // endpoint.
        requireView().findViewById<TextView>(R.id.tv_desc).text =
            if (requireArguments().getString("type") == "1") "暂无售后申请" else "暂无相关记录"
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        // Auto load-more is off and the footer does not follow the content once there is no more
        // data; paging is driven by the adapter's load-more module below.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setFooterHeight(40f)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setNestedScrollingEnabled(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setEnableFooterFollowWhenNoMoreData(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
        // A refresh always restarts from page 1, so the page-1 branch in getData replaces the list
        // instead of appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            page = 1
            getData()
        }
        // Load-more reuses getData with the current page value, e.g. after the first page succeeds
        // page is 2 and this requests records 21 to 40.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.setOnButtonClickListener(object : ReturRnefundNewAdapter.OnButtonClickListener {
            override fun onClickButton(type: String, position: Int) {
                when (type) {
                    "删除记录" -> {
                        // The dialog is null when the fragment has no activity, and the safe calls
                        // then make the whole action do nothing.
                        val confirmDialog = activity?.let { ConfirmDialog(it) }
                        confirmDialog?.setTitle("确认删除记录？")
                        confirmDialog?.setConfirmListener {
                            OrderManager.getInstance()
                                .afterSalesOrderDel(
                                    adapter.data[position].afs_code,
                                    object :
                                        InsNetRequestCallback<String> {
                                        override fun onSuccess(result: String) {
                                            val jsonObject = JSONObject(result)
                                            // getString also returns numeric codes as text, so a
                                            // numeric 0 passes this check too; any other code or a
                                            // failure callback shows nothing.
                                            if (jsonObject.getString("code") == "0") {
                                                ToastUtil.showShort("删除成功")
                                                // This branch only posts the event and does not
                                                // reload the list itself.
                                                EventBus.getDefault().post(
                                                    ReturRnefundChangeEvent(
                                                        adapter.data[position].afs_code
                                                    )
                                                )
                                            }
                                        }

                                        override fun onFailure(result: String?, msg: String?) {

                                        }
                                    })
                        }
                        confirmDialog?.show()
                    }
                    "撤销申请" -> {
                        val confirmDialog = activity?.let { ConfirmDialog(it) }
                        confirmDialog?.setTitle("确认撤销申请？")
                        confirmDialog?.setConfirmListener {
                            OrderManager.getInstance()
                                .afterSalesOrderCancel(
                                    adapter.data[position].afs_code,
                                    object :
                                        InsNetRequestCallback<String> {
                                        override fun onSuccess(result: String) {
                                            val jsonObject = JSONObject(result)
                                            if (jsonObject.getString("code") == "0") {
                                                ToastUtil.showShort("撤销成功")
                                                // After a cancel the list reloads from page 1, and
                                                // both the order and the after-sale record are
                                                // announced as changed.
                                                page = 1
                                                getData()
                                                EventBus.getDefault().post(
                                                    OrderChangeEvent(adapter.data[position].order_code)
                                                )
                                                EventBus.getDefault().post(
                                                    ReturRnefundChangeEvent(
                                                        adapter.data[position].afs_code
                                                    )
                                                )
                                            }
                                        }

                                        override fun onFailure(result: String?, msg: String?) {

                                        }
                                    })
                        }
                        confirmDialog?.show()
                    }
                    "退款详情" -> {
                        // Opens the detail screen with both the after-sale code and the order code
                        // of the tapped row.
                        ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(
                            requireActivity(),
                            adapter.data[position].afs_code,
                            adapter.data[position].order_code
                        )
                    }
                }
            }
        })
        // First load; together with isFirstResume this makes sure creating the view triggers
        // exactly one request.
        getData()
    }


    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from the detail screen, reload the list from page 1.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        page = 1
        getData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.destroy()
    }

    /**
     * Requests the current page from the endpoint chosen by the "type" argument and updates the
     * list; both branches follow the same rules, with only the endpoint and the adapter.type value
     * differing.
     */
    fun getData() {
        if (requireArguments().getString("type") == "1") {
            OrderManager.getInstance()
                .afterSalesOrderDealList(page, 20, object : InsNetRequestCallback<String> {
                    override fun onSuccess(result: String?) {
                        // The response can arrive after the view is destroyed; requireView would
                        // then throw, so the callback returns early.
                        if (view == null) return
                        val srl = requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        if (srl != null) {
                            // The refresh animation is stopped before parsing, so it ends even
                            // when the response code is not 0.
                            if (srl.isRefreshing) {
                                srl.finishRefresh()
                            }
                        }
                        val returRnefundBean = Gson().fromJson(
                            result, ReturRnefundBean::class.java
                        )
                        // A non-zero code leaves the list and the load-more state as they are.
                        if (returRnefundBean.code == 0) {
                            if (page == 1) {
                                // adapter.type is set only on the first page, before that page's
                                // data is handed to the adapter.
                                adapter.type = "1"
                                // An empty first page only swaps in the empty view; the adapter
                                // keeps whatever data it held before.
                                if (returRnefundBean.data == null || returRnefundBean.data.size == 0) {
                                    showEmpty(true)
                                } else {
                                    showEmpty(false)
                                    adapter.setNewInstance(returRnefundBean.data)
                                    adapter.loadMoreModule.loadMoreComplete()
                                    // E.g. page 1 succeeds with data, page becomes 2, and the next
                                    // load-more asks for page 2.
                                    page++
                                }
                            } else {
                                if (returRnefundBean.data == null || returRnefundBean.data.size == 0) {
                                    // An empty later page marks the end of the list and leaves
                                    // page unchanged.
                                    adapter.loadMoreModule.loadMoreEnd(false)
                                } else {
                                    adapter.addData(returRnefundBean.data)
                                    adapter.loadMoreModule.loadMoreComplete()
                                    page++
                                }
                            }
                        }
                    }

                    override fun onFailure(result: String?, msg: String?) {
                        if (view == null) return
                        // A failed load flags load-more as failed, so the same page can be
                        // requested again.
                        adapter.loadMoreModule.loadMoreFail()
                        val srl = requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        if (srl != null) {
                            if (srl.isRefreshing) {
                                srl.finishRefresh()
                            }
                        }
                    }
                })
        } else {
            OrderManager.getInstance()
                .afterSalesOrderHistoryList(page, 20, object : InsNetRequestCallback<String> {
                    override fun onSuccess(result: String?) {
                        if (view == null) return
                        val srl = requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        if (srl != null) {
                            if (srl.isRefreshing) {
                                srl.finishRefresh()
                            }
                        }
                        val returRnefundBean = Gson().fromJson(
                            result, ReturRnefundBean::class.java
                        )
                        if (returRnefundBean.code == 0) {
                            if (page == 1) {
                                // The history list sets adapter.type to "2" instead of "1".
                                adapter.type = "2"
                                if (returRnefundBean.data == null || returRnefundBean.data.size == 0) {
                                    showEmpty(true)
                                } else {
                                    showEmpty(false)
                                    adapter.setNewInstance(returRnefundBean.data)
                                    adapter.loadMoreModule.loadMoreComplete()
                                    page++
                                }
                            } else {
                                if (returRnefundBean.data == null || returRnefundBean.data.size == 0) {
                                    adapter.loadMoreModule.loadMoreEnd(false)
                                } else {
                                    adapter.addData(returRnefundBean.data)
                                    adapter.loadMoreModule.loadMoreComplete()
                                    page++
                                }
                            }
                        }
                    }

                    override fun onFailure(result: String?, msg: String?) {
                        if (view == null) return
                        val srl = requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        if (srl != null) {
                            if (srl.isRefreshing) {
                                srl.finishRefresh()
                            }
                        }
                        adapter.loadMoreModule.loadMoreFail()
                    }
                })
        }
    }

    /**
     * Toggles the empty view and the list so exactly one of them is visible.
     */
    private fun showEmpty(showEmpty: Boolean) {
        requireView().findViewById<View>(R.id.empty).visibility =
            if (showEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.rcv).visibility =
            if (showEmpty) View.GONE else View.VISIBLE
    }
}
