/*
 * Shows a forum member's profile page and lets the viewer follow or unfollow that member. onCreate
 * picks the profile id from the launching intent, falling back to the logged-in user's forum uid.
 * onDataInit then calls request, and initData binds the response into the views that initUI looked
 * up. A user observer re-requests the profile when the login changes, closes the page on logout,
 * and is removed in onDestroy. The camera capture path is kept in fileUri and saved into the
 * instance state, so onActivityResult can still pass it to the crop screen after the activity is
 * recreated.
 */
package com.miriren.softsky.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.media.ImageCropActivity;
import com.miriren.softsky.ui.custom.imageview.RoundedImageView;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.bean.UserInfoBean;
import com.miriren.softsky.user.dao.UserDataCenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles its own clicks; initClick registers this fragment as the listener on the three stat
 * layouts, the follow button, the follower and following labels and the back layout.
 */
public class UserInfoForumFragment extends BaseUIFragment implements View.OnClickListener {
    private RoundedImageView userIconIv;
    private TextView userLevelTxt;
    private ImageView userGenderIv;
    private TextView userNameTxt;
    private TextView userSignTxt;
    private EditText signEt;
    private TextView userFenSiTxt;
    private TextView userGuanZhuTxt;
    private LinearLayout loginStateLayout;
    private TextView userTieZiCountTxt;
    private LinearLayout tieZiLayout;
    private TextView userQuSheCountTxt;
    private LinearLayout sheQuLayout;
    private TextView userShouCangCountTxt;
    private LinearLayout shouCangLayout;
    private LinearLayout userInfoLayout;
    private LinearLayout forumBack;
    private LinearLayout settedLayout;
    private ListView contentListView;
    private Button guanZhuBtn;
    /**
     * Target file of the last camera capture; null until clickForPhotosCamera runs, and null again
     * after recreation, when imgPath_activityisDestory holds the path instead.
     */
    private Uri fileUri;
    /**
     * Last profile passed to initData; gz does nothing while it is null, and the click handlers
     * read the uid and user_acl flags from it.
     */
    private UserInfoBean userinfo;
    /**
     * Blocks a second follow request: gz clears it before sending, and both callbacks of each
     * request set it back to true.
     */
    private boolean gzCanClick = true;
    /**
     * Forum uid whose profile is shown; request sends it as the authorid parameter.
     */
    private String authorid = "";
    /**
     * True when authorid is the logged-in user's own forum uid.
     */
    private boolean isSelf;

    /**
     * Called with the new user on login changes. Null means logged out, so the page closes;
     * otherwise request runs again, because it sends the current login's uid.
     */
    UserObserver mObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            if (user == null) {
                //用户已注销，关闭页面
                getActivity().finish();
            } else {
                //重新请求数据
                request();
            }
        }
    };

    @Override
    public void onRenew() {
        // Reloads the profile by repeating request.
        this.request();
    }

    @Override
    protected void onDataInit() {
        // Loads the profile first, then registers mObserver so later login changes reload it;
        // onDestroy removes it.
        request();
        UserManager.getInstance().addUserObserver(mObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorid = getActivity().getIntent().getStringExtra("authorid");
        // There are four cases. With no id and a logged-in viewer, the viewer's own profile is
        // shown. With no id and nobody logged in, the failed-load indicator is shown at once. An
        // id equal to the logged-in uid is also the own profile. Any other id belongs to someone
        // else.
        if (TextUtils.isEmpty(authorid) && UserManager.getInstance().checkLogin()) {
            authorid = UserManager.getInstance().getUser().getBbs_uid();
            isSelf = true;
        } else if (TextUtils.isEmpty(authorid)) {
            setLoadFaildIndicator(true);
            isSelf = false;
        } else if (UserManager.getInstance().checkLogin()
                && UserManager.getInstance().getUser().getBbs_uid().equals(authorid)) {
            isSelf = true;
        } else {
            isSelf = false;
        }
    }

    /**
     * Capture path read back from the saved state; onActivityResult uses it when fileUri was lost
     * with the destroyed activity.
     */
    private String imgPath_activityisDestory;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            //恢复拍照时保存的图片路径
            imgPath_activityisDestory = savedInstanceState.getString("filePath");
            userinfo = (UserInfoBean) savedInstanceState.getSerializable("userinfo");
        }
    }

    private void request() {
        // uid is -1 when nobody is logged in; otherwise it is the viewer's forum uid.
        String uid = "-1";
        if (UserManager.getInstance().checkLogin()) {
            uid = UserManager.getInstance().getUser().getBbs_uid();
        }
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/mi")
                .put("mod", "profile")
                .put("authorid", authorid)
                .put("uid", uid);
        // On success, initData binds the body before the loading view is hidden; on failure, the
        // failed-load indicator replaces the content.
        BzHttp.create(getActivity()).get(pBuilder).execute(new HibernateCallback<UserInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserInfoBean> response) {
                initData(response.body());
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadFaildIndicator(true);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_shequzhuye_layout, null);
        // initUI must run before initClick, which sets listeners on the views that initUI stores.
        initUI(contentView);
        initClick(contentView);
        return contentView;
    }

    void initData(final UserInfoBean userinfo) {
        // Keeps the profile for later clicks and follow toggles, then fills the header views from
        // it.
        this.userinfo = userinfo;
        BitmapLoader.with(getActivity())
                .forceLoad(userinfo.getAvatar())
                .error(R.drawable.icon_default_avatar)
                .loading(R.drawable.icon_default_avatar)
                .into(userIconIv);
        // Sex "2" selects the icon_gender_nan drawable; any other value, including null, selects
        // icon_gender_nv.
        if ("2".equals(userinfo.getSex())) {
            userGenderIv.setBackgroundResource(R.drawable.icon_gender_nan);
        } else {
            userGenderIv.setBackgroundResource(R.drawable.icon_gender_nv);
        }
        // is_follow 1 shows the followed style and 2 the unfollowed style; any other value leaves
        // the button unchanged.
        if (userinfo.getIs_follow() == 1) {
            //已关注
            guanZhuBtn.setText("已关注");
            guanZhuBtn.setBackgroundResource(R.drawable.shape_18dp_blue_bkg);
            guanZhuBtn.setTextColor(getResources().getColorStateList(R.color.text_blue_white_sel));

        } else if (userinfo.getIs_follow() == 2) {
            guanZhuBtn.setText("关注");
            guanZhuBtn.setBackgroundResource(R.drawable.shape_18dp_bkg);
            guanZhuBtn.setTextColor(getResources().getColorStateList(R.color.text_white_green_sel));

        }
        // An empty lookingfor shows the placeholder sign text instead of a blank line.
        if (userinfo.getLookingfor().equals("")) {
            userSignTxt.setText("该家伙很懒，啥都没留下！");
        } else {
            userSignTxt.setText(userinfo.getLookingfor());
        }
        userNameTxt.setText("" + userinfo.getUsername());
        userFenSiTxt.setText("粉丝:" + userinfo.getFollower());
        userGuanZhuTxt.setText("关注:" + userinfo.getFollowing());
        userTieZiCountTxt.setText("" + userinfo.getThreads());
        userQuSheCountTxt.setText("" + userinfo.getForumCount());
        userShouCangCountTxt.setText("" + userinfo.getFavourite_total());
        userLevelTxt.setText("LV" + userinfo.getUserlevel());
    }

    /**
     * Looks up each view once; initClick, initData and gz work on these fields, so this has to run
     * first.
     */
    void initUI(View contentView) {
        userIconIv = (RoundedImageView) contentView.findViewById(R.id.userIconIv);
        userLevelTxt = (TextView) contentView.findViewById(R.id.userLevelTxt);
        userGenderIv = (ImageView) contentView.findViewById(R.id.userGenderIv);
        userNameTxt = (TextView) contentView.findViewById(R.id.userNameTxt);
        userSignTxt = (TextView) contentView.findViewById(R.id.userSignTxt);
        signEt = (EditText) contentView.findViewById(R.id.signEt);
        userFenSiTxt = (TextView) contentView.findViewById(R.id.userFenSiTxt);
        userGuanZhuTxt = (TextView) contentView.findViewById(R.id.userGuanZhuTxt);
        loginStateLayout = (LinearLayout) contentView.findViewById(R.id.loginStateLayout);
        userTieZiCountTxt = (TextView) contentView.findViewById(R.id.userTieZiCountTxt);
        tieZiLayout = (LinearLayout) contentView.findViewById(R.id.tieZiLayout);
        userQuSheCountTxt = (TextView) contentView.findViewById(R.id.userQuSheCountTxt);
        sheQuLayout = (LinearLayout) contentView.findViewById(R.id.sheQuLayout);
        userShouCangCountTxt = (TextView) contentView.findViewById(R.id.userShouCangCountTxt);
        shouCangLayout = (LinearLayout) contentView.findViewById(R.id.shouCangLayout);
        userInfoLayout = (LinearLayout) contentView.findViewById(R.id.userInfoLayout);
        forumBack = (LinearLayout) contentView.findViewById(R.id.forumBack);
        settedLayout = (LinearLayout) contentView.findViewById(R.id.settedLayout);
        contentListView = (ListView) contentView.findViewById(R.id.contentListView);
        guanZhuBtn = (Button) contentView.findViewById(R.id.guanZhuBtn);
    }

    void initClick(View contentView) {
        tieZiLayout.setOnClickListener(this);
        sheQuLayout.setOnClickListener(this);
        shouCangLayout.setOnClickListener(this);
        guanZhuBtn.setOnClickListener(this);
        userFenSiTxt.setOnClickListener(this);
        userGuanZhuTxt.setOnClickListener(this);
        forumBack.setOnClickListener(this);
    }

    /**
     * 拍照
     */
    private void clickForPhotosCamera() {
        // Asks a camera app to write the photo to a file chosen in advance. The URI is kept in
        // fileUri, and request code 1 is handled in onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        // Without a target file the capture is not started.
        if (fileUri == null) {
            makeToastShort("无法创建图片文件");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a file URI in a Temp_7723 folder under the public Pictures directory, creating the
     * folder if needed, and returns null when the folder can be neither found nor created. Names
     * are IMG_ plus a timestamp to the second plus .jpg, so two captures in the same second get
     * the same name. The file itself is not created here.
     */
    private static Uri getOutputMediaFileUri() {
        File mediaStorageDir = null;
        Uri uri = null;
        try {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp_7723");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            uri = Uri.fromFile(mediaFile);
        }

        return uri;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; onActivityCreated reads it back under the same filePath key.
        if (fileUri != null) {
            outState.putString("filePath", fileUri.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the camera capture, is handled; a cancelled capture does nothing.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ImageCropActivity.class);
                    // The crop screen gets flag "2" and the captured path, taken from fileUri or,
                    // after recreation, from the restored path; it is started with request code 3.
                    intent.putExtra("flag", "2");
                    if (fileUri == null) {
                        intent.putExtra("imgPath", imgPath_activityisDestory);
                    } else {
                        intent.putExtra("imgPath", fileUri.getPath());
                    }
                    startActivityForResult(intent, 3);
                }
                break;
        }
    }

    /**
     * Offers two image sources: position 0 takes a photo through clickForPhotosCamera, and
     * position 1 opens the image picker through ActivityHelper.
     */
    void clickAvatar() {
        DialogFac.createImgFromChooser(getActivity(), new DialogFac.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0: {
                        clickForPhotosCamera();
                    }
                    break;
                    case 1: {
                        ActivityHelper.startImageGetterActivity2(getActivity());
                    }
                    break;
                }
            }
        }).show();
    }

    /**
     * Toggles following of the shown user. The checks run in order: a logged-out viewer is sent to
     * login, a pending request shows a toast, and with no profile loaded nothing happens.
     */
    private void gz() {
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        } else if (!gzCanClick) {
            makeToastShort("正在处理上一次操作");
        } else if (userinfo != null) {
            gzCanClick = false;
            // is_follow 1 sends a del request; any other value, such as 2 or 0, sends add. Each
            // success updates userinfo and the button in place without reloading the profile.
            if (userinfo.getIs_follow() == 1) {
                UserDataCenter.createUserAttentionEvent(getActivity(), userinfo.getUid(), "del", new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        // Set to 0, so the next tap takes the add branch.
                        userinfo.setIs_follow(0);
                        guanZhuBtn.setText("关注");
                        guanZhuBtn.setBackgroundResource(R.drawable.shape_18dp_bkg);
                        guanZhuBtn.setTextColor(getResources().getColorStateList(R.color.text_white_green_sel));
                        makeToastShort("取消关注成功！");
                        gzCanClick = true;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // Re-enabled on failure as well, so a failed request never leaves the
                        // button locked.
                        gzCanClick = true;
                        Log.e("", "msg:" + response.msg());
                        makeToastShort( response.msg());
                    }
                });
            } else {
                UserDataCenter.createUserAttentionEvent(getActivity(), userinfo.getUid(), "add", new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        userinfo.setIs_follow(1);
                        guanZhuBtn.setText("已关注");
                        guanZhuBtn.setBackgroundResource(R.drawable.shape_18dp_blue_bkg);
                        guanZhuBtn.setTextColor(getResources().getColorStateList(R.color.text_blue_white_sel));
                        makeToastShort("关注成功！");
                        gzCanClick = true;
                        // After a follow, the viewer's forum info is fetched again and stored on
                        // the current user; a failure of that fetch is ignored.
                        UserManager.getInstance().getUserBBSInfo(getActivity(), new HibernateCallback<UserBBSBean>() {
                            @Override
                            public void onSuccess(SuccessResponse<UserBBSBean> response) {
                                UserBean user = UserManager.getInstance().getUser();
                                user.setUserBBSBean(response.body());
                                UserManager.getInstance().setUser(user);
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {

                            }
                        });
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        gzCanClick = true;
                        makeToastShort( response.msg());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.userinfo_forum_avatar:
                clickAvatar();
                break;
            case R.id.userinfo_forum_back:
                getActivity().finish();
                Log.e("onClick", "userinfo_forum_back");
                break;
            case R.id.userFenSiTxt:
                ActivityHelper.startUserSecondActivity(getActivity(), 13,userinfo.getUid());
                break;
            case R.id.userGuanZhuTxt:
                ActivityHelper.startUserSecondActivity(getActivity(), 12,userinfo.getUid());
                break;
            case R.id.forumBack:
                getActivity().finish();
                break;
            // Each stat opens its list only when the matching user_acl flag is "1"; any other
            // value, including null, shows a not-public toast instead.
            case R.id.tieZiLayout: {
                if ("1".equals(userinfo.getUser_acl().getPublic_post())) {
                    ActivityHelper.startUserSecondActivity(getActivity(), 10, userinfo.getUid());
                } else {
                    makeToastShort("该用户暂未公开帖子");
                }
            }
            break;
            case R.id.sheQuLayout: {
                if ("1".equals(userinfo.getUser_acl().getPublic_bbs())) {
                    ActivityHelper.startUserSecondActivity(getActivity(), 17, userinfo.getUid());
                } else {
                    makeToastShort("该用户暂未公开社区");
                }
            }
            break;
            case R.id.shouCangLayout: {
                if ("1".equals(userinfo.getUser_acl().getPublic_collection())) {
                    ActivityHelper.startUserSecondActivity(getActivity(), 4, userinfo.getUid());
                } else {
                    makeToastShort("该用户暂未公开收藏");
                }
            }
            break;
            case R.id.guanZhuBtn: {
                gz();
            }
            break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onDataInit, so the manager stops calling into the
        // destroyed fragment.
        UserManager.getInstance().removeUserObserver(mObserver);
    }
}
