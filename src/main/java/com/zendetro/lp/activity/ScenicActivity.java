/*
 * Lists scenic spots with pull-to-refresh, paging and a search box. initActivity wires the list
 * and adapter and, when online, starts a refresh. onRefresh resets the Page to 1 and onLoadMore
 * advances it, and both call PostResult with the current search name. PostResult fetches one page
 * with AsyncHttpClient, parses it, turns pull-load on or off by comparing the page with the total
 * page count, and posts the rows to the handler with what 0 to replace or 1 to append. Each row's
 * image click opens SubScenicDetailActivity for that spot.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.base.util.ViewUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.ScenicEneity;
import com.zendetro.lp.bean.common.BaseResponse;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicActivity extends CI_Activity implements IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener {
	private RelativeLayout back;
	private XListView Scenic_listview;
	private ScenicListAdapter scenicListAdapter;
	private String url = "";
	private CommonUtil commonUtil;
	private TextView headtitle;
	/**
	 * Last list the handler received; after a refresh the adapter holds this same list.
	 */
	private List<ScenicEneity> scenicList = new ArrayList<ScenicEneity>();
	private Page page;
	private EditText discover_food_search;
	/**
	 * Search text sent with every request, including load-more, so later pages stay on the same
	 * query; empty until a search is made.
	 */
	private String searchname = "";

	@Override
	protected void initUI() {
		setContentView(R.layout.scenicactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		headtitle = (TextView) findViewById(R.id.heaad_title);
		discover_food_search=(EditText)findViewById(R.id.discover_food_search);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		Scenic_listview = (XListView) findViewById(R.id.raido_listrefsh);
		Scenic_listview.setPullLoadEnable(this);
		Scenic_listview.setPullRefreshEnable(this);
		back.setOnClickListener(this);
		page = new Page();
		commonUtil = new CommonUtil(this);
		scenicListAdapter = new ScenicListAdapter(ScenicActivity.this, R.layout.scenic_activity_item);
		Scenic_listview.setAdapter(scenicListAdapter);
		headtitle.setText("景点");
		back.setVisibility(View.VISIBLE);
		initSearch();
		// Views and the search box are wired even offline; only the first refresh depends on the
		// network check.
		if (NetUtil.checkNetWorkStatus(this)) {
			Scenic_listview.startRefresh();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finshAnim(this);
	}

	private void initSearch() {
		discover_food_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's search action or an Enter key event starts a search; other
				// actions return false so the editor handles them itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
				        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The trimmed text replaces searchname, and an empty box is kept as an empty
					// name rather than skipped.
					searchname = discover_food_search.getText().toString().trim();
					Scenic_listview.startRefresh();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onLoadMore() {
		// The page is advanced first, so the request names the next page; type 1 makes the handler
		// append.
		page.addpage();
		PostResult(url,page.getCurrentPage(),1,searchname);
	}

	@Override
	public void onRefresh() {
		// Page 1 with type 0 makes the handler replace the rows.
		page.setPage(1);
		Scenic_listview.setRefreshTime(DateUtil.getTimeDescription());
		PostResult(url, page.getCurrentPage(),0,searchname);
	}

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the old rows before installing the new list, then stops the refresh
			// indicator.
			case 0:
				scenicList = (List<ScenicEneity>) msg.obj;
				if(scenicListAdapter.getmDatas().size()>0){
					scenicListAdapter.clear();
				}
				scenicListAdapter.setmDatas(scenicList);
				scenicListAdapter.notifyDataSetChanged();
				Scenic_listview.stopRefresh();
				break;
			// Appends the page to the current rows and stops the load-more indicator.
			case 1:
				scenicList = (List<ScenicEneity>) msg.obj;
				scenicListAdapter.addlist(scenicList);
				scenicListAdapter.notifyDataSetChanged();
				Scenic_listview.stopLoadMore();
				break;
			}
		}
	};
	
/**
 * page is the requested page number as text, parsed back to an int for the end-of-list check, and
 * type is passed on as the message's what.
 */
private void PostResult(String url,final String page,final int type,String searchName) {
    	
    	AsyncHttpClient client = new AsyncHttpClient();
        // Page and name travel inside one param value, separated by ';'. For example, page "2" and
        // name "abc" give "&param=page=2;scenicname=abc".
        client.get(Constants.INFORMATION_MAIN+Constants.AY02+"&param=page="+page+";scenicname="+searchName, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    List<ScenicEneity> data = new ArrayList<ScenicEneity>();
                    BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                    int total = base.getTotal();
                    // Rounds up: a total of 25 with a page size of 10 gives 2 + 1 = 3 pages, while
                    // a total of 20 gives exactly 2.
                    int pageTotal = (total / Constants.PAGE_SIZE) + (total % Constants.PAGE_SIZE == 0 ? 0 : 1);
                    // Once the requested page reaches the last one, pull-load is disabled; with 3
                    // pages, page 3 turns it off and page 2 keeps it shown.
                    if (pageTotal <= Integer.parseInt(page)) {
                    	Scenic_listview.disablePullLoad();
                    } else {
                    	Scenic_listview.showPullLoad();
                    }
                    // The body is parsed again as JSON so each element of result can be handed to
                    // Gson as its own string.
                    JSONObject job = new JSONObject(response);
                    JSONArray jarr = new JSONArray(job.getString("result"));
                    for (int i = 0; i < jarr.length(); i++) {
                    	ScenicEneity scenic = new Gson().fromJson(jarr.getString(i), ScenicEneity.class);
                        data.add(scenic);
                    }
                    // The parsed list goes to the handler, which was created with the activity and
                    // runs on that thread to update the adapter.
                    Message.obtain(handler, type, data).sendToTarget();
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    if (type == 0) {
                    	Scenic_listview.stopRefresh();
                    } else if (type == 1) {
                    	Scenic_listview.stopLoadMore();
                    }
                    commonUtil.shortToast("网络异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same indicator rule as the parse-failure path.
                if (type == 0) {
                	Scenic_listview.stopRefresh();
                } else if (type == 1) {
                	// 加载更多失败时退回页码，下次重新请求这一页
                	ScenicActivity.this.page.setPage(Integer.parseInt(page) - 1);
                	Scenic_listview.stopLoadMore();
                }
                commonUtil.shortToast("网络异常");
            }
        });
    
    	
    }
	
	
	/**
	 * Its constructor prepares display options with memory and disk caching, exact scaling,
	 * RGB_565 and corners rounded by 5dp converted to pixels.
	 */
	public class ScenicListAdapter extends CommonAdapter<ScenicEneity> {
		DisplayImageOptions options;

		public ScenicListAdapter(Context context, int layoutId) {
			super(context, layoutId);
			int radius = (int) ViewUtil.dip2px(context, 5);
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(radius)).build();
		}

		@Override
		public void convert(ViewHolder helper, final ScenicEneity item, int position) {
			// The first picture's relative URL is appended to the server base. With none, the
			// zwtp placeholder is shown.
			if (item.getPics().size() > 0) {
				helper.setImageResource(R.id.in_frg_img, "http://" + Constants.IP + "/lply/"+item.getPics().get(0).getUrl());
			} else {
				helper.setImageResource(R.id.in_frg_img, R.drawable.zwtp);
			}
			helper.setText(R.id.in_frg_title, item.getScenicname());
			// Clicking the image area passes a Scenic built from this item's longitude, name and
			// id, under "key" with types 1, to SubScenicDetailActivity.
			helper.setOnClickListener(R.id.fl_huodong_img, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("types", 1);
					Scenic scenic=new Scenic();
					scenic.setLongitude(item.getLongitude());
					scenic.setScenicareaname(item.getScenicname());
					scenic.setId(item.getId());
					bundle.putSerializable("key",scenic);
					pageJumpResultActivity(ScenicActivity.this, SubScenicDetailActivity.class, bundle);
				}
			});
		}
	}
}
