/*
 * Shows a subject list through BaseSubjectListFragment, using the DAO from
 * UserDataCenter.createCollectList for the uid passed in the hosting activity's "uid" intent
 * extra.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.fragment.BaseSubjectListFragment;
import com.miriren.softsky.user.dao.UserDataCenter;

public class ForumCollectFragment extends BaseSubjectListFragment{

    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        String uid = getActivity().getIntent().getStringExtra("uid");
        return UserDataCenter.createCollectList(getActivity(), uid);
    }
}
