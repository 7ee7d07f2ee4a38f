/*
 * A ViewPager that claims touches from its parent when a touch goes down and gives them back once
 * a move is more vertical than horizontal. This lets a vertically scrolling parent keep vertical
 * drags. Touch handling catches IllegalArgumentException thrown by the base pager.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	/**
	 * Only ever set to false here, so the direction test below runs on every move event.
	 */
	boolean isbegin;

	float mLastX, mLastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			isbegin = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isbegin) {
				// A move that is more vertical than horizontal lets the parent intercept again.
				// For example, dx 3 and dy 10 releases the gesture.
				if (Math.abs((event.getX() - mLastX)) < Math.abs((event.getY() - mLastY))) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isbegin = false;
			mLastX = 0;
			mLastY = 0;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Always returns false, whatever the base pager handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 try {
			 super.dispatchTouchEvent(ev);
		 } catch (IllegalArgumentException ex) {
			 ex.printStackTrace();
		 }
		 // Returning true claims every dispatched event, even when the base call threw.
		 return true;
	}
}
