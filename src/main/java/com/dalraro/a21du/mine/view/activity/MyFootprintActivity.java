/*
 * Shows the user's browsing history of goods as a paged list grouped under date headers, with
 * pull-to-refresh and load-more. Each server page is flattened into the shared data list: one text
 * row per date group, then one goods row per item in it. The adapter built in initView reads that
 * list by position and picks a holder by itemType. Refresh resets page to 1, and the list is
 * cleared when that page's answer arrives; load-more raises page and appends. onCreate only
 * creates the manager and list, while every onResume rebuilds the views, adapter and listeners and
 * reloads the first page.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.mine.bean.FootprintList;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * className：MyFootprintActivity
 * description：我的足迹：我浏览过的商品
 */
public class MyFootprintActivity extends BaseActivity implements View.OnClickListener {
    private GoodsManager goodsManager;
    private RecyclerView rcv_footprint;
    /**
     * Flat list of rows the adapter shows; header rows hold a date in data and goods rows hold a
     * GoodsData, told apart by itemType.
     */
    private ArrayList<FootprintItemData> data;
    private RecyclerView.Adapter adapter;
    private View empty;
    private ImageView ivImage;
    private TextView tvDesc;
    /**
     * Page number of the current request, starting at 1; raised by load-more and lowered back when
     * a later page fails.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;

    private final String TAG = MyFootprintActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_footprint);
        // Must run before onResume, because initView and getListData use data and goodsManager.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen replaces the adapter and
        // fetches page 1 again, dropping any later pages that were loaded.
        initView();
        // Comes after initView because it uses the refreshLayout found there.
        initRefreshLayout();
    }

    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        // With auto load-more on, onLoadMore is called when the list is scrolled to its end,
        // without a pull on the footer.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);//刷新回调
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);//加载更多回调
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        // Only resets the counter; the old rows stay on screen until the first page's answer
        // clears them in onSuccess.
        page = 1;
        getListData();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request so the callback sees the page it asked for; onFailure lowers
        // it again.
        page++;
        getListData();
    }

    private void getListData() {
        // Asks for 10 items of the current page.
        goodsManager.getLookGoods(page, 10, new InsNetRequestCallback<FootprintList>() {
            @Override
            public void onSuccess(FootprintList listBeanXES) {
                Log.d(TAG, "initView->getLookGoods->onSuccess->listBeanXES:" + listBeanXES);
                // The list is cleared only for the first page and only once an answer arrives, so
                // a failed refresh keeps the old rows.
                if (page == 1) {
                    data.clear();
                }
                // Example: two date groups holding 3 and 1 goods give header, 3 goods, header, 1
                // goods, so 6 rows are appended.
                if (listBeanXES != null && listBeanXES.getList() != null) {
                    for (int i = 0; i < listBeanXES.getList().size(); i++) {
                        FootprintItemData footprintItemData = new FootprintItemData();
                        FootprintList.ListBeanX listBeanX = listBeanXES.getList().get(i);
                        footprintItemData.data = listBeanX.getDate();
                        footprintItemData.itemType = FootprintItemData.ITEM_TYPE_TEXT;
                        data.add(footprintItemData);

                        //开始加载列表数据
                        for (int j = 0; j < listBeanX.getList().size(); j++) {
                            GoodsData goodsData = listBeanX.getList().get(j);
                            FootprintItemData collectionItemData = new FootprintItemData();
                            collectionItemData.itemType = FootprintItemData.ITEM_TYPE_GOODS;
                            collectionItemData.data = goodsData;
                            data.add(collectionItemData);
                        }
                    }
                }
                // Ends whichever of refresh or load-more started this request.
                doSuc();
                // The empty state is judged only on the first page; an empty later page leaves the
                // shown list as it is.
                if (page == 1) {
                    setEmpty(adapter.getItemCount() == 0);
                }
                // A full refresh is used because the list may have been cleared and rebuilt.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(FootprintList listBeanXES, String msg) {
                Log.d(TAG, "initView->getLookGoods->onFailure->listBeanXES:" + listBeanXES + ",errorMsg:" + msg);
                Toast.makeText(MyFootprintActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                // Example: if page 3 fails, page goes back to 2, so the next load-more asks for 3
                // again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                doSuc();
            }
        });
    }

    /**
     * Stops both indicators because the callback does not track which gesture started the request.
     */
    public void doSuc() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void initData() {
        goodsManager = GoodsManager.getInstance();
        data = new ArrayList<>();
    }

    private void setEmpty(boolean isEmpty) {
        // Shows either the empty view or the list, never both.
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rcv_footprint.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        rcv_footprint.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    @Override
    public void initView() {
        rcv_footprint = findViewById(R.id.rcv_footprint);
        refreshLayout = findViewById(R.id.refreshLayout);
        empty = findViewById(R.id.empty);
        ivImage = findViewById(R.id.iv_image);
        tvDesc = findViewById(R.id.tv_desc);

        // The empty view's picture and text are set each time the views are rebuilt.
        Glide.with(mActivity).load(R.mipmap.icon_empty_zuji).into(ivImage);
        tvDesc.setText("暂无浏览记录");

        TextView tv_manager = findViewById(R.id.tv_footprint_manager);
        tv_manager.setOnClickListener(this);
        findViewById(R.id.v_footprint_back).setOnClickListener(this);
        // The manager button is hidden, so only the back button reaches onClick in practice.
        tv_manager.setVisibility(View.GONE);//隐藏管理按钮
        //初始化列表
        adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemViewType(int position) {
                // Out-of-range or null rows fall back to the default view type.
                if (position < data.size() && data.get(position) != null) {
                    return data.get(position).itemType;
                }
                return super.getItemViewType(position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 1 maps to the date header layout and type 2 to the goods card layout.
                if (viewType == FootprintItemData.ITEM_TYPE_TEXT) {// 普通标题
                    return new TextHolder(LayoutInflater.from(MyFootprintActivity.this).inflate(R.layout.item_text_1, parent, false));
                } else if (viewType == FootprintItemData.ITEM_TYPE_GOODS) {// 商品
                    return new GoodsHolder(LayoutInflater.from(MyFootprintActivity.this).inflate(R.layout.item_collection_remai_goods, parent, false));
                } else if (viewType == FootprintItemData.ITEM_TYPE_LIKE_TITLE) {// 喜欢的
                    return new TextHolder2(LayoutInflater.from(MyFootprintActivity.this).inflate(R.layout.item_text_2, parent, false));
                }
                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Binding follows the holder class created for the row's type in
                // onCreateViewHolder.
                if (holder instanceof TextHolder) {
                    MyFootprintActivity.this.setTextItem((TextHolder) holder, position);
                } else if (holder instanceof GoodsHolder) {
                    MyFootprintActivity.this.setGoodsItem((GoodsHolder) holder, position);
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        rcv_footprint.setAdapter(adapter);
        // initView runs on every resume against the same RecyclerView, so this count check keeps
        // the spacing from being added again each time.
        if (rcv_footprint.getItemDecorationCount() == 0) {
            // Adds a dp_8 gap under every row, headers included.
            rcv_footprint.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    //列表中间的分隔条
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_footprint.setLayoutManager(layoutManager);
        // Reset because a resume rebuilds the list from its first page.
        page = 1;
        getListData();
    }

    private void setGoodsItem(GoodsHolder holder, int position) {
        // Goods rows carry a GoodsData in data, as set in getListData.
        GoodsData listBean = (GoodsData) data.get(position).data;
        // Tapping the card opens DetailActivity with the goods code under keyOfGoodsCode.
        holder.root_view.setOnClickListener(v -> {
            Intent intent = new Intent(MyFootprintActivity.this, DetailActivity.class);
            intent.putExtra("keyOfGoodsCode", listBean.getGoods_code());
            startActivity(intent);
        });
        if (listBean != null) {
            String isFupin = listBean.getIs_fupin();
            // TextUtils.equals accepts null, so a missing flag hides the badge; only the string
            // "1" shows it.
            holder.tv_fuping1.setVisibility(TextUtils.equals(isFupin, "1") ? View.VISIBLE : View.GONE);

            if (listBean.getGoods_title() != null) {
                holder.tv_item_mine_like_goods_name.setText(listBean.getGoods_title());
            }
            if (listBean.getImg() != null) {
                String url = listBean.getImg();
                // Relative paths get the resource base URL in front; for example, "goods/a.jpg"
                // becomes the base URL followed by "goods/a.jpg".
                if (!url.contains("http")) {
                    url = InitManager.getInstance().getResUrl() + url;
                }
                // The default picture is loaded as a thumbnail so it shows until the real image
                // arrives.
                Glide.with(MyFootprintActivity.this).load(url)
                        .thumbnail(Glide.with(holder.iv_item_collection_goods_pic).load(R.mipmap.pic_moren)).into(holder.iv_item_collection_goods_pic);
            }
            if (listBean.getPrice() != null) {
                holder.tv_item_collection_goods_price.setText(listBean.getPrice());
            }
            if (listBean.getUnit() != null) {
                // The unit is placed into the text_unit string resource through String.format.
                holder.tv_item_collection_goods_unit.setText(String.format(getResources().getString(R.string.text_unit), listBean.getUnit()));
            }
            String sales = listBean.getSales();// 购买量
            String reads = listBean.getReads();// 浏览量
            //是否设置展示购买量字段
            String isAllow = listBean.getIs_open_sales();//购买量浏览量字段是否开放
            // StaticUtil decides the sales text from the sales and reads counts and the
            // is_open_sales flag.
            StaticUtil.setTextBuyCount(holder.tv_item_collection_goods_sales_volume, sales, reads, isAllow);
            if (listBean.getTags() != null) {
                FlowLayout flowLayout = holder.fl_tags;
                StaticUtil.setFlow(listBean.getTags(), flowLayout);
            }
            TextView tv = holder.tv;
            // Only the first coupon tag's title is shown; a null or empty list hides the label.
            List<TagsBean> couponTags = listBean.coupon_tags;
            if (couponTags == null || couponTags.size() == 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(couponTags.get(0).title);
            }
            //商品详情
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.v_item_mine_like_bg) {
                        Intent intent = new Intent(MyFootprintActivity.this, DetailActivity.class);
                        intent.putExtra("keyOfGoodsCode", listBean.getGoods_code());
                        startActivity(intent);
                    }
                }
            };
            holder.iv_shop_cart.setOnClickListener(onClickListener);
            //添加购物车
            holder.iv_shop_cart.setVisibility(View.VISIBLE);
            // Add-to-cart passes the top activity, the tapped view and the goods code to
            // StaticUtil.addShopCart.
            holder.iv_shop_cart.setOnClickListener(v -> StaticUtil.addShopCart((BaseActivity) ActivityUtils.getTopActivity(), v, listBean.getGoods_code()));
        }

    }

    private void setTextItem(TextHolder holder, int position) {
        FootprintItemData footprintItemData = data.get(position);
        // Only String data is shown; any other row data leaves the text unchanged.
        if (footprintItemData != null && footprintItemData.data instanceof String) {
            String val = (String) footprintItemData.data;
            holder.tv_item_text_1.setText(val);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is handled, and it closes the screen.
        if (id == R.id.v_footprint_back) {
            finish();
        }
    }

    /**
     * One row of the flat list: itemType picks the layout, and data holds a date for type 1 or a
     * GoodsData for type 2.
     */
    private static class FootprintItemData {
        private int itemType;
        private Object data;
        private static final int ITEM_TYPE_TEXT = 1;
        private static final int ITEM_TYPE_GOODS = 2;
        private static final int ITEM_TYPE_LIKE_TITLE = 3;
        private static final int ITEM_TYPE_LIKE = 4;
    }

    private static class TextHolder2 extends RecyclerView.ViewHolder {
        private TextView tv_item_text_2;

        private TextHolder2(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the date header rows, with its text view found once when the row is inflated.
     */
    private static class TextHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_text_1;

        private TextHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_text_1 = itemView.findViewById(R.id.tv_item_text_1);
        }
    }

    /**
     * Holder for goods cards; every view is looked up once per inflated row and reused when the
     * row is recycled.
     */
    private static class GoodsHolder extends RecyclerView.ViewHolder {

        private View root_view;
        private ImageView iv_item_collection_goods_pic;
        private TextView tv_item_mine_like_goods_name;
        private FlowLayout fl_tags;
        private TextView tv_item_collection_goods_sales_volume;
        private TextView tv_item_collection_goods_price;
        private View iv_shop_cart;
        private TextView tv_item_collection_goods_unit;
        private View v_item_mine_like_bg;
        private TextView tv_fuping1;
        private TextView tv;

        private GoodsHolder(@NonNull View itemView) {
            super(itemView);
            root_view = itemView.findViewById(R.id.root_view);
            //商品封面
            iv_item_collection_goods_pic = itemView.findViewById(R.id.iv_item_collection_goods_pic);
            //商品名称
            tv_item_mine_like_goods_name = itemView.findViewById(R.id.tv_item_mine_like_goods_name);
            //标签（多个）
            fl_tags = itemView.findViewById(R.id.fl_tags);
            //购买量
            tv_item_collection_goods_sales_volume = itemView.findViewById(R.id.tv_item_collection_goods_sales_volume);
            //售价
            tv_item_collection_goods_price = itemView.findViewById(R.id.tv_item_collection_goods_price);
            iv_shop_cart = itemView.findViewById(R.id.iv_shop_cart);
            //单位
            tv_item_collection_goods_unit = itemView.findViewById(R.id.tv_item_collection_goods_unit);
            // 文字背景
            v_item_mine_like_bg = itemView.findViewById(R.id.v_item_mine_like_bg);
            tv_fuping1 = itemView.findViewById(R.id.tv_fuping1);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
