package com.zendetro.lp.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * 一次POI检索结果对应的覆盖物。点击地图上的标注时，按标注位置找到它在检索结果中的下标，交给onPoiClick。
 * Set it on the map with BaiduMap.setOnMarkerClickListener so marker clicks reach it.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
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
	 * 点击第index个POI的标注时调用，子类覆写来处理；返回true表示已处理
	 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (mPoiResult == null) {
			return false;
		}
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		LatLng position = marker.getPosition();
		for (int i = 0; i < pois.size(); i++) {
			LatLng location = pois.get(i).location;
			if (location.latitude == position.latitude
					&& location.longitude == position.longitude) {
				return onPoiClick(i);
			}
		}
		return false;
	}
}
