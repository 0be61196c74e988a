package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;

/**
 * Bottom sheet to pick where to share: position 0 is WeChat friends, 1 is WeChat moments. The
 * choice goes to the listener, which does the sharing, and the sheet closes.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private OnSelectListener onSelectListener;
    private final int firstId;
    private final int secondId;

    public ShareDialog(@NonNull Context context) {
        this(context, R.layout.dialog_share, R.id.tv_dialog_share_wechat, R.id.tv_dialog_share_moments,
                R.id.tv_dialog_share_cancel);
    }

    /**
     * The same bottom sheet with another layout: its two choices (positions 0 and 1) and cancel.
     */
    protected ShareDialog(@NonNull Context context, int layout, int firstId, int secondId, int cancelId) {
        super(context);
        this.firstId = firstId;
        this.secondId = secondId;
        setContentView(layout);
        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(firstId).setOnClickListener(this);
        findViewById(secondId).setOnClickListener(this);
        findViewById(cancelId).setOnClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == firstId) {
            select(0);
        } else if (id == secondId) {
            select(1);
        }
        dismiss();
    }

    private void select(int position) {
        if (onSelectListener != null) {
            onSelectListener.onSelected(position);
        }
    }

    public interface OnSelectListener {
        /**
         * @param position 0 微信好友，1 朋友圈 (ChoosePictureDialog: 0 拍照，1 相册)
         */
        void onSelected(int position);
    }
}
