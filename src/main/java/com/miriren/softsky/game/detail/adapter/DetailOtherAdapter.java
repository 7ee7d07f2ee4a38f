/*
 * Shows up to four randomly chosen games in a grid. Each cell has an icon, a download count and a
 * DownloadBtnItem that both shows and drives a task in the shared game download manager, where
 * tasks are found by the game's local download URL. getView reuses cells through ViewHolder, whose
 * update binds the game at a position, checks whether its package is installed and paints the
 * button from the task's stored state. A button click launches the app, stops, resumes or installs
 * an existing task, or adds a new one. Each holder owns one MyDownload listener, attached to the
 * task so later manager callbacks repaint that holder's button.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.DownloadBtnItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailOtherAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater mInflater;
    /**
     * Shared manager from GameDownloadService; getTask with a game's local download URL returns
     * its task, or null if none was ever added.
     */
    private DownloadManager<GameDownloadModel> mDownloaMmanager;
    /**
     * Private copy of the constructor list, so shuffling and removal never touch the caller's
     * list.
     */
    private List<GameInfoBean> mList = new ArrayList<GameInfoBean>();

    public DetailOtherAdapter(Context context, List<GameInfoBean> other) {
        mList.addAll(other);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDownloaMmanager = GameDownloadService.getDownloadManager(context);
        // Shuffling before the first display makes the first four games a random pick.
        change();
    }

    @Override
    public int getCount() {
        // The grid never shows more than four cells: 10 games give 4, 3 games give 3, an empty
        // list gives 0.
        int s = mList.size();
        if (s > 4) {
            s = 4;
        }
        return s;
    }

    /**
     * Shuffles the whole list in place, not just the visible part, then notifies so the grid
     * rebinds. Because getCount shows only the first four, each call can bring in games that were
     * hidden before.
     */
    public void change() {
        Collections.shuffle(mList);
        notifyDataSetChanged();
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
        // The holder is stored as the view's tag, so a reused cell keeps its view lookups and its
        // listener.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.griditem_detail_other_download, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding always happens, because a reused cell may have shown a different game.
        holder.update(position);
        return convertView;
    }

    private void remove(GameInfoBean game) {
        mList.remove(game);
        notifyDataSetChanged();
    }

    /**
     * The click listeners read the field game when the click happens, so they always act on the
     * game bound most recently, not the one bound when the holder was made.
     */
    class ViewHolder {

        GameInfoBean game;
        ImageView icon;
        TextView txt;
        DownloadBtnItem mDownloadBtn;

        MyDownload listener;
        /**
         * Set by initView on each bind and again on each button click; updateDownloadStatus reads
         * it.
         */
        boolean apkexit;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_detail_other_icon);
            txt = (TextView) view.findViewById(R.id.item_detail_other_txt);
            mDownloadBtn = (DownloadBtnItem) view.findViewById(R.id.item_detail_other_download);

            listener = new MyDownload(this);

            // Tapping the cell outside the button opens the detail page of the bound game.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startGameDetailActivity(mContext, game.getId());
                }
            });

            mDownloadBtn.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
                @Override
                public void onClick(int fun) {
                    // Installation is checked again on click, because the app may have been
                    // installed or removed since the cell was bound.
                    apkexit = AppManager.getInstance().checkApkExist(mContext, game.getApk_pkg());
                    if (apkexit) {// 打开
                        AppManager.getInstance().launchApp(mContext, game.getApk_pkg());
                    } else {

                        String downsurl = game.getLocaldownloadUrl();

                        TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);

                        // The text is shown at once; listener callbacks or the next bind replace
                        // it.
                        mDownloadBtn.setText("等待中");

                        // The listener is attached first so this holder gets the callbacks the
                        // action below causes. Running or queued tasks are stopped. Failed or
                        // paused tasks start again. A finished task is installed, and the download
                        // starts again if installApk reports failure. SUSPENDED does nothing.
                        if (task != null) {
                            task.setListener(listener);
                            GameDownloadModel gameDownloadModel = task.get();
                            State status = gameDownloadModel.getStatus();
                            switch (status) {
                                case START:
                                case LOADING:
                                    task.stop();
                                    break;
                                case FAILURE:
                                case PAUSE:
                                    task.start();
                                    break;
                                case SUCCESS:
                                    mDownloadBtn.setText("安装");
                                    boolean success = AppManager.getInstance().installApk(gameDownloadModel.getAbsolutePath(), mContext);
                                    if (!success) {
                                        task.start();
                                    }
                                    break;
                                case ENQUEUE:
                                    task.stop();
                                    break;
                                case SUSPENDED:
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // With no task yet, a model is built from the game's fields. Its URL
                            // is the same local download URL used as the lookup key, so the next
                            // getTask for this game finds it. The file name is the title plus
                            // ".apk".
                            GameDownloadModel request = new GameDownloadModel();
                            request.setApk_pkg(game.getApk_pkg());
                            request.setDown_total(game.getDown_total());
                            request.setFilename(game.getTitle() + ".apk");
                            request.setGameId(game.getId());
                            request.setIcons(game.getIcon());
                            request.setIntro(game.getIntro());
                            request.setRating(game.getRating());
                            request.setSimple_name(game.getTitle());
                            request.setSize(game.getSize());
                            request.setTitle(game.getTitle());
                            request.setType(game.getType());
                            request.setUrl(game.getLocaldownloadUrl());
                            request.setVersionCode(Float.valueOf(game.getVersionCode()));
                            // addTask returns the new task's handler, and the listener is attached
                            // to it straight away so the first callbacks reach this cell.
                            mDownloaMmanager.addTask(request).setListener(listener);
                        }
                    }
                }
            });
        }

        /**
         * The order matters: game must be set before the others read it, and initView sets apkexit
         * before updateDownloadStatus reads it.
         */
        public void update(int position) {
            game = mList.get(position);
            listener.updateHolder(this);
            initView(position);
            updateDownloadStatus();
        }

        private void initView(int position) {
            if (game != null) {

                apkexit = AppManager.getInstance().checkApkExist(mContext, game.getApk_pkg());

                // The same gray logo is used while the icon loads and if it fails to load.
                BitmapLoader.with(mContext).load(game.getIcon())
                        .error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray)
                        .into(icon);

                txt.setText(AppUtils.formatStr2Downloads2(game.getDown_total()) + "");

                mDownloadBtn.setTextColor(Color.WHITE);
            }
        }

        /**
         * Picks the button look in priority order: installed shows "open", else an existing task
         * is painted by its state, else "download".
         */
        private void updateDownloadStatus() {

            if (game == null) {
                remove(game);
                return;
            }

            listener.updateHolder(this);
            String downsurl = game.getLocaldownloadUrl();

            TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);

            // An installed app wins over any task, even a finished or running one.
            if (apkexit) {
                mDownloadBtn.setText("打开");
                mDownloadBtn.setTextColor(Color.WHITE);
                mDownloadBtn.setTextSize(14);
                // Max 1 with progress 1 fills the bar completely.
                mDownloadBtn.setMax(1);
                mDownloadBtn.setProgress(1);
                mDownloadBtn.setBackgroundResource(R.drawable.selector_2fcc71_btn_bg);
                return;
            }

            if (task != null) {
                task.setListener(listener);

                GameDownloadModel gameDownloadModel = task.get();

                // Progress is read against a maximum of 100, computed by AppUtils.percent from the
                // current and total byte counts. The text shows current and total sizes. Both are
                // defaults that most branches of the switch below replace.
                mDownloadBtn.setMax(100);
                mDownloadBtn.setProgress(AppUtils.percent(gameDownloadModel.getCurLength(), gameDownloadModel.getLength()));

                mDownloadBtn.setText(AppUtils.formatStr2Size(gameDownloadModel.getCurLength()) + "/" +
                        AppUtils.formatStr2Size(gameDownloadModel.getLength()));

                mDownloadBtn.setTextColor(0xFF333333);
                mDownloadBtn.setTextSize(14);

                State status = gameDownloadModel.getStatus();
                // States without byte progress use max = progress = 1 for a full bar. LOADING and
                // PAUSE keep the real progress.
                switch (status) {
                    // "Preparing".
                    case START:
                        mDownloadBtn.setText("准备中");
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setTextColor(0xFF333333);
                        mDownloadBtn.setMax(1);
                        mDownloadBtn.setProgress(1);
                        break;

                    case LOADING:
                        mDownloadBtn.setText(AppUtils.formatStr2Size(gameDownloadModel.getCurLength()) + "/" +
                                AppUtils.formatStr2Size(gameDownloadModel.getLength()));
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setTextColor(0xFF333333);
                        mDownloadBtn.setMax(100);
                        mDownloadBtn.setProgress(AppUtils.percent(gameDownloadModel.getCurLength(), gameDownloadModel.getLength()));
                        break;

                    case PAUSE:
                        // "Continue".
                        mDownloadBtn.setText("继续");
                        mDownloadBtn.setTextColor(0xFF333333);
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setMax(100);
                        mDownloadBtn.setProgress(AppUtils.percent(gameDownloadModel.getCurLength(), gameDownloadModel.getLength()));
                        break;

                    case FAILURE:
                        // "Retry".
                        mDownloadBtn.setText("重试");
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setTextColor(Color.WHITE);
                        mDownloadBtn.setMax(1);
                        mDownloadBtn.setProgress(1);
                        break;

                    case SUCCESS:
                        // "Install", on the blue background that onSuccess also uses.
                        mDownloadBtn.setText("安装");
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_1897f8_btn_bg);
                        mDownloadBtn.setTextColor(Color.WHITE);
                        mDownloadBtn.setMax(1);
                        mDownloadBtn.setProgress(1);
                        break;

                    case SUSPENDED:
                        // "Waiting".
                        mDownloadBtn.setText("等待");
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setTextColor(Color.WHITE);
                        mDownloadBtn.setMax(1);
                        mDownloadBtn.setProgress(1);
                        break;

                    case ENQUEUE:
                        // "In queue".
                        mDownloadBtn.setText("队列中");
                        mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                        mDownloadBtn.setTextColor(0xFF333333);
                        mDownloadBtn.setMax(1);
                        mDownloadBtn.setProgress(1);
                        break;
                    default:
                        break;
                }

            } else {
                // "Download". This is the only branch of the bind that re-enables the button. A
                // reused cell disabled by a suspended callback stays disabled through the other
                // branches until another callback enables it.
                mDownloadBtn.setText("下载");
                mDownloadBtn.setEnabled(true);
                mDownloadBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                mDownloadBtn.setTextColor(Color.WHITE);
                mDownloadBtn.setMax(1);
                mDownloadBtn.setProgress(1);
            }
        }
    }

    /**
     * Receives download manager callbacks and repaints the button of its holder. The holder can be
     * replaced through updateHolder, but ViewHolder only ever passes itself.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        private ViewHolder holder;

        public MyDownload(ViewHolder holder) {
            this.holder = holder;
        }

        public void updateHolder(ViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Reports the local download URL of the game currently bound to the holder.
         */
        @Override
        public String updateURL() {
            String url = holder.game.getLocaldownloadUrl();
            return url;
        }

        /**
         * Uses a smaller text size of 11 because the text becomes a speed per second, such as a
         * formatted size followed by "/s", not the current/total sizes set when binding.
         */
        @Override
        public void onStart(GameDownloadModel info) {
            holder.mDownloadBtn.setTextColor(0xFF333333);
            holder.mDownloadBtn.setTextSize(11);
            holder.mDownloadBtn.setMax(100);
            holder.mDownloadBtn.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            holder.mDownloadBtn.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/s");
            holder.mDownloadBtn.setEnabled(true);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            // Brings the size back to 14 after the size of 11 used during progress.
            holder.mDownloadBtn.setTextSize(14);
            holder.mDownloadBtn.setText("重试");
            holder.mDownloadBtn.setTextColor(0xFF333333);
        }

        /**
         * Same layout as onStart, repeated on each progress update, and it re-enables a button
         * that suspended disabled.
         */
        @Override
        public void onProgress(GameDownloadModel info) {
            holder.mDownloadBtn.setEnabled(true);
            holder.mDownloadBtn.setMax(100);
            holder.mDownloadBtn.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            holder.mDownloadBtn.setTextSize(11);
            holder.mDownloadBtn.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/s");
        }

        @Override
        public void onPause(GameDownloadModel info) {
            holder.mDownloadBtn.setEnabled(true);
            holder.mDownloadBtn.setTextSize(14);
            holder.mDownloadBtn.setTextColor(0xFF333333);
            // "Continue", matching the label the bind gives a paused task.
            holder.mDownloadBtn.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            holder.mDownloadBtn.setEnabled(true);
            // "Install"; the bind shows the same label and background for a finished task.
            holder.mDownloadBtn.setText("安装");
            holder.mDownloadBtn.setTextSize(14);
            holder.mDownloadBtn.setBackgroundResource(R.drawable.selector_1897f8_btn_bg);
        }

        @Override
        public void onDelete(GameDownloadModel info) {
            holder.mDownloadBtn.setEnabled(true);
        }

        @Override
        public void enQueue(GameDownloadModel info) {
            holder.mDownloadBtn.setTextSize(14);
            // "In queue", matching the bind's label for ENQUEUE.
            holder.mDownloadBtn.setText("队列中");
            holder.mDownloadBtn.setTextColor(0xFF333333);
        }

        @Override
        public void suspended(GameDownloadModel info) {
            // Disables the button; the other callbacks, or a bind with no task, enable it again.
            holder.mDownloadBtn.setEnabled(false);
        }
    }
}
