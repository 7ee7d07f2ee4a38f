/*
 * Paged list of AppraisalBean items. The PagerLoadingFragment base takes its adapter from
 * onCreateAdapter and its data source from onCreateDao, which is FindHttpFac.createPingCeList, a
 * pager numbering pages from 1.
 */
package com.miriren.softsky.find.fragment;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.find.adapter.FindPingCeAdapter;
import com.miriren.softsky.find.dao.FindHttpFac;
import com.miriren.softsky.game.bean.AppraisalBean;

public class PingceListFragment extends PagerLoadingFragment<AppraisalBean> {

    @Override
    protected BaseHolderAdapter<AppraisalBean, ?> onCreateAdapter() {
        return new FindPingCeAdapter(getActivity());
    }

    @Override
    protected DataListPageDao<AppraisalBean> onCreateDao() {
        return FindHttpFac.createPingCeList(getActivity());
    }

}
