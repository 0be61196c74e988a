/*
 * A login screen for this app that offers two modes: a phone number plus an SMS verification code,
 * or an account name plus a password. The state field currentState picks which input group is
 * visible, and baseStateChangeUI redraws the screen whenever it changes. Requesting a code starts
 * a countdown on the button, driven by MyHandler messages and the shared time field until time
 * reaches zero. Either login path checks that the agreement box is ticked, that the fields are
 * filled and that a network is up. It then calls InsMemberApiManager.login and opens HomeActivity
 * on success.
 */
package com.dalraro.a21du.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 废弃
 */
@Deprecated
public class LoginActivity2 extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Log tag shared by every Log.d call in this class, including those inside the anonymous
	 * callbacks.
	 */
	private final String TAG = "LoginActivity";
	/**
	 * The only message code MyHandler acts on; each message of this kind is one countdown tick.
	 */
	private static final int MSG_COUNT_DOWN = 1;
	
	/**
	 * 当前登录状态 (默认为验证码登录)
	 */
	private int currentState = STATE_YAN_ZHENG_MA;
	
	/**
	 * 验证码登录
	 */
	private static final int STATE_YAN_ZHENG_MA = 1;
	/**
	 * 密码登录
	 */
	private static final int STATE_MI_MA = 2;
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread building the
	 * activity. Every countdown message is posted through this single instance, which lets
	 * removeCallbacksAndMessages(null) cancel a running countdown.
	 */
	private MyHandler handler = new MyHandler(this);
	
	private ConstraintLayout cl_input_username;
	private ConstraintLayout cl_input_code;
	private EditText edt_login_username_input;
	private EditText edt_login_password_input;
	private TextView tv_login_change;
	private TextView tv_login_title;
	/**
	 * 获取验证码
	 */
	private TextView tv_login_get_verification_code;
	private EditText edt_login_verification_input;
	private EditText edt_login_phone_input;
	private TextView tv_login_login;
	private ImageView iv_check;
	private TextView tv_zheng_ze;
	
	/**
	 * 本地登录信息 key
	 */
	public static final String KEY_LOCAL_LOGIN_DATA = "localLoginInfo";
	private InitManager initManager;
	private InsMemberApiManager memberApiManager;
	
	/**
	 * Seconds left on the verification-code button; the button is clickable again only after this
	 * reaches 0.
	 */
	private int time = 60;
	
	/**
	 * Closes every other activity and wipes stored login and user data before building the screen.
	 * initData must run before initView, because initView calls initManager.getInitRes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		ActivityUtils.finishOtherActivities(getClass());
		//清除一次登录数据和用户信息数据
		InsMemberApiManager.getInstance().clearLoginData();
		InsMemberApiManager.getInstance().clearUserInfoData();
		initData();
		initView();
		baseStateChangeUI();
	}
	
	private void initData() {
		memberApiManager = InsMemberApiManager.getInstance();
		initManager = InitManager.getInstance();
	}
	
	@Override
	public void initView() {
		tv_login_title = (TextView) findViewById(R.id.tv_login_title);
		cl_input_username = (ConstraintLayout) findViewById(R.id.cl_input_username);
		cl_input_code = (ConstraintLayout) findViewById(R.id.cl_input_code);
		edt_login_username_input = (EditText) findViewById(R.id.edt_login_username_input);
		edt_login_password_input = (EditText) findViewById(R.id.edt_login_password_input);
		tv_login_change = (TextView) findViewById(R.id.tv_login_change);
		tv_login_get_verification_code = (TextView) findViewById(R.id.tv_login_get_verification_code);
		edt_login_verification_input = (EditText) findViewById(R.id.edt_login_verification_input);
		edt_login_phone_input = (EditText) findViewById(R.id.edt_login_phone_input);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_check.setOnClickListener(view -> iv_check.setSelected(!iv_check.isSelected()));
		tv_zheng_ze = (TextView) findViewById(R.id.tv_zheng_ze);
		setSpan();
		TextView tv_login_fast = (TextView) findViewById(R.id.tv_login_fast);
		tv_login_login = (TextView) findViewById(R.id.tv_login_login);
		tv_login_change.setOnClickListener(this);
		tv_login_login.setOnClickListener(this);
		tv_login_fast.setOnClickListener(this);
		tv_login_get_verification_code.setOnClickListener(this);
		// The init result is only logged, so the screen behaves the same whether this request
		// succeeds or fails.
		initManager.getInitRes(new InsNetRequestCallback<InitData>() {
			@Override
			public void onSuccess(InitData initData) {
				Log.d(TAG, "getInitRes->onSuccess->initData:" + initData);
			}
			
			@Override
			public void onFailure(InitData initData, String errorMsg) {
				Log.d(TAG, "getInitRes->onFailure->initData:" + initData + ",errorMsg:" + errorMsg);
			}
		});
	}
	
	/**
	 * 设置文字charSequence
	 */
	private void setSpan() {
		// Span offsets are UTF-16 char counts: the prefix has 7 chars and each bracketed title has
		// 13. That gives 7 to 20 for the first link and 21 to 34 for the second, after the 1-char
		// separator.
		SpannableStringBuilder chars = new SpannableStringBuilder();
		String s = "我已阅读并同意";
		String s1 = "《21度网上商城用户协议》";
		String s2 = "、";
		String s3 = "《21度网上商城隐私政策》";
		chars.append(s).append(s1).append(s2).append(s3);
		int start = s.length();
		int end = start + s1.length();
		ClickableSpan span = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				//用户服务协议
				WebViewActivity.Companion.goActivity(mActivity, "用户服务协议",
						InsBaseResponse.BASE_URL + "/app/user-xieyi");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.blue_3_10));
				ds.setUnderlineText(false);
			}
		};
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable range.
		chars.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Moves past the first title and the separator to reach the start of the second title.
		start = start + s1.length() + s2.length();
		end = start + s3.length();
		ClickableSpan span1 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				WebViewActivity.Companion.goActivity(mActivity, "21度网上商城隐私政策", InsBaseResponse.BASE_URL + "/app/yinsi");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.blue_3_10));
				ds.setUnderlineText(false);
			}
		};
		chars.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_zheng_ze.setText(chars);
		// Without LinkMovementMethod the TextView never routes touches to the ClickableSpans, so
		// neither link would open.
		tv_zheng_ze.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * The login and guest buttons both return early unless the agreement box iv_check is selected.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_login_change:  //登录切换
				// Flips between the two modes; baseStateChangeUI then clears the inputs of the
				// mode being left.
				if (currentState == STATE_MI_MA) {
					currentState = STATE_YAN_ZHENG_MA;
				} else {
					currentState = STATE_MI_MA;
				}
				baseStateChangeUI();
				break;
			
			case R.id.tv_login_fast:  //造访登录
				//收起键盘
				if (getCurrentFocus() != null)
					HideSoftInput(getCurrentFocus().getWindowToken());
				if (!iv_check.isSelected()) {
					ToastUtil.showLong("请先同意用户服务协议");
					return;
				}
				showLoading();
				break;
			
			case R.id.tv_login_get_verification_code:   //获取验证码
				String phone = edt_login_phone_input.getText().toString();
				// Only an exact length of 11 passes, so an empty field, a 10-digit entry and a
				// 12-digit entry are all rejected before any request.
				if (TextUtils.isEmpty(phone) || phone.length() != 11) //校验手机号
				{
					ToastUtil.showShort("请输入正确手机号！");
					return;
				}
				//切换焦点
				edt_login_phone_input.clearFocus();
				edt_login_verification_input.requestFocus();
				// The button stays disabled for the countdown; a failed send request enables it
				// again.
				tv_login_get_verification_code.setClickable(false);
				// Resets to 60 even if a countdown was already running. The first message is
				// handled at once, so the label shows 59s, then drops by one each second, and the
				// button is enabled again about 59 seconds later.
				time = 60;
				handler.sendEmptyMessage(MSG_COUNT_DOWN);
				Editable editable = edt_login_phone_input.getText();
				// The countdown starts before the request result is known, so on success the
				// button stays locked for the full countdown.
				if (editable != null) {
					//发送验证码
					initManager.sendVerificationCode(editable.toString(), new InsNetRequestCallback<InsBaseResponse>() {
						@Override
						public void onSuccess(InsBaseResponse response) {
							Log.d(TAG, "发送验证码成功");
						}
						
						@Override
						public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
							Log.d(TAG, "发送验证码失败->errorMsg:" + errorMsg);
							ToastUtil.showShort(errorMsg);
							// Removes pending ticks before forcing time to 0. Otherwise a stale
							// delayed tick could run alongside a new countdown if the user
							// requests again, making it count down twice per second.
							handler.removeCallbacksAndMessages(null);
							time = 0;
							countDown();
						}
					});
				}
				break;
			
			case R.id.tv_login_login:   //登录
				if (getCurrentFocus() != null)
					//收起键盘
					HideSoftInput(getCurrentFocus().getWindowToken());
				if (!iv_check.isSelected()) {
					ToastUtil.showLong("请先同意用户服务协议");
					return;
				}
				
				// currentState decides which fields are read and which login type string is sent.
				if (currentState == STATE_YAN_ZHENG_MA) {
					loginByVeriCode();
				} else if (currentState == STATE_MI_MA) {
					loginByPwd();
				}
				break;
		}
	}
	
	
	/**
	 * 基础的"密码登录和验证码登录"状态切换页面
	 */
	private void baseStateChangeUI() {
		// INVISIBLE hides the inactive group but keeps its layout space, so the screen does not
		// shift when switching modes.
		if (currentState == STATE_YAN_ZHENG_MA) {
			cl_input_code.setVisibility(View.VISIBLE);
			cl_input_username.setVisibility(View.INVISIBLE);
			tv_login_change.setText("企业登录");
			edt_login_username_input.setText("");
			edt_login_password_input.setText("");
			tv_login_title.setText("手机验证码登录");
		} else {
			cl_input_code.setVisibility(View.INVISIBLE);
			cl_input_username.setVisibility(View.VISIBLE);
			tv_login_change.setText("验证登录");
			edt_login_phone_input.setText("");
			edt_login_verification_input.setText("");
			// Leaving code mode cancels any running countdown and calls countDown with time 0,
			// which makes the button clickable and resets its label.
			handler.removeCallbacksAndMessages(null);
			time = 0;
			countDown();
			tv_login_title.setText("企业账号登录");
		}
	}
	
	/**
	 * 该方法是实时更新时间，完成倒数效果
	 */
	public void countDown() {
		// With time > 0 it shows the remaining seconds and schedules the next tick one second
		// later. With time 0 it restores the label and clickability, and no further tick is
		// posted.
		String str = time + "s后获取";
		tv_login_get_verification_code.setText(str);
		if (time > 0) {
			handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
		} else {
			tv_login_get_verification_code.setClickable(true);
			tv_login_get_verification_code.setText("获取验证码");
		}
		
	}
	
	/**
	 * 静态内部类，弱引用外部activity对象，避免内存泄漏
	 */
	private static class MyHandler extends Handler {
		
		/**
		 * A weak reference, so queued delayed messages do not keep a finished activity in memory;
		 * ticks that arrive after it is collected are dropped.
		 */
		private WeakReference<LoginActivity2> weakReference;
		
		private MyHandler(LoginActivity2 activity) {
			weakReference = new WeakReference<>(activity);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			LoginActivity2 loginActivity = weakReference.get();
			if (loginActivity == null)
				return;
			switch (msg.what) {
				case MSG_COUNT_DOWN:
					// A tick that arrives when time is already 0 does nothing, so a leftover
					// message cannot push time below zero.
					if (loginActivity.time > 0) {
						loginActivity.time--;
						loginActivity.countDown();
					}
					break;
			}
		}
	}
	
	/**
	 * 密码登录方式
	 */
	private void loginByPwd() {
		// getText is null-checked, and TextUtils.isEmpty treats both null and "" as missing, so
		// either case shows the prompt and stops.
		Editable editable = edt_login_username_input.getText();
		String userName = null;
		if (editable != null)
			userName = editable.toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		String password = null;
		Editable editablePassword = edt_login_password_input.getText();
		if (editablePassword != null)
			password = editablePassword.toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Checked after the field validation, so an empty field is reported before a missing
		// network.
		if (!isNetworkConnected(this)) {
			ToastUtil.showShort("网络链接失败，请检查网络");
			return;
		}
		showLoading();
		// The third argument tells the shared login call that the second value is a password;
		// loginByVeriCode passes "common" with a code instead.
		memberApiManager.login(userName, password, "password", new InsNetRequestCallback<InsLoginData>() {
			@Override
			public void onSuccess(InsLoginData insLoginData) {
				dismissLoading();
				Log.d(TAG, "login success->insLoginData:" + insLoginData);
				goHome();
			}
			
			@Override
			public void onFailure(InsLoginData insLoginData, String errorMsg) {
				ToastUtil.showShort(errorMsg);
				dismissLoading();
				Log.d(TAG, "login fail->insLoginData:" + insLoginData + ",errorMsg:" + errorMsg);
				tv_login_login.setClickable(true);
			}
		});
	}
	
	/**
	 * 验证码登录方式
	 */
	private void loginByVeriCode() {
		Editable editable = edt_login_phone_input.getText();
		String phoneNum = null;
		if (editable != null) {
			phoneNum = editable.toString();
		}
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		String veriCode = null;
		Editable editablePhoneCode = edt_login_verification_input.getText();
		if (editablePhoneCode != null) {
			veriCode = editablePhoneCode.toString();
		}
		if (TextUtils.isEmpty(veriCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!isNetworkConnected(this)) {
			ToastUtil.showShort("网络链接失败，请检查网络");
			return;
		}
		showLoading();
		// Same flow as loginByPwd: the phone number is sent as the account and the SMS code as the
		// credential.
		memberApiManager.login(phoneNum, veriCode, "common", new InsNetRequestCallback<InsLoginData>() {
			@Override
			public void onSuccess(InsLoginData insLoginData) {
				dismissLoading();
				Log.d(TAG, "login success->insLoginData:" + insLoginData);
				goHome();
			}
			
			@Override
			public void onFailure(InsLoginData insLoginData, String errorMsg) {
				ToastUtil.showShort(errorMsg);
				dismissLoading();
				Log.d(TAG, "login fail->insLoginData:" + insLoginData + ",errorMsg:" + errorMsg);
				tv_login_login.setClickable(true);
			}
		});
	}
	
	/**
	 * Returns false for a null context or when no active network exists; otherwise it reports
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		//判断当前网络是否已经连接
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 进入主页，销毁自身
	 */
	private void goHome() {
		// finish() after starting HomeActivity removes this screen, so pressing back from home
		// does not return to login.
		startActivity(new Intent(LoginActivity2.this, HomeActivity.class));
		finish();
	}
	
	
	/**
	 * 函数封装，用来申请需要的权限
	 */
	private void requestNeededPermissions() {
		// Requests phone-state, external-storage write and camera permissions through PermissionX.
		// The explain, forward-to-settings and result callbacks all have empty bodies, so the
		// outcome does not affect this screen.
		PermissionX.init(this)
				.permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
						
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
						
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
					
					}
				});
	}
	
	
}
