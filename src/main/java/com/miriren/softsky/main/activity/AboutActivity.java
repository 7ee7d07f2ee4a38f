/*
 * About screen that shows contact details and the app version, and turns row taps into actions.
 * One row opens the site text in a viewer, one opens the dialer with the phone text, three copy
 * the email, qqKeFuTxt or weiChatTxt text to the clipboard with a toast, and one closes the
 * screen. Each action reads the TextView's current text at tap time, so whatever the layout shows
 * is what gets opened or copied.
 */
package com.miriren.softsky.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragmentActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    //首页
    private LinearLayout toGuanWangBtn;
    //拨打电话
    private LinearLayout toPhoneBtn;
    //发送邮箱
    private LinearLayout toEmailBtn;
    //QQ客服
    private LinearLayout toQQKeFuBtn;
    //微信客服
    private LinearLayout toWeiChatBtn;
    //返回
    private LinearLayout aboutUsBtnBtn;

    //展示官网信息
    private TextView urlTxt;

    //微信
    private TextView weiChatTxt;

    //QQ
    private TextView qqKeFuTxt;

    //邮箱
    private TextView emailTxt;

    //电话
    private TextView keFuPhoneTxt;

    //版本号
    private TextView versionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_layout);
        // initView uses findViewById, which finds nothing until setContentView has run, so this
        // order is required.
        initView();
    }

    private void initView() {
        toGuanWangBtn = (LinearLayout) findViewById(R.id.toGuanWangBtn);
        toPhoneBtn = (LinearLayout) findViewById(R.id.toPhoneBtn);
        toEmailBtn = (LinearLayout) findViewById(R.id.toEmailBtn);
        toQQKeFuBtn = (LinearLayout) findViewById(R.id.toQQKeFuBtn);
        toWeiChatBtn = (LinearLayout) findViewById(R.id.toWeiChatBtn);
        aboutUsBtnBtn = (LinearLayout) findViewById(R.id.aboutUsBtnBtn);
        urlTxt = (TextView) findViewById(R.id.urlTxt);
        weiChatTxt = (TextView) findViewById(R.id.weiChatTxt);
        qqKeFuTxt = (TextView) findViewById(R.id.qqKeFuTxt);
        emailTxt = (TextView) findViewById(R.id.emailTxt);
        keFuPhoneTxt = (TextView) findViewById(R.id.keFuPhoneTxt);
        versionTxt = (TextView) findViewById(R.id.versionTxt);
        toGuanWangBtn.setOnClickListener(this);
        toPhoneBtn.setOnClickListener(this);
        toEmailBtn.setOnClickListener(this);
        toQQKeFuBtn.setOnClickListener(this);
        toWeiChatBtn.setOnClickListener(this);
        aboutUsBtnBtn.setOnClickListener(this);
        // The label is the app name followed directly by AppUtils.getAppVersion's result, with no
        // separator.
        versionTxt.setText(getString(R.string.app_name)+AppUtils.getAppVersion(this));
    }

    @Override
    public void onClick(View v) {
        // One Intent serves whichever branch matches; the copy and close branches never send it.
        Intent intent = new Intent();
        if (v.getId() == toGuanWangBtn.getId()) {
            String url = urlTxt.getText().toString().trim();
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }
            intent.setAction("android.intent.action.VIEW");
            Uri urlUri = Uri.parse(url);
            intent.setData(urlUri);
            AboutActivity.this.startActivity(intent);

        }else if (v.getId() == toPhoneBtn.getId()) {
            String keFuPhone = keFuPhoneTxt.getText().toString().trim();
            // DIAL opens the dialer with the number filled in but does not place the call.
            intent.setAction("android.intent.action.DIAL");
            Uri phoneUrl = Uri.parse("tel:" + keFuPhone);
            intent.setData(phoneUrl);
            AboutActivity.this.startActivity(intent);

        }else if (v.getId() == toEmailBtn.getId()) {
            String email = emailTxt.getText().toString().trim();
            // Any exception from the copy or the toast is swallowed, so a failure shows nothing to
            // the user.
            try {
                AppUtils.CopyToClipboar(AboutActivity.this, email);
                Toast.makeText(AboutActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
            }catch (Exception e){}


        }else if (v.getId() == toQQKeFuBtn.getId()) {
            String qqkefu = qqKeFuTxt.getText().toString().trim();
            try {
                AppUtils.CopyToClipboar(AboutActivity.this, qqkefu);
                Toast.makeText(AboutActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
            }catch (Exception e){}

        }else if (v.getId() == toWeiChatBtn.getId()) {
            String weichat = weiChatTxt.getText().toString().trim();
            try {
                AppUtils.CopyToClipboar(AboutActivity.this, weichat);
                Toast.makeText(AboutActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
            }catch (Exception e){}

        }else if (v.getId() == aboutUsBtnBtn.getId()) {
            // The back row only closes this activity.
            finish();
        }
    }
}
