/*
 * Shows game download tasks in one list, with tasks still loading first and finished tasks after
 * them, both copied from the download manager by readData. Each row's ViewHolder binds one
 * TaskHandler and attaches its own MyDownload listener, so progress, pause, failure and success
 * callbacks redraw that row. The main button stops, starts, installs or launches depending on the
 * task state and on whether the package is installed. The cancel button opens a delete dialog for
 * finished rows or a cancel dialog for running ones, and both paths reread the lists afterwards.
 * getCount also tells the owning fragment whether to show its content or its empty state.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.DownloadBtnItem;
import com.miriren.softsky.user.dialog.CancelDownloadDialog;
import com.miriren.softsky.user.dialog.DeleteDownloadDialog;
import com.miriren.softsky.user.fragment.DownloadManagerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends BaseAdapter {

    /**
     * These are copies of the manager's finished and loading task lists, and readData refills
     * them. The getters below hand out these live lists, so a caller's changes alter what the
     * adapter shows.
     */
    private List<TaskHandler<GameDownloadModel>> mDownloaded = new ArrayList<>();
    private List<TaskHandler<GameDownloadModel>> mDownloading = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public List<TaskHandler<GameDownloadModel>> getDownloading() {
        return mDownloading;
    }

    public List<TaskHandler<GameDownloadModel>> getDownloaded() {
        return mDownloaded;
    }

    private DownloadManager<GameDownloadModel> mDownloadManager;

    /**
     * The fragment and the manager are assigned before readData runs, because readData reads from
     * the manager and the count it triggers calls back into the fragment.
     */
    public DownloadManagerAdapter(Context context, DownloadManagerFragment fragment) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mFragment = fragment;
        mDownloadManager = GameDownloadService.getDownloadManager(context);
        readData(mContext);
    }

    /**
     * A null list from the manager leaves the matching local list unchanged. A non-null list
     * replaces it completely, and the view is refreshed in either case.
     */
    public void readData(Context context) {
        List<TaskHandler<GameDownloadModel>> finished = mDownloadManager.getFinished();
        List<TaskHandler<GameDownloadModel>> onLoading = mDownloadManager.getOnLoading();
        if (finished != null) {
            mDownloaded.clear();
            mDownloaded.addAll(finished);
        }
        if (onLoading != null) {
            mDownloading.clear();
            mDownloading.addAll(onLoading);
        }
        notifyDataSetChanged();
    }

    /**
     * Each call also switches the fragment's display: a positive count calls renew, and zero calls
     * setNothing.
     */
    @Override
    public int getCount() {
        int count = mDownloading.size() + mDownloaded.size();
        if (count > 0) {
            mFragment.renew();
        } else {
            mFragment.setNothing();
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
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.download_game_item, null);
            viewHolder = new ViewHolder(view);
            // A row click hides tempExtra if it is set. It then snaps tempIndicator to -180
            // degrees with a zero-length animation and animates it back to 0.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tempExtra != null) {
                        tempExtra.setVisibility(View.GONE);
                        if (tempIndicator != null) {
                            ObjectAnimator.ofFloat(tempIndicator, "rotation", -180)
                                    .setDuration(0)
                                    .start();
                            ObjectAnimator.ofFloat(tempIndicator, "rotation", 0)

                                    .start();
                        }
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.position = position;
        TaskHandler<GameDownloadModel> info;
        // Positions below the downloading count map into mDownloading, and the rest map into
        // mDownloaded after subtracting that count. For example, with 3 downloading and 2 finished
        // tasks, positions 0 to 2 are downloads and positions 3 and 4 become finished indices 0
        // and 1.
        if (mDownloading.size() > 0 && position < mDownloading.size()) {
            info = mDownloading.get(position);
            viewHolder.isFinish = false;
        } else {
            info = mDownloaded.get(position - mDownloading.size());
            viewHolder.isFinish = true;
        }
        viewHolder.update(info);
        return view;
    }

    class ViewHolder {
        private final DownloadBtnItem mDownloadBtnItem;
        public View rootView;
        public ImageView gameIcon;
        public TextView gameNameTxt;
        public TextView gameClassicTxt;
        public TextView gameSizeTxt;
        public LinearLayout gameInfoLayout;
        public LinearLayout gameStatusLayout;
        public TextView gameCurrentTotalTxt;
        public TextView gameStatus;
         public TextView gameclasssize;
        public LinearLayout gameDownloadAreaLayout;
        public RelativeLayout cancelLayoutBtn;
        public ImageView cancelIcon;
        public TextView cancelTxt;
        public Button openBtn;
        public RelativeLayout openLayout;
        /**
         * isFinish is set on every bind from the section the row falls in, and it decides which
         * dialog the cancel button opens.
         */
        boolean isFinish = false;
        /**
         * Each holder has one listener, which is reattached to every task the row binds, so
         * callbacks always draw into this holder.
         */
        MyDownload myDownload;
        TaskHandler<GameDownloadModel> info;
        int position;
        public TextView gameIntroTxt;
        /**
         * apkexit is computed in update; while it is true, the main button launches the installed
         * app instead of acting on the download.
         */
        boolean apkexit;

        public ViewHolder(View view) {
            rootView = view;
            gameIcon = (ImageView) view.findViewById(R.id.gameIcon);
            gameNameTxt = (TextView) view.findViewById(R.id.gameNameTxt);
            gameClassicTxt = (TextView) view.findViewById(R.id.gameClassicTxt);
            gameSizeTxt = (TextView) view.findViewById(R.id.gameSizeTxt);
            gameIntroTxt = (TextView) view.findViewById(R.id.gameIntroTxt);
            gameInfoLayout = (LinearLayout) view.findViewById(R.id.gameInfoLayout);
            gameCurrentTotalTxt = (TextView) view.findViewById(R.id.gameCurrentTotalTxt);
            gameStatus = (TextView) view.findViewById(R.id.gameStatus);
            gameclasssize= (TextView)view.findViewById(R.id.gameclasssize);
            gameDownloadAreaLayout = (LinearLayout) view.findViewById(R.id
                    .gameDownloadAreaLayout);
            openBtn = (Button) view.findViewById(R.id.openBtn);

            openLayout = (RelativeLayout) view.findViewById(R.id.openLayout);

            cancelIcon = (ImageView) view.findViewById(R.id.cancelIcon);
            cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);

            cancelLayoutBtn = (RelativeLayout) view.findViewById(R.id.cancelLayoutBtn);

            mDownloadBtnItem = (DownloadBtnItem) view.findViewById(R.id.item_game_normal_btn_download);

            gameStatusLayout = (LinearLayout) view.findViewById(R.id.gameStatusLayout);

            // Rows start in the download layout, and update switches them to the finished layout
            // for successful tasks.
            openLayout.setVisibility(View.GONE);
            gameDownloadAreaLayout.setVisibility(View.VISIBLE);

            myDownload = new MyDownload(this);

            cancelLayoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinish) {
                        new DeleteDownloadDialog(mFragment.getActivity(), R.style
                                .app_dialog_theme_light, new DeleteDownloadDialog.OnEvent() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm(DeleteDownloadDialog dialog, CheckBox
                                    checkBox) {
                                // The task is looked up again by URL. If the manager still has it,
                                // a checked box calls deleteRes and an unchecked box calls delete.
                                TaskHandler<GameDownloadModel> handler = mDownloadManager
                                        .getTask(info.getUrl());
                                if (handler != null) {
                                    if (checkBox.isChecked()) {
                                        handler.deleteRes();
                                    } else {
                                        handler.delete();
                                    }
                                } else {
                                    // Without a managed task, the file path comes from the model.
                                    // A checked box deletes the file, and the entry is removed
                                    // from the finished list only when the file exists.
                                    GameDownloadModel model = info.get();
                                    File file = new File(model.getAbsolutePath());
                                    if (file.exists()) {
                                        if (checkBox.isChecked()) {
                                            file.delete();
                                        }
                                        // finished items follow the downloading ones in the list
                                        mDownloaded.remove(position - mDownloading.size());
                                    }
                                }
                                // Both lists are reread from the manager after the delete, so the
                                // rows match the manager's state.
                                readData(mContext);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        new CancelDownloadDialog(mFragment.getActivity(), R.style
                                .app_dialog_theme_light, new CancelDownloadDialog.OnEvent() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(CancelDownloadDialog dialog) {
                                // Confirming the cancel always calls deleteRes on the task found
                                // by URL, and nothing happens to the task if it is no longer
                                // found.
                                TaskHandler<GameDownloadModel> handler = mDownloadManager
                                        .getTask(info.getUrl());
                                if (handler != null) {
                                    handler.deleteRes();
                                }
                                readData(mContext);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }, info.get()).show();
                    }
                }
            });


            mDownloadBtnItem.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
                @Override
                public void onClick(int funid) {
                    // When the package is installed, the click launches it and skips every
                    // download state below.
                    if(apkexit){
                        AppManager.getInstance().launchApp(mContext,info
                                .get()
                                .getApk_pkg());
                        return;
                    }
                    GameDownloadModel model = info.get();
                    State state = model.getStatus();
                    // The label is set to the waiting text first, then replaced by the ENQUEUE or
                    // SUCCESS cases here or by later listener callbacks.
                    mDownloadBtnItem.setText("等待");
                    if (info != null) {
                        switch (state) {
                            case LOADING:
                            case START:
                                info.stop();
                                // When this is the only running download, the fragment's
                                // right-hand button changes to its resume-all label.
                                if (mDownloading.size() == 1) {
                                    mFragment.getRight().setText("全部继续");
                                }
                                break;
                            case ENQUEUE:
                                mDownloadBtnItem.setText("队列中");
                                break;
                            case SUCCESS:
                                // The installer runs on the downloaded file only when the package
                                // is not already installed.
                                if(AppManager.getInstance().checkApkExist(mContext,model.getApk_pkg())){
                                }else {
                                    mDownloadBtnItem.setText("安装");
                                    AppManager.getInstance().installApk(model.getAbsolutePath(), mContext);
                                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                                }
                                break;
                            case FAILURE:
                            case PAUSE:
                            case DELETED:
                                // Failed, paused and deleted tasks are restarted. With a single
                                // download, the fragment's button switches to its pause-all label.
                                info.start();
                                if (mDownloading.size() == 1) {
                                    mFragment.getRight().setText("全部暂停");
                                }
                                break;
                        }
                    }
                }
            });
        }

        /**
         * A null task leaves the row unchanged. Otherwise the listener is pointed at this holder
         * before it is set on the task, so callbacks from the new task update this row.
         */
        public void update(TaskHandler<GameDownloadModel> tobj) {
            if (tobj != null) {
                this.info = tobj;
                myDownload.updateHolder(this);
                tobj.setListener(myDownload);
                GameDownloadModel model = tobj.get();
                apkexit = AppManager.getInstance().checkApkExist(mContext, model.getApk_pkg());
                BitmapLoader.with(mContext).load(model.getIcons()).
                        error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray)
                        .into(gameIcon);
                gameNameTxt.setText(model.getSimple_name());
                gameSizeTxt.setText(AppUtils.formatStr2Size(model.getLength()));
                gameClassicTxt.setText("版本:" + model.getVersion());
                // An empty version string shows the model's size text instead of a version.
                if(TextUtils.isEmpty(model.getVersion())){
                    gameclasssize.setText("版本大小"+model.getSize());
                }else {
                    gameclasssize.setText("版本:"+model.getVersion());
                }
                update(model);
            }
        }

        /**
         * Each bind resets the row to the download layout and the speed text, and the state cases
         * below override parts of that.
         */
        public void update(GameDownloadModel model) {
            gameInfoLayout.setVisibility(View.GONE);
            gameDownloadAreaLayout.setVisibility(View.VISIBLE);
            gameCurrentTotalTxt.setText(AppUtils.formatStr2Size(model.getCurLength()) + "/" + AppUtils.formatStr2Size(model.getLength()));
            gameStatus.setText(AppUtils.formatStr2Size(model.getSpeed()) );
            State state = model.getStatus();
            switch (state) {
                case ENQUEUE:
                    mDownloadBtnItem.setText("队列中");
                    gameStatus.setText("队列中");
                    break;
                // LOADING has no break, so it continues into START and ends with the same pause
                // label and color.
                case LOADING:
                    mDownloadBtnItem.setText("暂停");
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                case START:
                    mDownloadBtnItem.setText("暂停");
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                    break;
                case SUCCESS:
                    gameInfoLayout.setVisibility(View.VISIBLE);
                    gameDownloadAreaLayout.setVisibility(View.GONE);
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                    // A finished task shows the open label if its package is installed and the
                    // install label otherwise. The progress is filled to 100 of 100 either way.
                    if(AppManager.getInstance().checkApkExist(mContext,model.getApk_pkg())){
                        mDownloadBtnItem.setText("打开");
                        mDownloadBtnItem.setProgress(100);
                        mDownloadBtnItem.setMax(100);
                    }else {
                        mDownloadBtnItem.setText("安装");
                        mDownloadBtnItem.setProgress(100);
                        mDownloadBtnItem.setMax(100);
                    }
                    cancelTxt.setText("删除");
                    cancelIcon.setImageResource(R.drawable.icon_delete);
                    // A row still in the downloading section reloads both lists so the finished
                    // task is read from the manager's finished set.
                    if (!isFinish) {
                        readData(mContext);
                    }
                    break;
                case PAUSE:
                    mDownloadBtnItem.setText("继续");
                    gameStatus.setText("已暂停");
                    break;
                // A suspended task changes only the button label and keeps the speed text set
                // above.
                case SUSPENDED:
                    mDownloadBtnItem.setText("等待中");
                    break;
                case FAILURE:
                    mDownloadBtnItem.setText("重试");
                    gameStatus.setText("已暂停");
                    break;
            }
        }
    }

    /**
     * A listener bound to one holder at a time. updateHolder repoints it when the row is recycled,
     * and updateURL reports the URL of the holder's current task.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        private ViewHolder holder;

        public MyDownload(ViewHolder holder) {
            this.holder = holder;
        }

        public void updateHolder(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public String updateURL() {
            return holder.info.getUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            holder.gameInfoLayout.setVisibility(View.GONE);
            holder.gameDownloadAreaLayout.setVisibility(View.VISIBLE);
            holder.mDownloadBtnItem.setText("暂停");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
        }

        @Override
        public void onFailure(GameDownloadModel info) {

            holder.mDownloadBtnItem.setText("重试");
            // Only network and disk-space errors show a toast. Any other error just leaves the
            // retry label, and exceptions thrown while showing a toast are ignored.
            com.miriren.softsky.http.download.Error error = info.getError();
            switch (error) {
                case NetWorkError:
                    try {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
                case OutOfDiskSpace:
                    try {
                        Toast.makeText(mContext, "存储空间不足", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
            }
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            // Progress is shown as a percentage of the long lengths, so large files do not wrap.
            holder.mDownloadBtnItem.setMax(100);
            holder.mDownloadBtnItem.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            holder.gameCurrentTotalTxt.setText(AppUtils.formatStr2Size(info.getCurLength()) +
                    "/" + AppUtils.formatStr2Size(info.getLength()));
            // The speed is formatted like a size and given a per-second suffix.
            holder.gameStatus.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
            holder.mDownloadBtnItem.setText("暂停");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
        }

        @Override
        public void onPause(GameDownloadModel info) {
            holder.mDownloadBtnItem.setText("继续");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
            holder.gameStatus.setText("已暂停");
        }

        /**
         * On success the row switches to the finished layout and marks its cancel button with a
         * true tag. readData then moves the task from the downloading list to the finished list.
         */
        @Override
        public void onSuccess(GameDownloadModel info) {
            holder.gameInfoLayout.setVisibility(View.VISIBLE);
            holder.gameDownloadAreaLayout.setVisibility(View.GONE);
            holder.mDownloadBtnItem.setText("安装");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
            holder.mDownloadBtnItem.setMax(100);
            holder.mDownloadBtnItem.setProgress(100);
            holder.cancelTxt.setText("删除");
            holder.cancelIcon.setImageResource(R.drawable.icon_delete);
            holder.cancelLayoutBtn.setTag(true);
            readData(mContext);
        }
        @Override
        public void enQueue(GameDownloadModel info) {
        }
        @Override
        public void suspended(GameDownloadModel info) {
        }
        @Override
        public void onDelete(GameDownloadModel info) {
            // A deleted task is dropped from the rows by rereading both lists from the manager.
            readData(mContext);
        }
    }

    private int expandPosition = -1;
    /**
     * The fragment supplies the activity for the dialogs and the right-hand button label, and
     * getCount calls renew or setNothing on it.
     */
    private DownloadManagerFragment mFragment;
    /**
     * When set, the row click listener hides tempExtra and rotates tempIndicator.
     */
    private View tempExtra;
    private View tempIndicator;

}
