/*
 * Hosts five bottom tabs, each a fragment created on first use and later shown or hidden, plus an
 * action bar with search, account and download-manager buttons. On creation it opens a splash
 * screen, asks for permissions if storage writing is not granted, checks for updates and tries
 * auto login. On Wi-Fi, with the matching setting on, it also restarts stopped downloads. Fragment
 * switching uses static manager, transaction and last-shown fields that onDestroy clears. Back
 * sends the app to the background while downloads exist; otherwise a second press within three
 * seconds exits.
 */
package com.miriren.softsky.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.classic.AppClassicManager;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.find.FindTabFragment;
import com.miriren.softsky.game.GameTabFragmentNew;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.rank.AppRankManager;
import com.miriren.softsky.setting.AppSettingManager;
import com.miriren.softsky.ui.custom.MyTabHost;
import com.miriren.softsky.update.UpdateManager;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.fragment.MineTabFragmentNew;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity {
    public static final int FLAG_MANAGER = 4;
    public static final String FLAG_TAB = "main_tab";
    public static final String TAG_1 = "main_tab1";
    public static final String TAG_2 = "main_tab2";
    public static final String TAG_3 = "main_tab3";
    public static final String TAG_4 = "main_tab4";
    public static final String TAG_5 = "main_tab5";
    /**
     * Requested together under request code 2. WRITE_EXTERNAL_STORAGE comes first, so
     * grantResults[0] in the result handler refers to it.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            Manifest.permission.CAMERA,
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    /**
     * Static, so its null state marks the first setFragment call since the last onDestroy.
     */
    private static FragmentManager mFragManager;
    private MyTabHost mTabView;
    private FrameLayout mFrameContent;
    private FrameLayout mFrameContentBelow;
    /**
     * Reused for each switch: setFragment begins a new transaction on it every call.
     */
    private static FragmentTransaction mTransaction;
    private static Fragment mOldFragment;
    private View mActionbar;
    /**
     * Set by the first back press and cleared by a timer 3 seconds later; a back press while it is
     * set exits the app.
     */
    private boolean isExit;
    private boolean hasStart;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only the first result, storage writing, decides the outcome. Denying it shows a
                // toast; camera and read results are not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    makeToastShort("缺少相关权限可能会影响APP下载及其他功能");
                }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is started before anything else, so it appears on top of this
        // activity.
        startActivity(new Intent(this, SplashActivity.class));

        // Only storage writing is checked, but if it is missing all three permissions are
        // requested.
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 2);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        findViewById(R.id.search_action_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startSearchGameActivity(MainActivity.this);
            }
        });

        findViewById(R.id.search_action_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserEditerActivity(MainActivity.this);
                } else {
                    ActivityHelper.startUserLoginActivity(MainActivity.this);
                }
            }
        });

        findViewById(R.id.search_action_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startDownloadManager(MainActivity.this);
            }
        });
        UpdateManager.getInstance(this).checkoutUpdate();
        mFrameContent = (FrameLayout)findViewById(R.id.main_content);
        mFrameContentBelow = (FrameLayout)findViewById(R.id.main_content_below_actionbar);
        mTabView = (MyTabHost)findViewById(R.id.main_bottom_tab);
        mTabView.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                MainActivity.this.setFragment(position);
            }
        });
        // The starting tab comes from the intent's FLAG_TAB extra and defaults to tab 0.
        int tabposition = getIntent().getIntExtra(FLAG_TAB, 0);

        setFragment(tabposition);
        mTabView.setTabSelect(tabposition);






        mActionbar = findViewById(R.id.search_action_bar);

        UserManager.getInstance().checkAutoLogin(this);
        // Pending downloads resume automatically only on Wi-Fi and only with the auto-download
        // setting enabled.
        if (AppUtils.isWifiConnected(this)&&AppSettingManager.getSetting(this).ismWifiAutoDownload()){
            allDownloadingStart();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds the status-bar height to the action bar's top padding on KitKat and later,
            // keeping the other paddings.
            mActionbar.setPadding(mActionbar.getPaddingLeft(), mActionbar.getPaddingTop() + AppUtils.getStatusBarHeight(this), mActionbar.getPaddingRight(), mActionbar.getPaddingBottom());
        }
    }

    private void allDownloadingStart() {
        // Only tasks in failed, paused, deleted or suspended states are started again; running or
        // finished ones are left alone.
        List<TaskHandler<GameDownloadModel>> downloadingList = GameDownloadService.getDownloadManager(this).getOnLoading();
        for (int i = 0; i <downloadingList.size() ; i++) {
            TaskHandler<GameDownloadModel> taskHandler = downloadingList.get(i);
            GameDownloadModel gameDownloadModel = taskHandler.get();
            switch (gameDownloadModel.getStatus()){
                case FAILURE:
                case PAUSE:
                case DELETED:
                case SUSPENDED:
                    taskHandler.start();
                    break;
            }
        }


    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the same key as FLAG_TAB; the tab highlight is set before the fragment is switched.
        int tabposition = intent.getIntExtra("main_tab", 0);
        this.mTabView.setTabSelect(tabposition);
        this.setFragment(tabposition);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Positions 0 to 3 go into the container below the action bar, and 4 into the full content
     * frame. Any other position leaves fragment null, so nothing is committed. Exceptions are
     * printed and swallowed, so a failed switch leaves the previous tab showing.
     */
    public void setFragment(int position) {
        try {
            // On the first call after creation, every fragment the manager already holds is
            // hidden, so only the selected tab becomes visible.
            if(mFragManager == null) {
                mFragManager = this.getSupportFragmentManager();
                mTransaction = mFragManager.beginTransaction();
                List fragments = mFragManager.getFragments();
                if(fragments != null) {
                    Iterator iterator = fragments.iterator();

                    while(iterator.hasNext()) {
                        Fragment f = (Fragment)iterator.next();
                        mTransaction.hide(f);
                    }
                }

                mTransaction.commit();
            }

            // Each tab is looked up by its tag first, so a fragment is created and added only once
            // per manager.
            mTransaction = mFragManager.beginTransaction();
            Fragment fragment = null;
            switch(position) {
                case 0:
                    fragment = mFragManager.findFragmentByTag(TAG_1);
                    if(fragment == null) {
                        fragment = new GameTabFragmentNew();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_1);
                    }
                    break;
                case 1:
                    fragment = mFragManager.findFragmentByTag(TAG_2);
                    if(fragment == null) {
                        fragment = new FindTabFragment();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_2);
                    }
                    break;
                case 2:
                    fragment = mFragManager.findFragmentByTag(TAG_3);
                    if(fragment == null) {
                        fragment = AppRankManager.create().main();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_3);
                    }
                    break;
                case 3:
                    fragment = mFragManager.findFragmentByTag(TAG_4);
                    if(fragment == null) {
                        fragment= AppClassicManager.create().main();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_4);
                    }
                    break;
                case 4:
                    fragment = mFragManager.findFragmentByTag(TAG_5);
                    if(fragment == null) {
                        fragment = new MineTabFragmentNew();
                        mTransaction.add(mFrameContent.getId(), fragment, TAG_5);
                    }
            }

            if(fragment != null) {
                Log.d("MainActivity", fragment.toString());
                // mOldFragment is static and cleared in onDestroy, so it holds the fragment shown
                // last by this instance.
                if(mOldFragment != null && mOldFragment != fragment) {
                    mTransaction.hide(mOldFragment);
                }

                mTransaction.show(fragment);
                // commitAllowingStateLoss lets a switch go through even after the instance state
                // has been saved.
                mTransaction.commitAllowingStateLoss();
                mOldFragment = fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static manager and last-fragment fields, so the next instance reruns the
        // first-call hide pass instead of acting on this instance's fragments.
        if(this.mFrameContent.getChildCount() > 0) {
            this.mFrameContent.removeAllViews();
        }

        mFragManager = null;
        mOldFragment = null;
        this.mFrameContent = null;
        System.gc();
    }

    /**
     * Only logs the bundle. The superclass method is not called, so no view or fragment state is
     * written to outState.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("MainActivity", "onSaveInstanceState" + outState.toString());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key and action 0 is key-down, so each back press is handled once.
        if(event.getKeyCode() == 4 && event.getAction() == 0) {
            List<TaskHandler<GameDownloadModel>> downloadList = GameDownloadService.getDownloadManager(this).getDownloadList();
            // Any entry in the download list keeps the app alive: it moves to the background
            // instead of exiting.
            if(downloadList.size() > 0) {
                this.moveTaskToBack(true);
            } else if(this.isExit) {
                AppSettingManager.getSetting(this).exitApp(this);
            } else {
                this.isExit = true;
                this.makeToastShort(R.string.press_again_exit);
                // The timer thread resets isExit after 3000 ms. A second back press in that window
                // calls exitApp.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        MainActivity.this.isExit = false;
                    }
                }, 3000L);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
