/*
 * Shows a paged list of BaiduSurrounding entries fetched by POST, with pull-to-refresh and
 * load-more on an XListView. If the network check fails, only the network prompt runs and no view
 * is bound. A refresh resets the page counter to 1, and a load-more advances it. Both go through
 * getlist, whose callbacks post the parsed list to handler with the request kind as the message
 * code. On the main thread, the handler replaces the adapter data for code 0, appends for code 1,
 * and stops the list indicators.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.BaiduListAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.bean.BaiduSurrounding;
import com.zendetro.lp.json.GsonUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;

public class TravelDirectoryActivity extends CI_Activity implements IXListViewRefreshListener,IXListViewLoadMore,View.OnClickListener{
	private List<BaiduSurrounding> baidulist=new ArrayList<BaiduSurrounding>();
	private RelativeLayout back;
	private TextView headtitle;
	private XListView in_listrefsh;
	private BaiduListAdapter baiduListAdapter;
	private Page page;
	public   CommonUtil  commonUtils;
	@Override
	protected void initUI() {
		setContentView(R.layout.traveldirectoryactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Without a network, init never runs, so the list, adapter, page counter and toast helper
		// stay unset for this activity's life.
		if (NetUtil.checkNetWorkStatus(TravelDirectoryActivity.this)){
		init();
		}else{
			NetUtil.setNetwork(TravelDirectoryActivity.this);
		}
	}
	private void init(){
		in_listrefsh=(XListView) findViewById(R.id.travedire_list);	
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		back.setVisibility(View.VISIBLE);
		in_listrefsh.setPullLoadEnable(this);
		in_listrefsh.setPullRefreshEnable(this);
		back.setOnClickListener(this);
		
		commonUtils=new CommonUtil(TravelDirectoryActivity.this);
		page=new Page();
		baiduListAdapter = new BaiduListAdapter(TravelDirectoryActivity.this,R.layout.baidu_listitem);
		in_listrefsh.setAdapter(baiduListAdapter);
		headtitle.setText("旅行社目录");
		back.setVisibility(View.VISIBLE);
		// No other step here requests data, so the first page depends on this refresh.
		in_listrefsh.startRefresh();
		back.setVisibility(View.VISIBLE);
		in_listrefsh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b=new Bundle();
				// The adapter index is position minus one, since the list counts one row ahead of
				// the data.
				b.putString("id",baiduListAdapter.getmDatas().get(position-1).getId());
				b.putInt("type", 2);
				pageJumpResultActivity(TravelDirectoryActivity.this, BaiduDeaActivity.class, b);
				
			}
		});
		
		
	}
	@Override
	public void onLoadMore() {
		// The counter is advanced before the request, so after a refresh to page 1 the first
		// load-more asks for page 2.
		page.addpage();
		getlist(Constants.INFORMATION_MAIN+Constants.MY01,page.getCurrentPage(),1);
	}

	@Override
	public void onRefresh() {
		page.setPage(1);
		in_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// Code 0 tells the handler to replace the adapter data rather than append to it.
		getlist(Constants.INFORMATION_MAIN+Constants.MY01, page.getCurrentPage(),0);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:// 返回

			finshAnim(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Message 7, sent when a page comes back empty or the request fails, only stops both
	 * indicators.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/* 刷新 */
			case 0:
				// msg.obj is the list from getlist; this case replaces the adapter contents, and
				// case 1 below appends to them.
				baidulist = (List<BaiduSurrounding>) msg.obj;
				baiduListAdapter.setmDatas(baidulist);
				baiduListAdapter.notifyDataSetChanged();
				in_listrefsh.stopRefresh();
				break;
			/* 加载更多 */
			case 1:
				baidulist = (List<BaiduSurrounding>) msg.obj;
				baiduListAdapter.addlist(baidulist);
				baiduListAdapter.notifyDataSetChanged();
				in_listrefsh.stopLoadMore();
				break;	
			/* 没有数据或请求失败 */
			case 7:
				in_listrefsh.stopRefresh();
				in_listrefsh.stopLoadMore();
				break;
			}
		};
	};
	
	/**
	 * refshtype goes out unchanged as the message code, so only 0 (refresh) and 1 (load-more)
	 * update the list. Each call uses a new client.
	 */
	private void getlist(String url, String currentPage, final int refshtype) {
		AsyncHttpClient client = new AsyncHttpClient();
		  RequestParams params=new RequestParams();
			params.put("page",currentPage + "");
		client.post(url,params, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				List<BaiduSurrounding> list = GsonUtils.getlist(responseString);
				// An empty page is reported as code 7, so the adapter keeps its current rows.
				if (list.size() != 0) {
					Message.obtain(handler, refshtype,
							list).sendToTarget();
				} else {
					Message.obtain(handler, 7)
							.sendToTarget();
				}
			};

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				commonUtils.shortToast("网络异常");
				// 加载更多失败时退回页码，下次重新请求这一页
				if (refshtype == 1) {
					// Example: a failed load-more for page "3" sets the counter back to 2, so the
					// next load-more asks for page 3 again.
					page.setPage(Integer.parseInt(currentPage) - 1);
				}
				Message.obtain(handler, 7).sendToTarget();
			}

		});
	}

	
	
	}
