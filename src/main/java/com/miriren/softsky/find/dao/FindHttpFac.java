/*
 * Static factories that build data-access objects for the app's network endpoints. Each factory
 * builds a UrlSplicer from an endpoint path and its fixed parameters. It then wraps the splicer in
 * DataImpl, DataListImpl or DataCacheImpl, or in a paged DataListPageBaseImpl made by one of two
 * private helpers. Each helper's config keeps its own page counter and writes it into the request
 * as a dynamic "page" parameter; one helper counts from 1 and the other from 0. The gift-list and
 * detail factories also override onUrlCreate to add the current user's uid, and skip it quietly
 * when that lookup throws.
 */
package com.miriren.softsky.find.dao;

import android.content.Context;

import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.dao.impl.DataCacheImpl;
import com.miriren.softsky.dao.impl.DataImpl;
import com.miriren.softsky.dao.impl.DataListImpl;
import com.miriren.softsky.dao.impl.DataListPageBaseImpl;
import com.miriren.softsky.find.bean.H5GameBean;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.find.bean.LiBaoDetailBean;
import com.miriren.softsky.game.bean.AppraisalBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.Constant;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.user.UserManager;

public class FindHttpFac {
    /**
     * Base prefix for every endpoint here except createDisplayForum, which uses its own full URL.
     */
    private static String mRequestUrl = "http://app.gamehub.example/app_inter/";
    /**
     * Builds a pager that numbers pages from 1. The counter lives in the anonymous Config, so each
     * returned DAO pages on its own and never shares state with another DAO.
     */
    private static <T> DataListPageDao<T> handlerpager(Context context, UrlSplicer urlSplicer, Class<T> clazz) {
        DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(urlSplicer) {
            // Trace: the first load sets page to 1, and two next-page calls raise it to 2, then 3.
            // If page 3 fails, onFailture drops the counter back to 2, so the next call asks for 3
            // again.
            int page = 1;

            @Override
            public UrlSplicer onNextPageRule() {
                page++;
                // Dynamic parameters are cleared before page is added, so the request carries only
                // the current page value among them.
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public UrlSplicer onFirstPage() {
                page = 1;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public void onFailture() {
                //page减小
                if (page > 1) {
                    // The counter is rolled back after a failure but never goes below the first
                    // page.
                    page--;
                }
            }

            @Override
            public boolean cache() {
                // Only the first page is reported as cacheable.
                return page == 1;
            }
        };
        DataListPageDao<T> gameInfo = new DataListPageBaseImpl<T>(context, config, clazz);
        return gameInfo;
    }

    /**
     * Works the same as handlerpager but numbers pages from 0. A failure never drops the counter
     * below 0, and only page 0 is cacheable.
     */
    private static <T> DataListPageDao<T> handlerpagerstartzero(Context context, UrlSplicer urlSplicer, Class<T> clazz) {
        DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(urlSplicer) {
            int page = 0;

            @Override
            public UrlSplicer onNextPageRule() {
                page++;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public UrlSplicer onFirstPage() {
                page = 0;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public void onFailture() {
                //page减小
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public boolean cache() {
                return page == 0;
            }
        };
        DataListPageDao<T> gameInfo = new DataListPageBaseImpl<T>(context, config, clazz);
        return gameInfo;
    }

    public static DataListPageDao<AppraisalBean> createPingCeList(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mRequestUrl + "get_pingce");
        // This is the only factory here that uses the 1-based pager.
        return handlerpager(context, urlSplicer, AppraisalBean.class);
    }

    public static DataDao<String> createLibaoTotal(Context context) {
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.GetLibaoTotal);
        // The result is a single String, with no paging.
        return new DataImpl<>(context, params, String.class);
    }

    public static DataListDao<GameInfoBean> createFindAd(Context context) {
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.FindGameAd);
        // Returns a non-paged list of GameInfoBean.
        return new DataListImpl<>(context, params, GameInfoBean.class);
    }

    public static DataListPageDao<H5GameBean> createZuixin(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mRequestUrl + Constant.TabFindFunH5);
        // The three H5 factories share one endpoint and differ only in this type value:
        // createTuiJian sends 1, createZuixin 2 and createRank 3. The value is added with
        // conSplice, apart from the dynSplice page value that the pager resets.
        urlSplicer.conSplice("type", "2");
        return handlerpagerstartzero(context, urlSplicer, H5GameBean.class);
    }

    public static DataListPageDao<H5GameBean> createTuiJian(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mRequestUrl + Constant.TabFindFunH5);
        urlSplicer.conSplice("type", "1");
        return handlerpagerstartzero(context, urlSplicer, H5GameBean.class);
    }

    public static DataListPageDao<H5GameBean> createRank(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mRequestUrl + Constant.TabFindFunH5);
        urlSplicer.conSplice("type", "3");
        return handlerpagerstartzero(context, urlSplicer, H5GameBean.class);
    }

    public static DataDao<LiBaoDetailBean> createLibaoDetail(Context context, String id) {
        // onUrlCreate runs super first and then adds uid. If the lookup throws, for example a
        // NullPointerException when getUser() returns null, the exception is swallowed and the URL
        // is built without uid.
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.LibaoDetail) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                try {
                    String uid = UserManager.getInstance().getUser().getWww_uid();
                    urlSplicer.dynSplice("uid", uid);
                } catch (Exception e) {
                }
            }
        };
        // The gift id is added as a constant parameter.
        params.conSplice("id", id);
        return new DataImpl<>(context, params, LiBaoDetailBean.class);
    }


    /**
     * 礼包列表
     */
    public static DataListPageDao<LiBaoBean> createLibaoList(Context context) {
        // Uses the same uid pattern as createLibaoDetail, paged from 0.
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.LiBaoList) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                try {
                    String uid = UserManager.getInstance().getUser().getWww_uid();
                    urlSplicer.dynSplice("uid", uid);
                } catch (Exception e) {
                }
            }
        };
        return handlerpagerstartzero(context, params, LiBaoBean.class);
    }

    public static DataListPageDao<LiBaoBean> createLibaoSearchList(Context context, String key) {
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.LibaoSearch) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                try {
                    String uid = UserManager.getInstance().getUser().getWww_uid();
                    urlSplicer.dynSplice("uid", uid);
                } catch (Exception e) {
                }
            }
        };
        params.dynSplice("keyword", key);
        return handlerpagerstartzero(context, params, LiBaoBean.class);
    }

    public static DataListPageDao<LiBaoBean> createMineLibaoList(Context context) {
        UrlSplicer params = new UrlSplicer(mRequestUrl + Constant.LiBaoListMine) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                try {
                    String uid = UserManager.getInstance().getUser().getWww_uid();
                    urlSplicer.dynSplice("uid", uid);
                } catch (Exception e) {
                }
            }
        };
        return handlerpagerstartzero(context, params, LiBaoBean.class);
    }

    public static DataDao<String> createDisplayForum(Context context) {
        // This URL does not use mRequestUrl, and the result goes through DataCacheImpl.
        UrlSplicer params = new UrlSplicer("http://update.gamehub.example/bbsopen");
        return new DataCacheImpl<>(context, params, String.class);
    }
}
