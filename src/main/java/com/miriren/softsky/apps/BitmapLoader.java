/*
 * Fluent wrapper over Glide. with() creates a new loader and refreshes two static flags from the
 * Wi-Fi state and the picture setting; the chain then records a source URL plus placeholder and
 * error resources, and one of the into methods starts the request. When both flags are false,
 * every into method skips the URL and loads -1, so only the placeholder or error drawable appears.
 * Because the flags are static, each with() call overwrites them for every loader.
 */
package com.miriren.softsky.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.miriren.softsky.setting.AppSettingManager;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 图片加载类
 */

public class BitmapLoader {

    /**
     * Drawable resource ids, left at 0 when loading() or error() is not called.
     */
    private int placeholder;
    private int error;
    /**
     * URL to fetch; it stays null on a fresh loader if every load call received an empty string.
     */
    private String source;
    private Context mContext;

    /**
     * Static, so all loaders share it, and it is reset on every with() call.
     */
    private static boolean wifiConnected;   //Wifi连接了
    private static boolean mLoadPicalways;  //始终加载图片

    private BitmapLoader(Context context) {
        mContext = context;
    }

    public static BitmapLoader with(Context context) {
        BitmapLoader loader = new BitmapLoader(context);
        loader.update(context);
        wifiConnected = AppUtils.isWifiConnected(context);
        // True when the isLoadPic setting (load pictures without Wi-Fi) is on. Either this or
        // Wi-Fi lets the real source load.
        mLoadPicalways = AppSettingManager.getSetting(context).isLoadPic();
        return loader;
    }

    private void update(Context context) {
        mContext = context;
    }

    /**
     * load, fitLoad and forceLoad behave the same way: an empty URL is ignored and the earlier
     * source is kept, and each returns this for chaining.
     */
    public BitmapLoader load(String url) {
        if (!AppUtils.emptyStr(url)) source = url;
        return this;
    }

    public BitmapLoader fitLoad(String url) {
        if (!AppUtils.emptyStr(url)) source = url;
        return this;
    }

    public BitmapLoader forceLoad(String url) {
        if (!AppUtils.emptyStr(url)) source = url;
        return this;
    }

    public BitmapLoader loading(int resource) {
        this.placeholder = resource;
        return this;
    }

    public BitmapLoader error(int resource) {
        this.error = resource;
        return this;
    }

    public void into(ImageView view) {
        // All four into methods use this gate. For example, with Wi-Fi off and the setting off it
        // is false, so the -1 branch runs.
        if (mLoadPicalways || wifiConnected) { //WiFi判断 非自动加载图片状态只显示占位图
            Glide.with(mContext).load(source).placeholder(placeholder).error(error).into(view);
        } else {
            Glide.with(mContext).load(-1).placeholder(placeholder).error(error).into(view);
        }
    }

    public void intoFull(ImageView view) {
        if (mLoadPicalways || wifiConnected) { //WiFi判断 非自动加载图片状态只显示占位图
            // A plain ViewTarget sets each drawable itself: the placeholder when loading starts
            // and when cleared, the error drawable on failure, and the result when ready.
            Glide.with(mContext).load(source).placeholder(placeholder).error(error).into(new ViewTarget<ImageView, GlideDrawable>(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    getView().setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    getView().setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    getView().setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    getView().setImageDrawable(placeholder);
                }
            });
        } else {
            Glide.with(mContext).load(-1).placeholder(placeholder).error(error).into(view);
        }
    }

    public void intoBlur(ImageView view) {
        if (mLoadPicalways || wifiConnected) { //WiFi判断 非自动加载图片状态只显示占位图
            // Requesting 96x96 means the BlurTransformation with radius 30 runs on a small bitmap
            // instead of the full-size image.
            Glide.with(mContext).load(source)
                    .override(96, 96)
                    .placeholder(placeholder).error(error)
                    .bitmapTransform(new BlurTransformation(mContext, 30))
                    .into(new GlideDrawableImageViewTarget(view, 0));
        } else {
            Glide.with(mContext).load(-1).placeholder(placeholder).error(error).into(view);
        }
    }

    public void intoCorner(ImageView view, final int r) {
        if (mLoadPicalways || wifiConnected) { //WiFi判断 非自动加载图片状态只显示占位图
            // asBitmap makes Glide pass a Bitmap to setResource, which wraps it in a
            // RoundedBitmapDrawable. r is the corner radius in pixels, so r = 8 rounds each corner
            // with an 8 px radius; r is final so the anonymous target can use it.
            Glide.with(mContext).load(source).asBitmap().placeholder(placeholder).error(error)
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getView().getResources(), resource);
                            rounded.setCornerRadius(r);
                            getView().setImageDrawable(rounded);
                        }
                    });
        } else {
            Glide.with(mContext).load(-1).placeholder(placeholder).error(error).into(view);
        }
    }
}
