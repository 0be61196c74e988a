package com.dalraro.a21du.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalraro.a21du.R;

/**
 * Loading dialog: a spinner with an optional message, built with {@link Builder}.
 * <pre>
 * MMLoading loading = new MMLoading.Builder(context).setMessage("加载中...")
 *         .setCancelable(true).setCancelOutside(false).create();
 * loading.showDialog();
 * ...
 * loading.dismissDialog();
 * </pre>
 */
public class MMLoading extends Dialog {

    /**
     * Shortest time in ms the dialog stays up once shown; 0 dismisses at once.
     */
    private int minDelay;
    private long shownAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissNow();
        }
    };

    private MMLoading(Context context, String message, boolean cancelable, boolean cancelOutside) {
        super(context, R.style.MMLoadingDialog);
        setContentView(R.layout.dialog_mm_loading);
        TextView tvMessage = findViewById(R.id.tv_mm_loading_message);
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOutside);
    }

    public void setMinDelay(int minDelay) {
        this.minDelay = Math.max(minDelay, 0);
    }

    /**
     * Shows the dialog unless its activity is finishing. A dismiss still waiting for the minimum
     * delay is dropped.
     */
    public void showDialog() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        handler.removeCallbacks(dismissRunnable);
        if (!isShowing()) {
            show();
            shownAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * Hides the dialog, at once or when the minimum delay since it was shown has passed.
     */
    public void dismissDialog() {
        if (!isShowing()) {
            return;
        }
        long shownFor = SystemClock.uptimeMillis() - shownAt;
        if (shownFor >= minDelay) {
            dismissNow();
        } else {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, minDelay - shownFor);
        }
    }

    private void dismissNow() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                // the activity window is already gone
            }
        }
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it.
         */
        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public MMLoading create() {
            return new MMLoading(context, message, cancelable, cancelOutside);
        }
    }
}
