package com.miriren.softsky.user;

import android.app.Activity;
import android.content.Intent;
import com.miriren.softsky.AppTestBase;
import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import org.junit.Test;

public class ScratchUTest extends AppTestBase {
    @Test
    public void explore() throws Exception {
        login("demo", "123456");
        Activity m = start(FunctionActivity.class, new Intent().putExtra("type", 16));
        System.out.println("MSG " + texts(m));
        Activity p = start(UserInfoForumActivity.class, new Intent().putExtra("authorid", "10003"));
        System.out.println("PROFILE " + texts(p));
        clickText(p, "关注");
        System.out.println("FOLLOW " + lastToast() + texts(p));
        for (int id : new int[]{R.id.tieZiLayout, R.id.sheQuLayout, R.id.shouCangLayout}) {
            click(p.findViewById(id));
            System.out.println("ACL " + lastToast());
        }
        Activity me = start(UserInfoForumActivity.class, new Intent());
        System.out.println("ME " + texts(me));
        for (int id : new int[]{R.id.userFenSiTxt, R.id.userGuanZhuTxt, R.id.tieZiLayout, R.id.sheQuLayout, R.id.shouCangLayout}) {
            click(me.findViewById(id));
            Intent i = nextStarted(me);
            System.out.println("OPEN " + i.getExtras());
            Activity f = start(FunctionActivity.class, i);
            System.out.println("  " + texts(f));
        }
    }
}
