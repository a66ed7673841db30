/*
 * Information list titled "精彩活动" in a pull-to-refresh XListView that loads through
 * HttpUtils.PostInfolistGson and handles replies on a Handler. Message code 0 replaces the rows
 * and closes the loading dialog, 1 appends a page and advances page, and 2 and 3 only stop the
 * refresh or load-more indicator. Tapping a row opens DeaActivity with the item's id. Both the
 * header back row and the back key end through finshAnim.
 */
package com.zendetro.lp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

/**
 * in_fragment 片段对应的listview对应的activity
 * */
public class In_ListActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore ,View.OnClickListener{
	private XListView in_listrefsh;
	private Page page;
	/**
	 * Created in init, so it is null until init has run; initActivity depends on that order.
	 */
	public CommonUtil commonUtils;
	private TextView headtitle ;
	private InAdapter adapter;
	private RelativeLayout back ; 
	/**
	 * Holds the most recent page of results; each handler message reassigns it.
	 */
	private List<InformationEnetiy> liEnetiys = new ArrayList<InformationEnetiy>();
	/**
	 * The annotation silences the lint check on non-static Handler subclasses; this anonymous one
	 * keeps a reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Closes the loading dialog opened in initActivity once the first full result
				// arrives.
				commonUtils.dismiss();
				liEnetiys = (List<InformationEnetiy>) msg.obj;
				if(adapter.getmDatas().size()!=0){
		    		adapter.clear();
		    	}
				adapter.setmDatas(liEnetiys);
				adapter.notifyDataSetChanged();
				in_listrefsh.stopRefresh();
				break;

			// Load-more result: the page is appended to the rows already shown, and counted.
			case 1:
				page.addpage();
				liEnetiys = (List<InformationEnetiy>) msg.obj;
				adapter.addlist(liEnetiys);
				adapter.notifyDataSetChanged();
				in_listrefsh.stopLoadMore();
				break;
			// Codes 2 and 3 stop only their own indicator and leave the rows unchanged.
			case 2:
				in_listrefsh.stopRefresh();
				break;
			case 3:
				in_listrefsh.stopLoadMore();
				break;

			}

		};

	};

	@Override
	protected void initUI() {
		setContentView(R.layout.listactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		if (NetUtil.checkNetWorkStatus(In_ListActivity.this)) {
			init();
			// The dialog is shown after init, because commonUtils does not exist before init
			// creates it.
			commonUtils.showProgressDialog("正在加载...");
		} else {
			NetUtil.setNetwork(In_ListActivity.this);
		}

	}

	private void init() {
		in_listrefsh = (XListView) findViewById(R.id.friends_list);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		back.setVisibility(View.VISIBLE);
		in_listrefsh.setPullLoadEnable(this);
		in_listrefsh.setPullRefreshEnable(this);
		back.setOnClickListener(this);
		commonUtils = new CommonUtil(In_ListActivity.this);
		headtitle.setText("精彩活动");
		page = new Page();
		adapter = new InAdapter(this, R.layout.inlist_adapter_item);
		in_listrefsh.setAdapter(adapter);
		// Called after the adapter is attached, so rows from the first load have an adapter to go
		// into.
		in_listrefsh.startRefresh();
		back.setVisibility(View.VISIBLE);
		in_listrefsh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's first position is taken by a header row, so position 1 maps to item 0
				// of the adapter data.
				InformationEnetiy enetiy =  adapter.getmDatas().get(position-1);
				String ids = enetiy.getId();
				Bundle b = new Bundle();
				b.putString("id", ids);
				pageJumpResultActivity(In_ListActivity.this, DeaActivity.class, b);
			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, then finshAnim with this activity.
		finshAnim(In_ListActivity.this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.head_Rela_back:
			// The header back row uses the same finshAnim helper as the back key.
			finshAnim(In_ListActivity.this);
			break;
		}
	}
	
	/**
	 * Example: with getCurrentPage() returning "1", the request asks for page "2". page changes
	 * only in case 1, so a failed load asks for the same page again.
	 */
	@Override
	public void onLoadMore() {
		// The next page is counted only when its rows arrive (case 1), so after a failed load-more
		// the same page is asked for again. The fourth argument is 1 here and 0 in onRefresh,
		// matching the handler's append and replace cases.
		HttpUtils.PostInfolistGson(handler, Constants.INFORMATION_MAIN+Constants.LY00001, String.valueOf(Integer.parseInt(page.getCurrentPage()) + 1), 1, "1", 1, commonUtils, in_listrefsh);
	}

	@Override
	public void onRefresh() {
		// Rows are not cleared here; case 0 clears them when the new page arrives, so old rows
		// stay visible while refreshing.
		page.setPage(1);
		in_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// The third argument is the page string itself, unlike onLoadMore, which adds one to it.
		HttpUtils.PostInfolistGson(handler, Constants.INFORMATION_MAIN+Constants.LY00001, page.getCurrentPage(), 0, "1", 1, commonUtils, in_listrefsh);
	}
	
	/**
	 * Rows bind only text and image; taps are handled by the list's item click listener set in
	 * init.
	 */
	class InAdapter extends CommonAdapter<InformationEnetiy> {

		public InAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, InformationEnetiy t, int position) {
			holder.setText(R.id.in_frg_title_adp1, t.getTitle());
			holder.setText(R.id.in_frg_text_adp1, t.getContent());
			// 没有图片时显示默认图
			if (t.getImgurllist() != null && t.getImgurllist().size() > 0) {
				holder.setImageResource(R.id.in_frg_img_adp1, t.getImgurllist().get(0));
			} else {
				holder.setImageResource(R.id.in_frg_img_adp1, R.drawable.zwtp);
			}
		}
	}

}
