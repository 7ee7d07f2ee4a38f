/*
 * Hosts one forum fragment chosen by the intent's "type" extra: 0 (also the default when absent)
 * adds the section list, 1 the user's messages and 2 the user's follows, each with its own action
 * bar title.
 */
package com.miriren.softsky.forum;

import android.os.Bundle;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.forum.fragment.ColumnListFragment;
import com.miriren.softsky.forum.fragment.MineAttentionFragment;
import com.miriren.softsky.forum.fragment.MineMessageFragment;

public class ForumFunActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    @Override
    public void onInitActionBar(ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        int type = getIntent().getIntExtra("type", 0);
        // Any other type value adds no fragment and sets no title.
        switch (type) {
            case 0:
                addFragment(new ColumnListFragment());
                actionbar.setLeftTitle("添加到首页");
                break;
            case 1:
                addFragment(new MineMessageFragment());
                actionbar.setLeftTitle("我的消息");
                break;
            case 2:
                addFragment(new MineAttentionFragment());
                actionbar.setLeftTitle("我的关注");
                break;
        }
    }
}
