package com.dalraro.a21du;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalraro.a21du.utils.StatusBarUtil;
import com.dalraro.a21du.widget.MMLoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's screens: keeps the activity as mActivity, shows one loading dialog at a time
 * and offers the keyboard and status bar helpers the screens share.
 * <p>
 * Subclasses call setContentView and then their own initView(); onCreate here does not call it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * This screen, for the subclasses and the fragments they host (BaseFragment.mActivity).
     */
    public BaseActivity mActivity;

    private MMLoading mmLoading;
    /**
     * The message the current loading dialog was built with.
     */
    private String loadingMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so it is valid for anything that runs during it.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the subclass's onCreate. A screen with @Subscribe methods that did not register
     * itself there is registered here (ShopDetailsActivity only unregisters, in onDestroy). The
     * ones that register themselves are left alone, since EventBus refuses a second register.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasSubscribeMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscribeMethod() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window of this activity.
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Hook for the subclasses' view setup. They call it themselves after setContentView.
     */
    public void initView() {
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Shows the loading dialog with the message. A dialog already showing is left as it is, so
     * nested calls do not stack; a new message builds a new dialog the next time one is shown.
     */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (mmLoading != null && mmLoading.isShowing()) {
            return;
        }
        if (mmLoading == null || !TextUtils.equals(loadingMessage, message)) {
            mmLoading = new MMLoading.Builder(this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .create();
            loadingMessage = message;
        }
        mmLoading.showDialog();
    }

    public void dismissLoading() {
        if (mmLoading != null) {
            mmLoading.dismissDialog();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void HideSoftInput(IBinder token) {
        if (token == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 状态栏颜色: colours the status bar with a color resource (JZVideoPlayerActivity).
     */
    public void setStatusBarColor(@ColorRes int colorResId) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * 状态栏高度 (px)
     */
    public int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
