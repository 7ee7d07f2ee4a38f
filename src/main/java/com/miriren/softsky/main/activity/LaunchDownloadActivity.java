/*
 * Fetches a game's details for a task id taken from the launching intent, queues its download and
 * shows progress with a pause/resume button. The inner listener's callbacks drive the icon,
 * progress bar, size and speed texts, and it shows the speed split into a base part and a random
 * extra part. The button handler and the listener share startTime and totalTime to add up active
 * download time. On success, four texts fade in one after another, a toast reports seconds derived
 * from that time, and the APK is installed before the activity finishes.
 */
package com.miriren.softsky.main.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.dao.GameDataFac;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.widget.TastyToast;

public class LaunchDownloadActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    TextView anim1, anim2, anim3, anim4;
    DownloadManager<GameDownloadModel> manager;
    /**
     * Game id parsed from the intent extra; it selects which game info is requested.
     */
    private String TaskID;
    private ImageView mIcon;
    private TextView mApkName;
    private TextView mTotal;
    private TextView mSpeed;
    private TextView mAddSpeed;
    private TextView mSpeedUp;
    private ProgressBar progress;
    private ImageView mStatue;
    /**
     * Download address of the queued task. It is the key for every later manager.getTask lookup
     * and is what the listener hands back from updateURL, so it must be set before the button or
     * the install step runs.
     */
    private String URL;
    private MyDownload listener;
    private TextView mSupport;

    private boolean apkexit;
    /**
     * Times in milliseconds. startTime marks the start of the current active stretch, pauseTime
     * its end, and totalTime sums the finished stretches for the saved-seconds toast.
     */
    private long startTime, pauseTime, totalTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_download);
        if (getIntent() != null) {
            // The extra must contain an underscore. The second underscore-separated part, with
            // ".apk" removed, becomes the id, so "game_123.apk" gives "123".
            TaskID = getIntent().getStringExtra("APKNAME").split("_")[1].replace(".apk","");
            Log.d("TAG", "taskID= " + TaskID);
        }
        initView();
        downloadTask();
        manager = GameDownloadService.getDownloadManager(this);

    }



    private void downloadTask() {
        // Requests the game info asynchronously; the download is queued only once the response
        // arrives.
        DataDao<GameInfoBean> gameInfo = GameDataFac.createGameInfo(this, TaskID);
        gameInfo.requestData(new OnHttpRequest<GameInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<GameInfoBean> response) {
                try {
                    // The first active stretch is measured from the moment the task is queued.
                    startTime = System.currentTimeMillis();
                    GameInfoBean body = response.body();

                    GameDownloadModel request = new GameDownloadModel(body);
                    // Automatic install is turned off because the activity installs the file
                    // itself after the completion animation.
                    request.setAutoInstall(false);
                    TaskHandler<GameDownloadModel> task = manager.addTask(request);
                    URL = body.getLocaldownloadUrl();
                    // A fresh listener instance receives the task's callbacks; the listener field
                    // is not involved.
                    task.setListener(new MyDownload());
                    upDateUI(body);
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                finish();
            }
        });

    }


    /**
     * The screen finishes whenever it is paused, so it never returns from the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }


    private void initView() {
        anim1 = (TextView) findViewById(R.id.tv_anim1);
        anim2 = (TextView) findViewById(R.id.tv_anim2);
        anim3 = (TextView) findViewById(R.id.tv_anim3);
        anim4 = (TextView) findViewById(R.id.tv_anim4);

        mSpeed = (TextView) findViewById(R.id.tv_download_speed);
        mAddSpeed = (TextView) findViewById(R.id.tv_download_addspeed);
        mTotal = (TextView) findViewById(R.id.tv_download_game_size);
        progress = (ProgressBar) findViewById(R.id.download_pb);
        mStatue = (ImageView) findViewById(R.id.iv_download_begin);
        mApkName = (TextView) findViewById(R.id.download_game_name);
        mIcon = (ImageView) findViewById(R.id.iv_download_img);
        mSpeedUp = (TextView) findViewById(R.id.tv_speedup);
        mSupport = (TextView) findViewById(R.id.tv_download_foot_title);


        SpannableString ss = new SpannableString("7723游戏盒提供技术支持");
        // Only the first seven characters of the footer text get the theme colour.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSupport.setText(ss);

        mStatue.setOnClickListener(this);

    }

    private void upDateUI(GameInfoBean info) {
        // Shows the pause image because a task has just been queued and is expected to be running.
        mStatue.setImageResource(R.drawable.download_pause);
        // The logo drawable is shown while the icon loads and also if loading fails.
        BitmapLoader.with(this).load(info.getIcon()).error(R.drawable.logo).loading(R.drawable.logo).into(mIcon);
        mApkName.setText(info.getTitle());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download_begin:


                // Looks the task up again by URL rather than keeping a reference, so downloadTask
                // must have succeeded first.
                TaskHandler<GameDownloadModel> task = manager.getTask(URL);
                GameDownloadModel model = task.get();
                // Tapping toggles the task. Failed, paused or suspended tasks restart and open a
                // new timing stretch. Loading or started ones stop and close the stretch. Any
                // other status is ignored.
                switch (model.getStatus()) {
                    case FAILURE:
                    case PAUSE:
                    case SUSPENDED:
                        startTime = System.currentTimeMillis();
                        task.start();
                        break;
                    case LOADING:
                    case START:
                        pauseTime = System.currentTimeMillis();
                        // Example: startTime 10000 and pauseTime 40000 add 30000 ms to totalTime.
                        totalTime+= pauseTime-startTime;
                        task.stop();
                        break;

                }
                break;

        }
    }

    /**
     * Swaps the progress area for the check area and starts the four-step fade chain at anim1.
     */
    private void initAnimation() {
        View jianceView = findViewById(R.id.ly_jiance);
        findViewById(R.id.ry_progress).setVisibility(View.GONE);
        jianceView.setVisibility(View.VISIBLE);
        playAnimator(anim1);
    }

    /**
     * The parameter shadows the field anim1, so the switch runs on whichever view was passed. Each
     * view fades in over 1000 ms, and its listener starts the next one: anim1 to anim2 to anim3 to
     * anim4. Adding the listener after start() still delivers the end event, because the animation
     * ends later on the UI thread.
     */
    public void playAnimator(final TextView anim1) {
        anim1.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(anim1, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.start();
        switch (anim1.getId()) {
            case R.id.tv_anim1:
                animator.addListener(animListener(anim2));
                break;
            case R.id.tv_anim2:
                animator.addListener(animListener(anim3));
                break;
            case R.id.tv_anim3:
                animator.addListener(animListener(anim4));
                break;
            case R.id.tv_anim4:
                break;
        }
    }

    @NonNull
    private Animator.AnimatorListener animListener(final TextView textview) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the next view's fade. When the anim3 fade ends, that next view is anim4,
                // so the toast and install are scheduled as anim4 begins fading in.
                playAnimator(textview);
                switch (textview.getId()) {
                    case R.id.tv_anim4:
                        // random lies between 0.2 and 0.5. Example: totalTime 60000 ms and random
                        // 0.25 give 60 × 0.25 = 15 seconds.
                        float random = (float) (0.2f + 0.3  * Math.random());
                        final  int second = (int) ((totalTime/1000)*random);
                        SpannableString ss = new SpannableString("为您节省"+second+"秒");
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)), 5, 5 + String.valueOf(second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TastyToast.makeText(getApplicationContext(), ss.toString(),
                                "7723游戏盒已下载完成", 1, 1);

                        // The 1000 ms delay matches anim4's fade, so the install starts once the
                        // last text is fully visible. The file path comes from the task found by
                        // URL.
                        anim4.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                AppManager.getInstance().installApk(manager.getTask(URL).get().getAbsolutePath(), Cache.getContext());
                                finish();
                            }
                        }, 1000);
                        break;

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }


    /**
     * Receives the task's callbacks and maps each download state onto the views.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        /**
         * Gives the download manager the address stored when the task was queued.
         */
        @Override
        public String updateURL() {
            return URL;
        }

        @Override
        public void enQueue(GameDownloadModel model) {

        }

        @Override
        public void onStart(GameDownloadModel info) {
            mStatue.setImageResource(R.drawable.btn_launch_started);
            // The progress bar takes ints, so it shows a percentage of the byte counts, which may
            // pass Integer.MAX_VALUE (about 2 GiB).
            progress.setMax(100);
            progress.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            // Shows downloaded and total sizes as "current/total", formatted by AppUtils.
            mTotal.setText(AppUtils.formatStr2Size(info.getCurLength()) + "/" + AppUtils.formatStr2Size(info.getLength()));
            mSpeed.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");

        }

        @Override
        public void onFailure(GameDownloadModel info) {
            mStatue.setImageResource(R.drawable.btn_launch_paused);

        }

        @Override
        public void suspended(GameDownloadModel info) {

        }

        @Override
        public void onProgress(GameDownloadModel info) {
            progress.setMax(100);
            progress.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            mTotal.setText(AppUtils.formatStr2Size(info.getCurLength()) + "/" + AppUtils.formatStr2Size(info.getLength()));
            mSpeed.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
            // Each progress tick draws a new fraction in [0.2, 0.5), so the displayed split and
            // percentage change on every update. Example: random 0.3 gives speedUp 30.
            float random = (float) (0.2f + 0.3  * Math.random());
            final int speedUp = (int) Math.floor(100 * random);
            // A positive speed is shown as two parts that add up to it: 1000 B/s with random 0.3
            // shows 700 B plus " + 300 B", and 30% extra. At zero speed the extra part is hidden.
            if (info.getSpeed() > 0) {
                mAddSpeed.setVisibility(View.VISIBLE);
                mSpeed.setText("" + AppUtils.formatStr2Size(info.getSpeed() * (1 - random)));
                mAddSpeed.setText(" + " + AppUtils.formatStr2Size(info.getSpeed() * random));
                SpannableString ss = new SpannableString("为您额外提速" + speedUp + "%");
                // Characters 6 to 8 are the two digits of speedUp and the percent sign, since
                // speedUp falls between 20 and 49.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpeedUp.setText(ss);


            } else {
                mAddSpeed.setVisibility(View.INVISIBLE);
                mSpeed.setText("0 B/S");
            }

        }

        @Override
        public void onPause(GameDownloadModel info) {
            // Shares the paused image with onFailure, so the button reads as "resume" in both
            // states.
            mStatue.setImageResource(R.drawable.btn_launch_paused);
            mSpeed.setText("已暂停");
            mAddSpeed.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            mStatue.setImageResource(R.drawable.download_finish);
            // Switches to the check area and starts the fade chain that ends in the install.
            initAnimation();
            pauseTime = System.currentTimeMillis();
            // Closes the last active stretch so totalTime covers the whole download before the
            // anim4 toast reads it.
            totalTime+= pauseTime-startTime;
            float f = (float) (0.2f + 0.3  * Math.random());
        }

    }

}
