/*
 * Feeds the RecyclerView inside BetterDoubleGridView, and its shape depends on
 * FilterUrl.firstListType. When the type is 0 it shows four rows: a title, the top tag list, a
 * second title and the bottom tag list. When the type is 1 it shows only the bottom tag list.
 * Every item row gets the click listener passed to the constructor.
 */
package com.miriren.softsky.classic.view.betterDoubleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.classic.entity.FilterUrl;
import com.miriren.softsky.classic.view.betterDoubleGrid.holder.AutoLineViewHolder;
import com.miriren.softsky.classic.view.betterDoubleGrid.holder.ClassicFilterTitleViewHolder;

import java.util.List;

public class DoubleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_TITLE = 0;
    private final static int TYPE_ITEM = 1;

    private View.OnClickListener mListener;
    private Context mContext;
    private List<String> topGridData;
    private List<String> bottomGridData;

    public DoubleGridAdapter(Context context, List<String> topGridData, List<String> bottomGridData, View.OnClickListener listener) {
        mContext = context;
        this.topGridData = topGridData;
        this.bottomGridData = bottomGridData;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With type 0, positions 0 and 2 are titles and positions 1 and 3 are tag rows. Any other
        // type value yields item rows only.
        switch (FilterUrl.instance().firstListType) {    // 0 集合+列表 1 列表
            case 0:
                if (position == 0 || position == 2) {
                    return TYPE_TITLE;
                } else {
                    return TYPE_ITEM;
                }
            case 1:
                return TYPE_ITEM;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_TITLE:
                holder = new ClassicFilterTitleViewHolder(mContext, parent);
                break;
            case TYPE_ITEM:
                holder = new AutoLineViewHolder(mContext, parent, mListener);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the row type computed again from the shared FilterUrl state, so that state must not
        // change between creating and binding the rows.
        switch (getItemViewType(position)) {        //transfer to viewType
            case TYPE_TITLE: {
                ClassicFilterTitleViewHolder tViewHolder = (ClassicFilterTitleViewHolder) holder;

                // Position 0 gets the first heading. The only other title position, 2, gets the
                // second.
                if (position == 0) {
                    tViewHolder.bind("Acme特色");
                } else {
                    tViewHolder.bind("游戏属性");
                }

            }

            break;

            case TYPE_ITEM: {
                AutoLineViewHolder itemViewHolder = (AutoLineViewHolder) holder;

                // Position 1 shows the top data and position 3 the bottom data. A type other than
                // 0 or 1 binds nothing here.
                switch (FilterUrl.instance().firstListType) {
                    case 0:
                        if (position==1) {
                            itemViewHolder.bind(topGridData);
                        } else {
                            itemViewHolder.bind(bottomGridData);
                        }

                        break;
                    case 1:
                        itemViewHolder.bind(bottomGridData);
                        break;
                }
            }
            break;

        }

    }

    @Override
    public int getItemCount() {
        // For example, type 0 gives 4 rows, while type 1 or any other value gives 1 row.
        return FilterUrl.instance().firstListType == 0 ? 4 : 1;      //0 集合+列表 1 列表
    }
}
