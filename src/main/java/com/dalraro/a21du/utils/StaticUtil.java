package com.dalraro.a21du.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.main.dialog.BuyDialog;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.mine.view.activity.LogisticsInformation1Activity;
import com.dalraro.a21du.mine.view.activity.LogisticsInformationActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;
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
     * A sku key given as its list of values.
     */
    public static String getSkuText(List<String> sku_key) {
        if (sku_key == null) {
            return "";
        }
        return TextUtils.join(",", sku_key);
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

    /**
     * Colour of a tag chip whose bean carries none.
     */
    private static final int DEFAULT_TAG_COLOR = 0xFFFF3737;

    /**
     * Shows the goods tags as chips in the flow layout, replacing the ones it had. A null list
     * only empties it.
     */
    public static void setFlow(List<TagsBean> tags, FlowLayout flowLayout) {
        if (flowLayout == null) {
            return;
        }
        flowLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        Context context = flowLayout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        for (TagsBean tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.title)) {
                continue;
            }
            TextView textView = new TextView(context);
            textView.setText(tag.title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setIncludeFontPadding(false);
            textView.setSingleLine(true);
            int borderColor = parseColor(tag.color, DEFAULT_TAG_COLOR);
            textView.setTextColor(parseColor(tag.font_color, borderColor));
            textView.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(2 * density);
            background.setStroke(Math.max(1, (int) (0.5f * density + 0.5f)), borderColor);
            textView.setBackground(background);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (4 * density);
            params.bottomMargin = (int) (2 * density);
            flowLayout.addView(textView, params);
        }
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

    /**
     * 未闻商品 (is_hide_price 1): the first view (the 领取 mark) is shown and the others (price,
     * unit, cart...) are hidden; any other value does the reverse. Null views are skipped.
     */
    public static void setShowLingquWeiwen(int is_hide_price, View... views) {
        if (views == null) {
            return;
        }
        boolean weiwen = is_hide_price == 1;
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }
            boolean visible = i == 0 ? weiwen : !weiwen;
            views[i].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加入购物车: loads the goods detail and opens the buy sheet in cart mode (type "2") at the
     * bottom of the screen; v is the tapped view. A reply with an error code shows its message.
     */
    public static void addShopCart(BaseActivity activity, View v, String goods_code) {
        if (activity == null || v == null || TextUtils.isEmpty(goods_code)) {
            return;
        }
        activity.showLoading();
        GoodsManager.getInstance().getGoodsDetail(goods_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                activity.dismissLoading();
                DetailData detailData;
                try {
                    detailData = new Gson().fromJson(response, DetailData.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (detailData == null || activity.isFinishing()) {
                    return;
                }
                if (detailData.getCode() == 0) {
                    BuyDialog buyDialog = new BuyDialog(activity, detailData, "2", detailData.getData().getInfo().getCoupon());
                    buyDialog.show(activity, v);
                } else if (!TextUtils.isEmpty(detailData.getMessage())) {
                    ToastUtil.showShort(detailData.getMessage());
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                activity.dismissLoading();
            }
        });
    }

    /**
     * 查看物流 of an order: see {@link #jump2LogisticsInformation(Activity, String, int, String)}.
     */
    public static void jump2LogisticsInformation(Activity activity, String order_code, int is_express) {
        jump2LogisticsInformation(activity, order_code, is_express, null);
    }

    /**
     * 查看物流: is_express 1 opens the parcel list of the order (LogisticsInformation1Activity);
     * any other value opens the tracking of one parcel (LogisticsInformationActivity), by
     * expree_nu when given.
     */
    public static void jump2LogisticsInformation(Activity activity, String order_code, int is_express, String expree_nu) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (is_express == 1) {
            intent = new Intent(activity, LogisticsInformation1Activity.class);
            intent.putExtra(LogisticsInformation1Activity.ORDER_CODE, order_code);
        } else {
            intent = new Intent(activity, LogisticsInformationActivity.class);
            intent.putExtra(LogisticsInformationActivity.ORDER_CODE, order_code);
            intent.putExtra("expree_nu", expree_nu);
        }
        activity.startActivity(intent);
    }

    /**
     * The app's package name.
     */
    public static String getPackageName() {
        return MyApplication.getInstance().getPackageName();
    }

    /**
     * 温度卡 page (balance and recharge) in the web view.
     */
    public static void jump2Web_Wendu(Context context) {
        jump2Web(context, "温度卡", InsBaseResponse.BASE_WEB_URL + "/wendu");
    }

    /**
     * 饭卡 page (balance and recharge) in the web view.
     */
    public static void jump2Web_Fanka(Context context) {
        jump2Web(context, "饭卡", InsBaseResponse.BASE_WEB_URL + "/fanka");
    }

    private static void jump2Web(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebviewActivity2.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The system notification settings of this app (the app details page before Android 8).
     */
    public static void jump2NotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
