package com.dalraro.a21du.AfterSale

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.dalraro.a21du.R

class CommentPicAdapter(layoutResId: Int) : BaseQuickAdapter<LocalMedia?, BaseViewHolder>(layoutResId) {
    /**
     * Called with the adapter position of the picture whose close button was clicked.
     */
    private var closeListener: ((Int) -> Unit)? = null

    /**
     * Sets the listener called when a picture's close button is clicked.
     */
    fun setCloseListener(listener: (Int) -> Unit) {
        this.closeListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: LocalMedia?) {
        // Null entries bind nothing.
        item?.let {
            val imageView = holder.getView<ImageView>(R.id.iv_pic)
            Glide.with(imageView).load(it.path).into(imageView)
            // Holders are reused, so each bind replaces the previous click listener.
            holder.getView<ImageView>(R.id.iv_clear).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time, not at bind time, so it stays right
                    // after earlier pictures are removed; it can be -1 while the holder is
                    // unbound.
                    closeListener?.let { it(holder.bindingAdapterPosition) }
                }

            })
        }

    }


}
