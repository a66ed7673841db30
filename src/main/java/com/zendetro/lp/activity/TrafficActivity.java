/*
 * Paged list of places. It reads an int "types" from the extras and, when online, wires the
 * XListView to TrafficAdapter and starts a refresh. getlist POSTs the page and that type as form
 * fields, parses the "result" array into BaiduSurrounding items with Gson, and sends them to
 * handler with code 0 to replace or 1 to append. Tapping a row opens BaiduDeaActivity with the
 * item's id and type 1.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.BaiduSurrounding;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通：分页列出交通场所（NY00001），点击进入详情 BaiduDeaActivity（type 1，NY00002）。
 */
public class TrafficActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private XListView traffic_list;
	private TrafficAdapter adapter;
	private Page page;
	private CommonUtil commonUtil;
	/**
	 * Read once in initActivity and sent as the "type" field of every page request; getInt gives 0
	 * when the key is absent.
	 */
	private int types;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_traffic);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Read before the network check, so it is set even when init is skipped; the intent must
		// carry extras.
		types = getIntent().getExtras().getInt("types");
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		traffic_list = (XListView) findViewById(R.id.traffic_list);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("交通");
		back.setOnClickListener(this);
		commonUtil = new CommonUtil(this);
		page = new Page();
		adapter = new TrafficAdapter(this, R.layout.traffic_item);
		traffic_list.setAdapter(adapter);
		traffic_list.setPullLoadEnable(this);
		traffic_list.setPullRefreshEnable(this);
		traffic_list.setRefreshTime(DateUtil.getTimeDescription());
		traffic_list.startRefresh();
	}

	@Override
	public void onRefresh() {
		traffic_list.setRefreshTime(DateUtil.getTimeDescription());
		// A refresh restarts at page 1, and handler case 0 then replaces all existing rows.
		page.setPage(1);
		getlist(page.getCurrentPage(), 0);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the request carries the new page value.
		page.addpage();
		getlist(page.getCurrentPage(), 1);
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
	 * The handler is built on the main thread with the activity, so its adapter and list updates
	 * run on the UI thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新
				adapter.clear();
				adapter.setmDatas((List<BaiduSurrounding>) msg.obj);
				adapter.notifyDataSetChanged();
				traffic_list.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:// 加载更多
				adapter.addlist((List<BaiduSurrounding>) msg.obj);
				adapter.notifyDataSetChanged();
				traffic_list.stopLoadMore();
				break;
			}
		}
	};

	/**
	 * refshtype 作为消息码：0 替换列表，1 追加
	 */
	private void getlist(final String currentPage, final int refshtype) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", currentPage);
		// The int is sent as text; for example, types 3 is posted as "3".
		params.put("type", String.valueOf(types));
		client.post(Constants.INFORMATION_MAIN + Constants.NY01, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					HttpUtils.isshow(responseString, currentPage, commonUtil, traffic_list);
					// If "result" is missing or invalid, the catch stops both indicators and sends
					// no message, so the current rows stay.
					List<BaiduSurrounding> list = new Gson().fromJson(new JSONObject(responseString).getString("result"),
							new TypeToken<List<BaiduSurrounding>>() {
							}.getType());
					// refshtype becomes msg.what, choosing between the replace branch (0) and the
					// append branch (1).
					Message.obtain(handler, refshtype, list).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					traffic_list.stopRefresh();
					traffic_list.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// The kind of load that failed is not known here, so both indicators are stopped.
				traffic_list.stopRefresh();
				traffic_list.stopLoadMore();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	class TrafficAdapter extends CommonAdapter<BaiduSurrounding> {

		public TrafficAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final BaiduSurrounding t, int position) {
			holder.setText(R.id.traffic_item_name, t.getName());
			holder.setText(R.id.traffic_item_addr, t.getAddress());
			holder.setOnClickListener(R.id.traffic_item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", t.getId());
					// The detail screen always gets type 1, whatever value this list was opened
					// with.
					bundle.putInt("type", 1);
					pageJumpResultActivity(TrafficActivity.this, BaiduDeaActivity.class, bundle);
				}
			});
		}
	}
}
