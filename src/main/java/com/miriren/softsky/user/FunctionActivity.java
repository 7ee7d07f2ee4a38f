/*
 * Shows one of many screens in a single host activity, chosen by the integer extra stored under
 * TYPE in the launching intent. When the base class sets up the action bar, onInitActionBar reads
 * that type and an optional "position" extra. init then sets the bar title, sometimes adds a
 * right-hand text menu, and adds the matching fragment. Several screens compare the logged-in
 * user's forum uid with an "authorid" extra to choose between "my" and "his" titles and menus. The
 * feedback fragment is kept in a field so that onActivityResult can hand it the string list
 * returned by a child activity.
 */
package com.miriren.softsky.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.game.bean.FenLeiBean;
import com.miriren.softsky.game.fragment.FenleiTabFragment;
import com.miriren.softsky.game.fragment.KaifuTabFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.setting.SettingFragment;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.fragment.AboutFragment;
import com.miriren.softsky.user.fragment.AppManagerFragment;
import com.miriren.softsky.user.fragment.AppManagerTabFragment;
import com.miriren.softsky.user.fragment.DownloadManagerFragment;
import com.miriren.softsky.user.fragment.FeedBackFragment;
import com.miriren.softsky.user.fragment.ForumReplyListFragment;
import com.miriren.softsky.user.fragment.ForumUserAttentionListFragment;
import com.miriren.softsky.user.fragment.ForumUserFunsListFragment;
import com.miriren.softsky.user.fragment.ForumUserLevelFragment;
import com.miriren.softsky.user.fragment.MessageFragment;
import com.miriren.softsky.user.fragment.MineCollectFragment;
import com.miriren.softsky.user.fragment.MineCommentFragment;
import com.miriren.softsky.user.fragment.MineDownloadFragment;
import com.miriren.softsky.user.fragment.MineLoginFragment;
import com.miriren.softsky.user.fragment.MineModifyInfoFragment;
import com.miriren.softsky.user.fragment.MineModifyPasswordFragment;
import com.miriren.softsky.user.fragment.MinePinglunFragment;
import com.miriren.softsky.user.fragment.MineRegisterFragment;
import com.miriren.softsky.user.fragment.MyTieZiFragment;
import com.miriren.softsky.user.fragment.NewMineLiBaoFragment;
import com.miriren.softsky.user.fragment.SheQuFragment;
import com.miriren.softsky.user.fragment.UserLoginFragment;

import java.util.ArrayList;

public class FunctionActivity extends ActionBarFragmentActitity {

    /**
     * Screen codes passed as the TYPE extra. Together they cover every value from 1 to 27, and any
     * other value, including the -1 read when the extra is absent, reaches the default branch of
     * init.
     */
    public static final int FUN_HT = 11;
    public static final int FUN_TZ = 10;

    public static final int FUN_Setting = 9;
    public static final int FUN_FeedBack = 8;
    public static final int FUN_MineGift = 7;
    public static final int FUN_MineDownload = 6;
    public static final int FUN_MineComment = 5;
    public static final int FUN_MineCollect = 4;
    public static final int FUN_AppManager = 3;
    public static final int FUN_DownloadManager = 2;
    public static final int FUN_UserEdit = 1;

    /**
     * Intent extra key under which callers put one of the FUN_ screen codes.
     */
    public static final String TYPE = "type";

    public static final int FUN_FS = 13;
    public static final int FUN_GZ = 12;
    public static final int FUN_DJ = 15;
    public static final int FUN_SC = 14;
    public static final int FUN_MESSAGE = 16;
    public static final int FUN_SQ = 17;
    public static final int FUN_GameFeedBack = 18;
    public static final int FUN_Biantai = 19;
    public static final int FUN_Pojie = 20;
    public static final int FUN_Kaifu = 21;
    public static final int FUN_About = 22;
    public static final int FUN_ModifyPwd = 23;
    public static final int FUN_Pinglun = 24;
    public static final int FUN_Login = 25;
    public static final int FUN_Regist = 26;
    public static final int FUN_ModifyInfo = 27;
    /**
     * Set only by the FUN_FeedBack and FUN_GameFeedBack branches; on every other screen it stays
     * null, so onActivityResult passes nothing on.
     */
    private FeedBackFragment feedBackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    /**
     * Starting tab index, read from the "position" extra with a default of 0 and passed to
     * AppManagerTabFragment and FenleiTabFragment.
     */
    public int position=0;
    /**
     * Besides returning the type, this stores position as a side effect, so it must run before
     * init reads that field.
     */
    private int getType() {
        Intent intent = getIntent();
        int type = intent.getIntExtra(TYPE, -1);
        position = intent.getIntExtra("position", 0);
        return type;
    }

    private void init(final int type, ActionBar actionbar) {
        Log.e("", "type:" + type);
        switch (type) {

            // Code 2 opens the tabbed app manager at the requested tab under the same title as
            // code 3; DownloadManagerFragment is reached only through the default branch.
            case FUN_DownloadManager:
                actionbar.setLeftTitle("应用管理");
                addFragment(AppManagerTabFragment.getInstance(position));
                break;
            case FUN_AppManager:
                actionbar.setLeftTitle("应用管理");
                addFragment(new AppManagerFragment());
                break;
            // Sets an empty title and adds no fragment.
            case FUN_UserEdit:
                actionbar.setLeftTitle("");
                break;
            case FUN_MineCollect:
                // The "my" view is chosen only when a user is logged in and their forum uid equals
                // the "authorid" extra. If that extra is absent, equals(null) is false and the
                // "his" view is shown. Only the own view gets the "编辑" menu, which is handed to
                // the fragment.
                if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
                    actionbar.setLeftTitle("我的收藏");
                    BaseFragmentActivity.Menu rightCollect = new BaseFragmentActivity.Menu(this);
                    rightCollect.setText("编辑");
                    rightCollect.getTextView().setTextSize(18);
                    actionbar.addMenu(rightCollect);
                    addFragment(new MineCollectFragment().setRightMenu(rightCollect));
                } else {
                    actionbar.setLeftTitle("他的收藏");
                    addFragment(new MineCollectFragment());
                }

                break;
            case FUN_MineComment:
                actionbar.setLeftTitle("我的评论");
                addFragment(new MineCommentFragment());
                break;
            case FUN_MineDownload:
                actionbar.setLeftTitle("我的游戏");
                BaseFragmentActivity.Menu rightComment = new BaseFragmentActivity.Menu(this);
                rightComment.setText("我的评论");
                rightComment.getTextView().setTextSize(18);
                actionbar.addMenu(rightComment);
                addFragment(new MineDownloadFragment().setRightMenu(rightComment));
                break;
            case FUN_MineGift:
                actionbar.setLeftTitle("我的礼包");
                // Without a login, the gift screen shows the login fragment under the same title.
                if (UserManager.getInstance().checkLogin()) {
                    addFragment(new NewMineLiBaoFragment());
                } else {
                    addFragment(new UserLoginFragment());
                }

                break;
            case FUN_FeedBack:
                actionbar.setLeftTitle("反馈建议");
                feedBackFragment = new FeedBackFragment();
                // The general feedback form uses flag "2", while game feedback below uses flag "1"
                // together with the game id and name.
                addFragment(feedBackFragment.setFlag("2"));

                break;
            case FUN_Setting:
                actionbar.setLeftTitle("设置");
                addFragment(new SettingFragment());
                break;
            case FUN_TZ:
                // The same ownership test as for collections, but here only the title changes; the
                // same fragment is added in both cases. The following and fan screens work the
                // same way.
                if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
                    actionbar.setLeftTitle("我的帖子");
                } else {
                    actionbar.setLeftTitle("他的帖子");
                }
                addFragment(new MyTieZiFragment());
                break;

            case FUN_HT:
                actionbar.setLeftTitle("返回");
                addFragment(new ForumReplyListFragment());
                break;
            case FUN_GZ:
                if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
                    actionbar.setLeftTitle("我的关注");
                } else {
                    actionbar.setLeftTitle("他的关注");
                }
                addFragment(new ForumUserAttentionListFragment());
                break;
            case FUN_FS:
                if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
                    actionbar.setLeftTitle("我的粉丝");
                } else {
                    actionbar.setLeftTitle("他的粉丝");
                }
                addFragment(new ForumUserFunsListFragment());
                break;
            case FUN_DJ:
                actionbar.setLeftTitle("等级详情");
                addFragment(new ForumUserLevelFragment());
                break;
            case FUN_MESSAGE:
                actionbar.setLeftTitle("消息盒子");
                // Replaces the home button's action. It first refreshes the user's forum info and
                // stores it on the cached user, then closes the activity whether the request
                // succeeds or fails, so leaving the message box waits for that request.
                actionbar.setHomeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().getUserBBSInfo(FunctionActivity.this, new HibernateCallback<UserBBSBean>() {
                            @Override
                            public void onSuccess(SuccessResponse<UserBBSBean> response) {
                                UserBean userBean = UserManager.getInstance().getUser();
                                userBean.setUserBBSBean(response.body());
                                UserManager.getInstance().setUser(userBean);
                                finish();
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                finish();
                            }
                        });
                    }
                });
                MessageFragment messageFragment = new MessageFragment();
                addFragment(messageFragment);
                break;
            case FUN_SQ:
                // The community screen follows the collection pattern: its "编辑" menu is created
                // and given to SheQuFragment only in the own view.
                if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
                    actionbar.setLeftTitle("我的社区");
                    BaseFragmentActivity.Menu right = new BaseFragmentActivity.Menu(this);
                    right.setText("编辑");
                    right.getTextView().setTextSize(18);
                    actionbar.addMenu(right);
                    addFragment(new SheQuFragment().setRightMenu(right));
                } else {
                    actionbar.setLeftTitle("他的社区");
                    addFragment(new SheQuFragment());
                }
                break;
            case FUN_GameFeedBack:
                actionbar.setLeftTitle("反馈建议");
                // Game id and name come from intent extras and may be null if the caller did not
                // supply them.
                String game_id = getIntent().getStringExtra("game_id");
                String game_name = getIntent().getStringExtra("game_name");
                feedBackFragment = new FeedBackFragment();
                addFragment(feedBackFragment.setFlag("1",game_id,game_name));
                break;
            case FUN_Biantai:
                // The Biantai and Pojie screens both take their title and a FenLeiBean list from
                // the intent, and differ only in passing 0 or 1 as the first argument to
                // FenleiTabFragment.getInstance.
                actionbar.setLeftTitle(getIntent().getStringExtra("title"));
                ArrayList<FenLeiBean> list= getIntent().getParcelableArrayListExtra("list");
                addFragment(FenleiTabFragment.getInstance(0,position,list));
                    break;
            case FUN_Pojie:
                actionbar.setLeftTitle(getIntent().getStringExtra("title"));
                ArrayList<FenLeiBean> list2= getIntent().getParcelableArrayListExtra("list");
                addFragment(FenleiTabFragment.getInstance(1,position,list2));
                break;
            case FUN_Kaifu:
                actionbar.setLeftTitle("开服表");
                addFragment(new KaifuTabFragment());
                break;
            case FUN_About:
                actionbar.setLeftTitle("关于我们");
                addFragment(new AboutFragment());
                break;
            case FUN_ModifyPwd:
                actionbar.setLeftTitle("修改密码");
                addFragment(new MineModifyPasswordFragment());
                break;
            case FUN_Pinglun:
                actionbar.setLeftTitle("我的评论");
                addFragment(new MinePinglunFragment());
                break;
            case FUN_Login:
                actionbar.setLeftTitle("用户登录");
                addFragment(new MineLoginFragment());
                break;
            case FUN_Regist:
                actionbar.setLeftTitle("用户注册");
                addFragment(new MineRegisterFragment());
                break;
            case FUN_ModifyInfo:
                actionbar.setLeftTitle("修改资料");
                addFragment(new MineModifyInfoFragment());
                break;
            // Unknown or missing type codes land here and show the download manager.
            default:
                actionbar.setLeftTitle("下载管理");
                addFragment(new DownloadManagerFragment());
                break;
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        // The base setup runs first so the action bar exists before init writes its title and
        // menus.
        super.onInitActionBar(actionbar);
        int type = getType();
        init(type, actionbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that carries data, whatever its request code, is forwarded as the "data"
        // string list while a feedback fragment exists.
        if (data != null && feedBackFragment != null) {
            ArrayList<String> list = data.getStringArrayListExtra("data");
            feedBackFragment.addPhotoPathArray(list);
        }
        Log.e("", "");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
