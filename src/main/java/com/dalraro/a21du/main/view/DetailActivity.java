/*
 * Shows one product's detail page. onCreate binds the views, then initData reads the goods code
 * from the launching Intent, fetches the detail JSON through GoodsManager and parses it with Gson
 * into the shared detailData field. The success callback then fills the banner pager, prices, HTML
 * description, first comment, recommendations, discount or coupon row and favorite state. Most
 * click handlers and helpers read detailData, so they only act once that request has returned.
 * Scrolling fades the title bar in over the first 350 dp and highlights the section tab for the
 * current position. Buying, adding to cart and picking specs go to BuyDialog with a mode string,
 * while favoriting, sharing and contacting the shop make their own network or SDK calls.
 */
package com.dalraro.a21du.main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.ImagePreviewActivity;
import com.dalraro.a21du.ImageVideoPreviewActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ShareDialog;
import com.dalraro.a21du.main.adapter.DetailCouponAdapter;
import com.dalraro.a21du.main.dialog.BuyDialog;
import com.dalraro.a21du.main.dialog.CouponDialog;
import com.dalraro.a21du.main.dialog.DiscountDialog;
import com.dalraro.a21du.main.dialog.ServiceNoteDialog;
import com.dalraro.a21du.main.entity.BannerBean;
import com.dalraro.a21du.main.entity.JzPauseEvent;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.MessageManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.sku.bean.Sku;
import com.dalraro.a21du.sku.bean.SkuAttribute;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.Constants;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.MediaFile;
import com.dalraro.a21du.utils.ShareUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;
import com.dalraro.a21du.widget.ViewPagerFixedAutoPlay;
import com.dalraro.a21du.widget.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own scroll and click listener. Every clickable view routes to the single onClick
 * switch. The scroll callback is registered only after the banner pager's first layout, in
 * handlerBanner, so it never runs before the fade distance is set.
 */
public class DetailActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {
    public static final String TAG = "DetailActivity";
    /**
     * iv_back and iv_share sit on the transparent header and fade out as the page scrolls, while
     * iv_back2 and iv_share2 fade in by the same amount (see setAlpha).
     */
    ImageView iv_back, iv_back2, iv_share, iv_share2, iv_shoucang;
    TextView tv_time,
            tv_comment_sku_key,
            tv_cart_num, tv_shop_car, tv_goods_name, tv_shop;
    /**
     * Renders the product's highlight labels as label/content rows. It is attached to
     * rlv_goods_details in handlerBanner, and its data is replaced from base.labels after the
     * detail request succeeds.
     */
    private BaseQuickAdapter rlv_goods_adapter = new BaseQuickAdapter<DetailData.DataBeanX.InfoBean.BaseBean.LabelsBean, BaseViewHolder>(R.layout.item_goods_details) {
        @Override
        protected void convert(BaseViewHolder helper, DetailData.DataBeanX.InfoBean.BaseBean.LabelsBean item) {
            helper.setText(R.id.tv_label, item.getLabel());
            helper.setText(R.id.tv_cont, item.getCont());
        }
    };


    ViewPagerFixedAutoPlay viewpager;
    /**
     * Built in handlerBanner. changeVolume treats item 0 as the video fragment.
     */
    MyFragmentPagerAdapter imageAdapter;
    TextView tv_index;
    TextView tv_intro, tv_buy;

    private GoodsManager goodsManager;
    /**
     * Mirrors the server's is_collected flag ("1" means collected). Leaving the page reports
     * RESULT_OK only while this is false.
     */
    private boolean isShoucang = false;
    /**
     * Makes setAlpha call setVisibility only on its first invocation, which is the first scroll
     * callback.
     */
    boolean flag = false;
    /**
     * Banner media URLs from base.img. handlerBanner may insert the video URL at index 0 of this
     * same list, so it is cleared before each refill.
     */
    private ArrayList<String> bannerLis = new ArrayList<>();
    /**
     * Taken from the "keyOfGoodsCode" extra. When it is null no request is made and the page stays
     * unfilled.
     */
    String goods_code;
    /**
     * Pixel distance over which the title bar fades in. It is set to 350 dp in the pager's first
     * global-layout pass, at the same moment the scroll listener is registered.
     */
    private int height;
    TextView pingjia;
    TextView tv_select_guige;
    TextView xiangqing;
    TextView hot;
    TextView tag_price;
    TextView AddShoppingCart;
    TextView tuijian;
    SimpleRatingBar ratingbar;
    RelativeLayout rl_pingjia;
    LinearLayout shangpinlayout;
    LinearLayout ll_first_comment;
    LinearLayout xiangqing_layout;
    LinearLayout ll_collect;
    TextView tv_collect;
    View line1;
    View line2;
    View line3;
    View line4;
    LinearLayout ll_address;
    LinearLayout ll_coupon;
    TextView tv_show_all_comment;
    NestedScrollView scrollView;
    RecyclerView hot_sale;
    TextView shangpin;
    LinearLayout llTitle;
    QMUIWebView webView;
    TextView tv_address;
    private com.cy.cyflowlayoutlibrary.FlowLayout fl_fuwu;
    /**
     * Parsed detail response. It stays null until the first response arrives and is assigned
     * before the code check, so it can also hold an error response.
     */
    DetailData detailData;
    TextView tv_contact, tv_price, tv_unit;
    LinearLayout rlLinearLayout;
    private ImageView coomment_iv;
    TextView tv_mobile;
    TextView tv_peisongfangshi;
    TextView tv_comment_content;
    TextView tv_comment_num, tv_comment_rate;
    RecyclerView ll_comments_iv;
    private ShoppingCartManager shoppingCartManager;
    RelativeLayout llOffset;
    RelativeLayout titleLy;
    private ImageView iv_volume;
    private FrameLayout fl_volume;
    RelativeLayout rl_parent;
    LinearLayout ll_gui_ge;
    private LinearLayout ll_qg;
    private TextView tv_qg;
    private ShareDialog dialog;
    /**
     * Records the time in milliseconds just before the detail request is sent.
     */
    long timeInteval = 0;
    /**
     * Stays true until handlerBanner finds a video URL. It then controls pager auto-looping, the
     * volume button and whether a banner click saves the video's play state.
     */
    boolean hasNoVideo = true;
    /**
     * Two-column "recommended for you" grid. Each row shows image, subsidy badge, title, price,
     * unit, sales text, tags, the first coupon tag and a cart shortcut.
     */
    private BaseQuickAdapter adapter = new BaseQuickAdapter<DetailData.DataBeanX.InfoBean.RecommendBean, BaseViewHolder>(R.layout.layout_remond_goods) {
        @Override
        protected void convert(BaseViewHolder helper, DetailData.DataBeanX.InfoBean.RecommendBean item) {
            String imgUrl = "";
            // 图片
            {
                imgUrl = item.getImg();
                // Any path without "http" in it is treated as relative and prefixed with
                // InitManager's resource base URL. The share image, comment avatar and comment
                // pictures below use the same rule.
                if (!imgUrl.contains("http")) {
                    imgUrl = InitManager.getInstance().getResUrl() + imgUrl;
                }
                // Loads the placeholder mipmap as the thumbnail, so the cell shows it until the
                // real image arrives.
                Glide.with(helper.getView(R.id.iv_item_mine_like_pic_1)).load(imgUrl).
                        thumbnail(Glide.with(helper.getView(R.id.iv_item_mine_like_pic_1)).load(R.mipmap.zhutu_zhanwei)).into((ImageView) helper.getView(R.id.iv_item_mine_like_pic_1));
                // The badge shows only when is_fupin is exactly "1". A null or any other value
                // hides it.
                helper.setVisible(R.id.tv_fuping, item.getIs_fupin() != null && item.getIs_fupin().equals("1"));
            }
            // 标题
            {
                helper.setText(R.id.tv_item_mine_like_goods_name_1, item.getGoods_title());
            }
            // 价格
            {
                helper.setText(R.id.tv_item_mine_like_price_1, item.getPrice());
            }
            // 单位
            {
                helper.setText(R.id.tv_item_mine_like_goods_unit_1, "/" + item.getUnit());
            }

            // 销量
            {
                String sales = item.getSales();
                String reads = item.getReads();
                // 阅读和销量
                StaticUtil.setTextBuyCount((TextView) helper.getView(R.id.tv_item_mine_like_sales_volume_1),
                        sales, reads, item.getIs_open_sales());

            }
            // 标签
            {
                FlowLayout fl_tags = helper.getView(R.id.fl_tags);
                StaticUtil.setFlow(item.getTags(), fl_tags);
            }
            // 优惠券标签
            TextView tv_coupon_tag = helper.getView(R.id.tv_coupon_tag);
            {
                List<TagsBean> coupon_tags = item.getCoupon_tags();
                // Only the first coupon tag's title is shown. A null or empty list hides the tag,
                // so a recycled cell never keeps a stale title.
                if (coupon_tags == null || coupon_tags.size() == 0) {
                    tv_coupon_tag.setVisibility(View.GONE);
                } else {
                    tv_coupon_tag.setVisibility(View.VISIBLE);
                    tv_coupon_tag.setText(coupon_tags.get(0).title);
                }
            }
            // 加入购物车
            {
                // The cart icon has its own click handler, which adds the goods by code through
                // StaticUtil. Tapping it does not fire the row's open-detail click.
                helper.setVisible(R.id.iv_shop_cart, true).getView(R.id.iv_shop_cart).setOnClickListener(v ->
                        StaticUtil.addShopCart(mActivity, v, item.getGoods_code())
                );
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound by initView before initData starts the request,
        // because the success callback writes straight into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initView();
        initData();
        // Registration is needed for onEvent, which keeps the banner page in sync with the preview
        // screen. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        StatusBarUtil.setDarkMode(mActivity);
        ll_top_item = findViewById(R.id.ll_top_item);
        ll_xiangqing = findViewById(R.id.ll_xiangqing);
        ll_you_hui = findViewById(R.id.ll_you_hui);
        tv_you_hui_tip = findViewById(R.id.tv_you_hui_tip);
        tv_you_hui_title = findViewById(R.id.tv_you_hui_title);
        ll_you_hui.setOnClickListener(this);
        rl_parent = findViewById(R.id.rl_parent);
        fl_volume = findViewById(R.id.fl_volume);
        iv_volume = findViewById(R.id.iv_volume);
        fl_volume.setOnClickListener(this);
        viewpager = findViewById(R.id.viewpager_images);
        tv_mobile = findViewById(R.id.tv_mobile);
        ratingbar = (SimpleRatingBar) findViewById(R.id.ratingbar);
        tv_comment_content = findViewById(R.id.tv_comment_content);
        tv_time = findViewById(R.id.tv_time);
        iv_back = findViewById(R.id.iv_back);
        iv_back2 = findViewById(R.id.iv_back2);
        tv_cart_num = findViewById(R.id.tv_cart_num);
        iv_share = findViewById(R.id.iv_share);
        iv_share2 = findViewById(R.id.iv_share2);
        // Share buttons are shown only when the running package name equals the app's own id. Any
        // other package hides both of them.
        if (TextUtils.equals(StaticUtil.getPackageName(), "com.dalraro.a21du")) {
            iv_share.setVisibility(View.VISIBLE);
            iv_share2.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
            iv_share2.setVisibility(View.GONE);
        }
        coomment_iv = findViewById(R.id.coomment_iv);
        tv_select_guige = findViewById(R.id.tv_select_guige);
        ll_comments_iv = findViewById(R.id.ll_comments_iv);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        ll_first_comment = findViewById(R.id.ll_first_comment);
        tv_shop_car = findViewById(R.id.tv_shop_car);
        tv_show_all_comment = findViewById(R.id.tv_show_all_comment);
        tv_shop = findViewById(R.id.tv_shop);
        iv_shoucang = findViewById(R.id.iv_shoucang);
        tv_comment_sku_key = findViewById(R.id.tv_comment_sku_key);
        llOffset = findViewById(R.id.ll_offset);
        tv_comment_rate = findViewById(R.id.tv_comment_rate);
        tag_price = findViewById(R.id.tag_price);
        rlv_goods_details = findViewById(R.id.rlv_goods_details);
        tv_price = findViewById(R.id.tv_price);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        StaticUtil.setTextBold(tv_goods_name, 1.2f);
        tv_unit = findViewById(R.id.tv_unit);
        tv_intro = findViewById(R.id.tv_intro);
        tv_buy = findViewById(R.id.tv_buy);
        llTitle = findViewById(R.id.ll_good_detail);
        // Pushes the title row down by the status-bar height, so it sits below the status bar that
        // setStatusBarBackColor later tints.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
        linearParams.topMargin = getStatusBarHeight(mActivity);
        llTitle.setLayoutParams(linearParams);

        shangpin = findViewById(R.id.shangpin);
        AddShoppingCart = findViewById(R.id.add_shoppingcart);
        ll_address = findViewById(R.id.ll_address);
        ll_coupon = findViewById(R.id.ll_coupon);
        rv_coupon = findViewById(R.id.rv_coupon);
        rl_pingjia = findViewById(R.id.rl_pingjia);
        pingjia = findViewById(R.id.pingjia);
        xiangqing = findViewById(R.id.xiangqing);
        hot = findViewById(R.id.hot);
        tuijian = findViewById(R.id.tuijian);
        ll_collect = findViewById(R.id.ll_collect);
        tv_collect = findViewById(R.id.tv_collect);
        line1 = findViewById(R.id.line1);
        tv_index = findViewById(R.id.tv_index);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        shangpinlayout = findViewById(R.id.shangpinlayout);
        xiangqing_layout = findViewById(R.id.xiangqing_layout);
        hot_sale = findViewById(R.id.hot_sale);
        tv_address = findViewById(R.id.tv_address);
        tv_peisongfangshi = findViewById(R.id.tv_peisongfangshi);
        fl_fuwu = findViewById(R.id.fl_fuwu);
        tv_contact = findViewById(R.id.tv_contact);
        titleLy = findViewById(R.id.title_ly);
        ll_qg = findViewById(R.id.ll_qg);
        tv_qg = findViewById(R.id.tv_qg);
        ll_bottom_tip = findViewById(R.id.ll_bottom_tip);
        tv_bottom_tip = findViewById(R.id.tv_bottom_tip);
        ll_gui_ge = findViewById(R.id.ll_gui_ge);
        ll_gui_ge.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        AddShoppingCart.setOnClickListener(this);
        fl_fuwu.setOnClickListener(this);
        shangpin.setOnClickListener(this);
        xiangqing.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_back2.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_comment_rate.setOnClickListener(this);
        tuijian.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_select_guige.setOnClickListener(this);
        tv_shop_car.setOnClickListener(this);
        tv_show_all_comment.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share2.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        rlLinearLayout = findViewById(R.id.rlLinearLayout);
        scrollView = findViewById(R.id.scrollview);
        webView = findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21 (Lollipop), hence the version check. It lets
        // http images load inside the description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // JavaScript and DOM storage are enabled so scripted description HTML can run.
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        // 开启 DOM 存储功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes resources that the description HTML references load from the network
        // each time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new QMUIWebViewClient(false, false));
        webView.setWebChromeClient(new WebChromeClient());

        hot_sale.setAdapter(adapter);
        // Footer layout placed after the recommendations. The span lookup below lets it stretch
        // across both columns.
        adapter.addFooterView(View.inflate(this, R.layout.layout_bottom, null));
        // 推荐列表左右间距
        hot_sale.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Even positions (left column) get 7 dp on the left and odd positions (right
                // column) get 7 dp on the right. For example, item 0 gets a left inset and item 1
                // a right inset, which gives the grid outer margins while the middle stays tight.
                if (position % 2 == 0) {
                    outRect.left = Constants.dip2px((DetailActivity.this), 7);
                }else outRect.right = Constants.dip2px((DetailActivity.this), 7);
            }
        });
        // Opens a new DetailActivity for the tapped recommendation, stacked on this one. The
        // position counts data items, so it indexes getData() directly.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
            DetailData.DataBeanX.InfoBean.RecommendBean computeBean = (DetailData.DataBeanX.InfoBean.RecommendBean) adapter.getData().get(position);
            intent.putExtra("keyOfGoodsCode", computeBean.getGoods_code());
            startActivity(intent);
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans both columns and every data item takes one. For example, with 4
                // items the footer sits at position 4 and gets span 2.
                return adapter.getFooterViewPosition() == position ? 2 : 1;
            }
        });
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Turned off so the grid scrolls with the outer NestedScrollView instead of handling its
        // own nested scroll.
        hot_sale.setNestedScrollingEnabled(false);
        hot_sale.setLayoutManager(layoutManager);

        // A single ShareDialog is kept for the activity's lifetime and shown by both share icons.
        // Its selection handling is attached in initListeners.
        dialog = new ShareDialog(this);
        initListeners();

    }


    /**
     * Builds Sku objects for a spec picker. Each SKU key is split on "_", and every part is
     * matched against the values of each spec group. A match becomes an attribute keyed by that
     * group's name. For example, key "red_L" with groups color{red} and size{L} gives {color:red,
     * size:L}. SKUs with no matching part are dropped. The break leaves only the innermost loop,
     * so a value listed in two groups adds two attributes. A stock string that is not numeric
     * makes parseInt throw.
     */
    private List<Sku> skuFormatData(List<DetailData.DataBeanX.InfoBean.SkuBean> skuBean, List<DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean> guigeBean) {
        List<Sku> skus = new ArrayList<>();
        // 除去没有匹配到规格的sku
        for (DetailData.DataBeanX.InfoBean.SkuBean s : skuBean) {
            Sku sku = new Sku();
            sku.setId(s.getSku_code());
            sku.setStockQuantity(Integer.parseInt(s.getStock()));
            sku.setOriginPrice(s.getPrice());

            List<String> ls = Arrays.asList(s.getSku_key().split("_"));// ["银色","iphone6s(64G)"]
            List<SkuAttribute> la = new ArrayList<>();
            for (String x : ls) {
                for (DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean gg : guigeBean) {
                    for (DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean.DataBean lss : gg.getData()) {
                        if (x.equals(lss.getValue())) {
                            SkuAttribute skuAttribute = new SkuAttribute();
                            skuAttribute.setKey(gg.getName());
                            skuAttribute.setValue(x);
                            la.add(skuAttribute);
                            break;
                        }
                    }
                }
            }
            if (la.size() != 0) {
                sku.setAttributes(la);
                skus.add(sku);
            }
        }
        return skus;
    }

    /**
     * Builds the share payload when a share target is picked. It does nothing until detailData
     * exists.
     */
    private void initListeners() {
        dialog.setOnSelectListener(new ShareDialog.OnSelectListener() {
            @Override
            public void onSelected(int sharePosition) {
                if (detailData == null) {
                    return;
                }
                String param = "";
                String resPath = "";
                String goodTitle = "";
                String goodDesc = "";
                DetailData.DataBeanX.InfoBean info = detailData.getData().getInfo();
                DetailData.DataBeanX.InfoBean.BaseBean base = detailData.getData().getInfo().getBase();
                // Server-provided share fields win. An empty share URL falls back to a default
                // share link that carries goods_code.
                param = TextUtils.isEmpty(info.getShare_url()) ? "https://api.shop.example/app/share?goods_code=" + goods_code : info.getShare_url();
                // When the share title consists only of digits, the goods title is used instead.
                goodTitle = TextUtils.isDigitsOnly(info.getShare_title()) ? base.getGoods_title() : info.getShare_title();
                goodDesc = TextUtils.isEmpty(info.getShare_intro()) ? "" : info.getShare_intro();
                // An empty share image falls back to the first banner image, which is made
                // absolute with the same "http" rule.
                resPath = TextUtils.isEmpty(info.getShare_img()) ? base.getImg().get(0) : info.getShare_img();
                if (!resPath.contains("http")) {
                    resPath = InitManager.getInstance().getResUrl() + resPath;
                }
                ShareUtils.ShareData data = new ShareUtils.ShareData(param, goodTitle, goodDesc,
                        resPath,
                        0);
                // Option 0 is passed to shareWX as 1 and every other option as 2.
                ShareUtils.getInstance().shareWX(sharePosition == 0 ? 1 : 2, data);
            }
        });
    }

    private void initData() {
        shoppingCartManager = ShoppingCartManager.getInstance(mActivity);
        // Strike-through marks tag_price as the crossed-out list price.
        tag_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Log.i(TAG, "initData");
        final Intent intent = getIntent();
        // With no Intent, or no goods code in it, no request is sent, and scrollView is never made
        // visible by this code.
        if (null != intent) {
            goods_code = intent.getStringExtra("keyOfGoodsCode");
            if (null != goods_code) {
                goodsManager = GoodsManager.getInstance();
                timeInteval = System.currentTimeMillis();
                showLoading();
                goodsManager.getGoodsDetail(goods_code, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The loading indicator is dismissed before parsing, so an error toast is
                        // never hidden behind it.
                        DetailActivity.this.dismissLoading();
                        Gson gson = new Gson();
                        detailData = gson.fromJson(result, DetailData.class);
                        // A non-zero code shows the server message (when present) and stops. No
                        // part of the page is filled for that response.
                        if (0 != detailData.getCode()) {
                            if (!TextUtils.isEmpty(detailData.getMessage())) {
                                ToastUtil.showShort(detailData.getMessage());
                            }
                            return;
                        }

                        // The cart badge uses the server's count of this goods already in the
                        // cart. A zero count hides the badge (see setCartNum).
                        if ((null != detailData.getData()) && (null != detailData.getData().getInfo())) {
                            setCartNum(detailData.getData().getInfo().getCar_goods_nums());
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        // Must run before the highlight-label block below. It sets
                        // xiangqing_layout visible, and that block may then hide it again when
                        // there are no labels.
                        baseNotifySetBottomButton(); // 设置下架

                        baseQGMSetQG(detailData.getData().getInfo().getBase().getStart_quantity());
                        List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();
                        // The headline price is the first SKU's price when SKUs exist, otherwise
                        // the base price. handleDiscount chooses its price the same way.
                        if (sku != null && sku.size() > 0) {
                            tv_price.setText(sku.get(0).getPrice());
                        } else
                            tv_price.setText(detailData.getData().getInfo().getBase().getPrice());
                        setDefalutSkuA();

                        // 设置商品描述
                        {
                            String string = detailData.getData().getInfo().getBase().getContent();
                            String newContent = string.replace("<img", "<img height=\"auto;\"; width=\"100%\"");
                            // 图片宽度自适应，段落去掉边距
                            newContent = string.replace("<img", "<img style='width:100%;height:auto'").replace("<p", "<p style='margin:0; padding:0;'");
                            // Wraps the rewritten body in getHtmlData's page shell. The base URL
                            // is null, so only absolute links in the HTML resolve.
                            webView.loadDataWithBaseURL(null, getHtmlData(newContent), "text/html", "utf-8", null);
                        }
                        // 设置轮播图
                        {
                            // Cleared first because handlerBanner inserts the video URL into this
                            // same list.
                            bannerLis.clear();
                            // 如果有视频，视频会是第一个
                            bannerLis.addAll(detailData.getData().getInfo().getBase().getImg());
                            handlerBanner(bannerLis);
                        }
                        // 设置市场零售价
                        String source_price = detailData.getData().getInfo().getBase().getSource_price();
                        String price = detailData.getData().getInfo().getBase().getPrice();
                        tag_price.setText("¥" + detailData.getData().getInfo().getBase().getSource_price());
                        if (!TextUtils.isEmpty(source_price)) {
                            // 原价小于等于售价或原价为0时不显示划线价
                            if (!(Float.parseFloat(source_price) <= Float.parseFloat(price)) && Float.parseFloat(source_price) != 0) {
                                tag_price.setVisibility(View.VISIBLE);
                            } else {
                                tag_price.setVisibility(View.GONE);
                            }
                        } else {
                            tag_price.setVisibility(View.GONE);
                        }
                        // 商品名
                        tv_goods_name.setText(detailData.getData().getInfo().getBase().getGoods_title());
                        // 简介
                        tv_intro.setText(detailData.getData().getInfo().getBase().getSub_title());
                        // 单位
                        tv_unit.setText("/" + detailData.getData().getInfo().getBase().getUnit());

                        // 商品亮点
                        {
                            // A null or empty label list hides the highlights block. This
                            // overrides the visibility baseNotifySetBottomButton set just before.
                            if (detailData.getData().getInfo().getBase().getLabels() == null || detailData.getData().getInfo().getBase().getLabels().size() == 0) {
                                xiangqing_layout.setVisibility(View.GONE);
                            } else {
                                xiangqing_layout.setVisibility(View.VISIBLE);
                                rlv_goods_adapter.setNewInstance(detailData.getData().getInfo().getBase().getLabels());
                            }
                        }
                        // 默认地址
                        tv_address.setText(detailData.getData().getInfo().getDefault_address().getAddressString());
                        // 配送方式
                        tv_peisongfangshi.setText(detailData.getData().getInfo().getDelivery());
                        // 服务
                        if (detailData.getData().getInfo().getBase().getFuwu() != null) {
                            // Each service chip opens ServiceNoteDialog with the whole service
                            // list, not just the tapped entry. The adapter's own onItemClick is
                            // left empty.
                            fl_fuwu.setVisibility(View.VISIBLE);
                            FlowLayoutAdapter mFlowLayoutAdapter = new FlowLayoutAdapter<DetailData.DataBeanX.InfoBean.FuWuBean>(detailData.getData().getInfo().getBase().getFuwu()) {
                                @Override
                                public void bindDataToView(ViewHolder holder, int position, DetailData.DataBeanX.InfoBean.FuWuBean data) {
                                    // 在这里设置条目中的内容
                                    holder.setText(R.id.title, data.getTitle());
                                    holder.getView(R.id.rl).setOnClickListener(v -> {
                                        // 弹窗
                                        ServiceNoteDialog serviceNoteDialog = new ServiceNoteDialog(DetailActivity.this, detailData.getData().getInfo().getBase().getFuwu());
                                        serviceNoteDialog.show();
                                    });
                                }

                                @Override
                                public int getItemLayoutID(int position, DetailData.DataBeanX.InfoBean.FuWuBean data) {
                                    return R.layout.item_fuwu;
                                }

                                @Override
                                public void onItemClick(int position, DetailData.DataBeanX.InfoBean.FuWuBean data) {
                                }
                            };
                            fl_fuwu.setAdapter(mFlowLayoutAdapter);
                        } else {
                            fl_fuwu.setVisibility(View.GONE);
                        }
                        // 评论
                        {
                            // Shows the total as "(n)" and the good-review rate after the "好评率"
                            // prefix.
                            tv_comment_num.setText("(" + detailData.getData().getInfo().getComment().getBase().getAll_comment_count() + ")");
                            tv_comment_rate.setText("好评率" + detailData.getData().getInfo().getComment().getBase().getGood_comment_rate());
                            String imgUrl = detailData.getData().getInfo().getComment().getFirst().getAvatar();
                            // An empty mobile on the first comment is taken to mean there is no
                            // comment, so the comment section and its header row are both hidden.
                            // onScrollChange then skips the comments tab.
                            if (TextUtils.isEmpty(detailData.getData().getInfo().getComment().getFirst().getMobile())) {
                                shangpinlayout.setVisibility(View.GONE);
                                rl_pingjia.setVisibility(View.GONE);
                            } else {
                                shangpinlayout.setVisibility(View.VISIBLE);
                                rl_pingjia.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    if (!imgUrl.contains("http")) {
                                        imgUrl = InitManager.getInstance().getResUrl() + imgUrl;
                                    }
                                }
                                GlideUtils.loadImageAvatar(coomment_iv, imgUrl);
                                tv_mobile.setText(detailData.getData().getInfo().getComment().getFirst().getMobile());
                                // Level is parsed as an integer star count, so a non-integer
                                // string throws here.
                                ratingbar.setRating(Integer.parseInt(detailData.getData().getInfo().getComment().getFirst().getLevel()));
                                tv_time.setText(detailData.getData().getInfo().getComment().getFirst().getCreated_at());
                                tv_comment_content.setText(detailData.getData().getInfo().getComment().getFirst().getContent());
                                tv_comment_sku_key.setText(StaticUtil.getSkuText(detailData.getData().getInfo().getComment().getFirst().getSku_key()));
                                // 单个评论图片
                                {
                                    // Image URLs are comma-separated. Splitting an empty string
                                    // yields one empty element, so the first element is checked as
                                    // well as the length.
                                    String[] horizonList = detailData.getData().getInfo().getComment().getFirst().getImgs().split(",");
                                    if (horizonList.length > 0 && !TextUtils.isEmpty(horizonList[0])) {
                                        ll_comments_iv.setVisibility(View.VISIBLE);
                                        BaseQuickAdapter horizonAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_details_comment_pic, Arrays.asList(horizonList)) {
                                            @Override
                                            protected void convert(BaseViewHolder helper, String item) {
                                                String imgUrl = item;
                                                if (!imgUrl.contains("http")) {
                                                    imgUrl = InitManager.getInstance().getResUrl() + imgUrl;
                                                }
                                                Glide.with(DetailActivity.this)
                                                        .load(imgUrl).thumbnail(Glide.with(helper.getView(R.id.iv_comment_pic_1)).load(R.mipmap.zhutu_zhanwei)).into((ImageView) helper.getView(R.id.iv_comment_pic_1));
                                                ((ImageView) helper.getView(R.id.iv_comment_pic_1)).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
                                                        // The preview receives the tapped picture's
                                                        // position, the full picture list, and the
                                                        // commenter's name, SKU and text.
                                                        intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, helper.getBindingAdapterPosition());
                                                        intent.putExtra("imageList", new ArrayList<>(Arrays.asList(horizonList)));
                                                        intent.putExtra("name", detailData.getData().getInfo().getComment().getFirst().getMobile());
                                                        intent.putExtra("sku", detailData.getData().getInfo().getComment().getFirst().getSku_key());
                                                        intent.putExtra("content", detailData.getData().getInfo().getComment().getFirst().getContent());
                                                        startActivity(intent);
                                                    }
                                                });
                                            }

                                        };

                                        ll_comments_iv.setAdapter(horizonAdapter);
                                    } else ll_comments_iv.setVisibility(View.GONE);
                                }
                            }
                        }
                        // 为您推荐
                        adapter.setNewInstance(detailData.getData().getInfo().getRecommend());
                        /* 收藏 */
                        isShoucang = Objects.equals("1", detailData.getData().getInfo().getBase().getIs_collected());
                        if (isShoucang) {
                            iv_shoucang.setImageResource(R.mipmap.icon_yishouchang);
                            isShoucang = true;
                            tv_collect.setText("已收藏");
                        } else {
                            iv_shoucang.setImageResource(R.mipmap.icon_shouchang);
                            isShoucang = false;
                            tv_collect.setText("收藏");
                        }

                        // Runs after the SKU list is known, because the button text compares the
                        // lowest SKU price with coupon thresholds.
                        baseSkuAndCouponSetBtnText(); // 根据最低价与优惠券门槛设置购买按钮文字
                        // handleDiscount must run before handleCoupon. It may hide the coupon row,
                        // and handleCoupon only shows coupons while the discount row is GONE.
                        handleDiscount();
                        handleCoupon();
                        handleWeiwen();
                    }

                    @Override
                    public void onFailure(String resultCode, String msg) {
                        DetailActivity.this.dismissLoading();
                    }
                });
            }
        } else {
            Log.i(TAG, "intent is null");
        }
    }

    private void handleWeiwen() {
        // When is_hide_price is 1, the cart and buy buttons are hidden and the claim button is
        // shown instead. Its clicks reach onClick, which opens BuyDialog in mode "4".
        StaticUtil.setShowLingquWeiwen(detailData.getData().getInfo().getBase().getIs_hide_price(), findViewById(R.id.iv_wei_wen_shang_pin), findViewById(R.id.ll_offset_1), ll_collect);
        AddShoppingCart.setVisibility(detailData.getData().getInfo().getBase().getIs_hide_price() == 1 ? View.GONE : View.VISIBLE);
        tv_buy.setVisibility(detailData.getData().getInfo().getBase().getIs_hide_price() == 1 ? View.GONE : View.VISIBLE);
        TextView tv_wei_wen_ling_qu = findViewById(R.id.tv_wei_wen_ling_qu);
        tv_wei_wen_ling_qu.setVisibility(detailData.getData().getInfo().getBase().getIs_hide_price() == 1 ? View.VISIBLE : View.GONE);
        tv_wei_wen_ling_qu.setOnClickListener(this);
    }

    private TextView tv_you_hui_title, tv_you_hui_tip;
    private LinearLayout ll_you_hui;
    private LinearLayout ll_top_item, ll_xiangqing;
    LinearLayout ll_bottom_tip;
    TextView tv_bottom_tip;

    /**
     * Shows the discount row when the discount has a title and at least one rule. The rule list is
     * sorted in place by its zhe value, so the list DiscountDialog later receives is already
     * sorted. The first rule is used for an estimated unit price.
     */
    private void handleDiscount() {
        // 优惠
        DetailData.DataBeanX.InfoBean.Discount discount = detailData.getData().getInfo().getDiscount();
        if ((discount == null
                || TextUtils.isEmpty(discount.getTitle())
                || discount.getRules() == null
                || discount.getRules().size() == 0)) {
            ll_you_hui.setVisibility(View.GONE);
        } else {
            ll_coupon.setVisibility(View.GONE);
            ll_you_hui.setVisibility(View.VISIBLE);
            List<DetailData.DataBeanX.InfoBean.Discount.Rule> rules = discount.getRules();
            // 根据折扣优惠程度，排序
            Collections.sort(rules, new Comparator<DetailData.DataBeanX.InfoBean.Discount.Rule>() {
                @Override
                public int compare(DetailData.DataBeanX.InfoBean.Discount.Rule r1, DetailData.DataBeanX.InfoBean.Discount.Rule r2) {
                    String zhe1 = r1.getZhe();
                    String zhe2 = r2.getZhe();
                    // Compares zhe values scaled by 100 and truncated to int. For example, 8.5 vs
                    // 9 gives -50, so 8.5 sorts first. Values closer than 0.01 compare as equal.
                    return (int) (100 * (Float.parseFloat(zhe1) - Float.parseFloat(zhe2)));
                }
            });// 按折扣从小到大排序
            List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();
            // Uses the same base price as the headline: the first SKU's price if present,
            // otherwise the base price.
            float price = Float.parseFloat(sku != null && sku.size() > 0 ? sku.get(0).getPrice() : detailData.getData().getInfo().getBase().getPrice());
            DetailData.DataBeanX.InfoBean.Discount.Rule yuHui = rules.get(0);
            String zhe = yuHui.getZhe();
            String man = yuHui.getMan();
            float zheFloat = Float.parseFloat(zhe);
            int manFloat = Integer.parseInt(man);
            float singlePrice = 0.0f;
            // For "dajizhe", buying man items with one at the discount gives ((man-1)*price +
            // price*zhe*0.1)/man. For example, price 10, man 2, zhe 8 gives (10+8)/2 = 9. For
            // "manjizhe", every item is discounted: 10*8*0.1 = 8. Any other type leaves 0.
            switch (discount.getType()) {
                case "dajizhe": {
                    singlePrice = ((manFloat - 1) * price + price * zheFloat * 0.1f) / manFloat;
                    break;
                }
                case "manjizhe": {
                    singlePrice = price * zheFloat * 0.1f;
                    break;
                }
            }
            String parseDouble2ShortStringSingle = UnitUtil.parseDouble2ShortString(singlePrice);
            SpannableStringBuilder singleSb = new SpannableStringBuilder();
            String singleDescribe = "使用优惠买" + man + "件预估单价";
            String singlePriceDescribe = "¥" + parseDouble2ShortStringSingle;
            singleSb.append(singleDescribe).append(singlePriceDescribe);
            // Only the "¥" price part after the description is colored red.
            singleSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3737")), singleDescribe.length(), singleDescribe.length() + singlePriceDescribe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_you_hui_tip.setText(singleSb);
            tv_you_hui_title.setText(discount.getTitle());
        }
    }

    /**
     * Finds the lowest SKU price and the lowest coupon threshold, treating empty strings as 0.
     * When a coupon exists and the lowest price reaches the lowest threshold, the button reads
     * "领券购买". For example, prices 30 and 25 with thresholds 20 and 50 give 25 >= 20, so the coupon
     * text is used. With no SKUs the price stays 0, so any coupon with a positive threshold gives
     * "立即购买". buy() later reads this text back.
     */
    private void baseSkuAndCouponSetBtnText() {
        List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();
        List<DetailData.DataBeanX.InfoBean.CouponBean> coupon = detailData.getData().getInfo().getCoupon();
        double priceT = 0, priceM = 0;
        if (sku != null && sku.size() > 0) {
            for (int i = 0; i < sku.size(); i++) {
                String price = sku.get(i).getPrice();
                price = TextUtils.isEmpty(price) ? "0" : price;
                if (i == 0 || priceT > Double.parseDouble(price))
                    priceT = Double.parseDouble(price);

            }
        }
        String btnText = "";
        if (coupon != null && coupon.size() > 0) {
            for (int i = 0; i < coupon.size(); i++) {
                String man = coupon.get(i).getMan();
                man = TextUtils.isEmpty(man) ? "0" : man;
                if (i == 0 || priceM > Double.parseDouble(man)) priceM = Double.parseDouble(man);
            }
            if (priceT >= priceM) btnText = "领券购买";
            else btnText = "立即购买";
        } else {
            btnText = "立即购买";
        }
        tv_buy.setText(btnText);
    }

    RecyclerView rlv_goods_details;
    private RecyclerView rv_coupon;

    private void handleCoupon() {
        // 优惠券
        List<DetailData.DataBeanX.InfoBean.CouponBean> coupon = detailData.getData().getInfo().getCoupon();
        // Coupons are shown only when the list is non-empty and the discount row is GONE, so at
        // most one of the two rows is visible.
        if (coupon == null || coupon.size() <= 0 || ll_you_hui.getVisibility() != View.GONE) {
            ll_coupon.setVisibility(View.GONE);
        } else {
            ll_coupon.setVisibility(View.VISIBLE);
            DetailCouponAdapter detailCouponAdapter = new DetailCouponAdapter();
            rv_coupon.setAdapter(detailCouponAdapter);
            // The row cannot be scrolled horizontally, so it works as a fixed preview. Tapping any
            // item opens the full list in CouponDialog.
            rv_coupon.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            detailCouponAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // 弹窗
                    CouponDialog couponDialog = new CouponDialog(mActivity, detailData.getData().getInfo().getCoupon());
                    couponDialog.show();
                }
            });
            List<ShopCouponListResponse.ListBean> listBeans = new ArrayList<>();
            // Copies each coupon into ShopCouponListResponse.ListBean, the item type
            // DetailCouponAdapter binds.
            for (int i = 0; i < coupon.size(); i++) {
                DetailData.DataBeanX.InfoBean.CouponBean couponBean = coupon.get(i);
                ShopCouponListResponse.ListBean listBean = new ShopCouponListResponse.ListBean();
                listBean.title = couponBean.getTitle();
                listBean.man = couponBean.getMan();
                listBean.jian = couponBean.getJian();
                listBean.end_date = couponBean.getEnd_date();
                listBean.coupon_code = couponBean.getCoupon_code();
                listBean.receive_status = couponBean.getReceive_status();
                listBean.shop_code = couponBean.getShop_code();
                listBean.is_all_goods = couponBean.getIs_all_goods();
                listBeans.add(listBean);
            }
            detailCouponAdapter.setNewInstance(listBeans);
        }
    }

    /**
     * Builds one fragment per media URL and installs the pager, its page counter and its page
     * listener. It also attaches the highlight-label adapter. When a video URL exists it is
     * inserted at index 0 of the passed list, so the video is always the first page. The scroll
     * listener is registered once, after the pager's first layout.
     */
    private void handlerBanner(ArrayList<String> list) {
        // 详细参数
        {
            rlv_goods_details.setAdapter(rlv_goods_adapter);

        }
        GoodsDetailImageVideoFragment fragment;
        ArrayList<Fragment> fragments = new ArrayList<>();
        {// 视频
            String videoUrl = detailData.getData().getInfo().getBase().getVideo();
            if (!TextUtils.isEmpty(videoUrl)) {
                list.add(0, videoUrl);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            String url = list.get(i);
            if (MediaFile.isVideoFileType(url)) {
                // The video fragment also receives the URL at index 1 (the first image), or ""
                // when there is no other item. It starts muted, and the volume button is shown.
                fragment = GoodsDetailImageVideoFragment.newInstance(url, list.size() > 1 ? list.get(1) : "");
                hasNoVideo = false;
                fl_volume.setVisibility(View.VISIBLE);
                fragment.setMute(true);
            } else {
                fragment = GoodsDetailImageVideoFragment.newInstance(url);
            }
            fragment.setOnClickListener(v -> {
                // When there is a video, fragment 0's player saves its play state and is set as
                // the manager's last listener before the preview opens. This relies on the video
                // being at index 0.
                if (!hasNoVideo) {
                    GoodsDetailVideo gsyVideo = ((GoodsDetailImageVideoFragment) fragments.get(0)).gsyVideoPlayer;
                    //保存播放进度
                    SwitchUtil.savePlayState(gsyVideo);
                    gsyVideo.getGSYVideoManager().setLastListener(gsyVideo);
                }
                // 打开大图/视频预览
                ImageVideoPreviewActivity.startTActivity(this, list, position, v);
            });
            fragments.add(fragment);
        }

        imageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // Auto-looping is enabled only when there is no video. onResume and onPause re-apply this
        // flag.
        viewpager.mIsAutoLoop = hasNoVideo; // 没有视频时自动轮播
        viewpager.setAdapter(imageAdapter);
        // Counter starts at "1/N". For example, a video and three images show "1/4".
        tv_index.setText(1 + "/" + fragments.size());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The volume button is visible only on page 0 and only when a video exists. Every
                // fragment is told whether it is the selected page.
                if (!hasNoVideo && i == 0) fl_volume.setVisibility(View.VISIBLE);
                else fl_volume.setVisibility(View.GONE);
                tv_index.setText((i + 1) + "/" + fragments.size());
                for (int j = 0; j < fragments.size(); j++) {
                    ((GoodsDetailImageVideoFragment) fragments.get(j)).onShowOrHide(j == i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the fade distance and the scroll registration happen
                // only once.
                viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = ConvertUtils.dp2px(350);
                scrollView.setOnScrollChangeListener(DetailActivity.this);
            }
        });
    }


    /**
     * Toggles mute on the first pager fragment. The icon reflects the new state: a fragment that
     * was muted becomes unmuted and gets the "open" icon.
     */
    private void changeVolume() {
        if (imageAdapter != null && imageAdapter.getItem(0) != null) {
            GoodsDetailImageVideoFragment fragment = (GoodsDetailImageVideoFragment) imageAdapter.getItem(0);
            boolean isMute = fragment.isMute;
            fragment.setMute(!isMute); // 切换静音
            iv_volume.setImageResource(isMute ? R.mipmap.icon_32_volume_open : R.mipmap.icon_32_volume_close);

        }
    }

    // 底部设置
    private void baseNotifySetBottomButton() {
        // Notify 0 is the normal state. 1 shows the off-shelf tip and 2 the sold-out tip, both
        // disabling cart, buy and spec selection with 66-alpha white text. Any other value
        // restores the buttons and hides the tip, but keeps ll_xiangqing GONE and ll_top_item
        // INVISIBLE. The local lookups shadow the fields of the same name.
        int status = detailData.getData().getInfo().getBase().getNotify();
        TextView tv_bottom_tip = findViewById(R.id.tv_bottom_tip);
        LinearLayout ll_bottom_tip = findViewById(R.id.ll_bottom_tip);
        if (status == 0) {
            // 正常
            ll_xiangqing.setVisibility(View.VISIBLE);
            xiangqing_layout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            ll_top_item.setVisibility(View.VISIBLE);
            tv_bottom_tip.setVisibility(View.GONE);
            ll_bottom_tip.setVisibility(View.GONE);
            AddShoppingCart.setEnabled(true);
            tv_buy.setEnabled(true);
            AddShoppingCart.setTextColor(Color.parseColor("#ffffff"));
            tv_buy.setTextColor(Color.parseColor("#ffffff"));
            tv_select_guige.setEnabled(true);
        } else {
            // 各种状态的处理
            ll_xiangqing.setVisibility(View.GONE);
            xiangqing_layout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            ll_top_item.setVisibility(View.INVISIBLE);
            tv_bottom_tip.setVisibility(View.VISIBLE);
            ll_bottom_tip.setVisibility(View.VISIBLE);
            AddShoppingCart.setEnabled(false);
            tv_buy.setEnabled(false);
            tv_select_guige.setEnabled(false);
            AddShoppingCart.setTextColor(Color.parseColor("#66ffffff"));
            tv_buy.setTextColor(Color.parseColor("#66ffffff"));
            if (status == 1) {
                tv_bottom_tip.setText("商品已下架，还有更多好货不要错过哦~");
            } else if (status == 2) {
                tv_bottom_tip.setText("商品已售完，还有更多好货不要错过哦~");
            } else { // 未知的状态，显示正常
                tv_bottom_tip.setVisibility(View.GONE);
                ll_bottom_tip.setVisibility(View.GONE);
                AddShoppingCart.setEnabled(true);
                tv_buy.setEnabled(true);
                AddShoppingCart.setTextColor(Color.parseColor("#ffffff"));
                tv_buy.setTextColor(Color.parseColor("#ffffff"));
                tv_select_guige.setEnabled(true);
            }
        }
    }

    /**
     * 将网页内容封装到HTML页中
     */
    public String getHtmlData(String bodyHTML) {
        String head = "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=1.0, maximum-scale=2.0, user-scalable=yes\">"
                + " </head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewpager != null) {
            viewpager.mIsAutoLoop = hasNoVideo;
            if (hasNoVideo) viewpager.start();
        }

    }

    /**
     * Makes the cart badge increase at most once per screen.
     */
    private boolean hasPlus = false;

    /**
     * Shows the server's cart count plus one after a successful add. A second call has no effect,
     * because the badge is not recomputed from the server.
     */
    public void getShopCarNum() {
        if (hasPlus) return;
        if ((null != detailData.getData()) && (null != detailData.getData().getInfo())) {
            setCartNum(detailData.getData().getInfo().getCar_goods_nums() + 1);
            hasPlus = true;
        }
    }

    /**
     * A count of 0 hides the badge. Any other count is shown as plain text.
     */
    private void setCartNum(int num) {
        tv_cart_num.setText("" + num);
        tv_cart_num.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Logs long text in pieces of at most 3072 characters. An empty or null tag or content logs
     * nothing. Each loop pass logs the leading chunk and strips it, and whatever is left is logged
     * after the loop.
     */
    public static void e(String tag, String content) {
        if (tag == null || tag.length() == 0 || content == null || content.length() == 0)
            return;

        int maxLength = 3 * 1024;// 单条日志最大长度
        if (content.length() <= maxLength) {
            Log.e(tag, content);
        } else {
            while (content.length() > maxLength) {
                String sub = content.substring(0, maxLength);
                content = content.replace(sub, "");
                Log.e(tag, sub);
            }
            Log.e(tag, content);
        }
    }

    /**
     * Makes the four section tabs and the first underline visible. setAlpha calls this once, and
     * the alpha then controls how visible they appear.
     */
    void setVisibility() {
        Log.i(TAG, "setVisibility: ");
        pingjia.setVisibility(View.VISIBLE);
        xiangqing.setVisibility(View.VISIBLE);
        tuijian.setVisibility(View.VISIBLE);
        shangpin.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all four tabs to gray and hides every underline, then highlights one. 1 is the goods
     * tab, 2 comments, 3 details and 4 recommendations. Any other value leaves all tabs gray.
     */
    void setAllColor(int type) {
        pingjia.setTextColor(getResources().getColor(R.color.gray_1_19));
        line1.setVisibility(View.INVISIBLE);
        shangpin.setTextColor(getResources().getColor(R.color.gray_1_19));
        line2.setVisibility(View.INVISIBLE);
        xiangqing.setTextColor(getResources().getColor(R.color.gray_1_19));
        line3.setVisibility(View.INVISIBLE);
        tuijian.setTextColor(getResources().getColor(R.color.gray_1_19));
        line4.setVisibility(View.INVISIBLE);
        switch (type) {
            case 1:
                shangpin.setTextColor(getResources().getColor(R.color.blue_3_10));
                line1.setVisibility(View.VISIBLE);
                break;
            case 2:
                pingjia.setTextColor(getResources().getColor(R.color.blue_3_10));
                line2.setVisibility(View.VISIBLE);
                break;
            case 3:
                xiangqing.setTextColor(getResources().getColor(R.color.blue_3_10));
                line3.setVisibility(View.VISIBLE);
                break;
            case 4:
                tuijian.setTextColor(getResources().getColor(R.color.blue_3_10));
                line4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the default display's metrics. The result is in pixels.
     */
    public int getScreenHeight(Context mActivity) {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public int getScreenWidth(Context mActivity) {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * Fades the title bar from transparent to white over `height` pixels. For example, with height
     * 1050 px a scrollY of 525 gives scale 0.5 and alpha 127. Past that distance the bar is
     * opaque, and each further scroll event posts a JzPauseEvent. Tab selection compares scrollY
     * with each section's top minus the title bar height, so a section counts as reached when it
     * slides under the bar. When the comment section is hidden, tab 2 is never chosen. A scrollY
     * exactly on a boundary matches no branch and keeps the previous highlight.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // 处理标题栏颜色渐变
        if (scrollY <= 0) {
            llTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
            setStatusBarBackColor(0);
            setAlpha(0);
        } else if (scrollY > 0 && scrollY <= height) {
            float scale = (float) scrollY / height;

            int alpha = (int) (255 * scale);
            llTitle.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            setStatusBarBackColor(alpha);
            setAlpha(scale);
        } else {
            llTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            setStatusBarBackColor(255);
            setAlpha(1);
            EventBus.getDefault().post(new JzPauseEvent());
        }
        // 处理标题栏颜色随屏幕滑动而改变
        if (shangpinlayout.getVisibility() == View.VISIBLE) {
            if (scrollY < shangpinlayout.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(1);
            } else if (shangpinlayout.getTop() - rlLinearLayout.getHeight() < scrollY && scrollY < xiangqing_layout.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(2);
            } else if (xiangqing_layout.getTop() - rlLinearLayout.getHeight() < scrollY && scrollY < hot.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(3);
            } else if (scrollY > hot.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(4);
            }
        } else {
            if (scrollY < xiangqing_layout.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(1);
            } else if (xiangqing_layout.getTop() - rlLinearLayout.getHeight() < scrollY && scrollY < hot.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(3);
            } else if (scrollY > hot.getTop() - rlLinearLayout.getHeight()) {
                setAllColor(4);
            }
        }

    }

    /**
     * From API 21 the status bar is tinted white with the given alpha, after clearing the
     * translucent flag so the color takes effect. Above alpha 100 StatusBarUtil switches to light
     * mode, otherwise to dark mode.
     */
    private void setStatusBarBackColor(int scale) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(scale, 255, 255, 255));
        }
        if (scale > 100) StatusBarUtil.setLightMode(mActivity);
        else StatusBarUtil.setDarkMode(mActivity);
    }


    /**
     * Section tabs and underlines take the given alpha. The over-image back and share icons take
     * 1-alpha while the title-bar pair takes alpha, so the two sets cross-fade.
     */
    void setAlpha(float alpha) {
        if (!flag) {
            flag = true;
            setVisibility();
        }
        shangpin.setAlpha(alpha);
        line1.setAlpha(alpha);
        pingjia.setAlpha(alpha);
        line2.setAlpha(alpha);
        xiangqing.setAlpha(alpha);
        line3.setAlpha(alpha);
        tuijian.setAlpha(alpha);
        line4.setAlpha(alpha);
        iv_share.setAlpha(1 - alpha);
        iv_back.setAlpha(1 - alpha);
        iv_back2.setAlpha(alpha);
        iv_share2.setAlpha(alpha);
    }

    /**
     * Called with the chosen SKU's text. An empty text falls back to the default summary from
     * setDefalutSkuA.
     */
    public void setSelectGuige(Sku sku, String skuText) {
        if (!TextUtils.isEmpty(skuText)) {
            tv_select_guige.setTextColor(Color.parseColor("#FF40404E"));
            tv_select_guige.setText("已选：" + skuText);
        } else {
            setDefalutSkuA();
        }
    }

    /**
     * A single SKU is shown as chosen, with underscores turned into commas, so "red_L" becomes
     * "已选：red,L" in dark text. Otherwise the count is shown in light gray, for example "共3种规格可选".
     * No SKUs gives a count of 0.
     */
    private void setDefalutSkuA() {
        List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();
        int skuCount = sku != null ? sku.size() : 0;
        String gg = "";
        if (skuCount == 1) {
            gg = sku.get(0).getSku_key().replace("_", ",");
            tv_select_guige.setText("已选：" + gg);
            tv_select_guige.setTextColor(Color.parseColor("#FF40404E"));
        } else {
            gg = "共" + skuCount + "种规格可选";
            tv_select_guige.setText(gg);
            tv_select_guige.setTextColor(Color.parseColor("#FFBFBFC9"));
        }
    }

    /**
     * A start quantity of 0 or less hides the row. For example, 3 shows "3件起购".
     */
    private void baseQGMSetQG(int qg_num) {
        if (qg_num <= 0) ll_qg.setVisibility(View.GONE);
        else {
            ll_qg.setVisibility(View.VISIBLE);
            tv_qg.setText(qg_num + "件起购");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker is started with request 100 and answers with result 200 and the
        // chosen Address in the "data" extra. Any other combination is ignored.
        if (requestCode == 100 && resultCode == 200) {
            Address address = (Address) data.getSerializableExtra("data");
            tv_address.setText(address.getAddressString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                // The caller receives RESULT_OK only when the goods is not collected.
                // onBackPressed applies the same rule.
                if (!isShoucang) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.pingjia:
                // The +1 puts scrollY strictly past the section boundary, so the strict
                // comparisons in onScrollChange highlight the tab that was tapped.
                scrollView.smoothScrollTo(0, shangpinlayout.getTop() - rlLinearLayout.getHeight() + 1);
                break;
            case R.id.xiangqing:
                scrollView.smoothScrollTo(0, xiangqing_layout.getTop() - rlLinearLayout.getHeight() + 1);
                break;
            case R.id.add_shoppingcart:
                if (detailData != null) {
                    detailData.getData().getInfo().getSku();
                    // 加入购物车
                    BuyDialog buyDialog = new BuyDialog(this, detailData, "2", detailData.getData().getInfo().getCoupon());
                    buyDialog.show(mActivity, rl_parent);
                }
                break;
            case R.id.tv_buy:
                if (detailData != null) {
                    detailData.getData().getInfo().getSubmit_status();
                    // 立即购买
                    BuyDialog buyDialog = new BuyDialog(this, detailData, "1", detailData.getData().getInfo().getCoupon());
                    buyDialog.show(mActivity, rl_parent);
                }
                break;
            case R.id.tv_comment_rate:
            case R.id.tv_show_all_comment:
                //查看全部评论
                intent = new Intent(DetailActivity.this, GoodsCommentActivity.class);
                intent.putExtra("goods_code", goods_code);
                startActivity(intent);
                break;
            case R.id.tv_shop_car:
                startActivity(new Intent(DetailActivity.this, ShopCartActivity.class));
                break;
            case R.id.tuijian:
                scrollView.smoothScrollTo(0, hot.getTop() - rlLinearLayout.getHeight() + 1);
                break;
            case R.id.ll_address:
                intent = new Intent(this, AddressManagerActivity.class);
                intent.putExtra("type", "1");
                // Opens the address picker with type "1". The result comes back through
                // onActivityResult with request code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.shangpin:
                scrollView.fullScroll(View.FOCUS_UP);
                break;
            case R.id.tv_select_guige:
            case R.id.ll_gui_ge:
                // Spec selection opens only for goods in the normal state (notify 0).
                if (detailData != null && detailData.getData().getInfo().getBase().getNotify() == 0) {
                    BuyDialog buyDialog = new BuyDialog(this, detailData, "3", detailData.getData().getInfo().getCoupon());
                    buyDialog.show(mActivity, rl_parent);
                }
                break;
            case R.id.ll_collect:
                // The button is disabled until the request returns, to stop repeat taps, and the
                // icon and label flip at once. collectGoods receives the state before the tap. On
                // success a toast confirms and the flag takes the new state. On a non-zero code or
                // a failed request a failure toast is shown and the icon and label go back to
                // their pre-tap look.
                ll_collect.setEnabled(false);
                if (!isShoucang) {
                    iv_shoucang.setImageResource(R.mipmap.icon_yishouchang);
                    tv_collect.setText("已收藏");
                } else {
                    iv_shoucang.setImageResource(R.mipmap.icon_shouchang);
                    tv_collect.setText("收藏");
                }
                goodsManager.collectGoods(goods_code, isShoucang, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ll_collect.setEnabled(true);
                        Gson gson = new Gson();
                        BannerBean OK = gson.fromJson(result, BannerBean.class);
                        if (OK.getCode() == 0) {
                            if (!isShoucang) {
                                Toast.makeText(DetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                tv_collect.setText("已收藏");
                                iv_shoucang.setImageResource(R.mipmap.icon_yishouchang);
                                isShoucang = true;
                            } else {
                                Toast.makeText(DetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                iv_shoucang.setImageResource(R.mipmap.icon_shouchang);
                                tv_collect.setText("收藏");
                                isShoucang = false;
                            }
                        } else {
                            isShoucang = !isShoucang;
                            if (isShoucang) {
                                Toast.makeText(DetailActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
                                tv_collect.setText("收藏");
                                iv_shoucang.setImageResource(R.mipmap.icon_shouchang);

                            } else {
                                Toast.makeText(DetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                                iv_shoucang.setImageResource(R.mipmap.icon_yishouchang);
                                tv_collect.setText("已收藏");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String msg) {
                        isShoucang = !isShoucang;
                        if (isShoucang) {
                            Toast.makeText(DetailActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
                            tv_collect.setText("收藏");
                            iv_shoucang.setImageResource(R.mipmap.icon_shouchang);

                        } else {
                            Toast.makeText(DetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                            iv_shoucang.setImageResource(R.mipmap.icon_yishouchang);
                            tv_collect.setText("已收藏");
                        }
                        ll_collect.setEnabled(true);
                    }
                });
                break;
            case R.id.iv_share:
            case R.id.iv_share2:
                dialog.show();
                break;
            case R.id.tv_contact: {
                // Opens the contact chooser with the shop's phone. An empty number goes straight
                // to customer service.
                baseShopMobileSetDialog(detailData.getData().getInfo().getBase().getShop_mobile());
                break;
            }
            case R.id.tv_shop: {
                intent = new Intent(DetailActivity.this, HomepageActivity.class);
                // Opens the shop homepage with this goods' shop code.
                intent.putExtra("keyOfShopCode", detailData.getData().getInfo().getBase().getShop_code());
                startActivity(intent);
                break;
            }
            case R.id.ll_coupon: {
                new CouponDialog(this, detailData.getData().getInfo().getCoupon()).show();
                break;
            }
            case R.id.ll_you_hui: {
                DiscountDialog discountDialog = new DiscountDialog(mActivity, detailData);
                // DiscountDialog is anchored to the discount row and reads the rules that
                // handleDiscount sorted.
                discountDialog.show(mActivity, ll_you_hui);
                break;
            }
            case R.id.fl_volume: {
                changeVolume();
                break;
            }
            case R.id.tv_wei_wen_ling_qu: {
                if (detailData != null && detailData.getData().getInfo().getBase().getNotify() == 0) {
                    BuyDialog buyDialog = new BuyDialog(this, detailData, "4", detailData.getData().getInfo().getCoupon());
                    buyDialog.show(mActivity, rl_parent);
                }
                return;
            }
        }
    }

    /**
     * 商家电话数据设置弹窗
     */
    private void baseShopMobileSetDialog(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            final Dialog sexDialog = new Dialog(this);
            sexDialog.setContentView(R.layout.dialog_bottom_select);
            Window window = sexDialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
                window.setWindowAnimations(R.style.dialogWindowAnim); //添加动画
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wl);
            }

            TextView tv_dialog_bottom_select_text_1 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_1);
            TextView tv_dialog_bottom_select_text_2 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_2);
            TextView tv_dialog_bottom_select_text_3 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_3);
            tv_dialog_bottom_select_text_1.setText("联系客服");
            tv_dialog_bottom_select_text_2.setText("致电商家");
            tv_dialog_bottom_select_text_3.setText(R.string.text_cancel);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_dialog_bottom_select_text_1:
                            jump2CS();
                            break;
                        case R.id.tv_dialog_bottom_select_text_2:
                            // 调起拨号界面
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                            startActivity(intent);
                            break;
                    }
                    sexDialog.dismiss();
                }
            };
            tv_dialog_bottom_select_text_1.setOnClickListener(listener);
            tv_dialog_bottom_select_text_2.setOnClickListener(listener);
            tv_dialog_bottom_select_text_3.setOnClickListener(listener);
            sexDialog.show();
        } else jump2CS();
    }

    /**
     * Starts the customer-service SDK with the shop's app key. The client is set online only
     * inside the init success callback, but the chat screen is launched right away, without
     * waiting for that callback. A product card with title, subtitle, first image, product link
     * and sales count is pre-sent, and the contact is then counted through MessageManager. Any
     * exception, such as a non-numeric sales string, is caught and printed.
     */
    private void jump2CS() {
        // 联系客服
        try {
            if (detailData == null) {
                return;
            }
            // 初始化客服
            String appkey = detailData.getData().getInfo().getBase().getMeiqia_appkey();
            MQConfig.init(this, appkey, new OnInitCallback() {
                @Override
                public void onSuccess(String clientId) {
                    Log.d(TAG, "初始化美洽成功->" + clientId);
                    // 设置当前客户端上线
                    MQManager.getInstance(getApplicationContext()).setCurrentClientOnline(new OnClientOnlineCallback() {
                        @Override
                        public void onSuccess(MQAgent agent, String conversationId, List<MQMessage> response) {
                            Log.d(TAG, "美洽->client上线成功");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d(TAG, "初始化美洽失败->" + message);
                }
            });
            Bundle clientInfo = new Bundle();
            clientInfo.putString("title", detailData.getData().getInfo().getBase().getGoods_title());
            clientInfo.putString("description", "" + detailData.getData().getInfo().getBase().getSub_title());
            // The picture is added only when at least one banner image exists, and GlideUtils
            // resolves its full path.
            if (detailData.getData().getInfo().getBase().getImg() != null && detailData.getData().getInfo().getBase().getImg().size() > 0) {
                clientInfo.putString("pic_url", GlideUtils.getRealPath(detailData.getData().getInfo().getBase().getImg().get(0)));
            }
            clientInfo.putString("product_url", InsBaseResponse.BASE_WEB_URL + "/goodsDetail?goods_code=" + goods_code);
            if (!TextUtils.isEmpty(detailData.getData().getInfo().getBase().getSales())) {
                clientInfo.putLong("sales_count", Long.parseLong(detailData.getData().getInfo().getBase().getSales()));
            }
            startActivity(new MQIntentBuilder(getApplicationContext()).setPreSendProductCardMessage(clientInfo).build());
            MessageManager.getInstance().updateServiceCount(appkey, goods_code, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the first SKU to the cart at its start quantity. For example, stock "5" with qg 10 is
     * refused with a toast. A qg of 0 or less adds 1. Code 0 bumps the badge once through
     * getShopCarNum. Code 10002 shows the server message.
     */
    private void addShoppingCart() {
        DetailData.DataBeanX.InfoBean.SkuBean skuBean = detailData.getData().getInfo().getSku().get(0);
        int qg = skuBean.getQg_num();
        if (Integer.parseInt(skuBean.getStock()) < qg) {
            ToastUtil.showLong("该商品库存小于起订量，无法加入购物车");
            isBuy = false;
            return;
        }
        String qgNum = (qg > 0) ? (qg + "") : "1";
        shoppingCartManager.addToShoppingCart(detailData.getData().getInfo().getBase().getGoods_code(), detailData.getData().getInfo().getSku().get(0).getSku_code(), qgNum,
                new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        isBuy = false;
                        DetailActivity.this.dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 0) {
                                getShopCarNum();
                                Toast.makeText(DetailActivity.this.mActivity, "已加入购物车", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getInt("code") == 10002) {
                                Toast.makeText(DetailActivity.this.mActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DetailActivity.this.dismissLoading();
                            isBuy = false;
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String msg) {
                        isBuy = false;
                        DetailActivity.this.dismissLoading();
                    }
                });
    }

    /**
     * Cleared on every outcome of addShoppingCart and buy, whether stopped early, failed or
     * answered.
     */
    private boolean isBuy = false;

    /**
     * Creates an order for the first SKU at its start quantity, after the same stock check as
     * addShoppingCart. The coupon flag is 1 only when the buy button reads "领券购买", as set by
     * baseSkuAndCouponSetBtnText. On code 0 it opens order confirmation with the returned
     * order_code.
     */
    private void buy() {
        DetailData.DataBeanX.InfoBean.SkuBean skuBean = detailData.getData().getInfo().getSku().get(0);
        int qg = skuBean.getQg_num();
        if (Integer.parseInt(skuBean.getStock()) < qg) {
            ToastUtil.showLong("该商品库存小于起订量，无法购买");
            isBuy = false;
            return;
        }
        String qgNum = (qg > 0) ? (qg + "") : "1";
        detailData.getData().getInfo().getSubmit_status();
        OrderManager.getInstance().goodsODirectCreate(detailData.getData().getInfo().getSku().get(0).getSku_code(), qgNum, (TextUtils.equals(tv_buy.getText().toString(), "领券购买") ? 1 : 0), new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    isBuy = false;
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String orderCode = jsonObject1.getString("order_code");
                        MyApplication.jump2OderCommit(orderCode, null);
                        dismissLoading();
                    } else if (jsonObject.getInt("code") == 10002) {
                        Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    isBuy = false;
                }
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                dismissLoading();
                isBuy = false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner auto-play while the screen is hidden. onResume turns it back on when there
        // is no video.
        viewpager.mIsAutoLoop = false;
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the back icons: RESULT_OK only when the goods is not collected.
        if (!isShoucang) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * The preview screen posts page changes. On the main thread the banner jumps to the same page,
     * and any exception from the pager is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageVideoPreviewActivity.OnPageChangeEvent onPageChangeEvent) {
        try {
            if (viewpager != null) viewpager.setCurrentItem(onPageChangeEvent.page);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private Holder(View view) {
            super(view);
        }
    }
}
