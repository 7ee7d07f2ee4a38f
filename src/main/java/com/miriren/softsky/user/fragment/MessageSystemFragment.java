/*
 * Supplies the paged loading base class with a data source for system messages from UserDataCenter
 * and a UserMessageAdapter to render them.
 */
package com.miriren.softsky.user.fragment;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingFragment;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.user.adpater.UserMessageAdapter;
import com.miriren.softsky.user.bean.MessageBean;
import com.miriren.softsky.user.dao.UserDataCenter;

public class MessageSystemFragment extends PagerLoadingFragment<MessageBean>{
    @Override
    protected DataListPageDao<MessageBean> onCreateDao() {
        return UserDataCenter.createSystemMessage(getActivity());
    }

    @Override
    protected BaseHolderAdapter<MessageBean, ?> onCreateAdapter() {
        return new UserMessageAdapter(getActivity());
    }
}
