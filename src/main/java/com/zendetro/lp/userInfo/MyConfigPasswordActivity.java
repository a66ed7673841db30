/*
 * Lets a signed-in user change their password. initActivity binds the old, new and repeat fields,
 * pairs each with a clear icon, and loads the stored user from UserSession. A commit click runs
 * isChangePassword, and only if it passes does PostCommitPW post the user's phone with the old and
 * new passwords. On a result of "1" the new password is written back to the session and the screen
 * closes.
 */
package com.zendetro.lp.userInfo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.LogUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConfigPasswordActivity extends CI_Activity implements View.OnClickListener{

	private TextView title;

	private CommonUtil commonUtil;
	private Button commit;
	private ImageView headBack;
	private ImageView rightIcon;
	private EditText oldPassEt;
	private EditText newPassEt;
	private EditText againPassEt;
	private DisplayImageOptions options;
	private String newImg;
	private boolean isChangeImg = false;
	private Uri cutUri;
	private UserSession userSession;
	private User user;
	private ImageView ivClearOldPw;
	private ImageView ivClearNewPw;
	private ImageView ivClearaNewAgainPw;
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_my_config_password);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		commonUtil = new CommonUtil(this);
		title = (TextView) findViewById(R.id.title_tv);
		title.setText("修改密码");
		headBack = (ImageView) findViewById(R.id.btn_left);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		oldPassEt = (EditText) findViewById(R.id.et_myconfig_oldpassword);
		newPassEt = (EditText) findViewById(R.id.et_myconfig_newpassword);
		againPassEt = (EditText) findViewById(R.id.et_myconfig_againpassword);
		ivClearOldPw = (ImageView) findViewById(R.id.iv_clear_oldpassword);
		ivClearNewPw = (ImageView) findViewById(R.id.iv_clear_newpassword);
		ivClearaNewAgainPw = (ImageView) findViewById(R.id.iv_clear_againpassword);
		commit = (Button) findViewById(R.id.btn_myconfig_commit);
		commit.setOnClickListener(this);
		// The user is read once here. onClick later reads its phone and the success handler writes
		// its password, so this must run before any commit click.
		userSession=new UserSession(MyConfigPasswordActivity.this);
		user=userSession.getUser();
		TextUtil.clear(ivClearOldPw, oldPassEt);
		TextUtil.clear(ivClearNewPw, newPassEt);
		TextUtil.clear(ivClearaNewAgainPw, againPassEt);
	}

	// 判断是否更改过密码
	private boolean isChangePassword() {
		// Checks run in a fixed order: old password present, then both new fields present, then
		// equal. All use trimmed text, so "abc1 " and "abc1" count as equal. A mismatch clears
		// only the two new fields and keeps the old one.
		if (!TextUtils.isEmpty(oldPassEt.getText().toString().trim())) {
			if (!TextUtils.isEmpty(newPassEt.getText().toString().trim())
					&& !TextUtils.isEmpty(againPassEt.getText().toString()
							.trim())) {
				// 判断两次密码是否相同
				if (newPassEt.getText().toString().trim()
						.equals(againPassEt.getText().toString().trim())) {
					return true;
				} else {
					commonUtil.shortToast("两次输入新密码不相同,请重新输入");
					newPassEt.setText("");
					againPassEt.setText("");
				}
			} else {
				commonUtil.shortToast("新密码或重复新密码不能为空！");
			}
		} else {
			commonUtil.shortToast("请输入原密码！");
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
				finish();
			break;
		case R.id.btn_myconfig_commit:
			// 判断里面输入新密码是否一致
				if (isChangePassword()) {
					// The account sent is the phone stored in the session, not anything typed on
					// this screen.
					String account = user.getPhone();
					PostCommitPW(Constants.INFORMATION_MAIN + Constants.CHANGEPASSWORD, account,
							oldPassEt.getText().toString().trim(), newPassEt.getText().toString().trim(), commonUtil);
				}
			break;
		}
	}
	public void PostCommitPW(final String path, final String account, final String oldPassword, final String newpassword, final CommonUtil commonUtil) {
		// The dialog opened here is closed by either callback. In onSuccess the dismiss comes
		// after the try/catch, so it still runs when the reply is not valid JSON.
		commonUtil.showProgressDialog("修改中，请稍后...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newpassword);
		System.out.println(path+"===");
		client.post(path, params,
				new TextHttpResponseHandler() {
					
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						commonUtil.shortToast("网络异常！");
						commonUtil.dismiss();
					}

					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						System.out.println("==========="+"+arg2"+responseString);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseString);
							// A result of "1" means changed and "0" means the old password was
							// rejected. Any other value shows the raw response body as the toast.
							if ("1".equals(jsonObject.getString("result"))) {
								commonUtil.shortToast("修改成功");
								// Storing the new password in the session keeps the saved
								// credentials in step with the server, because later screens read
								// them through UserSession.
								user.setPassword(newpassword);
								userSession.setUser(user);
								finish();
								LogUtil.d("bbb", "hehe");
							}else if("0".equals(jsonObject.getString("result"))){
								commonUtil.shortToast("原密码错误");
							}else {
								commonUtil.shortToast(responseString);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						commonUtil.dismiss();
					}
				});
	}
}
