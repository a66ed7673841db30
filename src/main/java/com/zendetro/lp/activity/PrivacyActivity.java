/*
 * Shows the privacy terms. The "type" extra decides whether the agree and disagree buttons or the
 * back button are visible, and onClick acts on whichever is visible.
 */
package com.zendetro.lp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppManager;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.PreferenceUtil;

/**
 * 隐私条款。type "operation"：首次启动时由 MainActivity 打开，同意后保存"隐私条款"并进入主页，不同意则退出应用；
 * type "watch"：从"我的"页面查看，只显示条款。
 */
public class PrivacyActivity extends CI_Activity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private LinearLayout privacyBtnLayout;
	private Button agreeBtn;
	private Button disagreeBtn;
	private String type;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_privacy);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// getExtras must not be null here. Any type other than "operation", including a missing
		// one, gives the view-only mode, because "operation".equals(null) is false.
		type = getIntent().getExtras().getString("type");
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		privacyBtnLayout = (LinearLayout) findViewById(R.id.privacy_btn_layout);
		agreeBtn = (Button) findViewById(R.id.privacy_agree);
		disagreeBtn = (Button) findViewById(R.id.privacy_disagree);
		headtitle.setText("隐私条款");
		if ("operation".equals(type)) {
			// 首次启动：必须选择同意或不同意
			back.setVisibility(View.GONE);
			privacyBtnLayout.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.VISIBLE);
			privacyBtnLayout.setVisibility(View.GONE);
		}
		// Listeners are attached in both modes; a view set to GONE receives no clicks.
		back.setOnClickListener(this);
		agreeBtn.setOnClickListener(this);
		disagreeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.privacy_agree:// 同意
			// The PROVICE flag is stored before MainActivity starts, and finish removes this
			// screen so that back from MainActivity does not return to it.
			new PreferenceUtil(this).putBoolean(PreferenceUtil.PROVICE, true);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.privacy_disagree:// 不同意，退出应用
			// AppExit finishes every activity registered on the stack and kills the process, so
			// nothing after this line takes effect.
			AppManager.getAppManager().AppExit(this);
			break;
		}
	}
}
