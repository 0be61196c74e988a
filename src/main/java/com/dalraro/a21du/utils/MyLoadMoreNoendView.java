package com.dalraro.a21du.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;

/**
 * Load-more footer like MyLoadMoreView, but the end of the list shows nothing: its end view is an
 * empty view of no height.
 */
public class MyLoadMoreNoendView extends MyLoadMoreView {

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_end_empty);
    }
}
