/*
 * Paged ticket list. If the network check passes, init wires an XListView to TicketAdapter and
 * starts a refresh. A pull refresh resets the page to 1 and loads with code 0; load-more advances
 * the page and loads with code 1. getlist GETs the page, parses the "result" array into Scenic
 * items with Gson, and posts them to handler with the code as msg.what, so the handler either
 * replaces or appends rows. Each row's buy button opens the order confirmation with that ticket's
 * name, id and price.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.order.ShoppingOrderConfirmActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票：分页列出景点及门票价格（AY00002），"购票"进入订单确认 ShoppingOrderConfirmActivity（type 9）。
 */
public class ReGoActitivty extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private XListView rego_list;
	private TicketAdapter adapter;
	private Page page;
	private CommonUtil commonUtil;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_rego);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// When offline, init never runs, so the list, adapter, page and commonUtil fields stay
		// unset and only the settings dialog is shown.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		rego_list = (XListView) findViewById(R.id.rego_list);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("门票");
		back.setOnClickListener(this);
		commonUtil = new CommonUtil(this);
		page = new Page();
		adapter = new TicketAdapter(this, R.layout.rego_item);
		rego_list.setAdapter(adapter);
		rego_list.setPullLoadEnable(this);
		rego_list.setPullRefreshEnable(this);
		rego_list.setRefreshTime(DateUtil.getTimeDescription());
		rego_list.startRefresh();
	}

	@Override
	public void onRefresh() {
		rego_list.setRefreshTime(DateUtil.getTimeDescription());
		// A refresh always starts again from page 1. For example, after pages 1 to 3 have been
		// loaded, pulling down requests page 1 again, and handler case 0 replaces all rows from
		// those pages.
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
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and can safely touch the adapter and the list view.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新
				// Case 0 empties the adapter before loading the new rows, so refreshed rows
				// replace old ones instead of stacking on them.
				adapter.clear();
				adapter.setmDatas((List<Scenic>) msg.obj);
				adapter.notifyDataSetChanged();
				rego_list.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:// 加载更多
				// Case 1 appends the new page after the existing rows.
				adapter.addlist((List<Scenic>) msg.obj);
				adapter.notifyDataSetChanged();
				rego_list.stopLoadMore();
				break;
			}
		}
	};

	/**
	 * 与景点列表相同的请求：GET，页码放在 param 里。refshtype 作为消息码：0 替换列表，1 追加
	 */
	private void getlist(final String currentPage, final int refshtype) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The page and an empty scenicname filter are packed into one param value; for example,
		// page "2" gives "&param=page=2;scenicname=".
		client.get(Constants.INFORMATION_MAIN + Constants.AY02 + "&param=page=" + currentPage + ";scenicname=",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							HttpUtils.isshow(responseString, currentPage, commonUtil, rego_list);
							// If "result" is missing or is not valid JSON, the catch stops both
							// list indicators and no message is sent, so the adapter keeps its
							// current rows.
							List<Scenic> list = new Gson().fromJson(new JSONObject(responseString).getString("result"),
									new TypeToken<List<Scenic>>() {
									}.getType());
							// refshtype becomes msg.what, so 0 reaches the replace branch and 1
							// reaches the append branch.
							Message.obtain(handler, refshtype, list).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							rego_list.stopRefresh();
							rego_list.stopLoadMore();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						// getlist does not record which kind of load started it, so both
						// indicators are stopped.
						rego_list.stopRefresh();
						rego_list.stopLoadMore();
						commonUtil.shortToast("网络异常");
					}
				});
	}

	/**
	 * Binds one Scenic per row: name, first picture, price, and the buy action.
	 */
	class TicketAdapter extends CommonAdapter<Scenic> {

		public TicketAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Scenic t, int position) {
			holder.setText(R.id.rego_item_name, t.getScenicname());
			if (t.getPics() != null && !t.getPics().isEmpty()) {
				holder.setImageResource(R.id.rego_item_img, "http://" + Constants.IP + "/lply/" + t.getPics().get(0).getUrl());
			} else {
				holder.setImageResource(R.id.rego_item_img, R.drawable.zwtp);
			}
			// Both branches set the buy button's visibility, so a reused row view never keeps the
			// previous item's state. A null or empty price shows "暂无门票" and hides the button, so
			// only priced tickets can reach the order screen.
			if (TextUtils.isEmpty(t.getTicketPrice())) {
				holder.setText(R.id.rego_item_price, "暂无门票");
				holder.setVisible(R.id.rego_item_buy, false);
			} else {
				holder.setText(R.id.rego_item_price, "门票：￥" + t.getTicketPrice());
				holder.setVisible(R.id.rego_item_buy, true);
			}
			// The listener is set on every bind and captures the final t, so each button opens the
			// order for its own row's item.
			holder.setOnClickListener(R.id.rego_item_buy, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Type 9 marks a ticket order; the price is passed as the same string that is
					// shown in the row.
					bundle.putInt("type", 9);
					bundle.putString("name", t.getScenicname());
					bundle.putString("productId", t.getId());
					bundle.putString("price", t.getTicketPrice());
					pageJumpResultActivity(ReGoActitivty.this, ShoppingOrderConfirmActivity.class, bundle);
				}
			});
		}
	}
}
