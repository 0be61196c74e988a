/*
 * Lists the shops the user follows one page at a time, with pull-to-refresh, automatic load-more,
 * a follow toggle on each row and an empty state. Each onResume rebuilds the views and adapter,
 * resets to page 1 and fetches through ShopManager. shopCallback hands results to onShopsLoaded,
 * which clears collectionShops on page 1, appends the rows and refreshes the adapter.
 * collectionShops and mPageIndex are shared by the refresh handlers, the network callbacks and the
 * adapter. ShopFollowEvent posts received over EventBus update the matching row's follow state,
 * and the registration lasts from onCreate to onDestroy.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.ChangeItemMessage;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.network.entity.CollectionShop;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFollowActivity extends BaseActivity {

    private final String TAG = MyFollowActivity.class.getSimpleName();

    private ShopManager shopManager;
    /**
     * Backing list for shopAdapter. The object is never replaced, only cleared on page 1 and
     * appended to, so each adapter built in initView reads the same list.
     */
    private List<CollectionShop> collectionShops = new ArrayList<>();

    private InsNetRequestCallback<List<CollectionShop>> shopCallback;

    private RecyclerView.Adapter<ShopHolder> shopAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * The 1-based page to request next. onRefresh and onResume set it to 1, onLoadMore advances it
     * before the request, and a failed later page steps it back.
     */
    private int mPageIndex = 1;
    /**
     * Page length. A page shorter than this is taken as the last one.
     */
    private int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Paired with unregister in onDestroy, so events reach onEvent for the activity's whole
        // life, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before initData. The first request's callback calls onShopsLoaded, which needs
        // refreshLayout, shopAdapter and rcv_follow. Both run on every resume, so views and
        // adapter are rebuilt and data requested again each time the screen returns.
        initView();
        mPageIndex = 1;
        initData();
    }

    /**
     * Once there is no more data, the footer stays at the bottom instead of following the last
     * row. Load-more fires automatically when the list is scrolled to its end.
     */
    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40f);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    public void onRefresh(RefreshLayout refreshlayout) {
        // Page 1 makes onShopsLoaded clear the old rows before adding the new ones.
        mPageIndex = 1;
        getData();
    }


    /**
     * Shows the loading indicator that both shopCallback paths dismiss. It relies on shopManager
     * and shopCallback, which initData sets.
     */
    private void getData() {
        showLoading();
        shopManager.getCollectionShopList( mPageIndex, mPageSize, shopCallback);
    }

    public void onLoadMore(RefreshLayout refreshlayout) {
        // The index is advanced before the request, so onShopsLoaded sees the page that was asked for.
        mPageIndex++;
        getData();
    }

    private LinearLayout ll_empty;
    private TextView tv_qu_guang_guang;

    public void onShopsLoaded(List<CollectionShop> collectionShops) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Load-more stays on only after a full page: 10 rows enable it, while 7 rows or null
        // disable it.
        refreshLayout.setEnableLoadMore(collectionShops == null || collectionShops.size() < mPageSize ? false : true);
        if (mPageIndex == 1) {
            this.collectionShops.clear();
            if (collectionShops == null || collectionShops.size() == 0) {
                showEmpty(true);
            } else {
                showEmpty(false);
            }
        } else if (collectionShops == null || collectionShops.size() < mPageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Rows are appended after any clear, so page 1 replaces the list and later pages extend
        // it.
        if (collectionShops != null && collectionShops.size() != 0) {
            this.collectionShops.addAll(collectionShops);
        }
        shopAdapter.notifyDataSetChanged();
    }

    private void initData() {
        shopManager = ShopManager.getInstance();
        // Both paths dismiss the loading shown by getData. Failure ends the indicators, steps a
        // load-more page back, logs and toasts, and the rows are left unchanged.
        shopCallback = new InsNetRequestCallback<List<CollectionShop>>() {

            @Override
            public void onSuccess(List<CollectionShop> collectionShops) {
                dismissLoading();
                onShopsLoaded(collectionShops);
                Log.d(TAG,"onSuccess->collectionShopList:"+collectionShops);
            }

            @Override
            public void onFailure(List<CollectionShop> collectionShops, String errorMsg) {
                dismissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Undoes the advance made by onLoadMore. If page 3 fails, the index returns to 2,
                // and the next load-more asks for page 3 again. The index never drops below 1.
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
                Log.d(TAG,"onFailure->collectionShopList:"+collectionShops+",errorMsg:"+errorMsg);
                Toast.makeText(MyFollowActivity.this,"获取关注的商铺失败",Toast.LENGTH_SHORT).show();
            }
        };
        getData();
    }

    RecyclerView rcv_follow;



    /**
     * Runs on every resume, so the listeners, the adapter and the layout manager are created anew
     * each time, all reading the same collectionShops.
     */
    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_empty = findViewById(R.id.ll_empty);
        tv_qu_guang_guang = findViewById(R.id.tv_qu_guang_guang);
        // The empty-state button posts a ChangeItemMessage with position 0 and then closes this
        // screen.
        tv_qu_guang_guang.setOnClickListener(v -> {
            ChangeItemMessage changeItemMessage = new ChangeItemMessage();
            changeItemMessage.position = 0;
            EventBus.getDefault().post(changeItemMessage);
            finish();
        });
        initRefreshLayout();
        findViewById(R.id.v_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);

        shopAdapter = new RecyclerView.Adapter<ShopHolder>() {
            @Override
            public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ShopHolder(LayoutInflater.from(MyFollowActivity.this)
                        .inflate(R.layout.item_shop_list, parent, false));
            }

            @Override
            public void onBindViewHolder(ShopHolder holder, int position) {

                CollectionShop shop = collectionShops.get(position);
                if (shop != null){

                    if (shop.title != null)
                        holder.tv_item_collection_shop_name.setText(shop.title);

                    if (shop.intro != null)
                        holder.tv_item_collection_shop_description.setText(shop.intro);

                    // A logo containing "http" is used as is. Any other value is appended to
                    // InitManager's resource URL, so "/a.png" becomes getResUrl() + "/a.png". The
                    // default picture loads as a thumbnail while the real image arrives.
                    if (shop.logo != null){
                        String path = shop.logo.contains("http") ? shop.logo :
                                InitManager.getInstance().getResUrl()+shop.logo;
                        Glide.with(MyFollowActivity.this).load(path).
                                thumbnail(Glide.with(holder.iv_item_collection_shop_pic).load(R.mipmap.pic_moren)).
                                into(holder.iv_item_collection_shop_pic);
                    }

                    // Both branches set background, text and color, so a recycled holder shows
                    // only this shop's state.
                    if (shop.isFollow){
                        holder.tv_collection_shop_focus.setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
                        holder.tv_collection_shop_focus.setText(getResources().getString(R.string.have_follow));
                        holder.tv_collection_shop_focus.setTextColor(getResources().getColor(R.color.blue_3_10));
                    }else{
                        holder.tv_collection_shop_focus.setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        holder.tv_collection_shop_focus.setText(getResources().getString(R.string.add_follow));
                        holder.tv_collection_shop_focus.setTextColor(getResources().getColor(R.color.white));
                    }

                    // Setting a click listener makes the view clickable again, so each bind
                    // re-enables the button. A tap disables it until the request returns, which
                    // blocks repeated requests for the same shop.
                    holder.tv_collection_shop_focus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.tv_collection_shop_focus.setClickable(false);
                            if (!shop.isFollow){
                                shopManager.followShop(shop.shop_code, new InsNetRequestCallback<String>() {

                                    @Override
                                    public void onSuccess(String shop_code) {
                                        Log.d(TAG,"followShop->onSuccess->shop_code:"+shop.shop_code);
                                        // The flag lives on the CollectionShop object held in
                                        // collectionShops, so the full refresh below redraws the
                                        // row as followed.
                                        shop.isFollow = true;
                                        // The button is re-enabled only if the holder still shows
                                        // this shop. Otherwise the button of whatever row now uses
                                        // the holder would be unlocked.
                                        if (isBoundTo(holder, shop))
                                            holder.tv_collection_shop_focus.setClickable(true);
                                        shopAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(String shop_code, String errorMsg) {
                                        Log.d(TAG,"followShop->onFailure->shop_code:"+shop.shop_code+",errorMsg:"+errorMsg);
                                        if (isBoundTo(holder, shop))
                                            holder.tv_collection_shop_focus.setClickable(true);
                                    }
                                });
                            }else{
                                shopManager.cancelFollowShop(shop.shop_code, new InsNetRequestCallback<String>() {

                                    @Override
                                    public void onSuccess(String shop_code) {
                                        // Unfollowing reloads from page 1, so the rebuilt list
                                        // comes from the server rather than from editing
                                        // collectionShops here.
                                        onRefresh(refreshLayout);
                                    }

                                    @Override
                                    public void onFailure(String shop_code, String errorMsg) {
                                        Log.d(TAG,"cancelFollowShop->onFailure->shop_code:"+shop.shop_code+",errorMsg:"+errorMsg);
                                        if (isBoundTo(holder, shop))
                                            holder.tv_collection_shop_focus.setClickable(true);
                                    }
                                });
                            }
                        }
                    });



                    holder.v_item_collection_shop_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyFollowActivity.this, HomepageActivity.class);
                            intent.putExtra("shop_code",shop.shop_code);
                            startActivity(intent);
                        }
                    });

                }

            }

            @Override
            public int getItemCount() {
                return collectionShops == null ? 0 : collectionShops.size();
            }
        };

        rcv_follow = findViewById(R.id.rcv_follow);
        rcv_follow.setAdapter(shopAdapter);
        rcv_follow.setLayoutManager(manager);
        Log.d(TAG,"initView->getCollectionGoodsList");
    }

    /**
     * Returns true when the holder's adapter position is valid and the row there is this exact
     * shop object. For example, a holder recycled from position 2 to position 5 gives false,
     * because the shop at 5 is a different object.
     */
    private boolean isBoundTo(ShopHolder holder, CollectionShop shop) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < collectionShops.size()
                && collectionShops.get(pos) == shop;
    }

    private void showEmpty(boolean show) {
        ll_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        rcv_follow.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Delivered on the main thread. Only the first row whose non-empty shop_code equals the
     * event's is changed. An is_follow of 1 sets isFollow to true, any other value sets it to
     * false, and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent shopFollowEvent){
        boolean is_follow = false;
        for (int i = 0;i<collectionShops.size();i++){
            CollectionShop collectionShop = collectionShops.get(i);
            String shop_code = collectionShop.shop_code;
            if(!TextUtils.isEmpty(shop_code) && TextUtils.equals(shop_code,shopFollowEvent.shop_code)){
                collectionShop.isFollow = shopFollowEvent.is_follow == 1 ? true : is_follow;
                shopAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The field names differ from the ids in item_shop_list that they are bound to. For example,
     * the logo view is iv_logo.
     */
    private static class ShopHolder extends RecyclerView.ViewHolder {

        private ImageView iv_item_collection_shop_pic;

        private TextView tv_item_collection_shop_name;
        private TextView tv_item_collection_shop_description;
        private TextView tv_collection_shop_focus;

        private View v_item_collection_shop_bg;

        private ShopHolder(View itemView) {
            super(itemView);
            iv_item_collection_shop_pic = itemView.findViewById(R.id.iv_logo);
            tv_item_collection_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_item_collection_shop_description = itemView.findViewById(R.id.tv_shop_description);
            tv_collection_shop_focus = itemView.findViewById(R.id.tv_is_follows);
            v_item_collection_shop_bg = itemView.findViewById(R.id.v_item_collection_shop_bg);
        }
    }

}
