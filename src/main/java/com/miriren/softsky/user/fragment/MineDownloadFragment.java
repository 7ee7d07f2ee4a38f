/*
 * Shows the logged-in user's subscribed games and downloaded games in one list, with pull refresh
 * turned off. Loading uses two chained requests: "rss/gg" fetches subscriptions, and once it
 * finishes, whether it succeeds or fails, the handler starts "rss/od" for downloads. Each success
 * appends to its own list and passes that list to MineGameAdapter. A broadcast receiver registered
 * in onAttach and removed in onDestroy forwards package install and removal events to the adapter.
 * The right menu opens the function screen, or the login screen when no user is logged in.
 */
package com.miriren.softsky.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.adpater.MineGameAdapter;
import com.miriren.softsky.user.bean.SubscibeBean;
import com.miriren.softsky.widget.view.refreshview.AdoveView;

import java.util.ArrayList;
import java.util.List;

public class MineDownloadFragment extends ListViewRefreshFragment {

    private BaseFragmentActivity.Menu menu;

    private List<SubscibeBean> subscibeDatas = new ArrayList<>();
    private List<SubscibeBean> downloadDatas = new ArrayList<>();
    private List<SubscibeBean> srcSubscibeDatas;
    private List<SubscibeBean> srcDownloadDatas;
    private MineGameAdapter mAdapter;

    private Context mContext;

    // loads the download list once the subscription list request has finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                request("rss/od");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base view is built, so both pull directions are disabled from the start.
        setRefreshMode(AdoveView.Mode.NONE_BOTH);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only hides the loading view and does not reload anything.
     */
    public void renew() {
        setLoadingView(false);
    }

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        // The adapter receives this fragment as well as the activity.
        mAdapter = new MineGameAdapter(getActivity(),this);
        setAdapter(mAdapter);
        setDivider();

        request();
    }

    private void request() {
        request("rss/gg");
    }

    private void request(final String urlType) {
        String www_uid = UserManager.getInstance().getUser().getWww_uid();
          // The two endpoints name the user parameter differently: "uid" for "rss/gg" and
          // "user_id" for "rss/od". Both ask for 20 rows, and only the subscription request adds
          // type 1.
          GetBuilder pBuilder = new GetBuilder()
                  .baseUrl("http://gateway.example/v3/")
                  .method(urlType)
                  .put("list_rows", 20)
                  .put(urlType.equals("rss/gg") ? "uid" : "user_id", www_uid);

        if (urlType.equals("rss/gg")) {
            pBuilder.put("type", 1);
        }

        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<SubscibeBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<SubscibeBean>> response) {
                        if (urlType.equals("rss/gg")) {
                            subscibeDatas.addAll(response.body());
                            mAdapter.setSubscibeDatas(subscibeDatas);
                            // The src fields point at the same list objects that are passed to the
                            // adapter, not copies.
                            srcSubscibeDatas = subscibeDatas;
                            handler.sendEmptyMessage(1);
                        } else if (urlType.equals("rss/od")) {
                            downloadDatas.addAll(response.body());
                            mAdapter.setDownloadDatas(downloadDatas);
                            srcDownloadDatas = downloadDatas;
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        if (urlType.equals("rss/gg")) {
                            handler.sendEmptyMessage(1);
                        } else if (urlType.equals("rss/od")) {
                            // After the download request fails, the empty view with the server
                            // message appears only when neither list has rows. Otherwise only the
                            // loading view is hidden.
                            if (subscibeDatas.size() > 0 || downloadDatas.size() > 0) {
                                setLoadingView(false);
                            } else if (subscibeDatas.size() == 0 && downloadDatas.size() == 0) {
                                setLoadingView(false);
                                setNothing(response.msg());
                            }
                        }
                    }
                });
    }

    public MineDownloadFragment setRightMenu(final BaseFragmentActivity.Menu menu){
        this.menu = menu;
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isLogin = UserManager.getInstance().checkLogin();
                Intent intent = new Intent(getActivity(), FunctionActivity.class);
                // Without a login the user is sent to the login screen; with one, FunctionActivity
                // opens with type 5.
                if (!isLogin){
                    ActivityHelper.startUserLoginActivity(getActivity());
                }else{
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
            }
        });
        return this;
    }

    private BroadcastReceiver installReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                // A package broadcast's data string has the form "package:<name>", so the part
                // after the colon is the package name passed to the adapter.
                String pkg = intent.getDataString().split(":")[1];
                mAdapter.dataChange(intent.getAction(),pkg);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept so the receiver is unregistered from the same context in onDestroy.
        mContext=context;
        IntentFilter filter =new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mContext.registerReceiver(installReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(installReceiver);
    }
}
