/*
 * Builds and shows a toast in one call. makeText lays out a vertical card holding an optional bold
 * title and a message, both in white, and tints its rounded background with colorOf. It then puts
 * the card in a custom-view Toast centred on screen, shows it, and returns it so the caller can
 * cancel it early.
 */
package com.miriren.softsky.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a title line and a message on a rounded card coloured by its type
 * (1 success green, 2 warning orange, 3 error red, others grey).
 */
public class TastyToast {

    private TastyToast() {
    }

    /**
     * Shows the toast and returns it. length: 1 long, anything else short.
     */
    public static Toast makeText(Context context, String msg, String title, int length, int type) {
        float density = context.getResources().getDisplayMetrics().density;
        // Padding scales with screen density: at density 2, pad is 28 px, and the card uses half
        // of it (14 px) above and below.
        int pad = (int) (14 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * density);
        bg.setColor(colorOf(type));
        card.setBackgroundDrawable(bg);

        // A null or empty title adds no title row, so the card then holds only the message.
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xffffffff);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            card.addView(titleView);
        }
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        msgView.setTextColor(0xffffffff);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        card.addView(msgView);

        Toast toast = new Toast(context);
        toast.setView(card);
        toast.setDuration(length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * Each colour is ARGB with alpha 0xee, so every card is slightly see-through; any type outside
     * 1 to 3 falls to grey.
     */
    private static int colorOf(int type) {
        switch (type) {
            case 1:
                return 0xee0ed41a;
            case 2:
                return 0xeeff9800;
            case 3:
                return 0xeee53935;
            default:
                return 0xee555555;
        }
    }
}
