/*
 * Shows one game's detail screen. It has a header filled from a detail request, a sticky-header
 * pager of intro, comment, gift and server tabs, a download button tied to the shared download
 * manager, and a bottom bar that swaps between the download area and a comment or reply input.
 * onCreate wires the views and listeners, starts a placeholder shimmer and requests the game by
 * the intent's "id". A successful response goes to init, which stores the bean, adds the remaining
 * tabs once, fills the header, binds the button listeners and syncs the download button with any
 * existing task. mParent_id is shared by the page listener, setReplyId, the back key and the reply
 * button, and decides whether a send is a new comment or a reply.
 */
package com.miriren.softsky.game.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.fiftyshadesof.FiftyShadesOf;
import com.library.StickHeaderViewPager;
import com.library.scroll.HeaderScrollListener;
import com.library.scroll.ScrollFragment;
import com.nineoldandroids.animation.ObjectAnimator;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.bean.GameDetailBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.dao.CommentDao;
import com.miriren.softsky.game.detail.fragment.DetailCommentFragment;
import com.miriren.softsky.game.detail.fragment.DetailIntroFragment;
import com.miriren.softsky.game.detail.fragment.DetailLibaoFragment;
import com.miriren.softsky.game.detail.fragment.DetailOpenServiceFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.DownloadBtn;
import com.miriren.softsky.ui.custom.PagerTabScroller;
import com.miriren.softsky.widget.view.TagView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.view.ExpandableTextView;
import com.miriren.softsky.widget.view.refreshview.AdoveView;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 交互的主要逻辑
 */
public class DetailActivity extends BaseFragmentActivity {
    private ImageView mBanner, mIcon;
    private TextView mTitle, mType, mSize, mVersion, mDownloads, mLanguage;
    private DownloadBtn download;
    private PagerTabScroller mIndicator;
    private TextView mTabComment, mReplyBtn;
    private TagView mSecurity;
    private View mHeadForeground, mCommentView, mReplyLayout, mShare, mSysRequireMore, mHeaderSystemRequire,
            mDownloadsLayout, mHeaderView, mActionbar;

    private EditText mRepyEdit;
    private ExpandableTextView mSysRequire;
    private CheckBox mFavorite;

    /**
     * Both colours use the same RGB and differ only in alpha. mB is fully transparent and mA is
     * fully opaque, so the header foreground fades in as the header scrolls.
     */
    private int mA = 0xff33b5e5, mB = 0x0033b5e5;    //渐变背景色起始值
    private StickHeaderViewPager mShvp;
    private VRefreshParent mVrefresh;

    /**
     * Null until the first successful detail response reaches init. downloadLocal, downloadWeb and
     * onResume do nothing while it is null.
     */
    private GameDetailBean game;

    private DownloadManager<GameDownloadModel> mDownloaMmanager;
    /**
     * The list order must match the tab order added in tabInit, because onPageSelected looks up
     * fragments by pager position. It holds only the intro page until tabInit appends the comment,
     * gift and server pages.
     */
    private List<ScrollFragment> fragments = new ArrayList<>();
    private DetailIntroFragment detailIntroFragment;
    private GameInfoBean gameInfo;
    /**
     * Guards tabInit so the three extra fragments and four tabs are added only once, even though
     * init runs again on every onResume.
     */
    private boolean tabinited = false;
    private FiftyShadesOf FiftyShadesOfHeader;
    /**
     * Null or empty means the next send is a top-level comment. Any other value is the id of the
     * comment being replied to, and it is sent as parent_id by reply(String).
     */
    private String mParent_id;

    /**
     * Read from the "tools" intent extra. When true, reply(CommentDao, ...) passes "2" to
     * saveReply instead of an empty string.
     */
    private boolean isTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_detail_body);

        findViewById(R.id.actionbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header starts from the serialized "game_info" extra. The full detail is fetched
        // later by requestData, which reads the separate "id" extra.
        gameInfo = (GameInfoBean) getIntent().getSerializableExtra("game_info");
        isTools = getIntent().getBooleanExtra("tools", false);

        findviews();
        // On API 19 and above, the header and action bar are each pushed down by the status bar
        // height, so their content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mHeaderView.setPadding(mHeaderView.getPaddingLeft(),
                    mHeaderView.getPaddingTop() + AppUtils.getStatusBarHeight(this),
                    mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
            mActionbar.setPadding(mActionbar.getPaddingLeft(),
                    mActionbar.getPaddingTop() + AppUtils.getStatusBarHeight(this),
                    mActionbar.getPaddingRight(), mActionbar.getPaddingBottom());
        }
        // Tells the DownloadBtn to act as a single-function button. Whether a press means local or
        // web download arrives later as the fun code in setOnFunClickListener.
        download.setSingle(true);

        mDownloaMmanager = GameDownloadService.getDownloadManager(this);
        // A limit of 6 is more than the four pages tabInit can create, so every page stays alive
        // while the user swipes between tabs.
        mShvp.getViewPager().setOffscreenPageLimit(6);

        mIndicator.setViewpager(mShvp.getViewPager());
        detailIntroFragment = new DetailIntroFragment();

        fragments.add(detailIntroFragment);

        // Pull-to-refresh starts disabled because only the intro page exists. onPageSelected turns
        // it on for pages that are StickHeaderPagerLoadingFragment.
        mVrefresh.getAdoveView().setMode(AdoveView.Mode.NONE_BOTH);

        // The pager is built with the intro fragment alone. tabInit and onResumeFragments later
        // push the longer list through notifyPageDataChanged.
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(mShvp)
                .setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(fragments)
                .notifyData();
        mShvp.setHeaderScrollListener(new HeaderScrollListener() {
            @Override
            public void onScroll(float scroll, float maxScroll) {
                // The fraction is clamped below at 0 but not above. For example, scroll 0 of
                // maxScroll 300 gives offset 0 and the transparent mB, while scroll 150 gives 0.5,
                // which is passed to AppUtils.evaluate with mB and mA.
                float offset = scroll / maxScroll;
                if (offset < 0) offset = 0f;
                mHeadForeground.setBackgroundColor(AppUtils.evaluate(offset, mB, mA));
            }
        });

        mShvp.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes straight into fragments, so it relies on the tabs and
                // fragments having been added in the same order.
                ScrollFragment scrollFragment = fragments.get(position);
                if (scrollFragment instanceof StickHeaderPagerLoadingFragment) {
                    ((StickHeaderPagerLoadingFragment) scrollFragment).setSwipeLayout(mVrefresh);
                    // Loading pages receive the refresh parent and turn on head refresh. Other
                    // pages clear the refresh parent's scroll view and disable refresh, so a pull
                    // on them does nothing.
                    mVrefresh.getAdoveView().setMode(AdoveView.Mode.HEAD_REFRESH);
                } else {
                    mVrefresh.getAdoveView().setScrollView(null);
                    mVrefresh.getAdoveView().setMode(AdoveView.Mode.NONE_BOTH);
                }
                // Entering the comment tab shows the input bar and resets to plain comment mode:
                // the button reads "评论" and mParent_id is cleared. Leaving the tab brings the
                // download bar back.
                if (scrollFragment instanceof DetailCommentFragment) {
                    setReplyView(true);
                    mReplyBtn.setText("评论");
                    mParent_id = null;
                } else {
                    setReplyView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSysRequire.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(final TextView textView, boolean isExpanded) {
                // Expanding or collapsing the system-requirement text changes the header height,
                // so the sticky header height is measured again. Without this, the pager would
                // keep the old offset.
                mShvp.initStickHeaderViewHight();
            }
        });

        mSysRequireMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow rotates before toggle is called, so isCollapsed still reports the old
                // state. When the text is collapsed, the arrow turns to 180 degrees as it expands;
                // otherwise it goes back to 0.
                if (mSysRequire.isCollapsed()) {
                    ObjectAnimator.ofFloat(view, "rotation", 180f).start();
                } else {
                    ObjectAnimator.ofFloat(view, "rotation", 0f).start();
                }

                mSysRequire.toggle();
            }
        });

        download.setOnFunClickListener(new DownloadBtn.OnFunClickListener() {
            @Override
            public void onClick(int fun) {
                // 0: local download, 1: web download
                switch (fun) {
                    case 0:
                        downloadLocal();
                        break;
                    case 1:
                        downloadWeb();
                        break;
                }
            }
        });


        // Shows a loading placeholder on the title, download count, size and type until init calls
        // stop. If the request fails, init is never reached and the placeholder keeps running.
        FiftyShadesOfHeader = FiftyShadesOf.with(this)
                .on(new View[]{mTitle, mDownloads, mSize, mType})
                .fadein(true);

        FiftyShadesOfHeader.start();

        // The request is sent only after every listener is set, because its callback calls init,
        // and init uses mShvp, mIndicator and the other views found above.
        requestData();

        mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Every view field used elsewhere is assigned here. It must run before any listener is
     * attached or any padding is changed in onCreate.
     */
    private void findviews() {
        mBanner = (ImageView) findViewById(R.id.game_tab_banner);
        mIcon = (ImageView) findViewById(R.id.detail_header_icon);
        mTitle = (TextView) findViewById(R.id.detail_header_title);
        mType = (TextView) findViewById(R.id.detail_header_type);
        mSize = (TextView) findViewById(R.id.detail_header_size);
        mVersion = (TextView) findViewById(R.id.detail_header_version);
        mDownloads = (TextView) findViewById(R.id.detail_header_counts);
        download = (DownloadBtn) findViewById(R.id.detail_download);
        mIndicator = (PagerTabScroller) findViewById(R.id.fragment_detail_pager_indicator);
        mTabComment = (TextView) findViewById(R.id.detail_header_tab_comment);
        mLanguage = (TextView) findViewById(R.id.detail_header_language);
        mRepyEdit = (EditText) findViewById(R.id.detail_reply_edit);
        mReplyBtn = (TextView) findViewById(R.id.detail_reply_btn);
        mCommentView = findViewById(R.id.detail_comment);
        mReplyLayout = findViewById(R.id.detail_reply_layout);
        mFavorite = (CheckBox) findViewById(R.id.detail_favorite);
        mShare = findViewById(R.id.detail_share);
        mSysRequireMore = findViewById(R.id.detail_sys_require_more);
        mHeaderSystemRequire = findViewById(R.id.detail_header_system_require);
        mSysRequire = (ExpandableTextView) findViewById(R.id.detail_body_system_require);
        mHeadForeground = findViewById(R.id.detail_body_front);
        mShvp = (StickHeaderViewPager) findViewById(R.id.fragment_game_detail_shvp);
        mVrefresh = (VRefreshParent) findViewById(R.id.fragment_detail_body_refresh);
        mDownloadsLayout = findViewById(R.id.detail_download_layout);
        mHeaderView = findViewById(R.id.detail_header);
        mActionbar = findViewById(R.id.detail_body_actionbar);
    }

    /**
     * Changes only the hint of the reply box. Calls made before findviews are ignored by the null
     * check.
     */
    public void setTextHit(String hit) {
        if (mRepyEdit != null) {
            mRepyEdit.setHint(hit);
        }
    }

    /**
     * One press cycles through the download life: launch the app if its package is installed,
     * otherwise pause a running task, resume a paused or failed one, install a finished one, or
     * create a new task.
     */
    private void downloadLocal() {
        if (game != null) {
            boolean exist = AppManager.getInstance().checkApkExist(this, game.getApk_pkg());
            if (exist) {
                AppManager.getInstance().launchApp(this, game.getApk_pkg());
            } else {
                String downsurl = game.getLocaldownloadUrl();
                // Tasks are keyed by the local download URL. The same URL is used by init and by
                // MyDownload.updateURL to find this game's task.
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
                // "等待中" is shown right away for feedback. The MyDownload callbacks set after this
                // replace it when the task changes state.
                download.setText("等待中");
                if (task != null) {
                    // A new MyDownload is attached on every press, so the button follows this task
                    // for the current game.
                    task.setListener(new MyDownload());
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();

                    switch (status) {
                        case START:
                        case LOADING:
                            task.stop();
                            break;
                        case PAUSE:
                        case FAILURE:
                            task.start();
                            break;
                        case SUCCESS:
                            // A finished task is not started again. The file at its stored path is
                            // handed to the installer, and the button shows "安装".
                            AppManager.getInstance().installApk(model.getAbsolutePath(), this);
                            download.setText("安装");
                            break;
                    }
                } else {
                    GameDownloadModel request = new GameDownloadModel();
                    request.setApk_pkg(game.getApk_pkg());
                    request.setDown_total(game.getDown_total());
                    // The title is cleaned by fileNameOf so path separators cannot split the file
                    // name.
                    request.setFilename(fileNameOf(game.getTitle()) + ".apk");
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

                    // addTask returns the new task's handler, and the listener is attached at once
                    // so the first start callback updates the button.
                    mDownloaMmanager.addTask(request).setListener(new
                            MyDownload());
                }
            }
        }
    }

    /**
     * String.valueOf turns a null title into "null". Both separator kinds become underscores, so
     * "A/B\C" becomes "A_B_C".
     */
    private static String fileNameOf(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * Web download does not use the download manager. It opens DetailWebWangPanActivity with the
     * game's icons, id and web URL as extras.
     */
    private void downloadWeb() {
        if (game != null) {
            String url = game.getWebdownloadUrl();
            Intent i = new Intent(this, DetailWebWangPanActivity.class);
            i.putExtra("game_icon", game.getIcons());
            i.putExtra("game_id", game.getId());
            i.putExtra("url", url);
            startActivity(i);
        }
    }

    /**
     * Called with a comment id to switch to reply mode. The send button then reads "回复" and calls
     * reply(String), until the back key or a return to the comment tab clears mParent_id.
     */
    public void setReplyId(String id) {
        mParent_id = id;
        mReplyBtn.setText("回复");
        AppUtils.showSoftInput(this);
    }

    @Override
    protected void onResumeFragments() {
        // The fragment list is handed to the pager again before the superclass resumes its
        // fragments, so the pager matches the current list, including pages added by tabInit.
        mShvp.notifyPageDataChanged(fragments);
        super.onResumeFragments();
    }

    /**
     * The three tabs are added on the first call only, after game has been set, so
     * detailIntroFragment gets the loaded bean. The four tab labels line up with the four entries
     * in fragments.
     */
    private void tabInit() {
        if (!tabinited) {
            tabinited = true;
            fragments.add(new DetailCommentFragment());
            fragments.add(new DetailLibaoFragment());
            fragments.add(new DetailOpenServiceFragment());
            mIndicator.addTextTab("详情", 15, 0xff333333);
            mIndicator.addTextTab("评论", 15, 0xff333333);
            mIndicator.addTextTab("礼包", 15, 0xff333333);
            mIndicator.addTextTab("开服", 15, 0xff333333);
            mShvp.notifyPageDataChanged(fragments);
            detailIntroFragment.setData(game);
        }
    }

    private void init(GameDetailBean game2) {
        // A null body leaves the screen as it is. This covers a response without a bean as well as
        // the onResume call before any data has loaded.
        if (game2 != null) {
            FiftyShadesOfHeader.stop();
            // When a bean is already held, its download total and comment count are copied into
            // the new one. For example, if onResume passes the same bean back, its values are kept
            // as they are.
            if (game != null) {
                game2.setDown_total(game.getDown_total());
                game2.setCommentCount(game.getCommentCount());
            }
            game = game2;
            // The bean is stored before this check, so a finishing activity still keeps the data
            // but does not touch its views.
            if (isFinishing()) return;
            tabInit();
            String collect = game.getIs_shoucang();
            // "1", after trimming, checks the favourite box, and any other non-empty value
            // unchecks it. An empty or missing flag leaves the box as it was.
            if (!AppUtils.emptyStr(collect)) {
                if ("1".equals(collect.trim())) {
                    mFavorite.setChecked(true);
                } else {
                    mFavorite.setChecked(false);
                }
            }

            // The share text is built when the button is pressed, from the game held at that
            // moment, so a later init changes what is shared.
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startLocalShareActivity(DetailActivity.this,
                            game.getTitle() + "\n下载地址：" + game.getLocaldownloadUrl());
                }
            });

            mFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the user is not logged in, the login screen opens and the box is forced
                    // back to unchecked, because the click has already toggled it.
                    boolean login = UserManager.getInstance().checkLogin();
                    if (!login) {
                        ActivityHelper.startUserLoginActivity(DetailActivity.this);
                        mFavorite.setChecked(false);
                    } else {
                        // CompoundButton toggles before calling the click listener, so isChecked
                        // is the new state. Checked subscribes with a POST, unchecked unsubscribes
                        // with a GET, and each failure puts the box back.
                        if (mFavorite.isChecked()) {
                            String www_uid = UserManager.getInstance().getUser().getWww_uid();
                            PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "rss/as")
                                    .put("uid", www_uid)
                                    .put("type", "1")
                                    .put("key_id", game.getId());
                            BzHttp.create(DetailActivity.this)
                                    .post(builder)
                                    .execute(new HibernateCallback<String>() {
                                        @Override
                                        public void onSuccess(SuccessResponse<String> response) {
                                            makeToastShort("订阅成功");
                                        }

                                        @Override
                                        public void onFailed(ErrorResponse response) {
                                            // A failed subscribe restores the unchecked state, so
                                            // the box matches the server again.
                                            mFavorite.setChecked(false);
                                            makeToastShort(response.msg() + "");
                                        }
                                    });
                        } else {
                            String www_uid = UserManager.getInstance().getUser().getWww_uid();
                            GetBuilder b = new GetBuilder().baseUrl("http://gateway.example/v3/")
                                    .method("rss/ds")
                                    .put("uid", www_uid)
                                    .put("type", "1")
                                    .put("id", game.getId());
                            BzHttp.create(DetailActivity.this)
                                    .get(b)
                                    .execute(new HibernateCallback<String>() {
                                        @Override
                                        public void onSuccess(SuccessResponse<String> response) {
                                            makeToastShort("取消订阅成功");
                                        }

                                        @Override
                                        public void onFailed(ErrorResponse response) {
                                            // A failed unsubscribe re-checks the box, so it still
                                            // shows the subscription as kept.
                                            mFavorite.setChecked(true);
                                            makeToastShort(response.msg() + "");
                                        }
                                    });
                        }
                    }
                }
            });

            mTitle.setText(game.getTitle());
            mSize.setText(game.getSize());
            mType.setText(game.getClass_type());
            mLanguage.setText(game.getLock());
            // When there is no system-requirement text, the whole requirement block is hidden.
            // Otherwise the block is shown and the text is filled in.
            if (TextUtils.isEmpty(game.getSys_require())) {
                mHeaderSystemRequire.setVisibility(View.GONE);
            } else {
                mHeaderSystemRequire.setVisibility(View.VISIBLE);
                mSysRequire.setText(game.getSys_require());
            }

            // The same icon URL is loaded twice: blurred into the banner, and sharp into the icon
            // view with a grey logo while loading and on error.
            BitmapLoader.with(this).load(game.getIcon()).intoBlur(mBanner);
            BitmapLoader.with(this).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray).into(mIcon);

            boolean exist = AppManager.getInstance().checkApkExist(this, game.getApk_pkg());

            mVersion.setText(game.getVersion());
            mDownloads.setText(AppUtils.formatStr2Downloads(game.getDown_total()));

            // Each init replaces this listener. That also restores the comment/reply behaviour
            // after reply(CommentDao, ...) has put in its own listener.
            mReplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().checkLogin()) {
                        ActivityHelper.startUserLoginActivity(DetailActivity.this);
                    } else if (TextUtils.isEmpty(mRepyEdit.getText().toString())) {
                        makeToastShort("请输入内容");
                    } else if (TextUtils.isEmpty(mParent_id)) {
                        comment(mRepyEdit.getText().toString());
                    } else {
                        reply(mRepyEdit.getText().toString());
                    }
                }
            });

            // When the app is installed, the button only reads "打开". When it is not installed and
            // a task exists, the progress and label come from the task's saved status. With no
            // task, the button keeps its default text.
            if (exist) {
                download.setText("打开");
            } else {
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(game.getLocaldownloadUrl());
                if (task != null) {
                    task.setListener(new MyDownload());
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    // Progress uses a 0 to 100 scale, and AppUtils.percent turns the current and
                    // total length into a position on it.
                    download.setMax(100);
                    download.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                    switch (status) {
                        case START:
                        case LOADING:
                            download.setText("暂停");
                            break;
                        case PAUSE:
                            download.setText("继续");
                            break;
                        case FAILURE:
                            download.setText("重试");
                            break;
                        case SUCCESS:
                            download.setText("安装");
                            break;
                        case SUSPENDED:
                            download.setText("等待");
                            break;
                    }
                }
            }
        }
    }

    /**
     * init runs again on every resume to refresh the header and the download state, for example
     * after the user returns from the installer. Nothing happens until the first detail response
     * has set game.
     */
    @Override
    public void onResume() {

        if (game != null) {
            boolean isExt = AppManager.getInstance().checkApkExist(this, game.getApk_pkg());
            if (isExt) {
                download.setText("打开");
                // Black text is set only on this path. init then sets "打开" again through its own
                // installed check.
                download.setTextColor(0xff000000);
            }
            init(game);
        }
        super.onResume();
    }


    /**
     * The game id comes from the "id" intent extra. A uid is added only for a logged-in user, and
     * the response is then assumed to carry that user's favourite flag.
     */
    private void requestData() {

        String id = getIntent().getStringExtra("id");

        GetBuilder builder = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("game/i")
                .put("game_id", id);

        if (UserManager.getInstance().checkLogin()) {
            String www_uid = UserManager.getInstance().getUser().getUid();
            builder.put("uid", www_uid);
        }

        BzHttp.create(this)
                .get(builder)
                .execute(new HibernateCallback<GameDetailBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<GameDetailBean> response) {
                        // Calls init on success. init ignores a null body.
                        init(response.body());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Log.e("", "");
                    }
                });

    }

    /**
     * A top-level comment is marked by parent_id "0". On success the input is cleared and the
     * keyboard is hidden. On failure a toast shows the server message and the text stays in the
     * box.
     */
    private void comment(String content) {

        String id = getIntent().getStringExtra("id");
        // getUser is called without a login check. The reply button only reaches this method after
        // checkLogin has passed.
        String uid = UserManager.getInstance().getUser().getUid();

        Log.e("Uid:::", uid);

        PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "comment/c");
        builder.put("type", "1");
        builder.put("game_id", id);
        builder.put("parent_id", "0");
        builder.put("phone_model", AppUtils.getPhone_model());
        builder.put("uid", uid);
        builder.put("content", content);

        BzHttp.create(this)
                .post(builder)
                .execute(new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        Log.e("", "");
                        mRepyEdit.setText("");
                        AppUtils.hideSoftInput(DetailActivity.this);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg() + "");
                    }
                });
    }

    /**
     * The emptiness check looks at the edit box, not at content. The reply button passes the box's
     * text, so the two match on that path.
     */
    public void reply(String content) {
        if (TextUtils.isEmpty(mRepyEdit.getText().toString())) {
            makeToastShort("请输入内容");
        } else {
            String id = getIntent().getStringExtra("id");
            String uid = UserManager.getInstance().getUser().getUid();
            PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "comment/c");
            builder.put("type", "1");
            builder.put("game_id", id);
            // mParent_id is the comment chosen through setReplyId. Sending to comment/c with this
            // parent makes the post a reply rather than a top-level comment.
            builder.put("parent_id", mParent_id);
            builder.put("phone_model", AppUtils.getPhone_model());
            builder.put("uid", uid);
            builder.put("content", content);

            BzHttp.create(this)
                    .post(builder)
                    .execute(new HibernateCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                            Log.e("", "");
                            mRepyEdit.setText("");
                            AppUtils.hideSoftInput(DetailActivity.this);
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            makeToastShort(response.msg() + "");
                        }
                    });
        }
    }

    /**
     * Lets a caller hand over its own CommentDao and result callback. The send button then saves a
     * reply to comment_id through the dao instead of calling comment or reply. A null dao changes
     * nothing and only returns the bar.
     */
    public View reply(final CommentDao dao, final String comment_id, final OnHttpRequest<String> result) {
        Log.e("reply", "" + dao);
        if (dao == null) {
            return mReplyLayout;
        }
        setReplyView(true);
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mRepyEdit.getText().toString();
                // The text is trimmed before the emptiness check, so a reply made only of spaces
                // shows the toast and is not saved.
                if (AppUtils.emptyStr(content.trim())) {
                    makeToastShort("请输入内容");
                } else {
                    // After handing the reply to the dao, the bar goes back to download mode, and
                    // the box is cleared at once without waiting for the result callback.
                    dao.saveReply(result, content, comment_id, isTools ? "2" : "");
                    setReplyView(false);
                    mRepyEdit.setText("");
                    AppUtils.hideSoftInput(DetailActivity.this);
                }
            }
        });
        // toggleSoftInput flips the keyboard's current state. Paired with the focus request in
        // setReplyView, it is meant to bring the keyboard up for the reply box.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return mReplyLayout;
    }

    /**
     * Switches the bottom bar between two exclusive states. Showing the input hides the download
     * area and the comment view and focuses the edit box; hiding it does the reverse.
     */
    public void setReplyView(boolean isShow) {
        if (isShow) {
            mDownloadsLayout.setVisibility(View.GONE);
            mReplyLayout.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.GONE);
            mReplyBtn.setVisibility(View.VISIBLE);
            mRepyEdit.setVisibility(View.VISIBLE);
            mRepyEdit.requestFocus();
        } else {
            mDownloadsLayout.setVisibility(View.VISIBLE);
            mReplyLayout.setVisibility(View.GONE);
            mCommentView.setVisibility(View.VISIBLE);
            mReplyBtn.setVisibility(View.GONE);
            mRepyEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the comment view is not visible, which is how setReplyView marks input
     * mode. If reading the view throws, it also returns true.
     */
    public boolean getReplyVisible() {
        try {
            return mCommentView.getVisibility() != View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While replying to a comment, the first back press only drops back to plain comment mode.
        // Once mParent_id is empty, back is handled by the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && !TextUtils.isEmpty(mParent_id)) {
            mParent_id = null;
            mReplyBtn.setText("评论");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Listener attached to this game's download task. It reads the activity's game and download
     * fields, so each callback rewrites the shared button's text and progress.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        @Override
        public String updateURL() {
            // Returns the current game's local URL, the same key used by getTask and addTask for
            // this game.
            return game.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            download.setText("暂停");
            download.setTextColor(0xff000000);
        }

        @Override
        public void enQueue(GameDownloadModel info) {

        }

        @Override
        public void onFailure(GameDownloadModel info) {
            download.setText("重试 ");
            download.setTextColor(0xff000000);
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            download.setMax(100);
            // Progress is on the same 0 to 100 scale as in init. The label shows the current speed
            // formatted by formatStr2Size with "/S" added.
            download.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            download.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
        }

        @Override
        public void onPause(GameDownloadModel info) {
            download.setText("继续");
            download.setTextColor(0xff000000);
        }

        @Override
        public void suspended(GameDownloadModel info) {

        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            download.setText("安装");
            download.setTextColor(0xff000000);
        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }
    }
}
