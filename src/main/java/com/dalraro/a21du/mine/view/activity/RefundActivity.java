/*
 * Screen with a return reason field that opens a selection dialog listing fixed reasons. The
 * reason list is built first, then the views are looked up and the dialog is created with that
 * list. Tapping either the reason text or its icon shows the same dialog.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.RefundSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货
 */
@Deprecated
public class RefundActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_refund_reason;
    private RefundSelectDialog selectDialog;
    private List<String> reason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // initData must run before initView, because initView hands the reason list to the dialog;
        // reversed, the dialog would get a null list.
        initData();
        initView();
    }

    /**
     * The six reasons are fixed strings in display order, and the list is rebuilt on every
     * onCreate.
     */
    private void initData() {
        reason = new ArrayList<>();
        reason.add("商品无货");
        reason.add("不想要了");
        reason.add("商品信息填写错误");
        reason.add("地址信息填写错误");
        reason.add("商品降价");
        reason.add("其他");
    }

    public void initView() {
        tv_refund_reason = findViewById(R.id.tv_refund_reason);
        tv_refund_reason.setOnClickListener(this);
        findViewById(R.id.v_refund_reason_icon).setOnClickListener(this);

        // The dialog is created once and reused for every tap, so its data is set only here.
        selectDialog = new RefundSelectDialog(this);
        selectDialog.setData(reason);
    }

    @Override
    public void onClick(View view) {
        // Both ids fall through to the same case, so the text and its icon act as one touch
        // target.
        switch (view.getId()) {
            case R.id.tv_refund_reason:
            case R.id.v_refund_reason_icon:
                selectDialog.show();
                break;
        }
    }
}
