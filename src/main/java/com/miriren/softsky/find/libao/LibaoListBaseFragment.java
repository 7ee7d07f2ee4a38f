/*
 * Shared base for the gift list fragments: it fixes the row adapter to a LiBaoListAdapter on the
 * host activity and leaves onCreateDao to each subclass.
 */
package com.miriren.softsky.find.libao;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingFragment;
import com.miriren.softsky.find.adapter.LiBaoListAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;

/**
 * 礼包列表基类
 */

public abstract class LibaoListBaseFragment extends PagerLoadingFragment<LiBaoBean>{
    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {
        return new LiBaoListAdapter(getActivity());
    }
}
