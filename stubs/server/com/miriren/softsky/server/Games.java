package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gateway game endpoints: lists, detail, categories, banners, menus, rankings, server openings,
 * topics, H5 games, subscriptions and download statistics.
 */
final class Games {
    /** "check_size": games up to this size count as small. */
    private static final long SMALL_GAME = 3L * 1024 * 1024;

    private final Store st;
    private final Views v;

    Games(Store st, Views v) {
        this.st = st;
        this.v = v;
    }

    Object handle(String action, Req r) {
        switch (action) {
            case "banner/gb":
                return banners(r);
            case "game/l":
                return gameList(r);
            case "game/gl":
                return featured(r);
            case "game/acg":
                return dailyPicks(r);
            case "game/i":
                return detail(r);
            case "game/odg":
                return others(r);
            case "news/l":
                return news(r);
            case "game/t":
                return tags(r);
            case "game/hw":
                return hotWords(r);
            case "game/dm":
                return dynamics(r);
            case "start/ns":
                return openings(r);
            case "trailer/nl":
                return trailers(r);
            case "topmodel/gtml":
            case "layout/gl":
                return menus(r);
            case "topic/tl":
                return topics(r);
            case "topic/ti":
                return topic(r);
            case "html5/hl":
                return h5(r);
            case "boxset/gl":
                return rankTabs();
            case "class/gcc":
                return categories();
            case "game/g":
                return vote(r);
            case "game/gt":
                return votes(r);
            case "game/ud":
                return downloaded(r);
            case "rss/as":
                return subscribe(r);
            case "rss/ds":
                return unsubscribe(r);
            case "rss/gg":
                return subscriptions(r);
            case "rss/od":
                return myDownloads(r);
            default:
                return Router.UNKNOWN;
        }
    }

    private JSONObject viewer(Req r) {
        return st.user(r.str("uid"));
    }

    private JSONObject needGame(String id) {
        JSONObject g = st.game(id);
        if (g == null) {
            throw ApiError.notFound("游戏不存在");
        }
        return g;
    }

    List<JSONObject> released() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : st.games) {
            if (g.getIntValue("trailer") == 0) {
                out.add(g);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- banner/gb

    private Object banners(Req r) {
        int category = r.integer("ad_category", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : st.banners) {
            if (b.getIntValue("ad_category") == category) {
                out.add(v.ad(b));
            }
        }
        return J.page(J.nonEmpty(out), r, 20);
    }

    // ---------------------------------------------------------------- game/l

    private boolean matches(JSONObject g, String term) {
        String t = term.toLowerCase(Locale.ROOT);
        if (J.s(g, "title").toLowerCase(Locale.ROOT).contains(t)
                || J.s(g, "simple_name").toLowerCase(Locale.ROOT).contains(t)
                || J.s(g, "developer").toLowerCase(Locale.ROOT).contains(t)
                || v.categoryTitle(g.getIntValue("class_id")).contains(term)
                || v.categoryTitle(g.getIntValue("second_id")).contains(term)) {
            return true;
        }
        for (String tag : J.strings(g.getJSONArray("tags"))) {
            if (tag.toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    static List<String> terms(String keyWord) {
        List<String> out = new ArrayList<>();
        if (keyWord != null) {
            for (String t : keyWord.split("[，,、\\s]+")) {
                if (!t.trim().isEmpty()) {
                    out.add(t.trim());
                }
            }
        }
        return out;
    }

    private Comparator<JSONObject> order(String column, boolean asc) {
        Comparator<JSONObject> c;
        if ("downs".equals(column)) {
            c = Comparator.comparingInt(g -> g.getIntValue("downs"));
        } else if ("ll_retime".equals(column)) {
            c = Comparator.comparingLong(v::retime);
        } else if ("ll_score".equals(column)) {
            c = Comparator.comparingDouble(g -> g.getDoubleValue("score"));
        } else {
            c = Comparator.comparingInt(g -> g.getIntValue("id"));
        }
        c = c.thenComparingInt(g -> g.getIntValue("id"));
        return asc ? c : c.reversed();
    }

    /** The games that the filter parameters of game/l select, in the asked order. */
    List<JSONObject> filter(Req r) {
        String classId = r.str("class_id");
        String secondId = r.str("second_id");
        String gameType = r.str("game_type");
        String vendor = r.str("vendor_name");
        List<String> terms = terms(r.str("key_word"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : released()) {
            if (classId != null && Store.toInt(classId) > 0 && g.getIntValue("class_id") != Store.toInt(classId)) {
                continue;
            }
            if (secondId != null && Store.toInt(secondId) > 0 && g.getIntValue("second_id") != Store.toInt(secondId)) {
                continue;
            }
            if (gameType != null && v.gameType(g) != Store.toInt(gameType)) {
                continue;
            }
            if (r.is("bt_game", "1") && g.getIntValue("class_id") != 337) {
                continue;
            }
            if (r.is("crack", "1") && g.getIntValue("class_id") != 224) {
                continue;
            }
            if (r.is("check_size", "1") && g.getLongValue("bytes") > SMALL_GAME) {
                continue;
            }
            if (r.is("lmtype", "1") && g.getIntValue("lmtype") != 1) {
                continue;
            }
            if (r.is("tencent_game", "1") && g.getIntValue("tencent") != 1) {
                continue;
            }
            // commend=0 is the "精品" (boutique) choice of the filter; 1 means all games
            if (r.is("commend", "0") && g.getIntValue("commend") != 1) {
                continue;
            }
            if (vendor != null && !vendor.equals(g.getString("developer"))) {
                continue;
            }
            boolean all = true;
            for (String t : terms) {
                if (!matches(g, t)) {
                    all = false;
                    break;
                }
            }
            if (!all) {
                continue;
            }
            out.add(g);
        }
        out.sort(order(r.str("order_column", "id"), "asc".equals(r.str("order"))));
        return out;
    }

    private Object gameList(Req r) {
        if (r.integer("page", 1) <= 1) {
            for (String t : terms(r.str("key_word"))) {
                st.searches.merge(t, 1, Integer::sum);
            }
        }
        List<JSONObject> games = J.page(filter(r), r, 20);
        return v.gameInfos(games, viewer(r));
    }

    // ---------------------------------------------------------------- game/gl

    private Object featured(Req r) {
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : released()) {
            if (!r.is("lmtype", "1") || g.getIntValue("lmtype") == 1) {
                games.add(g);
            }
        }
        games.sort(order("ll_retime", false));
        int page = r.integer("page", 1);
        List<JSONObject> rows = v.gameInfos(J.page(games, r, 20), viewer(r));
        if (page <= 1) {
            rows.get(0).put("column_title", "小编推荐");
            rows.get(0).put("column_intro", "本周最值得玩的游戏");
            rows.get(0).put("column_color", "#ff6f3c");
            // the list's ad rows (ad_category 2) after every third game
            int at = 3;
            for (JSONObject b : st.banners) {
                if (b.getIntValue("ad_category") == 2 && at <= rows.size()) {
                    JSONObject ad = v.ad(b);
                    JSONObject row = J.obj("id", "0", "title", "", "ads", ad.getJSONObject("ads"),
                            "style", 0, "tag", new JSONArray(), "localdownloadUrl", "");
                    rows.add(at, row);
                    at += 4;
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- game/acg

    private Object dailyPicks(Req r) {
        String date = r.str("date_type", "today");
        int offset;
        switch (date) {
            case "last":
                offset = 3;
                break;
            case "tomorrow":
                offset = 1;
                break;
            case "after":
                offset = 2;
                break;
            default:
                offset = 0;
        }
        if (r.integer("page", 1) > 1) {
            throw ApiError.notFound();
        }
        List<JSONObject> pool = new ArrayList<>();
        for (JSONObject g : released()) {
            if (!"3".equals(g.getString("soft_type"))) {
                pool.add(g);
            }
        }
        pool.sort(Comparator.comparingInt(g -> g.getIntValue("id")));
        int rows = Math.min(pool.size(), r.integer("list_rows", 3));
        long dayIndex = (dayStart() / 86400L) + offset;
        int start = (int) Math.floorMod(dayIndex * rows, (long) pool.size());
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            out.add(pool.get((start + i) % pool.size()));
        }
        return v.gameInfos(out, viewer(r));
    }

    static long dayStart() {
        return J.todayStart();
    }

    // ---------------------------------------------------------------- detail

    private Object detail(Req r) {
        JSONObject g = needGame(r.str("game_id", r.str("id")));
        return v.gameDetail(g, viewer(r));
    }

    /** GameInfoBean of one game (also for app_inter gameShortIntro). */
    Object info(String id, JSONObject viewer) {
        return v.gameInfo(needGame(id), viewer);
    }

    private Object others(Req r) {
        JSONObject g = needGame(r.str("game_id"));
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject o : released()) {
            if (o == g) {
                continue;
            }
            (o.getIntValue("class_id") == g.getIntValue("class_id") ? same : rest).add(o);
        }
        same.sort(order("downs", false));
        rest.sort(order("downs", false));
        same.addAll(rest);
        return v.gameInfos(J.page(same, r, 10), viewer(r));
    }

    private Object news(Req r) {
        String gameId = r.str("game_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : st.news) {
            if (gameId == null || n.getIntValue("game_id") == Store.toInt(gameId)) {
                out.add(v.strategy(n));
            }
        }
        return J.page(J.nonEmpty(out), r, 20);
    }

    private Object tags(Req r) {
        int limit = r.integer("word_number", 0);
        List<String> out = new ArrayList<>();
        String gameId = r.str("game_id");
        if (gameId != null) {
            out.addAll(J.strings(needGame(gameId).getJSONArray("tags")));
        } else {
            Map<String, Integer> count = new LinkedHashMap<>();
            String classId = r.str("class_id");
            String secondId = r.str("second_id");
            for (JSONObject g : released()) {
                if (classId != null && g.getIntValue("class_id") != Store.toInt(classId)) {
                    continue;
                }
                if (secondId != null && g.getIntValue("second_id") != Store.toInt(secondId)) {
                    continue;
                }
                for (String t : J.strings(g.getJSONArray("tags"))) {
                    count.merge(t, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> entries = new ArrayList<>(count.entrySet());
            entries.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : entries) {
                out.add(e.getKey());
            }
        }
        if (limit > 0 && out.size() > limit) {
            out = new ArrayList<>(out.subList(0, limit));
        }
        return J.nonEmpty(out);
    }

    private Object hotWords(Req r) {
        int n = r.integer("word_number", 10);
        List<String> words = new ArrayList<>(st.hotWords);
        for (String s : st.searches.keySet()) {
            if (!words.contains(s)) {
                words.add(s);
            }
        }
        final Map<String, Integer> rank = new HashMap<>();
        for (int i = 0; i < words.size(); i++) {
            rank.put(words.get(i), i);
        }
        // searched words first (most searched first), then the seed order
        words.sort((a, b) -> {
            int sa = st.searches.getOrDefault(a, 0);
            int sb = st.searches.getOrDefault(b, 0);
            return sa != sb ? sb - sa : rank.get(a) - rank.get(b);
        });
        return J.nonEmpty(new ArrayList<>(words.subList(0, Math.min(n, words.size()))));
    }

    private Object dynamics(Req r) {
        List<JSONObject> rows = new ArrayList<>(st.downloads);
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows) {
            JSONObject g = st.game(d.getIntValue("game_id"));
            if (g == null) {
                continue;
            }
            JSONObject u = st.user(d.getIntValue("uid"));
            out.add(J.obj("id", String.valueOf(g.getIntValue("id")),
                    "user_img", v.avatar(u), "game_img", v.gameIcon(g),
                    "user_name", v.nick(u), "game_name", J.s(g, "title")));
        }
        return J.page(J.nonEmpty(out), r, 20);
    }

    // ---------------------------------------------------------------- start/ns, trailer/nl

    private Object openings(Req r) {
        String flag = r.str("flag_type");
        String gameId = r.str("game_id");
        long today = dayStart();
        long now = J.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : st.openings) {
            if (gameId != null && o.getIntValue("game_id") != Store.toInt(gameId)) {
                continue;
            }
            int day = o.getIntValue("day");
            long time = today + day * 86400L + o.getIntValue("hour") * 3600L;
            boolean keep;
            if ("1".equals(flag)) {
                keep = day == 0;
            } else if ("2".equals(flag)) {
                keep = day > 0;
            } else if ("0".equals(flag)) {
                keep = true;
            } else {
                keep = time <= now;
            }
            if (keep) {
                JSONObject row = o.clone();
                row.put("time", time);
                rows.add(row);
            }
        }
        boolean past = flag == null;
        rows.sort((a, b) -> past ? Long.compare(b.getLongValue("time"), a.getLongValue("time"))
                : Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        List<JSONObject> out = new ArrayList<>();
        JSONObject viewer = viewer(r);
        for (JSONObject o : J.page(J.nonEmpty(rows), r, 20)) {
            JSONObject g = st.game(o.getIntValue("game_id"));
            if (g == null) {
                continue;
            }
            JSONObject row = v.gameInfo(g, viewer);
            row.put("open_time", String.valueOf(o.getLongValue("time")));
            row.put("server_id", J.s(o, "server_id"));
            row.put("server_name", J.s(o, "server_name"));
            row.put("kaifu_state", o.getLongValue("time") <= now ? 1 : 0);
            out.add(row);
        }
        return out;
    }

    private Object trailers(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : st.games) {
            if (g.getIntValue("trailer") == 1) {
                rows.add(g);
            }
        }
        rows.sort(order("ll_retime", true));
        return v.gameInfos(J.page(J.nonEmpty(rows), r, 20), viewer(r));
    }

    // ---------------------------------------------------------------- menus, topics, H5, rank, categories

    private Object menus(Req r) {
        int fid = r.integer("fid", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.menus) {
            if (m.getIntValue("fid") == fid) {
                int id = m.getIntValue("id");
                out.add(J.obj("id", fid == 1 ? (Object) String.valueOf(id) : (Object) id,
                        "name", J.s(m, "name"), "title", J.s(m, "name"),
                        "icon", v.img("menu/" + id), "fid", fid));
            }
        }
        out.sort(Comparator.comparingInt(m -> Store.toInt(m.getString("id"))));
        if ("desc".equals(r.str("order"))) {
            Collections.reverse(out);
        }
        return J.nonEmpty(out);
    }

    private JSONObject subjectBean(JSONObject t, JSONObject viewer) {
        List<JSONObject> games = new ArrayList<>();
        for (int id : J.ints(t.getJSONArray("games"))) {
            JSONObject g = st.game(id);
            if (g != null) {
                games.add(v.gameInfo(g, viewer));
            }
        }
        return J.obj("id", t.getIntValue("id"), "icon", v.img("topic/" + t.getIntValue("id")),
                "title", J.s(t, "title"), "intro", J.s(t, "intro"),
                "total", games.size(), "game_list", games);
    }

    private Object topics(Req r) {
        List<JSONObject> rows = new ArrayList<>(st.topics);
        rows.sort(Comparator.comparingInt(t -> t.getIntValue("id")));
        if ("desc".equals(r.str("order"))) {
            Collections.reverse(rows);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : J.page(rows, r, 20)) {
            out.add(subjectBean(t, viewer(r)));
        }
        return out;
    }

    private Object topic(Req r) {
        int id = r.integer("id", -1);
        for (JSONObject t : st.topics) {
            if (t.getIntValue("id") == id) {
                return subjectBean(t, viewer(r));
            }
        }
        throw ApiError.notFound("专辑不存在");
    }

    JSONObject h5Bean(JSONObject h) {
        int id = h.getIntValue("id");
        return J.obj("id", id, "title", J.s(h, "title"), "name", J.s(h, "title"),
                "icon", v.img("h5/" + id), "intro", J.s(h, "intro"),
                "url", st.base + "/page/h5/" + id,
                "ll_click", String.valueOf(h.getIntValue("ll_click")),
                "commend", h.getIntValue("commend"),
                "ll_retime", String.valueOf(J.parseDay(J.s(h, "date"))),
                "date", J.s(h, "date"));
    }

    /** H5 games ordered by "commend", "ll_retime" or "ll_click". */
    List<JSONObject> h5Sorted(String column, boolean asc) {
        List<JSONObject> rows = new ArrayList<>(st.h5);
        Comparator<JSONObject> c;
        if ("ll_click".equals(column)) {
            c = Comparator.comparingInt(h -> h.getIntValue("ll_click"));
        } else if ("ll_retime".equals(column)) {
            c = Comparator.comparingLong(h -> J.parseDay(J.s(h, "date")));
        } else {
            c = Comparator.comparingInt(h -> h.getIntValue("commend"));
        }
        rows.sort(asc ? c : c.reversed());
        return rows;
    }

    private Object h5(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : J.page(h5Sorted(r.str("order_column", "commend"), "asc".equals(r.str("order"))), r, 20)) {
            out.add(h5Bean(h));
        }
        return out;
    }

    private Object rankTabs() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : st.rankTabs) {
            out.add(J.obj("column_id", t.getIntValue("column_id"), "value", t.getIntValue("value"),
                    "name", J.s(t, "name")));
        }
        return out;
    }

    private JSONObject categoryBean(JSONObject c, int parent) {
        int id = c.getIntValue("id");
        String colour = c.getString("color");
        if (colour == null) {
            JSONObject p = st.categoryById.get(parent);
            colour = p == null ? "#52b6fb" : J.s(p, "color");
        }
        return J.obj("id", id, "ll_idd", parent, "ll_title", J.s(c, "ll_title"), "title", J.s(c, "ll_title"),
                "order_id", c.getIntValue("order_id"), "status", 0, "color", colour,
                "icon", v.img("class/" + id));
    }

    private Object categories() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.categories) {
            JSONObject top = categoryBean(c, 0);
            JSONArray child = new JSONArray();
            for (JSONObject ch : J.objects(c.getJSONArray("child"))) {
                JSONObject cb = categoryBean(ch, c.getIntValue("id"));
                cb.put("child", new JSONArray());
                child.add(cb);
            }
            top.put("child", child);
            out.add(top);
        }
        return out;
    }

    /** game ClassicBean {id, title, pic, total} (app_inter get_class_type). */
    Object classicList() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.categories) {
            int total = 0;
            for (JSONObject g : released()) {
                if (g.getIntValue("class_id") == c.getIntValue("id")) {
                    total++;
                }
            }
            out.add(J.obj("id", String.valueOf(c.getIntValue("id")), "title", J.s(c, "ll_title"),
                    "pic", v.img("class/" + c.getIntValue("id")), "total", String.valueOf(total)));
        }
        return out;
    }

    /** RequisiteBean list: [0] games, [1] tools (app_inter index_bibei). */
    Object essentials(JSONObject viewer) {
        List<JSONObject> games = new ArrayList<>();
        List<JSONObject> tools = new ArrayList<>();
        for (JSONObject g : released()) {
            ("3".equals(g.getString("soft_type")) ? tools : games).add(g);
        }
        games.sort(order("downs", false));
        List<JSONObject> out = new ArrayList<>();
        out.add(J.obj("title", "必备游戏", "item", v.gameInfos(games.subList(0, Math.min(6, games.size())), viewer)));
        out.add(J.obj("title", "必备工具", "item", v.gameInfos(tools, viewer)));
        return out;
    }

    // ---------------------------------------------------------------- votes, downloads, subscriptions

    private JSONObject votesOf(JSONObject g) {
        return J.obj("game_id", String.valueOf(g.getIntValue("id")),
                "good", J.arr(g, "good_voters").size(), "bad", J.arr(g, "bad_voters").size());
    }

    private Object vote(Req r) {
        JSONObject g = needGame(r.str("game_id"));
        JSONObject u = viewer(r);
        int uid = u == null ? 0 : u.getIntValue("uid");
        String type = "bad".equals(r.str("good_type")) ? "bad_voters" : "good_voters";
        if (uid > 0 && (J.containsInt(g.getJSONArray("good_voters"), uid) || J.containsInt(g.getJSONArray("bad_voters"), uid))) {
            throw ApiError.refused("您已经评价过了");
        }
        J.arr(g, type).add(uid);
        return votesOf(g);
    }

    private Object votes(Req r) {
        return votesOf(needGame(r.str("game_id")));
    }

    private Object downloaded(Req r) {
        JSONObject g = needGame(r.str("game_id"));
        JSONObject u = viewer(r);
        g.put("downs", g.getIntValue("downs") + 1);
        st.downloads.add(J.obj("uid", u == null ? 0 : u.getIntValue("uid"), "game_id", g.getIntValue("id"), "time", J.now()));
        return "下载已记录";
    }

    private JSONObject needUser(Req r, String key) {
        JSONObject u = st.user(r.str(key));
        if (u == null) {
            throw ApiError.login();
        }
        return u;
    }

    private Object subscribe(Req r) {
        JSONObject u = needUser(r, "uid");
        JSONObject g = needGame(r.str("key_id", r.str("id")));
        JSONArray subs = J.arr(u, "subscriptions");
        if (!J.containsInt(subs, g.getIntValue("id"))) {
            subs.add(g.getIntValue("id"));
        }
        return "订阅成功";
    }

    private Object unsubscribe(Req r) {
        JSONObject u = needUser(r, "uid");
        JSONObject g = needGame(r.str("key_id", r.str("id")));
        J.removeInt(u.getJSONArray("subscriptions"), g.getIntValue("id"));
        return "取消订阅成功";
    }

    /** SubscibeBean. */
    private JSONObject subscibe(JSONObject g, JSONObject viewer) {
        JSONObject i = v.gameInfo(g, viewer);
        return J.obj("id", g.getIntValue("id"), "title", J.s(g, "title"), "simple_name", J.s(g, "simple_name"),
                "version_name", J.s(g, "version"), "version", J.s(g, "version"),
                "down_total", g.getIntValue("downs"), "localdownloadUrl", i.getString("localdownloadUrl"),
                "size", i.getString("size"), "icon", i.getString("icon"),
                "class_id", g.getIntValue("class_id"), "second_id", g.getIntValue("second_id"),
                "class_type", i.getString("class_type"), "second_type", i.getString("class_type"),
                "intro", i.getString("intro"), "apk_pkg", J.s(g, "apk_pkg"),
                "versionCode", g.getIntValue("versionCode"), "ad_name", J.s(g, "ad_name"),
                "rating", Math.round(g.getFloatValue("score")), "libao", i.getIntValue("libao"),
                "is_shoucang", v.subscribed(viewer, g) ? 1 : 0);
    }

    private Object subscriptions(Req r) {
        JSONObject u = needUser(r, "uid");
        List<JSONObject> out = new ArrayList<>();
        for (int id : J.ints(u.getJSONArray("subscriptions"))) {
            JSONObject g = st.game(id);
            if (g != null) {
                out.add(subscibe(g, u));
            }
        }
        return J.page(J.nonEmpty(out), r, 20);
    }

    private Object myDownloads(Req r) {
        JSONObject u = st.user(r.str("user_id", r.str("uid")));
        if (u == null) {
            throw ApiError.login();
        }
        List<JSONObject> rows = new ArrayList<>(st.downloads);
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        List<Integer> seen = new ArrayList<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows) {
            int id = d.getIntValue("game_id");
            if (d.getIntValue("uid") == u.getIntValue("uid") && !seen.contains(id) && st.game(id) != null) {
                seen.add(id);
                out.add(subscibe(st.game(id), u));
            }
        }
        return J.page(J.nonEmpty(out), r, 20);
    }
}
