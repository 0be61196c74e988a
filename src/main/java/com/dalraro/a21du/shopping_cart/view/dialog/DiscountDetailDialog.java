/*
 * A popup that lists discount rows, each with a yen total and a yen discount shown with a leading
 * minus. The constructor sets up the window, puts the one item it receives into the list, and
 * builds the RecyclerView in initView. show() places the popup at the anchor's screen position and
 * dims the host activity. The dismiss listener restores full opacity, and the close view dismisses
 * through onClick.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscountDetailDialog extends PopupWindow implements View.OnClickListener {

    View view;
    private RecyclerView.Adapter<ViewHolder> adapter;
    private RecyclerView rcv_dialog_discount_detail;
    /**
     * Backing list read lazily by the anonymous adapter; only the constructor adds to it, so the
     * list shows exactly one row.
     */
    private List<DiscountDetailItem> data=new ArrayList<>();

    public DiscountDetailDialog(Context context, DiscountDetailItem item) {
        super(context);

        view= LayoutInflater.from(context).inflate(R.layout.dialog_discount_detail,null, false);
        setContentView(view);

        setAnimationStyle(R.style.AnimBottom);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        data.add(item);

        initView();
    }

    public void show(Activity activity,View anchor){
        int[]location=new int[2];
        anchor.getLocationOnScreen(location);
        // getHeight() returns the height set in the constructor, WRAP_CONTENT (-2), not a measured
        // height. So y becomes the anchor's top plus 2 pixels, e.g. an anchor at y=1500 gives
        // 1502.
        showAtLocation(anchor,Gravity.NO_GRAVITY, location[0], location[1]-this.getHeight());
        // Dimming starts at once; the dismiss listener set next restores alpha 1 however the popup
        // closes and replaces any earlier dismiss listener.
        backgroundAlpha(activity,0.7f);
        setOnDismissListener(() -> backgroundAlpha(activity,1f));
    }

    /**
     * Changes the alpha of the activity's whole window through its attributes, e.g. 0.7 to dim and
     * 1 to restore. The method is static, so the activity must be passed in.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void initView(){
        view.findViewById(R.id.v_dialog_discount_detail_close).setOnClickListener(this);
        rcv_dialog_discount_detail=view.findViewById(R.id.rcv_dialog_discount_detail);
        adapter=new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The row is inflated against the parent with attachToRoot false, so the
                // RecyclerView gets correct layout params and does the attaching itself.
                return new ViewHolder(LayoutInflater.from(view.getContext()).inflate(R.layout.item_dialog_discount_detail_text1,parent,false));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Both amounts are formatted through UnitUtil; only the discount gets the leading
                // minus so it reads as a deduction.
                holder.tv_dialog_discount_detail_text_2.setText("¥"+ UnitUtil.parseDouble2ShortString(data.get(position).total));
                holder.tv_dialog_discount_detail_text_4.setText("-¥"+ UnitUtil.parseDouble2ShortString(data.get(position).discounts));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

        };
        rcv_dialog_discount_detail.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_dialog_discount_detail.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        // Only the close view registers this listener, so any other id does nothing.
        int i = view.getId();
        if (i == R.id.v_dialog_discount_detail_close) {
            dismiss();

        }
    }

    /**
     * Caches a row's two text views so binding does not search the view tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_dialog_discount_detail_text_2;
        private TextView tv_dialog_discount_detail_text_4;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_dialog_discount_detail_text_2=itemView.findViewById(R.id.tv_dialog_discount_detail_text_2);
            tv_dialog_discount_detail_text_4=itemView.findViewById(R.id.tv_dialog_discount_detail_text_4);
        }

    }
    /**
     * Holds the two strings, total and discounts, as given; the adapter reads the fields directly,
     * not through the getters.
     */
    public static class DiscountDetailItem{
        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getDiscounts() {
            return discounts;
        }

        public void setDiscounts(String discounts) {
            this.discounts = discounts;
        }

        private String discounts;

        public DiscountDetailItem(String total, String discounts) {
            this.total = total;
            this.discounts = discounts;
        }
    }

}
