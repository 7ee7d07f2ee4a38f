/*
 * Builds the rows of a game list and links each ordinary row to a download manager that drives its
 * action button. Each row's type comes from its bean's ad pictures, and each type has its own view
 * holder that fills itself in update. A normal row reads the bound GameInfoBean, checks whether
 * the package is installed, and then draws the button from the matching download task. It keeps
 * one MyDownload listener, which the holder re-points to itself on every bind, so that live
 * download callbacks redraw the button. The constructor's type flag switches rows into
 * server-opening or ranking mode.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miriren.softsky.game.bean.AdBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.ImageBean;
import com.miriren.softsky.game.detail.adapter.DetailScreenCapAdapter;
import com.miriren.softsky.http.download.DownloadManager;
import com.miriren.softsky.http.download.DownloadResponseListener;
import com.miriren.softsky.http.download.State;
import com.miriren.softsky.http.download.TaskHandler;
import com.miriren.softsky.ui.custom.DownloadBtnItem;
import com.miriren.softsky.widget.view.CustomTagView;

import java.util.List;

public class BaseMitemGameAdapter extends BaseHolderAdapter<GameInfoBean, BaseHolderAdapter.ViewHolder> {

    /**
     * Used as the log tag when a row click opens the detail screen.
     */
    private static final String TAG = "BaseMitemGameAdapter";
    private boolean isGameKaiFu = false;
    private boolean isKaifu = false;
    private boolean isRank = false;
    /**
     * This download manager is shared by every holder of this adapter. Tasks are looked up by the
     * bean's local download URL, so two beans with the same URL share one task.
     */
    private DownloadManager<GameDownloadModel> mDM;
    private ColorStateList white_colors;
    private ColorStateList blue_colors;
    private ColorStateList gray_colors;

    public BaseMitemGameAdapter(Context context) {
        super(context);
        if (context != null) {
            mDM = GameDownloadService.getDownloadManager(context);
            white_colors = context.getResources().getColorStateList(R.color.text_white_black_sel);
            blue_colors = context.getResources().getColorStateList(R.color.text_blue_white_sel);
            gray_colors = context.getResources().getColorStateList(R.color.text_black_white_sel);
        }
    }

    /**
     * A type of 1 turns on the server-opening description, and 2 turns on rank numbers. Any other
     * value leaves both flags false, just like the one-argument constructor. With a null context,
     * none of the fields here are set.
     */
    public BaseMitemGameAdapter(Context context, int type) {
        super(context);
        if (context != null) {
            mDM = GameDownloadService.getDownloadManager(context);
            white_colors = context.getResources().getColorStateList(R.color.text_white_black_sel);
            blue_colors = context.getResources().getColorStateList(R.color.text_blue_white_sel);
            gray_colors = context.getResources().getColorStateList(R.color.text_black_white_sel);
            switch (type) {
                case 1:
                    isKaifu = true;
                    break;
                case 2:
                    isRank = true;
                    break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value oncreateViewHolder handles, which is 0 to 3, so that reused views
        // are only handed to holders of the same type.
        return 4;
    }

    // 获得 getView layout
    @Override
    public int getItemViewType(int position) {
        // Picks the layout from the ad pictures. Two or more pictures give 3, exactly one gives 1,
        // and no ads, a null list or an empty list gives 0. For example, a bean whose ads hold 2
        // pictures becomes a two-image row.
        GameInfoBean bean = get(position);
        AdBean ads = bean.getAds();
        if (ads != null) {
            if (ads.getPic() != null && ads.getPic().size() > 1) {
                return 3;//2 images
            } else if (ads.getPic() != null && ads.getPic().size() > 0) {
                return 1;// single image
            }
        }
        return 0;
    }

    // default or ads view
    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Any view type outside 0 to 3 falls through, and the method returns null.
        switch (viewType) {
            case 0:// default view
                View normalLayout = inflater
                        .inflate(R.layout.listitem_game_normal_backup, null);
                holder = new NormalViewHolder(normalLayout);
                break;
            case 1:// ad view
                View imageLayout = inflater
                        .inflate(R.layout.listitem_game_image, null);
                holder = new ImageViewHolder(imageLayout);
                break;
            case 2:
                View horizontalScrollLayout = inflater
                        .inflate(R.layout.listitem_game_linear_scroll_style1, null);
                holder = new LinearScrollViewHolder(horizontalScrollLayout);
                break;
            case 3:
                View twoImageLayout = inflater.inflate(R.layout.listitem_game_2_image, null);
                holder = new TwoImageViewHolder(twoImageLayout);
                break;

        }
        return holder;
    }

    /**
     * Rows are filled by each holder's update override, not here.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

    }


    public class NormalViewHolder extends ViewHolder {
        private final View libao;
        private final TextView classic;
        private final TextView descript;
        private final ProgressBar progressBar;
        private final TextView textProgress;
        private final TextView status;
        private final View downloadView;
        private final View infoView;
        private CustomTagView tags;
        private final ImageView icon;
        private final TextView title;

        /**
         * There is one listener per holder, created in the constructor and re-pointed at this
         * holder on each bind.
         */
        private MyDownload listener;

        /**
         * The bean currently bound. The click listeners read it when tapped, not when they were
         * created, so a reused holder acts on the row it now shows.
         */
        private GameInfoBean info;
        private final DownloadBtnItem downBtn;
        /**
         * Set in initView from the installed-package check. It decides whether the button launches
         * the app or handles a download.
         */
        private boolean apkexit;
        private final View mGameContent;
        private final TextView mTextNumber;
        private final TextView mTextTopTag;
        private final TextView mTextTopTitle;
        private final ImageView mImageTopPic;
        private final View mTopLine;
        private final View mTopContent;

        public NormalViewHolder(View view) {
            super(view);
            mTopContent = view.findViewById(R.id.item_game_normal_topContent);
            mTopLine = view.findViewById(R.id.item_game_normal_top_line);
            mTextTopTag = (TextView) view.findViewById(R.id.item_game_normal_top_text_tag);
            mTextTopTitle = (TextView) view.findViewById(R.id.item_game_normal_top_text_title);
            mImageTopPic = (ImageView) view.findViewById(R.id.item_game_normal_top_image_pic);
            mGameContent = view.findViewById(R.id.item_game_normal_gameContent);
            mTextNumber = (TextView) view.findViewById(R.id.item_game_normal_text_number);
            downBtn = (DownloadBtnItem) view.findViewById(R.id.item_game_normal_btn_download);
            title = (TextView) view.findViewById(R.id.item_game_normal_title);
            icon = (ImageView) view.findViewById(R.id.item_game_normal_icon);
            libao = view.findViewById(R.id.item_game_normal_libao);
            classic = (TextView) view.findViewById(R.id.item_game_normal_info_classic);
            descript = (TextView) view.findViewById(R.id.item_game_normal_dec);
            progressBar = (ProgressBar) view.findViewById(R.id.item_game_normal_progress);
            textProgress = (TextView) view.findViewById(R.id.item_game_normal_current_total);
            status = (TextView) view.findViewById(R.id.item_game_normal_status);
            downloadView = view.findViewById(R.id.item_game_normal_down);
            infoView = view.findViewById(R.id.item_game_normal_info);
            tags = (CustomTagView) view.findViewById(R.id.item_game_normal_tags);
            listener = new MyDownload(this);
            // Tapping anywhere on the row opens the detail screen for the bound game id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startGameDetailActivity(getContext(), info.getId());
                    Log.e(TAG, "startGameDetailActivity: " + info.getId());
                }
            });

            // Each tap acts on the download state. An installed app is launched. With no task yet,
            // a new model is queued and this holder's listener is attached. An existing task is
            // toggled: a paused or failed one restarts, and a starting, queued or loading one
            // stops. A finished one is installed, and if the install call returns false the task
            // starts again. SUSPENDED and any other state do nothing.
            downBtn.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
                @Override
                public void onClick(int fun) {
                    if (apkexit) {
                        AppManager.getInstance().launchApp(getContext(), info.getApk_pkg());
                    } else {
                        String downsurl = info.getLocaldownloadUrl();
                        TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                        if (task == null) {
                            // Passes the whole bean in, so the task can later report progress for
                            // this game.
                            GameDownloadModel request = new GameDownloadModel(info);// GameDownloadModel 用于 保存 下载进度 即时更新到界面
                            mDM.addTask(request).setListener(listener);

                        } else {
                            GameDownloadModel model = task.get();
                            State status = model.getStatus();
                            switch (status) {
                                case PAUSE:
                                case FAILURE:
                                    task.start();
                                    break;
                                case START:
                                case ENQUEUE:
                                case LOADING:
                                    task.stop();
                                    break;
                                case SUCCESS:
                                    boolean success = AppManager.getInstance()
                                            .installApk(model.getAbsolutePath(), getContext());
                                    if (!success) {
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
            info = get(position);
            listener.updateHolder(this);// 当界面刷新后, 原DownloadResponseListener<GameDownloadModel>updateHolder为以回收的holder,会导致继续下载时界面无更新
            initView(position);
            updateDownloadStatus();
        }


        private void updateDownloadStatus() {
            // Runs only when the adapter holds null at this position. That entry is then removed
            // and the whole list redrawn.
            if (info == null) {
                remove(info);
                notifyDataSetChanged();
            } else {
                listener.updateHolder(this);// info发生变化时, holder必须重新附加给listener
                String url = info.getLocaldownloadUrl();
                // The task is fetched before the installed check but only used when the app is not
                // installed, so an installed app always shows the open button even while a task
                // exists.
                TaskHandler<GameDownloadModel> task = mDM.getTask(url);
                if (apkexit) {
                    downBtn.setText("打开");
                    downBtn.setTextSize(14);
                    downBtn.setTextColor(Color.WHITE);
                    downBtn.setMax(1);
                    downBtn.setProgress(1);
                    downBtn.setBackgroundResource(R.drawable.selector_2fcc71_btn_bg);

                } else if (task != null) {
                    // Reattaching makes the task's later callbacks redraw this holder, not
                    // whichever holder last registered.
                    task.setListener(listener);
                    GameDownloadModel model = task.get();
                    // The button's range is an int, so progress is a percentage of the byte
                    // counts, which may pass Integer.MAX_VALUE.
                    downBtn.setMax(100);
                    downBtn.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                    // Text size goes back to 14 because the start and progress callbacks shrink it
                    // to 11 to fit the speed text.
                    downBtn.setTextColor(0xff333333);
                    downBtn.setTextSize(14);
                    State state = model.getStatus();
                    switch (state) {
                        // Pause keeps the real percentage, so a half-done download shows a
                        // half-filled button next to the resume label.
                        case PAUSE:
                            downBtn.setText("继续");
                            downBtn.setTextColor(0xff333333);
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setMax(100);
                            downBtn.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                            break;
                        // Failed, waiting, queued, starting and finished states all set max 1 and
                        // progress 1, which fills the bar completely instead of showing partial
                        // progress.
                        case FAILURE:
                            downBtn.setText("重试");
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setTextColor(Color.WHITE);
                            downBtn.setMax(1);
                            downBtn.setProgress(1);
                            break;
                        case SUSPENDED:
                            downBtn.setText("等待");
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setTextColor(Color.WHITE);
                            downBtn.setMax(1);
                            downBtn.setProgress(1);
                            break;
                        case ENQUEUE:
                            downBtn.setText("队列中");
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setTextColor(0xff333333);
                            downBtn.setMax(1);
                            downBtn.setProgress(1);
                            break;
                        case START:
                            downBtn.setText("准备中");
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setTextColor(0xff333333);
                            downBtn.setMax(1);
                            downBtn.setProgress(1);
                            break;
                        // Loading uses the same label as START, but keeps the percentage fill
                        // until the first progress callback replaces the text with the speed.
                        case LOADING:
                            downBtn.setText("准备中");
                            downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                            downBtn.setTextColor(0xff333333);
                            downBtn.setMax(100);
                            downBtn.setProgress(AppUtils.percent(model.getCurLength(), model.getLength()));
                            break;
                        case SUCCESS:
                            downBtn.setText("安装");
                            downBtn.setBackgroundResource(R.drawable.selector_1897f8_btn_bg);
                            downBtn.setTextColor(Color.WHITE);
                            downBtn.setMax(1);
                            downBtn.setProgress(1);
                            break;
                    }
                } else {
                    downBtn.setText("下载");
                    downBtn.setTextSize(14);
                    downBtn.setEnabled(true);
                    downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                    downBtn.setTextColor(Color.WHITE);
                    downBtn.setMax(1);
                    downBtn.setProgress(1);
                }
            }
        }

        private void initView(int position) {
            if (info != null) {
                // Refreshed on every bind, because a package may be installed or removed while the
                // list is on screen.
                apkexit = AppManager.getInstance().checkApkExist(getContext(), info.getApk_pkg());

                if (info.getLibao()) {
                    libao.setVisibility(View.VISIBLE);
                } else {
                    libao.setVisibility(View.GONE);
                }

                // ICON
                BitmapLoader.with(getContext())
                        .load(info.getIcon())
                        .error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray)
                        .into(icon);

                // TITLE
                title.setText(info.getTitle());
                classic.setText(info.getClass_type());
                // Resets the button before updateDownloadStatus applies the state-specific look.
                downBtn.setTextColor(Color.WHITE);
                downBtn.setBackgroundResource(R.drawable.selector_transparent_btn_bg);
                tags.setData(info.getTag(), info.getSize());
                // An empty column title hides the whole header block and shows the normal game
                // content. A non-empty title shows a header above the row.
                if (TextUtils.isEmpty(info.getColumn_title())) {
                    mTopContent.setVisibility(View.GONE);
                    mGameContent.setVisibility(View.VISIBLE);
                } else {
                    mTopContent.setVisibility(View.VISIBLE);
                    // Android marks a view clickable even when given a null listener, so taps on
                    // the header stop there and do not reach the row's listener.
                    mTopContent.setOnClickListener(null);
                    //设置顶部
                    if (position == 0) {
                        mTopLine.setVisibility(View.GONE);
                    } else {
                        mTopLine.setVisibility(View.VISIBLE);
                    }
                    mTextTopTag.setText(info.getColumn_title());
                    // The column color string goes through Color.parseColor, which throws
                    // IllegalArgumentException on text it cannot parse. An empty value falls back
                    // to a fixed color.
                    if (!TextUtils.isEmpty(info.getColumn_color())) {
                        mTextTopTag.setBackgroundColor(Color.parseColor(info.getColumn_color()));
                    } else {
                        mTextTopTag.setBackgroundColor(0xff52b6fb);
                    }
                    mTextTopTitle.setText(info.getColumn_intro());
                    // With a header image URL, the image replaces the game content and opens the
                    // same detail screen when tapped. Without one, the image is hidden and the
                    // content is shown.
                    if (!TextUtils.isEmpty(info.getImageurl())) {
                        mGameContent.setVisibility(View.GONE);
                        mImageTopPic.setVisibility(View.VISIBLE);
                        BitmapLoader.with(getContext()).load(info.getImageurl()).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mImageTopPic);
                        mImageTopPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHelper.startGameDetailActivity(getContext(), info.getId());
                            }
                        });
                    } else {
                        mImageTopPic.setVisibility(View.GONE);
                        mGameContent.setVisibility(View.VISIBLE);
                    }
                }
                // In server-opening mode, the description becomes the formatted open time, a
                // separator, then the server id and name. Otherwise it is the intro, or blank when
                // the intro is empty, so text from a reused row does not stay behind.
                if (isKaifu) {//设置开服描述
                    descript.setText(AppUtils.formatTime10_month(info.getOpen_time()) + " | " + info.getServer_id() + " " + info.getServer_name());
                } else {
                    if (!org.apache.http.util.TextUtils.isEmpty(info.getIntro())) {
                        descript.setText("" + info.getIntro());
                    } else {
                        descript.setText("");
                    }
                }

                // Rank numbers are one-based, so position 0 shows 1. Positions 0, 1 and 2 get
                // their own circle backgrounds with white text. Every later rank gets gray text on
                // a fully transparent background, which replaces any circle left from reuse.
                if (isRank) {//是否排行
                    mTextNumber.setVisibility(View.VISIBLE);
                    mTextNumber.setText("" + (position + 1));
                    switch (position) {
                        case 0:
                            mTextNumber.setTextColor(Color.WHITE);
                            mTextNumber.setBackgroundResource(R.drawable.shape_fcac04_circle_bg);
                            break;
                        case 1:
                            mTextNumber.setTextColor(Color.WHITE);
                            mTextNumber.setBackgroundResource(R.drawable.shape_93a1b8_circle_bg);
                            break;
                        case 2:
                            mTextNumber.setTextColor(Color.WHITE);
                            mTextNumber.setBackgroundResource(R.drawable.shape_bca37d_circle_bg);
                            break;
                        default:
                            mTextNumber.setTextColor(Color.GRAY);
                            mTextNumber.setBackgroundColor(0x00ffffff);
                            break;
                    }
                } else {
                    mTextNumber.setVisibility(View.GONE);
                }

            }
        }


    }

    public class ImageViewHolder extends ViewHolder {

        /**
         * Used only for rows of view type 1, so update can rely on at least one picture existing.
         */
        ImageView mImage;
        AdBean ads;

        public ImageViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.item_game_big_img);
            // The tap reads ads when it happens. A positive ad id opens that game's detail screen,
            // and zero or a negative id opens the picture's URL in a web screen. Any exception,
            // such as a tap before the first bind, is printed and the tap does nothing.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int game_id = ads.getPic().get(0).getAd_id();
                        if (game_id > 0) {
                            ActivityHelper.startGameDetailActivity(getContext(), "" + game_id);
                        } else {
                            ActivityHelper.startWebActivity(getContext(), ads.getPic().get(0).getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void update(int position) {
            super.update(position);
            GameInfoBean gameInfoBean = get(position);
            ads = gameInfoBean.getAds();
            // Index 0 is safe because getItemViewType returns 1 only when the picture list is
            // non-empty.
            ImageBean imageBean = ads.getPic().get(0);
            BitmapLoader.with(getContext())
                    .load(imageBean.getPath())
                    .loading(R.drawable.icon_logo_gray_3)
                    .error(R.drawable.icon_logo_gray_3)
                    .into(mImage);
        }

    }

    //RecyclerView 横向滚动
    public class LinearScrollViewHolder extends ViewHolder {

        /**
         * A horizontal list nested inside a row of the outer list.
         */
        RecyclerView recyclerView;

        public LinearScrollViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.item_game_scroll_horizontal);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // Auto-measure lets the nested list take its size from its children while sitting
            // inside a row.
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
        }

        @Override
        public void update(int position) {
            super.update(position);
            // Each bind sets a new adapter over a fixed array of seven strings, so the content
            // does not depend on the position.
            recyclerView.setAdapter(new DetailScreenCapAdapter(getContext(),
                    new String[]{"http:www.baidu.com",
                            "http:www.baidu.com",
                            "http:www.baidu.com",
                            "http:www.baidu.com",
                            "http:www.baidu.com",
                            "http:www.baidu.com",
                            "http:www.baidu.com"}));
        }

    }


    /**
     * 2个image的holder
     */
    public class TwoImageViewHolder extends ViewHolder {

        /**
         * The two image views show pictures 0 and 1 of the bound ads, matching the indexes used by
         * their tap listeners.
         */
        ImageView image1;
        ImageView image2;
        AdBean ads;

        public TwoImageViewHolder(View view) {
            super(view);
            image1 = (ImageView) view.findViewById(R.id.item_game_big_img_1);
            image2 = (ImageView) view.findViewById(R.id.item_game_big_img_2);

            // Each image's tap uses the same rule as the single-image row, one for picture 0 and
            // one for picture 1. A positive ad id opens game detail, otherwise the URL opens in a
            // web screen, and exceptions are printed and ignored.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int game_id = ads.getPic().get(0).getAd_id();
                        if (game_id > 0) {
                            ActivityHelper.startGameDetailActivity(getContext(), "" + game_id);
                        } else {
                            ActivityHelper.startWebActivity(getContext(), ads.getPic().get(0).getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int game_id = ads.getPic().get(1).getAd_id();
                        if (game_id > 0) {
                            ActivityHelper.startGameDetailActivity(getContext(), "" + game_id);
                        } else {
                            ActivityHelper.startWebActivity(getContext(), ads.getPic().get(1).getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void update(int position) {
            super.update(position);
            GameInfoBean gameInfoBean = get(position);
            ads = gameInfoBean.getAds();

            // Indexes 0 and 1 both exist here, because getItemViewType returns 3 only for lists
            // with more than one picture. Any pictures after the second are not shown.
            List<ImageBean> pic = ads.getPic();
            BitmapLoader.with(getContext())
                    .load(pic.get(0).getPath())
                    .loading(R.drawable.icon_logo_gray_3)
                    .error(R.drawable.icon_logo_gray_3)
                    .intoCorner(image1, 30);
            BitmapLoader.with(getContext())
                    .load(pic.get(1).getPath())
                    .loading(R.drawable.icon_logo_gray_3)
                    .error(R.drawable.icon_logo_gray_3)
                    .intoCorner(image2, 30);

        }

    }

    /**
     * 下载事件
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        /**
         * Not final, because updateHolder replaces it. Every callback writes to whichever holder
         * was set last.
         */
        private NormalViewHolder holder;

        public MyDownload(NormalViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Called on each bind and each status refresh, so callbacks land on the holder that
         * currently shows the row.
         */
        public void updateHolder(NormalViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public String updateURL() {
            // Reads the URL from the holder's current bean, so it follows the row being shown
            // after a rebind.
            return holder.info.getLocaldownloadUrl();//用以匹配更新beaninfo里的holder
        }

        @Override
        public void onStart(GameDownloadModel info) {
            // Start and progress both switch to size 11 and show the transfer speed with a
            // per-second suffix in place of a label. The fill is the percentage of bytes done.
            holder.downBtn.setTextColor(0xff333333);
            holder.downBtn.setTextSize(11);
            holder.downBtn.setMax(100);
            holder.downBtn.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            holder.downBtn.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/s");
            holder.downBtn.setEnabled(true);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            // Only disk-full and network errors show a toast. Every other error just changes the
            // label to retry.
            holder.downBtn.setEnabled(true);
            com.miriren.softsky.http.download.Error error = info.getError();
            switch (error) {
                case OutOfDiskSpace:
                    // Any exception from showing the toast is dropped, so the button update below
                    // still runs.
                    try {
                        Toast.makeText(getContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case NetWorkError:
                    try {
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            holder.downBtn.setTextSize(14);
            holder.downBtn.setText("重试");
            holder.downBtn.setTextColor(0xff333333);
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            holder.downBtn.setEnabled(true);
            holder.downBtn.setTextSize(11);
            holder.downBtn.setMax(100);
            holder.downBtn.setProgress(AppUtils.percent(info.getCurLength(), info.getLength()));
            holder.downBtn.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/s");
        }

        @Override
        public void onPause(GameDownloadModel info) {
            // Restores size 14 after the smaller speed text and shows the resume label. Progress
            // is left as the last callback set it.
            holder.downBtn.setEnabled(true);
            holder.downBtn.setTextSize(14);
            holder.downBtn.setTextColor(0xff333333);
            holder.downBtn.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            // Switches to the install label and background. Text color stays at whatever the
            // previous state left.
            holder.downBtn.setEnabled(true);
            holder.downBtn.setText("安装");
            holder.downBtn.setTextSize(14);
            holder.downBtn.setBackgroundResource(R.drawable.selector_1897f8_btn_bg);
        }

        @Override
        public void onDelete(GameDownloadModel info) {
            // Only re-enables the button. The label and progress are not changed.
            holder.downBtn.setEnabled(true);
        }

        @Override
        public void enQueue(GameDownloadModel info) {
            // Shows the queued label at normal size. Progress and enabled state are left as they
            // were.
            holder.downBtn.setText("队列中");
            holder.downBtn.setTextSize(14);
            holder.downBtn.setTextColor(0xff333333);
        }

        @Override
        public void suspended(GameDownloadModel info) {
            // Disables the button. It is enabled again by most later callbacks or by a bind that
            // finds no task.
            holder.downBtn.setEnabled(false);
        }

    }
}
