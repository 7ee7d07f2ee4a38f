/*
 * Binds H5 game entries into rows and opens a game through play(), which checks the URL first.
 * Each ViewHolder builds one click listener in its constructor and sets it on both the row and the
 * play button. The listener reads the game field that update sets, so both follow the row's
 * current bind. play shows a short toast and opens nothing when the URL is null or empty;
 * otherwise it hands the URL to ActivityHelper.startWebActivity.
 */
package com.miriren.softsky.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.bean.H5GameBean;

/**
 * H5 game rows: icon, title, intro and how many have played it. The row and its play button both
 * open the game's page in the app's web screen.
 */
public class H5GameListAdapter extends BaseHolderAdapter<H5GameBean, H5GameListAdapter.ViewHolder> {

    public H5GameListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_h5_game_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

    /**
     * Shared by all rows; uses the adapter's context both for the toast and for starting the web
     * screen.
     */
    private void play(H5GameBean game) {
        if (TextUtils.isEmpty(game.getUrl())) {
            Toast.makeText(getContext(), "游戏地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityHelper.startWebActivity(getContext(), game.getUrl());
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title;
        TextView intro;
        TextView click;
        Button play;
        /**
         * The game from the last bind; null before it, when the listener ignores clicks.
         */
        H5GameBean game;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_h5_game_icon);
            title = (TextView) view.findViewById(R.id.item_h5_game_title);
            intro = (TextView) view.findViewById(R.id.item_h5_game_intro);
            click = (TextView) view.findViewById(R.id.item_h5_game_click);
            play = (Button) view.findViewById(R.id.item_h5_game_play);
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (game != null) play(game);
                }
            };
            view.setOnClickListener(open);
            play.setOnClickListener(open);
        }

        void update(H5GameBean bean) {
            game = bean;
            BitmapLoader.with(getContext()).load(bean.getIcon())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(icon);
            title.setText(bean.getTitle());
            intro.setText(bean.getIntro());
            // ll_click is the play count; no count shows no line.
            String clicks = String.valueOf(bean.getLl_click());
            // String.valueOf turns a null count into "null" and a number into its digits, so null,
            // empty and 0 all give an empty line, while 1200 shows as 1200 followed by the suffix.
            boolean none = TextUtils.isEmpty(clicks) || "null".equals(clicks) || "0".equals(clicks);
            // The text is cleared rather than the view hidden, so the view stays in the layout
            // with empty text.
            click.setText(none ? "" : clicks + "人在玩");
        }
    }
}
