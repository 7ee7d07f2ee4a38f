/*
 * Lists the running apps with their memory use and a health score, then on request animates them
 * away and kills their processes. onCreate builds the views and the permission dialog, starts the
 * spinner animations and calls runningAppInfo. runningAppInfo gathers AppInfo entries on a worker
 * thread and hands back to the main-thread handler, which fills the list or shows the permission
 * dialog. The list's row animations then fade background layers and reveal the score. A click on
 * the clean button starts a handler chain that collapses one visible row every 500 ms, updates the
 * score, and finally kills the listed processes and shows the end screen.
 */
package com.ralrobex.bzclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.processes.ProcessManager;
import com.ralrobex.processes.models.AndroidAppProcess;
import com.miriren.softsky.R;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.dialog.GetAppListPermissionDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also the click listener for several views, but onClick handles only three ids. The other
 * registered layouts fall to the default branch, so their taps are consumed without any effect.
 */
public class CleanActivity extends Activity implements View.OnClickListener{
    private RotateableView rotateableViewIcon;
    private ImageView appManagerBtn;
    private ImageView cleanBackBtn;
    private RelativeLayout cleanTitleLayout;
    private ImageView cleanRingIcon;
    private ImageView cleanDianCircleIcon;
    private ImageView cleanCircleIcon;
    private ImageView cleanRotateIcon;
    private TextView cleanScoreTxt;
    private TextView runningProcessCountTxt;//正在运行的程序标题
    private RelativeLayout baseLoadingLayout;//背景层
    private RelativeLayout cleanTopLayout;
    private ImageView loadingImg;
    private ImageView runnIcon;//跑的状态
    private ListView cleanListView;//程序列表
    private Button cleanBtn;
    private LinearLayout cleanLayout;
    private LinearLayout cleanBgGreenLayout,cleanBgBlueLayout,cleanBgRedLayout;//背景颜色层
    private ImageView cleanFinishIcon;
    private TextView cleanSucessTxt;
    private TextView cleanSizeTxt;
    private Button cleanFinishBtn;
    private RelativeLayout cleanEndLayout ;
    private FrameLayout cleanBottomLayout;
    /**
     * Static, so the value outlives a single activity instance. It holds the row the sweep handles
     * next: the first visible row after loading, then msg.what + 1 at each step.
     */
    private static int positionItem=0;//可见item位置
    /**
     * Math.random() is below 1, so after truncation this is 0 to 19. It is fixed per instance, so
     * repeated getScore calls subtract the same amount and agree with each other.
     */
    private int  randInt= (int) (Math.random()*20);
    /**
     * Evaluated during construction, before onCreate runs, and never refreshed. It gives getScore
     * one stable memory figure for the instance's whole life.
     */
    private long ranSize=getRamCouldMemSize();
    /**
     * Replaced wholesale by the worker thread in runningAppInfo. The main thread reads it only
     * after the handler message that the thread sends once the assignment is done.
     */
    ArrayList<AppInfo> apps=new ArrayList<CleanActivity.AppInfo>();
    GetAppListPermissionDialog getAppListPermissionDialog=null;
	/**
	 * Filled lazily by queryPkgCacheSize on first use.
	 */
	private PackageManager mPackageManager = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);

        initView();
        // Shown only when the scan finds no apps (message 10001). Cancel closes the screen, and
        // confirm sends the user to this app's settings page.
        getAppListPermissionDialog = new GetAppListPermissionDialog(this, R.style.app_dialog_theme_light, new GetAppListPermissionDialog.OnEvent() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm(GetAppListPermissionDialog dialog) {
                goToAppSetting();
            }
        });
        // The animations start before the scan thread, so the loading visuals run while
        // getAppInfos blocks on the worker.
        rotateEventStart();
        runningAppInfo();
    }

    /**旋转事件**/
    private void rotateEventStart(){
        loadingImg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));//扫描动画
        Animation ringAnimation = AnimationUtils.loadAnimation(this, R.anim.ring_rotate);//外层圆
        // The finished ring keeps its final transformation instead of snapping back to the start
        // pose.
        ringAnimation.setFillAfter(true);
        ringAnimation.setFillEnabled(false);
        ringAnimation.setFillBefore(false);
        cleanRingIcon.startAnimation(ringAnimation);
        cleanDianCircleIcon.startAnimation(AnimationUtils.loadAnimation(CleanActivity.this, R.anim.dian_circle_rotate));
        // After the score appears, cleanRotateIcon is GONE. When the clean button calls this
        // again, only the ring, the dotted circle and the loading image restart.
        if(cleanRotateIcon.getVisibility()==View.VISIBLE){
            cleanRotateIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.center_rotate));
        }
        rotateableViewIcon.stopRotate(true);
    }

    /***停止旋转**/
    private void rotateEventCancel(){
        // Each view is checked because a view may have no animation attached, for example the
        // center icon once it is hidden.
        if(cleanRingIcon.getAnimation()!=null){
            cleanRingIcon.getAnimation().cancel();
        }
        if(cleanDianCircleIcon.getAnimation()!=null){
            cleanDianCircleIcon.getAnimation().cancel();
        }
        if(cleanRotateIcon.getAnimation()!=null){
            cleanRotateIcon.getAnimation().cancel();
        }
        rotateableViewIcon.stopRotate(false);

    }
    /**
     * getAppInfos queries system services and can be slow, so it runs off the main thread. Views
     * are touched only through the handler. An empty result opens the permission dialog instead of
     * the list.
     */
    private void runningAppInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                apps = getAppInfos();//获取正在运行的程序
                if (apps.size() == 0) {
                    handler.sendEmptyMessage(10001);
                } else {
                    handler.sendEmptyMessage(10000);
                }
            }
        }).start();
    }
    /**
     * Message codes: 10000 shows the loaded list, 10001 opens the permission dialog, 7723 ends the
     * sweep, and 10002 and 10003 hide the green and blue layers. Any code not above the last visible
     * position is treated as a row to sweep. That test runs first, so 7723, 10002 and 10003 reach their
     * own branches only while the last visible position is below them.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==10000){
                cleanLayout.setVisibility(View.VISIBLE);
                baseLoadingLayout.setVisibility(View.GONE);//消失
                runningProcessCountTxt.setText("正在运行的进程("+apps.size()+"个)");

                cleanListView.setAdapter(new CleanAdapter(CleanActivity.this,apps));
                // Seeds the sweep position with the first row on screen. A clean click later posts
                // the same first-visible value to start the chain.
                positionItem=cleanListView.getFirstVisiblePosition();
            }else if (msg.what==10001){
                getAppListPermissionDialog.show();
            }else{//进度条
                // Row step: the message code is a list position. The chain goes on while the
                // position is still on screen. Example: with rows 0 to 4 visible, handling row 4
                // queues 5. Code 5 fails this test and matches no other branch, so the chain stops
                // there.
                if(cleanListView.getLastVisiblePosition()>=msg.what){
                    // msg.what + 1 is the count of rows swept so far, so the score climbs one step
                    // per row.
                    cleanScoreTxt.setText(getScoreChange(msg.what+1)+"分");
                    listViewDeleteItem(msg.what);
                    positionItem=msg.what+1;
                    this.sendEmptyMessageDelayed(positionItem, 500);
                    // When the next row is the last visible one, the finish message is queued at
                    // 400 ms, ahead of that row's 500 ms step. The end screen therefore starts
                    // about 100 ms before the last row collapses. Example: with rows 0 to 4
                    // visible, handling row 3 queues 7723 at +400 ms and row 4 at +500 ms. With a
                    // single visible row, handling that row queues 7723.
                    if(cleanListView.getLastVisiblePosition()==(msg.what+1)||cleanListView.getLastVisiblePosition()==cleanListView.getFirstVisiblePosition()){//清理完成
                        this.sendEmptyMessageDelayed(7723, 400);
                    }
                }else if(msg.what==7723){
                    // Processes are killed before the end screen slides in. The freed-memory text
                    // is written when the slide ends, from the same adapter list that the button
                    // label used.
                    killBackgroundProcess();
                    rotateEventCancel();
                    Animation  etbanimation = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.enter_top_to_bottom);
                    etbanimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cleanLayout.setVisibility(View.GONE);
                            cleanSizeTxt.setText("释放内存"+CleanAdapter.convertStorage(getBackgroundProcessSize()));
                        }
                    });
                    cleanEndLayout.setVisibility(View.VISIBLE);
                    cleanEndLayout.startAnimation(etbanimation);
                }else if(msg.what==10002){//----绿色
                    // The animation is cleared first, so a held fill cannot keep the layer drawn
                    // after its alpha drops to zero and it is hidden.
                    cleanBgGreenLayout.clearAnimation();
                    cleanBgGreenLayout.setAlpha(0f);
                    cleanBgGreenLayout.setVisibility(View.GONE);
                }else if(msg.what==10003){//----蓝色
                    cleanBgBlueLayout.clearAnimation();
                    cleanBgBlueLayout.setAlpha(0f);
                    cleanBgBlueLayout.setVisibility(View.GONE);
                }
            }

        };
    };
    /**
     * Binds every view and wires the entry animation chain. Each row animation ends in the
     * listener below. The last visible row triggers the center fade, that fade shows the score,
     * and the score fade stops the rotation.
     */
    private void initView(){
        rotateableViewIcon=(RotateableView)findViewById(R.id.rotateableViewIcon);
        appManagerBtn=(ImageView) findViewById(R.id.appManagerBtn);
        appManagerBtn.setOnClickListener(CleanActivity.this);
        cleanBackBtn = (ImageView) findViewById(R.id.cleanBackBtn);
        cleanTitleLayout = (RelativeLayout) findViewById(R.id.cleanTitleLayout);
        //--主体--
        cleanRingIcon = (ImageView) findViewById(R.id.cleanRingIcon);
        cleanDianCircleIcon = (ImageView) findViewById(R.id.cleanDianCircleIcon);
        cleanCircleIcon = (ImageView) findViewById(R.id.cleanCircleIcon);
        cleanRotateIcon=(ImageView) findViewById(R.id.cleanRotateIcon);//中心标版
        cleanScoreTxt = (TextView) findViewById(R.id.cleanScoreTxt);
        runningProcessCountTxt=(TextView) findViewById(R.id.runningProcessCountTxt);
        //--背景--
        cleanTopLayout = (RelativeLayout) findViewById(R.id.cleanTopLayout);
        baseLoadingLayout=(RelativeLayout) findViewById(R.id.baseLoadingLayout);
        loadingImg = (ImageView) findViewById(R.id.loadingImg);
        runnIcon=(ImageView) findViewById(R.id.runnIcon);//扫描运动
        //列表
        cleanListView = (ListView) findViewById(R.id.cleanListView);
        cleanBtn = (Button) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(CleanActivity.this);
        //---结束界面---
        cleanLayout = (LinearLayout) findViewById(R.id.cleanLayout);
        // These layouts get the shared listener only so they take taps. onClick does nothing for
        // their ids.
        cleanLayout.setOnClickListener(CleanActivity.this);
        cleanBgGreenLayout = (LinearLayout) findViewById(R.id.cleanBgGreenLayout);
        cleanBgBlueLayout=(LinearLayout) findViewById(R.id.cleanBgBlueLayout);
        cleanBgRedLayout=(LinearLayout) findViewById(R.id.cleanBgRedLayout);
        cleanFinishIcon = (ImageView) findViewById(R.id.cleanFinishIcon);
        cleanFinishIcon.setOnClickListener(CleanActivity.this);
        cleanSucessTxt = (TextView) findViewById(R.id.cleanSucessTxt);
        cleanSucessTxt.setOnClickListener(CleanActivity.this);
        cleanSizeTxt = (TextView) findViewById(R.id.cleanSizeTxt);
        cleanSizeTxt.setOnClickListener(CleanActivity.this);
        cleanFinishBtn = (Button) findViewById(R.id.cleanFinishBtn);
        cleanFinishBtn.setOnClickListener(CleanActivity.this);
        cleanEndLayout = (RelativeLayout) findViewById(R.id.cleanEndLayout);
        cleanEndLayout.setOnClickListener(CleanActivity.this);
        cleanBottomLayout=(FrameLayout)findViewById(R.id.cleanBottomLayout);
        cleanBottomLayout.setOnClickListener(CleanActivity.this);
        rotateableViewIcon.setImageResource(R.drawable.clean_top_ring);
        // Over-scroll effects are turned off for the list.
        cleanListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        /****最上层的动画****/
        /**中心动画--正在运行的程序**/
        final Animation centerAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.center_alpha);
        //最上层的动画结束
        final Animation centerTextAlphaAnimation= AnimationUtils.loadAnimation(this, R.anim.center_text_alpha);
        //最上层的动画分数结束
        centerAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getScore casts the list adapter without a null check. This runs only after the
                // row animations, which start once message 10000 has set the adapter, so the
                // adapter exists here.
                cleanScoreTxt.setText(getScore()+"分");
                cleanScoreTxt.setVisibility(View.VISIBLE);
                cleanRotateIcon.setVisibility(View.GONE);
                cleanScoreTxt.startAnimation(centerTextAlphaAnimation);
            }
        });
        centerTextAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The last step of the entry chain: once the score text has faded in, the spinners
                // stop.
                rotateEventCancel();
            }
        });
        /**背景渐层动画**/
        final Animation alphaGreen=AnimationUtils.loadAnimation(this, R.anim.alpha);
        /**item动画**/
        final  Animation itemAnimation=AnimationUtils.loadAnimation(this, R.anim.enter_bottom_to_top);
        LayoutAnimationController lac = new LayoutAnimationController(itemAnimation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The delay is a fraction of the item animation's duration. A value of 1 starts each row
        // as the previous one finishes, so rows enter strictly one after another.
        lac.setDelay(1f);
        cleanListView.setLayoutAnimation(lac);
        // Taps on the list stay off until the last visible row has entered, when the item listener
        // enables it again.
        cleanListView.setEnabled(false);
        itemAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Counts finished row animations within one layout pass. It is reset to 0 when the
            // last visible row ends.
            int position=0;
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The third finished row fades the green layer when the score is under 95. The
                // sixth finished row fades the blue layer when it is under 80.
                if(position==2){
					if (getScore() < 95) {
						cleanBgGreenLayout.startAnimation(alphaGreen);
						alphaGreen.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(
									Animation animation) {
								Log.e("", "");
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Hiding goes through message 10002 rather than inline, so
								// clearAnimation runs only after this end callback has returned.
								handler.sendEmptyMessageDelayed(10002, 1);
							}
						});
					}
                }else if(position==5){
					if (getScore() < 80) {
						Animation alphaBlue = AnimationUtils
								.loadAnimation(CleanActivity.this,
										R.anim.alpha);
						cleanBgBlueLayout.startAnimation(alphaBlue);
						alphaBlue
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
										Log.e("", "");
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										handler.sendEmptyMessageDelayed(10003,
												1);
									}
								});
					}
				}
				// Detects that the last visible row has finished. Example: with rows 0 to 5 on
				// screen, this matches when position reaches 5 on the sixth end. The early return
				// skips the increment, so the counter starts again from 0.
				if (position+ cleanListView.getFirstVisiblePosition()== cleanListView
						.getLastVisiblePosition()) {
					position=0;
					cleanRotateIcon.clearAnimation();
					cleanRotateIcon.startAnimation(centerAlphaAnimation);
					cleanListView.setEnabled(true);
					return;
				}
				position++;
            }
        });
        cleanListView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button label shows the summed cache and memory of every listed app,
                // formatted by CleanAdapter.convertStorage.
                cleanBtn.setText(getString(R.string.clean_btn_txt)+"("+CleanAdapter.convertStorage(getBackgroundProcessSize())+")");//一键清理
                // The animation object passed to this callback is started again on the bottom bar,
                // which becomes visible at the same time.
                cleanBottomLayout.startAnimation(animation);

                cleanBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        cleanBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Adds cache size and memory size over the adapter's data list, both in bytes as filled by
     * getAppInfos. Returns 0 before an adapter is set. Example: two apps, each with 10 MB of
     * memory and 1 MB of cache, give 22 MB.
     */
    private long getBackgroundProcessSize(){
        long memSize=0;
        if(cleanListView.getAdapter()!=null){
            List<AppInfo> appInfos=((CleanAdapter)cleanListView.getAdapter()).getDatasList();
            for(AppInfo appInfo:appInfos){
                memSize+=appInfo.getAppCacheSize();
                memSize+=appInfo.getAppMemorySize();
            }
        }
        return memSize;
    }
    /**
     * Starts at 100. It loses 20 when more than five apps are listed, and it loses 15, 5 or 1 for
     * total sizes over 50, 20 or 5 MiB. It then adjusts for ranSize and clamps, turning anything
     * over 100 into 100 and anything negative into 37. randInt is subtracted only when the score
     * is larger. Example: 7 apps, 30 MiB, ranSize at least 600 MiB, randInt 10 gives 100-20-5+20 =
     * 95, then 85.
     */
    private int getScore(){
        int score=100;
        if(((CleanAdapter)cleanListView.getAdapter()).getDatasList().size()>5){
            score-=20;
        }
        if(getBackgroundProcessSize()>50*1024*1024){
            score-=15;
        }else if(getBackgroundProcessSize()>20*1024*1024){
            score-=5;
        }else if(getBackgroundProcessSize()>5*1024*1024){
            score-=1;
        }
        if(ranSize>=600*1024*1024){
            score+=20;
        }else if(ranSize<500*1024*1024){
            int ramScore=(int) Math.floor((500*1024*1024-ranSize)/50);
            score-=ramScore*(-5);
        }
        if(score>100){
            score=100;
        }else if(score<0){
            score=37;
        }
        if(score>randInt){
            score-=randInt;
        }
        return score;
    }
    private long getRamCouldMemSize() {
        // The result is total minus the sum of free and cached, exactly as MemInfoReader reports
        // them.
        MemInfoReader miReader = new MemInfoReader();
        miReader.readMemInfo();
        return miReader.getTotalSize() - (miReader.getFreeSize()+miReader.getCachedSize());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.appManagerBtn:
                // Opens FunctionActivity with extra "type" set to 3.
                Intent intent=new Intent(CleanActivity.this, FunctionActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.cleanBtn:
                rotateEventStart();//开始旋转动画
                // Posts the first visible position as the message code. The handler reads it as a
                // row index and starts the row-by-row sweep.
                handler.sendEmptyMessage(cleanListView.getFirstVisiblePosition());//开始消失
                break;
            case R.id.cleanFinishBtn://完成
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Builds one AppInfo for each running process matched to an installed package, leaving out
     * this app. On 5.0 and above the process list comes from ProcessManager. Below that it comes
     * from each RunningAppProcessInfo's pkgList, and only user apps are kept there. Memory sizes
     * are set at once, while cache sizes arrive later through queryPkgCacheSize callbacks. The
     * list is sorted by label before it is returned.
     */
    private ArrayList<AppInfo> getAppInfos(){
        // 保存所有进程信息
        ArrayList<AppInfo> appInfos=new ArrayList<AppInfo>();
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); //运行的进程

        PackageManager packageManager=getPackageManager();
        List<PackageInfo> packageInfos=packageManager.getInstalledPackages(0);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            List<AndroidAppProcess> runningAppProcesses= ProcessManager.getRunningAppProcesses();
            for (AndroidAppProcess appProcess : runningAppProcesses) {
                for (PackageInfo packageInfo : packageInfos) {
                    if(TextUtils.equals(packageInfo.packageName, appProcess.getPackageName())){
                        // 跳过本应用
                        if(TextUtils.equals(appProcess.getPackageName(), getPackageName())){
                            break;
                        }
                        // The info object only carries the pid and uid from the process record,
                        // and the pid is read back from it below.
                        RunningAppProcessInfo info=new RunningAppProcessInfo(appProcess.name, appProcess.pid, null);
                        info.uid=appProcess.uid;
                        int pid = info.pid;
                        AppInfo appInfo=new AppInfo();
                        int[] myMempid = new int[] { pid };
                        appInfo.setName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
                        appInfo.setPackageName(appProcess.getPackageName());
                        appInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                        appInfo.setPid(info.pid);
                        // 获取进程占用内存 kb单位
                        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                        int memSize2 = memoryInfo[0].getTotalPrivateDirty();
                        appInfo.setAppMemorySize(memSize2*1024);
                        // Cache callbacks from queryPkgCacheSize walk this list while holding the
                        // same lock, so additions lock it too.
                        synchronized (appInfos) {
                            appInfos.add(appInfo);
                        }
                        try {
                            // The cache query is asynchronous. Its size fills in only when the
                            // callback arrives, which may be after this method has returned the
                            // list.
                            queryPkgCacheSize(appInfo.getPackageName(), appInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    // Stops at the first installed package matching the process, so each process
                    // adds at most one entry.
                    break;
                    }
                }

            }
        }else{
            for (RunningAppProcessInfo appProcess : appProcesses) {
                String[] pkgList = appProcess.pkgList;
                for (String packageName : pkgList) {
                    for (PackageInfo packageInfo:packageInfos) {
                        if(TextUtils.equals(packageInfo.packageName, packageName)){
                            boolean isUserApp;
                            // 判断是否为用户程序（含已更新的系统程序）
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                                isUserApp = true;
                            } else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                isUserApp = true;
                            } else {
                                isUserApp = false;
                            }
                            if(isUserApp){
                                if(TextUtils.equals(packageName, getPackageName())){
                                    break;
                                }
                                AppInfo appInfo=new AppInfo();
                                int[] myMempid = new int[] { appProcess.pid };
                                appInfo.setName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
                                appInfo.setPackageName(packageName);
                                appInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                                appInfo.setPid(appProcess.pid);
                                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                                int memSize2 = memoryInfo[0].getTotalPrivateDirty();
                                appInfo.setAppMemorySize(memSize2*1024);
                                synchronized (appInfos) {
                                    appInfos.add(appInfo);
                                }
                                try {
                                    queryPkgCacheSize(appInfo.getPackageName(), appInfos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        synchronized (appInfos) {
            // String.compareTo orders labels by UTF-16 code units, so uppercase labels sort before
            // lowercase ones. The lock keeps this from racing with cache callbacks that iterate
            // the list.
            Collections.sort(appInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        return appInfos;
    }
    //查询应用程序的缓存空间
    private void queryPkgCacheSize(final String pkgName, final ArrayList<AppInfo> appInfos)
            throws Exception {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (mPackageManager == null) {
            mPackageManager = getPackageManager();
        }
        try {
            Method getPackageSizeInfo = mPackageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(mPackageManager, pkgName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                        throws RemoteException {
                    // Locks the same list that getAppInfos locks for add and sort, because this
                    // callback may run on another thread.
                    synchronized (appInfos) {
                        for(AppInfo appInfo:appInfos){
                            if(appInfo.getPackageName().equals(pkgName)){
                                appInfo.setAppCacheSize(pStats.cacheSize);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
    //进度条动画分数改变
    private int getScoreChange(int position){
        int score=100;
        int scoreStep=(int)Math.floor((100-getScore())/6);
        if(getScore()+scoreStep*position<=100){
            Log.e("score", ""+(getScore()+scoreStep*position));
            score=getScore()+scoreStep*position;
            // The blue band is 75 to 84 and green is 85 or more. Each fades in only while its
            // layer is GONE, so it runs once per sweep.
            if(score>=75&&score<85&&cleanBgBlueLayout.getVisibility()==View.GONE){
                cleanBgBlueLayout.setVisibility(View.VISIBLE);
                final Animation alphaBlue=AnimationUtils.loadAnimation(this, R.anim.alpha_b);
                cleanBgBlueLayout.startAnimation(alphaBlue);
                alphaBlue.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
						Log.e("", "");
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After fading in, the animation is dropped and alpha is fixed at 1, so
                        // the layer stays fully shown.
                        cleanBgBlueLayout.clearAnimation();
                        cleanBgBlueLayout.setAlpha(1);
                    }
                });
            }else if(score>=85&&cleanBgGreenLayout.getVisibility()==View.GONE){
                cleanBgGreenLayout.setVisibility(View.VISIBLE);
                final Animation alphaGreen=AnimationUtils.loadAnimation(this, R.anim.alpha_b);
                cleanBgGreenLayout.startAnimation(alphaGreen);
                alphaGreen.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
						Log.e("", "");
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cleanBgGreenLayout.clearAnimation();
                        cleanBgGreenLayout.setAlpha(1);
                    }
                });
            }
        }
        return score;
    }
    /**
     * listView 指定项动画
     *
     */
    public void listViewDeleteItem(int position) {

        // Rows that are not on screen have no child view, so nothing animates for them.
        int lastListItemPosition = cleanListView.getLastVisiblePosition();
        View view = getViewByPosition(position, cleanListView);
        if (view != null) {
            collapse(view,position,lastListItemPosition);
        }
    }
    /**
     * Slides one row out over 600 ms by setting its left edge to -width × t. Example: a width of
     * 1080 at t = 0.5 gives -540. At t = 1 the row becomes INVISIBLE. The adapter data is
     * untouched, so size sums made afterwards still count every row.
     */
    public void collapse(final View v,final int position,final int lastListItemPosition) {
        final int initialWidth = v.getMeasuredWidth();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                if (interpolatedTime == 1) {
                    v.setLeft(- (int) (initialWidth * interpolatedTime));
                    v.requestLayout();
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setLeft(- (int) (initialWidth * interpolatedTime));
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(600);
        v.startAnimation(anim);
    }
    /**
     * 获得看到的项
     * @param pos
     * @param listView
     * @return
     */
    private View getViewByPosition(int pos, ListView listView) {

        // The list holds child views only for rows on screen. An adapter position maps to a child
        // index by subtracting the first visible position. Example: first 3 and pos 5 give child
        // 2, and positions outside the range give null.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        }
        final int childIndex = pos - firstListItemPosition;
        return listView.getChildAt(childIndex);
    }
	/**
	 * One listed process and its app. Sizes are in bytes as filled by getAppInfos. Cloning uses
	 * Object.clone, so the icon and strings are shared with the copy rather than duplicated.
	 */
	public static class AppInfo implements Cloneable {

        // 大小
        private long appCacheSize, appMemorySize;
        // 进程ID
        private int pid;
        // 图标
        private Drawable icon;
        // 是否安装在SD卡
        private boolean isSD;
        // 是否为用户程序
        private boolean isUser;
        // 名称
        private String name;
        // 包名
        private String packageName;
        // 版本号
        private int versionCode;
        // 版本名
        private String versionName;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

		public long getAppCacheSize() {
			return appCacheSize;
		}

		public void setAppCacheSize(long appCacheSize) {
			this.appCacheSize = appCacheSize;
		}

		public long getAppMemorySize() {
			return appMemorySize;
		}

		public void setAppMemorySize(long appMemorySize) {
			this.appMemorySize = appMemorySize;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public boolean isSD() {
            return isSD;
        }

        public void setSD(boolean isSD) {
            this.isSD = isSD;
        }

        public boolean isUser() {
            return isUser;
        }

        public void setUser(boolean isUser) {
            this.isUser = isUser;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

    }
    private void killBackgroundProcess() {

        // Goes through every entry from the adapter's getDatas, skipping null entries, entries
        // without a package name, a fixed set of exact package names and two name prefixes.
        ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE));
        ArrayList<AppInfo> processes = ((CleanAdapter) cleanListView.getAdapter()).getDatas();
        for (AppInfo info : processes) {
            if (null != info) {
                if (info.getPackageName() != null && info.getPackageName().length() > 0) {
                    String pkgName = info.getPackageName();
                    if (!"system".equals(pkgName) && !"launcher".equals(pkgName) && !"android.process.media".equals(pkgName) && !"android.process.acore".equals(pkgName) && !"com.android.phone".equals(pkgName) && // 电话服务进程
                            !"com.fb.FileBrower".equals(pkgName) && // 文件浏览
                            !"com.ott_pro.launcher".equals(pkgName) && // 启动器
                            !"com.ott_pro.upgrade".equals(pkgName) && // 应用升级
                            !"com.example.airplay".equals(pkgName) && // 投屏
                            !"com.amlogic.mediacenter".equals(pkgName) &&
                            !"com.android.dreams.phototable".equals(pkgName) &&
                            !"com.amlogic.inputmethod.remote".equals(pkgName) &&// 输入法
                            !pkgName.startsWith("com.lefter") &&
                            !pkgName.startsWith("com.bazhang"))
					{
						// 5.0及以上直接发送结束信号
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// Signal 9 is SIGKILL, sent straight to the entry's pid.
							android.os.Process.sendSignal(info.pid, 9);
						}
                        am.killBackgroundProcesses(pkgName);
                        // killBackgroundProcesses and then killProcess are tried on every version,
                        // after the signal on 5.0 and above.
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
        }
    }
    /**
     * The toast is wrapped so that a failure to show it cannot stop the settings intent. The
     * intent opens this app's details page.
     */
    private void goToAppSetting() {
        try {
            Toast.makeText(this,"请在 应用信息-权限-设置单项权限-隐私相关里 开启读取已安装应用列表权限",Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 7723);
        // The activity finishes right after launching settings, so returning from there does not
        // rerun the scan on this instance.
        finish();
    }
    /**
     * Only delegates to the superclass. Request code 7723 gets no handling of its own here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
