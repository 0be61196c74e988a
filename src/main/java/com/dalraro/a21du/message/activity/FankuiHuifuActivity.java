/*
 * Shows one feedback entry together with its reply. onCreate reads a feedback id from the
 * launching Intent, inflates the layout, binds the views in initView, and then initData asks
 * MessageManager for the record. On a successful response the JSON is parsed with Gson, and each
 * section is filled or hidden depending on whether its data is present. Up to three thumbnails are
 * loaded from the image list, and tapping one opens ImageVideoPreviewActivity at that image's
 * index with the whole list.
 */
package com.dalraro.a21du.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.ImageVideoPreviewActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.message.entity.FeedBackReplyDetailBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.MessageManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;

public class FankuiHuifuActivity extends BaseActivity {

    LinearLayout ll_fan_kui_shi_jian;
    LinearLayout ll_yu_liu_shou_ji;
    LinearLayout ll_fan_kui_nei_rong;
    LinearLayout ll_fan_kui_tu_pian;
    TextView tv_reply_content;
    TextView tv_fan_kui_shi_jian;
    TextView tv_yu_liu_shou_ji;
    TextView tv_fan_kui_nei_rong;
    RoundedImageView riv_1;
    RoundedImageView riv_2;
    RoundedImageView riv_3;
    /**
     * Read from the "feedback_id" Intent extra; it is the only parameter passed to the
     * feedbackInfo request.
     */
    private String feedback_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedback_id = getIntent().getStringExtra("feedback_id");
        // A null or empty id shows a toast and calls finish().
        if (TextUtils.isEmpty(feedback_id)) {
            ToastUtil.showLong("id错误");
            finish();
        }

        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_fan_kui_hui_fu);

        initView();

        initData();
    }

    private void initData() {
        // The request runs with the id read in onCreate, and its callback fills the views bound by
        // initView.
        MessageManager.getInstance().feedbackInfo(feedback_id, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String jsonData) {
                FeedBackReplyDetailBean replyBean = new Gson().fromJson(jsonData, FeedBackReplyDetailBean.class);
                // Views are updated only when the parsed code is 0; any other code leaves the
                // layout as inflated.
                if (replyBean.getCode() == 0) {
                    FeedBackReplyDetailBean.Data data = replyBean.getData();
                    tv_reply_content.setText(data.getReply_content());
                    tv_fan_kui_shi_jian.setText(data.getCreated_at());
                    // The reserved-phone row is shown only when a mobile number is present, and an
                    // empty or null value hides the whole row.
                    if (TextUtils.isEmpty(data.getMobile())) {
                        ll_yu_liu_shou_ji.setVisibility(View.GONE);
                    } else {
                        ll_yu_liu_shou_ji.setVisibility(View.VISIBLE);
                        tv_yu_liu_shou_ji.setText(data.getMobile());
                    }
                    if (!TextUtils.isEmpty(data.getContent())) {
                        ll_fan_kui_nei_rong.setVisibility(View.VISIBLE);
                        tv_fan_kui_nei_rong.setText(data.getContent());
                    } else {
                        ll_fan_kui_nei_rong.setVisibility(View.GONE);
                    }
                    ArrayList<String> img = data.getImg();
                    // A null or empty image list hides the picture section entirely. Otherwise at
                    // most three thumbnails are used. For example, with 5 URLs riv_1 to riv_3 show
                    // indices 0, 1 and 2, and the remaining two appear only through the preview
                    // list.
                    if (img != null && img.size() != 0) {
                        ll_fan_kui_tu_pian.setVisibility(View.VISIBLE);
                        if (img.size() >= 3) {
                            riv_1.setVisibility(View.VISIBLE);
                            riv_2.setVisibility(View.VISIBLE);
                            riv_3.setVisibility(View.VISIBLE);
                            setImage(riv_1, img, 0);
                            setImage(riv_2, img, 1);
                            setImage(riv_3, img, 2);
                        } else if (img.size() == 2) {
                            riv_3.setVisibility(View.GONE);
                            riv_2.setVisibility(View.VISIBLE);
                            riv_1.setVisibility(View.VISIBLE);
                            setImage(riv_1, img, 0);
                            setImage(riv_2, img, 1);
                        } else if (img.size() == 1) {
                            riv_3.setVisibility(View.GONE);
                            riv_2.setVisibility(View.GONE);
                            riv_1.setVisibility(View.VISIBLE);
                            setImage(riv_1, img, 0);
                        }
                    } else {
                        ll_fan_kui_tu_pian.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Loads the URL at position into the given view through GlideUtils. It also sets a click
     * listener that captures this position and the full list.
     */
    private void setImage(RoundedImageView riv_1, ArrayList<String> img, int position) {
        GlideUtils.loadImage(riv_1, img.get(position));
        riv_1.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ImageVideoPreviewActivity.class);
            // The captured index makes the preview start on the tapped image, so riv_2 opens at 1.
            intent.putExtra(ImageVideoPreviewActivity.START_IAMGE_POSITION, position);
            intent.putExtra("imageList", img);
            startActivity(intent);
        });
    }

    @Override
    public void initView() {
        super.initView();
        // The back view simply closes this screen.
        findViewById(R.id.v_feedback_back).setOnClickListener(v -> finish());
        tv_reply_content = findViewById(R.id.tv_reply_content);
        tv_fan_kui_shi_jian = findViewById(R.id.tv_fan_kui_shi_jian);
        tv_yu_liu_shou_ji = findViewById(R.id.tv_yu_liu_shou_ji);
        tv_fan_kui_nei_rong = findViewById(R.id.tv_fan_kui_nei_rong);
        riv_1 = findViewById(R.id.riv_1);
        riv_2 = findViewById(R.id.riv_2);
        riv_3 = findViewById(R.id.riv_3);

        ll_fan_kui_shi_jian = findViewById(R.id.ll_fan_kui_shi_jian);
        ll_yu_liu_shou_ji = findViewById(R.id.ll_yu_liu_shou_ji);
        ll_fan_kui_nei_rong = findViewById(R.id.ll_fan_kui_nei_rong);
        ll_fan_kui_tu_pian = findViewById(R.id.ll_fan_kui_tu_pian);

        // The reply heading is made bold with factor 1.2 through StaticUtil.
        TextView tv = findViewById(R.id.tv_reply);
        StaticUtil.setTextBold(tv, 1.2f);
    }
}
