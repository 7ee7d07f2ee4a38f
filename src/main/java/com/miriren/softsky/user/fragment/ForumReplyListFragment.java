/*
 * Paged list of SubjectDetailBean rows: PagerLoadingFragment loads them through the DAO from
 * UserDataCenter.createUserReplyList for the "uid" intent extra and shows them with
 * ForumUserReplyAdapter.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.user.adpater.ForumUserReplyAdapter;
import com.miriren.softsky.user.dao.UserDataCenter;

public class ForumReplyListFragment extends PagerLoadingFragment<SubjectDetailBean> {

    /**
     * Keeps the DAO returned by the latest onCreateDao call.
     */
    private DataListPageDao<SubjectDetailBean> dao;


    @Override
    protected DataListPageDao<SubjectDetailBean> onCreateDao() {
        String uid = getActivity().getIntent().getStringExtra("uid");
        dao= UserDataCenter.createUserReplyList(getActivity(), uid);
        return dao;
    }

    @Override
    protected BaseHolderAdapter<SubjectDetailBean, ?> onCreateAdapter() {
        return new ForumUserReplyAdapter(getActivity());
    }
}
