/*
 * Loads one picture, scaled down and turned upright, lets the user move and zoom it under a fixed
 * square, and writes the square's contents as a PNG. onCreate decodes the bitmap, and a layout
 * listener calls fitPicture to set the starting matrix. Touches on CropRECT go through onCropTouch
 * and the scale detector, and every matrix change ends in applyMatrix, which keeps the square
 * covered. crop() maps the square back through the inverse matrix to bitmap pixels, writes the
 * file, then uploads it or returns its path. mMatrix, mMinScale and mBitmap are the state all of
 * these share.
 */
package com.miriren.softsky.media;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.ui.custom.CropRECT;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a square out of one picture. The picture comes as a MediaStore image id (extra
 * MediaStore.Images.Media._ID, from the picker) or as a file path ("imgPath", from the camera).
 * CropRECT marks the square (as wide as the screen, centred); the picture is dragged and pinched
 * under it. 确定 writes the square as a PNG and hands it on by "flag":
 * "1" uploads it as the user's avatar (UserManager.uploadAvatar), "2" as the forum avatar
 * (UserManager.passportUploadAvatar); without a flag the file's path goes back to the caller
 * (extras "path" and the string list "data"). RESULT_OK once done.
 */
public class ImageCropActivity extends BaseFragmentActivity {

    /** Side of the written square, in pixels. */
    private static final int OUTPUT_SIZE = 300;
    /** Longest side the picture is decoded to. */
    private static final int MAX_DECODE = 1600;
    /**
     * Largest zoom as a multiple of mMinScale, so the picture can be shown up to four times larger
     * than at fit.
     */
    private static final float MAX_ZOOM = 4f;

    private ImageView mImage;
    private CropRECT mCropView;
    private TextView mOk;
    private Bitmap mBitmap;
    private String mFlag;

    /**
     * Bitmap-to-view transform; only scales and translations are ever applied to it, so MSCALE_X
     * is the zoom.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scale at which the bitmap just covers the square; fitPicture sets it, and it is the lower
     * bound for pinching.
     */
    private float mMinScale = 1f;
    /**
     * The layout listener fires on every layout pass, and this flag keeps a later pass from
     * refitting and undoing the user's moves.
     */
    private boolean mFitted;
    /**
     * True while an upload runs; crop() refuses further taps and the button is disabled.
     */
    private boolean mUploading;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Centre of the fingers at the last event and how many fingers there were; a move pans only
     * when the count is unchanged.
     */
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        mFlag = getIntent().getStringExtra("flag");
        mImage = (ImageView) findViewById(R.id.image_crop_img);
        mCropView = (CropRECT) findViewById(R.id.image_crop_rect);
        mOk = (TextView) findViewById(R.id.image_crop_ok);
        mImage.setScaleType(ImageView.ScaleType.MATRIX);

        // Null covers missing extras, an unreadable image and OutOfMemoryError during decoding.
        mBitmap = loadPicture();
        if (mBitmap == null) {
            makeToastShort("图片加载失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImage.setImageBitmap(mBitmap);

        findViewById(R.id.image_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = currentScale();
                // Keeps the zoom between "just covers the square" and MAX_ZOOM times that.
                float target = Math.max(mMinScale, Math.min(scale * factor, mMinScale * MAX_ZOOM));
                // Cuts the factor down to what reaches the clamped target; e.g. at scale 0.5 with
                // mMinScale 0.5, pinching in by 0.8 gives target 0.5 and factor 1, so nothing
                // shrinks.
                factor = target / scale;
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // CropRECT lies over the picture, so it gets the touches.
        mCropView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onCropTouch(event);
            }
        });
        // View sizes are zero before layout, so fitting waits for this callback.
        mImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fitPicture();
            }
        });
    }

    // ------------------------------------------------------------------ loading

    private Bitmap loadPicture() {
        // The id is a string extra and wins over imgPath when both are set; a non-numeric id makes
        // parseLong throw, which ends in null.
        String id = getIntent().getStringExtra(MediaStore.Images.Media._ID);
        String path = getIntent().getStringExtra("imgPath");
        try {
            if (!TextUtils.isEmpty(id)) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass reads only the size, so sampleSize is chosen before any pixels
                // are allocated.
                bounds.inJustDecodeBounds = true;
                decodeUri(uri, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
                Bitmap bitmap = decodeUri(uri, options);
                // The ORIENTATION column already holds degrees, the form rotate() expects.
                return rotate(bitmap, orientationOf(uri));
            } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                return rotate(bitmap, orientationOf(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null, and the decode then yields null as well.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Doubles the divisor until both sides fit within MAX_DECODE; e.g. 4000x3000 goes to 2
     * (2000x1500, still too wide) and then to 4 (1000x750). A failed bounds decode leaves sizes of
     * -1, which keep it at 1.
     */
    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_DECODE || height / sample > MAX_DECODE) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Reads the ORIENTATION column in degrees; a missing row or a failed query counts as 0.
     */
    private int orientationOf(Uri uri) {
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.ORIENTATION}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            // No orientation known: as stored.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Only the three EXIF rotation values map to degrees; flips, transposes and a missing tag
     * count as 0.
     */
    private static int orientationOf(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            // No EXIF: as stored.
        }
        return 0;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Null and multiples of 360 come back unchanged.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The original is recycled once a new bitmap comes back, so only the rotated copy stays in
        // memory.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    // ------------------------------------------------------------------ square and matrix

    /**
     * The square CropRECT draws: as wide as the view, centred vertically (in landscape the
     * height limits it).
     */
    private RectF cropSquare() {
        // Before CropRECT is laid out its size is 0, so the image view's size is used instead.
        float w = mCropView.getWidth();
        float h = mCropView.getHeight();
        if (w <= 0 || h <= 0) {
            w = mImage.getWidth();
            h = mImage.getHeight();
        }
        // e.g. a 1080x1920 view gives side 1080, left 0 and top 420.
        float side = Math.min(w, h);
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /** Once laid out: the picture just covers the square, centred on it. */
    private void fitPicture() {
        if (mFitted || mBitmap == null || mImage.getWidth() == 0 || mImage.getHeight() == 0) {
            return;
        }
        mFitted = true;
        RectF square = cropSquare();
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // The larger ratio makes the bitmap's shorter side fill the square; e.g. a 1600x1200
        // bitmap and a 1080 square give max(0.675, 0.9) = 0.9, so it shows as 1440x1080.
        mMinScale = Math.max(square.width() / bw, square.height() / bh);
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled bitmap on the square; with those numbers dx = 540 - 720 = -180.
        mMatrix.postTranslate(square.centerX() - bw * mMinScale / 2f, square.centerY() - bh * mMinScale / 2f);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // This equals the zoom only because no rotation or skew is ever put into mMatrix.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it always covers the whole square, then shows it. */
    private void applyMatrix() {
        if (mBitmap == null) {
            return;
        }
        RectF square = cropSquare();
        // Maps the bitmap bounds to view coordinates to see where the picture now lies.
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // Each axis is corrected on one side only; the scale never falls below mMinScale, so the
        // picture is at least as large as the square and one shift is enough.
        if (shown.left > square.left) {
            dx = square.left - shown.left;
        } else if (shown.right < square.right) {
            dx = square.right - shown.right;
        }
        if (shown.top > square.top) {
            dy = square.top - shown.top;
        } else if (shown.bottom < square.bottom) {
            dy = square.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImage.setImageMatrix(mMatrix);
        mImage.invalidate();
    }

    private boolean onCropTouch(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        // Drags with the average of the fingers (without one that is lifting), so pinching does
        // not jump.
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is left out
        // of the average.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0;
        float y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        x /= count;
        y /= count;
        // Only a move with the same finger count as the last event pans; down and up events just
        // record the new centre, so a finger joining or leaving never moves the picture.
        if (action == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            applyMatrix();
        }
        mLastX = x;
        mLastY = y;
        // After the last finger lifts, the count resets, so the next gesture starts afresh.
        mLastPointerCount = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? 0 : count;
        return true;
    }

    // ------------------------------------------------------------------ crop and hand on

    /** The part of the picture under the square, OUTPUT_SIZE pixels wide (or less). */
    private Bitmap cropBitmap() {
        // Fits the picture if the layout callback has not done so yet; after the first fit this
        // returns at once.
        fitPicture();
        RectF area = cropSquare();
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        // Maps the square from view coordinates back to bitmap pixels.
        inverse.mapRect(area);
        // Rounding and clamping to the bitmap can make the sides differ by a pixel, so the shorter
        // side is used to keep the output square.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(area.bottom));
        int side = Math.min(right - left, bottom - top);
        if (side <= 0) {
            return null;
        }
        // createBitmap can return mBitmap itself when the area covers the whole bitmap, hence the
        // checks before recycling here and in crop().
        Bitmap square = Bitmap.createBitmap(mBitmap, left, top, side, side);
        // An area of OUTPUT_SIZE or less keeps its size, so a small crop is not enlarged.
        if (side > OUTPUT_SIZE) {
            Bitmap scaled = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
            if (scaled != square && square != mBitmap) {
                square.recycle();
            }
            square = scaled;
        }
        return square;
    }

    private File writePng(Bitmap bitmap) {
        // The external cache can be unavailable (null), and then the internal cache is used.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The timestamp keeps successive crops from overwriting one another.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    private void crop() {
        // A tap during an upload only shows a toast.
        if (mUploading) {
            makeToastShort("正在上传，请稍后");
            return;
        }
        Bitmap cropped = null;
        try {
            cropped = cropBitmap();
        } catch (OutOfMemoryError e) {
            cropped = null;
        }
        File file = cropped == null ? null : writePng(cropped);
        // The written file now holds the pixels, so the cropped copy is freed right away unless it
        // is mBitmap.
        if (cropped != null && cropped != mBitmap) {
            cropped.recycle();
        }
        if (file == null) {
            makeToastShort("裁剪失败");
            return;
        }
        // Only flags 1 and 2 upload; any other value returns the file just as no flag does.
        if ("1".equals(mFlag) || "2".equals(mFlag)) {
            upload(file);
        } else {
            Intent data = new Intent();
            data.putExtra("path", file.getAbsolutePath());
            // The same path goes out both as "path" and as a one-item list in "data".
            java.util.ArrayList<String> list = new java.util.ArrayList<String>();
            list.add(file.getAbsolutePath());
            data.putStringArrayListExtra("data", list);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void upload(File file) {
        // Without a login the file stays written and the screen stays open, so 确定 can be tapped
        // again after signing in.
        if (!UserManager.getInstance().checkLogin()) {
            makeToastShort("请先登录！");
            ActivityHelper.startUserLoginActivity(this);
            return;
        }
        // Disables 确定 until one of the callbacks clears it.
        setUploading(true);
        if ("1".equals(mFlag)) {
            UserManager.getInstance().uploadAvatar(this, file, new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    setUploading(false);
                    // The answer is the updated user; observers (profile, Mine tab) show the new
                    // avatar.
                    UserBean user = response.body();
                    if (user != null) {
                        UserManager.getInstance().setUser(user);
                    }
                    uploaded();
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    uploadFailed(response);
                }
            });
        } else {
            UserManager.getInstance().passportUploadAvatar(this, file, new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    setUploading(false);
                    uploaded();
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    uploadFailed(response);
                }
            });
        }
    }

    private void uploaded() {
        makeToastShort("头像修改成功");
        setResult(RESULT_OK);
        finish();
    }

    private void uploadFailed(ErrorResponse response) {
        setUploading(false);
        // A server message is shown when there is one; otherwise a generic text is shown.
        String msg = response == null ? null : response.msg();
        makeToastShort(TextUtils.isEmpty(msg) ? "头像上传失败，请重试" : msg);
    }

    /**
     * This is the only place that changes mUploading, so the flag and the button's text and
     * enabled state stay in step.
     */
    private void setUploading(boolean uploading) {
        mUploading = uploading;
        mOk.setText(uploading ? "上传中..." : "确定");
        mOk.setEnabled(!uploading);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImage != null) {
            // The drawable is cleared before recycling so that the view never draws a recycled
            // bitmap.
            mImage.setImageDrawable(null);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
