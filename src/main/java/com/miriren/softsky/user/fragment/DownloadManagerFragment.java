/*
 * Download manager tab: lists downloading and downloaded tasks through DownloadManagerAdapter,
 * with a header holding a pause/continue-all toggle and a delete-all button. The toggle's own text
 * is its state: "全部暂停" means the next tap pauses everything, and "全部继续" means it starts
 * everything. onDataInit sets the first label from the task states. mDownManager, taken in
 * onCreate, carries out the bulk start and stop. Package add and remove broadcasts, registered in
 * onAttach and unregistered in onDestroy, make the list redraw.
 */
package com.miriren.softsky.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.ListViewFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.user.adpater.DownloadManagerAdapter;
import com.miriren.softsky.user.dialog.DeleteDownloadDialog;

import java.io.File;

public class DownloadManagerFragment extends ListViewFragment {

    /**
     * Built in onDataInit; its getDownloading and getDownloaded lists feed the bulk actions.
     */
    DownloadManagerAdapter adapter;

    /**
     * Gives other classes access to the pause/continue toggle view.
     */
    public TextView getRight() {
        return mTextAllContinue;
    }

    private TextView mTextAllDelete;
    private TextView mTextAllContinue;

    /**
     * Redraws the rows when a package is installed or removed.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

                // The data string has the form "package:<name>", so "package:com.example.game"
                // splits to "com.example.game".
                String packageName = intent.getDataString();
                packageName = packageName.split(":")[1];
                // The downloads page has no adapter until it is first shown (the manager opened on the
                // installed tab).
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 全部开始
     */
    private void allDownloadStart() {
        mTextAllContinue.setText("全部暂停");
        // 全部开始
        if (adapter.getDownloading().size() == 0) {
            makeToastLong("下载列表为空");
        } else {
            // Starts every task through the manager, then redraws the rows so they show their new
            // state.
            mDownManager.startAllTask();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 全部暂停
     */
    private void allDownloadStop() {
        mTextAllContinue.setText("全部继续");
        // Stops every task; the label switches so that the next tap starts them again.
        mDownManager.stopAllTask();
        adapter.notifyDataSetChanged();

    }

    /**
     * 全部删除
     */
    private void allDownloadDelete() {
        // An empty list shows a toast instead of the confirmation dialog.
        if (adapter.getCount() == 0) {
            makeToastLong("下载列表为空");
        } else {
            // The label is set before confirmation, matching the state in which no task runs after
            // deletion.
            mTextAllContinue.setText("全部继续");
            // Nothing is deleted until onConfirm runs; onCancel does nothing.
            DeleteDownloadDialog downloadManagerListDialog = new DeleteDownloadDialog(getActivity(), R.style.app_dialog_theme_light, "删除全部下载记录和安装包", new DeleteDownloadDialog.OnEvent() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(DeleteDownloadDialog dialog, CheckBox checkBox) {
                    // getDownloading() is read again on each pass; each task removes its own
                    // resources through deleteRes.
                    for (int i = 0; i < adapter.getDownloading().size(); i++) {
                            TaskHandler<GameDownloadModel> taskHandler = adapter.getDownloading().get(i);
                            if (taskHandler != null) taskHandler.deleteRes();
                            else{
                                GameDownloadModel model = taskHandler.get();
                                File file = new File(model.getAbsolutePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                    }
                    for (int i = 0; i < adapter.getDownloaded().size(); i++) {
                        TaskHandler<GameDownloadModel> taskHandler = adapter.getDownloaded().get(i);
                        if (taskHandler != null){
                            taskHandler.deleteRes();
                        }else {
                            GameDownloadModel model = taskHandler.get();
                            File file = new File(model.getAbsolutePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // Reloads both lists after the deletions so that removed tasks leave the list
                    // before the redraw.
                    adapter.readData(getContext());
                    adapter.notifyDataSetChanged();

                    dialog.dismiss();
                }
            });
            downloadManagerListDialog.show();

        }
    }

    @Override
    public void onRenew() {
        // Renewing only hides the loading view; the list is not reloaded.
        setLoadingView(false);
    }

    public DownloadManagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDataInit() {
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(DisplayUtils.dip2px(getActivity(), 5));
        int padding = DisplayUtils.dip2px(getActivity(), 5);
        getListView().setPadding(
                padding, padding, padding, padding);
        getListView().setScrollBarStyle(
                ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        setLoadingView(false);
        adapter = new DownloadManagerAdapter(getActivity(), this);
        setAdapter(adapter);

        // Sets the first label. Any downloading task that is paused, suspended or failed gives
        // "全部继续"; otherwise it is "全部暂停". Example: three tasks, one in FAILURE, gives "全部继续".
        if (adapter.getDownloading().size() > 0) {
            boolean isPause = false;
            for (int i = 0; i < adapter.getDownloading().size(); i++) {
                TaskHandler<GameDownloadModel> taskHandler = adapter.getDownloading().get(i);
                GameDownloadModel item = taskHandler.get();
                State state = item.getStatus();

                // The first such task decides the label, so the loop stops there.
                if (state == State.PAUSE || state == State.SUSPENDED || state == State.FAILURE) {
                    isPause = true;
                        break;

                }
            }
            if (isPause) {
                mTextAllContinue.setText("全部继续");
            } else {
                mTextAllContinue.setText("全部暂停");
            }
        }
        else if (adapter.getDownloading().size() == 0) {
            // Both branches set "全部继续", so an empty downloading list always shows continue.
            if (adapter.getDownloading().size() == 0 && adapter.getDownloaded().size() == 0) {
                mTextAllContinue.setText("全部继续");
            } else{
                mTextAllContinue.setText("全部继续");
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mHeader = LayoutInflater.from(mActivity).inflate(R.layout.header_downloadmanager_layout, null);
        // onDataInit and the bulk actions write to this view, so it has to exist before they run.
        mTextAllContinue = (TextView) mHeader.findViewById(R.id.header_downloadmanager_allContinue);
        mTextAllDelete = (TextView) mHeader.findViewById(R.id.header_downloadmanager_allDelete);

        mTextAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDownloadDelete();
            }
        });
        mTextAllContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label chooses the action. When no task is downloading, neither
                // branch runs and the tap does nothing.
                if (DownloadManagerFragment.this.mTextAllContinue.getText().equals("全部暂停") && DownloadManagerFragment.this.adapter.getDownloading().size() > 0) {
                    allDownloadStop();
                } else if (DownloadManagerFragment.this.mTextAllContinue.getText().equals("全部继续") && DownloadManagerFragment.this.adapter.getDownloading().size() > 0) {
                    allDownloadStart();
                }
            }
        });


        addHeaderView(mHeader);

        setdivider();

        // Hides the divider under the header row.
        getListView().setHeaderDividersEnabled(false);
    }

    public void setNothing() {
        super.setNothing(false);
    }

    public void renew() {
        super.setLoadingView(false);
    }

    /**
     * Set in onCreate; the bulk start and stop calls go through it.
     */
    DownloadManager<GameDownloadModel> mDownManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownManager = GameDownloadService.getDownloadManager(getActivity());
    }


    /**
     * True only when an active network exists, is connected and is mobile data; with no active
     * network it is false.
     */
    public boolean isMobile() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Same check as isMobile, but for a WiFi connection.
     */
    public boolean isWiFi() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry package: data URIs, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(installReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same activity it was registered on in onAttach.
        getActivity().unregisterReceiver(installReceiver);
    }

}
