/*
 * Shows the speciality-products screen, which has a back header and two entries. Each entry opens
 * Raid_ListActivity with a bundle. The two bundles differ only in requesttype and title, so the
 * list screen knows which product group to load.
 */
package com.zendetro.lp.activity.techan;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.Raid_ListActivity;

public class TeChanActivity extends CI_Activity implements View.OnClickListener {

	private RelativeLayout head_Rela_back;
	private TextView heaad_title;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_techan);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		init();
	}

	/**
	 * Looks up views in the layout set by initUI, so it must run after setContentView. Before
	 * that, findViewById returns null and the setVisibility call would throw.
	 */
	public void init() {
		head_Rela_back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		head_Rela_back.setVisibility(View.VISIBLE);
		head_Rela_back.setOnClickListener(this);

		heaad_title = (TextView) findViewById(R.id.heaad_title);
		heaad_title.setText("特产");

		((RelativeLayout) findViewById(R.id.rl_ttcp)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_whcycp)).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A new Bundle is built per click. Both entries send typecy 5 and typelayout "0". Local
		// specialities use requesttype "1" and cultural creative products use "2".
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finish();
			break;
		case R.id.rl_ttcp:
			b.putInt("typecy", 5);
			b.putString("requesttype", "1");
			b.putString("typelayout", "0");
			b.putString("title", "土特产品");
			pageJumpResultActivity(this, Raid_ListActivity.class, b);
			break;
		case R.id.rl_whcycp:
			b.putInt("typecy", 5);
			b.putString("requesttype", "2");
			b.putString("typelayout", "0");
			b.putString("title", "文化创意产品");
			pageJumpResultActivity(this, Raid_ListActivity.class, b);
			break;
		default:
			break;
		}
	}
}
