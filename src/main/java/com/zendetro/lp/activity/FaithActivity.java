/*
 * Screen with a header and a single input field. Each tap on the field creates a new MyPopWindow
 * anchored below it. That window calls back into showEdittextText to fill the field and into hide
 * to close itself. The popWindow field holds the latest window, so hide can dismiss it.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.view.popWindow.MyPopWindow;

/**
 * 交通：点击输入框弹出 MyPopWindow 的列表，选中的一项填入输入框（MyPopWindow 同时把它存入 UserSession）。
 */
public class FaithActivity extends CI_Activity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private EditText faithEdit;
	/**
	 * Assigned on each tap of the input field and null until the first tap, so hide may only be
	 * called after the field has been tapped.
	 */
	private MyPopWindow popWindow;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_faith);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		faithEdit = (EditText) findViewById(R.id.faith_edit);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("交通");
		back.setOnClickListener(this);
		// The field itself is the click target; tapping it opens the list instead of only editing
		// text.
		faithEdit.setOnClickListener(this);
	}

	/**
	 * 由 MyPopWindow 调用：把选中的名称填入输入框
	 */
	public void showEdittextText(String text) {
		faithEdit.setText(text);
	}

	/**
	 * 由 MyPopWindow 调用：关闭弹出列表
	 */
	public void hide() {
		popWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.faith_edit:
			// 每次打开都重新向服务器取列表
			popWindow = new MyPopWindow(this);
			popWindow.showAsDropDown(faithEdit);
			break;
		}
	}
}
