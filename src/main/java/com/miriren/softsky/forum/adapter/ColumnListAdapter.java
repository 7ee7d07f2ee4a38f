/*
 * Lists forum sections, each with an icon, title, intro and a follow checkbox. Tapping a row opens
 * the subject list for the holder's current section. Tapping the checkbox area first requires a
 * login, then toggles the box at once and sends a follow or unfollow request. A section's favid
 * records the follow: empty or "0" means not followed. Success updates favid, and failure restores
 * the box only if the holder still shows that section. Sections whose is_default is "1" get a
 * disabled box and cannot be toggled.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.user.UserManager;

public class ColumnListAdapter extends BaseHolderAdapter<ColumnBean, ColumnListAdapter.ViewHolder>{

    public ColumnListAdapter(Context context) {
        super(context);
    }


    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The listener reads holder.item at tap time, not at creation, so a recycled holder opens
        // whichever section it was last bound to.
        View view = inflater.inflate(R.layout.listitem_forum_column, null);
       final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startSubjectListActivity(getContext(), holder.item.getId(), holder.item.getTitle(), holder.item.getIcon(), holder.item.getHots(), holder.item.getThreads());
            }
        });

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        ColumnBean column = get(position);
        BitmapLoader.with(getContext()).load(column.getIcon()).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(holder.icon);
        // Example: a favid of "" or "0" leaves the box unchecked, while any other value such as
        // "12" checks it.
        if (TextUtils.isEmpty(column.getFavid()) || "0".equals(column.getFavid())) {
            holder.attention.setChecked(false);
        } else {
            holder.attention.setChecked(true);
        }

        // The enabled state is set both ways because holders are reused across rows with different
        // defaults.
        if("1".equals(column.getIs_default())){
            holder.attention.setEnabled(false);
        }else{
            holder.attention.setEnabled(true);
        }
        holder.title.setText(column.getTitle());
        holder.intro.setText(column.getIntro());
        // Stored on every bind so the click handlers act on the section now on screen.
        holder.item = column;
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder{
        TextView title;
        TextView intro;
        ImageView icon;
        CheckBox attention;


        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_column_title);
            intro = (TextView) view.findViewById(R.id.item_column_intro);
            icon = (ImageView) view.findViewById(R.id.item_column_icon);
            attention = (CheckBox) view.findViewById(R.id.item_forum_column_attention);
            view.findViewById(R.id.item_forum_column_attention_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("","onClick");
                    // Without a login, a prompt offers to open the login screen, and the box is
                    // not toggled.
                    if(!UserManager.getInstance().checkLogin()){
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHelper.startUserLoginActivity(getContext());
                            }
                        };
                        DialogFac.createAlertDialog(getContext(), "提示","需要登录才能继续执行刚才的操作","登录",listener).show();
                    }else if (attention.isEnabled()) {
                        // Toggled before the request, so the new checked state is the intended
                        // action: checked means follow and unchecked means unfollow.
                        attention.toggle();

                        String uid = UserManager.getInstance().getUser().getBbs_uid();
                        // The section is captured now, so callbacks update it even if the holder
                        // is rebound to another row meanwhile.
                        final ColumnBean column = item;
                        if (attention.isChecked()) {//收藏
                            ForumDataCenter.createaForumCollection(getContext(), column.getId(), uid).requestData(new OnHttpRequest<String>() {
                                @Override
                                public void onSuccess(SuccessResponse<String> response) {
                                    // The response body becomes the new favid, which a later
                                    // unfollow sends back.
                                    column.setFavid(response.body());
                                    Toast.makeText(getContext(), "已成功关注", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailed(ErrorResponse response) {
                                    // Rolls back only if the holder still shows this section; a
                                    // rebound holder already reflects its new item.
                                    if (item == column) attention.setChecked(false);
                                    if (TextUtils.isEmpty(response.msg())) {
                                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        } else {//取消
                            ForumDataCenter.createaForumCollectionCancel(getContext(), column.getFavid(), uid).requestData(new OnHttpRequest<String>() {
                                @Override
                                public void onSuccess(SuccessResponse<String> response) {
                                    // Resetting favid to "0" makes later binds show this section
                                    // unchecked.
                                    column.setFavid("0");
                                    Toast.makeText(getContext(), "已成功取消", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailed(ErrorResponse response) {
                                    if (TextUtils.isEmpty(response.msg())) {
                                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (item == column) attention.setChecked(true);
                                }
                            });
                        }
                    }
                }
            });
        }

        ColumnBean item;
    }
}
