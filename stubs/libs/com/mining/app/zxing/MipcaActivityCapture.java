/*
 * Stand-in for com.mining.app.zxing.MipcaActivityCapture, the camera QR-code scanner (built on
 * ZXing) that the app opens from its search bar. The scanner is not rebuilt: this activity says
 * that scanning needs a camera and closes by itself after a moment, or at once when tapped.
 */
package com.mining.app.zxing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

    /** The text shown. */
    public static final String MESSAGE = "扫描二维码需要相机，本机无法使用";
    private static final long CLOSE_DELAY_MILLIS = 2500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(MESSAGE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(message);
        mHandler.postDelayed(mClose, CLOSE_DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mClose);
        super.onDestroy();
    }
}
