/*
 * Tests the profile editor's avatar and gender rows against the test server. The avatar tests feed
 * in a picture by two routes: a file written where the camera intent asked for it, or a one-entry
 * picture store made of the OnePicture provider and a registered input stream. Both routes then
 * pass through the crop screen, and the new avatar is checked on the server and on the cached
 * user. The gender tests compare the server's stored value before and after a tab click, including
 * a refusal when the session id is no longer known.
 */
package com.miriren.softsky.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.miriren.softsky.R;
import com.miriren.softsky.Settle;
import com.miriren.softsky.media.ImageCropActivity;
import com.miriren.softsky.media.ImageGetterActivity;
import com.miriren.softsky.ui.custom.MyTabHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The avatar and the gender on the profile editor. */
public class UserInfoEditerActivityTest extends UserJobBase {

    @Test
    public void cameraPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.userIconLayout));
        click(latestDialog().findViewById(R.id.dialog_img_from_camera));
        // Read from the shadow's queue of for-result starts, which keeps the exact intent that
        // receiveResult must be given back.
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes its photo where it was asked to.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // On failure the message shows the parent path; the photo must sit in a directory whose
        // name starts with Temp_.
        assertTrue(photo.getParent(), photo.getParentFile().getName().startsWith("Temp_"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        // RESULT_OK with no data intent, so the screen has to read the file it named in
        // EXTRA_OUTPUT; settling then lets it start the crop screen.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Settle.settle();

        ImageCropActivity crop = start(ImageCropActivity.class, nextStarted(profile));
        click(crop.findViewById(R.id.image_crop_ok));
        assertEquals("头像修改成功", lastToast());
        assertTrue(crop.isFinishing());
        // Uid 10001 is the account logged in as demo here, and the avatar must be a server upload
        // path that matches the cached user's.
        String avatar = serverUser("10001").getString("avatar");
        assertTrue(avatar, avatar.contains("/upload/"));
        assertEquals(avatar, UserManager.getInstance().getUser().getAvatar());
    }

    @Test
    public void galleryPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // The device's picture store holds one picture, id 1.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OnePicture());
        // Final so the lambda can capture it; the supplier makes a new stream on each open, so the
        // picture can be read more than once.
        final byte[] png = png();
        // Row id 1 is the only id OnePicture reports, added to the external images URI so the
        // stream lookup matches what the screen builds.
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));

        UserInfoEditerActivity profile = openProfile("demo", "123456");
        click(profile.findViewById(R.id.userIconLayout));
        click(latestDialog().findViewById(R.id.dialog_img_from_album));
        ImageGetterActivity getter = start(ImageGetterActivity.class, nextStarted(profile));
        // The first grid cell is the only picture in the store.
        click(((GridView) getter.findViewById(R.id.image_getter_grid)).getChildAt(0));
        ImageCropActivity crop = start(ImageCropActivity.class, nextStarted(getter));
        click(crop.findViewById(R.id.image_crop_ok));
        assertEquals("头像修改成功", lastToast());
        assertTrue(serverUser("10001").getString("avatar").contains("/upload/"));
    }

    /**
     * A 200 by 150 ARGB bitmap encoded as PNG; PNG is lossless, so the quality of 100 has no
     * effect on the bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers every query with one row: _id 1, every other column 0. */
    public static class OnePicture extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so the row has one cell per requested
            // column.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            // For example, a projection of _id and _data gives the row 1, 0.
            for (int i = 0; i < row.length; i++) row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? 1 : 0;
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the resolver the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void guestTappingTheMineTabAvatarIsSentToLogin() throws Exception {
        // Passing null names skips login, so the Mine tab is shown to a guest.
        Activity main = mineTab(null, null);
        click(main.findViewById(R.id.mine_tabfragment_image_header));
        Intent next = nextStarted(main);
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        // The same type 25 is asserted when a guest taps follow in the forum profile tests.
        assertEquals(25, next.getIntExtra("type", 0));
    }

    @Test
    public void genderTabSendsItsPositionPlusOne() throws Exception {
        UserInfoEditerActivity profile = openProfile("alice", "alice123");
        MyTabHost tabs = profile.findViewById(R.id.userEditGender);
        // Alice starts with gender 2, as the last test shows, so the tab at position 1 is
        // selected.
        assertTrue(tabs.getChildAt(1).isSelected());
        clickText(profile, "男");
        // 男 is the tab at position 0, so the server receives 0 + 1 = 1.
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
        // The refusal leaves alice's gender at 2.
        assertEquals(2, serverUser("10002").getIntValue("gender"));
    }
}
