/*
 * Backs a list of installed apps. It keeps its own copy of the AppInfo entries, which setAppList
 * replaces, and binds each row to an icon, a name, a version and a storage size. Each row's
 * uninstall button asks the AppManager singleton to uninstall that row's package. It then
 * registers a listener that removes the matching entry and refreshes the list when the uninstall
 * is reported. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {

    /**
     * The adapter owns this list and copies entries into it, so later changes to the caller's list
     * do not reach it.
     */
    private List<AppManager.AppInfo> appList = new ArrayList<AppManager.AppInfo>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * With a null context both the context and the inflater stay null, and getView inflates rows
     * with that inflater.
     */
    public AppManagerAdapter(Context mContext) {
        if (mContext != null) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }
    }


    /**
     * A null argument keeps the current entries but still refreshes the list, while an empty list
     * clears every row.
     */
    public void setAppList(List<AppManager.AppInfo> appList) {
        if (appList != null) {
            this.appList.clear();
            this.appList.addAll(appList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder itemHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_apps_manager, null);
            itemHolder = new ViewHolder();
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.item_apps_manager_icon);
            itemHolder.title = (TextView) convertView.findViewById(R.id.item_apps_manager_title);
            itemHolder.version = (TextView) convertView.findViewById(R.id.item_apps_manager_version);
            itemHolder.size = (TextView) convertView.findViewById(R.id.item_apps_manager_size);
            // The listener reads itemHolder.appinfo when it is clicked, so a recycled row
            // uninstalls whatever app it shows at that moment, not the app it was first inflated
            // for.
            convertView.findViewById(R.id.item_apps_manager_uninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getInstance().unInstall(mContext,itemHolder.appinfo.packageName);
                    AppManager.getInstance().setOnAppInstallOrUninstallListener(new AppManager.OnAppInstallOrUninstallListener() {
                        @Override
                        public void onUnInstall(String packageName) {
                            // Removes the entry whose package matches the uninstalled one.
                            for (int i = 0; i < appList.size(); i++) {
                                // TextUtils.equals treats two nulls as equal, and the loop stops
                                // at the first match, so only one entry with a given package is
                                // removed.
                                if (TextUtils.equals(appList.get(i).packageName, packageName)) {
                                    appList.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onInstall(String pn) {

                        }
                    });
                }
            });
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        AppManager.AppInfo appinfo = appList.get(position);
        // The holder is refreshed on every bind because the uninstall click depends on it.
        itemHolder.appinfo = appinfo;
        if (appinfo.appIcon != null) {
            itemHolder.icon.setImageDrawable(appinfo.appIcon);
        } else {
            itemHolder.icon.setImageDrawable(null);
        }
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        itemHolder.title.setText(appinfo.appName + "");
        itemHolder.version.setText("当前版本：" + appinfo.versionName);
        if (appinfo.stats != null) {
            // The shown size is the sum of code, cache and data sizes, so 1000, 200 and 300 are
            // formatted as 1500.
            itemHolder.size.setText("大小：" + AppUtils.formatStr2Size(appinfo.stats.codeSize + appinfo
                    .stats
                    .cacheSize + appinfo.stats.dataSize));
        } else {
            itemHolder.size.setText("计算中");
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView version;
        TextView size;
        ImageView icon;
        AppManager.AppInfo appinfo;

    }
}
