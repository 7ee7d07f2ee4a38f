/*
 * Shows the logged-in user's profile from UserManager and lets each row change one field. Address,
 * birthday and gender go to the server through UserManager with a HibernateCallback, whose success
 * handler stores the result and updates the row; password, phone, privacy and nickname open other
 * screens or dialogs. init() fills every row from the cached user, both at creation and whenever
 * mObserver reports a non-null user. Changing the avatar captures a camera photo to a file, then
 * passes that file's path to ImageCropActivity; the path is kept in saved state so it survives if
 * the activity is recreated.
 */
package com.miriren.softsky.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.media.ImageCropActivity;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.ui.custom.MyTabHost;
import com.miriren.softsky.ui.custom.imageview.RoundedImageView;
import com.miriren.softsky.ui.dialog.AddrPickerDialog;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.dialog.BirthdayPickerDialog;
import com.miriren.softsky.user.dialog.NickNameEditerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoEditerActivity extends ActionBarFragmentActitity {

    private RoundedImageView userIconIv;
    private ImageView nichengImg;
    private TextView nickTxt;
    private ImageView imageView;
    private RelativeLayout nickLayoutBtn;
    private ImageView acount;
    private TextView userAcountTxt;
    private ImageView xingbieImg;
    private ImageView shengRiImg;
    private TextView birthdayTxt;
    private RelativeLayout birthdayLayoutBtn;
    private ImageView suoZaiDiImg;
    private TextView addrTxt;
    private RelativeLayout addrLayoutBtn;
    private ImageView mobileImg;
    private TextView phoneTxt;
    private RelativeLayout phoneLayoutBtn;
    private ImageView pwdImg;
    private RelativeLayout changePwdLayoutBtn;
    private Button logoutBtn;
    private ImageView changePwdBtn;
    /**
     * Target file for the camera capture, set by clickForPhotosCamera and read in onActivityResult
     * and onSaveInstanceState; it is null again after the activity is recreated.
     */
    private Uri fileUri;
    private MyTabHost userEditGender;
    /**
     * Capture path restored from the "filePath" saved-state key; onActivityResult uses it only
     * when fileUri is null.
     */
    private String imgPath_activityisDestory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so the capture path survives if the system destroyed this
        // activity while the camera app was in front.
        if (savedInstanceState != null) {
            imgPath_activityisDestory = savedInstanceState.getString("filePath");
        }
        setContentView(R.layout.fragment_bianjiziliao_layout);
        // initView must run before init and the listeners below, since both read the view fields
        // it assigns.
        initView();

        // Registered before the first init so later user changes refresh the rows; the matching
        // removal is in onDestroy.
        UserManager.getInstance().addUserObserver(mObserver);
        init();
       findViewById(R.id.changePwdLayoutBtn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(UserInfoEditerActivity.this, PasswdModifyActivity.class);
               startActivity(i);
           }
       });

        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored uid before UserManager.logout; mObserver finishes this screen
                // whenever it receives a null user.
                CacheLocal.getCache(UserInfoEditerActivity.this).writeLocale("uid", "");
                UserManager.getInstance().logout();
            }
        });

        findViewById(R.id.userIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFac.createImgFromChooser(UserInfoEditerActivity.this, new DialogFac.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Position 0 of the chooser takes a new photo and position 1 picks an
                        // existing image; any other position does nothing.
                        switch (position) {
                            case 0:
                                clickForPhotosCamera();
                                break;
                            case 1:
                                ActivityHelper.startImageGetterActivity1(UserInfoEditerActivity.this);
                                break;
                        }
                    }
                }).show();
            }
        });

        findViewById(R.id.addrLayoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFac.OnCallback<String> callback = new DialogFac.OnCallback<String>() {
                    @Override
                    public void onCallback(Dialog dialog, String result) {
                        AddrPickerDialog dia = (AddrPickerDialog) dialog;
                        UserManager.getInstance().changeAddr(UserInfoEditerActivity.this, dia.getProvice(), dia.getCityName(), dia.getDistName(), new HibernateCallback<UserBean>() {
                            @Override
                            public void onSuccess(SuccessResponse<UserBean> response) {
                                // Copies the password from the currently cached user into the
                                // returned bean before storing it, so the stored user keeps the
                                // password it had before.
                                String pwd = UserManager.getInstance().getUser().getPasswd();
                                response.body().setPasswd(pwd);
                                UserManager.getInstance().setUser(response.body());
                                // Joins the parts with "-", whereas init joins the same three
                                // fields with spaces.
                                addrTxt.setText(response.body().getResideprovince() +"-"+ response.body().getResidecity() +"-"+response.body().getResidedist());
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                UserInfoEditerActivity.this.makeToastShort(response.msg());
                            }
                        });
                        // Runs right after the request starts, so the picker's own text shows at
                        // once; a later success overwrites it with the server's values, and a
                        // failure leaves the picker text in place.
                        addrTxt.setText(result);
                    }
                };

                AddrPickerDialog dialog = DialogFac.createAddrPicker(UserInfoEditerActivity.this, callback);
                dialog.show();
            }
        });

        findViewById(R.id.birthdayLayoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFac.OnCallback<String> callback = new DialogFac.OnCallback<String>() {
                    @Override
                    public void onCallback(Dialog dialog, String result) {
                        final BirthdayPickerDialog dia = (BirthdayPickerDialog) dialog;
                        // dia is final because the success handler reads it later; unlike the
                        // address row, the birthday text changes only after the server accepts the
                        // new date.
                        UserManager.getInstance().changeBirthday(UserInfoEditerActivity.this, dia.getBirthYear(),dia.getBirthMonth(),dia.getBirthDay() , new HibernateCallback<UserBean>() {
                            @Override
                            public void onSuccess(SuccessResponse<UserBean> response) {
                                String pwd = UserManager.getInstance().getUser().getPasswd();
                                response.body().setPasswd(pwd);
                                UserManager.getInstance().setUser(response.body());
                                makeToastShort("生日设置成功！");
                                birthdayTxt.setText(dia.getBirthday());
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                UserInfoEditerActivity.this.makeToastShort(response.msg());
                            }
                        });
                    }
                };

                BirthdayPickerDialog dialog = DialogFac.createBirthdayPicker(UserInfoEditerActivity.this, callback);
                dialog.show();
            }
        });

        findViewById(R.id.phoneLayoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = UserManager.getInstance().getUser().getMobile();
                // Only a number accepted by isMobileNO opens the unbind screen with that number;
                // null or any other value opens the bind screen.
                boolean mobileNO = isMobileNO(mobile);
                if (mobileNO)
                    ActivityHelper.startMobileUnBindActivity(UserInfoEditerActivity.this, mobile);
                else
                    ActivityHelper.startMobileBindActivity(UserInfoEditerActivity.this);
            }
        });


        userEditGender.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                // Sends position + 1, so tab 0 sends "1" and tab 1 sends "2", matching init, which
                // selects tab 1 only for gender 2.
                UserManager.getInstance().changeSex(UserInfoEditerActivity.this, (position + 1) + "", new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        // Only the gender is copied from the response into the cached user,
                        // instead of replacing the whole bean as the address and birthday rows do.
                        UserBean userBean = UserManager.getInstance().getUser();
                        userBean.setGender(response.body().getGender() + "");
                        UserManager.getInstance().setUser(userBean);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        UserInfoEditerActivity.this.makeToastShort(response.msg());
                    }
                });
            }
        });

        findViewById(R.id.changePrivacyLayoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFac.createPrivateDialog(UserInfoEditerActivity.this).show();

            }
        });

        findViewById(R.id.nickLayoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the nickname editor pre-filled with the displayed nickname, passing null
                // as its third argument.
                NickNameEditerDialog.create(UserInfoEditerActivity.this, nickTxt.getText().toString(), null);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Returns true only for 11 digits that start with 1 followed by 3, 4, 5, 7 or 8. For example,
     * "13812345678" matches, while "12812345678" and "1381234567" do not. null returns false
     * before the pattern is compiled.
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        Pattern p = Pattern.compile("^(1[34578])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Any user change refreshes all rows through init; a null user closes the screen.
     */
    UserObserver mObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            if (user != null)
                init();
            else
                finish();
        }
    };

    /**
     * The try block means an exception such as a null user is only printed, and the rows after the
     * failing step keep their previous contents.
     */
    private void init() {
        try {
            final UserBean user = UserManager.getInstance().getUser();
            BitmapLoader.with(this).forceLoad(user.getAvatar()).error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(userIconIv);
            addrTxt.setText(user.getResideprovince() + " " + user.getResidecity() + " " + user.getResidedist());
            String phone = user.getMobile();
            // Mask the middle digits of the phone number
            if (phone != null && phone.length() > 7) {
                // Keeps the first three characters and everything from index 7, so "13812345678"
                // becomes "138****5678"; a null number or one of seven characters or fewer leaves
                // phoneTxt untouched.
                String replace = phone.substring(0, 3) + "****" + phone.substring(7);
                phoneTxt.setText(replace);
            }
            userEditGender.setTabSelect(user.getGender() == 2 ? 1 : 0);
            nickTxt.setText(user.getNickname());
            userAcountTxt.setText(user.getUsername());
            birthdayTxt.setText(user.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("编辑资料");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirmation alert and finishes the activity only when its button callback runs.
     */
    private void exitAlert() {
        DialogFac.createAlertDialog(this, "警告", "是否放弃当前修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoEditerActivity.this.finish();
            }
        }).show();
    }

    /**
     * Request code 1 ties the capture result to the matching case in onActivityResult; if no file
     * URI can be built, a toast is shown and the camera is not opened.
     */
    private void clickForPhotosCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            makeToastShort("无法创建图片文件");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a URI under the Temp_7723 folder of the public Pictures directory, creating the
     * folder if needed and returning null if that fails. The name is IMG_ plus a yyyyMMdd_HHmmss
     * timestamp, so two captures in the same second get the same name. The file itself is not
     * created here; the camera app writes it through EXTRA_OUTPUT.
     */
    private static Uri getOutputMediaFileUri() {
        Uri uri = null;
        File mediaStorageDir = null;
        try {
            mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Temp_7723");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            uri = null;
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

            uri = Uri.fromFile(mediaFile);
        }
        return uri;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path string is saved, since that is all onActivityResult passes to the crop
        // screen.
        if (fileUri != null)
            outState.putString("filePath", fileUri.getPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mObserver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // A successful capture hands the photo path to ImageCropActivity with flag "1"
                // under request code 3; a cancelled capture does nothing.
                if (RESULT_OK == resultCode) {
                    Intent intent = new Intent();
                    intent.setClass(this, ImageCropActivity.class);
                    intent.putExtra("flag", "1");
                    // fileUri is null when the activity was recreated during capture, so the path
                    // restored in onCreate is used instead.
                    if (fileUri == null)
                        intent.putExtra("imgPath", imgPath_activityisDestory);
                    else
                        intent.putExtra("imgPath", fileUri.getPath());
                    startActivityForResult(intent, 3);
                }
                break;
        }
    }

    /**
     * Looks up each view once by ID; init and the click listeners rely on these fields already
     * being set.
     */
    private void initView() {
        userIconIv = (RoundedImageView) findViewById(R.id.userIconIv);
        nichengImg = (ImageView) findViewById(R.id.nichengImg);
        nickTxt = (TextView) findViewById(R.id.nickTxt);
        imageView = (ImageView) findViewById(R.id.imageView);
        nickLayoutBtn = (RelativeLayout) findViewById(R.id.nickLayoutBtn);
        acount = (ImageView) findViewById(R.id.acount);
        userAcountTxt = (TextView) findViewById(R.id.userAcountTxt);
        xingbieImg = (ImageView) findViewById(R.id.xingbieImg);
        shengRiImg = (ImageView) findViewById(R.id.shengRiImg);
        birthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
        birthdayLayoutBtn = (RelativeLayout) findViewById(R.id.birthdayLayoutBtn);
        suoZaiDiImg = (ImageView) findViewById(R.id.suoZaiDiImg);
        addrTxt = (TextView) findViewById(R.id.addrTxt);
        addrLayoutBtn = (RelativeLayout) findViewById(R.id.addrLayoutBtn);
        mobileImg = (ImageView) findViewById(R.id.mobileImg);
        phoneTxt = (TextView) findViewById(R.id.phoneTxt);
        phoneLayoutBtn = (RelativeLayout) findViewById(R.id.phoneLayoutBtn);
        pwdImg = (ImageView) findViewById(R.id.pwdImg);
        changePwdLayoutBtn = (RelativeLayout) findViewById(R.id.changePwdLayoutBtn);
        userEditGender = (MyTabHost) findViewById(R.id.userEditGender);
        logoutBtn = (Button) findViewById(R.id.logoutBtn);
    }
}
