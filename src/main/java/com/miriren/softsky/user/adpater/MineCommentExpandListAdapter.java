/*
 * Feeds an expandable list with games and the user's comments on them. Each group row shows a
 * game's icon, title, type, size, intro and at most three tags, and its children are the comments
 * on that game. setGameList replaces the data and addToGameList appends to it. Views read straight
 * from that list by position, since getGroup and getChild return null. Each child row's delete
 * button asks UserManager to delete the comment, and on success removes it from the game's comment
 * list and refreshes.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.ui.custom.HorizontalListView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MineCommentBean;

import java.util.ArrayList;
import java.util.List;

public class MineCommentExpandListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MineCommentBean> mGameList = new ArrayList<>();

    /**
     * With a null context both fields stay null, yet the view methods inflate through mInflater,
     * so a real context is required.
     */
    public MineCommentExpandListAdapter(Context context) {
        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
    }

    public void setGameList(List<MineCommentBean> list) {
        // A null list keeps the current data but still triggers a refresh.
        if (list != null) {
            mGameList.clear();
            mGameList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addToGameList(List<MineCommentBean> list) {
        if (list != null) {
            mGameList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGameList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Log.e("", "getChildrenCount");
        int i = 0;
        // Any exception here, such as a missing comment list or an out-of-range group, counts as
        // zero children.
        try {
            MineCommentBean infoBean = mGameList.get(groupPosition);
            List<MineCommentBean.CommentBean> comments = infoBean.getComment();


            i = comments.size();
        } catch (Exception e) {

        }
        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the data changes, hence false.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View recycling: a new row is inflated and its holder stored as the tag only when no
        // convert view is offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_game_list_expand_parent, null);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineCommentBean gameInfoBean = mGameList.get(groupPosition);
        holder.update(gameInfoBean, groupPosition);

        // A single-value ofFloat animates from the arrow's current rotation to the target. A
        // reused row therefore turns to 180 degrees when expanded and back to 0 when collapsed,
        // over 200 ms.
        if (isExpanded) {//true is expanded
            ObjectAnimator.ofFloat(holder.bottomArrows, "rotation", 180).setDuration(200).start();
        } else {
            ObjectAnimator.ofFloat(holder.bottomArrows, "rotation", 0).setDuration(200).start();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_game_list_expand_child, null);
            holder = new ChildViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        MineCommentBean game = mGameList.get(groupPosition);
        List<MineCommentBean.CommentBean> comments = game.getComment();
        // childPosition stays within range because getChildrenCount counts the same comment list.
        MineCommentBean.CommentBean comment = comments.get(childPosition);
        holder.update(comments, game, comment, groupPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        MineCommentBean game;

        ImageView gameIcon;
        TextView gameNameTxt;
        TextView gameClassicTxt;
        TextView gameSizeTxt;
        TextView gameIntroTxt;
        ImageView bottomArrows;
        HorizontalListView tagView;

        void init(View convertView) {
            gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
            gameNameTxt = (TextView) convertView.findViewById(R.id.gameNameTxt);
            gameClassicTxt = (TextView) convertView.findViewById(R.id.gameClassicTxt);
            gameSizeTxt = (TextView) convertView.findViewById(R.id.gameSizeTxt);
            gameIntroTxt = (TextView) convertView.findViewById(R.id.gameIntroTxt);
            bottomArrows = (ImageView) convertView.findViewById(R.id.bottomArrows);
            tagView = (HorizontalListView) convertView.findViewById(R.id.tagView);

        }

        public void update(MineCommentBean game, int position) {
            // A null game leaves the holder's previous content on screen.
            if (game != null) {
                this.game = game;
                gameIntroTxt.setText("" + game.getIntro());
                BitmapLoader.with(mContext).load(game.getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(gameIcon);
                gameNameTxt.setText(game.getTitle());
                gameClassicTxt.setText(game.getClass_type());
                gameSizeTxt.setText(game.getSize());
                List<String> tags = new ArrayList<>();
                // At most three tags are shown: five tags yield the first three, while two tags
                // are used as the list itself.
                if (game.getSxbiao().size() > 3) {
                    tags.add(game.getSxbiao().get(0));
                    tags.add(game.getSxbiao().get(1));
                    tags.add(game.getSxbiao().get(2));
                } else {
                    tags = game.getSxbiao();
                }
                // A new TagAdapter is built on every bind.
                tagView.setAdapter(new TagAdapter(mContext, tags));
            }
        }
    }

    class ChildViewHolder {
        TextView content;
        List<MineCommentBean.CommentBean> comments;
        TextView date;
        MineCommentBean game;
        MineCommentBean.CommentBean comment;
        View del;

        public void init(View convertView) {
            content = (TextView) convertView.findViewById(R.id.item_comment_content);
            date = (TextView) convertView.findViewById(R.id.item_comment_date);

            // The listener is attached once per row view and reads the comment and comments
            // fields. It therefore acts on whichever comment update last bound to this recycled
            // row.
            convertView.findViewById(R.id.item_comment_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment id is sent as a string, and nothing changes locally until the
                    // delete call reports success.
                    UserManager.getInstance().delComment(mContext, comment.getId() + "", new HibernateCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                            // Removes the comment object from the list stored at bind time, then
                            // refreshes the whole adapter so getChildrenCount recounts before the
                            // success toast.
                            comments.remove(comment);
                            MineCommentExpandListAdapter.this.notifyDataSetChanged();
                            Toast.makeText(mContext, "评论删除成功！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            // The failure message is shown as given; the "" turns a null message
                            // into the text "null".
                            Toast.makeText(mContext, response.msg() + "", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * Keeps the list, game and comment for the delete handler, then shows the comment's text
         * and time.
         */
        public void update(List<MineCommentBean.CommentBean> comments, MineCommentBean game, MineCommentBean.CommentBean comment, int groupPosition) {
            this.comments = comments;
            this.game = game;
            this.comment = comment;
            content.setText(comment.getLl_text());
            date.setText(comment.getLl_time());
        }
    }
}
