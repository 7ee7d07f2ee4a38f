/*
 * Builds a vertical list of icon-and-text rows inside a Dialog and reports a tapped row to one
 * listener. Rows are appended with addItem, the listener and an extra object are stored with
 * setOnMenuItemClickListener, and show then displays the dialog. A tap closes the dialog first. It
 * then passes the row's menu id, the contextId given to the constructor and the stored object to
 * the listener.
 */
package com.miriren.softsky.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;

public class PopMenu {
    private Dialog dialog;
    private LinearLayout mContentView;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Divider height in pixels from the line_stroke dimension, truncated to int where it is used.
     */
    private float mLineStoke;
    /**
     * 用于区分弹出menu的Activty
     */
    private int contextId;
    private static PopMenu instance;
    private OnMenuItemClickListener mOnClickListener;
    private Object object;

    public PopMenu(Context context, int contentId) {
        this.contextId = contentId;
        mLineStoke = context.getResources().getDimension(R.dimen.line_stroke);
        mContentView = new LinearLayout(context);
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mInflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.app_dialog_theme_light);
        // Wrap-content params let the dialog size itself to its rows.
        dialog.setContentView(mContentView, layParams);
        this.mContext = context;
        mContentView.setOrientation(LinearLayout.VERTICAL);
    }

    public void dismiss() {
        // Any exception thrown while dismissing is caught and ignored.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {

        }
    }

    public void show() {
        this.dialog.show();
    }

    private void onItemClick(int menuId) {
        // Closes the dialog before notifying; with no listener set, a tap just closes the menu.
        dialog.dismiss();
        if (mOnClickListener != null)
            mOnClickListener.onItemClick(menuId, contextId, object);
    }

    private View createItem(final int menuId, int imgResid, String message) {
        View item = mInflater.inflate(R.layout.popmenu_item_style_1, null);
        ImageView img = (ImageView) item.findViewById(R.id.popmenu_item_style_1_img);
        TextView txt = (TextView) item.findViewById(R.id.popmenu_item_style_1_txt);
        // A resource id of 0 or less hides the icon, giving a text-only row.
        if (imgResid > 0) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(imgResid);
        } else
            img.setVisibility(View.GONE);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick(menuId);
            }
        });

        txt.setText(message);
        return item;
    }

    public void addItem(int menuId, int imgResid, String message) {
        // Every row is preceded by a view of divider height, but only rows after the first get the
        // grey colour, so the top one is an uncoloured spacer. Example: three items give spacer,
        // row, grey line, row, grey line, row.
        if (this.mContentView.getChildCount() > 0) {
            View line = new View(mContext);
            line.setBackgroundColor(Color.parseColor("#d8d9db"));
            mContentView.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, (int) mLineStoke);
        } else {
            View line = new View(mContext);
            mContentView.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, (int) mLineStoke);
        }
        mContentView.addView(createItem(menuId, imgResid, message), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener, Object object) {
        // The object is handed back unchanged in every click callback.
        this.object = object;
        mOnClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int menuId, int contentId, Object object);
    }
}
