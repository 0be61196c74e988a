/*
 * A RelativeLayout that keeps one CloseMenuCallBack, passed in through setCloseMenuCallBack.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 搜索结果页右侧筛选栏
 */
public class RightSideslipLay extends RelativeLayout {

    private CloseMenuCallBack closeMenuCallBack;

    public RightSideslipLay(Context context) {
        super(context);
    }

    /**
     * A later call replaces the earlier callback, and passing null clears it.
     */
    public void setCloseMenuCallBack(CloseMenuCallBack closeMenuCallBack) {
        this.closeMenuCallBack = closeMenuCallBack;
    }

    public interface CloseMenuCallBack {
        void setupCloseMean();
    }
}
