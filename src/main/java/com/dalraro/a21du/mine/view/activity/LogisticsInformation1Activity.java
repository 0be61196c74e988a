/*
 * Shows every package shipped for one order, using the order code from the intent. Starting the
 * activity requests the express info: null data closes the activity with the server message, an
 * empty list shows the empty state, and otherwise the adapter shows each package with a count
 * header. Each package row shows its goods images in a horizontal list, its waybill number, item
 * count, latest context and status label. Tapping a row or one of its images opens the detail
 * screen for that package's number.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.ExpressInfos;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

public class LogisticsInformation1Activity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the order code.
     */
    public static final String ORDER_CODE = "order_code";

    private RecyclerView rv_multi;
    private LinearLayout ll_multi;
    private RelativeLayout rl_empty;
    private ImageView iv_image;
    private OrderManager orderManager;

    private String order_code;
    private TextView tv_desc, tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_infomation1);
        initView();
    }

    @Override
    public void initView() {
        rl_empty = findViewById(R.id.rl_empty);
        iv_image = findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.icon_empty_wuliu);
        tv_desc = findViewById(R.id.tv_desc);
        tv_num = findViewById(R.id.tv_num);
        ll_multi = findViewById(R.id.ll_multi);
        rv_multi = findViewById(R.id.rv_multi);
        rv_multi.setLayoutManager(new LinearLayoutManager(mActivity));
        MultiLogisticsAdapter multiLogisticsAdapter = new MultiLogisticsAdapter();
        rv_multi.setAdapter(multiLogisticsAdapter);
        multiLogisticsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i1) {
                // order_code is read when the tap happens, so setting it later in initView still
                // takes effect.
                StaticUtil.jump2LogisticsInformation(mActivity, order_code, 0, multiLogisticsAdapter.getData().get(i1).getExpree_nu());
            }
        });
        findViewById(R.id.v_after_sale_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        order_code = getIntent().getStringExtra(ORDER_CODE);
        orderManager = OrderManager.getInstance();
        // Both callbacks dismiss this loading dialog.
        showLoading();
        orderManager.expressInfo(order_code, new InsNetRequestCallback<ExpressInfos>() {
            @Override
            public void onSuccess(ExpressInfos expressInfos) {
                dismissLoading();
                // Null data shows the server message and closes the screen; an empty list instead
                // shows the empty view with the message.
                if (expressInfos.getData() == null) {
                    ToastUtil.showLong(expressInfos.getMessage());
                    finish();
                    return;
                }
                List<ExpressInfos.Data> data = expressInfos.getData();
                if (data == null || data.size() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                    ll_multi.setVisibility(View.GONE);
                    tv_desc.setText(expressInfos.getMessage());
                    return;
                }
                rl_empty.setVisibility(View.GONE);
                ll_multi.setVisibility(View.VISIBLE);
                multiLogisticsAdapter.setNewInstance(data);
                // For example, 2 packages show "2个包裹已发出".
                tv_num.setText(data.size() + "个包裹已发出");
            }

            @Override
            public void onFailure(ExpressInfos expressInfos, String errorMsg) {
                dismissLoading();
                // Failure only writes the error into the empty view's text and leaves visibility
                // unchanged.
                tv_desc.setText(errorMsg);
            }
        });
    }

    class MultiLogisticsAdapter extends BaseQuickAdapter<ExpressInfos.Data, MultiLogisticsAdapter.MokuaiViewHolder> {

        /**
         * When this is 0, the holder constructor keeps the item's own layout width.
         */
        private int averagewidth;

        public MultiLogisticsAdapter() {
            super(R.layout.item_adapter_multi_logistics);
        }

        @Override
        protected void convert(MokuaiViewHolder mokuaiViewHolder, ExpressInfos.Data data) {
            RecyclerView mImages = mokuaiViewHolder.getView(R.id.rv_image);
            // Every bind builds a fresh layout manager and adapter for the nested list, so a
            // recycled row never shows the previous package's images.
            mImages.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            OrderCommitImageAdapter orderImageAdapter = new OrderCommitImageAdapter();
            mImages.setAnimation(null);
            mImages.setAdapter(orderImageAdapter);
            orderImageAdapter.setNewInstance(data.getGoods_list());
            orderImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                    // Uses the package number captured from this row, so tapping an image opens
                    // the same detail screen as tapping the row.
                    StaticUtil.jump2LogisticsInformation(mActivity, order_code, 0, data.getExpree_nu());
                }
            });
            // Type 3 or a missing number shows a placeholder saying the merchant has not uploaded
            // a waybill number.
            if (data.getType() == 3 || TextUtils.isEmpty(data.getExpree_nu())) {
                mokuaiViewHolder.setText(R.id.tv_yun_dan_hao, "运单号：" + "商家未上传运单号");
            } else {
                mokuaiViewHolder.setText(R.id.tv_yun_dan_hao, "运单号：" + data.getExpree_nu());
            }
            mokuaiViewHolder.setText(R.id.tv_num, "共" + data.getGoods_nums() + "件商品");
            mokuaiViewHolder.setText(R.id.tv_xinxi, data.getContext());
            TextView tv_status = mokuaiViewHolder.getView(R.id.tv_status);
            StaticUtil.setTextBold(tv_status, 1.3f);
            tv_status.setText(getStatusText(data.getStatus()));
        }

        class MokuaiViewHolder extends BaseViewHolder {

            public MokuaiViewHolder(View itemView) {
                super(itemView);

                if (averagewidth == 0) {
                    return;
                }
                //设置每个item的宽度
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = averagewidth;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Maps status codes "0" to "7" and "10" to "14" to labels. Any other code, such as "8", is
     * returned unchanged, and a null status throws NullPointerException at the string switch.
     */
    private String getStatusText(String message) {
        String str = "";
        switch (message) {
            case "0":
                str = "已在途";
                break;
            case "1":
                str = "已揽收";
                break;
            case "2":
                str = "疑难";
                break;
            case "3":
                str = "已签收";
                break;
            case "4":
                str = "已退签";
                break;
            case "5":
                str = "派件中";
                break;
            case "6":
                str = "已退回";
                break;
            case "7":
                str = "已转单";
                break;
            case "10":
                str = "待清关";
                break;
            case "11":
                str = "清关中";
                break;
            case "12":
                str = "已清关";
                break;
            case "13":
                str = "清关异常";
                break;
            case "14":
                str = "收件人拒签";
                break;
            default:
                str = message;
                break;
        }
        return str;
    }

    /**
     * Binds one goods image per item and shows or hides a badge over it according to the item's
     * type.
     */
    static class OrderCommitImageAdapter extends BaseQuickAdapter<ExpressInfos.Goods, BaseViewHolder> {

        public OrderCommitImageAdapter() {
            super(R.layout.item_adapter_multi_logistics_image);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ExpressInfos.Goods data) {
            RoundedImageView imageView = baseViewHolder.getView(R.id.riv_image);
            GlideUtils.loadImage(imageView, data.getImg());
            HuangouBadgeView.showOrHideBadge(getContext(), imageView, data.getType());
        }
    }
}
