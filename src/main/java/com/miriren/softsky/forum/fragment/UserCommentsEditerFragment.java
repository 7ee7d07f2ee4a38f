/*
 * Lets a logged-in user write a comment, with optional pictures, on a forum subject. The subject
 * id, quoted author and quoted content come from the host activity's intent extras. doPost checks
 * login and non-empty text, then shows a non-cancelable progress dialog and sends the comment
 * through a forum editor source. Toasts and progress updates from the network callbacks run
 * through mInputView.post. The activity finishes after any successful response.
 */
package com.miriren.softsky.forum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

public class UserCommentsEditerFragment extends BaseEditerFragment {
    private MyTabHost mTab;
    private TextView mClassic;
    private TextView mEdit_Title;
    private TextView mAuthor;
    private EditText mEdit_Content;
    private InputView mInputView;
    private DialogLoading mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout params on its root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_posts_comment_editer, null);
        mEdit_Title = (TextView) view.findViewById(R.id.fragment_posts_comment_title);
        mAuthor = (TextView) view.findViewById(R.id.fragment_posts_comment_author);
        mEdit_Content = (EditText) view.findViewById(R.id.fragment_posts_comment_content);
        String author = getActivity().getIntent().getStringExtra("author");
        String content = getActivity().getIntent().getStringExtra("content");
        // A missing author extra shows as "null" inside the quotes, because string concatenation
        // turns null into that text. The content line uses the same +"" conversion.
        mAuthor.setText("评论 \"" + author + "\"");
        mEdit_Title.setText(content+"");
        mInputView = (InputView) view.findViewById(R.id.fragment_posts_comment_editer);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(view);
        mInputView.setActivity(getActivity());
        // Created once and reused for every post. The user cannot cancel it, so each result path
        // must dismiss it.
        mDialog = new DialogLoading(getActivity());
        return view;
    }

    @Override
    public void doPost() {
        // A logged-out user is sent to login and nothing is posted, so doPost has to be called
        // again after logging in.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        } else {
            String content = mEdit_Content.getText().toString();

            // Only the text is checked, so a comment made of pictures alone is rejected.
            if (TextUtils.isEmpty(content)) {
                makeToastShort("请输入评论内容");
            } else {
                if (mInputView.getPics() != null) {

                }
                mDialog.show();
                String tid = getActivity().getIntent().getStringExtra("tid");

                // The message, the attachments and the subject id are all set on the source before
                // postComments sends them.
                ForumDao dao = ForumDataCenter.createForumEditer(getActivity());
                dao.setMessage(content);
                dao.setAttachments(mInputView.getPics());
                dao.setTid(tid);

                dao.postComments(new OnHttpRequest<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        mDialog.dismiss();
                        // An empty server message means plain success. Otherwise the server's text
                        // is shown, but the screen closes in both cases.
                        if (TextUtils.isEmpty(response.msg())) {
                            // The toast is posted to the view's thread, while finish runs
                            // immediately.
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort("发布成功");
                                }
                            });
                            getActivity().finish();
                        }else{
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
                        // On failure the screen stays open with the text still in place, so the
                        // user can post again.
                        mDialog.dismiss();
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                makeToastShort("" + response.msg());
                            }
                        });
                    }
                }, new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, final long contentLength, boolean done) {
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.setProgress((int) contentLength
                                        , (int) bytesWritten);
                            }
                        });

                    }
                });
            }
        }

    }

    @Override
    public void addPhotoPath(String path) {
        // Ignored before onCreateView has created the input view.
        if (mInputView != null) {
            mInputView.addPhotoPath(path);
        }
    }

    @Override
    public void addPhotoPathArray(ArrayList<String> paths) {
        if (mInputView != null) {
            mInputView.addPhotoPathArray(paths);
        }
    }

    @Override
    public boolean hasInput() {

        // True once the comment box holds any characters, spaces included. Pictures alone do not
        // count as input.
        String input = mEdit_Content.getText().toString();

        return !TextUtils.isEmpty(input);
    }
}
