/*
 * Searches places by name and shows matches in a list whose rows open a detail screen chosen by
 * each result's type. Both pull gestures are disabled in init, so a search starts from the
 * keyboard action in initSearch, which stores the query in searchname and starts a refresh.
 * onRefresh clears the rows, closes the keyboard and asks HttpUtils.PostSearchListGson for page 1
 * with flag 0; onLoadMore asks for the next page with flag 1. Replies reach the handler, which
 * replaces or appends rows or only stops the indicators.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.scenic.ScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.SearchEnetiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class SearchActivity extends CI_Activity implements View.OnClickListener , IXListViewLoadMore, IXListViewRefreshListener{

    private TextView back;
    private XListView homeSearchListrefsh;
    private RaidListAdapter raidListAdapter;
    private CommonUtil commonUtil;
    private EditText etSearch;
    private Page page;
    private int code;
    /**
     *搜索内容
     */
    private String searchname;
    /**
     * Request address, set in initActivity before the network check so it is filled even offline.
     */
    private String url ="";
    private List<SearchEnetiy> liEnetiys = new ArrayList<SearchEnetiy>();
	@Override
	protected void initUI() {
		setContentView(R.layout.search_activity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		url =Constants.INFORMATION_MAIN+Constants.PY00003;
        // Offline, init is skipped, so no views, adapter or search listener are set up.
        if (NetUtil.checkNetWorkStatus(this)) {
            init();
        } else {
            NetUtil.setNetwork(this);
        }
	}
	
    public void init() {
    	back = (TextView)findViewById(R.id.back);
    	back.setVisibility(View.VISIBLE);
    	back.setOnClickListener(this);
    	homeSearchListrefsh = (XListView) findViewById(R.id.home_search_listrefsh);
    	homeSearchListrefsh.setPullLoadEnable(this);
    	homeSearchListrefsh.setPullRefreshEnable(this);
    	commonUtil = new CommonUtil(this);
    	raidListAdapter = new RaidListAdapter(this, R.layout.search_item);
        etSearch = (EditText) findViewById(R.id.et_search);
        initSearch();
        homeSearchListrefsh.setRefreshTime(DateUtil.getTimeDescription());
        page = new Page();
        commonUtil = new CommonUtil(this);
        homeSearchListrefsh.setAdapter(raidListAdapter);
		//禁止上拉加载和下拉刷新
		homeSearchListrefsh.disablePullLoad();
		homeSearchListrefsh.disablePullRefreash();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back:
			Bundle bundle =new Bundle();
			// The back control jumps to MainActivity with an empty bundle.
			pageJumpResultActivity(this, MainActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Hides the keyboard, advances the page, then requests it with flag 1 and the same
		// searchname, so paging stays on the current query.
		AppUtil.closeSoftInput(this);
        page.addpage();
        HttpUtils.PostSearchListGson(handler, url,searchname,
                page.getCurrentPage(), 1,this,code,commonUtil,homeSearchListrefsh);
	}

	@Override
	public void onRefresh() {
		homeSearchListrefsh.setRefreshTime(DateUtil.getTimeDescription());
        page.setPage(1);
        // Rows are cleared before the request, so the list stays empty while it runs; the handler
        // clears again before installing the reply.
        if (raidListAdapter.getmDatas().size() != 0) {
            raidListAdapter.clear();
        }
        AppUtil.closeSoftInput(this);
        HttpUtils.PostSearchListGson(handler, url,searchname,
                page.getCurrentPage(), 0,this,code,commonUtil,homeSearchListrefsh);
	}
    @SuppressWarnings("unchecked")
	Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // 0 replaces the rows and 1 appends them. 2, 3, 4 and 7 only stop both indicators.
            switch (msg.what) {
                case 0:
                	// After this case the adapter holds this same list object.
                	liEnetiys = (List<SearchEnetiy>) msg.obj;
                    if (raidListAdapter.getmDatas().size() != 0) {
                        raidListAdapter.clear();
                    }
                    raidListAdapter.setmDatas(liEnetiys);
                    raidListAdapter.notifyDataSetChanged();
                    homeSearchListrefsh.stopRefresh(DateUtil.getTimeDescription());
                    break;
                case 1:
                	liEnetiys = (List<SearchEnetiy>) msg.obj;
                    raidListAdapter.addlist(liEnetiys);
                    raidListAdapter.notifyDataSetChanged();
                    homeSearchListrefsh.stopLoadMore();
                    break;
                case 2:
                    homeSearchListrefsh.stopRefresh();
                    homeSearchListrefsh.stopLoadMore();
                    break;
                case 3:
                    homeSearchListrefsh.stopRefresh();
                    homeSearchListrefsh.stopLoadMore();
                    break;
                case 4:
                case 7:
                    homeSearchListrefsh.stopRefresh();
                    homeSearchListrefsh.stopLoadMore();
                    break;
            }
        }

    };
	
    /**
     * Rows show name, address and the first image; the click target opens a screen that depends on
     * the result's type.
     */
    class RaidListAdapter extends CommonAdapter<SearchEnetiy> {
		public RaidListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, final SearchEnetiy item, int position) {

			helper.setText(R.id.in_search_title, item.getName());
			helper.setText(R.id.in_search_text, item.getAddress());
			// Expects at least one image. Its relative URL is appended to the server base.
			helper.setImageResource(R.id.in_search_img, "http://" + Constants.IP + "/lply/" + item.getImgList().get(0).getUrl());
			helper.setOnClickListener(R.id.search_item_img, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// type picks the screen: 1 opens ScenicDetailActivity, 2 DeaActivity and 4
					// SubScenicDetailActivity, each with types 1, and 3 opens HotelActivity with
					// types 5; any other type does nothing. Each screen gets the id under "id".
					String id=item.getId();
					int type=item.getType();
					Bundle bundle=new Bundle();
					Log.i("测试search","********************"+item.getId());
					if(type==1){//景点
						bundle.putString("id", id);
						bundle.putInt("types", 1);
						pageJumpResultActivity(SearchActivity.this, ScenicDetailActivity.class, bundle);
					}else if(type==2){//美食
						bundle.putString("id", id);
						bundle.putInt("types", 1);
						pageJumpResultActivity(SearchActivity.this, DeaActivity.class, bundle);
					}else if(type==3){//酒店住宿
						bundle.putString("id", id);
						bundle.putInt("types", 5);
						pageJumpResultActivity(SearchActivity.this, HotelActivity.class, bundle);
					}else if(type==4){//子景点
						bundle.putString("id", id);
						bundle.putInt("types", 1);
						pageJumpResultActivity(SearchActivity.this, SubScenicDetailActivity.class, bundle);
					}
				
				}
			});
		}
	}
	
	private void initSearch() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action or an Enter key event triggers a search; anything
                // else is left to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	searchname = etSearch.getText().toString().trim();
                    // Both branches start a refresh, so an empty box still searches, with
                    // searchname set to the empty string.
                    if (!TextUtils.isEmpty(searchname)) {
                    	homeSearchListrefsh.startRefresh();
                    }else{
                    	searchname="";
                    	homeSearchListrefsh.startRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
	}
	
}
