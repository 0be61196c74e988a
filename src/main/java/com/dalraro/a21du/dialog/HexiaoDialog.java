/*
 * Shows a full-width dialog that lists the goods awaiting verification for one order, with a
 * header showing their count and a button that submits the verification. The list is given at
 * construction and shown through HexiaoAdapter. setOrderCode must be called before the button is
 * tapped; hexiao then sends the code to OrderManager.doCheckGoods, parses the JSON reply as
 * BaseBean and shows the result in a toast, closing only on code 0.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.R;
import com.dalraro.a21du.adapter.HexiaoAdapter;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.CheckGoodsListBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.List;

public class HexiaoDialog extends Dialog {
    List<CheckGoodsListBean.DataBean.ListBean> list;
    HexiaoAdapter hexiaoAdapter;
    private String order_code;
    TextView tv_head, tv_he_xiao;
    ImageView iv_guan_bi;
    RecyclerView rv;

    /**
     * The list is used at once for the header count and the adapter, so a null list throws
     * NullPointerException.
     */
    public HexiaoDialog(@NonNull Context context, List<CheckGoodsListBean.DataBean.ListBean> list) {
        super(context);
        this.list = list;
        setContentView(R.layout.dialog_he_xiao);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            //去除内部间距
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 指定透明背景
            window.setBackgroundDrawableResource(android.R.color.transparent);

            layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //占满父亲，即全屏
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        tv_head = findViewById(R.id.tv_head);
        tv_he_xiao = findViewById(R.id.tv_he_xiao);
        iv_guan_bi = findViewById(R.id.iv_guan_bi);
        rv = findViewById(R.id.rv);
        // MessageFormat fills {0} with the item count, e.g. 3 items give "待核销商品(3)". Counts of
        // 1000 and above get grouping separators, such as "1,000".
        tv_head.setText(MessageFormat.format("待核销商品({0})", list.size()));
        iv_guan_bi.setOnClickListener(view -> {
            dismiss();
        });
        StaticUtil.setTextBold(tv_head, 1.2f);
        StaticUtil.setTextBold(tv_he_xiao, 1.2f);
        tv_he_xiao.setOnClickListener(view -> {
            hexiao();
        });
        hexiaoAdapter = new HexiaoAdapter(list);
        rv.setAdapter(hexiaoAdapter);
        // The cast requires the RecyclerView's parent to be a LinearLayout; any other parent
        // throws ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rv.getLayoutParams();
        //超过4条时限制列表高度，否则自适应
        params1.height = hexiaoAdapter.getItemCount() > 4 ? (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_96) * Math.min(4.25, hexiaoAdapter.getItemCount())) : WindowManager.LayoutParams.WRAP_CONTENT;
        rv.setLayoutParams(params1);
    }

    public void setOrderCode(String order_code) {
        this.order_code = order_code;
    }

    /**
     * 核销
     */
    private void hexiao() {
        // order_code is passed as it is, which is null if setOrderCode was never called.
        OrderManager.getInstance().doCheckGoods(order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // An empty reply, or one that parses to null, leaves the dialog open with no
                // toast.
                if (!TextUtils.isEmpty(data)) {
                    BaseBean resultBean = GsonUtils.fromJson(data, BaseBean.class);
                    if (resultBean!=null){
                        if (resultBean.getCode()==0){
                            // Falls back to a default success text when the server sends an empty
                            // message.
                            ToastUtil.showShort(!TextUtils.isEmpty(resultBean.getMessage()) ? resultBean.getMessage() : "核销成功");
                            HexiaoDialog.this.dismiss();
                        }else {
                            // A non-zero code keeps the dialog open and shows the server message
                            // as it is.
                            ToastUtil.showShort(resultBean.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                // A network failure shows msg, or a default failure text when msg is empty, and
                // the dialog stays open.
                ToastUtil.showShort(!TextUtils.isEmpty(msg) ? msg : "核销失败");
            }
        });
    }
}
