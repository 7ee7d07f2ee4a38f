/*
 * Shows a paged list of recommended games, with a header above it that holds an auto-turning
 * banner and four category tiles, each filled from its own HTTP request. onViewCreated inflates
 * the header, wires the tiles to onClick, hides the header and hands it to the base list fragment.
 * Each time the fragment becomes visible, and on every renew, requestBanner and requestHeader
 * reload the banner pages and the tiles. The base class drives the game list itself through
 * onCreateBuilder, onRequest and onFaild. Tile titles received in requestHeader are kept in fields
 * so that onClick can pass them to the screen it opens.
 */
package com.miriren.softsky.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.game.bean.AdBean;
import com.miriren.softsky.game.bean.ImageBean;
import com.miriren.softsky.game.bean.ZhuanQuBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.FunctionActivity;

import java.util.List;

/**
 * 可以实现广告位功能
 */
public class JingXuanFragmentNew extends PagerLoadingGameListFragment implements View.OnClickListener {
    private ConvenientBanner mBanner;
    private View mBiantai, mKaifu, mLibao, mPojie;
    private ImageView mImageBiantai, mImageKaifu, mImageLibao, mImagePojie;
    private TextView mTextBiantai, mTextKaifu, mTextLibao, mTextPojie;
    private View mHeader;
    /**
     * Titles written by requestHeader and read by onClick. They stay null until a header response
     * has arrived, so a tap before that sends a null title extra.
     */
    private String mBtTitle, mPjTitle, mkfTitle;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the header is a standalone view that can be handed to
        // setHeadView.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_game_jingpin_fragment_new, null);
        mBanner = (ConvenientBanner) mHeader.findViewById(R.id.game_tab_banner);
        mBiantai = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_biantai);
        mKaifu = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_kaifu);
        mLibao = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_libao);
        mPojie = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_pojie);
        mImageBiantai = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_biantai);
        mImageKaifu = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_kaifu);
        mImageLibao = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_libao);
        mImagePojie = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_pojie);
        mTextBiantai = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_biantai);
        mTextKaifu = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_kaifu);
        mTextLibao = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_libao);
        mTextPojie = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_pojie);

        mBiantai.setOnClickListener(this);
        mKaifu.setOnClickListener(this);
        mLibao.setOnClickListener(this);
        mPojie.setOnClickListener(this);
        // The header stays hidden until onVisible shows it, so the empty banner and the default
        // tiles are not displayed while the first load runs.
        mHeader.setVisibility(View.GONE);
        setHeadView(mHeader);

        super.onViewCreated(view, savedInstanceState);
        // Shows the loading view until the first list response replaces it.
        setLoadingView(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Both header requests run again on every visibility change. The header is shown at once,
        // without waiting for either response.
        requestBanner();
        requestHeader();
        mHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenew() {
        super.onRenew();
        // A renew reloads the banner and the tiles as well as whatever the base class refreshes.
        requestBanner();
        requestHeader();
    }

    /**
     * Fetches ads with ad_category 1. On success, each AdBean becomes one banner page built by
     * LocalImageHolderView, and the banner gets its indicator, turns every 5000 ms and gets a
     * click listener. On failure nothing changes, so the banner keeps its previous pages.
     */
    private void requestBanner() {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://api.example/v3/")
                .method("banner/gb").put("ad_category", 1);

        BzHttp.create(getActivity()).list(builder)
                .execute(new HibernateListCallback<AdBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<AdBean>> response) {
                        // A null body leaves the earlier pages and listener in place. An empty
                        // list is still passed to setPages.
                        if (response.body() != null) {
                            mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, response.body());
                            //设置两个点图片作为翻页指示器
                            mBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                            //设置自动翻页
                            mBanner.startTurning(5000);
                            //设置轮播点击：有游戏id进详情，否则打开网页
                            mBanner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {

                                    try {
                                        // The listener captures this response, so position indexes
                                        // the same list the pages were built from: a tap on the
                                        // third page reads body().get(2). Only the first pic
                                        // decides the target. An ad_id above 0 opens the game
                                        // detail with the id as a string (57 becomes "57");
                                        // otherwise its url opens in the web activity. An ad with
                                        // no pics throws at get(0), the exception is swallowed,
                                        // and the tap does nothing.
                                        AdBean adBean = response.body().get(position);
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
     * Fetches the tile list: status 0, fid 1, sorted by id ascending. On success all four tiles
     * are hidden first, and then each item whose id is "11", "12", "13" or "14" shows and fills
     * its own tile. A tile that is missing from the latest response therefore disappears, even if
     * an earlier response showed it. An id outside the four matches no case and is skipped. A null
     * body leaves the tiles as they were.
     */
    private void requestHeader() {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://api.example/v3/")
                .method("topmodel/gtml")
                .put("status", 0)
                .put("order", "asc")
                .put("order_column", "id")
                .put("fid", 1);
        BzHttp.create(getActivity()).list(builder)
                .execute(new HibernateListCallback<ZhuanQuBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<ZhuanQuBean>> response) {
                        if (response.body() != null) {
                            mBiantai.setVisibility(View.GONE);
                            mKaifu.setVisibility(View.GONE);
                            mLibao.setVisibility(View.GONE);
                            mPojie.setVisibility(View.GONE);
                            // If the same id appears twice, the later item overwrites the earlier
                            // item's title and icon.
                            for (int i = 0; i < response.body().size(); i++) {
                                ZhuanQuBean zhuanQuBean = response.body().get(i);
                                switch (zhuanQuBean.getId()) {
                                    case "11":
                                        mPojie.setVisibility(View.VISIBLE);
                                        mPjTitle=zhuanQuBean.getName();
                                        // The title is stored in mPjTitle so onClick can pass it
                                        // on. The same holds for mBtTitle and mkfTitle below.
                                        mTextPojie.setText(mPjTitle);
                                        // Shows the default avatar while the icon loads and keeps
                                        // it if loading fails.
                                        BitmapLoader
                                                .with(mActivity)
                                                .load(zhuanQuBean.getIcon())
                                                .error(R.drawable.icon_default_avatar)
                                                .loading(R.drawable.icon_default_avatar)
                                                .into(mImagePojie);
                                        break;
                                    case "12":
                                        mBiantai.setVisibility(View.VISIBLE);
                                        mBtTitle=zhuanQuBean.getName();
                                        mTextBiantai.setText(mBtTitle);
                                        BitmapLoader
                                                .with(mActivity)
                                                .load(zhuanQuBean.getIcon())
                                                .error(R.drawable.icon_default_avatar)
                                                .loading(R.drawable.icon_default_avatar)
                                                .into(mImageBiantai);
                                        break;
                                    case "13":
                                        mLibao.setVisibility(View.VISIBLE);
                                        // This title is not stored, because the mLibao tile opens
                                        // LiBaoActivity without a title extra.
                                        mTextLibao.setText(zhuanQuBean.getName());
                                        BitmapLoader
                                                .with(mActivity)
                                                .load(zhuanQuBean.getIcon())
                                                .error(R.drawable.icon_default_avatar)
                                                .loading(R.drawable.icon_default_avatar)
                                                .into(mImageLibao);
                                        break;
                                    case "14":
                                        mKaifu.setVisibility(View.VISIBLE);
                                        mkfTitle=zhuanQuBean.getName();
                                        mTextKaifu.setText(mkfTitle);
                                        BitmapLoader
                                                .with(mActivity)
                                                .load(zhuanQuBean.getIcon())
                                                .error(R.drawable.icon_default_avatar)
                                                .loading(R.drawable.icon_default_avatar)
                                                .into(mImageKaifu);
                                        break;
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("http://api.example/v3/")
                .method("game/gl")
                .put("lmtype", "1")
                .put("commend", 1)
                .put("page", 1);
        return gameBuilder;
    }

    @Override
    public void onClick(View v) {
        // Three tiles open FunctionActivity with their stored title and their own type extra: 19
        // for mBiantai, 21 for mKaifu and 20 for mPojie. The mLibao tile opens LiBaoActivity with
        // no extras.
        switch (v.getId()) {
            case R.id.header_gameJingpin_fragment_linear_biantai: {
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtra("title",mBtTitle);
                intent.putExtra("type", 19);
                mActivity.startActivity(intent);
            }
            break;
            case R.id.header_gameJingpin_fragment_linear_kaifu: {
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtra("title",mkfTitle);
                intent.putExtra("type", 21);
                mActivity.startActivity(intent);
            }
            break;
            case R.id.header_gameJingpin_fragment_linear_libao: {
                Intent intent = new Intent(mActivity, LiBaoActivity.class);
                mActivity.startActivity(intent);
            }
            break;
            case R.id.header_gameJingpin_fragment_linear_pojie: {
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtra("title",mPjTitle);
                intent.putExtra("type", 20);
                mActivity.startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {

        // Undoes the page increment that onRequest made for the failed load, so the next pull-up
        // asks for the same page again. For example, if the load of page 3 fails, page goes back
        // to 2 and the next pull-up requests 3 again. Page 1 is never lowered.
        if (builder.getInt("page")>1) {
            int page = builder.getInt("page")-1;
            builder.put("page",page);
        }
        return false;
    }
    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down resets the list to page 1. Any other refresh type moves to the next page,
        // for example from 2 to 3. The log prints the page before it is increased.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            int page = builder.getInt("page");
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page");
            Log.e("page",page+"");
            page += 1;
            builder.put("page", page);
        }
    }

    /**
     * Builds one banner page. createView makes a single center-cropped ImageView for each holder,
     * and UpdateUI loads the first pic's path into it using the fragment's activity. The class is
     * an inner class because it needs that activity.
     */
    public class LocalImageHolderView implements Holder<AdBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, AdBean data) {
            // An ad with a null or empty pic list is skipped, and its view is left as it is.
            if (data != null && data.getPic() != null && data.getPic().size() > 0) {
                // The placeholder is set immediately, so the view does not keep an earlier picture
                // while the new one loads.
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
