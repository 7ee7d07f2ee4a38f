/*
 * Hosts one of several list screens, chosen by an integer extra. initFragment reads the type from
 * the launching intent and adds the matching fragment. onInitActionBar reads the same extra again
 * to pick the action bar title and, for two of the types, extra menu buttons. Both switches are
 * keyed by the same constants, so they must stay in step when a type is added.
 */
package com.miriren.softsky.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.find.fragment.ActiviteUserFragment;
import com.miriren.softsky.find.fragment.H5TabFragment;
import com.miriren.softsky.find.fragment.PingceListFragment;
import com.miriren.softsky.find.libao.LibaoTabFragment;
import com.miriren.softsky.game.fragment.ZhuanTiFragment;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

public class FindTypeActivity extends ActionBarFragmentActitity {

    /**
     * Values expected in the intent extra named by TYPE; a caller puts one of these in the intent
     * to choose the screen.
     */
    public static final int Html = 1;// 点开就玩
    public static final int Libao = 2;
    public static final int Zhuanti = 3; // 专题
    public static final int PingCe = 4;// 评测
    public static final int PingCeMore = 5;
    public static final int LibaoMore = 6;
    public static final int ActiviteUser = 7;
    public static final int Jingpin = 8;
    /**
     * Intent extra key read by both initFragment and onInitActionBar.
     */
    public static String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initFragment();
    }


    private void initFragment() {
        Intent intent = getIntent();
        // A missing extra yields -1, which matches no case, so no fragment is added.
        int type = intent.getIntExtra(TYPE, -1);
        switch (type) {
            case Html:
                addFragment(new H5TabFragment());
                break;
            case Libao:
                addFragment(new LibaoTabFragment());
                break;
            case Zhuanti:
                addFragment(new ZhuanTiFragment());
                break;
            case PingCe:
                addFragment(new PingceListFragment());
                break;
            // Shares PingceListFragment with PingCe; the two types differ only in the title set in
            // onInitActionBar.
            case PingCeMore:
                addFragment(new PingceListFragment());
                break;
            // Shares LibaoTabFragment with Libao, but unlike Libao it gets no menu button in the
            // action bar.
            case LibaoMore:
                addFragment(new LibaoTabFragment());
                break;
            case ActiviteUser:
                addFragment(new ActiviteUserFragment());
                break;
            case Jingpin:
                addFragment(new JingpinFragment());
                break;
            default:
                break;
        }

    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        Intent intent = getIntent();
        int type = intent.getIntExtra(TYPE, -1);
        // Stays empty for an unknown type, so setLeftTitle then receives an empty string.
        String title = "";
        switch (type) {
            case Html:
                title = "点开就玩";
                break;
            case Libao:
                title = "活动";
                // Libao is the one type with a text menu, and its click checks login at the moment
                // of the click, not when the bar is built.
                BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
                menu.setText("我的礼包");
                menu.getTextView().setTextSize(18);
                actionbar.addMenu(menu);
                menu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean login = UserManager.getInstance().checkLogin();
                        // A user who is not logged in goes to the login screen instead of
                        // FunctionActivity.
                        if (!login) {
                            ActivityHelper.startUserLoginActivity(FindTypeActivity.this);
                        } else {
                            Intent intent = new Intent(FindTypeActivity.this, FunctionActivity.class);
                            // The literal key "type" is the same string as TYPE here, and
                            // FunctionActivity receives the value 7.
                            intent.putExtra("type", 7);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case Zhuanti:
                title = "精选专辑";
                break;
            case PingCe:
                title = "游戏评测";
                break;
            case PingCeMore:
                title = "更多评测";
                break;
            case LibaoMore:
                title = "精彩礼包";
                break;
            case ActiviteUser:
                title = "奇友排名";
                break;
            case Jingpin:
                title = "每日精品";
                // Jingpin alone recolours the bar and adds two image menus, share first and then
                // the game list, in the order they are added.
                actionbar.setBgColor("#018BA4");
                BaseFragmentActivity.Menu share = new BaseFragmentActivity.Menu(this);
                share.setImageResource(R.drawable.icon_share);
                actionbar.addMenu(share);
                BaseFragmentActivity.Menu menu1 = new BaseFragmentActivity.Menu(this);
                menu1.setImageResource(R.drawable.icon_game_list);
                actionbar.addMenu(menu1);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares a fixed address string rather than anything taken from the
                        // intent.
                        ActivityHelper.startLocalShareActivity(FindTypeActivity.this, "www.share.example");
                    }
                });
                menu1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.startClassListActivityWithoutBody(FindTypeActivity.this, 2);
                    }
                });
                break;
            default:
                break;
        }

        // Runs for every type, after any menus have been added.
        actionbar.setLeftTitle(title);
    }
}
