package com.miriren.softsky.media;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.ActionBarFragmentActitity;
import com.miriren.softsky.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * Picks pictures from the device's images (MediaStore), newest first.
 * <ul>
 * <li>"flag" "1" (own avatar) or "2" (forum avatar): a tap opens ImageCropActivity with the
 * picture and the flag; once the crop screen is done (RESULT_OK) this screen closes too.</li>
 * <li>"max" (ActivityHelper.startImageGetterActivityForResult): check up to max pictures and tap
 * 完成; the file paths go back as the string list extra "data" with RESULT_OK. "selects" may carry
 * paths that start checked.</li>
 * <li>neither: a tap crops one picture and its cropped file comes back the same way.</li>
 * </ul>
 */
public class ImageGetterActivity extends ActionBarFragmentActitity {

    /** Request code of the crop screen (the adapters start it with 3). */
    public static final int REQUEST_CROP = 3;
    private static final int REQUEST_PERMISSION = 5;

    private String mFlag;
    private int mMax;
    private ArrayList<String> mSelects;

    private GridView mGrid;
    private TextView mEmpty;
    private CursorAdapter mAdapter;
    private BaseFragmentActivity.Menu mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView: the action bar is set up inside it and depends on the mode.
        Intent intent = getIntent();
        mFlag = intent.getStringExtra("flag");
        mMax = intent.getIntExtra("max", 0);
        mSelects = intent.getStringArrayListExtra("selects");

        setContentView(R.layout.activity_image_getter);
        mGrid = (GridView) findViewById(R.id.image_getter_grid);
        mEmpty = (TextView) findViewById(R.id.image_getter_empty);

        loadImages();
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    private boolean isMulti() {
        return mFlag == null && mMax > 0;
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle(mFlag != null ? "选择头像" : "选择图片");
        if (isMulti()) {
            mDone = new BaseFragmentActivity.Menu(this);
            mDone.setText("完成(0/" + mMax + ")");
            mDone.getTextView().setTextSize(16);
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection();
                }
            });
            actionbar.addMenu(mDone);
        }
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * (Re)queries the images and binds them. Column 0 is the image id, as the adapters read it.
     */
    private void loadImages() {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (Exception e) {
            // No permission yet, or no media provider.
            cursor = null;
        }
        if (mAdapter == null) {
            if (isMulti()) {
                ImageThumbnailMultiAdapter multi = new ImageThumbnailMultiAdapter(this, cursor, mMax);
                if (mSelects != null && mSelects.size() > 0) {
                    // The adapter keeps image ids, the caller passes paths.
                    multi.setSelect(idsOfPaths(mSelects));
                }
                multi.setOnItemSelectListener(new ImageThumbnailMultiAdapter.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selTotal, int total) {
                        if (mDone != null) {
                            mDone.getTextView().setText("完成(" + selTotal + "/" + mMax + ")");
                        }
                    }
                });
                mAdapter = multi;
            } else if (mFlag != null) {
                mAdapter = new ImageThumbnailMultiAdapter(this, cursor, mFlag);
            } else {
                mAdapter = new ImageThumbnailAdapter(this, cursor);
            }
            mGrid.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(cursor);
        }
        boolean empty = cursor == null || cursor.getCount() == 0;
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private ArrayList<String> idsOfPaths(ArrayList<String> paths) {
        ArrayList<String> ids = new ArrayList<String>();
        ContentResolver resolver = getContentResolver();
        for (String path : paths) {
            Cursor c = null;
            try {
                c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
                if (c != null && c.moveToFirst()) {
                    ids.add(c.getString(0));
                }
            } catch (Exception e) {
                // Unknown path: it simply starts unchecked.
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return ids;
    }

    private void returnSelection() {
        if (!(mAdapter instanceof ImageThumbnailMultiAdapter)) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (String path : ((ImageThumbnailMultiAdapter) mAdapter).getSelect()) {
            if (path != null && path.length() > 0) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            makeToastShort("请选择图片");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("data", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                makeToastShort("没有读取图片的权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished crop (uploaded avatar or cropped file) ends the picking too; a cancelled one
        // leaves the grid for another choice.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // Closes the cursor.
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
