/*
 * Shows one review's photo URLs as a list of images; tapping any image opens ImagePreviewActivity
 * with all URLs, the tapped position and the review details taken from bean.
 */
package com.dalraro.a21du.mine.view.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.ImagePreviewActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.ValuatedResponse
import com.dalraro.a21du.utils.GlideUtils

class PicAdapter(layoutResId: Int, list: List<String>, private val bean: ValuatedResponse.ListBean) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.iv_pic)
        GlideUtils.loadImage(image, item)
        // Each cell is display-only, so the upload view is always hidden.
        holder.setGone(R.id.iv_upload, true)
        image.setOnClickListener(View.OnClickListener {
            // The list is copied when the image is tapped, so the preview gets the adapter's data
            // as it is at that moment.
            val list = ArrayList<String>()
            for (s in data) {
                list.add(s)
            }
            val intent = Intent(context, ImagePreviewActivity::class.java)
            // The start position comes from bindingAdapterPosition, read when the image is tapped.
            intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, holder.bindingAdapterPosition)
            intent.putExtra("imageList", list)
            intent.putExtra("name", bean.mobile)
            intent.putExtra("sku", bean.sku_key)
            intent.putExtra("content", bean.content)
            context.startActivity(intent)
        })
    }
}
