// Stand-in for the Baidu search SDK's PoiSearch (a server): searches the places in places.txt beside
// this file. A place matches a keyword that is its category or part of its name. A bounds search looks
// within the bounds widened by MARGIN on every side (the app passes a single point), nearest the centre
// first, PAGE_SIZE a page; with nothing inside, the cities that have the keyword elsewhere come back as
// AMBIGUOUS_KEYWORD. Results reach the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    /** Degrees of latitude, about 5.5 km. */
    private static final double MARGIN = 0.05;
    private static List<Place> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private static class Place {
        final PoiInfo info = new PoiInfo();
        String category;
    }

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Unlike the SDK, which sends the query to its servers and returns at once, this stub does all
     * the matching, sorting and paging on the calling thread. Only the listener call is posted to
     * the main looper.
     */
    public void searchInBound(PoiBoundSearchOption option) {
        LatLng ne = option.bound.northeast, sw = option.bound.southwest;
        final LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        double lngMargin = MARGIN / Math.cos(Math.toRadians(centre.latitude));
        List<PoiInfo> inside = new ArrayList<PoiInfo>();
        Set<String> elsewhere = new LinkedHashSet<String>();
        for (Place p : places()) {
            if (!p.category.equals(option.keyword) && !p.info.name.contains(option.keyword)) {
                continue;
            }
            LatLng at = p.info.location;
            if (at.latitude <= ne.latitude + MARGIN && at.latitude >= sw.latitude - MARGIN
                    && at.longitude <= ne.longitude + lngMargin && at.longitude >= sw.longitude - lngMargin) {
                inside.add(p.info);
            } else {
                elsewhere.add(p.info.city);
            }
        }
        Collections.sort(inside, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
            }
        });
        int from = Math.min(inside.size(), option.pageNum * PAGE_SIZE);
        List<PoiInfo> page = new ArrayList<PoiInfo>(inside.subList(from, Math.min(inside.size(), from + PAGE_SIZE)));
        List<CityInfo> cities = new ArrayList<CityInfo>();
        SearchResult.ERRORNO error = page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        if (inside.isEmpty() && !elsewhere.isEmpty()) {
            error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (String name : elsewhere) {
                CityInfo city = new CityInfo();
                city.city = name;
                cities.add(city);
            }
        }
        final PoiResult result = new PoiResult(error, page, cities);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo found = null;
        for (Place p : places()) {
            if (p.info.uid.equals(option.uid)) {
                found = p.info;
            }
        }
        final PoiDetailResult result = new PoiDetailResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
    }

    /** uid, category, name, address, phone, latitude, longitude, city; tab-separated, # starts a comment. */
    private static synchronized List<Place> places() {
        // places.txt is read once per process, by whichever search comes first. A read error is
        // thrown out of that search instead of coming back as a result error code, which is how
        // the SDK reports failed searches.
        if (places == null) {
            places = new ArrayList<Place>();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    Place p = new Place();
                    p.info.uid = f[0];
                    p.category = f[1];
                    p.info.name = f[2];
                    p.info.address = f[3];
                    p.info.phoneNum = f[4];
                    p.info.location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
                    p.info.city = f[7];
                    places.add(p);
                }
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}
