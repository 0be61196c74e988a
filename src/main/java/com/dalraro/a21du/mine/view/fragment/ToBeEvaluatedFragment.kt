/*
 * Shows the paged list of goods still awaiting evaluation for one order code, fetched ten at a
 * time through CommentManager.unValuateList into a BaseQuickAdapter with a load-more footer.
 * onViewCreated wires the views and triggers the first load. Pull-to-refresh and each
 * EvaluateChangeEvent reset mPageIndex to 1 and reload, while reaching the footer fetches the next
 * page. mPageIndex is the shared cursor: getData sends it, replaces the data on page 1, appends on
 * later pages, and advances it only after a full page arrives. Each row opens
 * PublishCommentActivity for evaluation or HomepageActivity for its shop.
 */
package com.dalraro.a21du.mine.view.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.main.view.HomepageActivity
import com.dalraro.a21du.mine.bean.EvaluateChangeEvent
import com.dalraro.a21du.mine.view.activity.CommentActivity
import com.dalraro.a21du.mine.view.activity.PublishCommentActivity
import com.dalraro.a21du.network.entity.UnValuateResponse
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.CommentManager
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *@描述 待评价Tab
 */
class ToBeEvaluatedFragment : Fragment() {

    /**
     * Created in onViewCreated before getData runs, so the request callbacks can always reach it.
     */
    private lateinit var adapter: UnEvaluatedGoodsAdapter
    private var list: List<UnValuateResponse.ListBean> =
        mutableListOf<UnValuateResponse.ListBean>()

    /**
     * Set from CommentManager.getInstance() in onViewCreated; getData depends on it being assigned
     * first.
     */
    lateinit var manager: CommentManager

    /**
     * 1-based page cursor sent with each request; only a full page or a reset to 1 changes it.
     */
    private var mPageIndex = 1
    /**
     * Page size sent to the server and also the threshold for deciding whether another page may
     * exist.
     */
    private val mPageSize = 10

    companion object {
        /**
         * Stores the code under "order_code", which onViewCreated reads back; a null code is
         * stored as null too.
         */
        fun newInstance(order_code: String?): ToBeEvaluatedFragment {
            val fragment = ToBeEvaluatedFragment()
            val bundle = Bundle()
            bundle.putString("order_code", order_code)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sent with every list request and passed on to PublishCommentActivity; it stays null when no
     * code was given.
     */
    private var order_code: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_to_be_evaluated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this)
        order_code = arguments?.getString("order_code")

        manager = CommentManager.getInstance()
        // A refresh only resets the cursor; getData then replaces the data because the page is 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
            .setOnRefreshListener { mPageIndex = 1; getData() }
        adapter = UnEvaluatedGoodsAdapter(R.layout.item_unevaluated_goods)
        val view =
            LayoutInflater.from(requireActivity()).inflate(R.layout.item_list_empty, null, false)
        view.findViewById<ImageView>(R.id.iv_image)
            .setImageResource(R.mipmap.icon_empty_ping_jia)
        view.findViewById<TextView>(R.id.tv_desc).text = "暂无待评价订单"
        // The adapter shows this view in place of rows whenever its data is empty, e.g. after a
        // first page with no items.
        adapter.setEmptyView(view)
        adapter.setListener {
            val intent =
                Intent(context, PublishCommentActivity::class.java)
            // This cast needs ListBean to implement Parcelable, or opening the evaluate screen
            // throws.
            intent.putExtra("goods", it as Parcelable)
            intent.putExtra("order_code", order_code)
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context)

        // Each footer trigger requests the page mPageIndex currently holds, which the last full
        // page already advanced.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // With this off, the footer does not fire load-more when the first page is too short to
        // fill the list.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        getData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Shows the refresh spinner, requests the current page, and settles both the data and the
     * footer state in the callback.
     */
    private fun getData() {
            showLoading()
            manager.unValuateList(
                order_code,
                mPageIndex,
                mPageSize,
                object : InsNetRequestCallback<UnValuateResponse> {
                    override fun onSuccess(response: UnValuateResponse?) {
                        dismissLoading()
                        response?.let {
                            // A page shorter than mPageSize means the end: e.g. 10 items gives
                            // hasMore true, 4 or an absent list (size 0) gives false.
                            val hasMore = (it.list?.size ?: 0) >= mPageSize
                            // Page 1 replaces everything, so a refresh or event reload never keeps
                            // stale rows.
                            if (mPageIndex == 1) {
                                adapter.setNewInstance(it.list)
                            } else {
                                adapter.addData(it.list)
                            }
                            // After a short page the cursor stays put and the footer shows the end
                            // state. After a full page the cursor moves on, e.g. 1 to 2, for the
                            // next load.
                            if (!hasMore) {
                                adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                mPageIndex++
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                            // Assumes the host activity is CommentActivity; the tab counts are
                            // pushed to it only while the list holds data.
                            activity?.let { activity ->
                                if (adapter.data.isNotEmpty()) {
                                    (activity as CommentActivity)
                                        .notifyTitle(
                                            it.count.unValuate.toInt(),
                                            it.count.valuated.toInt()
                                        )
                                }
                            }
                        }
                    }

                    override fun onFailure(t: UnValuateResponse?, errorMsg: String?) {
                        dismissLoading()
                        // With no rows, passing true hides the footer instead of offering a retry.
                        // With rows, loadMoreFail lets the user retry the same page, since the
                        // cursor was not advanced.
                        if (adapter.data.isEmpty()) {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        } else {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    }
                })
        }

        /**
         * requireView throws if called without a view, so getData must run only while the view
         * exists.
         */
        fun showLoading() {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
        }

        /**
         * view? yields null once the view is gone, so a late callback skips the spinner update.
         */
        fun dismissLoading() {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl)?.isRefreshing = false
        }

        /**
         * Nested class, not inner: it reaches the screen only through the listener and uses the
         * adapter's own context to start shop pages.
         */
        class UnEvaluatedGoodsAdapter(layoutResId: Int) :
            BaseQuickAdapter<UnValuateResponse.ListBean, BaseViewHolder>(layoutResId), LoadMoreModule {

            /**
             * Null until setListener is called; until then evaluate taps do nothing.
             */
            private var listener: ((UnValuateResponse.ListBean) -> Unit)? = null

            fun setListener(listener: (UnValuateResponse.ListBean) -> Unit) {
                this.listener = listener
            }

                /**
                 * Binds one goods row and sets its click handlers again on each bind, so a
                 * recycled view acts for the item now shown.
                 */
                override fun convert(holder: BaseViewHolder, item: UnValuateResponse.ListBean) {
                    StaticUtil.setTextBold(holder.getView(com.dalraro.a21du.R.id.tv_item_order_commit_shop_name), 1.3f)
                    StaticUtil.setTextBold(holder.getView(com.dalraro.a21du.R.id.tv_item_order_commit_goods_title), 1.3f)
                    StaticUtil.setTextBold(holder.getView(com.dalraro.a21du.R.id.tv_item_order_commit_goods_price), 1.3f)
                    StaticUtil.setTextBold(holder.getView(com.dalraro.a21du.R.id.tv_to_evaluate), 1.3f)

                    GlideUtils.loadImage(
                        holder.getView(com.dalraro.a21du.R.id.iv_item_order_commit_icon),
                        item.img
                    )
                    // Runs on the same image view Glide just loaded; item.type decides whether the
                    // badge shows.
                    HuangouBadgeView.showOrHideBadge(
                        context,
                        holder.getView(com.dalraro.a21du.R.id.iv_item_order_commit_icon),
                        item.type
                    )
                    // Shop title, goods title, formatted price and an "x"-prefixed quantity, e.g.
                    // nums 2 shows "x2".
                    holder.setText(
                        com.dalraro.a21du.R.id.tv_item_order_commit_shop_name,
                        item.title
                    ).setText(
                        com.dalraro.a21du.R.id.tv_item_order_commit_goods_title,
                        item.goods_title
                    ).setText(
                        com.dalraro.a21du.R.id.tv_item_order_commit_goods_price,
                        UnitUtil.parseDouble2ShortStringWithSize("", 16f/14f, item.price)
                    )
                        .setText(com.dalraro.a21du.R.id.tv_item_order_commit_goods_num, "x" + item.nums)

                    // The raw sku_key is turned into display text by StaticUtil.getSkuText.
                    holder.getView<TextView>(com.dalraro.a21du.R.id.tv_item_order_commit_goods_sku)
                        .text = StaticUtil.getSkuText(item.sku_key)


                    // Forwards this row's item to the fragment's listener, which opens the
                    // evaluate screen.
                    holder.getView<TextView>(com.dalraro.a21du.R.id.tv_to_evaluate)
                        .setOnClickListener {
                            listener?.invoke(item)
                        }

                    // The shop name, shop icon area and shop image each open the same shop page
                    // with the item's shop_code and hide_hot set to true.
                    holder.getView<TextView>(com.dalraro.a21du.R.id.tv_item_order_commit_shop_name).setOnClickListener {
                        val intent = Intent(context, HomepageActivity::class.java)
                        intent.putExtra("keyOfShopCode", item.shop_code)
                        intent.putExtra("hide_hot", true)
                        context.startActivity(intent)
                    }
                    holder.getView<View>(com.dalraro.a21du.R.id.v_item_order_commit_shop_icon).setOnClickListener {
                        val intent = Intent(context, HomepageActivity::class.java)
                        intent.putExtra("keyOfShopCode", item.shop_code)
                        intent.putExtra("hide_hot", true)
                        context.startActivity(intent)
                    }
                    holder.getView<ImageView>(com.dalraro.a21du.R.id.iv_shop).setOnClickListener {
                        val intent = Intent(context, HomepageActivity::class.java)
                        intent.putExtra("keyOfShopCode", item.shop_code)
                        intent.putExtra("hide_hot", true)
                        context.startActivity(intent)
                    }
                }
            }

            /**
             * Each EvaluateChangeEvent reloads through getData from page 1.
             */
            @Subscribe
            fun onEvent(event: EvaluateChangeEvent) {
                mPageIndex = 1
                getData()
            }
        }
