/*
 * Shows the images chosen for a review, loading each LocalMedia with Glide from its path. It
 * exposes two optional callbacks, one for an item's close button and one for the add button. An
 * item whose path is 添加 serves as the add tile, the only one with its add button visible.
 */
package com.dalraro.a21du.mine.view.activity

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.dalraro.a21du.R

class CommentPicAdapter(layoutId:Int):BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutId,null){
    private var closeListener:((position:Int)->Unit)?=null
    private var addListener:(()->Unit)?=null
    fun setCloseListener(listener:(position: Int)->Unit){
        closeListener=listener
    }
    fun setAddListener(listener:()->Unit){
        addListener=listener
    }
    override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        item?.run {
            val imageView = holder.getView<ImageView>(R.id.iv_pic)
            Glide.with(imageView).load(path).into(imageView)
            holder.getView<ImageView>(R.id.iv_close).setOnClickListener {
                // The position is read at tap time, so it reflects items removed since binding. If
                // a listener was never set, its tap does nothing.
                closeListener?.apply { invoke(holder.bindingAdapterPosition) }
            }
            holder.getView<LinearLayout>(R.id.add_pic).setOnClickListener {
                addListener?.invoke()
            }
            holder.setGone(R.id.add_pic,path != "添加")
        }
    }
}
