/*
 * Shows the post being reported and lets the user pick report reasons, then submits them. The post
 * ids, author, avatar, title and content come from intent extras. The content is rendered as HTML
 * with emoticons added by FaceUtils. A grid of checkboxes over a fixed list of reason labels keeps
 * a shared list of checked labels. The submit button joins those labels and sends them with the
 * post ids and the current user in a GET request. It closes the screen on success and shows the
 * server message on failure.
 */
package com.miriren.softsky.forum.versions3;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.NoScrollGridView;
import com.miriren.softsky.user.UserManager;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends ActionBarFragmentActitity {
    private ImageView ivReportBbsAvatar;
    private TextView tvReportBbsUname;
    private TextView tvReportBbsTitle;
    private TextView tvReportBbsDetails;
    private NoScrollGridView gvReportType;
    private Button btnSubmit;
    /**
     * These are all copied from intent extras in initView. A missing extra leaves the field null.
     */
    private String pid, fid, tid, title, message, author, authorid, avatar;//举报信息

    private List<String> mData;

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("帖子举报");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_report);
        initView();
    }

    private void initView() {
        pid = getIntent().getStringExtra("pid");
        fid = getIntent().getStringExtra("fid");
        tid = getIntent().getStringExtra("tid");

        author = getIntent().getStringExtra("author");
        authorid = getIntent().getStringExtra("authorid");
        avatar = getIntent().getStringExtra("avatar");
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("content");

        // The fixed reason labels, in the order they appear in the grid. Index 0 is the one
        // pre-checked.
        mData = new ArrayList<>();
        mData.add("广告");
        mData.add("政治有害");
        mData.add("暴力恐吓");
        mData.add("淫秽色情");
        mData.add("头像、签名");
        mData.add("赌博");
        mData.add("病毒外挂");
        mData.add("诈骗");
        mData.add("毁谤攻击");
        mData.add("其他");
        ivReportBbsAvatar = (ImageView) findViewById(R.id.iv_report_bbs_avatar);
        tvReportBbsUname = (TextView) findViewById(R.id.tv_report_bbs_uname);
        tvReportBbsTitle = (TextView) findViewById(R.id.tv_report_bbs_title);
        tvReportBbsDetails = (TextView) findViewById(R.id.tv_report_bbs_details);
        gvReportType = (NoScrollGridView) findViewById(R.id.gv_report_type);
        gvReportType.setFocusable(false);
        btnSubmit = (Button) findViewById(R.id.btn_report_submit);
        BitmapLoader.with(this).forceLoad(avatar).error(R.drawable.icon_default_avatar).into(ivReportBbsAvatar);
        tvReportBbsUname.setText(author);
        tvReportBbsTitle.setText(title);
        // The HTML is parsed first so that the emoticon pass below works on styled text, not raw
        // markup.
        Spanned formatStr = Html.fromHtml(message);
        FaceUtils.getInstance(this).getExpressionString(this, message);
        Spanned spanned_message = FaceUtils.getInstance(this).getExpressionString(this, formatStr, 15);
        tvReportBbsDetails.setText(spanned_message);
        // Checked labels, in the order they were checked. The first label starts checked.
        final List<String> mTypeList = new ArrayList<String>();
        mTypeList.add(mData.get(0));
        gvReportType.setAdapter(new CommonAdapter<String>(ReportActivity.this, R.layout.item_report_type, mData) {

            @Override
            protected void convert(ViewHolder viewHolder, String item, final int position) {
               final CheckBox checkBox = viewHolder.getView(R.id.cb_report_type);
                checkBox.setText(item);
                // This runs before the listener below is set, so it does not add the first label
                // to mTypeList. mTypeList already starts with that label.
                if(position ==0){
                    checkBox.setChecked(true);
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(checkBox.isChecked()){
                            // The label is added on every check, so the list order follows the
                            // user's clicks rather than the grid order.
                            mTypeList.add((String)checkBox.getText());
                        }else {
                            // List.remove(Object) drops the first matching label.
                            mTypeList.remove(checkBox.getText());
                        }
                    }
                });

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is every label in mTypeList with no separator.
                // Unchecking "广告", then checking "赌博" then "诈骗" sends "赌博诈骗".
                String str = "";
                for(int i = 0;i<mTypeList.size();i++){
                  String s = mTypeList.get(i);
                    str = str +s ;
                }
                // When the user is not logged in, uid and username are sent as empty strings.
                String uid="";
                String username="";
                boolean isLogin = UserManager.getInstance().checkLogin();
                if(isLogin){
                   uid = UserManager.getInstance().getUser().getBbs_uid();
                    username = UserManager.getInstance().getUser().getUsername();
                }
            // authorid is sent as p_uid, the reported author's id, next to the reporter's uid.
            GetBuilder buider = new GetBuilder().baseUrl("http://api-gateway.example/v3/").method("bbs/r")
                    .put("mod","misc_report")
                    .put("fid",fid)
                    .put("tid",tid)
                    .put("pid",pid)
                    .put("uid",uid)
                    .put("username",username)
                    .put("p_uid",authorid)
                    .put("message",str);
                BzHttp.create(ReportActivity.this).get(buider).execute(new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        Toast.makeText(ReportActivity.this,"举报成功",Toast.LENGTH_SHORT).show();
                        // The activity closes only on success. On failure it stays open so the
                        // user can retry.
                        finish();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to the Toast.
                        Toast.makeText(ReportActivity.this,""+response.msg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

}
