/*
 * A FrameLayout that lets its child scroll view be pulled down past its top to start a refresh,
 * and runs a footer that loads more rows when a ListView reaches its end. Touch events go through
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent, which share mLastMotionX/Y and
 * mIsBeingDragging. While dragging, startScroll moves this layout's own scrollY below zero. On
 * release, scrollToStart hands the remaining distance to a Scroller, which computeScroll plays
 * back frame by frame. Refresh state is held in mIsRefreshing and footer loading in mIsLoading,
 * and callers end them with compeleteRefresh and compeleteLoading. Each child added makes itself
 * the scroll view and, for a ListView, gets a footer from the VRefreshParent.
 */
package com.miriren.softsky.widget.view.refreshview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public class AdoveView extends FrameLayout {

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            // Quintic ease-out curve, for example v = 0.5 gives (-0.5)^5 + 1 = 0.96875.
            return (v -= 1) * v * v * v * v + 1;
        }
    };
    private boolean mHeadHide;
    private float mLastMotionX, mLastMotionY;
    private int mTouchSlop;
    private boolean mIsBeingDragging;
    /**
     * These start as plain pixel values, and the setters replace them with dp converted to pixels.
     * A release pulled farther than mMaxScroll starts a refresh, and during the refresh the view
     * rests at scrollY = -mRefreshHeight.
     */
    private float mMaxScroll = 160f, mRefreshHeight = 100f;


    private boolean mIsAutoLoadMore;


    private OnSwipeListener mSwipeListener;
    private OnScrollListener mScrollListener;
    /**
     * Pull offset in pixels, zero or negative. startScroll adds finger movement to it and clamps
     * it at zero, and computeScroll overwrites it with the Scroller position so that a new drag
     * continues from the animated spot.
     */
    private float mCurrentScrollY;
    /**
     * Makes onStartDrag fire once per gesture. It is reset on down and on up/cancel in
     * onInterceptTouchEvent.
     */
    private boolean mIsStarted = false;

    private Mode mMode = Mode.HEAD_REFRESH;
    private TextView mStateText;
    private int mHeadPadding = 0;
    private ProgressBar mProgressBar;
    private WaterDropView mWaterDropView;
    private View mFootView;
    private View mStateView;
    private String TAG = getClass().getSimpleName();
    /**
     * With AUTOLOAD, reaching the last row starts a load. With END, auto loading stops; onFinish
     * sets END when all rows fit on screen.
     */
    private Flag mFlag = Flag.AUTOLOAD;
    private VRefreshParent mParent;
    private FootView mRefreshFootView;
    private View mScrollView;
    private boolean isLoadEnd;
    private boolean isLoadCompelete;
    private AbsListView.OnScrollListener mListViewListener;
    /**
     * Set when a second pointer goes down or up, so that the next move rebases the last position
     * instead of jumping by the distance between fingers.
     */
    private boolean isPointerUp;

    /**
     * The creator supplies the footer through createFoot. With the attrs constructor mParent stays
     * null, so setScrollView(Context, View) returns before adding a footer.
     */
    public AdoveView(Context context, VRefreshParent creator) {
        super(context);
        mParent = creator;
        init(context);
    }

    public AdoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mScrollListener = onScrollListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    public void setOnListViewScrollListener(AbsListView.OnScrollListener listViewListener) {
        mListViewListener = listViewListener;
    }


    /**
     * Takes dp. For example, 80dp at density 2 gives 160px.
     */
    public void setMaxScroll(float maxScroll) {
        mMaxScroll = dp2px(maxScroll);
    }

    public void setRefreshHeight(float refreshHeight) {
        mRefreshHeight = dp2px(refreshHeight);
    }

    @Override
    public boolean isAttachedToWindow() {
        return super.isAttachedToWindow();
    }

    private Scroller mScroller;

    private int mActivePointerId;

    private void init(final Context context) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mScroller = new Scroller(context);
        // Every child added becomes the scroll view; setScrollView skips the footer view itself.
        this.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                setScrollView(context, child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Reached from setFlag(END). The footer switches to its no-more state through
     * onRefreshFinish(true).
     */
    protected void onEnd() {
        if (mSwipeListener != null) mSwipeListener.onEnd();
        if (mRefreshFootView != null) {
            mRefreshFootView.onRefreshFinish(true);
        }
    }


    protected void onSwipeUp() {
        isLoadCompelete = false;
        if (mSwipeListener != null) mSwipeListener.onSwipeUp();
    }


    protected void onSwipeDown() {
        if (mSwipeListener != null) mSwipeListener.onSwipeDown();
    }

    /**
     * The percent comes from mCurrentScrollY, not from the scrollY argument, so it is negative
     * while pulled down. For example, -80 / 160 gives -0.5.
     */
    protected void onScroll(boolean isTouch, float scrollY) {
        float currentScrollY = scrollY;
        float maxScroll = mMaxScroll;
        float currentPercent = mCurrentScrollY / maxScroll;
        if (mScrollListener != null) {
            mScrollListener.onScroll(isTouch, maxScroll, currentScrollY, currentPercent);
        }
    }

    protected void onRefreshing() {
        if (mScrollListener != null) mScrollListener.onRefreshing();
    }

    /**
     * Runs after the refresh has scrolled back. If the adapter's count fits inside the visible
     * span, no more loading is needed. For example, positions 0..9 give a span of 10, and a count
     * of 8 sets END.
     */
    protected void onFinish() {
        if (mScrollListener != null) mScrollListener.onFinish();
        if (mScrollView instanceof ListView) {
            ListView scrollView = (ListView) mScrollView;
            ListAdapter adapter = scrollView.getAdapter();
            int firstVisibleItem = scrollView.getFirstVisiblePosition();
            int lastVisibleItem = scrollView.getLastVisiblePosition() + 1;
            if (adapter != null) {
                int count = adapter.getCount();
                if (count <= lastVisibleItem - firstVisibleItem) {
                    setFlag(Flag.END);
                }
            }
        }
    }

    protected void onRefreshFinish() {
        if (mScrollListener != null) mScrollListener.onRefreshFinish();
    }


    protected void onStartDrag() {
        if (mScrollListener != null) mScrollListener.onStartDrag();
    }


    /**
     * Tells whether the scroll view sits at its top, so that a pull-down may begin. mScrollView
     * must be non-null unless the mode is NONE_BOTH.
     */
    public boolean isFirstVisibleItem() {

        if (mMode == Mode.NONE_BOTH) { //如果模式为两个都不选中,则返回false
            return false;
        }

        if (mScrollView instanceof AdapterView) { //判断是不是adapterview
            AdapterView<?> listView = (AdapterView<?>) mScrollView;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            if (firstVisiblePosition == 0) { //判断是不是第一个条目
                final int top = mScrollView.getTop();
                final int paddingTop = mScrollView.getPaddingTop();
                View childAt = listView.getChildAt(0);
                if (childAt != null) {
                    int top1 = childAt.getTop(); //获取第一个item的顶部位置
                    if (top1 < top + paddingTop)  //如过顶部位置小于listview顶部位置+padding值，则返回false，不能下拉
                        return false;
                }
            } else return false;
        } else { //不是adapterview时判断滚动位置
            if (mScrollView.getScrollY() != 0) { //已有滚动偏移时不能下拉
                return false;
            }
        }
        return true;
    }

    /**
     * Adds mFootView only when the list has no footers yet. A ClassCastException, thrown when the
     * scroll view is not a ListView, is swallowed.
     */
    public void setFootVisible(int visible) {
        View footView = mFootView;
        try {
            if (footView != null) {
                ListView listView = (ListView) mScrollView;
                int footerViewsCount = listView.getFooterViewsCount();
                if (visible == VISIBLE) {
                    if (footerViewsCount <= 0)
                        listView.addFooterView(mFootView);
                } else {
                    listView.removeFooterView(mFootView);
                }
            }

        } catch (Exception e) {
        }
    }

    public void setAutoLoadMore(boolean isAutoLoadMore) {
        mIsAutoLoadMore = isAutoLoadMore;

    }

    public void setScrollView(View view) {
        this.mScrollView = view;

    }

    /**
     * Does nothing beyond storing the view unless it is a ListView in a mode other than NONE_BOTH.
     * It returns early when there is no parent or no footer; otherwise the footer's row is added
     * to the list and wired up by the overload below.
     */
    public void setScrollView(Context context, View view) {
        if (view == null || view == mFootView) {
            return;
        }
        this.mScrollView = view;
        if (mScrollView instanceof ListView) {

            if (mMode != Mode.NONE_BOTH) {
                ListView scrollView = (ListView) mScrollView;
                if (mParent == null) return;
                mRefreshFootView = mParent.createFoot(context);
                if (mRefreshFootView == null) return;
                View refreshView = mRefreshFootView.getRefreshView();
                if (refreshView != null) {
                    scrollView.addFooterView(refreshView);
                    ListView listView = scrollView;
                    FootView footView = mRefreshFootView;
                    setScrollView(listView, footView);
                }

            }

        }
    }

    /**
     * Clears the previous list's scroll listener, so that only the current list triggers loads,
     * before storing the new list and footer. A null list or footer stops after the fields are
     * stored.
     */
    public void setScrollView(ListView listView, final FootView footView) {
        if (mScrollView instanceof ListView) {
            ((ListView) mScrollView).setOnScrollListener(null);
        }
        this.mScrollView = listView;
        mRefreshFootView = footView;
        mFootView = footView != null ? footView.getRefreshView() : null;
        if (listView == null || footView == null) {
            return;
        }
        if (footView.getRefreshView() != null) {
            footView.getRefreshView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks overlapping loads and a load during a refresh. mIsLoading stays true
                    // until compeleteLoading.
                    if (!mIsLoading && !isRefreshing()) {
                        mIsLoading = true;
                        mRefreshFootView.onRefreshing();
                        onSwipeUp();
                    }
                }
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (mListViewListener != null)
                    mListViewListener.onScrollStateChanged(absListView, scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Auto loading needs the list at rest, its last row visible, no load or
                    // refresh running, and the flag still AUTOLOAD.
                    if (mMode != Mode.NONE_BOTH && absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !mIsLoading && !isRefreshing() && mFlag == Flag.AUTOLOAD) {
                        mIsLoading = true;
                        mRefreshFootView.onRefreshing();
                        onSwipeUp();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListViewListener != null)
                    mListViewListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });
    }

    public View getScrollView() {
        return this.mScrollView;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * true marks a refresh in progress; isRefreshing reads it back.
     */
    public void setRefreshing(boolean finish) {
        mIsRefreshing = finish;
    }

    public void setMode(Mode refresh) {
        mMode = refresh;
        switch (refresh) {
            case NONE_BOTH:
                break;
            case HEAD_REFRESH:
                break;
            case HEAD_HEAD:
                break;
            case NONE_END:
                break;
        }
        // NONE_BOTH also removes the footer row from the list. Any exception, such as no ListView
        // or no footer yet, is ignored.
        if (mMode == Mode.NONE_BOTH) {
            try {
                ListView listView = (ListView) mScrollView;
                listView.removeFooterView(mRefreshFootView.getRefreshView());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private boolean mIsLoading;
    private boolean mIsRefreshing;
    private boolean loadFaild;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the scroll view again with this layout's own specs, after the FrameLayout has
        // measured its children.
        if (mScrollView != null)
            mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Once a pull starts, keeps ancestors from taking over the gesture.
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    /**
     * Returns false so that the down event itself is never intercepted.
     */
    private boolean onTouchDown(MotionEvent motionEvent) {
        mLastMotionY = motionEvent.getY();
        mLastMotionX = motionEvent.getX();
        mIsBeingDragging = false;
        mIsStarted = false;
        mActivePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
        return false;
    }


    /**
     * Applies the drag test for the current mode. The amount passed to startScroll is last Y minus
     * the new Y, negative when the finger moves down. For example, last 300 and y 320 give -20.
     * HEAD_HEAD drops the drag whenever the move is more horizontal, even when already pulled.
     * Other modes never start a drag here.
     */
    private boolean onTouchMove(MotionEvent motionEvent) {
        float y = motionEvent.getY();
        float x = motionEvent.getX();
        float currentScrollY = getScrollY();
        if (isPointerUp) { //切换手指后偏移当前事件记录，避免跨手指的跳跃
            mLastMotionY = y;
            mLastMotionX = x;
            isPointerUp = false;
        }
        switch (mMode) {
            case HEAD_REFRESH:
                if (currentScrollY < 0 || (Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX) && (y - mLastMotionY) > mTouchSlop && isFirstVisibleItem())) {
                    mIsBeingDragging = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    float scroll = mLastMotionY - y;
                    startScroll(scroll);
                } else mIsBeingDragging = false;
                break;
            case HEAD_HEAD:
                if (Math.abs(y - mLastMotionY) < Math.abs(x - mLastMotionX)) {
                    mIsBeingDragging = false;
                } else if (currentScrollY < 0 || ((y - mLastMotionY) > mTouchSlop && isFirstVisibleItem())) {
                    mIsBeingDragging = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    float scroll = mLastMotionY - y;
                    startScroll(scroll);
                } else mIsBeingDragging = false;
                break;
        }
        // Storing the position on every move makes startScroll receive deltas per event, not the
        // total since the down.
        mLastMotionY = y;
        mLastMotionX = x;
        return false;
    }


    /**
     * Intercepts while mIsBeingDragging is set. On up or cancel it settles the offset according to
     * the mode and resets the gesture state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            boolean dispatchToParent = false;
            // Clears any disallow request made by a child, so this layout and its ancestors may
            // intercept again on every event.
            requestDisallowInterceptTouchEvent(dispatchToParent);
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            float y, x;
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = event.getY();
                    x = event.getX();
                    float currentScrollY = getScrollY();
                    if (isPointerUp) {
                        mLastMotionY = y;
                        mLastMotionX = x;
                        isPointerUp = false;
                    }
                    if (currentScrollY < 0 || (Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX) && (y - mLastMotionY) > mTouchSlop && isFirstVisibleItem())) {
                        mIsBeingDragging = true;
                        requestParentDisallowInterceptTouchEvent(true);
                    } else mIsBeingDragging = false;
                    mLastMotionY = y;
                    mLastMotionX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    switch (mMode) {
                        case HEAD_REFRESH:
                            scrollToStart(mCurrentScrollY);
                            break;
                        case HEAD_HEAD:
                            if (mIsBeingDragging) {
                                scrollToStart(mCurrentScrollY);
                            } else {
                                // When not dragging, HEAD_HEAD settles only if the offset is at
                                // neither rest point, 0 or -maxScroll.
                                if (mCurrentScrollY != 0 && mCurrentScrollY != -Math.abs(mMaxScroll)) {
                                    scrollToStart(mCurrentScrollY);
                                }
                            }
                            break;
                        case NONE_BOTH:
                            break;
                        case NONE_END:
                            break;
                    }
                    mIsBeingDragging = false;
                    mIsStarted = false;
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return mIsBeingDragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!mIsBeingDragging) {
            motionEvent.setAction(MotionEvent.ACTION_UP); //不拦截的时候默认抬起状态
            return super.onTouchEvent(motionEvent);
        }
        // While dragging, moves feed startScroll, up settles the offset, and second-pointer events
        // flag a rebase for the next move.
        int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                switch (mMode) {
                    case HEAD_REFRESH:
                        scrollToStart(mCurrentScrollY);
                        break;
                    case HEAD_HEAD:
                        if (mIsBeingDragging) {
                            scrollToStart(mCurrentScrollY);
                        } else {
                            if (mCurrentScrollY != 0 && mCurrentScrollY != -Math.abs(mMaxScroll)) {
                                scrollToStart(mCurrentScrollY);
                            }
                        }
                        break;
                    case NONE_BOTH:
                        break;
                    case NONE_END:
                        break;
                }
                mIsBeingDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //负指down
                isPointerUp = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 表示松开负指
                isPointerUp = true;
                break;
        }
        return mIsBeingDragging || super.onTouchEvent(motionEvent);
    }


    /**
     * Recomputes mIsBeingDragging before any handler sees the event. It uses the positions saved
     * by the previous move, then dispatches normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float y = ev.getY();
        float x = ev.getX();
        float currentScrollY = getScrollY();
        if (currentScrollY < 0 || (Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX) && (y - mLastMotionY) > mTouchSlop && isFirstVisibleItem())) {
            boolean dispatchToParent = false;
            requestDisallowInterceptTouchEvent(dispatchToParent);
            mIsBeingDragging = true;
        } else mIsBeingDragging = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Damps the pull. Upward finger moves count in full, downward ones count at 1/2.5 up to
     * maxScroll and at 1/8 beyond it. For example, with max 160, current -100 and scroll -25, the
     * result is -110; current -200 and scroll -24 give -203.
     */
    private void startScroll(float scroll) {
        if (!mIsStarted && !isRefreshing()) { //防止下拉到顶部，手指点下后没有滑动，还有挪动造成多次调用
            mIsStarted = true;
            onStartDrag();
        }
        if (scroll > 0) {

            mCurrentScrollY = mCurrentScrollY + scroll;
        } else if (Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll)) {
            mCurrentScrollY = mCurrentScrollY + scroll / 8f;
        } else {
            mCurrentScrollY = mCurrentScrollY + scroll / 2.5f;
        }
        float currentScroll = mCurrentScrollY;
        switch (mMode) {
            case HEAD_REFRESH:
                break;
            case HEAD_HEAD:
                // HEAD_HEAD stops the pull at -maxScroll instead of damping further.
                if (Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll))
                    currentScroll = -Math.abs(mMaxScroll);
                else currentScroll = mCurrentScrollY;
                mCurrentScrollY = currentScroll;
                break;
        }

        // Keeps the content from scrolling above its top. For example, current -10 and scroll +30
        // give 20, which is clamped to 0.
        if (currentScroll > 0) {
            currentScroll = 0;
            mCurrentScrollY = currentScroll;
        }
        onScroll(true, currentScroll);
        scrollTo(0, (int) currentScroll);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * NONE_BOTH turns off the pull and the footer; HEAD_REFRESH refreshes on release; HEAD_HEAD
     * caps the pull at maxScroll.
     */
    public enum Mode {
        NONE_BOTH, HEAD_REFRESH, HEAD_HEAD, NONE_END
    }

    public enum Flag {
        AUTOLOAD, END
    }

    /**
     * onSwipeDown is called 300ms after a refresh starts, onSwipeUp when a footer load starts, and
     * onEnd when the flag becomes END. Without this listener, a release snaps back to 0 and no
     * refresh starts.
     */
    public interface OnSwipeListener {
        void onSwipeUp();

        void onSwipeDown();

        void onEnd();
    }

    /**
     * Receives pull progress and the refresh phases. A pull calls onStartDrag, then onScroll
     * repeatedly, then onRefreshing; compeleteRefresh calls onRefreshFinish, and onFinish follows
     * 300ms later.
     */
    public interface OnScrollListener {
        void onScroll(boolean starting, float maxScroll, float currentScrollY, float currentPercent);

        void onStartDrag();

        void onRefreshing();

        void onFinish();

        void onRefreshFinish();
    }

    public void setFlag(Flag flag) {

        mFlag = flag;
        // END calls onEnd at once. AUTOLOAD only stores the flag.
        switch (flag) {
            case AUTOLOAD:
                break;
            case END:
                onEnd();
                break;
        }
    }

    /**
     * Clears the refresh state and notifies listeners, then after 300ms animates the offset back
     * to 0 and runs onFinish, which may set END.
     */
    public void compeleteRefresh() {
        setRefreshing(false);
        onRefreshFinish();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToStart(mCurrentScrollY);
                onFinish();
            }
        }, 300);

    }

    /**
     * Allows the next load and shows the footer's finished state.
     */
    public void compeleteLoading() {

        mIsLoading = false;
        if (mRefreshFootView != null) {
            mRefreshFootView.onRefreshFinish(false);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its Y into mCurrentScrollY and the scroll
        // position, reports it, and posts another invalidate.
        if (mScroller.computeScrollOffset()) {

            mCurrentScrollY = mScroller.getCurrY();
            scrollTo(0, mScroller.getCurrY());
            onScroll(false, mCurrentScrollY);
            postInvalidate();
        }

    }

    /**
     * If an animation is still running, it restarts it toward 0 with no refresh. Otherwise, a pull
     * past maxScroll with no load running and a swipe listener set animates to -mRefreshHeight and
     * starts the refresh once. For example, -200 with a refresh height of 100 gives dy 100 and
     * ends at -100. Any other pull returns to 0.
     */
    private void scrollToStart(float currentScroll) {
        if (mScroller.computeScrollOffset()) {
            mScroller.startScroll((int) currentScroll, (int) currentScroll, 0, 0 - (int) currentScroll);
        } else {
            if (Math.abs(currentScroll) > Math.abs(mMaxScroll) && !mIsLoading) {
                if (mSwipeListener == null) {
                    mScroller.startScroll((int) currentScroll, (int) currentScroll, 0, 0 - (int) currentScroll);
                    invalidate();
                    return;
                }
                float mRefreshHeight = this.mRefreshHeight;
                int startY = (int) currentScroll;
                mScroller.startScroll((int) currentScroll, (int) currentScroll, 0, -startY - (int) mRefreshHeight);
                if (!isRefreshing()) {
                    setRefreshing(true);
                    onRefreshing();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSwipeDown();
                        }
                    }, 300);
                }
            } else {
                mScroller.startScroll((int) currentScroll, (int) currentScroll, 0, 0 - (int) currentScroll);
            }
            invalidate();
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 33dp at density 1.5 gives 49.5 + 0.5, which is 50.
     */
    public int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        Log.e(TAG, "dp2px: " + density);
        return (int) (dp * density + 0.5f);
    }
}
