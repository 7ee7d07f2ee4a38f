/*
 * Builds the game tab: a header with a search bar and an auto-paging ad banner sits above three
 * pager pages that share one pull-to-refresh layout. onCreateView inflates the layout, wires the
 * search, user and download buttons, and registers the pages with the sticky-header pager. As the
 * header scrolls, the banner and search bar move with it, while the bar's padding and background
 * blend toward their collapsed values. onDataInit fetches the banner ads on its own, fills the
 * banner on success, and sends taps to a game detail or web page. The fragments list links pager
 * positions to page fragments for every listener here.
 */
package com.miriren.softsky.game;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.library.StickHeaderViewPager;
import com.library.scroll.HeaderScrollListener;
import com.library.scroll.ScrollFragment;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.game.bean.AdBean;
import com.miriren.softsky.game.fragment.JingPinFragment;
import com.miriren.softsky.game.fragment.WangYouFragment;
import com.miriren.softsky.game.fragment.XinYouFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.PagerTabScroller;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

import java.util.ArrayList;
import java.util.List;

public class GameTabFragment extends BaseUIFragment {

    /**
     * Pager pages in tab order. ViewPager positions index straight into this list, so each entry
     * must be a StickHeaderPagerLoadingFragment for the casts below to work.
     */
    private List<ScrollFragment> fragments = new ArrayList<>();

    private StickHeaderViewPager mShvp;
    private ConvenientBanner mBanner;
    private PagerTabScroller mIndicator;

    private View searchView;
    private VRefreshParent mSwipe;

    /**
     * Pixel sizes set by initDistance. Start values apply with the header fully expanded and end
     * values when it is fully scrolled; they must be set before the first header scroll callback.
     */
    private int startmargin;
    private int startmarbottom;
    private int endmarginleft;
    private int endmarginright;
    private int endmarbottom;
    /**
     * Search bar background colors with the same RGB 0x0ed41a: mA has alpha 0xff and mB alpha
     * 0x00, so the bar fades in from fully transparent as the header scrolls.
     */
    private int mA = 0xff0ed41a;
    private int mB = 0x000ed41a;

    @Override
    protected void onDataInit() {
        // Requests the ad list for ad_category 1. onFailed is empty, so on an error the banner is
        // given no pages.
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://api-gateway.example/v3/").method("banner/gb")
                .put("ad_category", 1);
        BzHttp.create(getActivity())
                .list(builder)
                .execute(new HibernateListCallback<AdBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<AdBean>> response) {
                        // A null body leaves the banner without pages, auto-turning or a click
                        // listener.
                        if (response.body() != null) {
                            mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, response.body());
                            //开始自动翻页
                            mBanner.startTurning(5000);
                            mBanner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    try {
                                        // Reads the tapped ad's first picture. A positive ad_id
                                        // opens that game's detail screen, with the id passed as a
                                        // string; zero or less opens the picture's URL in a web
                                        // screen. Any exception here, such as an empty picture
                                        // list, is caught and the tap does nothing.
                                        AdBean adBean = response.body().get(position);
                                        int game_id = adBean.getPic().get(0).getAd_id();
                                        if (game_id > 0) {
                                            ActivityHelper.startGameDetailActivity(getActivity(), "" + game_id);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the header scroll listener can fire, because onScroll interpolates from
        // these pixel fields.
        initDistance();
        View contentView = inflater.inflate(R.layout.fragment_tab_game, null);
        mSwipe = (VRefreshParent) contentView.findViewById(R.id.fragment_stick_swipe);
        mBanner = (ConvenientBanner) contentView.findViewById(R.id.game_tab_banner);
        mIndicator = (PagerTabScroller) contentView.findViewById(R.id.game_tab_pager_indicator);
        searchView = contentView.findViewById(R.id.search_action_layout);
        contentView.findViewById(R.id.fragment_tab_game_search_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startSearchGameActivity(getActivity());
            }
        });
        contentView.findViewById(R.id.fragment_tab_game_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserEditerActivity(getActivity());
                } else {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
            }
        });

        contentView.findViewById(R.id.fragment_tab_game_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startDownloadManager(getActivity());
            }
        });
        // Filled only once, so a recreated view reuses the same three page instances instead of
        // appending duplicates. The order fixes each page's tab position.
        if (fragments.isEmpty()) {
            fragments.add(new JingPinFragment());
            fragments.add(new WangYouFragment());
            fragments.add(new XinYouFragment());
        }
        mShvp = (StickHeaderViewPager) contentView.findViewById(R.id.fragment_tab_game_shvp);
        // With only three pages, a limit of 3 keeps every created page loaded instead of
        // destroying it off screen.
        mShvp.getViewPager().setOffscreenPageLimit(3);
        mShvp.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebinds the single shared VRefreshParent to the newly selected page. The cast
                // fails if a list entry is not a StickHeaderPagerLoadingFragment.
                StickHeaderPagerLoadingFragment scrollFragment = (StickHeaderPagerLoadingFragment) fragments.get(position);
                scrollFragment.setSwipeLayout(mSwipe);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mShvp.setHeaderScrollListener(new HeaderScrollListener() {
            @Override
            public void onScroll(float scroll, float maxScroll) {
                searchView.setTranslationY(scroll);
                mBanner.setTranslationY(scroll);
                // With maxScroll 0 no fraction can be computed, so the expanded padding is applied
                // with zero top padding and the background color is left unchanged.
                if (maxScroll == 0) {
                    searchView.setPadding(startmargin, 0, startmargin, startmarbottom);
                } else {
                    // Linear blend from start to end. At offset 0.5 the left padding is
                    // (startmargin + endmarginleft) / 2, truncated to int, and the same bottom
                    // value is also used as top padding.
                    float offset = scroll / maxScroll;
                    int marginleft = (int) (startmargin * (1 - offset) + endmarginleft * offset);
                    int marginright = (int) (startmargin * (1 - offset) + endmarginright * offset);
                    int marginbottom = (int) (startmarbottom * (1 - offset) + endmarbottom * offset);
                    searchView.setPadding(marginleft, marginbottom, marginright, marginbottom);
                    // Passing mB as start and mA as end makes offset 0 transparent and offset 1
                    // full alpha; at 0.5 the alpha byte is (int)(0.5 * 255) = 127.
                    searchView.setBackgroundColor(evaluate((float) offset, mB, mA));
                }
            }
        });
        // Attaches every entry of fragments to mShvp as its scrollable pages, in list order, using
        // this fragment's fragment manager.
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(mShvp)
                .setFragmentManager(getFragmentManager())
                .addScrollFragments(fragments).notifyData();
        mIndicator.setViewpager(mShvp.getViewPager());
        // Page 0 is bound here because onPageSelected runs only when the selection changes, not
        // for the page shown first.
        StickHeaderPagerLoadingFragment scrollFragment = (StickHeaderPagerLoadingFragment) fragments.get(0);
        scrollFragment.setSwipeLayout(mSwipe);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, marks the current page as visible to the user. This needs
        // mShvp, so it relies on the view having been created.
        if (!hidden) {
            int currentItem = mShvp.getViewPager().getCurrentItem();
            fragments.get(currentItem).setUserVisibleHint(true);
        }
    }

    /**
     * Converts dp sizes to pixels for the current screen through DisplayUtils.dip2px. The left and
     * right end padding are equal, so the bar narrows evenly on both sides.
     */
    private void initDistance() {
        startmargin = DisplayUtils.dip2px(getActivity(), 22);
        startmarbottom = DisplayUtils.dip2px(getActivity(), 13);
        endmarginleft = DisplayUtils.dip2px(getActivity(), 50.666f);
        endmarginright = DisplayUtils.dip2px(getActivity(), 50.666f);
        endmarbottom = DisplayUtils.dip2px(getActivity(), 8);
    }

    /**
     * Interpolates each ARGB byte on its own: the byte is start + (int)(fraction * (end - start)),
     * and the four bytes are then shifted back into place. Fraction 0 returns the start color and
     * 1 the end color; fraction 0.5 from alpha 0x00 to 0xff gives 0x7f with RGB unchanged.
     */
    private Integer evaluate(float fraction, Object startValue, Integer endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (int) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }

    @Override
    public void onRenew() {

    }

    /**
     * Banner page view: createView makes one center-cropped ImageView per page and UpdateUI fills
     * it, using the outer fragment's getActivity() for image loading.
     */
    public class LocalImageHolderView implements Holder<AdBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建一个ImageView
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdBean data) {
            // Does nothing unless the ad has at least one picture. Otherwise it shows the gray
            // logo at once and loads the first picture's path, keeping the same logo while loading
            // and on error.
            if (data != null && data.getPic() != null && data.getPic().size() > 0) {
                imageView.setImageResource(R.drawable.icon_logo_gray_3);
                BitmapLoader
                        .with(getActivity())
                        .load(data.getPic().get(0).getPath())
                        .loading(R.drawable.icon_logo_gray_3)
                        .error(R.drawable.icon_logo_gray_3)
                        .into(imageView);
            }
        }
    }

}
