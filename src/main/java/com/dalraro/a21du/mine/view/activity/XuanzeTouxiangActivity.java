/*
 * Shows a four-column grid of avatar choices from InsMemberApiManager.userUserHeadimgList and
 * returns the chosen item's URL to the caller. The caller's current avatar string arrives as the
 * pre_avatar_str extra, and after loading, the first item whose URL it contains starts out
 * selected. A tap clears every item's flag before setting the tapped one. Confirm returns the
 * first selected item's URL under the url extra with RESULT_OK, then finishes. If nothing is
 * selected, it finishes without a result.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.XuanzeTouxiangBean;
import com.dalraro.a21du.mine.view.adapter.XuanzeTouxiangAdapter;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

public class XuanzeTouxiangActivity extends BaseActivity {
    View v_order_detail_back;
    RecyclerView rv_avatar;
    TextView tv_confirm;
    XuanzeTouxiangAdapter xuanzeTouxiangAdapter;
    /**
     * The empty default is overwritten by getStringExtra, which yields null when the extra is
     * absent; getData's TextUtils.isEmpty check accepts null.
     */
    String preAvatarStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuan_ze_tou_xiang);
        preAvatarStr = getIntent().getStringExtra("pre_avatar_str");

        v_order_detail_back = findViewById(R.id.v_order_detail_back);
        v_order_detail_back.setOnClickListener(view -> finish());
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view -> confirm());

        rv_avatar = (RecyclerView) findViewById(R.id.rv_avatar);
        rv_avatar.setLayoutManager(new GridLayoutManager(mActivity, 4));
        xuanzeTouxiangAdapter = new XuanzeTouxiangAdapter();
        rv_avatar.setAdapter(xuanzeTouxiangAdapter);
        // Adds the spacing decoration only if none is attached; each item gets a top offset equal
        // to the dp_40 dimension in pixels.
        if (rv_avatar.getItemDecorationCount() == 0) {
            rv_avatar.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp_40);
                }
            });
        }

        xuanzeTouxiangAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<XuanzeTouxiangBean.Data.ListBean> data = xuanzeTouxiangAdapter.getData();
                XuanzeTouxiangBean.Data.ListBean listBean = data.get(position);
                // Tapping the already selected item does nothing, so a selection cannot be
                // switched off.
                if (listBean.isIs_selected()) {
                    return;
                }
                // Clearing every flag first leaves exactly one selection: with item 2 selected,
                // tapping item 5 leaves only item 5 selected.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setIs_selected(false);
                }
                listBean.setIs_selected(true);
                // A full redraw is used because the flags of both the previous and the newly
                // tapped item changed.
                xuanzeTouxiangAdapter.notifyDataSetChanged();
            }
        });

        getData();
    }

    private void getData() {
        InsMemberApiManager.getInstance().userUserHeadimgList(new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                // Only a GetJsonResponse carries raw JSON in jsonData; any other response type is
                // ignored.
                if (insBaseResponse instanceof GetJsonResponse) {
                    GetJsonResponse getJsonResponse = (GetJsonResponse) insBaseResponse;
                    XuanzeTouxiangBean xuanzeTouxiangBean = GsonUtils.fromJson(getJsonResponse.jsonData, XuanzeTouxiangBean.class);
                    if (xuanzeTouxiangBean.getCode() == 0) {
                        XuanzeTouxiangBean.Data data = xuanzeTouxiangBean.getData();
                        if (data == null || data.getList() == null || data.getList().size() == 0) {
                            ToastUtil.showLong("暂无头像");
                            return;
                        }

                        List<XuanzeTouxiangBean.Data.ListBean> listBeanList = data.getList();
                        // The match uses contains, not equality, so the previous string only has
                        // to include an item's url; the loop stops at the first match.
                        if (!TextUtils.isEmpty(preAvatarStr)) {
                            for (int i = 0; i < listBeanList.size(); i++) {
                                XuanzeTouxiangBean.Data.ListBean listBean = listBeanList.get(i);
                                if (preAvatarStr.contains(listBean.getUrl())) {
                                    listBean.setIs_selected(true);
                                    break;
                                }
                            }
                        }
                        xuanzeTouxiangAdapter.setNewInstance(listBeanList);
                    } else {
                        // The server's message is shown only when is_alert is 1 and the message is
                        // non-empty; otherwise a generic error toast appears.
                        if (xuanzeTouxiangBean.getIs_alert() == 1 && !TextUtils.isEmpty(xuanzeTouxiangBean.getMessage())) {
                            ToastUtil.showLong(xuanzeTouxiangBean.getMessage());
                        } else {
                            ToastUtil.showLong("数据错误");
                        }
                    }
                }
            }

            // Failures show nothing, and the grid keeps its current contents.
            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String failMessage) {
            }
        });
    }

    private void confirm() {
        List<XuanzeTouxiangBean.Data.ListBean> listBeanList = xuanzeTouxiangAdapter.getData();
        // With nothing loaded, the activity closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (listBeanList.isEmpty()) {
            finish();
            return;
        }
        // Only the first selected item is returned; if none is selected, no result is set and the
        // caller also gets RESULT_CANCELED.
        for (int i = 0; i < listBeanList.size(); i++) {
            XuanzeTouxiangBean.Data.ListBean listBean = listBeanList.get(i);
            if (listBean.isIs_selected()) {
                Intent data = new Intent();
                data.putExtra("url", listBean.getUrl());
                setResult(RESULT_OK, data);
                break;
            }
        }
        finish();
    }
}
