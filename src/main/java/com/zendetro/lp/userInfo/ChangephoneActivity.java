/*
 * Runs the screen for binding a new phone number to the logged-in account, using three server
 * calls. Each edit of the number field checks it against a local pattern and, if it passes, asks
 * the server whether the number is already registered. Only the "E003" reply sets isValidPhone and
 * enables the code button. A click on that button starts a 60-second countdown thread and requests
 * an SMS code. Submit sends the new number, the code and the session's current phone, and on
 * success updates both the UserSession and the "USERINFO" preferences before closing.
 */
package com.zendetro.lp.userInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 绑定手机号
 */
@SuppressWarnings("deprecation")
public class ChangephoneActivity extends CI_Activity implements View.OnClickListener {
	private TextView titleTv;
	private ImageView btnLeft;
	private Button authCodeTv;
	private EditText get_phone_number,get_auth_code;
	private Button btnRegister;
	protected FinalHttp fh;
	private ImageView ivClearPhoneNum;
	private UserSession userSession;
	private User user;
	/**
	 * Same "USERINFO" preferences file that LoginActivity reads "userName" from, so a successful
	 * change pre-fills the login field with the new number.
	 */
	SharedPreferences sharedata;
	public CommonUtil commonUtil;
	private ProgressDialog progressDialog;
	/**
	 * Countdown seconds for the code button; showTime decrements it from a background thread and
	 * sets it back to 60 when the loop ends.
	 */
	private int time=60;
	private int count = 0;
	/**
	 * Keeps the countdown loop in showTime running; the thread sets it false at the end of the
	 * countdown and back to true before exiting, so the next countdown can start.
	 */
	private boolean result = true;
	/**
	 * Set true only by the server's "E003" reply in validPhoneIsExist and false again on any
	 * invalid edit; onClick ignores the code button while it is false.
	 */
	private boolean isValidPhone =false;
	private Activity mContext;
	private Animation animation;
	private String phoneNum;
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_bindphone);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Without network, init is skipped and the settings hook runs instead, so no views are
		// wired on this launch.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		}else {
			NetUtil.setNetwork(this);
		}
	}
	public void init(){
		sharedata = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		get_phone_number=(EditText) findViewById(R.id.et_user_name);
		btnRegister = (Button)findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		get_auth_code=(EditText) findViewById(R.id.et_auth_code);
		ivClearPhoneNum = (ImageView) findViewById(R.id.iv_clear_userName);
		userSession = new UserSession(this);
		user = userSession.getUser();
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title_tv);
		authCodeTv = (Button) findViewById(R.id.tv_auth_code);
		// Stays disabled until validPhoneIsExist receives "E003" for the typed number.
		authCodeTv.setEnabled(false);
		authCodeTv.setText("获取验证码");
		authCodeTv.setOnClickListener(this);
		titleTv.setText("绑定手机号");
		mContext = this;
		commonUtil = new CommonUtil(this);
		fh = new FinalHttp();
		TextUtil.clear(ivClearPhoneNum, get_phone_number);
		PhoneInfo phone = DeviceUtil.getPhoneDetailInfo(mContext);
		// Pre-fills the field with the device's own number when DeviceUtil returns a non-empty
		// one.
		if(!"".equals(phone.getMobilleNumber())){
			phoneNum = phone.getMobilleNumber();
		}
		get_phone_number.setText(phoneNum);
		System.out.println("监听输入的电话号码");
		get_phone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String account = get_phone_number.getText().toString().trim();
				// Every change resets the button, so editing a number that was accepted earlier
				// disables code requests until the server accepts the new value.
				if(TextUtils.isEmpty(account) || !isMobile(account)){	
					isValidPhone = false;
					authCodeTv.setEnabled(false);
				}else{
					//合法手机号，请求服务器验证手机是否已经被注册
					validPhoneIsExist(account);
				}

			}
		});
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	/**
	 * Accepts 11-digit numbers whose prefix is in the listed set; for example "13812345678"
	 * matches because "138" fits 13[0-9] and "12345678" is exactly eight digits, while the
	 * 10-digit "1381234567" fails.
	 */
	public  boolean isMobile(String mobile) {  
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(mobile); 
		return m.matches();  
	} 
	//绑定新手机号
	public void submit() {
		String phone_number = get_phone_number.getText().toString().trim();
		String auth_code = get_auth_code.getText().toString().trim();
		// Checks run in order (empty number, empty code, bad pattern); the first failure shakes
		// the offending field and stops.
		if (TextUtils.isEmpty(phone_number)) {
			commonUtil.shortToast("手机号不能为空");
			get_phone_number.requestFocus();
			get_phone_number.startAnimation(animation);
			return;
		} else if (TextUtils.isEmpty(auth_code)) {
			commonUtil.shortToast("验证码不能为空");
			get_auth_code.requestFocus();
			get_auth_code.startAnimation(animation);
			return;
        }else if (!isMobile(phone_number)) {
			commonUtil.shortToast("手机号码填写不正确");
			get_phone_number.requestFocus();
			get_phone_number.startAnimation(animation);
			return;
		}else{
			// Reads the user from a fresh session rather than the field loaded in init, and its
			// phone is sent as "account" to identify the existing binding.
			UserSession session = new UserSession(this);
			User user = session.getUser();
			String oldphone = user.getPhone();
			if(oldphone.isEmpty()){
				commonUtil.shortToast("原账号没有绑定手机号码");
			}else{
				if (NetUtil.checkNetWorkStatus(mContext)) {
					registerData(phone_number, auth_code,oldphone);
				} else {
					NetUtil.setNetwork(mContext);
				}
			}

		}
	}

	/**
	 * 提交新手机号和验证码，account 为原账号绑定的手机号
	 */
	private void registerData(final String phone, String auth_code,String account) {
		// The dialog is closed through commonUtil.dismiss in both callbacks below.
		progressDialog = commonUtil.showProgressDialog("正在注册...");
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", auth_code);
		params.put("account", account);
		fh.post(Constants.INFORMATION_MAIN + Constants.FY16 ,params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					System.out.println("注册==="+response);
					// On "S000" the new number replaces the phone in the stored user and the saved
					// login name; "E005" clears the code field; other replies only close the
					// dialog.
					if ("S000".equals(json.getString("msg"))) {
						user.setPhone(phone);
						userSession.setUser(user);

						SharedPreferences.Editor editor = sharedata.edit();
						editor.putString("userName", phone);
						editor.commit();

						commonUtil.shortToast("修改成功");
						finish();
					} else if ("E005".equals(json.getString("msg"))) {
						commonUtil.shortToast("验证码错误");
						get_auth_code.setText("");
					}

				} catch (JSONException e) {
					commonUtil.shortToast("网络异常!");
					e.printStackTrace();
				} finally {
					// Runs after every parsed or failed reply, so the progress dialog never stays
					// open after onSuccess.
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
	private void saveUserInfo(String username, String password) {
		SharedPreferences sharedata = getSharedPreferences("USERINFO",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("userName", username);
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * Background countdown; each pass decrements time and then sleeps one second before posting
	 * the label, so the first label shows "59s" about a second after the click.
	 */
	public void showTime(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(result){
					time--;
					try {
						Thread.sleep(1000);
						// View changes are posted to the UI thread because this loop runs on its
						// own thread.
						authCodeTv.post(new Runnable() {
							@Override
							public void run() {
								authCodeTv.setText(time+"s后重新获取");
								authCodeTv.setClickable(false);
								authCodeTv.setBackgroundResource(R.drawable.auth_code_unbg);

							}
						});
						
						 // When time reaches 1 (the 59th pass) the button text and background are
						 // reset, and result is cleared, which ends the loop.
						 if(time <= 1){
								count = 0;
								result = false;
								authCodeTv.post(new Runnable() {
									@Override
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
				// Restores both fields so a later showTime call starts again from 60.
				result=true;
				time = 60;
			}
		}).start();
	}

	private void getAuthCode(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		fh.post(Constants.INFORMATION_MAIN+Constants.FY19,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				System.out.println("手机验证码====="+response);
				try {
					JSONObject json = new JSONObject(response);
					// This endpoint reports success as result "0" rather than the "msg" codes used
					// by the other two calls.
					if("0".equals(json.getString("result"))){
						commonUtil.shortToast("验证码发送成功");
					}else{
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

	private void validPhoneIsExist(final String phone) {
		AjaxParams params = new AjaxParams();
		params.put("account", phone);
		fh.post(Constants.INFORMATION_MAIN+Constants.FY18,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					System.out.println("判断是否手机号码是否注册过==="+response);
					// "E008" shows an already-registered toast and disables the button; "E003"
					// enables it and marks the number usable; other replies change nothing.
					if("E008".equals(json.getString("msg"))){
						commonUtil.shortToast("该手机号已注册");
						authCodeTv.setEnabled(false);
						authCodeTv.setText("获取验证码");
						authCodeTv.setBackgroundResource(R.drawable.auth_code_unbg);
					}else if("E003".equals(json.getString("msg"))){
						authCodeTv.setEnabled(true);
						authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
						isValidPhone = true;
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
			case R.id.tv_auth_code:
				String phone = get_phone_number.getText().toString().trim();
				// The click is ignored unless the last registration check accepted the number;
				// when it passes, the countdown starts before the code request is sent.
				if(isValidPhone){
					authCodeTv.setBackgroundResource(R.drawable.auth_code_bg);
					authCodeTv.setClickable(false);
					showTime();
					getAuthCode(phone);
				}
				break;
			case R.id.btn_left:
				finish();
				break;

			case R.id.btn_register:
				submit();
				break;
		}
	}

}
