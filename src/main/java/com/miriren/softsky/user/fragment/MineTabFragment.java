/*
 * The profile tab: it shows a login prompt or the signed-in user's name, gender, signature, avatar
 * and forum counts, and routes its entries to other screens. Views are filled by updateUser, which
 * runs once while the view is built and again from a UserObserver registered at the same time.
 * onResume fetches fresh forum counts and stores them on the current user through setUser, without
 * touching any view itself. Most taps open FunctionActivity with a "type" extra that picks the
 * screen, and some entries first require login.
 */
package com.miriren.softsky.user.fragment;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.bzclean.CleanActivity;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.ui.custom.imageview.RoundedImageView;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.dialog.SignEditDialog;

public class MineTabFragment extends BaseUIFragment implements View.OnClickListener
{
    private TextView userLevelTxt;
    private TextView userTieZiCountTxt;
    private TextView userQuSheCountTxt;
    private TextView userShouCangCountTxt;
    private RoundedImageView userIconIv;
    private TextView userXiaoXiCountTxt;
    private EditText signEt;
    private TextView userNameTxt;
    private TextView userSignTxt;
    private TextView userFenSiTxt;
    private TextView userGuanZhuTxt;
    private ImageView userGenderIv;
    /**
     * Small badge that is shown when the notice count is not "0"; onClick also reads its
     * visibility to decide the "isread" extra.
     */
    private ImageView redHot;
    @Override
    protected View onCreateContentView(LayoutInflater inflater)
    {
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        View rootView = inflater.inflate(com.miriren.softsky.R.layout.fragment_wo_layout, null);
        userIconIv = (RoundedImageView) rootView.findViewById(com.miriren.softsky.R.id.userIconIv);
        userGenderIv = (ImageView) rootView.findViewById(com.miriren.softsky.R.id.userGenderIv);
        redHot = (ImageView) rootView.findViewById(R.id.redHot);
        rootView.findViewById(com.miriren.softsky.R.id.tieZiLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.sheQuLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.shouCangLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.xiaoXiLayout).setOnClickListener(this);
        rootView.findViewById(R.id.xiaZaiLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.userGameLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.cleanLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.userLiBaoLayout).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.loginLayoutBtn).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.setLayoutBtn).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.feedbackLayoutBtn).setOnClickListener(this);
        rootView.findViewById(com.miriren.softsky.R.id.aboutLayoutBtn).setOnClickListener(this);
        userLevelTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userLevelTxt);
        userTieZiCountTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userTieZiCountTxt);
        userQuSheCountTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userQuSheCountTxt);
        userShouCangCountTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userShouCangCountTxt);
        userXiaoXiCountTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userXiaoXiCountTxt);
        userNameTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userNameTxt);
        userSignTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userSignTxt);
        userFenSiTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userFenSiTxt);
        userGuanZhuTxt = (TextView) rootView.findViewById(com.miriren.softsky.R.id.userGuanZhuTxt);
        signEt = (EditText) rootView.findViewById(com.miriren.softsky.R.id.signEt);
        userInfoLayout = (LinearLayout) rootView.findViewById(com.miriren.softsky.R.id.userInfoLayout);
        loginStateLayout = (LinearLayout) rootView.findViewById(com.miriren.softsky.R.id.loginStateLayout);
        loginLayout = (LinearLayout) rootView.findViewById(com.miriren.softsky.R.id.loginLayout);
        userIconIv.setOnClickListener(this);
        userSignTxt.setOnClickListener(this);
        userFenSiTxt.setOnClickListener(this);
        userGuanZhuTxt.setOnClickListener(this);
        // Any exception while reading the current user's avatar is caught and ignored, so the rest
        // of the view is still built; updateUser below loads the avatar again when the user is
        // logged in.
        try
        {
            //获取用户头像
            BitmapLoader.with(getActivity()).load(UserManager.getInstance().getUser().getAvatar()).error(R.drawable.icon_default_avatar).into(userIconIv);

        } catch (Exception e)
        {
        }


        //侦听用户登录
        UserManager.getInstance().addUserObserver(new UserObserver()
        {
            @Override
            public void update(UserBean user)
            {
                // Conditions are checked left to right, so getUsername is called only on a
                // non-null user. A missing user, an empty name or an empty password all show the
                // login prompt and hide both logged-in layouts.
                if (user == null || user.getUsername().equals("") || user.getPasswd().equals(""))
                {
                    loginLayout.setVisibility(View.VISIBLE);
                    loginStateLayout.setVisibility(View.GONE);
                    userInfoLayout.setVisibility(View.GONE);
                }
                else
                {
                    updateUser(user);
                }
            }
        });

        // Draws the current state at once instead of waiting for a notification. updateUser
        // changes nothing when checkLogin is false, so the logged-out layout is set only by the
        // observer branch above.
        updateUser(UserManager.getInstance().getUser());

        // 为4.4以上的版本加上状态栏高度的padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds the status bar height to the existing top padding so the header sits below the
            // status bar on API 19 and later.
            loginStateLayout.setPadding(loginStateLayout.getPaddingLeft(),
                    loginStateLayout.getPaddingTop() + AppUtils.getStatusBarHeight(getActivity()),
                    loginStateLayout.getPaddingRight(),
                    loginStateLayout.getPaddingBottom());
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //重新加载数据
        Boolean isLogin = UserManager.getInstance().checkLogin();
        if (isLogin)
        {
            UserManager.getInstance().getUserBBSInfo(getActivity(), new HibernateCallback<UserBBSBean>()
            {
                @Override
                public void onSuccess(SuccessResponse<UserBBSBean> response) {
                    final UserBBSBean user = response.body();
                    UserBean userBean = UserManager.getInstance().getUser();
                    // The fetched counts are attached to the current user object, which is then
                    // stored again through setUser.
                    userBean.setUserBBSBean(user);
                    UserManager.getInstance().setUser(userBean);
                }

                @Override
                public void onFailed(ErrorResponse response) {

                }
            });

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private LinearLayout loginLayout;
    private LinearLayout loginStateLayout;

    /**
     * Nickname and gender are read from UserManager's current user, while the counts, signature
     * and notice badge come from the user passed in.
     */
    private void updateUser(UserBean user) {

        boolean isLogin = UserManager.getInstance().checkLogin();
        if (isLogin) {
            loginLayout.setVisibility(View.GONE);
            loginStateLayout.setVisibility(View.VISIBLE);

            String uname = UserManager.getInstance().getUser().getNickname();
            int gender = UserManager.getInstance().getUser().getGender();
            userNameTxt.setText(uname);
            // All count fields, the info layout and the badge change only when forum data is
            // present; otherwise they keep their previous contents.
            if(user.getUserBBSBean()!=null){
                userFenSiTxt.setText("粉丝：" + user.getUserBBSBean().getFollowingCount());
                userGuanZhuTxt.setText("关注：" + user.getUserBBSBean().getFollowerCount());
                userTieZiCountTxt.setText(user.getUserBBSBean().getThreadCount());
                // Only the forum count is concatenated with an empty string, which turns it into
                // text before it is shown.
                userQuSheCountTxt.setText(user.getUserBBSBean().getForumCount() + "");
                userShouCangCountTxt.setText(user.getUserBBSBean().getFavCount());
                userLevelTxt.setText("V" + user.getUserBBSBean().getUserlevel());
                userXiaoXiCountTxt.setText(user.getUserBBSBean().getNoticCount());
                userInfoLayout.setVisibility(View.VISIBLE);
                // The badge depends on the exact string "0": for example, "3" shows it and "0"
                // hides it.
                if(!user.getUserBBSBean().getNoticCount().equals("0")){
                    redHot.setVisibility(View.VISIBLE);
                }else{
                    redHot.setVisibility(View.GONE);
                }
            }


            // A null or empty signature shows the edit-signature hint instead.
            if(user.getLookingfor() != null && !user.getLookingfor().equals("")){
                userSignTxt.setText(user.getLookingfor());
            }else{
                userSignTxt.setText("编辑个性签名");
            }

            // Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
            if (gender == 1) {
                userGenderIv.setBackgroundResource(R.drawable.icon_gender_nan);
                userGenderIv.setVisibility(View.VISIBLE);
            } else if (gender == 2) {
                userGenderIv.setBackgroundResource(R.drawable.icon_gender_nv);
                userGenderIv.setVisibility(View.VISIBLE);
            } else {
                userGenderIv.setVisibility(View.GONE);
            }
            //获取用户头像
            BitmapLoader.with(getActivity()).forceLoad(UserManager.getInstance().getUser().getAvatar()).error(R.drawable.icon_default_avatar).into(userIconIv);

        }
    }

    private LinearLayout userInfoLayout;
    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Nothing is fetched here; the content comes from locally held user data, so the loading
        // view is switched off at once.
        setLoadingView(false);
        Log.e("","");
    }

    /**
     * A logged-in user goes to their own forum profile, and anyone else goes to the login screen.
     */
    private void doLogin()
    {
        Boolean isLogin = UserManager.getInstance().checkLogin();
        if (isLogin)
        {
                ActivityHelper.startMyUserInfoForumActivity(getActivity());
        }
        else
        {
            ActivityHelper.startUserLoginActivity(getActivity());
        }
    }


    @Override
    public void onClick(View v)
    {
        // Login state is read once per tap and used by the gated entries below.
        boolean isLogin = UserManager.getInstance().checkLogin();
        Intent intent;
        switch (v.getId())
        {
            case R.id.cleanLayout:
                Intent intent1 = new Intent(getActivity(), CleanActivity.class);
                startActivity(intent1);
                break;
            case R.id.userIconIv:
                ActivityHelper.startUserEditerActivity(getActivity());
                break;
            case R.id.userSignTxt:
                //修改个性签名
                new SignEditDialog(getActivity(), R.style.app_dialog_theme_light, new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        String pwd = UserManager.getInstance().getUser().getPasswd();
                        // The user returned after editing the signature gets the stored password
                        // before it replaces the current user. Without it, the observer's
                        // empty-password check could switch the tab to the login prompt.
                        response.body().setPasswd(pwd);
                        UserManager.getInstance().setUser(response.body());
                        userSignTxt.setText(response.body().getLookingfor());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg());
                    }
                }).show();
                break;
            case R.id.userFenSiTxt:
                //粉丝
                intent = new Intent(getActivity(), FunctionActivity.class);
                // Fans, following, posts and community pass the current user's forum uid as
                // "authorid" and are not gated on login here.
                intent.putExtra("authorid", UserManager.getInstance().getUser().getBbs_uid());
                intent.putExtra("type", 13);
               startActivity(intent);
                break;
            case R.id.userGuanZhuTxt:
                //关注
                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("authorid", UserManager.getInstance().getUser().getBbs_uid());
                intent.putExtra("type", 12);
                startActivity(intent);
                break;
            case R.id.tieZiLayout:
                //我的帖子
                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 10);
                intent.putExtra("authorid", UserManager.getInstance().getUser().getBbs_uid());
                startActivity(intent);
                break;
            case R.id.sheQuLayout:
                //我的社区
                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 17);
                intent.putExtra("authorid", UserManager.getInstance().getUser().getBbs_uid());
                startActivity(intent);
                break;
            case R.id.shouCangLayout:
                //我的收藏
                if (!isLogin)
                {
                    doLogin();
                    return;
                }

                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("authorid", UserManager.getInstance().getUser().getBbs_uid());
                startActivity(intent);
                break;
            case R.id.loginLayoutBtn:
                //登录
                doLogin();
                break;
            case R.id.xiaoXiLayout:
                //消息
                intent = new Intent(getActivity(), FunctionActivity.class);
                // "isread" is true when the badge is showing, which means the notice count was not
                // "0" at the last update.
                if(redHot.getVisibility() == View.VISIBLE){
                    intent.putExtra("isread", true);
                }else{
                    intent.putExtra("isread", false);
                }
                intent.putExtra("type", 16);
                startActivity(intent);
                break;
            case R.id.xiaZaiLayout:
                //下载
                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.userGameLayout:
                //游戏
                if (!isLogin)
                {
                    doLogin();
                    return;
                }

                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.userLiBaoLayout:
                //礼包
                if (!isLogin)
                {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
                else
                {
                    intent = new Intent(getActivity(), FunctionActivity.class);
                    intent.putExtra("type", 7);
                    startActivity(intent);
                }
                break;
            case R.id.setLayoutBtn:
                //设置
                intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("type", 9);
                startActivity(intent);
                break;
            case R.id.feedbackLayoutBtn:
                //我要反馈
                if (!isLogin)
                {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
                else
                {
                    intent = new Intent(getActivity(), FunctionActivity.class);
                    intent.putExtra("type", 8);
                    startActivity(intent);
                }
                break;
            case R.id.aboutLayoutBtn:
                //关于
                ActivityHelper.startAboutActivity(getActivity());
                break;
        }
    }
}
