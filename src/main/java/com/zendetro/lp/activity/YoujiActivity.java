/*
 * Shows a paged list of travel notes from the server in an XListView with pull-to-refresh and
 * load-more. Both fetch paths call HttpUtils.PostTravellistGson with handler and a mode number,
 * and the replies come back as messages. In handler, what 0 replaces the adapter rows after a
 * refresh, what 1 appends a page and advances page, what 4 only ends load-more, and what 7 shows a
 * network toast. init builds adapter, page and commonUtil, which these callbacks use. Tapping a
 * row's image opens TravelNoteDetailActivity.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.InformationEnetiy;
import com.zendetro.lp.bean.TravelNoteBean;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 游记列表
 * 
 * 
 */
public class YoujiActivity extends CI_Activity implements IXListViewLoadMore,
		IXListViewRefreshListener {

	private InforAdapter adapter;
	private XListView huodong_listrefsh;
	private Page page;
	private RelativeLayout headRelaBack;
	private CommonUtil commonUtil;
	private static List<InformationEnetiy> listgk = new ArrayList<InformationEnetiy>();
	private TextView heaadTitle;
	/**
	 * Holds the latest batch handed over by handler; being static, it is shared by every instance
	 * of this activity.
	 */
	private static List<TravelNoteBean> lists = new ArrayList<TravelNoteBean>();

	@Override
	protected void initUI() {
		setContentView(R.layout.huodongactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// init runs only when a network is present; otherwise NetUtil.setNetwork is called and no
		// list is bound.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}

	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it uses the main
	 * thread's looper and its cases can update views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lists = (List<TravelNoteBean>) msg.obj;
				// Rows already shown are dropped before the fresh first page is set, so a refresh
				// never mixes old and new rows.
				if (adapter.getmDatas().size() != 0) {
					adapter.clear();
				}
				adapter.setmDatas(lists);
				adapter.notifyDataSetChanged();
				huodong_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:
				page.addpage();
				lists = (List<TravelNoteBean>) msg.obj;
				adapter.addlist(lists);
				adapter.notifyDataSetChanged();
				huodong_listrefsh.stopLoadMore();
				commonUtil.dismiss();
				break;
			// Ends the load-more footer without touching the rows or page.
			case 4:
				huodong_listrefsh.stopLoadMore();
				break;
			case 7:
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常...");
				break;
			default:
				break;
			}
		}
	};

	public void init() {
		// The adapter exists before setAdapter and startRefresh below, so the first reply has a
		// target.
		adapter = new InforAdapter(this, R.layout.huodong_activity_item);
		heaadTitle = (TextView) findViewById(R.id.heaad_title);
		heaadTitle.setText("游记");
		huodong_listrefsh = (XListView) findViewById(R.id.huodong_listrefsh);
		huodong_listrefsh.setPullLoadEnable(this);
		huodong_listrefsh.setPullRefreshEnable(this);
		huodong_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page = new Page();
		commonUtil = new CommonUtil(this);
		huodong_listrefsh.setAdapter(adapter);
		// Puts the list into its refreshing state at start; stopRefresh in case 0 of handler ends
		// it.
		huodong_listrefsh.startRefresh();
		headRelaBack = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headRelaBack.setVisibility(View.VISIBLE);
		headRelaBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageJumpResultActivity(YoujiActivity.this, MainActivity.class,
						null);

			}
		});
	}

	@Override
	public void onLoadMore() {
		// 加载
		// The next page is counted only when its rows arrive (case 1), so after a failed load-more
		// the same page is asked for again. The 1 here pairs with case 1 in handler, which ends
		// load-more; onRefresh passes 0 for case 0.
		HttpUtils.PostTravellistGson(handler, Constants.INFORMATION_MAIN
				+ Constants.TN01, String.valueOf(Integer.parseInt(page.getCurrentPage()) + 1), 1, commonUtil,
				huodong_listrefsh);
	}

	@Override
	public void onRefresh() {
		// 刷新
		huodong_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// Refresh always restarts at page 1. Example: after setPage(1), the next onLoadMore asks
		// for "2" (1 + 1).
		page.setPage(1);
		if (adapter.getmDatas().size() != 0) {
			adapter.clear();
		}
		HttpUtils.PostTravellistGson(handler, Constants.INFORMATION_MAIN
				+ Constants.TN01, page.getCurrentPage(), 0, commonUtil,
				huodong_listrefsh);
	}

	/**
	 * 游记适配器
	 * 
	 * 
	 */
	class InforAdapter extends CommonAdapter<TravelNoteBean> {

		public InforAdapter(Context context, int layoutId) {
			super(context, layoutId);

		}

		@Override
		public void convert(ViewHolder holder, final TravelNoteBean item,
				int layoutPosition) {
			holder.setText(R.id.in_frg_title, item.getTitle());
			// The first image gives the path appended to the server base. With
			// none, the zwtp placeholder is shown.
			if (item.getImgList().size() > 0) {
				holder.setImageResource(
						R.id.in_frg_img,
						"http://" + Constants.IP + "/lply/" + item.getImgList().get(0).getUrl());
			} else {
				holder.setImageResource(R.id.in_frg_img, R.drawable.zwtp);
			}

			// The click is bound on each convert call, so a recycled row always opens the note it
			// currently shows.
			holder.setOnClickListener(R.id.fl_huodong_img,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							// The detail screen gets the note's id and title under the keys id and
							// title.
							bundle.putString("id", item.getId());
							bundle.putString("title", item.getTitle());
							pageJumpResultActivity(YoujiActivity.this,
									TravelNoteDetailActivity.class, bundle);
						}
					});
		}
	}

}
