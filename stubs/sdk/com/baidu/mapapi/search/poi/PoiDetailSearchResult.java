// Stand-in for the Baidu search SDK's PoiDetailSearchResult: a type in the listener's signature only.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
