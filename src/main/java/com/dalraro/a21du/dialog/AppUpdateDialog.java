/*
 * Shows an app update prompt whose update button opens the download URL in an external app through
 * ACTION_VIEW. Callers construct it with an Activity context, then chain setForceUpdate,
 * setTvContent and setUpdateUrl before calling show. Forcing the update hides the close icon and
 * blocks cancelling by an outside touch, and a forced dialog stays open after the link is opened.
 */
package com.dalraro.a21du.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.ToastUtil;

/**
版本更新下载提示
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private boolean isForceUpdate = false;
    private boolean isDownloading = false;

    private String updateUrl;
    private ImageView ivClose;
    private TextView tvContent;
    private Button btnUpdate;
    private FrameLayout flProgress;
    private TextView tvProgress;
    private ProgressBar pbProgress;
    private Activity mActivity;

    public AppUpdateDialog(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity.
        mActivity = (Activity) context;
        setContentView(R.layout.dialog_app_update2);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        // The views are looked up here, so the chained setters that touch them work as soon as the
        // constructor returns.
        initViews();
    }

    public AppUpdateDialog setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
        if (isForceUpdate) {
            ivClose.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
        }

        // The listener is installed in both branches, so the first Back press is consumed whether
        // or not the update is forced. Repeated key events return false and fall through to
        // default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        return this;
    }

    public AppUpdateDialog setTvContent(String content) {
        if (tvContent != null) {
            // Turns literal backslash-n sequences from the server into real line breaks, so text
            // holding "\n" as two characters shows on two lines. Null content throws
            // NullPointerException.
            tvContent.setText(content.replace("\\n", "\n"));
        }
        return this;
    }
    public AppUpdateDialog setUpdateUrl(String url) {
        updateUrl = url;
        return this;
    }

    public void initViews() {
        ivClose = findViewById(R.id.iv_close);
        tvContent = findViewById(R.id.tv_content);
        btnUpdate = findViewById(R.id.btn_update);
        flProgress = findViewById(R.id.ll_progress);
        tvProgress = findViewById(R.id.tv_progress);
        pbProgress = findViewById(R.id.pb_progress);

        ivClose.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close icon calls hide rather than dismiss, so the dialog is only made
                // invisible and the same instance can be shown again.
                hide();
                break;
            case R.id.btn_update:
                // A null or empty URL shows a toast and dismisses the dialog, even when the update
                // is forced.
                if (TextUtils.isEmpty(updateUrl)) {
                    ToastUtil.showShort("下载链接为空");
                    dismiss();
                } else {
                    Uri uri = Uri.parse(updateUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app can handle the URI, startActivity throws
                    // ActivityNotFoundException.
                    getContext().startActivity(intent);

                    if (!isForceUpdate) {
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * 更新进度
     */
    public interface ProgressUpdateListener {
        void progressUpdate(int progress);
    }

}
