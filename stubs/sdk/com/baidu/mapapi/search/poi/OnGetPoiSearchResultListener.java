// Stand-in for the Baidu search SDK's POI search listener: PoiSearch calls it on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
