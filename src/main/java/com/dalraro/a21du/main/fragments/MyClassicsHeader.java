/*
 * Classic pull-down header whose texts are replaced in the XML constructor with prompts about the
 * previous category and which hides the last-refresh time; setMTextPulling swaps only the pulling
 * text.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;

public class MyClassicsHeader extends ClassicsHeader {

    public MyClassicsHeader(Context context) {
        super(context);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPulling = "下拉 至上个分类";
        mTextRelease = "释放 至上个分类";
        mTextFinish = "加载完成";
        mTextRefreshing = "加载中...";
        setEnableLastTime(false);
    }

    public void setMTextPulling(String string) {
        setEnableLastTime(false);
        mTextPulling = string;
    }
}
