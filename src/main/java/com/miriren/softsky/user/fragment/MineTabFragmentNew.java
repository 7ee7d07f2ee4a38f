/*
 * Shows the "mine" tab: the avatar and nickname of the logged-in user, or a "please log in"
 * placeholder and default avatar otherwise. updateUser draws that state once when the view is
 * built, and a UserObserver registered at the same time redraws it on every user change until
 * onDestroy. Taps on each row open FunctionActivity with a different "type" extra, and most rows
 * send a logged-out user to the login screen instead. Taking a new avatar with the camera writes
 * to a timestamped file whose path is kept in the static fileUri and also saved in instance state,
 * so the camera result can reach ImageCropActivity even if the activity was recreated meanwhile.
 */
package com.miriren.softsky.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.media.ImageCropActivity;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.UserObserver;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.widget.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MineTabFragmentNew extends BaseUIFragment implements View.OnClickListener{
    private static final String TAG = "MineTabFragmentNew";
    private View view;
    private CircleImageView mImageHeader;
    private TextView mTextName;
    private View mTitleBar;
    /**
     * Backup capture path restored from saved state in onCreate; onActivityResult uses it when
     * fileUri is null.
     */
    private String imgPath_activityisDestory;
    /**
     * Output file the camera writes to, set by clickForPhotosCamera. Being static it is held by
     * the class, not the instance, so a recreated fragment in the same process still sees it; it
     * is null again after the process restarts.
     */
    public static Uri fileUri;
    /** Follows the login state while this fragment lives; onDestroy removes it. */
    private UserObserver mUserObserver;
    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Nothing is fetched for this screen, so the loading view is hidden right away.
        setLoadingView(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation; otherwise it holds the capture path written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            imgPath_activityisDestory = savedInstanceState.getString("filePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the live fileUri and falls back to the already restored path, so the path
        // survives repeated recreations even after fileUri is gone.
        if (fileUri != null) {
            outState.putString("filePath", fileUri.getPath());
        } else if (imgPath_activityisDestory != null) {
            outState.putString("filePath", imgPath_activityisDestory);
        }
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mine_tab_fragment_new, null);
        mTitleBar = view.findViewById(R.id.mine_tabfragment_titlebar);
        mImageHeader = (CircleImageView) view.findViewById(R.id.mine_tabfragment_image_header);
        mTextName = (TextView) view.findViewById(R.id.mine_tabfragment_text_name);
        mImageHeader.setOnClickListener(this);
        mTextName.setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_relative_pinglun).setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_relative_libao).setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_relative_modifyPwd).setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_relative_manager).setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_relative_about).setOnClickListener(this);
        view.findViewById(R.id.mine_tabfragment_titlebar_setting).setOnClickListener(this);
        // Draws the current state first, because the observer below only fires on later user
        // changes.
        updateUser();
        UserManager.getInstance().addUserObserver(mUserObserver = new UserObserver() {
            @Override
            public void update(UserBean user) {
                updateUser();
            }
        });
        // From API 19 the top padding grows by the status bar height from AppUtils, which keeps
        // the title bar content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setPadding(
                    mTitleBar.getPaddingLeft(),
                    mTitleBar.getPaddingTop() + AppUtils.getStatusBarHeight(getActivity()),
                    mTitleBar.getPaddingRight(),
                    mTitleBar.getPaddingBottom()
            );
        }
        return view;
    }

    /**
     * Reads the login state from UserManager on each call. When logged in, it shows the nickname
     * and loads the icon URL, falling back to the default avatar on error. Otherwise it shows the
     * placeholder text and the default avatar.
     */
    private void updateUser() {
        /** 显示用户头像和昵称 */
        boolean login = UserManager.getInstance().checkLogin();
        if(login){
            String uname = UserManager.getInstance().getUser().getNickname();
            mTextName.setText(uname);
            String icon = UserManager.getInstance().getUser().getIcon();
            Log.e(TAG, "updateUser: "+icon );
            BitmapLoader.with(getActivity())
                    .forceLoad(icon)
                    .error(R.drawable.icon_default_avatar)
                    .into(mImageHeader);
        }else{
            mTextName.setText("请登陆");
            mImageHeader.setImageResource(R.drawable.icon_default_avatar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 自动登录 */
        UserManager.getInstance().checkAutoLogin(getActivity());
        Log.e(TAG, "onResume: " );
        // Reloads only the avatar, not the nickname, so an icon changed elsewhere shows up when
        // the tab comes back.
        if(UserManager.getInstance().checkLogin()){
            BitmapLoader.with(getActivity())
                    .forceLoad(UserManager.getInstance().getUser().getIcon())
                    .error(R.drawable.icon_default_avatar)
                    .into(mImageHeader);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mUserObserver);
    }
    /**
     * Logged-in users go to FunctionActivity with type 27; anyone else goes to the login screen.
     */
    private void modifyName() {
        boolean login = UserManager.getInstance().checkLogin();
        if(login){
            Intent intent = new Intent(mActivity, FunctionActivity.class);
            intent.putExtra("type", 27);
            startActivity(intent);
        }else{
            ActivityHelper.startUserLoginActivity(getActivity());
        }
    }
    /**
     * Requires login. Otherwise it opens a chooser where position 0 starts the camera and position
     * 1 starts the image picker through ActivityHelper; other positions do nothing.
     */
    private void uploadHeader() {
        boolean login = UserManager.getInstance().checkLogin();
        if(!login){
            ActivityHelper.startUserLoginActivity(getActivity());
        }else{
            // 点击事件
            DialogFac.createImgFromChooser(mActivity, new DialogFac.OnItemClickListener(){
                @Override
                public void onItemClick(View v, int position) {
                    switch (position) {
                        case 0:
                            clickForPhotosCamera();
                            break;
                        case 1:
                            ActivityHelper.startImageGetterActivity1(mActivity);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        }
    }
    private void clickForPhotosCamera() {
        fileUri = null;
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Can be null when the picture folder cannot be created; the camera is not started then.
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            makeToastShort("无法创建图片文件");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 1 is the camera case matched in onActivityResult.
        startActivityForResult(intent, 1);
    }
    /**
     * Builds the file under the public Pictures directory in "Temp_xinyong", creating that folder
     * if it is missing. It returns null only when mkdirs fails. The name is "IMG_" plus a
     * second-resolution timestamp and ".jpg", so two captures in the same second get the same
     * name. Only the Uri is built here; the file itself is written by the camera app.
     */
    private static Uri getOutputMediaFileUri() {
        File mediaStorageDir = null;
        Uri uri;
        try {
            mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Temp_xinyong");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        uri = Uri.fromFile(mediaFile);
        return uri;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view id. The header, name, comments, gifts and password rows
        // depend on login, while the manager, about and setting entries open without a check.
        switch (v.getId()){
            case R.id.mine_tabfragment_image_header:
                uploadHeader();
                break;
            case R.id.mine_tabfragment_text_name:
                modifyName();
                break;
            case R.id.mine_tabfragment_relative_pinglun:
                // Unlike the gift row, this row shows a "please log in first" toast before opening
                // the login screen.
                if(UserManager.getInstance().checkLogin()){
                    Intent intent = new Intent(mActivity, FunctionActivity.class);
                    intent.putExtra("type", 24);
                    startActivity(intent);
                }else{
                    makeToastShort("请先登录！");
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
                break;
            case R.id.mine_tabfragment_relative_libao:
                boolean login = UserManager.getInstance().checkLogin();
                if(login){
                    Intent intent = new Intent(mActivity, FunctionActivity.class);
                    intent.putExtra("type", 7);
                    startActivity(intent);
                }else{
                    ActivityHelper.startUserLoginActivity(getActivity());
                }

                break;
            case R.id.mine_tabfragment_relative_modifyPwd:
                if(UserManager.getInstance().checkLogin()){
                    Intent intent = new Intent(mActivity, FunctionActivity.class);
                    intent.putExtra("type", 23);
                    startActivity(intent);
                }else{
                    makeToastShort("请先登录！");
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
                break;
            case R.id.mine_tabfragment_relative_manager:
                // The only entry that also passes "position" (1) along with its type.
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.mine_tabfragment_relative_about:
                Intent intent1 = new Intent(mActivity, FunctionActivity.class);
                intent1.putExtra("type", 22);
                startActivity(intent1);
                break;
            case R.id.mine_tabfragment_titlebar_setting:
                Intent intent3 = new Intent(mActivity, FunctionActivity.class);
                intent3.putExtra("type", 9);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera result (code 1) is handled here. A cancelled capture does nothing, and a
        // successful one goes on to the crop screen under request code 3.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ImageCropActivity.class);// 裁剪活动
                    intent.putExtra("flag", "1");// 用来标记是相机的返回的图片
                    // fileUri is null when the process was recreated while the camera was open,
                    // because statics are reset; the path restored from saved state is used then.
                    if (fileUri == null) {
                        intent.putExtra("imgPath", imgPath_activityisDestory);// 使用备用图片路径
                    } else {
                        intent.putExtra("imgPath", fileUri.getPath());// 使用存储在系统中的原始路径
                    }
                    startActivityForResult(intent, 3);
                }
                break;
        }
    }
}
