/*
 * List adapter for game entries with two row kinds: a style -1 placeholder stretched to fill the
 * remaining height, and a game row with icon, server details and an action button. The button
 * works through the shared download manager. Depending on whether the game is installed and on its
 * task state, it launches, enqueues, stops, resumes or installs. Each game holder owns one
 * MyDownload listener, which is re-pointed to the holder and reattached to the task on every bind,
 * so download callbacks repaint the row that shows that game. Button text colours come from two
 * colour lists loaded once in the constructor.
 */
package com.miriren.softsky.classic.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;

public class NewReleaseAdapter extends BaseHolderAdapter<GameInfoBean, BaseHolderAdapter.ViewHolder> {

    /**
     * Download tasks are looked up in this manager by each game's local download URL.
     */
    private final DownloadManager<GameDownloadModel> mDM;

    public NewReleaseAdapter(Context context) {
        super(context);
        mDM = GameDownloadService.getDownloadManager(context);
		green_colors = context.getResources().getColorStateList(R.color.text_green_white_sel);
		blue_colors = context.getResources().getColorStateList(R.color.text_blue_white_sel);
    }

	@Override
	protected BaseHolderAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		switch (viewType) {
			case 0:
				View noneView = inflater.inflate(R.layout.listitem_game_none, null);
				holder = new NoneViewHolder(noneView);
				//设置高度没有撑会出全屏
				int childCount = parent.getChildCount();
				float height = 0;
				for (int i = 0;i < childCount;i++) {
					height += parent.getChildAt(i).getMeasuredHeight();
				}
				// The placeholder height is the parent's height minus the heights of the children
				// it currently holds: an 800px list with a 300px header yields a 500px
				// placeholder.
				height = parent.getMeasuredHeight()-height;
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) noneView.getLayoutParams();
				// Inflating with a null parent usually leaves no layout params, so new ones with
				// match-parent width are created; existing params only get their height replaced.
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) height);
				} else {
					layoutParams.height = (int) height;
				}
				noneView.setLayoutParams(layoutParams);
				break;
			case 1:
				View contentView = inflater.inflate(R.layout.listitem_game_new_release, null);
				NormalViewHolder normalHolder = new NormalViewHolder(contentView);
				holder = normalHolder;
				break;
		}
		return holder;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType can return.
		return 2;
	}

	/**
	 * GameInfoBean.style == -1 express NoneView
	 */
	@Override
	public int getItemViewType(int position) {
		GameInfoBean infoBean = get(position);
		// Style -1 maps to type 0, the placeholder; every other style maps to type 1, a game row.
		return infoBean.getStyle() == -1 ? 0 : 1;
	}

	@Override
	protected void onBindViewHolder(BaseHolderAdapter.ViewHolder holder, int position) {
	}

	public class NoneViewHolder extends BaseHolderAdapter.ViewHolder {

		public NoneViewHolder(View view) {
			super(view);
		}
	}

    /**
     * Caches the row's views. info and apkexit are refreshed on each update and read later by the
     * click handlers, so clicks always act on the currently bound game.
     */
    public class NormalViewHolder extends BaseHolderAdapter.ViewHolder {
        private final ImageView mIcon;
        private final TextView mTitle;
        private final TextView classic;
        private final TextView size;
        private final Button downBtn;
        private GameInfoBean info;
		private final TextView date;
		private final TextView server;
		private final View libao;
		private final TextView textProgress;
		private final ProgressBar progressBar;
		private final TextView status;
		private final View downloadView;
		private final View infoView;
		private MyDownload listener;
		/**
		 * This is true when the game's package is installed; initView sets it. When true, the
		 * button launches the app instead of downloading it.
		 */
		private boolean apkexit;

		public NormalViewHolder(View view) {
            super(view);
			downBtn = (Button) view.findViewById(R.id.item_game_new_release_btn_download);
			mTitle = (TextView) view.findViewById(R.id.item_game_new_release_title);
			mIcon = (ImageView) view.findViewById(R.id.item_game_new_release_icon);
			libao = view.findViewById(R.id.item_game_new_release_libao);
			classic = (TextView) view.findViewById(R.id.item_game_new_release_info_classic);
			size = (TextView) view.findViewById(R.id.item_game_new_release_info_size);

			date = (TextView) view.findViewById(R.id.item_game_new_release_info_date);
			server = (TextView) view.findViewById(R.id.item_game_new_release_info_game_server);

			progressBar = (ProgressBar) view.findViewById(R.id.item_game_new_release_progress);
			textProgress = (TextView) view.findViewById(R.id.item_game_new_release_current_total);
			status = (TextView) view.findViewById(R.id.item_game_new_release_status);

			downloadView = view.findViewById(R.id.item_game_new_release_down);
			infoView = view.findViewById(R.id.item_game_new_release_info);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityHelper.startGameDetailActivity(getContext(), info.getId());
				}
			});
			// One listener per holder, reused for every task this holder shows.
			listener = new MyDownload(this);
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//操作信息：打开，下载，安装，开始，暂停
					if (apkexit) {
						AppManager.getInstance().launchApp(getContext(), info.getApk_pkg());
					} else {
						String downsurl = info.getLocaldownloadUrl();
						TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
						// "等待" is shown at once; listener callbacks replace it as the task changes
						// state.
						downBtn.setText("等待");
						// If no task exists for the URL, one is created from the game info and
						// given this holder's listener.
						if (task == null) {
							GameDownloadModel request = new GameDownloadModel(info);
							mDM.addTask(request).setListener(listener);
						} else {
							GameDownloadModel model = task.get();
							State status = model.getStatus();
							// Running tasks are stopped, and failed, paused or queued tasks are
							// started. A finished task triggers an install, and if installApk
							// returns false the download is started again.
							switch (status) {
								case START:
								case LOADING:
									task.stop();
									break;

								case FAILURE:
								case PAUSE:
								case SUSPENDED://已经入队的
									task.start();
									break;
								case SUCCESS:
									downBtn.setText("安装");
									boolean success = AppManager.getInstance().installApk(model.getAbsolutePath(), getContext());
									if (!success){
										task.start();
									}
									break;
							}
						}
					}
				}
			});
        }

        @Override
        public void update(int position) {
            super.update(position);

			// The order matters: info is set first, the listener is re-pointed to this holder, and
			// initView computes the apkexit value that updateDownloadStatus reads.
			info = (GameInfoBean) get(position);
			listener.updateHolder(this);
			initView();
			updateDownloadStatus();
        }

		/**
		 * 初始化数据
		 */
		private void initView() {
			if (info != null) {
				apkexit = AppManager.getInstance().checkApkExist(getContext(), info.getApk_pkg());
				if (info.getLibao()){
					libao.setVisibility(View.VISIBLE);
				} else {
					libao.setVisibility(View.GONE);
				}
				date.setText(AppUtils.formatTime10_month(info.getOpen_time()));
				server.setText(info.getServer_id()+" "+info.getServer_name());
				BitmapLoader.with(getContext()).load(info.getIcon())
						.error(R.drawable.icon_logo_gray)
						.loading(R.drawable.icon_logo_gray)
						.into(mIcon);
				mTitle.setText(info.getTitle());
				classic.setText(info.getClass_type());
				size.setText(info.getSize());

				// The button is reset to green on every bind, because a recycled row may still
				// carry the blue style of its previous game.
				downBtn.setTextColor(green_colors);
				downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
			}
		}





		/**
		 * 更新下载数据
		 */
		private void updateDownloadStatus() {

			if (info == null) {
				remove(info);
				notifyDataSetChanged();
				return;
			}

			listener.updateHolder(this);

			// Branch priority: an installed app shows "打开". Otherwise an existing task shows its
			// progress and a label for its state. Otherwise a plain download label is shown.
			String url = info.getLocaldownloadUrl();
			TaskHandler<GameDownloadModel> task = mDM.getTask(url);
			if (apkexit) {//打开
				infoView.setVisibility(View.VISIBLE);
				downloadView.setVisibility(View.GONE);
				downBtn.setText("打开");
				downBtn.setTextColor(blue_colors);
				downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_blue_sel);

			} else if (task != null){//下载
				// The task is rebound to this holder's listener so later callbacks update this
				// row.
				task.setListener(listener);
				infoView.setVisibility(View.GONE);
				downloadView.setVisibility(View.VISIBLE);
				GameDownloadModel model = task.get();
				// The bar runs from 0 to 100, so the value from AppUtils.percent is used as a
				// percentage of current over total length.
				progressBar.setMax(100);
				progressBar.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
				textProgress.setText(AppUtils.formatStr2Size(model.getCurLength())+"/"+AppUtils.formatStr2Size(model.getLength()));
				status.setText("");
				// Colours are reset to green before the state switch; only PAUSE turns them blue.
				downBtn.setTextColor(green_colors);
				downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);

				State state = model.getStatus();
				switch (state) {

					case FAILURE:
						downBtn.setText("重试");
						break;

					case PAUSE:
						downBtn.setTextColor(blue_colors);
						downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_blue_sel);
						downBtn.setText("继续");
						status.setText("已暂停");
						break;

					case SUSPENDED:
						downBtn.setText("等待");
						break;

					case LOADING:
					case START:
						downBtn.setText("暂停");

						break;
					case SUCCESS:
						// A finished download hides the progress section and shows the info
						// section with the install label.
						infoView.setVisibility(View.VISIBLE);
						downloadView.setVisibility(View.GONE);
						downBtn.setText("安装");
						break;
				}
			} else {//下载
				infoView.setVisibility(View.VISIBLE);
				downloadView.setVisibility(View.GONE);
				downBtn.setText("下载");

			}
		}
    }


    /**
     * Download callback that repaints whichever holder it currently points to; updateHolder
     * retargets it when that holder is rebound to another game.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

		private NormalViewHolder holder;

		public MyDownload(NormalViewHolder holder) {
			this.holder = holder;
		}

		public void updateHolder(NormalViewHolder holder) {
			this.holder = holder;
		}


		@Override
		public String updateURL() {
			// Returns the download URL of the game currently bound to the holder.
			return holder.info.getLocaldownloadUrl();
		}

		@Override
		public void enQueue(final GameDownloadModel info) {
		}


		/**
		 * onStart switches the row to the progress section with a green pause button, then fills
		 * in the progress and speed the same way onProgress does.
		 */
		@Override
		public void onStart(final GameDownloadModel info) {

			holder.infoView.setVisibility(View.GONE);
			holder.downloadView.setVisibility(View.VISIBLE);

			holder.downBtn.setText("暂停");
			holder.downBtn.setTextColor(green_colors);
			holder.downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);

			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
			holder.textProgress.setText(AppUtils.formatStr2Size(info.getCurLength()) + "/" + AppUtils.formatStr2Size(info.getLength()));
			holder.status.setText(AppUtils.formatStr2Size(info.getSpeed())+"/S");
		}


		@Override
		public void onSuccess(GameDownloadModel info) {

			holder.infoView.setVisibility(View.VISIBLE);
			holder.downloadView.setVisibility(View.GONE);
			holder.downBtn.setText("安装");
		}


		@Override
		public void onProgress(GameDownloadModel info) {

			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
			holder.textProgress.setText(AppUtils.formatStr2Size(info.getCurLength()) + "/" + AppUtils.formatStr2Size(info.getLength()));
			holder.status.setText(AppUtils.formatStr2Size(info.getSpeed())+"/S");
		}

		@Override
		public void onFailure(GameDownloadModel info) {

			// Only out-of-disk-space and network errors show a toast. Exceptions from showing the
			// toast are swallowed, so the button is still switched to retry.
			com.miriren.softsky.http.download.Error error = info.getError();
			switch (error){
				case OutOfDiskSpace:
					try {
						Toast.makeText(getContext(), "存储空间不足",Toast.LENGTH_SHORT).show();
					}catch (Exception e){

					}
					break;
				case NetWorkError:
					try {
						Toast.makeText(getContext(), "网络异常",Toast.LENGTH_SHORT).show();
					}catch (Exception e){

					}
					break;
			}


			// Every failure, whatever its error kind, leaves a green retry button.
			holder.downBtn.setText("重试");
			holder.downBtn.setTextColor(green_colors);
			holder.downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_green_sel);
		}


		@Override
		public void onPause(GameDownloadModel info) {

			// A paused task gets the blue style, the continue label and a paused status text.
			holder.downBtn.setTextColor(blue_colors);
			holder.downBtn.setBackgroundResource(R.drawable.shape_corner_1000_stroke_blue_sel);
			holder.downBtn.setText("继续");
			holder.status.setText("已暂停");
		}

		@Override
		public void onDelete(GameDownloadModel info) {
		}
		@Override
		public void suspended(GameDownloadModel info) {
		}
	}


	/**
	 * Loaded once in the constructor and shared by all holders and listeners.
	 */
	private final ColorStateList green_colors;
	private final ColorStateList blue_colors;
}
