/*
 * Decides at start-up between a one-time guide and the welcome screen. A stored preference flag
 * marks the first launch: the first time, the flag is set and the guide pages in MyScrollLayout
 * are shown with one indicator dot per page. Later launches go straight to WelcomeActivity,
 * forwarding any EXTRA_BUNDLE, and finish. The start button also leads to WelcomeActivity.
 */
package com.zendetro.lp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.widget.MyScrollLayout;
import com.zendetro.lp.widget.OnViewChangeListener;

public class StartActivity extends CI_Activity implements OnViewChangeListener, View.OnClickListener {
	public MyScrollLayout mScrollLayout;
	public LinearLayout pointLLayout;
	public RelativeLayout mainRLayout;
	private LinearLayout Liner_star;
	private ImageView[] imgs;
	private int count;
	private int currentItem;
	private int type;
	private Button startBtn;

	@Override
	protected void initUI() {
		setContentView(R.layout.start);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		initView();
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		Bundle mBundle = this.getIntent().getExtras();
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		Liner_star = (LinearLayout) findViewById(R.id.Liner_star);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		if (mBundle != null) {
			type = mBundle.getInt("type");
		}
		PreferenceUtil mPrefer = new PreferenceUtil(StartActivity.this);
		startBtn = (Button) findViewById(R.id.startBtn);
		boolean isEntered = mPrefer.getBooleanValueByKey("首次进入应用", false);
		// A type of 1 in the extras hides Liner_star; without extras, type stays 0.
		if (type == 1) {
			Liner_star.setVisibility(View.GONE);
		}

		startBtn.setOnClickListener(this);
		// The flag is written before the guide is shown, so the guide appears only once even if it
		// is left early.
		if (!isEntered) {
			// 首次进入时记录标记并展示引导页
			mPrefer.putBoolean("首次进入应用", true);

			loadView();
		} else {
			Intent mIntent = new Intent(this, WelcomeActivity.class);
			if (getIntent().getBundleExtra(Constants.EXTRA_BUNDLE) != null) {
				mIntent.putExtra(Constants.EXTRA_BUNDLE, getIntent().getBundleExtra(Constants.EXTRA_BUNDLE));
			}
			startActivity(mIntent);
			finish();
		}
	}

	/**
	 * Requires pointLLayout to hold at least as many ImageView children as the scroll layout has
	 * pages. A disabled dot marks the current page, starting with page 0.
	 */
	public void loadView() {
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);

			imgs[i].setEnabled(true);
			imgs[i].setTag(i);


		}
		currentItem = 0;
		imgs[currentItem].setEnabled(false);

		mScrollLayout.SetOnViewChangeListener(this);

	}

	@Override
	public void OnViewChange(int position) {

		setcurrentPoint(position);

	}

	private void setcurrentPoint(int position) {
		// Out-of-range or unchanged positions are ignored. For example, with three pages and a
		// move from 0 to 2, dot 0 is re-enabled, dot 2 is disabled and currentItem becomes 2.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View pView) {
		int vID = pView.getId();
		if (vID == R.id.startBtn) {
			// Unlike the later-launch path, this path forwards no EXTRA_BUNDLE to WelcomeActivity.
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
	}

}
