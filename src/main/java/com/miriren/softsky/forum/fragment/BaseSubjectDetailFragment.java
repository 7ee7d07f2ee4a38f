/*
 * Shows the replies of one forum subject as a pull-to-refresh list under a title header. The
 * subject id, author id and title come from the host activity's intent extras. onDataInit builds
 * the adapter and a paged source from them, then loads the first page. Pulling down or renewing
 * reloads the first page and replaces the rows, while pulling up appends the next page.
 */
package com.miriren.softsky.forum.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.adapter.SubjectDetailAdapter;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;

import java.util.List;

public class BaseSubjectDetailFragment extends ListViewRefreshFragment {
    private SubjectDetailAdapter adapter;
    private DataListPageDao<SubjectDetailBean> dao;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        // Either extra may be null if the launching intent omits it. It is handed as is to the
        // adapter and to the paged source.
        String tid = getActivity().getIntent().getStringExtra("tid");
        String authorid = getActivity().getIntent().getStringExtra("author_id");
        adapter = new SubjectDetailAdapter(getActivity(),authorid,tid);
        setAdapter(adapter);
        dao = ForumDataCenter.createSubjectDetail(getActivity(), tid);
        request();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        View inflate = inflater.inflate(R.layout.listhead_subject_detail, null);
        TextView title = (TextView) inflate.findViewById(R.id.header_subject_detail_title);
        // When the intent has no title, the header keeps whatever text the layout gives it.
        if (getActivity().getIntent().getStringExtra("title") != null) {
            title.setText(getActivity().getIntent().getStringExtra("title"));
        }
        addHeaderView(inflate);
        return contentView;
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        request();

    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // New rows are appended, so earlier pages stay visible. A failure marks the load as failed
        // and turns on the failure indicator.
        dao.nextPage(new OnHttpRequest<List<SubjectDetailBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<SubjectDetailBean>> response) {

                adapter.addToDatas(response.body());
                setCompeleteLoading();

            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadFaildIndicator(true);
                setLoadFaild();
            }

        });
    }


    private void request() {
        // The first page replaces all adapter data. On failure the old rows are kept, and only the
        // loading view and the refresh state are cleared.
        dao.firstPage(new OnHttpRequest<List<SubjectDetailBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<SubjectDetailBean>> response) {
                adapter.setDatas(response.body());
                setLoadingView(false);
                setCompeleteRefresh();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
                setCompeleteRefresh();
            }
        });
    }
}
