/*
 * Binds a phone number to the logged-in account in two steps driven by mState. First the number is
 * checked locally and a verification code is requested. Then the entered code is verified, the
 * binding request is sent, and on success the cached user's mobile is updated. The dealing flag
 * blocks a new commit while a request is pending. After a code is sent, a timer thread posts a
 * 120-second countdown to the main-thread handler, which shows the remaining seconds and then a
 * resend link. onDestroy stops the timer and clears pending handler messages.
 */
package com.miriren.softsky.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 用户手机绑定
 */
public class MobileBindActivity extends ActionBarFragmentActitity implements View.OnClickListener {

    private View header;
    private View phone_inputer;
    private View code_inputer;
    private EditText phone;
    private View mClear;
    private EditText code;
    private Button commit;
    private TextView text_timer, text_reset;
    private TextView header_num;
    /**
     * Starts in phone_input; it moves to code_input only after the server accepts the request to
     * send a code.
     */
    private State mState = State.phone_input;
    /**
     * True while a send, verify or bind request is pending. A verify success leaves it true
     * through the bind call, so it is cleared again only if binding fails.
     */
    private boolean dealing = false;
    /**
     * Guards timer() so a countdown already running is not started a second time.
     */
    private boolean timing = false;
    /**
     * Seconds left in the current countdown; it is reset to 120 when the countdown reaches zero.
     */
    private int mTime = 120;
    private Timer mTimer;
    /**
     * Captured from the input on the first commit and reused by the resend, verify and bind
     * requests.
     */
    String mobile="";
    /**
     * msg.what carries the seconds remaining, and any negative value means the countdown has ended
     * and the resend link should appear. It is built with the thread's looper when the activity is
     * created, so the timer thread's messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what < 0) {
                text_timer.setVisibility(View.GONE);
                text_reset.setVisibility(View.VISIBLE);
                text_reset.setText(R.string.text_congxinfasong);
            } else {
                text_timer.setVisibility(View.VISIBLE);
                text_reset.setVisibility(View.GONE);
                text_timer.setText("已发送验证码，请耐心等待(" + msg.what + ")");
            }
        }
    };

    /**
     * 定时器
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
                    // Runs on the Timer thread once a second, starting at once, so the first value
                    // shown is 119.
                    --mTime;
                    handler.sendEmptyMessage(mTime);
                    // At zero, the value 0 is still posted and shown, then the count resets to
                    // 120, the timer stops, and -1 switches the view to the resend link.
                    if (mTime <= 0) {
                        mTime = 120;
                        mTimer.cancel();
                        handler.sendEmptyMessage(-1);
                        timing = false;
                    }
                }
            };
            // Zero delay, then a 1000 ms period.
            mTimer.schedule(time, 0, 1000);
            timing = true;
        }

    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("绑定手机号");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        header = findViewById(R.id.activity_phone_bind_info);
        phone_inputer = findViewById(R.id.activity_phone_bind_num_container);
        code_inputer = findViewById(R.id.activity_phone_bind_verification_container);

        phone = (EditText) findViewById(R.id.activity_phone_bind_phone_input);
        code = (EditText) findViewById(R.id.activity_phone_bind_verification);
        commit = (Button) findViewById(R.id.activity_phone_bind_commit);
        text_timer = (TextView) findViewById(R.id.activity_phone_bind_tv_show);
        text_reset = (TextView) findViewById(R.id.activity_phone_bind_tv_click);

        mClear = findViewById(R.id.activity_phone_bind_phone_input_clear);

        header_num = (TextView) findViewById(R.id.activity_phone_bind_num);
        mClear.setOnClickListener(this);
        commit.setOnClickListener(this);
        text_reset.setOnClickListener(this);
        addTextWatch();
        // Shows the soft keyboard 300 ms after creation rather than at once.
        Handler handle = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                AppUtils.showSoftInput(MobileBindActivity.this);
            }
        };

        handle.sendEmptyMessageDelayed(0, 300);

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops queued handler messages so no tick updates views after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 手机输入
     */
    private void addTextWatch() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the phone field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.activity_phone_bind_phone_input_clear:
                phone.setText("");
                break;
            case R.id.activity_phone_bind_verify_input_clear:
                code.setText("");
                break;
            case R.id.activity_phone_bind_commit:
                commit();
                break;

            case R.id.activity_phone_bind_tv_click:
                // Resend uses the number stored on the first commit. On success, resetUI restarts
                // the countdown; on failure, the resend link is restored so the user can try
                // again.
                UserManager.getInstance().passportPhoneBindSendVerify(this, mobile, new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        mState = State.code_input;
                        resetUI();
                        dealing = false;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        if (TextUtils.isEmpty(response.msg())) {
                            makeToastShort("请求失败");
                        } else {
                            makeToastShort(response.msg());
                        }
                        dealing = false;
                        text_timer.setVisibility(View.GONE);
                        text_reset.setVisibility(View.VISIBLE);
                        text_reset.setText(R.string.text_congxinfasong);
                    }
                });
                break;
        }

    }

    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
     * example, "13000000000" passes, "12000000000" fails on the second digit, and a 10-digit
     * number fails on length.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^(1[34578])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 提交数据
     */
    private void commit() {

        // A second tap while a request is pending only shows a toast.
        if (dealing) {
            this.makeToastShort("正在处理上一次请求");
            return;
        }
        switch (mState) {
            case phone_input:
                mobile = phone.getText().toString();
                if(!isMobileNO(mobile)){
                    makeToastShort("手机号码有误，请确认！");
                    return;
                }
                // The number is shown in the header that resetUI reveals in the code step.
                header_num.setText(mobile);
                dealing = true;
                UserManager.getInstance().passportPhoneBindSendVerify(this, mobile, new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        mState = State.code_input;
                        resetUI();
                        dealing = false;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        if (TextUtils.isEmpty(response.msg())) {
                            makeToastShort("请求失败");
                        } else {
                            makeToastShort(response.msg());
                        }
                        dealing = false;
                    }
                });
                break;
            case code_input:
                // The code is sent exactly as typed; only the server checks it.
                final String strCode = code.getText().toString();
                dealing = true;
                UserManager.getInstance().passportPhoneBindCodeVerify(this, mobile, strCode, new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        // Binding is chained after a verified code, and dealing stays set while it
                        // runs.
                        bind(mobile);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        if (TextUtils.isEmpty(response.msg())) {
                            makeToastShort("请求失败");
                        } else {
                            makeToastShort(response.msg());
                        }
                        dealing = false;
                    }
                });
                break;
        }
    }

    /**
     * 用户绑定
     */
    private void bind(final String mobile) {
        UserManager.getInstance().passportPhoneBind(this, mobile, new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                // The cached user is updated with the new number before the activity finishes.
                UserBean user = UserManager.getInstance().getUser();
                user.setMobile(mobile);
                UserManager.getInstance().setUser(user);
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("绑定成功");
                } else {
                    makeToastShort(response.msg());
                }
                finish();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (TextUtils.isEmpty(response.msg())) {
                    makeToastShort("绑定失败");
                } else {
                    makeToastShort(response.msg());
                }
                dealing = false;
            }
        });
    }

    /**
     * UI重置
     */
    private void resetUI() {
        // Only the code step changes the views. It hides the phone input, shows the header and
        // code input, relabels the button and starts the countdown.
        switch (mState) {
            case code_input:
                header.setVisibility(View.VISIBLE);
                code_inputer.setVisibility(View.VISIBLE);
                phone_inputer.setVisibility(View.GONE);
                text_reset.setVisibility(View.GONE);
                text_timer.setVisibility(View.GONE);
                commit.setText("绑定手机");
                timer();
                break;

        }

    }

    /**
     * The two steps of the binding flow, read by commit and resetUI.
     */
    enum State {
        phone_input,
        code_input

    }
}
