/*
 * A like toggle: a LinearLayout whose icon and label are found as children are added. setPraise
 * swaps the icon drawable and switches the label between a fixed highlight color and the color it
 * had when added. A later call to setOnHierarchyChangeListener would replace the lookup listener,
 * and children added after that would not be found.
 */
package com.miriren.softsky.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;

/**
 * Finds its ImageView and TextView as they are added. Every constructor registers
 * this lookup, and the last child of each type added wins.
 */
public class PraiseView extends LinearLayout {
	private ImageView praiseImg;
	private TextView praiseTv;
	private int defaultColor;

	@TargetApi(11)
	public PraiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewRemoved(View parent, View child) {

			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					praiseImg = (ImageView) child;
				}
				if (child instanceof TextView) {
					praiseTv = (TextView) child;
					ColorStateList colorStateList=praiseTv.getTextColors();
					 // The label's color for the empty state set is stored so an unliked state can
					 // restore it; -6750208 is returned only when the color list has no match.
					 defaultColor = colorStateList.getColorForState(
						     EMPTY_STATE_SET, -6750208);
				}

			}
		});
	}

	public PraiseView(Context context) {
		super(context);
		init();
	}

	/**
	 * Unlike setText, this method does not check for null, so both the icon and the label must
	 * already have been added.
	 */
	public void setPraise(boolean isPraise) {
		if (isPraise) {
			praiseImg.setImageResource(R.drawable.comment_good_hl);
			praiseTv.setTextColor(0xFFFF5B2D);
		} else {
			praiseImg.setImageResource(R.drawable.comment_good_nor);
			praiseTv.setTextColor(defaultColor);
		}
	}

	public void setText(String str) {
		// Ignored until a label has been added.
		if (praiseTv != null) {
			praiseTv.setText(str);
		}
	}
}
