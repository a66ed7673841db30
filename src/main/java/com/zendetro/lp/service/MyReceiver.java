/*
 * Handles push broadcasts whose action names are JPush intent actions. Registration, message and
 * notification arrivals are only logged. When a notification is opened, the handler reads an "id"
 * from the extra JSON and opens DeaActivity with it. If the app is alive it builds a stack of
 * MainActivity with DeaActivity on top; otherwise it fires the package's launch intent carrying
 * the id.
 */
package com.zendetro.lp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zendetro.lp.MainActivity;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.d("lp", "onReceive - " + intent.getAction());

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d("lp", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d("lp", "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d("lp", "收到了通知" + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d("lp", "用户点击打开了通知");
			String id =null;
			try {
				// A missing "id" key throws JSONException, which is caught. id then stays null,
				// and navigation still goes ahead with a null id.
				JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				 id = jsonObject.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The answer from DeviceUtil decides which of the two navigation paths runs below.
			boolean appaLive = DeviceUtil.isAppaLive(context, "com.zendetro.lp");
			if (appaLive){
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent deaIntent = new Intent(context, DeaActivity.class);
				Bundle idBundle = new Bundle();
				idBundle.putString("id",id);
				Log.d("lp","id" + id);
				deaIntent.putExtras(idBundle);
				// startActivities puts MainActivity under DeaActivity, so pressing back from the
				// detail screen lands on the main screen.
				context.startActivities(new Intent[]{mainIntent, deaIntent});

			}else {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zendetro.lp");
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				Bundle idBundle = new Bundle();
				idBundle.putString("id", id); // id
				// The id is nested in a Bundle stored under Constants.EXTRA_BUNDLE, not as a
				// top-level extra, so the launched activity must unpack it from there.
				launchIntent.putExtra(Constants.EXTRA_BUNDLE, idBundle);
				context.startActivity(launchIntent);
			}
		} else {
			Log.d("lp", "Unhandled intent - " + intent.getAction());
		}
	}
}
