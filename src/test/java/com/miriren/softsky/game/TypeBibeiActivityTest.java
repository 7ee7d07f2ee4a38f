/*
 * Checks the essentials screen: its game and tool rows, per-row and select-all checkboxes, and the
 * one-tap download that queues the checked items. Each test takes a manager from Downloads.fresh
 * before starting the screen, then collects the titles in that manager's loading and finished
 * tasks after 一键下载. Download state is reset before and after each test. checks and titles read
 * each row's checkbox state and title text in row order.
 */
package com.miriren.softsky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.Downloads;
import com.miriren.softsky.http.download.TaskHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Essentials: TypeBibeiActivity (TypeBibeiFragment, BiBeiItemAdapter; app_inter index_bibei). */
public class TypeBibeiActivityTest extends AppTestBase {

    @Before
    @After
    public void freshStatics() {
        Downloads.reset();
    }

    /**
     * One entry per row, in row order: whether that row's check is on.
     */
    private static List<Boolean> checks(ViewGroup group) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((CheckBox) group.getChildAt(i).findViewById(R.id.item_bibei_item_check)).isChecked());
        }
        return out;
    }

    @Test
    public void essentialsAreListedSelectedAndDownloadedTogether() {
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        TypeBibeiActivity a = start(TypeBibeiActivity.class, null);
        ViewGroup games = a.findViewById(R.id.fragment_bibei_games);
        ViewGroup tools = a.findViewById(R.id.fragment_bibei_tools);
        assertTrue(texts(a).contains("装机必备"));
        // rows show the games' short names (simple_name), most downloaded first
        assertEquals(Arrays.asList("doudizhu", "chuanqi_shengshi", "xiaoxiaole", "jianxia", "buluo", "xianxia_wendao"),
                titles(games));
        assertEquals(Arrays.asList("qingli"), titles(tools));
        // Every row starts checked, and so does the select-all box.
        assertFalse(checks(games).contains(false));
        assertTrue(((CheckBox) a.findViewById(R.id.fragment_bibei_select_all_check)).isChecked());

        click(a.findViewById(R.id.fragment_bibei_select_all)); // 全选 off
        assertFalse(checks(games).contains(true));
        assertFalse(checks(tools).contains(true));
        // With all off, clicking games row 1 and tools row 0 checks only those, giving [false,
        // true, false, false, false, false] for games.
        click(games.getChildAt(1));
        click(tools.getChildAt(0));
        assertEquals(Arrays.asList(false, true, false, false, false, false), checks(games));

        clickText(a, "一键下载");
        assertEquals("已成功加到下载中", lastToast());
        Set<String> queued = new HashSet<>();
        // Both lists are read, so a task that has already finished still counts as queued.
        for (TaskHandler<GameDownloadModel> t : dm.getOnLoading()) queued.add(t.get().getTitle());
        for (TaskHandler<GameDownloadModel> t : dm.getFinished()) queued.add(t.get().getTitle());
        assertEquals(new HashSet<>(Arrays.asList("BT传奇盛世", "手机清理助手")), queued);
    }

    @Test
    public void selectAllAfterUncheckingARowQueuesEveryEssential() {
        DownloadManager<GameDownloadModel> dm = Downloads.fresh();
        TypeBibeiActivity a = start(TypeBibeiActivity.class, null);
        click(((ViewGroup) a.findViewById(R.id.fragment_bibei_games)).getChildAt(1)); // one row off
        // Unchecking one row also clears select-all. Clicking it again rechecks everything.
        assertFalse(((CheckBox) a.findViewById(R.id.fragment_bibei_select_all_check)).isChecked());
        click(a.findViewById(R.id.fragment_bibei_select_all)); // 全选 on again

        clickText(a, "一键下载");
        Set<String> queued = new HashSet<>();
        for (TaskHandler<GameDownloadModel> t : dm.getOnLoading()) queued.add(t.get().getTitle());
        for (TaskHandler<GameDownloadModel> t : dm.getFinished()) queued.add(t.get().getTitle());
        // 7 is the 6 games plus the 1 tool, so no row was left out after the uncheck.
        assertEquals(queued.toString(), 7, queued.size());
    }

    private static List<String> titles(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i).findViewById(R.id.item_bibei_item_title)).getText().toString());
        }
        return out;
    }
}
