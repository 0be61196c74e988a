/*
 * Shows a paged, vertically scrolling list of shops, taken from ShopManager or, when the is_qyg
 * argument is true, from EnterprisePurchaseManager. initView builds the adapter, registers with
 * EventBus and fetches the first page. Reaching the load-more footer asks getShopList for the next
 * page, and the page field advances only when that page brings rows. Each row opens
 * HomepageActivity with its shop code, and its follow button calls ShopManager to follow or
 * unfollow and then redraws the row. ShopFollowEvent posts keep each row's follow state in step
 * with changes made elsewhere, and the subscription ends in onDestroyView.
 */
package com.dalraro.a21du.main.fragments;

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
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.main.entity.TangShiListBean;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreNoendView;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopListShangpuFragment extends BaseFragment {

    private RecyclerView rvList;
    /**
     * Last page known to hold data. It starts at 1 and is raised only by a non-empty load-more
     * result, so a failed or empty request is retried with the same page number.
     */
    private int page = 1;
    /**
     * Rows asked for per request, for both the first page and each load more.
     */
    private int pageSize = 20;
    private ShopListAdapter mAdapter;
    /**
     * Set once from the arguments in onCreate. It stays false when no arguments were set, which
     * selects ShopManager as the source.
     */
    private boolean is_qyg;

    /**
     * The flag goes into the arguments Bundle under "is_qyg", so a fragment the system recreates
     * reads back the same source in onCreate.
     */
    public static ShopListShangpuFragment newInstance(boolean is_qyg) {
        ShopListShangpuFragment fragment = new ShopListShangpuFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_qyg", is_qyg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            is_qyg = getArguments().getBoolean("is_qyg");
        }
    }

    @Override
    public void initView() {
        super.initView();
        // initViews must run before the request and the EventBus registration, because the
        // response callback and onEvent both use mAdapter, which initViews creates.
        initViews();
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        getShopList(page, pageSize, false);
    }

    /**
     * The page parameter shadows the field, so the field is reached through
     * ShopListShangpuFragment.this. With is_loadmore false the response replaces the rows; with
     * true it is appended, and the footer is moved to complete, end or fail.
     */
    private void getShopList(int page, int pageSize, boolean is_loadmore) {
        InsNetRequestCallback callback = new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    TangShiListBean tangShiListBean = GsonUtils.fromJson(response, TangShiListBean.class);
                    if (tangShiListBean != null) {
                        if (tangShiListBean.getCode() == 0) {
                            TangShiListBean.DataBean data = tangShiListBean.getData();
                            if (data != null) {
                                List<TangShiListBean.DataBean.ListBean> list = data.getList();
                                if (!is_loadmore) {
                                    mAdapter.setNewInstance(list);
                                } else {
                                    // Example: page is 1 and load more asks for page 2. If 20 rows
                                    // come back, they are appended and page becomes 2, so the next
                                    // request is for page 3. If page 2 comes back empty,
                                    // loadMoreEnd stops the footer and page stays 1.
                                    if (list.size() > 0) {
                                        mAdapter.addData(list);
                                        ShopListShangpuFragment.this.page++;
                                        mAdapter.getLoadMoreModule().loadMoreComplete();
                                    } else {
                                        mAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (is_loadmore) {
                                mAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        } else {
                            // A non-zero code shows the server message and, on load more, moves
                            // the footer to its failed state.
                            ToastUtil.showShort(tangShiListBean.getMessage());
                            if (is_loadmore) {
                                mAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    } else if (is_loadmore) {
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                } else if (is_loadmore) {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onFailure(String exception, String msg) {
                // A failed first load changes nothing on screen; only load more has a footer state
                // to reset.
                if (is_loadmore) {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        };
        // Both managers get the same page, size and callback, so the parsing above is shared
        // whichever source is used.
        if (!is_qyg) {
            ShopManager.getInstance().getTangShiList(page, pageSize, callback);
        } else {
            EnterprisePurchaseManager.getInstance(mActivity).getTangShiList(page, pageSize, callback);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.rv;
    }

    public void initViews() {
        rvList = (RecyclerView) mView.findViewById(R.id.rv_list);
        // Starts with no rows; the first response fills it through setNewInstance.
        mAdapter = new ShopListAdapter(null);
        rvList.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreNoendView());
        rvList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The row is read from the adapter's current list at the clicked position. An
                    // exception here is printed, and the click then opens nothing.
                    TangShiListBean.DataBean.ListBean itemData = (TangShiListBean.DataBean.ListBean) mAdapter.getData().get(position);
                    Intent intent = new Intent(mActivity, HomepageActivity.class);
                    intent.putExtra("keyOfShopCode", itemData.getShop_code());
                    startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that returned rows. The field is advanced
                // in the callback, not here, so repeated failures keep requesting the same page.
                getShopList(page + 1, pageSize, true);
            }
        });


        // Shown by the adapter while it holds no rows.
        mAdapter.setEmptyView(R.layout.empty_view);
    }

    /**
     * Binds each shop row and handles its follow button. Implementing LoadMoreModule is what gives
     * the fragment the getLoadMoreModule footer used for paging.
     */
    private class ShopListAdapter extends BaseQuickAdapter<TangShiListBean.DataBean.ListBean, BaseViewHolder> implements LoadMoreModule {

        public ShopListAdapter(List<TangShiListBean.DataBean.ListBean> data) {
            super(R.layout.item_shop_list, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, TangShiListBean.DataBean.ListBean item) {
            if (item != null) {
                viewHolder.setText(R.id.tv_name, item.getTitle());
                viewHolder.setText(R.id.tv_des, item.getIntro());

                // The item's logo path is appended to the resource base URL from InitManager; if
                // the image fails to load, pic_moren is shown instead.
                Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + item.getLogo())
                        .error(R.mipmap.pic_moren).into((ImageView) (viewHolder.getView(R.id.iv_logo)));
                // An is_follows of 1 means followed and gets the outlined have_follow style. Any
                // other value gets the filled add_follow style.
                if (item.getIs_follows() == 1) {
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setText(getResources().getString(R.string.have_follow));
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setTextColor(getResources().getColor(R.color.blue_3_10));
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setText(getResources().getString(R.string.add_follow));
                    ((TextView) viewHolder.getView(R.id.tv_is_follows)).setTextColor(getResources().getColor(R.color.white));
                }

                viewHolder.getView(R.id.tv_is_follows).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is chosen from the item's state at click time, so each tap
                        // sends the opposite request. Only ShopManager is called here, whichever
                        // source filled the list. On success the item is flipped locally and its
                        // row rebound; on failure nothing changes.
                        if (item.getIs_follows() == 1) {
                            ShopManager.getInstance().cancelFollowShop(item.getShop_code(), new InsNetRequestCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    item.setIs_follows(0);
                                    // getLayoutPosition is read when the response arrives, so the
                                    // row is redrawn at the position it holds at that moment.
                                    notifyItemChanged(viewHolder.getLayoutPosition());
                                }

                                @Override
                                public void onFailure(String exception, String msg) {

                                }
                            });
                        } else {
                            ShopManager.getInstance().followShop(item.getShop_code(), new InsNetRequestCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    item.setIs_follows(1);
                                    notifyItemChanged(viewHolder.getLayoutPosition());
                                }

                                @Override
                                public void onFailure(String exception, String msg) {

                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent event) {
        List<TangShiListBean.DataBean.ListBean> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            TangShiListBean.DataBean.ListBean item = list.get(i);
            String shop_code = item.getShop_code();
            // Empty shop codes never match, and only the first matching row is updated before the
            // method returns.
            if (!TextUtils.isEmpty(shop_code) && TextUtils.equals(shop_code, event.shop_code)) {
                item.setIs_follows(event.is_follow);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
