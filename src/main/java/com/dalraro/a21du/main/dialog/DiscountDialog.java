/*
 * Shows a bottom popup describing a product's discount, with an estimated unit price and one
 * tappable row that opens the discount list screen. The constructor inflates the layout, reads the
 * discount and price from the product detail data, computes the estimate from the first rule, and
 * fills a one-item adapter. Calling show places the popup at the bottom and dims the host activity
 * until it is dismissed.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.ZhekouLiebiaoActivity;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

public class DiscountDialog extends PopupWindow {
    DetailData detailData;

    /**
     * Changes the alpha of the whole activity window. The popup passes 0.7 to dim the screen
     * behind it and 1 to restore it.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show(Activity activity, View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(activity, 0.7f);
        // The dismiss listener is set on every show, so the activity's alpha always returns to 1
        // however the popup closes.
        setOnDismissListener(() -> backgroundAlpha(activity, 1f));
    }

    public DiscountDialog(Context context, DetailData detailData) {
        super(context);
        this.detailData = detailData;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_discount, null, false);
        setContentView(inflate);
        setAnimationStyle(R.style.AnimBottom);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RecyclerView rv = inflate.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        DiscountDialogAdapter adapter = new DiscountDialogAdapter();
        rv.setAdapter(adapter);
        // Assumes the data, info and discount objects are all present; a null anywhere in this
        // chain throws here.
        DetailData.DataBeanX.InfoBean.Discount discount = detailData.getData().getInfo().getDiscount();
        List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();

        List<DetailData.DataBeanX.InfoBean.Discount.Rule> rules = discount.getRules();
        // Uses the first SKU's price when SKUs exist, otherwise the base price. The chosen string
        // must parse as a float or NumberFormatException is thrown.
        float price = Float.parseFloat(sku != null && sku.size() > 0 ? sku.get(0).getPrice() : detailData.getData().getInfo().getBase().getPrice());
        // Only the first rule is used, and the rules list must be non-empty. Its zhe must parse as
        // a float and its man as an int.
        DetailData.DataBeanX.InfoBean.Discount.Rule rule = rules.get(0);
        String zhe = rule.getZhe();
        String man = rule.getMan();
        float zhe1 = Float.parseFloat(zhe);
        int man1 = Integer.parseInt(man);
        String type = discount.getType();
        float parseDouble = 0;
        // For manjizhe the price is simply scaled: price 100 with zhe "8" gives 100*8*0.1 = 80.
        // For dajizhe one item is discounted and the total is spread over man items: price 100,
        // zhe "5", man "2" gives (50 + 100) / 2 = 75. Any other type leaves the estimate at 0.
        switch (type) {
            case "manjizhe"://满几折
                parseDouble = price * zhe1 * 0.1f;
                break;
            case "dajizhe"://只有一件打折，按件数均摊
                // A man of "0" would divide by zero here, giving a non-finite float rather than an
                // exception.
                parseDouble = ((price * zhe1 * 0.1f) + (price * (man1 - 1))) / man1;
                break;
        }

        String s = UnitUtil.parseDouble2ShortString(parseDouble);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s1 = "使用优惠买" + man + "件预估单价";
        String s2 = "¥" + s;
        builder.append(s1).append(s2);
        // Colours only the appended price part, from the end of s1 to the end of the builder, and
        // leaves the leading text in its default colour.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3737")), s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) inflate.findViewById(R.id.tv_you_hui_tip)).setText(builder);

        // The adapter holds a single row, the discount title.
        adapter.addData(discount.getTitle());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every row opens the same discount list screen with no extras, whatever position
                // was tapped.
                context.startActivity(new Intent(context, ZhekouLiebiaoActivity.class));
            }
        });
        inflate.findViewById(R.id.iv_cancle).setOnClickListener(v -> DiscountDialog.this.dismiss());
        StaticUtil.setTextBold((TextView) inflate.findViewById(R.id.tv_title), 1.2f);
    }

    private class DiscountDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public DiscountDialogAdapter() {
            super(R.layout.item_adapter_dialog_zhe_kou);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_text, item);
        }
    }
}
