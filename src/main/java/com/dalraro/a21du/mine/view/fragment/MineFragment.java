/*
 * Drives the member page: a header with avatar, name, department line and four counters, above a
 * RecyclerView whose rows come from the items list (order shortcuts, two card balances, tools,
 * footer, plus two-goods recommendation rows). initData builds that list and the two shared
 * CashCoupon objects once, and initView binds the header views and installs the adapter. onResume
 * and refresh request user info. onSuccess copies balances into the shared cards and posts
 * refreshUserInfo, which fills the header and calls notifyDataSetChanged. Binding the order row
 * fetches order statistics for its badges, and every clickable view routes through the single
 * onClick switch.
 */
package com.dalraro.a21du.mine.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalraro.a21du.AfterSale.RefundListActivity;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListActivity;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.QRCodeScanActivityNew;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.bean.OrderStatisticsBean;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.AccountInfoActivity;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.mine.view.activity.FeedbackActivity;
import com.dalraro.a21du.mine.view.activity.MyCollectionActivity;
import com.dalraro.a21du.mine.view.activity.MyCouponActivity;
import com.dalraro.a21du.mine.view.activity.MyFollowActivity;
import com.dalraro.a21du.mine.view.activity.MyFootprintActivity;
import com.dalraro.a21du.mine.view.activity.OrderActivity;
import com.dalraro.a21du.mine.view.activity.PingjiaZhongxinActivity;
import com.dalraro.a21du.mine.view.activity.SettingsActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.CashCoupon;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.DoubleParseUtil;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, InsNetRequestCallback<InsUserInfoData> {

    /**
     * Log tag shared by the user-info callback and the recommendation callback.
     */
    private final String TAG = "MineFragment";

    /**
     * The list under the header. initAdapter attaches the adapter and a vertical
     * LinearLayoutManager to it.
     */
    private RecyclerView rcv_mine_like;
    private TextView tv_mine_collection_count;
    private TextView tv_mine_collection;
    private TextView tv_mine_coupon_count;
    private TextView tv_mine_coupon;
    private TextView tv_mine_look_count;
    private TextView tv_mine_look;
    private ImageView iv_mine_avatar;
    private TextView tv_mine_user_name;
    private TextView tv_mine_user_company;
    private TextView tv_mine_focus_count;
    private TextView tv_mine_focus;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. onSuccess uses it to defer refreshUserInfo onto that queue.
     */
    private Handler handler = new Handler();

    /**
     * Replaced each time initAdapter runs. refreshUserInfo and the recommendation callback call
     * notifyDataSetChanged on whichever instance is current.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Row model for the adapter. The order, card, tools and footer rows are added in that order by
     * initData, and recommendation rows are appended after them. It stays null until initData
     * runs, so its null check doubles as a run-once guard.
     */
    private ArrayList<MineItem> items;
    /**
     * The same object sits inside the card row's data array. onSuccess mutates it in place, so a
     * rebind shows new balances without rebuilding items.
     */
    private CashCoupon mealCart;
    /**
     * Paired with mealCart in the card row's array. Its type is set to something other than the
     * meal-card label, so setMealCartItem routes it to the temperature-card views.
     */
    private CashCoupon tempCart;

    /**
     * Last list delivered to goodsCallback. initRecommendGoodsData turns it into two-goods rows.
     */
    private List<GoodsData> recommendGoodsData;

    /**
     * Null until the first successful user-info response. refreshUserInfo dereferences it
     * directly, so it must only run after onSuccess has set it.
     */
    private InsUserInfoData userInfoData;

    /**
     * Fetched once in initData together with memberApiManager.
     */
    private GoodsManager goodsManager;
    /**
     * Singleton from InsMemberApiManager.getInstance(), assigned in initData. onResume and refresh
     * call it without a null check, so initData must have run before either of them.
     */
    private InsMemberApiManager memberApiManager;

    /**
     * Handler for recommended goods. On success it stores the list, appends pair rows and
     * refreshes the adapter. Failures are only logged.
     */
    private InsNetRequestCallback<List<GoodsData>> goodsCallback;

    /**
     * Lets the first onResume request only user info, because the order row is bound, and its
     * statistics fetched, when the adapter first lays it out.
     */
    private boolean isFirstResume = true;

    /**
     * Same view as BaseFragment's mView, captured in initView().
     */
    View rootView;
    /**
     * Set each time the adapter binds an order row. Later resumes and refreshes reuse it to rebind
     * listeners and refetch badge counts without building a new adapter.
     */
    private OrderHolder orderHolder;

    /**
     * Hook from BaseFragment. It takes the inflated root and hands it to the overload that looks
     * up the header views and builds the adapter.
     */
    @Override
    public void initView() {
        super.initView();
        rootView = mView;
        initView(rootView);
    }

    /**
     * The network check returns before any request is made, so an offline resume leaves every
     * on-screen value unchanged. After the first resume, the order row is either refreshed in
     * place through orderHolder, or the adapter is rebuilt if no order row has been bound yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AllUtil.isNetworkConnected(mActivity)) return;
        // Answers through this fragment's onSuccess/onFailure, which update the shared card
        // objects and the header.
        memberApiManager.getUserInfo(this);
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            if(orderHolder==null){
                initAdapter();
            }else {
                setOrderItem(orderHolder);
            }
        }
    }

    /**
     * Same as a non-first onResume: user info is reloaded, and the order row is rebound or the
     * adapter rebuilt, with no first-time skip.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (!AllUtil.isNetworkConnected(mActivity)) return;
        memberApiManager.getUserInfo(this);
        if(orderHolder==null){
            initAdapter();
        }else {
            setOrderItem(orderHolder);
        }
    }

    /**
     * Runs its body only while items is null, so the list, managers, cards and goods callback are
     * created once per fragment instance. The tools row copies is_qyg only if user info has
     * already arrived; otherwise refreshUserInfo fills it in later.
     */
    @Override
    public void initData() {
        if (items == null) {
            memberApiManager = InsMemberApiManager.getInstance();
            goodsManager = GoodsManager.getInstance();

            items = new ArrayList<>();
            MineItem orderMineItem = new MineItem();
            orderMineItem.itemType = MineItem.ITEM_TYPE_ORDER;
            items.add(orderMineItem);

            MineItem mealCartItem = new MineItem();
            mealCartItem.itemType = MineItem.ITEM_TYPE_MEAL_CARD;
            // Both cards start empty and are filled by onSuccess. setMealCartItem tells them apart
            // only by comparing type with the meal-card label set here.
            mealCart = new CashCoupon();
            tempCart = new CashCoupon();
            mealCart.type = "饭卡";
            tempCart.type = "温度卡";
            // The array stores references to the two fields, not copies, which is why updating
            // mealCart and tempCart is enough to change what the card row shows.
            CashCoupon[] mealCartItems = new CashCoupon[]{mealCart, tempCart};
            mealCartItem.data = mealCartItems;
            items.add(mealCartItem);

            MineItem toolsItem = new MineItem();
            toolsItem.itemType = MineItem.ITEM_TYPE_TOOLS;
            if(userInfoData!=null){
                toolsItem.is_qyg = userInfoData.is_qyg;
            }
            items.add(toolsItem);

            MineItem footItem = new MineItem();
            footItem.itemType = MineItem.ITEM_FOOT;
            items.add(footItem);


            // Reads the adapter field at call time, so it notifies whichever adapter initAdapter
            // installed most recently.
            goodsCallback = new InsNetRequestCallback<List<GoodsData>>() {
                @Override
                public void onSuccess(List<GoodsData> object) {
                    Log.d(TAG, "get recommend goods success->goodsData:" + object);
                    recommendGoodsData = object;
                    initRecommendGoodsData();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(List<GoodsData> object, String errorMsg) {
                    Log.d(TAG, "get recommend goods fail->goodsData:" + object + ",errorMsg:" + errorMsg);
                }
            };

        }

    }

    /**
     * Packs the goods two per row. An even index starts a new GoodsData[2] and an odd index fills
     * its second slot. For example, 5 goods give rows {0,1}, {2,3} and {4,null}, and the null slot
     * is hidden by setRecommendGoodsItem. Rows are appended to whatever items already holds, after
     * the footer. A null list adds nothing.
     */
    private void initRecommendGoodsData() {
        if (recommendGoodsData != null) {
            GoodsData[] goodsDataItem = null;
            for (int i = 0; i < recommendGoodsData.size(); i++) {
                if (i % 2 == 0) {
                    MineItem recommendGoodsItem = new MineItem();
                    recommendGoodsItem.itemType = MineItem.ITEM_TYPE_LIKE;
                    goodsDataItem = new GoodsData[2];
                    goodsDataItem[0] = recommendGoodsData.get(i);
                    recommendGoodsItem.data = goodsDataItem;
                    items.add(recommendGoodsItem);
                } else {
                    goodsDataItem[1] = recommendGoodsData.get(i);
                }
            }
        }

    }

    //初始化
    private void initAdapter() {
        // View types are the MineItem constants, so each row's itemType picks its holder class and
        // layout.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @Override
            public int getItemViewType(int position) {
                MineItem item = items.get(position);
                return item.itemType;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each of the six MineItem type constants maps to one holder and layout.
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case MineItem.ITEM_TYPE_ORDER:
                        holder = new OrderHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_my_order, parent, false));
                        break;
                    case MineItem.ITEM_TYPE_MEAL_CARD:
                        holder = new MealCardHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_meal_card, parent, false));
                        break;
                    case MineItem.ITEM_TYPE_TOOLS:
                        holder = new ToolHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_tools, parent, false));
                        break;
                    case MineItem.ITEM_TYPE_LIKE_TITLE:
                        holder = new LikeTitleHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_text_2, parent, false));
                        break;
                    case MineItem.ITEM_TYPE_LIKE:
                        holder = new LikeHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_like_2, parent, false));
                        break;
                    case MineItem.ITEM_FOOT:
                        holder = new FooterHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_adapter_footer, parent, false));
                        break;
                }
                return holder;
            }

            // Only the order, card, tools and goods rows have binding logic. The title and footer
            // rows show their layouts unchanged.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof OrderHolder) {
                    // The bound order holder is remembered so onResume and refresh can call
                    // setOrderItem on it directly.
                    orderHolder = (OrderHolder) holder;
                    setOrderItem(orderHolder);
                } else if (holder instanceof MealCardHolder) {
                    setMealCartItem((MealCardHolder) holder, position);
                } else if (holder instanceof ToolHolder) {
                    setToolItem((ToolHolder) holder, position);
                } else if (holder instanceof LikeHolder) {
                    setRecommendGoodsItem((LikeHolder) holder, position);
                }
            }

            @Override
            public int getItemCount() {
                // Reads items at bind time, so rows added later, such as recommendation pairs,
                // show up after the next notifyDataSetChanged.
                return items.size();
            }

        };
        rcv_mine_like.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_mine_like.setLayoutManager(linearLayoutManager);
    }

    /**
     * Finds the header views, installs the adapter, and sends every header click to onClick, where
     * the text and its count share one destination. The adapter reads items, which initData fills,
     * and the first pass shows the rows with empty card balances until user info arrives.
     */
    public void initView(View rootView) {
        rcv_mine_like = rootView.findViewById(R.id.rcv_mine_like);
        tv_mine_collection_count = rootView.findViewById(R.id.tv_mine_collection_count);
        tv_mine_collection = rootView.findViewById(R.id.tv_mine_collection);
        tv_mine_coupon = rootView.findViewById(R.id.tv_mine_coupon);
        tv_mine_coupon_count = rootView.findViewById(R.id.tv_mine_coupon_count);
        tv_mine_look = rootView.findViewById(R.id.tv_mine_look);
        tv_mine_look_count = rootView.findViewById(R.id.tv_mine_look_count);
        iv_mine_avatar = rootView.findViewById(R.id.iv_mine_avatar);
        tv_mine_user_name = rootView.findViewById(R.id.tv_mine_user_name);
        tv_mine_user_company = rootView.findViewById(R.id.tv_mine_user_company);
        tv_mine_focus = rootView.findViewById(R.id.tv_mine_focus);
        tv_mine_focus_count = rootView.findViewById(R.id.tv_mine_focus_count);
        initAdapter();
        tv_mine_collection.setOnClickListener(this);
        tv_mine_collection_count.setOnClickListener(this);
        tv_mine_coupon.setOnClickListener(this);
        tv_mine_coupon_count.setOnClickListener(this);
        tv_mine_look.setOnClickListener(this);
        tv_mine_look_count.setOnClickListener(this);
        tv_mine_focus.setOnClickListener(this);
        tv_mine_focus_count.setOnClickListener(this);
        iv_mine_avatar.setOnClickListener(this);

        // The scan entry is wired by id only, because no other code here touches that view.
        rootView.findViewById(R.id.v_mine_scan).setOnClickListener(this);

        StaticUtil.setTextBold(tv_mine_user_name,1.1f);
        StaticUtil.setTextBold(tv_mine_coupon_count,1.1f);
        StaticUtil.setTextBold(tv_mine_focus_count,1.1f);
        StaticUtil.setTextBold(tv_mine_collection_count,1.1f);
        StaticUtil.setTextBold(tv_mine_look_count,1.1f);

    }


    /**
     * Requests order counts and writes them into the badges of the holder it was given. Every bind
     * of the order row issues a new request. A response code other than "0" leaves the badges as
     * they were, and a failure does nothing. In qyg mode, the evaluation and after-sale badges are
     * always cleared, matching setOrderItem hiding those entries.
     */
    private void getOrderInfo(OrderHolder holder) {
        if (!AllUtil.isNetworkConnected(mActivity)) return;
        MyApplication.isQyg();
        OrderManager.getInstance().goodsOrderStatistics(new InsNetRequestCallback<OrderStatisticsBean>() {
            @Override
            public void onSuccess(OrderStatisticsBean object) {
                // The code must be exactly the string "0". Inside that branch getData() is
                // dereferenced without a check.
                if ("0".equals(object.getCode())) {
                    if (!TextUtils.isEmpty(object.getData().getUnDelivery())) {
                        setBadage(holder.tv_daifahuo_count,object.getData().getUnDelivery());
                    } else {
                        setBadage(holder.tv_daifahuo_count,"");
                    }
                    if (!TextUtils.isEmpty(object.getData().getUnDone())) {
                        setBadage(holder.tv_daishouhuo_count,object.getData().getUnDone());
                    } else {
                        setBadage(holder.tv_daishouhuo_count,"");
                    }
                    if (!TextUtils.isEmpty(object.getData().getDone()) && !MyApplication.isQyg() ) {
                        setBadage(holder.tv_pingjia_count,object.getData().getDone());
                    } else {
                        setBadage(holder.tv_pingjia_count,"");
                    }
                    if (!TextUtils.isEmpty(object.getData().getShouhou()) && !MyApplication.isQyg() ) {
                        setBadage(holder.tv_tuikuan_count,object.getData().getShouhou());
                    } else {
                        setBadage(holder.tv_tuikuan_count,"");
                    }
                }
            }

            @Override
            public void onFailure(OrderStatisticsBean object, String errorMsg) {

            }
        });
    }

    /**
     * Shows a badge for a positive count and hides it for an empty or non-positive one. Counts
     * above 99 are capped. For example, "150" shows "99+", "7" shows "7", and "0" or "" sets GONE.
     * The count must be empty or integer text, because Integer.parseInt throws
     * NumberFormatException on anything else.
     */
    private void setBadage(TextView tv, String count) {
        if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
            tv.setVisibility(View.VISIBLE);
            if (Integer.parseInt(count) > 99) {
                tv.setText("99+");
            } else {
                tv.setText(count);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * One switch serves the header views and the row views, because setOrderItem and setToolItem
     * register this fragment as their click listener. The icon and the label of each entry share a
     * case, so both open the same screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_mine_scan://扫一扫
                // The scan screen is started only while the fragment is attached, because
                // getActivity() is null otherwise.
                if (getActivity() != null) QRCodeScanActivityNew.Companion.startByPermission(getActivity());
                break;
            case R.id.iv_mine_avatar:
                startActivity(new Intent(getContext(), AccountInfoActivity.class));
                break;
            case R.id.tv_mine_collection:
            case R.id.tv_mine_collection_count:
                startActivity(new Intent(getContext(), MyCollectionActivity.class));
                break;
            case R.id.tv_mine_coupon:
            case R.id.tv_mine_coupon_count:
                startActivity(new Intent(getContext(), MyCouponActivity.class));

                break;
            case R.id.tv_mine_look:
            case R.id.tv_mine_look_count:
                startActivity(new Intent(getContext(), MyFootprintActivity.class));

                break;
            case R.id.tv_mine_focus:
            case R.id.tv_mine_focus_count:
                startActivity(new Intent(getContext(), MyFollowActivity.class));

                break;
            case R.id.tv_item_mine_my_all_order://全部订单
                startActivity(new Intent(getContext(), OrderActivity.class));
                break;
            case R.id.v_item_mine_my_order_pingjia://商品评价
            case R.id.tv_item_mine_my_order_pingjia://商品评价
                startActivity(new Intent(getContext(), PingjiaZhongxinActivity.class));
                break;
            case R.id.v_item_mine_my_order_daifukuan://待付款
            case R.id.tv_item_mine_my_order_daifukuan://待付款
                // OrderActivity receives a tab key as a string: "0" for awaiting payment, "1" for
                // awaiting shipment, "2" for awaiting receipt, and "3" for the completed entry.
                Intent dFukuanIntent = new Intent(getContext(), OrderActivity.class);
                dFukuanIntent.putExtra("orderTypeKey", "0");
                startActivity(dFukuanIntent);
                break;
            case R.id.v_item_mine_my_order_daifahuo://待发货
            case R.id.tv_item_mine_my_order_daifahuo://待发货
                Intent dFahuoIntent = new Intent(getContext(), OrderActivity.class);
                dFahuoIntent.putExtra("orderTypeKey", "1");
                startActivity(dFahuoIntent);
                break;
            case R.id.v_item_mine_my_order_daishouhuo://待收货
            case R.id.tv_item_mine_my_order_daishouhuo://待收货
                Intent dShouhuoIntent = new Intent(getContext(), OrderActivity.class);
                dShouhuoIntent.putExtra("orderTypeKey", "2");
                startActivity(dShouhuoIntent);
                break;
            case R.id.tv_item_mine_my_order_tuihuo://退货
            case R.id.v_item_mine_my_order_tuihuo://退货
                startActivity(new Intent(getContext(), RefundListActivity.class));
                break;

            case R.id.v_item_mine_tools_address_manager://收货地址
            case R.id.tv_item_mine_tools_address_manager://收获地址
                startActivity(new Intent(getContext(), AddressManagerActivity.class));
                break;
            case R.id.tv_item_mine_tools_invoice_manager://invoice manager
            case R.id.v_item_mine_tools_invoice_manager://invoice manager
                startActivity(new Intent(getContext(), InvoiceListActivity.class));
                break;
            case R.id.v_item_mine_tools_settings://设置
            case R.id.tv_item_mine_tools_settings://设置
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.v_item_mine_tools_feedback://意见反馈
            case R.id.tv_item_mine_tools_feedback://意见反馈
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.v_item_mine_tools_contact://联系客服
            case R.id.tv_item_mine_tools_contact://联系客服

                // The customer-service page opens in the in-app WebViewActivity, with a URL built
                // from InsBaseResponse.BASE_URL plus "/app/contact" and a fixed title.
                Intent contactIntent = new Intent(getActivity(), WebViewActivity.class);
                contactIntent.putExtra("url", InsBaseResponse.BASE_URL + "/app/contact");
                contactIntent.putExtra("title", "客服");
                startActivity(contactIntent);
                break;
            case R.id.ll_qyg_yi_wan_cheng://已完成
                Intent intent = new Intent(getContext(), OrderActivity.class);
                intent.putExtra("orderTypeKey", "3");
                startActivity(intent);
                break;
        }
    }

    /**
     * One adapter row. The row's itemType picks the holder, and data holds the payload: a
     * CashCoupon[] for the card row and a GoodsData[2] for a recommendation row. is_qyg is read
     * only for the tools row.
     */
    private static class MineItem {

        /**
         * Values are returned from getItemViewType, so they must stay distinct.
         */
        private static final int ITEM_TYPE_ORDER = 1;
        private static final int ITEM_TYPE_MEAL_CARD = 2;
        private static final int ITEM_TYPE_TOOLS = 3;
        private static final int ITEM_TYPE_LIKE_TITLE = 4;
        private static final int ITEM_TYPE_LIKE = 5;
        private static final int ITEM_FOOT = 6;

        private int itemType;

        /**
         * Untyped payload. setMealCartItem and setRecommendGoodsItem cast it according to
         * itemType.
         */
        private Object data;

        /**
         * Integer text copied from user info. setToolItem shows the qyg block when it parses above
         * zero.
         */
        public String is_qyg;
    }

    /**
     * Fills both card panels from the row's CashCoupon array. The meal-card label routes an entry
     * to the meal views, and any other type goes to the temperature views. A recharge label is
     * visible only when its allow flag equals 1.
     */
    private void setMealCartItem(MealCardHolder holder, int position) {
        CashCoupon[] data = (CashCoupon[]) items.get(position).data;
        for (CashCoupon coupon : data) {
            if ("饭卡".equals(coupon.type)) {
                holder.tv_mine_meal_fantuan_count.setText(DoubleParseUtil.baseDobuleGetString(coupon.ftCount) + "个");
                holder.tv_mine_meal_mili_count.setText(DoubleParseUtil.baseDobuleGetString(coupon.mlCount) + "个");
                holder.tv_mine_temperature_fantuan_recharge.setVisibility(coupon.is_allow_recharge==1?View.VISIBLE:View.GONE);
            } else {
                holder.tv_mine_temperature_fantuan_count.setText(DoubleParseUtil.baseDobuleGetString(coupon.ftCount) + "个");
                holder.tv_mine_temperature_mili_count.setText(DoubleParseUtil.baseDobuleGetString(coupon.mlCount) + "个");
                holder.tv_mine_temperature_recharge.setVisibility(coupon.is_allow_wendu_recharge ==1? View.VISIBLE: View.GONE);

            }
        }
        // In qyg mode, tapping a card opens recharge only when its recharge label is visible, so
        // users without permission get no reaction. Outside qyg mode the tap always opens
        // recharge.
        holder.v_mine_temperature_bg.setOnClickListener(v->{
            if(MyApplication.isQyg()){
                if(holder.tv_mine_temperature_recharge.getVisibility()==View.VISIBLE){
                    chongzhiWenduKa();
                }
            }else {
                chongzhiWenduKa();
            }
        });
        holder.v_mine_meal_card_bg.setOnClickListener(v->{
            if(MyApplication.isQyg()){
                // For the meal card, the label checked is the one setMealCartItem toggled from the
                // meal card's is_allow_recharge.
                if(holder.tv_mine_temperature_fantuan_recharge.getVisibility()==View.VISIBLE){
                    chongzhiFanka();
                }
            }else {
                chongzhiFanka();
            }
        });
    }

    /**
     * Casts the host activity to BaseActivity, so the fragment must be hosted by a BaseActivity
     * subclass.
     */
    private void chongzhiFanka() {
        StaticUtil.jump2Web_Fanka((BaseActivity) getActivity());
    }

    private void chongzhiWenduKa() {
        StaticUtil.jump2Web_Wendu((BaseActivity) getActivity());
    }

    /**
     * Binds the two halves of a pair row. A present item makes every view in its slot VISIBLE and
     * fills it. A null item sets the slot INVISIBLE rather than GONE, so the remaining card keeps
     * its place and width. Because holders are recycled, both branches set visibility explicitly
     * each time.
     */
    private void setRecommendGoodsItem(LikeHolder holder, int position) {
        GoodsData[] data = (GoodsData[]) items.get(position).data;
        if (data[0] != null) {
            holder.v_item_mine_like_bg_1.setVisibility(View.VISIBLE);
            holder.iv_item_mine_like_pic_1.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_goods_name_1.setVisibility(View.VISIBLE);
            holder.fl_tags1.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_sales_volume_1.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_goods_unit_1.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_price_1.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_price_unit_1.setVisibility(View.VISIBLE);
            holder.v_item_mine_like_shopping_cart_1.setVisibility(View.VISIBLE);

            // An image path containing "http" is used as-is, and any other path is prefixed with
            // the resource base URL. For example, "/img/a.jpg" becomes getResUrl() + "/img/a.jpg".
            if (data[0].img != null) {
                String url = "";
                if (data[0].img.contains("http")) {
                    url = data[0].img;
                } else {
                    url = InitManager.getInstance().getResUrl() + data[0].img;
                }
                Glide.with(MineFragment.this).load(url).into(holder.iv_item_mine_like_pic_1);

            }
            // For slot 1 the open-detail listener is attached whether or not an image path exists.
            holder.iv_item_mine_like_pic_1.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                // The detail screen receives the goods code under "keyOfGoodsCode". The lambda
                // captures this row's data array, so after recycling each listener opens the item
                // last bound.
                intent.putExtra("keyOfGoodsCode", data[0].goods_code);
                startActivity(intent);
            });
            if (data[0].goods_title != null) {
                holder.tv_item_mine_like_goods_name_1.setText(data[0].goods_title);
            }
            if (data[0].tags != null) {
                StaticUtil.setFlow(data[0].getTags(), holder.fl_tags1);
            }

            String sales = data[0].sales;
            String reads = data[0].reads;
            // Sales text is built from sales, reads and the open-sales flag together, letting
            // StaticUtil decide which figure to show.
            StaticUtil.setTextBuyCount(holder.tv_item_mine_like_sales_volume_1, sales, reads,data[0].getIs_open_sales());
            if (data[0].unit != null) {
                // The unit is inserted into the R.string.text_unit format string.
                holder.tv_item_mine_like_goods_unit_1.setText(String.format(getResources().getString(R.string.text_unit), data[0].unit));
            }
            if (data[0].price != null) {
                holder.tv_item_mine_like_price_1.setText(data[0].price);
            }
        } else {
            holder.v_item_mine_like_bg_1.setVisibility(View.INVISIBLE);
            holder.iv_item_mine_like_pic_1.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_goods_name_1.setVisibility(View.INVISIBLE);
            holder.fl_tags1.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_sales_volume_1.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_goods_unit_1.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_price_1.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_price_unit_1.setVisibility(View.INVISIBLE);
            holder.v_item_mine_like_shopping_cart_1.setVisibility(View.INVISIBLE);
        }
        // The second slot is empty only on the last row, when the goods count is odd.
        if (data[1] != null) {

            holder.v_item_mine_like_bg_2.setVisibility(View.VISIBLE);
            holder.iv_item_mine_like_pic_2.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_goods_name_2.setVisibility(View.VISIBLE);
            holder.fl_tags2.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_sales_volume_2.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_goods_unit_2.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_price_2.setVisibility(View.VISIBLE);
            holder.tv_item_mine_like_price_unit_2.setVisibility(View.VISIBLE);
            holder.v_item_mine_like_shopping_cart_2.setVisibility(View.VISIBLE);

            if (data[1].img != null) {
                String url = "";
                if (data[1].img.contains("http")) {
                    url = data[1].img;
                } else {
                    url = InitManager.getInstance().getResUrl() + data[1].img;
                }
                Glide.with(MineFragment.this).load(url).into(holder.iv_item_mine_like_pic_2);

            }
            holder.iv_item_mine_like_pic_2.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("keyOfGoodsCode", data[1].goods_code);
                startActivity(intent);
            });
            if (data[1].goods_title != null) {
                holder.tv_item_mine_like_goods_name_2.setText(data[1].goods_title);
            }
            if (data[1].tags != null) {
                StaticUtil.setFlow(data[1].tags, holder.fl_tags2);
            }
            String sales = data[1].sales;
            String reads = data[1].reads;
            StaticUtil.setTextBuyCount(holder.tv_item_mine_like_sales_volume_2, sales, reads,data[1].getIs_open_sales());

            if (data[1].unit != null) {
                holder.tv_item_mine_like_goods_unit_2.setText(String.format(getResources().getString(R.string.text_unit), data[1].unit));
            }
            if (data[1].price != null) {
                holder.tv_item_mine_like_price_2.setText(data[1].price);
            }
        } else {
            holder.v_item_mine_like_bg_2.setVisibility(View.INVISIBLE);
            holder.iv_item_mine_like_pic_2.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_goods_name_2.setVisibility(View.INVISIBLE);
            holder.fl_tags2.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_sales_volume_2.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_goods_unit_2.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_price_2.setVisibility(View.INVISIBLE);
            holder.tv_item_mine_like_price_unit_2.setVisibility(View.INVISIBLE);
            holder.v_item_mine_like_shopping_cart_2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Wires the tools entries to onClick each time the row binds. The qyg block is visible only
     * when the row's is_qyg is nonempty and parses above zero: "1" shows it, while "0" or null
     * hides it. Non-numeric text would throw from Integer.parseInt.
     */
    private void setToolItem(ToolHolder holder, int position) {
        holder.tv_item_mine_tools_address_manager.setOnClickListener(this);
        holder.v_item_mine_tools_address_manager.setOnClickListener(this);
        holder.v_item_mine_tools_setting.setOnClickListener(this);
        holder.tv_item_mine_tools_setting.setOnClickListener(this);
        holder.v_item_mine_tools_feedback.setOnClickListener(this);
        holder.tv_item_mine_tools_feedback.setOnClickListener(this);
        holder.v_item_mine_tools_contact.setOnClickListener(this);
        holder.tv_item_mine_tools_contact.setOnClickListener(this);
        holder.ll_qyg.setVisibility(!TextUtils.isEmpty(items.get(position).is_qyg)&&Integer.parseInt(items.get(position).is_qyg)>0?View.VISIBLE:View.GONE);
        holder.tv_item_mine_tools_invoice_manager.setOnClickListener(this);
        holder.v_item_mine_tools_invoice_manager.setOnClickListener(this);

        StaticUtil.setTextBold(holder.tv_item_mine_tools_title,1.2f);
    }

    /**
     * Re-registers the order entries on onClick and starts a fresh statistics request for this
     * holder. Then it switches layouts: qyg mode hides evaluation and after-sale and shows the
     * completed entry, and the other mode does the reverse.
     */
    private void setOrderItem(OrderHolder holder) {
        holder.tv_item_mine_my_all_order.setOnClickListener(this);
        holder.v_item_mine_my_order_daifukuan.setOnClickListener(this);
        holder.tv_item_mine_my_order_daifukuan.setOnClickListener(this);
        holder.tv_item_mine_my_order_daifahuo.setOnClickListener(this);
        holder.v_item_mine_my_order_daifahuo.setOnClickListener(this);
        holder.v_item_mine_my_order_daishouhuo.setOnClickListener(this);
        holder.tv_item_mine_my_order_daishouhuo.setOnClickListener(this);
        holder.v_item_mine_my_order_pingjia.setOnClickListener(this);
        holder.tv_item_mine_my_order_pingjia.setOnClickListener(this);
        holder.v_item_mine_my_order_tuihuo.setOnClickListener(this);
        holder.tv_item_mine_my_order_tuihuo.setOnClickListener(this);
        holder.ll_qyg_yi_wan_cheng.setOnClickListener(this);
        getOrderInfo(holder);

        StaticUtil.setTextBold(holder.tv_item_mine_my_order_title,1.2f);
        if(MyApplication.isQyg()){
            holder.ll_pingjia.setVisibility(View.GONE);
            holder.ll_shou_hou.setVisibility(View.GONE);
            holder.ll_qyg_yi_wan_cheng.setVisibility(View.VISIBLE);
        }else {
            holder.ll_pingjia.setVisibility(View.VISIBLE);
            holder.ll_shou_hou.setVisibility(View.VISIBLE);
            holder.ll_qyg_yi_wan_cheng.setVisibility(View.GONE);
        }
    }

    /**
     * Copies user info into the header, then updates the tools row's is_qyg and notifies the whole
     * adapter. That rebind also rebinds the order row, which triggers another statistics request.
     */
    private void refreshUserInfo() {
        if (userInfoData.realname != null) {
            tv_mine_user_name.setText(userInfoData.realname);
        }
        // Relative avatar paths get the resource base URL, as with goods images. The default
        // avatar shows while loading and on error, and circleCrop makes it round.
        if (userInfoData.avatar != null&&!TextUtils.isEmpty(userInfoData.avatar)) {
            RequestOptions requestOptions = new RequestOptions().circleCrop();
            String url = "";
            if (userInfoData.avatar.contains("http")) {
                url = userInfoData.avatar;
            } else {
                url = InitManager.getInstance().getResUrl() + userInfoData.avatar;
            }
            Glide.with(this).load(url)
                    .placeholder(R.mipmap.icon_40_morentouxiang)
                    .error(R.mipmap.icon_40_morentouxiang)
                    .apply(requestOptions)
                    .into(iv_mine_avatar);
        }
        // Joins the nonempty department levels with "-", drops the trailing dash, and truncates to
        // 20 characters plus "…". For example, "Sales", "East" and "" give "Sales-East-", then
        // "Sales-East". A joined text of 25 characters keeps its first 20 and gets "…". With all
        // three empty, the line is cleared.
        if (!TextUtils.isEmpty(userInfoData.f_department)||!TextUtils.isEmpty(userInfoData.s_department)||!TextUtils.isEmpty(userInfoData.t_department)) {
            StringBuilder building = new StringBuilder();
            if (!TextUtils.isEmpty(userInfoData.f_department)) {
                building.append(userInfoData.f_department).append("-");
            }
            if (!TextUtils.isEmpty(userInfoData.s_department)) {
                building.append(userInfoData.s_department).append("-");
            }
            if (!TextUtils.isEmpty(userInfoData.t_department)) {
                building.append(userInfoData.t_department).append("-");
            }
            String company = "";
            if (building.length() > 0) {
                company = building.substring(0, building.length() - 1);
            }
            if (company.length() > 20) {
                company = company.substring(0, 20) + "…";
            }
            tv_mine_user_company.setText(company);
        } else {
            tv_mine_user_company.setText("");
        }
        // Each counter goes through the R.string.number format string, so the field type must
        // match its placeholder.
        tv_mine_coupon_count.setText(String.format(getResources().getString(R.string.number), userInfoData.coupons));
        tv_mine_focus_count.setText(String.format(getResources().getString(R.string.number), userInfoData.follows));
        tv_mine_collection_count.setText(String.format(getResources().getString(R.string.number), userInfoData.collects));
        tv_mine_look_count.setText(String.format(getResources().getString(R.string.number), userInfoData.looks));
        // Only the first tools row is updated. setToolItem reads this value on the rebind that
        // follows.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                MineItem item = items.get(i);
                if (item.itemType == MineItem.ITEM_TYPE_TOOLS) {
                    item.is_qyg = userInfoData.is_qyg;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The response is stored and its balances are copied into the shared card objects before the
     * UI refresh is posted. By the time refreshUserInfo runs and rebinds, the card row already
     * reads the new values.
     */
    @Override
    public void onSuccess(InsUserInfoData insUserInfoData) {
        Log.d(TAG, "onSuccess->insUserInfoData:" + insUserInfoData);
        userInfoData = insUserInfoData;
        mealCart.ftCount = userInfoData.fanka_ft;
        mealCart.mlCount = userInfoData.fanka_ml;
        mealCart.is_allow_recharge = userInfoData.is_allow_recharge;

        tempCart.mlCount = userInfoData.wendu_ml;
        tempCart.ftCount = userInfoData.wendu_ft;
        tempCart.is_allow_wendu_recharge = userInfoData.is_allow_wendu_recharge;

        handler.post(() -> refreshUserInfo());
    }

    /**
     * A failed user-info request leaves the header and balances showing their previous values.
     */
    @Override
    public void onFailure(InsUserInfoData object, String errorMsg) {

    }

    /**
     * BaseFragment inflates this layout, and the result becomes mView and then rootView.
     */
    @Override
    public int getResourceId() {
        return R.layout.fragment_mine;
    }

    /**
     * Caches the order row's views: entry labels and their tap areas, count badges filled by
     * getOrderInfo, and the containers that setOrderItem shows or hides by qyg mode.
     */
    private static class OrderHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_mine_my_all_order;
        private TextView tv_item_mine_my_order_daifukuan;
        private TextView tv_item_mine_my_order_daifahuo;
        private TextView tv_item_mine_my_order_daishouhuo;
        private TextView tv_item_mine_my_order_pingjia;
        private TextView tv_item_mine_my_order_tuihuo;
        private View v_item_mine_my_order_daifukuan;
        private View v_item_mine_my_order_daifahuo;
        private View v_item_mine_my_order_daishouhuo;
        private View v_item_mine_my_order_pingjia;
        private View v_item_mine_my_order_tuihuo;
        private TextView tv_daifahuo_count;
        private TextView tv_daishouhuo_count;
        private TextView tv_pingjia_count;
        private TextView tv_tuikuan_count;
        private TextView tv_yiwancheng_count;
        private RelativeLayout ll_daifahuo;
        private RelativeLayout ll_daishouhuo;
        private RelativeLayout ll_pingjia;
        private RelativeLayout ll_shou_hou;
        private RelativeLayout ll_qyg_yi_wan_cheng;
        private TextView tv_item_mine_my_order_title;

        private OrderHolder(View itemView) {
            super(itemView);
            tv_item_mine_my_all_order = itemView.findViewById(R.id.tv_item_mine_my_all_order);
            v_item_mine_my_order_daifukuan = itemView.findViewById(R.id.v_item_mine_my_order_daifukuan);
            tv_item_mine_my_order_daifukuan = itemView.findViewById(R.id.tv_item_mine_my_order_daifukuan);
            tv_item_mine_my_order_daifahuo = itemView.findViewById(R.id.tv_item_mine_my_order_daifahuo);
            v_item_mine_my_order_daifahuo = itemView.findViewById(R.id.v_item_mine_my_order_daifahuo);
            v_item_mine_my_order_daishouhuo = itemView.findViewById(R.id.v_item_mine_my_order_daishouhuo);
            tv_item_mine_my_order_daishouhuo = itemView.findViewById(R.id.tv_item_mine_my_order_daishouhuo);
            v_item_mine_my_order_pingjia = itemView.findViewById(R.id.v_item_mine_my_order_pingjia);
            tv_item_mine_my_order_pingjia = itemView.findViewById(R.id.tv_item_mine_my_order_pingjia);
            v_item_mine_my_order_tuihuo = itemView.findViewById(R.id.v_item_mine_my_order_tuihuo);
            tv_item_mine_my_order_tuihuo = itemView.findViewById(R.id.tv_item_mine_my_order_tuihuo);
            ll_daifahuo = itemView.findViewById(R.id.ll_daifahuo);
            ll_daishouhuo = itemView.findViewById(R.id.ll_daishouhuo);
            ll_pingjia = itemView.findViewById(R.id.ll_pingjia);
            ll_shou_hou = itemView.findViewById(R.id.ll_shou_hou);
            ll_qyg_yi_wan_cheng = itemView.findViewById(R.id.ll_qyg_yi_wan_cheng);
            tv_item_mine_my_order_title = itemView.findViewById(R.id.tv_item_mine_my_order_title);
            tv_daifahuo_count = itemView.findViewById(R.id.tv_daifahuo_count);
            tv_daishouhuo_count = itemView.findViewById(R.id.tv_daishouhuo_count);
            tv_pingjia_count = itemView.findViewById(R.id.tv_pingjia_count);
            tv_tuikuan_count = itemView.findViewById(R.id.tv_tuikuan_count);
            tv_yiwancheng_count = itemView.findViewById(R.id.tv_yiwancheng_count);
        }
    }

    /**
     * Caches the two card panels' count texts, recharge labels and tap backgrounds. The meal
     * card's recharge label carries the temperature-style id tv_mine_temperature_fantuan_recharge.
     */
    private static class MealCardHolder extends RecyclerView.ViewHolder {
        private TextView tv_mine_temperature_fantuan_count;
        private TextView tv_mine_temperature_mili_count;
        private TextView tv_mine_meal_fantuan_count;
        private TextView tv_mine_meal_mili_count;

        private TextView tv_mine_temperature_fantuan_recharge;
        private TextView tv_mine_temperature_recharge;

        private View v_mine_temperature_bg;
        private View v_mine_meal_card_bg;

        private MealCardHolder(View itemView) {
            super(itemView);
            tv_mine_temperature_fantuan_count = itemView.findViewById(R.id.tv_mine_temperature_fantuan_count);
            tv_mine_temperature_mili_count = itemView.findViewById(R.id.tv_mine_temperature_mili_count);
            tv_mine_meal_fantuan_count = itemView.findViewById(R.id.tv_mine_meal_fantuan_count);
            tv_mine_meal_mili_count = itemView.findViewById(R.id.tv_mine_meal_mili_count);
            tv_mine_temperature_fantuan_recharge = itemView.findViewById(R.id.tv_mine_temperature_fantuan_recharge);
            tv_mine_temperature_recharge = itemView.findViewById(R.id.tv_mine_temperature_recharge);
            v_mine_temperature_bg = itemView.findViewById(R.id.v_mine_temperature_bg);
            v_mine_meal_card_bg = itemView.findViewById(R.id.v_mine_meal_card_bg);
        }
    }

    /**
     * Caches the tools row. The settings fields are found by the ids ending in "settings", which
     * are the ids onClick switches on.
     */
    private static class ToolHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_qyg;
        private TextView tv_item_mine_tools_title;
        private TextView tv_item_mine_tools_invoice_manager;
        private TextView tv_item_mine_tools_address_manager;
        private TextView tv_item_mine_tools_setting;
        private TextView tv_item_mine_tools_feedback;
        private TextView tv_item_mine_tools_contact;
        private View v_item_mine_tools_invoice_manager;
        private View v_item_mine_tools_address_manager;
        private View v_item_mine_tools_setting;
        private View v_item_mine_tools_feedback;
        private View v_item_mine_tools_contact;


        private ToolHolder(View itemView) {
            super(itemView);
            ll_qyg = itemView.findViewById(R.id.ll_qyg);
            tv_item_mine_tools_title = itemView.findViewById(R.id.tv_item_mine_tools_title);
            tv_item_mine_tools_invoice_manager = itemView.findViewById(R.id.tv_item_mine_tools_invoice_manager);
            v_item_mine_tools_invoice_manager = itemView.findViewById(R.id.v_item_mine_tools_invoice_manager);
            v_item_mine_tools_address_manager = itemView.findViewById(R.id.v_item_mine_tools_address_manager);
            tv_item_mine_tools_address_manager = itemView.findViewById(R.id.tv_item_mine_tools_address_manager);
            v_item_mine_tools_setting = itemView.findViewById(R.id.v_item_mine_tools_settings);
            tv_item_mine_tools_setting = itemView.findViewById(R.id.tv_item_mine_tools_settings);
            v_item_mine_tools_feedback = itemView.findViewById(R.id.v_item_mine_tools_feedback);
            tv_item_mine_tools_feedback = itemView.findViewById(R.id.tv_item_mine_tools_feedback);
            v_item_mine_tools_contact = itemView.findViewById(R.id.v_item_mine_tools_contact);
            tv_item_mine_tools_contact = itemView.findViewById(R.id.tv_item_mine_tools_contact);
        }
    }


    /**
     * Declared for ITEM_TYPE_LIKE_TITLE. onBindViewHolder does not bind it, so it shows
     * item_text_2 exactly as inflated.
     */
    private static class LikeTitleHolder extends RecyclerView.ViewHolder {

        private LikeTitleHolder(View view) {
            super(view);
        }
    }


    /**
     * Caches both slots of a pair row. The first slot's cart view is found by the id iv_shop_cart,
     * while the second uses its numbered id.
     */
    private static class LikeHolder extends RecyclerView.ViewHolder {

        private ImageView iv_item_mine_like_pic_1;
        private TextView tv_item_mine_like_goods_name_1;
        private FlowLayout fl_tags1;
        private TextView tv_item_mine_like_goods_unit_1;
        private TextView tv_item_mine_like_price_1;
        private TextView tv_item_mine_like_sales_volume_1;
        private TextView tv_item_mine_like_price_unit_1;
        private View v_item_mine_like_shopping_cart_1;
        private View v_item_mine_like_bg_1;
        private ImageView iv_item_mine_like_pic_2;
        private TextView tv_item_mine_like_goods_name_2;
        private FlowLayout fl_tags2;
        private TextView tv_item_mine_like_goods_unit_2;
        private TextView tv_item_mine_like_price_2;
        private TextView tv_item_mine_like_sales_volume_2;
        private TextView tv_item_mine_like_price_unit_2;
        private View v_item_mine_like_shopping_cart_2;
        private View v_item_mine_like_bg_2;


        private LikeHolder(View itemView) {
            super(itemView);
            v_item_mine_like_bg_1 = itemView.findViewById(R.id.v_item_mine_like_bg_1);
            iv_item_mine_like_pic_1 = itemView.findViewById(R.id.iv_item_mine_like_pic_1);
            tv_item_mine_like_goods_name_1 = itemView.findViewById(R.id.tv_item_mine_like_goods_name_1);
            fl_tags1 = itemView.findViewById(R.id.fl_tags1);
            tv_item_mine_like_sales_volume_1 = itemView.findViewById(R.id.tv_item_mine_like_sales_volume_1);
            tv_item_mine_like_price_unit_1 = itemView.findViewById(R.id.tv_item_mine_like_price_unit_1);
            tv_item_mine_like_goods_unit_1 = itemView.findViewById(R.id.tv_item_mine_like_goods_unit_1);
            tv_item_mine_like_price_1 = itemView.findViewById(R.id.tv_item_mine_like_price_1);
            v_item_mine_like_shopping_cart_1 = itemView.findViewById(R.id.iv_shop_cart);
            v_item_mine_like_bg_2 = itemView.findViewById(R.id.v_item_mine_like_bg_2);
            iv_item_mine_like_pic_2 = itemView.findViewById(R.id.iv_item_mine_like_pic_2);
            tv_item_mine_like_goods_name_2 = itemView.findViewById(R.id.tv_item_mine_like_goods_name_2);
            fl_tags2 = itemView.findViewById(R.id.fl_tags2);
            tv_item_mine_like_sales_volume_2 = itemView.findViewById(R.id.tv_item_mine_like_sales_volume_2);
            tv_item_mine_like_price_unit_2 = itemView.findViewById(R.id.tv_item_mine_like_price_unit_2);
            tv_item_mine_like_goods_unit_2 = itemView.findViewById(R.id.tv_item_mine_like_goods_unit_2);
            tv_item_mine_like_price_2 = itemView.findViewById(R.id.tv_item_mine_like_price_2);
            v_item_mine_like_shopping_cart_2 = itemView.findViewById(R.id.v_item_mine_like_shopping_cart_2);
        }
    }

    /**
     * Shows item_adapter_footer as inflated, with no binding.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View inflate) {
            super(inflate);
        }
    }
}
