/*
 * Binds one receipt per row. convert fills in the receipt code and submit time. It picks the
 * status text, colour, badge and visible audit rows from the status string. It also shows the
 * first image as a thumbnail that opens a preview of all images. Rows are recycled, so each status
 * branch and the image check set visibility explicitly instead of relying on layout defaults.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.ImagePreviewActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends BaseQuickAdapter<ReceiptListBean.ReceiptBean, BaseViewHolder> {
    public ReceiptListAdapter() {
        super(R.layout.item_adapter_receipt_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiptListBean.ReceiptBean item) {
        helper.setText(R.id.tv_hui_zhi_bian_hao, item.getReceipt_code());
        helper.setText(R.id.tv_tjsj, item.getCreate_at());

        TextView tv_status = helper.getView(R.id.tv_status);
        LinearLayout ll_shsj = helper.getView(R.id.ll_shsj);
        LinearLayout ll_shbz = helper.getView(R.id.ll_shbz);


        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // Status "0" is pending, "1" passed and "2" rejected; the colours are ARGB hex, so the
        // leading FF means fully opaque.
        switch (item.getStatus()) {
            case "0": {
                tv_status.setText("待审核");
                tv_status.setTextColor(Color.parseColor("#FF02B2FF"));
                ll_shsj.setVisibility(View.GONE);
                ll_shbz.setVisibility(View.GONE);
                iv_icon.setVisibility(View.GONE);
            }
            break;
            case "1": {
                tv_status.setText("已通过");
                tv_status.setTextColor(Color.parseColor("#FF3BCFA8"));

                // Passed and rejected rows show the audit time and note rows only when the server
                // sent a non-empty value; pending rows hide both, along with the badge icon.
                ll_shsj.setVisibility(TextUtils.isEmpty(item.getAudit_at()) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tv_shsj, item.getAudit_at());
                ll_shbz.setVisibility(TextUtils.isEmpty(item.getRefuse_note()) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tv_shbz, item.getRefuse_note());

                iv_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(R.mipmap.icon_reciept_passed);
            }
            break;
            case "2": {
                tv_status.setText("已驳回");
                tv_status.setTextColor(Color.parseColor("#FF606060"));
                ll_shsj.setVisibility(TextUtils.isEmpty(item.getAudit_at()) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tv_shsj, item.getAudit_at());
                ll_shbz.setVisibility(TextUtils.isEmpty(item.getRefuse_note()) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tv_shbz, item.getRefuse_note());
                iv_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(R.mipmap.icon_reciept_rejected);
            }
            break;
        }

        ImageView iv_hzd = helper.getView(R.id.iv_hzd);
        LinearLayout ll_hzd = helper.getView(R.id.ll_hzd);

        final List<String> img = item.getImg();
        // A null or empty image list hides the whole thumbnail block; otherwise only img.get(0) is
        // loaded, so a receipt with three images shows the first one.
        if (img == null || img.size() == 0) {
            ll_hzd.setVisibility(View.GONE);
        } else {
            ll_hzd.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(iv_hzd, img.get(0));
        }

        iv_hzd.setOnClickListener(v -> {
            // The images are copied into an ArrayList so the list can go into the Intent as a
            // Serializable extra; the preview starts at position 0, the same image shown as the
            // thumbnail.
            ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < img.size(); i++) {
                imgList.add(img.get(i));
            }
            Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
            intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, 0);
            intent.putExtra("imageList", imgList);
            getContext().startActivity(intent);
        });
    }
}
