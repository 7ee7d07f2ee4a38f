/*
 * Shows a ranking list of games of type 3, with the top three entries moved into a header that has
 * its own download buttons. A tab host in the header picks one of three server orderings, stored
 * in mBuilderType, which onCreateBuilder turns into a request. onRequest and onFaild keep the page
 * parameter in step with pull-down and load-more refreshes. Header buttons read and drive download
 * tasks keyed by each game's local download URL, and MyDownload listeners keep the button labels
 * in step with task events.
 */
package com.miriren.softsky.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.MyTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 网游排行榜
 */
public class RankWangyouFragment extends PagerLoadingGameListFragment {

    /**
     * Views of the three header slots in rank order; assigned in onViewCreated and filled by
     * updateHeader.
     */
    private TextView mDownload1,mDownload2,mDownload3;
    private ImageView mIcon1,mIcon2,mIcon3;
    private TextView mTitle1,mTitle2,mTitle3;
    private TextView mSize1,mSize2,mSize3;
    private MyTabHost myTabHost;

    /**
     * Index of the selected header tab, used as the builder type for every request; it starts at
     * 0, so the recommended ordering loads first.
     */
    private int mBuilderType;

    /**
     * Game download manager obtained in onViewCreated; tasks are looked up by a game's local
     * download URL.
     */
    private DownloadManager<GameDownloadModel> mDownloaMmanager;
    /**
     * Up to three games shown in the header, replaced on each pull-down result.
     */
    List<GameInfoBean> mList = new ArrayList<>();

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        // All three cases ask game/l for commended games of game_type 3, page 1, in descending
        // order; they differ only in order_column: ll_score, downs and ll_retime. Any other type
        // returns a builder with no URL or parameters set.
        switch (builderType){
            //推荐
            case 0:
                gameBuilder.baseUrl("http://api.example/v3/")
                        .method("game/l")
                        .put("game_type","3")
                        .put("order_column","ll_score")
                        .put("order","desc")
                        .put("commend",1)
                        .put("page",1);
                break;
            //热点
            case 1:
                gameBuilder.baseUrl("http://api.example/v3/")
                        .method("game/l")
                        .put("order","desc")
                        .put("game_type","3")
                        .put("order_column","downs")
                        .put("commend",1)
                        .put("page",1);
                break;
            //最新
            case 2:
                gameBuilder.baseUrl("http://api.example/v3/")
                        .method("game/l")
                        .put("order","desc")
                        .put("game_type","3")
                        .put("order_column","ll_retime")
                        .put("commend",1)
                        .put("page",1);
                break;
        }
        return gameBuilder;
    }

    @Override
    public int getBuilderCount(RefreshType refreshType) {
        return super.getBuilderCount(refreshType);
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // Ignores order and refresh type: each request uses the tab currently selected in the
        // header.
        return mBuilderType;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                List<GameInfoBean> body = response.body();
                // Only a pull-down refresh rebuilds the header; load-more pages go straight to the
                // list.
                if (REFRESH_TYPE == RefreshType.REFRESH_TYPE_DOWN){
                    mList.clear();
                    // 前三个移到头部展示
                    for (int i = 0; i < 3 && body != null && !body.isEmpty();i++){
                        mList.add(body.remove(0));
                    }
                    updateHeader();
                }
                setList(body);
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // Rolls the page number back first, so the next load-more asks for the same page
                // again.
                onFaild(response,getBuilder(builderType),REFRESH_TYPE);
                // An already filled list keeps its items; only an empty list shows the empty state
                // (null or logic error) or the failure indicator.
                if (getAdapter() != null && getAdapter().getCount() >= 1){
                    //不去重新显示失败或者空白的提示
                    setLoadingView(false);
                } else if (response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError){
                    setNothing("");
                } else {
                    setLoadFaildIndicator(true);
                }
                // Runs in every failure branch, so the refresh spinner stops, and the server
                // message is then shown as a toast.
                setCompeleteRefresh();
                makeToastShort(""+response.msg());
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        mDownloaMmanager = GameDownloadService.getDownloadManager(getContext());

        // Inflated without a parent and handed to setHeadView below; all header slot views come
        // from this layout.
        View inflate = getLayoutInflater(savedInstanceState).inflate(R.layout.header_rank_wangyou, null);
        mDownload1 = (TextView) inflate.findViewById(R.id.header_rank_1_donwload);
        mIcon1 = (ImageView) inflate.findViewById(R.id.header_rank_1_icon);
        mTitle1 = (TextView) inflate.findViewById(R.id.header_rank_1_title);
        mSize1 = (TextView) inflate.findViewById(R.id.header_rank_1_size);

        mDownload2 = (TextView) inflate.findViewById(R.id.header_rank_2_download);
        mIcon2 = (ImageView) inflate.findViewById(R.id.header_rank_2_icon);
        mTitle2 = (TextView) inflate.findViewById(R.id.header_rank_2_title);
        mSize2 = (TextView) inflate.findViewById(R.id.header_rank_2_size);

        mDownload3 = (TextView) inflate.findViewById(R.id.header_rank_3_download);
        mIcon3 = (ImageView) inflate.findViewById(R.id.header_rank_3_icon);
        mTitle3 = (TextView) inflate.findViewById(R.id.header_rank_3_title);
        mSize3 = (TextView) inflate.findViewById(R.id.header_rank_3_size);

        myTabHost = (MyTabHost) inflate.findViewById(R.id.header_rank_tab);

        // Choosing a tab stores its position as the builder type and reloads from page 1, which
        // also rebuilds the header.
        myTabHost.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                mBuilderType = position;
                request(RefreshType.REFRESH_TYPE_DOWN);
            }
        });

        setHeadView(inflate);

        // Called last, after the download manager, header fields and head view are set, so they
        // are in place for the base class's own setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        // Undoes onRequest's increment after a failed load-more: a request that moved from page 2
        // to 3 and failed is set back to 2. Page 1 is never lowered.
        if (builder.getInt("page") > 1){
            int page = builder.getInt("page");
            page -= 1;
            builder.put("page",page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // Pull-down restarts at page 1; any other refresh type advances one page, for example from
        // 1 to 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN){
            builder.getInt("page");
            builder.put("page",1);
        } else {
            int page = builder.getInt("page");
            page += 1;
            builder.put("page",page);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshes the header labels each time the page becomes visible, for example after a game
        // was installed or a download changed state.
        updateHeader();
    }

    private void updateHeader() {
        // Does nothing until a pull-down result has filled all three slots.
        if (mList.size() >= 3) {
            final GameInfoBean game1 = mList.get(0);
            final GameInfoBean game2 = mList.get(1);
            final GameInfoBean game3 = mList.get(2);
            mTitle1.setText(""+game1.getTitle());
            mSize1.setText(""+game1.getSize());
            BitmapLoader.with(getActivity()).load(game1.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon1);
            mTitle2.setText(""+game2.getTitle());
            mSize2.setText(""+game2.getSize());
            BitmapLoader.with(getActivity()).load(game2.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon2);
            mTitle3.setText(""+game3.getTitle());
            mSize3.setText(""+game3.getSize());
            BitmapLoader.with(getActivity()).load(game3.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon3);
            // Listeners are rebound on each call and capture the games now shown, so a click acts
            // on the current header entries.
            mDownload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLocal(mDownload1,game1);
                }
            });
            mDownload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLocal(mDownload2,game2);
                }
            });
            mDownload3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLocal(mDownload3,game3);
                }
            });
            updateDownloadState(mDownload1,game1);
            updateDownloadState(mDownload2,game2);
            updateDownloadState(mDownload3,game3);
        }
    }

    /**
     * Sets the button label from the game's state. An installed app shows open (打开); otherwise the
     * task for its local download URL decides: paused or failed shows continue, loading or started
     * shows pause, finished shows install, and no task shows download. Any other status leaves the
     * label unchanged. A found task also gets a new MyDownload, so later events update this label.
     */
    void updateDownloadState(TextView textView,GameInfoBean game){
        if (game != null){
            boolean exist = AppManager.getInstance().checkApkExist(getActivity(),game.getApk_pkg());
            if (exist){
                textView.setText("打开");
            } else {
                String downsurl = game.getLocaldownloadUrl();
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
                if (task != null){
                    task.setListener(new MyDownload(textView,game));
                    GameDownloadModel model = task.get();
                    switch (model.getStatus()) {
                        case PAUSE:
                        case FAILURE:
                            textView.setText("继续");
                            break;
                        case LOADING:
                        case START:
                            textView.setText("暂停");
                            break;
                        case SUCCESS:
                            textView.setText("安装");
                            break;
                    }
                } else {
                    textView.setText("下载");
                }
            }
        }
    }

    /**
     * Performs the action the label from updateDownloadState offers: launch an installed app,
     * resume a paused or failed task, stop a running one, install a finished APK, or add a new
     * task when none exists. Each task it touches gets a MyDownload bound to this button.
     */
    private void downloadLocal(TextView view, GameInfoBean game) {
        if (game != null){
            boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
            if (exist){
                AppManager.getInstance().launchApp(getActivity(), game.getApk_pkg());
            } else {
                String downsurl = game.getLocaldownloadUrl();
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
                if (task != null){
                    task.setListener(new MyDownload(view,game));
                    GameDownloadModel model = task.get();
                    switch (model.getStatus()){
                        case PAUSE:
                        case FAILURE:
                            task.start();
                            break;
                        case LOADING:
                        case START:
                            task.stop();
                            break;
                        case SUCCESS:
                            AppManager.getInstance().installApk(model.getAbsolutePath(), getActivity());
                            break;
                    }
                } else {
                    //参数安全判定在上文完成 这里来到这里model必不为空
                    GameDownloadModel request = new GameDownloadModel(game);
                    mDownloaMmanager.addTask(request)
                            .setListener(new MyDownload(view,game));
                }
            }
        }
    }

    /**
     * Download listener tied to one header button and its game. Start, failure, pause and success
     * events rewrite the button label, while progress, delete, enqueue and suspend events leave it
     * unchanged.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        TextView view;
        GameInfoBean game;

        MyDownload(TextView view, GameInfoBean game) {
            this.view = view;
            this.game = game;
        }

        @Override
        public String updateURL() {
            // Hands the manager the same local download URL that was used to look up the task.
            return game.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            view.setText("暂停");
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            view.setText("重试 ");
        }

        @Override
        public void onProgress(GameDownloadModel info) {

        }

        @Override
        public void onPause(GameDownloadModel info) {
            view.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            view.setText("安装");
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
