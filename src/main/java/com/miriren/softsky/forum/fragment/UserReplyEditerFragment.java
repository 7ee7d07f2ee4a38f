/*
 * Lets a user reply to a forum post: the header shows the author and the quoted content from the
 * launching intent's extras, and the user types a reply and may attach pictures through the
 * InputView. doPost checks login and that the reply is not empty, then sends it through a ForumDao
 * editor using the tid and pid extras while DialogLoading shows upload progress. Any server
 * response closes the activity, while a failed request leaves it open.
 */
package com.miriren.softsky.forum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.forum.dao.ForumDao;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.forum.dialog.DialogLoading;
import com.miriren.softsky.forum.input.InputView;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.okhttputils.ProgressRequestListener;
import com.miriren.softsky.ui.custom.MyTabHost;
import com.miriren.softsky.user.UserManager;

import java.util.ArrayList;

public class UserReplyEditerFragment extends BaseEditerFragment{
    private MyTabHost mTab;
    private EditText mEdit_Content;
    /**
     * Despite its type and name, this TextView is read-only and shows the quoted post content, not
     * an editable title.
     */
    private TextView mEdit_Title;
    private InputView mInputView;
    private DialogLoading mDialog;
    private TextView mAuthor;

    private TextView mClassic;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_posts_comment_editer, null);
        mEdit_Title = (TextView) root.findViewById(R.id.fragment_posts_comment_title);
        mAuthor = (TextView) root.findViewById(R.id.fragment_posts_comment_author);
        mEdit_Content = (EditText) root.findViewById(R.id.fragment_posts_comment_content);
        Intent intent = getActivity().getIntent();
        String author = intent.getStringExtra("author");
        String replyContent = intent.getStringExtra("content");

        // A missing author extra appears as "null" inside the quotes, because string concatenation
        // turns null into that text.
        mAuthor.setText("回复 \"" + author + "\"");
        // Prefixing "" makes a missing content extra display as "null" instead of passing null to
        // setText.
        mEdit_Title.setText("" + replyContent);


        mInputView = (InputView) root.findViewById(R.id.fragment_posts_comment_editer);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(root);
        // No text field is registered with the input view here, unlike the thread editor.
        mInputView.setActivity(getActivity());

        mDialog = new DialogLoading(getActivity());

        return root;
    }


    @Override
    public void doPost() {
        // Without a login the user is sent to the login screen and the reply text is kept.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        }else {
            String content = mEdit_Content.getText().toString();
            // Only the reply body is required, since this screen has no title to fill in.
            if (TextUtils.isEmpty(content)) {
                makeToastShort("请输入评论内容");
            } else {
                if (mInputView.getPics() != null) {
                }
                mDialog.show();
                Intent intent = getActivity().getIntent();
                // Thread id and post id are read from the launching intent and are null when those
                // extras are missing.
                String tid = intent.getStringExtra("tid");
                String pid = intent.getStringExtra("pid");
                ForumDao forumEditer = ForumDataCenter.createForumEditer(getActivity());
                forumEditer.setMessage(content);
                forumEditer.setAttachments(mInputView.getPics());
                forumEditer.setTid(tid);
                forumEditer.setPid(pid);
                // postReply takes a String result callback plus a progress listener.
                forumEditer.postReply(new OnHttpRequest<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        mDialog.dismiss();
                        // An empty server message is treated as success; both branches finish the
                        // activity without setting a result.
                        if (TextUtils.isEmpty(response.msg())) {
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort("发布成功");
                                }
                            });
                            getActivity().finish();
                            Log.e("", "msg:" + response.msg());
                        }else {
                            // A non-empty message from the server is shown to the user, and the
                            // screen closes just as it does on success.
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort(response.msg());
                                }
                            });
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // A failed request only closes the dialog and shows the error, so the
                        // typed reply stays available for another attempt.
                        mDialog.dismiss();
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                makeToastShort(response.msg() + "");
                            }
                        });
                    }
                }, new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, final long contentLength, boolean done) {
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Upload progress is narrowed to int and applied on the UI thread
                                // through the view's post.
                                mDialog.setProgress((int) contentLength, (int)bytesWritten);
                            }
                        });
                    }
                });
            }

        }
    }

    @Override
    public void addPhotoPath(String path) {
        // Photos that arrive before the view exists are dropped rather than queued.
        if (mInputView != null) {
            mInputView.addPhotoPath(path);
        }
    }

    @Override
    public void addPhotoPathArray(ArrayList<String> urls) {
        if (mInputView != null) {
            mInputView.addPhotoPathArray(urls);
        }
    }

    @Override
    public boolean hasInput() {
        // Only the reply body decides whether there is unsaved input, because the header text is
        // not typed by the user.
        Editable content = mEdit_Content.getText();
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }
}
