/*
 * Shows the signed-in user's shopping orders in a list that supports pull-to-refresh and
 * load-more, and offers actions on each order. Refresh and load-more both call
 * HttpUtils.PostOrderListGson with the handler, the page number and a flag of 0 or 1. Replies come
 * back as messages whose what code tells the handler to replace the rows (0), append them (1), or
 * only stop the list indicators (2 to 4, with 3 also moving the page back). The adapter picks each
 * row's buttons from the order's status code: some post a new status through PostHttp, others open
 * a detail screen or a refund screen. userName is set only by isLogin, which only onRefresh calls,
 * so load-more and the row actions send whatever value it last held.
 */
package com.zendetro.lp.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.TuiKanActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.OrderShoppingBean;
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
 * The handler below is an anonymous inner Handler that refers to the activity, which is what this
 * lint check flags.
 */
@SuppressLint("HandlerLeak")
public class ShoppingOrderActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, OnClickListener {
	public XListView mXListView;
	/**
	 * Both message 0 and message 1 overwrite this, so after an append it holds only the newest
	 * page, not every row shown.
	 */
	private List<OrderShoppingBean> OrderEnetiys;
	private TextView headtitle;
	private RelativeLayout back;
	private DingdanListAdapter mDingdanListAdapter;
	private Page page;
	private CommonUtil commonUtil;
	/**
	 * Order type from the launching intent, passed unchanged into every list request.
	 */
	private int types;
	/**
	 * Base action URL ending in "interCode=". The list URL appends DY08, and url2 appends DY10 for
	 * status changes.
	 */
	private String mainserver;
	private String url;
	private String url2;
	private String userName;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order);

	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The launching intent must carry extras, because getExtras() is dereferenced directly. A
		// missing "type" key reads as 0.
		types=getIntent().getExtras().getInt("type");
		
		mainserver = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=";
		url = mainserver + Constants.DY08;
		commonUtil = new CommonUtil(this);
		// Without a network, init never runs, so the list, page and adapter are not created and
		// this instance makes no request.
		if (NetUtil.checkNetWorkStatus(this))
			init();
		else
			NetUtil.setNetwork(this);
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		back.setVisibility(View.VISIBLE);
		page = new Page();
		headtitle = (TextView) findViewById(R.id.heaad_title);
		headtitle.setText("购物订单");
		mXListView = (XListView) findViewById(R.id.lv_dingdan);
		mDingdanListAdapter = new DingdanListAdapter(this,
				R.layout.item_dingdan_shopping);
		mXListView.setPullLoadEnable(this);
		mXListView.setPullRefreshEnable(this);
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		mXListView.setAdapter(mDingdanListAdapter);
		back.setOnClickListener(this);
		// Starts the first load. page and the adapter must already exist because the refresh path
		// uses both.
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
			this.finish();
			// Slide-out animation for the header back button, applied after finish.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		AppUtil.closeSoftInput(this);
		// The page advances before the request is sent, and handler case 3 undoes that on failure.
		// For example, page 2 becomes 3, and if that fails it returns to 2.
		page.addpage();
		// Flag 1 marks a load-more, so the reply is appended through message 1. Refresh sends 0.
		HttpUtils.PostOrderListGson(handler, url, userName,
				page.getCurrentPage(), 1,this, types, commonUtil,
				mXListView);
	}

	@Override
	public void onRefresh() {
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		// The page is reset and the rows are cleared before the login check, so a user who is not
		// logged in is left with an empty list.
		page.setPage(1);
		if (mDingdanListAdapter.getmDatas().size() != 0) {
			mDingdanListAdapter.clear();
		}
		AppUtil.closeSoftInput(this);
		if (!isLogin()) {
			return;
		}
		LogUtil.i("orderactivity", "开始刷新！");
		commonUtil.showProgressDialog("正在刷新数据...");

		HttpUtils.PostOrderListGson(handler, url, userName,
				page.getCurrentPage(), 0,this, types, commonUtil,
				mXListView);

	}

	private boolean isLogin() {
		UserSession session = new UserSession(this);
		session.getUser();
		userName = session.getUser().getPhone();
		// Only an empty phone counts as logged out. In that case the login screen opens and this
		// screen closes, so no request is sent.
		if ("".equals(userName)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return false;
		}
		return true;
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates it. This field is
	 * initialised with the activity, on the UI thread, so the adapter and list can be updated
	 * here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Unchecked cast: msg.obj must be a List<OrderShoppingBean>. A refresh result
				// replaces any rows still present.
				OrderEnetiys = (List<OrderShoppingBean>) msg.obj;
				if (mDingdanListAdapter.getmDatas().size() != 0) {
					mDingdanListAdapter.clear();
				}
				mDingdanListAdapter.setmDatas(OrderEnetiys);
				mDingdanListAdapter.notifyDataSetChanged();
				mXListView.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:
				// A load-more result is appended after the existing rows.
				OrderEnetiys = (List<OrderShoppingBean>) msg.obj;
				mDingdanListAdapter.addlist(OrderEnetiys);
				mDingdanListAdapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				break;
			// Cases 2 and 4 only stop both indicators and leave the rows and page unchanged.
			case 2:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case 3:
				// 加载更多失败，页码退回，下次仍加载这一页
				page.setPage(Integer.parseInt(page.getCurrentPage()) - 1);
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case 4:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			}
		};
	};

	/**
	 * Posts id, status and customer as form fields. Only a reply whose "msg" is "S000" restarts a
	 * refresh so the list shows the change. Any other msg value changes nothing but the progress
	 * dialog.
	 */
	private void  PostHttp(String url,String id,String status,String customer) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("status", status);
        params.put("customer", customer); 
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				commonUtil.shortToast("请求失败！");
				commonUtil.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(ShoppingOrderActivity.this, responseString);
				try {
					JSONObject obj = new JSONObject(responseString);
					// getString throws JSONException when "msg" is absent, so a missing field goes
					// to the same toast as a parse error.
					String code = obj.getString("msg");
					if ("S000".equals(code)) {
						mXListView.startRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					commonUtil.shortToast("请求失败！");
				}
				// Reached after both the success path and the parse-failure path, so the dialog is
				// always dismissed once a reply arrives.
				commonUtil.dismiss();
			}
		});

	}
	/**
	 * Binds one order per row and decides the label, buttons and click actions for that row.
	 */
	class DingdanListAdapter extends CommonAdapter<OrderShoppingBean> {

		public DingdanListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final OrderShoppingBean t,
				int position) {
			// Codes outside 1 to 10 leave the label empty, and codes 6 and 10 share the same
			// label. Integer.valueOf throws if the status is not numeric.
			String status = "";
			switch (Integer.valueOf(t.getStatus())) {
			case 1:
				status = "未付款";
				break;
			case 2:
				status = "已付款";
				break;
			case 3:
				status = "已取货";
				break;
			case 4:
				status = "已取消";
				break;
			case 5:
				status = "已关闭";
				break;
			case 6:
				status = "退款中";
				break;
			case 7:
				status = "已退款";
				break;	
			case 8:
				status = "已发货";
				break;
			case 9:
				status = "已收货";
				break;
			case 10:
				status = "退款中";
				break;

			default:
				break;
			}
			holder.setText(R.id.shopping_mingcheng, t.getProductName());
			holder.setText(R.id.shopping_zhuangtai, status);
			holder.setText(R.id.shopping_data, t.getCreateTime());
			holder.setText(R.id.shopping_number, t.getProductNumber());
			holder.setText(R.id.shopping_totalmoney, "￥" + t.getTotalMoney());
			final int orderstatus = Integer.valueOf(t.getStatus());
			holder.setText(R.id.item_btn_juanma, "查看劵码");
			// The two item buttons depend on the order status (and, for paid orders, the pay type)
			if (orderstatus == 2||orderstatus==3||orderstatus==4||orderstatus==1) {
				holder.setVisible(R.id.item_btn_juanma, true);
				// Codes 1, 3 and 4 get a single delete button that posts status "5". Code 2 keeps
				// the detail button and may also show a refund button.
				if (orderstatus==3||orderstatus==4||orderstatus==1) {
					holder.setVisible(R.id.item_btn_cancle, false);
					holder.setText(R.id.item_btn_juanma, "删除订单");
					holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
						@Override
						public void onClick(View v) {
						    // url2 is a shared field that is assigned on each click before use.
						    // CancleOrderDialog also posts to whatever value it holds.
						    url2 = mainserver + Constants.DY10;
							PostHttp(url2, t.getOrderId(), "5", userName);
						}
					});					
					
				}
				else {
					holder.setText(R.id.item_btn_juanma, "查看劵码");
					holder.setOnClickListener(R.id.item_btn_juanma,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									String id = t.getOrderNo();
									Bundle mBundle = new Bundle();
									// The detail screen receives type 2 and the order number, not
									// the order id used by the status posts.
									mBundle.putInt("type", 2);
									mBundle.putString("id", id);
									pageJumpResultActivity(
											ShoppingOrderActivity.this,
											HotelOrderDetail.class, mBundle);
								}
							});
					// The refund button appears only when the pay type is "1" or "2".
					if (!"1".equals(t.getPayType())&&!"2".equals(t.getPayType())) {
						holder.setVisible(R.id.item_btn_cancle, false);
					} else {
						holder.setVisible(R.id.item_btn_cancle, true);
						holder.setText(R.id.item_btn_cancle, "申请退款");
						// The refund screen receives everything a status post needs: the URL, the
						// order id, target status "6" and the user.
						holder.setOnClickListener(R.id.item_btn_cancle,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										url2 = mainserver + Constants.DY10;
										Bundle bundle = new Bundle();
										bundle.putInt("type", 1);
										bundle.putString("url", url2);
										bundle.putString("id", t.getOrderId());
										bundle.putString("status", "6");
										bundle.putString("customer", userName);
										pageJumpResultActivity(
												ShoppingOrderActivity.this,
												TuiKanActivity.class, bundle);
									}
								});
					}				
				}				
			} 
			else if (orderstatus==7) {
				// Code 7 offers only the delete action.
				holder.setVisible(R.id.item_btn_cancle, false);
				holder.setVisible(R.id.item_btn_juanma, true);
				holder.setText(R.id.item_btn_juanma, "删除订单");
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
					    url2 = mainserver + Constants.DY10;
						PostHttp(url2, t.getOrderId(), "5", userName);
					}
				});	
			}			
			else if (orderstatus==8) {
				// Code 8 shows both buttons. Its refund request carries target status "10" instead
				// of "6".
				holder.setVisible(R.id.item_btn_juanma, true);
				holder.setVisible(R.id.item_btn_cancle, true);
				holder.setText(R.id.item_btn_cancle, "申请退款");
				holder.setOnClickListener(R.id.item_btn_cancle,new OnClickListener() {
					@Override
					public void onClick(View v) {
						url2 = mainserver + Constants.DY10;
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("url", url2);
						bundle.putString("id", t.getOrderId());
						bundle.putString("status", "10");
						bundle.putString("customer", userName);
						pageJumpResultActivity(ShoppingOrderActivity.this,TuiKanActivity.class, bundle);
					}
				});
				holder.setText(R.id.item_btn_juanma, "查看劵码");
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						String id = t.getOrderNo();
						Bundle mBundle = new Bundle();
						mBundle.putInt("type", 2);
						mBundle.putString("id", id);
						pageJumpResultActivity(ShoppingOrderActivity.this,HotelOrderDetail.class, mBundle);
					}
				});	
			}
			else if (orderstatus==9) {
				// Code 9 offers only the delete action.
				holder.setVisible(R.id.item_btn_cancle, false);
				holder.setVisible(R.id.item_btn_juanma, true);
				holder.setText(R.id.item_btn_juanma, "删除订单");
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
					    url2 = mainserver + Constants.DY10;
						PostHttp(url2, t.getOrderId(), "5", userName);
					}
				});	
			}						
			else {
				// Codes 5, 6, 10 and unknown codes hide both buttons. Every branch sets both
				// buttons' visibility, so no row relies on settings left from an earlier binding.
				holder.setVisible(R.id.item_btn_cancle, false);
				holder.setVisible(R.id.item_btn_juanma, false);
				holder.setText(R.id.item_btn_juanma, "查看劵码");
			}
			// The image URL is the server address followed by the order's relative image path.
			holder.setImageResource(R.id.shopping_tupian,
					"http://" + Constants.IP + "/lply/" + t.getImgPath());
		}

	}

	/**
	 * Asks for confirmation and then posts status "4" for the given id to url2. url2 is assigned
	 * only inside the row click handlers, so one of them must have run first.
	 */
	public void CancleOrderDialog(final String id) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.my_dialog);
		TextView dialog_title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		TextView dialog_content = (TextView) dialog
				.findViewById(R.id.dialog_content);
		dialog_title.setText("提醒");
		dialog_content.setText("您确定取消该订单吗？");
		final Button confirm_btn = (Button) dialog.findViewById(R.id.dialog_sure);
		Button cancle_btn = (Button) dialog.findViewById(R.id.dialog_cancle);
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from sending a second post while the
				// request runs.
				confirm_btn.setEnabled(false);
				commonUtil.showProgressDialog("取消订单中");
				PostHttp(url2,id,"4",userName);
				dialog.dismiss();
			}
		});
		cancle_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A touch outside the dialog does not close it; only its buttons or the back key do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
