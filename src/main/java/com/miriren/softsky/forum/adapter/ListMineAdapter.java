/*
 * Shows the user's sections as a grid of icons and titles and opens a section's subject list when
 * a cell is tapped. Each holder keeps the section it was last bound to. Its click listener, set
 * once per holder, reads that field at tap time.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.ColumnBean;

public class ListMineAdapter extends BaseHolderAdapter<ColumnBean, ListMineAdapter.ViewHolder> {


    public ListMineAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        ColumnBean bean = get(position);
        // Prefixing an empty string turns a null title into the text "null".
        holder.name.setText("" + bean.getTitle());

        BitmapLoader.with(getContext()).load(bean.getIcon()).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(holder.img);
        // This must run on every bind so a tap opens the section now shown, not one from an
        // earlier use of the holder.
        holder.update(bean);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.griditem_forum_section, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView img;
        TextView name;
        ColumnBean bean;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_column_mine_img);
            name = (TextView) view.findViewById(R.id.item_column_mine_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first bind the bean is null, so a tap does nothing.
                    if (bean != null) {
                        ActivityHelper.startSubjectListActivity(getContext(), bean.getId(), bean.getTitle(), bean.getIcon(), bean.getHots(), bean.getThreads());
                    }
                }
            });
        }

        public void update(ColumnBean obj) {
            this.bean = obj;
        }
    }
}
