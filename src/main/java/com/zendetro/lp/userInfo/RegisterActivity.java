/*
 * Serves two flows, picked by the intent extra "type": "0" registers a new account and "1" resets
 * a password. Editing the phone field triggers isMobile and then validPhoneIsExist, whose reply
 * sets isValidPhone and enables the code button. Clicking that button starts the showTime
 * countdown thread and getAuthCode. The main button runs submit's checks and then registerData,
 * which posts to the register or reset endpoint. On success it saves the phone (and maybe the
 * password) to the "USERINFO" preferences and finishes. typeString steers every server reply, and
 * time and result are shared between the countdown thread and later clicks.
 */
package com.zendetro.lp.userInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.PhoneInfo;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.DeviceUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.util.ValidatorUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends CI_Activity implements View.OnClickListener{
	private Animation animation;
	private EditText get_phone_number;
	private EditText get_pwd;
	private EditText get_affirm_pwd;
	private EditText get_auth_code;
	private Button btnRegister;
	private ImageView btnLeft;
	private TextView titleTv;
	private Button authCodeTv;
	protected FinalHttp fh;
	/**
	 * time is the remaining countdown in seconds and result keeps the countdown loop alive. The
	 * thread puts both back to 60 and true when it ends.
	 */
	private int time = 60;
	private int count = 0;
	public CommonUtil commonUtil;
	private boolean result=true;
	private Activity mContext;
	/**
	 * Set true only by a matching validPhoneIsExist reply and set false whenever the typed text
	 * stops being a valid number. It gates the code button in onClick.
	 */
	private boolean isValidPhone=false;
	private ImageView ivClearPhoneNum;
	private ImageView ivClearPwdNum;
	private ImageView ivClearaffirmPwdNum;
	private String phoneNum;
	/**
	 * init overwrites this with the intent extra. A missing extra leaves it null, so no title
	 * branch runs and registerData takes its else path.
	 */
	private String typeString="0";
	private ProgressDialog progressDialog;
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Without a network none of the views or listeners are bound, because init is skipped.
		if (NetUtil.checkNetWorkStatus(RegisterActivity.this)) {
			init();
		} else {
			NetUtil.setNetwork(RegisterActivity.this);
		}
	}

	public void init() {
		typeString=getIntent().getStringExtra("type");
		get_phone_number = (EditText) findViewById(R.id.et_user_name);
		get_pwd = (EditText) findViewById(R.id.et_user_pwd);
		get_affirm_pwd = (EditText) findViewById(R.id.et_user_affirm_pwd);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		get_auth_code = (EditText) findViewById(R.id.et_auth_code);

		ivClearPhoneNum = (ImageView) findViewById(R.id.iv_clear_userName);
		ivClearPwdNum = (ImageView) findViewById(R.id.iv_clear_userPwd);
		ivClearaffirmPwdNum = (ImageView) findViewById(R.id.iv_clear_user_affirmPwd);

		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title_tv);
		authCodeTv = (Button) findViewById(R.id.tv_auth_code);
		// The code button stays disabled until a server check of the typed phone enables it.
		authCodeTv.setEnabled(false);
		authCodeTv.setText("获取验证码");
		authCodeTv.setOnClickListener(this);
		if ("0".equals(typeString)) {
			titleTv.setText("注册");
			btnRegister.setText("注册");
		}else if("1".equals(typeString)){
			titleTv.setText("忘记密码");
			btnRegister.setText("重置密码");
		}
		mContext = this;
		commonUtil = new CommonUtil(this);
		fh = new FinalHttp();
		TextUtil.clear(ivClearPhoneNum, get_phone_number);
		TextUtil.clear(ivClearPwdNum, get_pwd);
		TextUtil.clear(ivClearaffirmPwdNum, get_affirm_pwd);
		// The device's own number prefills the field only when it is non-empty; otherwise phoneNum
		// stays null.
		PhoneInfo info = DeviceUtil.getPhoneDetailInfo(mContext);
		if (info != null && !"".equals(info.getMobilleNumber())) {
			phoneNum = info.getMobilleNumber();
		}
		get_phone_number.setText(phoneNum);

		// 获取手机号码
		System.out.println("监听输入的电话号码");
		get_phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable e) {
				// Runs on every edit. Each change that leaves a valid number sends a fresh
				// existence request, and each invalid change disables the code button at once.
				String phoneNum = get_phone_number.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum) || !isMobile(phoneNum)) {
					isValidPhone = false;
					authCodeTv.setEnabled(false);
					return;
				} else {
					validPhoneIsExist(phoneNum);
				}
			}

		});
	// submit plays this shake on whichever field fails a check.
	animation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	public boolean isMobile(String str) {
		// Accepts exactly 11 digits: one listed prefix, then 8 more digits. For example
		// "13812345678" matches through "13[0-9]", while "12012345678" fails because no prefix
		// starts with "12".
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public void submit() {
		// Checks stop at the first failure, which focuses and shakes that field. The order is:
		// phone empty, password empty, code empty, password under 6 characters,
		// ValidatorUtil.validName, confirmation empty, passwords differ, and phone format. For
		// example "ab12" fails the length check before the format is looked at. All values are
		// trimmed.
		String userName=get_phone_number.getText().toString().trim();
		String password = get_pwd.getText().toString().trim();
		String affirmPassword = get_affirm_pwd.getText().toString().trim();
		String authCode=get_auth_code.getText().toString().trim();
		if(TextUtils.isEmpty(userName)){
			commonUtil.shortToast("手机号不能为空");
			get_phone_number.requestFocus();
			get_phone_number.startAnimation(animation);
			return;
		}
		if(TextUtils.isEmpty(password)){
			commonUtil.shortToast("密码不能为空");
			get_pwd.requestFocus();
			get_pwd.startAnimation(animation);
			return;
		}
		if(TextUtils.isEmpty(authCode)){
			commonUtil.shortToast("验证码不能为空");
			get_auth_code.requestFocus();
			get_auth_code.startAnimation(animation);
			return;
		}
		if (password.length() < 6) {
			commonUtil.shortToast("密码不能少于6个字符");
			get_pwd.requestFocus();
			get_pwd.startAnimation(animation);
			return;
		}
		if (!ValidatorUtil.validName(password)) {
			commonUtil.shortToast("密码由字母与数字组成");
			get_pwd.requestFocus();
			get_pwd.startAnimation(animation);
			return;
		}
		if(TextUtils.isEmpty(affirmPassword)){
			commonUtil.shortToast("请再次确认密码");
			get_affirm_pwd.requestFocus();
			get_affirm_pwd.startAnimation(animation);
			return;
		}
		if (!TextUtils.equals(password, affirmPassword)) {
			commonUtil.shortToast("两次密码不一致");
			get_affirm_pwd.requestFocus();
			get_affirm_pwd.startAnimation(animation);
			return;
		}
		if(!isMobile(userName)){
			commonUtil.shortToast("手机号码填写不正确");
			get_phone_number.requestFocus();
			get_phone_number.startAnimation(animation);
			return;
		}
		if (NetUtil.checkNetWorkStatus(mContext)) {
			registerData(userName, password, authCode);
		} else {
			NetUtil.setNetwork(mContext);
		}
	}
	
	private void registerData(String userName, String password, String authCode) {
		String url=null;
		// Only "0" selects the register endpoint and sends the phone as "account". Every other
		// value uses the reset endpoint and sends it as "phone".
		if ("0".equals(typeString)) {
			url=Constants.INFORMATION_MAIN+Constants.REGISTER_ACTION;
		}else {
			url=Constants.INFORMATION_MAIN+Constants.RESTPASSWORD;
		}
		// This dialog is dismissed either in onSuccess's finally block or in onFailure.
		progressDialog=commonUtil.showProgressDialog("正在注册...");
		AjaxParams params = new AjaxParams();
		if ("0".equals(typeString)) {
			params.put("account", userName);
			params.put("password", password);
			params.put("code", authCode);
		}else {
			params.put("phone", userName);
			params.put("password", password);
			params.put("code", authCode);
		}
		System.out.println("====="+url);
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					System.out.println("注册==="+response);
					if("0".equals(typeString)){
					// Success codes differ by mode: register succeeds on "0" and also knows "-1"
					// (code mismatch) and "3" (user exists). Reset succeeds on "1" and knows "-1".
					if ("0".equals(object.getString("result"))) {
						commonUtil.shortToast("注册成功!");
						// Saves the untrimmed field text, which can differ from the trimmed values
						// that were sent.
						saveUserInfo(get_phone_number.getText().toString(),get_pwd.getText().toString());
						pageJumpResultActivity(RegisterActivity.this,
								LoginActivity.class, null);
						finish();
					} else if ("-1".equals(object.getString("result"))) {
						commonUtil.showMsg("提示", "手机号码和验证码不匹配");
					}else if("3".equals(object.getString("result"))) {
						commonUtil.showMsg("提示", "用户已存在");
					}else {
						commonUtil.showMsg("提示", "注册失败");
					}
					}else if ("1".equals(typeString)) {
					if ("1".equals(object.getString("result"))) {
						commonUtil.shortToast("密码重置成功!");
						saveUserInfo(get_phone_number.getText().toString(),get_pwd.getText().toString());
						finish();
					} else if ("-1".equals(object.getString("result"))) {
						commonUtil.showMsg("提示", "手机号码和验证码不匹配");
					} else{
						commonUtil.showMsg("提示", "重置失败");
					}
					}
				} catch (JSONException e) {
					commonUtil.shortToast("网络异常!");
					e.printStackTrace();
				}finally{
					commonUtil.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				commonUtil.shortToast("网络异常!");
				commonUtil.dismiss();
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * 将用户信息更改时保存到本地
	 * 
	 * @param userName
	 * @param password
	 */
	private void saveUserInfo(String userName, String password) {
		SharedPreferences sp = getSharedPreferences("USERINFO", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", userName);
		// The password is kept only when "ischeck" in the same preferences is true. Otherwise an
		// empty string replaces any password saved earlier.
		editor.putString("passWord", sp.getBoolean("ischeck", false) ? password : "");//只在用户选了记住密码时保存
		editor.commit();
	}

	public void showTime() {
		/** 开启线程，显示获得验证码时间 */ 
		new Thread(new Runnable() {
			public void run() {
				while (result) {
					time--;
					try {
						Thread.sleep(1000);
						authCodeTv.post(new Runnable() {
							public void run() {
								authCodeTv.setText(time + "s后重新获取");
								authCodeTv.setClickable(false);
								authCodeTv.setBackgroundResource(R.drawable.auth_code_unbg);
							}
						});
						// This restores clickability, which onClick turned off, so a new code can
						// be requested.
						if (time <= 1) {
							count = 0;
							result = false;
							authCodeTv.post(new Runnable() {
								public void run() {
									authCodeTv.setText("获取验证码");
									authCodeTv.setClickable(true);
									authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
								}
							});
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 结束线程后再次设置初始参数
				result = true;
				time = 60;
			}
		}).start();
	}

	private void getAuthCode(String phoneNumber) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phoneNumber);
		// Posts the phone to the code endpoint. A result of "0" reports the code as sent, and any
		// reply only shows a toast without touching the countdown.
		fh.post(Constants.INFORMATION_MAIN + Constants.FY19, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				System.out.println("手机验证码====="+response);
               try {
					JSONObject jsonObject=new JSONObject(response);
					if("0".equals(jsonObject.getString("result"))){
						commonUtil.shortToast("验证码发送成功");
					}else {
						commonUtil.shortToast("验证码发送失败");
					}
				} catch (JSONException e) {
					commonUtil.shortToast("网络异常!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				commonUtil.shortToast("网络异常!");
				commonUtil.dismiss();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 判断手机号是否存在
	 * 
	 * @param phoneNum
	 */
	private void validPhoneIsExist(String phoneNum) {
		AjaxParams params = new AjaxParams();
		params.put("account", phoneNum);
		// 判断电话号码是否被注册
		fh.post(Constants.INFORMATION_MAIN + Constants.FY18, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject object = new JSONObject(response);
							System.out.println("判断是否手机号码是否注册过==="+response);
							// Replies mean opposite things by mode. In register mode "E008"
							// disables the code button and "E003" enables it. In reset mode "E008"
							// enables it and "E003" disables it. Any other msg changes nothing.
							if ("0".equals(typeString)) {
								if ("E008".equals(object.getString("msg"))) {
								commonUtil.shortToast("该手机号已注册");
								authCodeTv.setEnabled(false);
								authCodeTv.setText("获取验证码");
								authCodeTv.setBackgroundResource(R.drawable.auth_code_unbg);
								}else if ("E003".equals(object.getString("msg"))) {
									authCodeTv.setEnabled(true);
									authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
									isValidPhone=true;
									}
							}else if("1".equals(typeString)){
								if ("E008".equals(object.getString("msg"))) {
									authCodeTv.setEnabled(true);
									authCodeTv.setText("获取验证码");
									authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
									isValidPhone=true;
								}else if ("E003".equals(object.getString("msg"))) {
									commonUtil.shortToast("该用户不存在");
									authCodeTv.setEnabled(false);
									authCodeTv.setBackgroundResource(R.drawable.auth_code_unbg);
									}
							}
							
						} catch (JSONException e) {
							commonUtil.shortToast("网络异常!");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						commonUtil.shortToast("网络异常!");
						commonUtil.dismiss();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_register:
			submit();
			break;
		case R.id.tv_auth_code:
			String phoneNumber = get_phone_number.getText().toString().trim();
			// Only a server-checked number starts a request. setClickable(false) blocks repeat
			// clicks until showTime turns clicking back on.
			if (isValidPhone) {
				authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
				authCodeTv.setClickable(false);
				showTime();
				getAuthCode(phoneNumber);
			}
			break;
		default:
			break;
		}
	}
}
