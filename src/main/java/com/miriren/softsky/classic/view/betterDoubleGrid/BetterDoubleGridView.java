/*
 * Shows a two-part tag grid, with one top option and a list of bottom tags, plus confirm and reset
 * buttons, and writes the choices into the FilterUrl singleton. Set the data with the setters,
 * then call build(), which creates DoubleGridAdapter and hands this view to it as the click
 * listener. Clicks on tag items flip selection flags kept here. Reset clears those flags and the
 * shared tags. Confirm copies the selected bottom tags and the top flag into FilterUrl, then
 * notifies the filter-done listener.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.miriren.softsky.R;
import com.miriren.softsky.classic.entity.FilterUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BetterDoubleGridView extends LinearLayout implements View.OnClickListener {
    private List<String> mTopGridData;
    private List<String> mBottomGridList;

    private Button mConfirm;
    private Button mReset;

    private RecyclerView recyclerView;
    private OnFilterDoneListener mOnFilterDoneListener;
    private TextView mTopSelectedTextView;
    private TextView mBottomSelectedTextView;

    private DoubleGridAdapter adapter;
    /**
     * Selection state of the single top option, toggled on each click.
     */
    private boolean isTopSelect = false;    //顶部选项是否选中
    /**
     * Maps each bottom-list index to its selection state; build() fills every index with false.
     */
    private HashMap<Integer,Boolean> isBottomSelects = new HashMap<Integer,Boolean>();

    private List<String> Tags = new ArrayList<String>();
    /**
     * Collects every tag view clicked so far, with repeats, so reset can deselect them all.
     */
    private List<TextView> mViews = new ArrayList<TextView>();

    public BetterDoubleGridView(Context context) {
        this(context, null);
    }

    public BetterDoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BetterDoubleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BetterDoubleGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);

        inflate(context, R.layout.merge_filter_double_grid, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mConfirm = (Button) findViewById(R.id.bt_confirm);
        mReset = (Button) findViewById(R.id.bt_clean);

        mConfirm.setOnClickListener(this);
        mReset.setOnClickListener(this);
    }

    public BetterDoubleGridView setmTopGridData(List<String> mTopGridData) {
        this.mTopGridData = mTopGridData;
        return this;
    }

    public BetterDoubleGridView setmBottomGridList(List<String> mBottomGridList) {
        this.mBottomGridList = mBottomGridList;
        return this;
    }

    /**
     * mBottomGridList must be set before this call. Every index needs an entry in isBottomSelects,
     * because onClick unboxes the stored Boolean.
     */
    public BetterDoubleGridView build() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(manager);
        for (int i = 0; i < mBottomGridList.size(); i++) {
            isBottomSelects.put(i,false);
        }

        adapter = new DoubleGridAdapter(getContext(), mTopGridData, mBottomGridList, this);

        recyclerView.setAdapter(adapter);

        return this;
    }

    @Override
    public void onClick(View v) {
        // Tag items reach this listener through DoubleGridAdapter. The buttons register it in
        // init.
        switch (v.getId()) { // 游戏类别重复点击判断
            case R.id.tv_item: {
                TextView textView = (TextView) v;
                String text = (String) textView.getTag();

                // Matches by substring. Any tag text containing the first top entry counts as the
                // top option.
                if (text .contains(mTopGridData.get(0))){
                    isTopSelect = !isTopSelect;
                    textView.setSelected(isTopSelect);
                }else {
                    // The last bottom entry contained in the text wins, and index 0 is used when
                    // none matches. For example, with bottom list ["RPG", "Action RPG"] and text
                    // "Action RPG", both match, so i = 1 is toggled.
                    int positon = 0;
                    for (int i = 0;i< mBottomGridList.size();i++){
                        if (text.contains(mBottomGridList.get(i))){
                             positon = i;
                        }
                    }
                    isBottomSelects .put(positon,!isBottomSelects.get(positon));
                    textView.setSelected(isBottomSelects.get(positon));

                }
                mViews.add(textView);
                break;
            }
            // Resets commend to 1 and clears FilterUrl.Tags. Only the views in mViews are visually
            // deselected.
            case R.id.bt_clean: {
                isTopSelect = false;
                FilterUrl.instance().commend = 1;
                for (int i = 0; i < mBottomGridList.size(); i++) {
                    isBottomSelects.put(i,false);
                }
                FilterUrl.instance().Tags.clear();
                for (int i = 0; i < mViews.size(); i++) {
                    mViews.get(i).setSelected(false);
                }
                break;
            }
            case R.id.bt_confirm: {
                // Rebuilds Tags from scratch in bottom-list order. With bottom list [A, B, C] and
                // only index 2 selected, Tags becomes [C].
                FilterUrl.instance().Tags.clear();
                for (int i = 0; i < mBottomGridList.size(); i++) {
                   if(isBottomSelects.get(i)){
                       FilterUrl.instance().Tags.add(mBottomGridList.get(i));
                   }
                }
                if (isTopSelect){
                    FilterUrl.instance().commend = 0;
                }else {
                    FilterUrl.instance().commend = 1;
                }
                clickDone();
            }
            default:
                break;
        }
    }
    public BetterDoubleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.mOnFilterDoneListener = listener;
        return this;
    }
    /**
     * Notifies the listener with 2 and two empty strings, and does nothing when no listener is
     * set.
     */
    public void clickDone( ) {
        if (mOnFilterDoneListener != null) {
            mOnFilterDoneListener.onFilterDone(2, "", "");
        }
    }
}
