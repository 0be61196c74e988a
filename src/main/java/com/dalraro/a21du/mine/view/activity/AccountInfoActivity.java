/*
 * Shows the signed-in user's account profile and lets the user edit sex, birthday and avatar, or
 * start account cancellation. initView fetches the profile once and renders it through
 * updateUserInfo. Sex and birthday edits go through the shared editUserInfoCallback, which
 * re-renders from the server's reply. Avatars come from the camera (takeAPicture), the gallery or
 * XuanzeTouxiangActivity, and the last two return through onActivityResult. The userInfoData field
 * is the shared state: each edit resends its current birthday and sex, and it is created empty if
 * an edit comes before the fetch returns.
 */
package com.dalraro.a21du.mine.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.dialog.ZhuxiaoDialog;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.FileUtilsToQ;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.RealPathFromUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements InsNetRequestCallback<String> only to receive the userUserCancel result started from
 * onClick; every other request here passes its own anonymous callback.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener, InsNetRequestCallback<String> {

    private final String TAG = AccountInfoActivity.class.getSimpleName();
    private ImageView iv_account_info_head;
    private TextView tv_zhu_xiao, tv_account_info_user_id, tv_account_info_user_name, tv_account_info_sex, tv_account_info_birthday, tv_account_info_company;
    private Dialog sexDialog, avatarDialog;
    private TimePickerView timePickerView;
    /**
     * Latest profile: replaced whole by updateUserInfo, changed field by field by the edit
     * handlers, and null until getUserInfo succeeds or an edit creates an empty one.
     */
    private InsUserInfoData userInfoData;
    private InsMemberApiManager memberApiManager;
    /**
     * Shared by the sex dialog and the birthday picker; on success it renders the server's
     * returned copy, so the screen shows what the server stored rather than the local edit.
     */
    private InsNetRequestCallback<InsUserInfoData> editUserInfoCallback;

    private final int REQUEST_THUMBNAIL = 10001;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult:
     * REQUEST_PICTURE for the gallery pick and REQUEST_GE_XING_TOU_XIANG for
     * XuanzeTouxiangActivity.
     */
    private final int REQUEST_PICTURE = 10002;
    private final int REQUEST_GE_XING_TOU_XIANG = 10003;
    /**
     * Local file path of the image to upload, set by the gallery branch of onActivityResult or by
     * takeAPicture; it must be set before updateAvatar, whose request and success callback both
     * read it.
     */
    private String realPathFromUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // initData must run first because initView calls memberApiManager.getUserInfo straight
        // away.
        initData();
        // Both dialogs are built once here and only shown or dismissed later, from onClick and the
        // callbacks.
        initSexDialog();
        initAvatarDialog();
        initView();
    }

    private void initData() {
        memberApiManager = InsMemberApiManager.getInstance();
    }

    @Override
    public void initView() {
        iv_account_info_head = (ImageView) findViewById(R.id.iv_account_info_head);
        tv_account_info_user_id = (TextView) findViewById(R.id.tv_account_info_user_id);
        tv_account_info_user_name = (TextView) findViewById(R.id.tv_account_info_user_name);
        tv_account_info_sex = (TextView) findViewById(R.id.tv_account_info_sex);
        tv_account_info_birthday = (TextView) findViewById(R.id.tv_account_info_birthday);
        tv_account_info_company = (TextView) findViewById(R.id.tv_account_info_company);
        tv_zhu_xiao = (TextView) findViewById(R.id.tv_zhu_xiao);
        tv_zhu_xiao.setOnClickListener(this);

        findViewById(R.id.v_account_info_back).setOnClickListener(this);
        findViewById(R.id.v_account_info_icon_avatar).setOnClickListener(this);
        findViewById(R.id.v_account_info_bg_4).setOnClickListener(this);
        findViewById(R.id.v_account_info_icon_birthday).setOnClickListener(this);
        iv_account_info_head.setOnClickListener(this);
        findViewById(R.id.ll_csrq).setOnClickListener(this);
        tv_account_info_company.setOnClickListener(this);

        // Fired once per onCreate; on failure it only logs, so the views keep their layout text
        // and userInfoData stays null.
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData infoData) {
                Log.d(TAG, "initView->getUserInfo->onSuccess->user info:" + infoData);
                updateUserInfo(infoData);
            }

            @Override
            public void onFailure(InsUserInfoData infoData, String errorMsg) {
                Log.d(TAG, "initView->getUserInfo->onFailure->user info:" + infoData + ",errorMsg:" + errorMsg);
            }
        });

        // Both outcomes dismiss sexDialog and the loading indicator, because the sex dialog stays
        // open while its request runs.
        editUserInfoCallback = new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData userInfo) {
                sexDialog.dismiss();
                dismissLoading();
                Log.d(TAG, "修改用户资料成功->userInfo:" + userInfo);
                updateUserInfo(userInfo);
                Toast.makeText(AccountInfoActivity.this, "修改用户资料成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(InsUserInfoData userInfo, String errorMsg) {
                sexDialog.dismiss();
                dismissLoading();
                Log.d(TAG, "修改用户资料失败->userInfo:" + userInfo + ",errorMsg:" + errorMsg);
                Toast.makeText(AccountInfoActivity.this, "修改用户资料失败", Toast.LENGTH_SHORT).show();
            }
        };

        // Formats the picked date as yyyy-MM-dd, for example 1990-03-07, which is the three-part
        // form that onClick splits on "-" to preset the picker. It sends null for the avatar and
        // resends the current sex with the new birthday.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateStr = format.format(date);
                if (userInfoData == null) {
                    userInfoData = new InsUserInfoData();
                }
                userInfoData.birthday = dateStr;
                memberApiManager.editUserInfo(null, userInfoData.birthday, userInfoData.sex, editUserInfoCallback);
                Log.d(TAG, "onTimeSelect->date:" + date + ",dateStr:" + dateStr);
            }
        });
        builder.setTextColorCenter(getResources().getColor(R.color.gray_0_5));
        builder.setTitleColor(getResources().getColor(R.color.gray_0_5));
        builder.setOutSideColor(getResources().getColor(R.color.white));
        builder.setTitleBgColor(getResources().getColor(R.color.white));
        builder.setCancelColor(getResources().getColor(R.color.blue_3_10));
        builder.setSubmitColor(getResources().getColor(R.color.blue_3_10));
        // Six rows visible with doubled line spacing.
        builder.setItemVisibleCount(6);
        builder.setLineSpacingMultiplier(2f);
        // Range runs from 1 January 1900 (Calendar months are zero-based, so 0 is January) up to
        // the current moment, so future birthdays cannot be picked.
        Calendar today = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.set(1900, 0, 1);
        builder.setRangDate(start, today);
        // Built once and reused; onClick sets its date before each show.
        timePickerView = builder.build();
        timePickerView.setTitleText("选择日期");
    }

    /**
     * Stores the server object as userInfoData so later edits resend its birthday and sex. Values
     * that are present are drawn dark through setText, and placeholders are drawn gray.
     */
    private void updateUserInfo(InsUserInfoData infoData) {
        userInfoData = infoData;
        setText(tv_account_info_user_id, !TextUtils.isEmpty(infoData.mobile), infoData.mobile);
        setText(tv_account_info_user_name, !TextUtils.isEmpty(infoData.realname), infoData.realname);
        // Only null skips the avatar load; an empty string is still handed to GlideUtils.
        if (infoData.avatar != null) {
            GlideUtils.loadImageAvatar(iv_account_info_head, infoData.avatar);
        }
        // Sex code "1" shows 男 and "2" shows 女; anything else, null included, shows the 保密
        // placeholder in gray.
        if ("1".equals(infoData.sex)) {
            setText(tv_account_info_sex, true, "男");
        } else if ("2".equals(infoData.sex)) {
            setText(tv_account_info_sex, true, "女");
        } else {
            setText(tv_account_info_sex, false, "保密");
        }
        setText(tv_account_info_birthday, !TextUtils.isEmpty(infoData.birthday), !TextUtils.isEmpty(infoData.birthday) ? infoData.birthday : "保密");
        // Company text is set first and then replaced by the department path below when any
        // department is non-empty.
        setText(tv_account_info_company, true, infoData.company);
        if (!TextUtils.isEmpty(infoData.f_department)
                || !TextUtils.isEmpty(infoData.s_department)
                || !TextUtils.isEmpty(infoData.t_department)) {
            // Joins the non-empty department names, each followed by "-", then cuts the last dash:
            // f_department "A" and t_department "C" build "A-C-", which becomes "A-C".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(infoData.f_department)) {
                builder.append(infoData.f_department);
                builder.append("-");
            }
            if (!TextUtils.isEmpty(infoData.s_department)) {
                builder.append(infoData.s_department);
                builder.append("-");
            }
            if (!TextUtils.isEmpty(infoData.t_department)) {
                builder.append(infoData.t_department);
                builder.append("-");
            }
            String infoStr = "";
            if (builder.length() > 0) {
                infoStr = builder.substring(0, builder.length() - 1);
            }
            tv_account_info_company.setText(infoStr);
        }
    }

    /**
     * Bottom sheet for sex selection: full width, wrapped height, transparent background and slide
     * animation. Option 1 sets sex code "1", option 2 sets "2", and option 3 cancels.
     */
    private void initSexDialog() {
        sexDialog = new Dialog(this);
        sexDialog.setContentView(R.layout.dialog_bottom_select);
        Window window = sexDialog.getWindow();
        // getWindow can return null, and then the sheet keeps the default dialog styling.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // 初始化控件
        TextView tv_dialog_bottom_select_text_1 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_1);
        TextView tv_dialog_bottom_select_text_2 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_2);
        TextView tv_dialog_bottom_select_text_3 = sexDialog.findViewById(R.id.tv_dialog_bottom_select_text_3);
        tv_dialog_bottom_select_text_1.setText("男");
        tv_dialog_bottom_select_text_2.setText("女");
        tv_dialog_bottom_select_text_3.setText(R.string.text_cancel);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_bottom_select_text_1:
                        // Creates an empty profile when the fetch has not succeeded yet, so the
                        // edit can still be sent with a null birthday.
                        if (userInfoData == null) {
                            userInfoData = new InsUserInfoData();
                        }
                        userInfoData.sex = "1";
                        // Marks the chosen option dark and the other gray; the dialog is not
                        // dismissed here but by editUserInfoCallback once the request finishes.
                        tv_dialog_bottom_select_text_1.setTextColor(getResources().getColor(R.color.black));
                        tv_dialog_bottom_select_text_2.setTextColor(getResources().getColor(R.color.gray_2_6));
                        showLoading();
                        memberApiManager.editUserInfo(null, userInfoData.birthday, userInfoData.sex, editUserInfoCallback);
                        break;
                    case R.id.tv_dialog_bottom_select_text_2:
                        if (userInfoData == null) {
                            userInfoData = new InsUserInfoData();
                        }
                        userInfoData.sex = "2";
                        tv_dialog_bottom_select_text_2.setTextColor(getResources().getColor(R.color.black));
                        tv_dialog_bottom_select_text_1.setTextColor(getResources().getColor(R.color.gray_2_6));
                        showLoading();
                        memberApiManager.editUserInfo(null, userInfoData.birthday, userInfoData.sex, editUserInfoCallback);
                        break;
                    case R.id.tv_dialog_bottom_select_text_3:
                        sexDialog.dismiss();
                        break;
                }
            }
        };
        tv_dialog_bottom_select_text_1.setOnClickListener(onClickListener);
        tv_dialog_bottom_select_text_2.setOnClickListener(onClickListener);
        tv_dialog_bottom_select_text_3.setOnClickListener(onClickListener);
    }

    /**
     * Bottom sheet for the avatar source, styled like the sex sheet. Option 1 uses the camera, 2
     * the gallery, 4 XuanzeTouxiangActivity, and 3 cancels, so 3 and 4 are not in screen order.
     */
    private void initAvatarDialog() {
        avatarDialog = new Dialog(this);
        avatarDialog.setContentView(R.layout.dialog_bottom_select_2);
        Window window = avatarDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // 初始化控件
        TextView tv_dialog_bottom_select_text_1 = avatarDialog.findViewById(R.id.tv_dialog_bottom_select_text_1);
        TextView tv_dialog_bottom_select_text_2 = avatarDialog.findViewById(R.id.tv_dialog_bottom_select_text_2);
        TextView tv_dialog_bottom_select_text_3 = avatarDialog.findViewById(R.id.tv_dialog_bottom_select_text_3);
        TextView tv_dialog_bottom_select_text_4 = avatarDialog.findViewById(R.id.tv_dialog_bottom_select_text_4);
        tv_dialog_bottom_select_text_1.setText("拍照");
        tv_dialog_bottom_select_text_2.setText("从相册中选择");
        tv_dialog_bottom_select_text_4.setText("个性头像");
        tv_dialog_bottom_select_text_3.setText(R.string.text_cancel);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the sheet is closed before any permission prompt or other
                // activity appears.
                avatarDialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_dialog_bottom_select_text_1:
                        // Goes straight to the camera only when CAMERA and WRITE_EXTERNAL_STORAGE
                        // are both already granted; otherwise it asks PermissionX for both.
                        if (!PermissionUtils.isGranted(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionX.init(mActivity)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .onExplainRequestReason(new ExplainReasonCallback() {
                                        @Override
                                        public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                                            // Both the explain and forward-to-settings prompts
                                            // show a ConfirmDialog whose confirm opens this app's
                                            // system settings page; cancel does nothing.
                                            ConfirmDialog dialog = new ConfirmDialog(mActivity);
                                            dialog.setTitle("需开启相机权限才能使用");
                                            dialog.setConfirmText("确定");
                                            dialog.setConfirmListener(v -> {
                                                Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(mActivity.getPackageName());
                                                mActivity.startActivity(intent);
                                            });
                                            dialog.setCancelListener(view -> {
                                            });
                                            dialog.show();
                                        }
                                    })
                                    .onForwardToSettings(new ForwardToSettingsCallback() {
                                        @Override
                                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                                            ConfirmDialog dialog = new ConfirmDialog(mActivity);
                                            dialog.setTitle("需开启相机权限才能使用");
                                            dialog.setConfirmText("确定");
                                            dialog.setConfirmListener(v -> {
                                                Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(mActivity.getPackageName());
                                                mActivity.startActivity(intent);
                                            });
                                            dialog.setCancelListener(view -> {
                                            });
                                            dialog.show();
                                        }
                                    })
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            // Opens the camera only when every requested
                                            // permission was granted; a partial grant leaves the
                                            // screen unchanged.
                                            if (allGranted) {
                                                takeAPicture();
                                            }
                                        }
                                    });
                        } else {
                            takeAPicture();
                        }


                        break;
                    case R.id.tv_dialog_bottom_select_text_2:
                        // System picker limited to images; the chosen uri comes back to
                        // onActivityResult under REQUEST_PICTURE.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICTURE);
                        avatarDialog.dismiss();
                        break;
                    case R.id.tv_dialog_bottom_select_text_3:
                        avatarDialog.dismiss();
                        break;
                    case R.id.tv_dialog_bottom_select_text_4:
                        // Passes the current avatar as "pre_avatar_str" only when one exists; the
                        // chosen avatar comes back in the "url" extra under
                        // REQUEST_GE_XING_TOU_XIANG.
                        intent = new Intent(mActivity, XuanzeTouxiangActivity.class);
                        if (userInfoData != null && !TextUtils.isEmpty(userInfoData.avatar)) {
                            intent.putExtra("pre_avatar_str", userInfoData.avatar);
                        }
                        startActivityForResult(intent, REQUEST_GE_XING_TOU_XIANG);
                        avatarDialog.dismiss();
                        break;
                }
            }
        };
        tv_dialog_bottom_select_text_1.setOnClickListener(onClickListener);
        tv_dialog_bottom_select_text_2.setOnClickListener(onClickListener);
        tv_dialog_bottom_select_text_3.setOnClickListener(onClickListener);
        tv_dialog_bottom_select_text_4.setOnClickListener(onClickListener);
    }

    /**
     * isBlack picks color_111111 for real values and color_c2c2c2 for placeholders, so color and
     * text are set together.
     */
    private void setText(TextView textView, boolean isBlack, String text) {
        textView.setTextColor(ContextCompat.getColor(mActivity, isBlack ? R.color.color_111111 : R.color.color_c2c2c2));
        textView.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zhu_xiao:
                // The ZhuxiaoDialog listener shows loading and starts userUserCancel with this
                // activity as the callback; the result arrives in onSuccess or onFailure at the
                // end of the class.
                ZhuxiaoDialog zhuxiaoDialog = new ZhuxiaoDialog(mActivity, v -> {
                    showLoading();
                    InsMemberApiManager.getInstance().userUserCancel(this);
                });
                zhuxiaoDialog.show();
                break;
            case R.id.v_account_info_back:
                finish();
                break;
            case R.id.v_account_info_bg_4:
                sexDialog.show();
                break;
            case R.id.v_account_info_icon_avatar:
            case R.id.iv_account_info_head:
                avatarDialog.show();
                break;
            case R.id.ll_csrq:
            case R.id.tv_account_info_birthday:
            case R.id.v_account_info_icon_birthday:
                // Presets the picker from the stored birthday: "1990-03-07" splits into three
                // parts, and the month is lowered by one for Calendar's zero-based months, giving
                // set(1990, 2, 7). With any other part count the picker opens on today's date. The
                // parts must be numeric, because Integer.parseInt throws on anything else.
                String birthday = userInfoData != null ? userInfoData.birthday : null;
                Calendar selectedDate = Calendar.getInstance();
                if (!TextUtils.isEmpty(birthday)) {
                    String[] split = birthday.split("-");
                    if (split.length == 3) {
                        selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                    }
                } else {
                    selectedDate.setTime(new Date());
                }
                timePickerView.setDate(selectedDate);
                timePickerView.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result; data is null when the picker is closed without a choice.
        if (requestCode == REQUEST_PICTURE) {
            if (data == null) {
                Log.d(TAG, "onActivityResult->The data is null.");
                return;
            }

            Log.d(TAG, "onActivityResult->requestCode:" + requestCode + ",resultCode:" + resultCode);
            Log.i("lxj", "data>>>>>>>>" + data.getDataString());
            // Before Android Q the uri is resolved to a file path; from Q on, scoped storage is
            // handled by copying the image's bytes into the app cache directory and uploading that
            // copy.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                if (realPathFromUri != null) {
                    updateAvatar();
                } else {
                    Log.w(TAG, "The avatar from gallery is empty.");
                }
            } else {
                // 复制所选图片到缓存目录
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    Uri uri = data.getData();
                    parcelFileDescriptor = getContentResolver().openFile(uri, "r", null);
                    FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    // Reads as many bytes as the descriptor reports for the file's size.
                    byte[] bytes = FileUtilsToQ.Companion.readBinaryStream(inputStream, (int) parcelFileDescriptor.getStatSize());

                    // Uses the last "/" segment of the uri string as the cache file name, so a uri
                    // ending in "/123" is copied to a cache file named "123".
                    String[] split = data.getDataString().split("/");
                    if (split.length != 0) {
                        File file = new File(getCacheDir(), split[split.length - 1]);
                        boolean writeFile = FileUtilsToQ.Companion.writeFile(file, bytes);
                        // Becomes null if writing fails, which leads to the warning below instead
                        // of an upload.
                        realPathFromUri = writeFile ? file.getAbsolutePath() : null;
                        Log.i(TAG, "realPathFromUri: " + realPathFromUri);
                    }
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened clears the path; the finally block closes the
                    // descriptor whether or not copying worked.
                    realPathFromUri = null;
                } finally {
                    try {
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (realPathFromUri != null) {
                    updateAvatar();
                } else {
                    Log.w(TAG, "The avatar file is empty.");
                }
            }
        } else if (requestCode == REQUEST_GE_XING_TOU_XIANG) {
            // Avatar from XuanzeTouxiangActivity: the "url" string is sent to editUserInfo as the
            // avatar, along with the current birthday and sex, and no file is uploaded.
            if (data == null) {
                Log.d(TAG, "onActivityResult->The data is null.");
                return;
            }
            String avatar = data.getStringExtra("url");
            if (TextUtils.isEmpty(avatar)) {
                Log.d(TAG, "onActivityResult->The avatar str is null.");
                return;
            }
            // userInfoData is set when getUserInfo succeeds or when a sex or birthday edit creates
            // it. Otherwise an empty one is created here, as those edits do.
            if (userInfoData == null) {
                userInfoData = new InsUserInfoData();
            }
            // On success it draws the returned avatar string in the head view, not the server
            // reply; on failure nothing is shown.
            memberApiManager.editUserInfo(avatar, userInfoData.birthday, userInfoData.sex, new InsNetRequestCallback<InsUserInfoData>() {
                @Override
                public void onSuccess(InsUserInfoData infoData) {
                    GlideUtils.loadImageAvatar(iv_account_info_head, avatar);
                    Toast.makeText(AccountInfoActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(InsUserInfoData infoData, String errorMsg) {

                }
            });
        }
    }

    /**
     * Uploads the file at realPathFromUri through setAvatar, together with userInfoData, creating
     * an empty profile first if none exists.
     */
    private void updateAvatar() {
        if (userInfoData == null) {
            userInfoData = new InsUserInfoData();
        }
        memberApiManager.setAvatar(this, realPathFromUri, userInfoData, new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData userInfo) {
                // On success it draws the local file circle-cropped instead of fetching the
                // profile again.
                RequestOptions requestOptions = new RequestOptions().circleCrop();
                Glide.with(AccountInfoActivity.this).load(realPathFromUri).apply(requestOptions).into(iv_account_info_head);
                Toast.makeText(AccountInfoActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
                avatarDialog.dismiss();
            }

            @Override
            public void onFailure(InsUserInfoData userInfo, String errorMsg) {
                Toast.makeText(AccountInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getTakePhotoPath(Intent empty) {
        if (empty == null || empty.getData() == null) {
            return "";
        }
        String takePhotoPath = "";
        Bitmap bmp = null;
        if (empty.getData() != null) {
            bmp = BitmapFactory.decodeFile(empty.getData().getPath());
        }
        if (bmp == null) {
            Bundle bundle = empty.getExtras();
            if (bundle == null) {
                return takePhotoPath;
            }
            bmp = (Bitmap) bundle.get("data"); //转化成位图
        }
        FileOutputStream fileOutputStream = null;
        try {
            String fileFullName = this.getFilesDir() + "/fiberstore_photos";
            File file = new File(fileFullName);
            if (!file.exists()) {
                file.mkdir();
            }
            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
            String fileName = "MT" + (format.format(new Date())) + ".jpg";
            file = new File(fileFullName, fileName);
            fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            takePhotoPath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return takePhotoPath;
    }

    /**
     * Opens the camera through PictureSelector and uses the first returned item; an empty or null
     * result does nothing.
     */
    private void takeAPicture() {
        PictureSelector.create(mActivity)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onResult(ArrayList result) {
                        if (result != null && result.size() > 0) {
                            realPathFromUri = "";
                            // From Android Q on, the item's path is parsed as a uri and resolved
                            // to a file path; before Q it is used as a file path directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(mActivity, Uri.parse(((LocalMedia) result.get(0)).getPath()));
                            } else {
                                realPathFromUri = ((LocalMedia) result.get(0)).getPath();
                            }
                            // Stops without uploading when no usable path was found.
                            if (TextUtils.isEmpty(realPathFromUri)) {
                                return;
                            }
                            Log.d(TAG, "onActivityResult->takePhotoPath:" + realPathFromUri);
                            Toast.makeText(mActivity, "拍照成功", Toast.LENGTH_SHORT).show();
                            if (realPathFromUri != null) {
                                updateAvatar();
                            } else {
                                Log.w(TAG, "The avatar form photo is empty.");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Cancellation succeeded: hides loading, sends the app to the login screen through
     * MyApplication and closes this screen.
     */
    @Override
    public void onSuccess(String response) {
        dismissLoading();
        Log.d(TAG, "logout success,message:" + response);
        MyApplication.go2LoginActivity();
        finish();
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        dismissLoading();
    }
}
