package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.media.ImageCropActivity;
import com.miriren.softsky.media.ImageGetterActivity;
import com.miriren.softsky.ui.custom.MyTabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** L1 (avatar) and L4 (gender) on the profile editor. */
public class UserInfoEditerActivityTest extends UserJobBase {

    @Test
    public void cameraPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.userIconLayout));
        click(latestDialog().findViewById(R.id.dialog_img_from_album));
        Intent gallery = nextStarted(profile);
        assertEquals(ImageGetterActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1", gallery.getStringExtra("flag"));

        click(profile.findViewById(R.id.userIconLayout));
        click(latestDialog().findViewById(R.id.dialog_img_from_camera));
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes its photo where it was asked to.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getParent(), photo.getParentFile().getName().startsWith("Temp_"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Settle.settle();

        ImageCropActivity crop = start(ImageCropActivity.class, nextStarted(profile));
        click(crop.findViewById(R.id.image_crop_ok));
        assertEquals("头像修改成功", lastToast());
        assertTrue(crop.isFinishing());
        String avatar = serverUser("10001").getString("avatar");
        assertTrue(avatar, avatar.contains("/upload/"));
        assertEquals(avatar, UserManager.getInstance().getUser().getAvatar());
    }

    @Test
    public void guestTappingTheMineTabAvatarIsSentToLogin() throws Exception {
        Activity main = mineTab(null, null);
        click(main.findViewById(R.id.mine_tabfragment_image_header));
        Intent next = nextStarted(main);
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(25, next.getIntExtra("type", 0));
    }

    @Test
    public void genderTabSendsItsPositionPlusOne() throws Exception {
        UserInfoEditerActivity profile = openProfile("alice", "alice123");
        MyTabHost tabs = profile.findViewById(R.id.userEditGender);
        assertTrue(tabs.getChildAt(1).isSelected());
        clickText(profile, "男");
        assertEquals(1, serverUser("10002").getIntValue("gender"));
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void genderRefusedByTheServerShowsItsMessage() throws Exception {
        UserInfoEditerActivity profile = openProfile("alice", "alice123");
        // A session the server no longer knows.
        UserManager.getInstance().getUser().setBbs_uid("0");
        clickText(profile, "男");
        assertEquals("请先登录", lastToast());
        assertEquals(2, serverUser("10002").getIntValue("gender"));
    }
}
