/*
 * Adapts the user's own comments to rows showing the logged-in user's avatar, the comment time and
 * the comment text. Each row reads only the first comment of its bean. The fragment splits entries
 * holding more than one comment into one bean per comment, so those still show every comment.
 * Tapping a populated row opens the game detail screen with the bean's id. Row views are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.miriren.softsky.user.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MineCommentBean;
import com.miriren.softsky.widget.view.CircleImageView;

import java.util.List;

public class MinePinglunCommentAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Held by reference: the fragment appends to and clears this same list, then calls
     * notifyDataSetChanged.
     */
    private List<MineCommentBean> mList;

    public MinePinglunCommentAdapter(Activity activity, List<MineCommentBean> list) {
        super();
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View mView, ViewGroup parent) {
        // Only index 0 is read; a bean with several comments would show just its first, which is
        // why the fragment splits them beforehand.
        final MineCommentBean.CommentBean replyBean = mList.get(position).getComment().get(0);
        ViewHolder viewHolder;
        if (mView == null) {
            // Inflated without a parent; the holder created below is stored as the tag so recycled
            // views skip findViewById.
            mView = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_pinglun_comment_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageHeader = (CircleImageView) mView.findViewById(R.id.item_minePinglun_image_header);
            viewHolder.mTextTime = (TextView) mView.findViewById(R.id.item_minePinglun_text_time);
            viewHolder.mTextMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_msg);

            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        if (replyBean != null) {
            // The avatar is always the logged-in user's icon, not a value from the bean, with the
            // default avatar shown while loading and on error.
            BitmapLoader.with(mActivity).load(UserManager.getInstance().getUser().getIcon())
                    .error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar)
                    .into(viewHolder.mImageHeader);
            viewHolder.mTextTime.setText(replyBean.getLl_time());
            viewHolder.mTextMsg.setText(replyBean.getLl_text());
            // The listener is set again on every bind because a recycled view would otherwise keep
            // the previous row's listener and position.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startGameDetailActivity(mActivity, mList.get(position).getId()+"");
                }
            });
        } else {
            // A recycled view may still show an earlier row, so a null comment blanks every field
            // and removes the click handler.
            viewHolder.mImageHeader.setImageResource(R.drawable.icon_default_avatar);
            viewHolder.mTextTime.setText("");
            viewHolder.mTextMsg.setText("");
            mView.setOnClickListener(null);
        }

        return mView;
    }

    class ViewHolder {
        public CircleImageView mImageHeader;
        public TextView mTextTime;
        public TextView mTextMsg;

    }
}
