/*
 * Paged activity list in a pull-to-refresh XListView. onRefresh and onLoadMore post to one
 * endpoint through HttpUtils with the handler, and results come back as Messages whose what code
 * chooses replace (0), append (1) or just stopping the indicators (4, 7). page tracks how far the
 * list has loaded and advances only when appended rows arrive. Tapping a row's image opens
 * DeaActivity with that item's id. Without network at start, init is skipped and only the network
 * helper runs.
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
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class HuoDongActivity extends CI_Activity implements
		IXListViewLoadMore, IXListViewRefreshListener {

	private XListView huodong_listrefsh;
	private Page page;
	private CommonUtil commonUtil;
	
	/**
	 * Static, so it is shared by every instance and outlives the activity; each handler message
	 * replaces it with the latest page received.
	 */
	private static List<InformationEnetiy> lists = new ArrayList<InformationEnetiy>();
	private static List<InformationEnetiy> listgk = new ArrayList<InformationEnetiy>();
	private InforAdapter adapter;
	private TextView heaadTitle;
	private RelativeLayout headRelaBack;
	/**
	 * Created with the no-argument constructor during field setup, so messages are handled on the
	 * thread that built the activity, where list and adapter calls belong.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Append path: the page counter advances, the new rows go after the existing ones, and
			// the loading indicator and dialog are closed.
			case 1:
				page.addpage();
				lists = (List<InformationEnetiy>) msg.obj;
				// A page under 10 items is taken as the last one, so pull-load is turned off.
				// A refresh with a full page turns it back on.
				if (lists.size() < Constants.PAGE_SIZE) {
					huodong_listrefsh.disablePullLoad();
				}
				adapter.addlist(lists);
				adapter.notifyDataSetChanged();
				huodong_listrefsh.stopLoadMore();
				commonUtil.dismiss();
				break;

			case 0:
				// Replace path: a full page turns pull-load back on with showPullLoad and a short
				// page turns it off, then old rows are dropped before the new list is set.
				lists = (List<InformationEnetiy>) msg.obj;

				if (lists.size() < Constants.PAGE_SIZE) {
					huodong_listrefsh.disablePullLoad();
				} else {
					huodong_listrefsh.showPullLoad();
				}
				if (adapter.getmDatas().size() != 0) {
					adapter.clear();
				}
				adapter.setmDatas(lists);
				adapter.notifyDataSetChanged();
				// Stopping the refresh also stamps the header with the current time description.
				huodong_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;

			case 4:
				huodong_listrefsh.stopLoadMore();
				break;
			// Ends both indicators and closes the dialog, with the rows left as they are.
			case 7:
				commonUtil.dismiss();
				huodong_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				huodong_listrefsh.stopLoadMore();
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		setContentView(R.layout.huodongactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// init runs only when a network is present; otherwise list, adapter and page are never
		// created.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}

	}

	public void init() {
		adapter = new InforAdapter(this, R.layout.huodong_activity_item);
		heaadTitle = (TextView) findViewById(R.id.heaad_title);
		heaadTitle.setText("活动");
		huodong_listrefsh = (XListView) findViewById(R.id.huodong_listrefsh);
		// The activity is both the load-more and refresh listener, so the two callbacks below
		// drive all loading.
		huodong_listrefsh.setPullLoadEnable(this);
		huodong_listrefsh.setPullRefreshEnable(this);
		huodong_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page = new Page();
		commonUtil = new CommonUtil(this);
		huodong_listrefsh.setAdapter(adapter);
		// Called after the adapter, page and commonUtil exist, since the loading path and handler
		// use all three.
		huodong_listrefsh.startRefresh();
		headRelaBack = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headRelaBack.setVisibility(View.VISIBLE);
		headRelaBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MainActivity is opened here and this activity is not finished.
				pageJumpResultActivity(HuoDongActivity.this, MainActivity.class, null);
			}
		});
	}

	/**
	 * Example: with getCurrentPage() returning "1", parseInt gives 1 and the request asks for page
	 * "2". A page string that is not a number would throw NumberFormatException here.
	 */
	@Override
	public void onLoadMore() {
		// The next page is counted only when its rows arrive (case 1), so after a failed load-more
		// the same page is asked for again. The fifth argument is 1 here and 0 in onRefresh,
		// matching the handler's load-more and refresh cases.
		HttpUtils.PostHdinformationgson(handler, Constants.SERVER_URL
				+ Constants.LY00001, "1", "", 1, String.valueOf(Integer.parseInt(page.getCurrentPage()) + 1),
				commonUtil, huodong_listrefsh);
	}

	/**
	 * The page is reset to 1 and old rows are cleared at once, so the list is empty until the
	 * replace message arrives.
	 */
	@Override
	public void onRefresh() {
		huodong_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page.setPage(1);
		if (adapter.getmDatas().size() != 0) {
			adapter.clear();
		}
		HttpUtils.PostHdinformationgson(handler, Constants.SERVER_URL
				+ Constants.LY00001, "1", "", 0, page.getCurrentPage(),
				commonUtil, huodong_listrefsh);
	}

	/**
	 * Binds title, content and image per row, and attaches the click that opens the detail screen.
	 */
	class InforAdapter extends CommonAdapter<InformationEnetiy> {

		public InforAdapter(Context context, int layoutId) {
			super(context, layoutId);

		}

		@Override
		public void convert(ViewHolder holder, final InformationEnetiy t, int position) {

			holder.setText(R.id.in_frg_title, t.getTitle());
			holder.setText(R.id.in_frg_text, t.getContent());
			// The first image in the item's list is shown; an item with a null or empty list gets
			// the zwtp drawable.
			if (t.getImgurllist() != null && t.getImgurllist().size() > 0) {
				holder.setImageResource(R.id.in_frg_img, t.getImgurllist().get(0));
			} else {
				holder.setImageResource(R.id.in_frg_img, R.drawable.zwtp);
			}

			// The item is captured as final so the click can read its id when the image frame is
			// tapped.
			holder.setOnClickListener(R.id.fl_huodong_img,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("id", t.getId());
							pageJumpResultActivity(HuoDongActivity.this,
									DeaActivity.class, b);
						}
					});
		}

	}

}
