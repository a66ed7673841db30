/*
 * Shows the signed-in user's paid orders in a pull-to-refresh list, with one tab for shopping
 * orders and one for ticket orders, and lets the user pay for, cancel or open an order. The types
 * field (2 for shopping, 3 for ticket) and url pick which list is fetched and which adapter the
 * handler fills. The list calls onRefresh and onLoadMore on this activity, which pass the handler
 * to HttpUtils.PostOrderListGson2 with mode 0 or 1. Row buttons post a status change through
 * PostHttp, and a success reply starts a refresh.
 */
package com.zendetro.lp.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.OrderShoppingBean;
import com.zendetro.lp.bean.TicketOrderBean;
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
 * @className:  PayOrderActivity
 * @packageName:com.zendetro.lp.activity.order
 * @description:个人中心订单页面
 */

@SuppressLint("HandlerLeak")
public class PayOrderActivity extends CI_Activity implements
		OnClickListener,IXListViewRefreshListener,IXListViewLoadMore{
	private TextView tv_check1,tv_check2,headtitle;
	private XListView mXListView;
	private RelativeLayout back;
	/**
	 * 2 while the shopping tab is shown and 3 for the ticket tab; the handler and both list
	 * requests branch on it.
	 */
	private int types;
	private String mainserver;
	/**
	 * List endpoint for the current tab, rebuilt from mainserver whenever a tab is chosen.
	 */
	private String url;
	/**
	 * Status-change endpoint set by the last row button tapped; CancleOrderDialog reads it, so a
	 * row's cancel listener must set it before opening the dialog.
	 */
	private String url2;
	private Page page;
	private ShoppingDingdanListAdapter mShoppingDingdanListAdapter;
	private TicketDingdanListAdapter mTicketDingdanListAdapter;
	private List<OrderShoppingBean> shoppingOrderEnetiys;
	private List<TicketOrderBean> ticketOrderEnetiys;
	/**
	 * Phone of the logged-in user, filled by isLogin during onRefresh and sent with every list and
	 * status request.
	 */
	private String userName;
	private CommonUtil commonUtil;
	/**
	 * Receives list results on the main thread; what picks the action, and types picks which
	 * adapter is updated.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			// Mode 0 (refresh): the page-1 result replaces whatever the adapter held, then the
			// refresh header is stopped with a new time label.
			case 0:
				if(types==2){
					shoppingOrderEnetiys=(List<OrderShoppingBean>) msg.obj;
					if(mShoppingDingdanListAdapter.getmDatas().size()!=0){
						mShoppingDingdanListAdapter.clear();
					}
					mShoppingDingdanListAdapter.setmDatas(shoppingOrderEnetiys);
					mShoppingDingdanListAdapter.notifyDataSetChanged();
					mXListView.stopRefresh(DateUtil.getTimeDescription());
				}else if(types==3){
					ticketOrderEnetiys=(List<TicketOrderBean>) msg.obj;
					if(mTicketDingdanListAdapter.getmDatas().size()!=0){
						mTicketDingdanListAdapter.clear();
					}
					mTicketDingdanListAdapter.setmDatas(ticketOrderEnetiys);
					mTicketDingdanListAdapter.notifyDataSetChanged();
					mXListView.stopRefresh(DateUtil.getTimeDescription());
					
				}
				
				break;
			// Mode 1 (load more): the new page is appended to the rows already shown.
			case 1:
				
				if(types==2){
					shoppingOrderEnetiys=(List<OrderShoppingBean>) msg.obj;
					mShoppingDingdanListAdapter.addlist(shoppingOrderEnetiys);
					mShoppingDingdanListAdapter.notifyDataSetChanged();
					mXListView.stopLoadMore();
				}else if(types==3){
					ticketOrderEnetiys=(List<TicketOrderBean>) msg.obj;
                    
					mTicketDingdanListAdapter.addlist(ticketOrderEnetiys);
					mTicketDingdanListAdapter.notifyDataSetChanged();
					mXListView.stopLoadMore();
				}
				break;
			// Stops both list indicators; only this case also dismisses the progress dialog that
			// onRefresh opens.
			case 2:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				commonUtil.dismiss();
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
		};
	};
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_pay_order);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Starts on the shopping tab, matching the adapter set in init.
		getIntent().getExtras();
		types=2;
		mainserver = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=";
		url=mainserver+Constants.DY08;
		// commonUtil must exist before init, because init starts a refresh that shows its progress
		// dialog.
		commonUtil=new CommonUtil(this);
		// With no network, init is skipped, so no views or listeners are bound and only the
		// network settings prompt runs.
		if(NetUtil.checkNetWorkStatus(this)==true){
			init();
		}else{
			NetUtil.setNetwork(PayOrderActivity.this);
		}
	}
	private void init(){
		back=(RelativeLayout) findViewById(R.id.head_Rela_back);
		back.setVisibility(View.VISIBLE);
		// Page counter shared by refresh, which resets it to 1, and load more, which moves it on.
		page=new Page();
		headtitle=(TextView) findViewById(R.id.heaad_title);
		headtitle.setText("付款订单");
		tv_check1=(TextView) findViewById(R.id.tv_check1);
		tv_check2=(TextView) findViewById(R.id.tv_check2);
		mXListView=(XListView) findViewById(R.id.lv_dingdan);
		mShoppingDingdanListAdapter = new ShoppingDingdanListAdapter(this, R.layout.item_dingdan_shopping);
		mTicketDingdanListAdapter=new TicketDingdanListAdapter(this, R.layout.item_dingdan_ticket);
		// This activity is both the load-more and the pull-to-refresh listener of the list.
		mXListView.setPullLoadEnable(this);
		mXListView.setPullRefreshEnable(this);
		tv_check1.setOnClickListener(this);
		tv_check2.setOnClickListener(this);
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		mXListView.setAdapter(mShoppingDingdanListAdapter);
		back.setOnClickListener(this);
		// Loads the first page of the shopping tab as soon as the screen is built.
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
		// Switching tabs changes types, url, the highlighted tab and the list adapter together,
		// then reloads; if they fell out of step, results would go into the adapter that is not
		// shown.
		case R.id.tv_check1:
			types=2;
			url=mainserver+Constants.DY08;
			tv_check1.setTextColor(getResources().getColor(R.color.home_textcolordown));
			tv_check1.setBackgroundColor(getResources().getColor(R.color.white));
			tv_check2.setTextColor(Color.BLACK);
			tv_check2.setBackgroundColor(getResources().getColor(R.color.pay_order_textcolor_unchoose));
			mXListView.setAdapter(mShoppingDingdanListAdapter);
			mXListView.startRefresh();
			break;
		case R.id.tv_check2:
			types=3;
			url=mainserver+Constants.AY00006;
			tv_check2.setTextColor(getResources().getColor(R.color.home_textcolordown));
			tv_check2.setBackgroundColor(getResources().getColor(R.color.white));
			tv_check1.setTextColor(Color.BLACK);
			tv_check1.setBackgroundColor(getResources().getColor(R.color.pay_order_textcolor_unchoose));
			mXListView.setAdapter(mTicketDingdanListAdapter);
			mXListView.startRefresh();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLoadMore() {
		AppUtil.closeSoftInput(this);
		// page is moved on before its current page is read, so each load more requests the next
		// page after the last one fetched.
		page.addpage();
		// Mode 1 tells the request to report back as an append.
		HttpUtils.PostOrderListGson2(handler,url,userName, page.getCurrentPage(),"2", 1,this ,types,commonUtil,mXListView);
	}
	@Override
	public void onRefresh() {
		mXListView.setRefreshTime(DateUtil.getTimeDescription());
		// Example: after two load-mores, refresh sets the page back to 1, and the next load more
		// asks for the page after 1.
		page.setPage(1);
		// Both adapters are emptied, not only the visible one, so a tab switched to later never
		// shows rows from an earlier session.
		if (mShoppingDingdanListAdapter.getmDatas().size()!=0) {
			mShoppingDingdanListAdapter.clear();
		}
		if(mTicketDingdanListAdapter.getmDatas().size()!=0){
			mTicketDingdanListAdapter.clear();
		}
		AppUtil.closeSoftInput(this);
		// Without a login the request is not sent and isLogin has already opened the login screen
		// and closed this one.
		if(!isLogin()){
			return;
		}else{
			LogUtil.i("orderactivity", "开始刷新！");
			commonUtil.showProgressDialog("正在刷新数据...");
			// Mode 0 tells the request to report back as a replacement of the list.
			HttpUtils.PostOrderListGson2(handler, url,userName,page.getCurrentPage(),"2", 0,this,types,commonUtil,mXListView);
			
		}
	}
	/**
	 * 登录判断
	 * @return 已登录  true 未登录false
	 */
	private boolean isLogin(){
		// An empty phone on the stored user counts as logged out; as a side effect, userName is
		// set for the requests that follow.
		UserSession userSession=new UserSession(this);
		userSession.getUser();
		userName=userSession.getUser().getPhone();
		if(!"".equals(userName)){
			return true;
		}else{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return false;
		}
	}
	/**
	 * Posts the order id, the new status and the customer phone; the pay buttons send status "2"
	 * and the cancel dialog sends "4".
	 */
	private void PostHttp(String url,String Orderid,String OrderStatus,String phone){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("id", Orderid);
		params.put("status",OrderStatus );
		params.put("customer", phone);
		client.post(url,params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(PayOrderActivity.this, responseString);
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					String msg=jsonObject.getString("msg");
					// Only the reply code S000 counts as success and reloads the current tab from
					// page 1; any other code leaves the list as it is.
					if("S000".equals(msg)){
						
						mXListView.startRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is dismissed after a parsed reply and after a JSON error
				// alike.
				commonUtil.dismiss();
                
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("请求失败！");
				commonUtil.dismiss();
			}
		});
		
		
	}
	/**
	 * Binds one shopping order per row; row buttons use the DY10 endpoint and the order detail
	 * screen with type 2.
	 */
	class ShoppingDingdanListAdapter extends CommonAdapter<OrderShoppingBean>{

		public ShoppingDingdanListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder,final OrderShoppingBean t, int position) {
			final OrderShoppingBean shoppingOrder = t;
			String status="";
			// Status codes 1 to 4 map to unpaid, paid, picked up and closed; any other number
			// leaves the label empty.
			switch (Integer.valueOf(shoppingOrder.getStatus())) {
			case 1:
				status="未付款";
				break;
			case 2:
				status="已付款";
				break;
			case 3:
				status="已取货";
				break;
			case 4:
				status="已关闭";
				break;
			}
			holder.setText(R.id.shopping_mingcheng, shoppingOrder.getProductName());
			holder.setText(R.id.shopping_zhuangtai, status);
			holder.setText(R.id.shopping_data, shoppingOrder.getCreateTime());
			holder.setText(R.id.shopping_number, shoppingOrder.getProductNumber());
			holder.setText(R.id.shopping_totalmoney, "￥"+shoppingOrder.getTotalMoney());
			int statusValue=Integer.valueOf(shoppingOrder.getStatus());
			// anything not paid or picked up can still be paid or cancelled
			if(statusValue!=2&&statusValue!=3){
					holder.setText(R.id.item_btn_juanma, "付    款");
					holder.setVisible(R.id.item_btn_cancle, true);
					holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
						@Override
						public void onClick(View v) {
                               url2 =mainserver+Constants.DY10;
                               // Paying sends status 2 at once, with no confirmation dialog.
                               PostHttp(url2, shoppingOrder.getOrderId(), "2", userName);
						}
					} );
					holder.setOnClickListener(R.id.item_btn_cancle, new OnClickListener() {
						@Override
						public void onClick(View v) {
							url2 =mainserver+Constants.DY10;
                            // url2 is set first, because the dialog's confirm button posts to
                            // whatever url2 holds.
                            CancleOrderDialog( shoppingOrder.getOrderId());
						}
					});
			}else{
					holder.setText(R.id.item_btn_juanma, "查看劵码");
					holder.setVisible(R.id.item_btn_cancle, false);
					holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle1=new Bundle();
							// Shopping orders open their detail by order number, while ticket
							// orders use their id.
							String result=shoppingOrder.getOrderNo();
							Bundle bundle2=new Bundle();
							bundle2.putInt("type", 2);
							bundle2.putString("id", result);
							pageJumpResultActivity(PayOrderActivity.this,HotelOrderDetail.class,bundle2);
						}
					});
			}
				
			// Image paths from the server are relative and are joined to the server root here.
			holder.setImageResource(R.id.shopping_tupian, "http://" + Constants.IP + "/lply/"+shoppingOrder.getImgPath());
		}
		
	}
	/**
	 * Binds one ticket order per row; it follows the shopping adapter but uses the AY00008
	 * endpoint, ticket fields and detail type 3.
	 */
	class TicketDingdanListAdapter extends CommonAdapter<TicketOrderBean>{

		public TicketDingdanListAdapter(Context context, int layoutId) { 
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final TicketOrderBean t,int position) {
			final TicketOrderBean ticketOrder = t;
			String status="";
			// Same mapping as for shopping, except that status 3 reads as ticket collected.
			switch (Integer.valueOf(ticketOrder.getStatus())) {
			case 1:
				status="未付款";
				break;
			case 2:
				status="已付款";
				break;
			case 3:
				status="已取票";
				break;
			case 4:
				status="已关闭";
				break;
			}
			holder.setText(R.id.shopping_mingcheng, ticketOrder.getTicketName());
			holder.setText(R.id.shopping_zhuangtai, status);
			holder.setText(R.id.shopping_data, ticketOrder.getCreateTime());
			holder.setText(R.id.shopping_number, ticketOrder.getTicketNumber());
			holder.setText(R.id.shopping_totalmoney, "￥"+ticketOrder.getTotalMoney());
			int statusValue=Integer.valueOf(ticketOrder.getStatus());
			// Paid or collected tickets only get a view-code button, and their cancel button is
			// hidden.
			if(statusValue==2||statusValue==3){
				holder.setText(R.id.item_btn_juanma, "查看劵码");
				holder.setVisible(R.id.item_btn_cancle, false);
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						String result=ticketOrder.getId();
						Bundle bundle2=new Bundle();
						bundle2.putInt("type", 3);
						bundle2.putString("id", result);
						pageJumpResultActivity(PayOrderActivity.this, HotelOrderDetail.class, bundle2);
					}
				} );
			}else{
				holder.setText(R.id.item_btn_juanma, "付    款");
				holder.setVisible(R.id.item_btn_cancle, true);
				holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {
					@Override
					public void onClick(View v) {
						url2 =mainserver+Constants.AY00008;
						PostHttp(url2, ticketOrder.getOrderId(), "2", userName);
					}
				} );
			holder.setOnClickListener(R.id.item_btn_cancle, new OnClickListener() {
					@Override
					public void onClick(View v) {
						url2 =mainserver+Constants.AY00008;
						// As with shopping, url2 must be set before the dialog opens, because the
						// confirm button posts to it.
						CancleOrderDialog(ticketOrder.getOrderId());
					}
				});
			}
			// Builds the image URL the same way as the shopping rows.
			holder.setImageResource(R.id.shopping_tupian, "http://" + Constants.IP + "/lply/"+ticketOrder.getImgPath());
		}
	}
	
/**
 * Asks the user to confirm a cancellation and, on confirm, posts status 4 for orderId to the
 * endpoint already stored in url2.
 */
public void CancleOrderDialog(final String orderId) {
		final Dialog dialog = new Dialog(PayOrderActivity.this,
				R.style.dialog);
		dialog.setContentView(com.zendetro.lp.R.layout.my_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
		title.setText("提醒");
		content.setText("您确定取消该订单吗？");
		final Button confirm_btn = (Button) dialog
				.findViewById(com.zendetro.lp.R.id.dialog_sure);
		Button cancle_btn = (Button) dialog
				.findViewById(com.zendetro.lp.R.id.dialog_cancle);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabling the button first stops a second tap from posting the cancellation
				// twice before the dialog closes.
				confirm_btn.setEnabled(false);
				// This progress dialog is closed by PostHttp's success or failure callback.
				commonUtil.showProgressDialog("取消订单中");
				PostHttp(url2, orderId,"4", userName);
				dialog.dismiss();
			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Only the two buttons can close the dialog; a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
