package com.miriren.softsky.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragmentActivity;

/**
 * Start screen: MainActivity starts it on top of itself before setting its own content. It shows
 * the logo and the app name for a moment and then closes, uncovering MainActivity.
 */
public class SplashActivity extends BaseFragmentActivity {

    /** How long the splash stays, in milliseconds. */
    public static final long SPLASH_DELAY = 2000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(mClose, SPLASH_DELAY);
    }

    @Override
    public void onBackPressed() {
        // Back only shortens the splash; MainActivity underneath stays.
        mHandler.removeCallbacks(mClose);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // No slide animation, the splash just goes away.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mClose);
        super.onDestroy();
    }
}
