/*
 * Turns a list of option strings into chip views for an AutoLineView. The constructor copies the
 * given list, so later changes to the caller's list do not reach the adapter. getView inflates and
 * styles a chip only when the recycled view lacks R.id.tv_item. On every call it then sets the
 * text, the tag, the unselected state and the shared click listener.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miriren.softsky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one filter section as chips in an AutoLineView. Each chip is a TextView with id
 * R.id.tv_item whose tag is its text, which is what BetterDoubleGridView's click handler reads;
 * the handler toggles the chip's selected state, shown in blue.
 */
public class DoubleAutoLineViewAdaper extends BaseAdapter {

    private final Context mContext;
    private final List<String> mItems = new ArrayList<String>();
    private final View.OnClickListener mListener;

    public DoubleAutoLineViewAdaper(Context context, List<String> items, View.OnClickListener listener) {
        mContext = context;
        // A null list gives an empty adapter.
        if (items != null) mItems.addAll(items);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view without a tv_item child cannot be reused, so a fresh one is inflated and
        // styled.
        if (view == null || view.findViewById(R.id.tv_item) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_double_auto_line_view, parent, false);
            TextView chip = (TextView) view.findViewById(R.id.tv_item);
            chip.setBackgroundDrawable(createBackground());
            // Selected text is blue and all other text grey; the empty state set is the fallback
            // and must come after the selected one.
            chip.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{0xff1897f8, 0xff666666}));
        }
        TextView chip = (TextView) view.findViewById(R.id.tv_item);
        String text = mItems.get(position);
        chip.setText(text);
        chip.setTag(text);
        // Every bind resets the chip to unselected; only the click handler selects it afterwards.
        chip.setSelected(false);
        chip.setOnClickListener(mListener);
        return view;
    }

    /** A rounded chip: white with a blue border when selected, light grey otherwise. */
    private StateListDrawable createBackground() {
        float density = mContext.getResources().getDisplayMetrics().density;
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0xffffffff);
        // A 1 dp stroke rounded to whole pixels: a density of 3 gives 3.5, which truncates to 3
        // px.
        selected.setStroke((int) (1 * density + 0.5f), 0xff1897f8);
        selected.setCornerRadius(3 * density);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xfff2f2f2);
        normal.setCornerRadius(3 * density);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, selected);
        // Added last because a StateListDrawable uses the first state that matches, and the empty
        // set matches any state.
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
