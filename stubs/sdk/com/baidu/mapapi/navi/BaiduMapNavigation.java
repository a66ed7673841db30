// Stand-in for the Baidu map SDK's BaiduMapNavigation: records whether web navigation is allowed (the
// app itself opens the web map for the route).
package com.baidu.mapapi.navi;

public class BaiduMapNavigation {
    static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }
}
