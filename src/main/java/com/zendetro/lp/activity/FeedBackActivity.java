/*
 * Collects a phone number and a feedback text and posts them as the form fields "mobile" and
 * "content" to a URL built from two constants, closing the screen when the reply's "msg" is
 * "S000". initView must run after the layout is set, because it looks up views, pre-fills the
 * phone field from the stored user and attaches the length watcher. The watcher weighs each
 * character through calculateLength (ASCII counts half), trims typed text back to MAX_COUNT units
 * and refreshes the remaining-count label. send validates in a fixed order and only calls sendData
 * when the network check passes.
 */
package com.zendetro.lp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.util.ValidatorUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends CI_Activity implements
		View.OnClickListener {

	/**
	 * 内容输入框
	 */
	public EditText inputEdit;
	/**
	 * 剩余字数
	 */
	public TextView inputTV;
	/**
	 * 发送
	 */
	public Button sendBtn;
	/**
	 * 最大输入字符数，2个英文等于一个中文，计算时除2.
	 */
	private static final int MAX_COUNT = 120;

	/**
	 * Created at the end of initView; send and both HTTP callbacks use it for toasts, the progress
	 * dialog and its dismissal.
	 */
	private CommonUtil commonUtil;
	public EditText etUserName;
	public ImageView ivClearUserName;
	private Animation animation;
	private RelativeLayout headRelaBack;
	/**
	 * Built once in initView and used as the target of every feedback POST.
	 */
	private String url;
	private User user;
	private String phone;
	
	// 进度对话框
	private ProgressDialog progressDialog;

	public FragmentManager manager = null;
	

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_about_feedback);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {

		initView();
	}

	public void initView() {
		user = new UserSession(FeedBackActivity.this).getUser();
		// Only used to pre-fill the phone field; send reads the field, so an edited number is what
		// gets posted.
		phone = user.getPhone();
		LogUtil.d("fff", "getphone"+phone);

		url = Constants.INFORMATION_MAIN + Constants.GY01;
		headRelaBack = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headRelaBack.setVisibility(View.VISIBLE);
		headRelaBack.setOnClickListener(this);
		TextView tvHeadTitle = (TextView) findViewById(R.id.heaad_title);
		tvHeadTitle.setText("意见反馈");
		
		etUserName = (EditText) findViewById(R.id.et_user_name);
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_userName);
		inputEdit = (EditText) findViewById(R.id.about_feedback_edit);
		inputTV = (TextView) findViewById(R.id.about_feedback_count);
		sendBtn = (Button) findViewById(R.id.about_feedback_send);

		inputEdit.setSingleLine(false);
		inputEdit.addTextChangedListener(mTextWatcher);
		// 初始化光标为输入框文字的最后
		inputEdit.setSelection(inputEdit.length());
		TextUtil.clear(ivClearUserName, etUserName);
		// Set after the clear helper is attached to this field; inputEdit's watcher is not
		// involved, since it listens to the content field only.
		etUserName.setText(phone);
		
		// One shake animation is loaded here and replayed on whichever field fails validation.
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		commonUtil = new CommonUtil(this);
	}

	/**
	 * Checks run in order (empty phone, phone format, empty content), and the first failure
	 * toasts, focuses and shakes that field, then returns. Both values are trimmed first, so
	 * whitespace-only input counts as empty.
	 */
	public void send(View view) {
		String userName = etUserName.getText().toString().trim();
		String content = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			commonUtil.shortToast("手机号不能为空");
			etUserName.requestFocus();
			etUserName.startAnimation(animation);
			return;
		}
		if (!ValidatorUtil.validMobileNumber(userName)) {
			commonUtil.shortToast("手机号码格式不正确");
			etUserName.requestFocus();
			etUserName.startAnimation(animation);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			commonUtil.shortToast("意见不能为空");
			inputEdit.requestFocus();
			inputEdit.startAnimation(animation);
			return;
		}
		
		if (NetUtil.checkNetWorkStatus(FeedBackActivity.this)) {
			sendData(userName, content);
		} else {
			NetUtil.setNetwork(FeedBackActivity.this);
		}
	}

	/**
	 * 发送请求获取数据
	 */
	private void sendData(String userName, String content) {
		// Kept in a field so onSuccess can dismiss this exact dialog once the reply arrives.
		progressDialog = commonUtil.showProgressDialog("正在发送...");
		AjaxParams params = new AjaxParams();
		params.put("mobile", userName);
		params.put("content", content);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String rs) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					// 获取数据
					JSONObject json = new JSONObject(rs);
					String msg = json.getString("msg");
					// Any other "msg" value shows a failure dialog. A reply that is not JSON, or
					// has no "msg" key, makes getString or the constructor throw JSONException and
					// shows the network toast.
					if ("S000".equals(msg)) {
						commonUtil.shortToast("发送成功!");
						// Fields are cleared before finish, which also re-runs the watcher and
						// resets the remaining-count label.
						clearContent();
						finish();
					} else {
						commonUtil.showMsg("提示", "发送失败");
					}

				} catch (JSONException e) {
					commonUtil.shortToast("网络异常!");
					e.printStackTrace();
				} finally {
					// Runs on success, failure and parse error alike, so the progress state is
					// closed on every onSuccess path.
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

	public void clearContent() {
		etUserName.setText("");
		inputEdit.setText("");
	}

	/** EditText输入文字变化的监听器 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Cursor bounds captured when the edit ends; the trimming loop moves both back one step
		// per deleted character.
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: the text holds 120 CJK characters (weight 120) and "a" is typed at the end.
			// The weight is 120.5, which rounds to 121 and exceeds 120, so the character before
			// the cursor (index 120) is deleted and the cursor goes back to 120. Pasted text is
			// cut from its tail the same way.
			editStart = inputEdit.getSelectionStart();
			editEnd = inputEdit.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			inputEdit.removeTextChangedListener(mTextWatcher);
			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// The cursor is put where trimming stopped, so typing resumes at the cut point.
			inputEdit.setSelection(editStart);
			// 恢复监听器
			inputEdit.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}
	};

	/**
	 * 计算分享内容的长度，2个英文等同于一个中文
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 add 0.5 and every other char adds 1; the total is rounded
		// half up. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新剩余输入字数
	 */
	private void setLeftCount() {
		// Because the watcher keeps the weight at or below MAX_COUNT after each edit, the shown
		// remainder ranges from 0 to 120.
		inputTV.setText("还可以输入" + String.valueOf((MAX_COUNT - getInputCount()))
				+ "个字符！");
	}

	private long getInputCount() {
		return calculateLength(inputEdit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		// Only the header back row is handled; the send button does not go through this switch.
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finish();
			break;

		default:
			break;
		}
	}

}
