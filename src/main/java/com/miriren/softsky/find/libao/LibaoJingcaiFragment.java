/*
 * Supplies the shared gift list with its data source, the plain gift list built by FindHttpFac for
 * the host activity.
 */
package com.miriren.softsky.find.libao;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.find.dao.FindHttpFac;

public class LibaoJingcaiFragment extends LibaoListBaseFragment{
    @Override
    protected DataListPageDao<LiBaoBean> onCreateDao() {
        return FindHttpFac.createLibaoList(getActivity());
    }
}
