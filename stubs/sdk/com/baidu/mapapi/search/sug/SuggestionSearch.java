// Stand-in for the Baidu search SDK's SuggestionSearch: takes the listener the app sets (the app never
// asks it for suggestions, so the listener is never called).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
    }

    public void destroy() {
    }
}
