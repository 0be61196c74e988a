/*
 * Runs a feedback form where the user picks a feedback type, writes text, adds a phone number and
 * attaches up to three images. Creating the activity starts an async OSS token request and a
 * request for the type list, which falls back to six built-in types if it fails. Submitting checks
 * the type and the text, then uploads each image through OssManager and records its result in
 * uploadMap, keyed by local path. mHandler publishes once every entry has a URL, or publish() runs
 * at once when there are no images. The isCommit flag blocks a second submit while one is running.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.ImagePreviewActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.SelectDialog;
import com.dalraro.a21du.mine.bean.FeedbackTypeModel;
import com.dalraro.a21du.network.entity.OssData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.FeedbackManager;
import com.dalraro.a21du.network.manager.OssManager;
import com.dalraro.a21du.shopping_cart.view.dialog.ChoosePictureDialog;
import com.dalraro.a21du.sku.utils.ScreenUtils;
import com.dalraro.a21du.utils.GlideEngine;
import com.dalraro.a21du.utils.RealPathFromUriUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FeedbackActivity";

    private TextView tv_refund_reason, tv_feedback_commit, tv_feedback_input_count;
    private EditText edt_feedback_phone, edt_feedback_input;
    private RecyclerView rv_pic;

    private SelectDialog feedbackTypeDialog;
    private CommentPicAdapter picAdapter;
    private View footer;
    private FeedbackManager feedbackManager;
    private List<String> feedbackType;
    private FeedbackTypeModel[] feedbackTypeModels;

    private OssManager ossManager;
    private OssData ossData;
    /**
     * -1 means no type has been chosen, and submit is refused. The dialog callback sets it to the
     * chosen position, and publish() uses it as an index into feedbackTypeModels.
     */
    private int typeIndex = -1;
    private ChoosePictureDialog dialog;

    /**
     * Set to true when a submit starts and back to false on any upload or publish failure so the
     * user can retry; it stays true on success because the activity finishes.
     */
    private boolean isCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initData must run first: initView hands feedbackType to the dialog and calls
        // feedbackManager, and both are created in initData.
        initData();
        initView();

        TextView tv = findViewById(R.id.tv_feedback_title);
        StaticUtil.setTextBold(tv, 1.3f);
    }

    private void initData() {
        feedbackManager = FeedbackManager.getInstance();
        ossManager = OssManager.getInstance();
        // The token arrives asynchronously into the ossData field; a failure is only logged.
        ossManager.getOssToken(new InsNetRequestCallback<OssData>() {
            @Override
            public void onSuccess(OssData ossData) {
                Log.d(TAG, "getOssToken->onSuccess->ossData:" + ossData);
                FeedbackActivity.this.ossData = ossData;
            }

            @Override
            public void onFailure(OssData ossData, String errorMsg) {
                Log.d(TAG, "getOssToken->onFailure->ossData:" + ossData + ",errorMsg:" + errorMsg);
            }
        });
        // The dialog keeps this same list instance, and the type-list callbacks refill it later.
        feedbackType = new ArrayList<>();
    }

    /**
     * Removing the footer first keeps at most one add tile. The tile is shown only below three
     * images: with 2 images it appears, with 3 it is hidden.
     */
    private void addFooter() {
        picAdapter.removeAllFooterView();
        if (picAdapter.getData().size() < 3) {
            picAdapter.addFooterView(footer);
        }
    }

    @Override
    public void initView() {

        rv_pic = findViewById(R.id.rv_pic);

        picAdapter = new CommentPicAdapter(R.layout.item_comment_pic);
        rv_pic.setAdapter(picAdapter);

        // The view is inflated without a parent, so it gets explicit 80dp by 80dp layout params.
        footer = LayoutInflater.from(mActivity).inflate(R.layout.view_add_pic, null);
        footer.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtils.dp2Px(this, 80), (int) ScreenUtils.dp2Px(this, 80)));
        dialog = new ChoosePictureDialog(this);
        dialog.setOnSelectListener(new ChoosePictureDialog.OnSelectListener() {

            @Override
            public void onSelected(int i) {
                // Positions 0 and 1 come from ChoosePictureDialog; any other value does nothing.
                switch (i) {
                    // camera
                    case 0:
                        // The current images are handed to the selector, and whatever list it
                        // returns replaces the adapter data as a whole; addFooter then updates the
                        // add tile for the new count.
                        PictureSelector.create(mActivity)
                                .openCamera(SelectMimeType.ofImage())
                                .setSelectedData(picAdapter.getData())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        picAdapter.setNewInstance(result);
                                        addFooter();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                    // gallery
                    case 1:
                        // The gallery is capped at 3, which matches addFooter's limit; GIF and
                        // WebP are excluded.
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(3)
                                .isGif(false)
                                .isWebp(false)
                                .setSelectedData(picAdapter.getData())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        picAdapter.setNewInstance(result);
                                        addFooter();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                }
            }
        });
        footer.setOnClickListener(view -> dialog.show());
        addFooter();

        // The listener gets the removed item's index, deletes that item and refreshes the whole
        // list. Re-running addFooter brings the add tile back, for example when 3 images drop to
        // 2.
        picAdapter.setCloseListener(aInteger -> {
            picAdapter.getData().remove(picAdapter.getData().get(aInteger));
            picAdapter.notifyDataSetChanged();
            addFooter();
            return null;
        });
        picAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                List<LocalMedia> localMedia = picAdapter.getData();
                ArrayList<String> sources = new ArrayList<>();
                for (int i = 0; i < localMedia.size(); i++) {
                    LocalMedia media = localMedia.get(i);
                    // On Android Q and later, the media path is parsed as a URI and resolved to a
                    // file path; earlier versions use the path as it is. Submit resolves paths the
                    // same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sources.add(RealPathFromUriUtils.getRealPathFromUri(mActivity, Uri.parse(media.getPath())));
                    } else {
                        sources.add(media.getPath());
                    }
                }
                Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
                intent.putExtra("imageList", sources);
                // The preview opens on the tapped position, and all the paths are passed in
                // adapter order.
                intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, position);
                startActivity(intent);
            }
        });

        tv_refund_reason = findViewById(R.id.tv_refund_reason);
        tv_feedback_commit = findViewById(R.id.tv_feedback_commit);
        edt_feedback_phone = findViewById(R.id.edt_feedback_phone);
        edt_feedback_input = findViewById(R.id.edt_feedback_input);
        tv_feedback_input_count = findViewById(R.id.tv_feedback_input_count);
        tv_feedback_commit.setOnClickListener(this);
        findViewById(R.id.v_feedback_back).setOnClickListener(this);
        findViewById(R.id.v_feedback_bg_type).setOnClickListener(this);
        feedbackTypeDialog = new SelectDialog(this);
        feedbackTypeDialog.setData(feedbackType);
        // position indexes both feedbackType and feedbackTypeModels, because both are built in the
        // same order from the same source.
        feedbackTypeDialog.setOnSelectCallback(new SelectDialog.OnSelectCallback() {
            @Override
            public void onSelect(String string, int position) {
                tv_refund_reason.setText(string);
                tv_refund_reason.setTextColor(getResources().getColor(R.color.black));
                typeIndex = position;
                feedbackTypeDialog.dismiss();
            }
        });

        edt_feedback_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Counts the untrimmed length, so 12 typed characters show "12/500". Submit
                    // checks the trimmed text instead.
                    String str = editable.toString().length() + "/500";
                    tv_feedback_input_count.setText(str);
                }
            }
        });

        Log.d(TAG, "initView->getFeedbackTypeList");
        feedbackManager.getFeedbackTypeList(new InsNetRequestCallback<FeedbackTypeModel[]>() {
            @Override
            public void onSuccess(FeedbackTypeModel[] feedbackTypeModels) {
                Log.d(TAG, "initView->getFeedbackTypeList->onSuccess->feedbackTypeModels:" + Arrays.toString(feedbackTypeModels));
                // Clears and refills the list instance the dialog already holds, then passes it to
                // the dialog again.
                feedbackType.clear();
                FeedbackActivity.this.feedbackTypeModels = feedbackTypeModels;
                for (FeedbackTypeModel feedbackTypeModel : feedbackTypeModels) {
                    feedbackType.add(feedbackTypeModel.feedback_type);
                }
                feedbackTypeDialog.setData(feedbackType);

            }

            @Override
            public void onFailure(FeedbackTypeModel[] feedbackTypeModels, String errorMsg) {
                Log.d(TAG, "initView->getFeedbackTypeList->onFailure->errorMsg:" + errorMsg);
                // Fallback labels used when the type request fails. Their ids follow position, so
                // index 2 gets id "3".
                feedbackType.add("商品相关");
                feedbackType.add("产品建议");
                feedbackType.add("举报");
                feedbackType.add("优惠活动");
                feedbackType.add("功能异常");
                feedbackType.add("其他");

                FeedbackActivity.this.feedbackTypeModels = new FeedbackTypeModel[6];
                for (int i = 0; i < 6; i++) {
                    FeedbackActivity.this.feedbackTypeModels[i] = new FeedbackTypeModel();
                    FeedbackActivity.this.feedbackTypeModels[i].feedback_type = feedbackType.get(i);
                    FeedbackActivity.this.feedbackTypeModels[i].id = (i + 1) + "";
                }
                feedbackTypeDialog.setData(feedbackType);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_feedback_back:
                finish();
                break;
            case R.id.v_feedback_bg_type:
                feedbackTypeDialog.show();
                break;
            case R.id.tv_feedback_commit:
                // Checks run in order (type, then content), and each failure shows its own toast
                // and stops.
                if (typeIndex == -1) {
                    ToastUtil.showLong("请选择反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(edt_feedback_input.getText().toString().trim())) {
                    ToastUtil.showLong("请填写反馈内容");
                    return;
                }
                if (!isCommit) {
                    isCommit = true;
                    // Clears the previous round's paths so a retry starts with an empty map.
                    uploadMap.clear();
                    showLoading("正在上传");
                    List<LocalMedia> localMedia = picAdapter.getData();
                    if (localMedia.size() > 0) {
                        for (LocalMedia media : localMedia) {
                            String url;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                url = RealPathFromUriUtils.getRealPathFromUri(this, Uri.parse(media.getPath()));
                            } else {
                                url = media.getPath();
                            }
                            // The path is marked as pending (null) before its upload starts, so
                            // the completion check waits for it; putting it after the upload could
                            // overwrite a URL that had already arrived. Two images that resolve to
                            // the same path share one key, so only one URL is sent for them.
                            uploadMap.put(url, null);
                            commit(url);
                        }
                    } else {
                        // With no images, publish runs at once and sends an empty image string.
                        publish();
                    }
                } else {
                    Toast.makeText(this, "正在提交，请稍候。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Joins the uploaded URLs with commas, in HashMap iteration order, which can differ from
     * selection order. For example, "feedback/a.jpg" and "feedback/b.jpg" become
     * "feedback/a.jpg,feedback/b.jpg,".
     */
    private void publish() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> map : uploadMap.entrySet()) {
            builder.append(map.getValue() + ",");
        }
        String url = builder.toString();
        // The server gets the type id, not the label.
        String feedbackType = feedbackTypeModels[typeIndex].id;
        String mobile = edt_feedback_phone.getText().toString().trim();
        String content = edt_feedback_input.getText().toString().trim();
        Log.d(TAG, "UploadSuccess->feedbackType:" + feedbackType + ",mobile:" + mobile + ",content:" + content);

        // With images, the trailing comma is cut off. With none, url is empty and substring(0, -1)
        // would throw, so the ternary sends "" instead.
        feedbackManager.commitFeedback(mobile, content, feedbackType,
                picAdapter.getData().size() > 0
                        ? url.substring(0, url.length() - 1)
                        : "",
                new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // isCommit is not reset here because the activity closes.
                        dismissLoading();
                        Log.d(TAG, "提交反馈意见成功");
                        ToastUtil.showLong("提交反馈意见成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String s, String errorMsg) {
                        dismissLoading();
                        Log.d(TAG, "提交反馈意见失败->errorMsg:" + errorMsg);
                        // Clears the guard so the user can submit again.
                        isCommit = false;
                        ToastUtil.showLong(errorMsg);
                    }
                });
    }

    private void commit(String path) {
        // Uploads a single local path; the callbacks fill its uploadMap entry and trigger the
        // completion check.
        OssManager.getInstance().uploadFeedBack(this, path,
                new OssManager.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String url) {
                        // Keeps the URL from "feedback/" onward, so "x/feedback/a.jpg" becomes
                        // "feedback/a.jpg"; a URL without that segment is kept whole.
                        if (url.contains("feedback/")) {
                            url = url.substring(url.indexOf("feedback/"));
                        }
                        uploadMap.put(path, url);
                        // Each finished upload posts message 0, and the handler rechecks whether
                        // all uploads are done.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void Uploaddefeated(String error) {
                        ToastUtil.showLong(error);
                        dismissLoading();
                        // The failed path keeps its null value, so later successful uploads in the
                        // same round never pass the completion check.
                        isCommit = false;
                    }
                });
    }

    /**
     * Maps each local image path to its uploaded URL, or to null while the upload is still
     * pending.
     */
    private Map<String, String> uploadMap = new HashMap<>();
    // publishes once every selected image has an uploaded url
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any null value turns canPublish false, and the extra test only keeps it false. For
            // example, {a: url, b: null} gives false, and {a: url, b: url} gives true.
            boolean canPublish = true;
            for (Map.Entry<String, String> map : uploadMap.entrySet()) {
                if (!canPublish || map.getValue() == null) {
                    canPublish = false;
                }
            }
            if (canPublish) {
                // Uploads that end together queue one message each; only one may publish.
                mHandler.removeMessages(0);
                dismissLoading();
                publish();
            }
            // Returning false still lets the Handler's own handleMessage run.
            return false;
        }
    });

}
