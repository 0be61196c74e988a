/*
 * Shows the member's payment screen: a payment QR code, an avatar, and a button that opens an
 * account or bill web page. When the view is set up and on each refresh, if the network is
 * connected, it requests a new QR code. It also works out from cached or freshly fetched user info
 * whether the member has a card, and loads the avatar. The card state decides which views are
 * visible and which page the button opens. The hasInitUserData flag blocks that button until the
 * user-info step has ended.
 */
package com.dalraro.a21du.payment_code;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.PaymentQRCodeBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.network.manager.PaymentManager;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentCodeFragment extends BaseFragment {
    /**
     * The two keys are written to the arguments Bundle by newInstance and read back in onCreate,
     * so the values survive when the system recreates the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ImageView barcode;
    ImageView qr_code;
    private TextView zhangdan, tv_desc;
    private TextView refresh_code;
    private ImageView ivAvatar;
    private TextView tvNoCard;
    private LinearLayout ll_content;
    /**
     * Holds the time field of the last successful QR response, and stays 0 until one arrives.
     */
    private long lastTime = 0;
    /**
     * Follows the card number from the most recent user info lookup.
     */
    private boolean hasCard = false;//有无会员卡
    /**
     * Set to true once user info arrives from the cache or from a network call, whether that call
     * succeeds or fails. Until then the bill button only shows a loading toast.
     */
    private boolean hasInitUserData = false;
    private String mParam1;
    private String mParam2;

    /**
     * Values are passed through setArguments rather than the constructor because a recreated
     * fragment is built with the empty constructor and gets its arguments restored.
     */
    public static PaymentCodeFragment newInstance(String param1, String param2) {
        PaymentCodeFragment fragment = new PaymentCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PaymentCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public void initView() {
        // Views are found in mView, so this must run after the layout from getResourceId has been
        // inflated.
        super.initView();
        View view = mView;
        barcode = view.findViewById(R.id.barcode);
        qr_code = view.findViewById(R.id.qr_code);
        zhangdan = view.findViewById(R.id.zhangdan_icon);
        refresh_code = view.findViewById(R.id.tv_refresh_code);
        tv_desc = view.findViewById(R.id.tv_desc);
        StaticUtil.setTextBold(tv_desc, 1.1f);
        ll_content = view.findViewById(R.id.ll_content);

        refresh_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the QR code is fetched again here; card state and avatar are not reloaded.
                getPaymentQRCode();
            }
        });
        zhangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInitUserData) {
                    ToastUtil.showLong("数据加载中");
                    return;
                }
                Intent intent = new Intent(getActivity(), WebviewActivity2.class);
                // A member with a card goes to the account page and one without goes to the bill
                // page, both under BASE_WEB_URL, with a matching title.
                if (hasCard) {
                    intent.putExtra("title", "账户");
                    intent.putExtra("url", InsBaseResponse.BASE_WEB_URL+"/account");
                } else {
                    intent.putExtra("title", "账单");
                    intent.putExtra("url", InsBaseResponse.BASE_WEB_URL+"/bill");
                }

                startActivity(intent);
            }
        });
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvNoCard = view.findViewById(R.id.tv_no_card);
        // requestData runs only after every view has been bound, because getUserInfo and
        // setUserAvatar touch these views, possibly synchronously when user info is cached.
        requestData();
    }


    @Override
    public void refresh() {
        super.refresh();
        requestData();
    }

    /*从网络地址下载图片并解码为Bitmap，失败时返回null*/

    public static Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is always released in finally, even when the URL is malformed or
            // decoding fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }



    private void getPaymentQRCode() {
        PaymentManager.getInstance().getPaymentQRCode(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                // getContext is null once the fragment has detached, and the reply can arrive
                // after that, so the result is dropped instead of loading an image into a dead
                // view.
                if (getContext() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(obj)) {
                    PaymentQRCodeBean paymentQRCodeBean = GsonUtils.fromJson(obj, PaymentQRCodeBean.class);
                    if (paymentQRCodeBean != null) {
                        // Code 0 means the QR data is valid. Any other code shows the server
                        // message. Because PaymentManager routes JSON failures to onSuccess,
                        // server-side errors reach this branch.
                        if (paymentQRCodeBean.getCode() == 0) {
                            if (paymentQRCodeBean.getData() != null) {
                                Glide.with(getContext()).load(paymentQRCodeBean.getData().getQrcode())
                                        .into(qr_code);
                                lastTime = paymentQRCodeBean.getData().getTime();
                            }
                        } else {
                            ToastUtil.showShort(paymentQRCodeBean.getMessage());
                        }
                    }
                }
            }

            // A non-JSON failure is ignored, so the previously shown QR code stays on screen.
            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    private void requestData() {
        // Without a connection nothing is requested, so views keep their state and hasInitUserData
        // stays false, which keeps the bill button in its loading state.
        if (AllUtil.isNetworkConnected(mActivity)) {
            getPaymentQRCode();
            getUserInfo();
            setUserAvatar();
        }
    }

    /**
     * Uses cached user info when present and fetches it only when the cache is empty. In both
     * cases the avatar is loaded only if it is non-null, cropped to a circle.
     */
    private void setUserAvatar() {
        InsUserInfoData insUserInfoData = InsMemberApiManager.getInstance().getUserInfoData();
        if (insUserInfoData != null){
            if (insUserInfoData.avatar != null)  {
                RequestOptions options = new RequestOptions()
                        .circleCrop();
                GlideUtils.loadImage(ivAvatar, insUserInfoData.avatar, options);
            }
        } else {
            InsMemberApiManager.getInstance().getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
                @Override
                public void onSuccess(InsUserInfoData obj) {
                    if (obj != null && obj.avatar != null) {
                        RequestOptions options = new RequestOptions()
                                .circleCrop();
                        GlideUtils.loadImage(ivAvatar, obj.avatar, options);
                    }
                }

                @Override
                public void onFailure(InsUserInfoData obj, String message) {

                }
            });
        }

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_payment_code;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decides card state from cardno: null or empty means no card. For example, cardno "" sets
     * hasCard false, shows tvNoCard and the avatar, and hides the QR code, the refresh text and
     * the description. A non-empty number does the reverse. Cached info is applied at once,
     * otherwise the same steps run when the network reply arrives.
     */
    private void getUserInfo() {
        InsUserInfoData insUserInfoData = InsMemberApiManager.getInstance().getUserInfoData();
        if (insUserInfoData != null) {
            hasInitUserData = true;
            if (insUserInfoData != null) {
                if (TextUtils.isEmpty(insUserInfoData.cardno)) {
                    hasCard = false;
                    tvNoCard.setVisibility(View.VISIBLE);
                    refresh_code.setVisibility(View.GONE);
                    qr_code.setVisibility(View.GONE);
                    tv_desc.setVisibility(View.GONE);
                    ll_content.setBackgroundColor(Color.parseColor("#F3F3F3"));
                    ivAvatar.setVisibility(View.VISIBLE);
                } else {
                    hasCard = true;
                    tvNoCard.setVisibility(View.GONE);
                    refresh_code.setVisibility(View.VISIBLE);
                    qr_code.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                    ivAvatar.setVisibility(View.GONE);
                    ll_content.setBackgroundColor(Color.parseColor("#F3F3F3"));
                }
            }
            // Label and avatar follow hasCard, which was just set from this cardno.
            if (hasCard) {
                zhangdan.setText("账户");
                ivAvatar.setVisibility(View.GONE);
            } else {
                zhangdan.setText("账单");
                ivAvatar.setVisibility(View.VISIBLE);

            }
        } else {
            InsMemberApiManager.getInstance().getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
                @Override
                public void onSuccess(InsUserInfoData obj) {
                    // The flag is set before the null check, so even a null reply opens up the
                    // button. hasCard then keeps its previous value, which is false on first load,
                    // so the bill page is used.
                    hasInitUserData = true;
                    if (obj != null) {

                        if (TextUtils.isEmpty(obj.cardno)) {
                            hasCard = false;
                            tvNoCard.setVisibility(View.VISIBLE);
                            refresh_code.setVisibility(View.GONE);
                            qr_code.setVisibility(View.GONE);
                            tv_desc.setVisibility(View.GONE);
                            ll_content.setBackgroundColor(Color.parseColor("#F3F3F3"));
                            ivAvatar.setVisibility(View.VISIBLE);
                        } else {
                            hasCard = true;
                            tvNoCard.setVisibility(View.GONE);
                            refresh_code.setVisibility(View.VISIBLE);
                            qr_code.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                            ivAvatar.setVisibility(View.GONE);
                            ll_content.setBackgroundColor(Color.parseColor("#F3F3F3"));
                        }
                    }

                    // When obj was null, this reuses whatever hasCard held before the call.
                    if (hasCard) {
                        zhangdan.setText("账户");
                        ivAvatar.setVisibility(View.GONE);
                    } else {
                        zhangdan.setText("账单");
                        ivAvatar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(InsUserInfoData obj, String message) {
                    // A failed lookup still marks data as loaded, so the button works and opens
                    // the page chosen by the unchanged hasCard.
                    hasInitUserData = true;
                }
            });
        }

    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
