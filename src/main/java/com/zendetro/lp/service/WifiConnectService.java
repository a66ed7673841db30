/*
 * Sends a web authentication request once Wi-Fi is connected. On create it registers for
 * WIFI_CONNECTED_WRITE and broadcasts APP_START_WIFI, asking WifiConnectionReceiver to check Wi-Fi
 * and answer if it is connected. Each answer runs connectToWifi. That method builds a parameter
 * string, hex-encodes it, formats it into the wifi_connect_url resource and issues a GET, showing
 * a toast on success. Failures are ignored.
 */
package com.zendetro.lp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.zendetro.lp.R;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class WifiConnectService extends Service {

    /**
     * Lowercase hex digits, indexed by nibble value 0 to 15.
     */
    private static String hexString = "0123456789abcdef";

    BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                connectToWifi();
            }
        }
    };

    /**
     * The three parameter values are fixed literals, so every request carries the same parameters.
     */
    private void connectToWifi() {
        // 当wifi连接上后 向认证网站发送请求
        StringBuilder sb = new StringBuilder();
        String title = "qxl";
        String oriId = "YOUR_WECHAT_ORIGINAL_ID";
        String time = "2015-12-24-06-49-34";

        sb.append("n=");
        sb.append(title);
        sb.append("&u=");
        sb.append(oriId);
        sb.append("&t=");
        sb.append(time);

        //参数串的长度
        int length = sb.toString().length();
        sb.append("&l=");
        sb.append(String.valueOf(length));

        String encoded = encode(sb.toString());
        // Arguments fill the format in the order encoded string, oriId, Constants.IP, so the
        // placeholders in the resource string must follow that order.
        String url = String.format(getResources().getString(R.string.wifi_connect_url), encoded, oriId, Constants.IP);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Turns each byte into two lowercase hex characters, high nibble first; 'n' (0x6E) becomes
     * "6e". Masking before the shift keeps negative bytes in the range 0 to 15. getBytes uses the
     * platform default charset.
     */
    public static String encode(String raw) {
        byte[] rawByte = raw.getBytes();
        StringBuilder hex = new StringBuilder(rawByte.length * 2);
        for (int i = 0; i < rawByte.length; i++) {
            hex.append(hexString.charAt(((rawByte[i] & 0xF0) >> 4)))
                    .append(hexString.charAt((rawByte[i] & 0x0F) >> 0));
        }
        return hex.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiConnectionReceiver.WIFI_CONNECTED_WRITE);
        // The receiver is registered before the check broadcast is sent, so an immediate reply is
        // not missed.
        registerReceiver(wifiBroadcastReceiver, intentFilter);

        // 发送广播，检查wifi网络是否连接，若已连接，则发送认证请求
        Intent intent = new Intent(WifiConnectionReceiver.APP_START_WIFI);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after unregistering keeps a second onDestroy from
        // unregistering again.
        if (wifiBroadcastReceiver != null) {
            unregisterReceiver(wifiBroadcastReceiver);
            wifiBroadcastReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
