/*
 * Binds replies the user received. Each row shows the logged-in user's avatar and the user's own
 * comment time and text. Below them the reply appears as "username:text", with the username
 * coloured. A row whose bean, comment or reply is null is blanked, its reply line hidden and its
 * click handler removed. Tapping a full row opens the game detail screen with the bean's id. The
 * list is held by reference and row views are recycled through a ViewHolder tag.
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
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MinePinglunGetReplyBean;
import com.miriren.softsky.widget.view.CircleImageView;

import java.util.List;

public class MinePinglunGetReplyAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<MinePinglunGetReplyBean> mList;

    public MinePinglunGetReplyAdapter(Activity activity, List<MinePinglunGetReplyBean> list) {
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
    public View getView(int position, View mView, ViewGroup parent) {
        // Final so the click listener created below can read this row's id after getView returns.
        final MinePinglunGetReplyBean commentBean = mList.get(position);
        ViewHolder viewHolder;
        if (mView == null) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_pinglun_getreply_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageHeader = (CircleImageView) mView.findViewById(R.id.item_minePinglun_image_header);
            viewHolder.mTextTime = (TextView) mView.findViewById(R.id.item_minePinglun_text_time);
            viewHolder.mTextMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_msg);
            viewHolder.mTextReplyMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_replyMsg);

            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        // All three parts must be present; a partial entry is rendered blank rather than
        // half-filled.
        if (commentBean != null && commentBean.comment != null && commentBean.reply != null) {
            BitmapLoader.with(mActivity).load(UserManager.getInstance().getUser().getIcon())
                    .error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar)
                    .into(viewHolder.mImageHeader);
            viewHolder.mTextTime.setText(commentBean.comment.ll_time);
            viewHolder.mTextMsg.setText(commentBean.comment.ll_text);
            // Visibility is restored here because the blank branch may have hidden this recycled
            // view's reply line.
            viewHolder.mTextReplyMsg.setVisibility(View.VISIBLE);
            // E.g. username "Ann" and text "hi" give "Ann:hi", passed with the ARGB colour
            // 0xFF44BEE9 and "Ann" as the part to colour.
            viewHolder.mTextReplyMsg.setText(AppUtils.stringUtilColor(0xFF44BEE9, commentBean.reply.username + ":" + commentBean.reply.ll_text, commentBean.reply.username));
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a String by concatenation, as the detail launcher here
                    // takes text.
                    ActivityHelper.startGameDetailActivity(mActivity, commentBean.id+"");
                }
            });
        } else {
            // Every field is reset because a recycled view may still hold another row's avatar,
            // text and listener.
            viewHolder.mImageHeader.setImageResource(R.drawable.icon_default_avatar);
            viewHolder.mTextTime.setText("");
            viewHolder.mTextMsg.setText("");
            viewHolder.mTextReplyMsg.setText("");
            // GONE rather than INVISIBLE, so an empty reply line takes no space in the row.
            viewHolder.mTextReplyMsg.setVisibility(View.GONE);
            mView.setOnClickListener(null);
        }

        return mView;
    }

    /**
     * Cached child views for one row, stored as the row's tag and looked up only when the row is
     * first inflated.
     */
    class ViewHolder {
        public CircleImageView mImageHeader;
        public TextView mTextTime;
        public TextView mTextMsg;
        public TextView mTextReplyMsg;

    }
}
