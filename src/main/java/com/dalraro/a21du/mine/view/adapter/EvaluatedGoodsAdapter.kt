/*
 * Binds one product-review row for each ValuatedResponse.ListBean in a load-more list. convert
 * fills the avatar, masked phone, star rating, date, text, SKU and merchant reply, then calls
 * handleImages and, while show is true, setGoodsData. handleImages picks a photo layout by photo
 * count, uses setViewVisibility to show one container and hide the others, and uses fillImage to
 * load each picture and open ImagePreviewActivity on tap. Rows are recycled, so each branch sets
 * the visibility of the containers and slots it relies on rather than trusting what the previous
 * row left.
 */
package com.dalraro.a21du.mine.view.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.dalraro.a21du.ImagePreviewActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.main.view.DetailActivity
import com.dalraro.a21du.network.entity.ValuatedResponse
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil
import com.dalraro.a21du.widget.simpleratingbar.SimpleRatingBar

/**
 * The layout id comes from the caller, so the view ids used below must all exist in that layout.
 */
class EvaluatedGoodsAdapter(layoutResId: Int) : BaseQuickAdapter<ValuatedResponse.ListBean, BaseViewHolder>(layoutResId),
        LoadMoreModule {

    /**
     * While true, each row shows the linked goods block; while false, that block is hidden.
     */
    var show: Boolean = false

    init {
        // Taps on these two views reach the adapter's item-child-click listener instead of being
        // handled here.
        addChildClickViewIds(R.id.et_reply,R.id.tv_reply)
        show = true
    }

    override fun convert(holder: BaseViewHolder, item: ValuatedResponse.ListBean) {
        // Only "0" loads the reviewer's own avatar with a circular crop; any other value,
        // including null, shows the bundled default icon.
        if ("0" == item.is_niming) {
            GlideUtils.loadImage(holder.getView(R.id.iv_user), item.avatar, RequestOptions.circleCropTransform())
        } else {
            Glide.with(context)
                    .load(R.mipmap.icon_40_morentouxiang)
                    .into(holder.getView(R.id.iv_user))
        }

        val ratingBar = holder.getView<SimpleRatingBar>(R.id.rating)
        val level: String = item.level
        // The rating string must parse as a number; the bar is disabled so the shown score cannot
        // be changed.
        ratingBar.rating = level.toFloat()
        ratingBar.isEnabled = false
        val sku_key: String = item.sku_key ?: ""
        val skuText: String = StaticUtil.getSkuText(sku_key)
        // A null reply becomes an empty string, so the prefix alone is styled; the setGone call
        // below then hides that view.
        setReplay(
                item.reply ?: "",
                holder.getView(R.id.tv_reply)
        )
        // A null content shows a fixed placeholder text, and a null date shows an empty string.
        holder
                .setText(R.id.tv_phone, getAnonymousPhone(item.mobile, item.is_niming))
                .setText(
                        R.id.tv_date,
                        item.valuated_at ?: ""
                )
                .setText(
                        R.id.et_reply,
                        item.content ?: "此用户没有填写评价"
                )
                .setText(R.id.tv_sku, skuText)
                .setGone(R.id.tv_reply, item.reply == null || item.reply.isEmpty())

        handleImages(holder, item)
        // Both branches set rl_goods explicitly so a recycled row never keeps the previous row's
        // state.
        if (show) {
            holder.setGone(R.id.rl_goods, false)
            setGoodsData(holder, item)
        } else {
            holder.setGone(R.id.rl_goods, true)
        }
    }

    //处理图片
    private fun handleImages(holder: BaseViewHolder, item: ValuatedResponse.ListBean) {
        val cl_image = holder.getView<ConstraintLayout>(R.id.cl_image)

        // An empty or null imgs hides the whole image area; otherwise imgs is read as
        // comma-separated URLs.
        if (!TextUtils.isEmpty(item.imgs)) {
            cl_image.visibility = VISIBLE
            // split always returns at least one element, so "a,b" gives two entries and a string
            // with no comma gives one.
            val list: ArrayList<String> = ArrayList<String>(listOf(*item.imgs.split(",").toTypedArray())) // 图片集合
            if (list.size == 0) {
                cl_image.visibility = GONE
                return
            }
            val ll_1: LinearLayout = holder.getView(R.id.ll_1)
            val riv_1_1: RoundedImageView = holder.getView(R.id.riv_1_1)

            val cl_2: ConstraintLayout = holder.getView(R.id.cl_2)
            val riv_2_1: RoundedImageView = holder.getView(R.id.riv_2_1)
            val riv_2_2: RoundedImageView = holder.getView(R.id.riv_2_2)
            val riv_2_3: RoundedImageView = holder.getView(R.id.riv_2_3)
            val riv_2_4: RoundedImageView = holder.getView(R.id.riv_2_4)

            val cl_3_6_9: ConstraintLayout = holder.getView(R.id.cl_3_6_9)
            val riv_3_1: RoundedImageView = holder.getView(R.id.riv_3_1)
            val riv_3_2: RoundedImageView = holder.getView(R.id.riv_3_2)
            val riv_3_3: RoundedImageView = holder.getView(R.id.riv_3_3)
            val cl_3: ConstraintLayout = holder.getView(R.id.cl_3)

            val cl_6: ConstraintLayout = holder.getView(R.id.cl_6)
            val riv_6_1: RoundedImageView = holder.getView(R.id.riv_6_1)
            val riv_6_2: RoundedImageView = holder.getView(R.id.riv_6_2)
            val riv_6_3: RoundedImageView = holder.getView(R.id.riv_6_3)

            val cl_9: ConstraintLayout = holder.getView(R.id.cl_9)
            val riv_9_1: RoundedImageView = holder.getView(R.id.riv_9_1)
            val riv_9_2: RoundedImageView = holder.getView(R.id.riv_9_2)
            val riv_9_3: RoundedImageView = holder.getView(R.id.riv_9_3)

            // Counts map to layouts: one large image, a 2x2 grid for two, and a three-column grid
            // with one, two or three rows for three to nine.
            if (list.size == 1) {
                setViewVisibility(ll_1, cl_2, cl_3_6_9)
                fillImage(item, list, riv_1_1)
            } else if (list.size == 2) {
                setViewVisibility(cl_2, ll_1, cl_3_6_9)
                // The 2x2 grid's lower slots are hidden so two photos fill one row.
                riv_2_3.visibility = GONE
                riv_2_4.visibility = GONE
                fillImage(item, list, riv_2_1, riv_2_2)
            } else if (list.size == 3) {
                // Three photos use only the first row, so the second and third rows are hidden.
                setViewVisibility(cl_3_6_9, cl_2, ll_1, cl_6, cl_9)
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3)
            } else if (list.size == 4) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1, cl_9)
                cl_6.visibility = VISIBLE
                // INVISIBLE keeps the empty slots' space, so with four photos the one picture on
                // the second row stays at column width.
                riv_6_2.visibility = INVISIBLE
                riv_6_3.visibility = INVISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1)
            } else if (list.size == 5) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1, cl_9)
                cl_6.visibility = VISIBLE
                riv_6_2.visibility = VISIBLE
                riv_6_3.visibility = INVISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1, riv_6_2)
            } else if (list.size == 6) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1, cl_9)
                cl_6.visibility = VISIBLE
                riv_6_2.visibility = VISIBLE
                riv_6_3.visibility = VISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1, riv_6_2, riv_6_3)
            } else if (list.size == 7) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1)
                cl_6.visibility = VISIBLE
                cl_9.visibility = VISIBLE
                riv_6_2.visibility = VISIBLE
                riv_6_3.visibility = VISIBLE
                riv_9_2.visibility = INVISIBLE
                riv_9_3.visibility = INVISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1, riv_6_2, riv_6_3, riv_9_1)
            } else if (list.size == 8) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1)
                cl_6.visibility = VISIBLE
                cl_9.visibility = VISIBLE
                riv_6_2.visibility = VISIBLE
                riv_6_3.visibility = VISIBLE
                riv_9_2.visibility = VISIBLE
                riv_9_3.visibility = INVISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1, riv_6_2, riv_6_3, riv_9_1, riv_9_2)
            } else if (list.size >= 9) {
                setViewVisibility(cl_3_6_9, cl_2, ll_1)
                cl_6.visibility = VISIBLE
                cl_9.visibility = VISIBLE
                riv_6_2.visibility = VISIBLE
                riv_6_3.visibility = VISIBLE
                riv_9_2.visibility = VISIBLE
                riv_9_3.visibility = VISIBLE
                fillImage(item, list, riv_3_1, riv_3_2, riv_3_3, riv_6_1, riv_6_2, riv_6_3, riv_9_1, riv_9_2, riv_9_3)
            }
        } else {
            cl_image.visibility = GONE
        }
    }

    /**
     * 隐藏一组view，第一个参数表示显示的那个
     */
    private fun setViewVisibility(vararg views: View) {
        // The first view is shown and all others get GONE; with no views nothing changes.
        if (views.isEmpty()) return
        for (i in views.indices) {
            if (i == 0) {
                views[i].visibility = VISIBLE
            } else {
                views[i].visibility = GONE
            }
        }
    }

    /**
     * 填充图片
     */
    private fun fillImage(item: ValuatedResponse.ListBean, images: ArrayList<String>, vararg views: RoundedImageView) {
        // Views and images are paired by index, so images must hold at least as many entries as
        // views are passed in.
        for (i in views.indices) {
            GlideUtils.loadImage(views[i], images[i])
            views[i].setOnClickListener(View.OnClickListener {
                val intent = Intent(context, ImagePreviewActivity::class.java)
                // The tapped slot's index becomes the start position, e.g. tapping riv_6_1 opens
                // the preview at index 3.
                intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, i)
                intent.putExtra("imageList", images)
                intent.putExtra("name", item.mobile)
                intent.putExtra("sku", item.sku_key)
                intent.putExtra("content", item.content)
                context.startActivity(intent)
            })
        }
    }


    /**
     * Fills the goods block with image, badge, title and price, and makes the block open
     * DetailActivity for that goods code.
     */
    private fun setGoodsData(holder: BaseViewHolder, item: ValuatedResponse.ListBean) {
        val goodsView = holder.getView<ImageView>(R.id.iv_image)
        val goodsName = holder.getView<TextView>(R.id.tv_goods_name)
        val goodsPrice = holder.getView<TextView>(R.id.tv_goods_price)

        GlideUtils.loadImage(goodsView, item.img ?: "")
        HuangouBadgeView.showOrHideBadge(context, holder.getView(R.id.fl), item.type)
        goodsName.text = item.goods_title
        // The price is shown as the yuan sign followed by the raw price text, with no formatting
        // applied.
        goodsPrice.text = "¥" + item.price
        holder.getView<RelativeLayout>(R.id.rl_goods)
                .setOnClickListener {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("keyOfGoodsCode", item.goods_code)
                    context.startActivity(intent)
                }
    }

    /**
     * 手机号中间的字符用星号隐藏掉，匿名评价显示为匿名用户
     */
    private fun getAnonymousPhone(phone: String, is_niming: String): String {
        // The empty check comes first, so an anonymous review with no phone still yields an empty
        // string.
        if (TextUtils.isEmpty(phone)) return ""
        if ("1" == is_niming) {
            return "匿名用户"
        }
        val chars = phone.toCharArray()
        val sb = StringBuilder()
        for (i in chars.indices) {
            val c = chars[i]
            // Keeps the first three and last four characters, e.g. "12345678901" becomes
            // "123****8901"; seven characters or fewer are returned unmasked.
            if (i > 2 && i < chars.size - 4) {
                sb.append("*")
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    private fun setReplay(reply: String, replyTv: TextView) {
        val r = "商家回复：$reply"
        val ss = SpannableString(r)
        val what = ForegroundColorSpan(Color.parseColor("#ff000000"))
        // The prefix is five characters, so both spans cover exactly that label in bold black and
        // leave the reply text unstyled.
        ss.setSpan(what, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        replyTv.text = ss
    }

}
