/*
 * Renders forum subjects as single styled text rows. Binding formats the subject's tags and title
 * together, runs the result through FaceUtils and shows it. A tap rebuilds the tag-formatted title
 * and opens the subject detail screen. It also passes the subject's id, author id, author, intro,
 * comment count and view count. The holder keeps the last bound subject for its click listener.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.ViewUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.input.FaceUtils;

public class SubjectGlobalAdapter extends BaseHolderAdapter<ForumSubjectBean, SubjectGlobalAdapter.ViewHolder>{
	
    public SubjectGlobalAdapter(Context ctx){
        super(ctx);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
        
        View view = inflater.inflate(R.layout.listitem_subject_global, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    
    public class ViewHolder extends BaseHolderAdapter.ViewHolder{
        private TextView txt;
        
        /**
         * This is set by update and read by the click listener, so a tap always refers to the
         * subject most recently bound to this row.
         */
        private ForumSubjectBean subject;
        public ViewHolder(View view){
            super(view);
            txt = (TextView)view.findViewById(R.id.item_subject_global_txt);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title sent to the detail screen gets tag formatting only, not the
                    // FaceUtils conversion applied in update.
                    SpannableStringBuilder  ss = ViewUtils.formatTagString(subject.getTags(), subject.getTitle());
                    ActivityHelper.startSubjectDetailActivity(getContext(), ss, subject.getTid(),subject.getAuthorid(),subject.getAuthor(),subject.getIntro(),subject.getComments(),subject.getViews());
                }
            });
        }
        
        void update(ForumSubjectBean bean){
            this.subject = bean;
            SpannableStringBuilder  ss = ViewUtils.formatTagString(bean.getTags(), bean.getTitle());
            
            // The converted result replaces ss, so the text view receives the FaceUtils output
            // rather than the plain tag-formatted string.
            ss = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), ss, 15);
            
            txt.setText(ss);
        }
    }
    @Override
    protected void onBindViewHolder(SubjectGlobalAdapter.ViewHolder holder, int position) {
        ForumSubjectBean bean = get(position);
        // Every row goes through update, which replaces both the stored subject and the displayed
        // text.
        holder.update(bean);
    }

}
