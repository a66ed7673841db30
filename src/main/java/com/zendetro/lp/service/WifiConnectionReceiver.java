/*
 * Turns a system connectivity change, or an APP_START_WIFI request from WifiConnectService, into a
 * WIFI_CONNECTED_WRITE broadcast. That broadcast is sent only when the Wi-Fi network reports
 * connected, and the service reacts to it by sending its authentication request.
 */
package com.zendetro.lp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiConnectionReceiver extends BroadcastReceiver {

    /**
     * Despite its value, this action is the request to check Wi-Fi state; the reply goes out as
     * WIFI_CONNECTED_WRITE.
     */
    public static final String APP_START_WIFI = "com.zendetro.WIFI_CONNECTED";
    public static final String WIFI_CONNECTED_WRITE = "com.zendetro.WIFI_CONNECTED_WRITE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || APP_START_WIFI.equals(intent.getAction()))) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // When Wi-Fi is not connected, nothing is sent and the service stays idle until the
            // next connectivity change.
            if (wifiNetworkInfo.isConnected()) {
                context.sendBroadcast(new Intent(WIFI_CONNECTED_WRITE));
            }
        }
    }
}
