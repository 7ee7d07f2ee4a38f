/*
 * Shows a sectioned list of games in three groups and drives a per-row button whose label is both
 * the shown state and the command run on click. The groups are games installed on this device,
 * subscribed games not installed, and games from the download list that are not on the device.
 * setSubscibeDatas and setDownloadDatas sort beans into the groups by whether their package is
 * installed. readData refreshes snapshots of download tasks from the shared download manager and
 * re-sorts the groups. dataChange moves a bean into the installed group when a package is added.
 * getView maps a flat position onto the groups, ViewHolder.update matches the row to a download
 * task by game id and sets the label, and DownloadListener rewrites the label as that task reports
 * progress.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.SubscibeBean;
import com.miriren.softsky.user.fragment.MineDownloadFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineGameAdapter extends BaseAdapter  {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Snapshot of the manager's in-progress tasks, refreshed by readData; update searches it by
	 * game id before mDownloaded.
	 */
	private List<TaskHandler<GameDownloadModel>> mDownloading = new ArrayList<TaskHandler<GameDownloadModel>>();
	/**
	 * Snapshot of the manager's finished tasks; update searches it only when no in-progress task
	 * matched.
	 */
	private List<TaskHandler<GameDownloadModel>> mDownloaded = new ArrayList<TaskHandler<GameDownloadModel>>();
	/**
	 * Beans whose package is installed, taken from both the subscribed and the download lists;
	 * shown as the first section.
	 */
	private List<SubscibeBean> installDatas = new ArrayList<SubscibeBean>();
	
	/**
	 * Subscribed beans whose package is not installed; installed ones are removed in
	 * setSubscibeDatas.
	 */
	private List<SubscibeBean> subscibeDatas = new ArrayList<SubscibeBean>();
	/**
	 * The list last passed to setDownloadDatas, kept by reference so readData can re-sort it.
	 */
	private List<SubscibeBean> downloadDatas = new ArrayList<SubscibeBean>();
	
	/**
	 * Download-list beans whose package is not installed; shown as the third section.
	 */
	private List<SubscibeBean> outDatas = new ArrayList<SubscibeBean>();
	
	private MineDownloadFragment mFragment;
	
	private DownloadManager<GameDownloadModel> mDownloadManager; 
	
	public MineGameAdapter(Context context, MineDownloadFragment fragment) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFragment = fragment;
		mDownloadManager = GameDownloadService.getDownloadManager(context);
		// Runs once with empty bean lists, so at this point only the task snapshots are loaded.
		readData();
	}
	
	/**
	 * Null results from the manager leave the previous snapshot in place rather than clearing it.
	 */
	public void readData(){
		List<TaskHandler<GameDownloadModel>> downloadedList = mDownloadManager.getFinished();
		List<TaskHandler<GameDownloadModel>> downloadingList = mDownloadManager.getOnLoading();
		if(downloadedList != null){
			mDownloaded.clear();
			mDownloaded.addAll(downloadedList);
		}
		if(downloadingList != null){
			mDownloading.clear();
			mDownloading.addAll(downloadingList);
		}
		if(subscibeDatas.size() > 0){
			// Passing the current list again picks up games installed since the last pass; beans
			// already moved out of subscibeDatas are not added to installDatas twice.
			setSubscibeDatas(subscibeDatas);
		}
		if(downloadDatas.size() > 0){
			// Download beans are removed from both groups first, matched by equals, so
			// setDownloadDatas can re-sort them by current install state without duplicates.
			installDatas.removeAll(downloadDatas);
			outDatas.removeAll(downloadDatas);
			setDownloadDatas(downloadDatas);
		}
		notifyDataSetChanged();
	}
	
	public boolean hasData(){
		// downloadDatas is not checked directly because each of its beans lands in installDatas or
		// outDatas.
		return (installDatas.size() > 0) || (subscibeDatas.size() > 0) || (outDatas.size() > 0);
	}
	
	/**
	 * Appends to installDatas and outDatas without clearing them; readData removes the previous
	 * download beans before calling this again.
	 */
	public void setDownloadDatas(List<SubscibeBean> datas){
		downloadDatas = datas;
		if(downloadDatas.size() > 0){
			for(int i = 0 ; i < downloadDatas.size(); i++){
				SubscibeBean subscibeBean = downloadDatas.get(i);
				if(AppManager.getInstance().checkApkExist(mContext, subscibeBean.getApk_pkg())){
					installDatas.add(subscibeBean);
				}else{
					outDatas.add(subscibeBean);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list and removes installed beans from that list itself. Example:
	 * subscribed [A, B, C] with A installed leaves installDatas holding A and the list as [B, C].
	 */
	public void setSubscibeDatas(List<SubscibeBean> data){
		subscibeDatas = data;
		for(int i=0 ; i < subscibeDatas.size(); i++){
			SubscibeBean subscibeBean = subscibeDatas.get(i);
			if(AppManager.getInstance().checkApkExist(mContext, subscibeBean.getApk_pkg())){
				installDatas.add(subscibeBean);
			}
		}
		
		if(installDatas.size() > 0){
			for(int i = 0 ; i < installDatas.size(); i++){
				// Removes every bean in installDatas, including download-list ones; removing a
				// bean that is not present changes nothing.
				subscibeDatas.remove(installDatas.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only ACTION_PACKAGE_ADDED is handled; any other action changes nothing and does not refresh.
	 * action and pkg must not be null.
	 */
	public void dataChange(String action, String pkg){
		
		if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
			//安装
			SubscibeBean subscibeBean = null;
			for(int i = 0 ; i < subscibeDatas.size(); i++){
				SubscibeBean sb = subscibeDatas.get(i);
				if(pkg.equals(sb.getApk_pkg())){
					subscibeBean = sb;
					// The list is changed inside the index loop, but the break that follows means
					// no shifted index is read.
					subscibeDatas.remove(sb);
					installDatas.add(sb);
					break;
				}
			}
			// Only when no subscribed bean matched is the not-on-device group searched; the first
			// match in either group is moved.
			if(subscibeBean == null){
				for(int i = 0 ; i < outDatas.size(); i++){
					SubscibeBean sb = outDatas.get(i);
					if(pkg.equals(sb.getApk_pkg())){
						outDatas.remove(sb);
						installDatas.add(sb);
						break;
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Every call with a non-empty list also calls mFragment.renew, and the list view may ask
		// for the count many times.
		int count = (subscibeDatas.size() + installDatas.size() + outDatas.size());
		if(count > 0){
			mFragment.renew();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mygame_item, null);
			holder = new ViewHolder(convertView);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		
		if((installDatas.size() > 0) && (position < installDatas.size())){
			//已安装
			holder.openOrDownloadBtn.setText("打开");
			final SubscibeBean subscibeBean = installDatas.get(position);
			// Only the first row of each section shows the header. The other rows hide it
			// explicitly because a recycled view may still show a header from an earlier row.
			if(position == 0){
				holder.itemClassiTxt.setVisibility(View.VISIBLE);
				holder.itemClassiTxt.setText("已安装的游戏");
				
				holder.classicLayout.setVisibility(View.VISIBLE);
				holder.item_dm_indicator_line.setVisibility(android.view.View.VISIBLE);
				holder.classicLine.setVisibility(View.VISIBLE);
			}else{
				holder.itemClassiTxt.setVisibility(View.GONE);
				holder.item_dm_indicator_line.setVisibility(View.GONE);
				holder.classicLayout.setVisibility(View.GONE);
				holder.classicLine.setVisibility(View.GONE);
			}
			holder.update(MyGameState.install, subscibeBean);
		}
		else if((subscibeDatas.size() > 0) && (position >= installDatas.size()) && (position < installDatas.size() + subscibeDatas.size())){
			//已订阅 
			holder.openOrDownloadBtn.setVisibility(View.GONE);
			holder.cancelIcon.setVisibility(View.VISIBLE);
			final SubscibeBean subscibeBean = subscibeDatas.get(position - installDatas.size());
			if(position - installDatas.size() == 0){
				holder.itemClassiTxt.setVisibility(View.VISIBLE);
				holder.itemClassiTxt.setText("我订阅的游戏");
				
				holder.classicLayout.setVisibility(View.VISIBLE);
				holder.item_dm_indicator_line.setVisibility(android.view.View.VISIBLE);
				holder.classicLine.setVisibility(View.VISIBLE);
			}else{
				holder.itemClassiTxt.setVisibility(View.GONE);
				holder.item_dm_indicator_line.setVisibility(View.GONE);
				holder.classicLayout.setVisibility(View.GONE);
				holder.classicLine.setVisibility(View.GONE);
			}
			// getLocaldownloadUrl must not return null, or length() throws.
			if(subscibeBean.getLocaldownloadUrl().length() > 0){
				holder.openOrDownloadBtn.setVisibility(View.VISIBLE);
			}else{
				holder.openOrDownloadBtn.setVisibility(View.GONE);
			}
			holder.update(MyGameState.subscibe, subscibeBean);
		}else if((outDatas.size() > 0) && (position >= installDatas.size() + subscibeDatas.size()) && (position < installDatas.size() + subscibeDatas.size() + outDatas.size())){
			//不是此设备安装的游戏
			SubscibeBean subscibeBean = outDatas.get(position - installDatas.size() - subscibeDatas.size());
			holder.openOrDownloadBtn.setVisibility(View.VISIBLE);
			holder.cancelIcon.setVisibility(View.GONE);
			
			if(position - installDatas.size() - subscibeDatas.size() == 0){
				holder.itemClassiTxt.setVisibility(View.VISIBLE);
				holder.itemClassiTxt.setText("不在此设备上的游戏");
				
				holder.classicLayout.setVisibility(View.VISIBLE);
				holder.item_dm_indicator_line.setVisibility(android.view.View.VISIBLE);
				holder.classicLine.setVisibility(View.VISIBLE);
			}else{
				holder.itemClassiTxt.setVisibility(View.GONE);
				holder.item_dm_indicator_line.setVisibility(View.GONE);
				holder.classicLayout.setVisibility(View.GONE);
				holder.classicLine.setVisibility(View.GONE);
			}
			holder.update(MyGameState.out, subscibeBean);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the views of one recycled row, the task it is currently bound to and one listener
	 * reused each time the row is bound again.
	 */
	public class ViewHolder {

		public View rootView;
		public ImageView gameIcon;
		public TextView gameNameTxt;
		public TextView gameClassicTxt;
		public TextView gameSizeTxt;
		public TextView gameIntroTxt;
		public LinearLayout gameInfoLayout;

		public Button openOrDownloadBtn;
		public ImageView cancelIcon;
		/**
		 * The task matched in the last update, or null when none matched; both the click handler
		 * and the listener read it.
		 */
		public TaskHandler<GameDownloadModel> currentInfo;
		
		public TextView itemClassiTxt;
		public LinearLayout classicLayout;
		
		public View classicLine;
		public View item_dm_indicator_line;
		
		public int position;
		
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			
			item_dm_indicator_line = (View)rootView.findViewById(R.id.item_dm_indicator_line);
			itemClassiTxt = (TextView)rootView.findViewById(R.id.itemClassiTxt);
			classicLine = (View)rootView.findViewById(R.id.classicLine);
			classicLayout = (LinearLayout)rootView.findViewById(R.id.classicLayout);
			
			gameIcon = (ImageView) rootView.findViewById(R.id.gameIcon);
			gameNameTxt = (TextView) rootView.findViewById(R.id.gameNameTxt);
			gameClassicTxt = (TextView) rootView.findViewById(R.id.gameClassicTxt);
			gameSizeTxt = (TextView) rootView.findViewById(R.id.gameSizeTxt);
			gameIntroTxt = (TextView) rootView.findViewById(R.id.gameIntroTxt);
			gameInfoLayout = (LinearLayout)rootView.findViewById(R.id.gameInfoLayout);
			
			openOrDownloadBtn = (Button)rootView.findViewById(R.id.openOrDownloadBtn);
			cancelIcon = (ImageView)rootView.findViewById(R.id.cancelIcon);
			// Created once per holder and attached to whichever task the row is bound to.
			myDownload = new DownloadListener(this);
		}
		
		public DownloadListener myDownload;
		
		/**
		 * After filling the texts, looks for a task whose game id string equals the bean's id, for
		 * example id 42 matches "42". It sets the label from that task's status, attaches
		 * myDownload, and then lets the section state override the label.
		 */
		public void update(final MyGameState myGameState, final SubscibeBean subscibeBean){
			
			BitmapLoader.with(mContext).load(subscibeBean.getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(gameIcon);
			
			gameNameTxt.setText(subscibeBean.getTitle());
			gameSizeTxt.setText(subscibeBean.getSize());
			gameClassicTxt.setText(subscibeBean.getClass_type());
			gameIntroTxt.setText(subscibeBean.getIntro());
			currentInfo = null;
			
			for(int i = 0 ; i < mDownloading.size(); i++){
				TaskHandler<GameDownloadModel> info = mDownloading.get(i);
				GameDownloadModel gm = info.get();
				if(gm.getGameId().equals("" + subscibeBean.getId())){
					currentInfo = info;
					// The labels are retry, continue, wait, pause, and open or install. The click
					// handler dispatches on these exact strings, and no branch there handles wait.
					switch (gm.getStatus()) {
						case FAILURE:
							openOrDownloadBtn.setText("重试");
							break;
						case PAUSE:
							openOrDownloadBtn.setText("继续");
							break;	
						case SUSPENDED:
							openOrDownloadBtn.setText("等待");
							break;
						case LOADING:
						case START:
							openOrDownloadBtn.setText("暂停");
							break;
						case SUCCESS:
							// For in-progress tasks the install check uses the task's package; the
							// finished-task branch below uses the bean's package.
							if(AppManager.getInstance().checkApkExist(mContext, gm.getApk_pkg())){
								openOrDownloadBtn.setText("打开");
							}else{
								openOrDownloadBtn.setText("安装");
							}
							break;
					}
					break;
				}
			}
			if(currentInfo == null){
				for(int i = 0 ; i < mDownloaded.size(); i++){
					TaskHandler<GameDownloadModel> info = mDownloaded.get(i);
					GameDownloadModel gm = info.get();
					if(gm.getGameId().equals("" + subscibeBean.getId())){
						currentInfo = info;
						switch (gm.getStatus()) {
							case SUCCESS:
								if(AppManager.getInstance().checkApkExist(mContext, subscibeBean.getApk_pkg())){
									openOrDownloadBtn.setText("打开");
								}else{
									openOrDownloadBtn.setText("安装");
								}
								break;
						}
						break;
					}
				}
			
			}
			if(currentInfo != null){
				currentInfo.setListener(myDownload);
				
			}
			
			// This runs after the task lookup. An installed game always ends on "open". A game
			// that is subscribed or not on the device and has no task shows "download".
			switch (myGameState) {
			case install:
				openOrDownloadBtn.setVisibility(View.VISIBLE);
				openOrDownloadBtn.setText("打开");
				cancelIcon.setVisibility(View.GONE);
				break;
			case subscibe:
				openOrDownloadBtn.setVisibility(View.VISIBLE);
				cancelIcon.setVisibility(View.VISIBLE);
				if(currentInfo == null){
					openOrDownloadBtn.setText("下载");
				}
				break;
			case out:
				openOrDownloadBtn.setVisibility(View.VISIBLE);
				cancelIcon.setVisibility(View.GONE);
				if(currentInfo == null){
					openOrDownloadBtn.setText("下载");
				}
				break;
			default:
				break;
			}
			
			
			// 下载
			openOrDownloadBtn.setOnClickListener(new View.OnClickListener() {
				
				// Dispatches on the button's current text. With no task, download creates a task
				// through the manager, starts it and shows pause before any callback arrives; with
				// a task, it restarts that task.
				@Override
				public void onClick(View v) {
					if(openOrDownloadBtn.getText().equals("打开")){
						AppManager.getInstance().launchApp(mContext,subscibeBean.getApk_pkg());
					}else if(openOrDownloadBtn.getText().equals("暂停")){
						if(currentInfo != null){
							currentInfo.stop();
						}
					}else if(openOrDownloadBtn.getText().equals("继续")){
						if(currentInfo != null){
							currentInfo.start();
						}
					}else if(openOrDownloadBtn.getText().equals("重试")){
						if(currentInfo != null){
							currentInfo.start();
						}
					}else if(openOrDownloadBtn.getText().equals("安装")){
						// currentInfo is read without a null check; the install label is set only
						// when a task matched or by the listener attached to one. If the file is
						// gone, the label returns to download, so the next click restarts the same
						// task.
						GameDownloadModel gm = currentInfo.get();
						File file = new File(gm.getAbsolutePath());
						if(file.exists()){
							AppManager.getInstance().installApk(gm.getAbsolutePath(),mContext);
						}else{
							openOrDownloadBtn.setText("下载");
							Toast.makeText(mContext, "文件已丢失，请重新下载！", Toast.LENGTH_SHORT).show();
						}
					}else if(openOrDownloadBtn.getText().equals("下载")){
						if(currentInfo != null){
							currentInfo.start();
						}else{
							GameDownloadModel request = new GameDownloadModel(subscibeBean);
							TaskHandler<GameDownloadModel> newinfo = GameDownloadService.getDownloadManager(mContext).addTask(request);
							newinfo.start();
							currentInfo = newinfo;
							openOrDownloadBtn.setText("暂停");
						}
					}
				}
			});
			
			
			// 取消订阅
			cancelIcon.setOnClickListener(new View.OnClickListener() {
				
				// Sends a GET with the user's uid, type 1 and the bean id as key_id; a logged-in
				// user is expected. Only success removes the row; failure just shows a message.
				@Override
				public void onClick(View v) {
					String www_uid = UserManager.getInstance().getUser().getWww_uid();
					int id = subscibeBean.getId();

					GetBuilder builder = new GetBuilder()
							.baseUrl("http://api-gateway.example/v3/").method("rss/ds")
							.put("uid", www_uid).put("type", "1").put("key_id", ""+id);
					BzHttp.create(mContext).get(builder).execute(new HibernateCallback<String>() {
						@Override
						public void onSuccess(SuccessResponse<String> response) {
							Toast.makeText(mContext, "取消订阅成功！", Toast.LENGTH_SHORT).show();
							subscibeDatas.remove(subscibeBean);
							notifyDataSetChanged();
						}

						@Override
						public void onFailed(ErrorResponse response) {
							Toast.makeText(mContext, "取消订阅失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		
	}
	
	/**
	 * Tells update which section a row belongs to, which fixes the button and cancel-icon
	 * visibility.
	 */
	enum MyGameState{
		install,subscibe,out
	}
	
	 /**
	  * Maps task callbacks to button labels on the holder it was created for. updateURL returns
	  * the bound task's URL, or null when none is bound.
	  */
	 class DownloadListener implements DownloadResponseListener<GameDownloadModel> {
		private ViewHolder holder;

		public DownloadListener(ViewHolder holder) {
			this.holder = holder;
		}

		public void updateHolder(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public String updateURL() {
			return holder.currentInfo == null ? null : holder.currentInfo.getUrl();
		}

		@Override
		public void onStart(GameDownloadModel info) {
			holder.openOrDownloadBtn.setText("暂停");
		}

		@Override
		public void onFailure(GameDownloadModel info) {
			holder.openOrDownloadBtn.setText("重试");
		}

		@Override
		public void onProgress(GameDownloadModel info) {
			holder.openOrDownloadBtn.setText("暂停");
		}

		@Override
		public void onPause(GameDownloadModel info) {
			holder.openOrDownloadBtn.setText("继续");
		}

		@Override
		public void onSuccess(GameDownloadModel info) {
			holder.openOrDownloadBtn.setText("安装");
			// Refreshes the task snapshots and the groups; the rebind that follows may change
			// install to open if the package is now present.
			readData();
		}

		@Override
		public void onDelete(GameDownloadModel info) {
		}

		@Override
		public void suspended(GameDownloadModel info) {
		}

		@Override
		public void enQueue(GameDownloadModel info) {
		}
		
	}
	
	
	
}
