/*
 * Shows a user list (followers or followed users) as rows with an avatar, name and an age label
 * styled by sex. Each row opens that user's profile when clicked. In Attention mode, a cancel
 * button can send a "del" follow event through UserDataCenter and remove the row on success.
 * Button visibility is set once in the holder constructor from the type, then decided again on
 * every bind from login state, the list owner's uid and the type.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserFunsBean;
import com.miriren.softsky.user.dao.UserDataCenter;

/**
 * 类说明：用户的粉丝
 */
public class UserFunsAdapter extends BaseHolderAdapter<UserFunsBean, UserFunsAdapter.ViewHolder> {

    /**
     * Selects the list mode; only Attention can show the unfollow button.
     */
    public static enum Type {
        Funs,
        Attention,
    }

    private Type mType;
    /**
     * Uid of the list's owner, compared in update with the logged-in user's bbs uid so unfollowing
     * is offered only on the viewer's own list.
     */
    private String mUid;

    public UserFunsAdapter(Context context, Type type, String uid) {
        super(context);
        this.mType = type;
        this.mUid = uid;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_forum_funs, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView   uname;
        TextView   gender;
        ImageView  avatar;
        View       attention_cancel;
        UserFunsBean funs;

        public ViewHolder(View view) {
            super(view);
            uname = (TextView) view.findViewById(R.id.item_funs_uname);
            gender = (TextView) view.findViewById(R.id.item_funs_gender_age);
            avatar = (ImageView) view.findViewById(R.id.item_funs_avatar);
            attention_cancel = view.findViewById(R.id.item_funs_attention_cancel);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startOtherUserInfoForumActivity(getContext(), funs.getUid());
                }
            });
            // Initial visibility only; update runs on every bind and overrides it with the
            // stricter login and owner check.
            switch (mType) {
                case Funs:
                    attention_cancel.setVisibility(View.GONE);
                    break;
                case Attention:
                    attention_cancel.setVisibility(View.VISIBLE);
                    break;
            }
            attention_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bean at click time so that, if the holder is rebound to another
                    // row while the request is in flight, the callback still removes the user who
                    // was clicked.
                    final UserFunsBean target = funs;
                    UserDataCenter.createUserAttentionEvent(getContext(), target.getUid(), "del", new HibernateCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                            // The row disappears only after the server confirms; on failure the
                            // list is unchanged and the server message is toasted.
                            remove(target);
                            notifyDataSetChanged();
                            Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        void update(final UserFunsBean funs) {
            this.funs = funs;
            // Sex "2" gets the female background and color; any other value, including null, falls
            // to the male styling. Calling equals on the literal keeps a null sex from throwing.
            if ("2".equals(funs.getSex())) {
                gender.setBackgroundResource(R.drawable.icon_user_sex_female_bkg);
                gender.setTextColor(getContext().getResources().getColor(R.color.user_gender_female));
            } else {
                gender.setBackgroundResource(R.drawable.icon_user_sex_male_bkg);
                gender.setTextColor(getContext().getResources().getColor(R.color.user_gender_male));
            }
            // All three conditions must hold: logged in, the owner uid equals the current user's
            // bbs uid, and type is Attention. Otherwise the button is hidden, e.g. on someone
            // else's following list.
            if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(mUid) && mType == Type.Attention) {
                attention_cancel.setVisibility(View.VISIBLE);
            } else {
                attention_cancel.setVisibility(View.GONE);
            }
            BitmapLoader.with(getContext())
                        .forceLoad(funs.getAvatar())
                        .error(R.drawable.icon_default_avatar)
                        .loading(R.drawable.icon_default_avatar)
                        .into(avatar);
            uname.setText(funs.getUsername());
            // The gender label's text is the user's age; sex only sets its background and color.
            gender.setText(funs.getAge());
        }
    }
}
