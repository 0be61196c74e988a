/*
 * Lists pickup stores with their open days and hours, and lets the user choose one. The chosen
 * index lives in the public selectedPostion field, set first by the constructor and then by row
 * clicks. Each bind compares that index with the row position to set the check mark. Open days
 * come from a comma list of day numbers, which setWeekStr folds into runs through
 * baseCursorGetDateParam and getDaxie. Hours come from getTimeStr and getShortTime.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 到店自提时门店列表适配器
 */
public class MendianZitiDialogAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean, BaseViewHolder> {
    public MendianZitiDialogAdapter(int selectedPostion) {
        super(R.layout.item_adapter_dialog_pei_men_dian);
        this.selectedPostion = selectedPostion;
    }

    public int selectedPostion;

    @Override
    protected void convert(BaseViewHolder holder, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean item) {
        TextView tvStoreTitle = holder.getView(R.id.tv_title);
        StaticUtil.setTextBold(tvStoreTitle, 1.2f);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_open_week, setWeekStr(item.getOpen_week()));
        holder.setText(R.id.tv_time, getTimeStr(item));
        ImageView ivCheck = holder.getView(R.id.iv_check);
        // Only the row whose position equals selectedPostion shows as checked.
        ivCheck.setSelected(selectedPostion == holder.getBindingAdapterPosition());
        holder.getView(R.id.rl_parent).setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Clicking the row that is already chosen does nothing. Otherwise the index moves and
            // the whole list rebinds, so the old row loses its check and the new row gains it.
            if (selectedPostion == position) {
                return;
            }
            selectedPostion = position;
            notifyDataSetChanged();
        });
    }

    /**
     * Joins the trimmed morning and afternoon times and drops any missing part. For example,
     * 08:00:00, 12:00:00, 14:00:00 and 18:00:00 give "08:00-12:00，14:00-18:00", while an afternoon
     * range alone gives "14:00-18:00" with no leading comma.
     */
    private StringBuilder getTimeStr(OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean item) {
        StringBuilder timeStrBuilder = new StringBuilder();
        String amStartTime = getShortTime(item.getAm_start_time());
        String amEndTime = getShortTime(item.getAm_end_time());
        String pmStartTime = getShortTime(item.getPm_start_time());
        String pmEndTime = getShortTime(item.getPm_end_time());

        if (!TextUtils.isEmpty(amStartTime)) {
            timeStrBuilder.append(amStartTime);
        }

        if (timeStrBuilder.length() > 0 && !TextUtils.isEmpty(amEndTime)) {
            timeStrBuilder.append("-");
            timeStrBuilder.append(amEndTime);
        } else if (!TextUtils.isEmpty(amEndTime)) {
            timeStrBuilder.append(amEndTime);
        }

        if (timeStrBuilder.length() > 0 && (!TextUtils.isEmpty(pmStartTime) || !TextUtils.isEmpty(pmEndTime))) {
            timeStrBuilder.append("，");
        }

        if (!TextUtils.isEmpty(pmStartTime)) {
            timeStrBuilder.append(pmStartTime);
        }

        if (!TextUtils.isEmpty(pmStartTime) && !TextUtils.isEmpty(pmEndTime)) {
            timeStrBuilder.append("-");
            timeStrBuilder.append(pmEndTime);
        } else if (!TextUtils.isEmpty(pmEndTime)) {
            timeStrBuilder.append(pmEndTime);
        }
        return timeStrBuilder;
    }

    /**
     * Drops the seconds from an h:m:s value, so "08:30:00" becomes "08:30". Values without exactly
     * three parts pass through unchanged, and empty input gives an empty string.
     */
    private String getShortTime(String amStartTime) {
        if (TextUtils.isEmpty(amStartTime)) {
            return "";
        }
        String[] arr = amStartTime.split(":");
        if (arr.length == 3) {
            return amStartTime.substring(0, amStartTime.lastIndexOf(":"));
        }
        return amStartTime;
    }

    /**
     * 处理营业时间字符串
     *
     * @return 营业日描述，如“周一至周五，周日”
     */
    private String setWeekStr(String s) {
        if (TextUtils.isEmpty(s)) {
            return "-";
        }
        if (s.contains("0")) {//0 表示周日，替换为 7 便于排序
            s = s.replace("0", "7");
        }

        String[] strings = s.split(",");
        List<Integer> inIntList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            // Empty and non-numeric entries are skipped; if none remain, the result is "-".
            if (TextUtils.isEmpty(strings[i])) {
                continue;
            }
            try {
                inIntList.add(Integer.parseInt(strings[i]));//把那一周那几天提取出来
            } catch (Exception ignored) {
            }
        }
        if (inIntList.size() == 0) {
            return "-";
        }
        // Sorting lets the loop below walk the days in order. For "1,2,3,5,0" the list becomes
        // [1,2,3,5,7] and the result is "周一至周三，周五，周日".
        Collections.sort(inIntList, (o1, o2) -> o1 - o2);//按天数升序排列
        int max = inIntList.get(inIntList.size() - 1);//最大的一天
        StringBuilder openDaysBuilder = new StringBuilder();
        // The loop body is empty: each call appends at most one run and returns the next day to
        // check, until the cursor passes the largest day.
        for (int param = 1; param <= max; param = baseCursorGetDateParam(param, inIntList, openDaysBuilder)) {//循环一周天数
        }

        return openDaysBuilder.toString();
    }

    /**
     * 从 param 开始取一段连续的营业日追加到 openDaysBuilder，返回下一个待处理的天数
     */
    private int baseCursorGetDateParam(int param, List<Integer> inIntList, StringBuilder openDaysBuilder) {
        // Starting at day 1 with [1,2,3,5,7], the while loop takes 1, 2 and 3 and stops at 4,
        // producing "周一至周三" and returning 4. A lone day such as 5 stays "周五" because its first and
        // last names match.
        StringBuilder stringBuilder = new StringBuilder();
        while (inIntList.contains(param)) {//取连续的天数
            if (stringBuilder.length() == 0 && !TextUtils.isEmpty(getDaxie(param))) {//得到其对应的文字
                stringBuilder.append(getDaxie(param));
            }
            param++;
        }
        if (stringBuilder.length() != 0) {
            if (!TextUtils.equals(stringBuilder.toString(), getDaxie(param - 1))) {
                if (!TextUtils.isEmpty(getDaxie(param - 1))) {
                    stringBuilder.append("至");
                    stringBuilder.append(getDaxie(param - 1));
                }

            }
        }

        if (stringBuilder.length() > 0) {
            if (openDaysBuilder.length() == 0) {
                openDaysBuilder.append(stringBuilder);
            } else {
                openDaysBuilder.append("，");
                openDaysBuilder.append(stringBuilder);
            }
        } else {
            // When param is not an open day, nothing is appended and the cursor advances one day,
            // so gaps are skipped one day at a time.
            param++;
        }
        return param;
    }

    /**
     * Maps 1 through 7 to weekday names; any other number gives an empty string, which the callers
     * treat as having no name.
     */
    private String getDaxie(int week) {
        switch (week) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 7:
                return "周日";
            default:
                return "";
        }
    }
}
