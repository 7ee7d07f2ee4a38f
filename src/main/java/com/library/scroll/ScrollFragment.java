package com.library.scroll;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * One page of a StickHeaderViewPager: a fragment whose content is one scrolling view (a ListView,
 * ScrollView or RecyclerView) made by createView. The pager's header lies over the top of the
 * page, so the content gets a top padding as tall as the header and scrolls up under it; its
 * scrolling is reported to the pager's ScrollHolder, which moves the header along. bindData runs
 * once the view exists (each time it is made).
 */
public abstract class ScrollFragment<T extends View> extends Fragment {

    private T mScrollView;
    private ScrollHolder mScrollHolder;
    private int mPosition;
    private int mPlaceHolderHeight;
    /** Row heights of a list as last seen, by position, to tell how far it has scrolled. */
    private final SparseIntArray mRowHeights = new SparseIntArray();
    private int mLastScrollViewY;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    /** Makes the scrolling content of this page. */
    public abstract T createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Fills the content; runs after the view is made. */
    public abstract void bindData();

    /** A view laid over the content (none by default). */
    public View onCreateForeground(LayoutInflater inflater) {
        return null;
    }

    /** Extra offset this page reports with its list scrolling (0 by default). */
    public int getHeaderStartScrollPosition() {
        return 0;
    }

    /** A refresh asked for by the host; pages that load data reload here. */
    public void onRrefresh() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRowHeights.clear();
        final T view = createView(inflater, container, savedInstanceState);
        mScrollView = view;
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
        applyPlaceHolder();
        if (view instanceof AbsListView) {
            // Replaced by whoever sets another listener later; such pages report on their own.
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView v, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mScrollHolder != null) {
                        mScrollHolder.onListViewScroll(v, firstVisibleItem, visibleItemCount, totalItemCount,
                                mPosition, getHeaderStartScrollPosition());
                    }
                }
            });
        } else if (view instanceof ScrollView) {
            mLastScrollViewY = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        reportScrollView(view);
                    }
                });
            } else {
                mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        reportScrollView(view);
                    }
                };
                view.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
            }
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mScrollHolder != null) {
                        mScrollHolder.onRecyclerViewScroll(recyclerView, dx, dy, mPosition);
                    }
                }
            });
        }
        View foreground = onCreateForeground(inflater);
        if (foreground == null) {
            return view;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(foreground);
        return root;
    }

    private void reportScrollView(View view) {
        int y = view.getScrollY();
        if (y == mLastScrollViewY) return;
        int old = mLastScrollViewY;
        mLastScrollViewY = y;
        if (mScrollHolder != null) {
            mScrollHolder.onScrollViewScroll((ScrollView) view, view.getScrollX(), y, view.getScrollX(), old,
                    mPosition, getHeaderStartScrollPosition());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mScrollView != null) {
            bindData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mScrollChangedListener != null && mScrollView != null
                && mScrollView.getViewTreeObserver().isAlive()) {
            mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        }
        mScrollChangedListener = null;
        mScrollView = null;
    }

    public T getScrollView() {
        return mScrollView;
    }

    public ScrollHolder getScrollHolder() {
        return mScrollHolder;
    }

    public void setScrollHolder(ScrollHolder scrollHolder) {
        mScrollHolder = scrollHolder;
    }

    /** This page's index in the pager. */
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** How much room at the top the header takes: the content's top padding. */
    public void setPlaceHolderHeight(int height) {
        if (height == mPlaceHolderHeight) return;
        int scroll = getContentScroll();
        mPlaceHolderHeight = height;
        applyPlaceHolder();
        // Keeps the content where it was relative to the header (a list keeps its rows' tops
        // through a padding change, so it is put back explicitly).
        if (mScrollView != null) {
            scrollContentTo(scroll);
        }
    }

    private void applyPlaceHolder() {
        T view = mScrollView;
        if (view == null || view.getPaddingTop() == mPlaceHolderHeight) return;
        view.setPadding(view.getPaddingLeft(), mPlaceHolderHeight, view.getPaddingRight(),
                view.getPaddingBottom());
        if (view instanceof ListView && view.getWidth() > 0) {
            // A list positions rows from the padding it last measured with; measuring now lets a
            // following setSelectionFromTop use the new one.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        }
    }

    /** How far (px) the content has scrolled up from its start. */
    public int getContentScroll() {
        T view = mScrollView;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            int first = list.getFirstVisiblePosition();
            View top = list.getChildAt(0);
            if (top == null) return 0;
            int divider = list.getDividerHeight();
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                mRowHeights.put(first + i, child.getHeight() + divider);
            }
            int above = 0;
            for (int p = 0; p < first; p++) {
                above += mRowHeights.get(p, top.getHeight() + divider);
            }
            return above + list.getPaddingTop() - top.getTop();
        } else if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        } else if (view != null) {
            return view.getScrollY();
        }
        return 0;
    }

    /** Scrolls the content so that it has moved up y px from its start. */
    public void scrollContentTo(int y) {
        T view = mScrollView;
        if (y < 0) y = 0;
        if (view instanceof ListView) {
            ((ListView) view).setSelectionFromTop(0, -y);
        } else if (view != null) {
            if (view.getHeight() == 0 || view.isLayoutRequested()) {
                // Not laid out yet, so there is nothing to scroll: done after the layout.
                final int target = y;
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        scrollLaidOutTo(v, target);
                    }
                });
            } else {
                scrollLaidOutTo(view, y);
            }
        }
    }

    private static void scrollLaidOutTo(View view, int y) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.scrollBy(0, y - rv.computeVerticalScrollOffset());
        } else {
            view.scrollTo(view.getScrollX(), y);
        }
    }

    /** Scrolls the content by dy px (up for positive). */
    public void scrollContentBy(int dy) {
        T view = mScrollView;
        if (view instanceof ListView) {
            ((ListView) view).scrollListBy(dy);
        } else if (view != null) {
            view.scrollBy(0, dy);
        }
    }

    /**
     * Lines the content up with a header scrolled by scrollHeight px: content scrolled less than
     * that is brought to it; content already further up stays while the header is fully up
     * (maxScroll), so switching pages does not jump.
     */
    public void adjustScroll(int scrollHeight, int maxScroll) {
        if (mScrollView == null) return;
        int current = getContentScroll();
        if (scrollHeight >= maxScroll && current >= maxScroll) return;
        if (current != scrollHeight) {
            scrollContentTo(scrollHeight);
        }
    }
}
