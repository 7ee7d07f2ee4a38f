package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;

/**
 * Plain game rows (icon, name, category, size, intro). A row opens the game's detail screen, or
 * the tools detail for soft_type "3". When a Fun is given, each row also shows a button whose
 * label and action the Fun decides; without one the button stays hidden.
 */
public class BaseGameListAdapter extends BaseHolderAdapter<GameInfoBean, BaseGameListAdapter.ViewHolder> {

    /** The extra action a list offers on each of its games. */
    public interface Fun {
        /** The button label for this game. */
        String getName(GameInfoBean game);

        /** Runs when the button of this game's row is tapped. */
        void onFun(Context context, GameInfoBean game);
    }

    private final Fun mFun;

    public BaseGameListAdapter(Context context, Fun fun) {
        super(context);
        mFun = fun;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_base_game_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title;
        TextView classType;
        TextView size;
        TextView intro;
        Button fun;
        GameInfoBean game;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_base_game_icon);
            title = (TextView) view.findViewById(R.id.item_base_game_title);
            classType = (TextView) view.findViewById(R.id.item_base_game_class);
            size = (TextView) view.findViewById(R.id.item_base_game_size);
            intro = (TextView) view.findViewById(R.id.item_base_game_intro);
            fun = (Button) view.findViewById(R.id.item_base_game_fun);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (game == null) return;
                    if ("3".equals(game.getSoft_type())) {
                        ActivityHelper.startToolsDetailActivty(getContext(), game.getId());
                    } else {
                        ActivityHelper.startGameDetailActivity(getContext(), game.getId());
                    }
                }
            });
            fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFun != null && game != null) {
                        mFun.onFun(getContext(), game);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        void update(GameInfoBean bean) {
            game = bean;
            BitmapLoader.with(getContext()).load(bean.getIcon())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(icon);
            title.setText(bean.getTitle());
            classType.setText(bean.getClass_type());
            size.setText(bean.getSize());
            intro.setText(bean.getIntro());
            if (mFun != null) {
                fun.setVisibility(View.VISIBLE);
                fun.setText(mFun.getName(bean));
            } else {
                fun.setVisibility(View.GONE);
            }
        }
    }
}
