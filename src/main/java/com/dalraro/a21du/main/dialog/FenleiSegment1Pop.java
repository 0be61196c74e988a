/*
 * Drops a category grid below an anchor view and reports the chosen category to a caller-supplied
 * listener. Items sit in a five-column vertical grid. Tapping one marks it as the only selected
 * item, forwards it with its position, and closes the popup. Tapping either of two close areas in
 * the layout dismisses it without a selection.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.Fenlei1Adapter;
import com.dalraro.a21du.network.entity.GoodsType;

import java.util.List;

public class FenleiSegment1Pop extends PopupWindow {

    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show(Activity activity, View view) {
        // Shows directly below the anchor. Unlike the other popups it does not dim the activity,
        // so the activity argument has no effect here.
        showAsDropDown(view);
    }

    public FenleiSegment1Pop(Context context, List<GoodsType> segment1, Fenlei1Adapter.OnFenleiClickListener listener) {
        super(context);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_fen_lei_segment1, null, false);
        setContentView(inflate);
        // Both this view and rl_shouqi below close the popup without notifying the listener.
        inflate.findViewById(R.id.view_).setOnClickListener(v -> {
            dismiss();
        });
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inflate.findViewById(R.id.rl_shouqi).setOnClickListener(v -> {
            dismiss();
        });

        RecyclerView rv_phone = inflate.findViewById(R.id.rv_segment);

        // A grid of five columns that scrolls vertically.
        rv_phone.setLayoutManager(new GridLayoutManager(context, 5, RecyclerView.VERTICAL, false));

        Fenlei1Adapter fenlei1Adapter = new Fenlei1Adapter(R.layout.item_adapter_pop_fen_lei_1);
        fenlei1Adapter.setListener(new Fenlei1Adapter.OnFenleiClickListener() {
            @Override
            public void onclick(GoodsType data, int position) {
                // Clears every item's flag before setting the tapped one, which keeps exactly one
                // item selected. The flags are written on the GoodsType objects themselves, so
                // they persist wherever those objects are held.
                for (GoodsType datum : fenlei1Adapter.getData()) {
                    datum.setSelect(false);
                }
                data.setSelect(true);
                fenlei1Adapter.notifyDataSetChanged();
                // The listener is optional; with null, the popup still records the selection and
                // closes.
                if (listener != null) {
                    listener.onclick(data, position);
                }
                dismiss();
            }
        });
        fenlei1Adapter.setNewInstance(segment1);
        rv_phone.setAdapter(fenlei1Adapter);
    }
}
