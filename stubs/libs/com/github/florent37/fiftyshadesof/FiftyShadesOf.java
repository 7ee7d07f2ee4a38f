/*
 * Stand-in for com.github.florent37.fiftyshadesof.FiftyShadesOf of florent37's FiftyShadesOf
 * library, written for this app: while loading, the given views show a plain grey shade (their
 * background is replaced and the text of TextViews made transparent); stop() gives them back their
 * background and text colours, fading them in when fadein(true) was asked.
 */
package com.github.florent37.fiftyshadesof;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FiftyShadesOf {

    private static final int SHADE_COLOR = 0xFFE0E0E0;
    private static final long FADE_MILLIS = 300;

    private final List<View> mViews = new ArrayList<View>();
    private final List<Drawable> mBackgrounds = new ArrayList<Drawable>();
    private final List<ColorStateList> mTextColors = new ArrayList<ColorStateList>();
    private boolean mFadein;
    private boolean mStarted;

    private FiftyShadesOf() {
    }

    public static FiftyShadesOf with(Context context) {
        return new FiftyShadesOf();
    }

    /** The views to shade. */
    public FiftyShadesOf on(View... views) {
        for (View view : views) {
            if (view != null) {
                mViews.add(view);
            }
        }
        return this;
    }

    /** Whether the views fade in when the shade is taken off. */
    public FiftyShadesOf fadein(boolean fadein) {
        mFadein = fadein;
        return this;
    }

    /** Puts the shade on the views. */
    public FiftyShadesOf start() {
        if (mStarted) {
            return this;
        }
        mStarted = true;
        mBackgrounds.clear();
        mTextColors.clear();
        for (View view : mViews) {
            mBackgrounds.add(view.getBackground());
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                mTextColors.add(textView.getTextColors());
                textView.setTextColor(0x00000000);
            } else {
                mTextColors.add(null);
            }
            view.setBackground(new ColorDrawable(SHADE_COLOR));
        }
        return this;
    }

    /** Takes the shade off and restores the views as they were. */
    public FiftyShadesOf stop() {
        if (!mStarted) {
            return this;
        }
        mStarted = false;
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            view.setBackground(mBackgrounds.get(i));
            ColorStateList colors = mTextColors.get(i);
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
            if (mFadein) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(FADE_MILLIS);
                view.startAnimation(fade);
            }
        }
        mBackgrounds.clear();
        mTextColors.clear();
        return this;
    }
}
