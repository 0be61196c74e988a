package com.dalraro.a21du.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Small helpers shared by the screens and the beans.
 */
public class StaticUtil {

    /**
     * Fills a new T from a map that JsonParsing made (values are strings, maps and lists), by the
     * field names.
     */
    public static <T> T parseMap2Bean(Map map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(map), clazz);
    }

    /**
     * The sku key joins the chosen values with "_"; they are shown separated by commas.
     */
    public static String getSkuText(String sku_key) {
        if (TextUtils.isEmpty(sku_key)) {
            return "";
        }
        return sku_key.replace("_", ",");
    }

    /**
     * Bolds the text by stroking it with the given width.
     */
    public static void setTextBold(TextView textView, float strokeWidth) {
        if (textView == null) {
            return;
        }
        Paint paint = textView.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        textView.invalidate();
    }

    public static void setTextNotBold(TextView textView) {
        if (textView == null) {
            return;
        }
        Paint paint = textView.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        textView.invalidate();
    }

    public static void setTextNormal(TextView textView) {
        if (textView == null) {
            return;
        }
        setTextNotBold(textView);
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    /**
     * Shows the sales and view counts when the goods opens them (is_open_sales "1"), else hides
     * the line.
     */
    public static void setTextBuyCount(TextView textView, String sales, String reads, String is_open_sales) {
        if (textView == null) {
            return;
        }
        if (TextUtils.equals(is_open_sales, "1")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("已售" + (sales == null ? "0" : sales) + "  浏览" + (reads == null ? "0" : reads));
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
