/*
 * Shows the about page: the app version and a message whose site address is a clickable span that
 * opens the site in the in-app web page. There is nothing to load, so onDataInit only hides the
 * loading view.
 */
package com.miriren.softsky.user.fragment;

import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseUIFragment;

public class AboutFragment extends BaseUIFragment {

    private View view;
    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_about, null);

        TextView mTextMsg = (TextView) view.findViewById(R.id.about_fragment_text_www);
        TextView mTextVersion = (TextView) view.findViewById(R.id.about_fragment_text_version);

        // The version text comes from AppUtils for the hosting activity.
        mTextVersion.setText(AppUtils.getAppVersion(mActivity));

        // Receives the span, the full message and the address inside it, so that the tap opens the
        // site.
        AppUtils.stringUtilColorClick(0xFF333333,mTextMsg, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityHelper.startWebActivity(getActivity(),"http://www.appportal.example");
            }
        },"玩BT手游公益服上应用港\n官网:www.appportal.example", "www.appportal.example");
        return view;
    }


    /**
     * The page is static, so there is nothing to renew.
     */
    @Override
    public void onRenew() {

    }
}
