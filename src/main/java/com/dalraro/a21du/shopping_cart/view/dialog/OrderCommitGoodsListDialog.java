/*
 * Read-only bottom-sheet dialog listing the OrderCommitBean items passed to its constructor, with
 * a total-count label and a close control. The list is handed once to a nested BaseQuickAdapter
 * during construction; nothing in the dialog modifies it, and each row shows image, title, SKU
 * text, price and quantity.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;
import com.dalraro.a21du.utils.StaticUtil;

import java.text.MessageFormat;
import java.util.List;

public class OrderCommitGoodsListDialog extends Dialog {

    public OrderCommitGoodsListDialog(Context context, List<OrderCommitBean> datas) {
        super(context);
        setContentView(R.layout.dialog_order_commit_goods_list);
        Window window = this.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Must be assigned before initView, which reads it; it must be non-null because its size
        // feeds the count label.
        this.datas = datas;
        initView();
    }

    private List<OrderCommitBean> datas;

    private void initView() {

        // The only control; it closes the dialog with no callback.
        findViewById(R.id.iv_dismiss).setOnClickListener((v) -> {
            dismiss();
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_goods);

        TextView tv = (TextView) findViewById(R.id.tv_count);

        OrderCommitDialogGoodsAdapter adapter = new OrderCommitDialogGoodsAdapter();

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setNewInstance(datas);

        // MessageFormat puts the number of beans at {0}; this counts list entries, not the sum of
        // their nums.
        tv.setText(MessageFormat.format("共{0}件", datas.size()));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv.getLayoutParams();

        // More than five rows cap the RecyclerView at the dp_500 dimension so it scrolls, while
        // five or fewer let it wrap its content. Example: six beans give the fixed height, four
        // give WRAP_CONTENT. The cast requires the RecyclerView's parent to be a LinearLayout.
        layoutParams.height = adapter.getData().size() > 5 ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_500) : WindowManager.LayoutParams.WRAP_CONTENT;

        rv.setLayoutParams(layoutParams);
    }

    private class OrderCommitDialogGoodsAdapter extends BaseQuickAdapter<OrderCommitBean, BaseViewHolder> {

        public OrderCommitDialogGoodsAdapter() {
            super(R.layout.item_adapter_order_commit_goods_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderCommitBean item) {
            GlideUtils.loadImage((ImageView) helper.getView(R.id.riv_image), item.img);

            // Price goes through UnitUtil.parseDouble22String with a ¥ prefix, and quantity is
            // shown after an asterisk.
            helper.setText(R.id.tv_title, item.goods_title)
                    .setText(R.id.tv_sku, StaticUtil.getSkuText(item.sku_key))
                    .setText(R.id.tv_price, "¥" + UnitUtil.parseDouble22String(item.price))
                    .setText(R.id.tv_count, "*" + item.nums);

            // Whether a badge appears on the image depends on item.type, as decided by
            // HuangouBadgeView.
            HuangouBadgeView.showOrHideBadge(getContext(), helper.getView(R.id.riv_image), item.type);
        }
    }
}
