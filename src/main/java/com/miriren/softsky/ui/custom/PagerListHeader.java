/*
 * Overlays a header view on a ListView and scrolls the header up in step with the list. The header
 * collapses until only mIndicatorSize pixels of it remain visible. Each attached list gets a blank
 * spacer header of the same height, so list content starts below the overlay. On every scroll
 * change, the spacer's bottom edge shows how far the header must move. Each list's first visible
 * position is stored per list so it can be restored when lists are switched. setHeader(View) must
 * be called before setScrollView, or no spacer is added.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.miriren.softsky.apps.ViewUtils;

import java.util.HashMap;

public class PagerListHeader extends FrameLayout {
	/**
	 * Header and spacer height in pixels.
	 */
	private int mHeaderHeight;
	/**
	 * How far the spacer's bottom sits above its resting position (zero or negative pixels). It is
	 * reused as the top offset when a list's position is restored.
	 */
	private int mLastPadding;
	private View mOverlapView;
	/**
	 * Pixels of header left visible when fully collapsed; the single-argument setHeader sets this
	 * to 0.
	 */
	private int mIndicatorSize;
	private int mFirstPosition;
	private ListView mScrollView;
	private DisplayMetrics metrics;
	/**
	 * Keyed by the list's toString, the same key as spacerMap.
	 */
	private HashMap<String, Integer> itemMap=new HashMap<String, Integer>();
	private HashMap<String, FrameLayout> spacerMap=new HashMap<String, FrameLayout>();
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
	public PagerListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	

	public PagerListHeader(Context context) {
		super(context);
		init(context);
	}

	public PagerListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context mContext) {
		metrics = mContext.getResources().getDisplayMetrics();
	}

	public void setHeader(View header, int heightDP, int indicatorSize) {
		// dp are converted to pixels, for example 200 dp at density 1.5 gives 300 px. This
		// overload leaves mHeadView unset, so setScrollView adds no spacer and scrolling takes the
		// mHeadView == null branch.
		mHeaderHeight = (int) (heightDP * metrics.density);
		mIndicatorSize = (int) (indicatorSize * metrics.density);
		mOverlapView = header;
		addView(header, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				mHeaderHeight);
	}
	private FrameLayout mHeadView;
	public void setHeader(View header){
		// The header is measured so its natural height becomes the spacer height. mHeadView here
		// only marks that spacers are wanted; setScrollView replaces it with each list's own
		// spacer.
		ViewUtils.measureView(header);
		int height=header.getMeasuredHeight();
		mHeaderHeight = height;
		mIndicatorSize = 0;
		mOverlapView = header;
		mHeadView=new FrameLayout(getContext());
		View v=new View(getContext());
		mHeadView.addView(v,  android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				mHeaderHeight);
		addView(header, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				mHeaderHeight);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	private View getHeader() {
		return mOverlapView;
	}

	/**
	 * True when position 0 is the first visible item and its top has not moved above the list's
	 * top.
	 */
	public boolean isFirstVisibleItem() {
		boolean scrolledToTop = false;
		if (mScrollView instanceof AdapterView<?>) {
			AdapterView<?> absListView = (AdapterView<?>) mScrollView;
			int firstVisiblePostion = absListView.getFirstVisiblePosition();
			if (firstVisiblePostion == 0) {
				int mListViewTop = 0;
				View top = absListView.getChildAt(0);
				if (top != null) {
					int topVisibleItem = top.getTop();
					scrolledToTop = mListViewTop <= topVisibleItem;
				}
			} else {
				scrolledToTop = false;
			}
		} else {
			scrolledToTop = (mScrollView.getScrollY() == 0);
		}
		return scrolledToTop;
	}

	public void scrollTo(float start, float end, int time) {
	}

	
	public void setScrollView(ListView v) {
		if (v != null) {
			// Detaching the previous list's scroll-change listener leaves only the new list
			// driving the header.
			if (mScrollView != null) {
				mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
				removeView(mScrollView);
			}
			mScrollView = v;
			// Each list gets its own spacer, added once; none is added when mHeadView is unset.
			FrameLayout mHead = spacerMap.get(mScrollView.toString());
			if (mHead == null && mHeadView != null) {
				mHead = new FrameLayout(getContext());
				mHead.addView(new View(getContext()), android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
						mHeaderHeight);
				spacerMap.put(mScrollView.toString(), mHead);
				mScrollView.addHeaderView(mHead);
			}
			// mHeadView must point to the current list's spacer so onScrollChanged measures the
			// right one.
			if (mHead != null) {
				mHeadView = mHead;
			}

			final ListView list = mScrollView;
			try {
				// A list not seen before has no entry, so unboxing the null throws; the catch then
				// starts the list at position 0.
				mFirstPosition=itemMap.get(mScrollView.toString());
			} catch (Exception e) {
				Log.e("", "catch");
				mFirstPosition=0;
			}
			// The position is restored with the current collapse offset so the list lines up with
			// where the header now sits.
			list.setSelectionFromTop(mFirstPosition, mLastPadding);
			Log.e("", "mFirstPosition:"+mFirstPosition);
			
			list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
						View focusView = getFocusedChild();
						if (focusView != null) {
							focusView.clearFocus();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The listener set on a previous list is not removed, so events from a list
					// that is no longer current are ignored.
					if(list==mScrollView){
						mFirstPosition = firstVisibleItem;
						itemMap.put(mScrollView.toString(), mFirstPosition);
						Log.e("", "AbsListView:"+view.toString()+ " firstVisibleItem:"+firstVisibleItem+"  visibleItemCount");
					}
				}
			});
			ViewTreeObserver vto = list.getViewTreeObserver();
			vto.addOnScrollChangedListener(mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				int top;

				@Override
				public void onScrollChanged() {
					Log.d("", "1");
					// Same guard: only the current list may move the header.
					if(list!=mScrollView)return;
					int first = mFirstPosition;
					
					// getChildVisibleRect fills r and mPanding, but only r.bottom is used, and
					// only in a log line.
					Rect r = new Rect();
					Point mPanding=new Point();
					if (mHeadView != null) list.getChildVisibleRect(mHeadView, r, mPanding);
					Log.e("", "bottom:"+r.bottom);
					if (mHeadView == null) {
						getHeader().scrollTo(0, -mLastPadding);
					} else {
						// The spacer's bottom gives the offset. With header 300 and indicator 50:
						// a bottom of 200 gives -100, which is within 250, so the header scrolls
						// to 100. A bottom of 20 gives -280, which is clamped to -250.
						top = mHeadView == null ? 0 : mHeadView
								.getBottom();
						mLastPadding = top - mHeaderHeight;
						
						// Once the list is past position 0, or the offset exceeds the collapsible
						// range, the header is treated as fully collapsed.
						if (first != 0
								|| (Math.abs((top - mHeaderHeight)) > (mHeaderHeight - mIndicatorSize))) {
							Log.e("", "2");
							mLastPadding = mIndicatorSize - mHeaderHeight;
						}
						
						int scrollY = getHeader().getScrollY();
						
						Log.e("", "top:"+top+" first:"+first+" scrollY:"+scrollY+"  last:"+mLastPadding+" max:"+(mHeaderHeight - mIndicatorSize));
						
						if (Math.abs(mLastPadding) >= Math
								.abs((mHeaderHeight - mIndicatorSize))) {
							Log.e("", "3");
							// scrollTo is called only while the header is not yet at the collapsed
							// position, which avoids repeating it on every scroll tick.
							if(Math
									.abs(scrollY) < Math.abs(
											(mHeaderHeight - mIndicatorSize))){
								getHeader()
								.scrollTo(
										0,
										(mHeaderHeight - mIndicatorSize));
								Log.e("", "4");
							}
							
						} else {
							Log.e("", "5");
							// scrollTo with a positive y moves the header content up by the
							// spacer's offset.
							getHeader().scrollTo(0, -mLastPadding);
						}
					}
				}
			});
		}
	}
}
