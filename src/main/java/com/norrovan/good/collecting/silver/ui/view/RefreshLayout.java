package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list container with pull-to-refresh (SwipeRefreshLayout: setOnRefreshListener,
 * setRefreshing) and load-more: when the user's scroll (a touch scroll or a fling) ends on the
 * last row of its ListView and nothing is loading, a footer row appears ("正在加载 ..." unless set
 * otherwise with setListViewFooterText), loading is set and the OnLoadListener's onLoad() runs;
 * the screen calls setLoading(false) when the page has arrived, which hides the footer. A list
 * that fits the screen loads no further page by itself.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private TextView footer;
    private OnLoadListener onLoadListener;
    private boolean loading;
    /** Whether the user has scrolled the list since the last load-more check. */
    private boolean userScrolled;
    private String footerText = "正在加载 ...";

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findListView();
    }

    private void findListView() {
        if (listView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                footer = new TextView(getContext());
                footer.setGravity(Gravity.CENTER);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                footer.setPadding(pad, pad, pad, pad);
                footer.setText(footerText);
                listView.setOnScrollListener(this);
                return;
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the footer while loading, removes it when loading ends. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        findListView();
        if (listView == null) {
            return;
        }
        if (loading) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footer, null, false);
            }
        } else if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer);
        }
    }

    public void setListViewFooterText(String text) {
        footerText = text;
        if (footer != null) {
            footer.setText(text);
        }
    }

    /** Starts a load when the last row is in view, the list is not refreshing and nothing is loading. */
    private void loadIfAtBottom() {
        if (listView == null || onLoadListener == null || loading || isRefreshing()) {
            return;
        }
        int count = listView.getCount();
        if (count > 0 && listView.getLastVisiblePosition() == count - 1) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        } else if (userScrolled) {
            userScrolled = false;
            loadIfAtBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A layout also reports a scroll: load-more waits for the user's scroll to end.
    }
}
