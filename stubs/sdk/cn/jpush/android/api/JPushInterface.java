// Stand-in for the JPush client's JPushInterface (a push server): init and setDebugMode do nothing here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }
}
