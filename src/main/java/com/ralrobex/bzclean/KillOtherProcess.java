/*
 * Lists the running processes of other packages with their private dirty memory, largest first,
 * and keeps a static flag that the start and stop monitor methods switch on and off. Process
 * listing goes through ActivityManager, taking each process's first package name and querying its
 * memory by pid.
 */
package com.ralrobex.bzclean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class KillOtherProcess {
	
	/**
	 * Set by startMonitorMyProcessMaxMemory and cleared by stopMonitorMyPorcessMaxMemory.
	 */
	public static boolean sMonitoring;

	// Currently does nothing.
	public static void killOtherProcess(Context context){
	}
	
	private static List<SuggestProcessInfo> getKillSuggestProcesses(Context context){
		List<SuggestProcessInfo> ret = new LinkedList<SuggestProcessInfo>();
		try{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			String myPkgName = context.getPackageName();
			List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
			if(runningTasks != null && runningTasks.size() > 0){
				for(ActivityManager.RunningAppProcessInfo task : runningTasks){
					// Processes without package names are skipped, and one whose first package is
					// this app's own is left out.
					if(task.pkgList != null && task.pkgList.length > 0){
						SuggestProcessInfo suggestProcessInfo = new SuggestProcessInfo();
						suggestProcessInfo.pkgName = task.pkgList[0];
						if(!suggestProcessInfo.pkgName.equals(myPkgName)){
							int[] pids = new int[1];
							pids[0] = task.pid;
							// Memory is queried for one pid at a time, so the returned array holds
							// a single entry.
							Debug.MemoryInfo pidMemoryInfo = am.getProcessMemoryInfo(pids)[0];
							suggestProcessInfo.uss = pidMemoryInfo.getTotalPrivateDirty();
							ret.add(suggestProcessInfo);
						}
					}
				}
			}
			// Largest private dirty memory first
			Collections.sort(ret, new Comparator<SuggestProcessInfo>() {
				
				@Override
				public int compare(KillOtherProcess.SuggestProcessInfo lhs,
						KillOtherProcess.SuggestProcessInfo rhs) {
					return rhs.uss - lhs.uss;
				}
			});
		}catch (Throwable e) {
			// Any error is logged and the list gathered so far is returned, possibly unsorted.
			Log.e("Kill other processes error. ", e.toString());
		}
		return ret;
	}
	
	public static void startMonitorMyProcessMaxMemory(Context context){
		int[] pids = new int[1];
		pids[0] = android.os.Process.myPid();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		sMonitoring = true;
	}
	
	public static void stopMonitorMyPorcessMaxMemory(){
		sMonitoring = false;
	}
	
	private static class SuggestProcessInfo{
		String pkgName;
		int uss;
	}
}
