/*
 * Implements pull-to-refresh and load-more around one scrolling child inside a vertical
 * LinearLayout. A head view sits at index 0 and is hidden by a negative top padding equal to its
 * measured height. dispatchTouchEvent sees every touch, and a downward drag with the list at its
 * top scrolls this layout by a damped amount. On release, scrollToStart animates either back to 0
 * or, when pulled past the head height, to the head height, and then starts a refresh through
 * OnSwipeListener. A ListView child also gets a footer bar and a scroll listener that asks for the
 * next page at the bottom, and the host ends each cycle with compeleteRefresh or compeleteLoading.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 下方带一个进度条的下拉刷新控件
 */
public class CopyOfSwipeLayout extends LinearLayout {

    /**
     * Kept at child index 0 by setHeadView and onAttachedToWindow; its measured height sets how
     * far a pull must go before a release refreshes.
     */
    private View mHeadView;
    /**
     * Compared in onChildViewAdded so that a footer added to this layout is not taken as the
     * scrolling child; for a ListView child it is replaced by a new bar added to the list.
     */
    private View mFootView;
    /**
     * The last child added that is neither head nor foot, or the view given to setScrollView;
     * isFirstVisibleItem only inspects it when it is an AdapterView.
     */
    private View mScrollView;
    private String TAG;
    /*判断是否已经上拉或者下拉过了*/
    private boolean mIsStartDragged;
    /**
     * Set while a move counts as a pull; it is returned from dispatchTouchEvent, and the animator
     * checks it so that animation frames do not fight the finger.
     */
    private boolean mIsBeingDragging;
    /**
     * While true, a release that is not past the head height leaves the head where it is instead
     * of animating back.
     */
    private boolean mIsRefreshing;

    private float mInitialDragY;

    private float mInitialMotionY;
    private float mInitialMotionX;
    /**
     * Position of the previous move; each move scrolls by the difference from it, so it is re-read
     * after a pointer change to avoid a jump.
     */
    private float mLastMotionY;
    private float mLastMotionX;

    private ValueAnimator mAnimator;
    /**
     * Set on pointer down or up so that the next move only re-baselines the last position instead
     * of counting the pointer switch as a drag.
     */
    private boolean isPointerUp;
    /**
     * Current scroll offset: 0 at rest and negative while the head is pulled into view;
     * startScroll clamps it at 0.
     */
    private float mCurrentScrollY;
    /**
     * Head height in pixels, set together with mHeadPadding in onMeasure; pulling past it is what
     * starts a refresh.
     */
    private float mMaxScroll;
    private int mTouchSlop;

    /**
     * Negative head height once measured. 0 means not yet measured, so onMeasure keeps retrying
     * until the head reports a non-zero height.
     */
    private int mHeadPadding = 0;
    /**
     * Quintic ease-out, (t-1)^5+1: t=0.5 gives 1-0.03125=0.96875, so most of the return happens
     * early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId;
    private OnSwipeListener mSwipeListener;
    private OnScrollListener mScrollListener;
    private boolean isLoadEnd;
    /**
     * When true, the footer loads on reaching the bottom; when false, only a click on the footer
     * does.
     */
    private boolean mIsAutoLoadMore;
    /**
     * Set by compeleteLoading and cleared by onSwipeUp; the list scroll listener only stops and
     * resets the footer bar while it is true.
     */
    private boolean isLoadCompelete;



    public CopyOfSwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public CopyOfSwipeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
      mScrollListener = scrollListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    private void init(Context context) {

        TAG = getClass().getSimpleName();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        setOrientation(LinearLayout.VERTICAL);

        // The last added child that is neither head nor foot becomes the scrolling view. A
        // ListView child also gets a footer bar and a scroll listener, which replaces any listener
        // set on that list earlier.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child != mHeadView) {

                }
                if (child == null || child == mHeadView || child == mFootView) {
                    return;
                }
                mScrollView = child;

                // 判断是否在listview下
                if (mScrollView instanceof ListView) {
                    ListView listview = (ListView) mScrollView;
                    mFootView = new SwipeRefreshBar(context);
                    mFootView.setBackgroundColor(0xffeeeeee);

                    final SwipeRefreshBar swipebar = (SwipeRefreshBar) mFootView;

                    // A click asks for the next page, or reports onEnd once setLoadEnd has been
                    // called; the bar is started in both cases.
                    swipebar.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            swipebar.start();
                            if (isLoadEnd) {
                                onEnd();
                            } else {
                                onSwipeUp();
                            }

                        }
                    });
                    listview.addFooterView(mFootView);
                    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // True when the last item or the footer, which totalItemCount
                            // includes, is on screen; a list shorter than the screen is always at
                            // the bottom.
                            if (firstVisibleItem + visibleItemCount >= totalItemCount) { // 滑到底部
                                if (mIsAutoLoadMore) {
                                    // onScroll fires repeatedly while at the bottom. The isStart()
                                    // check keeps a load that is in progress from being requested
                                    // again. When no more data is expected, onEnd is reported
                                    // instead.
                                    if (!swipebar.isStart() && !isLoadEnd) {
                                        onSwipeUp();
                                    } else if (isLoadEnd) {
                                        onEnd();
                                    }
                                    swipebar.start();
                                }
                            } else {
                                // Once the host has called compeleteLoading and the user scrolls
                                // off the bottom, the bar is stopped, reset in click mode, and
                                // relabelled if the end was reached.
                                if (isLoadCompelete) {
                                    swipebar.stop();
                                    if (!mIsAutoLoadMore) {
                                      swipebar.reset();
                                    }

                                    if (isLoadEnd) {
                                        setLoadEnd();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        // 下拉刷新状态回调过来的状态
        setOnScrollListener(new OnScrollListener() {

            // This default listener drives a SwipeRefreshBar head: it starts on refresh, stops on
            // finish and follows the pull ratio while touched. Calling setOnScrollListener later
            // replaces it, and the head animation goes with it.
            @Override
            public void onRefreshing() {

                if (mHeadView instanceof SwipeRefreshBar) {
                    final SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    layout.start();

                }
            }

            @Override
            public void onFinish() {
                if (mHeadView instanceof SwipeRefreshBar) {
                    SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    layout.stop();
                }
            }

            @Override
            public void onScroll(boolean isTouch, float maxRefreshLimit, float currentScroll, float scrollRatio) {
                if (mHeadView instanceof SwipeRefreshBar) {
                    SwipeRefreshBar layout = (SwipeRefreshBar) mHeadView;
                    // The ratio is applied only while the finger pulls and no refresh runs, so the
                    // bar's running animation is not overwritten.
                    if (isTouch && !isRefreshing()) {
                        layout.drag(scrollRatio);
                    }
                }
            }
        });
    }

    // 底部已无更多数据时的回调
    protected void onEnd() {
        if (mSwipeListener != null) {
            mSwipeListener.onEnd();
        }
    }

    // 开始加载下一页
    protected void onSwipeUp() {
        // Marks a load as outstanding so that the list scroll listener will not stop or reset the
        // footer until compeleteLoading runs.
        isLoadCompelete = false;
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeUp();
        }
    }

    // 刷新
    protected void onSwipeDown() {
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeDown();
        }
    }

    // 拖动或滚回开始状态时的回调
    protected void onScroll(boolean isTouch, float newScrollY) {

        final float maxRefreshLimit = mHeadPadding;
        final float currentScroll = newScrollY;
        // Both values are negative while pulled, so the ratio is positive: a scroll of -60 with a
        // 120px head gives 0.5, and the ratio reaches 1 at the refresh threshold. Before the head
        // is measured, mHeadPadding is 0 and the float division gives infinity or NaN rather than
        // throwing.
        final float scrollRatio = newScrollY / maxRefreshLimit;
        if (mScrollListener != null) {
            mScrollListener.onScroll(isTouch, maxRefreshLimit, currentScroll, scrollRatio);
        }
    }

    // 刷新中
    protected void onRefreshing() {
        if (mScrollListener != null) {
            mScrollListener.onRefreshing();
        }
    }

    // 结束滚回到了。初始状态。
    protected void onFinish() {
        if (mScrollListener != null) {
            mScrollListener.onFinish();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    public void setHeadVisible(){
        mHeadView.setVisibility(View.VISIBLE);
    }
    /***
     * 第一个item是否可见
     *
     *
     */
    public boolean isFirstVisibleItem() {
        // True only for an AdapterView whose row 0 is the first visible row and whose first
        // child's top is not above the view's top. Any other scroll view gives false, so a pull
        // from rest can start only on an AdapterView at its top.
        boolean result = false;
        if (mScrollView instanceof AdapterView<?>) {
            AdapterView<?> adapterView = (AdapterView<?>) mScrollView;
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            if (firstVisiblePosition == 0){
                final int parentTop = mScrollView.getTop();
                View firstItem = adapterView.getChildAt(0);
                if (firstItem != null) {
                    final int top = firstItem.getTop();
                    if (top >= parentTop) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * From now on, a click or an auto load reports onEnd instead of asking for a page; the footer
     * text changes only when the footer is a SwipeRefreshBar.
     */
    public void setLoadEnd() {
        isLoadEnd = true;
        if (mFootView instanceof SwipeRefreshBar) {
            ((SwipeRefreshBar) mFootView).setText("没有了");
        }
    }

    public void setAutoLoadMore(boolean auto) {
        mIsAutoLoadMore = auto;
    }

    public void setScrollView(View  scrollview) {
        mScrollView = scrollview;

    }

    public View getScrollView() {
        return mScrollView;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mIsRefreshing = refreshing;
    }

    /**
     * Replaces any previous head at index 0 and ignores null. onMeasure computes the hiding
     * padding only while mHeadPadding is 0, so the padding follows whichever head is present at
     * the first non-zero measure.
     */
    public void setHeadView(View v) {
        if (v != null){
            if (mHeadView != null) {
                removeView(mHeadView);
            }
            mHeadView = v;
            addView(v, 0);
        }
    }

    public void setFootView(View v){
        if (v != null){
            // Only records the view; it is not added to this layout or to a list.
            mFootView = v;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Supplies a default SwipeRefreshBar head when none was set before attaching, and the
        // default scroll listener then animates it.
        if (mHeadView == null) {
            mHeadView = new SwipeRefreshBar(getContext());
            addView(mHeadView, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 120px head gives a top padding of -120, which hides it above the content, and
        // mMaxScroll 120, the pull needed to refresh.
        if (mHeadView != null && mHeadPadding == 0){
            int measureHeight = mHeadView.getMeasuredHeight();
            Log.e("onLayout","measureHeight:"+measureHeight);
            mHeadPadding = -measureHeight;
            setPadding(0, mHeadPadding, 0, 0);

            mMaxScroll = measureHeight;
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private boolean onTouchDown(MotionEvent ev) {
        // Each gesture starts from the touch position with dragging cleared; the boolean result is
        // ignored by the caller.
        mLastMotionY = mInitialMotionY = ev.getY();
        mLastMotionX = mInitialMotionX = ev.getX();
        mIsStartDragged = false;
        mIsBeingDragging = false;
        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        return false;
    }

    private boolean onTouchMove(MotionEvent ev) {
        final float y = ev.getY();
        final float x = ev.getX();
        final float scroll = getScrollY();
        if (isPointerUp) {
            mLastMotionY = y;
            mLastMotionX = x;
            isPointerUp = false;
        }
        // 已经下拉出头部，或者在列表顶部向下拖动
        if (scroll < 0 || (Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX) && y - mLastMotionY > 0 && isFirstVisibleItem())) {
            mIsBeingDragging = true;
            // 通知父控件不要拦截当前事件，交给本控件拦截。
            requestParentDisallowInterceptTouchEvent(true);
            // lastY - y is negative for a downward move, so the offset grows more negative. Once
            // the head shows (scroll < 0), every move counts as a drag, so moving up pushes the
            // head back until startScroll clamps it at 0.
            startScroll(mLastMotionY - y);
        } else {
            mIsBeingDragging = false;
        }
        mLastMotionY = y;
        mLastMotionX = x;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every event passes through here before the children see it, so a pull is detected
            // even when the list consumes the touch.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    final int index = MotionEventCompat.getActionIndex(ev);
                    // Follows the newly pressed pointer and flags the next move to re-baseline.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                    isPointerUp = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isPointerUp = true;
                    onSecondaryPointerUp(ev);
                    break;
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(ev);
                    break;
                // Outside a refresh, every up or cancel animates back to the start, even without a
                // drag. From 0 this animates 0 to 0.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsBeingDragging = false;
                    mActivePointerId = -1;
                    // While refreshing, only a release past the head height animates, and
                    // scrollToStart then settles it at the head height.
                    if (!isRefreshing() || Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll)) {
                        scrollToStart(mCurrentScrollY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    onTouchMove(ev);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            // A thrown IllegalArgumentException is printed and the event is still dispatched
            // below.
            e.printStackTrace();
        }
        // The non-short-circuit | always calls super, so the children still receive each event;
        // being in a drag only forces the result to true.
        return mIsBeingDragging | super.dispatchTouchEvent(ev);
    }

    private void startScroll(float deltaY) {
        // Upward moves (deltaY > 0) apply in full, while downward ones are damped: divided by 2.5
        // up to the head height and by 8 beyond it. With a 120px head, a 300px downward move from
        // rest gives -120, and a further 80px gives -120 + -80/2.5 = -152.
        if (deltaY > 0) {
            mCurrentScrollY += deltaY;
        } else {
            if (Math.abs(mCurrentScrollY) > Math.abs(mMaxScroll)) {
                mCurrentScrollY += deltaY / 8;
            } else {
                mCurrentScrollY += deltaY / 2.5f;
            }
        }
        float newScrollY = mCurrentScrollY;
        if (newScrollY > 0) {
            newScrollY = 0;
            mCurrentScrollY = 0;
        }
        onScroll(true, newScrollY);
        scrollTo(0, (int) newScrollY);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        // Only a lift of the tracked pointer re-reads the last position, so the next move does not
        // jump by the distance between the fingers.
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up.
            final int newPointerIndex = pointerIndex;
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    public void compeleteRefresh() {
        // Clearing the flag first lets scrollToStart animate the head back; from -mMaxScroll the
        // target is 0, because that value is not past the head height.
        setRefreshing(false);
        scrollToStart(mCurrentScrollY);
        onFinish();
    }

    public void compeleteLoading() {
        // Marks the page as loaded and returns the footer bar to idle; the list scroll listener
        // uses the flag once the user leaves the bottom.
        isLoadCompelete = true;
        if (mFootView  instanceof SwipeRefreshBar) {
            SwipeRefreshBar swipebar = (SwipeRefreshBar) mFootView;
            swipebar.stop();
            swipebar.reset();
        }
    }

    private void scrollToStart(float value) {
        // The running animation is cancelled first so that the new one does not compete with it.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
        if (Math.abs(value) > Math.abs(mMaxScroll)) {
            // Past the head height, the scroll settles at -mMaxScroll with the head fully shown;
            // for example, a release at -152 with a 120px head animates to -120.
            mAnimator = ValueAnimator.ofFloat(value, -Math.abs(mMaxScroll));
            mAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // With no swipe listener there is nothing to refresh, so the head animates on
                    // to 0: mCurrentScrollY is normally -mMaxScroll here, which is not past the
                    // threshold.
                    if (mSwipeListener == null) {
                        scrollToStart(-Math.abs(mCurrentScrollY));
                    } else {
                        // The refreshing check keeps a later release during a refresh from firing
                        // onSwipeDown again; the listener is called directly, not through
                        // onSwipeDown().
                        if (!isRefreshing()) {
                            setRefreshing(true);
                            mSwipeListener.onSwipeDown();
                            onRefreshing();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

        } else {
            mAnimator = ValueAnimator.ofFloat(value, 0);
        }
        mAnimator.setInterpolator(sInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames are skipped while a finger drags, so the touch position takes precedence
                // over the animation.
                if (!mIsBeingDragging) {
                    mCurrentScrollY = (Float) animation.getAnimatedValue();
                    scrollTo(0, (int) mCurrentScrollY);
                    onScroll(false, mCurrentScrollY);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Host callbacks: onSwipeDown for a refresh after a long enough pull, onSwipeUp for the next
     * page, and onEnd when more is asked for after setLoadEnd.
     */
    public interface OnSwipeListener {
        void onSwipeDown();

        void onSwipeUp();

        void onEnd();
    }

    /**
     * Progress callbacks for the head; the default instance created in init drives a
     * SwipeRefreshBar.
     */
    public interface OnScrollListener {

        //maxRefreshLimit 最大刷新距离  currentScroll 当前距离  scrollRatio当前刷新比例
        void onScroll(boolean isTouch, float maxRefreshLimit, float currentScroll, float scrollRatio);

        void onRefreshing();

        void onFinish();
    }
}
