/*
 * Shows one shop record passed in the launching Intent under "InfoBean" and lets the user follow
 * or unfollow it, share it, open its QR dialogs, dial its phone number or go to all its goods.
 * onCreate must call initView before setData, because setData writes into the views that initView
 * looks up. The same record is held twice: infoBean feeds the click handlers and the share
 * listener, while data (set by setData) keeps the loaded follower count and follow flag that the
 * count updates start from. The current follow state lives in isFollows, which setFollows updates
 * after a confirmed request or when a matching ShopFollowEvent arrives.
 */
package com.dalraro.a21du.main.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ShareDialog;
import com.dalraro.a21du.main.dialog.QeCodeDialog;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.ShareUtils;
import com.dalraro.a21du.utils.StaticUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    ImageView iv_shape;
    LinearLayout ll_zxing;
    LinearLayout ll_pay_code;
    ImageView iv;
    TextView title;
    TextView follows;
    TextView tv_is_follows;
    TextView intro;
    TextView city;
    TextView brand;
    TextView all_goods;
    RatingBar ratingbar;
    /**
     * Shared singleton that sends the follow and unfollow requests.
     */
    ShopManager shopManager = ShopManager.getInstance();
    /**
     * Record as loaded; its getFollows and getIs_follows stay fixed, so every count update is
     * computed from them rather than from the displayed text.
     */
    public ShopDetailData.DataBean.InfoBean data;

    /**
     * 1 means followed, any other value means not followed; the follow button reads it to choose
     * which request to send.
     */
    int isFollows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        initView();
        // Extras must be present and hold the record under "InfoBean"; the cast fails if another
        // type is stored there.
        infoBean = (ShopDetailData.DataBean.InfoBean) getIntent().getExtras().get("InfoBean");
        setData(infoBean);
    }

    /**
     * Fills every header view from one record and stores it in data for the later follower-count
     * updates.
     */
    private void setData(ShopDetailData.DataBean.InfoBean data) {
        this.data = data;
        title.setText(data.getTitle());
        // Logo is a path relative to the resource base URL, so the two are concatenated.
        Glide.with(this)
                .load(InitManager.getInstance().getResUrl() + data.getLogo())
                .into(iv);
        // Count text and the follow label are joined directly, e.g. "5" plus the label.
        follows.setText(data.getFollows() + getResources().getString(R.string.follow));
        setFollows(data.getIs_follows());

        if (!TextUtils.isEmpty(data.getIntro())) {
            intro.setVisibility(View.VISIBLE);

            intro.setText(data.getIntro());
        } else {
            intro.setVisibility(View.GONE);

        }
        // Province and city are joined with no separator.
        city.setText(data.getProvince() + data.getCity());
        brand.setText(data.getBrand());
        // Level must be an integer string; it sets how many stars the bar has, not how many are
        // filled.
        ratingbar.setNumStars(Integer.valueOf(data.getLevel()));
        tv_create_time.setText(data.getRegister_date());
        // Final so the dial lambda below can capture it.
        final String shop_mobile = data.getShop_mobile();
        if (TextUtils.isEmpty(shop_mobile)){
            ll_tel.setVisibility(View.GONE);
        }else {
            ll_tel.setVisibility(View.VISIBLE);
            tel.setText(shop_mobile);
            tel.setOnClickListener(view -> {
                // ACTION_DIAL opens the dialer with the number filled in and needs the user to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop_mobile));
                startActivity(intent);
            });
        }
    }

    /**
     * Only 1 is treated as followed; 0 or any other value gets the add-follow text, colour and
     * gradient background.
     */
    void setFollows(int is_follows){
        isFollows = is_follows;
        if (is_follows == 1) {
            tv_is_follows.setText(R.string.have_follow);
            tv_is_follows.setTextColor(getResources().getColor(R.color.blue_3_10));
            tv_is_follows.setBackground(getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
        } else {
            tv_is_follows.setText(R.string.add_follow);
            tv_is_follows.setTextColor(getResources().getColor(R.color.white));
            tv_is_follows.setBackground(getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
        }
    }

    LinearLayout ll_tel;
    TextView tel;
    TextView tv_create_time;
    /**
     * Record read in onCreate; click handlers and the share listener return early or dereference
     * it, so it must be set before they run.
     */
    ShopDetailData.DataBean.InfoBean infoBean;
    @Override
    public void initView() {
        iv = findViewById(R.id.iv);
        iv_shape = findViewById(R.id.iv_shape);
        title = findViewById(R.id.title);
        follows = findViewById(R.id.follows);
        tv_is_follows = findViewById(R.id.tv_is_follows);
        intro = findViewById(R.id.intro);
        all_goods = findViewById(R.id.all_goods);
        iv_back = findViewById(R.id.iv_back);
        ratingbar = findViewById(R.id.ratingbar);
        ratingbar = findViewById(R.id.ratingbar);
        city = findViewById(R.id.city);
        brand = findViewById(R.id.brand);
        ll_zxing = findViewById(R.id.ll_zxing);
        ll_pay_code = findViewById(R.id.ll_pay_code);
        tv_create_time = findViewById(R.id.tv_create_time);
        ll_tel = findViewById(R.id.ll_tel);
        tel = findViewById(R.id.tel);

        tv_is_follows.setOnClickListener(this);
        ll_zxing.setOnClickListener(this);
        ll_pay_code.setOnClickListener(this);
        all_goods.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_shape.setOnClickListener(this);
        // Sharing is only offered in the main app package
        if (TextUtils.equals(StaticUtil.getPackageName(), "com.dalraro.a21du")) {
            iv_shape.setVisibility(View.VISIBLE);
        } else {
            iv_shape.setVisibility(View.GONE);
        }

        // Dialog is built once and reused; the listener reads infoBean at selection time, not at
        // creation.
        dialog = new ShareDialog(this);
        dialog.setOnSelectListener(new ShareDialog.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                if (null == infoBean) {
                    return;
                }
                ShopDetailData.DataBean.InfoBean dataBean = infoBean;
                // Each share field falls back when empty: the URL to one built from the shop code,
                // the title to the shop title, the description to "", the image to the logo.
                String path = TextUtils.isEmpty(dataBean.getShare_url()) ?
                        "https://api.app.example/app/share?goods_code=" + dataBean.getShop_code() : dataBean.getShare_url();
                String title = TextUtils.isEmpty(dataBean.getShare_title()) ? dataBean.getTitle() : dataBean.getShare_title();
                String description = TextUtils.isEmpty(dataBean.getShare_intro()) ? "" : dataBean.getShare_intro();
                String imgUrl = TextUtils.isEmpty(dataBean.getShare_img()) ? dataBean.getLogo() : dataBean.getShare_img();
                // An image without "http" is treated as a relative path, e.g. "a/b.png" becomes
                // the resource base URL plus "a/b.png".
                if (!imgUrl.contains("http")) {
                    imgUrl = InitManager.getInstance().getResUrl() + imgUrl;
                }

                // Dialog position 0 is passed to shareWX as 1, and any other position as 2.
                ShareUtils.getInstance().shareWX(position == 0 ? 1 : 2,
                        new ShareUtils.ShareData(path, title, description, imgUrl, 0));
            }
        });
    }

    private ShareDialog dialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shape:
                dialog.show();
                break;
            case R.id.tv_is_follows:
                // Decides by isFollows, not the loaded flag, so repeated taps alternate between
                // the two requests.
                if (isFollows == 1) {
                    shopManager.cancelFollowShop(infoBean.getShop_code(), new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(final String data) {
                            // Button state changes only after the server confirms; onFailure
                            // leaves everything as it was.
                            isFollows = 0;
                            setFollows(isFollows);
                            // The count comes from the loaded record, not from the displayed text,
                            // and is clamped at zero. For example, a loaded "5" that was loaded as
                            // followed shows 4, and otherwise stays 5.
                            // getFollows must parse as an integer.
                            follows.setText( Math.max(0,Integer.parseInt(ShopDetailsActivity.this.data.getFollows()) - (ShopDetailsActivity.this.data.getIs_follows() == 1 ? 1 : 0)) + ShopDetailsActivity.this.getResources().getString(R.string.follow));
                        }

                        @Override
                        public void onFailure(final String code, final String data) {
                        }
                    });
                } else {
                    shopManager.followShop(infoBean.getShop_code(), new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(final String data) {
                            isFollows = 1;
                            setFollows(isFollows);
                            // Adds one to the loaded count unless it was loaded as followed, so an
                            // unfollowed "5" shows 6. Toggling back and forth never drifts.
                            follows.setText(Integer.parseInt(ShopDetailsActivity.this.data.getFollows()) + (ShopDetailsActivity.this.data.getIs_follows() == 1 ? 0 : 1) + ShopDetailsActivity.this.getResources().getString(R.string.follow));
                        }

                        @Override
                        public void onFailure(final String code, final String data) {
                        }
                    });
                }
                break;
            case R.id.ll_zxing:
                // QR content is a page name plus the shop code, e.g. shop_code "S1" gives
                // "pageShopHome?shop_code=S1".
                QeCodeDialog qeCodeDialog1 = new QeCodeDialog(ShopDetailsActivity.this, infoBean.getTitle(), "邀请好友来扫一扫分享店铺给他", "pageShopHome" + "?shop_code=" + infoBean.getShop_code());
                qeCodeDialog1.setLogo(infoBean.getLogo());
                qeCodeDialog1.show();
                break;
            case R.id.ll_pay_code:
                // Same layout as the invite QR, but the content points to "pagePayHome".
                QeCodeDialog qeCodeDialog2 = new QeCodeDialog(ShopDetailsActivity.this, infoBean.getTitle(), "店铺收款码", "pagePayHome" + "?shop_code=" + infoBean.getShop_code());
                qeCodeDialog2.setLogo(infoBean.getLogo());
                qeCodeDialog2.show();
                break;
            case R.id.all_goods:
                // Event is posted before finish so a HomepageActivity subscriber can react while
                // this screen closes.
                EventBus.getDefault().post(new HomepageActivity.HomePageEvent());
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent event) {
        if (null == infoBean) {
            return;
        }
        if (!TextUtils.isEmpty(infoBean.getShop_code())
                && TextUtils.equals(infoBean.getShop_code(), event.shop_code)) {
            // 改变当前 item 的状态
            setFollows(event.is_follow);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from EventBus so no event reaches it after destruction.
        EventBus.getDefault().unregister(this);
    }

}
