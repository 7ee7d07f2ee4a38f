/*
 * Shows the forum home screen: a header with the latest image reply and the user's own forums sits
 * above an expandable list, where each group is a forum category holding a grid of its columns.
 * onCreate builds the views through initView, which starts the header request and the category
 * request. onResume reloads the user's forums and, when logged in, refreshes the BBS info kept on
 * the stored user. Pulling down or up reloads only the header and the user's forums; the category
 * list loads once at start and again from the retry text after a failure. Each reply fills its
 * views in its callback, and tapping a column or the header subject opens the matching list or
 * detail screen.
 */
package com.miriren.softsky.forum.versions3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.ViewUtils;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.forum.bean.ForumListBean;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.bean.Tag;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.NoScrollGridView;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.widget.view.refreshview.AdoveView;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 论坛
 */
public class MainForumActivity extends ActionBarFragmentActitity {
    /**
     * Container for pull-to-refresh. Its AdoveView (mSwipe) sends the swipe callbacks and needs
     * compeleteRefresh and compeleteLoading to stop its indicators, which only getHeadData calls.
     */
    private VRefreshParent mVRefresh;
    private AdoveView mSwipe;
    /**
     * Passed to mSwipe in initView; it is never changed afterwards.
     */
    private AdoveView.Mode mMode = AdoveView.Mode.HEAD_REFRESH;//刷新模式
    private ExpandableListView el_main_forum;
    /**
     * This grid lives inside the inflated header view, not the activity layout, so initView looks
     * it up through headerView.
     */
    private NoScrollGridView forum_grid_view_my;//我的论坛

    /**
     * Failure and empty-state views that getForumList switches between when the category request
     * succeeds or fails.
     */
    private View failedView;
    private View nothingView;
    private TextView tvTryLoading;
    private ImageView ivLodaing;

    /**
     * Header widgets, found in headerView by initView and filled by getHeadData.
     */
    private ImageView ivFnameIcon;
    private TextView tvFname;
    private TextView tvTags;
    private ImageView ivAuthorIcon;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDate;
    private TextView tvViews;
    private TextView tvComments;
    private View relForumHead;

    /**
     * Latest subject stored by getHeadData. The header click listener reads this field when
     * tapped, so a tap opens whichever subject loaded most recently.
     */
    private ForumSubjectBean subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_main_activity);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login made in another screen shows that user's forums on
        // return; until then the request uses uid "0".
        getMyForum();
        if (UserManager.getInstance().checkLogin()) {
            // The fetched BBS info is written into the stored user, where onInitActionBar reads
            // the notice count. On failure the stored user is left as it was.
            UserManager.getInstance().getUserBBSInfo(this, new HibernateCallback<UserBBSBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBBSBean> response) {
                    // The user bean is read, updated, then handed back with setUser so that
                    // UserManager keeps the new BBS info.
                    UserBean userBean = UserManager.getInstance().getUser();
                    userBean.setUserBBSBean(response.body());
                    UserManager.getInstance().setUser(userBean);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                }
            });
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("社区");
        BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
        // Logged-out users keep "0", which picks the plain message icon below.
        String xiaoXi = "0";
        if (UserManager.getInstance().checkLogin()) {
            xiaoXi = UserManager.getInstance().getUser().getUserBBSBean().getNoticCount();
        }
        // The check runs as "0".contains(count): "0" matches and shows the plain icon, while "5"
        // or "10" is not contained in "0" and shows the has-messages icon.
        if ("0".contains(xiaoXi)) {
            menu.setImageResource(R.drawable.icon_xiaoxi);
        } else {
            menu.setImageResource(R.drawable.icon_has_xiaoxi);
        }
        actionbar.addMenu(menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login; a logged-in user opens FunctionActivity with
                // a "type" extra of 16.
                if (!UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserLoginActivity(MainForumActivity.this);
                } else {
                    Intent intent = new Intent(MainForumActivity.this, FunctionActivity.class);
                    intent.putExtra("type", 16);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        mVRefresh = (VRefreshParent) findViewById(R.id.refreshview_swipe);
        mSwipe = mVRefresh.getAdoveView();
        // The mode comes from the mMode field. Auto load-more is also switched on, so reaching the
        // end fires onSwipeUp as well as a manual pull.
        mSwipe.setMode(mMode);
        mVRefresh.getAdoveView().setAutoLoadMore(true);
        // Both swipe directions do the same thing: reload the header and the user's forums. The
        // category list is not fetched again here, and onEnd does nothing.
        mVRefresh.getAdoveView().setOnSwipeListener(new AdoveView.OnSwipeListener() {
            @Override
            public void onSwipeDown() {
                getMyForum();
                getHeadData();
            }

            @Override
            public void onSwipeUp() {
                getMyForum();
                getHeadData();
            }

            @Override
            public void onEnd() {

            }
        });
        el_main_forum = (ExpandableListView) findViewById(R.id.el_main_forum);
        el_main_forum.setGroupIndicator(null);//不显示箭头
        // Returning true consumes every group click. Because getForumList expands all groups, this
        // keeps them expanded.
        el_main_forum.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//设置分组不可点击
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        failedView = findViewById(R.id.rel_loading_failed_view);
        nothingView = findViewById(R.id.fragment_base_nothing);
        tvTryLoading = (TextView) findViewById(R.id.tv_try_loading);
        ivLodaing = (ImageView) findViewById(R.id.fragment_base_loading_img);

        // Inflated with no parent because the list takes it as a header view. Every header widget
        // below is looked up inside it.
        View headerView = getLayoutInflater().inflate(R.layout.view_expan_headerview, null);
        ivFnameIcon = (ImageView) headerView.findViewById(R.id.iv_forum_head_fname_icon);
        tvFname = (TextView) headerView.findViewById(R.id.tv_forum_head_fname);
        tvTags = (TextView) headerView.findViewById(R.id.tv_forum_head_tags);
        relForumHead = headerView.findViewById(R.id.rel_forum_head);
        ivAuthorIcon = (ImageView) headerView.findViewById(R.id.iv_forum_head_author_icon);
        ivIcon = (ImageView) headerView.findViewById(R.id.iv_forum_head_icon);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_forum_head_title);
        tvAuthor = (TextView) headerView.findViewById(R.id.tv_forum_head_author);
        tvDate = (TextView) headerView.findViewById(R.id.tv_forum_head_date);
        tvViews = (TextView) headerView.findViewById(R.id.tv_forum_head_views);
        tvComments = (TextView) headerView.findViewById(R.id.tv_forum_head_comments);
        forum_grid_view_my = (NoScrollGridView) headerView.findViewById(R.id.forum_grid_view_my);

        // The header request can start before the view is attached, since its callback only uses
        // fields assigned above. addHeaderView then runs before getForumList sets the adapter in
        // its callback, so the header is in place first.
        getHeadData();
        el_main_forum.addHeaderView(headerView);
        getForumList();
    }

    /**
     * 获取headView数据
     */
    private void getHeadData() {
        // Requests page 1 with pageSize 1, so at most one subject fills the header, and only the
        // first item of the reply is used.
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/ntl")
                .put("mod", "bbsforumapi")
                .put("apiaction", "lastreplybyimage")
                .put("page", "1")
                .put("pageSize", "1");
        BzHttp.create(this).list(buider).execute(new HibernateListCallback<ForumSubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                // A null or empty reply only stops the refresh indicators. The header keeps
                // whatever it showed before.
                if (response.body() == null || response.body().size() == 0) {
                    mSwipe.compeleteRefresh();
                    mSwipe.compeleteLoading();
                    return;
                }
                // Saved for the click listener below, which opens this subject's detail.
                subject = response.body().get(0);
                // All three images use the same gray logo while loading and on error.
                BitmapLoader.with(MainForumActivity.this).load(response.body().get(0).getForum_icon()).
                        error(R.drawable.icon_logo_gray).
                        loading(R.drawable.icon_logo_gray).
                        into(ivFnameIcon);

                BitmapLoader.with(MainForumActivity.this).load(response.body().get(0).getAuthor_avatar()).
                        error(R.drawable.icon_logo_gray).
                        loading(R.drawable.icon_logo_gray).
                        into(ivAuthorIcon);

                BitmapLoader.with(MainForumActivity.this).load(response.body().get(0).getImgs()).
                        error(R.drawable.icon_logo_gray).
                        loading(R.drawable.icon_logo_gray).
                        into(ivIcon);

                tvFname.setText(response.body().get(0).getFname());
                // Only the first tag is shown, and its color string is parsed with
                // Color.parseColor. When there are no tags, the tag view keeps its previous text
                // and background.
                if (response.body().get(0).getTags() != null && response.body().get(0).getTags().size() != 0) {
                    tvTags.setText(((Tag) response.body().get(0).getTags().get(0)).getTag());
                    tvTags.setBackgroundColor(Color.parseColor(((Tag) response.body().get(0).getTags().get(0)).getColor()));
                }
                tvTitle.setText(response.body().get(0).getTitle());
                tvAuthor.setText(response.body().get(0).getAuthor());
                tvDate.setText(response.body().get(0).getDate());
                tvViews.setText(response.body().get(0).getViews());
                tvComments.setText(response.body().get(0).getComments());

                // The listener is set again on each successful load. It reads the subject field
                // rather than this reply, so it follows the latest load.
                relForumHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The title is built as a SpannableStringBuilder from the tags plus
                            // the title text. If building it or starting the detail screen throws,
                            // the exception is caught and the tap does nothing.
                            SpannableStringBuilder title = ViewUtils.formatTagString(subject.getTags(), subject.getTitle());
                            ActivityHelper.startSubjectDetailActivity(MainForumActivity.this,
                                    title,
                                    subject.getTid(),
                                    subject.getAuthorid(),
                                    subject.getAuthor(),
                                    subject.getIntro(),
                                    subject.getComments(),
                                    subject.getViews());
                        } catch (Exception e) {

                        }
                    }
                });
                // Indicators are stopped on both the empty and the filled success path and also on
                // failure, so a pull never leaves the spinner running.
                mSwipe.compeleteRefresh();
                mSwipe.compeleteLoading();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                mSwipe.compeleteRefresh();
                mSwipe.compeleteLoading();
            }
        });
    }


    /**
     * 我的论坛
     */
    private void getMyForum() {
        // Logged-out users send uid "0"; logged-in users send their BBS uid.
        String uid = "0";
        if (UserManager.getInstance().checkLogin()) {
            uid = UserManager.getInstance().getUser().getBbs_uid();
        }
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/mf")
                .put("mod", "bbsforumapi")
                .put("apiaction", "myforum")
                .put("uid", uid);
        // Each successful reply replaces the grid's adapter with a new one built directly on the
        // reply list.
        BzHttp.create(getApplicationContext()).list(buider).execute(new HibernateListCallback<ColumnBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ColumnBean>> response) {
                forum_grid_view_my.setAdapter(new CommonAdapter<ColumnBean>(MainForumActivity.this, R.layout.item_child_view, response.body()) {
                    @Override
                    protected void convert(ViewHolder holder, final ColumnBean columnBean, int position) {
                        ImageView icon = holder.getView(R.id.iv_main_forum_image);
                        BitmapLoader.with(MainForumActivity.this).load(columnBean.getIcon()).
                                error(R.drawable.icon_logo_gray).
                                loading(R.drawable.icon_logo_gray).
                                into(icon);
                        holder.setText(R.id.tv_main_forum_text, columnBean.getTitle());
                        View view = holder.getView(R.id.view_item_main_forum);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHelper.startSubjectListActivity(MainForumActivity.this,
                                        columnBean.getId(),
                                        columnBean.getTitle(),
                                        columnBean.getIcon(),
                                        columnBean.getHots(),
                                        columnBean.getThreads());
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Failure is only logged, and the grid keeps its previous adapter.
                Log.e("TAG", "" + response.msg());
            }
        });
    }


    /**
     * Fetches the forum categories with their columns. Called once from initView and again from
     * the retry text when a load fails.
     */
    private void getForumList() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/fl")
                .put("mod", "bbsforumapi")
                .put("apiaction", "forumclassify")
                .put("forumclassify", "classlist");
        BzHttp.create(getApplicationContext()).list(buider).execute(new HibernateListCallback<ForumListBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumListBean>> response) {
                // Success undoes the failure branch by hiding the failure view and showing the
                // refresh container and the list. nothingView is not changed here.
                failedView.setVisibility(View.GONE);
                mVRefresh.setVisibility(View.VISIBLE);
                el_main_forum.setVisibility(View.VISIBLE);
                // A new adapter is built on each successful reply. Groups are expanded only after
                // setAdapter, because expandGroup works on the adapter's groups.
                MyExpandableListViewAdapter myExpandableListViewAdapter = new MyExpandableListViewAdapter(response.body());
                if (myExpandableListViewAdapter != null) {
                    el_main_forum.setAdapter(myExpandableListViewAdapter);
                    for (int i = 0; i < myExpandableListViewAdapter.getGroupCount(); i++) {  //设置全部为展开状态
                        el_main_forum.expandGroup(i);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG", "" + response.msg());
                // On failure only the failure view stays visible. Its retry text is shown and
                // requests the list again, its loading image is hidden, and the list and refresh
                // container are hidden too.
                failedView.setVisibility(View.VISIBLE);
                nothingView.setVisibility(View.GONE);
                tvTryLoading.setVisibility(View.VISIBLE);
                tvTryLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getForumList();
                    }
                });
                ivLodaing.setVisibility(View.GONE);
                mVRefresh.setVisibility(View.GONE);
                el_main_forum.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Maps each category to one group with exactly one child row, which holds a grid of all the
     * group's columns. For example, a category with 7 columns gives 1 child row whose grid has 7
     * cells.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * The list passed in from the category reply; the adapter holds it as is and reads it on
         * every call.
         */
        private List<ForumListBean> forumListBeen;

        public MyExpandableListViewAdapter(List<ForumListBean> forumListBeen) {
            this.forumListBeen = forumListBeen;
        }

        @Override
        public int getGroupCount() {
            return forumListBeen.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always 1, because the single child row shows all columns of the group in one grid.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return forumListBeen.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The list only asks for child 0, so this returns the group's first column.
            // getChildView does not use it.
            return forumListBeen.get(groupPosition).getChild().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are plain positions, and hasStableIds reports false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. The holder is stored as
            // the view's tag so a reused row skips the findViewById lookup.
            GroupViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MainForumActivity.this).inflate(R.layout.item_expan_listview_group, parent, false);
                viewHolder = new GroupViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_forum_title);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (GroupViewHolder) convertView.getTag();
            viewHolder.tvTitle.setText(forumListBeen.get(groupPosition).getTitle());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MainForumActivity.this).inflate(R.layout.item_expan_listview_child, parent, false);
                viewHolder = new ChildViewHolder();
                viewHolder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.forum_grid_view);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ChildViewHolder) convertView.getTag();
            // Runs on every bind. A new grid adapter is built over this group's column list each
            // time, so a recycled row always shows the current group's columns.
            viewHolder.mGridView.setVerticalSpacing(1);
            viewHolder.mGridView.setAdapter(new CommonAdapter<ColumnBean>(MainForumActivity.this, R.layout.item_child_view, forumListBeen.get(groupPosition).getChild()) {
                @Override
                protected void convert(ViewHolder holder, final ColumnBean columnBean, int position) {
                    ImageView icon = holder.getView(R.id.iv_main_forum_image);
                    BitmapLoader.with(MainForumActivity.this).load(columnBean.getIcon()).
                            error(R.drawable.icon_logo_gray).
                            loading(R.drawable.icon_logo_gray).
                            into(icon);
                    holder.setText(R.id.tv_main_forum_text, columnBean.getTitle());
                    View view = holder.getView(R.id.view_item_main_forum);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.startSubjectListActivity(MainForumActivity.this,
                                    columnBean.getId(),
                                    columnBean.getTitle(),
                                    columnBean.getIcon(),
                                    columnBean.getHots(),
                                    columnBean.getThreads());
                        }
                    });
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets the child rows be selected, unlike the group rows, whose clicks
            // are consumed in initView.
            return true;
        }
    }


    /**
     * Kept as the tag of a group row so getGroupView can reuse its title view.
     */
    private class GroupViewHolder {
        TextView tvTitle;
    }

    /**
     * Kept as the tag of a child row so getChildView can reuse its grid when the row is recycled.
     */
    private class ChildViewHolder {
        NoScrollGridView mGridView;
    }

}
