/*
 * Displays a shopping cart as one flat row list for a RecyclerView: shop headers, goods rows, an
 * invalid-goods section and paged recommendations. getData rebuilds the list from the server and
 * getRecommend then extends it. Selection changes and accepted quantity changes end in
 * calculateSelect, which first allocates shop coupons and tiered discounts per shop, then
 * recomputes shop check states, freight shortfalls, totals and the bottom bar. The row list,
 * shopMap, shopGoodsMap and the two use collections are shared state that getData clears and
 * calculateSelect rebuilds, while goodsSelectedMap carries check states across reloads. Quantity
 * edits pass through a debouncing Handler before reaching the server.
 */
package com.dalraro.a21du.shopping_cart.view.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.main.dialog.BuyDialog;
import com.dalraro.a21du.main.entity.BannerBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.CartGoods;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.ChangeNumResponse;
import com.dalraro.a21du.shopping_cart.entity.MyShoppingCartBean;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitResponse;
import com.dalraro.a21du.shopping_cart.entity.ShopCartCouponBean;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.OnCheckChangeListener;
import com.dalraro.a21du.shopping_cart.view.adapter.CartAdapter;
import com.dalraro.a21du.shopping_cart.view.adapter.ValidGoodsStubClickListener;
import com.dalraro.a21du.shopping_cart.view.dialog.DiscountDetailDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.ShopCartCouponDialog;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;
import com.dalraro.a21du.widget.MMLoading;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartFragment extends BaseFragment implements View.OnClickListener, ShoppingCartManager.ShoppingCartObserver {
    private final String TAG = "ShoppingCartFragment";
    /**
     * Loading dialog created on the first showLoading call and reused afterwards; dismissLoading
     * does nothing while it is still null.
     */
    private MMLoading mmLoading;
    /**
     * Root of the inflated layout, copied from mView in initView and used by setBottomPopAnimation
     * to look up the breakdown panel's text views.
     */
    View rootView;

    /**
     * Shows or hides the back control. When called before initView has bound it, the call reposts
     * itself every 200 ms on a new Handler for the calling thread until the view exists, so
     * callers may invoke it right after creating the fragment; the calling thread needs a Looper.
     */
    public void setBackButtonVisible(final int visible) {
        if (v_shop_cart_back != null) {
            v_shop_cart_back.setVisibility(visible);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackButtonVisible(visible);
                }
            },200);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: the manager is obtained and this fragment registered as observer first,
     * and data must exist before initView(View) because CartAdapter is constructed with that list.
     */
    @Override
    public void initView() {
        super.initView();
        rootView = mView;
        shoppingCart = ShoppingCartManager.getInstance(getContext());
        shoppingCart.addObserver(this);
        data = new ArrayList<>();
        initView(rootView);
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_shopping_cart;
    }

    /**
     * Last value passed to setUserVisibleHint; onResume consults it so that a cart hosted in
     * HomeActivity reloads only while it is the visible page.
     */
    boolean isVisibleToUser = false;
    /**
     * Set while getShoppingCartDetail2 is in flight and cleared in both of its callbacks; getData
     * returns early while it is true, so overlapping triggers such as visibility, resume, refresh
     * and delete start at most one load.
     */
    boolean isRequesting = false;
    /**
     * Becoming visible triggers a full reload; getData itself drops the call when a load is
     * already running or the views are not bound yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        //Fragment可见时刷新数据
        if (isVisibleToUser) {
            getData("setUserVisibleHint");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the discount breakdown panel is open, setBottomPopAnimation takes its closing branch,
        // so the panel is dismissed whenever the fragment resumes with it open.
        if (ll_ming_xi != null) {
            if (ll_ming_xi.getVisibility() == View.VISIBLE) {
                setBottomPopAnimation();
            }
        }

        // When isFirstResume is true the resume only clears the flag; otherwise it reloads, except
        // when the host is HomeActivity and the cart page is not the visible one.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            //在HomeActivity中只有购物车可见时才刷新
            if (isVisibleToUser || !(getActivity() instanceof HomeActivity)) {
                getData("onResume");
            }
        }
    }

    private ConstraintLayout parent;
    private SwipeRefreshLayout srl;
    /**
     * Discount breakdown panel; its visibility decides whether setBottomPopAnimation opens or
     * closes it.
     */
    private LinearLayout ll_ming_xi;
    private View v_shop_cart_back;
    private TextView tv_shopping_cart_manager;
    private TextView tv_shopping_cart_settlement;
    private TextView tv_shopping_cart_all_select;
    private TextView tv_shopping_cart_sum_price;
    private TextView tv_shopping_cart_sum_price_d;
    private TextView tv_shopping_cart_sum_price_title;
    private View v_shopping_cart_settlement_bg;
    private TextView tv_shopping_cart_delete;
    private TextView tv_shopping_cart_youhui;
    private TextView tv_shopping_cart_empty_tip;
    private View v_shopping_cart_icon;
    private View v_shopping_cart_all_select_button;
    private TextView tv_shopping_cart_youhui_su;
    private ImageView tv_shopping_cart_youhui_detail;
    private DiscountDetailDialog discountDetailDialog;
    private List<CartGoods> cartGoods;
    private boolean isAllSelect;

    public void initView(View view) {

        // The close control gets an empty listener here; setBottomPopAnimation replaces it with
        // one that toggles the panel each time the panel opens.
        TextView tv_dialog_discount_detail_title = view.findViewById(R.id.tv_dialog_discount_detail_title);
        StaticUtil.setTextBold(tv_dialog_discount_detail_title, 1.3f);
        View v_dialog_discount_detail_close = view.findViewById(R.id.v_dialog_discount_detail_close);
        v_dialog_discount_detail_close.setOnClickListener( (view1)-> {

        });

        parent = view.findViewById(R.id.parent);
        srl = view.findViewById(R.id.srl);
        ll_ming_xi = view.findViewById(R.id.ll_ming_xi);
        v_shop_cart_back = view.findViewById(R.id.v_shop_cart_back);
        tv_shopping_cart_manager = view.findViewById(R.id.tv_shopping_cart_manager);
        tv_shopping_cart_youhui_detail = view.findViewById(R.id.tv_shopping_cart_youhui_detail);
        tv_shopping_cart_settlement = view.findViewById(R.id.tv_shopping_cart_settlement);
        tv_shopping_cart_all_select = view.findViewById(R.id.tv_shopping_cart_all_select);
        tv_shopping_cart_delete = view.findViewById(R.id.tv_shopping_cart_delete);
        tv_shopping_cart_youhui = view.findViewById(R.id.tv_shopping_cart_youhui);
        tv_shopping_cart_youhui_su = view.findViewById(R.id.tv_shopping_cart_youhui_su);
        StaticUtil.setTextBold(tv_shopping_cart_youhui,1.3f);

        tv_shopping_cart_sum_price_d = view.findViewById(R.id.tv_shopping_cart_sum_price_d);

        tv_shopping_cart_sum_price = view.findViewById(R.id.tv_shopping_cart_sum_price);
        StaticUtil.setTextBold(tv_shopping_cart_sum_price,1.3f);
        tv_shopping_cart_sum_price_title = view.findViewById(R.id.tv_shopping_cart_sum_price_title);
        v_shopping_cart_settlement_bg = view.findViewById(R.id.v_shopping_cart_settlement_bg);
        tv_shopping_cart_empty_tip = view.findViewById(R.id.tv_shopping_cart_empty_tip);
        v_shopping_cart_icon = view.findViewById(R.id.v_shopping_cart_icon);
        v_shopping_cart_all_select_button = view.findViewById(R.id.v_shopping_cart_all_select_button);
        // All bottom-bar views share onClick(View), which dispatches on the view id.
        tv_shopping_cart_youhui_detail.setOnClickListener(this);
        tv_shopping_cart_youhui.setOnClickListener(this);
        tv_shopping_cart_youhui_su.setOnClickListener(this);
        tv_shopping_cart_manager.setOnClickListener(this);
        tv_shopping_cart_settlement.setOnClickListener(this);
        tv_shopping_cart_all_select.setOnClickListener(this);
        v_shopping_cart_all_select_button.setOnClickListener(this);
        tv_shopping_cart_delete.setOnClickListener(this);
        tv_shopping_cart_sum_price_title.setOnClickListener(this);
        tv_shopping_cart_sum_price.setOnClickListener(this);
        tv_shopping_cart_sum_price_d.setOnClickListener(this);
        rcv_shopping_cart = view.findViewById(R.id.rcv_shopping_cart);
        // The adapter is constructed with the data list and the host activity cast to
        // BaseActivity, so hosting this fragment in any other activity throws ClassCastException
        // here.
        adapter = new CartAdapter(data, (BaseActivity) getActivity());

        v_shop_cart_back.setOnClickListener((v)->{
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // Callbacks from the invalid-goods section: clear removes all invalid items from the cart,
        // collect calls collectGoods for them before removing them, and fold switches between
        // showing one row and all rows.
        adapter.setValidGoodsStubClickListener(new ValidGoodsStubClickListener() {
            @Override
            public void onClickClear() {
                clearValidGoodsData();
            }

            @Override
            public void onClickCollect() {
                collectInvalidGoodsData();
            }

            @Override
            public void onClickFold() {
                changeValidListFlod();
            }
        });
        adapter.setOnClickListener(new CartAdapter.OnClickListener() {
            // Debounce handler: each quantity callback cancels every pending message and posts a
            // new one 900 ms later with the row position in arg1 and the quantity in arg2, so only
            // the last change in a burst reaches changeNum. For example, three taps on plus within
            // 900 ms send a single request with the final count.
            Handler mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A quantity of -10086 is the adapter's marker for rejected text input:
                    // instead of calling the server, the row's nums is put back to
                    // adapter.textChangePreviousValue, unless that value is -1.
                    if (msg.arg2 == -10086) {
                        if (adapter.textChangePreviousValue != -1) {
                            data.get(msg.arg1).nums = "" + adapter.textChangePreviousValue;
                            adapter.notifyItemChanged(msg.arg1);
                        }
                    } else {
                        changeNum(msg.arg1, msg.arg2);
                    }
                    return false;
                }
            });

            @Override
            public void onClickItem(int position) {
                // Every callback in this listener ignores position -1 before indexing data.
                if (position == -1) {
                    return;
                }
                // Rows whose type is "huangou" do not open the goods detail page.
                if (TextUtils.equals("huangou", data.get(position).type)) {
                    return;
                }
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("keyOfGoodsCode", data.get(position).goods_code);
                startActivity(intent);
            }

            @Override
            public void onSelect(int position, boolean selected) {
                if (position == -1) {
                    return;
                }
                // Deselecting a row resets its couponCode to bestCouponCode.
                final CartItemBean cartItem = data.get(position);
                cartItem.setSelect(selected);
                if (! cartItem.isSelect()) {
                    cartItem.couponCode = cartItem.bestCouponCode;
                }

                // A shop header's new state is copied to every goods row with the same shop_code,
                // and on deselect those rows also get couponCode reset to bestCouponCode. A goods
                // row changes only itself here; calculateSelect later derives the header state
                // from its goods.
                if (cartItem.itemType == CartItemBean.TYPE_SHOP) {
                    if (selected) {
                        for (CartItemBean bean : data) {
                            if (bean.itemType == CartItemBean.TYPE_GOODS) {
                                if (TextUtils.equals(bean.shop_code, cartItem.shop_code)) {
                                    bean.setSelect(true);
                                }
                            }
                        }
                    } else {
                        for (CartItemBean bean : data) {
                            if (bean.itemType == CartItemBean.TYPE_GOODS) {
                                if (TextUtils.equals(bean.shop_code, cartItem.shop_code)) {
                                    bean.setSelect(false);
                                    if (bean != cartItem) {
                                        bean.couponCode = bean.bestCouponCode;
                                    }
                                }
                            }
                        }
                    }
                }
                // Recomputes coupon and discount allocation, check states and totals for the whole
                // list after any selection change.
                calculateSelect();
            }

            @Override
            public void onClickShop(int position) {
                if (position == -1) {
                    return;
                }
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                intent.putExtra("keyOfShopCode", data.get(position).shop_code);
                startActivity(intent);
            }

            @Override
            public void onClickCoupon(int position) {
                if (position == -1) {
                    return;
                }
                final CartItemBean cartItemBean = data.get(position);
                showCouponDialog(cartItemBean);
            }

            @Override
            public void onClickPlus(int position, final int nums) {
                if (position == -1) {
                    return;
                }
                // nums is the new quantity reported by the adapter; sending it is debounced
                // through mHandler.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, position, nums), 900);
            }

            @Override
            public void onClickReduce(int position, final int nums) {
                if (position == -1) {
                    return;
                }
                // Quantities of zero or below are never sent from the minus button.
                if (nums <= 0) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, position, nums), 900);
            }

            @Override
            public void onTextInput(int position, final int nums) {
                if (position == -1) {
                    return;
                }
                // The marker value posts a restore message; since -10086 is also <= 0 the method
                // then returns, so the marker is never sent as a quantity. Other non-positive
                // input is ignored and positive input is debounced like the buttons.
                if (nums == -10086) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, position, nums), 900);
                }
                if (nums <= 0) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, position, nums), 900);
            }

            @Override
            public void onClickAddCart(int position) {
                //单商品加入购物车
                if (position == -1) {
                    return;
                }
                // Fetches the goods detail and opens BuyDialog; a successful add from that dialog
                // reloads the cart.
                getGoodsDetail(data.get(position).goods_code);
            }

            @Override
            public void onClickDelete(final int position) {
                if (position == -1) {
                    return;
                }
                // The row is read again when the user confirms; only a goods row contributes its
                // shop_car_code, otherwise deleteGoods is called with an empty list.
                ConfirmDialog confirmDialog=new ConfirmDialog(getContext());
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> shopCarCodeList = new ArrayList<>();
                        if (data.get(position).itemType == CartItemBean.TYPE_GOODS) {
                            shopCarCodeList.add(data.get(position).shop_car_code);
                        }
                        deleteGoods(shopCarCodeList);
                    }
                });
                confirmDialog.setTitle("确定删除选中的商品吗？");
                confirmDialog.show();
            }

            @Override
            public void onClickAddOn(int position) {
                if (position == -1) {
                    return;
                }
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                intent.putExtra("keyOfShopCode", data.get(position).shop_code);
                startActivity(intent);
            }

            @Override
            public void onClickToReceive(final int position) {
                if (position == -1) {
                    return;
                }
                // Claims the action coupon of this row on the server; on success the local
                // receive_status is set to "1" without a reload and totals are recalculated.
                showLoading();
                //调用优惠券领取
                ShoppingCartManager instance = ShoppingCartManager.getInstance(getContext());
                instance.receiveCoupon(data.get(position).coupon_info.coupon_code, new InsNetRequestCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse response) {
                        dismissLoading();
                        ToastUtil.showShort("领取成功！");
                        data.get(position).coupon_info.receive_status = "1";
                        adapter.notifyDataSetChanged();
                        calculateSelect();

                        //同步更改couponMap内对应优惠券的领取状态
                        for (Map.Entry<ShopCouponListResponse.ListBean, List<CartItemBean>> treeEntry : couponMap.entrySet()) {
                            // Keeps couponMap in step with the row: the first shop coupon key with
                            // the same coupon_code gets receive_status "1" as well.
                            ShopCouponListResponse.ListBean couponBean = treeEntry.getKey();
                            if (TextUtils.equals(data.get(position).coupon_info.coupon_code, couponBean.coupon_code)) {
                                couponBean.receive_status = "1";
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(EmptyResponse response, String msg) {
                        dismissLoading();
                        ToastUtil.showLong(msg);
                    }
                });
            }

            @Override
            public void onClickSku(int position) {
                // Choosing a SKU goes through the same goods-detail dialog as adding to cart.
                if (position != -1) {
                    getGoodsDetail(data.get(position).goods_code);
                }
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull-to-refresh always starts the invalid-goods section folded again.
                isValidGoodsFold = true;
                getData("setOnRefreshListener");
            }
        });

      // Load-more asks for the next recommendation page; mPageIndex is only advanced by a full
      // page in getRecommend.
      adapter.getLoadMoreModule().setOnLoadMoreListener((OnLoadMoreListener) () -> {
            getRecommend();
        });
       // Load-more is not triggered automatically when the rows do not fill the screen.
       adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        rcv_shopping_cart.setAdapter(adapter);
        // No item animator, so the frequent notifyItemChanged and notifyDataSetChanged calls
        // redraw rows without change animations.
        rcv_shopping_cart.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Recommendation rows take one of two columns, so they sit two per line; every other row,
        // and positions past data such as the load-more footer, spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < data.size() && data.get(position).itemType == CartItemBean.TYPE_RECOMMEND) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        rcv_shopping_cart.setLayoutManager(gridLayoutManager);
    }

    //计算优惠券   --------------------------------------------------------

    private double total = 0.00;
    /**
     * discounts is the sum of tiered-discount and coupon reductions for the selected goods,
     * rounded to 2 decimals by calculatePrice; total is the selected amount after subtracting it,
     * never below 0.
     */
    private double discounts = 0.00;

    //优惠券方式的使用情况
    private Map<ShopCouponListResponse.ListBean, List<CartItemBean>> couponMap = new HashMap<>();

    /**
     * Maps each action-level coupon_info with a non-empty coupon_code to the goods rows of that
     * action; calculatePrice writes the selected amount of those rows into the key's
     * selectedPrice.
     */
    private Map<MyShoppingCartBean.DataBean.CouponInfo, List<CartItemBean>> cartCouponMap = new HashMap<>();

    /**
     * 失效商品列表是否折叠
     */
    private boolean isValidGoodsFold = true;

    /**
     * Check state keyed by shop_code for header rows and sku_code for goods rows. It is written
     * after every calculateSelect and reapplied after each reload, so selections survive getData;
     * entries are never removed, and rows sharing an id share one entry.
     */
    private Map<String, Boolean> goodsSelectedMap = new HashMap<>();

    /**
     * Read only in onResume, where true makes that resume skip its reload.
     */
    private boolean isFirstResume = false;
    /**
     * Allocates coupons and tiered discounts for the shop whose header row is at index. Fresh
     * ShopInfo entries replace this shop's previous results and every goods row of the shop has
     * yu_gu_jia cleared. Selected goods without discount rules form a pool for the shop's coupons,
     * taken from its header row; selected non-"huangou" goods with rules go to
     * baseSelectedDiscountCartItemListChooseDiscount.
     */
    private void chooseValidDiscountOrCoupon(int index) {
        final String currentShopCode = adapter.getData().get(index).shop_code;
        //优惠券
        ShopCartCouponUseCollection.ShopInfo shopInfo = new ShopCartCouponUseCollection.ShopInfo();
        couponUseCollection.shopInfoMap.put(currentShopCode, shopInfo);
        //sku_code对应的goods_code
        Map<String,String> skuCodeToGoodsCodeMap = new HashMap<>();
        //skucode对应的bean
        //优惠券使用集合 准备
        Map<String,CartItemBean> skuCodeToItemBeanMap = new HashMap<>();
        ShopCartDiscountUseCollection.ShopInfo discountShopInfo = new ShopCartDiscountUseCollection.ShopInfo();
        discountUseCollection.shopInfoMap.put(currentShopCode, discountShopInfo);

        //折扣优惠部分 准备
        List<CartItemBean> selectedDiscountCartItemBeanList = new ArrayList<>();

        List<ShopCouponListResponse.ListBean> couponList = null;

        // One pass over all rows: this shop's header supplies coupon_list, and this shop's goods
        // rows go into the coupon pool (keyed by sku_code, with a sku_code to goods_code map for
        // reverse lookup) or into the discount list.
        for (int i = 0; i < adapter.getData().size(); i++) {
            DetailData.DataBeanX.InfoBean.Discount discount = adapter.getData().get(i).discount;
            List<DetailData.DataBeanX.InfoBean.Discount.Rule> rules = null;
            if (discount != null) {
                rules = discount.getRules();
            }
            if (rules == null) {
                if (TextUtils.equals(adapter.getData().get(i).shop_code, currentShopCode)
                        && adapter.getData().get(i).getItemType() == CartItemBean.TYPE_SHOP) {
                    couponList = adapter.getData().get(i).coupon_list;
                }
            }

            if (TextUtils.equals(adapter.getData().get(i).shop_code, currentShopCode)
                    && adapter.getData().get(i).getItemType() == CartItemBean.TYPE_GOODS) {
                if (rules == null) {
                    if (adapter.getData().get(i).isSelect()) {
                        skuCodeToItemBeanMap.put(adapter.getData().get(i).sku_code,adapter.getData().get(i));
                        skuCodeToGoodsCodeMap.put(adapter.getData().get(i).sku_code,adapter.getData().get(i).goods_code);
                    }
                }

                //折扣商品
                if (rules != null && rules.size() > 0){
                    if (adapter.getData().get(i).isSelect()
                            && ! TextUtils.equals("huangou", adapter.getData().get(i).type)) {
                        selectedDiscountCartItemBeanList.add(adapter.getData().get(i));
                    }

                }
                // Each run starts without estimated prices; only rows that receive a coupon or
                // discount below get yu_gu_jia set again.
                adapter.getData().get(i).yu_gu_jia = "";
            }
        }

        if (couponList != null && couponList.size() > 0) {
            // Sorts coupons by jian descending, ties by man descending, so the largest reduction
            // claims goods first. Empty jian or man strings are written back to the bean as "0"
            // before parsing.
            Collections.sort(couponList, new Comparator<ShopCouponListResponse.ListBean>() {

                @Override
                public int compare(ShopCouponListResponse.ListBean o1, ShopCouponListResponse.ListBean o2) {
                    if (TextUtils.isEmpty(o1.jian)) {
                        o1.jian = "0";
                    }
                    if (TextUtils.isEmpty(o2.jian)) {
                        o2.jian = "0";
                    }
                    int compare = Integer.parseInt(o2.jian) - Integer.parseInt(o1.jian);
                    if (compare == 0) {
                        if (TextUtils.isEmpty(o1.man)) {
                            o1.man = "0";
                        }
                        if (TextUtils.isEmpty(o2.man)) {
                            o2.man = "0";
                        }
                        return Integer.parseInt(o2.man) - Integer.parseInt(o1.man);
                    } else {
                        return compare;
                    }
                }
            });

    //couponList根据优惠价格从大到小
            for (int i = 0; i < couponList.size(); i++) {
                ShopCouponListResponse.ListBean couponBean = couponList.get(i);

                List<CartItemBean> discoutList = new ArrayList<>();
                //作用的商品
                List<String> goods_code_list = couponBean.goods_code_list;
                // With is_all_goods equal to "0" every item still in the pool qualifies; otherwise
                // items are found through goods_code_list, each goods_code expanding to all of its
                // pooled sku_codes. Only selected, non-"huangou" items count.
                if (TextUtils.equals("0", couponBean.is_all_goods)) {
                    //作用于所有的商品
                    for (CartItemBean beanOfCoupon : skuCodeToItemBeanMap.values()) {
                        if (beanOfCoupon != null) {
                            if (beanOfCoupon.isSelect()) {
                                if (! TextUtils.equals("huangou", beanOfCoupon.type)) {
                                    discoutList.add(beanOfCoupon);
                                }
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < goods_code_list.size(); j++) {
                        //作用的商品  -> sku -> 商品集合
                        List<String> itemBeanKeyList = getKeyList(skuCodeToGoodsCodeMap, goods_code_list.get(j));
                        for (int k = 0; k < itemBeanKeyList.size(); k++) {
                            if(skuCodeToItemBeanMap.containsKey(itemBeanKeyList.get(k))){
                                CartItemBean itemBean = skuCodeToItemBeanMap.get(itemBeanKeyList.get(k));
                                if (itemBean.isSelect()) {
                                    if (! TextUtils.equals("huangou", itemBean.type)) {
                                        discoutList.add(itemBean);
                                    }
                                }
                            }
                        }
                    }
                }
                if (discoutList.size() > 0) {
                    if (TextUtils.isEmpty(couponBean.man)) {
                        couponBean.man = "0";
                    }
                    // man is the threshold on the qualifying items' sum of nums × price; a coupon
                    // whose threshold is not reached is skipped and its items stay in the pool for
                    // later coupons.
                    double man = Double.parseDouble(couponBean.man);
                    double jian = Double.parseDouble(couponBean.jian);

                    double discoutPrice = 0.0;
                    for (int j = 0; j < discoutList.size(); j++) {
                        discoutPrice += Integer.parseInt(discoutList.get(j).nums) * Double.parseDouble(discoutList.get(j).price);
                    }
                    if (man <= discoutPrice) {
                        //遍历选择的商品，优惠券抵了多少金额
                        Map<String, ShopCartCouponUseCollection.CouponInfo> couponInfos = couponUseCollection.shopInfoMap.get(currentShopCode).couponInfos;
                        if (! couponInfos.containsKey(couponBean.coupon_code)) {
                            ShopCartCouponUseCollection.CouponInfo couponInfo = new ShopCartCouponUseCollection.CouponInfo();
                            couponInfos.put(couponBean.coupon_code, couponInfo);
                            couponInfo.CouponInfo = couponBean;
                        }
                        //该作用使用该优惠券的商品集合
                        List<CartItemBean> cartItemList = new ArrayList<>();
                        for (int j = 0; j < discoutList.size(); j++) {
                            CartItemBean itemBean = discoutList.get(j);
                            // jian is capped at the qualifying sum and then shared in proportion
                            // to each item's amount. Example: man 100, jian 20, items 2 × 30 and 1
                            // × 50 give a sum of 110; the first item takes 60/110 × 20 ≈ 10.91 and
                            // gets yu_gu_jia (60 − 10.91) / 2 ≈ 24.55, the second takes ≈ 9.09 and
                            // gets ≈ 40.91.
                            double singleTotalPrice = Integer.parseInt(itemBean.nums) * Double.parseDouble(itemBean.price);

                            //优惠券所有作用的金额不够抵
                            if (jian >= discoutPrice) {
                                jian = discoutPrice;
                            }
                            //jian在这个商品里使用了多少
                            double youhuiUse = singleTotalPrice / discoutPrice * jian;
                            double needToPayForGoods = Arith.sub(singleTotalPrice, youhuiUse);
                            double yugujia = needToPayForGoods / Integer.parseInt(itemBean.nums);
                            itemBean.yu_gu_jia = "" + yugujia;
                            cartItemList.add(discoutList.get(j));

                            // Every sku of this goods code leaves the pool, so no later coupon in
                            // the sorted order can claim the same goods.
                            List<String> discountGoodsKeyList = getKeyList(skuCodeToGoodsCodeMap, discoutList.get(j).goods_code);
                            for (int k = 0; k < discountGoodsKeyList.size(); k++) {
                                if(skuCodeToItemBeanMap.containsKey(discountGoodsKeyList.get(k))) {
                                    skuCodeToItemBeanMap.remove(discountGoodsKeyList.get(k));
                                }
                            }
                        }
                        discoutList.clear();
                        // Stored with coupon_code as both the outer and inner key;
                        // calculateShopTotalAmount2Bean and calculatePrice later recompute the
                        // reduction from these items.
                        couponInfos.get(couponBean.coupon_code).goodsInfo.put(couponBean.coupon_code,cartItemList);
                    }
                }

            }

        }

        //选择折扣优惠
        baseSelectedDiscountCartItemListChooseDiscount(selectedDiscountCartItemBeanList, currentShopCode);

        // Start is the index of the shop header and end that of the shop's last goods row; both
        // stay 0 when not found.
        int[] shopCodeStartEndPos = baseShopCodeGetStartEndPos(currentShopCode);
        adapter.notifyItemRangeChanged(shopCodeStartEndPos[0], shopCodeStartEndPos[1]);
    }

    /**
     * Tiered-discount pass for one shop. Items are grouped by goods_code into fresh Info entries,
     * each keeping its distinct Discount objects, its items and a per-item discount starting at
     * 0.0. Only the first Discount of a group supplies the rules and type, and groups without
     * rules or type are skipped. Results go into yu_gu_jia and the shop's totalDiscount.
     */
    private void baseSelectedDiscountCartItemListChooseDiscount(List<CartItemBean> selectedDiscountCartItemBeanList, String currentShopCode) {
        if (selectedDiscountCartItemBeanList.size() == 0) {
            return;
        }
        ShopCartDiscountUseCollection.ShopInfo shopInfo = discountUseCollection.shopInfoMap.get(currentShopCode);
        Map<String, ShopCartDiscountUseCollection.Info> goodsCodeToInfoMap = shopInfo.infos;

        Set<String> theseGoodsCodeSet = new HashSet<>();
        for (CartItemBean item : selectedDiscountCartItemBeanList) {
            theseGoodsCodeSet.add(item.goods_code);
        }

        Iterator<String> goodsCodeIterator = theseGoodsCodeSet.iterator();
        while (goodsCodeIterator.hasNext()) {
            String goodsCode = goodsCodeIterator.next();
            // A new Info replaces any earlier entry for this goods code, so repeated runs do not
            // accumulate.
            goodsCodeToInfoMap.put(goodsCode, new ShopCartDiscountUseCollection.Info());
        }

        for (CartItemBean item : selectedDiscountCartItemBeanList) {
            String goodsCode = item.goods_code;
            DetailData.DataBeanX.InfoBean.Discount discountInfo = item.discount;
            ShopCartDiscountUseCollection.Info goodsDiscountInfo = goodsCodeToInfoMap.get(goodsCode);

            if (! goodsDiscountInfo.discountInfos.contains(discountInfo)) {
                goodsDiscountInfo.discountInfos.add(discountInfo);
            }
            if (! goodsDiscountInfo.goodsInfo.contains(item)) {
                goodsDiscountInfo.goodsInfo.add(item);
            }
            goodsDiscountInfo.itemDiscountMap.put(item,0.0);
        }

        Iterator<String> iterator = goodsCodeToInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String goodsCode = iterator.next();
            ShopCartDiscountUseCollection.Info goodsDiscountInfo = goodsCodeToInfoMap.get(goodsCode);

            List<CartItemBean>  goodsInfoList = goodsDiscountInfo.goodsInfo;
            List<DetailData.DataBeanX.InfoBean.Discount> discountInfoList = goodsDiscountInfo.discountInfos;

            List<DetailData.DataBeanX.InfoBean.Discount.Rule> rule = null;
            String type = null;
            if (discountInfoList.size() > 0 ) {
                rule = discountInfoList.get(0).getRules();
                type = discountInfoList.get(0).getType();
            }
            if (rule == null) {
                continue;
            }
            if (rule.size() == 0) {
                continue;
            }
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            //折扣规则按折扣从小到大排序
            Collections.sort(rule, new Comparator<DetailData.DataBeanX.InfoBean.Discount.Rule>() {
                @Override
                public int compare(DetailData.DataBeanX.InfoBean.Discount.Rule o1, DetailData.DataBeanX.InfoBean.Discount.Rule o2) {
                    // Rules are ordered by zhe ascending; the difference is scaled by 100 and
                    // truncated to int, so zhe values closer than 0.01 compare equal.
                    String zhe1 = o1.getZhe();
                    String zhe2 = o2.getZhe();
                    return (int) (((Float.parseFloat(zhe1) - Float.parseFloat(zhe2)) * 100));
                }
            });
            //同商品的购物车按单价从高到低排序
            Collections.sort(goodsInfoList, new Comparator<CartItemBean>() {
                @Override
                public int compare(CartItemBean o1, CartItemBean o2) {
                    // Items of the goods code are ordered by unit price, highest first, so tiered
                    // rates are consumed from the most expensive units; prices differing by less
                    // than 0.01 compare equal.
                    String priceString1 = o1.price;
                    String priceString2 = o2.price;
                    double price1 = Double.parseDouble(priceString1);
                    double price2 = Double.parseDouble(priceString2);
                    return (int) ((price2 - price1) * 100);

                }

            });

            Map<CartItemBean,Integer> cartItemBeanToUseCountMap = new HashMap<>();
            // allGoodsCount is the number of units still without a tier, and the map tracks unused
            // units per item.
            int allGoodsCount = 0;
            //每个购物车商品的数量
            for (CartItemBean item : goodsInfoList) {
                allGoodsCount = allGoodsCount + Integer.parseInt(item.nums);
                cartItemBeanToUseCountMap.put(item,Integer.parseInt(item.nums));
            }

            // Each rule is tried in sorted order; a rule whose man exceeds the remaining units is
            // skipped, and the loop ends once every unit has a tier.
            for (int i = 0; i < rule.size(); i++) {
                String man = rule.get(i).getMan();
                String zhe = rule.get(i).getZhe();
                final int manInt = Integer.parseInt(man);
                double zheInt = Double.parseDouble(zhe);
                if (allGoodsCount <= 0) {
                    break;
                }

                if (manInt > allGoodsCount) {
                    continue;
                }

                // For "manjizhe" the first rule reached applies to every unit: yu_gu_jia becomes
                // price × zhe × 0.1 and the shop's totalDiscount grows by the remainder. Example:
                // three units at 10 with rules (man 2, zhe 9) and (man 3, zhe 8) reach zhe 8
                // first, giving yu_gu_jia 8.0 and a discount of 6.0.
                if (TextUtils.equals(type, "manjizhe")) {
                    //满几折：所有商品都按该阶梯的折扣计算
                    Iterator<CartItemBean> cartItemBeanToUseCountMapKey = cartItemBeanToUseCountMap.keySet().iterator();
                    while (cartItemBeanToUseCountMapKey.hasNext()) {
                        CartItemBean item = cartItemBeanToUseCountMapKey.next();
                        Integer integer = cartItemBeanToUseCountMap.get(item);
                        double price = Double.parseDouble(item.price);
                        double allPrice = integer * price;
                        item.yu_gu_jia = "" + price * zheInt * 0.1;
                        shopInfo.totalDiscount += allPrice * (1 - zheInt * 0.1);
                    }
                    break;
                } else {
                    // Other types give the top allGoodsCount − man + 1 units this rule's zhe,
                    // taking them from the highest-priced items and recomputing the count after
                    // each fully used item. Example: items 2 × 20 and 3 × 10 with rule (man 3, zhe
                    // 7): both 20s and one 10 get it, adding 12 and 3 to itemDiscountMap and
                    // leaving 2 units for the next rule.
                    for (CartItemBean item : goodsInfoList) {
                        Integer integer = cartItemBeanToUseCountMap.get(item);
                        if (integer == null) {
                            integer = 0;
                        }
                        if (integer == 0) {
                            continue;
                        } else {
                            //使用这个阶梯
                            // 购买数量 - 阶梯区间 + 1 = 使用阶梯区间要减的数量
                            int temp = allGoodsCount - manInt + 1;
                            double price = Double.parseDouble(item.price);
                            if (integer >= temp) {
                                cartItemBeanToUseCountMap.put(item,integer - temp);
                                goodsDiscountInfo.itemDiscountMap.put(item,goodsDiscountInfo.itemDiscountMap.get(item) + price * temp * (1 - zheInt * 0.1));
                                allGoodsCount = allGoodsCount - temp;
                                break;
                            } else {
                                cartItemBeanToUseCountMap.put(item,0);
                                goodsDiscountInfo.itemDiscountMap.put(item,goodsDiscountInfo.itemDiscountMap.get(item) + price * integer * (1 - zheInt * 0.1));
                                allGoodsCount = allGoodsCount - integer;
                            }
                        }
                    }
                }
            }

            // Only the "dajizhe" type turns the per-item amounts into yu_gu_jia and adds them to
            // totalDiscount; items with no discount keep an empty yu_gu_jia. Example: 3 × 10 with
            // a discount of 5 gives (30 − 5) / 3 ≈ 8.33.
            if (TextUtils.equals(type, "dajizhe")) {
                Iterator<CartItemBean> cartItemBeanIterator = goodsDiscountInfo.itemDiscountMap.keySet().iterator();
                while (cartItemBeanIterator.hasNext()) {
                    CartItemBean item = cartItemBeanIterator.next();
                    Double price = goodsDiscountInfo.itemDiscountMap.get(item);
                    if (price == null || price == 0) {
                        continue;
                    }
                    double needToPayForGoods = Double.parseDouble(item.price) * Integer.parseInt(item.nums);
                    double yuGuJia = (needToPayForGoods - price) / Integer.parseInt(item.nums);
                    item.yu_gu_jia = "" + yuGuJia;
                    shopInfo.totalDiscount  += price;
                }
            }
        }
    }

    /**
     * Reverse lookup by linear scan: returns every key whose value equals value; no match gives an
     * empty list, and a null value stored in the map throws NullPointerException.
     */
    public static List<String> getKeyList(Map<String, String> map, String value) {
        List<String> keyList = new ArrayList<>();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (map.get(key).equals(value)) {
                keyList.add(key);
            }
        }
        return keyList;
    }

    /**
     * Rounds to 2 decimals, half up. BigDecimal.valueOf(double) takes the shortest decimal form
     * of the value, so 2.675 rounds to 2.68.
     */
    private double getROUND_HALF_UPD(double discounts) {
        BigDecimal bd2 = BigDecimal.valueOf(discounts);
        return bd2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Scans the whole list; index 0 gets the last shop header with this code and index 1 the last
     * goods row with it, each 0 when none exists.
     */
    private int[] baseShopCodeGetStartEndPos(String currentShopCode) {
        int result[] = new int[2];
        result[0] = 0;
        result[1] = 0;

        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).shop_code, currentShopCode)
                    && adapter.getData().get(i).getItemType() == CartItemBean.TYPE_SHOP) {
                result[0] = i;
            }
            if (TextUtils.equals(adapter.getData().get(i).shop_code, currentShopCode)
                    && adapter.getData().get(i).getItemType() == CartItemBean.TYPE_GOODS) {
                result[1] = i;
            }
        }

        return result;
    }

    /**
     * Goods rows of one shop in display order; every other row type is skipped.
     */
    private List<CartItemBean> baseShopCodeGetCartItem(String currentShopCode) {
        List<CartItemBean> cartItemBeanList = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).shop_code, currentShopCode)
                    && adapter.getData().get(i).getItemType() == CartItemBean.TYPE_GOODS) {
                cartItemBeanList.add(adapter.getData().get(i));
            }
        }
        return cartItemBeanList;
    }

    /**
     * Calls collectGoods for each invalid item that has a goods_code, then removes from the cart
     * those whose request reached onSuccess. The list comes from the last TYPE_INVALID_TAIL row;
     * without such a row index 0 is used, and a null invalidBeanList ends the method.
     */
    private void collectInvalidGoodsData() {
        if (adapter == null) {
            return;
        }
        List<CartItemBean>dataList=adapter.getData();
        int index=0;
        for (int i=0;i<dataList.size();i++){
            if (dataList.get(i).itemType==CartItemBean.TYPE_INVALID_TAIL){
                index=i;
            }
        }
        List<MyShoppingCartBean.DataBean.LoseListBean> loseListBeans = dataList.get(index).invalidBeanList;
        if (loseListBeans == null) {
            return;
        }
        // collectCount and collectSuccessLoseList are fields shared with the callbacks, so they
        // are reset before the requests go out, and requestCount fixes how many callbacks must
        // arrive. If no item has a goods_code nothing is sent and nothing is deleted.
        collectCount = 0;
        collectSuccessLoseList.clear();
        int requestTotal = 0;
        for (int i = 0; i < loseListBeans.size(); i++) {
            if (! TextUtils.isEmpty(loseListBeans.get(i).getGoods_code())) {
                requestTotal++;
            }
        }
        final int requestCount = requestTotal;

        for (int i = 0; i < loseListBeans.size(); i++) {
            MyShoppingCartBean.DataBean.LoseListBean loseListBean = loseListBeans.get(i);
            String goods_code = loseListBean.getGoods_code();
            if(! TextUtils.isEmpty(goods_code)){
                GoodsManager.getInstance().collectGoods(goods_code, false, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //收藏成功 后删除 收藏的
                        BannerBean homeListBean = new Gson().fromJson(response, BannerBean.class);
                        // Every successful response counts and adds its item to the delete list,
                        // whatever code it carries; the code only chooses which toast is shown.
                        collectCount++;
                        collectSuccessLoseList.add(loseListBean);
                        //全部收藏成功或者收藏过  都删除已收藏的
                        if (homeListBean.getCode() == 0) {
                           // Deletion is sent only from the callback that brings the count up to
                           // the number of requests sent, so it fires once per run.
                           if (collectCount == requestCount){
                               Toast.makeText(getActivity(), "收藏成功!", Toast.LENGTH_SHORT).show();
                               toDeleteGoods(collectSuccessLoseList);
                           }
                        } else {
                          if (collectCount == requestCount){
                              Toast.makeText(getActivity(), "收藏完成", Toast.LENGTH_SHORT).show();
                              toDeleteGoods(collectSuccessLoseList);
                          }
                        }
                    }

                    @Override
                    public void onFailure(String response, String msg) {
                        // A failed request still counts toward requestCount but its item is kept,
                        // so the last callback, success or failure, deletes only the items whose
                        // request succeeded.
                        Toast.makeText(getActivity(), "收藏失败!", Toast.LENGTH_SHORT).show();
                        collectCount++;
                        if (collectCount == requestCount){
                            Toast.makeText(getActivity(), "收藏完成", Toast.LENGTH_SHORT).show();
                            toDeleteGoods(collectSuccessLoseList);
                        }
                    }
                });
            }

        }

    }

    /**
     * After confirmation removes every invalid item, taken from the last TYPE_INVALID_TAIL row's
     * full list whether the section is folded or not.
     */
    private void clearValidGoodsData() {
        ConfirmDialog confirmDialog=new ConfirmDialog(getContext());
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                List<CartItemBean>dataList=adapter.getData();
                int index=0;
                for (int i=0;i<dataList.size();i++){
                    if (dataList.get(i).itemType==CartItemBean.TYPE_INVALID_TAIL){
                        index=i;
                    }
                }
                List<MyShoppingCartBean.DataBean.LoseListBean> loseListBeans = dataList.get(index).invalidBeanList;
                if (loseListBeans == null) {
                    return;
                }
                toDeleteGoods(loseListBeans);
            }
        });
        confirmDialog.setTitle("确定清除失效的商品吗？");
        confirmDialog.show();

    }

    /**
     * Maps invalid items to their shop_car_code values and deletes them in one request;
     * deleteGoods reloads the cart on success.
     */
    private void toDeleteGoods(List<MyShoppingCartBean.DataBean.LoseListBean> loseListBeans) {
        List<String> cartCodeList = new ArrayList<>();
        for (int j = 0; j < loseListBeans.size(); j++) {
            cartCodeList.add(loseListBeans.get(j).getShop_car_code());
        }
        deleteGoods(cartCodeList);
    }

    /**
     * Toggles the invalid section between its first item and all items. Rows strictly between
     * TYPE_INVALID_HEADER and TYPE_INVALID_TAIL are removed, replacement rows are inserted after
     * the header, then isValidGoodsFold flips. Example: header at 10 and tail at 12 with one row
     * between; expanding five items removes index 11, inserts five rows from 11 and moves the tail
     * to 16.
     */
    private void changeValidListFlod() {
        if (adapter == null) {
            return;
        }
        List<CartItemBean>dataList=adapter.getData();
        int stubStartPos = 0;
        int statPos = 0;
        for (int i=0;i<dataList.size();i++){
            final CartItemBean cartItem = dataList.get(i);
            if (cartItem.itemType == CartItemBean.TYPE_INVALID_HEADER) {
                stubStartPos = i;
            }
            if (cartItem.itemType == CartItemBean.TYPE_INVALID_TAIL) {
                statPos = i;
            }
        }
        List<MyShoppingCartBean.DataBean.LoseListBean> loseListBeans = dataList.get(statPos).invalidBeanList;
        if (loseListBeans == null) {
            return;
        }
        // The tail row stores the state after this toggle, the inverse of the current flag.
        dataList.get(statPos).isFold = ! isValidGoodsFold;
        int invalidNum = statPos - stubStartPos - 1;
        while (invalidNum > 0) {
            adapter.getData().remove(stubStartPos + 1);
            --invalidNum;
        }

        List<CartItemBean> insertList = new ArrayList<>();
        // isValidGoodsFold still holds the state before the toggle, so true means the section is
        // folded now.
        if (isValidGoodsFold) {
            //展开
            for (int i = 0; i < loseListBeans.size(); i++) {
                CartItemBean bean = new CartItemBean(CartItemBean.TYPE_INVALID_GOODS);
                bean.invalidBean = loseListBeans.get(i);
                insertList.add(bean);
            }
        } else {
            //折叠
            CartItemBean bean = new CartItemBean(CartItemBean.TYPE_INVALID_GOODS);
            // loseListBeans is non-empty here because getData adds the section only for a
            // non-empty list.
            bean.invalidBean = loseListBeans.get(0);
            insertList.add(bean);
        }
        adapter.getData().addAll(stubStartPos + 1, insertList);
        adapter.notifyDataSetChanged();

        isValidGoodsFold = ! isValidGoodsFold;
    }

    /**
     * Sends every goods row of the coupon's shop, selected or not, to shopCarShopCouponGoods and
     * shows the returned list in ShopCartCouponDialog. Ticking an item in the dialog goes through
     * resetItemCheckState, so it follows the same selection path as the cart's own check boxes.
     */
    private void showCouponDialog(final CartItemBean cartItemBean) {
        final String currentShopCode =cartItemBean.shop_code;
        List<CartItemBean> selectedDiscountCartItemBeanList = new ArrayList<>();

        for (int i = 0; i < adapter.getData().size(); i++) {
            final CartItemBean cartItem = adapter.getData().get(i);
            if (TextUtils.equals(cartItem.shop_code, currentShopCode)
                    && cartItem.getItemType() == CartItemBean.TYPE_GOODS) {
                selectedDiscountCartItemBeanList.add(cartItem);
            }
        }
        showLoading();
        shoppingCart.shopCarShopCouponGoods(currentShopCode,selectedDiscountCartItemBeanList,new InsNetRequestCallback<String>(){
            @Override
            public void onSuccess(String response) {
                try {
                    // The loading dialog is dismissed before parsing, so a JSON error still leaves
                    // it closed.
                    dismissLoading();
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // Code 0 without a data object only shows a toast; a non-zero code shows the
                    // server's message.
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            ToastUtil.showShort("暂无优惠券信息");
                            return;
                        }
                        Gson gson = new Gson();

                        ShopCartCouponBean.Data data1 = gson.fromJson(data.toString(), ShopCartCouponBean.Data.class);


                        new ShopCartCouponDialog(getContext(), data1.getList(), new OnCheckChangeListener() {
                            @Override
                            public void onCheckChange(boolean checked, String sku_code) {
                                resetItemCheckState(checked, sku_code);
                            }
                        }).show();
                    } else {
                        ToastUtil.showShort(json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Applies the dialog's change to the first row with that sku_code by calling the adapter's
     * listener, the one installed in initView, so onSelect recalculates totals.
     */
    private void resetItemCheckState(boolean checked, String sku_code) {
        List<CartItemBean>dataList=adapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).sku_code, sku_code)) {
                adapter.onClickListener.onSelect(i, checked);
                break;
            }
        }
    }


    /**
     * Loads goods detail and, on code 0, opens BuyDialog anchored to parent; a successful add from
     * the dialog reloads the cart. A non-zero code shows the server message when there is one, and
     * a failed request only closes the loading dialog.
     */
    private void getGoodsDetail(String goodsCode) {
        showLoading();
        //商品详情
        GoodsManager.getInstance().getGoodsDetail(goodsCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                DetailData detailDataBean = new Gson().fromJson(response, DetailData.class);
                if (detailDataBean.getCode() == 0) {
                    BuyDialog buyDialog = new BuyDialog(getContext(), detailDataBean,
                            "2",detailDataBean.getData().getInfo().getCoupon());
                    buyDialog.setOnAddCartListener(new BuyDialog.OnAddCartListener() {
                        @Override
                        public void onAddCartSuccess() {
                            getData("onAddCartSuccess");
                        }
                    });
                    buyDialog.show(getActivity(), parent);
                } else {
                    if (! TextUtils.isEmpty(detailDataBean.getMessage())) {
                        ToastUtil.showShort(detailDataBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                dismissLoading();
            }
        });
    }

    private void showLoading() {
        showLoading("加载中...");
    }

    /**
     * The builder is made on every call but used only to create the first dialog, so msg and the
     * cancel options take effect on that first call; later calls just show the existing dialog if
     * it is hidden.
     */
    private void showLoading(String msg) {
        MMLoading.Builder mmLoadingBuilder = new MMLoading.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(true)
                .setCancelOutside(true);
        if (mmLoading == null) {
            mmLoading = mmLoadingBuilder.create();
            mmLoading.setMinDelay(0);
        }
        boolean showing = mmLoading.isShowing();
        if (! showing) {
            mmLoading.showDialog();
        }
    }

    private void dismissLoading() {
        if (mmLoading != null) {
            mmLoading.dismissDialog();
        }
    }

    /**
     * Sends the new quantity for a goods row; other row types are ignored. On a rejected change
     * nums returns to adapter.textChangePreviousValue when that is not -1; on success nums takes
     * num and totals are recalculated. A network failure only shows the message and leaves nums
     * unchanged.
     */
    private void changeNum(final int position, final int num) {
        CartItemBean item = data.get(position);
        if (item.itemType == CartItemBean.TYPE_GOODS) {
            shoppingCart.changeGoodsNum(item.shop_car_code, num
                    , new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                EmptyResponse changeNumResponse = GsonUtils.fromJson(response,
                                        new TypeToken<EmptyResponse>() {
                                        }.getType());
                                if (changeNumResponse == null || changeNumResponse.code != 0) {
                                    if (changeNumResponse != null && changeNumResponse.message != null) {
                                        ToastUtil.showLong(changeNumResponse.message);
                                    }
                                    if (adapter.textChangePreviousValue != -1) {
                                        data.get(position).nums = "" + adapter.textChangePreviousValue;
                                        adapter.notifyItemChanged(position);
                                    }
                                } else {
                                    data.get(position).nums = "" + num;
                                    adapter.notifyItemChanged(position);
                                    calculateSelect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String response, String msg) {
                            ToastUtil.showLong(msg);
                        }
                    });
        }
    }

    /**
     * Number of selected goods rows whose shop header exists, counted in calculateSelect and shown
     * on the settlement button.
     */
    private int goodsSelectNum;
    private boolean gotData = false;

    /**
     * Deletes cart entries by shop_car_code; on code 0 the cart reloads through getData, which
     * returns early if another load is still running.
     */
    private void deleteGoods(List<String> shopCarCodeList) {
        showLoading();
        shoppingCart.deleteGoods(shopCarCodeList, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    ChangeNumResponse changeNumResponse = GsonUtils.fromJson(response,
                            new TypeToken<ChangeNumResponse>() {
                            }.getType());
                    if (changeNumResponse == null || changeNumResponse.code != 0) {
                        if (changeNumResponse != null && changeNumResponse.message != null) {
                            ToastUtil.showLong(changeNumResponse.message);
                        }
                    } else {
                        getData("deleteGoods");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                dismissLoading();
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * Next recommendation page to request; getData resets it to 1 and getRecommend advances it
     * after a full page.
     */
    private int mPageIndex = 1;
    /**
     * A page with at least this many items means another page may exist.
     */
    private int mPageSize = 10;
    /**
     * Flat row list in display order; the positions the adapter reports are used as indices into
     * it.
     */
    private List<CartItemBean> data;
    /**
     * shop_code to header row, rebuilt by getData; calculateSelect and calculatePrice look headers
     * up here.
     */
    private Map<String, CartItemBean> shopMap = new HashMap<>();
    /**
     * shop_code to that shop's selected goods rows, rebuilt on every calculateSelect and read by
     * calculatePrice and the settlement button.
     */
    private Map<String, List<CartItemBean>> shopGoodsMap = new HashMap<>();
    private RecyclerView rcv_shopping_cart;
    private CartAdapter adapter;
    private ShoppingCartManager shoppingCart;

   /**
    * Edit mode: true while the bottom bar shows the delete button instead of prices and
    * settlement.
    */
   private boolean isManager = false;

    /**
     * Reloads the whole cart, returning without effect when offline, while a load is in flight or
     * before srl is bound. On success the list is rebuilt as, per shop, a header row followed by
     * its goods rows, then the invalid section; check states are restored, totals recomputed and
     * recommendations requested from page 1.
     */
    private void getData(final String reason) {
        if (! AllUtil.isNetworkConnected(mActivity)) return;
        if (isRequesting) {
            return;
        }
        if (srl == null) {
            return;
        }
        isRequesting = true;
        mPageIndex = 1;
        srl.setRefreshing(true);

        couponMap.clear();
        shoppingCart.getShoppingCartDetail2(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // An open breakdown panel is closed through setBottomPopAnimation's closing
                // branch.
                if (ll_ming_xi.getVisibility() == View.VISIBLE) {
                    setBottomPopAnimation();
                }
                isRequesting = false;
                srl.setRefreshing(false);
                // The list is emptied and redrawn before parsing, so a non-zero code or a parse
                // error leaves the cart empty.
                data.clear();
                adapter.notifyDataSetChanged();
                try {
                    MyShoppingCartBean shoppingCartBean = GsonUtils.fromJson(response,
                            new TypeToken<MyShoppingCartBean>() {
                            }.getType());
                    // A non-zero code only shows the message: the bottom bar is not updated and no
                    // recommendations are requested.
                    if (shoppingCartBean == null || shoppingCartBean.code != 0) {
                        if (shoppingCartBean != null && shoppingCartBean.message != null) {
                            ToastUtil.showLong(shoppingCartBean.message);
                        }
                    } else {
                        //数据在这里
                        if (shoppingCartBean.data != null) {
                            // All derived maps and allocation results are cleared so nothing from
                            // the previous cart remains; goodsSelectedMap is kept, so check states
                            // can be restored below.
                            cartCouponMap.clear();
                            shopMap.clear();
                            couponUseCollection.shopInfoMap.clear();
                            discountUseCollection.shopInfoMap.clear();
                            couponMap.clear();
                            for (int i = 0; i < shoppingCartBean.data.list.size(); i++) {
                                //店铺
                                MyShoppingCartBean.DataBean.ListBean shopListBean = shoppingCartBean.data.list.get(i);
                                CartItemBean cartItem = new CartItemBean(CartItemBean.TYPE_SHOP);
                                cartItem.shop_title = shopListBean.shop_title;
                                cartItem.shop_code = shopListBean.shop_code;
                                cartItem.freight_free_price = shopListBean.freight_free_price;
                                cartItem.coupon_nums = shopListBean.coupon_nums;
                                cartItem.coupon_first = shopListBean.coupon_first;
                                cartItem.coupon_list = shopListBean.coupon_list;
                                cartItem.swap_active = shopListBean.swap_active;
                                // Every shop coupon becomes a couponMap key with an empty list;
                                // onClickToReceive later finds it by coupon_code.
                                for (ShopCouponListResponse.ListBean listBean1 : shopListBean.coupon_list) {
                                    couponMap.put(listBean1, new ArrayList<CartItemBean>());
                                }

                                data.add(cartItem);
                                shopMap.put(cartItem.shop_code, cartItem);
                                for (int j = 0; j < shopListBean.actions.size(); j++) {
                                    //活动标题
                                    MyShoppingCartBean.DataBean.ListBean.ActionsBean actionsBean = shopListBean.actions.get(j);
                                    List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.Freight> freight = actionsBean.freight;
                                    Map<String, MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> goodsFreightInfoByGoodsCodeMap = new HashMap<>();
                                    // Goods listed under one of the action's freight groups are
                                    // stamped with that group's code, title, threshold and free
                                    // flags and indexed by goods_code, so the goods rows built
                                    // below can copy them.
                                    for (int k = 0; k < freight.size(); k++) {
                                        MyShoppingCartBean.DataBean.ListBean.ActionsBean.Freight freightInfoItem = freight.get(k);
                                        List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> goods_list = freightInfoItem.goods_list;
                                        if (goods_list != null) {
                                            for (int m = 0; m < goods_list.size(); m++) {
                                                MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goodsListBeanOfThisFreightInfoItem = goods_list.get(m);
                                                goodsFreightInfoByGoodsCodeMap.put(goodsListBeanOfThisFreightInfoItem.goods_code, goodsListBeanOfThisFreightInfoItem);
                                                //设置freightCode
                                                goodsListBeanOfThisFreightInfoItem.freight_code = freightInfoItem.freight_code;
                                                goodsListBeanOfThisFreightInfoItem.freight_title = freightInfoItem.freight_title;
                                                goodsListBeanOfThisFreightInfoItem.freight_free_price = freightInfoItem.freight_free_price;

                                                goodsListBeanOfThisFreightInfoItem.freight_is_all_free = freightInfoItem.freight_is_all_free;
                                                goodsListBeanOfThisFreightInfoItem.freight_is_free = freightInfoItem.freight_is_free;
                                            }
                                        }
                                    }
                                    // Only action coupons with a non-empty coupon_code are
                                    // tracked; their goods rows are appended to the list further
                                    // down.
                                    if (actionsBean.coupon_info != null && ! TextUtils.isEmpty(actionsBean.coupon_info.coupon_code)) {
                                        cartCouponMap.put(actionsBean.coupon_info, new ArrayList<CartItemBean>());
                                    }

                                    // goodsNum counts the shop's goods rows across all actions;
                                    // calculateSelect compares it with the selected count to check
                                    // the header.
                                    cartItem.goodsNum = cartItem.goodsNum + actionsBean.goods_list.size();
                                    for (int k = 0; k < actionsBean.goods_list.size(); k++) {
                                        //商品
                                        MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goodsListBeanItem = actionsBean.goods_list.get(k);
                                        CartItemBean cartItem1 = new CartItemBean(CartItemBean.TYPE_GOODS);
                                        // Marks the first goods row of each action.
                                        cartItem1.firstInAction = k == 0;

                                        if (actionsBean.coupon_info != null && ! TextUtils.isEmpty(actionsBean.coupon_info.coupon_code)) {
                                            cartItem1.coupon_info = actionsBean.coupon_info;
                                            // Empty man and jian become "0" so they parse, and
                                            // selectedPrice starts at man until calculatePrice
                                            // writes the selected amount.
                                            if (TextUtils.isEmpty(cartItem1.coupon_info.man)){
                                                cartItem1.coupon_info.man = "0";
                                            }
                                            if (TextUtils.isEmpty(cartItem1.coupon_info.jian)){
                                                cartItem1.coupon_info.jian = "0";
                                            }
                                            cartItem1.coupon_info.selectedPrice=Double.valueOf(cartItem1.coupon_info.man);
                                        }
                                        cartItem1.postageShort = shopListBean.freight_free_price;
                                        cartItem1.remain_price = actionsBean.remain_price;
                                        cartItem1.actions_title = actionsBean.actions_title;
                                        cartItem1.group_type = actionsBean.group_type;

                                        cartItem1.shop_title = cartItem.shop_title;

                                        cartItem1.coupon_first = cartItem.coupon_first;

                                        cartItem1.img = goodsListBeanItem.img;
                                        cartItem1.goods_title = goodsListBeanItem.goods_title;
                                        cartItem1.goods_code = goodsListBeanItem.goods_code;
                                        cartItem1.unit = goodsListBeanItem.unit;
                                        cartItem1.nums = goodsListBeanItem.nums;
                                        cartItem1.shop_car_code = goodsListBeanItem.shop_car_code;
                                        cartItem1.delivery = goodsListBeanItem.delivery;
                                        cartItem1.shop_code = goodsListBeanItem.shop_code;
                                        cartItem1.price = goodsListBeanItem.price;
                                        cartItem1.actions_code = goodsListBeanItem.actions_code;

                                        cartItem1.title = goodsListBeanItem.title;
                                        cartItem1.sku_code = goodsListBeanItem.sku_code;
                                        cartItem1.is_fupin = goodsListBeanItem.is_fupin;

                                        cartItem1.sku_key = goodsListBeanItem.sku_key;
                                        cartItem1.tags = goodsListBeanItem.tags;
                                        cartItem1.coupon_first = shopListBean.coupon_first;
                                        cartItem1.qg_num = goodsListBeanItem.qg_num;
                                        cartItem1.only_ziti = goodsListBeanItem.only_ziti;
                                        cartItem1.stock_notify = goodsListBeanItem.stock_notify;
                                        cartItem1.coupon_tags = goodsListBeanItem.coupon_tags;
                                        cartItem1.discount = goodsListBeanItem.discount;
                                        cartItem1.discount_tags = goodsListBeanItem.discount_tags;
                                        cartItem1.day_limit_nums = goodsListBeanItem.day_limit_nums;
                                        cartItem1.is_open_sales = goodsListBeanItem.is_open_sales;

                                        cartItem1.type = goodsListBeanItem.type;
                                        cartItem1.swap_man = goodsListBeanItem.swap_man;

                                        cartItem1.is_purchased_nums = goodsListBeanItem.is_purchased_nums;
                                        // Freight fields come from the action's freight groups
                                        // when the goods_code is listed there, otherwise from the
                                        // goods entry itself.
                                        MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean savedGLB = goodsFreightInfoByGoodsCodeMap.get(cartItem1.goods_code);
                                        if (savedGLB != null) {
                                            cartItem1.freight_free_price = savedGLB.freight_free_price;
                                            cartItem1.freight_title = savedGLB.freight_title;
                                            cartItem1.freight_is_free = savedGLB.freight_is_free;
                                            cartItem1.freight_code = savedGLB.freight_code;

                                            cartItem1.freight_is_all_free = savedGLB.freight_is_all_free;
                                        } else {
                                            cartItem1.freight_free_price = goodsListBeanItem.freight_free_price;
                                            cartItem1.freight_title = goodsListBeanItem.freight_title;
                                            cartItem1.freight_is_free = goodsListBeanItem.freight_is_free;
                                            cartItem1.freight_code = goodsListBeanItem.freight_code;

                                            cartItem1.freight_is_all_free = goodsListBeanItem.freight_is_all_free;
                                        }

                                        data.add(cartItem1);

                                        // Rows of an action with a tracked coupon join that
                                        // coupon's list; for a null or untracked coupon_info the
                                        // lookup gives null and the row is not added.
                                        List<CartItemBean> cartItemList = cartCouponMap.get(actionsBean.coupon_info);
                                        if (cartItemList != null) {
                                            cartItemList.add(cartItem1);
                                        }
                                    }
                                }

                            }

                            // The first and last rows of the cart part get position 1 and 3; the
                            // invalid section and recommendations are appended after this.
                            if (data.size() > 0) {
                                data.get(0).position = 1;//first
                                data.get(data.size() - 1).position = 3;//last
                            }
                            //换购商品标记
                            for (String shopCode : shopMap.keySet()) {
                                // Within each shop, a "huangou" row directly followed by a
                                // non-"huangou" row gets is_last_swap_goods, and the shop's final
                                // goods row gets lastInShop, which calculateSelect uses to attach
                                // freight info. A "huangou" row that ends the shop is not flagged.
                                List<CartItemBean> cartItemList = baseShopCodeGetCartItem(shopCode);

                                for (int i = 0; i < cartItemList.size(); i++) {
                                    CartItemBean item= cartItemList.get(i);

                                    //换购商品的最后一个
                                    if (TextUtils.equals("huangou", item.type)) {
                                        if (i < cartItemList.size() - 1) {
                                            boolean nextIsNotHuangou = ! TextUtils.equals(cartItemList.get(i + 1).type, "huangou");
                                            if (nextIsNotHuangou) {
                                                item.is_last_swap_goods = true;
                                            }
                                        }
                                    }
                                    item.lastInShop = i == cartItemList.size() - 1;
                                }
                            }

                            // 处理失效的商品
                            List<MyShoppingCartBean.DataBean.LoseListBean> loseListBeans = shoppingCartBean.data.getLose_list();
                            // The invalid section is a header row with the item count, then either
                            // the first item alone (folded) or all items, then a tail row holding
                            // the full list and the fold state.
                            if (loseListBeans != null && loseListBeans.size() > 0) {
                                CartItemBean stubBean = new CartItemBean(CartItemBean.TYPE_INVALID_HEADER);
                                stubBean.invalid_count = loseListBeans.size();
                                data.add(stubBean);
                                if (isValidGoodsFold) {
                                    CartItemBean invalidBean = new CartItemBean(CartItemBean.TYPE_INVALID_GOODS);
                                    invalidBean.invalidBean = loseListBeans.get(0);
                                    invalidBean.goods_code = loseListBeans.get(0).getGoods_code();
                                    data.add(invalidBean);
                                } else {
                                    for (int i = 0; i < loseListBeans.size(); i++) {
                                        CartItemBean invalidBean = new CartItemBean(CartItemBean.TYPE_INVALID_GOODS);
                                        invalidBean.invalidBean = loseListBeans.get(i);
                                        invalidBean.goods_code = loseListBeans.get(i).getGoods_code();
                                        data.add(invalidBean);
                                    }
                                }
                                CartItemBean footerBean = new CartItemBean(CartItemBean.TYPE_INVALID_TAIL);
                                footerBean.invalidBeanList = loseListBeans;
                                footerBean.isFold = isValidGoodsFold;
                                data.add(footerBean);
                            }
                            // Check states are restored before calculateSelect, which saves them
                            // again when it finishes.
                            assignmentGoodsSelectedState();//恢复之前选择的商品
                            adapter.notifyDataSetChanged();
                            calculateSelect();
                            FragmentActivity mainActivity = getActivity();
                            if (mainActivity != null) {
                                int selectedNum = 0;
                                // The count passed to HomeActivity is the number of goods entries
                                // across all shops and actions, regardless of selection.
                                for (int i = 0; i < shoppingCartBean.data.list.size(); i++) {
                                    //店铺
                                    MyShoppingCartBean.DataBean.ListBean shopListBean = shoppingCartBean.data.list.get(i);
                                    for (int j = 0; j < shopListBean.actions.size(); j++) {
                                        //活动标题
                                        MyShoppingCartBean.DataBean.ListBean.ActionsBean actionsBean = shopListBean.actions.get(j);
                                        selectedNum += actionsBean.goods_list.size();
                                    }
                                }
                                if (mainActivity instanceof HomeActivity) {
                                    ((HomeActivity) mainActivity).notifyCartNum(selectedNum);
                                }
                            }
                        }

                        // An empty list hides the bottom-bar controls; otherwise they are shown in
                        // the mode isManager selects.
                        if (data == null || data.size() <= 0) {
                            showGoods(false);
                        } else {
                            showGoods(true);
                        }
                        // Recommendations start at page 1 because mPageIndex was reset at the
                        // start of getData.
                        getRecommend();
                    }
                } catch (Exception e) {
                    // A parse error only redraws the list; no recommendations are requested.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                // A failed load leaves the previous rows untouched and still runs the
                // recommendation request from page 1.
                isRequesting = false;
                ToastUtil.showLong(msg);
                srl.setRefreshing(false);
                getRecommend();
            }
        });
    }
   /**
    * Lets only one recommendation request run at a time; cleared in both callbacks.
    */
   private boolean isRequestRecommend = false;
    /**
     * Requests recommendation page mPageIndex and appends TYPE_RECOMMEND rows. On page 1 an empty
     * cart first gets a TYPE_EMPTY row, then a title row is added if the page has items; if a
     * title row already exists, the page-1 response is dropped without touching the load-more
     * state.
     */
    private void getRecommend() {
        if (isRequestRecommend) {
            return;
        }
        isRequestRecommend = true;
        GoodsManager.getInstance().getRecommendGoodsList(mPageIndex, mPageSize, new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> datas) {
                isRequestRecommend = false;
                dismissLoading();
                if (datas != null) {
                    boolean haveNext = false;
                    if (mPageIndex == 1) {
                        if (data.size() == 0) {
                            CartItemBean stubBean = new CartItemBean(CartItemBean.TYPE_EMPTY);
                            adapter.addData(stubBean);
                        }
                        //是否已经存在推荐标题
                        boolean hasSame = false;
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getItemType() == CartItemBean.TYPE_TITLE) {
                                hasSame = true;
                                break;
                            }
                        }

                        if (! hasSame) {
                            if (datas.size() > 0) {
                                CartItemBean recommendBean = new CartItemBean(CartItemBean.TYPE_TITLE);
                                recommendBean.recommend_title = "热卖商品";
                                data.add(recommendBean);
                            }
                        } else {
                            return;
                        }
                    }
                    // A full page (10 items with the default size) keeps load-more open and
                    // advances mPageIndex; a shorter page ends load-more.
                    if (datas.size() >= mPageSize) {
                        haveNext = true;
                    }
                    for (GoodsData data1 : datas) {
                        CartItemBean bean = new CartItemBean(CartItemBean.TYPE_RECOMMEND);
                        bean.img = data1.img;
                        bean.goods_title = data1.goods_title;
                        bean.price = data1.price;
                        bean.goods_code = data1.goods_code;

                        bean.unit = data1.unit;
                        bean.tags = data1.tags;
                        bean.coupon_tags = data1.coupon_tags;
                        bean.sales = data1.sales;
                        bean.is_fupin = data1.is_fupin;
                        bean.reads = data1.reads;
                        bean.is_open_sales = data1.getIs_open_sales();
                        data.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    if (! haveNext) {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapter.getLoadMoreModule().loadMoreComplete();
                        mPageIndex++;
                    }
                }
            }

            @Override
            public void onFailure(List<GoodsData> datas, String msg) {
                isRequestRecommend = false;
                dismissLoading();
                // Failure on an empty list ends load-more with its gone flag set to true;
                // otherwise load-more is marked failed.
                if (data.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * Per-shop allocation results: couponUseCollection records which coupons claimed which goods,
     * discountUseCollection the tiered-discount groups and totalDiscount.
     * chooseValidDiscountOrCoupon replaces a shop's entries on each run and getData clears both.
     */
    ShopCartCouponUseCollection couponUseCollection = new ShopCartCouponUseCollection();
    ShopCartDiscountUseCollection discountUseCollection = new ShopCartDiscountUseCollection();

    /**
     * Central recalculation after a change to selection, quantity or the list. Allocation must run
     * first because calculateShopTotalAmount2Bean and calculatePrice read a ShopInfo for every
     * shop; then selection counts, header check states, freight groups, totals and the bottom bar
     * follow, and the resulting check states are saved.
     */
    private void calculateSelect() {
        List<CartItemBean>  dataList = adapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getItemType() == CartItemBean.TYPE_SHOP) {
                chooseValidDiscountOrCoupon(i);
            }
        }

        calculateShopTotalAmount2Bean();

        // goodsSelectNum, shopGoodsMap and every header's selectedGoodsNum are rebuilt from
        // scratch.
        goodsSelectNum = 0;
        shopGoodsMap.clear();
        Iterator<Map.Entry<String, CartItemBean>> iterator = shopMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().selectedGoodsNum = 0;
        }

        for (CartItemBean item : data) {
            if (item.itemType == CartItemBean.TYPE_GOODS) {

                CartItemBean shop = shopMap.get(item.shop_code);
                if (shop != null) {
                    if (item.isSelect()) {
                        goodsSelectNum++;
                        List<CartItemBean> bean2List = shopGoodsMap.get(item.shop_code);
                        if (bean2List == null) {
                            bean2List = new ArrayList<>();
                            shopGoodsMap.put(item.shop_code, bean2List);
                        }
                        bean2List.add(item);
                        shop.selectedGoodsNum++;
                        shop.selectedGoodsNum = Math.min(shop.goodsNum, shop.selectedGoodsNum);
                    } else {
                        // An unselected goods row gets its shortfall reset to the shop's full
                        // freight-free threshold.
                        item.postageShort = shop.freight_free_price;
                        shop.selectedGoodsNum = Math.max(0,shop.selectedGoodsNum);
                    }
                }
            }
        }

        int shopSelectedNum = 0;
        Iterator<Map.Entry<String, CartItemBean>> iterator3 = shopMap.entrySet().iterator();
        while (iterator3.hasNext()) {
            CartItemBean value = iterator3.next().getValue();
            // A header counts as selected when its goodsNum equals the selected rows plus
            // "huangou" rows that are unselected with a disabled check box. Example: goodsNum 4,
            // two selected and one such "huangou" row give 3, so the header stays unchecked.
            int swap_goods_count = 0;
            List<CartItemBean> list = baseShopCodeGetCartItem(value.shop_code);
            for (CartItemBean item : list) {
                //有的换购商品能选中 有的不能
                if (TextUtils.equals("huangou", item.type)) {
                    if (! item.isSelect() && ! item.isCheckBoxEnable()) {
                        swap_goods_count++;
                    }
                }
            }
            boolean allSelected = value.goodsNum == value.selectedGoodsNum + swap_goods_count;
            value.setSelect(allSelected);
            if (value.isSelect()) {
                shopSelectedNum++;
            }
        }

        // Freight groups per shop: each selected row with freight_is_free "1" and a non-empty
        // freight_code joins the FreightInfo for its code, whose short_money starts at the row's
        // freight_free_price and drops by price × nums, never below 0. Example: threshold 99 with
        // 2 × 30 and 1 × 20 selected leaves 19. The shop's list is attached to its lastInShop row.
        Map<String,List<CartItemBean.FreightInfo>> cartBeanByShopCodeMap=new HashMap<>();
        for (CartItemBean item : data) {
            if (item.getItemType() != CartItemBean.TYPE_GOODS) {
                continue;
            }
            item.freightInfo = null;
            CartItemBean.FreightInfo freightInfo = null;
            boolean isSel = item.isSelect() && TextUtils.equals(item.freight_is_free, "1")
                    && ! TextUtils.isEmpty(item.freight_code);
            List<CartItemBean.FreightInfo> freightInfoList = null;
            if (cartBeanByShopCodeMap.containsKey(item.shop_code)) {
                freightInfoList = cartBeanByShopCodeMap.get(item.shop_code);
                if (freightInfoList == null) {
                    freightInfoList=new ArrayList<>();
                    cartBeanByShopCodeMap.put(item.shop_code, freightInfoList);
                }
            } else {
                freightInfoList = new ArrayList<>();
                cartBeanByShopCodeMap.put(item.shop_code, freightInfoList);
            }
            String currentFreightCode = item.freight_code;
            for (int i = 0; i < freightInfoList.size(); i++) {
                CartItemBean.FreightInfo tempFreightInfo = freightInfoList.get(i);
                if (TextUtils.equals(tempFreightInfo.freight_code, currentFreightCode)) {
                    freightInfo = tempFreightInfo;
                    break;
                }
            }
            if (isSel) {
                if (freightInfo == null) {
                    freightInfo = new CartItemBean.FreightInfo();
                    freightInfo.freight_code = currentFreightCode;
                    freightInfo.freight_title = item.freight_title;
                    freightInfo.short_money = item.freight_free_price;
                    freightInfoList.add(freightInfo);
                }
                freightInfo.freight_count++;
                freightInfo.short_money -= Float.parseFloat(item.price) * Integer.parseInt(item.nums);
                if (freightInfo.short_money < 0) {
                    freightInfo.short_money = 0;
                }
            }
            if (item.lastInShop) {
                item.freightInfo = freightInfoList;
            }
        }

        calculatePrice();

        // Select-all is checked only when there is at least one shop and every shop header is
        // checked.
        v_shopping_cart_all_select_button.setSelected(shopSelectedNum != 0 && shopSelectedNum == shopMap.size());
        // The settlement label uses a different string resource when any discount applies; both
        // are formatted with goodsSelectNum.
        if (discounts > 0) {
            tv_shopping_cart_settlement.setText(String.format(getResources().getString(R.string.to_set_coupon_element), goodsSelectNum));
        } else {
            tv_shopping_cart_settlement.setText(String.format(getResources().getString(R.string.to_settlement), goodsSelectNum));
        }
        adapter.notifyDataSetChanged();
        saveGoodsSelectedState();
    }

    /**
     * Writes each shop's selected amount after reductions to its rows: the sum of price × nums
     * over selected non-"huangou" goods, minus the tiered totalDiscount and, for each applied
     * coupon, min(sum of its selected items, jian) when that sum reaches man. Example: 3 × 20
     * selected, a discount of 6 and a coupon with man 50 and jian 10 give 60 − 6 − 10 = 44.
     */
    private void calculateShopTotalAmount2Bean()  {
        Iterator<Map.Entry<String, CartItemBean>> entrySetIterator = shopMap.entrySet().iterator();
        while (entrySetIterator.hasNext()) {
            Map.Entry<String, CartItemBean> mapEntry = entrySetIterator.next();
            String key = mapEntry.getKey();
            //该店铺的购物车商品
            List<CartItemBean> selected = baseShopCodeGetCartItem(key);

            List<CartItemBean> listOfBecauseOfSelectedButCanBeZeroProduct = new ArrayList<>();
            //只统计选中且不是换购的商品
            for (CartItemBean item : selected) {
                if (item.isSelect()) {
                    if (! TextUtils.equals("huangou", item.type)) {
                        listOfBecauseOfSelectedButCanBeZeroProduct.add(item);
                    }
                }
            }

            double price_without_swap = 0.0;
            if (listOfBecauseOfSelectedButCanBeZeroProduct.size() != 0) {
                for (CartItemBean item : listOfBecauseOfSelectedButCanBeZeroProduct) {
                    price_without_swap += Arith.mul(Double.parseDouble(item.price), Integer.parseInt(item.nums));
                }
            }

            //计算该店铺的 折扣优惠  满减优惠券的优惠
            ShopCartDiscountUseCollection.ShopInfo shopInfo = discountUseCollection.shopInfoMap.get(key);
            ShopCartCouponUseCollection.ShopInfo shopInfo1 = couponUseCollection.shopInfoMap.get(key);

            // Both ShopInfo lookups rely on chooseValidDiscountOrCoupon having run for this shop,
            // as calculateSelect arranges; a missing entry throws NullPointerException.
            double price = shopInfo.totalDiscount + 0.0;
            Map<String, ShopCartCouponUseCollection.CouponInfo> couponInfos = shopInfo1.couponInfos;
            if (couponInfos != null) {
                Collection<ShopCartCouponUseCollection.CouponInfo> values = couponInfos.values();
                Iterator<ShopCartCouponUseCollection.CouponInfo> iterator = values.iterator();
                while (iterator.hasNext()) {
                    ShopCartCouponUseCollection.CouponInfo couponInfo = iterator.next();
                    Map<String, List<CartItemBean>> couponInfo2 = couponInfo.goodsInfo;
                    ShopCouponListResponse.ListBean couponBean = couponInfo.CouponInfo;
                    if (couponInfo2 != null) {
                        Collection<List<CartItemBean>> values1 = couponInfo2.values();
                        Iterator<List<CartItemBean>> iterator1 = values1.iterator();
                        while (iterator1.hasNext()) {
                            double priceCouponOfOneGroup = 0.0;
                            List<CartItemBean> value1 = iterator1.next();
                            for (int i = 0; i < value1.size(); i++) {
                                if (value1.get(i).isSelect()) {
                                    priceCouponOfOneGroup = Arith.add(priceCouponOfOneGroup, Arith.mul(Double.parseDouble(value1.get(i).price), Integer.parseInt(value1.get(i).nums)));
                                }
                            }

                            if (priceCouponOfOneGroup > 0.0) {
                                if (priceCouponOfOneGroup >= Double.parseDouble(couponBean.man)) {
                                    price += Math.min(priceCouponOfOneGroup, Double.parseDouble(couponBean.jian));
                                }
                            }
                        }

                    }

                }
            }
            double price_ = price_without_swap - price;

            // The amount is stored on the rows between the header and last-goods indices that
            // baseShopCodeGetStartEndPos returns.
            int[] startEndPos = baseShopCodeGetStartEndPos(key);
            for (int i = startEndPos[0]; i < startEndPos[1]; i++) {
                data.get(i).setShop_select_amount_money_except_swap(price_);
            }
        }
    }

    /**
     * Computes total and discounts from shopGoodsMap and the allocation results, updates freight
     * shortfalls and action-coupon amounts, and renders both figures. Unlike the per-shop amount,
     * total here includes selected "huangou" rows.
     */
    private void calculatePrice() {
        total = 0.0;
        discounts = 0.0;
        Iterator<Map.Entry<String, List<CartItemBean>>> iteratorShopGoodsMap = shopGoodsMap.entrySet().iterator();
        while (iteratorShopGoodsMap.hasNext()) {//所有被选中的购物车
            Map.Entry<String, List<CartItemBean>> shopGoodsEntry = iteratorShopGoodsMap.next();
            List<CartItemBean> value = shopGoodsEntry.getValue();//同店铺
            CartItemBean shop = shopMap.get(shopGoodsEntry.getKey());
            if (value == null || value.isEmpty()) {
                continue;
            }

            double shopPrice = 0;
            for (CartItemBean item : value) {
                shopPrice += Arith.mul(Double.valueOf(item.price), Integer.valueOf(item.nums).intValue());
            }
            int size = data.size();

            // With a positive freight-free threshold, the shop's goods row that is followed by a
            // non-goods row or ends the list gets the missing amount rounded half up to 2
            // decimals, or -1 once the threshold is reached. Example: threshold 99 and 80 selected
            // gives 19.0. Only shops with selected goods are visited here.
            if (shop.freight_free_price > 0 && shop.freight_free_price > shopPrice) {
                for (int j = 0; j < size; j++) {
                    CartItemBean item = data.get(j);
                    if (TextUtils.equals(shop.shop_code, item.shop_code) && item.itemType == CartItemBean.TYPE_GOODS
                            && (j == size - 1 || data.get(j + 1).itemType != CartItemBean.TYPE_GOODS)) {
                        item.postageShort = BigDecimal.valueOf(shop.freight_free_price - shopPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }
            } else if (shop.freight_free_price > 0) {
                for (int j = 0; j < size; j++) {
                    CartItemBean item = data.get(j);
                    if (TextUtils.equals(shop.shop_code, item.shop_code) && item.itemType == CartItemBean.TYPE_GOODS
                            && (j == size - 1 || data.get(j + 1).itemType != CartItemBean.TYPE_GOODS)) {
                        item.postageShort = -1;
                    }
                }
            }
            total += shopPrice;

        }

        // discounts adds every shop's tiered totalDiscount and then, for each applied coupon,
        // min(selected group sum, jian) when that sum reaches man, the same rule used per shop.
        Map<String, ShopCartDiscountUseCollection.ShopInfo> shopInfoMap3 = discountUseCollection.shopInfoMap;
        if (shopInfoMap3 != null) {
            Collection<ShopCartDiscountUseCollection.ShopInfo> values = shopInfoMap3.values();
            Iterator<ShopCartDiscountUseCollection.ShopInfo> iterator = values.iterator();
            while (iterator.hasNext()) {
                ShopCartDiscountUseCollection.ShopInfo shopInfo = iterator.next();
                double totalDiscount = shopInfo.totalDiscount;
                discounts += totalDiscount;
            }
        }

        Map<String, ShopCartCouponUseCollection.ShopInfo> shopInfoMap2 = couponUseCollection.shopInfoMap;
        if (shopInfoMap2 != null) {
            Collection<ShopCartCouponUseCollection.ShopInfo> values = shopInfoMap2.values();
            Iterator<ShopCartCouponUseCollection.ShopInfo> iterator = values.iterator();
            while (iterator.hasNext()) {
                ShopCartCouponUseCollection.ShopInfo shopInfo = iterator.next();
                Map<String, ShopCartCouponUseCollection.CouponInfo> couponInfos = shopInfo.couponInfos;
                if (couponInfos != null) {
                    Collection<ShopCartCouponUseCollection.CouponInfo> values2 = couponInfos.values();
                    Iterator<ShopCartCouponUseCollection.CouponInfo> iterator2 = values2.iterator();
                    while (iterator2.hasNext()) {
                        ShopCartCouponUseCollection.CouponInfo couponInfo = iterator2.next();
                        Map<String, List<CartItemBean>> couponInfo2 = couponInfo.goodsInfo;
                        ShopCouponListResponse.ListBean couponBean = couponInfo.CouponInfo;
                        if (couponInfo2 != null) {
                            Collection<List<CartItemBean>> values1 = couponInfo2.values();
                            Iterator<List<CartItemBean>> iterator1 = values1.iterator();
                            while (iterator1.hasNext()) {
                                double priceCouponOfOneGroup = 0.0;
                                List<CartItemBean> value1 = iterator1.next();
                                for (int i = 0; i < value1.size(); i++) {
                                    if (value1.get(i).isSelect()) {
                                        priceCouponOfOneGroup = Arith.add(priceCouponOfOneGroup, Arith.mul(Double.valueOf(value1.get(i).price), Integer.valueOf(value1.get(i).nums).intValue()));
                                    }
                                }
                                if (priceCouponOfOneGroup > 0.0) {
                                    if (priceCouponOfOneGroup >= Double.valueOf(couponBean.man)) {
                                        discounts += Math.min(priceCouponOfOneGroup, Double.valueOf(couponBean.jian).doubleValue());
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }

        //更新每张购物车优惠券下已选商品的金额
        Iterator<Map.Entry<MyShoppingCartBean.DataBean.CouponInfo, List<CartItemBean>>> entrySetIterator2 = cartCouponMap.entrySet().iterator();
        // selectedPrice of each tracked action coupon becomes the sum of price × nums over its
        // selected rows, 0 when none is selected.
        while (entrySetIterator2.hasNext()) {
            Map.Entry<MyShoppingCartBean.DataBean.CouponInfo, List<CartItemBean>> couponEntry = entrySetIterator2.next();
            MyShoppingCartBean.DataBean.CouponInfo couponInfo = couponEntry.getKey();
            double selectedPrice = 0;
            for (CartItemBean item : couponEntry.getValue()) {
                if (item.isSelect()) {
                    selectedPrice = Arith.add(selectedPrice, Arith.mul(Double.valueOf(item.price), Integer.valueOf(item.nums).intValue()));
                }
            }
            couponInfo.selectedPrice = selectedPrice;
        }

        // The net total is floored at 0, and both figures are rounded half up to 2 decimals before
        // display.
        total = Math.max(0, total - discounts);

        // Discount labels are only adjusted outside edit mode, detected by the delete button being
        // GONE; the check uses discounts before rounding.
        if (tv_shopping_cart_delete.getVisibility() == View.GONE) {
            tv_shopping_cart_youhui.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
            tv_shopping_cart_youhui_su.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
            tv_shopping_cart_youhui_detail.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
        }
        total = BigDecimal.valueOf(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        discounts = BigDecimal.valueOf(discounts).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_shopping_cart_sum_price.setText(UnitUtil.parseDouble2ShortStringWithSize("", 9.0f / 7f, total));
        tv_shopping_cart_youhui.setText(UnitUtil.parseDouble2ShortStringWithSize("", 7.0f / 6f, discounts));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shopping_cart_manager:
                // Toggles edit mode: leaving it restores prices, settlement and, when discounts is
                // non-zero, the discount labels; entering it hides them and shows the delete
                // button.
                if (isManager) {
                    //管理状态
                    tv_shopping_cart_settlement.setVisibility(View.VISIBLE);
                    tv_shopping_cart_delete.setVisibility(View.GONE);
                    tv_shopping_cart_sum_price_title.setVisibility(View.VISIBLE);
                    tv_shopping_cart_sum_price.setVisibility(View.VISIBLE);
                    tv_shopping_cart_sum_price_d.setVisibility(View.VISIBLE);
                    tv_shopping_cart_youhui.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
                    tv_shopping_cart_youhui_su.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
                    tv_shopping_cart_youhui_detail.setVisibility(discounts == 0 ? View.GONE : View.VISIBLE);
                    tv_shopping_cart_manager.setText("管理");
                } else {
                    tv_shopping_cart_settlement.setVisibility(View.GONE);
                    tv_shopping_cart_sum_price_title.setVisibility(View.GONE);
                    tv_shopping_cart_sum_price.setVisibility(View.GONE);
                    tv_shopping_cart_sum_price_d.setVisibility(View.GONE);
                    tv_shopping_cart_delete.setVisibility(View.VISIBLE);
                    tv_shopping_cart_youhui.setVisibility(View.GONE);
                    tv_shopping_cart_youhui_su.setVisibility(View.GONE);
                    tv_shopping_cart_youhui_detail.setVisibility(View.GONE);
                    tv_shopping_cart_manager.setText("完成");
                }
                isManager = ! isManager;
                break;
            case R.id.tv_shopping_cart_youhui_detail:
            case R.id.tv_shopping_cart_youhui:
            case R.id.tv_shopping_cart_youhui_su:
            // Any tap on the price or discount labels toggles the breakdown panel.
            case R.id.tv_shopping_cart_sum_price_title:
            case R.id.tv_shopping_cart_sum_price:
            case R.id.tv_shopping_cart_sum_price_d:
                setBottomPopAnimation();
                break;
            case R.id.tv_shopping_cart_settlement:
                // Settlement needs at least one selected goods row. Cart codes are joined with
                // commas from shopGoodsMap, whose HashMap order is not display order, the trailing
                // comma is cut off, and 1 is passed when any discount applies, else 0. On success
                // the order page opens with the returned order_code.
                boolean hasGoods = false;
                for (CartItemBean item : data) {
                    if (item.itemType == CartItemBean.TYPE_GOODS && item.isSelect()) {
                        hasGoods = true;
                        break;
                    }
                }
                if (! hasGoods) {
                    ToastUtil.showLong("请选择要购买的商品");
                    return;
                }
                if (goodsSelectNum > 0) {
                    List selectedCartList = new ArrayList();
                    StringBuilder sb = new StringBuilder();
                    Iterator<Map.Entry<String, List<CartItemBean>>> iterator = shopGoodsMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        List<CartItemBean> value = iterator.next().getValue();
                        for (CartItemBean item : value) {
                            sb.append(item.shop_car_code + ",");
                            selectedCartList.add(item.shop_car_code);
                        }
                    }
                    String substring = sb.toString();
                    showLoading();
                    OrderManager sManager = OrderManager.getInstance();
                    sManager.commitOrder(substring.substring(0, substring.length() - 1), discounts > 0 ? 1 : 0, new
                            InsNetRequestCallback<OrderCommitResponse>() {
                                @Override
                                public void onSuccess(OrderCommitResponse response) {
                                    dismissLoading();
                                    MyApplication.jump2OderCommit(response.order_code, null);

                                }

                                @Override
                                public void onFailure(OrderCommitResponse response, String msg) {
                                    ToastUtil.showLong(msg);
                                    dismissLoading();
                                }
                            });
                }
                break;
            case R.id.tv_shopping_cart_all_select:
            case R.id.v_shopping_cart_all_select_button:
                // Select-all closes an open breakdown panel, flips the button and applies its new
                // state to every row in data, headers and other row types included;
                // calculateSelect then derives the header states again.
                if (ll_ming_xi.getVisibility() == View.VISIBLE) {
                    setBottomPopAnimation();
                }
                v_shopping_cart_all_select_button.setSelected(! v_shopping_cart_all_select_button.isSelected());
                for (CartItemBean item : data) {
                    item.setSelect(v_shopping_cart_all_select_button.isSelected());
                }

                calculateSelect();
                break;
            case R.id.tv_shopping_cart_delete:
                // Delete needs at least one selected goods row and a confirmation, then removes
                // all selected goods rows in one request.
                boolean hasSelected = false;
                for (int i = 0; i < data.size(); i++) {
                    CartItemBean item = data.get(i);
                    if (item.itemType == CartItemBean.TYPE_GOODS && item.isSelect()) {
                        hasSelected = true;
                        break;
                    }
                }

                if (! hasSelected) {
                    ToastUtil.showLong("您还没有选择商品哦");
                } else {
                    ConfirmDialog confirmDialog=new ConfirmDialog(getContext());
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> cartCodeList = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                CartItemBean item = data.get(i);
                                if (item.itemType == CartItemBean.TYPE_GOODS && item.isSelect()) {
                                    cartCodeList.add(item.shop_car_code);
                                }
                            }
                            deleteGoods(cartCodeList);
                        }
                    });
                    confirmDialog.setTitle("确定删除选中的商品吗？");
                    confirmDialog.show();


                }
                break;
            default:
                break;
        }
    }

    //保存店铺及商品的选中状态
    private void saveGoodsSelectedState() {
        // Records the check state of every header and goods row under baseBeanGetIdStr; other row
        // types are skipped and an empty list records nothing.
        List<CartItemBean>  dataList = data;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            CartItemBean bean = dataList.get(i);
            if (bean.getItemType() != CartItemBean.TYPE_GOODS && bean.getItemType() != CartItemBean.TYPE_SHOP) {
                continue;
            }
            goodsSelectedMap.put(baseBeanGetIdStr(bean), bean.isSelect());
        }

    }

    /**
     * Reapplies saved check states to header and goods rows whose id was seen before; new rows
     * keep the state CartItemBean gives them.
     */
    private void assignmentGoodsSelectedState() {
        List<CartItemBean>  dataList = data;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            CartItemBean bean = dataList.get(i);
            if (bean.getItemType() != CartItemBean.TYPE_GOODS && bean.getItemType() != CartItemBean.TYPE_SHOP) {
                continue;
            }
            //checkbox状态恢复
            if (goodsSelectedMap.containsKey(baseBeanGetIdStr(bean))) {
                bean.setSelect(goodsSelectedMap.get(baseBeanGetIdStr(bean)));
            }
        }
    }

    /**
     * Id used for saved check states: shop_code for headers and sku_code for every other row
     * passed in.
     */
    private String baseBeanGetIdStr(CartItemBean bean) {
        if (bean.itemType == CartItemBean.TYPE_SHOP) {
            return bean.shop_code;
        } else {
            return bean.sku_code;

        }
    }

    /**
     * b true shows the list and bottom bar, with delete or settlement chosen by isManager; b false
     * hides only the bottom-bar controls, leaving the list, empty tip and icon as they are.
     */
    private void showGoods(boolean b) {
        if (b) {
            tv_shopping_cart_empty_tip.setVisibility(View.GONE);
            v_shopping_cart_icon.setVisibility(View.GONE);
            tv_shopping_cart_manager.setVisibility(View.VISIBLE);
            rcv_shopping_cart.setVisibility(View.VISIBLE);
            tv_shopping_cart_sum_price.setVisibility(View.VISIBLE);
            tv_shopping_cart_sum_price_d.setVisibility(View.VISIBLE);
            tv_shopping_cart_sum_price_title.setVisibility(View.VISIBLE);
            v_shopping_cart_settlement_bg.setVisibility(View.VISIBLE);
            tv_shopping_cart_all_select.setVisibility(View.VISIBLE);


            if (isManager) {
                tv_shopping_cart_delete.setVisibility(View.VISIBLE);
                tv_shopping_cart_settlement.setVisibility(View.GONE);
            } else {
                tv_shopping_cart_settlement.setVisibility(View.VISIBLE);
                tv_shopping_cart_delete.setVisibility(View.GONE);
            }
            v_shopping_cart_all_select_button.setVisibility(View.VISIBLE);

        } else {
            tv_shopping_cart_manager.setVisibility(View.GONE);
            tv_shopping_cart_youhui_detail.setVisibility(View.GONE);
            tv_shopping_cart_sum_price.setVisibility(View.GONE);
            tv_shopping_cart_sum_price_d.setVisibility(View.GONE);
            tv_shopping_cart_sum_price_title.setVisibility(View.GONE);
            v_shopping_cart_settlement_bg.setVisibility(View.GONE);
            tv_shopping_cart_youhui.setVisibility(View.GONE);
            tv_shopping_cart_youhui_su.setVisibility(View.GONE);
            tv_shopping_cart_all_select.setVisibility(View.GONE);
            tv_shopping_cart_delete.setVisibility(View.GONE);
            tv_shopping_cart_settlement.setVisibility(View.GONE);
            v_shopping_cart_all_select_button.setVisibility(View.GONE);

        }
    }

    /**
     * Toggles the discount breakdown panel, hiding it at once when there is no positive discount.
     * Opening fills the labels, wires the spacer and close controls to toggle again and slides the
     * panel up from its own height over 300 ms; closing slides it down and hides it when the
     * animation ends. Visibility stays VISIBLE while closing, so another call within those 300 ms
     * takes the closing branch again.
     */
    private void setBottomPopAnimation() {
        if (discounts <= 0) {
            ll_ming_xi.setVisibility(View.GONE);
            return;
        }
        if (ll_ming_xi.getVisibility() == View.GONE) {
            TextView tvTextView1 = rootView.findViewById(R.id.tv_dialog_discount_detail_text_1);
            StaticUtil.setTextBold(tvTextView1, 1.3f);
            TextView tv_quan = rootView.findViewById(R.id.tv_dialog_discount_detail_text_2);
            StaticUtil.setTextBold(tv_quan, 1.3f);

            TextView tv_jian = rootView.findViewById(R.id.tv_dialog_discount_detail_text_4);
            StaticUtil.setTextBold(tv_jian, 1.3f);
            // total already has discounts subtracted, so adding them back shows the amount before
            // reductions. Example: total 44 and discounts 16 show 60.
            tv_quan.setText(UnitUtil.parseDouble2ShortStringWithSize("\u00a5", 8.0f / 7f, total + discounts));
            tv_jian.setText(UnitUtil.parseDouble2ShortStringWithSize("减 \u00a5", 7.0f / 6f, discounts));

            // An empty click listener makes the panel clickable, so taps on it are consumed
            // instead of reaching views underneath.
            ll_ming_xi.setOnClickListener(view ->{

            });

            rootView.findViewById(R.id.view_ming_xi_space).setOnClickListener((v) -> {
                setBottomPopAnimation();
            });
            rootView.findViewById(R.id.v_dialog_discount_detail_close).setOnClickListener((v) -> {
                setBottomPopAnimation();
            });
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            // Fill-after keeps the panel at its final position once the slide-in ends.
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            ll_ming_xi.setVisibility(View.VISIBLE);
            ll_ming_xi.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The backdrop colour and the down arrow are set only after the slide-in
                    // finishes.
                    ll_ming_xi.setBackgroundColor(Color.parseColor("#33000000"));
                    tv_shopping_cart_youhui_detail.setImageResource(R.mipmap.icon_10_order_commit_arrow_down);

                }
            });
        } else {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(300);
            // The backdrop colour is changed before the slide-out starts.
            ll_ming_xi.setBackgroundColor(Color.parseColor("#00000000"));
            ll_ming_xi.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_ming_xi.setVisibility(View.GONE);
                    tv_shopping_cart_youhui_detail.setImageResource(R.mipmap.icon_10_order_commit_arrow_up);
                }
            });
        }
    }

    /**
     * Observer callbacks from ShoppingCartManager are ignored; the cart changes only through
     * getData.
     */
    @Override
    public void onGoodsChange(MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goodsBean) {

    }

    @Override
    public void onGoodsChange(List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> nbOfGoods) {

    }

    /**
     * Shared by the callbacks of one collectInvalidGoodsData run: the number of answered requests
     * and the items to delete; both are reset at the start of each run.
     */
    int collectCount=0;
    List<MyShoppingCartBean.DataBean.LoseListBean> collectSuccessLoseList=new ArrayList<>();
}
