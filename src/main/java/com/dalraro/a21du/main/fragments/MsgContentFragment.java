/*
 * Shows one shop's recommended goods in a two-column grid and a vertical list of shop ads, both
 * fetched through ShopManager for the shopCode passed in the arguments. The goods grid sits inside
 * a NestedScrollView, so paging is driven by a scroll listener that starts the adapter's
 * load-more; that listener raises page and calls requestRecommendGoodsList. The request callback
 * replaces the list for page 1 and appends for later pages. A ChangeLocationEvent from EventBus
 * resets page to 1 and reloads. Ad taps open a web page, a goods detail or a shop homepage
 * depending on the ad's type and URL.
 */
package com.dalraro.a21du.main.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.ChangeLocationEvent;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.RecommendGoodsListData;
import com.dalraro.a21du.main.entity.ShopAdBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.AdManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreView;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgContentFragment extends Fragment {

    String TAG = "MsgContentFragment";
    /**
     * Read from the "shopCode" argument in onCreate; it stays null when no arguments were set and
     * is then sent as is to both requests.
     */
    private String shopCode;
    private LinearLayout ll_goods;

    private TextView tvDesc;
    private View empty;
    private ImageView ivImage;
    RecyclerView rvView;
    private NestedScrollView scroll_view;
    private RecyclerView rvAdList;
    private AdListAdapter mAdListAdapter;

    public MsgContentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopCode = getArguments().getString("shopCode");
            Log.i(TAG, "shopCode=" + shopCode);
        }
    }


    public int getScreenHeight(Context context) {

        //获取WindowManager
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕的高
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    public static int getScreenWidth(Context context) {

        //获取WindowManager
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕的宽
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    ShopManager shopManager = ShopManager.getInstance();

    /**
     * Last page requested for the goods grid, starting at 1; onLoadMore raises it before each
     * request, a failed later page lowers it back, and a location change resets it.
     */
    int page = 1;

    /**
     * Fetches the given page of 10 recommended goods; the parameter shadows the field, so the
     * callback checks the page it asked for, not the current field value.
     */
    void requestRecommendGoodsList(int page) {

        shopManager.getRecommendGoodsList(shopCode, page, 10, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "requestRecommendGoodsList=" + data);


                RecommendGoodsListData recommendGoodsListData = new Gson().fromJson(data, RecommendGoodsListData.class);
                // Page 1 replaces the whole list, so a null data object, a null list or a list of
                // size 0 all give showEmpty(true) and hide the goods area.
                if (page == 1) {
                    showEmpty(!(recommendGoodsListData.getData() != null && recommendGoodsListData.getData().getList() != null && recommendGoodsListData.getData().getList().size() != 0));

                    msgContentAdapter.setNewInstance(recommendGoodsListData.getData() != null ? recommendGoodsListData.getData().getList() : null);
                    msgContentAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    // Later pages only append; an empty page ends paging with loadMoreEnd, which
                    // also stops the scroll listener from triggering again.
                    if (recommendGoodsListData.getData() != null && recommendGoodsListData.getData().getList() != null && recommendGoodsListData.getData().getList().size() != 0) {
                        msgContentAdapter.addData(recommendGoodsListData.getData().getList());
                        msgContentAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        msgContentAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {

                // Rolls the field back so the next load-more asks for the same page again, e.g.
                // page 3 fails, the field becomes 2, and the next onLoadMore raises it to 3; a
                // failed page 1 leaves the field at 1.
                if (page > 1) {
                    MsgContentFragment.this.page = page - 1;
                }
                msgContentAdapter.getLoadMoreModule().loadMoreFail();

            }
        });
    }

    /**
     * Exactly one of the empty placeholder and the goods container is visible after each call.
     */
    private void showEmpty(boolean b) {

        empty.setVisibility(b ? View.VISIBLE : View.GONE);
        ll_goods.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    MsgContentAdapter msgContentAdapter;

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_msg_content, container, false);

        scroll_view = layout.findViewById(R.id.scroll_view);

        rvView = layout.findViewById(R.id.rcv_mine_like);


        tvDesc = layout.findViewById(R.id.tv_desc);
        ivImage = layout.findViewById(R.id.iv_image);
        // The shared empty layout is filled with this screen's icon and no-goods text.
        ivImage.setImageResource(R.mipmap.icon_empty_shangdian);
        tvDesc.setText("暂无商品");

        empty = layout.findViewById(R.id.empty);
        ll_goods = layout.findViewById(R.id.ll_goods);
        // Two columns laid out vertically, so rows grow downward inside the scroll view.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvView.setLayoutManager(linearLayoutManager);
        msgContentAdapter = new MsgContentAdapter(R.layout.layout_remond_goods, (BaseActivity) getActivity());
        rvView.setAdapter(msgContentAdapter);


        // Start loading more once the scroll view reaches its bottom
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {

                // i1 is the new vertical scroll offset; the trigger fires only when it equals the
                // exact maximum, e.g. content 2400 px tall in a 1600 px view fires at offset 800,
                // and never once the module has reached End.
                if (msgContentAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End) {
                    if (i1 == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                        // Moves the module into its loading state, which makes it call the
                        // OnLoadMoreListener set below.
                        msgContentAdapter.getLoadMoreModule().loadMoreToLoading();
                    }
                }
            }
        });


        msgContentAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The field is raised before the request so the call asks for the next page;
                // onFailure lowers it again if that page fails.
                page++;
                requestRecommendGoodsList(page);
            }
        });


        rvView.setNestedScrollingEnabled(true);

        msgContentAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreView());

        // Keeps the module from loading more on its own when the first page does not fill the
        // screen; paging here comes from the scroll listener.
        msgContentAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        msgContentAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<?> data = adapter.getData();
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            // Items are cast to GoodsData; the goods code is sent under the same key that
            // startDetailActivity uses.
            intent.putExtra("keyOfGoodsCode", ((GoodsData) data.get(position)).getGoods_code());
            startActivity(intent);
        });

        // First page is requested only after the adapter and its load-more module are set up,
        // since the callback updates them.
        requestRecommendGoodsList(page);

        rvAdList = layout.findViewById(R.id.rv_ad_list);
        List<ShopAdBean.DataBean.ListBean> adDataList = new ArrayList<>();
        // Starts empty; requestShopAdList fills it when the response succeeds.
        mAdListAdapter = new AdListAdapter(adDataList);
        rvAdList.setAdapter(mAdListAdapter);
        rvAdList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        requestShopAdList(shopCode);

        mAdListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<ShopAdBean.DataBean.ListBean> data = mAdListAdapter.getData();
                // Type "0" opens WebViewActivity only when the URL starts with "http"; otherwise a
                // toast is shown and nothing opens.
                if ("0".equals(data.get(position).getType())) {
                    if (data.get(position).getUrl().startsWith("http")) {
                        String url = data.get(position).getUrl();
                        WebViewActivity.Companion.goActivity(getActivity(), "", url);
                    } else {
                        ToastUtil.showShort("url错误");
                    }
                } else if ("1".equals(data.get(position).getType())) {

                    // A URL containing "good" goes to the goods detail, any other to the shop
                    // homepage; in both the code is the text after the last '=', e.g.
                    // "...?code=A12" yields "A12", and with no '=' lastIndexOf gives -1 so the
                    // whole URL is used.
                    if (data.get(position).getUrl().contains("good")) {
                        startDetailActivity(data.get(position).getUrl().substring(data.get(position).getUrl().lastIndexOf("=") + 1));
                    } else {
                        startHomepageActivity(data.get(position).getUrl().substring(data.get(position).getUrl().lastIndexOf("=") + 1));
                    }
                }
                // The click is reported for every tapped ad, whatever its type and even when its
                // URL was rejected above.
                AdManager.getInstance().updateAdClick(data.get(position).getSlide_id());
            }
        });

        // Registered per view and unregistered in onDestroyView, so a recreated view registers
        // again while only one registration is active at a time.
        EventBus.getDefault().register(this);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChangeEvent(ChangeLocationEvent event) {
        // Starting over at page 1 makes the callback replace the list and recheck the empty state
        // instead of appending.
        page = 1;
        requestRecommendGoodsList(page);
    }

    /**
     * 跳转到商铺详情
     *
     * @param shopCode
     */
    void startHomepageActivity(String shopCode) {
        Intent intent = new Intent(getContext(), HomepageActivity.class);
        // The shop code goes under "keyOfShopCode", the key HomepageActivity is given here.
        intent.putExtra("keyOfShopCode", shopCode);
        startActivity(intent);
    }


    /**
     * 跳转到商品详情
     *
     * @param goodsCode
     */
    void startDetailActivity(String goodsCode) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("keyOfGoodsCode", goodsCode);
        startActivity(intent);
    }

    /**
     * Only a response with code 0, non-null data and a non-null list replaces the ads; any other
     * response or a failure leaves the current list in place and is only logged.
     */
    private void requestShopAdList(String shopCode) {
        shopManager.getShopAdList(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(data);
                ShopAdBean shopAdBean = GsonUtils.fromJson(data, ShopAdBean.class);
                if (shopAdBean != null && shopAdBean.getCode() == 0) {
                    ShopAdBean.DataBean dataBean = shopAdBean.getData();
                    if (dataBean != null) {
                        List<ShopAdBean.DataBean.ListBean> list = dataBean.getList();
                        if (list != null) {
                            mAdListAdapter.setNewInstance(list);
                            mAdListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                LogUtils.d(code);
            }
        });
    }

    public void displayImageCen(Context context, String url, ImageView mIvImgCenter, int width, int height) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .override(width, height)
                .centerCrop()
                .into(mIvImgCenter);
    }

    /**
     * Binds each ad to its image alone; type and URL are read in the click listener.
     */
    private class AdListAdapter extends BaseQuickAdapter<ShopAdBean.DataBean.ListBean, BaseViewHolder> {

        public AdListAdapter(@Nullable List<ShopAdBean.DataBean.ListBean> data) {
            super(R.layout.item_ad_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ShopAdBean.DataBean.ListBean bean) {
            if (bean != null) {
                // The image URL is the resource base URL from InitManager followed by the ad's
                // title_pic path; pic_moren is shown if loading fails.
                Glide.with(getContext())
                        .load(InitManager.getInstance().getResUrl() + bean.getTitle_pic())
                        .error(R.mipmap.pic_moren)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, so Glide goes on with its own handling
                            // and sets the loaded image or the error image itself.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(((ImageView) holder.getView(R.id.iv_image)));
            }
        }
    }

    public interface OnImageReadyListener {
        void onReady();
    }
}
