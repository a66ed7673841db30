/*
 * Collects a refund reason and posts it, with the order's id, status and customer, to the url
 * passed in the intent. The text watcher caps the reason at MAX_COUNT units, with calculateLength
 * counting each ASCII character as half, and updates the remaining-count label. send rejects an
 * empty trimmed reason with a toast and a shake, checks the network, shows a progress dialog and
 * calls PostHttp. On a reply whose msg is "S000", the order list of ShoppingOrderActivity (type 1)
 * or TicketOrderActivity (type 2) is refreshed and this screen finishes.
 */
package com.zendetro.lp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppManager;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.order.ShoppingOrderActivity;
import com.zendetro.lp.activity.order.TicketOrderActivity;
import com.zendetro.lp.util.CommonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:提交退款原因
 * @Entity:TuiKanActivity.java
 */
public class TuiKanActivity extends CI_Activity implements View.OnClickListener{
	public EditText etUserName,inputEdit;
	public ImageView  ivClearUserName;
	public TextView inputTV;
	public Button sendBtn; 
	/**
	 * Counted in calculateLength units: 200 non-ASCII characters, or 400 ASCII ones.
	 */
	private static final int MAX_COUNT = 200;
	/** 界面管理服务 */
	public FragmentManager manager = null;
	private CommonUtil commonUtil;
	private RelativeLayout headRelaBack;
	private  Animation  animation;
	private ProgressDialog  progressDialog;
	private String id,status,customer,url;
	private int  type;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		initView();
	}
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_tuikuan);
	}
	
	public void initView(){
		Bundle bundle=getIntent().getExtras();
		// Values 1 and 2 pick which order screen is refreshed after success; any other value
		// refreshes none.
		type=bundle.getInt("type");
		url=bundle.getString("url");
		id=bundle.getString("id");
		status=bundle.getString("status");
		customer=bundle.getString("customer");
		headRelaBack=(RelativeLayout)findViewById(R.id.head_Rela_back);
		headRelaBack.setVisibility(View.VISIBLE);
		headRelaBack.setOnClickListener(this);
		((TextView) findViewById(R.id.heaad_title)).setText("退款原因");
		inputEdit = (EditText) findViewById(R.id.about_feedback_edit);
		inputTV = (TextView) findViewById(R.id.about_feedback_count);
		sendBtn = (Button) findViewById(R.id.about_feedback_send);
	
		inputEdit.setSingleLine(false);
		inputEdit.addTextChangedListener(mTextWatcher);
		inputEdit.setSelection(inputEdit.length());
		animation = AnimationUtils.loadAnimation(TuiKanActivity.this,R.anim.shake);
		commonUtil =new CommonUtil(TuiKanActivity.this);

	}

	
	/**
	 * The reason is trimmed first, so input of only spaces counts as empty.
	 */
	public void send(View view) {
		String reason = inputEdit.getText().toString().trim();
		if ( TextUtils.isEmpty(reason)) {
			commonUtil.shortToast("退款原因不能为空");
			inputEdit.requestFocus();
			inputEdit.startAnimation(animation);
			return;
		}
		// Without a network, the settings prompt runs and nothing is sent.
		if(NetUtil.checkNetWorkStatus(TuiKanActivity.this)){
		commonUtil.showProgressDialog("正在提交...");
			
			PostHttp(url,id,status,customer,reason);
			
		}else{
			NetUtil.setNetwork(TuiKanActivity.this);
		}
	}


	private void  PostHttp(String url,String id,String status,String customer,String reason){
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("status",status);
		params.put("customer",customer);
		params.put("reason",reason);
		asyncHttpClient.post(url,params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				commonUtil.shortToast("请求失败！");
				commonUtil.dismiss();
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TuiKanActivity.this, responseString);
				try {
				// Only "S000" refreshes and finishes. Any other msg leaves the screen open with
				// the dialog dismissed, and a JSONException is only printed.
				if ("S000".equals(new JSONObject(responseString).getString("msg"))) {
					if(type==1){
						// The cast result is used directly, so the matching order activity must be
						// in AppManager's stack.
						ShoppingOrderActivity activity=(ShoppingOrderActivity) AppManager.getAppManager().findActivity(ShoppingOrderActivity.class);
						activity.mXListView.startRefresh();//刷新页面
					}
					else if(type==2){
					  TicketOrderActivity activity=(TicketOrderActivity) AppManager.getAppManager().findActivity(TicketOrderActivity.class);
					  activity.mXListView.startRefresh();//刷新页面
					}
					// finish does not end this callback, so the dismiss below still runs.
					finish();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				commonUtil.dismiss();
			}
		});
		
	}

	public void clearContent() {
		etUserName.setText("");
		inputEdit.setText("");
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
			editStart = inputEdit.getSelectionStart();
			editEnd = inputEdit.getSelectionEnd();

			// The watcher removes itself while trimming so that its own deletions don't call it
			// again.
			inputEdit.removeTextChangedListener(mTextWatcher);
			// Deletes one character before the cursor, plus any selection, until the counted
			// length fits. Example: at 200 units, typing one Chinese character at the end gives
			// 201, so that character is removed and the cursor moves back by one.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Puts the cursor where the last deletion ended.
			inputEdit.setSelection(editStart);

			inputEdit.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			// Codes 1 to 126 count as half; 0, 127 and every non-ASCII code count as one. The
			// total is rounded half up, so "abc" is 1.5 and counts as 2.
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);

	}

	private void setLeftCount() {
		// Example: "ab" counts as 1, so the label reads 还可以输入199个字符！.
		inputTV.setText("还可以输入"
				+ String.valueOf((MAX_COUNT - getInputCount())) + "个字符！");
	}

	private long getInputCount() {
		return calculateLength(inputEdit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_Rela_back://返回按钮
			// Back closes the screen without sending anything.
			finish();
		break;
		default:
		break;
		}
		
	}
}
