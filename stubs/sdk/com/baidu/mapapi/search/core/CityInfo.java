// Stand-in for the Baidu search SDK's CityInfo: a city where a keyword has places, outside the searched bounds.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
