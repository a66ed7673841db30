/*
 * Paged dish list. When the network check passes, init wires the XListView to CaiPinAdapter and
 * starts a refresh. Refresh resets the page to 1 and load-more advances it. Both hand the request
 * to HttpUtils.PostRaiderListGson with the shared url, the page and a message code, and the
 * results come back through handler. The handler replaces rows for code 0, appends them for code
 * 1, and for codes 4 and 7 only stops the list indicators.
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
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.RaidersEnetiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 特色菜品列表：CY00004（type "1" 特色菜），点击进入菜品详情 DeaActivity（types 1）。
 */
public class TeSeCaiPinActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private XListView tscp_listrefsh;
	private CaiPinAdapter adapter;
	private Page page;
	private CommonUtil commonUtil;
	/**
	 * Built once when the activity is constructed and shared by the refresh and load-more
	 * requests.
	 */
	private String url = Constants.INFORMATION_MAIN + Constants.CY4;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_tesecaipin);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// When offline, init never runs, so the list, adapter and page stay unset and only the
		// settings dialog appears.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		tscp_listrefsh = (XListView) findViewById(R.id.tscp_listrefsh);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("特色菜品");
		back.setOnClickListener(this);
		commonUtil = new CommonUtil(this);
		page = new Page();
		adapter = new CaiPinAdapter(this, R.layout.tesecaipin_item);
		tscp_listrefsh.setAdapter(adapter);
		tscp_listrefsh.setPullLoadEnable(this);
		tscp_listrefsh.setPullRefreshEnable(this);
		tscp_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		tscp_listrefsh.startRefresh();
	}

	@Override
	public void onRefresh() {
		tscp_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page.setPage(1);
		// The two calls differ only in the page and the message code: 0 here, so handler replaces
		// the rows.
		HttpUtils.PostRaiderListGson(handler, url, "", page.getCurrentPage(), "1", 0, this, 0, commonUtil, tscp_listrefsh);
	}

	@Override
	public void onLoadMore() {
		page.addpage();
		// The page is advanced first, and code 1 makes handler append the result.
		HttpUtils.PostRaiderListGson(handler, url, "", page.getCurrentPage(), "1", 1, this, 0, commonUtil, tscp_listrefsh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage can update the adapter
	 * and the list view directly.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新
				adapter.clear();
				adapter.setmDatas((List<RaidersEnetiy>) msg.obj);
				adapter.notifyDataSetChanged();
				tscp_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:// 加载更多
				adapter.addlist((List<RaidersEnetiy>) msg.obj);
				adapter.notifyDataSetChanged();
				tscp_listrefsh.stopLoadMore();
				break;
			// Codes 4 and 7 leave the rows unchanged and end both indicators, because either kind
			// of load can produce them.
			case 4:// 没有数据
			case 7:
				tscp_listrefsh.stopRefresh();
				tscp_listrefsh.stopLoadMore();
				break;
			}
		}
	};

	class CaiPinAdapter extends CommonAdapter<RaidersEnetiy> {

		public CaiPinAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final RaidersEnetiy t, int position) {
			holder.setText(R.id.tscp_item_name, t.getName());
			holder.setText(R.id.tscp_item_desc, t.getBackup());
			if (t.getImgList() != null && !t.getImgList().isEmpty()) {
				// The first image's url is used as given; unlike the ticket list, no host prefix
				// is added. An empty or null image list shows zwtp.
				holder.setImageResource(R.id.tscp_item_img, t.getImgList().get(0).getUrl());
			} else {
				holder.setImageResource(R.id.tscp_item_img, R.drawable.zwtp);
			}
			// Tapping the whole row opens DeaActivity with the dish id and types 1; the listener
			// captures the final t, so each row opens its own dish.
			holder.setOnClickListener(R.id.tscp_item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", t.getId());
					bundle.putInt("types", 1);
					pageJumpResultActivity(TeSeCaiPinActivity.this, DeaActivity.class, bundle);
				}
			});
		}
	}
}
