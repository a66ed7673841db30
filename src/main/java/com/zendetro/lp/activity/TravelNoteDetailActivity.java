/*
 * Loads one travel note by the id passed in the intent and shows its description, image banner and
 * content list. initActivity binds the views, shows a progress dialog and calls PostResult, which
 * posts the id. When the reply's msg is "S000", PostResult parses the reply's result field with
 * Gson into a TravelNoteDetail and sends it to handler as message 0. The handler fills the
 * description, adds one banner entry and one indicator dot per image, fills the content adapter,
 * and then stretches the ListView to its full content height. Page changes on either banner select
 * the dot with the same index.
 */
package com.zendetro.lp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.TravelNoteDetail;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.BannerCpView;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.zendetro.lp.view.bannerAd.BannerAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记详情
 */
public class TravelNoteDetailActivity extends CI_Activity implements
		View.OnClickListener {
	private RelativeLayout back;
	private TextView head_title;
	/**
	 * Read from the intent extras and sent as the id parameter of the detail request.
	 */
	private String id;
	private String detailurl;
	private BannerAdView bannerAdView;// 顶部轮播
	private BannerCpView banderCp;// 底部轮播
	private CommonUtil commonUtil;
	
	private TravelNoteDetail result;
	/**
	 * Message 0 appends one entry per image, and nothing in this class clears the list before
	 * that.
	 */
	private List<BandEnetiy> adlist = new ArrayList<BandEnetiy>();// 图片列表
	
	/**
	 * Null until message 0 builds it; dot i stands for banner page i, which onPageSelected relies
	 * on.
	 */
	private List<ImageView> dotList;// 自定义点点列表
	private LinearLayout deaBannerDot;// 点点
	private TextView backupTv;
	private ListView lv;
	private MyAdapter adapter;
	

	
	/**
	 * Only message 0 is handled, and the parsed note arrives as msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/* 加载数据 */
			case 0:
				// Runs on the main thread, like the PostResult callback that parsed the object.
				result = (TravelNoteDetail) msg.obj;           

				// The note's backup text is put into the des_format string resource before it is
				// shown.
				TextUtil.showContent(backupTv,String.format(getResources().getString(R.string.des_format),result.getBackup()));
				
				dotList = new ArrayList<ImageView>();
				// Old dot views are removed at the same time a fresh dotList is made, so the views
				// and the list stay in step.
				deaBannerDot.removeAllViews();
				/* 加载banner */
				for (int i = 0; i < result.getImgList().size(); i++) {
					BandEnetiy bandEnetiy = new BandEnetiy();
					bandEnetiy.setUrl("http://" + Constants.IP + "/lply/"+result.getImgList().get(i).getUrl());
					adlist.add(bandEnetiy);
					
					
					// 动态添加点点
					ImageView dotImage = new ImageView(TravelNoteDetailActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// These margins are in pixels.
					params.setMargins(7, 7, 7, 7);
					dotImage.setLayoutParams(params);
					dotImage.setBackgroundResource(R.drawable.banner_dot_selector);
					// Only the first dot starts selected, matching the first banner page.
					if (i == 0) {
						dotImage.setSelected(true);
					}

					deaBannerDot.addView(dotImage);
					dotList.add(dotImage);
					
				}
				// The content list is filled once, whether or not the note has images.
				adapter.setmDatas(result.getContents());
				adapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged, so the rows it measures hold the new content.
				setListViewHeight(lv);
				bannerAdView.setAdList(adlist);
				bannerAdView.setAutoStart(false);
				bannerAdView.stopFlipping();
				break;
			
			}
		};
	};
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_travenote_detail);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		head_title = (TextView) findViewById(R.id.dea_contenttitle);// 标题
		back = (RelativeLayout) findViewById(R.id.rela_back);// 返回键
		// getExtras must be non-null and carry the id; the title extra fills the header.
		id = getIntent().getExtras().getString("id");
		String title = getIntent().getExtras().getString("title");
		commonUtil = new CommonUtil(this);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		head_title.setText(title);
		detailurl = Constants.SERVER_URL + Constants.TN02;
		bannerAdView = (BannerAdView) findViewById(R.id.bander_ac);
		bannerAdView.setOnPageChangeListener(new HomePageADChangeListener());
		banderCp = (BannerCpView) findViewById(R.id.bander_cp);
		// Both banners use the same listener logic, so either one moves the dots in dotList.
		banderCp.setOnPageChangeListener(new HomePageADChangeListener());
		deaBannerDot = (LinearLayout) findViewById(R.id.dea_banner_dot);
		backupTv = (TextView) findViewById(R.id.travel_backup_tv);
		
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter(this, R.layout.item_travel);
		lv.setAdapter(adapter);
		
		// Dismissed in the finally block of onSuccess, or in onFailure.
		commonUtil.showProgressDialog("正在加载...");
		// Type 0 becomes the message code that handler acts on.
		PostResult(detailurl, id, 0);

	}

	
	/**
	 * type is passed through as the message code, and no network check comes before the request.
	 */
	private void PostResult(String url, String id, final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String responseString) {
				System.out.println("====="+responseString);
				try {
					// The reply is parsed as JSON twice, once for msg and once for result. Any
					// other msg only shows a toast, and a JSONException only prints a stack trace;
					// in both cases no message is sent and nothing is filled.
					if ("S000".equals(new JSONObject(responseString).getString("msg"))) {
						String result =new JSONObject(responseString).getString("result");
						Gson gson=new Gson();
						TravelNoteDetail detailResult=gson.fromJson(result, TravelNoteDetail.class);					
						Message.obtain(handler, type, detailResult).sendToTarget();
					} else {
						commonUtil.shortToast("请求游记详情失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after success, after a non-S000 reply and after a JSON error alike.
					commonUtil.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});

	}
	
	/**
	 * ListView 如果放置在ScrollView 中,那么ListView的高度是不固定的,通过此方法设置ListView高度
	 * @param listView ListView对象
	 */
	private void setListViewHeight(ListView listView) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
		listAdapter.getCount();
	    if (listAdapter == null) {  
	        return;  
	    }  
	    // The height is the sum of each row's measured height (each row built by getView and
	    // measured with measure(0, 0)), plus one divider between each pair of rows, plus 40.
	    // Example: three rows of 100 px with a 2 px divider give 300 + 4 + 40 = 344 px.
	    int totalHeight = 0;  
	    // With no rows the loop adds nothing, and the height becomes 40 minus one divider.
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight  
	            + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 40;// listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度
	    
	    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;  
	    // The cast above assumes the ListView's layout params support margins; here all four
	    // margins are set to 10 px.
	    marginLayoutParams.setMargins(10, 10, 10, 10);
	    
	    
	    
	    listView.setLayoutParams(params);  
	}  
	
	/**
	 * Binds one TravelNoteDetail.Content per row: its text goes through des_format, and its image
	 * uses the same server path as the banner.
	 */
	class MyAdapter extends CommonAdapter<TravelNoteDetail.Content>{

		public MyAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, TravelNoteDetail.Content t, int position) {
			String contentbackup = t.getContentbackup();
			// An empty contentbackup leaves item_tv as it is.
			if(!TextUtils.isEmpty(contentbackup)){
				holder.setText(R.id.item_tv,String.format(getResources().getString(R.string.des_format),t.getContentbackup()));
			}
			holder.setImageResource(R.id.item_im, "http://" + Constants.IP + "/lply/"+t.getImg());
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_back:// 返回

			finshAnim(this);
			break;
		default:
			break;
		}
	}

	private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Selects only the dot whose index equals the new page and clears the rest; dotList
			// must already have been built by message 0.
			for (int i = 0; i < dotList.size(); i++) {

				if (i == position) {
					dotList.get(i).setSelected(true);
				} else {
					dotList.get(i).setSelected(false);
				}
			}
		}
	}
}
