// Stand-in for SmartRefreshLayout v1's RefreshLayout: the calls a refresh listener makes back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
