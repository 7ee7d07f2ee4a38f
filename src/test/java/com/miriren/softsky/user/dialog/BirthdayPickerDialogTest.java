/*
 * Picks a birthday on the profile's three-wheel dialog and checks the value on the server and on
 * the profile row. The expected date is worked out from the wheel positions chosen in the test.
 */
package com.miriren.softsky.user.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.wheel.WheelView;
import com.miriren.softsky.user.UserInfoEditerActivity;
import com.miriren.softsky.user.UserJobBase;
import com.miriren.softsky.user.utils.CalendarUtil;

import org.junit.Test;

/** The birthday, picked on three wheels. */
public class BirthdayPickerDialogTest extends UserJobBase {

    @Test
    public void pickedBirthdayIsStored() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.birthdayLayoutBtn));
        Dialog dialog = latestDialog();
        ((WheelView) dialog.findViewById(R.id.id_province)).setCurrentItem(10);
        ((WheelView) dialog.findViewById(R.id.id_city)).setCurrentItem(5);
        ((WheelView) dialog.findViewById(R.id.id_district)).setCurrentItem(17);
        click(dialog.findViewById(R.id.btn_confirm));
        // Wheel items 10, 5 and 17 are expected to give the current year minus 10, month 6 and day
        // 18, so months and days count from item 0 as 1.
        String birthday = (CalendarUtil.getYear() - 10) + "-6-18";
        assertEquals("生日设置成功！", lastToast());
        assertEquals(birthday, serverUser("10001").getString("birthday"));
        assertEquals(birthday, ((TextView) profile.findViewById(R.id.birthdayTxt)).getText().toString());
    }
}
