/*
 * Lists related versions of a game. Each row shows an icon, a short name and a version name, and
 * opens that version's detail page when tapped. It builds on BaseHolderAdapter: oncreateViewHolder
 * inflates a row and wraps it in a ViewHolder, and onBindViewHolder passes the bean at the
 * position, taken with get(i), to the holder's update.
 */
package com.miriren.softsky.game.detail.adapter;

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
import com.miriren.softsky.game.bean.RelateVersionBean;

public class DetailRelateVersionAdapter extends BaseHolderAdapter<RelateVersionBean, DetailRelateVersionAdapter.ViewHolder> {

    public DetailRelateVersionAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.listitem_detail_relate_version, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Each bind replaces the holder's bean, so reused rows show and open the item at their
        // current position.
        viewHolder.update(get(i));
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {

        private RelateVersionBean bean;
        private ImageView icon;
        private TextView title;
        private TextView subTitle;

        public ViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.item_detail_relate_vericon_icon);
            title = (TextView) view.findViewById(R.id.item_detail_relate_vericon_title);
            subTitle = (TextView) view.findViewById(R.id.item_detail_relate_vericon_subtitle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from the bean set by the latest update, not the one bound when
                    // the listener was made.
                    ActivityHelper.startGameDetailActivity(getContext(), bean.getId());
                }
            });
        }

        void update(RelateVersionBean bean) {
            this.bean = bean;
            // The gray logo shows while the icon loads and if it fails.
            BitmapLoader.with(getContext()).load(bean.getUrl_icons())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(icon);

            String stitle = bean.getSimple_name();
            String version = bean.getVersion_name();

            // The subtitle is the version name; the title is the short name.
            subTitle.setText(version);
            title.setText(stitle);
        }
    }
}
