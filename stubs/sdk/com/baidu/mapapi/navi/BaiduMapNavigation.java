// Stand-in for the Baidu map SDK's BaiduMapNavigation: the app only allows web navigation (it opens the
// web map for the route itself).
package com.baidu.mapapi.navi;

public class BaiduMapNavigation {

    public static void setSupportWebNavi(boolean support) {
    }
}
