package com.miriren.softsky.forum.versions3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

public class SubjectListActivity extends ActionBarFragmentActitity{

    private SubjectListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new SubjectListFragment();
        setContentView();
        addFragment(fragment);

    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);

        String title = getIntent().getStringExtra("title");
        String fid = getIntent().getStringExtra("fid");
        actionbar.setLeftTitle(title);

        BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
        menu.setImageResource(R.drawable.icon_share);
        actionbar.addMenu(menu);

        BaseFragmentActivity.Menu menu_xiaoxi = new BaseFragmentActivity.Menu(this);
        String xiaoXi = "0";
        if (UserManager.getInstance().checkLogin()) {//已登录时读取未读消息数
            xiaoXi = UserManager.getInstance().getUser().getUserBBSBean().getNoticCount();
        }
        if ("0".contains(xiaoXi)) {
            menu_xiaoxi.setImageResource(R.drawable.icon_xiaoxi);
        }else{
            menu_xiaoxi.setImageResource(R.drawable.icon_has_xiaoxi);
        }

        actionbar.addMenu(menu_xiaoxi);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startLocalShareActivity(SubjectListActivity.this,"bbs.portal.example");
            }
        });

        menu_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().checkLogin()) {//判断用户是否登陆,没有登录就去登录
                    ActivityHelper.startUserLoginActivity(SubjectListActivity.this);
                } else {
                    Intent mIntent = new Intent(SubjectListActivity.this, FunctionActivity.class);
                    mIntent.putExtra("type", 16);
                    startActivity(mIntent);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SubjectListActivity","onActivityResult");
    }
}
