/*
 * Hosts an editor fragment for a post, comment or reply, chosen by the "tag" extra. The action bar
 * gets a submit menu that calls the fragment's doPost. The home button and the back key both ask
 * the fragment whether it holds input and show a discard alert before finishing if it does. Photo
 * paths returned to this activity in the "data" extra are handed to the fragment.
 */
package com.miriren.softsky.forum;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.forum.dialog.DialogLoading;
import com.miriren.softsky.forum.fragment.BaseEditerFragment;
import com.miriren.softsky.forum.fragment.UserCommentsEditerFragment;
import com.miriren.softsky.forum.fragment.UserPostsEditerFragment;
import com.miriren.softsky.forum.fragment.UserReplyEditerFragment;
import com.miriren.softsky.ui.dialog.DialogFac;

import java.util.ArrayList;

public class UserInputActivity extends ActionBarFragmentActitity {

    /**
     * Values compared with the intent's "tag" extra in onCreate to pick the editor fragment.
     */
    public static int TAG_POST = 1;
    public static int TAG_COMMENT = 2;
    public static int TAG_REPLY = 3;

    private BaseEditerFragment mFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Defaults to 1, so a missing extra opens the post editor.
        int tag = getIntent().getIntExtra("tag", 1);
        if (tag == TAG_POST) {
            mFragment = new UserPostsEditerFragment();
        } else if (tag == TAG_COMMENT) {
            mFragment = new UserCommentsEditerFragment();
        } else if (tag == TAG_REPLY) {
            mFragment = new UserReplyEditerFragment();
        }

        dialog = new DialogLoading(this);
        addFragment(mFragment);
    }

    @Override
    protected boolean canFullScreen() {
        return false;
    }

    private DialogLoading dialog;

    private void exitAlert() {
        // Only the confirm listener finishes the activity, so the edit stays open unless the user
        // confirms.
        DialogFac.createAlertDialog(this, "警告", "是否放弃当前修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the fragment has input, so the alert replaces the default
        // finish; with no input, the key falls through to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean modify = mFragment.hasInput();
                if (modify) {
                    exitAlert();
                    return true;
                }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInitActionBar(ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        String title = getIntent().getStringExtra("title");
        actionbar.setLeftTitle(title);
        Menu menu1 = new Menu(this);
        menu1.setText("提交");
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.doPost();
            }
        });

        // Applies the same rule as the back key, so both exits warn before dropping input.
        actionbar.setHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFragment.hasInput()){
                    exitAlert();
                }else{
                    finish();
                }
            }
        });
        actionbar.addMenu(menu1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("UserInputActivity", "onActivityResult--start");
        // Any request code is accepted; only a successful result that carries an intent is used,
        // and its "data" string list goes to the fragment.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("data");
            mFragment.addPhotoPathArray(list);
        }
        Log.e("UserInputActivity", "onActivityResult--end");
    }
}
