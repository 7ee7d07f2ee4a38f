/*
 * Builds a discovery tab that fills several independent sections from separate list requests: a
 * horizontal menu strip, a hot-thread banner, an auto-scrolling feed, a gift list, one featured
 * topic with a game grid, an H5 game list, three image slots and a welfare grid.
 * onCreateContentView binds the menu RecyclerView and the banner, then initView binds the
 * remaining views and fires most requests. Each response callback writes only into views that are
 * already bound, so the binding has to finish before the requests go out. onResume refreshes the
 * user id and reloads the gift list and the featured topic. A touch listener on the scroll view
 * sends the whole batch again while the menu adapter is still null. Download buttons in the
 * featured grid read and drive the shared game download manager through MyDownload listeners.
 */
package com.miriren.softsky.find;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.ViewUtils;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.find.adapter.H5GameListAdapter;
import com.miriren.softsky.find.adapter.LiBaoListAdapter;
import com.miriren.softsky.find.bean.FindCrackBean;
import com.miriren.softsky.find.bean.FindMenuBean;
import com.miriren.softsky.find.bean.H5GameBean;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.versions3.MainForumActivity;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.game.ZhuanTiDetailActivity;
import com.miriren.softsky.game.adapter.DynamicAdapter;
import com.miriren.softsky.game.bean.DynamicBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.SubjectBean;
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
import com.miriren.softsky.ui.NoScrollListView;
import com.miriren.softsky.ui.custom.pager.ScrollPager;
import com.miriren.softsky.user.UserManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the click listener for the four section views registered in onCreateContentView, and
 * onClick dispatches on their ids. All other clicks are handled by anonymous listeners set inside
 * the request callbacks.
 */
public class FindTabFragment extends BaseUIFragment implements View.OnClickListener {
    /**
     * Root view inflated once in onCreateContentView, and every findViewById lookup in this class
     * runs against it.
     */
    private View content;


    private NoScrollListView fragmentTabFindLibaoList;
    private LinearLayout fragmentTabFindTopic;
    private LinearLayout fragmentTabFindLibao;
    private NoScrollListView fragmentTabFindPlayingList;

    /**
     * Vertical, auto-scrolling pager that shows the download feed built in getDownloadDynamicData.
     */
    private ScrollPager linFragmentTabFindTopicList;
    private LinearLayout linFragmentTabFindTopic;

    /**
     * 正在玩的游戏
     */
    private LinearLayout fragmentTabFindPlaying;

    /**
     * 综合专题
     */
    private LinearLayout fragmentTabFindZhuanji;
    /**
     * 福利礼包
     */
    private LinearLayout fragmentTabFindFuli;
    /**
     * 破解游戏
     */
    private LinearLayout fragmentTabFindCrack;
    /**
     * ivZhuanti is the featured topic cover. The three numbered image views are filled in index
     * order by getCrackData, depending on how many pictures the first banner entry carries.
     */
    private ImageView ivZhuanti, ivCrack01, ivCrack02, ivCrack03;
    /**
     * Set to VISIBLE only after getFindZhuantiData receives at least one topic. Its starting
     * visibility comes from the layout.
     */
    private View mFindZhuantiTag;
    private TextView tvZhuantiTitle, tvZhuantiTotal;
    private NoScrollGridView grZhuanti;

    private TextView tvFuli;
    private NoScrollGridView grFuli;

    private ScrollView mScrollView;

    /**
     * Holds the logged-in user's id, or the empty string when logged out. onResume refreshes it,
     * and getLiBaoData sends it as the uid parameter.
     */
    private String mWWW_Uid = "";
    private TextView tvFindTopicTitle;

    /**
     * Inflates the layout with no parent and registers this fragment for the three "more" links
     * and the welfare section. It also gives the menu RecyclerView a horizontal layout manager
     * before initView starts the loads.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        content = inflater.inflate(R.layout.fragment_tab_find, null);


        content.findViewById(R.id.fragment_tab_find_zhuanji_more).setOnClickListener(this);
        content.findViewById(R.id.fragment_tab_find_libao_more).setOnClickListener(this);
        content.findViewById(R.id.fragment_tab_find_playing_more).setOnClickListener(this);
        content.findViewById(R.id.fragment_tab_find_fuli).setOnClickListener(this);

        // These two views are looked up here rather than in initView because getMenuData and
        // getTopicData, which initView triggers, write into them.
        mRecyclerView = (RecyclerView) content.findViewById(R.id.find_menu_recycler_view);
        mBanner = (ConvenientBanner) content.findViewById(R.id.find_topic_header_banner);

        // Horizontal orientation lays the menu items out as a single sideways-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Must run after the RecyclerView and banner are assigned, because the request callbacks
        // it triggers dereference both fields.
        initView(content);

        return content;
    }

    /**
     * Runs on every return to the tab. The user id is recomputed first, so a login or logout made
     * elsewhere is reflected in the gift request that follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = UserManager.getInstance().checkLogin();
        if (isLogin) {
            // Relies on getUser() being non-null whenever checkLogin() returns true.
            mWWW_Uid = UserManager.getInstance().getUser().getWww_uid();
        } else {
            mWWW_Uid = "";
        }
        // The featured topic is also requested from initView, so on first display it is fetched
        // from both places.
        getFindZhuantiData();
        // initView does not request the gift list, so it is first loaded here, after mWWW_Uid has
        // been set.
        getLiBaoData();
    }

    /**
     * Binds every section view from the inflated root and then starts seven of the section
     * requests. None of them depends on another, so their callbacks can arrive in any order.
     */
    private void initView(View content) {
        // The touch listener lets a drag at the top of the page retry all loads while the menu has
        // not arrived yet.
        mScrollView = (ScrollView) content.findViewById(R.id.find_scrollView);
        mScrollView.setOnTouchListener(new TouchListenerImpl());

        tvFindTopicTitle = (TextView) content.findViewById(R.id.tv_find_topic_title);
        fragmentTabFindTopic = (LinearLayout) content.findViewById(R.id.fragment_tab_find_topic);
        fragmentTabFindLibaoList = (NoScrollListView) content.findViewById(R.id.fragment_tab_find_libao_list);
        // Non-focusable nested lists cannot take focus on layout, which could otherwise make the
        // outer ScrollView jump to them.
        fragmentTabFindLibaoList.setFocusable(false);
        fragmentTabFindLibao = (LinearLayout) content.findViewById(R.id.fragment_tab_find_libao);
        linFragmentTabFindTopicList = (ScrollPager) content.findViewById(R.id.find_banner_dynamic);

        linFragmentTabFindTopic = (LinearLayout) content.findViewById(R.id.lin_fragment_tab_find_topic);
        fragmentTabFindZhuanji = (LinearLayout) content.findViewById(R.id.fragment_tab_find_zhuanji);
        fragmentTabFindPlayingList = (NoScrollListView) content.findViewById(R.id.fragment_tab_find_playing_list);
        fragmentTabFindPlayingList.setFocusable(false);
        fragmentTabFindPlaying = (LinearLayout) content.findViewById(R.id.fragment_tab_find_playing);
        fragmentTabFindCrack = (LinearLayout) content.findViewById(R.id.fragment_tab_find_crack);
        fragmentTabFindFuli = (LinearLayout) content.findViewById(R.id.fragment_tab_find_fuli);

        ivZhuanti = (ImageView) content.findViewById(R.id.iv_find_zhuanti);
        ivCrack01 = (ImageView) content.findViewById(R.id.iv_find_tab_crack01);
        ivCrack02 = (ImageView) content.findViewById(R.id.iv_find_tab_crack02);
        ivCrack03 = (ImageView) content.findViewById(R.id.iv_find_tab_crack03);

        mFindZhuantiTag = content.findViewById(R.id.rel_find_zhuanti_tag);
        tvZhuantiTitle = (TextView) content.findViewById(R.id.tv_find_zhuanti_title);
        tvZhuantiTotal = (TextView) content.findViewById(R.id.tv_find_zhuanti_total);
        grZhuanti = (NoScrollGridView) content.findViewById(R.id.gridview_find_zhuanji_list);
        grZhuanti.setFocusable(false);

        tvFuli = (TextView) content.findViewById(R.id.tv_find_fuli_title);
        grFuli = (NoScrollGridView) content.findViewById(R.id.gridview_find_fuli_list);
        grFuli.setFocusable(false);

        // getLiBaoData is left out here because it needs mWWW_Uid, which onResume sets.
        getMenuData();

        getTopicData();

        getDownloadDynamicData();

        getFindZhuantiData();

        getH5GamneData();

        getCrackData();

        getFuliData();
    }


    /**
     * Fetches the menu entries (status 0, ascending by id, fid 2) and builds a CommonAdapter over
     * them. That adapter is stored in mAdapter, which TouchListenerImpl treats as the sign that
     * the page has loaded. If the request fails, only a log line is written and mAdapter stays
     * null.
     */
    private void getMenuData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("topmodel/gtml")
                .put("status", "0")
                .put("order", "asc")
                .put("order_column", "id")
                .put("fid", "2");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<FindMenuBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<FindMenuBean>> response) {
                        // Logs the item count and treats a null body as zero, so the log line
                        // itself cannot throw.
                        Log.e("TAG", "" + (response.body() == null ? 0 : response.body().size()));
                        if (response.body() != null) {

                            // The assignment inside the argument stores the adapter in mAdapter at
                            // the same moment the RecyclerView receives it.
                            mRecyclerView.setAdapter(mAdapter
                                    = new CommonAdapter<FindMenuBean>(getActivity(), R.layout.item_recyclerview_find_munu, response.body()) {

                                @Override
                                protected void convert(ViewHolder holder, final FindMenuBean findMenuBean, int position) {
                                    ImageView icon = holder.getView(R.id.iv_find_menu_image);
                                    View item = holder.getView(R.id.view_item_find_menu);
                                    // The gray logo is shown while the icon loads and also if
                                    // loading fails.
                                    BitmapLoader.with(getActivity())
                                            .load(findMenuBean.getIcon())
                                            .error(R.drawable.icon_logo_gray)
                                            .loading(R.drawable.icon_logo_gray)
                                            .into(icon);
                                    holder.setText(R.id.tv_find_menu_text, findMenuBean.getName());
                                    // The listener captures this row's bean, so each menu item
                                    // routes on its own id.
                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Routes on the server-side id, not on the position in
                                            // the list. Ids 1, 4, 5 and 6 open FindTypeActivity
                                            // with TYPE 8, 2, 1 and 3. For example, id 4 gives
                                            // TYPE 2, the same screen the gift "more" link opens.
                                            // Id 2 opens the forum, and any id outside 1 to 6 does
                                            // nothing.
                                            switch (findMenuBean.getId()) {
                                                case 1:
                                                    Intent intentJIngpin = new Intent(getActivity(), FindTypeActivity.class);
                                                    intentJIngpin.putExtra(FindTypeActivity.TYPE,8);
                                                    startActivity(intentJIngpin);
                                                    break;
                                                case 2:
                                                    startActivity(new Intent(getActivity(), MainForumActivity.class));
                                                    break;
                                                case 3:

                                                    // Passes the menu item's name and icon, plus fixed
                                                    // keys, to the subject list screen.
                                                    ActivityHelper.startSubjectListActivity(getActivity(),
                                                            "fid",
                                                            findMenuBean.getName(),
                                                            findMenuBean.getIcon(), "hots",
                                                            "threads");
                                                    break;
                                                case 4:
                                                    Intent intentLibao = new Intent(getActivity(), FindTypeActivity.class);
                                                    intentLibao.putExtra(FindTypeActivity.TYPE,2);
                                                    startActivity(intentLibao);
                                                    break;
                                                case 5:
                                                    Intent intent = new Intent(getActivity(), FindTypeActivity.class);
                                                    intent.putExtra(FindTypeActivity.TYPE,1);
                                                    startActivity(intent);
                                                    break;
                                                case 6:
                                                    Intent intentZhuanti = new Intent(getActivity(), FindTypeActivity.class);
                                                    intentZhuanti.putExtra(FindTypeActivity.TYPE,3);
                                                    startActivity(intentZhuanti);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // Nothing is retried here. A later drag at the top of the scroll view
                        // reruns the request, because mAdapter is still null.
                        Log.e("TAG", "error_" + response.msg());
                    }
                });
    }

    /**
     * Sends the same status, order and fid filters as getMenuData, but to the layout method. On
     * failure it only logs the message.
     */
    private void getFindMainForum() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("layout/gl")
                .put("status", "0")
                .put("order", "asc")
                .put("order_column", "id")
                .put("fid", "2");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<FindMenuBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<FindMenuBean>> response) {
                        Log.e("TAG", "" + (response.body() == null ? 0 : response.body().size()));
                        if (response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                if (response.body().get(i).getName().contains("")) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Log.e("TAG", "error_" + response.msg());
                    }
                });
    }


    /**
     * Besides feeding the menu strip, mAdapter records whether the menu request has succeeded: it
     * is null until then.
     */
    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;
    private ConvenientBanner mBanner;

    /**
     * Requests the first page of three hot forum threads and shows each one as a banner page. The
     * pages are built by TopicItemHolderView, whose own item view handles clicks.
     */
    private void getTopicData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/ntl")
                .put("mod", "bbsforumapi").put("apiaction", "hotthread")
                .put("page", 1).put("pageSize", "3");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<ForumSubjectBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<ForumSubjectBean>> response) {

                        if (response.body() != null) {
                            // Each call replaces the banner's pages with the new list and creates
                            // one TopicItemHolderView per page through the creator.
                            mBanner.setPages(
                                    new CBViewHolderCreator<TopicItemHolderView>() {
                                        @Override
                                        public TopicItemHolderView createHolder() {
                                            return new TopicItemHolderView();
                                        }
                                    }, response.body());
                            // The argument is the auto-turn interval in milliseconds, so the
                            // banner advances every 3 seconds.
                            mBanner.startTurning(3000);
                            mBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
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
     * 获取下载动态
     */
    private void getDownloadDynamicData() {
        // Fetches page 1 of the download feed with 21 rows. Each success builds a new
        // DynamicAdapter and hands it to the vertical, auto-scrolling pager.
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("game/dm")
                .put("page", "1").put("list_rows", "21");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<DynamicBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<DynamicBean>> response) {
                        if (response.body() != null){
                            Log.e("TAG","--"+response.body().size());
                            // A fresh adapter is created on every success, so a repeated load
                            // replaces the feed instead of appending to it.
                            mDynamicAdapter = new DynamicAdapter(getActivity());
                            mDynamicAdapter.setDynamics(response.body());
                            // Orientation and auto-scroll are set before the adapter, so the pager
                            // starts out with its final configuration.
                            linFragmentTabFindTopicList.setOrientation(ScrollPager.Orientation.vertical);
                            linFragmentTabFindTopicList.setAutoScroll(true);
                            linFragmentTabFindTopicList.setAdapter(mDynamicAdapter);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }

    /**
     * Rebuilt on each successful feed load, and replaced with it.
     */
    private DynamicAdapter mDynamicAdapter;
    private LiBaoListAdapter liBaoListAdapter;

    /**
     * Requests the newest four gifts, ordered by id descending, for the current uid with an empty
     * game_id. It is sent only from onResume and from the touch-listener reload.
     */
    private void getLiBaoData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "id")
                .put("page", 1)
                .put("list_rows", "4")
                .put("game_id", "")
                .put("uid", mWWW_Uid);
        // Because the request reads mWWW_Uid when it is built, a logged-out user sends an empty
        // uid.
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                        Log.e("TAG", "" + (response.body() == null ? 0 : response.body().size()));
                        if (response.body() != null) {
                            // A non-null but empty body still installs an adapter and clears the
                            // loading view, so an empty list simply shows no rows.
                            liBaoListAdapter = new LiBaoListAdapter(getActivity());
                            fragmentTabFindLibaoList.setAdapter(liBaoListAdapter);
                            liBaoListAdapter.setDatas(response.body());

                            // Makes the same base-class call as onDataInit. It runs only when the
                            // gift body is non-null.
                            setLoadingView(false);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }

    /**
     * 综合专题 发现数据
     */
    private void getFindZhuantiData() {
        // Asks for a single topic (list_rows 1, ascending by id) and renders only element 0. That
        // means the cover, the title, a count label and a grid of the topic's games, each with a
        // download button.
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("topic/tl")
                .put("status", "0")
                .put("order", "asc")
                .put("order_column", "id")
                .put("page", "1")
                .put("list_rows", "1");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<SubjectBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<SubjectBean>> response) {
                        Log.e("TAG", "" + (response.body() == null ? 0 : response.body().size()));
                        // An empty list is rejected as well as a null one, because every step
                        // below reads get(0).
                        if (response.body() != null && !response.body().isEmpty()) {

                            mFindZhuantiTag.setVisibility(View.VISIBLE);

                            BitmapLoader.with(getActivity())
                                    .load(response.body().get(0).getIcon())
                                    .error(R.drawable.icon_logo_gray_3)
                                    .loading(R.drawable.icon_logo_gray_3)
                                    .into(ivZhuanti);

                            tvZhuantiTitle.setText(response.body().get(0).getTitle());
                            // Builds a count label from the topic total. For example, a total of
                            // 12 gives "共12款>".
                            tvZhuantiTotal.setText("共" + response.body().get(0).getTotal() + "款>");
                            // The listener keeps a reference to the whole response and reads
                            // element 0 when tapped. The cast to Serializable requires SubjectBean
                            // to implement it at runtime.
                            ivZhuanti.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ZhuanTiDetailActivity.class);
                                    // The id travels as a String, formed by appending an empty
                                    // string to the numeric id.
                                    intent.putExtra("id", response.body().get(0).getId() + "");
                                    intent.putExtra("subject", (Serializable) response.body().get(0));
                                    getContext().startActivity(intent);
                                }
                            });


                            // One grid cell per game in the first topic. convert runs each time a
                            // cell is bound, so all the setup below is repeated on every bind.
                            grZhuanti.setAdapter(new com.zhy.adapter.abslistview.CommonAdapter<GameInfoBean>(getActivity(), R.layout.item_find_zhuanti_game, response.body().get(0).getGame_list()) {
                                @Override
                                protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, final GameInfoBean item, int position) {

                                    ImageView icon = holder.getView(R.id.item_iv_find_zhuanti_image);
                                    BitmapLoader.with(getActivity())
                                            .load(item.getIcon())
                                            .error(R.drawable.icon_logo_gray)
                                            .loading(R.drawable.icon_logo_gray)
                                            .into(icon);

                                    icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A soft_type of exactly "3" opens the tools detail
                                            // screen. Any other value, including null, opens the
                                            // game detail screen.
                                            if ("3".equals(item.getSoft_type())) {
                                                ActivityHelper.startToolsDetailActivty(getContext(), item.getId());
                                            } else {
                                                ActivityHelper.startGameDetailActivity(getContext(), item.getId());
                                            }
                                        }
                                    });

                                    holder.setText(R.id.item_tv_find_zhuanti_title, item.getTitle());
                                    holder.setText(R.id.item_tv_find_zhuanti_size, item.getSize());

                                    final Button btnDownload = (Button) holder.getView(R.id.item_btn_find_zhuanti_download);
                                    // Each bind makes a new listener tied to this cell's button
                                    // and item. When a task already exists, that listener is
                                    // registered on it further down.
                                    final MyDownload listener = new MyDownload(btnDownload, item);
                                    final DownloadManager<GameDownloadModel> mDM = GameDownloadService.getDownloadManager(getActivity());

                                    // Whether the app is installed is decided once per bind. The
                                    // click handler below uses this snapshot rather than checking
                                    // again.
                                    final boolean apkexit = AppManager.getInstance().checkApkExist(getContext(), item.getApk_pkg());
                                    if (apkexit) {
                                        // An installed app shows "打开" and skips every
                                        // download-state label, because both branches below
                                        // require apkexit to be false.
                                        btnDownload.setText("打开");
                                    }
                                    // Tasks are keyed by the local download URL, the same value
                                    // MyDownload.updateURL returns.
                                    TaskHandler<GameDownloadModel> task = mDM.getTask(item.getLocaldownloadUrl());

                                    // Maps the saved task state to the label that MyDownload would
                                    // set for the same event. For example, a paused task shows
                                    // "继续" and a finished one shows "安装". A state with no case
                                    // leaves the label from the last bind.
                                    if (task != null && !apkexit) {
                                        task.setListener(listener);
                                        GameDownloadModel model = task.get();
                                        State status = model.getStatus();
                                        switch (status) {
                                            case FAILURE:
                                                btnDownload.setText("重试");
                                                break;
                                            case PAUSE:
                                                btnDownload.setText("继续");
                                                break;
                                            case LOADING:
                                            case START:
                                                btnDownload.setText("暂停");
                                                break;
                                            case SUSPENDED:
                                                btnDownload.setText("等待");
                                                break;
                                            case SUCCESS:
                                                btnDownload.setText("安装");
                                                break;
                                        }
                                    } else if (!apkexit) {
                                        // No task and no installed app means nothing has started
                                        // yet, so the plain download label is shown.
                                        btnDownload.setText("下载");
                                    }

                                    btnDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Launches the installed app by package name instead
                                            // of downloading.
                                            if (apkexit) {
                                                AppManager.getInstance().launchApp(getContext(), item.getApk_pkg());
                                            } else {

                                                String downsurl = item.getLocaldownloadUrl();
                                                // The task is looked up again at click time, because
                                                // it may have been created since this cell was
                                                // bound.
                                                TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                                                // "等待" is shown straight away as feedback. Listener
                                                // callbacks or the SUCCESS branch overwrite it
                                                // later.
                                                btnDownload.setText("等待");

                                                // The first click creates a model from the game
                                                // bean, queues it and attaches this cell's listener.
                                                if (task == null) {
                                                    GameDownloadModel request = new GameDownloadModel(item);
                                                    task = mDM.addTask(request);
                                                    task.setListener(listener);

                                                } else {
                                                    GameDownloadModel model = task.get();
                                                    State status = model.getStatus();
                                                    // The click toggles the task: failed, suspended or
                                                    // paused tasks restart, running or starting ones
                                                    // stop, and finished ones open the installer. A
                                                    // state with no case keeps the "等待" label set above.
                                                    switch (status) {
                                                        case FAILURE:
                                                        case SUSPENDED:
                                                        case PAUSE:
                                                            task.start();
                                                            break;
                                                        case LOADING:
                                                        case START:
                                                            task.stop();
                                                            break;
                                                        case SUCCESS:
                                                            //已经完成 直接安装向导界面
                                                            AppManager.getInstance().installApk(model.getAbsolutePath(), getContext());
                                                            btnDownload.setText("安装");
                                                            break;
                                                    }
                                                }
                                            }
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
     * Listener that mirrors download events onto one grid button. It uses the same labels as the
     * bind-time state mapping in getFindZhuantiData, so a rebind and a live callback show the same
     * text for the same state.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        private Button btnDownload;
        private GameInfoBean item;

        public MyDownload(Button btnDownload, GameInfoBean item) {
            this.btnDownload = btnDownload;
            this.item = item;
        }

        /**
         * Returns the URL that also serves as the task key in the download manager.
         */
        @Override
        public String updateURL() {
            return item.getLocaldownloadUrl();
        }

        /**
         * A started download shows "暂停", because the next click on a running task calls stop().
         */
        @Override
        public void onStart(GameDownloadModel info) {
            btnDownload.setText("暂停");
            btnDownload.setBackgroundResource(R.drawable.circular_bead_btn_selector);
        }

        /**
         * A failed download shows "重试", because the next click on a failed task calls start().
         */
        @Override
        public void onFailure(GameDownloadModel info) {
            btnDownload.setText("重试");
            btnDownload.setBackgroundResource(R.drawable.circular_bead_btn_selector);
        }

        /**
         * Progress, delete, queue and suspend events leave the button's label unchanged.
         */
        @Override
        public void onProgress(GameDownloadModel info) {
        }

        @Override
        public void onPause(GameDownloadModel info) {
            btnDownload.setText("继续");
        }

        /**
         * Only the label changes. Installing happens when the user taps the button, through the
         * SUCCESS branch of the click handler.
         */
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


    /**
     * 正在玩的游戏
     */
    private H5GameListAdapter h5GameListAdapter;

    /**
     * Requests four H5 games ordered by the commend column, descending, and fills the playing
     * list. Each success creates a new adapter before setting its data.
     */
    private void getH5GamneData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("html5/hl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "commend")
                .put("page", 1)
                .put("list_rows", "4");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<H5GameBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<H5GameBean>> response) {

                        h5GameListAdapter = new H5GameListAdapter(getActivity());
                        fragmentTabFindPlayingList.setAdapter(h5GameListAdapter);

                        h5GameListAdapter.setDatas(response.body());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }

    /**
     * Requests banner ads from ad_category 5 but uses only the picture list of the first entry.
     * Three, two or one pictures fill that many image slots in order, and each filled slot opens a
     * game detail screen for its picture's ad_id.
     */
    private void getCrackData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("banner/gb")
                .put("page", "1")
                .put("list_rows", "3")
                .put("ad_category", 5);
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<FindCrackBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<FindCrackBean>> response) {
                        if (response.body() != null && !response.body().isEmpty()) {
                            // Worked case: with two pictures, only the first two slots get images
                            // and click handlers, and the third keeps whatever it showed before.
                            // With zero pictures, or more than three, no slot is touched.
                            if (response.body().get(0).getPic().size() == 3) {
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(0).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack01);
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(1).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack02);
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(2).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack03);

                                // Each handler reads the response again when tapped, and turns
                                // that picture's ad_id into a String by appending an empty string.
                                ivCrack01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(0).getAd_id()+"");
                                    }
                                });
                                ivCrack02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(1).getAd_id()+"");
                                    }
                                });
                                ivCrack03.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(2).getAd_id()+"");
                                    }
                                });
                            } else if (response.body().get(0).getPic().size() == 2) {
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(0).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack01);
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(1).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack02);

                                ivCrack01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(0).getAd_id()+"");
                                    }
                                });
                                ivCrack02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(1).getAd_id()+"");
                                    }
                                });
                            } else if (response.body().get(0).getPic().size() == 1) {
                                BitmapLoader.with(getContext())
                                        .load(response.body().get(0).getPic().get(0).getPath())
                                        .error(R.drawable.icon_logo_gray)
                                        .loading(R.drawable.icon_logo_gray)
                                        .into(ivCrack01);
                                ivCrack01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHelper.startGameDetailActivity(getContext(),
                                                response.body().get(0).getPic().get(0).getAd_id()+"");
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });

    }

    /**
     * 获取福利列表
     */
    private void getFuliData() {
        // Uses the same gift method as getLiBaoData but asks for three rows and always sends an
        // empty uid, so this section does not depend on login. The first gift's title becomes the
        // section heading, and each gift appears as an image cell.
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "id")
                .put("page", 1)
                .put("list_rows", "3")
                .put("game_id", "")
                .put("uid", "");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {

                        // A null or empty body leaves the heading and grid as they were, since the
                        // heading reads element 0.
                        if (response.body() != null && !response.body().isEmpty()) {

                            tvFuli.setText(response.body().get(0).getTitle());

                            grFuli.setAdapter(new com.zhy.adapter.abslistview.CommonAdapter<LiBaoBean>(getActivity(), R.layout.item_find_fuli_img, response.body()) {
                                @Override
                                protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder,
                                                       final LiBaoBean item, int position) {
                                    ImageView fuliImg = viewHolder.getView(R.id.iv_item_find_fuli_img);
                                    BitmapLoader.with(getContext())
                                            .load(item.getIcon())
                                            .error(R.drawable.icon_logo_gray)
                                            .loading(R.drawable.icon_logo_gray)
                                            .into(fuliImg);

                                    // Opens the gift detail screen, passing the gift id as a
                                    // String.
                                    fuliImg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getActivity(), LibaoDetailActivity.class);
                                            intent.putExtra("id", item.getId() + "");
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

    @Override
    public void onRenew() {

    }

    /**
     * Clears the loading view without fetching anything. The section data comes from initView,
     * onResume and the touch-listener reload.
     */
    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }

    /**
     * Every case opens FindTypeActivity, with only the TYPE differing. The gift "more" link and
     * the welfare section both use TYPE 2, the featured "more" link uses 3 and the playing "more"
     * link uses 1. These match the values used by menu ids 4, 6 and 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tab_find_libao_more:

                Intent intentLibao = new Intent(getActivity(), FindTypeActivity.class);
                intentLibao.putExtra(FindTypeActivity.TYPE,2);
                startActivity(intentLibao);

                break;
            case R.id.fragment_tab_find_zhuanji_more:

                Intent intent = new Intent(getActivity(), FindTypeActivity.class);
                intent.putExtra(FindTypeActivity.TYPE,3);
                startActivity(intent);

                break;

            case R.id.fragment_tab_find_playing_more:
                Intent intentPlaying = new Intent(getActivity(), FindTypeActivity.class);
                intentPlaying.putExtra(FindTypeActivity.TYPE,1);
                startActivity(intentPlaying);


                break;
            case R.id.fragment_tab_find_fuli:

                Intent intentFuliLibao = new Intent(getActivity(), FindTypeActivity.class);
                intentFuliLibao.putExtra(FindTypeActivity.TYPE,2);
                startActivity(intentFuliLibao);
                break;

        }
    }

    /**
     * Banner page for one forum thread. createView inflates the page and keeps it in the holder
     * field, and UpdateUI looks up child views in that stored page. UpdateUI therefore has to run
     * after createView on the same instance.
     */
    public class TopicItemHolderView implements com.bigkoo.convenientbanner.holder.Holder<ForumSubjectBean> {
        private View holder;

        @Override
        public View createView(Context context) {
            holder = LayoutInflater.from(context).inflate(R.layout.item_find_topic, null, false);
            return holder;
        }

        @Override
        public void UpdateUI(Context context, int position, final ForumSubjectBean item) {
            // A null item leaves the page exactly as it was inflated.
            if (item != null) {

                TextView fname = (TextView) holder.findViewById(R.id.tv_item_find_topic_name);
                TextView title = (TextView) holder.findViewById(R.id.tv_item_find_topic_title);
                TextView username = (TextView) holder.findViewById(R.id.iv_item_find_topic_username);
                TextView comments = (TextView) holder.findViewById(R.id.iv_item_find_topic_comments);
                TextView views = (TextView) holder.findViewById(R.id.iv_item_find_topic_views);

                fname.setText(item.getFname());
                title.setText(item.getTitle());
                username.setText(item.getAuthor());
                // The comment and view counts are passed to setText as returned by the getters.
                comments.setText(item.getComments());
                views.setText(item.getViews());

                ImageView forum_icon = (ImageView) holder.findViewById(R.id.iv_item_find_topic_icon);
                ImageView img01 = (ImageView) holder.findViewById(R.id.iv_item_find_topic_img01);
                ImageView img02 = (ImageView) holder.findViewById(R.id.iv_item_find_topic_img02);
                ImageView userIcon = (ImageView) holder.findViewById(R.id.iv_item_find_topic_usericon);

                BitmapLoader.with(getContext())
                        .load(item.getForum_icon())
                        .error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray)
                        .into(forum_icon);

                BitmapLoader.with(getContext())
                        .load(item.getAuthor_avatar())
                        .error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray)
                        .into(userIcon);

                // Two or more attachments fill both preview images from the first two entries,
                // exactly one fills only the first, and none loads nothing. A missing attachment
                // list would throw here.
                if (item.getAttachments().size() >= 2) {
                    BitmapLoader.with(getContext())
                            .load(item.getAttachments().get(0).getUrl())
                            .error(R.drawable.icon_logo_gray)
                            .loading(R.drawable.icon_logo_gray)
                            .into(img01);
                    BitmapLoader.with(getContext())
                            .load(item.getAttachments().get(1).getUrl())
                            .error(R.drawable.icon_logo_gray)
                            .loading(R.drawable.icon_logo_gray)
                            .into(img02);
                } else if (item.getAttachments().size() == 1) {
                    BitmapLoader.with(getContext())
                            .load(item.getAttachments().get(0).getUrl())
                            .error(R.drawable.icon_logo_gray)
                            .loading(R.drawable.icon_logo_gray)
                            .into(img01);
                }

                View itemView = holder.findViewById(R.id.lin_item_find_topic);
                // Clicks are handled on the page's own item view, not through the banner's item
                // listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If building the tagged title or launching the screen throws, the click
                        // is silently dropped.
                        try {
                            // Combines the thread's tags and title into one styled string, which
                            // is passed to the detail screen as its title.
                            SpannableStringBuilder formatTagString = ViewUtils.formatTagString(item.getTags(), item.getTitle());
                            ActivityHelper.startSubjectDetailActivity(getContext(), formatTagString,
                                    item.getTid(), item.getAuthorid(),
                                    item.getAuthor(), item.getIntro(),
                                    item.getComments(), item.getViews());
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
            }
        }
    }

    /**
     * Reloads every section when the list is dragged at the top and the menu has not loaded yet.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Only ACTION_MOVE is handled, so the reload check runs on every move event of a drag
            // rather than once per drag.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    view.getHeight();
                    mScrollView.getChildAt(0).getMeasuredHeight();

                    // A scrollY of 0 means the page is at its top. Combined with a null mAdapter,
                    // this sends all eight section requests, including the gift list that initView
                    // omits. Once the menu request succeeds, mAdapter is set and this branch stops
                    // firing.
                    if (scrollY == 0) {
                        if (mAdapter == null) {
                            getMenuData();
                            getTopicData();
                            getDownloadDynamicData();
                            getLiBaoData();
                            getFindZhuantiData();
                            getH5GamneData();
                            getCrackData();
                            getFuliData();
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            return false;
        }
    }
}
