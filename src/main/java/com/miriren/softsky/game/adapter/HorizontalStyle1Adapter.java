/*
 * RecyclerView adapter for a horizontal strip of zone images backed by ZhuanQuBean items from
 * BaseRecycleAdapter. onBindViewHolder stores the bound bean in the holder and loads its icon,
 * using a gray placeholder while loading and on error. The click listener is created once per
 * holder and reads whichever bean was stored last, so clicks follow rebinding.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseRecycleAdapter;
import com.miriren.softsky.game.bean.ZhuanQuBean;

public class HorizontalStyle1Adapter extends BaseRecycleAdapter<ZhuanQuBean, HorizontalStyle1Adapter.ViewHolder> {

    public HorizontalStyle1Adapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ZhuanQuBean bean = get(position);
        // The bean must be stored before any click can happen, because the listener set in the
        // constructor reads holder.bean at click time.
        holder.update(bean);
        BitmapLoader.with(getContext())
                .error(R.drawable.icon_logo_gray)
                .loading(R.drawable.icon_logo_gray)
                .load(bean.getIcon())
                .into(holder.mImageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_horizontal_style1, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;

        ZhuanQuBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_horizontal_img);
            // One listener per holder view maps the stored bean's id to a
            // startClassListActivityWithoutBody argument, e.g. id "12" passes 3; ids other than
            // "11", "12" and "13" do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the class list that matches the zone id
                    if ("11".equals(bean.getId())) {
                        ActivityHelper.startClassListActivityWithoutBody(getContext(), 5);
                    } else if ("12".equals(bean.getId())) {
                        ActivityHelper.startClassListActivityWithoutBody(getContext(), 3);
                    } else if ("13".equals(bean.getId())) {
                        ActivityHelper.startClassListActivityWithoutBody(getContext(), 4);
                    }
                }
            });

        }

        /**
         * Called on every bind, so a recycled holder drops its previous bean.
         */
        void update(ZhuanQuBean bean) {
            this.bean = bean;
        }

    }

}
