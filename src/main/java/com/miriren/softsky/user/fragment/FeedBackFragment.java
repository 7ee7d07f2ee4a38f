/*
 * Shows a feedback form: a grid of feedback types fetched for the current flag, a problem text box
 * with a 400-character counter, a contact box, and a child fragment for attaching pictures. A user
 * picks a type with the radio buttons and fills both boxes. Submitting posts everything as a form,
 * pictures included, and only does so when a user is logged in. The chosen type lives in typeInt,
 * and the Boolean tag on feedbackBtn marks a submission in flight. Calling setFlag clears the
 * chosen type and reloads the type list.
 */
package com.miriren.softsky.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.FeedbackType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class FeedBackFragment extends BaseUIFragment implements View.OnClickListener {

    private FeedbackAdapter feedbackAdapter = new FeedbackAdapter();
    private GridView feedbackGridView;
    private EditText lianXiEditText;
    private EditText problemEditText;
    private TextView problemEditTextLeng;
    private Button feedbackBtn;
    private FrameLayout picLayout;

    private FeedbackPicSelectFragment mPicSelectFragment;

    /**
     * Sent as the "flag" parameter both when the type list is fetched and when feedback is posted,
     * so it decides which set of types appears; it starts as "2".
     */
    private String flag = "2";

    /**
     * -1 means no type is chosen, and onClick refuses to submit until a radio button sets this to
     * a type id.
     */
    private int typeInt = -1;//反馈类型id
    private String gamename = "";
    /**
     * Only the three-argument setFlag changes these, so other feedback is posted with gameid "0"
     * and an empty game name.
     */
    private String gameId = "0";

    /**
     * Clears the chosen type, shows the loading view and refetches the types for the new flag; it
     * returns this so calls can be chained.
     */
    public FeedBackFragment setFlag(String flag) {
        this.flag = flag;
        typeInt = -1;
        setLoadingView(true);
        onDataInit();
        return this;
    }

    public FeedBackFragment setFlag(String flag, String gameId, String gamename) {
        this.flag = flag;
        this.gameId = gameId;
        this.gamename = gamename;
        typeInt = -1;
        setLoadingView(true);
        onDataInit();
        return this;
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Success replaces datas with the response body and attaches the adapter, which reads
        // datas directly. Only success hides the loading view; a failure just shows the server
        // message as a toast.
        feedback(new HibernateListCallback<FeedbackType>() {
            @Override
            public void onSuccess(SuccessResponse<List<FeedbackType>> response) {
                datas = response.body();
                feedbackAdapter.notifyDataSetChanged();
                feedbackGridView.setAdapter(feedbackAdapter);
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_feedback_layout, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.feedbackBtn:
                // initView sets the tag to false, so it holds a Boolean before any tap; true means
                // a post is still waiting for its callback.
                if ((boolean) feedbackBtn.getTag()) {
                    makeToastShort("正在提交中...,请稍等");
                    return;
                }
                String content = problemEditText.getText().toString();
                String contact = lianXiEditText.getText().toString();

                // Checks run in order (type, then content, then contact), and only the first one
                // that fails shows its toast.
                if (typeInt == -1) {
                    makeToastShort("请选择举报类型");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    makeToastShort("请输入反馈信息");
                    return;
                }

                if (TextUtils.isEmpty(contact)) {
                    makeToastShort("请输入联系方式");
                    return;
                }

                // The success and failure callbacks below set this back to false; a guest's
                // tap sends nothing and leaves it false.
                feedbackBtn.setTag(UserManager.getInstance().checkLogin());

                // The device details come from AppUtils; feedbackPost sends at most the first four
                // picture files.
                feedbackPost(mPicSelectFragment.getPicsFile(),
                        gameId, gamename, AppUtils.getSDKVersion(), AppUtils.getPhone_model(),
                        AppUtils.getAppVersion(getActivity()), contact, content, new HibernateCallback<String>() {
                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                makeToastShort("提交成功！");
                                // The flag is cleared before the host activity closes, and finish
                                // is skipped if the fragment is no longer attached.
                                feedbackBtn.setTag(false);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                makeToastShort(response.msg());
                                feedbackBtn.setTag(false);
                            }
                        });

                break;
        }
    }

    /**
     * Forwards picked photo paths to the child fragment; if the child has not been created yet the
     * paths are dropped.
     */
    public void addPhotoPathArray(ArrayList<String> photos) {
        if (mPicSelectFragment != null) {
            mPicSelectFragment.addPhotoPathArray(photos);
        }
    }


    private void initView(View contentView) {
        feedbackGridView = (GridView) contentView.findViewById(R.id.feedbackGridView);
        problemEditText = (EditText) contentView.findViewById(R.id.problemEditText);
        lianXiEditText = (EditText) contentView.findViewById(R.id.lianXiEditText);
        feedbackBtn = (Button) contentView.findViewById(R.id.feedbackBtn);
        picLayout = (FrameLayout) contentView.findViewById(R.id.picLayout);
        problemEditTextLeng = (TextView) contentView.findViewById(R.id.problemEditTextLeng);
        feedbackBtn.setOnClickListener(this);
        feedbackBtn.setTag(false);
        // Uses the child fragment manager, so the picture picker sits inside picLayout and its
        // lifecycle follows this fragment.
        FragmentManager mFragManager = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction mTransaction = mFragManager
                .beginTransaction();
        mPicSelectFragment = new FeedbackPicSelectFragment();
        mTransaction.add(picLayout.getId(), mPicSelectFragment);
        mTransaction.show(mPicSelectFragment);
        mTransaction.commit();


        problemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter shows how many characters are left, so 150 typed characters display
                // 250. Past 400 each change shows a toast instead, the counter keeps its last
                // value, and the text is not cut.
                if (s.length() <= 400) {
                    problemEditTextLeng.setText((400 - problemEditText.getText().toString().length()) + "");
                } else {
                    makeToastShort("问题描述字符长度不能超过400个！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Holds the radio button that is currently checked so that checking another can uncheck it.
     * Because it is static, every instance of this fragment shares it.
     */
    private static RadioButton fbRadioButton;

    public class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // datas must already hold the fetched list; onDataInit attaches the adapter only after
            // assigning it.
            return datas.size();
        }

        @Override
        public FeedbackType getItem(int position) {
            return datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackType type = datas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_feedback, null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);//绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
            }
            holder.update(position, type);
            return convertView;
        }

        public void setDatas(boolean b, List<String> headLabeles) {
        }

        public boolean hasData() {
            return datas.size() > 0;
        }

        /**
         * Caches the row's radio button so a recycled row view is rebound without another
         * findViewById.
         */
        class ViewHolder {

            public RadioButton radioButton;
            public View rootView;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                radioButton = (RadioButton) rootView.findViewById(R.id.radioButton);

                radioButton.setChecked(false);
            }

            /**
             * The listener is removed before setChecked so that rebinding a recycled row cannot
             * fire the old row's listener and change typeInt. The check state is then rebuilt from
             * typeInt.
             */
            public void update(int position, final FeedbackType typeStr) {
                radioButton.setText(typeStr.getTitle());
                radioButton.setOnCheckedChangeListener(null);
                boolean checked = typeInt != -1 && typeStr.getType() == typeInt;
                radioButton.setChecked(checked);
                if (checked) {
                    fbRadioButton = radioButton;
                }
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Gives the rows single-choice behaviour across the grid: uncheck the
                        // previous button, remember this one, store its type id. The uncheck fires
                        // the other listener with false, and that call is ignored.
                        if (isChecked) {
                            if (fbRadioButton != null) {
                                fbRadioButton.setChecked(false);
                            }
                            fbRadioButton = radioButton;
                            typeInt = typeStr.getType();
                        }
                    }
                });
            }
        }
    }


    /**
     * Stays null until the first successful type fetch.
     */
    private List<FeedbackType> datas;

    /**
     * Fetches the feedback types as a list with a GET to feed/rt, filtered by flag.
     */
    public void feedback(HibernateListCallback<FeedbackType> result) {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api.example/v3/")
                .method("feed/rt")
                .put("flag", flag);
        BzHttp.create(getContext()).list(pBuilder).execute(result);
    }

    /**
     * Posts only when UserManager reports a logged-in user; otherwise it shows a toast and result
     * is never called. The feedback type goes out as the decimal string of typeInt.
     */
    public void feedbackPost(List<File> pics, String gameid, String gamename, String systemVersion, String driver, String version, String contact, String content, HibernateCallback<String> result) {
        if (UserManager.getInstance().checkLogin()) {
            String www_uid = UserManager.getInstance().getUser().getWww_uid();
            String user_name = UserManager.getInstance().getUser().getUsername();

            PostFormBuilder pBuilder = new PostFormBuilder("http://api.example/v3/", "feed/fb")
                    .put("gameid", gameid)
                    .put("game_name", gamename)
                    .put("mobile_system_version", systemVersion)
                    .put("uid", www_uid)
                    .put("user_name", user_name)
                    .put("driver", driver)
                    .put("version", version)
                    .put("contact", contact)
                    .put("content", content)
                    .put("flag", flag)
                    .put("feedback_type", typeInt + "");

            // Caps the upload at four pictures named feedback_pic[0] to feedback_pic[3]; with six
            // files, indices 4 and 5 are skipped.
            for (int i = 0; i < pics.size(); i++) {
                if (i >= 4) {
                    break;
                }
                pBuilder.put("feedback_pic[" + i + "]", pics.get(i));
            }
            BzHttp.create(getContext())
                    .post(pBuilder)
                    .execute(result);
        } else {
            makeToastShort("您还未登录，请登录后在提交！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("", "");
        super.onActivityResult(requestCode, resultCode, data);
    }

}
