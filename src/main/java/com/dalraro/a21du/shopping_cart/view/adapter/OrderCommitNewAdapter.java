/*
 * Binds one order group per row on an order confirmation screen: its goods, shop name, subtotal,
 * delivery method, buyer note and self-pickup time. The last OrderCommitBean of a group
 * (validGoods) holds the group-wide fields. Note edits are written back to it, and the pickup time
 * is stored on it. Tapping the pickup row fetches the store's time slots and builds
 * day/hour/minute lists in static fields for a wheel picker. Confirming a slot converts it to
 * milliseconds, and postTime sends it to the server. Delivery and default-store taps go to an
 * optional OnClickListener, and mType hides sections per screen.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.bean.StoreTihuoTimeBean;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitGoodsListDialog;
import com.dalraro.a21du.utils.DateUtils;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.TimeUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each item is one group whose orderCommitBeans list is shown either as one detailed row or as a
 * horizontal image strip, depending on its size.
 */
public class OrderCommitNewAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean, BaseViewHolder> {
    /**
     * 0 shows every section; 1 hides the delivery method and pickup time rows; 2 also hides the
     * note row.
     */
    private int mType = 0;
    private BaseActivity activity;
    /**
     * The activity supplies the loading indicator, the context for the image strip's layout
     * manager and the decor view the picker is attached to.
     */
    public OrderCommitNewAdapter(List<OrderDetailsBean.DataBean.ListBean.GoodsBean> data, int type, BaseActivity activity) {
        super(R.layout.item_order_commit_new, data);
        mType = type;
        this.activity = activity;
    }

    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsBean.DataBean.ListBean.GoodsBean item) {
        // The list must be non-empty: the last element is read at once, so an empty list throws
        // IndexOutOfBoundsException.
        List<OrderCommitBean> goodsList = item.orderCommitBeans;
        OrderCommitBean validGoods = goodsList.get(goodsList.size() - 1);
        //订单内 商品
        ConstraintLayout cl_single_goods = helper.getView(R.id.cl_single_goods);
        LinearLayout ll_goods = helper.getView(R.id.ll_goods);
        // A single entry gets the detailed row with picture, title, SKU text, price and quantity;
        // two or more get the image strip.
        if (goodsList.size() == 1){
            cl_single_goods.setVisibility(View.VISIBLE);
            ll_goods.setVisibility(View.GONE);
            ImageView iv_item_order_commit_goods_pic = helper.getView(R.id.iv_item_order_commit_goods_pic);
            GlideUtils.loadImage(iv_item_order_commit_goods_pic, validGoods.img);
            // The badge on the picture is decided by validGoods.type.
            HuangouBadgeView.showOrHideBadge(getContext(), helper.getView(R.id.iv_item_order_commit_goods_pic), validGoods.type);
            helper
                    .setText(R.id.tv_item_order_commit_goods_name, validGoods.goods_title)
                    .setText(R.id.tv_item_order_commit_goods_count, StaticUtil.getSkuText(validGoods.sku_key))
                    .setText(R.id.tv_item_order_commit_goods_price, UnitUtil.parseDouble22String(validGoods.price))
                    .setText(R.id.tv_item_order_commit_goods_count_1, "*" + validGoods.nums);
        } else {
            cl_single_goods.setVisibility(View.GONE);
            ll_goods.setVisibility(View.VISIBLE);
            RecyclerView rvGoodsContainer = helper.getView(R.id.rv_goods);

            // A new layout manager and image adapter are created on every bind, so a recycled row
            // drops the strip it showed before.
            rvGoodsContainer.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            OrderCommitImageAdapter orderCommitImageAdapter = new OrderCommitImageAdapter();
            rvGoodsContainer.setAdapter(orderCommitImageAdapter);
            orderCommitImageAdapter.setNewInstance(item.orderCommitBeans);
            TextView tv_shu_liang_1 = helper.getView(R.id.tv_shu_liang_1);
            tv_shu_liang_1.setText(MessageFormat.format("共{0}件", goodsList.size()));
            // Tapping the strip opens a dialog listing every entry of this group.
            ll_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OrderCommitGoodsListDialog(getContext(),goodsList).show();
                }
            });
        }
        // The count is the number of entries, not the sum of their nums: entries with nums 3 and 1
        // show 共2件.
        TextView tv_shu_liang_2 = helper.getView(R.id.tv_shu_liang_2);
        tv_shu_liang_2.setText(MessageFormat.format("共{0}件", goodsList.size()));
        EditText liuyanView = helper.getView(R.id.tv_item_order_commit_liuyan);
        // The previous item's watcher must be removed before the note text is set below. Otherwise
        // that setText would fire it and overwrite the old item's intro with this row's text.
        Object oldLiuyanWatcher = liuyanView.getTag(R.id.tv_item_order_commit_liuyan);
        if (oldLiuyanWatcher instanceof TextWatcher) {
            liuyanView.removeTextChangedListener((TextWatcher) oldLiuyanWatcher);
        }
        // The pickup row is hidden unless is_ziti is "1". A null subtotal is passed on as an empty
        // string.
        helper
                .setText(R.id.tv_item_order_commit_shop_name, item.getBase().getTitle())
                .setText(R.id.tv_item_order_commit_liuyan, validGoods.intro)
                .setGone(R.id.ziti_time,!"1".equals(validGoods.is_ziti))
                .setText(R.id.tv_item_order_commit_summary_6, UnitUtil.parseDouble2StringWithSize("", 1.2307693f,item.getBase().getXiaoji() == null ? "" : item.getBase().getXiaoji()))
                ;

        TextView tv_ = helper.getView(R.id.tv_);
        TextView tv_item_order_commit_goods_price = helper.getView(R.id.tv_item_order_commit_goods_price);
        // Only the first entry's is_hide_price is checked. When it is 1, the subtotal is replaced
        // by 0.0 and the price views become INVISIBLE, so they keep their space in the layout.
        if (goodsList.get(0).is_hide_price == 1) {
            helper.setText(R.id.tv_item_order_commit_summary_6,UnitUtil.parseDouble2StringWithSize("", 1.2307693f,0.0));
            tv_.setVisibility(View.INVISIBLE);
            tv_item_order_commit_goods_price.setVisibility(View.INVISIBLE);
        } else{
            tv_.setVisibility(View.VISIBLE);
            tv_item_order_commit_goods_price.setVisibility(View.VISIBLE);
        }

        StaticUtil.setTextBold(helper.getView(R.id.tv_item_order_commit_summary_6), 1.3f);
        StaticUtil.setTextBold(helper.getView(R.id.tv_item_order_commit_shop_name), 1.3f);
        StaticUtil.setTextBold(helper.getView(R.id.tv_), 1.3f);
        StaticUtil.setTextBold(helper.getView(R.id.tv_item_order_commit_goods_price), 1.3f);

        // The shop header opens HomepageActivity with the group's shop code under the extra
        // "keyOfShopCode".
        helper.getView(R.id.layout_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                intent.putExtra("keyOfShopCode",item.getBase().getShop_code());
                getContext().startActivity(intent);
            }
        });

        //配送方式
        String delivery_method_text = validGoods.delivery_method_text;
        TextView tv_item_order_commit_peisong = helper.getView(R.id.tv_item_order_commit_peisong);
        StaticUtil.setTextBold(tv_item_order_commit_peisong,1.3f);
        TextView tv_yu_ji = helper.getView(R.id.tv_yu_ji);
        StaticUtil.setTextBold(tv_yu_ji,1.3f);
        //自提门店
        String showStore = validGoods.showStore;
        TextView tv_default_store = helper.getView(R.id.tv_default_store);
        StaticUtil.setTextBold(tv_default_store,1.3f);


        // The delivery method label is shown only when the server sent text for it.
        if (!TextUtils.isEmpty(delivery_method_text)) {
            tv_item_order_commit_peisong.setVisibility(View.VISIBLE);
            tv_item_order_commit_peisong.setText(delivery_method_text);
        } else {
            tv_item_order_commit_peisong.setVisibility(View.GONE);
        }

        // delivery_method "1" shows the arrival estimate and hides the store. "0" shows the
        // default store name. Any other value, or empty text, hides both.
        if (TextUtils.equals("1", validGoods.delivery_method) && !TextUtils.isEmpty(validGoods.arrival_text)) {
            tv_yu_ji.setVisibility(View.VISIBLE);
            //默认门店
            tv_default_store.setVisibility(View.GONE);
            tv_yu_ji.setText(validGoods.arrival_text);
        } else if (TextUtils.equals("0", validGoods.delivery_method) && !TextUtils.isEmpty(showStore)) {
            tv_yu_ji.setVisibility(View.GONE);
            tv_default_store.setVisibility(View.VISIBLE);
            tv_default_store.setText(showStore);
        } else {
            tv_yu_ji.setVisibility(View.GONE);
            tv_default_store.setVisibility(View.GONE);
        }

        ImageView iv_select_time = helper.getView(R.id.iv_select_time);
        TextView seleted_time = helper.getView(R.id.seleted_time);
        StaticUtil.setTextBold(seleted_time,1.3f);

        // A beihuo_type of "3" with a fixed pickup time shows that time, hides the arrow and posts
        // the time to the server on every bind. default_store must be non-null here, because it is
        // dereferenced directly.
        if (TextUtils.equals("3", validGoods.default_store.getBeihuo_type()) && !TextUtils.isEmpty(validGoods.default_store.getZhiding_tihuo_time())) {
            seleted_time.setText(validGoods.default_store.getZhiding_tihuo_time());
            // The parsed date is turned into a string of milliseconds, the form postTime expects.
            String dateMill = "" + DateUtils.getStringToDate(validGoods.default_store.getZhiding_tihuo_time());
            postTime(dateMill,validGoods);

            iv_select_time.setVisibility(View.INVISIBLE);
        } else {
            seleted_time.setText("请选择提货时间");
            iv_select_time.setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.ziti_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed pickup time cannot be changed, so the tap does nothing.
                if (TextUtils.equals("3", validGoods.default_store.getBeihuo_type()) && !TextUtils.isEmpty(validGoods.default_store.getZhiding_tihuo_time())) {
                    return;
                }
                requestZitiTime(helper,validGoods, seleted_time);
            }
        });

        helper.getView(R.id.rl_delivery_method).setOnClickListener(v -> {
            if (onClickListener != null) {
                // The position passed is the binding position minus the header count, which is the
                // index into the data list.
                onClickListener.onClickDistribution(validGoods, helper.getBindingAdapterPosition() - getHeaderLayoutCount());
            }
        });
        tv_default_store.setOnClickListener(v -> {
            if (onClickListener != null) {
                // This callback receives the binding position without subtracting the header
                // count.
                onClickListener.onClickDefaultStore(validGoods, helper.getBindingAdapterPosition());
            }
        });

        EditText tvLiuyan = helper.getView(R.id.tv_item_order_commit_liuyan);
        // On every edit the trimmed text is stored as validGoods.intro, so the note needs no
        // separate save step.
        TextWatcher liuyanWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validGoods.intro = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        tvLiuyan.addTextChangedListener(liuyanWatcher);
        // The watcher is stored in the tag so that the next bind of this view can find and remove
        // it.
        tvLiuyan.setTag(R.id.tv_item_order_commit_liuyan, liuyanWatcher);

        // These visibility changes run last, so they override the pickup row visibility set from
        // is_ziti above.
        if (mType == 1) {
            helper.getView(R.id.rl_delivery_method).setVisibility(View.GONE);
            helper.getView(R.id.ziti_time).setVisibility(View.GONE);

        } else if (mType == 2) {
            helper.getView(R.id.rl_delivery_method).setVisibility(View.GONE);
            helper.getView(R.id.liuyan_layout).setVisibility(View.GONE);
            helper.getView(R.id.ziti_time).setVisibility(View.GONE);
        }
    }


    /**
     * Lets the host screen handle changing the delivery method or the default store of a group.
     */
    public interface OnClickListener {
        void onClickDistribution(OrderCommitBean validGoods, int goodsPosition);
        void onClickDefaultStore(OrderCommitBean validGoods, int goodsPosition);
    }

    /**
     * Rounds a minute up to the next multiple of 5: 7 becomes 10 and 10 stays 10. 0 is returned as
     * is, and any value above 55 is returned unchanged, so 57 stays 57.
     */
    private int getMinuteBy5(int minute) {
        if (minute > 55) {
            return minute;
        }

        if (minute == 0) {
            return 0;
        }

        if (minute % 5 > 0) {
            return (minute / 5 + 1) * 5;
        } else {
            return minute / 5 * 5;
        }
    }

    /**
     * Resolves the store code by matching the shown store name against the titles in store_list,
     * taking the first match. store_list must be non-null. If no title matches, no request is made
     * and nothing is shown.
     */
    private void requestZitiTime(BaseViewHolder holder, OrderCommitBean validGoods,TextView tv_item_shijian) {
        if (TextUtils.isEmpty(validGoods.showStore)) {
            ToastUtil.showLong("默认门店为空，无法选择提货时间");
            return;
        }
        String showStore = validGoods.showStore;
        List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> store_list = validGoods.store_list;
        String s_code = "";
        for (int i = 0; i < store_list.size(); i++) {
            if (TextUtils.equals(store_list.get(i).getTitle(),showStore)) {
                s_code = store_list.get(i).getS_code();
                break;
            }
        }
        if (!TextUtils.isEmpty(s_code)) {
            // The loading indicator shown here is dismissed on success and in onFailure.
            activity.showLoading();
            // The returned slots are stored on default_store and the picker is opened, so
            // showPickerDialog always reads them from there.
            OrderManager.getInstance().getGoodsOrderStoreTihuoTime(s_code, new InsNetRequestCallback<StoreTihuoTimeBean>() {
                @Override
                public void onSuccess(StoreTihuoTimeBean response) {
                    List<StoreTihuoTimeBean.Data> data = response.getData();
                    activity.dismissLoading();
                    // The loading indicator is already dismissed at this point, so returning early
                    // leaves no spinner.
                    if (validGoods.default_store == null) {
                        ToastUtil.showLong("未选中默认门店，无法选择提货时间");
                        return;
                    }
                    validGoods.default_store.setTihuo_timequantum(data);
                    showPickerDialog(holder,validGoods,tv_item_shijian);
                }

                @Override
                public void onFailure(StoreTihuoTimeBean response, String errorMsg) {
                    activity.dismissLoading();
                }
            });
        }
    }
    /**
     * These lists are static, so every adapter instance shares them. They are rebuilt on each
     * showPickerDialog, and the picker's listeners index into them.
     */
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static List<StoreTihuoTimeBean.Data> options1Items = new ArrayList<>();
    /**
     * The picker is kept in a field so that the confirm and close buttons inside its custom layout
     * can dismiss it. tv_shijian is the preview text at the top of the picker.
     */
    OptionsPickerView pvOptions;
    TextView tv_shijian;
    private void showPickerDialog(BaseViewHolder holder, OrderCommitBean validGoods,TextView tv_item_shijian){
        List<StoreTihuoTimeBean.Data> timeData = validGoods.default_store.getTihuo_timequantum();
        if (timeData == null || timeData.size() == 0) {
            ToastUtil.showLong("暂无提货时间，请稍后重试");
            return;
        }
        // The row text is parsed as "day hour minute" separated by single spaces. Only an exactly
        // three-part text preselects a slot, so the placeholder 请选择提货时间 preselects nothing.
        String tiaoshi = tv_item_shijian.getText().toString();
        String day = "";
        String time1 = "";
        String time2 = "";
        boolean selectShijian = false;
        if (!TextUtils.isEmpty(tiaoshi)) {
            String[] tiaoshistrings = tiaoshi.split(" ");
            if (tiaoshistrings.length == 3) {
                day = tiaoshistrings[0];
                time1 = tiaoshistrings[1];
                time2 = tiaoshistrings[2];
                selectShijian = true;
            }
        }


        //选项1
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // options1Items now refers to the same list as default_store's time slots, not to a copy
        // built here.
        options1Items = timeData;
        // The day keeps its first matching index; the hour is matched only within that day and the
        // minute only within that hour. -1 means no match and becomes 0 in setSelectOptions.
        int choosed_time_option1 = -1;
        int choosed_time_option2 = -1;
        int choosed_time_option3 = -1;
        boolean isFindOption1 = false;
        boolean isFindOption2 = false;
        boolean isFindOption3 = false;
        // For each day this builds a list of hour labels and, per hour, a list of minute labels.
        // Their indices line up with timeData, which is what the picker and the index lookups in
        // the listeners rely on.
        for (int i = 0; i < timeData.size(); i++) {//遍历options1Items

            String day_name = timeData.get(i).getName();
            if (selectShijian && !isFindOption1 && TextUtils.equals(day_name,day)) {
                choosed_time_option1 = i;
                isFindOption1 = true;
            }

            ArrayList<String> options2Items_1 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_2 = new ArrayList<>();
            for (int j = 0; j < timeData.get(i).getSub().size(); j++) {//遍历options2Items
                // Hour labels are TimeUtils.fillZero of the hour followed by 时. The row text is
                // compared against the same form.
                int time = timeData.get(i).getSub().get(j).getName();
                ArrayList<String> options3Items_2_3 = new ArrayList<>();

                int max_minute = timeData.get(i).getSub().get(j).getMax_minute();
                int min_minute = timeData.get(i).getSub().get(j).getMin_minute();

                // The minimum is rounded to a multiple of 5 and the minutes step by 5 up to the
                // maximum. With min 7 and max 53 the minutes run 10, 15, ..., 50. If min ends up
                // greater than max, the hour gets an empty minute list.
                min_minute = getMinuteBy5(min_minute);

                // An hour is only matched inside the day already matched, so an equal hour on
                // another day is not picked.
                if (selectShijian && !isFindOption2 && i == choosed_time_option1 && TextUtils.equals(TimeUtils.fillZero(time)+"时",time1)) {
                    choosed_time_option2 = j;
                    isFindOption2 = true;
                }

                // Minutes step by 5 from the rounded minimum and may include the maximum itself.
                // Each label is fillZero of the minute followed by 分.
                for (int k = min_minute; k <= max_minute; ) {//遍历options3Items
                    String tempTime = TimeUtils.fillZero(k) + "分";
                    options3Items_2_3.add(tempTime);
                    if (selectShijian && !isFindOption3 && i == choosed_time_option1 && j == choosed_time_option2 && TextUtils.equals(TimeUtils.fillZero(k) + "分",time2)) {
                        choosed_time_option3 = options3Items_2_3.size() - 1;
                        isFindOption3 = true;
                    }
                    k = k + 5;
                }
                options2Items_1.add(TimeUtils.fillZero(time)+"时");
                options3Items_2.add(options3Items_2_3);
            }
            options2Items.add(options2Items_1);
            options3Items.add(options3Items_2);
        }
        // The builder gets no select listener, because the custom confirm button reads the wheels
        // itself.
        pvOptions = new OptionsPickerBuilder(getContext(), null)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_queding = v.findViewById(R.id.tv_queding);
                        ImageView iv_dismiss = v.findViewById(R.id.iv_dismiss);
                        tv_shijian = v.findViewById(R.id.tv_shi_jian);
                        final WheelView wheelView1 = v.findViewById(R.id.options1);
                        final WheelView wheelView2 = v.findViewById(R.id.options2);
                        final WheelView wheelView3 = v.findViewById(R.id.options3);
                        String temp = tv_item_shijian.getText().toString();

                        // While the row still shows the placeholder, the preview shows the first
                        // day, hour and minute. Each level is checked so that an empty list leaves
                        // its part blank.
                        if (temp.contains("选择")) {
                            if (options1Items != null && options1Items.size() > 0) {
                                String tempOption1 = options1Items.get(0).getName();
                                String tempOption2 = "";
                                String tempOption3 = "";
                                if (options2Items != null && options2Items.size() > 0) {
                                    if (options2Items.get(0) != null && options2Items.get(0).size() > 0) {
                                        tempOption2 = options2Items.get(0).get(0);
                                    }
                                }
                                if (options3Items != null && options3Items.size() > 0) {
                                    if (options3Items.get(0) != null && options3Items.get(0).size() > 0) {
                                        if (options3Items.get(0).get(0) != null && options3Items.get(0).get(0).size() > 0) {
                                            tempOption3 = options3Items.get(0).get(0).get(0);
                                        }
                                    }
                                }
                                tv_shijian.setText(tempOption1 + " " + tempOption2 + " " + tempOption3);
                            }
                        } else {
                            tv_shijian.setText(temp);
                        }

                        tv_queding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The wheel indices are used directly as indices into the three
                                // option lists built above.
                                int options1 = wheelView1.getCurrentItem();
                                int option2 = wheelView2.getCurrentItem();
                                int option3 = wheelView3.getCurrentItem();

                                String optionName1 = options1Items.get(options1).getName();
                                String optionName2 = options2Items.get(options1).get(option2);
                                String optionName3 = options3Items.get(options1).get(option2).get(option3);
                                tv_item_shijian.setText(optionName1 + " " + optionName2  + " " + optionName3);
                                // The group keeps the display string, while the server receives
                                // the parsed time below.
                                validGoods.ziti_shijian = tv_item_shijian.getText().toString();

                                int year = Calendar.getInstance().get(Calendar.YEAR);
                                // The day is the text before "(" in the day name, and the hour and
                                // minute are the text before 时 and 分. A day name without "(" makes
                                // indexOf return -1, and substring then throws. The parts are
                                // joined as "year-day hour:minute" for DateUtils.getStringToDate.
                                String day = optionName1.substring(0,optionName1.indexOf("("));
                                String hour = optionName2.substring(0,optionName2.indexOf("时"));
                                String minute = optionName3.substring(0,optionName3.indexOf("分"));
                                StringBuilder dateStringBuilder = new StringBuilder();
                                dateStringBuilder.append(year).append("-").append(day).append(" ").append(hour).append(":").append(minute);
                                long dateMill = DateUtils.getStringToDate(dateStringBuilder.toString());
                                // a time already past this year belongs to next year
                                if (dateMill < Calendar.getInstance().getTimeInMillis()) {
                                    dateStringBuilder.delete(0, dateStringBuilder.length());
                                    dateStringBuilder.append(year+1).append("-").append(day).append(" ").append(hour).append(":").append(minute);
                                    dateMill = DateUtils.getStringToDate(dateStringBuilder.toString());
                                }
                                // The milliseconds are sent as a string, and postTime formats them
                                // back into a date string for the request.
                                postTime(""+dateMill,validGoods);
                                pvOptions.dismiss();
                            }
                        });

                        // Closing discards the wheel choice: the row text and the server are left
                        // unchanged.
                        iv_dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#F0F0F0"))
                .setDividerType(WheelView.DividerType.FILL)
                .setSelectOptions(choosed_time_option1 == -1 ? 0 : choosed_time_option1, choosed_time_option2 == -1 ? 0 : choosed_time_option2, choosed_time_option3 == -1 ? 0 : choosed_time_option3)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    // Only the picker's preview text follows the wheels; the row and the server
                    // change only on confirm.
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        String optionName1 = options1Items.get(options1).getName();
                        String optionName2 = options2Items.get(options1).get(option2);
                        String optionName3 = options3Items.get(options1).get(option2).get(options3);
                        tv_shijian.setText(optionName1 + " " + optionName2  + " " + optionName3);
                    }
                })
                .setLineSpacingMultiplier(1.8f)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The picker gets the shared static lists, so a later rebuild would change what an open
        // picker indexes into.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();

    }
    private static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    /**
     * Sends the pickup time for validGoods.order_code. A response code other than 0 shows the
     * server message when there is one. A code of 0 saves the formatted time under "zititime" in
     * SPUtils.
     */
    private void postTime(String dateMill, OrderCommitBean validGoods) {
        String dateToString2 = DateUtils.getDateToString2(dateMill);
        OrderManager.getInstance().updateDeliveryTime(dateToString2, validGoods.order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response string is parsed with Gson into EmptyResponse, which carries
                // only the code and the message.
                EmptyResponse entity = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                }.getType());
                if (entity == null || entity.code != 0) {
                    if (entity != null && entity.message != null) {
                        ToastUtil.showLong(entity.message);
                    }
                    return;
                }

                if (entity != null && entity.code == 0) {
                    if (entity != null && entity.code == 0) {
                        SPUtils.getInstance().put("zititime", dateToString2);
                    }
                }
            }

            @Override
            public void onFailure(String response, String errorMsg) {

            }
        });
    }

}
