package com.miriren.softsky.dao.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectAlertDialogTest extends AppTestBase {

    @Before
    @After
    public void resetApp() {
        Downloads.reset();
    }

    /**
     * Two downloads asked about on mobile data and put off stay paused; resuming all asks once,
     * the back key can't dismiss the question, and continue allows mobile data and runs both.
     */
    @Test
    public void continueAllowsMobileDataAndResumesTheHeldDownloads() throws Exception {
        Downloads.service();
        Activity main = launchMain();
        for (String game : new String[]{"BT传奇霸业", "BT传奇盛世"}) {
            click(Downloads.inRow(main, game, "下载"));
            ConnectAlertDialog ask = start(ConnectAlertDialog.class, Downloads.nextStarted(ConnectAlertDialog.class));
            clickText(ask, "取消");
            assertTrue(ask.isFinishing());
        }
        assertEquals(2, Downloads.manager().getOnLoading().size());
        for (TaskHandler<GameDownloadModel> task : Downloads.manager().getOnLoading()) {
            assertEquals(State.PAUSE, task.get().getStatus());
        }

        click(main.findViewById(R.id.search_action_download));
        Activity manager = start(FunctionActivity.class, Downloads.nextStarted(FunctionActivity.class));
        clickText(manager, "全部继续");
        Intent ask = Downloads.nextStarted(ConnectAlertDialog.class);
        assertNotNull("resuming on mobile data asks once", ask);
        assertNull("for both downloads", ask.getSerializableExtra("model"));
        ConnectAlertDialog dialog = start(ConnectAlertDialog.class, ask);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("the back key is blocked", dialog.isFinishing());

        clickText(dialog, "继续下载");
        Settle.settle();
        assertTrue(dialog.isFinishing());
        assertEquals(3, Downloads.manager().getDownloadConfig().networkType());
        assertEquals(2, Downloads.manager().getFinished().size());
        assertTrue(texts(manager).toString(), texts(manager).contains("chuanqi_baye")
                && texts(manager).contains("chuanqi_shengshi") && !texts(manager).contains("继续"));
    }
}
