/*
 * Hosts PeripheryFragment in periphery_container and writes its header title from the Scenic
 * passed in the intent. The title uses scenicname and falls back to scenicareaname when scenicname
 * is empty.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.fragment.PeripheryFragment;

/**
 * 周边：承载 PeripheryFragment，标题显示"景点名称+周边"。
 */
public class PeripheryActivity extends CI_Activity {

	private Scenic scenic;
	private PeripheryFragment fragment;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_periphery);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Requires the launching intent to carry extras with a Serializable Scenic under "scenic";
		// the fragment is added here, while its title is set later in onStart.
		scenic = (Scenic) getIntent().getExtras().getSerializable("scenic");
		fragment = new PeripheryFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.periphery_container, fragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 片段的界面在 onStart 中创建，之后才能设置它的标题
		String name = TextUtils.isEmpty(scenic.getScenicname()) ? scenic.getScenicareaname() : scenic.getScenicname();
		((TextView) fragment.getView().findViewById(R.id.heaad_title)).setText(name + "周边");
	}
}
