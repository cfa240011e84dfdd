// Stand-in for SmartRefreshLayout v1's RefreshHeader: marks a view usable as the refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
