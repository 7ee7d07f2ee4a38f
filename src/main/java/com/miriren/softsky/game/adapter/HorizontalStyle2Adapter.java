/*
 * Horizontal RecyclerView adapter that shows ranked games, each with an icon, a title and a
 * subscribe toggle button. Each bean's getIs_shoucang value drives both the button style at bind
 * time and the click path: 1 means subscribed, 0 not subscribed, and -1 a request in flight. A
 * click checks login, then sends a subscribe POST or an unsubscribe GET through BzHttp. The
 * callbacks write the final state back into the bean and restyle the button if the holder still
 * shows that game.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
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
import com.miriren.softsky.base.BaseRecycleAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;

public class HorizontalStyle2Adapter extends BaseRecycleAdapter<GameInfoBean, HorizontalStyle2Adapter.ViewHolder> {

    /**
     * Both color lists are read once in the constructor and reused for every bind and every
     * request callback.
     */
    private final ColorStateList green_colors;
    private final ColorStateList gray_colors;

    public HorizontalStyle2Adapter(Context context) {

        super(context);
        green_colors = context.getResources().getColorStateList(R.color.text_green_white_sel);
        gray_colors = context.getResources().getColorStateList(R.color.text_a0a0a0_fff_sel);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameInfoBean gameInfoBean = get(position);

        // The holder keeps the bound bean so the button listener and the request callbacks can
        // tell which game it currently shows.
        holder.dingyue = gameInfoBean;

        BitmapLoader.with(getContext())
                .error(R.drawable.icon_logo_gray)
                .loading(R.drawable.icon_logo_gray)
                .load(gameInfoBean.getIcon())
                .into(holder.mImageView);

        holder.title.setText(gameInfoBean.getTitle());
        // Only 1 gets the subscribed look; 0 and the pending value -1 both get the subscribe
        // style, so a row rebound during a request looks unsubscribed until its callback runs.
        if (1 == gameInfoBean.getIs_shoucang()) {
            holder.btn.setText("已订阅");
            holder.btn.setTextColor(gray_colors);
            holder.btn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_a0a0a0_fff_sel);
        } else {
            holder.btn.setText("订阅");
            holder.btn.setTextColor(green_colors);
            holder.btn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
        }
        // The first three positions get numbered badges. The default branch must hide the badge,
        // because a holder reused from positions 0 to 2 would otherwise keep it.
        switch (position) {
            case 0:
                holder.rank.setVisibility(View.VISIBLE);
                holder.rank.setImageResource(R.drawable.icon_dingyue_1);
                break;
            case 1:
                holder.rank.setVisibility(View.VISIBLE);
                holder.rank.setImageResource(R.drawable.icon_dingyue_2);
                break;
            case 2:
                holder.rank.setVisibility(View.VISIBLE);
                holder.rank.setImageResource(R.drawable.icon_dingyue_3);
                break;
            default:
                holder.rank.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_horizontal_style2, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView title;
        private Button btn;
        private GameInfoBean dingyue;
        private ImageView rank;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_horizontal_icon);
            title = (TextView) itemView.findViewById(R.id.item_horizontal_title);
            rank = (ImageView) itemView.findViewById(R.id.item_horizontal_rank);
            btn = (Button) itemView.findViewById(R.id.item_horizontal_click);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // game captures the bean at click time, while dingyue may change if the holder
                    // is rebound before the request completes.
                    final GameInfoBean game = dingyue;

                    // The login check runs before the pending check, so a logged-out user goes to
                    // login even while a request is pending.
                    if (!UserManager.getInstance().checkLogin()) {
                        ActivityHelper.startUserLoginActivity(getContext());
                    } else if (-1 == dingyue.getIs_shoucang()) {
                        // a request is still pending
                        Toast.makeText(getContext(), "请稍后", Toast.LENGTH_SHORT).show();
                    } else {

                        // State 0 sends a POST to subscribe; the only other state reaching here,
                        // 1, sends a GET to unsubscribe.
                        if (game.getIs_shoucang() == 0) {
                            String www_uid = UserManager.getInstance().getUser().getWww_uid();
                            PostFormBuilder builder = new PostFormBuilder("http://api.example/v3/", "rss/as")
                                    .put("uid", www_uid)
                                    .put("type", "1")
                                    .put("key_id", game.getId());
                            BzHttp.create(getContext())
                                    .post(builder)
                                    .execute(new HibernateCallback<String>() {
                                        @Override
                                        public void onSuccess(SuccessResponse<String> response) {
                                            // The button is restyled only if the holder still
                                            // shows the same game. The bean's state is updated
                                            // either way, so a later bind shows the result.
                                            if (dingyue == game) {
                                                btn.setText("已订阅");
                                                btn.setTextColor(gray_colors);
                                                btn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_a0a0a0_fff_sel);
                                            }
                                            game.setIs_shoucang(1);
                                        }

                                        @Override
                                        public void onFailed(ErrorResponse response) {

                                            // Failure restores the state from before the click,
                                            // which clears the pending mark.
                                            game.setIs_shoucang(0);
                                        }
                                    });

                        } else {
                            String www_uid = UserManager.getInstance().getUser().getWww_uid();
                            GetBuilder builder = new GetBuilder()
                                    .baseUrl("http://api.example/v3/")
                                    .method("rss/ds")
                                    .put("uid", www_uid)
                                    .put("type", "1")
                                    .put("key_id", game.getId());
                            BzHttp.create(getContext())
                                    .get(builder)
                                    .execute(new HibernateCallback<String>() {
                                        @Override
                                        public void onSuccess(SuccessResponse<String> response) {
                                            if (dingyue == game) {
                                                btn.setText("订阅");
                                                btn.setTextColor(green_colors);
                                                btn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
                                            }
                                            game.setIs_shoucang(0);
                                        }

                                        @Override
                                        public void onFailed(ErrorResponse response) {
                                            game.setIs_shoucang(1);
                                        }
                                    });
                        }
                        // Marks the bean pending after the request is issued, which blocks repeat
                        // taps until a callback writes 0 or 1 back. Example: a tap on state 0
                        // gives -1, then 1 on success or 0 on failure.
                        dingyue.setIs_shoucang(-1);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }


    }

}
