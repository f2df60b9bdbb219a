package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 加载更多列表：滑到底部（或点击底部）时通过OnLoadMoreListener加载下一页，底部是ListViewFoot
 */
public class ScollListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public ListViewFoot footView;
    public OnLoadMoreListener loadMoreListener;
    /**
     * Set by setHasMore. Until the first page arrives there is nothing more to load, and the
     * footer shows the loading state.
     */
    public boolean hasMore;
    public boolean loading;

    public ScollListView(Context context) {
        super(context);
        init(context);
    }

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        footView = new ListViewFoot(context);
        footView.setState(2, "");
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footView, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Ends the running load. With more pages the footer offers the next one; without, it shows
     * the text given, or the default end text when it is empty.
     */
    public void setHasMore(boolean hasMore, String text) {
        this.hasMore = hasMore;
        loading = false;
        if (hasMore) {
            footView.setState(1, text);
        } else {
            footView.setState(3, text);
        }
    }

    /**
     * Asks for the next page once: nothing happens while a page is loading or when there are no
     * more pages.
     */
    public final void loadMore() {
        if (!hasMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        footView.setState(2, "");
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last item, so the list has reached its end when it is in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
