/*
 * Merges neighbouring scan results that share a name into one row, summing their memory and cache
 * sizes. Each merged row is bound to a list item that shows its icon, its name, its total size and
 * a checked box. The constructor builds the merged list once from the given data. The count, items
 * and views all come from that merged list, while getDatas still returns the unmerged input.
 */
package com.ralrobex.bzclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;

import java.util.ArrayList;

/**
 * 扫描结果适配器
 */
public class CleanAdapter extends BaseAdapter {
	
	public static class ViewHolder{
		public ImageView cleanAppIcon;
		public TextView cleanAppName;
		public CheckBox cleanAppCheckBox;
		public TextView cleanAppSize;
	}
	
	private Context mContext;
	
	private ArrayList<CleanActivity.AppInfo> datas;
	/**
	 * Merged rows built by the constructor; later changes to datas do not reach this list.
	 */
	private ArrayList<CleanActivity.AppInfo> datasList = new ArrayList<CleanActivity.AppInfo>();
	
	/**
	 * 构造函数，相邻同名条目合并内存与缓存大小
	 * 
	 * @param datas
	 */
	public CleanAdapter(Context cn, ArrayList<CleanActivity.AppInfo> datas) {
		super();
		this.datas = datas;
		this.mContext = cn;
		
		// Running entry for the current name; the sums go into clones, so the merging does not
		// change entries of datas.
		CleanActivity.AppInfo appInfoTemp = null;
		

		try {
			// Only adjacent entries merge: A(mem 10, cache 2), A(5, 1), B(3, 0) gives A(15, 3) and
			// B(3, 0), but A, B, A gives three rows. An empty list adds nothing; datas must not be
			// null, since size() is called on it.
			for (int i = 0; i < this.datas.size(); i++) {
				if(i == 0){
					appInfoTemp = (CleanActivity.AppInfo) this.datas.get(i).clone();
				}else{
					CleanActivity.AppInfo appInfoNext = datas.get(i);
					if(appInfoNext.getName().equals(appInfoTemp.getName())){
						appInfoTemp.setAppMemorySize(appInfoTemp.getAppMemorySize() + appInfoNext.getAppMemorySize());
						appInfoTemp.setAppCacheSize(appInfoTemp.getAppCacheSize() + appInfoNext.getAppCacheSize());
					}else{
						datasList.add((CleanActivity.AppInfo) appInfoTemp.clone());
						appInfoTemp = (CleanActivity.AppInfo) datas.get(i).clone();
					}
				}
				
				// The else branch only adds a row when a new name starts, so the last running
				// entry is added here; a one-element list is cloned and added in the same pass.
				if(i == this.datas.size() - 1){
					datasList.add((CleanActivity.AppInfo) appInfoTemp.clone());
				}
				
			}
			
		} catch (CloneNotSupportedException e) {
			// On a clone failure datasList keeps only the rows added before it.
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<CleanActivity.AppInfo> getDatasList() {
		return datasList;
	}

	@Override
	public int getCount() {
		return datasList.size();
	}

	@Override
	public Object getItem(int position) {
		return datasList != null ? datasList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CleanActivity.AppInfo appInfo = datasList.get(position);
		ViewHolder viewHolder = null;
		// A new item view is inflated and its child views cached in a ViewHolder tag; recycled
		// views reuse that holder instead of looking the children up again.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.clean_list_item, null);
			viewHolder.cleanAppIcon = (ImageView) convertView.findViewById(R.id.cleanAppIcon);
			viewHolder.cleanAppName = (TextView) convertView.findViewById(R.id.cleanAppName);
			viewHolder.cleanAppCheckBox = (CheckBox) convertView.findViewById(R.id.cleanAppCheckBox);
			viewHolder.cleanAppSize = (TextView) convertView.findViewById(R.id.cleanAppSize);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.cleanAppIcon.setBackgroundDrawable(appInfo.getIcon());
		viewHolder.cleanAppName.setText(appInfo.getName());
		// The shown size is the merged row's memory plus its cache.
		viewHolder.cleanAppSize.setText(convertStorage(appInfo.getAppMemorySize() + appInfo.getAppCacheSize()));
		viewHolder.cleanAppCheckBox.setChecked(true);
		return convertView;
	}
	
	/**
	 * 文件大小转换
	 * 
	 * @param size
	 * @return
	 */
	public static String convertStorage(long size){  
	    long kb = 1024;  
	    long mb = kb * 1024;  
	    long gb = mb * 1024;  
	      
	    // Thresholds are powers of 1024: 1536 gives 1.50KB, 1048576 gives 1.00MB, and 500 gives
	    // 500B; the decimal separator follows the default locale.
	    if(size >= gb){  
	        return String.format("%.2fGB", (float) size/gb);  
	    }else if(size >= mb){  
	        float f = (float) size / mb;  
	        return String.format("%.2fMB", f);  
	    }else if(size >= kb){  
	        float f = (float) size / kb;  
	        return String.format("%.2fKB", f);  
	    }else{  
	        return String.format("%dB", size);
	    }
	}  
	
	/**
	 * 获得datas
	 * 
	 * @return
	 */
	public ArrayList<CleanActivity.AppInfo> getDatas() {
		return datas != null ? datas : null;
	}

}
