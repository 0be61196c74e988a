/*
 * Binds each order line item to a row showing goods, store, delivery method, pickup time and buyer
 * message, and lets the user choose a pickup time. Tapping the pickup-time row finds the store
 * code for the shown store, fetches that store's time ranges, saves them on the item's default
 * store and builds a day/hour/minute picker from them in the static option lists. Confirming
 * writes the chosen label to the row and the item, turns it into a timestamp and sends it with the
 * order code. Taps on the store and delivery-method rows go to an outside listener, and the
 * message box copies its text into the item as the user types.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.contrarywind.view.WheelView;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.NavigationFragment;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.bean.StoreTihuoTimeBean;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitActivity;
import com.dalraro.a21du.utils.DateUtils;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.TimeUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderCommitAdapter extends BaseQuickAdapter<OrderCommitBean, BaseViewHolder> {
    private OnClickListener onClickListener;
    /**
     * These three lists are static, so all adapter instances share them. showPickerDialog rebuilds
     * them before each picker opens, and the picker's callbacks index into them as parallel lists:
     * day i, hour i/j, minute i/j/k.
     */
    public static List<StoreTihuoTimeBean.Data> options1Items = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * This is the header text inside the picker layout. It is set when the layout is inflated and
     * refreshed each time the wheels move.
     */
    TextView tvShijian;
    private BaseActivity activity;
    /**
     * Types 1 and 2 hide the delivery method, store, message and pickup time rows in convert.
     */
    private int mType = 0;
    /**
     * This is kept in a field so the confirm and cancel handlers inside the custom layout can
     * dismiss the picker that contains them.
     */
    OptionsPickerView pvOptions;

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * The activity is stored as BaseActivity and used for loading indicators and as the picker's
     * parent view.
     */
    public OrderCommitAdapter(List<OrderCommitBean> data, int type, OrderCommitActivity activity) {
        super(R.layout.item_order_commit, data);
        this.mType = type;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCommitBean entity) {
        GlideUtils.loadImage(helper.getView(R.id.iv_item_order_commit_goods_pic), entity.img);
        EditText etLiuyan = helper.getView(R.id.tv_item_order_commit_liuyan);
        // A recycled row still carries the watcher from its last bind in this tag. It is removed
        // before setText below; otherwise setting the new text would write into the previous
        // item's intro.
        Object oldWatcher = etLiuyan.getTag(R.id.tv_item_order_commit_liuyan);
        if (oldWatcher instanceof TextWatcher) {
            etLiuyan.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The shop header shows only on the first item of a shop and the info footer only on the
        // last. The store and pickup-time rows show only when is_ziti is "1". The store arrow
        // hides when the item has fewer than two stores or a null store list.
        helper.setGone(R.id.layout_shop, !entity.firstInShop)
                .setGone(R.id.layout_info, !entity.lastInShop)
                .setText(R.id.tv_item_order_commit_shop_name, entity.shop_title)
                .setText(R.id.tv_item_order_commit_goods_name, entity.goods_title)
                .setText(R.id.tv_item_order_commit_goods_count, StaticUtil.getSkuText(entity.sku_key))
                .setText(R.id.tv_item_order_commit_liuyan, entity.intro)
                .setText(R.id.tv_item_order_commit_goods_price, UnitUtil.parseDouble22String(entity.price))
                .setGone(R.id.rl_default_store, !"1".equals(entity.is_ziti))
                .setGone(R.id.ziti_time, !"1".equals(entity.is_ziti))
                .setText(R.id.tv_item_order_commit_summary_6, UnitUtil.parseDouble22String(entity.xiaoji == null ? "" : entity.xiaoji))
                .setText(R.id.tv_item_order_commit_goods_count_1, "*" + entity.nums)
                .setGone(R.id.iv_weizhi_jiantou, entity.store_list == null || entity.store_list.size() < 2);

        TextView tvDefaultStore = helper.getView(R.id.tv_default_store);
        tvDefaultStore.setText(entity.showStore);
        // An empty store name is drawn in the lighter gray used for placeholders.
        tvDefaultStore.setTextColor(Color.parseColor(!TextUtils.isEmpty(entity.showStore) ? "#111111" : "#c2c2c2"));

        TextView tvPeisong = helper.getView(R.id.tv_item_order_commit_peisong);
        tvPeisong.setText(entity.delivery_method_text);
        tvPeisong.setTextColor(Color.parseColor(TextUtils.isEmpty(entity.delivery_method_text) ? "#c2c2c2" : "#111111"));

        TextView tvZiti = helper.getView(R.id.seleted_time);
        // Each bind resets the row to the placeholder and does not restore it from
        // entity.ziti_shijian. showPickerDialog therefore sees no earlier choice after a rebind.
        tvZiti.setText("请选择提货时间");
        tvZiti.setTextColor(Color.parseColor("#c2c2c2"));

        // The delivery-method arrow shows only when more than one method is offered.
        boolean isShowPeisong = entity.delivery_method_list != null && entity.delivery_method_list.size() > 1;

        helper.getView(R.id.iv_item_order_commit_peisong).setVisibility(isShowPeisong ? View.VISIBLE : View.GONE);

        helper.getView(R.id.ziti_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestZitiTime(helper, entity, (TextView) helper.getView(R.id.seleted_time));
            }
        });


        helper.getView(R.id.rl_delivery_method).setOnClickListener(v -> {
            if (onClickListener != null) {
                // The position is read when the click happens, not when the row is bound, so it
                // stays correct after items move.
                onClickListener.onClickDistribution(entity, helper.getBindingAdapterPosition());
            }
        });

        helper.getView(R.id.rl_default_store).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClickDefaultStore(entity, helper.getBindingAdapterPosition());
            }
        });

        helper.getView(R.id.iv_weizhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This requires default_store to be present, with latitude and longitude strings
                // that Double.parseDouble accepts.
                NavigationFragment fragment = new NavigationFragment(Double.parseDouble(entity.default_store.getLatitude()),
                        Double.parseDouble(entity.default_store.getLongitude()), entity.default_store.getTitle());
                fragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "");
            }
        });

        TextWatcher liuyanWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke replaces intro with the trimmed text, so the item always holds
                // the latest message without a save step.
                entity.intro = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etLiuyan.addTextChangedListener(liuyanWatcher);
        // The watcher is stored in the tag keyed by the same view id so the next bind of this view
        // can find and remove it.
        etLiuyan.setTag(R.id.tv_item_order_commit_liuyan, liuyanWatcher);

        // This runs after the visibility set above, so for these types it overrides the is_ziti
        // rule and hides the rows regardless.
        if (mType == 1 || mType == 2) {
            helper.getView(R.id.rl_delivery_method).setVisibility(View.GONE);
            helper.getView(R.id.rl_default_store).setVisibility(View.GONE);
            helper.getView(R.id.liuyan_layout).setVisibility(View.GONE);
            helper.getView(R.id.ziti_time).setVisibility(View.GONE);
        }

        TextView tvYuJi = helper.getView(R.id.tv_yu_ji);
        // The expected arrival line shows only for the "物流快递" delivery method and only when
        // arrival text is present.
        if (TextUtils.equals("物流快递", entity.delivery_method_text) && !TextUtils.isEmpty(entity.arrival_text)) {
            tvYuJi.setVisibility(View.VISIBLE);
            tvYuJi.setText(entity.arrival_text);
        } else {
            tvYuJi.setVisibility(View.GONE);
        }
    }

    //Reads an asset file into a string
    private static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // Lines are joined with no separator, so line breaks in the asset are lost.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On an IOException the text read so far is returned, which is an empty string if the
            // file could not be opened.
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * This rounds a minute up to the next multiple of 5 for values 1 through 55, so 3 becomes 5,
     * 52 becomes 55 and 10 stays 10. Zero and anything above 55 come back unchanged, so 57 stays
     * 57 and never becomes 60.
     */
    private int getMinuteBy5(int minute) {
        if (minute > 55) {
            return minute;
        }
        if (minute == 0) {
            return minute;
        }
        int yushu = minute % 5;
        if (yushu > 0) {
            minute = (minute / 5 + 1) * 5;
        } else {
            minute = (minute / 5) * 5;
        }
        return minute;
    }

    /**
     * Nothing happens without a shown store name. The store code is looked up by matching that
     * name against the titles in the item's store list.
     */
    private void requestZitiTime(BaseViewHolder helper, OrderCommitBean entity, TextView tvTime) {
        if (TextUtils.isEmpty(entity.showStore)) {
            ToastUtil.showLong("默认门店为空，无法选择提货时间");
            return;
        }
        String storeName = entity.showStore;
        String s_code = "";

        List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> store_list = entity.store_list;
        // The first store whose title equals the shown name wins. Later stores with the same title
        // are ignored.
        for (int i = 0; i < store_list.size(); i++) {
            if (TextUtils.equals(store_list.get(i).getTitle(), storeName)) {
                s_code = store_list.get(i).getS_code();
                break;
            }
        }

        // When no title matches, s_code stays empty and nothing is requested or shown to the user.
        if (!TextUtils.isEmpty(s_code)) {
            activity.showLoading();
            OrderManager.getInstance().getGoodsOrderStoreTihuoTime(s_code, new InsNetRequestCallback<StoreTihuoTimeBean>() {
                @Override
                public void onSuccess(StoreTihuoTimeBean serverResponse) {
                    List<StoreTihuoTimeBean.Data> tihuoData = serverResponse.getData();
                    activity.dismissLoading();
                    // The check comes after dismissLoading so the loading indicator is cleared
                    // even when the picker cannot open.
                    if (entity.default_store == null) {
                        ToastUtil.showLong("未选中默认门店，无法选择提货时间");
                        return;
                    }
                    // The fetched ranges are saved on the default store because showPickerDialog
                    // reads them from there instead of taking them as a parameter.
                    entity.default_store.setTihuo_timequantum(tihuoData);
                    showPickerDialog(helper, entity, tvTime);
                }

                @Override
                public void onFailure(StoreTihuoTimeBean errorBackDTO, String e) {
                    activity.dismissLoading();
                }
            });
        }
    }

    /**
     * This rebuilds the three option levels from the default store's time ranges, finds the wheel
     * positions matching the row's current label, then builds and shows the picker. With no ranges
     * it shows a message and stops.
     */
    private void showPickerDialog(BaseViewHolder helper, OrderCommitBean entity, TextView tvTime) {
        Boolean hasSelect = false;
        String selectDay = "";
        String selectHour = "";
        String selectMinute = "";
        List<StoreTihuoTimeBean.Data> tihuoData = entity.default_store.getTihuo_timequantum();
        if (tihuoData == null || tihuoData.size() == 0) {
            ToastUtil.showLong("暂无提货时间，请稍后重试");
            return;
        }

        // The row's current text is the only record of an earlier choice. Only a label with
        // exactly three space-separated parts counts as one, so the single-part placeholder leaves
        // hasSelect false.
        String timeSelect = tvTime.getText().toString();
        if (!TextUtils.isEmpty(timeSelect)) {
            String[] split = timeSelect.split(" ");
            if (split.length == 3) {
                hasSelect = true;
                selectDay = split[0];
                selectHour = split[1];
                selectMinute = split[2];
            }
        }
        // The hour and minute lists are emptied so the rows added below start at index 0 in step
        // with the day index.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();

        // The day level is the fetched list itself, so the picker's first column holds one entry
        // per day in server order.
        options1Items = tihuoData;
        // A position left at -1 means no match, and setSelectOptions below turns it into 0.
        int selectionDayIndex = -1;
        int selectionHoursIndex = -1;
        int selectionMinutesIndex = -1;
        Boolean isFindDay = false;
        Boolean isFindHour = false;
        Boolean isFindMinute = false;
        for (int i = 0; i < tihuoData.size(); i++) {//遍历天数
            String dayName = tihuoData.get(i).getName();

            // The day index keeps its first match; the hour is matched only within that day and the
            // minute only within that hour.
            if (hasSelect && !isFindDay) {
                if (TextUtils.equals(dayName, selectDay)) {
                    selectionDayIndex = i;
                    isFindDay = true;
                }
            }

            ArrayList<String> options2Items_01 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();

            for (int j = 0; j < tihuoData.get(i).getSub().size(); j++) {//遍历小时
                int hourName = tihuoData.get(i).getSub().get(j).getName();
                ArrayList<String> options3Items_01_01 = new ArrayList<>();
                int minute = tihuoData.get(i).getSub().get(j).getMax_minute();
                int option3Value = tihuoData.get(i).getSub().get(j).getMin_minute();
                // The hour's minimum minute is rounded up to a multiple of 5 before it starts the
                // minute loop. Minimum 3 starts at 5, and minimum 57 stays at 57.
                option3Value = getMinuteBy5(option3Value);
                //小时下拉框循环一次加到options2Items和options3Items，这样去匹配

                if (hasSelect && !isFindHour && i == selectionDayIndex) {
                    if (TextUtils.equals(TimeUtils.fillZero(hourName) + "时", selectHour)) {
                        selectionHoursIndex = j;
                        isFindHour = true;
                    }
                }
                // Minutes run from the rounded minimum in steps of 5 up to the maximum. Min 3 and
                // max 53 give 05分 through 50分. A rounded minimum above the maximum leaves the hour
                // with no minutes.
                for (int k = option3Value; k <= minute; k += 5) {//遍历分钟
                    String minuteName = TimeUtils.fillZero(k) + "分";
                    options3Items_01_01.add(minuteName);

                    if (hasSelect && !isFindMinute && i == selectionDayIndex && j == selectionHoursIndex) {
                        if (TextUtils.equals(TimeUtils.fillZero(k) + "分", selectMinute)) {
                            // The minute was just appended, so its index is the list size minus
                            // one.
                            selectionMinutesIndex = options3Items_01_01.size() - 1;
                            isFindMinute = true;
                        }
                    }
                }
                // The hour label and its minute list are appended together, so index j in both
                // lists refers to the same hour.
                String hoursName = TimeUtils.fillZero(hourName) + "时";
                options2Items_01.add(hoursName);
                options3Items_01.add(options3Items_01_01);
            }


            //三个数组'骑马'方式对应上，第一条数据
            options2Items.add(options2Items_01);
            //第二条数据
            options3Items.add(options3Items_01);
        }

        // The picker is attached inside the activity's content view rather than as a dialog. It
        // opens on the matched day, hour and minute, or on the first entry of each level when any
        // level did not match.
        pvOptions = new OptionsPickerBuilder(getContext(), null)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_submit);
                        ImageView ivCancel = v.findViewById(R.id.iv_dismiss);
                        tvShijian = v.findViewById(R.id.tv_shi_jian);
                        final WheelView options1 = v.findViewById(R.id.options1);
                        final WheelView options2 = v.findViewById(R.id.options2);
                        final WheelView options3 = v.findViewById(R.id.options3);

                        String time = tvTime.getText().toString();
                        // While the row still shows the placeholder, which contains "选择", the
                        // header shows the first day, hour and minute, using empty parts where a
                        // level has no entries. Otherwise it repeats the row's current label.
                        if (time.contains("选择")) {
                            if (options1Items != null && options1Items.size() > 0) {
                                String day = options1Items.get(0).getName();
                                String hour = "";
                                if (options2Items != null && options2Items.size() > 0) {
                                    ArrayList<String> hours = options2Items.get(0);
                                    if (hours != null && hours.size() > 0) {
                                        hour = hours.get(0);
                                    }
                                }
                                String minute = "";
                                if (options3Items != null && options3Items.size() > 0) {
                                    ArrayList<ArrayList<String>> minutes = options3Items.get(0);
                                    if (minutes != null && minutes.size() > 0) {
                                        if (minutes.get(0) != null && minutes.get(0).size() > 0) {
                                            minute = minutes.get(0).get(0);
                                        }
                                    }
                                }
                                tvShijian.setText(day + " " + hour + " " + minute);
                            }
                        } else {
                            tvShijian.setText(time);
                        }
                        //确定按钮
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //返回的分别是三个级别的选中位置
                                int option1SelectionIndex = options1.getCurrentItem();
                                int option2SelectionIndex = options2.getCurrentItem();
                                int option3SelectionIndex = options3.getCurrentItem();
                                // All three lookups use the day's position first because the hour
                                // and minute lists are nested under the day.
                                String day = options1Items.get(option1SelectionIndex).getName();
                                String option2Value = options2Items.get(option1SelectionIndex).get(option2SelectionIndex);
                                String option3Value = options3Items.get(option1SelectionIndex).get(option2SelectionIndex).get(option3SelectionIndex);
                                tvTime.setText(day + " " + option2Value + " " + option3Value);
                                tvTime.setTextColor(Color.parseColor("#111111"));
                                // The display label is saved on the item before any parsing, so it
                                // is stored even if the server update later fails.
                                entity.ziti_shijian = tvTime.getText().toString();
                                Calendar calendar = Calendar.getInstance();
                                int currentYear = calendar.get(Calendar.YEAR);
                                // The code takes the day text before "(", the hour text before "时"
                                // and the minute text before "分". Each label must therefore
                                // contain its marker, or substring gets an index of -1.
                                day = day.substring(0, day.indexOf("("));
                                option2Value = option2Value.substring(0, option2Value.indexOf("时"));
                                option3Value = option3Value.substring(0, option3Value.indexOf("分"));
                                // The year is not in the labels, so the current year is added. If
                                // it is late December and the chosen day is in January, the
                                // current-year timestamp is earlier than now, so the next year is
                                // used.
                                long stringToDate = DateUtils.getStringToDate(currentYear + "-" + day + " " + option2Value + ":" + option3Value);
                                // A time already past this year belongs to next year
                                if (stringToDate < calendar.getTimeInMillis()) {
                                    stringToDate = DateUtils.getStringToDate((currentYear + 1) + "-" + day + " " + option2Value + ":" + option3Value);
                                }
                                // The timestamp in milliseconds is passed as a string, and the
                                // picker closes right after the request is started without waiting
                                // for the reply.
                                postTime(stringToDate + "", entity);
                                pvOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#F0F0F0"))
                .setDividerType(WheelView.DividerType.FILL)
                .setSelectOptions(selectionDayIndex == -1 ? 0 : selectionDayIndex,
                        selectionHoursIndex == -1 ? 0 : selectionHoursIndex,
                        selectionMinutesIndex == -1 ? 0 : selectionMinutesIndex)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        // Each wheel change rebuilds the header label from the same nested lists
                        // that the confirm handler reads.
                        String tx = options1Items.get(options1).getName()
                                + " " + options2Items.get(options1).get(option2)
                                + " " + options3Items.get(options1).get(option2).get(options3);
                        tvShijian.setText(tx);
                    }
                })
                .setLineSpacingMultiplier(1.8f)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        // The three lists must stay the same parallel shape, with day i matching hours i and hours
        // i/j matching minutes i/j. The picker and both handlers index them that way.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The millisecond string is formatted by DateUtils and sent with the item's order code. On
     * success the same formatted value is saved locally under "zititime".
     */
    private void postTime(String stringToDate, OrderCommitBean entity) {
        String dateToString2 = DateUtils.getDateToString2(stringToDate);
        OrderManager.getInstance().updateDeliveryTime(dateToString2, entity.order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply arrives as a raw string and is parsed into EmptyResponse to read its
                // code and message.
                EmptyResponse response =
                        GsonUtils.fromJson(result, new TypeToken<EmptyResponse>() {
                        }.getType());
                // A missing reply or a nonzero code counts as failure. The server message is shown
                // only when there is one, and nothing is saved.
                if (response == null || response.code != 0) {
                    if (response != null && response.message != null) {
                        ToastUtil.showLong(response.message);
                    }
                    return;
                }
                if (response != null && response.code == 0) {
                    // Only a code of 0 reaches this line, so the saved value always matches a time
                    // the server accepted.
                    SPUtils.getInstance().put("zititime", dateToString2);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
            }
        });
    }

    /**
     * These callbacks let the screen handle store and delivery-method changes. Each receives the
     * item and its position in the adapter at the moment of the click.
     */
    public interface OnClickListener {
        void onClickDefaultStore(OrderCommitBean entity, int position);

        void onClickDistribution(OrderCommitBean entity, int position);
    }
}
