/*
 * ListView that calls onLoadMoreListener.loadMore when scrolling comes to rest with the last item
 * visible. Each constructor registers the view as its own scroll listener.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动加载的ListView
 *
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private onLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(onLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public LoadMoreListView(Context context) {
        super(context);
        // A later setOnScrollListener call from outside replaces this registration and stops
        // load-more.
        this.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is checked, so loadMore fires once per stop rather than continuously
        // during a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 已经滚动到最底部
            if (view.getLastVisiblePosition() == view.getCount() - 1) {

                if (loadMoreListener != null) {
                    loadMoreListener.loadMore();
                }
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface onLoadMoreListener {
        void loadMore();
    }
}
