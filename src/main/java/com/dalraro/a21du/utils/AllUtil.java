package com.dalraro.a21du.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AllUtil {

    /**
     * Colour of a coupon tag whose bean carries none (GoodsDialog builds tags from titles only).
     */
    private static final int DEFAULT_TAG_COLOR = 0xFFFF3737;

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Screen width in px.
     */
    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Screen height in px (without the navigation bar).
     */
    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Shows the coupon tags as one horizontal row of chips in the RecyclerView; the row does not
     * scroll, so it leaves the gestures to the list around it. An empty list empties the row.
     */
    public static void setCouponRecyclerList(Context context, RecyclerView recyclerView, List<TagsBean> tags) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new CouponTagAdapter(tags == null ? new ArrayList<>() : new ArrayList<>(tags)));
    }

    /**
     * Parses a json array into a list of clazz.
     */
    public static <T> List<T> parseString2List(String json, Class<T> clazz, Gson gson) {
        List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * One chip per tag: the title, framed and coloured with the tag's color / font_color.
     */
    private static class CouponTagAdapter extends BaseQuickAdapter<TagsBean, BaseViewHolder> {

        CouponTagAdapter(List<TagsBean> data) {
            super(R.layout.item_util_coupon_tag, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TagsBean item) {
            TextView textView = holder.getView(R.id.tv_util_coupon_tag);
            textView.setText(item.title);
            int borderColor = parseColor(item.color, DEFAULT_TAG_COLOR);
            textView.setTextColor(parseColor(item.font_color, borderColor));
            float density = textView.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(2 * density);
            background.setStroke(Math.max(1, (int) (0.5f * density + 0.5f)), borderColor);
            textView.setBackground(background);
        }

        private static int parseColor(String color, int fallback) {
            if (TextUtils.isEmpty(color)) {
                return fallback;
            }
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }
}
