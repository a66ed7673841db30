// Stand-in for the Baidu search SDK's PoiIndoorResult: a type in the listener's signature only.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
