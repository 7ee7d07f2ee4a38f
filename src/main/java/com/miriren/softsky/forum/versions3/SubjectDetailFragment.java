package com.miriren.softsky.forum.versions3;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.miriren.softsky.R;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.forum.adapter.SubjectDetailAdapter;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;

import java.util.List;

import org.apache.http.util.TextUtils;

public class SubjectDetailFragment extends ListViewRefreshFragment {

    private int page;
    private String tid;

    private String authorid;
    private SubjectDetailAdapter adapter;
    private String flag;

    @Override
    public void onRenew() {
        flag = "all";
        request();
    }

    @Override
    public void onResume() {
        if (null != adapter){
            if (adapter.getCount() < 10){
                page = 1;
                request();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDataInit() {
        page = 1;
        tid = getActivity().getIntent().getStringExtra("tid");
        authorid = getActivity().getIntent().getStringExtra("author_id");

        adapter = new SubjectDetailAdapter(getActivity(),authorid,tid);
        setAdapter(adapter);
        requestAll();
    }

    public void requestOwner(){
        flag = "owner";
        page = 1;
        request();
    }

    public void requestAll(){
        flag = "all";
        page = 1;
        request();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);

        View inflate = inflater.inflate(R.layout.listhead_subject_detail, null);
        TextView title = (TextView) inflate.findViewById(R.id.header_subject_detail_title);//标题
        TextView views = (TextView) inflate.findViewById(R.id.header_subject_detail_views);//views
        TextView comments = (TextView) inflate.findViewById(R.id.header_subject_detail_comments);//comments


        // The title extra arrives as a String, SpannableString or SpannableStringBuilder.
        CharSequence titleExtra = getActivity().getIntent().getCharSequenceExtra("title");
        SpannableString formatString = titleExtra == null ? null : new SpannableString(titleExtra);

        if (null != formatString) {
            SpannableString faceString = FaceUtils.getInstance(getActivity()).getExpressionString(getActivity(), formatString, 15);
            title.setText(faceString);
        }
        if (null != getActivity().getIntent().getStringExtra("comments")) {
            comments.setText(getActivity().getIntent().getStringExtra("comments"));
        }
        if (null != getActivity().getIntent().getStringExtra("views")) {
            views.setText(getActivity().getIntent().getStringExtra("views"));
        }
        addHeaderView(inflate);
        return contentView;
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        page ++;
        request();
    }

    private void request(){
        String bbs_uid = "";
        if (UserManager.getInstance().checkLogin()) {//判断用户是否登陆,没有登录uid为空
            bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        }
        if (flag.contains("all")){
            authorid = "";
        }else {
            authorid = getActivity().getIntent().getStringExtra("author_id");
        }
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.forum.example/v3/").method("bbs/pl").put("mod", "viewthread")
                .put("page", page).put("tid", tid).put("authorid",authorid).put("uid",bbs_uid);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<SubjectDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<SubjectDetailBean>> response) {
                Log.e("TAG",""+response.body().size());
                if (page == 1) {
                    adapter.setDatas(response.body());
                    setLoadingView(false);
                    setCompeleteRefresh();
                } else {
                    adapter.addToDatas(response.body());
                    setCompeleteLoading();
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG","error_"+response.msg());
                if (page == 1) {
                    if (!TextUtils.isEmpty(response.msg())) {
                        makeToastShort(response.msg());
                    }
                    setLoadingView(false);
                    setCompeleteRefresh();
                } else {
                    if (!TextUtils.isEmpty(response.msg())) {
                    }
                    page--;
                    setCompeleteLoading();
                    setLoadFaild();
                }
            }
        });
    }
}
