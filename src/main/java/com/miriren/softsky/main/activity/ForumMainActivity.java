/*
 * Shows the forum tab list in the main content container. The action bar set up by the base class
 * gets setMsg, and its home click dismisses search only while a fragment tagged "search" exists.
 */
package com.miriren.softsky.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ActionBarSearchFragmentActivity;
import com.miriren.softsky.forum.fragment.ForumTabListFragment;

public class ForumMainActivity extends ActionBarSearchFragmentActivity {


    private View mContentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_forum);
        mContentView = findViewById(R.id.main_forum_content);
        // The container must come from the layout set above before the fragment is added into it.
        addFragment(mContentView, new ForumTabListFragment());
    }



    @Override
    protected void onInitActionBar(ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        if (actionbar != null) {
            actionbar.setMsg();
            actionbar.setHomeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    Fragment searchFragment = findFragmentBytag("search");
                    // With no search fragment showing, the home click does nothing.
                    if (searchFragment!=null){
                        setSearchDismiss();
                    }
                }
            });
        }
    }
}
