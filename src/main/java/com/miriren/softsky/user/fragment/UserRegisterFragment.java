/*
 * Runs a phone-based sign-up as a small state machine held in mMode: enter a phone number, request
 * an SMS code, submit the code, then pick a username and password and register. commit() reads the
 * current mode, validates the visible input and starts one UserManager request. Each callback
 * moves mMode on and calls UIinit() to switch which containers are shown. The dealing flag blocks
 * a second request while one is pending, and the callbacks that keep the form on screen clear it.
 * A Timer counts down the resend delay on its own thread and reports each second to the handler,
 * which re-enables the resend button when the count ends.
 */
package com.miriren.softsky.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.UserLoginActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.WuFuWebActivity;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.utils.PasswordChecker;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * REVERIFICATION is set only by the resend button. UIinit has no layout for it, so the screen
     * stays as in VERIFICATION until sendMsg's callback moves the mode on.
     */
    enum MODE {
        REGISTER/*注册*/, VERIFICATION/*验证*/, CONFIRM/*确认*/, REVERIFICATION/*重新验证*/
    }

    private View mUnameContainer;
    private View mRegister, mVerification, mConfirm;
    private EditText mUname, mPasswd;
    private EditText mPhone, mEditVerification;
    private TextView mTvPhone;
    private TextView mTvShow;
    private TextView mTvClick;
    /**
     * Starts at REGISTER, so the first UIinit() shows only the phone entry.
     */
    private MODE mMode = MODE.REGISTER;
    private TextView mCommit;
    /**
     * True while a request started by commit() is in flight; commit() then shows a toast instead
     * of sending again.
     */
    private boolean dealing = false;
    /**
     * Guards timer() so a second countdown is not started while one runs. The timer task clears it
     * when the count reaches zero.
     */
    private boolean timing = false;
    /**
     * Seconds left in the resend countdown. It drops by one on each timer tick and is reset to 120
     * when the count ends or a send fails.
     */
    private int mTime = 120;
    private Timer mTimer;
    /**
     * Phone number the SMS code was last requested for. verify() and register() send this value,
     * not the current text of mPhone.
     */
    private String mobile = "";
    /**
     * Code the user submitted in verify(), stored before the server answers and passed to
     * register() in the CONFIRM step.
     */
    private String code = "";
    private TextView agameSendBtn;
    private LinearLayout registerPhoneLayout;
    private View registerPwdVisibile;
    private LinearLayout userNameSetTiXingLayout;
    private View mPhoneInputClear;
    private View mVerifyInputClear;
    private View registerUnameClear;
    private View mVerificationInfo;
    /**
     * Receives the countdown from the timer thread so the views are changed on the main thread.
     * msg.what is the seconds left, or -1 when the countdown is over. Messages that arrive outside
     * VERIFICATION mode change nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMode == MODE.VERIFICATION) { // 时间的回显
                // Example: when mTime is 1, the task lowers it to 0 and sends 0, which shows
                // "重新发送(0)". It then resets and sends -1, which lands here and restores the resend
                // label that the click handler checks for.
                if (msg.what < 0) {
                    mTvShow.setVisibility(View.GONE);
                    mTvClick.setVisibility(View.GONE);
                    agameSendBtn.setText(R.string.text_congxinfasong);
                    agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
                    agameSendBtn.setClickable(true);
                } else {
                    mTvClick.setVisibility(View.GONE);
                    mTvShow.setVisibility(View.GONE);
                    mTvShow.setText("重新发送(" + msg.what + ")");
                    agameSendBtn.setText("重新发送(" + msg.what + ")");
                    agameSendBtn.setClickable(false);
                    agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_gray_sel);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_register, null);

        contentView.findViewById(R.id.fragment_register_cancel).setOnClickListener(this);
        mCommit = (TextView) contentView.findViewById(R.id.fragment_register_dologin);
        mUname = (EditText) contentView.findViewById(R.id.fragment_register_uname);
        mPasswd = (EditText) contentView.findViewById(R.id.fragment_register_passwd);
        mPhone = (EditText) contentView.findViewById(R.id.fragment_register_phone);
        mTvPhone = (TextView) contentView.findViewById(R.id.fragment_register_phone_num);
        mEditVerification = (EditText) contentView.findViewById(R.id.fragment_register_verification);
        mTvShow = (TextView) contentView.findViewById(R.id.fragment_register_tv_show);
        mTvClick = (TextView) contentView.findViewById(R.id.fragment_register_tv_click);
        mUnameContainer = contentView.findViewById(R.id.fragment_register_uname_container);
        agameSendBtn = (TextView) contentView.findViewById(R.id.agameSendBtn);
        registerUnameClear = contentView.findViewById(R.id.fragment_register_name_edit_clear);

        registerPwdVisibile = contentView.findViewById(R.id.registerPwdVisibile);
        registerPwdVisibile.setOnClickListener(this);

        mVerificationInfo = contentView.findViewById(R.id.fragment_register_phone_info);
        mRegister = contentView.findViewById(R.id.fragment_register_phone_container);
        mVerification = contentView.findViewById(R.id.fragment_register_verification_container);
        mConfirm = contentView.findViewById(R.id.fragment_register_passwd_container);
        registerPhoneLayout = (LinearLayout) contentView.findViewById(R.id.registerPhoneLayout);
        userNameSetTiXingLayout = (LinearLayout) contentView.findViewById(R.id.fragment_register_uname_tixing);

        mPhoneInputClear = contentView.findViewById(R.id.fragment_register_phone_input_clear);
        mVerifyInputClear = contentView.findViewById(R.id.fragment_register_verify_input_clear);

        mCommit.setOnClickListener(this);
        mPhoneInputClear.setOnClickListener(this);
        mVerifyInputClear.setOnClickListener(this);
        mTvClick.setOnClickListener(this);
        agameSendBtn.setOnClickListener(this);
        registerUnameClear.setOnClickListener(this);
        // UIinit() relies on every view field above being assigned. The text watchers are added
        // afterwards, so the clear buttons keep their layout visibility until the first edit.
        UIinit();
        addTextWatch();
        return contentView;
    }

    /**
     * Each watcher shows its field's clear button only while the field holds text. When empty, the
     * button is made INVISIBLE rather than GONE, so it still takes its space in the layout.
     */
    private void addTextWatch() {
        // 电话号码清除
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtils.emptyStr(s.toString())) {
                    mPhoneInputClear.setVisibility(View.INVISIBLE);
                } else {
                    mPhoneInputClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // 验证码
        mEditVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtils.emptyStr(s.toString())) {
                    mVerifyInputClear.setVisibility(View.INVISIBLE);
                } else {
                    mVerifyInputClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // 用户名清除
        mUname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtils.emptyStr(s.toString())) {
                    registerUnameClear.setVisibility(View.INVISIBLE);
                } else {
                    registerUnameClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Picks the layout for the current mode. REVERIFICATION falls to the default branch and leaves
     * the views as they are.
     */
    void UIinit() {
        switch (mMode) {
            case REGISTER:
                UIRegister();
                break;
            case CONFIRM:
                UIConfirm();
                break;
            case VERIFICATION:
                UIVerification();
                break;
            default:
        }
    }

    /**
     * Starts the 120-second resend countdown unless one is already running. The task runs at once
     * and then every 1000 ms, so the first value shown is 119.
     */
    private void timer() {
        if (!timing) {
            // A cancelled Timer cannot be scheduled again, so any earlier one is stopped and a
            // fresh one is created.
            if (null != mTimer) {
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
            mTimer.schedule(time, 0, 1000);
            timing = true;
        }
    }

    /**
     * First step: only the phone row and its layout are shown, and the commit button asks for the
     * SMS code.
     */
    private void UIRegister() {
        mUnameContainer.setVisibility(View.GONE);
        mRegister.setVisibility(View.VISIBLE);
        mVerification.setVisibility(View.GONE);
        agameSendBtn.setVisibility(View.GONE);
        mVerificationInfo.setVisibility(View.GONE);
        mConfirm.setVisibility(View.GONE);
        registerPhoneLayout.setVisibility(View.VISIBLE);
        mPhone.requestFocus();
        mCommit.setText("获取手机号验证码");
    }

    /**
     * Second step: the phone number stays visible, copied into mTvPhone, beside the code input and
     * the resend button.
     */
    private void UIVerification() {
        mUnameContainer.setVisibility(View.GONE);
        mRegister.setVisibility(View.VISIBLE);
        mVerification.setVisibility(View.VISIBLE);
        agameSendBtn.setVisibility(View.VISIBLE);
        mVerificationInfo.setVisibility(View.VISIBLE);
        registerPhoneLayout.setVisibility(View.GONE);
        mConfirm.setVisibility(View.GONE);
        mTvShow.setVisibility(View.VISIBLE);
        mTvClick.setVisibility(View.GONE);
        mEditVerification.requestFocus();
        mCommit.setText("提交");
        mTvPhone.setText(mPhone.getText());
    }

    /**
     * Final step: stops the countdown, hides the phone and code rows, and shows the password
     * container and the username hint.
     */
    private void UIConfirm() {
        if (null != mTimer) {
            mTimer.cancel();
        }
        mUnameContainer.setVisibility(View.GONE);
        userNameSetTiXingLayout.setVisibility(View.VISIBLE);
        mRegister.setVisibility(View.GONE);
        mVerification.setVisibility(View.GONE);
        agameSendBtn.setVisibility(View.GONE);
        mVerificationInfo.setVisibility(View.GONE);
        mConfirm.setVisibility(View.VISIBLE);
        mTvClick.setVisibility(View.GONE);
        mTvShow.setVisibility(View.GONE);
        mPasswd.requestFocus();
        mCommit.setText("创建并登录");
    }

    /**
     * The REGISTER, VERIFICATION and CONFIRM branches check the input for their step and set
     * dealing only just before sending. A failed check shows a toast and leaves dealing false, so
     * the user can try again.
     */
    private void commit() {
        if (dealing) {
            makeToastShort("正在处理上一次请求");
        } else {
            switch (mMode) {
                case REGISTER:
                    String phone = mPhone.getText().toString();
                    boolean ismobile = isMobileNO(phone);
                    if (!ismobile) {
                        makeToastShort("请输入正确的手机号码");
                    } else {
                        dealing = true;
                        sendMsg(phone);
                    }
                    break;
                case VERIFICATION:
                    // This local shadows the code field, which is why the CONFIRM branch passes
                    // this.code.
                    String code = mEditVerification.getText().toString();
                    if (AppUtils.emptyStr(code)) {
                        makeToastShort("请输入验证码");
                    } else {
                        dealing = true;
                        verify(code);
                    }
                    break;
                case CONFIRM:
                    String passwd = mPasswd.getText().toString();
                    String uname = mUname.getText().toString();
                    if (TextUtils.isEmpty(uname)) {
                        makeToastShort("请输入用户名");
                        break;
                    }
                    Pattern p = Pattern
                            .compile("^[A-Za-z0-9]+$");
                    try {
                        // Length is counted in GBK bytes. For the ASCII letters and digits the
                        // pattern accepts, this equals the character count, so "abc12345" (8)
                        // passes and "abc1234" (7) fails. If the charset is unavailable, the
                        // length check is skipped and only the pattern applies.
                        byte[] bytes = uname.getBytes("GBK");
                        if (bytes == null || (bytes.length < 8 || bytes.length > 12)) {
                            makeToastShort("用户名只能由8-12位数字或字母组成");
                            break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!p.matcher(uname).matches()) {
                        makeToastShort("用户名只能由8-12位数字或字母组成");
                    } else {
                        // The same text is passed as both arguments. A null result means the
                        // password passed; otherwise the result carries the message to show.
                        PasswordChecker checker = new PasswordChecker(passwd, passwd);
                        PasswordChecker.ResultBody checkout = checker.checkout();
                        if (null != checkout) {
                            makeToastShort(checkout.getMsg());
                            break;
                        } else {
                            dealing = true;
                            register(passwd, uname, mobile, this.code);
                        }
                    }
                    break;
                // Reached from the resend button. It resends to the stored mobile rather than to
                // the text in the phone field.
                case REVERIFICATION:
                    dealing = true;
                    if (!isMobileNO(mobile)) {
                        dealing = false;
                        Toast.makeText(getActivity(), "手机号码有误，请确认！", Toast.LENGTH_SHORT).show();
                    }
                    sendMsg(mobile);
                    break;
            }
        }
    }

    /**
     * Checks the code against the stored mobile. On success, when the body is not empty, the
     * server's "data" field prefills the username field, and the flow moves to CONFIRM whether or
     * not a body came back.
     */
    private void verify(String code) {
        this.code = code;
        HibernateCallback<String> hibernateCallback = new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    String replace = JSON.parseObject(response.body()).getString("data");
                    mUname.setText(replace);
                    mUname.requestFocus();
                    mUname.setFocusable(true);
                }

                mMode = MODE.CONFIRM;
                UIinit();
                dealing = false;
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
                dealing = false;
            }
        };
        UserManager.getInstance().passportRegisterVerifyCodeFromMobile(getActivity(), mobile, code, hibernateCallback);
    }

    /**
     * On success, the returned user gets the plain password attached, is stored as the current
     * user and is saved for passport login. A second request then loads forum data, and either
     * outcome of that request closes the host activity when one is attached.
     */
    private void register(final String passwd, String uname, String mobile, String code) {
        UserManager.getInstance().passportRegister(getActivity(), uname, passwd, mobile, code, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                final UserBean userBean = response.body();
                userBean.setPasswd(passwd);
                UserManager.getInstance().setUser(userBean);
                UserManager.getInstance().savePassportLogin(getActivity(), userBean.getUsername(), passwd);
                UserManager.getInstance().getUserBBSInfo(getActivity(), new HibernateCallback<UserBBSBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBBSBean> response) {
                        // Re-reads the user from UserManager so the forum data is added to the
                        // stored instance, which is then set again.
                        UserBean userBean = UserManager.getInstance().getUser();
                        userBean.setUserBBSBean(response.body());
                        UserManager.getInstance().setUser(userBean);
                        if (getActivity() != null)
                            getActivity().finish();
                        makeToastShort("注册成功！");
                        dealing = false;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        UserBean userBean = UserManager.getInstance().getUser();
                        // Attaches an empty UserBBSBean so the stored user still gets one when the
                        // forum request fails.
                        userBean.setUserBBSBean(new UserBBSBean());
                        UserManager.getInstance().setUser(userBean);
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                });
            }

            @Override
            public void onFailed(ErrorResponse response) {
                dealing = false;
                // Falls back to a generic message when the server sends none.
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("注册失败");
                } else {
                    makeToastShort("" + response.msg());
                }
            }
        });
    }

    /**
     * Stores the number in mobile before the request so later steps use it, and sends nothing for
     * an empty number. On success the mode becomes VERIFICATION, and the countdown starts before
     * the layout switch.
     */
    private void sendMsg(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mobile = phone;
            UserManager.getInstance().passportRegisterVerifyToMobile(getActivity(), mobile, new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    mMode = MODE.VERIFICATION;
                    timer();
                    UIinit();
                    dealing = false;
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    makeToastShort(response.msg());
                    dealing = false;
                    // A failed resend returns to VERIFICATION so the handler and commit() behave
                    // as before the press. The countdown is cleared and the resend button is
                    // re-enabled at once.
                    if (mMode == MODE.REVERIFICATION) {
                        mMode = MODE.VERIFICATION;
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        timing = false;
                        mTime = 120;
                    }
                    agameSendBtn.setClickable(true);
                    agameSendBtn.setText(R.string.text_congxinfasong);
                    agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
                }
            });
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more. "13812345678" matches;
     * "12812345678" fails on the second digit, and "1381234567" is one digit short.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^(1[34578])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer task so it no longer posts countdown messages once the fragment is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel branch uses the host activity, as a UserLoginActivity.
        UserLoginActivity activity = (UserLoginActivity) getActivity();
        switch (v.getId()) {
            case R.id.agameSendBtn:
                // Acts only when the button shows the resend string, which happens once the
                // countdown ends or a send fails. During the countdown it shows "重新发送(n)" and
                // clicks do nothing.
                if (getResources().getString(R.string.text_congxinfasong).equals(agameSendBtn.getText().toString())) {
                    mMode = MODE.REVERIFICATION;
                    agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
                    commit();
                }
                break;
            case R.id.fragment_register_uname_input_clear:
                mUname.setText("");
                break;
            case R.id.fragment_register_name_edit_clear:
                mUname.setText("");
                break;
            // Swaps between the two input type values checked below. Any other input type is left
            // unchanged, so the press does nothing.
            case R.id.registerPwdVisibile:
                // 切换密码的明文/密文显示
                if (mPasswd.getInputType() == 129) {
                    mPasswd.setInputType(145);
                } else if (mPasswd.getInputType() == 145) {
                    mPasswd.setInputType(129);

                }
                break;
            case R.id.fragment_register_phone_input_clear:
                mPhone.setText("");
                break;
            case R.id.fragment_register_verify_input_clear:
                mEditVerification.setText("");
                break;
            case R.id.fragment_register_dologin:
                commit();
                break;
            case R.id.fragment_register_cancel:
                activity.goLogin();
                break;
            // Opens a web page in WuFuWebActivity, passing its address under the "url" extra.
            case R.id.fragment_register_tv_click:
                Intent intent = new Intent(getActivity(), WuFuWebActivity.class);
                intent.putExtra("url", "http://static.appstore.example/license.html");
                getActivity().startActivity(intent);
                break;
        }
    }

}
