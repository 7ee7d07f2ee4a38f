/*
 * Checks the album screen, which is FindTypeActivity with type 3 hosting ZhuanTiFragment. Each
 * album row shows its title, its game count and its games, and clicking one starts
 * ZhuanTiDetailActivity with the album id as a string extra. The second test makes a failed next
 * page be asked for again: a first scroll to the end fails, twenty albums are then added to the
 * stub server's topics, and a second scroll loads page 2. The third opens an id the server lacks
 * and expects a toast and the empty view.
 */
package com.miriren.softsky.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.find.FindTypeActivity;
import com.miriren.softsky.game.ZhuanTiDetailActivity;
import com.miriren.softsky.game.bean.SubjectBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Albums: Find menu id 6 / "more" → FindTypeActivity type 3 → ZhuanTiFragment → ZhuanTiDetailActivity. */
public class ZhuanTiFragmentTest extends AppTestBase {

    @Test
    public void albumListOpensAnAlbumWithItsGames() {
        FindTypeActivity albums = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 3));
        List<String> shown = texts(albums);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("经典传奇合集", "共3款", "BT传奇盛世", "BT传奇霸业", "BT卡牌三国")));
        clickText(albums, "无限金币破解精选");
        Intent open = nextStarted(albums);
        assertEquals(ZhuanTiDetailActivity.class.getName(), open.getComponent().getClassName());
        // The id travels as the string "2", not as an int extra.
        assertEquals("2", open.getStringExtra("id"));

        ZhuanTiDetailActivity album = start(ZhuanTiDetailActivity.class, open);
        shown = texts(album);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("专题详情", "无限金币破解精选", "共4款游戏", "不花钱也能爽玩",
                "三国破解版", "魔法门无限金币版", "消消乐破解版", "赛车无限钻石版")));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() {
        FindTypeActivity albums = start(FindTypeActivity.class, new Intent().putExtra(FindTypeActivity.TYPE, 3));
        ZhuanTiFragment list = null;
        // Picks the ZhuanTiFragment out of the activity's fragments by type; if several matched,
        // the last one listed would be used.
        for (Fragment f : albums.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhuanTiFragment) list = (ZhuanTiFragment) f;
        }
        Lists.scrollToEnd(list); // three albums, one page: page 2 fails
        // Ids 4 to 23 make 23 albums in all, so with twenty to a page the retried page 2 holds
        // albums 21 to 23.
        for (int i = 4; i <= 23; i++) {
            JSONObject topic = new JSONObject();
            topic.put("id", i);
            topic.put("title", "新专辑" + i);
            topic.put("games", new JSONArray());
            serverData("topics").add(topic);
        }
        Lists.scrollToEnd(list); // page 2 now holds albums 21 to 23
        // Moves to the new last row so that the appended rows get views; texts() can only read
        // rows that are laid out.
        list.getListView().setSelection(list.getListView().getCount() - 1);
        Settle.settle();
        assertTrue(texts(albums).toString(), texts(albums).contains("新专辑23"));
    }

    @Test
    public void albumTheServerDoesNotKnowShowsFailure() {
        SubjectBean gone = new SubjectBean();
        gone.setTitle("已下架专辑");
        // The subject extra supplies a title, while the id 99 is what the detail request asks the
        // server for.
        ZhuanTiDetailActivity album = start(ZhuanTiDetailActivity.class,
                new Intent().putExtra("id", "99").putExtra("subject", gone));
        assertEquals("专辑不存在", lastToast());
        // Besides the toast, the shared empty view of the base fragment becomes visible.
        assertEquals(View.VISIBLE, album.findViewById(R.id.fragment_base_none).getVisibility());
    }
}
