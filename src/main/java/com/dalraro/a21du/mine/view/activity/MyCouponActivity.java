/*
 * Shows the user's coupons in three tabs (unused, used, overdue) and lets an unused coupon open a
 * goods screen for its code. Selecting a tab stores its type in couponType, restyles the tab
 * headers and asks CouponManager for that type's list, with this activity as the callback. While a
 * request is out, all three tabs are unclickable. onSuccess or onFailure makes them clickable
 * again, so tab taps cannot stack requests. The adapter reads couponType each time it binds a row,
 * so the row styling follows the tab selected most recently.
 */
package com.dalraro.a21du.mine.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.mine.bean.Coupon;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.CouponManager;

import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,
        InsNetRequestCallback<List<Coupon>> {

    private final String TAG = MyCouponActivity.class.getSimpleName();

    private TextView tv_coupon_unused,tv_coupon_used,tv_coupon_overdue;
    private View v_coupon_line_unused,v_coupon_line_used,v_coupon_line_overdue;
    RecyclerView rcv_coupon;
    /**
     * Shown in place of rcv_coupon when a successful load returns null or no coupons.
     */
    private View empty;
    private CouponAdapter adapter;
    private CouponManager couponManager;

    /**
     * initData must run before initView, because initView ends by requesting the first list
     * through couponManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initData();
        initView();
    }

    private void initData() {
        couponManager = CouponManager.getInstance();
    }

    @Override
    public void initView() {
        tv_coupon_unused = findViewById(R.id.tv_coupon_unused);
        tv_coupon_used = findViewById(R.id.tv_coupon_used);
        tv_coupon_overdue = findViewById(R.id.tv_coupon_overdue);
        v_coupon_line_unused = findViewById(R.id.v_coupon_line_unused);
        v_coupon_line_used = findViewById(R.id.v_coupon_line_used);
        v_coupon_line_overdue = findViewById(R.id.v_coupon_line_overdue);
        rcv_coupon = findViewById(R.id.rcv_coupon);
        empty = findViewById(R.id.empty);

        tv_coupon_unused.setOnClickListener(this);
        tv_coupon_used.setOnClickListener(this);
        tv_coupon_overdue.setOnClickListener(this);
        findViewById(R.id.v_coupon_back).setOnClickListener(this);

        adapter = new CouponAdapter(R.layout.item_coupon);
        rcv_coupon.setAdapter(adapter);

        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rcv_coupon.setLayoutManager(manager);

        // The tabs stay unclickable until the first request reports back. couponType is still
        // TYPE_UNUSED here, because field initializers run before onCreate.
        tv_coupon_used.setClickable(false);
        tv_coupon_unused.setClickable(false);
        tv_coupon_overdue.setClickable(false);
        couponManager.getCouponList(couponType,this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case locks all three tabs before loading, so a second tap cannot start another
        // request until a callback unlocks them. Tapping the tab already shown still reloads it.
        switch(v.getId()){
            case R.id.tv_coupon_unused:
                tv_coupon_used.setClickable(false);
                tv_coupon_unused.setClickable(false);
                tv_coupon_overdue.setClickable(false);
                showCouponTab(Coupon.TYPE_UNUSED);
                break;
            case R.id.tv_coupon_used:
                tv_coupon_used.setClickable(false);
                tv_coupon_unused.setClickable(false);
                tv_coupon_overdue.setClickable(false);
                showCouponTab(Coupon.TYPE_HAVE_USED);
                break;
            case R.id.tv_coupon_overdue:
                tv_coupon_used.setClickable(false);
                tv_coupon_unused.setClickable(false);
                tv_coupon_overdue.setClickable(false);
                showCouponTab(Coupon.TYPE_OVERDUE);
                break;
            case R.id.v_coupon_back:
                finish();
                break;
        }
    }

    /**
     * Holds the current tab, which both showCouponTab's request and CouponAdapter.convert read at
     * bind time. It starts as TYPE_UNUSED, and the first request in initView uses that value.
     */
    private String couponType = Coupon.TYPE_UNUSED;
    /**
     * Any type other than TYPE_UNUSED or TYPE_HAVE_USED gets the overdue styling. The chosen tab
     * gets blue text and its underline, and the other two get gray text with their lines hidden.
     */
    private void showCouponTab(String type) {
        couponType = type;

        if (type.equals(Coupon.TYPE_UNUSED)){
            tv_coupon_unused.setTextColor(getResources().getColor(R.color.blue_3_10));
            tv_coupon_used.setTextColor(getResources().getColor(R.color.gray_1_19));
            tv_coupon_overdue.setTextColor(getResources().getColor(R.color.gray_1_19));
            v_coupon_line_used.setVisibility(View.GONE);
            v_coupon_line_overdue.setVisibility(View.GONE);
            v_coupon_line_unused.setVisibility(View.VISIBLE);
        }else if (type.equals(Coupon.TYPE_HAVE_USED)){
            tv_coupon_used.setTextColor(getResources().getColor(R.color.blue_3_10));
            tv_coupon_unused.setTextColor(getResources().getColor(R.color.gray_1_19));
            tv_coupon_overdue.setTextColor(getResources().getColor(R.color.gray_1_19));
            v_coupon_line_used.setVisibility(View.VISIBLE);
            v_coupon_line_overdue.setVisibility(View.GONE);
            v_coupon_line_unused.setVisibility(View.GONE);
        }else {
            tv_coupon_unused.setTextColor(getResources().getColor(R.color.gray_1_19));
            tv_coupon_used.setTextColor(getResources().getColor(R.color.gray_1_19));
            tv_coupon_overdue.setTextColor(getResources().getColor(R.color.blue_3_10));
            v_coupon_line_used.setVisibility(View.GONE);
            v_coupon_line_overdue.setVisibility(View.VISIBLE);
            v_coupon_line_unused.setVisibility(View.GONE);
        }
        // The request goes out after couponType is set, so rows bound when the data arrives are
        // styled for the new tab.
        couponManager.getCouponList(couponType,this);

    }

    /**
     * Replaces all rows with the result. A null or empty list swaps the list for the empty view:
     * for example, zero coupons on the used tab shows the empty view and hides rcv_coupon.
     */
    @Override
    public void onSuccess(List<Coupon> coupons) {
        adapter.setNewInstance(coupons);
        adapter.notifyDataSetChanged();
        if (coupons == null || coupons.size() == 0){
            empty.setVisibility(View.VISIBLE);
            rcv_coupon.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            rcv_coupon.setVisibility(View.VISIBLE);
        }
        // The tabs are unlocked only after the adapter holds the new data.
        tv_coupon_used.setClickable(true);
        tv_coupon_unused.setClickable(true);
        tv_coupon_overdue.setClickable(true);
    }

    /**
     * Clears the rows but leaves the empty-view and list visibility as the last success set them.
     * It then unlocks the tabs so the user can retry by tapping one.
     */
    @Override
    public void onFailure(List<Coupon> coupons, String errorMsg) {
        Log.d(TAG,"onFailure->coupons:"+coupons+",errorMsg:"+errorMsg);
        adapter.setNewInstance(null);
        adapter.notifyDataSetChanged();
        tv_coupon_used.setClickable(true);
        tv_coupon_unused.setClickable(true);
        tv_coupon_overdue.setClickable(true);
    }

    /**
     * Binds Coupon rows into the custom ViewHolder below. Styling is chosen by the activity's
     * couponType, not by any field on the coupon.
     */
    private class CouponAdapter extends BaseQuickAdapter<Coupon,ViewHolder> {


        public CouponAdapter(int layoutId) {
            super(layoutId);
        }

        /**
         * Overridden so that rows use the ViewHolder subclass with its cached view references. It
         * always inflates item_coupon.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon,parent,false));
        }

        @Override
        protected void convert(ViewHolder helper, Coupon item) {
            // The listener is reset on every bind, so a reused row opens the code of the coupon it
            // now shows. An empty or null code makes the tap do nothing.
            helper.tv_item_coupon_use.setOnClickListener(v -> {
                if(!TextUtils.isEmpty(item.coupon_code)){
                    YouhuiShangpinActivity.jump(mActivity,item.coupon_code);
                }
            });
            RelativeLayout rl_tl = (RelativeLayout)helper.getView(R.id.rl_tl);
            TextView tv_tl = (TextView)helper.getView(R.id.tv_tl);
            // The label is the shop title, a separator, then the store-wide text when is_all_goods
            // is "0". Any other value, including null, gives the partial-goods text.
            tv_tl.setText(item.shop_title+" | "+("0".equals(item.is_all_goods)?"店铺优惠券":"部分商品券"));
            rl_tl.setVisibility(View.VISIBLE);

            // Every branch sets the same properties: tag background and color, card background,
            // state-icon and use-button visibility, and four text colors. This keeps a recycled
            // row from showing its previous tab's look. Only the unused branch shows the use
            // button.
            if (couponType.equals(Coupon.TYPE_UNUSED)){
                //未使用
                rl_tl.setBackgroundResource(R.drawable.arc_coupon_tag_light);
                tv_tl.setTextColor(Color.parseColor("#FFFF3737"));
                helper.v_item_coupon_state_icon.setVisibility(View.GONE);
                helper.v_item_coupon_bg.setBackground(getResources().getDrawable(
                        R.drawable.rectangle_gradient_white_3_5_to_red_2_22_corner_12dp));
                helper.tv_item_coupon_use.setVisibility(View.VISIBLE);
                helper.tv_item_coupon_title.setTextColor(getResources().getColor(R.color.red_1_8));
                helper.tv_item_coupon_validity.setTextColor(getResources().getColor(R.color.red_1_8));
                helper.tv_item_coupon_price.setTextColor(getResources().getColor(R.color.red_1_8));
                helper.tv_item_coupon_price_unit.setTextColor(getResources().getColor(R.color.red_1_8));
            }else if (couponType.equals(Coupon.TYPE_HAVE_USED)){
                rl_tl.setBackgroundResource(R.drawable.arc_coupon_tag_dark);
                tv_tl.setTextColor(Color.parseColor("#FF909090"));
                //已使用
                helper.v_item_coupon_bg.setBackground(getResources().getDrawable(R.drawable.rectangle_white_3_5_corner_12dp));
                helper.v_item_coupon_state_icon.setBackground(getResources().getDrawable(R.mipmap.icon_yishiyong));
                helper.v_item_coupon_state_icon.setVisibility(View.VISIBLE);
                helper.tv_item_coupon_use.setVisibility(View.GONE);
                helper.tv_item_coupon_title.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_validity.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_price.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_price_unit.setTextColor(getResources().getColor(R.color.gray_2_11));
            }else {
                rl_tl.setBackgroundResource(R.drawable.arc_coupon_tag_dark);
                tv_tl.setTextColor(Color.parseColor("#FF909090"));
                //已过期
                helper.v_item_coupon_bg.setBackground(getResources().getDrawable(R.drawable.rectangle_white_3_5_corner_12dp));
                helper.v_item_coupon_state_icon.setBackground(getResources().getDrawable(R.mipmap.icon_yiguoqi));
                helper.v_item_coupon_state_icon.setVisibility(View.VISIBLE);
                helper.tv_item_coupon_use.setVisibility(View.GONE);
                helper.tv_item_coupon_title.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_validity.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_price.setTextColor(getResources().getColor(R.color.gray_2_11));
                helper.tv_item_coupon_price_unit.setTextColor(getResources().getColor(R.color.gray_2_11));
            }

            // Title, validity and price are written only when their source is present. On a
            // recycled holder, a missing value leaves the text the view already had.
            if (item != null){
                if (item.title != null)
                    helper.tv_item_coupon_title.setText(item.title);
                // is_date_limit "0" shows 长期有效 and ignores end_date; otherwise end_date is
                // formatted into R.string.validity. Nothing is set when end_date is null and a
                // date limit applies.
                if (item.end_date != null || TextUtils.equals("0",item.is_date_limit))
                    helper.tv_item_coupon_validity.setText(TextUtils.equals("0",item.is_date_limit) ?"长期有效":String.format(getResources().getString(R.string.validity),item.end_date));
                if (!TextUtils.isEmpty(item.jian))
                    helper.tv_item_coupon_price.setText(item.jian+"");
            }
        }
    }

    /**
     * Looks up the item views once per inflated row, so binding does not search the view tree each
     * time.
     */
    private static class ViewHolder extends BaseViewHolder {

        private TextView tv_item_coupon_use,tv_item_coupon_validity;
        private TextView tv_item_coupon_title;
        private TextView tv_item_coupon_price_unit,tv_item_coupon_price;

        private View v_item_coupon_bg,v_item_coupon_state_icon;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_item_coupon_use = itemView.findViewById(R.id.tv_item_coupon_use);
            tv_item_coupon_validity = itemView.findViewById(R.id.tv_item_coupon_validity);
            tv_item_coupon_title = itemView.findViewById(R.id.tv_item_coupon_title);
            tv_item_coupon_price_unit = itemView.findViewById(R.id.tv_item_coupon_price_unit);
            tv_item_coupon_price = itemView.findViewById(R.id.tv_item_coupon_price);
            v_item_coupon_bg = itemView.findViewById(R.id.v_item_coupon_bg);
            v_item_coupon_state_icon = itemView.findViewById(R.id.v_item_coupon_state_icon);
        }
    }
}
