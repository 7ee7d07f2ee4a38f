/*
 * Lays out a header of stacked child views over a full-size ViewPager of ScrollFragment pages, and
 * moves that header up as the current page's content scrolls. onMeasure adds up the heights of the
 * visible non-pager children to get the header height. When there are at least two such children,
 * it keeps the last one's height as the part that stays, and the difference is the furthest the
 * header may scroll. Pages report their scrolling through one shared ScrollHolder, which clamps
 * the value into mHeaderScroll and shifts the header children by the change. After any layout with
 * a new header height, every page gets a matching top padding and is lined up with the header's
 * scroll; a newly selected page is lined up the same way.
 */
package com.library;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.library.scroll.HeaderScrollListener;
import com.library.scroll.ScrollFragment;
import com.library.scroll.ScrollHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of ScrollFragment pages under a shared header that scrolls away with the current
 * page's content and stops with its last part still in sight.
 * <p>
 * In the layout, this view's children form the header, stacked top to bottom at their natural
 * height; when there are two or more, the last one (e.g. the tab row) is the part that stays. The
 * ViewPager is made here (getViewPager) and fills the whole view under the header; each page's
 * content gets a top padding as tall as the header. Pages are given with
 * StickHeaderViewPagerBuilder.stickTo(view).setFragmentManager(fm).addScrollFragments(list)
 * .notifyData(). A vertical drag that starts on the header scrolls the current page.
 */
public class StickHeaderViewPager extends ViewGroup {

    /**
     * Created in the constructor rather than inflated, and told apart from the header children by
     * identity in isHeader.
     */
    private final ViewPager mViewPager;
    /**
     * The pages in pager order; an index here is both the adapter position and the value given to
     * setPosition, which lets currentFragment map a reported position back to its page.
     */
    private final List<ScrollFragment> mFragments = new ArrayList<>();
    private PagerAdapter mAdapter;
    private HeaderScrollListener mHeaderScrollListener;

    /**
     * Sum of the visible header children's heights plus vertical margins, recomputed in every
     * onMeasure.
     */
    private int mHeaderHeight;
    /**
     * Height of the last header child when there are two or more, else 0; with a single header
     * child the whole header can scroll away.
     */
    private int mStickHeight;
    /** How far the header has scrolled up, 0..getMaxScroll(). */
    private int mHeaderScroll;
    /**
     * Header height last pushed to the pages; -1 can never match a measured height, so it forces
     * the push on the next layout.
     */
    private int mAppliedHeaderHeight = -1;

    private final int mTouchSlop;
    /**
     * Touch state shared by onInterceptTouchEvent and onTouchEvent; mLastY yields the per-move
     * delta.
     */
    private float mDownX, mDownY, mLastY;
    private boolean mDownOnHeader;
    private boolean mDragging;

    /**
     * One holder shared by every page through wirePages; the scroll callbacks move the header only
     * when the reporting page is the current one, so scrolling in another page does not disturb
     * it.
     */
    private final ScrollHolder mScrollHolder = new ScrollHolder() {
        @Override
        public void adjustScroll(int scrollHeight, int headerHeight) {
            // Called from the post in onLayout with an already clamped scroll: each page first
            // gets the new top padding, then is aligned to that scroll.
            for (ScrollFragment fragment : mFragments) {
                fragment.setPlaceHolderHeight(headerHeight);
                fragment.adjustScroll(scrollHeight, getMaxScroll());
            }
        }

        /** position: the reporting page; headerStart: that page's extra offset (not used here). */
        @Override
        public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount, int position, int headerStart) {
            ScrollFragment fragment = currentFragment(position);
            // Comparing with the page's own scroll view drops callbacks from any other list; the
            // scroll is then taken from getContentScroll, not from firstVisibleItem.
            if (fragment != null && fragment.getScrollView() == view) {
                setHeaderScroll(fragment.getContentScroll());
            }
        }

        @Override
        public void onRecyclerViewScroll(RecyclerView rv, int dx, int dy, int position) {
            if (currentFragment(position) != null) {
                // The absolute offset is used, not dy, so the header follows the content position
                // even if some deltas were missed.
                setHeaderScroll(rv.computeVerticalScrollOffset());
            }
        }

        /** t: the ScrollView's new scroll; x: the reporting page; y: its extra offset (not used). */
        @Override
        public void onScrollViewScroll(ScrollView sc, int l, int t, int oldl, int oldt, int x, int y) {
            if (currentFragment(x) != null) {
                // t is the ScrollView's absolute scrollY; setHeaderScroll clamps it to the
                // header's range.
                setHeaderScroll(t);
            }
        }
    };

    public StickHeaderViewPager(Context context) {
        this(context, null);
    }

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance a finger must move before a header drag starts.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager = new ViewPager(context);
        // Fragment pages find their container by this id.
        mViewPager.setId(View.generateViewId());
        // Index 0 puts the pager first in drawing order, so the header children paint over the
        // padded top of each page.
        addView(mViewPager, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions outside mFragments are ignored.
                if (position >= 0 && position < mFragments.size()) {
                    // The new page takes up the header where it is.
                    mFragments.get(position).adjustScroll(mHeaderScroll, getMaxScroll());
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** Told (scroll, maxScroll) each time the header moves: scroll is how far it is up. */
    public void setHeaderScrollListener(HeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    /** Measures the header again (after its content changed size) and refits the pages. */
    public void initStickHeaderViewHight() {
        // The next onLayout then reposts the padding push and scroll alignment even if the height
        // turns out unchanged.
        mAppliedHeaderHeight = -1;
        requestLayout();
    }

    /** The pages changed (e.g. more were added to the list): shows the list given. */
    public void notifyPageDataChanged(List<? extends ScrollFragment> fragments) {
        // Passing null or mFragments itself keeps the current list and only rewires it.
        if (fragments != null && fragments != mFragments) {
            mFragments.clear();
            mFragments.addAll(fragments);
        }
        // Rewiring before notifyDataSetChanged gives new pages their position, holder and current
        // header height before the adapter can create their views.
        wirePages();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached through StickHeaderViewPagerBuilder.notifyData; the given list is copied, so later
     * changes to it need notifyPageDataChanged.
     */
    private void setUp(FragmentManager fm, List<ScrollFragment> fragments) {
        mFragments.clear();
        mFragments.addAll(fragments);
        wirePages();
        mAdapter = new PagerAdapter(fm);
        mViewPager.setAdapter(mAdapter);
    }

    private void wirePages() {
        for (int i = 0; i < mFragments.size(); i++) {
            ScrollFragment fragment = mFragments.get(i);
            fragment.setPosition(i);
            fragment.setScrollHolder(mScrollHolder);
            fragment.setPlaceHolderHeight(mHeaderHeight);
        }
    }

    private ScrollFragment currentFragment(int position) {
        // Any position other than the pager's current item, or outside the list, gives null, and
        // the scroll callbacks then do nothing.
        if (position != mViewPager.getCurrentItem() || position < 0 || position >= mFragments.size()) {
            return null;
        }
        return mFragments.get(position);
    }

    private int getMaxScroll() {
        // Example: a 300 px header whose last child is a 48 px tab row can scroll 252 px; with one
        // header child it can scroll all 300.
        return Math.max(0, mHeaderHeight - mStickHeight);
    }

    private boolean isHeader(View child) {
        // INVISIBLE children still count as header and take up room; only GONE ones are skipped.
        return child != mViewPager && child.getVisibility() != GONE;
    }

    /**
     * Moves the header children by the difference instead of laying out again; going from 100 to
     * 160 gives delta -60, so each header child moves 60 px up.
     */
    private void setHeaderScroll(int scroll) {
        int max = getMaxScroll();
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        // An unchanged value also leaves the listener untold.
        if (scroll == mHeaderScroll) return;
        int delta = mHeaderScroll - scroll;
        mHeaderScroll = scroll;
        // The offsets change only the children's current positions; onLayout rebuilds the same
        // positions from mHeaderScroll, so the two stay in step.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeader(child)) {
                child.offsetTopAndBottom(delta);
            }
        }
        invalidate();
        if (mHeaderScrollListener != null) {
            mHeaderScrollListener.onScroll(mHeaderScroll, max);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int headerHeight = 0;
        View last = null;
        int headers = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child)) continue;
            // An unspecified height lets each header child take its natural height whatever this
            // view's height is.
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            headerHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            last = child;
            headers++;
        }
        int stick = 0;
        // With a single header child, stick stays 0.
        if (headers >= 2 && last != null) {
            MarginLayoutParams lp = (MarginLayoutParams) last.getLayoutParams();
            stick = last.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mHeaderHeight = headerHeight;
        mStickHeight = stick;

        int height;
        // An unspecified height falls back to the header height alone.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = headerHeight;
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The pager always covers the whole view, header area included; page content stays clear
        // of the header through its top padding.
        mViewPager.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mViewPager.layout(0, 0, width, b - t);
        // Starting at -mHeaderScroll keeps, across later layouts, the scroll that setHeaderScroll
        // applied with offsets.
        int top = -mHeaderScroll;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child)) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            child.layout(lp.leftMargin, top, lp.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        // Only a header height not yet pushed triggers the post; ordinary layouts leave the pages
        // alone.
        if (mAppliedHeaderHeight != mHeaderHeight) {
            mAppliedHeaderHeight = mHeaderHeight;
            // The pages' paddings change after this layout pass, not inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    int max = getMaxScroll();
                    // A new height can lower the maximum: a header going from 300 to 200 px with a
                    // 48 px stick drops it from 252 to 152, so a scroll of 200 becomes 152 and
                    // another layout places the header there.
                    int scroll = Math.min(mHeaderScroll, max);
                    mScrollHolder.adjustScroll(scroll, mHeaderHeight);
                    if (scroll != mHeaderScroll) {
                        mHeaderScroll = scroll;
                        requestLayout();
                    }
                    // The listener is told after every height push, even when the scroll did not
                    // change.
                    if (mHeaderScrollListener != null) {
                        mHeaderScrollListener.onScroll(mHeaderScroll, max);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- drags on the header

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                // A press is on the header when it is above the header's visible bottom; a 300 px
                // header scrolled by 100 ends at y 200.
                mDownOnHeader = ev.getY() < mHeaderHeight - mHeaderScroll;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownOnHeader && !mDragging) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // Only a mostly vertical move past the slop takes over, so horizontal swipes
                    // stay with the ViewPager and taps reach the header's children.
                    if (dy > mTouchSlop && dy > dx) {
                        mDragging = true;
                        mLastY = ev.getY();
                        // Returning true takes the rest of the gesture: children get a cancel and
                        // later events come to onTouchEvent.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDownOnHeader = ev.getY() < mHeaderHeight - mHeaderScroll;
                // Reached when no child took the down; claiming it only on the header lets presses
                // below fall through.
                return mDownOnHeader;
            case MotionEvent.ACTION_MOVE:
                // Here a drag starts on vertical distance alone, without the horizontal test.
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                if (mDragging) {
                    // A finger moving up gives a positive dy, which scrolls the content up; the
                    // page then reports its scroll and the header follows through the holder,
                    // never moved here directly.
                    int dy = (int) (mLastY - ev.getY());
                    mLastY = ev.getY();
                    int position = mViewPager.getCurrentItem();
                    if (dy != 0 && position >= 0 && position < mFragments.size()) {
                        mFragments.get(position).scrollContentBy(dy);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- layout params

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children from XML get margin params, which onMeasure and onLayout cast to without
        // checks.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are kept when given; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other types fail this check, so addView converts them through generateLayoutParams and
        // the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }

    /** The pages, from the list given. */
    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter reuses a fragment it already added for a position, so this runs
            // only for positions not yet created.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Sets up a StickHeaderViewPager: stickTo(view).setFragmentManager(fm)
     * .addScrollFragments(pages).notifyData().
     */
    public static class StickHeaderViewPagerBuilder {
        private final StickHeaderViewPager mPager;
        private FragmentManager mFragmentManager;
        /**
         * Collects across every addScrollFragments call.
         */
        private final List<ScrollFragment> mFragments = new ArrayList<>();

        private StickHeaderViewPagerBuilder(StickHeaderViewPager pager) {
            mPager = pager;
        }

        public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager pager) {
            return new StickHeaderViewPagerBuilder(pager);
        }

        public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fm) {
            mFragmentManager = fm;
            return this;
        }

        public StickHeaderViewPagerBuilder addScrollFragments(List<? extends ScrollFragment> fragments) {
            if (fragments != null) {
                mFragments.addAll(fragments);
            }
            return this;
        }

        /** Puts the pages into the pager. */
        public void notifyData() {
            // Without a fragment manager, notifyData throws instead of setting up.
            if (mFragmentManager == null) {
                throw new IllegalStateException("setFragmentManager() must be called first");
            }
            // Each call builds a new adapter over the builder's whole collected list.
            mPager.setUp(mFragmentManager, mFragments);
        }
    }
}
