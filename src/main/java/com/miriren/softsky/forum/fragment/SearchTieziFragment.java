/*
 * Lists forum subjects that match a search key. The key is read from the fragment arguments and
 * used to build the paged source, which the superclass then loads and pages.
 */
package com.miriren.softsky.forum.fragment;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;

public class SearchTieziFragment  extends BaseSubjectListFragment {

    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        String key = getArguments().getString("key");
        DataListPageDao<ForumSubjectBean> dao = ForumDataCenter.createSubjectSeach(getActivity(),key);

        return dao;
    }
}
