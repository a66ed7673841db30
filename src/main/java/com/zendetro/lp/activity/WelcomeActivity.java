/*
 * Shows the welcome layout for 1.5 seconds, then opens MainActivity and closes itself. A Handler
 * message scheduled in initActivity triggers the switch, and any bundle passed in under
 * EXTRA_BUNDLE is sent on to MainActivity.
 */
package com.zendetro.lp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.Constants;

public class WelcomeActivity extends CI_Activity {

	private Handler handle=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, the one sent with a delay below, starts the switch to MainActivity.
			if(msg.what==0){
				Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
				// The bundle is copied only when present, so MainActivity sees EXTRA_BUNDLE just
				// when this screen received one.
				if(getIntent().getBundleExtra(Constants.EXTRA_BUNDLE)!=null){
					intent.putExtra(Constants.EXTRA_BUNDLE, getIntent().getBundleExtra(Constants.EXTRA_BUNDLE));
				}
				startActivity(intent);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		//设置延时handler
		handle.sendEmptyMessageDelayed(0,1500);
	}

}
