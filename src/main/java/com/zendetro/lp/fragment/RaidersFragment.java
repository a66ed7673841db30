/*
 * A screen of six clickable rows, each of which opens another activity when tapped. initUI
 * supplies the layout resource, and initActivity looks up the rows and the header title in
 * rootView and registers the fragment as their shared click listener. onClick picks the target
 * activity by the tapped view's id, puts an int code into a Bundle and passes both to
 * pageJumpResultActivity.
 */
package com.zendetro.lp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.base.activity.BaseFragment;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.Raid_ListActivity;
import com.zendetro.lp.activity.ReGoActitivty;
import com.zendetro.lp.activity.RecommendedActivity;
import com.zendetro.lp.activity.TrafficActivity;

public class RaidersFragment extends BaseFragment implements OnClickListener {

	private LinearLayout raid_frg_linerfood = null;
	private LinearLayout raid_frg_linerzhusu = null;
	private LinearLayout raid_frg_linerJT = null;
	private LinearLayout raid_frg_liner_piao  = null;
	private LinearLayout raid_frg_linerluxian  = null;
	private LinearLayout raid_frg_linershopping  = null;
	private  TextView headtitle =null;

	/**
	 * Delegates to init, which reads from rootView, so rootView must already hold the layout from
	 * initUI when this runs.
	 */
	@Override
	protected void initActivity() {
		init();
		
	}

	private void init(){

		// findViewById returns null for an id missing from the layout, and the setOnClickListener
		// calls below would then throw.
		raid_frg_linerfood = (LinearLayout)rootView.findViewById(R.id.raid_frg_linerfood);
		raid_frg_linerzhusu = (LinearLayout)rootView.findViewById(R.id.raid_frg_linerzhusu);
		raid_frg_linerJT = (LinearLayout)rootView.findViewById(R.id.raid_frg_linerJT);
		raid_frg_liner_piao = (LinearLayout)rootView.findViewById(R.id.raid_frg_liner_piao);
		raid_frg_linerluxian = (LinearLayout)rootView.findViewById(R.id.raid_frg_linerluxian);
		raid_frg_linershopping = (LinearLayout)rootView.findViewById(R.id.raid_frg_linershopping);

		headtitle = (TextView) rootView.findViewById(R.id.heaad_title);

		headtitle.setText("攻略");
		headtitle.setTextColor(Color.WHITE);

		// All six rows share one listener, so onClick tells them apart only by view id.
		raid_frg_linerfood.setOnClickListener(this);
		raid_frg_linerzhusu.setOnClickListener(this);
		raid_frg_liner_piao.setOnClickListener(this);
		raid_frg_linerluxian.setOnClickListener(this);
		raid_frg_linershopping.setOnClickListener(this);
		raid_frg_linerJT.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// A new Bundle per click keeps extras from one tap out of the next launch.
		Bundle bundle=new Bundle();

		switch(v.getId()){

		// The three rows that open Raid_ListActivity differ only in "typecy": 0 here, 1 for zhusu,
		// 5 for shopping.
		case R.id.raid_frg_linerfood:

			bundle.putInt("typecy", 0);
			pageJumpResultActivity(getActivity(),Raid_ListActivity.class, bundle);

			break;

		case R.id.raid_frg_linerzhusu:

			bundle.putInt("typecy", 1);
			pageJumpResultActivity(getActivity(),Raid_ListActivity.class, bundle);

			break;

		case R.id.raid_frg_linerJT:

			// This row writes key "types", not "typecy", for TrafficActivity.
			bundle.putInt("types", 0);
			pageJumpResultActivity(getActivity(), TrafficActivity.class, bundle);
			break;

		case R.id.raid_frg_liner_piao:

			// This row passes an empty bundle.
			pageJumpResultActivity(getActivity(), ReGoActitivty.class, bundle);
			break;

		case R.id.raid_frg_linerluxian:

			bundle.putInt("typecy", 4);
			pageJumpResultActivity(getActivity(), RecommendedActivity.class, bundle);

			break;
		case R.id.raid_frg_linershopping:
			bundle.putInt("typecy", 5);
			pageJumpResultActivity(getActivity(), Raid_ListActivity.class, bundle);
			break;

		}
	}

	/**
	 * Supplies the layout whose views init looks up by id.
	 */
	@Override
	protected int initUI() {
		return R.layout.raidersfragment_main;
	}
}
