/*
 * Stand-in for XRefreshView (com.andview.refreshview; not served): a frame around a list. Pulled
 * down at the list's top it asks its listener to refresh; pulled up at the list's end, or scrolled
 * there with auto load-more, it asks it to load more. Each waits for its stop call before it asks
 * again. An empty view, where one is set, shows while the list has no rows. Only the members the
 * app calls; those about the pull's look change nothing here.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class XRefreshView extends FrameLayout {
    private SimpleXRefreshListener mListener = new SimpleXRefreshListener();
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private View mEmptyView;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setEmptyView(int layoutRes) {
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getChildAt(0);
        if (mEmptyView != null && content instanceof RecyclerView && ((RecyclerView) content).getAdapter() != null) {
            boolean empty = ((RecyclerView) content).getAdapter().getItemCount() == 0;
            if (empty != (mEmptyView.getVisibility() == VISIBLE)) {
                mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            }
        }
    }

    /**
     * These pull-look setters have empty bodies. setPinnedTime, for one, is ignored in this stub,
     * whereas XRefreshView uses it to set how long the header stays shown once a refresh ends.
     */
    public void setPinnedTime(int time) {
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
    }

    public void enableReleaseToLoadMore(boolean enable) {
    }

    public void enableRecyclerViewPullUp(boolean enable) {
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (mAutoLoadMore && dy > 0 && !view.canScrollVertically(1)) {
                        loadMore(true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return false;
        }
        float dy = event.getY() - mDownY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        View content = getChildAt(0);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && content != null
                && (dy > slop && !content.canScrollVertically(-1) || dy < -slop && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getY() > mDownY) {
                if (mPullRefreshEnable && !mRefreshing) {
                    mRefreshing = true;
                    mListener.onRefresh(true);
                }
            } else {
                loadMore(false);
            }
        }
        return true;
    }

    private void loadMore(boolean silence) {
        if (mPullLoadEnable && !mLoadingMore) {
            mLoadingMore = true;
            mListener.onLoadMore(silence);
        }
    }
}
