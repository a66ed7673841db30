/*
 * Screen for calling a stored number. initActivity prefills the field from PreferenceUtil under
 * MOBILE_NO, using an empty string when nothing is stored. The call button trims the input,
 * rejects empty text with a toast, saves the number, and then asks CommonUtil to show the call
 * dialog.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.PreferenceUtil;

/**
 * 一键呼叫：保存一个号码（PreferenceUtil.MOBILE_NO），点击按钮经 CommonUtil 的确认框拨打。
 */
public class OneKeyCallActivity extends CI_Activity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private EditText phoneEdit;
	private Button callBtn;
	private PreferenceUtil preferenceUtil;
	private CommonUtil commonUtil;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_one_key_call);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		preferenceUtil = new PreferenceUtil(this);
		commonUtil = new CommonUtil(this);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		phoneEdit = (EditText) findViewById(R.id.one_call_phone);
		callBtn = (Button) findViewById(R.id.one_call_btn);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("一键呼叫");
		// With no saved number the default "" is shown, so the first visit starts with an empty
		// field.
		phoneEdit.setText(preferenceUtil.getValueByKey(PreferenceUtil.MOBILE_NO, ""));
		back.setOnClickListener(this);
		callBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.one_call_btn:
			// Trimming means input made only of spaces counts as empty, and a padded number such
			// as " 123 " is saved and dialed as "123".
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				commonUtil.shortToast("请输入呼叫号码");
				return;
			}
			// The number is saved before the dialog appears, so it is kept whatever the user
			// chooses in the dialog.
			preferenceUtil.putString(PreferenceUtil.MOBILE_NO, phone);
			commonUtil.callPhoneDialog(phone);
			break;
		}
	}
}
