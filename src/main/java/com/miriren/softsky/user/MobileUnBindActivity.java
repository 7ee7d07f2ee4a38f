/*
 * Walks the user through replacing the bound mobile number as a four-step state machine held in
 * mMode. The steps are: confirm the full current number and request an unbind code, verify that
 * code and unbind, enter a new number and request a bind code, then verify that code and bind.
 * onClick handles the commit button according to the mode, and each request callback advances
 * mMode and swaps the two shared layouts. The dealing flag blocks a second commit until a callback
 * clears it. A Timer thread counts the resend cooldown down and posts each second to handler,
 * which updates the resend button on the UI thread.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.bean.UserBean;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;

public class MobileUnBindActivity extends ActionBarFragmentActitity implements View.OnClickListener {
    private EditText phoneEt;
    private ImageView phoneInputClear;
    private LinearLayout completionLayout;

    private TextView phoneTxt;
    private EditText verificationCode;
    private ImageView verifyInputClear;
    private TextView agameSendBtn;
    private LinearLayout verificationLayout;
    private Button commitBtn;

    private Timer mTimer;
    private TextView completionPhoneTxt;

    /**
     * Set before each server request started from the commit button and cleared in its callbacks;
     * while true, further commit clicks only show a toast.
     */
    private boolean dealing = false;
    /**
     * True while a countdown TimerTask is scheduled, so timer() refuses to start a second one. It
     * is written from both the timer thread and the UI thread.
     */
    private boolean timing = false;
    /**
     * Seconds left in the resend cooldown, decremented on the timer thread and reset to 120 when
     * the countdown ends or is cancelled.
     */
    private int mTime = 120;

    /**
     * Modes in flow order: the two completion modes prove the current number and unbind it, and
     * the two bind modes register the new one.
     */
    enum State {
        phoneCompletion, codeInputCompletion, bindPhone, codeInputBind
    }

    private State mMode = State.phoneCompletion;
    /**
     * Starts as the number from the launching intent. In the phoneCompletion and bindPhone modes
     * the commit handler overwrites it with the typed number, which later requests and UI steps
     * reuse.
     */
    private String mobile = "";

    /**
     * Created on the UI thread, so messages sent from the timer thread run there. msg.what carries
     * the seconds left: a negative value means the countdown ended and re-enables the resend
     * button in orange, while any other value shows the count and keeps the button grey and
     * unclickable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what < 0) {
                agameSendBtn.setText(R.string.text_congxinfasong);
                agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
                agameSendBtn.setClickable(true);
            } else {
                agameSendBtn.setText("重新发送(" + msg.what + "s)");
                agameSendBtn.setClickable(false);
                agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_gray_sel);
            }
        }
    };

    /**
     * Does nothing if no countdown was ever started. Used when a code request fails, so the resend
     * button is usable right away, and before the bind code's countdown starts afresh.
     */
    private void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            timing = false;
            mTime = 120;
            agameSendBtn.setText(R.string.text_congxinfasong);
            agameSendBtn.setClickable(true);
            agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
        }
    }

    /**
     * Starts the 120-second cooldown unless one is already running. The task runs at once and then
     * every second, so the first tick shows 119. The 120th tick posts 0 and then -1, so the
     * handler briefly shows 0s before restoring the button; the task then resets mTime and cancels
     * its own Timer.
     */
    private void timer() {
        if (!timing) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            TimerTask time = new TimerTask() {
                @Override
                public void run() {
                    mTime--;
                    handler.sendEmptyMessage(mTime);
                    if (mTime <= 0) {
                        mTime = 120;
                        mTimer.cancel();
                        handler.sendEmptyMessage(-1);
                        timing = false;
                    }
                }
            };
            mTimer.schedule(time, 0L, 1000L);
            timing = true;
        }
    }

    /**
     * Expects mobile to have at least 8 characters, since substring(8) throws otherwise. The hint
     * masks five middle digits, e.g. 13812345678 shows as 138*****678, so the user must retype the
     * whole number.
     */
    private void phoneCompletionUI(String mobile) {
        completionLayout.setVisibility(View.VISIBLE);
        verificationLayout.setVisibility(View.GONE);

        String tishi = "更换手机号前请完成身份证验证，请输入手机号";

        String replace = mobile.substring(0, 3) + "*****" + mobile.substring(8);
        tishi += replace;
        phoneEt.setText("");
        completionPhoneTxt.setText(tishi + "的完整号码");
        commitBtn.setText("提交");
        // 弹出软键盘
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppUtils.showSoftInput(MobileUnBindActivity.this);
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Switches to the code entry layout, showing the number the code was sent to.
     */
    private void codeInputCompletionUI(String mobile) {
        completionLayout.setVisibility(View.GONE);
        verificationLayout.setVisibility(View.VISIBLE);
        phoneTxt.setText(mobile);
        verificationCode.setText("");
        commitBtn.setText("提交");
        verificationCode.requestFocus();
    }

    /**
     * Reuses the number input layout for entering the new number; the commit label changes because
     * submitting here requests a bind code.
     */
    private void bindPhoneUI() {
        completionLayout.setVisibility(View.VISIBLE);
        verificationLayout.setVisibility(View.GONE);
        phoneEt.setText("");
        phoneTxt.setText(mobile);
        completionPhoneTxt.setText("绑定手机号后，可通过短信验证码修改、找回账号密码");
        commitBtn.setText("获取手机号验证码");
        phoneEt.requestFocus();
    }

    private void codeInputBindUI() {
        completionLayout.setVisibility(View.GONE);
        verificationLayout.setVisibility(View.VISIBLE);
        verificationCode.setText("");
        phoneTxt.setText(mobile);
        verificationCode.requestFocus();
        commitBtn.setText("提交");
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("换绑手机");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_unbind);
        initView();
        mobile = getIntent().getStringExtra("mobile");
        phoneCompletionUI(mobile);
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops countdown messages already posted, so none reach the resend button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        completionPhoneTxt = (TextView) findViewById(R.id.completionPhoneTxt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        phoneInputClear = (ImageView) findViewById(R.id.phoneInputClear);
        completionLayout = (LinearLayout) findViewById(R.id.completionLayout);

        phoneTxt = (TextView) findViewById(R.id.phoneTxt);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        verifyInputClear = (ImageView) findViewById(R.id.verifyInputClear);
        agameSendBtn = (TextView) findViewById(R.id.agameSendBtn);
        verificationLayout = (LinearLayout) findViewById(R.id.verificationLayout);

        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
        phoneInputClear.setOnClickListener(this);
        verifyInputClear.setOnClickListener(this);
        agameSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.phoneInputClear:
                phoneEt.setText("");
                break;
            case R.id.verifyInputClear:
                verificationCode.setText("");
                break;
            // Resends a code only in the two code-input modes, using the number stored in mobile.
            // The dealing flag is not checked here; repeat clicks are held off only because the
            // countdown keeps the button unclickable.
            case R.id.agameSendBtn:
                if (mMode == State.codeInputCompletion) {
                    phoneUnBindSendVerify(mobile);
                } else if (mMode == State.codeInputBind) {
                    phoneBindSendVerify(mobile);
                }
                break;
            case R.id.commitBtn:
                if (dealing) {
                    makeToastShort("正在处理上一次请求");
                    return;
                }
                switch (mMode) {
                    case phoneCompletion:
                        if (mobileSubmit()) {
                            mobile = phoneEt.getText().toString().trim();
                            if (!isMobileNO(mobile)) {
                                AppUtils.showToastShort(this, "手机号码有误，请确认！");
                            } else if (!mobile.equals(UserManager.getInstance().getUser().getMobile())) {
                                AppUtils.showToastShort(this, "输入的手机号与已绑定的手机号不对，请确认！");
                            } else {
                                dealing = true;
                                phoneUnBindSendVerify(mobile);
                            }
                        }
                        break;
                    case codeInputCompletion:
                        if (codeSubmit()) {
                            dealing = true;
                            codeInputCompletionVerify();
                        }
                        break;
                    case bindPhone:
                        if (mobileSubmit()) {
                            mobile = phoneEt.getText().toString().trim();
                            if (!isMobileNO(mobile)) {
                                AppUtils.showToastShort(this, "手机号码有误，请确认！");
                            } else {
                                dealing = true;
                                phoneBindSendVerify(mobile);
                            }
                        }
                        break;
                    case codeInputBind:
                        // Only an empty string is rejected here; unlike codeSubmit, the text is
                        // not trimmed.
                        String strCode = verificationCode.getText().toString();
                        if (strCode.length() == 0) {
                            AppUtils.showToastShort(this, "验证码不能为空！");
                            return;
                        }
                        dealing = true;
                        codeInputBindVerify(mobile, strCode);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机号码验证，11位数
     * <p>
     * 通配写法 1[34578]\d{9}
     *
     * @return true：符合， false：不符合
     */
    public boolean isMobileNO(String mobiles) {
        // Example: 13812345678 matches, 12812345678 fails on its second digit, and a 10-digit
        // number fails on length.
        Pattern p = Pattern.compile("^(1[34578])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * user phone bind sendcode
     */
    private void phoneBindSendVerify(String mobile) {
        // On success the flow moves to codeInputBind. Either way dealing is cleared, so the user
        // can commit again.
        UserManager.getInstance().passportPhoneBindSendVerify(this, mobile, new HibernateCallback<String>() {

            @Override
            public void onSuccess(SuccessResponse<String> response) {
                dealing = false;
                // Countdown starts only after the server accepted the request, after the unbind
                // countdown is cancelled. On failure, timerCancel re-enables resend instead.
                mMode = State.codeInputBind;
                codeInputBindUI();
                timerCancel();
                timer();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("更改绑定获取验证码请求失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
                timerCancel();
            }
        });
    }

    /**
     * user phone unbind sendcode
     */
    private void phoneUnBindSendVerify(String mob) {
        // On success the flow moves to codeInputCompletion and starts the cooldown; timer() does
        // nothing if a countdown is already running.
        UserManager.getInstance().passportPhoneUnBindSendVerify(this, mob, new HibernateCallback<String>() {

            @Override
            public void onSuccess(SuccessResponse<String> response) {
                dealing = false;
                mMode = State.codeInputCompletion;
                codeInputCompletionUI(mob);
                timer();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("更改绑定获取验证码请求失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
                timerCancel();
            }
        });
    }

    /**
     * passport user phone bind verify code
     */
    private void codeInputBindVerify(String mobile, String strCode) {
        // Two chained requests: the code check, then the bind itself. dealing stays true between
        // them, and on final success the activity finishes without clearing it.
        UserManager.getInstance().passportPhoneBindCodeVerify(this, mobile, strCode, new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                dealing = true;
                // 手机号通过验证,做绑定手机号操作。
                UserManager.getInstance().passportPhoneBind(MobileUnBindActivity.this, mobile, new HibernateCallback<String>() {

                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        // Copies the new number into the locally held user, so later reads of the
                        // user see it.
                        UserBean userBean = UserManager.getInstance().getUser();
                        userBean.setMobile(mobile);
                        UserManager.getInstance().setUser(userBean);
                        makeToastShort("换绑成功！");
                        finish();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg());
                        dealing = false;
                    }
                });
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("绑定验证码验证失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
            }
        });
    }

    /**
     * Rechecks for an empty code without trimming. On that early return it clears dealing itself,
     * since the caller set it before calling.
     */
    private void codeInputCompletionVerify() {
        String strCode = verificationCode.getText().toString();
        if (strCode.length() == 0) {
            AppUtils.showToastShort(this, "验证码不能为空！");
            dealing = false;
            return;
        }

        // 手机验证码验证
        UserManager.getInstance().passportPhoneUnBindCodeVerify(this, strCode, new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                // dealing stays true until unbind's own callback clears it, so commits are blocked
                // across both requests.
                unbind();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("更改绑定验证码验证失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
            }
        });
    }

    private void unbind() {
        // Unbinds the current number without passing it. On success the local user's mobile
        // becomes an empty string and the screen switches to entering a new number.
        UserManager.getInstance().passportPhoneUnBind(this, new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                mMode = State.bindPhone;
                dealing = false;
                UserBean user = UserManager.getInstance().getUser();
                user.setMobile("");
                UserManager.getInstance().setUser(user);
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("解绑成功");
                } else {
                    makeToastShort(response.msg());
                }
                bindPhoneUI();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("解绑成功手机号请求失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
            }
        });
    }

    // 手机号输入的验证
    private boolean mobileSubmit() {
        // Only checks that the trimmed input is non-empty; the format and match checks happen in
        // onClick.
        boolean result = false;
        String phoneTxtString = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneTxtString)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    // 验证码输入的验证
    private boolean codeSubmit() {
        // Only a trimmed-empty check; the code itself is judged by the server request it is later
        // sent with.
        boolean result = false;
        String verification = verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(verification)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
