/*
 * Shows a centred, full-width popup advert with a drawable that was loaded beforehand. The first
 * data entry decides whether a close icon appears and whether Back cancels the popup. Tapping the
 * image routes by url_type to an activity template, coupon goods, a brand home page or a web view,
 * passing url as that screen's key. An outside touch never closes it.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.PopAdvertBean;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;

public class GunggaoDialog extends Dialog {
    /**
     * The image comes in as a ready Drawable, and Glide only places it into iv_cover.
     */
    public GunggaoDialog(@NonNull Context context, PopAdvertBean popAdvertBean, Drawable drawable) {
        super(context);
        setContentView(R.layout.dialog_guang_gao);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            //去除内部间距
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 指定透明背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //居中显示
            window.setGravity(Gravity.CENTER);

            //一定要放到setGravity后面去，否则宽度不是全屏。
            layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //占满父亲，即全屏
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // This is set before the can_close check, so an outside touch never dismisses the popup,
        // even when closing is allowed.
        setCanceledOnTouchOutside(false);
        ImageView imageView = findViewById(R.id.iv_cover);
        Glide.with(context).load(drawable).into(imageView);
        View ivClose = findViewById(R.id.iv_dismiss);
        // Only the first entry is used. An empty data list throws IndexOutOfBoundsException, and
        // the cast throws ClassCastException if that entry is another type.
        PopAdvertBean.Data data = (PopAdvertBean.Data) popAdvertBean.getData().get(0);

        // Only the exact string "1" allows closing. Null or any other value hides the close icon
        // and makes Back ignored.
        if (TextUtils.equals(data.getCan_close() , "1")) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(v -> dismiss());
            // Being cancelable lets the Back key dismiss the popup; outside touches stay disabled
            // by the earlier call.
            setCancelable(true);
        } else {
            ivClose.setVisibility(View.GONE);
            setCancelable(false);
        }

        imageView.setOnClickListener(v -> {
            // These are read on each tap from the data entry captured at construction.
            String urlType = data.getUrl_type();
            String url = data.getUrl();
            // An empty url or a missing url_type makes the tap do nothing.
            if (TextUtils.isEmpty(url) || urlType == null) {
                return;
            }

            Intent intent = null;
            // Types not listed, such as "1", leave intent null so nothing starts.
            switch (urlType) {
                case "2":   //活动模板
                    intent = new Intent(getContext(), HuodongMubanActivity.class);
                    intent.putExtra("active_code", url);
                    break;
                case "3":   //优惠商品
                    intent = new Intent(getContext(), YouhuiShangpinActivity.class);
                    intent.putExtra("coupon_code", url);
                    break;
                case "4":   //品牌首页
                    intent = new Intent(getContext(), HomepageActivity.class);
                    intent.putExtra("keyOfShopCode", url);
                    break;
                case "5":   //url
                    intent = new Intent(getContext(), WebviewActivity2.class);
                    // The web screen gets the advert title along with the url.
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("url", url);
                    break;
            }

            if (intent != null) {
                // The popup stays open after the new screen starts.
                getContext().startActivity(intent);
            }
        });


    }
}
