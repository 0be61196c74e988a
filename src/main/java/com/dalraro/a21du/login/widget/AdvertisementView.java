/*
 * Shows a skip label that counts down once per second and hides the view when the count ends or
 * the label is tapped. countDown sets the label and queues a delayed message, and the handler
 * decrements time and calls countDown again, so one outside call drives the whole sequence. Every
 * visibility change, including these hides, is passed to the registered listener, and detaching
 * from the window drops the queued messages.
 */
package com.dalraro.a21du.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalraro.a21du.R;

import java.lang.ref.WeakReference;

/**
 * <p>Description: 广告页面跳转倒计时 </p>
 */
public class AdvertisementView extends ConstraintLayout implements View.OnClickListener {
    private TextView tv_widget_advert_skip;

    private MyHandler handler;
    private static final int MSG_COUNT_DOWN = 1;
    /**
     * Seconds left. Starting at 3, the label reads 3, 2, 1 and 0 at one-second steps, and then the
     * view hides. It is never reset, so once it reaches zero, countDown hides the view at once.
     */
    private int time = 3;
    private OnVisibilityChangeListener onVisibilityChangeListener;

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.widget_advertisement_view, this, true);

        tv_widget_advert_skip = findViewById(R.id.tv_widget_advert_skip);
        handler = new MyHandler(this);
        tv_widget_advert_skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tv_widget_advert_skip)) {
            setVisibility(View.GONE);
        }
    }

    public void countDown() {
        tv_widget_advert_skip.setText("跳过 " + time);
        if (time > 0) {
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every pending tick so that no message runs against a detached view; time keeps
        // its current value.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        this.onVisibilityChangeListener = onVisibilityChangeListener;
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the view alive;
     * if the view has been collected, the message is ignored. The no-argument Handler binds to the
     * looper of the thread that constructs the view.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AdvertisementView> weakReference;

        private MyHandler(AdvertisementView mAdvertisementView) {
            weakReference = new WeakReference<>(mAdvertisementView);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvertisementView mAdvertisementView = weakReference.get();
            if (mAdvertisementView != null) {
                if (msg.what == MSG_COUNT_DOWN) {
                    if (mAdvertisementView.time > 0) {
                        mAdvertisementView.time--;
                        mAdvertisementView.countDown();
                    }
                }
            }
        }
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
