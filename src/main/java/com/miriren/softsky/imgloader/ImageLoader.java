/*
 * Loads images from assets, media-store thumbnails and plain files. Asset and thumbnail results
 * are BitmapDrawables cached in a map of soft references, keyed by path, by path plus size, or by
 * content URI string. A cache hit needs both a map entry and a referent the garbage collector has
 * not yet cleared; otherwise the image is decoded again and the entry replaced. One shared
 * instance is built lazily by create. File decoding samples large images down and reports
 * out-of-memory failures with a toast posted through a Handler.
 */
package com.miriren.softsky.imgloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类原理：
 * 存一个缓存的HashMap  键是路径或uri  值是一个软引用  软引用存的是BitmapDrawable
 * 加载图片时候先去访问软引用
 * 如果软引用是null就重新加载并放入缓存
 * */
public class ImageLoader {

    //存储图片文件的
    private Map<String, SoftReference<BitmapDrawable>> map = new HashMap<String, SoftReference<BitmapDrawable>>();

    //默认加载时候的占位符
    private Drawable mPlaceholder;

    /**
     * Set by the first create call; that first Context stays in use for every later call.
     */
    private static ImageLoader instance;
    private Context mContext;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the loader, so the toast
     * in getBitmapFromFile runs there even when decoding runs on a worker thread.
     */
    private Handler mHander = new Handler();

    private ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * 创建加载器类
     *
     * @param context
     * @return
     */
    public static ImageLoader create(Context context) {
        // Only the first call constructs an instance; later calls ignore their context argument.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }


    //载入assets文件夹下的文件
    public BitmapDrawable loadAssets(String path) {
        Log.e("BitmapLoader", "path:" + path);
        SoftReference<BitmapDrawable> reference = map.get(path);
        BitmapDrawable bitmap;
        // The map entry can outlive its referent once memory runs low, so an entry whose referent
        // has been cleared counts as a miss.
        if (reference == null || reference.get() == null) {
            try {
                InputStream abpath = mContext.getAssets().open(path);
                bitmap = new BitmapDrawable(mContext.getResources(), abpath);
                abpath.close();
                reference = new SoftReference<BitmapDrawable>(bitmap);
                map.put(path, reference);
                // The local variable still holds the drawable strongly, so reading it back through
                // the new reference returns the same object.
                bitmap = reference.get();
            } catch (IOException e) {
                e.printStackTrace();
                // A missing or unreadable asset yields null and caches nothing, so the next call
                // tries the asset again.
                bitmap = null;
            }
        } else {
            Log.e("BitmapLoader", "reference!=null");
            bitmap = reference.get();
        }
        return bitmap;
    }


    /**
     * 载入assets文件夹下的文件 并且设置bounds
     *
     * @param path
     * @param size
     * @return
     */
    public BitmapDrawable loadAssets(String path, int size) {
        Log.e("BitmapLoader", "path:" + path + " size:" + size);
        // The size is appended to the path, e.g. "a.png" with 48 gives "a.png48", so each size
        // gets its own cached drawable apart from the one-argument overload's entry.
        SoftReference<BitmapDrawable> reference = map.get(path + size);
        BitmapDrawable bitmap;
        if (reference == null || reference.get() == null) {
            try {
                InputStream abpath = mContext.getAssets().open(path);
                bitmap = new BitmapDrawable(mContext.getResources(), abpath);
                abpath.close();
                //避免出现鬼畜  加载出来默认大小会根据分辨率发生变化 为了效果统一于是自己来设bounds
                bitmap.setBounds(0, 0, size, size);
                reference = new SoftReference<BitmapDrawable>(bitmap);
                map.put(path + size, reference);
                bitmap = reference.get();
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            Log.e("BitmapLoader", "reference!=null");
            bitmap = reference.get();
        }
        return bitmap;
    }

    /**
     * 加载媒体文件里的缩放图
     * <p/>
     * this method will get a thumbnail by call the system method
     *
     * @param cr  ContentResolver
     * @param uri must a Content Uri
     * @return a BitmapDrawable who packaging a thumbnail
     */
    private BitmapDrawable loadThumbnail(ContentResolver cr, Uri uri) {
        //uri:/external/images/media/534
        SoftReference<BitmapDrawable> reference = map.get(uri.toString());
        BitmapDrawable bitmap;
        if (reference == null || reference.get() == null) {
            // parseId takes the trailing number of the content URI, e.g. 534 from
            // /external/images/media/534, as the media-store image id.
            long id = ContentUris.parseId(uri);
            Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            bitmap = new BitmapDrawable(mContext.getResources(), thumbnail);
            reference = new SoftReference<BitmapDrawable>(bitmap);
            map.put(uri.toString(), reference);
            bitmap = reference.get();
        } else {
            Log.e("BitmapLoader", "reference!=null");
            bitmap = reference.get();
        }
        return bitmap;
    }

    /**
     * this method sets the placeholder on the given imageView
     *
     * @param cr        ContentResolver
     * @param uri       this is a content uri
     * @param imageView
     */
    public void display(ContentResolver cr, Uri uri, ImageView imageView) {
        if (imageView == null) {
            Log.d("ImageLoader", "imageview is null");
        } else {
            // The placeholder stays null until placeholder(int) succeeds, and setting null clears
            // the view.
            imageView.setImageDrawable(mPlaceholder);
        }
    }

    /**
     * 自定义占位图
     *
     * @param resId
     */
    public void placeholder(int resId) {
        try {
            // If lookup fails, e.g. because the resource id is unknown, the previous placeholder
            // is kept.
            mPlaceholder = mContext.getResources().getDrawable(resId);
        } catch (Exception e) {
            Log.d("ImageLoader", "resources not found");
            e.printStackTrace();
        }
    }


    /**
     * 根据文件加载图片   注意此方法要放到异步线程中执行
     *
     * @param url    文件
     * @param width
     * @param height
     */
    public Bitmap getBitmapFromFile(File url, int width, int height) {
        if (url == null || !url.exists()) {
            return null;
        }
        BitmapFactory.Options options = null;
        // If either dimension is zero or negative, options stays null and the file decodes at full
        // size.
        if (width > 0 && height > 0) {
            //如果临时文件夹的图片太大的话会造成OOM  本处先尝试压缩一下图片大小 再输出图片
            options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url.getPath(), options);
            int minSideLength = Math.min(width, height);
            // Example: a 4000x3000 file with width 400 and height 300 gives a min side of 300 and
            // a limit of 120000 pixels. Both bounds come out at 10, and rounding turns 10 into 16,
            // so the image decodes at about 250x187.
            options.inSampleSize = computeSampleSize(options, minSideLength, width * height);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        try {
            return BitmapFactory.decodeFile(url.getPath(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "运行内存不足请重启软件后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return null;

    }


    private int computeSampleSize(BitmapFactory.Options options,
                                  int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Values up to 8 round up to a power of two, e.g. 3 becomes 4 and 5 becomes 8. Larger
        // values round up to a multiple of 8, e.g. 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A value of -1 means no limit. lowerBound is the smallest factor that keeps the pixel
        // count within maxNumOfPixels; upperBound is the largest that keeps both sides at least
        // minSideLength.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // getBitmapFromFile always passes positive limits, so there it returns upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }


}
