// Stand-in for XListView's refresh listener: called when the list is pulled down or startRefresh() runs.
package me.maxwin.view;

public interface IXListViewRefreshListener {
    void onRefresh();
}
