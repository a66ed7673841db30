/*
 * Shows the signed-in user's hotel orders in a list that supports pull-to-refresh and load-more.
 * Each refresh or load-more passes the handler, the current page and a mode flag (0 on refresh, 1
 * on load more) to HttpUtils.PostOrderListGson; those flags match the handler's replace and append
 * cases. Row buttons call PostHttp to change an order's status, and a successful reply restarts
 * the list refresh. The user name is fetched only during refresh, so any load-more request reuses
 * the value from the last refresh.
 */
package com.zendetro.lp.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.EvaluateActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.OrderBean;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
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
 * 住宿订单
 *
 */
@SuppressLint("HandlerLeak")
public class HotelOrderActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, OnClickListener {

	public XListView mXListView;

	private RelativeLayout back;
	private TextView headtitle;

	private DingdanListAdapter mDingdanListAdapter;
	/**
	 * Holds the page number: refresh resets it to 1 and load-more increments it before each
	 * request.
	 */
	private Page page;
	private List<OrderBean> OrderEnetiys;

	private String mainserver;
	/**
	 * Rebuilt on every row button click, so the rows share this one field.
	 */
	private String url2;
	/**
	 * Set only by isLogin inside onRefresh; onLoadMore sends whatever value the last refresh left
	 * here.
	 */
	private String userName;
	private String url;
	/**
	 * The order type read from the launching intent and passed unchanged to every list request.
	 */
	private int types;
	private CommonUtil commonUtil;

	/**
	 * Message 0 replaces the list and stamps the refresh time, message 1 appends a page, and
	 * messages 2 to 4 only stop the refresh and load-more indicators.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case 0:
				OrderEnetiys = (List<OrderBean>) msg.obj;
				// Any old rows are cleared first, so a second reply for page 1 does not duplicate
				// rows.
				if (mDingdanListAdapter.getmDatas().size() != 0) {
					mDingdanListAdapter.clear();
				}
				mDingdanListAdapter.setmDatas(OrderEnetiys);
				mDingdanListAdapter.notifyDataSetChanged();
				mXListView.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:
				OrderEnetiys = (List<OrderBean>) msg.obj;
				mDingdanListAdapter.addlist(OrderEnetiys);
				mDingdanListAdapter.notifyDataSetChanged();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case 3:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case 4:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The launching intent must carry extras with an int under "type", or this lookup fails.
		types = getIntent().getExtras().getInt("type");
		// ---地址
		mainserver = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=";
		url = mainserver + Constants.EY00007;

		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		back.setVisibility(View.VISIBLE);

		page = new Page();
		headtitle = (TextView) findViewById(R.id.heaad_title);
		headtitle.setText("住宿订单");

		mXListView = (XListView) findViewById(R.id.lv_dingdan);

		commonUtil = new CommonUtil(this);

		// Without a network connection, init is skipped, so the adapter, the list listeners and
		// the back button listener are never set up.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	private void init() {
		mDingdanListAdapter = new DingdanListAdapter(this,
				R.layout.item_dingdan_zhusu);
		mXListView.setPullLoadEnable(this);
		mXListView.setPullRefreshEnable(this);
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		mXListView.setAdapter(mDingdanListAdapter);

		back.setOnClickListener(this);
		// The first page is loaded through the list's own refresh rather than by a direct request.
		mXListView.startRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finshAnim(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		AppUtil.closeSoftInput(this);
		// The page is increased before the request, so the first load-more after a refresh asks
		// for page 2.
		page.addpage();
		HttpUtils.PostOrderListGson(handler, url, userName,
				page.getCurrentPage(), 1, this, types, commonUtil, mXListView);
	}

	@Override
	public void onRefresh() {
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		page.setPage(1);
		// Rows are cleared before the login check, so stale orders disappear even when the user is
		// sent to log in.
		if (mDingdanListAdapter.getmDatas().size() != 0) {
			mDingdanListAdapter.clear();
		}
		AppUtil.closeSoftInput(this);
		if (!isLogin()) {
			return;
		}
		LogUtil.i("orderactivity", "开始刷新！");
		// The progress dialog opened here is passed to the request helper through commonUtil.
		commonUtil.showProgressDialog("正在刷新数据...");
		HttpUtils.PostOrderListGson(handler, url, userName,
				page.getCurrentPage(), 0, this, types, commonUtil, mXListView);

	}

	private boolean isLogin() {
		userName = new UserSession(this).getUser().getPhone();
		// An empty phone number counts as logged out: the login screen opens and this screen
		// closes, so no request is sent.
		if ("".equals(userName)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Posts the order id, the new status code and the customer to the given URL, and dismisses the
	 * progress dialog on failure and on success.
	 */
	private void PostHttp(String url, String oid, String status, String user) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", oid);
		params.put("status", status);
		params.put("customer", user);
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				commonUtil.shortToast("请求失败！");
				commonUtil.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(HotelOrderActivity.this, responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Only a "S000" msg reloads the list, so the changed status shows; any other
					// reply leaves the rows as they are.
					if ("S000".equals(jsonObject.getString("msg"))) {
						mXListView.startRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the parse even when the JSON is malformed, so the dialog always
				// closes on a success reply.
				commonUtil.dismiss();
			}
		});

	}

	/**
	 * Builds one row per order, setting the buttons' visibility, labels and actions from the
	 * numeric status.
	 */
	class DingdanListAdapter extends CommonAdapter<OrderBean> {

		public DingdanListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final OrderBean order, int i) {
			String status = "";
			// Integer.valueOf throws if the status is not numeric; codes outside 1 to 6 leave the
			// status text empty.
			switch (Integer.valueOf(order.getStatus())) {
			case 1:
				status = "待消费";
				break;
			case 2:
				status = "已消费";
				break;
			case 3:
				status = "已过期";
				break;
			case 4:
				status = "已取消";
				break;
			case 5:
			case 6:
				status = "已评价";
				break;
			}
			int orderStatus = Integer.valueOf(order.getStatus());
			holder.setText(R.id.dingdan_mingcheng, order.getHotelName());
			holder.setText(R.id.dingdan_ZSzhuangtai, status);
			holder.setText(R.id.dingdan_data, order.getEndTime());
			holder.setText(R.id.dingdan_number, order.getRoomNumber());
			holder.setText(R.id.dingdan_totalmoney,
					"￥" + order.getTotalMoney());
			// Both buttons are made visible again on every bind because rows are recycled, and
			// each branch below then sets its own visibility and listeners.
			holder.setVisible(R.id.item_btn_cancle, true);
			holder.setVisible(R.id.item_btn_juanma, true);
			if (orderStatus == 2 || orderStatus == 3 || orderStatus == 4 || orderStatus == 6 || orderStatus == 5) {

				// For a consumed order (status 2), the left button deletes it by sending status 5,
				// and the right button opens the evaluation screen with the hotel and order ids.
				if (orderStatus == 2) {
					holder.setVisible(R.id.item_btn_cancle, true);
					holder.setVisible(R.id.item_btn_juanma, true);

					holder.setText(R.id.item_btn_cancle, "删除订单");
					holder.setOnClickListener(R.id.item_btn_cancle, new OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        url2 = mainserver + Constants.EY11;
					        PostHttp(url2, order.getOrderId(), "5", userName);
					    }
					});

					holder.setText(R.id.item_btn_juanma, "立即评价 ");
					holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        Bundle bundle = new Bundle();
					        bundle.putString("hotelid", order.getHotelId());
					        bundle.putString("orderid", order.getOrderId());
					        pageJumpResultActivity(HotelOrderActivity.this, EvaluateActivity.class, bundle);
					    }
					});

				} else {
					// Expired, cancelled or evaluated orders (3, 4, 5, 6) show only one button,
					// which deletes the order with status 5.
					holder.setVisible(R.id.item_btn_cancle, false);
					holder.setVisible(R.id.item_btn_juanma, true);
					holder.setText(R.id.item_btn_juanma, "删除订单");
					holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        url2 = mainserver + Constants.EY11;
					        PostHttp(url2, order.getOrderId(), "5", userName);
					    }
					});

				}

			} else {
				// Pending orders (status 1) and unknown codes open the order detail with type 1
				// and the order id.
				holder.setVisible(R.id.item_btn_juanma, true);
				holder.setText(R.id.item_btn_juanma, "查看劵码");
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						String ids = order.getOrderId();
						Bundle b = new Bundle();
						b.putInt("type", 1);
						b.putString("id", ids);
						pageJumpResultActivity(HotelOrderActivity.this, HotelOrderDetail.class, b);
					}
				});
				// Only a pending order can be cancelled, and the cancel button sends status 4.
				if (orderStatus == 1) {
					holder.setVisible(R.id.item_btn_cancle, true);
					holder.setText(R.id.item_btn_cancle, "取消订单");
					holder.setOnClickListener(R.id.item_btn_cancle, new OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        url2 = mainserver + Constants.EY11;
					        PostHttp(url2, order.getOrderId(), "4", userName);
					    }
					});
				} else {
					holder.setVisible(R.id.item_btn_cancle, false);
				}
			}
			// The image URL is the server address followed by "/lply/" and the order's relative
			// image path.
			holder.setImageResource(R.id.dingdan_tupian,
					"http://" + Constants.IP + "/lply/" + order.getImgPath());
		}

	}

}
