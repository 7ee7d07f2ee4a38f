package com.miriren.softsky.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miriren.softsky.R;

/**
 * A list of choices in a dialog: the rows come from the adapter, a tap goes to the item-click
 * listener (which closes the menu with dismiss() when it is done).
 */
public class PopListMenu {

    private final Dialog mDialog;
    private final ListView mList;

    public PopListMenu(Context context) {
        mDialog = new Dialog(context, R.style.app_dialog_theme_light);
        mList = new ListView(context);
        mList.setBackgroundColor(0xffffffff);
        mList.setDivider(new ColorDrawable(0xffd8d9db));
        mList.setDividerHeight(Math.max(1, (int) context.getResources().getDisplayMetrics().density));
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        mDialog.setContentView(mList, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void setAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    /** Closes the menu; closing one already gone does nothing. */
    public void dismiss() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            // window already gone
        }
    }
}
