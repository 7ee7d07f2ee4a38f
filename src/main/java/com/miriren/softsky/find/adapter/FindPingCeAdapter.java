/*
 * Binds review entries from BaseHolderAdapter into rows showing a picture, title, intro, score and
 * date. Each ViewHolder keeps the bean of its last bind in appraisal. Its row click listener, set
 * once in the constructor, reads that field, so a recycled row opens the review it is currently
 * showing. The click starts PingCeDetailActivity with the review's url, title and game id as
 * string extras.
 */
package com.miriren.softsky.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.PingCeDetailActivity;
import com.miriren.softsky.game.bean.AppraisalBean;

/**
 * Game review rows: picture, title, intro, score and date. A row opens the review page in
 * PingCeDetailActivity, which shows and shares the "url" extra.
 */
public class FindPingCeAdapter extends BaseHolderAdapter<AppraisalBean, FindPingCeAdapter.ViewHolder> {

    public FindPingCeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_find_pingce, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // get(position) comes from BaseHolderAdapter; update stores the bean and then fills the
        // views.
        holder.update(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView pic;
        TextView title;
        TextView intro;
        TextView score;
        TextView date;
        /**
         * The review last bound to this row; null until the first bind, so clicks before then do
         * nothing.
         */
        AppraisalBean appraisal;

        ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.item_pingce_pic);
            title = (TextView) view.findViewById(R.id.item_pingce_title);
            intro = (TextView) view.findViewById(R.id.item_pingce_intro);
            score = (TextView) view.findViewById(R.id.item_pingce_score);
            date = (TextView) view.findViewById(R.id.item_pingce_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appraisal == null) return;
                    Intent intent = new Intent(getContext(), PingCeDetailActivity.class);
                    intent.putExtra("url", appraisal.getUrl());
                    intent.putExtra("title", appraisal.getTitle());
                    // Concatenating with an empty string sends the game id as a String extra,
                    // whatever type the getter returns.
                    intent.putExtra("game_id", "" + appraisal.getGame_id());
                    getContext().startActivity(intent);
                }
            });
        }

        void update(AppraisalBean bean) {
            appraisal = bean;
            // An empty or null picture falls back to the icon.
            String picUrl = TextUtils.isEmpty(bean.getPic()) ? bean.getIcon() : bean.getPic();
            BitmapLoader.with(getContext()).load(picUrl)
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(pic);
            title.setText(bean.getTitle());
            intro.setText(bean.getIntro());
            // The score is appended to the label as the getter gives it, with no formatting.
            score.setText("评分：" + bean.getScore());
            // The date is shown as String.valueOf renders it, with no date formatting.
            date.setText(String.valueOf(bean.getDate()));
        }
    }
}
