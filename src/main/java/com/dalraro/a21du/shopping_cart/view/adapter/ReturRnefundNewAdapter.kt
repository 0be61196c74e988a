/*
 * Shows a load-more list of after-sale refund records as cards, each with a status label, refund
 * amount, a row of action buttons and a goods area. Every bind rebuilds the button row from
 * status_text. Button taps reach the one OnButtonClickListener as the label text plus the card's
 * position. The adapter subscribes itself to EventBus when constructed and removes the record
 * named by an incoming ReturRnefundChangeEvent. The owner must call destroy() on teardown so the
 * bus stops holding the adapter.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.main.view.HomepageActivity
import com.dalraro.a21du.mine.adapter.OrderListAdapterNew
import com.dalraro.a21du.mine.adapter.OrderListButtonAdapter
import com.dalraro.a21du.mine.bean.OrderButtonBean
import com.dalraro.a21du.mine.bean.ReturRnefundChangeEvent
import com.dalraro.a21du.network.entity.DetailData
import com.dalraro.a21du.network.entity.ReturRnefundBean
import com.dalraro.a21du.network.manager.InitManager
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReturRnefundNewAdapter : BaseQuickAdapter<ReturRnefundBean.DataBean, BaseViewHolder>(R.layout.item_retur_rnefund_new), LoadMoreModule {

    /**
     * Holds at most one listener, set through setOnButtonClickListener; the tap handler uses a
     * safe call, so a null listener just drops taps.
     */
    private var onButtonClickListener:OnButtonClickListener?=null
    var type:String="1"

    /**
     * Registering in the constructor means events arrive from the moment the adapter exists;
     * without a matching destroy() the bus keeps a reference to it.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun destroy(){
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the tapped button's label and the card's adapter position, so callers choose the
     * action by comparing the label with the strings added in convert.
     */
    interface OnButtonClickListener{
        fun onClickButton(text :String,position :Int)
    }

    @Subscribe(threadMode= ThreadMode.MAIN)// 在ui线程执行
    fun onEvent(event : ReturRnefundChangeEvent?) {
        // A null event or a null afs_code is ignored. Only the first record with an equal code is
        // removed, so any later duplicates stay in the list.
        val afs_code = event?.afs_code
        if (afs_code!=null){
            for ((index,bean) in data.withIndex()){
                if (TextUtils.equals(bean.afs_code,afs_code)){
                    // Returning right after the removal keeps the loop from advancing its iterator
                    // over the modified list.
                    // the adapter's own removal also accounts for its load-more row
                    remove(bean)
                    return
                }
            }
        }
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so the status branches set
     * visibility explicitly for the views they use. A new button adapter and click listener are
     * created on each call.
     */
    override fun convert(holder: BaseViewHolder, item: ReturRnefundBean.DataBean) {
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_1_name),1.3f)
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_1_type),1.3f)
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_2_goods_name),1.3f)
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_2_goods_price),1.3f)
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum_unit),1.3f)
        StaticUtil.setTextBold(holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum),1.3f)

        holder.setText(R.id.tv_item_order_1_name,item.shop_title)

        val tv_item_order_1_des = holder.getView<TextView>(R.id.tv_373737)
        val tv_item_order_1_goods_price_sum_des = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum_des)
        val tv_item_order_1_goods_price_sum_unit = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum_unit)
        val tv_item_order_1_goods_price_sum = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum)

        val recyclerview = holder.getView<RecyclerView>(R.id.rv_button)
        val adapter = OrderListButtonAdapter()
        adapter.bold =true
        recyclerview.adapter = adapter

        // reverseLayout is true, so the first list entry is laid out at the right end; the details
        // button therefore sits rightmost, with any second button to its left.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,true)
        recyclerview.layoutManager = layoutManager
        val list :ArrayList<OrderButtonBean> = ArrayList()

        // Every status gets this details button, and the when adds at most one more, so a card
        // shows one or two buttons.
        list.add(OrderButtonBean("退款详情", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
        // uncheck, dealing and done show reback_price under an amount caption, while reject and
        // cancel hide the amount and show a closed caption instead.
        when(item.status_text){
            "uncheck" ->{//待审核
                (holder.setText(R.id.tv_item_order_1_type,"待审核"))
                list.add(OrderButtonBean("撤销申请", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                tv_item_order_1_des.visibility = View.GONE
                tv_item_order_1_goods_price_sum_des.text = "应退款："
                tv_item_order_1_goods_price_sum_unit.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.text = UnitUtil.parseDouble2ShortStringWithSize("",1.2857143f,item.reback_price)
            }
            "dealing" ->{//处理中
                (holder.setText(R.id.tv_item_order_1_type,"处理中"))
                // Records in processing get no second button, so their row holds only the details
                // button.
                tv_item_order_1_des.visibility = View.GONE
                tv_item_order_1_goods_price_sum_des.text = "应退款："
                tv_item_order_1_goods_price_sum_unit.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.text = UnitUtil.parseDouble2ShortStringWithSize("",1.2857143f,item.reback_price)
            }
            "reject" ->{//被拒绝
                (holder.setText(R.id.tv_item_order_1_type,"已拒绝"))
                // Rejected, cancelled and done records all get the same delete label, so a
                // listener that needs the status must read the record at the reported position.
                list.add(OrderButtonBean("删除记录", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                tv_item_order_1_des.visibility = View.VISIBLE
                tv_item_order_1_des.text = "退款关闭"
                tv_item_order_1_goods_price_sum_des.text = "退款已关闭"
                tv_item_order_1_goods_price_sum_unit.visibility = View.GONE
                tv_item_order_1_goods_price_sum.visibility = View.GONE
            }
            "cancel" ->{//取消
                (holder.setText(R.id.tv_item_order_1_type,"已取消"))
                list.add(OrderButtonBean("删除记录", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                tv_item_order_1_des.visibility = View.VISIBLE
                tv_item_order_1_des.text = "退款关闭"
                tv_item_order_1_goods_price_sum_des.text = "退款已关闭"
                tv_item_order_1_goods_price_sum_unit.visibility = View.GONE
                tv_item_order_1_goods_price_sum.visibility = View.GONE
            }
            "done" ->{//完成退款
                (holder.setText(R.id.tv_item_order_1_type,"已完成"))
                list.add(OrderButtonBean("删除记录", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                tv_item_order_1_des.visibility = View.VISIBLE
                tv_item_order_1_des.text = "退款成功"
                tv_item_order_1_goods_price_sum_des.text = "退款金额："
                tv_item_order_1_goods_price_sum_unit.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.visibility = View.VISIBLE
                tv_item_order_1_goods_price_sum.text = UnitUtil.parseDouble2ShortStringWithSize("",1.2857143f,item.reback_price)
            }

        }
        adapter.setNewInstance(list)


        adapter.setOnItemClickListener { adapter, view, position ->
            val orderButtonBean = adapter.data[position] as OrderButtonBean
            // absoluteAdapterPosition is read at tap time rather than captured at bind, so after
            // an event-driven removal the index still matches the current data.
            onButtonClickListener?.onClickButton(orderButtonBean.text,holder.absoluteAdapterPosition)
        }

        holder.getView<LinearLayout>(R.id.ll_shop).setOnClickListener {
            // Cards without a shop_code ignore the tap; otherwise the code goes to
            // HomepageActivity under the "keyOfShopCode" extra.
            if (!TextUtils.isEmpty(item.shop_code)){
                val intent = Intent(context, HomepageActivity::class.java)
                intent.putExtra("keyOfShopCode", item.shop_code)
                context.startActivity(intent)
            }
        }


        // The goods count picks the layout: more than one shows the thumbnail strip with a count,
        // exactly one shows the detailed single-goods block, and zero hides both. For example,
        // three goods show the strip and 共3件.
        if (item.goods_list.size > 1){
            holder.getView<RelativeLayout>(R.id.rl_goods_multi).visibility = View.VISIBLE
            holder.getView<RelativeLayout>(R.id.rl_goods_single).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_count).text = "共" + item.goods_list.size.toString() + "件"
            val adapter: RecyclerView.Adapter<OrderListAdapterNew.GoodsHolder> = object : RecyclerView.Adapter<OrderListAdapterNew.GoodsHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListAdapterNew.GoodsHolder {
                    return OrderListAdapterNew.GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_order_list_image, parent, false))
                }

                override fun onBindViewHolder(holder: OrderListAdapterNew.GoodsHolder, position: Int) {
                    val bean = item.goods_list[position] as ReturRnefundBean.DataBean.GoodsListBean
                    // A null img skips loading. A path without "http" counts as relative and is
                    // prefixed with InitManager's resUrl, so "x/1.jpg" loads resUrl + "x/1.jpg".
                    if (bean.img!=null){
                        if (!bean.img.contains("http")){
                            Glide.with(context).load(InitManager.getInstance().resUrl + bean.img).into(holder.riv_image)
                        }else{
                            Glide.with(context).load(bean.img).into(holder.riv_image)
                        }
                    }

                    HuangouBadgeView.showOrHideBadge(context, holder.riv_image, bean.type)

                    holder.itemView.setOnClickListener { view: View ->
                    }
                }

                override fun getItemCount(): Int {
                    return if (item.goods_list == null) 0 else item.goods_list.size
                }
            }
            holder.getView<RecyclerView>(R.id.rcv_item_order_1_goods_list).adapter = adapter
            val manager = LinearLayoutManager(context)
            manager.orientation = RecyclerView.HORIZONTAL
            holder.getView<RecyclerView>(R.id.rcv_item_order_1_goods_list).layoutManager = manager
        }else if (item.goods_list.size == 1){
            val bean = item.goods_list[0]
            holder.getView<RelativeLayout>(R.id.rl_goods_multi).visibility = View.GONE
            holder.getView<RelativeLayout>(R.id.rl_goods_single).visibility = View.VISIBLE

            //商品图片
            GlideUtils.loadImage(holder.getView(R.id.iv_item_order_2_pic),bean.img?.substringBefore(",") ?: bean.img)

            // The image loaded just above uses only the text before the first comma: "a.jpg,b.jpg"
            // loads "a.jpg", a value with no comma is used whole, and a null img is passed on as
            // null.
            HuangouBadgeView.showOrHideBadge(context, holder.getView(R.id.iv_item_order_2_pic),bean.type)

            //商品标题
            holder.getView<TextView>(R.id.tv_item_order_2_goods_name).text = bean.goods_title

            //商品价格
            holder.getView<TextView>(R.id.tv_item_order_2_goods_price).text = UnitUtil.parseDouble2ShortStringWithSize("", 1.1428572f, bean.price)
            //商品数量
            holder.getView<TextView>(R.id.tv_item_order_2_goods_count).text = "x" + bean.nums

            holder.getView<TextView>(R.id.tv_gui_ge).text = StaticUtil.getSkuText(bean.sku_key)

            holder.getView<RelativeLayout>(R.id.rl_goods_single).setOnClickListener { view: View ->
            }

            val fuwu = bean.fuwu

            // fuwu becomes the tag adapter's data. BaseQuickAdapter accepts a null list, and the
            // check below hides the strip for both null and empty.
            holder.getView<RecyclerView>(R.id.rv_methods).setAdapter(object : BaseQuickAdapter<DetailData.DataBeanX.InfoBean.FuWuBean, BaseViewHolder>(R.layout.item_adapter_order_list_goods_tag, fuwu) {
                //标签
                override fun convert(holder: BaseViewHolder, item: DetailData.DataBeanX.InfoBean.FuWuBean) {
                    holder.setText(R.id.tv_name, item.title)
                }
            })

            val manager = object : LinearLayoutManager(context, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }

            holder.getView<RecyclerView>(R.id.rv_methods).layoutManager = manager
            if (fuwu == null || fuwu.size == 0){
                holder.getView<RecyclerView>(R.id.rv_methods).visibility = View.GONE
            }else{
                holder.getView<RecyclerView>(R.id.rv_methods).visibility = View.VISIBLE
            }
        }else{
            holder.getView<RelativeLayout>(R.id.rl_goods_multi).visibility = View.GONE
            holder.getView<RelativeLayout>(R.id.rl_goods_single).visibility = View.GONE
        }
    }

    /**
     * Replaces any earlier listener, and null stops forwarding. Rows bound earlier read the field
     * at tap time, so they use the new listener without a rebind.
     */
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener?) {
        this.onButtonClickListener = onButtonClickListener
    }
}
