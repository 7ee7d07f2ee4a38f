package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback, the update check, and the legacy app_inter actions that are not gifts.
 */
final class Misc {
    private final Store st;
    private final Views v;
    private final Games games;
    private final Gifts gifts;
    private final Comments comments;

    Misc(Store st, Views v, Games games, Gifts gifts, Comments comments) {
        this.st = st;
        this.v = v;
        this.games = games;
        this.gifts = gifts;
        this.comments = comments;
    }

    Object handle(String action, Req r) {
        switch (action) {
            case "feed/rt":
                return feedbackTypes(r);
            case "feed/fb":
                return feedback(r);
            case "appupdate/au":
                return update(r);
            default:
                return Router.UNKNOWN;
        }
    }

    private Object feedbackTypes(Req r) {
        String flag = r.str("flag", "2");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : st.feedbackTypes) {
            if (flag.equals(t.getString("flag"))) {
                out.add(J.obj("title", J.s(t, "title"), "type", t.getIntValue("type")));
            }
        }
        return J.nonEmpty(out);
    }

    Object feedback(Req r) {
        String content = r.need("content", "请输入反馈内容");
        if (content.length() > 400) {
            throw ApiError.bad("反馈内容不能超过400字");
        }
        List<Integer> pics = new ArrayList<>();
        for (java.util.Map.Entry<String, Upload> e : r.files.entrySet()) {
            if (e.getValue().bytes.length > 0) {
                int id = st.nextId("upload");
                st.uploads.put(id, e.getValue());
                pics.add(id);
            }
        }
        JSONObject row = J.obj("time", J.now(), "pics", pics);
        row.putAll(r.params);
        st.feedbacks.add(row);
        return "提交成功，感谢您的反馈";
    }

    /** UpdateBean when the sent version code is older than the server's; 40004 otherwise. */
    private Object update(Req r) {
        int sent = r.integer("version_code", r.integer("versionCode", 0));
        JSONObject u = st.update;
        if (sent >= u.getIntValue("versionCode")) {
            throw ApiError.notFound("已是最新版本");
        }
        return J.obj("versionName", J.s(u, "versionName"), "versionCode", u.getIntValue("versionCode"),
                "updateInfo", J.s(u, "updateInfo"), "force", J.s(u, "force"), "url", updateUrl());
    }

    String updateUrl() {
        return st.base + "/update/softsky_" + J.s(st.update, "versionName") + ".apk";
    }

    /** http://app.../app_inter/<action>. */
    Object legacy(String action, Req r) {
        Object gift = gifts.legacy(action, r);
        if (gift != Router.UNKNOWN) {
            return gift;
        }
        Object comment = comments.legacy(action, r);
        if (comment != Router.UNKNOWN) {
            return comment;
        }
        JSONObject viewer = st.user(r.str("uid"));
        switch (action) {
            case "get_pingce": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : st.appraisals) {
                    JSONObject g = st.game(a.getIntValue("game_id"));
                    out.add(J.obj("id", a.getIntValue("id"), "title", J.s(a, "title"), "intro", J.s(a, "intro"),
                            "icon", g == null ? v.img("pingce/" + a.getIntValue("id")) : v.gameIcon(g),
                            "pic", v.img("pingce/" + a.getIntValue("id")),
                            "score", a.getFloatValue("score"), "date", J.s(a, "date"),
                            "game_id", String.valueOf(a.getIntValue("game_id")),
                            "url", st.base + "/page/pingce/" + a.getIntValue("id")));
                }
                return J.page(out, r.integer("page", 1), 20);
            }
            case "gameAd": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject g : games.released()) {
                    if (g.getIntValue("commend") == 1) {
                        rows.add(g);
                    }
                }
                return v.gameInfos(J.nonEmpty(rows).subList(0, Math.min(3, rows.size())), viewer);
            }
            case "get_html5": {
                String type = r.str("type", "1");
                String column = "3".equals(type) ? "ll_click" : "2".equals(type) ? "ll_retime" : "commend";
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject h : J.pageFromZero(games.h5Sorted(column, false), r, 20)) {
                    out.add(games.h5Bean(h));
                }
                return out;
            }
            case "gameShortIntro":
                return games.info(r.str("id", r.str("game_id")), viewer);
            case "get_game_info":
            case "get_tool_info": {
                JSONObject g = st.game(r.str("id", r.str("game_id")));
                if (g == null) {
                    throw ApiError.notFound("游戏不存在");
                }
                return v.gameDetail(g, viewer);
            }
            case "get_class_type":
                return games.classicList();
            case "index_bibei":
                return games.essentials(viewer);
            case "downloadcount":
            case "html5_view":
            case "setApkPackName":
                return "ok";
            default:
                return Router.UNKNOWN;
        }
    }
}
