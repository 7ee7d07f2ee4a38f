/*
 * Shows messages as rows with author name, avatar, gender icon, HTML note body with expressions,
 * and date. Reply, addition and classic views are hidden in the constructor and update never shows
 * them, so they stay hidden on every row. Clicking a row whose message has a subject with a tid
 * opens the subject detail screen with a tag-formatted title. A subject without a tid shows a
 * "post does not exist" toast, and a row without a subject does nothing.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.ViewUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.user.bean.MessageBean;

public class UserMessageAdapter extends BaseHolderAdapter<MessageBean, UserMessageAdapter.ViewHolder> {


    public UserMessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_sys_message, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        private TextView    uname;
        private TextView    addition;
        private ImageView   avatar;
        private TextView    classic;
        private TextView    content;
        private TextView    date;
        private ImageView   gender;
        private TextView    body;
        private View        original_view;

        private MessageBean message;

        public ViewHolder(View view) {
            super(view);
            uname = (TextView) view.findViewById(R.id.item_sys_message_uname);
            addition = (TextView) view.findViewById(R.id.item_sys_message_addition);
            avatar = (ImageView) view.findViewById(R.id.item_sys_message_avatar);
            classic = (TextView) view.findViewById(R.id.item_sys_message_classic);
            content = (TextView) view.findViewById(R.id.item_sys_message_original_content);
            date = (TextView) view.findViewById(R.id.item_sys_message_date);
            gender = (ImageView) view.findViewById(R.id.item_sys_message_gender);
            body = (TextView) view.findViewById(R.id.item_sys_message_message_body);
            original_view = view.findViewById(R.id.item_sys_message_reply);
            // Hidden once per holder; no later code makes these visible, so recycled rows keep
            // them hidden.
            original_view.setVisibility(View.GONE);
            addition.setVisibility(View.GONE);
            classic.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: subject and tid present opens detail, subject present but tid
                    // null shows a toast, and no subject ignores the click.
                    if (message.getSubject() != null && message.getSubject().getTid() != null) {
                        ForumSubjectBean bean = message.getSubject();
                        // Concatenating "" makes the title a non-null String before the tags are
                        // formatted into it, so a null title arrives as the text "null".
                        SpannableStringBuilder builder = ViewUtils.formatTagString(bean.getTags(), bean.getTitle() + "");
                        // Passes the formatted title plus the subject's id, author fields, intro
                        // and counters, so the detail screen can show them before loading.
                        ActivityHelper.startSubjectDetailActivity(getContext(),
                                builder,
                                bean.getTid(),
                                bean.getAuthorid(),
                                bean.getAuthor(),
                                bean.getIntro(),
                                bean.getComments(),
                                bean.getViews());
                    } else if (message.getSubject() != null) {
                        Toast.makeText(getContext(), "帖子不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        void update(final MessageBean message) {
            this.message = message;
            // Concatenation yields a non-null String, so a null author shows as "null" rather than
            // passing null to setText.
            uname.setText(message.getAuthor() + "");
            BitmapLoader.with(getContext())
                        .forceLoad(message.getAvatar())
                        .error(R.drawable.icon_default_avatar)
                        .loading(R.drawable.icon_default_avatar)
                        .into(avatar);
            // The note is parsed as HTML first, then FaceUtils replaces expression tokens in the
            // styled text, given size 15; this order keeps the HTML styling under the expressions.
            Spanned spanned = Html.fromHtml(message.getNote() + "");
            CharSequence charSequence = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), spanned, 15);
            body.setText(charSequence);
            // Sex "2" picks the female icon; any other value, including null, picks the male icon.
            if ("2".equals(message.getSex())) {
                gender.setImageResource(R.drawable.icon_forum_female);
            } else {
                gender.setImageResource(R.drawable.icon_forum_male);
            }

            // The dateline is shown exactly as the bean holds it, with no date formatting.
            date.setText(message.getDateline() + "");
        }
    }
}
