package com.zendetro.lp.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * 一次POI检索结果对应的覆盖物。用BaiduMap.setOnMarkerClickListener设到地图上，标注的点击由子类处理。
 */
public abstract class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	private PoiResult mPoiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * 设置检索结果
	 */
	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	/**
	 * 第index个POI被点击时由子类处理；返回true表示已处理
	 */
	public boolean onPoiClick(int index) {
		return false;
	}
}
