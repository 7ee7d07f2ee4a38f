/*
 * Loads one gift pack's details by the "id" extra of the host activity's intent, lets the user
 * claim or copy its redeem code, lists other packs for the same game, and drives a button that
 * downloads, opens or installs that game. onDataInit and onRenew both call initData; its GET
 * success runs initUI, which sets libao, mDM and mListener, fills the views, wires the button and
 * fires getLiBaoData, and only then is mBody stored. onResume repaints through initDownBtn once
 * mBody exists, so initUI must have run before initDownBtn or initBtn use libao, mDM or mListener.
 * Button text comes from whether the package is installed and from the status of the download task
 * found in mDM under the game's local download URL; MyLIBaoDownload callbacks then keep that text
 * and progress current.
 */
package com.miriren.softsky.find.libao;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.find.adapter.LibaoDetailGuideAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.find.bean.LiBaoDetailBean;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.NoScrollListView;
import com.miriren.softsky.ui.custom.AutoLineView;
import com.miriren.softsky.ui.custom.DownloadBtnItem;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.ui.dialog.PromptDialog;
import com.miriren.softsky.user.UserManager;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Description:礼包详情Fragment
 */
public class LibaoDetailFragment extends BaseUIFragment {
    private static final String TAG = "LibaoDetailFragment";
    private View v_rely;
    /**
     * Rows for other packs of the same game; getLiBaoData sets its adapter after the detail has
     * loaded.
     */
    private NoScrollListView mOther;
    /**
     * Shown in place of mGet once the pack has a non-empty sequence, meaning the user already
     * holds a code.
     */
    private View v_geted;
    /**
     * Container for the usage guide; hidden when the guide array is null or has length zero.
     */
    private View v_guide;
    private AutoLineView mGuides;

    /**
     * Uses total as its max and residue as its progress, so the bar shows how much of the stock is
     * left.
     */
    private ProgressBar residueBar;
    private ImageView mIcon;
    private TextView mGameName;
    private TextView mInfoSize;
    private TextView mTitle;
    private TextView mIntroContent;
    private DownloadBtnItem mDownLoadBtn;
    private Button mGet;
    private View v_goGameDetail;
    private TextView mGameSize;
    private TextView mGamereduise;
    private TextView mIntro;
    private TextView mGetStart;
    private TextView mGetEnd;
    private TextView mIntroInfo;
    /**
     * Current pack, assigned in initUI and then read by the click handlers, initDownBtn and
     * MyLIBaoDownload.updateURL; it is null until the first load succeeds, which the claim button
     * checks.
     */
    private LiBaoDetailBean libao;
    /**
     * Install state of the game's package as of the last initUI or initDownBtn call; the download
     * button's click handler checks again instead of reading this.
     */
    private boolean apkexit;
    private DataDao<LiBaoDetailBean> dao;
    /**
     * Download manager taken from GameDownloadService in initUI; tasks in it are looked up by the
     * game's local download URL.
     */
    private DownloadManager<GameDownloadModel> mDM;
    private TextView mResidue;
    /**
     * Shared download listener created in initUI; it is attached to a task found in initDownBtn or
     * initBtn, or to one newly added by initBtn.
     */
    private LibaoDetailFragment.MyLIBaoDownload mListener;
    private TextView mLibaoType;
    private TextView mType;
    private RatingBar mRating;
    private TextView mSize;
    private TextView mDuration;
    /**
     * Sent as the uid query parameter on both GET requests; it starts empty and is overwritten
     * only while a user is logged in.
     */
    private String uid = "";

    /**
     * Same object as libao, but assigned only after initUI returns, so onResume treats a non-null
     * value as proof that views, mDM and mListener are ready.
     */
    private LiBaoDetailBean mBody;

    /**
     * Re-runs the whole detail request, which repaints every view and reloads the related list.
     */
    @Override
    public void onRenew() {
        initData();
    }

    @Override
    protected void onDataInit() {
        initData();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent; init binds every view and click listener before the view is
        // handed back.
        View contentView = inflater.inflate(R.layout.fragment_libao_detail, null);
        init(contentView);
        return contentView;
    }

    private void initData() {
        // Read as a string; getLiBaoData's row click stores the id as a string under this same
        // key, so opening a related pack feeds this lookup.
        String lid = getActivity().getIntent().getStringExtra("id");
        boolean login = UserManager.getInstance().checkLogin();
        // When not logged in, uid keeps whatever value it already held, which is the empty string
        // on a first load.
        if (login) {
            uid = UserManager.getInstance().getUser().getUid();
        }
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/").method("gift/gi").put("lid", lid).put("uid", uid);
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<LiBaoDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<LiBaoDetailBean> response) {
                // A null body changes nothing, so the loading state set up before the request
                // stays as it was.
                if (response.body() != null) {
                    // initUI runs before mBody is assigned, so a resume in between still takes the
                    // mBody == null path and skips initDownBtn.
                    initUI(response.body());
                    mBody = response.body();
                    setLoadingView(false);
                }
            }


            @Override
            public void onFailed(final ErrorResponse response) {
                makeToastShort(response.msg() + "");
                // Switches the base fragment to its load-failed indicator.
                setLoadFaildIndicator(true);
            }
        });
    }

    @Override
    public void onResume() {
        Log.e("LibaoDetailFragment", "onResume: ");
        // On the first resume the request has usually not returned yet, so mBody is null and only
        // super.onResume runs.
        if (mBody != null) {
            mDownLoadBtn.setText("下载");
            mDownLoadBtn.setTextColor(Color.parseColor("#000000"));
            Log.e("LibaoDetailFragment", "mBody != null ");
            // Install state is read again on each resume, so a package installed or removed while
            // away shows up in the label.
            boolean exist = AppManager.getInstance().checkApkExist(getContext(), mBody.getGame().getApk_pkg());
            if (exist) {
                mDownLoadBtn.setText("打开");
                mDownLoadBtn.setTextColor(Color.parseColor("#000000"));
            } else {
                mDownLoadBtn.setText("下载");
                mDownLoadBtn.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // Called after the label choice above, so its own installed check and task status
            // decide the final text and colour.
            initDownBtn(mBody);
        }
        super.onResume();


    }

    /**
     * Repaints the header from the given bean but takes the sequence and package from libao; from
     * onResume both point to the same object because initUI and initData's callback store the same
     * response body.
     */
    private void initDownBtn(LiBaoDetailBean game) {
        BitmapLoader.with(getActivity()).load(game.getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mIcon);
        mGetStart.setText(game.getDuration());
        mTitle.setText(game.getTitle());
        mGameName.setText(game.getTitle());
        mInfoSize.setText(game.getGame().getSize());
        mIntroContent.setText(game.getContent());
        mGameSize.setText("" + game.getResidue());
        residueBar.setMax(game.getTotal());
        residueBar.setProgress(game.getResidue());
        int total = game.getTotal();
        int residue = game.getResidue();
        Log.e("AAA", "" + total + "total" + residue + "residue");
        // Integer percent of stock left, truncated; total 0 gives 0 so nothing is divided by zero.
        // Example: residue 37 and total 200 give 3700 / 200 = 18, shown as 剩余18%.
        int i = total == 0 ? 0 : (residue * 100) / total;
        mGamereduise.setText("剩余" + i + "%");
        // A non-empty sequence means the code is already held, so the label becomes 复制 and the
        // click handler copies instead of posting a claim.
        if (!TextUtils.isEmpty(libao.getSequence())) {
            mGet.setText("复制");
        }
        // If the package is installed the button only shows 打开 and no task lookup is made.
        apkexit = AppManager.getInstance().checkApkExist(getContext(), libao.getGame().getApk_pkg());
        if (apkexit) {
            mDownLoadBtn.setText("打开");

        } else {
            mDownLoadBtn.setText("下载");
            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
            mDownLoadBtn.setTextSize(12);
            String downsurl = libao.getGame().getLocaldownloadUrl();
            //根据url获取配置对象
            TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
            // A null task means nothing was ever queued for this URL, leaving the 下载 label set
            // above.
            if (task != null) {
                mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                mDownLoadBtn.setTextSize(12);
                // Puts mListener on the existing task so its later callbacks update this button.
                task.setListener(mListener);
                GameDownloadModel model = task.get();
                State status = model.getStatus();
                mDownLoadBtn.setMax(100);
                // AppUtils.percent turns bytes done and total bytes into the 0..100 range set by
                // setMax.
                mDownLoadBtn.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                switch (status) {
                    case DELETED:
                        //已恢复初始状态
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "DELETED: ");
                        break;
                    case OPEN:
                        //非下载状态(第一次进入)
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "OPEN: ");
                        break;
                    case PAUSE:
                        //已暂停
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "PAUSE: ");

                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        mDownLoadBtn.setText("继续");
                        break;
                    // No break here, so LOADING falls through into START and also ends with the 等待
                    // label.
                    case LOADING:
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "LOADING: ");
                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        //继续执行START的处理
                    case START:
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "START: ");
                        mDownLoadBtn.setText("等待");
                        //下载中
                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        break;
                    case SUSPENDED:
                        //下载暂停
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "SUSPENDED: ");

                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        mDownLoadBtn.setText("等待");
                        break;
                    // ENQUEUE changes only the colour; the label stays 下载 as set before the
                    // lookup.
                    case ENQUEUE:
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "ENQUEUE: ");

                        //正在等待
                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        break;
                    case STANDBY:
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "STANDBY: ");

                        //准备就绪
                        break;
                    case SUCCESS:
                        //下载成功
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "SUCCESS: ");

                        mDownLoadBtn.setText("安装");
                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        break;
                    case FAILURE:
                        //下载失败
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "FAILURE: ");
                        mDownLoadBtn.setText("重试");
                        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                        break;
                    // Any other state keeps the 下载 label.
                    default:
                        com.activeandroid.util.Log.e("LibaoDetailFragment", "default: ");

                        //下载未就绪

                        break;
                }

            }

        }
    }

    /**
     * Everything is inside one try block, so an exception at any step, such as a null game, skips
     * the rest of the setup and is only printed.
     */
    private void initUI(final LiBaoDetailBean detail) {
        try {

            this.libao = detail;
            // The pack's game package decides whether the button opens the app or handles a
            // download.
            apkexit = AppManager.getInstance().checkApkExist(getContext(), libao.getGame().getApk_pkg());//判断该礼包中游戏在本地是否已经安装
            // mDM and mListener are set here first, so initDownBtn and initBtn work only after one
            // successful initUI.
            mDM = GameDownloadService.getDownloadManager(getContext());
            mListener = new MyLIBaoDownload();
            BitmapLoader.with(getActivity()).load(detail.getGame().getIcon()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mIcon);
            mGetStart.setText(detail.getDuration());
            mTitle.setText(detail.getTitle());
            mGameName.setText(detail.getTitle());
            mInfoSize.setText(detail.getGame().getSize());
            mIntroContent.setText(detail.getContent());
            mGameSize.setText("" + detail.getResidue());
            residueBar.setMax(detail.getTotal());
            residueBar.setProgress(detail.getResidue());
            int total = detail.getTotal();
            int residue = detail.getResidue();
            Log.e("AAA", "" + total + "total" + residue + "residue");
            int i = total == 0 ? 0 : (residue * 100) / total;
            mGamereduise.setText("剩余" + i + "%");
            if (!TextUtils.isEmpty(libao.getSequence())) {
                mGet.setText("复制");
            }
            // Checks the install state again at click time: an installed app is launched, anything
            // else goes to initBtn, which starts, stops or installs the download.
            mDownLoadBtn.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
                @Override
                public void onClick(int fun) {
                    // Nothing happens when the pack carries no game.
                    if (detail.getGame() != null) {
                        boolean exist = AppManager.getInstance().checkApkExist(getContext(), detail.getGame().getApk_pkg());
                        if (exist) {
                            AppManager.getInstance().launchApp(getContext(), detail.getGame().getApk_pkg());
                        } else {
                            initBtn(detail);
                        }
                    }
                }
            });
            if (apkexit) {
                mDownLoadBtn.setText("打开");

            } else {


                String downsurl = libao.getGame().getLocaldownloadUrl();
                //根据url获取配置对象
                TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                if (task != null) {
                    // A new listener instance is attached here, not mListener, but both are inner
                    // instances that write to the same mDownLoadBtn.
                    task.setListener(new MyLIBaoDownload());
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    // States not listed here, such as OPEN, DELETED or STANDBY, leave the label as
                    // the layout and init set it.
                    switch (status) {
                        case FAILURE:
                            //下载失败
                            mDownLoadBtn.setText("重试");
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            Log.e("LibaoDetailFragment", "FAILURE: ");
                            break;
                        case PAUSE:
                            //已暂停
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            mDownLoadBtn.setText("继续");
                            Log.e("LibaoDetailFragment", "PAUSE: ");

                            break;
                        case SUSPENDED:
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            mDownLoadBtn.setText("等待");
                            Log.e("LibaoDetailFragment", "SUSPENDED: ");

                            break;
                        case ENQUEUE:
                            //正在等待
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            // Queued and loading tasks show a zero speed until the first
                            // onProgress callback replaces it with the real rate.
                            mDownLoadBtn.setText("0/s");
                            Log.e("LibaoDetailFragment", "ENQUEUE: ");

                            break;
                        case LOADING:
                            //下载中
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            mDownLoadBtn.setText("0/s");
                            Log.e("LibaoDetailFragment", "LOADING: ");

                            break;
                        case START:
                            //下载中
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            mDownLoadBtn.setText("等待");
                            Log.e("LibaoDetailFragment", "START: ");


                            break;
                        case SUCCESS:
                            //下载成功
                            mDownLoadBtn.setText("安装");
                            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
                            Log.e("LibaoDetailFragment", "SUCCESS: ");
                            break;
                    }
                    // Progress is applied after the switch for every status, so even FAILURE or
                    // PAUSE shows how far the download got.
                    mDownLoadBtn.setMax(100);
                    mDownLoadBtn.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                    mDownLoadBtn.setTextSize(12);


                }

            }
            mIntro.setText(detail.getIntro());
            if (detail.getGuide() == null || detail.getGuide().length == 0) {
                v_guide.setVisibility(View.GONE);
            } else {
                v_guide.setVisibility(View.VISIBLE);
                mGuides.setAdapter(new LibaoDetailGuideAdapter(getActivity(), detail.getGuide()));
            }
            // Requested on every initUI, so each refresh also reloads the related-pack list for
            // this game.
            getLiBaoData(detail.getGame().getId());
            // Hidden when the type is empty by AppUtils.emptyStr, so no blank tag is left.
            if (!AppUtils.emptyStr(detail.getType())) {
                mLibaoType.setText(detail.getType());
            } else {
                mLibaoType.setVisibility(View.GONE);
            }
            // Chooses between the claim button and the claimed view by the same sequence test that
            // sets the 复制 label.
            if (AppUtils.emptyStr(detail.getSequence())) {//该字段有数据才是已抢
                mGet.setVisibility(View.VISIBLE);
                v_geted.setVisibility(View.GONE);
            } else {
                mGet.setVisibility(View.GONE);
                v_geted.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Works as a toggle on the task for this game's URL: PAUSE or FAILURE restarts it, LOADING or
     * START stops it, SUCCESS installs the file, and other states only reset the label.
     */
    private void initBtn(LiBaoDetailBean detail) {
        String downsurl = detail.getGame().getLocaldownloadUrl();
        //根据url获取配置对象
        TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);

        // Label reset first; listener callbacks fired by start or stop overwrite it afterwards.
        mDownLoadBtn.setText("下载");
        mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
        if (task != null) {
            mDownLoadBtn.setTextColor(Color.parseColor("#333333"));
            task.setListener(mListener);
            GameDownloadModel model = task.get();
            State status = model.getStatus();
            switch (status) {
                case PAUSE:
                case FAILURE:
                    task.start();
                    break;
                case LOADING:
                case START:
                    //正在下载
                    task.stop();
                    break;
                // Installs from the model's absolute path; the label stays 安装 while installation
                // runs.
                case SUCCESS:
                    AppManager.getInstance().installApk(model.getAbsolutePath(), getContext());
                    mDownLoadBtn.setText("安装");
                    break;
            }

        } else {
            // No task exists yet, so a new model is built from the pack's game, with its URL set
            // to the same local download URL that getTask uses, so later lookups find this task.
            GameDownloadModel request = new GameDownloadModel();
            request.setApk_pkg(detail.getGame().getApk_pkg());
            request.setDown_total(detail.getGame().getDown_total());
            request.setFilename(detail.getGame().getTitle() + ".apk");
            request.setGameId(detail.getGame().getId());
            request.setIcons(detail.getGame().getIcon());
            request.setIntro(detail.getGame().getIntro());
            request.setRating(detail.getGame().getRating());
            request.setSimple_name(detail.getGame().getTitle());
            request.setSize(detail.getGame().getSize());
            request.setTitle(detail.getGame().getTitle());
            request.setType(detail.getGame().getType());
            request.setUrl(detail.getGame().getLocaldownloadUrl());
            request.setVersionCode(Float.valueOf(detail.getGame().getVersionCode()));
            // addTask returns the new handler, and mListener is attached at once so the first
            // callbacks reach the button.
            mDM.addTask(request).setListener(mListener);

        }
    }


    /**
     * Asks for page 1 with up to 10 packs of this game, newest id first, with status "0" and the
     * current uid.
     */
    private void getLiBaoData(String game_id) {
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "id")
                .put("page", 1)
                .put("list_rows", "10")
                .put("game_id", game_id)
                .put("uid", uid);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<LiBaoBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                com.activeandroid.util.Log.e("TAG", "" + (response.body() == null ? 0 : response.body().size()));
                // A null or empty list leaves mOther's adapter untouched.
                if (response.body() != null && response.body().size() != 0) {
                    mOther.setAdapter(new CommonAdapter<LiBaoBean>(getActivity(),
                            R.layout.listitem_libao_detail_rely, response.body()) {
                        @Override
                        protected void convert(ViewHolder viewHolder, final LiBaoBean item, int position) {
                            TextView intro = (TextView) viewHolder.getView(R.id.item_libao_rely_intro);
                            TextView title = (TextView) viewHolder.getView(R.id.item_libao_rely_title);
                            if (AppUtils.emptyStr(item.getIntro())) {
                                intro.setVisibility(View.GONE);
                            } else {
                                intro.setVisibility(View.VISIBLE);
                                intro.setText(item.getIntro());
                            }
                            if (AppUtils.emptyStr(item.getTitle())) {
                                title.setVisibility(View.GONE);
                            } else {
                                title.setVisibility(View.VISIBLE);
                                title.setText(item.getTitle());
                            }

                            View itemView = viewHolder.getView(R.id.list_item_detail_rely);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), LibaoDetailActivity.class);
                                    // Passed as a string because initData reads it with
                                    // getStringExtra; a numeric extra would come back as null
                                    // there.
                                    intent.putExtra("id", "" + item.getId());
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }


    /**
     * Binds the layout views and the two click handlers; it runs from onCreateContentView before
     * any data arrives.
     */
    private void init(View contentView) {
        mOther = (NoScrollListView) contentView.findViewById(R.id.libao_detail_rely);
        mOther.setFocusable(false);
        v_geted = contentView.findViewById(R.id.libao_detail_geted);
        v_guide = contentView.findViewById(R.id.libao_detail_guides);
        mGuides = (AutoLineView) contentView.findViewById(R.id.libao_detail_use_list);
        residueBar = (ProgressBar) contentView.findViewById(R.id.libao_detail_game_progress);
        mIcon = (ImageView) contentView.findViewById(R.id.libao_detail_game_icon);
        mGameName = (TextView) contentView.findViewById(R.id.libao_detail_game_name);
        mInfoSize = (TextView) contentView.findViewById(R.id.libao_detail_info_size);
        mTitle = (TextView) contentView.findViewById(R.id.libao_detail_game_title);
        mIntroContent = (TextView) contentView.findViewById(R.id.libao_detail_intro_cotent);
        mDownLoadBtn = (DownloadBtnItem) contentView.findViewById(R.id.item_game_normal_btn_download);
        mGet = (Button) contentView.findViewById(R.id.libao_detail_get);
        v_goGameDetail = contentView.findViewById(R.id.libao_detail_game_detail);
        mGameSize = (TextView) contentView.findViewById(R.id.libao_detail_game_size);
        mGamereduise = (TextView) contentView.findViewById(R.id.libao_detail_game_reduise);
        mIntro = (TextView) contentView.findViewById(R.id.libao_detail_intro);
        mGetStart = (TextView) contentView.findViewById(R.id.libao_detail_get_start);
        mGetEnd = (TextView) contentView.findViewById(R.id.libao_detail_get_end);
        mIntroInfo = (TextView) contentView.findViewById(R.id.libao_detail_intro_info);
        mLibaoType = (TextView) contentView.findViewById(R.id.libao_detail_type);
        // Starting colour for the download label before any data fixes its state.
        mDownLoadBtn.setTextColor(Color.parseColor("#FFFFFF"));
        mGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks before the first successful load are ignored because libao is still null.
                if (libao != null) {
                    boolean login = UserManager.getInstance().checkLogin();
                    if (login) {
                        // The visible label chooses the action: 复制 copies the held code, any other
                        // label posts a claim.
                        String s = mGet.getText().toString();
                        if ("复制".equals(s)) {
                            AppUtils.CopyToClipboar2(getContext(), libao.getSequence());
                            makeToastShort("复制成功：" + libao.getSequence());
                        } else {
                            // The uid is read here from the logged-in user instead of the field,
                            // which may still hold an earlier value.
                            String uid = UserManager.getInstance().getUser().getUid();
                            PostFormBuilder pBuilder = new PostFormBuilder("http://gateway.example/v3/", "gift/gr")
                                    .put("uid", uid)
                                    .put("lid", libao.getId());
                            BzHttp.create(getActivity()).post(pBuilder).execute(new HibernateCallback<String>() {
                                @Override
                                public void onSuccess(SuccessResponse<String> response) {
                                    Gson gson = new Gson();
                                    // Starts a fresh detail request before the reply is parsed;
                                    // when it returns, initUI replaces libao and repaints the
                                    // claim button and claimed view from the server data.
                                    initData();//刷新数据

                                    // The body is a JSON string mapped onto LibaoCode by field
                                    // name, so the JSON keys must match names such as ll_value.
                                    final LibaoCode libaoCode = gson.fromJson(response.body(), LibaoCode.class);
                                    // Stored on the current bean so the code is already present
                                    // before the refresh started above replaces libao.
                                    libao.setSequence(libaoCode.getLl_value());
                                    // The dialog's 复制 button copies the new code with
                                    // CopyToClipboar, while the 复制 label path uses
                                    // CopyToClipboar2.
                                    DialogFac.createAlertDialog(getActivity(), "领取成功", "兑换码：" + libaoCode.getLl_value() + "\n请尽快到游戏中兑换使用", "复制", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.CopyToClipboar(getActivity(), libaoCode.getLl_value());
                                        }
                                    }).show();

                                }

                                @Override
                                public void onFailed(ErrorResponse response) {
                                    // Error code 9 opens a prompt whose positive button goes to
                                    // mobile binding, using the server message or a default text;
                                    // the toast below is shown for every failure, code 9 included.
                                    if (9 == response.code()) {
                                        PromptDialog dialog = new PromptDialog(getContext());
                                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityHelper.startMobileBindActivity(getContext());
                                            }
                                        });
                                        if (TextUtils.isEmpty(response.msg())) {
                                            dialog.setContent("该账号未绑定手机，请先绑定手机");
                                        } else {
                                            dialog.setContent(response.msg());
                                        }
                                        dialog.show();
                                    }
                                    makeToastShort(response.msg() + "");
                                }
                            });
                        }
                    } else {
                        // Logged-out users are sent to login, and no claim request is made.
                        ActivityHelper.startUserLoginActivity(getActivity());
                    }
                }


            }
        });

        // Opens the game detail for the pack's game; any exception, such as libao still being
        // null, is caught and the tap does nothing.
        v_goGameDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ActivityHelper.startGameDetailActivity(getActivity(), libao.getGame().getId());
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Download callbacks that map each task event to a label on mDownLoadBtn; as an inner class it
     * reads the fragment's current libao and button.
     */
    class MyLIBaoDownload implements DownloadResponseListener<GameDownloadModel> {

        @Override
        public String updateURL() {
            // Reads libao, so it relies on initUI having run before the download manager calls it.
            return libao.getGame().getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            // Starting a download shows 暂停, so the next tap goes through initBtn's LOADING/START
            // branch and stops it.
            mDownLoadBtn.setText("暂停");
            mDownLoadBtn.setTextColor(Color.BLACK);
        }


        @Override
        public void onFailure(GameDownloadModel info) {
            mDownLoadBtn.setText("重试 ");
            mDownLoadBtn.setTextColor(Color.BLACK);
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            mDownLoadBtn.setMax(100);
            mDownLoadBtn.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            // Speed is formatted as a size and suffixed with "/S", replacing the 0/s placeholder
            // set in initUI.
            mDownLoadBtn.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
            mDownLoadBtn.setTextColor(Color.BLACK);
            mDownLoadBtn.setTextSize(12);
        }

        @Override
        public void onPause(GameDownloadModel info) {
            mDownLoadBtn.setText("继续");
            mDownLoadBtn.setTextColor(Color.BLACK);
        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            mDownLoadBtn.setText("安装");
            mDownLoadBtn.setTextColor(Color.BLACK);
        }

        @Override
        public void enQueue(GameDownloadModel info) {

        }

        @Override
        public void suspended(GameDownloadModel info) {

        }
    }

    /********
     * 领取礼包兑换吗实体类
     **********/
    class LibaoCode {

        /**
         * Gson target for the claim reply; only ll_value is read, as the redeem code for the
         * dialog and for libao's sequence.
         */
        private int id;
        private int libao_id;
        private int ll_time;
        private int ll_user;
        private String ll_value;
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLibao_id() {
            return libao_id;
        }

        public void setLibao_id(int libao_id) {
            this.libao_id = libao_id;
        }

        public int getLl_time() {
            return ll_time;
        }

        public void setLl_time(int ll_time) {
            this.ll_time = ll_time;
        }

        public int getLl_user() {
            return ll_user;
        }

        public void setLl_user(int ll_user) {
            this.ll_user = ll_user;
        }

        public String getLl_value() {
            return ll_value;
        }

        public void setLl_value(String ll_value) {
            this.ll_value = ll_value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
