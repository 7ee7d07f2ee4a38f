package com.miriren.softsky.forum.versions3;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.google.gson.Gson;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.forum.adapter.SubjectGlobalAdapter;
import com.miriren.softsky.forum.adapter.SubjectListAdapter;
import com.miriren.softsky.forum.bean.ForumDetailBean;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.bean.SubjectClassBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.NoScrollListView;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.menu.PopMenu;
import com.miriren.softsky.widget.menu.PopMenuCreater;

import java.util.ArrayList;
import java.util.List;

public class SubjectListFragment extends ListViewRefreshFragment implements PopMenu.OnMenuItemClickListener{

    private TextView hots;
    private TextView threads;
    private CheckBox mBoxAttention;
    private View mAttentionClickable;

    private TextView tvSort;
    private ImageView ivSort;
    private NoScrollListView mList;
    private SubjectGlobalAdapter mHeaderAdapter;
    private String mFavid;

    private int page;
    private String fid;
    private Gson gson;
    private SubjectListAdapter mSubjectListAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        View header_vier = inflater.inflate(R.layout.header_column, null);
        gson = new Gson();

        updateHeader(header_vier);

        addHeaderView(header_vier);
        btnPublish.setVisibility(View.VISIBLE);

        return contentView;
    }

    private void updateHeader(View header) {
        String url = getActivity().getIntent().getStringExtra("icon");
        String str_title = getActivity().getIntent().getStringExtra("title");
        fid = getActivity().getIntent().getStringExtra("fid");

        hots = (TextView) header.findViewById(R.id.header_column_hots);
        threads = (TextView) header.findViewById(R.id.header_column_threads);

        if (fid.contains("fid")){
            getForumId();
        }else {
            String str_hots = getActivity().getIntent().getStringExtra("hots");
            String str_threads = getActivity().getIntent().getStringExtra("threads");
            hots.setText("" + str_hots);
            threads.setText("" + str_threads);
        }

        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubjectClassBean> subjects = new ArrayList<>();
                ActivityHelper.startUserPostsEditerForResult(getActivity(), 0, fid,subjects);
            }
        });

        mBoxAttention = (CheckBox) header.findViewById(R.id.header_column_attention);
        mAttentionClickable = header.findViewById(R.id.header_column_attention_clickable);
        ImageView icon = (ImageView) header.findViewById(R.id.header_column_img);
        TextView title = (TextView) header.findViewById(R.id.header_column_title);
        mList = (NoScrollListView) header.findViewById(R.id.header_column_list_global);
        mList.setFocusable(false);

        tvSort = (TextView) header.findViewById(R.id.tv_subject_list_sort);
        ivSort = (ImageView) header.findViewById(R.id.iv_subject_list_sort);

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu build = PopMenuCreater.create(getContext(), 0).build();
                build.setOnMenuItemClickListener(SubjectListFragment.this,null);
                build.addItem(0,0,"精帖");
                build.addItem(1,0,"推荐");
                build.addItem(2,0,"回复时间排序");
                build.addItem(3,0,"发帖时间排序");
                build.show();
            }
        });

        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu build = PopMenuCreater.create(getContext(), 0).build();
                build.setOnMenuItemClickListener(SubjectListFragment.this,null);
                build.addItem(0,0,"精帖");
                build.addItem(1,0,"推荐");
                build.addItem(2,0,"回复时间排序");
                build.addItem(3,0,"发帖时间排序");
                build.show();
            }
        });

        BitmapLoader.with(getActivity()).load(url)
                .error(R.drawable.icon_logo_gray)
                .loading(R.drawable.icon_logo_gray)
                .into(icon);

        title.setText(""+str_title);

        getHeadSubjectData();
        requestisAttention(fid);
    }
    private void getForumId(){
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/ssf");
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                if (response.body() != null) {
                    Data data = gson.fromJson(response.body(), Data.class);
                    fid = data.fid;
                    getForumData(fid);
                }
            }
            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }
    private void getForumData(final String forumId) {
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/fi").
                put("mod", "bbsforumapi").put("apiaction", "forumdetail").put("fid",forumId);
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<ForumDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<ForumDetailBean> response) {
                if (response.body() != null) {
                    hots.setText("" + response.body().getHots());
                    threads.setText("" + response.body().getThreads());

                    getHeadSubjectData();
                    requestisAttention(forumId);

                    page = 1;
                    getData();
                }
            }
            @Override
            public void onFailed(ErrorResponse response) {

            }
        });

    }
    private void getHeadSubjectData() {
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/dot").
                put("mod", "bbsforumapi").put("apiaction", "displayorder").put("fid",fid);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<ForumSubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                if (response.body() != null) {
                    getAdapter().setDatas(response.body());
                }
            }
            @Override
            public void onFailed(ErrorResponse response) {
                getAdapter().setDatas(null);
            }
        });
    }


    private SubjectGlobalAdapter getAdapter() {
        if (mHeaderAdapter == null) {
            mHeaderAdapter = new SubjectGlobalAdapter(getActivity());
            mList.setAdapter(mHeaderAdapter);
        }

        return mHeaderAdapter;
    }

    private void requestisAttention(String forumId) {
        mAttentionClickable.setClickable(false);

        if (UserManager.getInstance().checkLogin()) {
            final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();

            GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/ff")
                    .put("mod", "bbsforumapi").put("apiaction", "forumforcus").put("uid", bbs_uid)
                    .put("id", forumId).put("type", "fid");
            BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    if (response.body() != null) {
                        Data data = gson.fromJson(response.body(), Data.class);
                        if (!"0".equals(data.data)){
                            mFavid = data.data;
                            mBoxAttention.setChecked(true);
                            mBoxAttention.setFocusable(false);
                            mAttentionClickable.setClickable(false);
                        }else {//未收藏
                            mFavid = "0";
                            mBoxAttention.setChecked(false);
                        }
                    }
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    mAttentionClickable.setClickable(true);
                }
            });
        }else {
            mAttentionClickable.setClickable(true);
        }

        mAttentionClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().checkLogin()) {
                    View.OnClickListener mLogin = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.startUserLoginActivity(getActivity());
                        }
                    };
                    DialogFac.createAlertDialog(
                            getActivity(), "提示", "需要登录才能继续执行刚才的操作",
                            "登录", mLogin).show();
                } else {
                    mBoxAttention.toggle();
                    String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
                    if (mBoxAttention.isChecked()) {
                        final GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/ct")
                                .put("mod", "spacecp").put("ac", "favorite").put("type", "forum")
                                .put("id", fid).put("uid", bbs_uid).put("favoritesubmit", "yes");
                        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                Data data = gson.fromJson(response.body(), Data.class);
                                if (data != null) {
                                    mFavid = data.data;
                                }
                                mBoxAttention.setChecked(true);
                                mBoxAttention.setFocusable(false);
                                mAttentionClickable.setClickable(false);
                                Toast.makeText(getActivity(),"已成功收藏",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                mBoxAttention.toggle();
                                if (TextUtils.isEmpty(response.msg())) {
                                    Toast.makeText(getActivity(),"操作失败",Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(),response.msg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(int menuId, int contextId, Object object) {
        page = 1;
        switch (menuId) {
            case 0:
                tvSort.setText("精帖");
                getData();
                break;
            case 1:
                tvSort.setText("推荐");
                getData();
                break;
            case 2:
                tvSort.setText("回复时间排序");
                getData();
                break;
            case 3:
                tvSort.setText("发帖时间排序");
                getData();
                break;
        }
    }

    public class Data{
        public String fid;
        public String data;
    }

    @Override
    protected void onDataInit() {
        page = 1;
        getData();
    }


    @Override
    public void onRenew() {
        onDataInit();
    }


    private void getData(){

        String orderby = "";
        String filter = "";
        String flag = tvSort.getText().toString().trim();

        if (flag.contains("精帖")){
            orderby = "dateline";
            filter = "digest";
        }else if (flag.contains("推荐")){
            orderby = "views";
            filter = "recommend";
        }else if (flag.contains("回复")){
            orderby = "replies";
            filter = "digest";
        }else if (flag.contains("发帖")){
            orderby = "dateline";
            filter = "dateline";
        }

        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/tl").put("mod", "forumdisplay")
                .put("page", page).put("fid", fid).put("orderby",orderby).put("filter",filter);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<ForumSubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                Log.e("TAG",""+(response.body() == null ? 0 : response.body().size()));
                if (page == 1) {
                    if (response.body() != null){
                        getSubjectListAdapter();
                        mSubjectListAdapter.setDatas(response.body());
                    }
                    setCompeleteRefresh();
                    setLoadingView(false);

                } else {
                    if (response.body() == null || response.body().size() == 0) {
                        makeToastLong("暂无更多数据");
                        setCompeleteLoading();
                        setLoadFaild();
                    } else {
                        getSubjectListAdapter().addToDatas(response.body());
                        setCompeleteLoading();
                        setLoadingView(false);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG","error_"+response.msg());
                if (page == 1) {
                    setCompeleteRefresh();
                    setLoadingView(false);
                } else {
                    if (mSubjectListAdapter == null || mSubjectListAdapter.getCount() < 1) {
                        setLoadFaildIndicator(true);
                    } else {
                        setLoadingView(false);
                    }
                    page--;
                    setLoadFaild();
                    setCompeleteLoading();
                    makeToastShort(""+response.msg());
                }
            }
        });
    }

    private SubjectListAdapter getSubjectListAdapter(){
        if (mSubjectListAdapter == null) {
            mSubjectListAdapter = new SubjectListAdapter(getActivity());
            setAdapter(mSubjectListAdapter);
        }
        return mSubjectListAdapter;
    }


    @Override
    protected void onPullUp() {
        super.onPullUp();
        page ++;
        getData();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        getData();
    }
}
