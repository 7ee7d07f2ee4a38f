/*
 * Renders a list of forum replies on top of BaseHolderAdapter. Each row shows the replier's
 * avatar, name, a gender-coloured age badge, forum name, time, the reply text, the quoted parent
 * message when there is one, and the original thread title. Binding goes through
 * ViewHolder.update. update stores the bean that the row click later reads to open the thread's
 * detail screen.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.ViewUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.forum.input.FaceUtils;

import org.apache.http.util.TextUtils;

public class ForumUserReplyAdapter extends BaseHolderAdapter<SubjectDetailBean, ForumUserReplyAdapter.ViewHolder> {
    public ForumUserReplyAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_posts_user_reply,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        SubjectDetailBean bean =get(position);
        holder.update(bean);
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {

        ImageView avatar;
        TextView uname;
        TextView gender;
        TextView forum;
        TextView time;
        TextView original_reply;
        TextView content;
        TextView original_subject;
        /**
         * Set by update and read by the row click listener, so a row must be bound before it is
         * tapped.
         */
        SubjectDetailBean bean;
        View reply_parent;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.item_post_reply_avatar);
            uname = (TextView) view.findViewById(R.id.item_post_reply_uname);
            gender = (TextView) view.findViewById(R.id.item_post_reply_gender_age);
            forum = (TextView) view.findViewById(R.id.item_post_reply_forum);
            time = (TextView) view.findViewById(R.id.item_post_reply_time);
            original_reply = (TextView) view.findViewById(R.id.item_post_reply_original_content);
            content = (TextView) view.findViewById(R.id.item_post_reply_content);
            original_subject = (TextView) view.findViewById(R.id.item_post_reply_original_subject);
            reply_parent = view.findViewById(R.id.item_posts_reply_reply);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thread title goes through ViewUtils.formatTagString with a null first
                    // argument. The formatted title and the raw title are both handed to the
                    // detail screen, along with the thread id, author id and name, and the comment
                    // and view counts.
                    SpannableStringBuilder title = ViewUtils.formatTagString(null, bean.getTname());
                    ActivityHelper.startSubjectDetailActivity(getContext(), title, bean.getTid(), bean.getAuthorid(), bean.getAuthor(), bean.getTname(), bean.getComments(), bean.getViews());
                }
            });
        }

        void update(SubjectDetailBean bean) {
            this.bean = bean;
            // The default avatar stands in while the image loads and replaces it if the load
            // fails.
            BitmapLoader.with(getContext()).forceLoad(bean.getAvatar())
                    .error(R.drawable.icon_default_avatar)
                    .loading(R.drawable.icon_default_avatar)
                    .into(avatar);
            uname.setText(bean.getAuthor());
            // Comparing from the literal handles a null sex value. Only "2" gets the female
            // styling, and every other value, null included, gets the male styling. Both branches
            // set background and colour because a recycled row keeps the previous row's settings.
            if ("2".equals(bean.getSex())) {
                gender.setBackgroundResource(R.drawable.icon_user_sex_female_bkg);
                gender.setTextColor(getContext().getResources().getColor(R.color.user_gender_female));
            } else {
                gender.setBackgroundResource(R.drawable.icon_user_sex_male_bkg);
                gender.setTextColor(getContext().getResources().getColor(R.color.user_gender_male));
            }
            gender.setText(bean.getAge());
            forum.setText(bean.getFname());
            time.setText(bean.getDateline());
            // The parent message, the labelled thread title and the reply message are each turned
            // into spannable text by FaceUtils before display.
            SpannableStringBuilder originalReply = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), bean.getParent_msg(), 15);
            SpannableStringBuilder tName = FaceUtils.getInstance(getContext()).getExpressionString(getContext(),  "原帖：" + bean.getTname(), 15);
            SpannableStringBuilder message = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), bean.getMessage(), 15);
            // An empty quoted message hides the whole quote block. The other branch must set it
            // visible again, because a recycled row may have hidden it.
            if(TextUtils.isEmpty(originalReply)){
                reply_parent.setVisibility(View.GONE);
            }else{
                original_reply.setText(originalReply);
                reply_parent.setVisibility(View.VISIBLE);
            }
            content.setText(message);
            original_subject.setText(tName);
        }
    }
}
