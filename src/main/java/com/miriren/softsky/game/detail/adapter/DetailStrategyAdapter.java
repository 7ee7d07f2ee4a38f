/*
 * Lists a game's articles. Each row shows a title and a colored badge for the article type, and a
 * tap opens the article URL in DetailWebActivity. getView reuses rows through ViewHolder and sets
 * the badge from the type string.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.game.bean.GameStrategy;
import com.miriren.softsky.game.detail.DetailWebActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailStrategyAdapter extends BaseAdapter {

    /**
     * Private copy of the constructor list, filled once, so later changes to the caller's list are
     * not shown.
     */
    private List<GameStrategy> strategys = new ArrayList<GameStrategy>();
    LayoutInflater mInflater;
    /**
     * Badge backgrounds, one per known article type.
     */
    private int pink = R.drawable.shape_corner_3_pink;
    private int yellow = R.drawable.shape_corner_3_yellow;
    private int blue = R.drawable.shape_corner_3_blue;
	private Context mContext;

	public DetailStrategyAdapter(Context context, List<GameStrategy> strategy) {
        mContext = context;
        strategys.addAll(strategy);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return strategys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row stores its looked-up views in a ViewHolder tag; a reused row takes them back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_detail_strategy, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_detail_strategy_title);
            holder.type = (TextView) convertView.findViewById(R.id.item_detail_strategy_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below can capture the strategy for this position.
        final GameStrategy strategy = strategys.get(position);

        // Type "1" is news with a pink badge, "2" a guide with yellow, "3" a review with blue. Any
        // other value clears the badge text and background.
        if ("1".equals(strategy.getType())) {
            holder.type.setText("新闻");
            holder.type.setBackgroundResource(pink);
        } else if ("2".equals(strategy.getType())) {
            holder.type.setText("攻略");
            holder.type.setBackgroundResource(yellow);
        } else if ("3".equals(strategy.getType())) {
            holder.type.setText("评测");
            holder.type.setBackgroundResource(blue);
        } else {
            holder.type.setText("");
            holder.type.setBackgroundResource(0);
        }

        // The listener is replaced on every bind, so a reused row opens the article at its current
        // position. The URL goes to DetailWebActivity as the extra "url".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailWebActivity.class);
                intent.putExtra("url", strategy.getUrl());
                Log.e("", "URL:" + strategy.getUrl());
                mContext.startActivity(intent);
            }
        });

        // Concatenating with an empty string means a null title shows as the text "null" and does
        // not throw.
        holder.title.setText(strategy.getTitle() + "");

        return convertView;
    }

    class ViewHolder {
        TextView type;
        TextView title;
    }

}
