// Stand-in for XListView's load-more listener: called when the list is pulled up at its end or its footer is tapped.
package me.maxwin.view;

public interface IXListViewLoadMore {
    void onLoadMore();
}
