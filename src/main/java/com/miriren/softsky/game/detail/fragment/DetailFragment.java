/*
 * Shows one game's detail page and its download and reply controls. onCreateContentView reads
 * flags from the hosting activity's intent and wires the header, the tab pager, the download
 * button and the reply bar. requestData fires two dao requests whose callbacks both feed init,
 * which stores the bean in the shared field game and redraws the header and the download state
 * from it. The download button routes to downloadLocal or downloadWeb. MyDownload relays
 * download-task events back to the button's label and progress. Other code calls reply and
 * setReplyView to swap the comment bar for a reply editor.
 */
package com.miriren.softsky.game.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.library.StickHeaderViewPager;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.base.ScrollViewFragment;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.DetailExtraBean;
import com.miriren.softsky.game.bean.GameDetailBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.dao.CommentDao;
import com.miriren.softsky.game.dao.GameDataFac;
import com.miriren.softsky.game.detail.DetailWebWangPanActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.DownloadBtn;
import com.miriren.softsky.ui.custom.PagerTabScroller;
import com.miriren.softsky.widget.view.TagView;
import com.miriren.softsky.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's inflate-with-null-root warning is suppressed because onCreateContentView inflates its
 * layout without a parent view.
 */
@SuppressLint("InflateParams")
public class DetailFragment extends BaseUIFragment {

    private TextView mTabComment;
    private DetailIntroFragment mDetailIntro;
    private DetailCommentFragment mCommentFragment;
    // 请求数据需要用到本地的dao
    private DataDao<GameDetailBean> detaildao;
    /**
     * Created lazily together with detaildao in requestData; its response carries only the
     * download total and the comment count, which are merged into game.
     */
    private DataDao<DetailExtraBean> extraBeanDataDao;
    // head
    private ImageView mBanner;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mType;
    private TextView mSize;
    private TextView mVersion;
    private TextView mDownloads;
    private DownloadBtn download;
    // tab
    private PagerTabScroller mIndicator;
    private List<ScrollViewFragment> fragments = new ArrayList<>();
    private EditText mRepyEdit;
    private View mReplyBtn;
    private View mCommentView;
    private View mReplyLayout;

    /**
     * Read from the intent's "tools" extra, default false; reply passes "2" to saveReply when it
     * is set and an empty string otherwise.
     */
    private boolean isTools;

    // 请求下载的request
    private DownloadManager<GameDownloadModel> mDownloaMmanager;

    private GameInfoBean gameInfo;

    /**
     * The detail currently shown, null until a response arrives. downloadLocal, downloadWeb and
     * MyDownload.updateURL all read it, and the first two do nothing while it is null.
     */
    private GameDetailBean game;

    private TagView mSecurity;
    private RatingBar mRating;
    private View mShare;
    private CheckBox mFavorite;

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        gameInfo = (GameInfoBean) getActivity().getIntent()
                .getSerializableExtra("game_info");

        View contentView = inflater.inflate(R.layout.fragment_detail_body,
                null);

        // list
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mBanner = (ImageView) contentView.findViewById(R.id.game_tab_banner);
        mIcon = (ImageView) contentView.findViewById(R.id.detail_header_icon);
        mTitle = (TextView) contentView
                .findViewById(R.id.detail_header_title);
        mType = (TextView) contentView
                .findViewById(R.id.detail_header_type);
        mSize = (TextView) contentView
                .findViewById(R.id.detail_header_size);
        mVersion = (TextView) contentView
                .findViewById(R.id.detail_header_version);
        mDownloads = (TextView) contentView
                .findViewById(R.id.detail_header_counts);

        download = (DownloadBtn) contentView
                .findViewById(R.id.detail_download);
        // tab
        mIndicator = (PagerTabScroller) contentView
                .findViewById(R.id.fragment_detail_pager_indicator);
        mTabComment = (TextView) contentView.findViewById(R.id.detail_header_tab_comment);

        // reply
        mRepyEdit = (EditText) contentView.findViewById(R.id.detail_reply_edit);
        mReplyBtn = contentView.findViewById(R.id.detail_reply_btn);
        mCommentView = contentView.findViewById(R.id.detail_comment);
        mReplyLayout = contentView.findViewById(R.id.detail_reply_layout);
        mFavorite = (CheckBox) contentView.findViewById(R.id.detail_favorite);
        mShare = contentView.findViewById(R.id.detail_share);

        download.setSingle(true);

        isTools = getActivity().getIntent().getBooleanExtra("tools", false);

        contentView.findViewById(R.id.detail_download_layout);

        mDownloaMmanager = GameDownloadService.getDownloadManager(getActivity());
        // The sticky-header view's inner pager keeps six offscreen pages alive so tab fragments
        // are not rebuilt while swiping, and mIndicator is bound to that same pager so its tabs
        // follow page changes.
        StickHeaderViewPager shvp = (StickHeaderViewPager) contentView
                .findViewById(R.id.fragment_game_detail_shvp);
        // 缓存几页
        shvp.getViewPager().setOffscreenPageLimit(6);
        mIndicator.setViewpager(shvp.getViewPager());

        // 下载按钮点击事件
        download.setOnFunClickListener(new DownloadBtn.OnFunClickListener() {
            @Override
            public void onClick(int fun) {
                // Button function 0 starts the in-app download path and 1 opens the web download
                // page; any other value is ignored.
                switch (fun) {
                    case 0:
                        downloadLocal();
                        break;
                    case 1:
                        downloadWeb();
                        break;
                    default:
                        break;
                }
            }
        });

        mReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin reports no logged-in user, tapping the reply bar opens the login
                // screen instead.
                boolean login = UserManager.getInstance().checkLogin();
                if (login) {
                    new OnHttpRequest<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                        }
                    };
                } else {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
            }
        });

        return contentView;
    }

    /**
     * Guarded because this may be called before onCreateContentView has assigned the edit box.
     */
    public void setTextHit(String hint) {
        if (mRepyEdit != null)
            mRepyEdit.setHint(hint);
    }

    /**
     * 本地下载
     */
    private void downloadLocal() {
        if (game != null) {
            // If the package is already installed, the button acts as "open" and launches it
            // instead of downloading.
            boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
            if (exist) {
                // 打开应用
                AppManager.getInstance().launchApp(getActivity(), game.getApk_pkg());
            } else {
                String downsurl = game.getLocaldownloadUrl();
                // Tasks are looked up by the local download URL, the same key stored with setUrl
                // when a task is first added and used again by init.
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
                // The waiting label is set before the state is examined; in this method only the
                // SUCCESS branch replaces it.
                download.setText("等待中");
                if (task != null) {
                    // A new MyDownload is attached on every tap so the task reports to this
                    // fragment's button.
                    task.setListener(new MyDownload());
                    // 返回对象
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    // The switch makes the button toggle a task. A failed or paused task resumes,
                    // a running or starting task stops, and a finished one installs from the
                    // model's file path. SUSPENDED and any other state keep the waiting label.
                    switch (status) {
                        case FAILURE:
                        case PAUSE:
                            task.start();
                            break;
                        case LOADING:
                        case START:
                            task.stop();
                            break;
                        case SUCCESS:
                            // 安装
                            AppManager.getInstance().installApk(model.getAbsolutePath(), getActivity());
                            download.setText("安装");
                            break;
                        default:
                            break;
                    }

                } else {
                    // 初始化

                    GameDownloadModel request = new GameDownloadModel();
                    request.setApk_pkg(game.getApk_pkg());
                    request.setDown_total(game.getDown_total());
                    // The stored file name is the game title plus ".apk", so a title "Foo" is
                    // saved as "Foo.apk".
                    request.setFilename(game.getTitle() + ".apk");
                    request.setGameId(game.getId());
                    request.setIcons(game.getUrl_icons());
                    request.setIntro(game.getIntro());
                    request.setRating(game.getRating());
                    request.setSimple_name(game.getTitle());
                    request.setSize(game.getSize());
                    request.setTitle(game.getTitle());
                    request.setType(game.getType());
                    request.setUrl(game.getLocaldownloadUrl());
                    request.setVersionCode(Float.valueOf(game.getVersionCode()));

                    // addTask registers the model with the shared download manager; the returned
                    // handler gets the listener so progress reaches the button.
                    TaskHandler<GameDownloadModel> newhander = mDownloaMmanager
                            .addTask(request);
                    newhander.setListener(new MyDownload());
                }
            }
        }
    }

    /**
     * 网页下载
     */
    private void downloadWeb() {
        if (game != null) {
            // The web path hands the web download URL, the icon and the game id to
            // DetailWebWangPanActivity and starts it.
            String url = game.getWebdownloadUrl();
            Intent intent = new Intent(getActivity(), DetailWebWangPanActivity.class);
            intent.putExtra("game_icon", game.getIcons());
            intent.putExtra("game_id", game.getId());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Both request callbacks and onResume call this; a null bean is ignored.
     */
    private void init(GameDetailBean game) {

        if (game != null) {
            // Keeps the download total and comment count from the previous bean. The two requests
            // may answer in either order: if the extra data came first, game is a bare bean
            // holding only those counts, and the full detail arriving later inherits them here
            // instead of overwriting them.
            if (this.game != null) {
                game.setDown_total(this.game.getDown_total());
                game.setCommentCount(this.game.getCommentCount());
            }
            this.game = game;
            String collect = game.getIs_shoucang();
            // The favorite box changes only when is_shoucang is non-empty. " 1 " trims to "1" and
            // checks it, "0" unchecks it, and an empty value leaves it as it was.
            if (!AppUtils.emptyStr(collect)) {
                if ("1".equals(collect.trim())) {
                    mFavorite.setChecked(true);
                } else {
                    mFavorite.setChecked(false);
                }
            }

            // The click listeners are re-registered on every init and capture this call's bean.
            // The share text is the title, a newline, a label and the local download URL.
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startLocalShareActivity(getActivity(),
                            game.getTitle() + "\n下载地址：" + game.getLocaldownloadUrl());
                }
            });

            mFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean login = UserManager.getInstance().checkLogin();
                    // A user who is not logged in is sent to login, and the box is unchecked
                    // again, undoing the check the tap just made.
                    if (!login) {
                        ActivityHelper.startUserLoginActivity(getActivity());
                        mFavorite.setChecked(false);
                    } else {
                        if (mFavorite.isChecked()) {
                        }
                    }

                }
            });
            mTitle.setText(game.getTitle());
            mType.setText(game.getType());
            mSize.setText(game.getSize());
            // The banner always loads one fixed image URL, blurred, and not a field of the bean.
            BitmapLoader.with(getActivity())
                    .load("http://img02.tooopen.com/images/20140504/sy_60294738471.jpg").intoBlur(mBanner);
            mVersion.setText(game.getDate());
            // The raw download total from the bean is passed through AppUtils.formatStr2Downloads
            // before display.
            mDownloads.setText(AppUtils.formatStr2Downloads(game.getDown_total()));

            // The intro tab is updated only when mDetailIntro is non-null.
            if (mDetailIntro != null) {
                mDetailIntro.setData(game);
            }
            // The comment tab shows the count in brackets, e.g. a count of "12" gives the label
            // with "(12)" appended.
            mTabComment.setText("玩家评论(" + game.getCommentCount() + ")");

            BitmapLoader.with(getActivity()).load(game.getIcons())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray).into(mIcon);

            // An installed package shows the open label. Otherwise an existing task's progress and
            // state are restored onto the button. When no task exists, the label is left as it
            // was.
            boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
            if (exist) {
                download.setText("打开");
            } else {
                // net download
                TaskHandler<GameDownloadModel> task = mDownloaMmanager
                        .getTask(game.getLocaldownloadUrl());
                if (task != null) {
                    task.setListener(new MyDownload());
                    // 返回对象
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    // The button's max and progress take ints, so progress is a percentage of the
                    // model's lengths.
                    download.setMax(100);
                    download.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                    // Maps each task state to the label the next tap will act on: failure shows
                    // retry, paused shows continue, running or starting shows pause, success shows
                    // install, and suspended shows wait.
                    switch (status) {
                        case FAILURE:
                            download.setText("重试");
                            break;
                        case PAUSE:
                            download.setText("继续");
                            break;
                        case LOADING:
                        case START:
                            download.setText("暂停");
                            break;
                        case SUCCESS:
                            // 安装
                            download.setText("安装");
                            break;
                        case SUSPENDED:
                            download.setText("等待");
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        // Re-renders on every return to the page so the button reflects installs or downloads that
        // changed while the page was hidden.
        if (game != null) {
            boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
            if (exist) {
                download.setText("打开");
            }
            init(game);
        }
        super.onResume();
    }

    @Override
    public void onRenew() {
        // A renew request re-sends both requests and reuses the daos created on the first call.
        requestData();
    }

    @Override
    protected void onDataInit() {
        // The loading view is hidden right after the requests are sent; the detail callbacks hide
        // it again when they finish.
        requestData();
        setLoadingView(false);
    }

    private void requestData() {
        // The daos are built once from the intent's "id" and "tools" extras; later calls reuse
        // them.
        if (detaildao == null || extraBeanDataDao == null) {
            String id = getActivity().getIntent().getStringExtra("id");
            boolean isTools = getActivity().getIntent().getBooleanExtra("tools", false);
            detaildao = GameDataFac.createGameDetail(getActivity(), id, isTools);
            extraBeanDataDao = GameDataFac.createDetailExtra(getActivity(), id);
        }
        extraBeanDataDao.requestData(new OnHttpRequest<DetailExtraBean>() {
            @Override
            public void onSuccess(SuccessResponse<DetailExtraBean> response) {
                // A null body is ignored. If no detail has arrived yet, an empty bean is created
                // just to carry the counts until init merges them into the full detail.
                if (response.body() != null) {
                    if (game == null) {
                        game = new GameDetailBean();
                    }

                    game.setDown_total(response.body().getDown_total());
                    // The comment count is turned into a string by concatenation, e.g. 12 becomes
                    // "12".
                    game.setCommentCount("" + response.body().getCommentCount());
                    init(game);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
            }
        });
        detaildao.requestData(new OnHttpRequest<GameDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<GameDetailBean> response) {
                // A null body makes init do nothing, but the loading view is still hidden.
                init(response.body());
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // On failure only the loading view is hidden; the page keeps whatever it already
                // showed.
                setLoadingView(false);
            }
        });
    }

    /**
     * Receives a download task's events and writes the matching label or progress onto the shared
     * download button.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        @Override
        public String updateURL() {
            // Instances are only created after game has been checked non-null, and this reads the
            // current bean's local URL.
            return game.getLocaldownloadUrl();
        }

        @Override
        public void enQueue(GameDownloadModel info) {

        }

        @Override
        public void onStart(GameDownloadModel info) {
            download.setText("暂停");
        }

        @Override
        public void suspended(GameDownloadModel info) {

        }

        @Override
        public void onFailure(GameDownloadModel info) {
            download.setText("重试 ");
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            // Progress uses the same 0–100 percentage scale as init. The label shows the formatted
            // speed followed by "/S" while data flows.
            download.setMax(100);
            download.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            download.setText(AppUtils.formatStr2Size(info.getSpeed())
                    + "/S");
        }

        @Override
        public void onPause(GameDownloadModel info) {
            download.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            download.setText("安装");
        }

        @Override
        public void onDelete(GameDownloadModel info) {
        }
    }

    public View reply(final CommentDao dao, final String comment_id,
                      final OnHttpRequest<String> result) {
        Log.e("reply", "" + dao);

        // With no dao, the layout is returned without opening the editor.
        if (dao == null) {
            return mReplyLayout;
        }
        setReplyView(true);

        // The listener is replaced on every call, so a send always uses the latest dao and
        // comment_id.
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mRepyEdit.getText().toString();
                // Content that is blank after trimming gets a toast and is not sent.
                if (AppUtils.emptyStr(content.trim())) {
                    makeToastShort("请输入内容");
                } else {
                    // After a send, the editor closes, its text is cleared and the keyboard is
                    // hidden; the outcome is reported through result.
                    dao.saveReply(result, content, comment_id, isTools ? "2" : "");
                    setReplyView(false);
                    mRepyEdit.setText("");
                    AppUtils.hideSoftInput(getActivity());
                }
            }
        });
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it shows for the edit box that setReplyView just focused.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return mReplyLayout;
    }

    /**
     * The comment bar and the reply editor share one place. Showing one hides the other, and
     * showing the editor also focuses it.
     */
    public void setReplyView(boolean isVisible) {
        if (isVisible) {
            mCommentView.setVisibility(View.GONE);
            mReplyBtn.setVisibility(View.VISIBLE);
            mRepyEdit.setVisibility(View.VISIBLE);
            mRepyEdit.requestFocus();
        } else {
            mCommentView.setVisibility(View.VISIBLE);
            mReplyBtn.setVisibility(View.GONE);
            mRepyEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the comment bar is not visible, meaning the reply editor is open. It also
     * returns true if reading the visibility throws, for example when the views have not been
     * created yet.
     */
    public boolean getReplyVisible() {
        try {
            return !(mCommentView.getVisibility() == View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
