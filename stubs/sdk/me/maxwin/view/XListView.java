// Stand-in for XListView (me.maxwin.view): a ListView with a pull-to-refresh header row and a load-more
// footer, both built in code. The header is always row 0 (callers subtract 1 from positions).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    private final TextView mHeader;
    private final TextView mFooter;
    private final float mPullDistance;
    private IXListViewRefreshListener mRefreshListener;
    private IXListViewLoadMore mLoadMoreListener;
    private boolean mPullRefresh, mPullLoad, mRefreshing, mLoading;
    private String mTime;
    private float mDownY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 60 * getResources().getDisplayMetrics().density;
        mHeader = row(context);
        mFooter = row(context);
        addHeaderView((View) mHeader.getParent(), null, false);
        addFooterView((View) mFooter.getParent(), null, false);
        ((View) mFooter.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        showHeader(null);
        showFooter();
    }

    /** A text row inside a wrapping layout, so that hiding the text collapses the row to no height. */
    private static TextView row(Context context) {
        LinearLayout wrap = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        wrap.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        mRefreshListener = listener;
        mPullRefresh = true;
    }

    public void setPullLoadEnable(IXListViewLoadMore listener) {
        mLoadMoreListener = listener;
        mPullLoad = true;
        showFooter();
    }

    public void setRefreshTime(String time) {
        mTime = time;
    }

    /** Shows the refreshing header and calls onRefresh(), whether or not pulling is enabled. */
    public void startRefresh() {
        mRefreshing = true;
        showHeader("正在刷新...");
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        showHeader(null);
    }

    public void stopRefresh(String time) {
        setRefreshTime(time);
        stopRefresh();
    }

    public void stopLoadMore() {
        mLoading = false;
        showFooter();
    }

    /** The app passes "" only: the same as stopLoadMore(). */
    public void stopLoadMore(String text) {
        stopLoadMore();
    }

    public void disablePullLoad() {
        mPullLoad = false;
        mLoading = false;
        showFooter();
    }

    public void showPullLoad() {
        mPullLoad = true;
        showFooter();
    }

    public void disablePullRefreash() {
        mPullRefresh = false;
    }

    private void loadMore() {
        if (mPullLoad && !mLoading && mLoadMoreListener != null) {
            mLoading = true;
            showFooter();
            mLoadMoreListener.onLoadMore();
        }
    }

    /** Null text collapses the header. */
    private void showHeader(String text) {
        if (text == null) {
            mHeader.setVisibility(GONE);
            return;
        }
        mHeader.setText(mTime == null ? text : text + "\n最后更新：" + mTime);
        mHeader.setVisibility(VISIBLE);
    }

    private void showFooter() {
        mFooter.setVisibility(mPullLoad ? VISIBLE : GONE);
        mFooter.setText(mLoading ? "正在加载..." : "查看更多");
    }

    /**
     * Pulling only changes the header's text and shows or hides it. In XListView the header row
     * grows with the drag and springs back, but nothing here resizes. Every event still goes on to
     * ListView, so the rows scroll during the pull as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - mDownY;
        boolean atTop = getFirstVisiblePosition() == 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullRefresh && !mRefreshing && atTop && dy > 0) {
                    showHeader(dy > mPullDistance ? "松开刷新数据" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPullRefresh && !mRefreshing && atTop && dy > mPullDistance) {
                    startRefresh();
                } else if (!mRefreshing) {
                    showHeader(null);
                }
                // Load-more fires on release after an upward drag of more than mPullDistance with
                // the last row showing. Unlike XListView, the footer does not stretch with the
                // drag.
                if (dy < -mPullDistance && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    showHeader(null);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
