/*
 * Hosts UserInfoForumFragment inside a plain frame layout, adding it under the tag "content" when
 * the activity is created.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.user.fragment.UserInfoForumFragment;

public class UserInfoForumActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the frame becomes the entire content view that the fragment
        // is placed into.
        View frame = LayoutInflater.from(this).inflate(R.layout.activity_frame, null);
        setContentView(frame);
        addFragment(frame, new UserInfoForumFragment(), "content", true);
    }
}
