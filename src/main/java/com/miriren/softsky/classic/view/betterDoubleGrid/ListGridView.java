/*
 * Shows the first-level category list from a list of ClassicBean and turns a tap on an entry into
 * the shared FilterUrl state. Call setClassicBeanArrayList and then build(). build() attaches
 * ListGridAdapter with this view as the listener. A click stores the tapped entry's id and title,
 * marks whether the id belongs to a first-level bean, picks the layout type and game type, and
 * then notifies the filter-done listener.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.miriren.softsky.R;
import com.miriren.softsky.base.FamiliarRecyclerView;
import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.classic.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;

public class ListGridView extends LinearLayout implements View.OnClickListener {

    private ArrayList<ClassicBean> body;
    private List<String> mTopGridData;
    private List<String> mBottomGridList;
    FamiliarRecyclerView recyclerView;
    private OnFilterDoneListener mOnFilterDoneListener;


    public ListGridView(Context context) {
        this(context, null);
    }

    public ListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ListGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);

        inflate(context, R.layout.merge_filter_list_grid, this);

        recyclerView = (FamiliarRecyclerView) findViewById(R.id.recyclerView);

    }

    public ListGridView setmTopGridData(List<String> mTopGridData) {
        this.mTopGridData = mTopGridData;
        return this;
    }

    public ListGridView setmBottomGridList(List<String> mBottomGridList) {
        this.mBottomGridList = mBottomGridList;
        return this;
    }

    public ListGridView setClassicBeanArrayList(ArrayList<ClassicBean> body) {
        this.body = body;
        return this;
    }

    public ListGridView build() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds the same list object, so body must be set before this call.
        recyclerView.setAdapter(new ListGridAdapter(getContext(), body, this));

        return this;
    }

    @Override
    public void onClick(View v) {
        TextView textView;
        // A click on the row layout is redirected to its child at index 1, which must be the
        // TextView carrying the tag and id.
        if (v.getId() == R.id.ly_left_item) {
            LinearLayout linearLayout = (LinearLayout) v;
            textView = (TextView) linearLayout.getChildAt(1);
        } else {
            textView = (TextView) v;
        }

        // The tag holds the entry's title, and the view id is used as the category id.
        String text = (String) textView.getTag();
        int Id = textView.getId();
        FilterUrl.instance().firstListPositionID = Id;

        // Resets the position to 0 so a new first-level choice starts from its first entry.
        FilterUrl.instance().position = 0;
        FilterUrl.instance().positionTitle = text;
        FilterUrl.instance().firstListTitle = text;


        // isParentID becomes true as soon as any bean's id matches, and the loop stops there. If
        // nothing matches it ends false. An empty list leaves the previous value unchanged.
        for (int i = 0; i < body.size(); i++) {
            if (body.get(i).getId() == FilterUrl.instance().firstListPositionID) {       //点击项为一级列表项
                FilterUrl.instance().isParentID = true;
                break;
            } else {
                FilterUrl.instance().isParentID = false;
            }
        }
        // These two titles switch DoubleGridAdapter to its single-list layout (type 1) with
        // game_type 3. Every other title uses the four-row layout (type 0) with game_type 2.
        if (FilterUrl.instance().firstListTitle.equals("BT专区") || FilterUrl.instance().firstListTitle.equals("网络游戏")) {
            FilterUrl.instance().firstListType = 1;
            FilterUrl.instance().game_type = 3;
        } else {
            FilterUrl.instance().firstListType = 0;
            FilterUrl.instance().game_type = 2;
        }
        onFilterDone();
    }

    public ListGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.mOnFilterDoneListener = listener;
        return this;
    }

    /**
     * Sends 0 and two empty strings to the listener, if one is set.
     */
    private void onFilterDone() {
        if (mOnFilterDoneListener != null) {
            mOnFilterDoneListener.onFilterDone(0, "", "");
        }
    }

}
