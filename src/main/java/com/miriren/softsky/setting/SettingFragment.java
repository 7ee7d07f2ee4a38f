/*
 * Shows the app's settings screen, keeps its switches in sync with stored preferences and runs
 * three actions on demand. After inflation, each switch is loaded from AppSettingManager and
 * writes its new value back as soon as it is toggled. The download-only-on-wifi switch also pushes
 * a new network config to the download manager. On creation the fragment quietly checks for an
 * update, measures the cache folder and shows the download pool size. Tapping a row runs the same
 * checks with a boolean set to true, which turns on toasts, the update dialog or actual cache
 * deletion.
 */
package com.miriren.softsky.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadConfig;
import com.miriren.softsky.ui.custom.Switch;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.update.OnUpdateListener;
import com.miriren.softsky.update.UpdateBean;
import com.miriren.softsky.update.UpdateManager;

import java.io.File;

/**
 * 設置frag
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
    private Switch          wifiDwonloadSwitch;         //仅在WIFI下载
    private Switch          wifiLoadPicSwitch;          //非WIFI下加载图片
    private Switch          wifiAutoDownloadSwitch;     //wifi自動下载
    private LinearLayout    setDownloadTaskCountBtn;    //设置下载任务数目
    private TextView        taskTxt;
    private Switch          autoInstallSwitch;          //下載完毕，安装APK
    private Switch          apkDeleteSwitch;            //自動刪除已安装apk
    private Switch          receiveNotificationSwitch;  //接收软件推送
    private TextView        cacheSizeTxt;               //緩存大小
    private LinearLayout    cleanLayoutBtn;             //清理緩存
    private TextView        versionTxt;                 //檢查更新
    private LinearLayout    checkUpdateBtn;             //檢查更新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the layout's own root layout_* attributes are not applied against the
        // container.
        final View contentView = inflater.inflate(R.layout.fragment_set_layout,null);
        // Must run before the three checks below, because they write into taskTxt, versionTxt and
        // cacheSizeTxt, which initView looks up.
        initView(contentView);

        // False means only the version label is updated and no dialog or "latest" toast appears.
        checkUpdate(false);
        // False only measures and shows the size. A missing or unreadable folder still shows the
        // "no cache" toast even in this mode.
        clearCache(false);
        checkDownloadTask();
        return contentView;
    }

    /**
     * 检查下载任务数
     */
    private int checkDownloadTask(){
        // The label reads the live pool size from the download manager, not the stored setting, so
        // it shows what the manager actually uses.
        int max = GameDownloadService.getDownloadManager(getActivity()).getMaximumPoolSize();
        // 3 gets a wording marked as the default; any other value shows the number with a unit
        // suffix, e.g. 5 becomes "5个".
        if(max==3){
            taskTxt.setText("默认3个");
        }else{
            taskTxt.setText(max+"个");
        }
        // Returned so onClick can preselect the current count in the selection dialog.
        return max;

    }

    /**
     * 网络监测檢查更新
     */
    private void checkUpdate(final boolean update){
        UpdateManager.getInstance(getActivity()).checkoutUpdate(new OnUpdateListener() {
            @Override
            public void update(final UpdateBean u) {
                // The callback can arrive after the fragment is detached; returning here avoids
                // touching a null activity.
                if(getActivity()==null){
                    return;
                }
                // Only a user-started check opens the dialog; the silent startup check just writes
                // the new version name into the label, with a null name shown as empty.
                if(update){
                    String name = getActivity().getClass().getName();
                    Log.e("","name:"+name);
                     UpdateManager.getInstance(getActivity()).showUpdateDialog(getActivity(),u);
                }else{
                    versionTxt.setText("有新版本："+(u.getVersionName()==null?"":u.getVersionName()));
                }

            }

            @Override
            public void last() {
                // The "already latest" toast is shown only for a user-started check; the silent
                // check leaves the label untouched.
                if(update){
                    makeToastShort("当前为最新版本");
                }
            }

            @Override
            public void error(String msg) {
                if(update){
                    makeToastShort("连接超时");
                }
                // The label is set on error in both modes, and the toast only in user-started
                // mode.
                versionTxt.setText("连接超时");
            }
        });    }

    /**
     * 清理或检查缓存
     * @param clean true:清理，false，检查
     */
    private void clearCache(boolean clean){
        try {

            // The cache folder is the top-level "softsky" directory on external storage.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"softsky");
            // listFiles returns null when the path is not a directory or cannot be read, which is
            // treated the same as having no cache.
            File[] files = file .listFiles();
            if(files==null){
                makeToastShort("无应用缓存垃圾！");
                return;
            }
            long       use = 0;
            // Only the top-level entries are summed; folders are not descended into.
            for(int i=0;i<files.length;i++){

                use += files[i].length();
            }
            if(clean){
                // With nothing to clean, the method returns early and the size label keeps its old
                // text.
                if(use==0){
                    makeToastShort("无应用缓存垃圾！");
                    return ;
                }
                // The running total drops by each file's length only when delete succeeds (a
                // folder, such as the downloads' one, counts as cleared), and the label is
                // refreshed after every file.
                boolean allDeleted = true;
                for(int i=0;i<files.length;i++){
                    // The length is read before delete, because a deleted file reports 0.
                    long length = files[i].length();
                    if(files[i].delete() || files[i].isDirectory()){
                        use -= length;
                    }else{
                        allDeleted = false;
                    }
                    cacheSizeTxt.setText(""+AppUtils.formatStr2Size(use));
                }

                // On full success the total is forced to 0, so any size still credited to folders
                // is dropped. For example, files of 100 and 200 bytes plus a folder all count as
                // cleared and the label shows 0.
                if(allDeleted){
                    use = 0;

                    makeToastShort("清理完成！");
                }else{
                    makeToastShort("部分缓存无法清理！");
                }
            }
            // Runs in both modes. Any exception in the method skips this line, and the label stays
            // as it was with no message.
            cacheSizeTxt.setText(""+AppUtils.formatStr2Size(use));
        }catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setDownloadTaskCountBtn:
                //设置最大线程数
               DialogFac.createDownloadTaskSelectDialog(getActivity(), checkDownloadTask(), new DialogFac.OnCallback<Integer>() {
                    @Override
                    public void onCallback(Dialog dialog, Integer result) {
                        // The new count is applied to the running manager and also persisted, then
                        // the label is re-read from the manager.
                        GameDownloadService.getDownloadManager(getActivity()).configMax(result);
                        AppSettingManager.getSetting(getActivity()).setDownloadTask(result);
                        checkDownloadTask();
                    }
                }).show();
                break;
            case R.id.cleanLayoutBtn:
                //清理缓存
                clearCache(true);
                break;
            case R.id.checkUpdateBtn:
                //檢查更新
                checkUpdate(true);
                break;

        }

    }

    private void initView(View contentView) {
        wifiDwonloadSwitch          =       (Switch)        contentView.findViewById(R.id.wifiDwonloadSwitch);
        wifiLoadPicSwitch           =       (Switch)        contentView.findViewById(R.id.wifiLoadPicSwitch);
        wifiAutoDownloadSwitch      =       (Switch)        contentView.findViewById(R.id.wifiAutoDownloadSwitch);
        taskTxt                     =       (TextView)      contentView.findViewById(R.id.taskTxt);
        setDownloadTaskCountBtn     =       (LinearLayout)  contentView.findViewById(R.id.setDownloadTaskCountBtn);
        autoInstallSwitch           =       (Switch)        contentView.findViewById(R.id.autoInstallSwitch);
        apkDeleteSwitch             =       (Switch)        contentView.findViewById(R.id.apkDeleteSwitch);
        receiveNotificationSwitch   =       (Switch)        contentView.findViewById(R.id.receiveNotificationSwitch);
        cacheSizeTxt                =       (TextView)      contentView.findViewById(R.id.cacheSizeTxt);
        cleanLayoutBtn              =       (LinearLayout)  contentView.findViewById(R.id.cleanLayoutBtn);
        versionTxt                  =     (TextView)        contentView.findViewById(R.id.versionTxt);
        checkUpdateBtn              =      (LinearLayout)   contentView.findViewById(R.id.checkUpdateBtn);


            /*初始设置*/
        wifiDwonloadSwitch.setToggle(AppSettingManager.getSetting(getActivity()).ismOnlyWifiDwonload());
        wifiLoadPicSwitch.setToggle(AppSettingManager.getSetting(getActivity()).isLoadPic());
        wifiAutoDownloadSwitch.setToggle(AppSettingManager.getSetting(getActivity()).ismWifiAutoDownload());
        autoInstallSwitch.setToggle(AppSettingManager.getSetting(getActivity()).isAutoInstall());
        apkDeleteSwitch.setToggle(AppSettingManager.getSetting(getActivity()).isAutoDelAPK());
        receiveNotificationSwitch.setToggle(AppSettingManager.getSetting(getActivity()).isReceivePush());

        wifiDwonloadSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
                AppSettingManager.getSetting(getActivity()).setmOnlyWifiDwonload(bl);
                // A fresh DownloadConfig is built on every toggle; wifi-only passes 2 to
                // configNetwork, otherwise 3.
                DownloadConfig config = new DownloadConfig();
                config.configNetwork(bl?2:3);
                GameDownloadService.getDownloadManager(getActivity()).setDownloadConfig(config);
            }
        });
        wifiLoadPicSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
                AppSettingManager.getSetting(getActivity()).setLoadPicWithoutWIFI(bl);
            }
        });
        wifiAutoDownloadSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
               AppSettingManager.getSetting(getActivity()).setmWifiAutoDownload(bl);

            }
        });
        autoInstallSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
                AppSettingManager.getSetting(getActivity()).setAutoInstall(bl);
            }
        });
        apkDeleteSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
                AppSettingManager.getSetting(getActivity()).setAutoDelAPK(bl);
            }
        });
        receiveNotificationSwitch.setOnSwitchChanged(new Switch.OnSwitchChanged() {
            @Override
            public void onChanged(boolean bl) {
                AppSettingManager.getSetting(getActivity()).setReceivePush(bl);
            }
        });

        // All three rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        checkUpdateBtn.setOnClickListener(this);
        cleanLayoutBtn.setOnClickListener(this);
        setDownloadTaskCountBtn.setOnClickListener(this);
    }
}
