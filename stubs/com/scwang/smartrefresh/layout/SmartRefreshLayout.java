// Stand-in for SmartRefreshLayout v1's SmartRefreshLayout: refreshes on autoRefresh (no pull gesture).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private View header;
    private boolean refreshing;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Puts the header view over the top of the content; it shows only while refreshing. */
    public void setRefreshHeader(RefreshHeader refreshHeader) {
        removeView(header);
        header = (View) refreshHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setRefreshing(refreshing);
    }

    /** Nothing to switch: this stand-in has no load-more footer. */
    public void setEnableLoadMore(boolean enabled) {
    }

    /** Marks the layout refreshing and runs the refresh listener at once. */
    public boolean autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        setRefreshing(false);
        return this;
    }

    private void setRefreshing(boolean value) {
        refreshing = value;
        if (header != null) {
            header.setVisibility(value ? VISIBLE : GONE);
        }
    }
}
