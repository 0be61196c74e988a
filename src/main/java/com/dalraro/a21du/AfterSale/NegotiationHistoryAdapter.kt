/*
 * Binds after-sale negotiation history entries into a two-layout list, picking the layout from
 * each item's view type. Type 1 rows show the full request (kind, amount, reason, remarks, avatar
 * and an optional picture strip), while every other type shows only title, time, avatar and
 * optional remarks. Each type-1 row with pictures builds its own nested adapter, and tapping a
 * picture opens ImagePreviewActivity with the tapped index and a copy of that row's image list.
 */
package com.dalraro.a21du.AfterSale

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.ImagePreviewActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.NegotiationHistoryBean
import com.dalraro.a21du.utils.GlideUtils
import java.io.Serializable

class NegotiationHistoryAdapter :
    BaseMultiItemQuickAdapter<NegotiationHistoryBean.DataBean.ListBean, BaseViewHolder>() {
    /**
     * View type 2 is bound to the type_1 layout and view type 1 to the type_2 layout, so the
     * numbers in convert refer to item types, not layout names.
     */
    init {
        addItemType(2, R.layout.item_negotiation_history_type_1)
        addItemType(1, R.layout.item_negotiation_history_type_2)
    }

    override fun convert(helper: BaseViewHolder, item: NegotiationHistoryBean.DataBean.ListBean) {
        when (helper.itemViewType) {
            // Type 1 rows carry the complete request, so every field of item.content is read here.
            1 -> {
                helper.setText(R.id.tv_negotiation_name, item.title)
                helper.setText(R.id.tv_time, item.created_at)
                helper.setText(
                    R.id.tv_type,
                    when (item.content.type) {
                        "1" -> {
                            "退款"
                        }
                        "2" -> {
                            "退货退款"
                        }
                        else -> {
                            item.content.type
                        }
                    }
                )
                helper.setText(R.id.tv_negotiation_money, "¥"+item.content.price)
                helper.setText(R.id.tv_negotiation_reason, item.content.reason)
                helper.setText(R.id.tv_negotiation_remarks, item.content.intro)
                GlideUtils.loadImageAvatar(
                    helper.getView(R.id.iv),
                    item.content.avatar
                )
                // Both a null and an empty image list hide the picture strip, so no nested adapter
                // is created for such rows.
                if (item.content.imgs == null || item.content.imgs.isEmpty()) {
                    helper.getView<RecyclerView>(R.id.rcv_pic).visibility = View.GONE
                } else {
                    helper.getView<RecyclerView>(R.id.rcv_pic).visibility = View.VISIBLE
                    // A fresh nested adapter is built on every bind and replaces whatever adapter
                    // the recycled RecyclerView held before.
                    val adapter =
                        object :
                            BaseQuickAdapter<String, BaseViewHolder>(
                                R.layout.item_pic,
                                null
                            ) {
                            override fun convert(helper: BaseViewHolder, item: String) {
                                GlideUtils.loadImage(
                                    helper.getView(R.id.iv),
                                    item
                                )
                            }
                        }
                    adapter.setNewInstance(item.content.imgs.toMutableList())
                    // Inside this listener, item and context refer to the outer row and the outer
                    // adapter, because the lambda sits outside the nested adapter object.
                    adapter.setOnItemClickListener { adapte, view, position ->
                        //预览图片
                        val intent = Intent(context, ImagePreviewActivity::class.java)//图片预览activity
                        intent.putExtra(
                            ImagePreviewActivity.START_IAMGE_POSITION,
                            position
                        )
                        // The images are copied into an ArrayList so they can be passed as a
                        // Serializable extra.
                        val imageList = arrayListOf<String>()
                        for (image in item.content.imgs) {
                            imageList.add(image)
                        }
                        intent.putExtra(
                            "imageList",
                            imageList as Serializable
                        )
                        context.startActivity(intent)
                    }
                    helper.getView<RecyclerView>(R.id.rcv_pic).adapter = adapter
                }
            }
            else -> {
                // Any view type other than 1 takes this reduced layout.
                helper.setText(R.id.tv_negotiation_name, item.title)
                helper.setText(R.id.tv_time, item.created_at)
                // A null or empty intro hides the whole remarks block rather than showing blank
                // text.
                if (item.content.intro.isNullOrEmpty()){
                    helper.getView<View>(R.id.tv_content).visibility=View.GONE
                }else{
                    helper.getView<View>(R.id.tv_content).visibility=View.VISIBLE
                    helper.setText(R.id.tv_negotiation_remarks, item.content.intro)
                }
                GlideUtils.loadImageAvatar(
                    helper.getView(R.id.iv),
                    item.content.avatar
                )
            }
        }
    }
}
