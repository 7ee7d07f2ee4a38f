/*
 * Shows a daily picks screen: a grid of three games for today sits above a sticky pager of three
 * tabs for the coming days, each tab a JingpinTabFragment. The grid is rebuilt from a network
 * request on every onResume. Each grid cell wires its download button to the shared download
 * manager. The manager's task for the game's local download URL sets the button text when the cell
 * is bound, and a MyDownload listener keeps it updated afterwards.
 */
package com.miriren.softsky.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.library.StickHeaderViewPager;
import com.library.scroll.ScrollFragment;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.NoScrollGridView;
import com.miriren.softsky.ui.custom.PagerTabScroller;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JingpinFragment extends BaseUIFragment {

    private PagerTabScroller mIndicator;
    private NoScrollGridView mGridView;
    private StickHeaderViewPager shvp;


    @Override
    protected void onDataInit() {
        // The loading indicator is switched off at once, because this screen's data is fetched in
        // onResume, whose callbacks make the same call again.
        setLoadingView(false);
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_find_jingpin, null);
         mGridView = (NoScrollGridView) contentView.findViewById(R.id.gv_find_jingpin_head);
         mIndicator = (PagerTabScroller) contentView.findViewById(R.id.find_jingpin_pager_indicator);
        contentView.findViewById(R.id.layout_find_jingpin_head);
         shvp = (StickHeaderViewPager) contentView.findViewById(R.id.fragment_find_jingpin_shvp);

        TextView tvTomorrow = (TextView) contentView.findViewById(R.id.tv_find_jingpin_tomorrow);
        TextView tvAfter = (TextView) contentView.findViewById(R.id.tv_find_jingpin_after);
        TextView tvLast = (TextView) contentView.findViewById(R.id.tv_find_jingpin_last);
        // Calendar.MONTH counts from 0, hence the +1 below. Example: if today is January 30, after
        // becomes February 1 and shows as 2月1日, and last shows as 2月2日.
        Calendar c = Calendar.getInstance();
        // 后天和大后天的日期，跨月时自动进位
        Calendar after = (Calendar) c.clone();
        after.add(Calendar.DAY_OF_MONTH, 2);
        Calendar last = (Calendar) c.clone();
        last.add(Calendar.DAY_OF_MONTH, 3);
        // The first tab label is fixed text; only the second and third labels show a computed
        // date.
        tvTomorrow.setText("明日预告");
        tvAfter.setText((after.get(Calendar.MONTH) + 1) + "月" + after.get(Calendar.DAY_OF_MONTH) + "日");
        tvLast.setText((last.get(Calendar.MONTH) + 1) + "月" + last.get(Calendar.DAY_OF_MONTH) + "日");

         // Tab order must match the labels above: the keys tomorrow, after and last become the
         // date_type that each tab requests.
         fragments = new ArrayList<ScrollFragment>();
        //添加到list里面
        fragments.add(JingpinTabFragment.newInstance("tomorrow"));
        fragments.add(JingpinTabFragment.newInstance("after"));
        fragments.add(JingpinTabFragment.newInstance("last"));
        // A limit of 3 keeps all three tab pages alive, so none of them is destroyed while swiping
        // between them.
        shvp.getViewPager().setOffscreenPageLimit(3);

        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvp)
                .setFragmentManager(getFragmentManager())
                .addScrollFragments(fragments)
                .notifyData();

        // Bound only after the pager has been given its fragments.
        mIndicator.setViewpager(shvp.getViewPager());


        return contentView;
    }
    /**
     * Holds the three tab fragments created in onCreateContentView.
     */
    List<ScrollFragment> fragments;

    @Override
    public void onRenew() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches on each resume, so returning to the screen replaces the grid adapter with fresh
        // data.
        getJingpinData();

    }

    /**
     * Asks for page 1 of the today list with three rows, one per grid cell; success and failure
     * both end by calling setLoadingView(false).
     */
    private void getJingpinData(){
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/" // 域名
        ).method("game/acg").put("page", "1").put("list_rows", "3").put("date_type", "today");
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<GameInfoBean>() {
            @Override
            public void onSuccess(final SuccessResponse<List<GameInfoBean>> response) {
                // With a null body the grid keeps whatever adapter it had before.
                if (response.body() != null) {
                    mGridView.setAdapter(new CommonAdapter<GameInfoBean>(getActivity(), R.layout.item_find_jingpin_head, response.body()) {
                        @Override
                        protected void convert(ViewHolder viewHolder, final GameInfoBean item, final int position) {
                            final ImageView icon = viewHolder.getView(R.id.iv_find_jingpin_icon);

                            // response.body().get(position) is the same object as item, because
                            // the adapter was built over that list.
                            Glide.with(getActivity())
                                    .load(response.body().get(position).getIcon()).into(icon);
                            // The cell at position 1 gets a 75 by 74 dp icon with no top margin;
                            // the others get 55 by 54 dp with a 20 dp top margin. Both branches
                            // set height, width and margin, so a reused cell never keeps the other
                            // size. The first branch casts the existing params, which requires the
                            // icon's parent to be a LinearLayout.
                            if (position == 1) {
                                LinearLayout.LayoutParams para;
                                para = (LinearLayout.LayoutParams) icon.getLayoutParams();
                                para.height = DisplayUtils.dip2px(getActivity(),74);//调节图片高度
                                para.width = DisplayUtils.dip2px(getActivity(),75);//调节图片宽度
                                para.topMargin = DisplayUtils.dip2px(getActivity(),0);
                                icon.setLayoutParams(para);
                            } else {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.height = DisplayUtils.dip2px(getActivity(),54);
                                lp.width = DisplayUtils.dip2px(getActivity(),55);
                                lp.topMargin = DisplayUtils.dip2px(getActivity(),20);
                                icon.setLayoutParams(lp);
                            }
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityHelper.startGameDetailActivity(getContext(), item.getId());


                                }
                            });
                            viewHolder.setText(R.id.tv_iv_find_jingpin_game_title, item.getTitle());
                            viewHolder.setText(R.id.tv_iv_find_jingpin_game_size, item.getSize());
                            viewHolder.setText(R.id.tv_iv_find_jingpin_total, item.getDown_total() + "人在玩");
                            final Button btnDownload = viewHolder.getView(R.id.btn_find_jingpian_game_download);
                            // A new listener per bind ties the download callbacks to this cell's
                            // button and game.
                            final MyDownload listener = new MyDownload(btnDownload, item);
                            final DownloadManager<GameDownloadModel> mDM = GameDownloadService.getDownloadManager(getActivity());
                            // Installed state is read once, at bind time, and captured by the
                            // click handler below.
                            final boolean apkexit = AppManager.getInstance().checkApkExist(getContext(),
                                    item.getApk_pkg());
                            if(apkexit){
                                btnDownload.setText("打开");
                            }
                            // Download tasks are looked up by the game's local download URL, the
                            // same key MyDownload.updateURL returns.
                            final TaskHandler<GameDownloadModel> task = mDM.getTask(item.getLocaldownloadUrl());
                            // An installed game keeps 打开 and gets no listener, even if a task
                            // exists for it.
                            if (task != null && !apkexit) {
                                task.setListener(listener);
                                GameDownloadModel model = task.get();
                                State status = model.getStatus();
                                switch (status) {
                                    // An installed app keeps "打开"; otherwise the task's status text is shown.
                                    case SUCCESS:
                                        btnDownload.setText("安装");
                                        break;
                                    case PAUSE:
                                        btnDownload.setText("继续");
                                        break;
                                    case FAILURE:
                                        btnDownload.setText("重试");
                                        break;
                                    case LOADING:
                                    case START:
                                        btnDownload.setText("暂停");
                                        break;
                                    case SUSPENDED:
                                        btnDownload.setText("等待");
                                        break;
                                }
                            } else if (!apkexit) {
                                btnDownload.setText("下载");
                            }
                            btnDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the installed flag from bind time, so an app installed
                                    // later is still treated as absent until the cell is bound
                                    // again.
                                    if(apkexit){
                                        AppManager.getInstance().launchApp(getContext(), item.getApk_pkg());
                                        return;
                                    }
                                    String downsurl = item.getLocaldownloadUrl();
                                    // The task is looked up again on click, because one may have
                                    // been added since the cell was bound.
                                    TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                                    // "等待" is shown right away. The listener changes it once the
                                    // task reports a new state; an install restores "安装" at once.
                                    btnDownload.setText("等待");
                                    // The first click creates the task from the game info and
                                    // attaches this cell's listener.
                                    if (task == null) {
                                        GameDownloadModel request = new GameDownloadModel(item);
                                        task = mDM.addTask(request);
                                        task.setListener(listener);
                                    } else {
                                        GameDownloadModel model = task.get();
                                        State status = model.getStatus();
                                        switch (status) {
                                            // A finished download is handed to the installer using
                                            // its saved path.
                                            case SUCCESS:
                                                AppManager.getInstance().installApk(model.getAbsolutePath(),
                                                        getContext());
                                                btnDownload.setText("安装");
                                                break;
                                            case FAILURE:
                                            // Failed, paused and suspended tasks are started
                                            // again, while a running task below is stopped
                                            // instead.
                                            case PAUSE:
                                            case SUSPENDED:
                                                task.start();
                                                break;
                                            case LOADING:
                                            case START:
                                                task.stop();
                                                break;

                                        }
                                    }

                                }
                            });


                        }

                    });
                }
                // Runs whether or not the body was null.
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
            }
        });
    }

    /**
     * Download listener for one grid cell. Each callback rewrites only that cell's button, using
     * the same text the bind-time switch uses for the matching state.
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
            // Returns the game's local download URL, the key that tasks are stored under.
            return item.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            // Start and failure also set the button background; pause and success change only the
            // text.
            btnDownload.setText("暂停");
            btnDownload.setBackgroundResource( R.drawable.find_jingpin_download_btn_selector);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            btnDownload.setText("重试");
            btnDownload.setBackgroundResource( R.drawable.find_jingpin_download_btn_selector);
        }

        /**
         * Progress, queueing, suspension and deletion leave the button as it is.
         */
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
        public void enQueue(GameDownloadModel info) {
        }

        @Override
        public void suspended(GameDownloadModel info) {

        }

        @Override
        public void onDelete(GameDownloadModel info) {
        }

    }
}
