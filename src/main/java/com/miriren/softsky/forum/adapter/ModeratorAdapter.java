/*
 * Shows forum moderators as avatar tiles. Each row inflates one item layout, and binding hands the
 * moderator at that position to the holder. The holder loads the avatar and keeps the moderator,
 * so a tap opens that user's forum profile. The holder is an inner class, so it reads the
 * adapter's context directly.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.ForumDetailBean;

public class ModeratorAdapter extends BaseHolderAdapter<ForumDetailBean.Moderator, ModeratorAdapter.ViewHolder> {


    public ModeratorAdapter(Context ctx) {
        super(ctx);
    }
    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
        // Inflating with a null parent means the layout params declared on the item's root element
        // are not applied.
        View content = inflater.inflate(R.layout.listitem_forum_detail_moderator, null);
        ViewHolder holder = new ViewHolder(content);
        return holder;
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {

        private ImageView avatar;
        private ForumDetailBean.Moderator moderator;

        public ViewHolder(View itemView){
            super(itemView);

            avatar = (ImageView)itemView.findViewById(R.id.item_forum_detail_moderator);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is null until a moderator has been bound, so a tap on an unbound row
                    // does nothing.
                    if (moderator != null) {
                        ActivityHelper.startOtherUserInfoForumActivity(getContext(), moderator.getUid());
                    }
                }
            });
        }
        void update(ForumDetailBean.Moderator moderator){
            // A null moderator leaves the previously stored moderator and its image in place, so a
            // tap still opens that earlier profile. The default avatar shows while loading and
            // again if loading fails.
            if(moderator != null){
                this.moderator = moderator;
                BitmapLoader.with(getContext()).load(moderator.getAvatar()).error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(avatar);
            }
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

}
