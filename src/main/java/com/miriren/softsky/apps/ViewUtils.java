package com.miriren.softsky.apps;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.forum.bean.Tag;

import java.util.List;

/**
 * View helpers: measuring a view before it is laid out, and forum titles with their tags.
 */
public class ViewUtils {

    /** Tag colour when a tag has none or an unreadable one. */
    private static final int DEFAULT_TAG_COLOR = 0xff0ed41a;

    private ViewUtils() {
    }

    /**
     * Measures a view not yet laid out: full width as its layout params ask, height unbounded
     * unless fixed. Afterwards getMeasuredHeight() holds its natural height.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * A subject title led by its tags, each shown as "[tag]" in white on the tag's colour, then a
     * space and the title. Null or empty tags give the title alone.
     */
    public static SpannableStringBuilder formatTagString(List<?> tags, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (Object o : tags) {
                if (o == null) continue;
                String text;
                String color = null;
                if (o instanceof Tag) {
                    text = ((Tag) o).getTag();
                    color = ((Tag) o).getColor();
                } else {
                    text = o.toString();
                }
                if (TextUtils.isEmpty(text)) continue;
                int bg = DEFAULT_TAG_COLOR;
                if (!TextUtils.isEmpty(color)) {
                    try {
                        bg = Color.parseColor(color.trim());
                    } catch (IllegalArgumentException e) {
                        bg = DEFAULT_TAG_COLOR;
                    }
                }
                int start = builder.length();
                builder.append("[").append(text).append("]");
                builder.setSpan(new BackgroundColorSpan(bg), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        builder.append(title == null ? "" : title);
        return builder;
    }
}
