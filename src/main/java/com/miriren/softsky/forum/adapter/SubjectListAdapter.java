/*
 * Lists forum subjects with the author's avatar and name, date, title, intro, comment and view
 * counts, and attached images. When the adapter has no data it still reports one row. Binding that
 * row shows the none view instead of the normal layout, so an empty list displays a placeholder.
 * Each holder stores its bound bean, and the row, avatar and name listeners read it. They open the
 * subject detail screen or the author's forum profile. The avatar first sends logged-out users to
 * the login screen.
 */
package com.miriren.softsky.forum.adapter;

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
import com.miriren.softsky.forum.bean.Attachment;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.forum.versions3.MutilImageView;
import com.miriren.softsky.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends BaseHolderAdapter<ForumSubjectBean, SubjectListAdapter.ViewHolder> {
    
    public SubjectListAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int getCount() {
        // With zero items the count is 1, the placeholder row; with five items it is 5.
        return hasData()?super.getCount():1;
    }
    @Override
    protected SubjectListAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
        View view = inflater.inflate(R.layout.listitem_subject, null);
        // Declared final so the listener can read holder.bean at tap time, which gives the bean
        // bound last, not one fixed when the row was created.
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                try{
                    // On the placeholder row holder.bean is null, so this getter throws and the
                    // catch makes the tap do nothing. Any other exception while building or
                    // starting the detail screen is swallowed the same way.
                    SpannableStringBuilder  ss = ViewUtils.formatTagString(holder.bean.getTags(), holder.bean.getTitle());
                    ActivityHelper.startSubjectDetailActivity(getContext(), ss, holder.bean.getTid(),holder.bean.getAuthorid(),holder.bean.getAuthor(),holder.bean.getIntro(),holder.bean.getComments(),holder.bean.getViews());
                    
                } catch (Exception err) {
                }
            }
        });
        return holder;
    }
    
    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView avatar;
        TextView uname;
        TextView time;
        TextView title;
        TextView comments,views;//评论数、点击数
        TextView content;
        View none,normal;
        MutilImageView pics;//图片展示
        SubjectListPicsAdapter adapter;
        /**
         * This is replaced on each bind and set to null on the placeholder row. All three click
         * listeners read it.
         */
        ForumSubjectBean bean;
        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView)view.findViewById(R.id.item_posts_avatar);
            uname = (TextView)view.findViewById(R.id.item_posts_uname);
            time = (TextView)view.findViewById(R.id.item_posts_time);
            title = (TextView)view.findViewById(R.id.item_posts_title);
            content = (TextView)view.findViewById(R.id.item_posts_content);
            comments = (TextView)view.findViewById(R.id.item_posts_comments);
            views = (TextView)view.findViewById(R.id.item_posts_views);
            normal = view.findViewById(R.id.item_posts_normal);
            none = view.findViewById(R.id.item_posts_none);
            pics = (MutilImageView)view.findViewById(R.id.item_posts_pic);
            avatar.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Only the avatar checks login; tapping the name opens the profile without
                    // that check.
                    boolean isLogin  = UserManager.getInstance().checkLogin();
                    if(!isLogin){
                        ActivityHelper.startUserLoginActivity(getContext());
                    } else {
                        ActivityHelper.startOtherUserInfoForumActivity(getContext(), bean.getAuthorid());
                    }
                }
            });
            uname.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ActivityHelper.startOtherUserInfoForumActivity(getContext(), bean.getAuthorid());
                }
            });
        }
    }
    
    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        // On the placeholder row, the normal content is hidden and bean is cleared so clicks no
        // longer point at a subject bound earlier.
        if(!hasData()){
            holder.none.setVisibility(View.VISIBLE);
            holder.normal.setVisibility(View.GONE);
            holder.bean = null;
        } else{
            holder.none.setVisibility(View.GONE);
            holder.normal.setVisibility(View.VISIBLE);
            
            final ForumSubjectBean bean = get(position);
            holder.bean = bean;
            // The URLs keep attachment order. A null attachment list gives an empty list, so
            // setImageList always receives a non-null list.
            List<String> imageList = new ArrayList<String>();
            if (bean.getAttachments() != null) {
                for (int i = 0; i < bean.getAttachments().size(); i++) {
                    imageList.add(bean.getAttachments().get(i).getUrl());
                }
            }
            holder.pics.setImageList(imageList);
            
            holder.uname.setText(bean.getAuthor());
            // Concatenating with an empty string turns each value into text before it reaches
            // setText.
            holder.time.setText(""+bean.getDate());
            holder.comments.setText(""+bean.getComments());
            holder.views.setText(""+bean.getViews());
            
            SpannableStringBuilder  ss = ViewUtils.formatTagString(bean.getTags(), bean.getTitle());
            
            // The title is tag-formatted and then converted; the intro goes through FaceUtils
            // directly, without tag formatting.
            ss = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), ss, 15);
            SpannableStringBuilder  content_ss = FaceUtils.getInstance(getContext()).getExpressionString(getContext(),bean.getIntro(), 15);
            
            holder.content.setText(content_ss);
            holder.title.setText(ss);
            
            List<Attachment> attachments = bean.getAttachments();
            // Visibility is set on every bind, in both branches, because a recycled row may still
            // carry the state of its previous subject. A null or empty attachment list hides the
            // images.
            if(attachments != null && attachments.size() > 0){
                holder.pics.setVisibility(View.VISIBLE);
            } else {
                holder.pics.setVisibility(View.GONE);
            }
            
            // forceLoad is used for the author avatar, and the default avatar shows while loading
            // and on error.
            BitmapLoader.with(getContext()).forceLoad(bean.getAuthor_avatar()).error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(holder.avatar);
        }
    }

    
}
