/*
 * Shows a dialog-style activity that asks whether to keep downloading off wifi. Cancel closes it
 * without changing anything. Continue switches the shared download manager out of wifi-only mode,
 * then either queues the GameDownloadModel passed as the "model" extra or restarts the manager's
 * active tasks. The back key is blocked, so the user has to choose one of the two buttons.
 */
package com.miriren.softsky.dao.http.download;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.download.DownloadConfig;

public class ConnectAlertDialog extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_alert);
        // The extra is null when GameDownloadService's onNetChange opens the dialog, because that
        // path puts no model in the intent.
        final GameDownloadModel model = (GameDownloadModel) getIntent().getSerializableExtra("model");
        findViewById(R.id.connect_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.connect_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadConfig config = new DownloadConfig();
                // GameDownloadService treats networkType() == 2 as wifi-only. Setting 3, the value
                // it uses when the wifi-only setting is off, stops those checks from opening this
                // dialog again.
                config.configNetwork(3);
                GameDownloadService.getDownloadManager(ConnectAlertDialog.this).setDownloadConfig(config);
                if (model != null) {
                    GameDownloadService.getDownloadManager(ConnectAlertDialog.this).addTask(model);
                } else {
                    GameDownloadService.getDownloadManager(ConnectAlertDialog.this).startActiveTask();
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true without calling super stops the default back handling, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
