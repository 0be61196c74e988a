/*
 * Classic pull-up footer whose loading, pulling and release texts are replaced, only in the XML
 * constructor, with prompts about moving to the next category; the can flag follows the view's
 * visibility and is true only when VISIBLE.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.footer.ClassicsFooter;

public class MyClassicsFooter extends ClassicsFooter {
    public MyClassicsFooter(Context context) {
        super(context);
    }

    public MyClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextLoading = "上拉 至下个分类";
        mTextPulling = "上拉 至下个分类";
        mTextRelease = "释放 至下个分类";

    }

    private boolean can = true;

    public void setResponseAble(boolean b) {
        can = b;

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        setResponseAble(visibility == View.VISIBLE);
    }
}
