/*
 * Hosts a header above a scrollable child and lets the user pull the header into view to refresh,
 * while a ListView child also gets a footer bar for loading more pages. The header is hidden by a
 * negative top padding set in onMeasure, and pulling moves the layout's own scrollY below zero.
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent decide when a vertical drag belongs
 * to this layout, startScroll applies damped movement, and scrollToStart animates the release
 * through the Scroller and computeScroll. In HEAD_REFRESH mode with an OnSwipeListener, releasing
 * past the header height starts a refresh that the caller ends with compeleteRefresh. Footer
 * loading follows the ListView's scroll callback and is settled by compeleteLoading, setLoadFaild
 * or setLoadEnd.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 下拉刷新 / 底部加载更多的布局，提供滚动与刷新回调
 */
public class SwipeLayout extends LinearLayout
{
    /** 滚动监听 */
    private OnScrollListener mScrollListener;
    /** 逻辑监听（滑动到底部，顶部交给用户选择何时刷新） */
    private OnSwipeListener mSwipeListener;

    /**
     * Scaled system touch slop; a downward move must exceed it before a pull starts from a hidden
     * header.
     */
    private int mTouchSlop;
    /** 目标view */
    private View mScrollView;
    /** 底部 */
    private View mFootView;
    /** 头部 */
    private View mHeadView;
    /** 头用作判断是否隐藏 */
    @SuppressWarnings("unused")
    private boolean mHeadHide;
    /** 控制开始结束 */
    private boolean mIsRefreshing;
    /** 是否触摸 */
    private boolean mIsBeingDragging;
    /**
     * isLoadEnd makes later bottom hits and footer clicks call onEnd instead of onSwipeUp;
     * loadFaild stops automatic loading until the footer is clicked.
     */
    private boolean isLoadEnd, loadFaild;
    /**
     * Set by compeleteLoading and cleared by onSwipeUp; the footer is stopped and reset on scroll
     * only while it is true.
     */
    private boolean isLoadCompelete;
    /**
     * Pointer id captured on ACTION_DOWN and set to -1 on release.
     */
    private int mActivePointerId;
    /** headView 大小 */
    private int mHeadPadding = 0;

    /**
     * Coordinates of the previous event; drag deltas and the slop test are measured from here, not
     * from the down point.
     */
    private float mLastMotionY;
    private float mLastMotionX;
    /**
     * Header height as a positive number; releasing past it starts a refresh, and HEAD_HEAD clamps
     * the pull to it.
     */
    private float mMaxScroll;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    /**
     * Current pulled offset, zero at rest and negative while the header shows; computeScroll keeps
     * it in step with the Scroller.
     */
    private float mCurrentScrollY;
    /**
     * Set when a secondary pointer goes down or up so the next move rebases the last coordinates
     * instead of jumping.
     */
    private boolean isPointerUp;

    /**
     * When false, reaching the bottom loads nothing and the footer loads only when clicked.
     */
    private boolean mIsAutoLoadMore;

    /**
     * NONE_BOTH turns off the top test in isFirstVisibleItem and the list footer; HEAD_REFRESH
     * pulls freely and refreshes on release; HEAD_HEAD clamps the pull to the header height and
     * starts with the header shown; NONE_END hits only the default branches of the mode switches,
     * so moves and releases do no header scrolling.
     */
    public enum Mode
    {
        NONE_BOTH, HEAD_REFRESH, HEAD_HEAD, NONE_END
    }

    private Mode mMode = Mode.HEAD_REFRESH;

    private String TAG = getClass().getSimpleName();

    public SwipeLayout(Context context)
    {
        super(context);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        mScrollListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener)
    {
        mSwipeListener = listener;
    }

    /**
     * 设置 scrollView。头部、尾部以外的子view 会被当作滚动目标，
     * 如果是 listview 则自动添加加载更多的尾部
     * 
     * @param view
     *            待处理的子view
     */
    public void setSrollView(Context context, View view)
    {
        // Header and footer are excluded, which is why they are stored in mHeadView and mFootView
        // before being added; every other added child becomes the scroll target.
        if (view != null && view != mHeadView && view != mFootView)
        {
            mScrollView = view;
            // Each ListView added creates a fresh footer bar that replaces mFootView; the mode is
            // read only at this moment.
            if (mScrollView != null && mScrollView instanceof ListView
                    && mMode != Mode.NONE_BOTH)
            {
                final ListView listview = (ListView) mScrollView;
                mFootView = new SwipeRefreshBar(context);
                if (mFootView != null)
                {
                    mFootView.setBackgroundColor(0xffF2F2F2);
                    final SwipeRefreshBar swipebar = (SwipeRefreshBar) mFootView;
                    // Clicking the footer retries: it clears the failure flag and asks for the
                    // next page, or reports onEnd once the end is reached.
                    swipebar.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            swipebar.start();
                            if (isLoadEnd)
                            {
                                onEnd();
                            }
                            else
                            {
                                loadFaild = false;
                                onSwipeUp();
                            }
                        }
                    });
                    listview.addFooterView(mFootView);

                    listview.setOnScrollListener(new AbsListView.OnScrollListener()
                    {
                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                int scrollState)
                        {

                        }

                        @Override
                        public void onScroll(AbsListView view,
                                int firstVisibleItem, int visibleItemCount,
                                int totalItemCount)
                        {
                            if (mMode == Mode.NONE_BOTH)
                                return;

                            // The counts include the footer row, so when the whole list fits on
                            // screen there is nothing to page and the bar is hidden.
                            if (visibleItemCount == totalItemCount)
                            {
                                // 显示的个数等于总个数时隐藏footview
                                swipebar.setVisibility(View.GONE);
                            }
                            else
                            {
                                if (swipebar.getVisibility() == View.GONE)
                                    swipebar.setVisibility(View.VISIBLE);

                                // After setLoadFaild, bottom hits trigger nothing until a footer
                                // click clears the flag.
                                if (loadFaild)
                                    return;

                                // The last row, the footer here, is at least partly on screen.
                                if (firstVisibleItem + visibleItemCount >= totalItemCount)
                                {
                                    if (mIsAutoLoadMore)
                                    {
                                        // Requests the next page only while swipebar.isStart() is
                                        // false and the end is not reached, then starts the bar;
                                        // this check gates the repeated scroll callbacks that
                                        // arrive while the list stays at the bottom.
                                        if (!swipebar.isStart() && !isLoadEnd)
                                        {
                                            onSwipeUp();
                                        }
                                        else if (isLoadEnd)
                                        {
                                            onEnd();
                                        }
                                        swipebar.start();
                                    }

                                }
                                else
                                {
                                    // Once the list scrolls away from the bottom after
                                    // compeleteLoading, the bar is stopped, returned to its click
                                    // state in manual mode, and given the end text again if the
                                    // end was reached.
                                    if (isLoadCompelete)
                                    {
                                        swipebar.stop();
                                        if (!mIsAutoLoadMore)
                                            swipebar.reset();

                                        if (isLoadEnd)
                                        {
                                            setLoadEnd();
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化 swiplayout
     */
    private void init(final Context context)
    {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mScroller = new Scroller(context);

        // Vertical so the header at index 0 sits directly above the scroll target.
        setOrientation(LinearLayout.VERTICAL);
        // 添加view 监听 自动添加进来
        setOnHierarchyChangeListener(new OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewRemoved(View parent, View child)
            {

            }

            @Override
            public void onChildViewAdded(View parent, View child)
            {
                setSrollView(context, child);
            }
        });

        // Default listener that animates a SwipeRefreshBar header; setOnScrollListener replaces
        // it, so a custom listener takes over all header feedback.
        setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onRefreshing()
            {
                if (mHeadView instanceof SwipeRefreshBar)
                {
                    final SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    layout.start();
                }
            }

            @Override
            public void onFinish()
            {
                if (mHeadView instanceof SwipeRefreshBar)
                {
                    final SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    layout.stop();
                }
            }

            @Override
            public void onScroll(boolean isTouch, float maxRefreshLimit,
                    float currentScroll, float scrollRatio)
            {
                if (mHeadView instanceof SwipeRefreshBar)
                {
                    final SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    // Drag progress is drawn only while the finger moves the header and no refresh
                    // is running.
                    if (isTouch && !isRefreshing())
                    {
                        layout.drag(scrollRatio);
                    }
                }
            }
        });
    }

    protected void onEnd()
    {

        if (mSwipeListener != null)
        {
            mSwipeListener.onEnd();
        }
    }

    // 底部加载接口

    protected void onSwipeUp()
    {
        // Marks the page as pending so the footer is not reset on scroll until compeleteLoading.
        isLoadCompelete = false;
        if (mSwipeListener != null)
        {
            mSwipeListener.onSwipeUp();
        }
    }

    // 顶部刷新接口

    protected void onSwipeDown()
    {
        if (mSwipeListener != null)
        {
            mSwipeListener.onSwipeDown();
        }

    }

    // 滚动接口
    protected void onScroll(boolean mIsTouch, float newScrollY)
    {

        float maxRefreshLimit = mHeadPadding;
        float currentScroll = newScrollY;
        // mHeadPadding is minus the header height and pulled offsets are negative, so the ratio
        // grows from 0 toward 1 at full header height; for a 120 px header, offset -60 gives 0.5
        // and offset -150 gives 1.25.
        float scrollRatio = newScrollY / maxRefreshLimit;
        if (mScrollListener != null)
        {
            mScrollListener.onScroll(mIsTouch, maxRefreshLimit, currentScroll,
                    scrollRatio);
        }

    }

    // 正在刷新接口
    protected void onRefreshing()
    {
        if (mScrollListener != null)
        {
            mScrollListener.onRefreshing();
        }

    }

    // 完成刷新接口
    protected void onFinish()
    {
        if (mScrollListener != null)
        {
            mScrollListener.onFinish();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 显示头部
     */
    public void setHeadVisible()
    {
        mHeadView.setVisibility(View.VISIBLE);
    }

    public boolean isFirstVisibleItem()
    {
        boolean result = true;
        // NONE_BOTH reports "not at top" so no pull can start from the list position alone.
        if (mMode == Mode.NONE_BOTH)
            return false;

        if (mScrollView instanceof AdapterView<?>)
        {
            AdapterView<?> adapterview = (AdapterView<?>) mScrollView;
            int firstVisiblePosition = adapterview.getFirstVisiblePosition();
            // At position 0 the list counts as at its start only if the first row's top is not
            // above the list's padded top; an adapter with no child views counts as at the top.
            if (firstVisiblePosition == 0)
            {
                final int top = mScrollView.getTop()
                        + mScrollView.getPaddingTop();
                final View firstItem = adapterview.getChildAt(0);
                if (firstItem != null)
                {// 第一项顶部没有被遮住时才算在顶部
                    result = firstItem.getTop() >= top ? true : false;
                }
            }
            else
            {
                result = false;
            }
        }
        else
        {
            // Non-adapter targets are at the top when their own content is not scrolled.
            result = (mScrollView.getScrollY() == 0);
        }
        return result;
    }

    public void setLoadEnd()
    {
        isLoadEnd = true;
        if (mFootView instanceof SwipeRefreshBar)
        {
            ((SwipeRefreshBar) mFootView).setText("没有了");
        }
    }

    /**
     * 尾部是否显示
     */
    public void setFootVisible(int v)
    {
        // Casting to ListView throws for other scroll targets; the exception is swallowed and
        // nothing changes. The footer is added only when the list has no footer at all.
        final View mFootView = this.mFootView;
        try
        {
            if (mFootView != null)
            {
                ListView list = (ListView) mScrollView;
                int footCount = list.getFooterViewsCount();

                if (v == View.VISIBLE)
                {
                    if (footCount <= 0)
                        list.addFooterView(mFootView);
                }
                else
                {
                    list.removeFooterView(mFootView);
                }

            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 是否自动加载下一页
     */
    public void setAutoLoadMore(boolean b)
    {
        mIsAutoLoadMore = b;
    }

    public void setScrollView(View scrollview)
    {
        mScrollView = scrollview;
    }

    public View getScrollView()
    {
        return mScrollView;
    }

    /**
     * @return mIsRefreshing mIsRefreshing
     */
    public boolean isRefreshing()
    {
        return mIsRefreshing;
    }

    /**
     * @param mIsRefreshing
     *            要设置的 mIsRefreshing
     */
    public void setRefreshing(boolean mIsRefreshing)
    {
        this.mIsRefreshing = mIsRefreshing;
    }

    public void setHeadView(View v)
    {
        this.setHeadView(v, Mode.HEAD_REFRESH);
    }

    /**
     * 设置头部
     */
    public void setHeadView(View v, Mode mode)
    {
        // The mode is set even when v is null; mHeadPadding is not reset, so onMeasure keeps the
        // padding measured for the first header.
        mMode = mode;
        mHeadHide = false;
        if (v != null)
        {
            if (mHeadView != null)
                removeView(mHeadView);
            mHeadView = v;
            // Index 0 keeps it above the scroll target; mHeadView is assigned first so the
            // hierarchy listener skips it.
            this.addView(mHeadView, 0);
        }
    }

    public void setMode(Mode mode)
    {
        mMode = mode;
        if (mMode == Mode.NONE_BOTH)
        {
            try
            {
                // Removes the footer from a ListView target; for any other target the cast fails
                // and the exception is swallowed.
                ListView list = (ListView) mScrollView;
                list.removeFooterView(mFootView);
            }
            catch (Exception e)
            {
            }
        }
    }

    public void setFootView(View v)
    {
        if (v != null)
        {
            // Replaces only the reference; the view is not attached to any list here.
            mFootView = v;
        }
    }

    /**
     * 未设置头部时添加默认的刷新头
     */
    @Override
    protected void onAttachedToWindow()
    {

        super.onAttachedToWindow();
        // Supplies a SwipeRefreshBar header when none was set; it is stored before addView so
        // setSrollView ignores it.
        if (mHeadView == null)
        {
            mHeadView = new SwipeRefreshBar(this.getContext());
            this.addView(mHeadView, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScrollView != null)
        {
            mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Runs only while mHeadPadding is still 0, so the header height is read once; a header of
        // height 0 leaves it 0 and this step repeats.
        if (mHeadView != null && mHeadPadding == 0)
        {
            final int headerHeight = mHeadView.getMeasuredHeight();
            // A negative top padding equal to the header height hides the header above the visible
            // area, and pulling means scrolling to negative scrollY; a 120 px header gives padding
            // -120 and mMaxScroll 120.
            mHeadPadding = -headerHeight;
            setPadding(0, mHeadPadding, 0, 0);

            mMaxScroll = headerHeight;
            switch (mMode)
            {
                case HEAD_HEAD:
                    // HEAD_HEAD starts with the header fully shown, at scrollY -120 in that
                    // example.
                    mCurrentScrollY = mHeadPadding;
                    scrollTo(0, (int) mCurrentScrollY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 请求父布局是否不拦截触摸事件
     * 
     * @param b
     */
    private void requestParentDisallowInterceptTouchEvent(boolean b)
    {
        final ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(b);
    }

    /**
     * 按下事件，记录起点
     */
    private boolean onTouchDown(MotionEvent ev)
    {
        mLastMotionY = ev.getY();
        mLastMotionX = ev.getX();
        mIsBeingDragging = false;
        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        return false;
    }

    /**
     * 滑动 touch传递
     */
    private boolean onTouchMove(MotionEvent ev)
    {
        final float y = ev.getY();
        final float x = ev.getX();
        final float scroll = this.getScrollY();
        if (isPointerUp)
        {
            mLastMotionY = y;
            mLastMotionX = x;
            isPointerUp = false;
        }
        switch (mMode)
        {
            case HEAD_HEAD:
                // A mostly horizontal move never drags here; otherwise a pulled header, or a
                // downward move past the slop at the list top, scrolls by the move.
                if (Math.abs(y - mLastMotionY) < Math.abs(x - mLastMotionX))
                {
                    mIsBeingDragging = false;
                }
                else if (scroll < 0 || (y - mLastMotionY > mTouchSlop)
                        && isFirstVisibleItem())
                {
                    mIsBeingDragging = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    // mLastMotionY - y is negative for a downward finger move, which startScroll
                    // turns into a deeper pull.
                    startScroll(mLastMotionY - y);
                }
                else
                {
                    mIsBeingDragging = false;
                }
                break;
            case HEAD_REFRESH:
                // Not dragging only when the header is fully hidden and the move is horizontal,
                // not past the slop downward, or away from the list top; once scrollY is below
                // zero every move, up or down, keeps scrolling.
                if (!(scroll < 0)
                        && (Math.abs(y - mLastMotionY) <= Math.abs(x
                                - mLastMotionX) || !(y - mLastMotionY > mTouchSlop) || !isFirstVisibleItem()))
                {
                    mIsBeingDragging = false;
                }
                else
                {
                    mIsBeingDragging = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    startScroll(mLastMotionY - y);
                }

                break;
            default:
                break;
        }
        // Always updated, so the next delta is per event rather than from the down point.
        mLastMotionY = y;
        mLastMotionX = x;
        return false;
    }

    /**
     * 拦截判断：已下拉或列表在顶部且向下拖动时拦截事件，抬起时回滚头部
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept = false;
        try
        {
            requestDisallowInterceptTouchEvent(false);
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // 记录按下位置
                    onTouchDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float y = ev.getY();
                    final float x = ev.getX();
                    final float scroll = this.getScrollY();
                    if (isPointerUp)
                    {
                        mLastMotionY = y;
                        mLastMotionX = x;
                        isPointerUp = false;
                    }
                    // && binds tighter than ||, so this reads: header already pulled, or a mainly
                    // vertical downward move past the slop with the list at its top.
                    if (scroll < 0
                            || (Math.abs(y - mLastMotionY) > Math.abs(x
                                    - mLastMotionX) && y - mLastMotionY > mTouchSlop)
                            && isFirstVisibleItem())
                    {
                        mIsBeingDragging = true;
                        // 防止外界又处理事件。
                        requestParentDisallowInterceptTouchEvent(true);
                    }
                    else
                    {
                        mIsBeingDragging = false;
                    }
                    mLastMotionY = y;
                    mLastMotionX = x;
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // In HEAD_HEAD the pull is clamped to the header height, so scrollToStart
                    // always returns to 0 there; a header left halfway also snaps back, while one
                    // fully shown or hidden stays. HEAD_REFRESH always goes through scrollToStart,
                    // which chooses between refresh and return.
                    switch (mMode)
                    {
                        case HEAD_HEAD:
                            if (mIsBeingDragging)
                            {
                                scrollToStart(mCurrentScrollY);
                            }
                            else
                            {// 头部既未完全显示也未完全隐藏时回滚
                                if (mCurrentScrollY != 0.0f
                                        && mCurrentScrollY != -Math
                                                .abs(mMaxScroll))
                                {
                                    scrollToStart(mCurrentScrollY);
                                }
                            }
                            break;
                        case HEAD_REFRESH:
                            // 再起恢复 指定位置
                            scrollToStart(mCurrentScrollY);
                            break;
                        default:
                            break;
                    }
                    mIsBeingDragging = false;
                    mActivePointerId = -1;
                    break;

                default:
                    break;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        // Returning true while dragging makes the framework cancel the child's gesture and send
        // later events to onTouchEvent.
        intercept = mIsBeingDragging || super.onInterceptTouchEvent(ev);
        return intercept;
    }

    /**
     * 拖动时处理滑动与抬起，未拖动时按抬起事件交给父类处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean uped = false;

        if (mIsBeingDragging == false)
        {
            // When not dragging, the event is rewritten as ACTION_UP before reaching the base
            // class.
            event.setAction(MotionEvent.ACTION_UP);
            uped = super.onTouchEvent(event);
        }
        else
        {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action)
            {
                case MotionEvent.ACTION_MOVE:
                    // 此处 跟onintercept 逻辑是一样的、
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Same release handling as onInterceptTouchEvent, for events that come to this
                    // method directly.
                    switch (mMode)
                    {
                        case HEAD_HEAD:
                            if (mIsBeingDragging)
                            {
                                scrollToStart(mCurrentScrollY);
                            }
                            else
                            {// 头部既未完全显示也未完全隐藏时回滚
                                if (mCurrentScrollY != 0.0f
                                        && mCurrentScrollY != -Math
                                                .abs(mMaxScroll))
                                {
                                    scrollToStart(mCurrentScrollY);
                                }
                            }
                            break;
                        case HEAD_REFRESH:
                            // 再起恢复 指定位置
                            scrollToStart(mCurrentScrollY);
                            break;
                        default:
                            break;
                    }
                    mIsBeingDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    isPointerUp = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    isPointerUp = true;
                    break;

                default:
                    break;
            }
            // After ACTION_UP the flag is already false, so the base result decides.
            uped = mIsBeingDragging || super.onTouchEvent(event);
        }
        return uped;
    }

    // 分发前先判断是否处于下拉拖动状态
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        final float y = ev.getY();
        final float x = ev.getX();
        final float scroll = this.getScrollY();
        // Runs the same pull test as HEAD_REFRESH against the previous event's coordinates, before
        // the intercept and touch handlers update them. When it passes, clearing the disallow flag
        // before super.dispatchTouchEvent lets onInterceptTouchEvent run for this event even if a
        // child asked to keep it.
        if (!(scroll < 0)
                && (!(Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX)) || !(y
                        - mLastMotionY > mTouchSlop) || !isFirstVisibleItem()))
        {
            mIsBeingDragging = false;
        }
        else
        {
            /*
             * 外层不调用 内层块
             */
            requestDisallowInterceptTouchEvent(false);
            mIsBeingDragging = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 拖动时滚动，超出头部高度后阻尼加大
    private void startScroll(float deltaY)
    {
        // Upward moves apply in full; downward ones are damped by 2.5, or by 8 once past the
        // header height. With a 120 px header at -100, a 25 px downward move gives -10 and -110;
        // at -130 a 24 px move adds only -3.
        if (deltaY > 0)
            mCurrentScrollY += deltaY;
        else
        {
            if (Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll))
                mCurrentScrollY += (deltaY / 8);
            else
                mCurrentScrollY += (deltaY / 2.5f);
        }
        float newDeltaY = mCurrentScrollY;
        switch (mMode)
        {
            case HEAD_HEAD:
                // HEAD_HEAD never shows more than the header: anything beyond is pinned to
                // -mMaxScroll.
                if (Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll))
                {
                    newDeltaY = -Math.abs(mMaxScroll);
                    mCurrentScrollY = newDeltaY;
                }
                break;
            default:
                break;
        }

        // Positive offsets are clamped to 0, so content never scrolls up past its rest position.
        if (newDeltaY > 0)
        {
            newDeltaY = 0;
            mCurrentScrollY = 0;
        }
        // Listeners see the clamped offset; scrollTo moves header and content together.
        onScroll(true, newDeltaY);
        scrollTo(0, (int) newDeltaY);
    }

    /**
     * 活动指针抬起时更新起点
     */
    @SuppressWarnings("deprecation")
    private void onSecondaryPointerUp(MotionEvent ev)
    {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        // When the tracked pointer lifts, mLastMotionX/Y are rebased on the event's default
        // pointer and any velocity tracker is cleared.
        if (pointerId == mActivePointerId)
        {
            // This was our active pointer going up.
            final int newPointerIndex = pointerIndex;
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
            mActivePointerId = MotionEventCompat.getPointerId(ev,
                    newPointerIndex);
            if (mVelocityTracker != null)
            {
                mVelocityTracker.clear();
            }
        }
    }

    /**
     * 刷新完毕，此时的数据应该都是用户手动重置
     * 
     */
    public void compeleteRefresh()
    {
        // The refresh flag is cleared first; the offset, normally -mMaxScroll after the refresh
        // animation, is then not beyond the header height, so scrollToStart returns to 0 and
        // onFinish stops the header bar.
        setRefreshing(false);
        scrollToStart(mCurrentScrollY);
        onFinish();
    }

    /**
     * 刷新加载完毕，此时的数据应该都是用户手动重置
     */
    public void compeleteLoading()
    {
        // Lets the footer reset once the list scrolls off the bottom.
        isLoadCompelete = true;
        if (mFootView instanceof SwipeRefreshBar)
        {
            final SwipeRefreshBar swipebar = (SwipeRefreshBar) mFootView;
            swipebar.stop();
            swipebar.reset();
        }
    }

    public void setLoadFaild()
    {
        // Blocks automatic loading until the footer is clicked, and returns the bar to its idle
        // state.
        loadFaild = true;
        if (mFootView instanceof SwipeRefreshBar)
        {
            final SwipeRefreshBar swipebar = (SwipeRefreshBar) mFootView;
            swipebar.stop();
            swipebar.reset();
        }
    }

    @Override
    public void computeScroll()
    {
        // Each frame copies the Scroller position into mCurrentScrollY, so a drag that starts
        // mid-animation continues from the shown offset; postInvalidate asks for the next frame
        // until the Scroller finishes.
        if (mScroller.computeScrollOffset())
        {
            mCurrentScrollY = mScroller.getCurrY();
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    // 滑动动画
    // scrollY 和 y 不一样
    private void scrollToStart(float y)
    {
        // Only the y arguments of startScroll matter, since computeScroll reads getCurrY; the end
        // point is y plus the last argument. A still-running animation is replaced by a return
        // from y to 0.
        if (mScroller.computeScrollOffset())
        {
            mScroller.startScroll((int) y, (int) y, 0, 0 - (int) y);
        }
        else
        {
            // Past the header height the animation stops at -mMaxScroll: with y -150 and
            // mMaxScroll 120, dy is 150 - 120 = 30, ending at -120 with the header fully shown
            // during the refresh.
            if (Math.abs(y) > Math.abs(mMaxScroll))
            {
                mScroller.startScroll((int) y, (int) y, 0, -(int) y
                        - (int) mMaxScroll);
                // 没有监听时直接回到起点
                if (mSwipeListener == null)
                {
                    mScroller.startScroll((int) y, (int) y, 0, 0 - (int) y);
                    invalidate();
                    return;
                }
                // A refresh already running only re-settles the header; otherwise the flag is set,
                // onRefreshing starts the header bar, and onSwipeDown follows 200 ms later.
                if (!isRefreshing())
                {
                    setRefreshing(true);
                    // 正在刷新
                    onRefreshing();
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mSwipeListener.onSwipeDown();

                        }
                    }, 200);
                }
            }
            else
            {
                // Within the header height the release simply hides the header again.
                mScroller.startScroll((int) y, (int) y, 0, 0 - (int) y);
            }
            // Invalidating triggers computeScroll, which plays the animation frame by frame.
            invalidate();
        }
    }

    /**
     * 顶部刷新、底部加载与加载结束的回调
     */
    public interface OnSwipeListener
    {
        public void onSwipeDown();

        public void onSwipeUp();

        public void onEnd();
    }

    /**
     * 滚动监听，便于用户添加自己的view
     */
    public interface OnScrollListener
    {
        /**
         * @param currentScroll
         *            当前滚动值
         */
        public void onScroll(boolean mIsTouch, float maxRefreshLimit,
                float currentScroll, float scrollRatio);

        /**
         * onFinish 停止刷新
         */
        public void onFinish();

        /**
         * onRefresh 主要实现滑动之后回调 scrolllistener.上滑，用户自己要找到相关的view-
         * scrollView，以及自己定义的view
         */
        public void onRefreshing();
    }

    /**
     * Quintic ease-out: (t - 1)^5 + 1 maps 0 to 0 and 1 to 1, and t = 0.5 gives 0.96875, so most
     * of the motion happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator()
    {
        public float getInterpolation(float t)
        {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

}
