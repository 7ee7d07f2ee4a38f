/*
 * Picks a place on the three address wheels of a profile. The server must store province, city and
 * district as separate fields, while the profile shows them joined by dashes. Wheel positions 17,
 * 0 and 2 give 湖南省, 长沙市 and 岳麓区.
 */
package com.miriren.softsky.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.wheel.WheelView;
import com.miriren.softsky.user.UserInfoEditerActivity;
import com.miriren.softsky.user.UserJobBase;

import org.junit.Test;

/** The location, picked from the place list on three wheels. */
public class AddrPickerDialogTest extends UserJobBase {

    @Test
    public void pickedPlaceIsStoredAndShownJoinedByDashes() throws Exception {
        UserInfoEditerActivity profile = openProfile("alice", "alice123");
        click(profile.findViewById(R.id.addrLayoutBtn));
        Dialog dialog = latestDialog();
        ((WheelView) dialog.findViewById(R.id.id_province)).setCurrentItem(17);
        ((WheelView) dialog.findViewById(R.id.id_city)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.id_district)).setCurrentItem(2);
        // Confirming sends the three parts to the server and updates the profile's address text;
        // user 10002 is the account whose profile was opened above.
        click(dialog.findViewById(R.id.btn_confirm));
        JSONObject user = serverUser("10002");
        assertEquals("湖南省|长沙市|岳麓区", user.getString("resideprovince") + "|" + user.getString("residecity")
                + "|" + user.getString("residedist"));
        assertEquals("湖南省-长沙市-岳麓区", ((TextView) profile.findViewById(R.id.addrTxt)).getText().toString());
    }
}
