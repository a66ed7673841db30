/*
 * Callback that reports a page change by its position.
 */
package com.zendetro.lp.widget;

public interface OnViewChangeListener {
    /**
     * 获取当前页面
     * @param position
     */
    public void OnViewChange(int position);
}
