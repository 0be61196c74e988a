/*
 * Shows a bottom-anchored, full-width sheet that lists goods awaiting verification and submits the
 * verification for one order. The caller sets the order code with setOrderCode and the rows with
 * setGoodsData. Tapping tv_he_xiao sends order_code to OrderManager.doCheckGoods and parses the
 * JSON reply as CheckGoodsResultBean. On code 0 it shows a toast and dismisses; otherwise it shows
 * the server message. The inner adapter renders each row, loading the cover image from the
 * resource base URL.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.CheckGoodsListBean;
import com.dalraro.a21du.network.entity.CheckGoodsResultBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * HexiaoDialog makes the same doCheckGoods call with its own layout and adapter.
 */
@Deprecated
public class CheckDialog extends Dialog implements View.OnClickListener {
    private RecyclerView rcv_dialog_refund_reason;
    private DialogCheckGoodsListAdapter mAdapter;
    private String order_code;

    public CheckDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_check);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            //去除内部间距
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 指定透明背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //底部显示
            window.setGravity(Gravity.BOTTOM);

            // 动画
            window.setWindowAnimations(R.style.dialogWindowAnim);

            //一定要放到setGravity后面去，否则宽度不是全屏。
            layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //占满父亲，即全屏
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // initView creates mAdapter, so setGoodsData can be called as soon as the constructor
        // returns.
        initView();
    }

    public void setGoodsData(List<CheckGoodsListBean.DataBean.ListBean> goodsData) {
        // Replaces the adapter's data with the given list, and the rows redraw from it.
        mAdapter.setNewInstance(goodsData);
    }

    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        rcv_dialog_refund_reason = findViewById(R.id.rcv_dialog_refund_reason);
        mAdapter = new DialogCheckGoodsListAdapter();
        rcv_dialog_refund_reason.setAdapter(mAdapter);
        // The adapter starts with an empty list until setGoodsData supplies the rows.
        List<CheckGoodsListBean.DataBean.ListBean> list = new ArrayList<>();
        mAdapter.setNewInstance(list);
        findViewById(R.id.tv_he_xiao).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_he_xiao:
                // order_code is whatever setOrderCode last stored, or null if it was never called.
                OrderManager.getInstance().doCheckGoods(order_code, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty reply, or one that parses to null, shows no toast and leaves
                        // the sheet open.
                        if (!TextUtils.isEmpty(data)) {
                            CheckGoodsResultBean resultBean = GsonUtils.fromJson(data, CheckGoodsResultBean.class);
                            if (resultBean!=null){
                                if (resultBean.getCode()==0){
                                    // Falls back to a default success message when the server
                                    // sends an empty one.
                                    ToastUtil.showShort(!TextUtils.isEmpty(resultBean.getMessage()) ? resultBean.getMessage() : "核销成功");
                                    CheckDialog.this.dismiss();
                                }else {
                                    ToastUtil.showShort(resultBean.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String response, String msg) {
                        // A network failure only shows a toast, and the sheet stays open.
                        ToastUtil.showShort(msg);

                    }
                });
                break;
        }
    }
    /**
     * Call this before the verify button is tapped, because the click handler reads this field.
     */
    public void setOrderCode(String order_code){
        this.order_code=order_code;
    }
    private class DialogCheckGoodsListAdapter extends BaseQuickAdapter<CheckGoodsListBean.DataBean.ListBean, BaseViewHolder> {

        public DialogCheckGoodsListAdapter() {
            super(R.layout.item_dialog_check_goods);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckGoodsListBean.DataBean.ListBean item) {
            // Null items are skipped.
            if (item != null) {
                helper.setText(R.id.tv_title, item.getGoods_title());
                helper.setText(R.id.tv_subtitle, StaticUtil.getSkuText(item.getSku_key()));
                // The image path is relative and is appended to the resource base URL. pic_moren
                // is shown if loading fails.
                Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + item.getImg())
                        .error(R.mipmap.pic_moren).into((ImageView) helper.getView(R.id.iv_cover));
                // For example, nums 2 shows as "x2".
                helper.setText(R.id.tv_number, "x" + item.getNums());
            }

        }
    }

}
