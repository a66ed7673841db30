// Stand-in for the Baidu search SDK's PoiResult: one page of the places a bounds search found, or the
// cities that have the keyword elsewhere (AMBIGUOUS_KEYWORD).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final List<CityInfo> cities;

    PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> cities) {
        this.error = error;
        this.pois = pois;
        this.cities = cities;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public List<CityInfo> getSuggestCityList() {
        return cities;
    }
}
