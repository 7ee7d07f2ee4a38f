package com.miriren.softsky.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.user.AccountTestSupport;
import com.miriren.softsky.user.FunctionActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** My comments (FunctionActivity type 5, MineCommentFragment): demo's comments by game, and deleting one. */
public class MineCommentFragmentTest extends AppTestBase {

    /** Taps a list row as the user does (the list handles the tap: a group row expands). */
    private static void tap(Activity screen, String text) {
        View row = AccountTestSupport.row(screen.getWindow().getDecorView(), text);
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Settle.settle();
    }

    @Test
    public void listsMyCommentsByGameAndDeletesOne() {
        login("demo", "123456");
        Activity screen = start(FunctionActivity.class, new Intent().putExtra("type", 5));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(Arrays.asList("我的评论", "剑侠情缘手游", "BT传奇盛世")));
        assertFalse(shown.contains("画面很精致，推荐。"));
        tap(screen, "剑侠情缘手游");
        shown = texts(screen);
        assertEquals("删除", shown.get(shown.indexOf("画面很精致，推荐。") + 2));

        click(AccountTestSupport.row(screen.getWindow().getDecorView(), "画面很精致，推荐。").findViewById(R.id.item_comment_del));
        assertEquals("评论删除成功！", lastToast());
        assertFalse(texts(screen).contains("画面很精致，推荐。"));
        shown = texts(start(FunctionActivity.class, new Intent().putExtra("type", 5)));
        assertFalse(shown.contains("剑侠情缘手游")); // the server deleted it: no comment on that game is left
        assertTrue(shown.contains("BT传奇盛世"));
    }
}
