/*
 * Lists level tiers through BaseHolderAdapter, one row per LevelIntroBean, showing the tier's
 * lower credit bound, group title and star level.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.user.bean.LevelIntroBean;

public class LevelAdapter extends BaseHolderAdapter<LevelIntroBean,LevelAdapter.ViewHolder> {

    public LevelAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_level_detail,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        LevelIntroBean bean = get(position);

        // Concatenating with "" hands setText a String whatever the getter's type; a null value
        // shows as the text "null".
        holder.experience.setText(bean.getCreditslower()+"");
        holder.name.setText(bean.getGrouptitle()+"");
        // The stars value becomes the level label, e.g. 3 shows as LV3.
        holder.levels.setText("LV"+bean.getStars());
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {

        private TextView experience;
        private TextView levels;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            experience= (TextView) view.findViewById(R.id.item_level_experience);
            levels= (TextView) view.findViewById(R.id.item_level_levels);
            name= (TextView) view.findViewById(R.id.item_level_name);

        }

    }

}
