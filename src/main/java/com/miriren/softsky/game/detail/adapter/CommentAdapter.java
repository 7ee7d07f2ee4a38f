/*
 * Feeds a pinned-section comment list. setDatas puts a tab header at row 0, then getItemViewType
 * picks one of three row types from position and content, and oncreateViewHolder builds the
 * matching holder. Tab clicks in the header are mirrored to an optional outside MyTabHost and
 * passed to the listener from setOnTabSelectListener. A comment row's reply button hands that
 * comment's id to the hosting DetailActivity.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.game.bean.CommentBean;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.game.detail.fragment.DetailCommentFragment;
import com.miriren.softsky.ui.custom.MyTabHost;
import com.miriren.softsky.ui.custom.PraiseView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends
		BaseHolderAdapter<CommentBean, BaseHolderAdapter.ViewHolder> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private static final String TAG = "CommentAdapter";

	private int drawable_hot = R.drawable.icon_comment_hot;
	private int drawable_new = R.drawable.icon_comment_new;
	private int color_hot = 0xffe6691f;
	private int color_new = 0xff22a1f8;
	/**
	 * Hot and new comment lists kept apart from the base adapter's data; the setters below fill
	 * them.
	 */
	private List<CommentBean> hot = new ArrayList<CommentBean>();
	private List<CommentBean> news = new ArrayList<CommentBean>();
	private ListView mListView;
	private Context mContext;
	private MyTabHost.OnTabSelectedListener mLis;
	private DetailCommentFragment mFragment;
	private MyTabHost myTabHost;
	public CommentAdapter(Context context, DetailCommentFragment frgment,
			ListView listview) {
		super(context);
		mContext = context;
		mListView = listview;
		mFragment = frgment;
	}
	
	/**
	 * Same as the three-argument form, but also keeps a MyTabHost that header tab clicks are
	 * mirrored to.
	 */
	public CommentAdapter(Context context, DetailCommentFragment frgment,
			ListView listview,MyTabHost myTabHost) {
		super(context);
		mContext = context;
		mListView = listview;
		mFragment = frgment;
		this.myTabHost = myTabHost;
	}

	/**
	 * Only the header type (1) stays pinned at the top while scrolling.
	 */
	@Override
	public boolean isItemViewTypePinned(int type) {
		return type == 1;
	}

	/**
	 * The three types are 0 comment row, 1 tab header and 2 empty state; getItemViewType must
	 * return only these.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void setDatas(List<CommentBean> list) {
		// A null list becomes an empty one, so the base adapter never holds null; row 0 is the tab header.
		if(list==null)list = new ArrayList<CommentBean>();
		// Inserts into the list passed in, so the caller's own list gains the empty header bean
		// too.
		list.add(0, new CommentBean());
		super.setDatas(list);
	}
	
	@Override
	public int getCount() {
		// Includes the header row, so an empty comment list still counts 1.
		int size = super.getCount();
		return size;
	}

	/**
	 * For example, setDatas with one bean whose id is empty gives a count of 2, so position 1
	 * returns 2 and shows the empty-state row. With two real comments the count is 3 and both
	 * comment rows return 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 1;
		if(position == 1 && getCount() == 2  && TextUtils.isEmpty(this.get(position).getId()))//只有两个 且第二个没评论
			return 2;
		return 0;
	}

	public void setOnTabSelectListener(MyTabHost.OnTabSelectedListener l) {
		mLis = l;
	}

	/**
	 * A null list keeps the old contents, but the view still refreshes.
	 */
	public void setHotComment(List<CommentBean> l) {
		if (l != null) {
			hot.clear();
			hot.addAll(l);
		}
		notifyDataSetChanged();
	}

	public void setNewsComment(List<CommentBean> l) {
		if (l != null) {
			news.clear();
			news.addAll(l);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the new list without clearing it; a null list only triggers a refresh.
	 */
	public void addToComment(List<CommentBean> l) {
		if (l != null) {
			news.addAll(l);
		}
		notifyDataSetChanged();
	}

	/**
	 * Layouts are inflated with a null parent, so the root's XML layout params are not applied.
	 */
	@Override
	protected BaseHolderAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		BaseHolderAdapter.ViewHolder holder = null;
		switch (viewType) {
		// Type 2 gets the empty-state layout, type 1 the tab header, type 0 the normal comment row.
		case 1:
			holder = new ViewHolderTop(inflater.inflate(R.layout.listitem_comment_tab, null));
			break;
		case 2:
			View contentNone = inflater.inflate(R.layout.listitem_comment_none, null);
			holder = new ViewHolderNone(contentNone);
			break;
		default:
			View contentView = inflater.inflate(R.layout.listitem_comment, null);
			holder = new ViewHolder(contentView);
		}
		return holder;
	}

	/**
	 * Left empty because comment rows bind themselves in ViewHolder.update(int).
	 */
	@Override
	protected void onBindViewHolder(BaseHolderAdapter.ViewHolder holder, int position) {
		
	}

	class ViewHolderTop extends BaseHolderAdapter.ViewHolder {
		private final MyTabHost mTabhost;
		public ViewHolderTop(View view) {
			super(view);
			mTabhost = (MyTabHost) view.findViewById(R.id.item_comment_tab);
			// On each header tab click, first syncs the outside tab host if there is one, then
			// calls the listener if one is set.
			mTabhost.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
				@Override
				public void onTabSelect(View v, int position) {
					Log.e("LOG", "adapter : " + position);
					if (myTabHost != null) myTabHost.setTabSelectN(position);
					if (mLis != null) {
						mLis.onTabSelect(v, position);
					}
				}
			});
		}
	}

	/**
	 * Empty-state row; its layout needs no binding.
	 */
	class ViewHolderNone extends BaseHolderAdapter.ViewHolder{

		public ViewHolderNone(View view) {
			super(view);
		}
		
	}
	class ViewHolder extends BaseHolderAdapter.ViewHolder {
		ImageView icon;
		TextView indicator;
		TextView user;
		TextView date;
		TextView content;
		TextView reply_content;
		PraiseView praise;
		View    reply;
		CommentBean comment;
		int position;
		View indicator_line;
		private View reply_btn;

		public ViewHolder(View view) {
			super(view);
			init(view);
		}

		/**
		 * Binds the bean at this position. Row 0's empty header bean never reaches here, because
		 * position 0 always gets the header type.
		 */
		@Override
		public void update(int position) {
			super.update(position);
			update(get(position), position);
			Log.d(TAG, "update: " + get(position) + "555555555555555");
		}

		void init(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.item_comment_icon);
			indicator = (TextView) convertView
					.findViewById(R.id.item_comment_indicator);
			indicator_line = convertView
					.findViewById(R.id.item_comment_indicator_line);
			user = (TextView) convertView.findViewById(R.id.item_comment_user);

			date = (TextView) convertView.findViewById(R.id.item_comment_date);
			content = (TextView) convertView
					.findViewById(R.id.item_comment_content);
		    reply_content = (TextView) convertView
					.findViewById(R.id.item_comment_reply_content);
		    reply = convertView.findViewById(R.id.item_comment_reply);
			reply_btn = convertView.findViewById(R.id.item_comment_reply_btn);
			
			// Reads the comment field set by the latest update, so a recycled row replies to the
			// comment it shows now.
			reply_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter's context must be a DetailActivity, or this cast throws
					// ClassCastException.
					DetailActivity acticity = (DetailActivity) getContext();
					acticity.setReplyId(comment.getId());
					Log.e("CommentAdapter", "onClick: ");
				}
			});
		}

		void update(CommentBean comment, int position) {
			this.comment = comment;
			this.position = position;
			Log.e("CommentAdapter", "comment:" + comment);
			
			//头像
			BitmapLoader
					.with(getContext())
					.load(comment.getIcon())
					.error(R.drawable.icon_default_avatar)
					.loading(R.drawable.icon_default_avatar).into(icon);
			//用户名
			user.setText(comment.getName());
			//点赞状态
			UserManager.getInstance().isPraise(comment.getId());
			//日期
			date.setText(comment.getCreate_time());
			//评论
			content.setText(comment.getContent());
			//引用评论
			CommentBean parent_comment = comment.getParent_comment();
			// Both branches set visibility, so a recycled row never keeps the quote block of an
			// earlier comment.
			if(parent_comment==null){
				reply.setVisibility(View.GONE);
			}else{
				reply.setVisibility(View.VISIBLE);
				reply_content.setText(parent_comment.getContent());
			}
		}
	}
}
