// Stand-in for the Baidu map SDK's MapPoi: a type in BaiduMap.OnMapClickListener's signature only.
package com.baidu.mapapi.map;

public class MapPoi {
}
