/*
 * Tabs are built once, either from the list argument in onCreateContentView or from the class/gcc
 * reply in requestGroup, and mBuilt keeps a second build from happening. The fragments list and
 * the indicator's tab views grow in step, so index i names the same page in both. Sort choices are
 * stored per tab in mOrders, and the shared sort bar is repainted from them whenever the page
 * changes.
 */
package com.miriren.softsky.game.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BasePagerSrollIndicatorFragment;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.game.bean.FenLeiBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of one category group in tabs (FunctionActivity types 19 = BT group 337, type 0 here,
 * and 20 = crack group 224, type 1): tab 0 全部 (the whole group), then one tab per sub-category
 * of "list". "position" is the tab shown first. Without a list (the JingXuan shortcuts) the
 * sub-categories are read from class/gcc. A sort bar re-sorts the current tab by downloads or by
 * release time (FenleiListFragment.getData).
 */
public class FenleiTabFragment extends BasePagerSrollIndicatorFragment implements View.OnClickListener {

    /**
     * Passed on to each FenleiListFragment; groupId maps any value other than TYPE_POJIE to the BT
     * group.
     */
    public static final int TYPE_BIANTAI = 0;
    public static final int TYPE_POJIE = 1;
    /** The category ids of the two groups (see FenleiFragmentNew). */
    public static final int GROUP_BIANTAI = 337;
    public static final int GROUP_POJIE = 224;

    private static final int COLOR_NORMAL = 0xFF484848;
    private static final int COLOR_SELECTED = 0xFF0ED41A;

    private int mType;
    private int mPosition;
    private ArrayList<FenLeiBean> mList;

    /**
     * Index i is the page of tab i; buildTabs adds the indicator's children in the same order.
     */
    private List<BaseUIFragment> fragments = new ArrayList<>();
    private PagerTabScroller mIndicator;
    private HorizontalScrollView mScroll;
    private TextView mSortDowns;
    private TextView mSortTime;
    /** Sort order chosen per tab: 0 downloads (the lists' default), 1 release time. */
    private final SparseIntArray mOrders = new SparseIntArray();
    /**
     * Once true, a later class/gcc reply is ignored and no further request is made.
     */
    private boolean mBuilt;

    /**
     * list may be null; position is clamped later, so an out-of-range value shows tab 0.
     */
    public static FenleiTabFragment getInstance(int type, int position, ArrayList<FenLeiBean> list) {
        FenleiTabFragment fragment = new FenleiTabFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("position", position);
        b.putParcelableArrayList("list", list);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments, type and position stay 0 and the list stays null.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mPosition = getArguments().getInt("position");
            mList = getArguments().getParcelableArrayList("list");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fenlei_tab, null);
        mScroll = (HorizontalScrollView) view.findViewById(R.id.fenlei_tab_scroll);
        mIndicator = (PagerTabScroller) view.findViewById(R.id.fenlei_tab_indicator);
        // Inside the scroll view every tab is as wide as the widest label; few tabs still fill
        // the row.
        mIndicator.setMeasureWithLargestChildEnabled(true);
        ViewPager pager = (ViewPager) view.findViewById(R.id.fenlei_tab_pager);
        setViewPager(pager);
        setIndicator(mIndicator);
        // Keeps the tab row and the sort bar in step with swipes: the new tab is scrolled into
        // view, and the bar shows that tab's saved order, or 0 when it has none.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollToTab(position);
                showOrder(mOrders.get(position, 0));
            }
        });
        mSortDowns = (TextView) view.findViewById(R.id.fenlei_tab_sort_downs);
        mSortTime = (TextView) view.findViewById(R.id.fenlei_tab_sort_time);
        mSortDowns.setOnClickListener(this);
        mSortTime.setOnClickListener(this);
        showOrder(0);

        // With a list, the tabs are built here synchronously, so onDataInit finds mBuilt set and
        // requests nothing.
        if (mList != null && mList.size() > 0) {
            buildTabs(mList);
            // Example: position 5 with three sub-categories gives four tabs, so it is clamped to
            // 0.
            setInitTab(clampPosition(mPosition));
        }
        return view;
    }

    @Override
    protected void onDataInit() {
        // Already built from the argument list, so this only hides the loading view and centres
        // the current tab.
        if (mBuilt) {
            setLoadingView(false);
            scrollToTab(getCurrentItem());
        } else {
            requestGroup();
        }
    }

    @Override
    public void onRenew() {
        if (!mBuilt) {
            requestGroup();
        }
    }

    private int groupId() {
        return mType == TYPE_POJIE ? GROUP_POJIE : GROUP_BIANTAI;
    }

    /** Reads the sub-categories of this group from the category tree. */
    private void requestGroup() {
        GetBuilder builder = new GetBuilder()
                .baseUrl("http://rtk_gateway.miriren.com/v3/")
                .method("class/gcc");
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<FenLeiBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<FenLeiBean>> response) {
                // Drops a reply that arrives after tabs were built or after the fragment has left
                // its activity, where getActivity() is null and no TextView could be made.
                if (mBuilt || getActivity() == null) {
                    return;
                }
                ArrayList<FenLeiBean> children = new ArrayList<>();
                List<FenLeiBean> body = response.body();
                if (body != null) {
                    for (FenLeiBean group : body) {
                        // Matches on the top-level id; if several entries share it, their children
                        // are all appended, and an entry with a null child list adds nothing.
                        if (group.id == groupId() && group.child != null) {
                            children.addAll(group.child);
                        }
                    }
                }
                // Without sub-categories the 全部 tab alone still lists the group.
                buildTabs(children);
                // The pager must learn the new page count before setCurrentItem is called.
                notifyDataSetChanged();
                setLoadingView(false);
                // Clamping uses the fragments just built; e.g. position 3 with two children (three
                // tabs) falls back to 0.
                int position = clampPosition(mPosition);
                getViewPager().setCurrentItem(position, false);
                scrollToTab(position);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // mBuilt stays false, so onRenew or onDataInit can request again.
                setLoadFaildIndicator(true);
            }
        });
    }

    /** 全部 first, then the sub-categories; each tab gets its FenleiListFragment. */
    private void buildTabs(List<FenLeiBean> children) {
        mBuilt = true;
        FenLeiBean all = new FenLeiBean();
        all.ll_title = "全部";
        all.id = 0;
        all.ll_idd = groupId();
        // Example: children with ll_idd 0, 338, 338 give 全部 the ll_idd 338, the first positive
        // one; if none is positive, groupId() is kept.
        for (FenLeiBean child : children) {
            // A sub-category names its group in ll_idd.
            if (child.ll_idd > 0) {
                all.ll_idd = child.ll_idd;
                break;
            }
        }
        addTitleTab(all.ll_title);
        fragments.add(FenleiListFragment.getInstance(mType, all));
        for (FenLeiBean child : children) {
            addTitleTab(child.ll_title);
            fragments.add(FenleiListFragment.getInstance(mType, child));
        }
    }

    private void addTitleTab(String title) {
        TextView tab = new TextView(getActivity());
        tab.setText(title == null ? "" : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The current tab is "selected" (PagerTabScroller), which picks the highlight colour.
        tab.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
        int padH = dp(14);
        int padV = dp(10);
        tab.setPadding(padH, padV, padH, padV);
        mIndicator.addTab(tab);
    }

    /**
     * Any index outside the built tabs, negative ones included, becomes 0.
     */
    private int clampPosition(int position) {
        if (position < 0 || position >= fragments.size()) {
            return 0;
        }
        return position;
    }

    /** Brings the tab into the middle of the row when the row scrolls. */
    private void scrollToTab(final int position) {
        if (mScroll == null) {
            return;
        }
        // Posted so the tab's left and width are read after layout, when they are no longer 0.
        mScroll.post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= mIndicator.getChildCount()) {
                    return;
                }
                View tab = mIndicator.getChildAt(position);
                // Example: a 1080px row and a tab at left 1500 that is 200 wide give x = 1500 -
                // 440 = 1060; a negative x, for tabs near the start, is clamped to 0.
                int x = tab.getLeft() - (mScroll.getWidth() - tab.getWidth()) / 2;
                mScroll.smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int order = v.getId() == R.id.fenlei_tab_sort_time ? 1 : 0;
        int position = getCurrentItem();
        // Guards against a click before any tab exists, when fragments is empty.
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        // The cast holds because buildTabs is the only place that adds pages, and it adds only
        // FenleiListFragment.
        FenleiListFragment page = (FenleiListFragment) fragments.get(position);
        // The list re-sorts only when the order changes and it already has games.
        if (mOrders.get(position, 0) == order || page.getAdapter() == null
                || page.getAdapter().getCount() <= 0) {
            return;
        }
        // The order is saved and shown only once the request has started, so an ignored click
        // changes neither.
        page.getData(order);
        mOrders.put(position, order);
        showOrder(order);
    }

    /**
     * Sets both the selected state and the colour, so that for order 0 or 1 exactly one button is
     * highlighted.
     */
    private void showOrder(int order) {
        mSortDowns.setSelected(order == 0);
        mSortTime.setSelected(order == 1);
        mSortDowns.setTextColor(order == 0 ? COLOR_SELECTED : COLOR_NORMAL);
        mSortTime.setTextColor(order == 1 ? COLOR_SELECTED : COLOR_NORMAL);
    }

    /**
     * Example: at density 2.0, dp(14) is 28 pixels; any fraction is truncated.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Indexes fragments directly, so getCount and the tab views must match its size.
     */
    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
