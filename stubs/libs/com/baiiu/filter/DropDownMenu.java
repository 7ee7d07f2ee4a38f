/*
 * Stand-in for com.baiiu.filter.DropDownMenu of baiiu's DropDownMenu library, written for this app:
 * a bar of tabs over the content. Tapping a tab opens, below the bar and over the content, the
 * panel that the MenuAdapter gives for it (with a dim mask under it); the open tab's title shows
 * in the accent colour. Tapping the tab again, the mask, or close() shuts it. As in the library,
 * the content (e.g. the list) is the DropDownMenu's child in the layout; it is placed below the
 * bar, and the tab bar is always child 0.
 */
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends RelativeLayout {

    private static final int COLOR_TAB = 0xFF333333;
    private static final int COLOR_TAB_OPEN = 0xFFFF6600;

    private final LinearLayout mTabBar;
    private final View mMask;
    private final FrameLayout mPanelContainer;
    private final List<TextView> mTabs = new ArrayList<TextView>();
    private final List<String> mTitles = new ArrayList<String>();
    private MenuAdapter mMenuAdapter;
    /** Index of the open tab, or -1. */
    private int mOpenPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabBar = new LinearLayout(context);
        mTabBar.setId(View.generateViewId());
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        mTabBar.setBackgroundColor(Color.WHITE);
        addView(mTabBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));

        mMask = new View(context);
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(mMask, belowBar());

        mPanelContainer = new FrameLayout(context);
        mPanelContainer.setVisibility(GONE);
        addView(mPanelContainer, belowBar());
    }

    private LayoutParams belowBar() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(BELOW, mTabBar.getId());
        return lp;
    }

    /** Puts the content from the layout below the bar and keeps the mask and panels above it. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mTabBar || child == mMask || child == mPanelContainer) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.addRule(BELOW, mTabBar.getId());
            child.setLayoutParams(lp);
        }
        bringChildToFront(mMask);
        bringChildToFront(mPanelContainer);
    }

    /** Builds the tabs and their panels from adapter. */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        mMenuAdapter = adapter;
        mTabBar.removeAllViews();
        mTabs.clear();
        mTitles.clear();
        mPanelContainer.removeAllViews();

        int count = adapter.getMenuCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
            mTitles.add(adapter.getMenuTitle(i));
            updateTab(i);
        }
        // The panels are made in order, so the adapter can find earlier ones in the container.
        for (int i = 0; i < count; i++) {
            View panel = adapter.getView(i, mPanelContainer);
            addPanel(i, panel != null ? panel : new View(getContext()), adapter.getBottomMargin(i));
        }
    }

    /** Replaces the panel of the tab at position; bottomMargin is in pixels. */
    public void setPositionView(int position, View view, int bottomMargin) {
        if (mMenuAdapter == null || position < 0 || position >= mTabs.size()) {
            throw new IllegalArgumentException("no tab at position " + position);
        }
        if (view == null) {
            throw new IllegalArgumentException("view is null");
        }
        boolean open = mOpenPosition == position;
        if (position < mPanelContainer.getChildCount()) {
            mPanelContainer.removeViewAt(position);
        }
        addPanel(position, view, bottomMargin);
        if (open) {
            view.setVisibility(VISIBLE);
        }
    }

    private void addPanel(int position, View view, int bottomMargin) {
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = bottomMargin;
        view.setVisibility(GONE);
        view.setClickable(true);
        mPanelContainer.addView(view, Math.min(position, mPanelContainer.getChildCount()), lp);
    }

    /** Sets the title of the tab at position. */
    public void setPositionIndicatorText(int position, String text) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mTitles.set(position, text);
        updateTab(position);
    }

    /** Shuts the open panel, if any. */
    public void close() {
        if (mOpenPosition < 0) {
            return;
        }
        int was = mOpenPosition;
        mOpenPosition = -1;
        for (int i = 0; i < mPanelContainer.getChildCount(); i++) {
            mPanelContainer.getChildAt(i).setVisibility(GONE);
        }
        mPanelContainer.setVisibility(GONE);
        mMask.setVisibility(GONE);
        updateTab(was);
    }

    private void open(int position) {
        int was = mOpenPosition;
        mOpenPosition = position;
        if (was >= 0) {
            updateTab(was);
        }
        for (int i = 0; i < mPanelContainer.getChildCount(); i++) {
            mPanelContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        mMask.setVisibility(VISIBLE);
        mPanelContainer.setVisibility(VISIBLE);
        updateTab(position);
    }

    private void updateTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        boolean open = position == mOpenPosition;
        TextView tab = mTabs.get(position);
        tab.setText(mTitles.get(position));
        tab.setTextColor(open ? COLOR_TAB_OPEN : COLOR_TAB);
    }
}
