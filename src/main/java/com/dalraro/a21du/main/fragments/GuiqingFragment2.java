/*
 * Loads one shop's details and shows them in a header (title, logo, follower count, follow button)
 * above a child category list, and lets the user follow or unfollow the shop. newInstance stores
 * the shop code and menu id as arguments. initView reads them back, binds the views and adds
 * FenleiFragment to the container. onViewCreated then registers with EventBus and requests the
 * details, so it relies on initView having already set shopCode and the views. After a successful
 * load, the follow button, the ShopFollowEvent handler and showFollowCount all work from the
 * loaded data and the follow state recorded with it.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.main.view.ShopDetailsActivity;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuiqingFragment2 extends BaseFragment implements View.OnClickListener {
    RelativeLayout rl_shop_head;
    TextView title;
    TextView follows_tv;
    ImageView iv_logo;
    ShopDetailData shopDetailData;
    TextView tv_is_follows;
    /**
     * Follow state currently shown on the button: 1 means followed, and any other value means not
     * followed.
     */
    int isFollows;
    /**
     * Follow state as it came with the shop details. showFollowCount measures changes against it,
     * so the count can be recomputed after any number of toggles.
     */
    private int loadedIsFollows;
    LinearLayout ll_search;
    /**
     * Stays null until details load with a non-null body. onEvent ignores events while it is null.
     */
    public ShopDetailData.DataBean data;
    private String shopCode;
    private String type_menu_id;

    public GuiqingFragment2() {
    }

    /**
     * The keys used here, "keyOfShopCode" and "type_menu_id", must match the ones read back in
     * initView.
     */
    public static GuiqingFragment2 newInstance(String shopCode, String type_menu_id) {

        GuiqingFragment2 fragment = new GuiqingFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("keyOfShopCode", shopCode);
        bundle.putString("type_menu_id", type_menu_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This registration is balanced by the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
        requestDetailShop(shopCode);

    }

    private void requestDetailShop(String shopCode) {
        // With no shop code the header is hidden and no request is made, so data stays null.
        if (TextUtils.isEmpty(shopCode)) {
            rl_shop_head.setVisibility(View.GONE);
            return;
        }
        ShopManager.getInstance().getShopDetail(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A detached fragment has no activity, so the response is dropped instead of
                // touching views.
                if (getActivity() == null) return;
                Log.i("lxj", "requestDetailShop========" + result);
                shopDetailData = new Gson().fromJson(result, ShopDetailData.class);
                // A code of 0 is the success case. Any other code only shows the server's message
                // and leaves the header as it was.
                if (shopDetailData.getCode() == 0) {
                    rl_shop_head.setVisibility(View.VISIBLE);
                    setDetailData(shopDetailData.getData());
                    initData();
                } else {
                    ToastUtil.showShort(shopDetailData.getMessage());
                }
            }

            @Override
            public void onFailure(String message, String mOri) {
                // The second callback argument is what gets shown to the user.
                ToastUtil.showShort(mOri);
            }
        });
    }

    private void setDetailData(ShopDetailData.DataBean data) {

        if (data != null) {
            this.data = data;
            // The header is filled only when the info object and its title are present.
            if (data.getInfo() != null && data.getInfo().getTitle() != null) {
                title.setText(data.getInfo().getTitle());
                Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + data.getInfo().getLogo()).into(iv_logo);
                data.getInfo().getFollows();
                follows_tv.setText(data.getInfo().getFollows() + getResources().getString(R.string.follow));
                // This baseline must be stored before setFollows runs, because later count updates
                // are computed against it.
                loadedIsFollows = data.getInfo().getIs_follows();
                setFollows(data.getInfo().getIs_follows());

                ((HomepageActivity) getActivity()).setMQAppKey(data.getInfo().getMeiqia_appkey());

            }
        }

    }

    @Override

    public void initView() {
        super.initView();
        // Without arguments, shopCode stays null and requestDetailShop hides the header.
        if (getArguments() != null) {
            shopCode = getArguments().getString("keyOfShopCode");
            type_menu_id = getArguments().getString("type_menu_id");
        }
        rl_shop_head = mView.findViewById(R.id.rl_shop_head);

        title = mView.findViewById(R.id.title);
        iv_logo = mView.findViewById(R.id.iv_logo);
        follows_tv = mView.findViewById(R.id.follows_tv);
        tv_is_follows = mView.findViewById(R.id.tv_is_follows);
        tv_is_follows.setOnClickListener(this);
        title.setOnClickListener(this);
        ll_search = mView.findViewById(R.id.ll_search);
        // Back finishes the whole host activity rather than popping this fragment.
        mView.findViewById(R.id.iv_back).setOnClickListener(v -> mActivity.finish());
        mView.findViewById(R.id.ll_search).setOnClickListener(v -> {
            startActivity(new Intent(mActivity, SearchActivity.class));
        });
        mView.findViewById(R.id.iv_shop_cart).setOnClickListener(v -> {
            startActivity(new Intent(mActivity, ShopCartActivity.class));
        });

        // After recreation the child manager may already hold a restored FenleiFragment, so a new
        // one is added only when the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, FenleiFragment.newInstance(shopCode, type_menu_id)).commit();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.title:
                Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                Bundle bundle4 = new Bundle();
                // The loaded shop info is passed as a Serializable extra under the key "InfoBean".
                bundle4.putSerializable("InfoBean", shopDetailData.getData().getInfo());
                intent.putExtras(bundle4);
                startActivity(intent);
                break;
            case R.id.tv_is_follows:
                // A followed shop (1) is unfollowed on click, and any other state is followed.
                // Failed requests leave the state and count untouched.
                if (isFollows == 1) {
                    //取消关注
                    ShopManager.getInstance().cancelFollowShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (getActivity() == null) return;
                            isFollows = 0;
                            setFollows(isFollows);
                            // The count is updated only when it is a plain digit string. It is
                            // clamped at zero, so "0" stays 0.
                            showFollowCount();
                        }

                        @Override
                        public void onFailure(String message, String mOri) {

                        }
                    });
                } else {
                    //关注
                    ShopManager.getInstance().followShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (getActivity() == null) return;
                            isFollows = 1;
                            setFollows(isFollows);
                            // The new count is based on the count and follow state loaded with the
                            // shop details. For example, "12" not followed is shown as 13.
                            showFollowCount();


                        }

                        @Override
                        public void onFailure(String message, String mOri) {

                        }
                    });
                }
                break;
        }

    }


    /**
     * Keeps the field, the loaded info bean and the button's background, text and colour in step.
     * Value 1 gets the followed style, and every other value gets the follow style.
     */
    void setFollows(int follows) {
        isFollows = follows;
        shopDetailData.getData().getInfo().setIs_follows(follows);
        if (follows == 1) {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.have_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.blue_3_10));
        } else {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.add_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.white));

        }

    }

    /**
     * Delivered on the main thread because the handler changes views. It applies only to events
     * for this shop, and only after details have loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent event) {
        if (!TextUtils.isEmpty(shopCode) && TextUtils.equals(shopCode, event.shop_code)
                && data != null && data.getInfo() != null) {
            setFollows(event.is_follow);
            // Same rule as the follow button: the count is based on the loaded count and state
            // and clamped at zero.
            showFollowCount();
        }
    }

    private void showFollowCount() {
        String follows = data.getInfo().getFollows();
        if (TextUtils.isDigitsOnly(follows)) {
            // The change is the current state minus the loaded state. For example, "12" loaded as
            // followed and then unfollowed gives 12 + (0 − 1) = 11, and following again gives 12.
            int change = (isFollows == 1 ? 1 : 0) - (loadedIsFollows == 1 ? 1 : 0);
            follows_tv.setText(Math.max(0, Integer.parseInt(follows) + change) + getResources().getString(R.string.follow));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_fenlei_new;
    }
}
