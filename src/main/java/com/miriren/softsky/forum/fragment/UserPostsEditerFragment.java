/*
 * Lets a user compose a new forum thread with a title, a body, pictures collected by the InputView
 * and a category picked from the list passed in the launching intent. onCreateView reads the
 * "data" and "position" extras to preselect a category, and click() lets the user change it; both
 * set mTypeId and the category label together. doPost checks login and required fields, fills a
 * ForumDao editor with the fid extra and mTypeId, and uploads while DialogLoading shows progress.
 * On a clean server reply the new subject and type id go back to the caller through setResult
 * before the activity finishes.
 */
package com.miriren.softsky.forum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.forum.adapter.PostsReleaseClassAdapter;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.bean.SubjectClassBean;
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
import com.miriren.softsky.widget.menu.PopListMenu;

import java.util.ArrayList;

public class UserPostsEditerFragment extends BaseEditerFragment{
    private MyTabHost mTab;
    private EditText mEdit_Content;
    private EditText mEdit_Title;
    private InputView mInputView;
    private DialogLoading mDialog;
    /**
     * Category list from the intent's "data" extra, or null if it is absent; the popup adapter
     * gets this same list, so a clicked position indexes straight into it.
     */
    private ArrayList<SubjectClassBean> data;
    /**
     * Type id sent with the thread and returned in the result; it stays "0" when no category
     * applies or the chosen bean has an empty id.
     */
    private String mTypeId = "0";

    private TextView mClassic;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_posts_editer, null);
        data = (ArrayList<SubjectClassBean>) getActivity().getIntent().getSerializableExtra("data");
        mEdit_Title = (EditText)root.findViewById(R.id.fragment_user_input_edit_title);
        mClassic = (TextView)root.findViewById(R.id.fragment_user_input_sel_classic);
        int position = getActivity().getIntent().getIntExtra("position", 0);
        // The size check guards the preselection: with three categories, position 2 selects the
        // third one, while position 3 leaves mTypeId at "0" and the label unchanged.
        if (data != null && data.size() > position) {
            SubjectClassBean bean = data.get(position);
            mTypeId = bean != null && !TextUtils.isEmpty(bean.getId()) ?
                    bean.getId() : "0";
            if (bean != null) {
                mClassic.setText(bean.getTitle());
            }
        }
        mEdit_Content = (EditText)root.findViewById(R.id.fragment_user_input_edit_content);

        mClassic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click();
            }
        });
        mDialog = new DialogLoading(getActivity());

        mInputView = (InputView)root.findViewById(R.id.fragment_user_input_layout);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(root);
        mInputView.setActivity(getActivity());
        // Only the title field is registered with the input view; the content field is not passed
        // to it.
        mInputView.registEditText(mEdit_Title);
        return root;
    }

    /**
     * Builds a new popup on each tap, backed by the same list as data, and updates mTypeId and the
     * label together when an entry is picked.
     */
    private  void click() {
        final PopListMenu menu = new PopListMenu(getActivity());
        PostsReleaseClassAdapter adapter = new PostsReleaseClassAdapter(getActivity());
        adapter.setDatas(data);
        menu.setAdapter(adapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectClassBean bean = data.get(position);
                mTypeId = bean != null && !TextUtils.isEmpty(bean.getId()) ?
                        bean.getId() : "0";
                // The string concatenation makes a null title show as the text "null" rather than
                // being passed as null.
                mClassic.setText("" + bean.getTitle());
                menu.dismiss();
            }
        });
        menu.show();
    }

    @Override
    public void doPost() {
        // A user who is not logged in is sent to the login screen, nothing is posted, and the
        // typed text stays in place.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        }else {
            String title = mEdit_Title.getText().toString();
            String content = mEdit_Content.getText().toString();
            // The title is checked before the content, so when both are empty only the title
            // prompt is shown.
            if (TextUtils.isEmpty(title)) {
                makeToastShort("请填写标题");
            } else if (TextUtils.isEmpty(content)) {
                makeToastShort("请输入要发布的内容");
            } else {
                // The dialog is shown before the request and dismissed in both onSuccess and
                // onFailed.
                mDialog.show();
                if (mInputView.getPics() != null) {
                }
                // Forum id from the launching intent; it is null if the extra was not supplied.
                String fid = getActivity().getIntent().getStringExtra("fid");

                ForumDao forumEditer = ForumDataCenter.createForumEditer(getActivity());
                forumEditer.setTitle(title);
                forumEditer.setMessage(content);
                forumEditer.setAttachments(mInputView.getPics());
                forumEditer.setFid(fid);
                forumEditer.setTypeId(mTypeId);
                // postSubject takes a result callback and a listener that reports upload progress.
                forumEditer.postSubject(new OnHttpRequest<ForumSubjectBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<ForumSubjectBean> response) {
                        mDialog.dismiss();
                        // An empty server message counts as success; a non-empty one is shown and
                        // the activity finishes without setting a result.
                        if (TextUtils.isEmpty(response.msg())) {
                            // Toasts and dialog updates are posted through mInputView so they run
                            // on the UI thread that owns the view.
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort("发布成功");
                                }
                            });
                            Intent intent = new Intent();
                            intent.putExtra("subject", response.body());
                            intent.putExtra("type", mTypeId);
                            // The caller receives the new subject bean and the type id it was
                            // filed under.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }else {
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
                                // Both lengths are narrowed to int, with the total passed first
                                // and the bytes written second.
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
        // The null check covers photos that arrive before onCreateView has created the input view;
        // such paths are dropped.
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

    /**
     * Counts as unsaved input when either the title or the body holds text; attached pictures are
     * not considered.
     */
    @Override
    public boolean hasInput() {
        Editable content = mEdit_Content.getText();
        Editable title = mEdit_Title.getText();
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }
}
