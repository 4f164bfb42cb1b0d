/*
 * Extends RecyclerView with load more and header views, which share the adapter slot. A scroll
 * listener calls checkLoadMore on forward scrolls and when a scroll settles; when the last visible
 * position is the last adapter position, it sets isLoadingData and calls onLoadMore, so callers
 * must clear the flag with loadMoreComplete before another page can load. setAdapter wraps the
 * caller's adapter in a HeaderAdapter that puts mHeaderViews first and shifts every position and
 * change notice by the header count. applySpanLookup gives headers full width in a
 * GridLayoutManager after each adapter, layout manager or header change.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with load-more and header views.
 * <p>
 * Load more: when the user scrolls down (or a scroll settles) and the last item is visible, the
 * LoadDataListener's onLoadMore() is called once, unless a load is already running
 * (setIsLoadingDatah(true) or an earlier onLoadMore not yet ended by loadMoreComplete), all data
 * is loaded (setIsLoadFinish(true) / loadMoreComplete(true)) or load more is switched off
 * (setCannleLoadMore(false)).
 * <p>
 * Headers: addHeaderView wraps the adapter given to setAdapter so the headers show above its
 * items (spanning the whole row in a grid). The wrapped adapter still gets its own positions.
 */
public class WrapRecyclerView extends RecyclerView {

    private LoadDataListener mLoadDataListener;
    /**
     * Set when onLoadMore is called and cleared by loadMoreComplete or setIsLoadingDatah(false);
     * while it is true, no further onLoadMore is issued.
     */
    private boolean isLoadingData = false;
    /**
     * Once true, only loadMoreComplete(false) or setIsLoadFinish(false) opens load more again.
     */
    private boolean isLoadFinish = false;
    private boolean canLoadMore = true;

    /**
     * The order here is display order, and a header's index is also encoded in its view type.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so addHeaderView can wrap it again.
     */
    private Adapter mInnerAdapter;
    /**
     * Current wrapper, or null when there are no headers or no adapter.
     */
    private HeaderAdapter mHeaderAdapter;

    public WrapRecyclerView(Context context) {
        this(context, null);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Also checks when a scroll settles, so reaching the end by a fling still loads.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only forward scrolls check; scrolling back toward the start never starts a load.
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.mLoadDataListener = loadDataListener;
    }

    /** Ends the running load; more can be loaded later. */
    public void loadMoreComplete() {
        isLoadingData = false;
    }

    /** Ends the running load; finished true means all data is loaded and load more stops. */
    public void loadMoreComplete(boolean finished) {
        isLoadingData = false;
        isLoadFinish = finished;
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
    }

    /** True marks a load as running (e.g. a refresh), which holds load more back. */
    public void setIsLoadingDatah(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    /** False switches load more off, true on again. */
    public void setCannleLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Calls onLoadMore when the last item shows and no load is running or needed. */
    private void checkLoadMore() {
        if (mLoadDataListener == null || isLoadingData || isLoadFinish || !canLoadMore) {
            return;
        }
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        // An empty list never triggers load more, since it has no last item to reach.
        if (adapter == null || lm == null || adapter.getItemCount() == 0) {
            return;
        }
        // Positions come from getAdapter(), which is the wrapper when headers exist, so headers
        // count: with 2 headers and 10 items the count is 12, and the load fires once position 11
        // is visible.
        if (lastVisiblePosition(lm) >= adapter.getItemCount() - 1) {
            // The flag is set before the call so that later scroll events, still showing the last
            // item, do not call onLoadMore again.
            isLoadingData = true;
            mLoadDataListener.onLoadMore();
        }
    }

    private static int lastVisiblePosition(LayoutManager lm) {
        // GridLayoutManager is a LinearLayoutManager, so grids take this branch.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible item and the largest wins; for example, spans
            // at 7 and 9 give 9.
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Other layout managers give the position of the last child in their order, or NO_POSITION
        // when there are none, which never reaches the last index.
        int count = lm.getChildCount();
        return count == 0 ? NO_POSITION : lm.getPosition(lm.getChildAt(count - 1));
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Setting the adapter again builds a new wrapper that includes the new header; with no
        // adapter yet, the header appears once setAdapter is called.
        if (mInnerAdapter != null) {
            setAdapter(mInnerAdapter);
        }
        applySpanLookup();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper first stops listening to its adapter, so its change notices are no
        // longer forwarded.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.release();
            mHeaderAdapter = null;
        }
        mInnerAdapter = adapter;
        // With no headers the caller's adapter is set directly, so getAdapter() returns it
        // unwrapped.
        if (adapter != null && !mHeaderViews.isEmpty()) {
            mHeaderAdapter = new HeaderAdapter(adapter);
            super.setAdapter(mHeaderAdapter);
        } else {
            super.setAdapter(adapter);
        }
        applySpanLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A grid set after the headers also needs the full-width lookup.
        applySpanLookup();
    }

    /** In a grid the header rows take the whole width; the items keep their own span sizes. */
    private void applySpanLookup() {
        // setLayoutManager may run from the RecyclerView constructor, before the fields exist.
        if (mHeaderViews == null || mHeaderViews.isEmpty() || !(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        // When the lookup is already a HeaderSpanLookup the method returns, so repeated calls do
        // not nest lookups.
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
        if (old instanceof HeaderSpanLookup) {
            return;
        }
        // The grid's previous lookup is kept and still decides the span of each item.
        grid.setSpanSizeLookup(new HeaderSpanLookup(grid, old));
    }

    private class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        HeaderSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            // Checked on every call because the header offset applies only while the wrapper is
            // installed; otherwise positions are the inner adapter's own.
            if (!(getAdapter() instanceof HeaderAdapter)) {
                return inner.getSpanSize(position);
            }
            int headers = mHeaderViews.size();
            // Example with 3 columns and 1 header: position 0 spans 3, and position 4 gets the
            // span of inner position 3.
            if (position < headers) {
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position - headers);
        }
    }

    /** Shows the header views first, then the items of the wrapped adapter. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * Header i gets view type TYPE_HEADER_BASE - i, so header 1 is -100001; inner view types
         * above this value pass through unchanged.
         */
        private static final int TYPE_HEADER_BASE = -100000;
        private final Adapter inner;
        private final AdapterDataObserver forward;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            forward = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Every inner position is moved by the header count; for example, an insert at
                    // inner position 0 with 2 headers is reported at position 2.
                    notifyItemRangeChanged(positionStart + headers(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headers(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full data change instead of a shifted move.
                    notifyDataSetChanged();
                }
            };
            inner.registerAdapterDataObserver(forward);
        }

        /** Stops forwarding the wrapped adapter's changes once this wrapper is replaced. */
        void release() {
            inner.unregisterAdapterDataObserver(forward);
        }

        private int headers() {
            return mHeaderViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers()) {
                return TYPE_HEADER_BASE - position;
            }
            return inner.getItemViewType(position - headers());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reverses the view type encoding: -100001 gives index 1.
            int index = TYPE_HEADER_BASE - viewType;
            if (viewType <= TYPE_HEADER_BASE && index < headers()) {
                View header = mHeaderViews.get(index);
                // A view can have only one parent, so the header is taken from any earlier parent
                // before RecyclerView adds it.
                ViewParent p = header.getParent();
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(header);
                }
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // In a staggered grid the header is marked full span so it crosses all columns.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    slp.setFullSpan(true);
                    lp = slp;
                }
                header.setLayoutParams(lp);
                // ViewHolder is abstract, hence the empty subclass; it is marked not recyclable so
                // the header view is not pooled for other positions.
                ViewHolder holder = new ViewHolder(header) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers need no binding; items are bound at their inner position, so position 5 with
            // 2 headers is inner position 3.
            if (position >= headers()) {
                inner.onBindViewHolder(holder, position - headers());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Payloads are passed on so partial updates reach the inner adapter.
            if (position >= headers()) {
                inner.onBindViewHolder(holder, position - headers(), payloads);
            }
        }

        @Override
        public int getItemCount() {
            return headers() + inner.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            // Headers have no stable id.
            return position < headers() ? NO_ID : inner.getItemId(position - headers());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Header holders have types at or below the base and are not passed to the inner
            // adapter, which never created them.
            if (holder.getItemViewType() > TYPE_HEADER_BASE) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder.getItemViewType() > TYPE_HEADER_BASE) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (holder.getItemViewType() > TYPE_HEADER_BASE) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }

    public interface LoadDataListener {
        void onLoadMore();
    }
}
