/*
 * Renders one row of a parcel-tracking timeline for each LogisticsInfoData: a day label, an HH:mm
 * time, a mapped status label and the description text. convert uses the row's adapter position
 * and the whole data list to decide two things: whether the row is first, which gets highlighted,
 * and whether it takes the status-label-and-icon form or the small-oval form. Day labels come from
 * getWrappingDate, which calls IsToday and IsYesterday. Both of those parse through a per-thread
 * yyyy-MM-dd formatter from getDateFormat.
 */
package com.dalraro.a21du.mine.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.LogisticsInfo
import com.dalraro.a21du.sku.utils.ScreenUtils
import com.dalraro.a21du.utils.TimeUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LogisticsAdapter : BaseQuickAdapter<LogisticsInfo.LogisticsInfoData, BaseViewHolder>(
    R.layout.item_logistics_node_point, null
) {
    //    解决多线程问题
    private val DateLocal: ThreadLocal<SimpleDateFormat> = ThreadLocal<SimpleDateFormat>()
    override fun convert(holder: BaseViewHolder, logisticsInfoData: LogisticsInfo.LogisticsInfoData) {
        // Only the top row (position 0) gets the bold, blue highlight and hides the upper
        // connector line.
        val isFirst: Boolean = if (holder.bindingAdapterPosition == 0) true else false
        // isLast is false only when the row is not at position 0, its status is 在途, and it is
        // either the final row or the final row's status is not 在途; otherwise it is true. For
        // statuses 签收, 在途, 揽收 at positions 0 to 2, row 1 gives false and rows 0 and 2 give true.
        // True shows the status label and icon, false shows the small oval.
        val isLast: Boolean = if (holder.bindingAdapterPosition != 0 && ("在途" != logisticsInfoData.status || holder.bindingAdapterPosition == data.size - 1 || !"在途".equals(data.get(data.size - 1).status)) && "在途" == logisticsInfoData.status) false else true
        // The left column shows the day label from getWrappingDate, then the clock time in HH:mm
        // taken from the same time string.
        holder.setText(R.id.tv_item_logistics_info_date, getWrappingDate(logisticsInfoData.time))
            .setText(
                R.id.tv_item_logistics_info_time,
                SimpleDateFormat(
                    "HH:mm",
                    Locale.getDefault()
                ).format(TimeUtils.string2Date(logisticsInfoData.time))
            )
        holder.getView<TextView>(R.id.tv_item_logistics_info_state)
            .setTypeface(if (isFirst) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        // Colours follow isFirst, and the icon depends only on whether status is 签收. The lower
        // connector is hidden on the final row so the line ends there. The oval is shown exactly
        // when the state label and icon are hidden.
        holder.setTextColor(
            R.id.tv_item_logistics_info_state,
            if (isFirst) context.resources.getColor(R.color.blue_3_10) else context.resources.getColor(
                R.color.gray_2_6
            )
        )
            .setTextColor(
                R.id.tv_item_logistics_info_description,
                if (isFirst) context.resources.getColor(R.color.blue_3_10) else context.resources.getColor(
                    R.color.gray_1_19
                )
            )
            .setText(R.id.tv_item_logistics_info_state,
                getWallpaperState(logisticsInfoData.status)
            )
            .setText(R.id.tv_item_logistics_info_description, logisticsInfoData.context)
            .setBackgroundColor(
                R.id.view_bottom,
                if (isFirst) context.resources.getColor(R.color.blue_3_10) else context.resources.getColor(
                    R.color.gray_2_14
                )
            )
            .setBackgroundResource(R.id.iv_item_logistics_info_icon,
                if ("签收" == logisticsInfoData.status) R.mipmap.icon_paisongyuan else R.mipmap.icon_yunshuzhong
            )
            .setGone(R.id.view_top, isFirst)
            .setGone(
                R.id.view_bottom,
                if (holder.bindingAdapterPosition == data.size - 1) true else false
            )
            .setGone(R.id.v_item_logistics_info_oval, isLast)
            .setGone(R.id.tv_item_logistics_info_state, !isLast)
            .setGone(R.id.iv_item_logistics_info_icon, !isLast)
        // Rows showing the status label get 8dp of top padding above the description, and oval
        // rows get 19dp; bottom padding is 19dp in both cases.
        holder.getView<View>(R.id.tv_item_logistics_info_description)
            .setPadding(
                0,
                if (isLast) ScreenUtils.dp2PxInt(
                    context,
                    8.0f
                ) else ScreenUtils.dp2PxInt(context, 19.0f),
                0,
                ScreenUtils.dp2PxInt(context, 19.0f)
            )
    }

    /**
     * 匹配时间
     * @param time  时间
     * @return  今天 昨天 MM-dd
     */
    private fun getWrappingDate(time: String ): String {
        var wrappingDate: String
        // Starts as the raw time string, so that string is what gets shown if parsing throws.
        wrappingDate = time
        try {
            // Today is checked before yesterday; any other day falls through to a month-day label
            // in MM-dd form.
            if (IsToday(time)) {
                wrappingDate = "今天"
            } else if (IsYesterday(time)) {
                wrappingDate = "昨天"
            } else {
                val format = SimpleDateFormat("MM-dd", Locale.getDefault())
                wrappingDate = format.format(TimeUtils.string2Date(time))
            }
        } catch (e: ParseException) {
            // Only ParseException is caught, and the label then stays the unparsed time string.
            e.printStackTrace()
        }
        return wrappingDate
    }

    /**
     * 判断是否是今天
     * @param day 时间
     * @return true 是 false 不是
     * @throws ParseException
     */
    @Throws(ParseException::class)
    fun IsToday(day: String?): Boolean {
        val pre = Calendar.getInstance()
        val predate = Date(System.currentTimeMillis())
        pre.setTime(predate)
        val cal = Calendar.getInstance()
        // DateFormat.parse(String) need not consume the whole text, so a value with a clock time
        // after the yyyy-MM-dd part still parses to the start of that day.
        val date = getDateFormat().parse(day)
        cal.setTime(date)
        // Today means the same calendar year and the same day of year; a different year is never
        // today.
        return if (cal[Calendar.YEAR] == pre[Calendar.YEAR]) {
            val diffDay = cal[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR]
            if (diffDay == 0) {
                true
            } else false
        } else false
    }

    /**
     * 判断是否是昨天
     * @param day 时间
     * @return true 是 false 不是
     * @throws ParseException
     */
    @Throws(ParseException::class)
    fun IsYesterday(day: String?): Boolean {
        val pre = Calendar.getInstance()
        val predate = Date(System.currentTimeMillis())
        pre.setTime(predate)
        val cal = Calendar.getInstance()
        val date = getDateFormat().parse(day)
        cal.setTime(date)
        return if (cal[Calendar.YEAR] == pre[Calendar.YEAR]) {
            // Here -1 means the parsed day is exactly one day before the current day, and both
            // must fall in the same calendar year.
            val diffDay = cal[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR]
            if (diffDay == -1) {
                true
            } else false
        } else false
    }

    /**
     * 当前线程的 yyyy-MM-dd 时间格式
     */
    fun getDateFormat() : SimpleDateFormat {
        // The first call on each thread creates the formatter, with the CHINA locale; later calls
        // on that thread reuse it.
        if (null == DateLocal.get()) {
            DateLocal.set(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA))
        }
        return DateLocal.get() as SimpleDateFormat
    }

    private fun getWallpaperState(state: String): String {
        // An empty status shows as a dash; the four known codes map to display labels, and any
        // other value is shown unchanged.
        if (TextUtils.isEmpty(state)) return "-"
        return when (state) {
            "在途" -> "运输中"
            "揽收" -> "已揽件"
            "派件" -> "派送中"
            "签收" -> "已签收"
            else -> state
        }
    }
}
