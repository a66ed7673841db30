/*
 * Runs the account/password login screen. init restores the last user name, and the saved password
 * when "ischeck" is set, from the "USERINFO" preferences. It also reads the current location's
 * coordinates if the application has one. login validates the fields and posts account, password
 * and coordinates to the login endpoint. A successful reply builds a User stored through
 * UserSession and closes the screen. onDestroy writes the typed name, password choice and checkbox
 * state back to the same preferences.
 */
package com.zendetro.lp.userInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName:LoginActivity
 * @Description: 登录界面
 */
public class LoginActivity extends CI_Activity implements View.OnClickListener, TextView.OnEditorActionListener{
	private TextView titleTv, loginBtnLogin;
	public EditText etUserName;
	public EditText etUserPwd;
	public ImageView ivClearUserName;
	public ImageView ivClearUserPwd;
	public ImageView qqLogin;
	private Activity mContext;
	/**
	 * Static, so its value is shared across instances; it starts at 1 and a successful login sets
	 * it to 1 again.
	 */
	public static int flag = 1;
	public CheckBox cbSavePwd;
	SharedPreferences sharedata;
	public CommonUtil commonUtil;
	private ProgressDialog progressDialog;
	protected FinalHttp fh;
	private ImageView btnLeft; 
	private int cYType;
	/**
	 * Coordinates sent with the login request; they stay empty strings when the application has no
	 * real location.
	 */
	private String baiduX = "";
	private String baiduY = "";
	private Animation animation;
	private boolean isSleft = true;
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		init();
	}

	public void init() {
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("登录");

		TextView registerBtn = (TextView) findViewById(R.id.tv_register);
		registerBtn.setOnClickListener(this);
		mContext = this;
		commonUtil = new CommonUtil(this);
		fh = new FinalHttp();

		// getRealLoc is called again for each coordinate, so both come from one object only if it
		// does not change in between.
		if(BaseApplication.getInstance().getRealLoc()!=null){
			baiduX = BaseApplication.getInstance().getRealLoc().getBaiduX();
			baiduY = BaseApplication.getInstance().getRealLoc().getBaiduY();
		}

		etUserName = (EditText) findViewById(R.id.et_user_name);
		etUserPwd = (EditText) findViewById(R.id.et_user_loginpwd);
		cbSavePwd = (CheckBox) findViewById(R.id.cb_save_pwd);
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_userName);
		ivClearUserPwd = (ImageView) findViewById(R.id.iv_clear_userPwd);
		qqLogin = (ImageView)findViewById(R.id.qq_login);

		loginBtnLogin = (TextView) findViewById(R.id.login_btn_login);
		loginBtnLogin.setOnClickListener(this);

		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);

		sharedata = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		String uName = sharedata.getString("userName", "");
		String uPwd = sharedata.getString("passWord", "");
		boolean ischeck = sharedata.getBoolean("ischeck", false);
		// The stored password is shown only when the checkbox was saved as checked; otherwise the
		// field is cleared.
		if (ischeck) {
			etUserPwd.setText(uPwd);
			cbSavePwd.setChecked(true);
		}else{
			etUserPwd.setText("");
			cbSavePwd.setChecked(false);
		}
		etUserName.setText(uName);
		
		etUserName.setOnEditorActionListener(this);
		etUserName.clearFocus();
		etUserPwd.setOnEditorActionListener(this);
		etUserPwd.clearFocus();

		cbSavePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(!isChecked){
					cbSavePwd.setChecked(false);
				}
			}
		});

		// 监听输入框的变化
		TextUtil.clear(ivClearUserName, etUserName);
		TextUtil.clear(ivClearUserPwd, etUserPwd);
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	@Override
	public void onClick(View vs) {
		switch (vs.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_register: // 注册
			Bundle bundle=new Bundle();  
			bundle.putString("type","1");  
			// Opens registration with type "1" and then closes this screen.
			pageJumpResultActivity(this, RegisterActivity.class, bundle);
			finish();
			break;
		
		case R.id.login_btn_login:
			login();
			break;
		
		}
	}

	public void login() {
		String uName = etUserName.getText().toString().trim();
		String uPwd = etUserPwd.getText().toString().trim();
		// The user name is checked before the password; the first empty one shakes its field and
		// stops.
		if (TextUtils.isEmpty(uName)) {
			commonUtil.shortToast("请输入用户名");
			etUserName.requestFocus();
			etUserName.startAnimation(animation);
			return;
		} else if (TextUtils.isEmpty(uPwd)) {
			commonUtil.shortToast("请输入密码");
			etUserPwd.requestFocus();
			etUserPwd.startAnimation(animation);
			return;
        }else{
        	if (NetUtil.checkNetWorkStatus(mContext)) {
				Locallogin(uName,uPwd);
        	}else {
        		NetUtil.setNetwork(mContext);
			}
        }
	}

	/**
	 * 用账号和密码登录，成功后保存用户信息
	 */
	private void Locallogin(final String userName, final String passWord) {
		// The returned dialog is not kept; commonUtil.dismiss closes it in both callbacks.
		commonUtil.showProgressDialog("正在登录...");
		AjaxParams params = new AjaxParams();
		params.put("account", userName);
		params.put("password", passWord);
		params.put("x", baiduX);
		params.put("y", baiduY);
		fh.post(Constants.INFORMATION_MAIN+Constants.LoginAction,params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Only "msg" "S000" with "result" "login_success" logs in; "S000" with
							// any other result shows the wrong-credentials dialog, and any other
							// msg only closes the progress dialog.
							if ("S000".equals(json.getString("msg"))) {
								if ("login_success".equals(json.getString("result"))) {
									commonUtil.shortToast("登录成功!");
								    User user = new User();
									// Id and type are fixed to "0" here rather than read from the
									// reply, and the phone is set to the account that was typed.
									user.setId("0");
									user.setType("0");
									user.setPhone(userName);
									user.setPassword(passWord);
									user.setName(json.getString("nickname"));
									if(!json.isNull("headImg") && json.getString("headImg").length()!=0){
										user.setImage("http://" + Constants.IP + "/lply/"+json.getString("headImg"));
									}

									UserSession userSession = new UserSession(LoginActivity.this);
									
									userSession.setUser(user);
									flag=1;			
									finish();		
								}else{
									commonUtil.showMsg("提示", "用户名或密码错误");
								}
							}
						} catch (JSONException e) {
							commonUtil.shortToast("网络异常!");
							e.printStackTrace();
						} finally {
							commonUtil.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t,int errorNo, String strMsg) {
						commonUtil.shortToast("网络异常!");
						commonUtil.dismiss();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void saveUserInfo() {
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("userName", etUserName.getText().toString());
		// The password is kept only while the box is checked; otherwise an empty string is stored
		// so the next init shows no password.
		editor.putString("passWord", cbSavePwd.isChecked() ? etUserPwd.getText().toString() : "");
		editor.putBoolean("ischeck", cbSavePwd.isChecked());
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy, including after a successful login, so the name typed here
		// overwrites the stored "userName".
		saveUserInfo();
		super.onDestroy();
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Next on the name field moves focus to the password field; Send hides the keyboard and
		// runs the same login as the button.
		case EditorInfo.IME_ACTION_NEXT:
			etUserPwd.setFocusable(true);
			etUserPwd.setFocusableInTouchMode(true);
			etUserPwd.requestFocus();
			return true;
		case EditorInfo.IME_ACTION_SEND:
			((InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etUserPwd.getWindowToken(), 0);	
			login();
			return true;
		}

		// Other actions return false so the default editor handling still applies.
		return false;
	}
}
