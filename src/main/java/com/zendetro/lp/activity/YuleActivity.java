/*
 * Lists entertainment venues from the server in an XListView with pull-to-refresh, load-more and a
 * search box whose text filters each request. url is set in initActivity, and every fetch sends it
 * with searchname, the current page and a mode: 0 for refresh, 1 for load-more. handler applies
 * each reply: what 0 replaces the rows, what 1 appends them, and what 4 only ends load-more. The
 * soft keyboard is closed before each request is sent. Tapping a row opens HotelActivity for that
 * venue.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.YuleEnetiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 娱乐中心
 * 
 * 
 */
public class YuleActivity extends CI_Activity implements View.OnClickListener,IXListViewLoadMore, IXListViewRefreshListener {
	/**
	 * Holds the latest batch handed over by handler.
	 */
	private List<YuleEnetiy> liEnetiys = new ArrayList<YuleEnetiy>();
	private RaidListAdapter raidListAdapter;
	private XListView raido_listrefsh; 
	private Page page; 
	private CommonUtil commonUtil;
	private TextView heaad_title;
	private EditText yuleSearch;
	
	private int code;
	private String url = "";
	/**
	 * Last trimmed text from the search box; it stays null until the first search action.
	 */
	private String searchname;

	@Override
	protected void initUI() {
		setContentView(R.layout.yule_activity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// url must be set before init, because init starts the first refresh, whose request sends
		// url.
		url = Constants.INFORMATION_MAIN + Constants.PY00001;
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}

	}

	public void init() {
		raido_listrefsh = (XListView) findViewById(R.id.raido_listrefsh); 
		heaad_title = (TextView) findViewById(R.id.heaad_title);
		// This activity is the listener for both pulls, so onLoadMore and onRefresh below serve as
		// the list's callbacks.
		raido_listrefsh.setPullLoadEnable(this);
		raido_listrefsh.setPullRefreshEnable(this);	
		commonUtil = new CommonUtil(this);
		raidListAdapter = new RaidListAdapter(this, R.layout.raid_listactivity_item);
        yuleSearch = (EditText) findViewById(R.id.yule_search);
		initSearch();
		raido_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page = new Page();
		commonUtil = new CommonUtil(this);
		raido_listrefsh.setAdapter(raidListAdapter);
		heaad_title.setText("娱乐");
		// Puts the list into its refreshing state at start; stopRefresh in case 0 of handler ends
		// it.
		raido_listrefsh.startRefresh();
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		// The header back button is routed to onClick, where finshAnim is called.
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
	}
    
	private RelativeLayout back;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;

		default:
			break;
		}
	}	
	
	private void initSearch() {
		yuleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A soft keyboard sends IME_ACTION_SEARCH with a possibly null event, while a
				// hardware Enter sends a key event; the null check lets both paths reach the
				// search without a NullPointerException.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchname = yuleSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(searchname)) {
						raido_listrefsh.startRefresh();
					} else {
						// Empty input is stored as "" so the refresh that follows sends no search
						// text, which lists everything again.
						searchname = "";
						raido_listrefsh.startRefresh();
					}
					// Returning true consumes the action, so the editor does not also handle it.
					return true;
				}
				return false;
			}
		});
	}
	
	 
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				liEnetiys = (List<YuleEnetiy>) msg.obj;
				// Rows already shown are dropped before the fresh first page is set.
				if (raidListAdapter.getmDatas().size() != 0) {
					raidListAdapter.clear();
				}
				raidListAdapter.setmDatas(liEnetiys);
				raidListAdapter.notifyDataSetChanged();
				raido_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:
				liEnetiys = (List<YuleEnetiy>) msg.obj;
				raidListAdapter.addlist(liEnetiys); 
				raidListAdapter.notifyDataSetChanged();
				raido_listrefsh.stopLoadMore();  
				break;
			// Ends the load-more footer without changing the rows.
			case 4:
				raido_listrefsh.stopLoadMore();  
				break;
			default:
				break;
			}
		}
	};

	// 加载
	@Override
	public void onLoadMore() {
      AppUtil.closeSoftInput(this);         //关闭键盘
		// The page is advanced before the request, so the request carries the new page number.
		page.addpage();
		HttpUtils.PostYuleListGson(handler, url, searchname, page.getCurrentPage(), 1,
				this,code, commonUtil, raido_listrefsh);
	}

	//刷新
	@Override
	public void onRefresh() {
		raido_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// A refresh, including one started by a search, always restarts at page 1, and the current
		// searchname goes with it.
		page.setPage(1);
		if (raidListAdapter.getmDatas().size() != 0) {
			raidListAdapter.clear();
			//清空这个列表绑定的适配器,
		}
		AppUtil.closeSoftInput(this);
		HttpUtils.PostYuleListGson(handler, url,searchname, page.getCurrentPage(), 0,
				this, code, commonUtil, raido_listrefsh);

	} 

	/**
	 * 适配器
	 * 
	 * 
	 */
	class RaidListAdapter extends CommonAdapter<YuleEnetiy> {

		public RaidListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final YuleEnetiy item,
				int layoutPosition) {

			// The row layout holds several blocks; this list shows only the speciality block and
			// hides the dish-title and photo-text ones.
			holder.setRelativeLayoutVsibility(R.id.discover_SpecialityRela,View.VISIBLE);
			holder.setRelativeLayoutVsibility(R.id.discover_dish_title_wrap,View.GONE);
			holder.setRelativeLayoutVsibility(R.id.discover_phototext, View.GONE);
			holder.setText(R.id.discover_speciality_title, item.getName());
			holder.setText(R.id.discover_speciality_cost, item.getCost());
			// The cost text is tinted with a fixed color on every bind, so recycled rows keep the
			// same look.
			holder.setTextColor(R.id.discover_speciality_cost, Color.parseColor("#EACC96"));
			// Needs at least one image: the first entry gives the path appended to the server base.
			holder.setImageResource(R.id.discover_speciality_icon, "http://" + Constants.IP + "/lply/" + item.getImgList().get(0).getUrl());

			holder.setOnClickListener(R.id.raidLinser,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String id = item.getId();
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							// HotelActivity receives the venue id and a fixed types value of 5.
							bundle.putInt("types", 5);
							pageJumpResultActivity(YuleActivity.this, HotelActivity.class,
									bundle);
						}
					});
		}
	} 
}
