/*
 * Food menu screen with a back header and two rows. The restaurant row opens Raid_ListActivity
 * with a bundle of type 7, layout "1" and its title, and the dish row opens TeSeCaiPinActivity
 * with no extras. The header row jumps to MainActivity and finishes this screen.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;

/*
 * 美食界面
 * */
public class FoodActivity extends CI_Activity implements View.OnClickListener {
	private TextView heaadTitle;
	private RelativeLayout headRelaBack;
	private RelativeLayout tvTscg;
	private RelativeLayout tvTscp;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_food);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		init();
	}

	public void init() {

		headRelaBack = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headRelaBack.setVisibility(View.VISIBLE);
		headRelaBack.setOnClickListener(this);
		heaadTitle = (TextView) findViewById(R.id.heaad_title);
		heaadTitle.setText("美食");

		tvTscg = (RelativeLayout) findViewById(R.id.rl_tscg);
		tvTscg.setOnClickListener(this);

		tvTscp = (RelativeLayout) findViewById(R.id.rl_tscp);
		tvTscp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A bundle is built on every click, but only the restaurant case fills and passes it.
		Bundle b = new Bundle();
		switch (v.getId()) {

		case R.id.rl_tscg:
			b.putInt("typecy", 7);
			b.putString("typelayout", "1");
			b.putString("title", "特色餐馆");
			pageJumpResultActivity(FoodActivity.this, Raid_ListActivity.class,
					b);
			break;

		case R.id.rl_tscp:
			this.pageJumpResultActivity(FoodActivity.this,
					TeSeCaiPinActivity.class, null);
			break;

		case R.id.head_Rela_back:
			// MainActivity is opened before finishing, rather than relying on finish alone to
			// return.
			pageJumpResultActivity(FoodActivity.this,MainActivity.class,null);
			finish();
			break;
		}
	}

}
