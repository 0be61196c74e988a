/*
 * Shows one already-evaluated goods entry, passed in as the "data" parcelable extra, in a
 * single-item list. If the extra is missing, the activity finishes before any view is bound. The
 * back icon and tv_wo_de_ping_jia both just close the screen.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.view.adapter.EvaluatedGoodsAdapter;
import com.dalraro.a21du.network.entity.ValuatedResponse;

import java.util.ArrayList;
import java.util.List;

public class PingjiaXiangqingActivity extends BaseActivity {
    private final String TAG   = "PingjiaXiangqingActivity";
    private       RecyclerView                rv;
    private       EvaluatedGoodsAdapter       adapter;
    private       TextView                    tvWodePingjia;
    ValuatedResponse.ListBean data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia_xiang_qing);
        data = getIntent().getParcelableExtra("data");
        // The early return skips binding the listeners and the adapter, so nothing here runs
        // without data.
        if (data == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        tvWodePingjia = findViewById(R.id.tv_wo_de_ping_jia);
        tvWodePingjia.setOnClickListener(view -> {
            finish();
        });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new EvaluatedGoodsAdapter(R.layout.item_evaluated_goods);
        rv.setAdapter(adapter);

        // The adapter takes a list, so the one entry is wrapped in a one-element list.
        List<ValuatedResponse.ListBean> adapterList = new ArrayList<>();
        adapterList.add(data);
        adapter.setNewInstance(adapterList);
    }
}
