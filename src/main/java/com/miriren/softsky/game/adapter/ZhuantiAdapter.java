/*
 * Binds subject entries to rows with an icon, title, intro and game count, and fills each row's
 * embedded grid with that subject's games. Each grid cell has a download button. Its label comes
 * first from whether the app's package is already installed, and otherwise from the state of any
 * download task keyed by the game's local download URL. A MyDownload listener attached to that
 * task relabels the button when the download manager reports start, failure, pause or success.
 * Tapping the row opens the subject detail screen with the subject's id and the subject itself.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.ZhuanTiDetailActivity;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.SubjectBean;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.NoScrollGridView;
import com.zhy.adapter.abslistview.CommonAdapter;

public class ZhuantiAdapter extends BaseHolderAdapter<SubjectBean, ZhuantiAdapter.ViewHolder> {
    /**
     * The second constructor argument is used for the grid adapter, its image loads and the
     * download manager lookup. The inherited getContext() serves activity starts and the install,
     * launch and package checks.
     */
    private Context context;

    public ZhuantiAdapter(Context context,Context context1) {
        super(context);
        this.context = context1;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_zhuanti, null);
        ZhuantiAdapter.ViewHolder holder = new ZhuantiAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // update rebuilds the whole row, grid included, from the bound SubjectBean.
        holder.update(get(position));
    }





    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        View item;
        TextView title;
        TextView intro;
        NoScrollGridView gridView;
        TextView total;

        public ViewHolder(View view) {
            super(view);
            init(view);
        }

        private void init(View convertView) {
            item = convertView.findViewById(R.id.item_zhuangti_listview);
            icon = (ImageView) convertView.findViewById(R.id.item_zhuanti_icon);
            title = (TextView) convertView.findViewById(R.id.item_zhuanti_title);
            intro = (TextView) convertView.findViewById(R.id.item_zhuanti_intro);
            total = (TextView) convertView.findViewById(R.id.item_zhuanti_total);
            gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview_zhuanti);
        }

        private void update(final SubjectBean subject) {
            BitmapLoader.with(getContext()).load(subject.getIcon())
                    .error(R.drawable.icon_logo_gray_3)
                    .loading(R.drawable.icon_logo_gray_3)
                    .into(icon);
            title.setText(subject.getTitle());
            intro.setText(subject.getIntro());
            // Shows the count field as given, which need not equal the number of entries in the
            // game list.
            total.setText("共" + subject.getTotal() + "款");

            // A fresh grid adapter is built on every bind from the subject's game list, so the
            // grid always shows the currently bound subject.
            CommonAdapter<GameInfoBean> zhuantiAdapter = new CommonAdapter<GameInfoBean>(context, R.layout.item_find_zhuanti_game,
                    subject.getGame_list()
            ) {
                @Override
                protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, final GameInfoBean item, int position) {
                    ImageView icon = holder.getView(R.id.item_iv_find_zhuanti_image);
                    BitmapLoader.with(context)
                            .load(item.getIcon())
                            .error(R.drawable.icon_logo_gray)
                            .loading(R.drawable.icon_logo_gray)
                            .into(icon);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Soft type "3" opens the tools detail screen; any other value, null
                            // included, opens the game detail screen.
                            if ("3".equals(item.getSoft_type())){
                                ActivityHelper.startToolsDetailActivty(getContext(), item.getId());
                            }else {
                                ActivityHelper.startGameDetailActivity(getContext(), item.getId());
                            }
                        }
                    });
                    holder.setText(R.id.item_tv_find_zhuanti_title, item.getTitle());
                    holder.setText(R.id.item_tv_find_zhuanti_size, item.getSize());

                    final Button btnDownload = holder.getView(R.id.item_btn_find_zhuanti_download);
                    // One listener per cell bind, tying this button to this game so task events
                    // can relabel it.
                    final MyDownload listener = new MyDownload(btnDownload, item);

                    final DownloadManager<GameDownloadModel> mDM = GameDownloadService.getDownloadManager(context);

                    //  检查是否已经存在这个含有这个包名的apk
                    final boolean apkexit = AppManager.getInstance().checkApkExist(getContext(),item.getApk_pkg());
                    // An installed app takes priority over any download state: the button reads
                    // open, and no listener is attached to a task.
                    if (apkexit) {
                        btnDownload.setText("打开");
                    }

                    // 根据下载地址 获取对应的task
                    TaskHandler<GameDownloadModel> task = mDM.getTask(item.getLocaldownloadUrl());
                    // A task is matched by the same local download URL that MyDownload.updateURL
                    // returns. LOADING and START both show pause, and SUSPENDED shows wait.
                    if (task != null && !apkexit) {
                        task.setListener(listener);
                        // 根据state 判断button的状态
                        GameDownloadModel model = (GameDownloadModel) task.get();
                        State status = model.getStatus();
                        switch (status) {
                            case FAILURE:
                                btnDownload.setText("重试");
                                break;
                            case LOADING:
                                btnDownload.setText("暂停");
                                break;
                            case PAUSE:
                                btnDownload.setText("继续");
                                break;
                            case START:
                                btnDownload.setText("暂停");
                                break;
                            case SUCCESS:
                                btnDownload.setText("安装");
                                break;
                            case SUSPENDED:
                                btnDownload.setText("等待");
                                break;
                        }

                    } else if (!apkexit) {
                        // Not installed and no task yet, so a fresh download is offered.
                        btnDownload.setText("下载");
                    }
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // apkexit was captured when the cell was bound, so an app installed or
                            // removed afterwards is only noticed on the next bind.
                            if (apkexit) {
                                AppManager.getInstance().launchApp(getContext(),item.getApk_pkg());
                                return;
                            }
                            String downsurl = item.getLocaldownloadUrl();
                            // 根据下载地址，获取对应的task
                            TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                            // 根据任务状态，实现不同的操作
                            btnDownload.setText("等待");
                            if (task == null) {
                                GameDownloadModel request = new GameDownloadModel(item);
                                // A new task is created from the game item and given this cell's
                                // listener so its progress events update the button.
                                mDM.addTask(request).setListener(listener);
                            } else {
                                GameDownloadModel model = (GameDownloadModel) task.get();
                                State status = model.getStatus();
                                // Failed, paused or waiting tasks are started, and running ones
                                // are stopped, so the button toggles between start and pause. A
                                // finished task installs the file at its absolute path.
                                switch (status) {
                                    case FAILURE:
                                    case PAUSE:
                                    case SUSPENDED:
                                        task.start();
                                        break;
                                    case LOADING:
                                    case START:
                                        task.stop();
                                        break;
                                    case SUCCESS:
                                        btnDownload.setText("安装");
                                        AppManager.getInstance().installApk(model.getAbsolutePath(), getContext());
                                        break;
                                }

                            }

                        }
                    });
                }
            };
            gridView.setAdapter(zhuantiAdapter);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ZhuanTiDetailActivity.class);
                    intent.putExtra("id", "" + subject.getId());
                    // The whole subject is also put in the intent, so SubjectBean must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("subject", subject);
                    getContext().startActivity(intent);
                }
            });
        }
    }




    /**
     * Download listener bound to one button and one game. onProgress, onDelete, enQueue and
     * suspended leave the button untouched.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        private Button btnDownload;
        private GameInfoBean item;


        public MyDownload(Button btnDownload, GameInfoBean item) {
            this.btnDownload = btnDownload;
            this.item = item;
        }

        @Override
        public String updateURL() {
            // Returns the same URL that the adapter uses as the task key in getTask.
            return item.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            btnDownload.setText("暂停");
            // Start and failure also reset the rounded background; pause and success change only
            // the text.
            btnDownload.setBackgroundResource(R.drawable.circular_bead_btn_selector);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            btnDownload.setText("重试");
            btnDownload.setBackgroundResource(R.drawable.circular_bead_btn_selector);

        }

        @Override
        public void onProgress(GameDownloadModel info) {
        }

        @Override
        public void onPause(GameDownloadModel info) {
            btnDownload.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            btnDownload.setText("安装");
        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }

        @Override
        public void enQueue(GameDownloadModel info) {

        }

        @Override
        public void suspended(GameDownloadModel info) {

        }
    }

}
