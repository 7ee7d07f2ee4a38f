/*
 * Hosts SubjectDetailFragment for one thread and adds action-bar controls around it. A checkbox in
 * the bar switches the fragment between requestOwner and requestAll. A message icon shows one of
 * two images depending on the logged-in user's notice count. Tapping it opens the login screen, or
 * FunctionActivity with type 16 when logged in. A comment button passes the author, tid and
 * content extras to the comment editor. The user observer is removed when the activity is
 * destroyed.
 */
package com.miriren.softsky.forum.versions3;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;

public class SubjectDetailActivity extends ActionBarFragmentActitity  {
    private String tid;

    private String mFavid;
    private SubjectDetailFragment mFragment;

    UserObserver mObserver;

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);



        getIntent().getStringExtra("tid");
        actionbar.setLeftTitle("返回");

        // The checkbox comes from its own inflated layout and is attached as the custom view of
        // the first menu.
        View view = LayoutInflater.from(this).inflate(R.layout.menu_action_column_louzhu,null);
       final CheckBox checkBox = (CheckBox)view.findViewById(R.id.menu_louzhu);
        final BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
        BaseFragmentActivity.Menu menu1  = new BaseFragmentActivity.Menu(this);
        menu.setCustomView(view);
        // "0" is the default, so a logged-out user always gets the plain message icon.
        String xiaoXi ="0";
        if(UserManager.getInstance().checkLogin()){
            xiaoXi = UserManager.getInstance().getUser().getUserBBSBean().getNoticCount();
        }
        // The plain icon is kept when the notice count is "0". Any other value shows the
        // has-messages icon.
        if("0".contains(xiaoXi)){
            menu1.setImageResource(R.drawable.icon_xiaoxi);
        }else {
            menu1.setImageResource(R.drawable.icon_has_xiaoxi);
        }
        actionbar.addMenu(menu);
        actionbar.addMenu(menu1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    makeToastShort("只看楼主 ");
                    // The checkbox state is read after the click, so a checked box means the user
                    // just turned on the original-poster filter.
                    mFragment.requestOwner();
                }else {
                    makeToastShort("查看全部");
                    mFragment.requestAll();
                }
            }
        });
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login, and the function screen is not opened.
                if(!UserManager.getInstance().checkLogin()){
                    ActivityHelper.startUserLoginActivity(SubjectDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(SubjectDetailActivity.this,FunctionActivity.class);
                intent.putExtra("type",16);
                startActivity(intent);
            }
        });
    }

    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);

        View comment = findViewById(R.id.activity_subject_detail_comment);
        gson = new Gson();
        // The same tid extra goes to the comment editor. The fragment created below receives
        // nothing from here.
        tid = getIntent().getStringExtra("tid");
        final String author = getIntent().getStringExtra("author");

        final String content = getIntent().getStringExtra("content");
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startUserCommentsEditer(SubjectDetailActivity.this,author,tid,content);
            }
        });

        View container = findViewById(R.id.activity_subject_detail_container);
        mFragment = new SubjectDetailFragment();
        // The fragment must be created here before either action-bar listener runs, since both
        // call into mFragment.
        addFragment(container,mFragment);

    }

    DataDao<String> mSubjectCellect;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mObserver);
    }
}
