/*
 * Builds the gift search list from the "key" string in the fragment arguments, so the fragment
 * must be created with an arguments Bundle holding that key.
 */
package com.miriren.softsky.find.libao;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.find.dao.FindHttpFac;

/**
 * 礼包search结果
 */
public class LibaoSearchResultFragment extends LibaoListBaseFragment {

    @Override
    protected DataListPageDao<LiBaoBean> onCreateDao() {
        String key = getArguments().getString("key");
        return FindHttpFac.createLibaoSearchList(getActivity(), key);
    }

}
