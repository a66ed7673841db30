/*
 * Lets the user rate a hotel order with a star bar and posts the score. The rating listener
 * mirrors each change into the number label and the mark string. The submit button sends hotelid,
 * mark and orderid as a form POST only when mark is above zero. The response callback shows a
 * toast and closes the dialog, and on success it refreshes the open hotel order list and finishes.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppManager;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.order.HotelOrderActivity;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.RatingBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//点评
public class EvaluateActivity extends CI_Activity implements View.OnClickListener {
	private RelativeLayout back;
	private TextView head_title;
	
	private RatingBar rt;
	private TextView numTv;
	/**
	 * Holds the float rating as a string, e.g. 3.5 becomes "3.5"; it starts at "0", so submitting
	 * without a rating is refused.
	 */
	private String mark = "0";
	private String hotelid;
	private Button submitBtn;
	private String url;
	
	private CommonUtil commonUtil;
	private String orderid;
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_evaluate);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Both ids come from the caller's extras and are sent back unchanged with the score.
		hotelid = getIntent().getExtras().getString("hotelid");
		orderid = getIntent().getExtras().getString("orderid");
		head_title = (TextView)findViewById(R.id.heaad_title);
		back = (RelativeLayout)findViewById(R.id.head_Rela_back);
		commonUtil = new CommonUtil(this);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		head_title.setText("评价");
		
		url = Constants.INFORMATION_MAIN + Constants.EY14;
		
		rt = (RatingBar)findViewById(R.id.evaluate_rb);
		numTv = (TextView)findViewById(R.id.evaluate_num);
		submitBtn = (Button)findViewById(R.id.btn_submit);
		rt.setClickable(true);
		rt.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			
			@Override
			public void onRatingChange(float ratingCount) {
				numTv.setText(ratingCount+"");
				mark = ratingCount+"";
			}
		});
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * Each call builds a new AsyncHttpClient, and both callback paths dismiss the progress dialog
	 * that onClick opened.
	 */
	private void PostHttp(String url,String hid,String orderId,String pmark){
		AsyncHttpClient  client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("hotelid", hid);
		params.put("mark", pmark);
		params.put("orderid", orderId);
		
		 client.post(url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				commonUtil.shortToast("请求失败！");
				commonUtil.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// Success is the "S000" code in the msg field; any other code, or a body that
					// fails to parse, shows the failure toast.
					if("S000".equals(obj.getString("msg"))){
						commonUtil.shortToast("评价成功");
						// Looks up the running HotelOrderActivity through AppManager and restarts
						// its list refresh, so the new review shows once this screen closes.
						HotelOrderActivity hActivity = (HotelOrderActivity)AppManager.getAppManager().findActivity(HotelOrderActivity.class);
						hActivity.mXListView.startRefresh();
						finish();
					}else{
						commonUtil.shortToast("提交失败");
					}
				} catch (JSONException e) {
					commonUtil.shortToast("提交失败");
					e.printStackTrace();
				}
				commonUtil.dismiss();
			}
			 
		 });
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Parses the stored mark; a value of 0 shows a prompt to rate instead of sending.
			if(Float.valueOf(mark)>0){
				commonUtil.showProgressDialog("正在提交...");
				PostHttp(url,hotelid,orderid,mark);
			}else{
				commonUtil.shortToast("请打分");
			}
			break;
		case R.id.head_Rela_back:
			// Leaves the screen through the base class's finishing animation.
			finshAnim(this);
			break;
		}
	}
}
