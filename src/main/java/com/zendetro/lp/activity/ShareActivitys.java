/*
 * Share screen. It builds a message that includes the app name and shows it, and the button sends
 * that displayed text through an ACTION_SEND chooser, with the app name as the subject.
 */
package com.zendetro.lp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;

/**
 * 分享：通过系统的分享面板把应用推荐给好友。
 */
public class ShareActivitys extends CI_Activity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private TextView shareContent;
	private Button shareBtn;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_share);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		shareContent = (TextView) findViewById(R.id.share_content);
		shareBtn = (Button) findViewById(R.id.share_btn);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("分享");
		shareContent.setText("我正在使用" + getString(R.string.app_name)
				+ "，景点导览、美食住宿、推荐路线一手掌握，快来一起看看吧！");
		back.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.share_btn:
			// Plain text type means any app that accepts text can receive the share; createChooser
			// always shows the picker instead of a remembered default app.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The text is read back from the TextView, so the shared text is exactly what is
			// displayed.
			intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText().toString());
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		}
	}
}
