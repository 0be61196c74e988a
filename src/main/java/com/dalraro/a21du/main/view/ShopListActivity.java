/*
 * Lists shops page by page from getTangShiList, opens HomepageActivity with the tapped shop's
 * code, and lets each row follow or unfollow its shop. The first request replaces the adapter
 * data, and each load-more request asks for page + 1 and appends the result; the page field
 * advances only when a load-more returns items. ShopFollowEvent posts keep the rows in step with
 * follow changes made on other screens, for as long as the activity is registered with EventBus
 * between onCreate and onDestroy.
 */
package com.dalraro.a21du.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.main.entity.TangShiListBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopListActivity extends BaseActivity {
    private ShopListAdapter mAdapter;
    private RecyclerView rvList;
    private ImageView ivBack;
    /**
     * Last page that has been loaded; starts at 1 for the initial load and rises by one per
     * non-empty load-more.
     */
    private int page = 1;
    private int pageSize = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_shop_list);
        initViews();
        // Initial load with loadMore false, so the result replaces the list and the load-more
        // footer is not touched.
        getShopList(page, pageSize, false);
    }

    /**
     * The page argument is what gets requested; the page field is changed only inside the success
     * path for load-more.
     */
    private void getShopList(int page, int pageSize, final boolean loadMore) {
        ShopManager.getInstance()
                .getTangShiList(page, pageSize, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty body or a null parse result leaves the list as it was. During
                        // load-more the footer is marked failed.
                        if (TextUtils.isEmpty(data)) {
                            if (loadMore) mAdapter.getLoadMoreModule().loadMoreFail();
                            return;
                        }
                        TangShiListBean response = GsonUtils.fromJson(data, TangShiListBean.class);
                        if (null == response) {
                            if (loadMore) mAdapter.getLoadMoreModule().loadMoreFail();
                            return;
                        } else if (response.getCode() != 0) {
                            ToastUtil.showShort(response.getMessage());
                            if (loadMore) mAdapter.getLoadMoreModule().loadMoreFail();
                            return;
                        }
                        TangShiListBean.DataBean listDataBean = response.getData();
                        if (null != listDataBean) {
                            // In load-more the list must be non-null, because its size is read
                            // directly.
                            List<TangShiListBean.DataBean.ListBean> list = listDataBean.getList();
                            if (!loadMore) {
                                mAdapter.setNewInstance(list);
                            } else {
                                // Example: after page 1, load-more asks for page 2; 20 items are
                                // appended and page becomes 2, while an empty list marks the end
                                // so no further load-more fires.
                                if (list.size() > 0) {
                                    mAdapter.addData(list);
                                    ShopListActivity.this.page++;
                                    mAdapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(String data, String s1) {
                        if (loadMore) {
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });
    }

    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvList = findViewById(R.id.rv_list);
        // Adapter starts with no data; the empty view set at the end of this method shows until
        // the first load succeeds.
        mAdapter = new ShopListAdapter(null);
        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Guards the lookup so a position outside the current data does not crash the tap.
                try {
                    TangShiListBean.DataBean.ListBean shopItem = mAdapter.getData().get(position);
                    Intent intent = new Intent(ShopListActivity.this, HomepageActivity.class);
                    // HomepageActivity reads the shop under the key "keyOfShopCode".
                    intent.putExtra("keyOfShopCode", shopItem.getShop_code());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for page + 1 without changing page, so a failed attempt retries the same
                // page next time.
                getShopList(page + 1, pageSize, true);
            }
        });
        mAdapter.setEmptyView(R.layout.empty_view);
    }

    /**
     * Implementing LoadMoreModule is what lets getLoadMoreModule() return the footer module used
     * for paging.
     */
    private class ShopListAdapter extends BaseQuickAdapter<TangShiListBean.DataBean.ListBean, BaseViewHolder>
            implements LoadMoreModule {

        public ShopListAdapter(List<TangShiListBean.DataBean.ListBean> data) {
            super(R.layout.item_shop_list, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final TangShiListBean.DataBean.ListBean item) {
            if (null == item) {
                return;
            }
            holder.setText(R.id.tv_shang_pu, item.getTitle());
            holder.setText(R.id.tv_intro, item.getIntro());
            // Logo path is prefixed with the resource base URL; pic_moren is shown if loading
            // fails.
            Glide.with(getContext())
                    .load(InitManager.getInstance().getResUrl() + item.getLogo())
                    .error(R.mipmap.pic_moren)
                    .into((ImageView) holder.getView(R.id.iv_logo));

            // Same two styles as the shop detail screen: 1 is followed, any other value is not.
            if (item.getIs_follows() == 1) {
                ((TextView) holder.getView(R.id.tv_is_follows)).setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
                ((TextView) holder.getView(R.id.tv_is_follows)).setText(getResources().getString(R.string.have_follow));
                ((TextView) holder.getView(R.id.tv_is_follows)).setTextColor(getResources().getColor(R.color.blue_3_10));
            } else {
                ((TextView) holder.getView(R.id.tv_is_follows)).setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                ((TextView) holder.getView(R.id.tv_is_follows)).setText(getResources().getString(R.string.add_follow));
                ((TextView) holder.getView(R.id.tv_is_follows)).setTextColor(getResources().getColor(R.color.white));
            }
            holder.getView(R.id.tv_is_follows).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item flag at click time, so a row updated by an event sends the
                    // right request.
                    if (item.getIs_follows() == 1) {
                        ShopManager.getInstance()
                                .cancelFollowShop(item.getShop_code(), new InsNetRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(final String data) {
                                        // The item flag changes only after the server confirms.
                                        // The row is then redrawn at the item's current position.
                                        item.setIs_follows(0);
                                        // Position is looked up again because rows may have moved
                                        // since binding; the header count is added to get the
                                        // adapter position, and -1 (item gone) redraws nothing.
                                        int position = getData().indexOf(item);
                                        if (position >= 0) notifyItemChanged(position + getHeaderLayoutCount());
                                    }

                                    @Override
                                    public void onFailure(final String code, final String data) {
                                    }
                                });
                    } else {

                        ShopManager.getInstance()
                                .followShop(item.getShop_code(), new InsNetRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(final String data) {
                                        // Same confirm-then-redraw steps as the unfollow branch,
                                        // with the flag set to 1.
                                        item.setIs_follows(1);
                                        int position = getData().indexOf(item);
                                        if (position >= 0) notifyItemChanged(position + getHeaderLayoutCount());
                                    }

                                    @Override
                                    public void onFailure(final String code, final String data) {
                                    }
                                });
                    }
                }
            });

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent event) {
        // Updates only the first row whose shop code matches, then stops.
        List<TangShiListBean.DataBean.ListBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            TangShiListBean.DataBean.ListBean bean = data.get(i);
            String goodsCode = bean.getShop_code();
            if (!TextUtils.isEmpty(goodsCode) && TextUtils.equals(goodsCode, event.shop_code)) {
                // 改变当前 item 的状态
                bean.setIs_follows(event.is_follow);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
