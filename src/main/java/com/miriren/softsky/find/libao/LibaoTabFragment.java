/*
 * Builds the gift tab: a header with an ad banner and the signed-in user's subscribed gifts, above
 * a refreshable, paged list of all gifts. onCreateContentView adds the header, then starts the
 * banner request and page 1 of the main list. onResume refetches the subscription list each time
 * the fragment comes back. Pull-down resets the shared page counter to 1 and reloads both lists,
 * while pull-up increments it to fetch the next page. The main list's callback reads page to
 * choose between replacing and appending, and steps it back when a later page fails; mUid is
 * shared by both list requests.
 */
package com.miriren.softsky.find.libao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.find.adapter.LiBaoListAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.game.bean.AdBean;
import com.miriren.softsky.game.bean.ImageBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.NoScrollListView;
import com.miriren.softsky.user.UserManager;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 *礼包页面
 */
public class LibaoTabFragment extends ListViewRefreshFragment {

    /**
     * Header banner; its pages and click handling are set once, when the request in getLibaoBanner
     * succeeds.
     */
    private ConvenientBanner mBanner;
    //我的收藏礼包列表
    private NoScrollListView mSubscriptionListView;
    /**
     * Adapter of the main list; null until the first successful load, replaced on each successful
     * page-1 load and appended to for later pages.
     */
    private LiBaoListAdapter liBaoListAdapter;
    /**
     * 1-based page of the main list sent as the "page" parameter; the success callback reads this
     * field, so it sees the value current when the response arrives.
     */
    private int page;
    /**
     * User id sent with both list requests; starts empty, is set from getWww_uid in
     * getSubscriptionData and from getUid in getLiBaoData, and getLiBaoData leaves it as it is
     * when nobody is logged in.
     */
    private String mUid="";
    //没有礼包的头布局
    private View notLibaoView;
    /**
     * Text inside notLibaoView; when logged out it carries the login prompt and its click
     * listener.
     */
    private TextView tvNoLibao;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = super.onCreateContentView(inflater);
        //初始化header
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.view_libao_header, null);
        mBanner = (ConvenientBanner) head.findViewById(R.id.libao_header_banner);
        mSubscriptionListView = (NoScrollListView) head.findViewById(R.id.libao_header_list_view);
        notLibaoView = head.findViewById(R.id.rel_not_libao);
        tvNoLibao = (TextView) head.findViewById(R.id.tv_not_libao);
        addHeaderView(head);

        //获取广告数据
        getLibaoBanner();
        // Set before the first load because the callback compares page with 1 to pick the replace
        // path.
        page = 1;
        getLiBaoData();
        return view;
    }

    /**
     * Runs on every return to the fragment, including the first showing, so a login or logout made
     * elsewhere shows in the header list.
     */
    @Override
    public void onResume() {
        super.onResume();
        //重新获取订阅游戏的数据
        getSubscriptionData();
    }

    /**
     * Reloads only the main list from page 1; unlike onPullDown it does not refetch the
     * subscription list.
     */
    @Override
    public void onRenew() {
        page = 1;
        getLiBaoData();
    }

    @Override
    protected void onDataInit() {

    }

    /**
     * 获取礼包中心的广告条
     */
    private void getLibaoBanner(){
        final GetBuilder builder = new GetBuilder();
        // Requests the banner list with ad_category 3; each AdBean in the body becomes one banner
        // page.
        builder.baseUrl("https://api.example/v3/").method("banner/gb").put("ad_category", 3);
        BzHttp.create(getActivity())
                .list(builder)
                .execute(new HibernateListCallback<AdBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<AdBean>> response) {
                        // A null body leaves the banner untouched; any non-null body, even an
                        // empty one, is handed to setPages.
                        if (response.body() != null) {
                            // Each page is drawn by a new LocalImageHolderView, which shows the
                            // first picture of its AdBean.
                            mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, response.body())
                                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                            // Starts automatic paging, one page every 5000 ms.
                            mBanner.startTurning(5000);
                            mBanner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Any exception, such as an AdBean whose picture list is
                                    // empty, is caught and the click does nothing.
                                    try {
                                        AdBean adBean = response.body().get(position);
                                        // position indexes the same list given to setPages; a
                                        // positive ad_id on the first picture opens game detail
                                        // with that id as text (42 becomes "42"), while zero or
                                        // less opens that picture's url in the web page.
                                        int game_id = adBean.getPic().get(0).getAd_id();
                                        if (game_id > 0) {
                                            ActivityHelper.startGameDetailActivity(getActivity(), game_id + "");
                                        } else {
                                            ActivityHelper.startWebActivity(getActivity(), adBean.getPic().get(0).getUrl());
                                        }
                                    } catch (Exception e) {
                                    }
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
     * 获取我的订阅游戏
     */
    private void getSubscriptionData(){
        //1.判断当前用户是否已经登录
        boolean isLogin= UserManager.getInstance().checkLogin();
        // When not logged in, mUid is cleared, the login prompt is shown and no request is made.
        if (isLogin){
            // When logged in, the www uid is used as the uid parameter.
            mUid=UserManager.getInstance().getUser().getWww_uid();
        }else {
            mUid="";
            mSubscriptionListView.setVisibility(View.GONE);
            notLibaoView.setVisibility(View.VISIBLE);
            //不显示数据或者显示提示未登录
            tvNoLibao.setText("你还未登录，点击登录");
            // The prompt opens the login screen; when the user comes back, onResume runs this
            // method again.
            tvNoLibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
            });
            return;
        }
        // Always asks for page 1 with 20 rows; the header list is not paged.
        GetBuilder buider = new GetBuilder()
                .baseUrl("https://api.example/v3/")
                .method("gift/sgg")
                .put("page", 1)
                .put("list_rows", "20")
                .put("uid",mUid);
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<LiBaoBean>> response) {
                        // Any non-null body, even an empty one, shows the list and hides the empty
                        // view; only a null body shows the empty view.
                        if (response.body() != null){
                            //收藏状态
                            mSubscriptionListView.setVisibility(View.VISIBLE);
                            notLibaoView.setVisibility(View.GONE);
                            // A new CommonAdapter is built on each success, so every onResume
                            // replaces the header rows.
                            mSubscriptionListView.setAdapter(new CommonAdapter<LiBaoBean>(getActivity(),R.layout.listitem_libao,response.body()) {
                                @Override
                                protected void convert(ViewHolder viewHolder, final LiBaoBean item, int position) {
                                    ImageView icon = viewHolder.getView(R.id.iv_libao_icon);
                                    BitmapLoader.with(getContext())
                                            .load(item.getIcon())
                                            .error(R.drawable.icon_logo_gray)
                                            .loading(R.drawable.icon_logo_gray)
                                            .into(icon);
                                    viewHolder.setText(R.id.liBaoTitle,item.getTitle());
                                    // Numbers are turned into text with +"" because the holder's
                                    // setText is given strings.
                                    viewHolder.setText(R.id.tv_libao_residue,item.getResidue()+"");
                                    viewHolder.setText(R.id.tv_libao_total,item.getTotal()+"");
                                    viewHolder.setText(R.id.tv_libao_type,item.getType());
                                    viewHolder.setText(R.id.tv_libao_intro,item.getIntro());
                                    View rl = viewHolder.getView(R.id.rel_libao_item);
                                    rl.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(),LibaoDetailActivity.class);
                                            // The detail screen receives the gift id as the string
                                            // extra "id".
                                            intent.putExtra("id",item.getId()+"");
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            });
                        }else {
                            //数据集为空
                            mSubscriptionListView.setVisibility(View.GONE);
                            notLibaoView.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFailed(ErrorResponse response) {
                        //获取数据失败
                        mSubscriptionListView.setVisibility(View.GONE);
                        notLibaoView.setVisibility(View.VISIBLE);
                    }
                });

    }

    private void getLiBaoData(){
        //1.判断当前用户是否已经登录
        boolean isLogin= UserManager.getInstance().checkLogin();
        if (isLogin){
            // Uses getUid here, not the www uid that getSubscriptionData sends.
            mUid=UserManager.getInstance().getUser().getUid();
        }
        // Asks for page number page with 20 rows, sorted by id in descending order, with the other
        // filters sent exactly as listed.
        GetBuilder buider = new GetBuilder()
                .baseUrl("https://api.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column","id")
                .put("commend", "0")
                .put("page", page)
                .put("list_rows", "20")
                .put("game_id", "")
                .put("uid",mUid);
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<LiBaoBean>> response) {
                        // Page 1 creates a new adapter; the append branch creates one if no
                        // earlier page 1 load succeeded.
                        if (page == 1){
                            // A null body on page 1 keeps the old adapter and its rows, yet the
                            // refresh is still ended and the loading view hidden.
                            if (response.body() != null) {
                                // A fresh adapter replaces any earlier one, so a pull-down drops
                                // the rows of later pages.
                                liBaoListAdapter = new LiBaoListAdapter(getActivity());
                                setAdapter(liBaoListAdapter);
                                liBaoListAdapter.setDatas(response.body());
                            }
                            setCompeleteRefresh();
                            setLoadingView(false);
                        }else {
                            //上拉加载,添加List
                            if (response.body() != null) {
                                if (liBaoListAdapter == null) {
                                    liBaoListAdapter = new LiBaoListAdapter(getActivity());
                                    setAdapter(liBaoListAdapter);
                                    liBaoListAdapter.setDatas(response.body());
                                } else {
                                    // Later pages are appended; after two full pages of 20 rows
                                    // the list holds 40.
                                    liBaoListAdapter.addToDatas(response.body());
                                }
                                setCompeleteLoading();
                                setLoadingView(false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Log.e("TAG","error_"+response.msg());
                        // A failed later page undoes the increment from onPullUp, so the next
                        // pull-up asks for the same page again; a failure on page 3 sets page back
                        // to 2.
                        if (page > 1) {
                            page--;
                        }
                        // With rows already shown only the loading view is hidden; with no rows
                        // the failure indicator is shown instead.
                        if (liBaoListAdapter != null && liBaoListAdapter.getCount() >= 1) {
                            setLoadingView(false);
                        } else {
                            setLoadFaildIndicator(true);
                        }
                        // Both calls run on every failure, whatever the page.
                        setLoadFaild();
                        setCompeleteLoading();
                    }
                });

    }


    @Override
    protected void onPullDown() {
        super.onPullDown();
        //重新刷新我的收藏数据
        getSubscriptionData();
        // Reset before getLiBaoData so its callback takes the replace path.
        page = 1;
        getLiBaoData();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // Incremented before the request so the callback sees page above 1 and appends.
        page++;
        getLiBaoData();
    }

    /**
     * Banner page holder built by the creator in getLibaoBanner: createView makes one
     * center-cropped ImageView, and UpdateUI later fills it with an ad's first picture.
     */
    public class  LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<AdBean> {
        /**
         * Set in createView; UpdateUI relies on createView having run first.
         */
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView=new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdBean data) {
            // AdBeans with a null or empty picture list are skipped, leaving the view as it was.
            if (data != null && data.getPic() != null && data.getPic().size() > 0) {
                imageView.setImageResource(R.drawable.icon_logo_gray_3);
                try{
                    // Loads the first picture's path through BitmapLoader on the fragment's
                    // activity rather than the passed context; any exception is printed and the
                    // placeholder stays.
                    BitmapLoader.with(getActivity()).load(data.getPic().get(0).getPath())
                            .loading(R.drawable.icon_logo_gray_3)
                            .error(R.drawable.icon_logo_gray_3)
                            .into(imageView);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
