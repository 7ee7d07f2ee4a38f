package com.miriren.softsky.user.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * My comments (FunctionActivity type 24): tab 0 the replies I got (MinePinglunGetReplyFragment),
 * tab 1 the comments I wrote (MinePinglunCommentFragment). The reply page puts both counts into
 * the tab titles, "收到的回复(n)" and "发出的评论(n)", through getIndicator().setTextAtPosition.
 */
public class MinePinglunFragment extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();
    private TitleTabs mTabs;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mine_pinglun, null);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.fragment_mine_pinglun_root);
        mTabs = new TitleTabs(getActivity());
        mTabs.setBackgroundColor(0xFFFFFFFF);
        int height = (int) (42 * getResources().getDisplayMetrics().density);
        root.addView(mTabs, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_mine_pinglun_pager);
        setViewPager(pager);
        setIndicator(mTabs);

        // The counts come with the first page of replies.
        mTabs.addTextTab("收到的回复", 14, 0xFF484848);
        mTabs.addTextTab("发出的评论", 14, 0xFF484848);
        fragments.add(MinePinglunGetReplyFragment.getInstance(this));
        fragments.add(new MinePinglunCommentFragment());
        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // A reply page restored by the fragment manager gets its host again.
        if (childFragment instanceof MinePinglunGetReplyFragment) {
            ((MinePinglunGetReplyFragment) childFragment).setPinglunFragment(this);
        }
    }

    /**
     * The tab row, which can rename its tabs.
     */
    @Override
    public TitleTabs getIndicator() {
        return mTabs;
    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }

    @Override
    public void onRenew() {
    }

    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The tab row of this screen: a PagerTabScroller whose text tabs can be renamed.
     */
    public static class TitleTabs extends PagerTabScroller {

        public TitleTabs(Context context) {
            super(context);
        }

        public TitleTabs(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Sets the text of the tab at position, if that tab is a text tab. */
        public void setTextAtPosition(String text, int position) {
            if (position >= 0 && position < getChildCount()) {
                View tab = getChildAt(position);
                if (tab instanceof TextView) {
                    ((TextView) tab).setText(text);
                }
            }
        }
    }
}
