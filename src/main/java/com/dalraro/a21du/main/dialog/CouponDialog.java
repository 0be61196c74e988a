/*
 * Shows a bottom-sheet dialog that lists a product's coupons and lets the user claim a coupon or
 * open the goods it applies to. The constructor builds everything at once: it sets the header from
 * the first coupon, attaches an inline adapter over the coupon list, docks the window to the
 * bottom at full width, and sizes the list from the item count. Each row's action button is driven
 * by the coupon's receive status. A successful claim rewrites that status in the shared list,
 * rebinds the rows and posts a refresh event to other subscribers.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.RefreshCouponEvent;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CouponDialog extends Dialog implements View.OnClickListener {
    private String couponType = "0";

    RecyclerView rv;
    TextView tv;
    Context mContext;
    /**
     * Shared by the header and the adapter, and mutated in place when a claim succeeds, so this
     * list is also the state that decides each row's button label.
     */
    private final List<DetailData.DataBeanX.InfoBean.CouponBean> coupon;
    private RecyclerView.Adapter<ViewHolder> adapter;


    public CouponDialog(Context context, List<DetailData.DataBeanX.InfoBean.CouponBean> coupon) {
        super(context);
        this.mContext = context;
        this.coupon = coupon;
        setContentView(R.layout.dialog_coupon_main);
        StaticUtil.setTextBold((TextView) findViewById(R.id.tv_title), 1.2f);
        rv = findViewById(R.id.rv_coupon_dialog);
        tv = findViewById(R.id.tv);
        findViewById(R.id.iv_cancle).setOnClickListener(v -> this.dismiss());
        // The list must hold at least one coupon, since get(0) throws on an empty list; the header
        // always shows the first coupon's title.
        tv.setText(coupon.get(0).getTitle());

        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

                DetailData.DataBeanX.InfoBean.CouponBean couponBean = coupon.get(position);
                String is_all_goods = couponBean.getIs_all_goods();

                holder.rl_tl.setVisibility(View.VISIBLE);
                // Only an is_all_goods value of exactly "0" gets the shop-wide label; any other
                // value, including null, gets the partial-goods label, and the "0".equals form
                // never throws on null.
                holder.tv_tl.setText("0".equals(couponBean.getIs_all_goods())  ? "店铺优惠券" : "部分商品券");

                holder.v_item_coupon_state_icon.setVisibility(View.GONE);

                holder.v_item_coupon_bg.setBackground(mContext.getDrawable(R.drawable.rectangle_gradient_white_3_5_to_red_2_22_corner_12dp));

                holder.tv_item_coupon_price.setText(couponBean.getJian());
                holder.tv_item_coupon_title.setText(couponBean.getTitle());
                // An is_date_limit of "0" shows the long-term text; any other value shows the
                // fixed prefix followed by the end date.
                holder.tv_item_coupon_validity.setText(TextUtils.equals("0", couponBean.getIs_date_limit()) ? "长期有效" : "有效期至" + couponBean.getEnd_date());

                // Status "0" means not yet claimed and shows the claim label; any other status, or
                // null, shows the use label. The two lines below key the background and colour on
                // the same test.
                holder.tv_item_coupon_use.setText(Objects.equals(couponBean.getReceive_status(), "0") ? "点击领取" : "立即使用");

                holder.tv_item_coupon_use.setBackgroundResource(Objects.equals(couponBean.getReceive_status(), "0") ? R.drawable.rectangle_gradient_orange_1_5_to_red_1_8_corner_12dp : R.drawable.arc_ff3737_25);
                holder.tv_item_coupon_use.setTextColor(Objects.equals(couponBean.getReceive_status(), "0") ? Color.parseColor("#ffffff") : Color.parseColor("#ffffff"));

                holder.fl_item_coupon_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch is chosen from the label text set above rather than from the
                        // bean, so either label string must be changed here and in
                        // onBindViewHolder together, or taps on that row fall through both
                        // branches and do nothing.
                        if (holder.tv_item_coupon_use.getText().toString().equals("点击领取")) {

                            // Claims the coupon on the server by its code. The callback keeps a
                            // reference to this bound bean, so it updates the right coupon even if
                            // the holder has been reused by then.
                            ShoppingCartManager.getInstance(getContext()).goodsDetailReceiveCoupon(couponBean.getCoupon_code(), new InsNetRequestCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // Setting status "1" and rebinding every row flips this row to
                                    // the use label, so the next tap opens the goods list instead
                                    // of claiming again.
                                    couponBean.setReceive_status("1");

                                    notifyDataSetChanged();
                                    ToastUtil.showLong("领取成功");
                                    // Tells other subscribers that coupon state changed, so they
                                    // can refresh their own copies.
                                    EventBus.getDefault().post(new RefreshCouponEvent());
                                }


                                @Override
                                public void onFailure(String code, String msg) {
                                    // On failure the bean is left untouched, so the row keeps its
                                    // claim label and the user can retry.
                                    ToastUtil.showLong("领取失败");
                                }
                            });


                        } else if (holder.tv_item_coupon_use.getText().toString().equals("立即使用")) {
                            // An already claimed coupon opens the list of goods it covers, keyed
                            // by the same coupon code.
                            YouhuiShangpinActivity.jump(getContext(), couponBean.getCoupon_code());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return coupon.size();
            }
        };
        rv.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);



        // Zero decor padding plus MATCH_PARENT width let the sheet span the full screen width at
        // the bottom. The transparent background lets the layout's own shape show through.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // The cast requires the RecyclerView's parent in dialog_coupon_main to be a LinearLayout,
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv.getLayoutParams();
        // One or two coupons wrap their content. Above two, the height is the dp_106 pixel size
        // times min(4.5, count), truncated to int. For example, 3 coupons give 3 rows of height,
        // while 10 coupons are capped at 4.5 rows, so half a row peeks to show the list scrolls.
        params.height = adapter.getItemCount() > 2 ? (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_106) * Math.min(4.5, adapter.getItemCount())) : ViewGroup.LayoutParams.WRAP_CONTENT;
        rv.setLayoutParams(params);


    }


    @Override
    public void onClick(View view) {

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private View v_item_coupon_bg;
        private View v_item_coupon_state_icon;

        private TextView tv_item_coupon_price;
        private TextView tv_item_coupon_title;
        private TextView tv_item_coupon_validity;
        private TextView tv_item_coupon_price_unit;
        private TextView tv_item_coupon_use;
        private FrameLayout fl_item_coupon_use;
        private RelativeLayout rl_tl;
        private TextView tv_tl;



        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_coupon_use = (TextView) itemView.findViewById(R.id.tv_item_coupon_use);
            fl_item_coupon_use = (FrameLayout) itemView.findViewById(R.id.fl_item_coupon_use);
            tv_item_coupon_validity = (TextView) itemView.findViewById(R.id.tv_item_coupon_validity);
            tv_item_coupon_title = (TextView) itemView.findViewById(R.id.tv_item_coupon_title);
            tv_item_coupon_price_unit = (TextView) itemView.findViewById(R.id.tv_item_coupon_price_unit);
            tv_item_coupon_price = (TextView) itemView.findViewById(R.id.tv_item_coupon_price);
            v_item_coupon_bg = itemView.findViewById(R.id.v_item_coupon_bg);
            v_item_coupon_state_icon = itemView.findViewById(R.id.v_item_coupon_state_icon);
            rl_tl = itemView.findViewById(R.id.rl_tl);
            tv_tl = itemView.findViewById(R.id.tv_tl);

        }
    }
}
