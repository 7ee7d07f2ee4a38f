/*
 * Lists subject class beans as single text rows, each showing the title of the bean at its
 * position.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.SubjectClassBean;

public class PostsReleaseClassAdapter extends BaseHolderAdapter<SubjectClassBean, PostsReleaseClassAdapter.ViewHolder>
{
	public PostsReleaseClassAdapter(Context context) {
		super(context);
	}

	@Override
	protected PostsReleaseClassAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
		View view = inflater.inflate(R.layout.listitem_posts_release_class, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder{
		TextView text;
		public ViewHolder(View itemView) {
			super(itemView);
			
			// The text view is looked up once per holder, so each bind only has to set text.
			text = (TextView) itemView.findViewById(R.id.item_posts_classic);
		}

	}

	@Override
	protected void onBindViewHolder(PostsReleaseClassAdapter.ViewHolder holder, int position) {
		SubjectClassBean bean = get(position);
		// Concatenating with an empty string turns the title into text. A null title shows up as
		// the word null.
		holder.text.setText(""+bean.getTitle());
	}


}
