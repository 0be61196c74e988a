/*
 * Shows the shipment tracking for one order. It reads an order code and an express number from the
 * launching Intent, asks OrderManager for a LogisticsInfo, and fills a header and a vertical
 * RecyclerView of tracking entries. A loading indicator is shown before the request and dismissed
 * in both callbacks. On success the content layout cl is shown and the header views are made
 * visible. On failure cl is hidden and the empty layout rl_empty shows the returned message
 * instead.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.adapter.LogisticsAdapter;
import com.dalraro.a21du.mine.bean.LogisticsInfo;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class LogisticsInformationActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the order code; initView reads it before making
     * the request.
     */
    public static final String ORDER_CODE = "order_code";
    private TextView tv_logistics_info_num;
    private TextView tv_logistics_info_copy;
    private TextView tv_logistics_info_state;
    private View v_logistics_info_to;
    private TextView tv_logistics_info_from;
    private TextView tv_logistics_info_to;
    private String nu;
    private ConstraintLayout cl;
    private RelativeLayout rl_empty;
    private ImageView iv_image;
    private TextView tv_desc;
    private String order_code;
    private LogisticsAdapter adapter;
    private OrderManager orderManager;
    /**
     * Assigned only in onSuccess; the copy button's handler reads its nu field.
     */
    private LogisticsInfo logisticsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_infomation);
        initView();
    }

    @Override
    public void initView() {
        cl = findViewById(R.id.cl);
        rl_empty = findViewById(R.id.rl_empty);
        iv_image = findViewById(R.id.iv_image);
        // This image belongs to the activity-level empty layout, which only the failure path
        // shows; success paths build their own empty view instead.
        iv_image.setImageResource(R.mipmap.icon_empty_wuliu);
        tv_desc = findViewById(R.id.tv_desc);

        tv_logistics_info_num = findViewById(R.id.tv_logistics_info_num);
        tv_logistics_info_copy = findViewById(R.id.tv_logistics_info_copy);
        tv_logistics_info_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the number held in the response, not the nu extra read from the Intent.
                ClipData mClipData = ClipData.newPlainText("Label", logisticsInfo.nu);
                cmb.setPrimaryClip(mClipData);
                ToastUtil.showShort("已复制");
            }
        });
        findViewById(R.id.v_after_sale_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_logistics_info_from = findViewById(R.id.tv_logistics_info_from);
        tv_logistics_info_to = findViewById(R.id.tv_logistics_info_to);
        tv_logistics_info_state = findViewById(R.id.tv_logistics_info_state);
        v_logistics_info_to = findViewById(R.id.v_logistics_info_to);

        order_code = getIntent().getStringExtra(ORDER_CODE);
        // The extra key is used exactly as written; the value is passed to getLogisticInfo
        // together with the order code.
        nu = getIntent().getStringExtra("expree_nu");
        RecyclerView rcv_logistics_info = findViewById(R.id.rcv_logistics_info);
        // The adapter is created before the request starts, so the callback always has an adapter
        // to fill, even if it fires before the RecyclerView is attached further down.
        adapter = new LogisticsAdapter();
        orderManager = OrderManager.getInstance();
        showLoading();
        orderManager.getLogisticInfo(order_code, nu, new InsNetRequestCallback<LogisticsInfo>() {
            @Override
            public void onSuccess(LogisticsInfo data) {
                dismissLoading();
                // Every header view is switched to visible first; the type 3 branch then hides all
                // of them except the number line.
                rl_empty.setVisibility(View.GONE);
                cl.setVisibility(View.VISIBLE);
                logisticsInfo = data;
                tv_logistics_info_num.setVisibility(View.VISIBLE);
                tv_logistics_info_copy.setVisibility(View.VISIBLE);
                tv_logistics_info_state.setVisibility(View.VISIBLE);
                tv_logistics_info_from.setVisibility(View.VISIBLE);
                v_logistics_info_to.setVisibility(View.VISIBLE);
                tv_logistics_info_to.setVisibility(View.VISIBLE);
                tv_logistics_info_num.setText("运单号：" + data.nu);
                // The raw state goes through getWallpaperState, so an empty value shows as "-".
                tv_logistics_info_state.setText(getWallpaperState(data.state));
                tv_logistics_info_from.setText(data.from);
                tv_logistics_info_to.setText(data.to);
                // When type is 3, the list shows an empty view with a fixed message. The copy,
                // state, from and to views are hidden, leaving only the waybill number line.
                if (data.type == 3) {
                    View view = LayoutInflater.from(LogisticsInformationActivity.this).inflate(R.layout.item_list_empty, null, false);
                    ImageView iv_image = view.findViewById(R.id.iv_image);
                    iv_image.setImageResource(R.mipmap.icon_empty_wuliu);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    tv_desc.setText("商家未上传物流单号，无法查询物流信息");
                    // The empty view only appears when the adapter's data is empty, so it is set
                    // and then followed by an empty list.
                    adapter.setEmptyView(view);
                    adapter.setNewInstance(new ArrayList<>());
                    tv_logistics_info_copy.setVisibility(View.GONE);
                    tv_logistics_info_state.setVisibility(View.GONE);
                    tv_logistics_info_from.setVisibility(View.GONE);
                    v_logistics_info_to.setVisibility(View.GONE);
                    tv_logistics_info_to.setVisibility(View.GONE);
                } else if (data.data != null && data.data.length != 0) {
                    adapter.setNewInstance(Arrays.asList(data.data));
                } else {
                    View view = LayoutInflater.from(LogisticsInformationActivity.this).inflate(R.layout.item_list_empty, null, false);
                    ImageView iv_image = view.findViewById(R.id.iv_image);
                    iv_image.setImageResource(R.mipmap.icon_empty_wuliu);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    tv_desc.setText("暂无物流信息，请稍后重试");
                    adapter.setEmptyView(view);
                    adapter.setNewInstance(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(LogisticsInfo data, String msg) {
                dismissLoading();
                // Failure swaps the whole content layout for the activity-level empty view, and
                // tv_desc shows the message passed to onFailure.
                rl_empty.setVisibility(View.VISIBLE);
                cl.setVisibility(View.GONE);
                tv_desc.setText(msg);
            }
        });
        rcv_logistics_info.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_logistics_info.setLayoutManager(layoutManager);
    }

    /**
     * Maps four known raw state strings to display labels, for example "在途" becomes "运输中". Null or
     * empty gives "-", and any other value is returned unchanged.
     */
    private String getWallpaperState(String state) {
        if (TextUtils.isEmpty(state)) {
            return "-";
        }
        switch (state) {
            case "签收":
                return "已签收";
            case "派件":
                return "派送中";
            case "揽收":
                return "已揽件";
            case "在途":
                return "运输中";
            default:
                return state;
        }
    }
}
