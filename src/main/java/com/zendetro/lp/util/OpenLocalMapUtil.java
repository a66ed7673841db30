package com.zendetro.lp.util;

/**
 * 百度地图网页版路线规划地址（用浏览器打开）
 */
public class OpenLocalMapUtil {

	/**
	 * 起点到终点的驾车路线页面地址
	 */
	public static String getWebBaiduMapUri(String originLat, String originLng, String originName,
			String destinationLat, String destinationLng, String destinationName, String region, String appName) {
		return "http://api.map.baidu.com/direction?origin=latlng:" + originLat + "," + originLng + "|name:" + originName
				+ "&destination=latlng:" + destinationLat + "," + destinationLng + "|name:" + destinationName
				+ "&mode=driving&region=" + region + "&output=html&src=" + appName;
	}
}
