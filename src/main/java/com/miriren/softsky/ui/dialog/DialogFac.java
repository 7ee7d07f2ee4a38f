/*
 * Builds the app's dialogs through static factory methods: comment entry, image-source choice,
 * address and birthday pickers, free-text and age editing, visibility switches, alerts, scan
 * results and download-count selection. Each factory inflates a layout and wires its buttons. It
 * reports the user's choice through OnCallback, OnItemClickListener, View.OnClickListener or an
 * HTTP callback passed in by the caller. Several flows read and write the signed-in user cached in
 * UserManager, and the age and visibility flows update that cache only after the server answers.
 * Only createCommentDialog shows its own dialog; every other factory returns its dialog unshown
 * for the caller to show.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.dao.CommentDao;
import com.miriren.softsky.game.dao.GameDataFac;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.ui.custom.EditTextPlus;
import com.miriren.softsky.ui.custom.Switch;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.dialog.BirthdayPickerDialog;
import com.miriren.softsky.user.dialog.NickNameEditerDialog;

import org.apache.http.util.TextUtils;

public class DialogFac {


    /**
     * Hands back the dialog that produced the value as well as the value, so the caller can still
     * reach the dialog although the factories dismiss it around the call.
     */
    public interface OnCallback<T> {
        void onCallback(Dialog dialog, T t);
    }

    /**
     * Reports which option of createImgFromChooser was tapped: type 1 for the album entry and 0
     * for the camera entry.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int type);
    }

    /**
     * Builds and shows a full-width comment box anchored to the bottom of the screen; the text
     * goes through dao.saveComment with the given type, and the outcome is forwarded to result,
     * which may be null. The context must be an Activity, because the screen width is read from it
     * through a cast.
     */
    public static Dialog createCommentDialog(final Context context, final CommentDao dao, final String type, final OnHttpRequest<String> result) {
        LayoutInflater rootInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = rootInflater.inflate(R.layout.comment_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, R.style.app_dialog_theme_comment);
        final TextView userName = (TextView) contentView.findViewById(R.id.dialog_comment_user_name);
        final ImageView avatar = (ImageView) contentView.findViewById(R.id.dialog_comment_avatar);
        final EditText mEdit = (EditText) contentView.findViewById(R.id.dialog_comment_edit);
        final View commit = contentView.findViewById(R.id.dialog_comment_commit);

        // Tapping the name does something only for a logged-in user: it opens the nickname editor
        // and writes the edited name back into the label.
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean login = UserManager.getInstance().checkLogin();
                if (login) {
                    NickNameEditerDialog.create(context, userName.getText().toString(), new NickNameEditerDialog.OnFinish() {
                        @Override
                        public void onFinish(String nickname) {
                            userName.setText("" + nickname);
                        }
                    });
                }
            }
        });
        contentView.findViewById(R.id.dialog_comment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEdit.getText().toString();
                // Empty input is refused with a toast and nothing is sent, so the dialog stays
                // open for editing.
                if (AppUtils.emptyStr(content)) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Wraps the caller's result so the dialog closes and a toast appears whatever
                    // the outcome, while the caller still receives the raw response.
                    final OnHttpRequest<String> r = new OnHttpRequest<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                            if (result != null) {
                                result.onSuccess(response);
                            }
                            customDialog.dismiss();
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            if (result != null) {
                                result.onFailed(response);
                            }
                            customDialog.dismiss();
                            // A fixed failure text is shown when the server supplies no message of
                            // its own.
                            if (TextUtils.isEmpty(response.msg())) {
                                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.msg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    dao.saveComment(r, content, type);
                }
            }
        });
        // Filling in the current user's name and avatar is best-effort: any exception is printed,
        // and the dialog keeps the layout's default name and the default avatar.
        try {
            final UserBean user = UserManager.getInstance().getUser();
            userName.setText("" + user.getNickname());
            BitmapLoader.with(context).forceLoad(user.getAvatar()).error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pins the window to the bottom-left corner with no offset; together with the minimum
        // width set to the screen width just below, the box spans the bottom edge.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        contentView.setMinimumWidth(screenWidth);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        // The keyboard starts hidden, and the window resizes when it appears so the input row
        // stays visible above it.
        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Of these three calls the last one decides: the dialog can be cancelled both with back
        // and by touching outside it.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(contentView);

        Window mDialogWindow = customDialog.getWindow();
        mDialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
        // The dialog is shown only while its Activity is not finishing, because showing a window
        // for a finishing Activity fails.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        // After 100 ms, once the dialog has had time to appear, toggles the soft keyboard, which
        // the window started with hidden.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {//显示软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
        return customDialog;
    }

    /**
     * Offers album or camera as the image source; the listener, if set, learns the choice before
     * the dialog closes.
     */
    public static Dialog createImgFromChooser(final Context context, final OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_img_from, null);
        final View album = contentView.findViewById(R.id.dialog_img_from_album);
        final View camera = contentView.findViewById(R.id.dialog_img_from_camera);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, 1);
                }
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, 0);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Wraps AddrPickerDialog so that its commit button hands dialog.getAddr() to callback and then
     * dismisses it; a null callback just closes the dialog.
     */
    public static AddrPickerDialog createAddrPicker(final Context context, final OnCallback<String> callback) {
        final AddrPickerDialog dialog = new AddrPickerDialog(context, R.style.app_dialog_theme_transparent);
        dialog.setOnCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(dialog, dialog.getAddr());
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same pattern as createAddrPicker, but passes dialog.getBirthday() from a
     * BirthdayPickerDialog.
     */
    public static BirthdayPickerDialog createBirthdayPicker(final Context context, final OnCallback<String> callback) {
        final BirthdayPickerDialog dialog = new BirthdayPickerDialog(context, R.style.app_dialog_theme_transparent);
        dialog.setOnCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(dialog, dialog.getBirthday());
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Free-text editor prefilled with message. max caps the length only when it is positive, so 0
     * or a negative value leaves EditTextPlus at its own default. Blank input is refused with a
     * toast and keeps the dialog open; otherwise callback receives the text and the dialog closes.
     */
    public static Dialog createTextEdit(final Context context, final int max, final String strTitle, final String message, final OnCallback<String> callback) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null);
        dialog.setContentView(contentView);
        final TextView title = (TextView) contentView.findViewById(R.id.dialog_text_edit_title);
        final EditTextPlus editor = (EditTextPlus) contentView.findViewById(R.id.dialog_text_editor);
        if (max > 0) {
            editor.setMaxChar(max);
        }
        editor.setText(message);
        title.setText(strTitle);
        contentView.findViewById(R.id.dialog_text_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_text_edit_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editor.getText().toString();
                if (AppUtils.emptyStr(text)) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (callback != null) {
                        callback.onCallback(dialog, text);
                    }
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Works like createTextEdit without a prefill, but the entered text goes to
     * UserManager.changeAge, and callback runs only after the server accepts it.
     */
    public static Dialog createTextNumEdit(final Context context, final int max, final String strTitle, final OnCallback<String> callback) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_num_edit, null);
        dialog.setContentView(contentView);
        final TextView title = (TextView) contentView.findViewById(R.id.dialog_text_edit_title);
        final EditTextPlus editor = (EditTextPlus) contentView.findViewById(R.id.dialog_text_editor);
        if (max > 0) {
            editor.setMaxChar(max);
        }
        title.setText(strTitle);
        contentView.findViewById(R.id.dialog_text_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_text_edit_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = editor.getText().toString();
                if (AppUtils.emptyStr(text)) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    UserManager.getInstance().changeAge(context, text, new HibernateCallback<UserBean>() {
                        @Override
                        public void onSuccess(SuccessResponse<UserBean> response) {
                            // The user object from the response replaces the cached user, so the
                            // cached password is copied onto it first to keep it across the
                            // replacement.
                            String pwd = UserManager.getInstance().getUser().getPasswd();
                            response.body().setPasswd(pwd);
                            UserManager.getInstance().setUser(response.body());
                            if (callback != null) {
                                callback.onCallback(dialog, text);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            // On failure the server message is toasted and the dialog stays open
                            // for another try.
                            Toast.makeText(context, response.msg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
        return dialog;
    }

    /**
     * Shows three visibility switches for posts, bbs and collection, set from the cached user's
     * ACL, where "1" means public and any other value, null included, means hidden. Each change is
     * sent to the server at once. It needs a signed-in user with a non-null ACL, because every
     * switch reads it directly.
     */
    public static Dialog createPrivateDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_set_yinsi, null);
        dialog.setContentView(contentView);
        final Switch tieZiSwitch = (Switch) contentView.findViewById(R.id.publicTieZiSwitch);
        final Switch sheQuSwitch = (Switch) contentView.findViewById(R.id.publicSheQuSwitch);
        final Switch shouCangZiSwitch = (Switch) contentView.findViewById(R.id.publicShouCangSwitch);
        if ("1".equals(UserManager.getInstance().getUser().getUser_acl().getPublic_post())) {
            tieZiSwitch.setToggle(true);
        } else {
            tieZiSwitch.setToggle(false);
        }

        if ("1".equals(UserManager.getInstance().getUser().getUser_acl().getPublic_bbs())) {
            sheQuSwitch.setToggle(true);
        } else {
            sheQuSwitch.setToggle(false);
        }

        if ("1".equals(UserManager.getInstance().getUser().getUser_acl().getPublic_collection())) {
            shouCangZiSwitch.setToggle(true);
        } else {
            shouCangZiSwitch.setToggle(false);
        }
        /**
         * 帖子隐私
         */
        tieZiSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(final boolean open) {
                // The request always carries all three flags, so the other two are read from the
                // cache and resent unchanged next to the new post flag.
                final String bbs = UserManager.getInstance().getUser().getUser_acl().getPublic_bbs();
                final String collection = UserManager.getInstance().getUser().getUser_acl().getPublic_collection();
                privateChangeEvent(context, open ? "1" : "0", bbs, collection, new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        if (open) {
                            Toast.makeText(context, "帖子公开成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "帖子隐藏成功！", Toast.LENGTH_SHORT).show();
                        }

                        // The cache changes only on success, so after a failure the cached flag
                        // keeps its old value, and later requests from the other switches resend
                        // that old value.
                        UserManager.getInstance().getUser().getUser_acl().setPublic_post(open ? "1" : "0");
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Toast.makeText(context, open ? "帖子公开失败！" : "帖子隐藏失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        /**
         * 社区隐私
         */
        sheQuSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(final boolean open) {
                // Same scheme as the post switch: post and collection are resent from the cache
                // with the new bbs flag.
                final String post = UserManager.getInstance().getUser().getUser_acl().getPublic_post();
                final String collection = UserManager.getInstance().getUser().getUser_acl().getPublic_collection();
                privateChangeEvent(context, post, open ? "1" : "0", collection, new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        if (open) {
                            Toast.makeText(context, "社区公开成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "社区隐藏成功！", Toast.LENGTH_SHORT).show();
                        }

                        UserManager.getInstance().getUser().getUser_acl().setPublic_bbs(open ? "1" : "0");
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Toast.makeText(context, open ? "社区公开失败！" : "社区隐藏失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        /**
         * 收藏隐私
         */
        shouCangZiSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(final boolean open) {
                // Same scheme again: post and bbs are resent from the cache with the new
                // collection flag.
                final String post = UserManager.getInstance().getUser().getUser_acl().getPublic_post();
                final String bbs = UserManager.getInstance().getUser().getUser_acl().getPublic_bbs();
                privateChangeEvent(context, post, bbs, open ? "1" : "0", new HibernateCallback<UserBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UserBean> response) {
                        if (open) {
                            Toast.makeText(context, "收藏公开成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "收藏隐藏成功！", Toast.LENGTH_SHORT).show();
                        }

                        UserManager.getInstance().getUser().getUser_acl().setPublic_collection(open ? "1" : "0");
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Toast.makeText(context, open ? "收藏公开失败！" : "收藏隐藏失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        contentView.findViewById(R.id.dimissBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Posts the user's www_uid and all three visibility flags as one form, so each caller must
     * supply a value for every flag, not only the one that changed.
     */
    private static void privateChangeEvent(Context context, String post, String bbs, String collection, final HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/sua")
            .put("uid", UserManager.getInstance().getUser().getWww_uid())
            .put("public_post", post)
            .put("public_bbs", bbs)
            .put("public_collection", collection);
        BzHttp.create(context).post(pBuilder).execute(result);
    }

    /**
     * Delegates to the overload that also takes a commit-button label, passing an empty label.
     */
    public static Dialog createAlertDialog(final Context context, final String strTitle, final String strMessage, final View.OnClickListener listener) {
        Dialog dialog = createAlertDialog(context, strTitle, strMessage, "", listener);

        return dialog;
    }

    /**
     * Confirmation dialog: cancel only closes it, while commit closes it and then calls listener
     * with the clicked button. The commit label replaces the button text only when
     * AppUtils.emptyStr does not report it empty; otherwise the layout's text stays.
     */
    public static Dialog createAlertDialog(final Context context, final String strTitle, final String strMessage, final String commit, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.findViewById(R.id.dialog_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_commit = (Button) dialog.findViewById(R.id.dialog_alert_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        TextView title = (TextView) dialog.findViewById(R.id.dialog_alert_title);
        title.setText(strTitle);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_alert_message);
        message.setText(strMessage);
        if (!AppUtils.emptyStr(commit)) {
            btn_commit.setText(commit);
        }
        return dialog;
    }

    /**
     * Shows a scan result under strTitle. The listener runs on every dismissal, whether it comes
     * from cancel, from commit or from outside the buttons.
     */
    public static Dialog createScannerResultDialog(final Context context, final String strMessage, String strTitle, final DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.app_dialog_theme_light);
        dialog.setContentView(R.layout.dialog_scanner_result);
        dialog.findViewById(R.id.dialog_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final View commit = dialog.findViewById(R.id.dialog_alert_commit);
        // Commit stays disabled unless the scanned text turns out to be a game link whose details
        // load.
        commit.setEnabled(false);
        dialog.setOnDismissListener(listener);
        final TextView message = (TextView) dialog.findViewById(R.id.dialog_alert_message);
        final TextView title = (TextView) dialog.findViewById(R.id.dialog_scanner_result_title);
        final View loadding = dialog.findViewById(R.id.dialog_scanner_loading);
        final View v_gameInfo = dialog.findViewById(R.id.dialog_scanner_result_7723);
        final TextView game_title = (TextView) dialog.findViewById(R.id.dialog_scanner_result_game_title);
        final TextView game_classic = (TextView) dialog.findViewById(R.id.dialog_scanner_result_game_classic);
        final ImageView game_icon = (ImageView) dialog.findViewById(R.id.dialog_scanner_result_game_icon);
        final TextView game_size = (TextView) dialog.findViewById(R.id.dialog_scanner_result_game_size);

        // A game link is reduced to a game id by removing the fixed prefix and keeping the text
        // before the first dot: the prefix followed by "123.html" gives "123".
        if (strMessage.contains("http://www.game-store.example/gamesdown/")) {
            final String[] split = strMessage.replace("http://www.game-store.example/gamesdown/", "").split("\\.");
            message.setVisibility(View.GONE);
            // The loading view stays visible until the request returns; on success it makes way
            // for the game card, and commit then queues a download of that game.
            GameDataFac.createGameInfo(context, split[0]).requestData(new OnHttpRequest<GameInfoBean>() {
                @Override
                public void onSuccess(final SuccessResponse<GameInfoBean> response) {
                    commit.setEnabled(true);
                    v_gameInfo.setVisibility(View.VISIBLE);
                    loadding.setVisibility(View.GONE);
                    BitmapLoader.with(context).load(response.body().getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(game_icon);
                    game_size.setText(response.body().getSize());
                    game_classic.setText(response.body().getType());
                    game_title.setText(response.body().getTitle());
                    commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameDownloadModel model = new GameDownloadModel(response.body());
                            GameDownloadService.getDownloadManager(context).addTask(model);
                            Toast.makeText(context, "已加入下载", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // On failure the server message replaces the card, and commit stays disabled.
                    v_gameInfo.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    loadding.setVisibility(View.GONE);
                    message.setText(response.msg());
                }
            });
        } else {
            // Any other text is shown as it is, with commit still disabled.
            v_gameInfo.setVisibility(View.GONE);
            loadding.setVisibility(View.GONE);
            message.setText(strMessage);
        }
        title.setText(strTitle);
        return dialog;
    }

    /**
     * Lets the user pick a download count, starting from defaultNum. The OK button passes the
     * dialog's current number to result. DownTaskDialog dismisses itself before calling the
     * listener, so result receives a dialog that is already closed.
     */
    public static Dialog createDownloadTaskSelectDialog(Context context, int defaultNum, final OnCallback<Integer> result) {
        final DownTaskDialog dialog = new DownTaskDialog(context);
        dialog.setOnOkClickListenenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null) {
                    result.onCallback(dialog, dialog.getCurrentNum());
                }
            }
        });
        dialog.setCurrentNum(defaultNum);
        return dialog;
    }


}
