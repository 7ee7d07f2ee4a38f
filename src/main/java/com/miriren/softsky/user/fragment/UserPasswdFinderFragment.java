/*
 * Runs a four-step password recovery flow in one fragment: account entry, SMS code entry, new
 * password, then a result screen. mMode holds the current step. UIinit shows the matching layout
 * and button label, and commit sends the button press to that step's request, whose success
 * callback moves mMode forward and calls UIinit again. The fields mobile and code carry the bound
 * number and the entered code into later requests, and dealing blocks a second commit while one is
 * pending. After each code send, a Timer counts down 120 seconds, and handler turns its ticks into
 * the resend button's label and clickability.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.user.UserLoginActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBindInfoBean;

import java.util.Timer;
import java.util.TimerTask;

// 找回密码界面
public class UserPasswdFinderFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Steps in the order the flow moves through them; only success callbacks advance the mode, and
	 * each step goes one way forward.
	 */
	enum MODE {
		accountInput, verifyInput, passwdInput, findResult
	}

	private MODE mMode = MODE.accountInput;
	// 找回密码输入帐号、通行证或手机号
	private EditText passwdCcountFindEt;
	private ImageView accoutnClear;
	private LinearLayout findPwdInputLayout;
	// 验证码
	private TextView phoneTxt;
	private EditText fineVerificationTxt;
	private ImageView verificationClear;
	private TextView agameSendBtn;
	private LinearLayout findPhoneInfoLayout;
	// 重设密码
	private LinearLayout findpwdInputLayout;
	private EditText passwdInputEt;
	// 找回结果
	private TextView findResultTxt;
	private LinearLayout findResultLayout;
	private Button commitBtn;

	/**
	 * Drives the resend countdown; it is cancelled by passwdInput, by a failed send and in
	 * onDestroy.
	 */
	private Timer mTimer;

	/**
	 * Looks up every view and wires the four clickable ones to onClick; onCreateView runs this
	 * first because UIinit and addTextWatch read these fields.
	 */
	private void initView(View contentView) {
		passwdCcountFindEt = (EditText) contentView.findViewById(R.id.passwdCcountFindEt);
		accoutnClear = (ImageView) contentView.findViewById(R.id.accoutnClear);
		findPwdInputLayout = (LinearLayout) contentView.findViewById(R.id.findPwdInputLayout);

		phoneTxt = (TextView) contentView.findViewById(R.id.phoneTxt);
		fineVerificationTxt = (EditText) contentView.findViewById(R.id.fineVerificationTxt);
		verificationClear = (ImageView) contentView.findViewById(R.id.verificationClear);
		agameSendBtn = (TextView) contentView.findViewById(R.id.agameSendBtn);
		findPhoneInfoLayout = (LinearLayout) contentView.findViewById(R.id.findPhoneInfoLayout);

		findpwdInputLayout = (LinearLayout) contentView.findViewById(R.id.pwdInputLayout);
		passwdInputEt = (EditText) contentView.findViewById(R.id.passwdInputEt);

		findResultTxt = (TextView) contentView.findViewById(R.id.findResultTxt);
		findResultLayout = (LinearLayout) contentView.findViewById(R.id.findResultLayout);

		commitBtn = (Button) contentView.findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
		accoutnClear.setOnClickListener(this);
		verificationClear.setOnClickListener(this);
		agameSendBtn.setOnClickListener(this);
	}

	/**
	 * Seconds left before the code can be resent; it is reset to 120 when the countdown ends or a
	 * send fails.
	 */
	private int mTime = 120;

	/**
	 * The timing flag keeps repeat calls from starting a second countdown. Ticks start at once and
	 * repeat every 1000 ms. Each tick decrements mTime and posts it as the message code, so
	 * handler sees 119, 118 … 0, then -1 once mTime reaches 0. The count is posted through handler
	 * because TimerTask runs on the Timer's own thread, not on the one that owns the views.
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
			mTimer.schedule(time, 0, 1000);
			timing = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent. UIinit then shows the layout for whatever mMode already
		// holds, so a rebuilt view reopens the current step.
		final View contentView = inflater.inflate(R.layout.fragment_passwd_find, null);
		initView(contentView);
		UIinit();
		addTextWatch();
		return contentView;
	}

	/**
	 * Each clear icon is visible only while its field holds text, and it hides again once the
	 * field becomes empty.
	 */
	private void addTextWatch() {
		passwdCcountFindEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (AppUtils.emptyStr(s.toString())) {
					accoutnClear.setVisibility(View.INVISIBLE);
				} else {
					accoutnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		fineVerificationTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (AppUtils.emptyStr(s.toString())) {
					verificationClear.setVisibility(View.INVISIBLE);
				} else {
					verificationClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Shows the layout of the current step, and only that one, each time mMode changes.
	 */
	private void UIinit() {
		switch (mMode) {
		case accountInput:
			accountInput();
			break;
		case passwdInput:
			passwdInput();
			break;
		case verifyInput:
			verifyInput();
			break;
		case findResult:
			findResult();
			break;
		default:
			break;
		}
	}

	private void accountInput() {
		findPwdInputLayout.setVisibility(View.VISIBLE);
		findPhoneInfoLayout.setVisibility(View.GONE);
		findResultLayout.setVisibility(View.GONE);
		findpwdInputLayout.setVisibility(View.GONE);
		passwdCcountFindEt.requestFocus();
		commitBtn.setText("下一步");
	}

	private void verifyInput() {
		findPwdInputLayout.setVisibility(View.GONE);
		findPhoneInfoLayout.setVisibility(View.VISIBLE);
		findResultLayout.setVisibility(View.GONE);
		findpwdInputLayout.setVisibility(View.GONE);
		fineVerificationTxt.requestFocus();
		commitBtn.setText("提交");
	}

	private void findResult() {
		findPwdInputLayout.setVisibility(View.GONE);
		findPhoneInfoLayout.setVisibility(View.GONE);
		findResultLayout.setVisibility(View.VISIBLE);
		findpwdInputLayout.setVisibility(View.GONE);
		// Uses the full unmasked number saved in mobile. It stays empty if no bound number was
		// returned.
		findResultTxt.setText("恭喜您！成功找回" + mobile + "密码");
		commitBtn.setText("确定");
	}

	private void passwdInput() {
		// Stops the countdown once the code has been accepted, because the resend button is no
		// longer on screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
		findPwdInputLayout.setVisibility(View.GONE);
		findPhoneInfoLayout.setVisibility(View.GONE);
		findResultLayout.setVisibility(View.GONE);
		findpwdInputLayout.setVisibility(View.VISIBLE);
		passwdInputEt.requestFocus();
		commitBtn.setText("确定");
	}

	/**
	 * Updates the resend button only while the code step is shown, so late ticks after moving on
	 * change nothing. A negative code re-enables the button; any other value shows the seconds
	 * left and greys it out.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mMode == MODE.verifyInput) {
				if (msg.what < 0) {
					agameSendBtn.setText(R.string.text_congxinfasong);
					agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_orange_sel);
					agameSendBtn.setClickable(true);
				} else {
					agameSendBtn.setText("重新发送" + "(" + msg.what + ")");
					agameSendBtn.setBackgroundResource(R.drawable.shape_corner_3_solid_gray_sel);
					agameSendBtn.setClickable(false);
				}
			}
		}
	};
	/**
	 * Bound phone number that is passed to the verify and reset requests.
	 */
	private String mobile = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops it from posting ticks after the fragment is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private boolean timing = false;

	// 发送验证码到绑定手机
	private void sendMsg(String phone) {
		// An empty number keeps the previous value of mobile. The request itself does not take the
		// number.
		if (!TextUtils.isEmpty(phone)) {
			mobile = phone;
		}
		UserManager.getInstance().passportFindVerifyToMobile(getActivity(), new HibernateCallback<String>() {
			@Override
			public void onSuccess(SuccessResponse<String> response) {
				// On success the flow enters the code step and starts the countdown; if one is
				// already running, timer leaves it as it is. This callback clears the dealing flag
				// that the account step set.
				mMode = MODE.verifyInput;
				timer();
				UIinit();
				dealing = false;
			}

			@Override
			public void onFailed(ErrorResponse response) {
				makeToastShort(response.msg());
				dealing = false;
				// A failed send stops the countdown and resets its state, so the next successful
				// send starts a fresh 120 seconds. The button is then re-enabled right away.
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

	/**
	 * Code entered in the verify step, kept for the password reset request.
	 */
	private String code = "";
	/**
	 * True while a commit request is pending; each callback clears it. For the account step it is
	 * cleared by sendMsg's callbacks, not by the bind lookup.
	 */
	private boolean dealing = false;

	private void commit() {
		// Ignores repeat presses until the last request answers, so no two requests for a step are
		// in flight at once.
		if (dealing) {
			makeToastShort("正在处理上一次请求");
			return;
		}
		switch (mMode) {
		case accountInput:
			String account = passwdCcountFindEt.getText().toString();
			if (TextUtils.isEmpty(account)) {
				makeToastShort("请输入账号或者手机号或者通行证");
			} else {
				dealing = true;
				UserManager.getInstance().passportGetBind(getActivity(), account,
						new HibernateCallback<UserBindInfoBean>() {
							@Override
							public void onSuccess(SuccessResponse<UserBindInfoBean> response) {
								if (response.body() != null) {
									// 保存帐号绑定信息
									UserManager.getInstance().setUserBindInfoBean(response.body());
									if (TextUtils.isEmpty(response.body().getMobile())) {
										phoneTxt.setText("");
									} else {
										// Masks the middle five characters of the bound number,
										// e.g. "13812345678" becomes "138*****678".
										String mobile = response.body().getMobile();
										phoneTxt.setText(mobile.substring(0, 3) + "*****" + mobile.substring(8));
									}
									// Chains straight into sending the code, so one press of the
									// button both looks up the account and sends the SMS.
									sendMsg(response.body().getMobile());
								}
							}

							@Override
							public void onFailed(ErrorResponse response) {
								makeToastShort("" + response.msg());
								dealing = false;
							}
						});
			}
			break;
		case passwdInput:
			String passwd = passwdInputEt.getText().toString();
			// Lengths from 1 to 5 and above 12 are rejected here. An empty password hides the
			// keyboard and sends nothing.
			if (passwd.length() > 12 || (passwd.length() > 0 && passwd.length() < 6)) {
				Toast.makeText(getContext(), "密码为6-12位数字、字母、符号组合，请确认！", Toast.LENGTH_SHORT).show();
			} else {
				AppUtils.hideSoftInput(getActivity());
				if (!TextUtils.isEmpty(passwd)) {
					dealing = true;
					// Resets using the number and code from the earlier steps together with the
					// new password.
					UserManager.getInstance().passportFindPasswdResetByMobile(getActivity(), mobile, code, passwd,
							new HibernateCallback<String>() {
								@Override
								public void onSuccess(SuccessResponse<String> response) {
									dealing = false;
									mMode = MODE.findResult;
									UIinit();
									AppUtils.hideSoftInput(getActivity());
								}

								@Override
								public void onFailed(ErrorResponse response) {
									dealing = false;
									if (TextUtils.isEmpty(response.msg())) {
										makeToastShort("密码重置失败");
									} else {
										makeToastShort("" + response.msg());
									}
								}
							});
				}
			}
			break;
		case verifyInput:
			// 验证验证码
			String verifyCode = fineVerificationTxt.getText().toString();
			if (TextUtils.isEmpty(verifyCode)) {
				makeToastShort("请输入验证码");
				return;
			}
			dealing = true;
			// Saved before the request so the password step can send the same code that was
			// verified.
			code = verifyCode;
			UserManager.getInstance().passportFindVerifyFromMobile(getActivity(), mobile, code,
					new HibernateCallback<String>() {
						@Override
						public void onSuccess(SuccessResponse<String> response) {
							dealing = false;
							mMode = MODE.passwdInput;
							UIinit();
						}

						@Override
						public void onFailed(ErrorResponse response) {
							dealing = false;
							makeToastShort("" + response.msg());
						}
					});
			break;
		case findResult:
			// Assumes the host is UserLoginActivity. Any other host would make this cast throw.
			UserLoginActivity activity = (UserLoginActivity) getActivity();
			activity.goLogin();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == commitBtn.getId()) {
			commit();
		} else if (v.getId() == agameSendBtn.getId()) {
			// Resends to the number stored during the account step. The button only takes clicks
			// once the countdown has ended or a send has failed.
			sendMsg(UserManager.getInstance().getUserBindInfoBean().getMobile());
		} else if (v.getId() == accoutnClear.getId()) {
			passwdCcountFindEt.setText("");
		} else if (v.getId() == verificationClear.getId()) {
			fineVerificationTxt.setText("");
		}
	}

}
