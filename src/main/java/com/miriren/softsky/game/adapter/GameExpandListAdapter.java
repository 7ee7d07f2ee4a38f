/*
 * Expandable list adapter in which each group is a MineCommentBean shown as a game row (icon,
 * title, type, size, intro, tags and an arrow), and each child is one of that group's comments
 * with its text and time. Data enters only through setGameList or addToGameList, which copy it
 * into the adapter's own list and refresh the list. Group and child views then read that list by
 * position. Both kinds of row reuse a holder kept in the view's tag, and the group arrow's
 * rotation follows the expanded state.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.ui.custom.AutoLineView;
import com.miriren.softsky.user.adpater.TagAdapter;
import com.miriren.softsky.user.bean.MineCommentBean;

import java.util.ArrayList;
import java.util.List;

public class GameExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Backing list of groups; each element is one group row, and its getComment() list supplies
     * that group's child rows. The setters copy elements into this list rather than keeping the
     * caller's list.
     */
    private List<MineCommentBean> mGameList = new ArrayList<MineCommentBean>();

    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * Both fields stay null when context is null, so inflating rows in getGroupView and
     * getChildView needs a non-null context.
     */
    public GameExpandListAdapter(Context context) {

        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

    }

    /**
     * Replaces all groups with the given elements. A null list keeps the current content but still
     * calls notifyDataSetChanged, so the views rebind.
     */
    public void setGameList(List<MineCommentBean> list) {
        if (list != null) {
            this.mGameList.clear();
            this.mGameList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing groups, e.g. 10 groups plus a page of 5 gives 15. A null list
     * appends nothing but still refreshes.
     */
    public void addToGameList(List<MineCommentBean> list) {
        if (list != null) {
            this.mGameList.addAll(list);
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
        int count = 0;
        // Any failure here, such as a null comment list or a position past the end, yields 0, so
        // that group has no child rows.
        try {
            MineCommentBean infoBean = mGameList.get(groupPosition);
            List<MineCommentBean.CommentBean> comments = infoBean.getComment();
            count = comments.size();
        } catch (Exception e) {

        }
        return count;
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
        // Ids are just positions; hasStableIds returning false tells the list not to rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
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

        // Rotation is animated to an absolute angle, so rebinding an already expanded group
        // animates from 180 to 180 and the arrow stays put, while toggling turns it half a turn
        // over 200 ms.
        if (isExpanded) {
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

        // Unlike getChildrenCount there is no guard here; it relies on the list asking only for
        // children within the count reported for this group.
        MineCommentBean game = mGameList.get(groupPosition);
        List<MineCommentBean.CommentBean> comments = game.getComment();
        MineCommentBean.CommentBean comment = comments.get(childPosition);
        holder.update(comments, game, comment, groupPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {

        ImageView gameIcon;
        TextView gameNameTxt;
        TextView gameClassicTxt;
        TextView gameSizeTxt;
        TextView gameIntroTxt;
        ImageView bottomArrows;
        AutoLineView tagView;
        MineCommentBean game;

        void init(View convertView) {
            gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
            gameNameTxt = (TextView) convertView.findViewById(R.id.gameNameTxt);
            gameClassicTxt = (TextView) convertView.findViewById(R.id.gameClassicTxt);
            gameSizeTxt = (TextView) convertView.findViewById(R.id.gameSizeTxt);
            gameIntroTxt = (TextView) convertView.findViewById(R.id.gameIntroTxt);
            bottomArrows = (ImageView) convertView.findViewById(R.id.bottomArrows);
            tagView = (AutoLineView) convertView.findViewById(R.id.tagView);
        }


        /**
         * A null game leaves the recycled row showing its previous values. The + "" turns a null
         * intro into the text "null" rather than passing null to setText.
         */
        public void update(MineCommentBean game, final int position) {
            if (game != null) {
                this.game = game;
                gameIntroTxt.setText(game.getIntro() + "");
                BitmapLoader.with(mContext).load(game.getIcon()).
                        error(R.drawable.icon_logo_gray).
                        loading(R.drawable.icon_logo_gray).
                        into(gameIcon);

                gameNameTxt.setText(game.getTitle());
                gameClassicTxt.setText(game.getClass_type());
                gameSizeTxt.setText(game.getSize());

                // A new TagAdapter is built on every bind, so the tag row shows this game's own
                // list.
                tagView.setAdapter(new TagAdapter(mContext, game.getSxbiao()));

            }
        }
    }

    class ChildViewHolder {

        TextView content;
        TextView date;
        View del;
        List<MineCommentBean.CommentBean> comments;
        MineCommentBean game;
        MineCommentBean.CommentBean comment;

        public void init(View convertView) {
            content = (TextView) convertView.findViewById(R.id.item_comment_content);
            date = (TextView) convertView.findViewById(R.id.item_comment_date);

            View del = convertView.findViewById(R.id.item_comment_del);

            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Keeps the group's comment list, the game and this comment on the holder while filling
         * the two text views; groupPosition is not stored.
         */
        public void update(List<MineCommentBean.CommentBean> comments,
                           MineCommentBean game,
                           MineCommentBean.CommentBean comment,
                           int groupPosition) {
            this.comments = comments;
            this.game = game;
            this.comment = comment;
            content.setText(comment.getLl_text());
            date.setText(comment.getLl_time());
        }
    }

}
