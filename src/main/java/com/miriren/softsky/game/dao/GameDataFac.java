package com.miriren.softsky.game.dao;

import android.content.Context;

import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.dao.impl.DataImpl;
import com.miriren.softsky.dao.impl.DataListImpl;
import com.miriren.softsky.game.bean.ClassicBean;
import com.miriren.softsky.game.bean.DetailExtraBean;
import com.miriren.softsky.game.bean.GameDetailBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.RequisiteBean;
import com.miriren.softsky.http.Constant;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.user.UserManager;

/**
 * DAOs of game data. The detail and its counts come from the gateway's game/i (the same call as
 * the detail screen's); the short game info, the categories and the "must have" lists from the
 * app_inter actions named in Constant (gameShortIntro, get_class_type, index_bibei).
 */
public class GameDataFac {

    private static final String GATEWAY = "http://gateway.example/v3/";
    private static final String APP_INTER = "http://app.gamehub.example/app_inter/";

    /** Download info of one game (icon, title, size, type, APK URL), by its id. */
    public static DataDao<GameInfoBean> createGameInfo(Context context, String id) {
        UrlSplicer splicer = new UrlSplicer(APP_INTER + Constant.GetGameIntro);
        splicer.conSplice("id", id);
        return new DataImpl<>(context, splicer, GameInfoBean.class);
    }

    /**
     * The detail of a game or tool (tools are games whose soft_type is 3 there), with the user's
     * uid when logged in so that is_shoucang is the user's.
     */
    public static DataDao<GameDetailBean> createGameDetail(Context context, String id, boolean isTools) {
        return new DataImpl<>(context, gameDetail(id), GameDetailBean.class);
    }

    /** Download and comment counts of a game (down_total, commentCount of its detail). */
    public static DataDao<DetailExtraBean> createDetailExtra(Context context, String id) {
        return new DataImpl<>(context, gameDetail(id), DetailExtraBean.class);
    }

    /** Game categories. */
    public static DataListDao<ClassicBean> createFenLei(Context context) {
        UrlSplicer splicer = new UrlSplicer(APP_INTER + Constant.GameClassic);
        return new DataListImpl<>(context, splicer, ClassicBean.class);
    }

    /** "Must have" lists: [0] games, [1] tools. */
    public static DataListDao<RequisiteBean> createBiBei(Context context) {
        UrlSplicer splicer = new UrlSplicer(APP_INTER + Constant.Bibei);
        return new DataListImpl<>(context, splicer, RequisiteBean.class);
    }

    private static UrlSplicer gameDetail(String id) {
        UrlSplicer splicer = new UrlSplicer(GATEWAY + "game/i") {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    urlSplicer.dynSplice("uid", UserManager.getInstance().getUser().getUid());
                }
            }
        };
        splicer.conSplice("game_id", id);
        return splicer;
    }
}
