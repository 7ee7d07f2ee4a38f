package com.miriren.softsky.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the stored rows into the JSON objects the app's beans read (keys as the beans name them).
 */
final class Views {
    private final Store st;

    Views(Store st) {
        this.st = st;
    }

    // ---------------------------------------------------------------- URLs

    String img(String path) {
        return st.base + "/img/" + path + ".png";
    }

    String gameIcon(JSONObject g) {
        return img("game/" + g.getIntValue("id") + "/icon");
    }

    String apkUrl(JSONObject g) {
        return st.base + "/gamesdown/" + g.getIntValue("id") + ".apk";
    }

    String avatar(JSONObject u) {
        if (u == null) {
            return img("avatar/guest");
        }
        String a = u.getString("avatar");
        return a != null ? a : img("avatar/" + u.getIntValue("uid"));
    }

    static String sizeText(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / 1048576.0);
        }
        return String.format(Locale.US, "%dKB", Math.max(1, bytes / 1024));
    }

    // ---------------------------------------------------------------- games

    String categoryTitle(int id) {
        JSONObject c = st.categoryById.get(id);
        return c == null ? "" : J.s(c, "ll_title");
    }

    int gameType(JSONObject g) {
        return st.gameTypes.getIntValue(String.valueOf(g.getIntValue("class_id")));
    }

    long retime(JSONObject g) {
        return J.parseDay(J.s(g, "date"));
    }

    int commentCount(JSONObject g) {
        int n = 0;
        for (JSONObject c : st.comments) {
            if (c.getIntValue("game_id") == g.getIntValue("id")) {
                n++;
            }
        }
        return n;
    }

    boolean hasGifts(JSONObject g) {
        for (JSONObject gift : st.gifts) {
            if (gift.getIntValue("game_id") == g.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    boolean subscribed(JSONObject user, JSONObject g) {
        return user != null && J.containsInt(user.getJSONArray("subscriptions"), g.getIntValue("id"));
    }

    JSONArray tags(JSONObject g) {
        JSONArray out = new JSONArray();
        for (String t : J.strings(g.getJSONArray("tags"))) {
            String colour = st.tagColors.getString(t);
            out.add(J.obj("tag_name", t, "tag_color", colour == null ? "" : colour));
        }
        return out;
    }

    /** GameInfoBean. */
    JSONObject gameInfo(JSONObject g, JSONObject viewer) {
        int id = g.getIntValue("id");
        return J.obj(
                "id", String.valueOf(id),
                "title", J.s(g, "title"),
                "icon", gameIcon(g),
                "simple_name", J.s(g, "simple_name"),
                "ad_name", J.s(g, "ad_name"),
                "apk_pkg", J.s(g, "apk_pkg"),
                "localdownloadUrl", apkUrl(g),
                "version", J.s(g, "version"),
                "versionCode", g.getIntValue("versionCode"),
                "size", sizeText(g.getLongValue("bytes")),
                "type", categoryTitle(g.getIntValue("class_id")),
                "soft_type", g.containsKey("soft_type") ? g.getString("soft_type") : "1",
                "class_type", categoryTitle(g.getIntValue("second_id")),
                "class_id", g.getIntValue("class_id"),
                "second_id", g.getIntValue("second_id"),
                "game_type", gameType(g),
                "intro", J.plain(g.getString("intro"), 40),
                "down_total", g.getIntValue("downs"),
                "rating", g.getFloatValue("score"),
                "comment_count", String.valueOf(commentCount(g)),
                "libao", hasGifts(g) ? 1 : 0,
                "style", 0,
                "sxbiao", g.getJSONArray("sxbiao") == null ? new JSONArray() : g.getJSONArray("sxbiao"),
                "tag", tags(g),
                "bigImg", img("game/" + id + "/big"),
                "is_shoucang", subscribed(viewer, g) ? 1 : 0,
                "open_time", String.valueOf(retime(g)),
                "notice", 0,
                "kaifu_state", 0);
    }

    List<JSONObject> gameInfos(List<JSONObject> games, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : games) {
            out.add(gameInfo(g, viewer));
        }
        return out;
    }

    /** GameDetailBean. */
    JSONObject gameDetail(JSONObject g, JSONObject viewer) {
        int id = g.getIntValue("id");
        StringBuilder shots = new StringBuilder();
        for (int i = 1; i <= Math.max(1, g.getIntValue("shots")); i++) {
            if (shots.length() > 0) {
                shots.append('|');
            }
            shots.append(img("game/" + id + "/shot" + i));
        }
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject o : st.games) {
            if (o != g && o.getIntValue("class_id") == g.getIntValue("class_id") && o.getIntValue("trailer") == 0) {
                others.add(gameInfo(o, viewer));
            }
        }
        List<JSONObject> gifts = new ArrayList<>();
        for (JSONObject gift : st.gifts) {
            if (gift.getIntValue("game_id") == id) {
                gifts.add(libao(gift, viewer));
            }
        }
        List<JSONObject> guides = new ArrayList<>();
        for (JSONObject n : st.news) {
            if (n.getIntValue("game_id") == id) {
                guides.add(strategy(n));
            }
        }
        JSONObject d = J.obj(
                "id", String.valueOf(id),
                "title", J.s(g, "title"),
                "icon", gameIcon(g),
                "url_icons", gameIcon(g),
                "developers", J.s(g, "developer"),
                "date", J.s(g, "date"),
                "version", J.s(g, "version"),
                "versionCode", String.valueOf(g.getIntValue("versionCode")),
                "apk_pkg", J.s(g, "apk_pkg"),
                "type", categoryTitle(g.getIntValue("class_id")),
                "size", sizeText(g.getLongValue("bytes")),
                "class_type", categoryTitle(g.getIntValue("second_id")),
                "lock", J.s(g, "lock"),
                "sys_require", J.s(g, "sys_require"),
                "down_total", g.getIntValue("downs"),
                "rating", g.getFloatValue("score"),
                "commentCount", String.valueOf(commentCount(g)),
                "url_screencap", shots.toString(),
                "screencap", shots.toString(),
                "intro", J.s(g, "intro"),
                "features", J.s(g, "features"),
                "game_tag", g.getJSONArray("game_tag") == null ? new JSONArray() : g.getJSONArray("game_tag"),
                "other", json(others),
                "relateVersion", "[]",
                "libao", json(gifts),
                "gonglue", json(guides),
                "localdownloadUrl", apkUrl(g),
                "webdownloadUrl", st.base + "/page/pan/" + id,
                "is_shoucang", subscribed(viewer, g) ? "1" : "0",
                "kefu_status", g.containsKey("kefu_status") ? g.getString("kefu_status") : "0",
                "kefu_url", J.s(g, "kefu_url"),
                "tag", String.join(",", J.strings(g.getJSONArray("tags"))),
                "class_id", String.valueOf(g.getIntValue("class_id")),
                "second_id", String.valueOf(g.getIntValue("second_id")),
                "second_type", categoryTitle(g.getIntValue("second_id")),
                "ad_name", J.s(g, "ad_name"));
        // these sections show only when present
        if (g.getString("crack") != null) {
            d.put("crackInfo", g.getString("crack"));
        }
        if (g.getJSONArray("rebate") != null) {
            d.put("rebate", g.getJSONArray("rebate"));
        }
        if (g.getJSONArray("kefu") != null) {
            d.put("kefu", g.getJSONArray("kefu"));
        }
        return d;
    }

    /** GameStrategy. */
    JSONObject strategy(JSONObject n) {
        return J.obj("type", J.s(n, "type"), "title", J.s(n, "title"),
                "url", st.base + "/page/news/" + n.getIntValue("game_id") + "/" + J.s(n, "type"));
    }

    /** AdBean (plus "ads": the same, for readers that take the row as a GameInfoBean). */
    JSONObject ad(JSONObject banner) {
        JSONArray pics = new JSONArray();
        for (JSONObject p : J.objects(banner.getJSONArray("pic"))) {
            pics.add(J.obj("ad_id", p.getIntValue("ad_id"), "url", J.s(p, "url"),
                    "path", img("ad/" + J.s(p, "name"))));
        }
        JSONObject ad = J.obj("id", String.valueOf(banner.getIntValue("id")),
                "pic", pics, "uage", "", "ad_style_id", banner.getIntValue("ad_style_id"),
                "num", pics.size(), "orders", J.s(banner, "orders"));
        JSONObject row = ad.clone();
        row.put("ads", ad);
        return row;
    }

    // ---------------------------------------------------------------- gifts

    String codeOf(JSONObject gift, JSONObject user) {
        if (user == null) {
            return "";
        }
        for (JSONObject c : J.objects(gift.getJSONArray("codes"))) {
            if (c.getIntValue("uid") == user.getIntValue("uid")) {
                return J.s(c, "code");
            }
        }
        return "";
    }

    int residue(JSONObject gift) {
        int n = 0;
        for (JSONObject c : J.objects(gift.getJSONArray("codes"))) {
            if (c.getIntValue("uid") == 0) {
                n++;
            }
        }
        return n;
    }

    /** LiBaoBean. */
    JSONObject libao(JSONObject gift, JSONObject viewer) {
        JSONObject g = st.game(gift.getIntValue("game_id"));
        return J.obj(
                "id", gift.getIntValue("id"),
                "icon", g == null ? img("gift/" + gift.getIntValue("id")) : gameIcon(g),
                "title", J.s(gift, "title"),
                "type", J.s(gift, "type"),
                "intro", J.s(gift, "intro"),
                "total", gift.getJSONArray("codes").size(),
                "residue", residue(gift),
                "sequence", codeOf(gift, viewer),
                "game_id", gift.getIntValue("game_id"),
                "game", g == null ? null : gameInfo(g, viewer));
    }

    /** LiBaoDetailBean. */
    JSONObject libaoDetail(JSONObject gift, JSONObject viewer) {
        JSONObject d = libao(gift, viewer);
        d.put("duration", J.s(gift, "start") + " 至 " + J.s(gift, "end"));
        d.put("content", J.s(gift, "content"));
        d.put("guide", gift.getJSONArray("guide") == null ? new JSONArray() : gift.getJSONArray("guide"));
        return d;
    }

    // ---------------------------------------------------------------- users

    JSONObject acl(JSONObject u) {
        JSONObject a = u.getJSONObject("acl");
        return J.obj("public_post", a == null ? "1" : a.getString("public_post"),
                "public_bbs", a == null ? "1" : a.getString("public_bbs"),
                "public_collection", a == null ? "1" : a.getString("public_collection"));
    }

    /** UserBean (the password stays on the server). */
    JSONObject user(JSONObject u) {
        String uid = String.valueOf(u.getIntValue("uid"));
        return J.obj(
                "id", uid, "uid", uid, "www_uid", uid, "bbs_uid", uid,
                "bbs_username", J.s(u, "username"),
                "username", J.s(u, "username"),
                "nickname", u.getString("nickname") == null ? J.s(u, "username") : u.getString("nickname"),
                "avatar", avatar(u), "icon", avatar(u),
                "gender", u.getIntValue("gender") == 0 ? 1 : u.getIntValue("gender"),
                "mobile", J.s(u, "mobile"),
                "lookingfor", J.s(u, "lookingfor"),
                "resideprovince", J.s(u, "resideprovince"),
                "residecity", J.s(u, "residecity"),
                "residedist", J.s(u, "residedist"),
                "birthday", J.s(u, "birthday"),
                "age", J.s(u, "age"),
                "user_acl", acl(u));
    }

    String nick(JSONObject u) {
        if (u == null) {
            return "游客";
        }
        String n = u.getString("nickname");
        return n == null || n.isEmpty() ? J.s(u, "username") : n;
    }

    int level(JSONObject u) {
        int credits = u.getIntValue("credits");
        for (int i = 0; i < st.levels.size(); i++) {
            if (credits < st.levels.get(i).getIntValue("creditslower")) {
                return i + 1;
            }
        }
        return st.levels.size();
    }

    List<JSONObject> followers(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.users) {
            if (J.containsInt(o.getJSONArray("following"), u.getIntValue("uid"))) {
                out.add(o);
            }
        }
        return out;
    }

    List<JSONObject> following(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : J.ints(u.getJSONArray("following"))) {
            JSONObject o = st.user(id);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    boolean follows(JSONObject who, JSONObject whom) {
        return who != null && whom != null && J.containsInt(who.getJSONArray("following"), whom.getIntValue("uid"));
    }

    List<JSONObject> threadsBy(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : st.threads) {
            if (t.getIntValue("authorid") == u.getIntValue("uid")) {
                out.add(t);
            }
        }
        return out;
    }

    List<JSONObject> favorites(JSONObject u, String type) {
        List<JSONObject> out = new ArrayList<>();
        if (u == null) {
            return out;
        }
        for (JSONObject f : st.favorites) {
            if (f.getIntValue("uid") == u.getIntValue("uid") && type.equals(f.getString("type"))) {
                out.add(f);
            }
        }
        return out;
    }

    int unreadNotices(JSONObject u) {
        int n = 0;
        for (JSONObject m : st.notices) {
            if (m.getIntValue("uid") == u.getIntValue("uid") && m.getIntValue("isread") == 0) {
                n++;
            }
        }
        return n;
    }

    /** UserBBSBean. */
    JSONObject userBBS(JSONObject u) {
        return J.obj(
                "followingCount", String.valueOf(following(u).size()),
                "followerCount", String.valueOf(followers(u).size()),
                "threadCount", String.valueOf(threadsBy(u).size()),
                "forumCount", String.valueOf(myForums(u).size()),
                "favCount", String.valueOf(favorites(u, "thread").size()),
                "userlevel", String.valueOf(level(u)),
                "noticCount", String.valueOf(unreadNotices(u)));
    }

    /** UserFunsBean. */
    JSONObject userFuns(JSONObject u) {
        return J.obj("uid", String.valueOf(u.getIntValue("uid")), "username", nick(u), "avatar", avatar(u),
                "sex", String.valueOf(u.getIntValue("gender")), "age", J.s(u, "age"));
    }

    // ---------------------------------------------------------------- forum

    String forumIcon(JSONObject f) {
        return img("forum/icon_" + f.getIntValue("fid"));
    }

    List<JSONObject> threadsOf(JSONObject f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : st.threads) {
            if (t.getIntValue("fid") == f.getIntValue("fid")) {
                out.add(t);
            }
        }
        return out;
    }

    int postCount(JSONObject f) {
        int n = 0;
        for (JSONObject t : threadsOf(f)) {
            n += st.posts(t).size();
        }
        return n;
    }

    /** The forums a user has: the default ones and the collected ones. */
    List<JSONObject> myForums(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : st.forums) {
            if ("1".equals(f.getString("is_default")) || favid(u, "forum", f.getIntValue("fid")) > 0) {
                out.add(f);
            }
        }
        return out;
    }

    int favid(JSONObject u, String type, int id) {
        for (JSONObject f : favorites(u, type)) {
            if (f.getIntValue("id") == id) {
                return f.getIntValue("favid");
            }
        }
        return 0;
    }

    /** ColumnBean. */
    JSONObject column(JSONObject f, JSONObject viewer) {
        return J.obj(
                "id", String.valueOf(f.getIntValue("fid")),
                "fid", String.valueOf(f.getIntValue("fid")),
                "title", J.s(f, "name"),
                "icon", forumIcon(f),
                "hots", String.valueOf(postCount(f)),
                "threads", String.valueOf(threadsOf(f).size()),
                "intro", J.s(f, "intro"),
                "favid", String.valueOf(favid(viewer, "forum", f.getIntValue("fid"))),
                "is_default", J.s(f, "is_default"));
    }

    JSONObject firstPost(JSONObject t) {
        JSONArray posts = st.posts(t);
        return posts.isEmpty() ? new JSONObject() : posts.getJSONObject(0);
    }

    long lastpost(JSONObject t) {
        long last = t.getLongValue("dateline");
        for (JSONObject p : J.objects(st.posts(t))) {
            last = Math.max(last, p.getLongValue("dateline"));
        }
        return last;
    }

    int replies(JSONObject t) {
        return Math.max(0, st.posts(t).size() - 1);
    }

    JSONArray attachments(JSONObject post) {
        JSONArray out = new JSONArray();
        for (String url : J.strings(post.getJSONArray("attachments"))) {
            out.add(J.obj("url", url));
        }
        return out;
    }

    /** ForumSubjectBean (also the keys of TieZiBean and MineCollectBean). */
    JSONObject subject(JSONObject t) {
        JSONObject f = st.forum(String.valueOf(t.getIntValue("fid")));
        JSONObject author = st.user(t.getIntValue("authorid"));
        JSONObject first = firstPost(t);
        JSONArray att = attachments(first);
        return J.obj(
                "tid", String.valueOf(t.getIntValue("tid")),
                "fid", String.valueOf(t.getIntValue("fid")),
                "title", J.s(t, "subject"),
                "tags", t.getJSONArray("tags") == null ? new JSONArray() : t.getJSONArray("tags"),
                "authorid", String.valueOf(t.getIntValue("authorid")),
                "author", nick(author),
                "author_avatar", avatar(author),
                "intro", J.plain(first.getString("message"), 60),
                "comments", String.valueOf(replies(t)),
                "views", String.valueOf(t.getIntValue("views")),
                "date", J.time(t.getLongValue("dateline")),
                "dateline", J.time(t.getLongValue("dateline")),
                "fname", f == null ? "" : J.s(f, "name"),
                "forum_icon", f == null ? "" : forumIcon(f),
                "imgs", att.isEmpty() ? "" : att.getJSONObject(0).getString("url"),
                "attachments", att);
    }

    String quote(JSONObject t, int pid) {
        for (JSONObject p : J.objects(st.posts(t))) {
            if (p.getIntValue("pid") == pid) {
                return nick(st.user(p.getIntValue("authorid"))) + "：" + J.plain(p.getString("message"), 80);
            }
        }
        return "";
    }

    boolean liked(JSONObject t, JSONObject post, JSONObject viewer) {
        if (viewer == null) {
            return false;
        }
        boolean first = firstPost(t) == post;
        JSONArray who = first ? t.getJSONArray("recommends") : post.getJSONArray("supports");
        return J.containsInt(who, viewer.getIntValue("uid"));
    }

    int likes(JSONObject t, JSONObject post) {
        boolean first = firstPost(t) == post;
        JSONArray who = first ? t.getJSONArray("recommends") : post.getJSONArray("supports");
        return who == null ? 0 : who.size();
    }

    /** SubjectDetailBean: one floor of a thread (also the keys of HuiTieBean). */
    JSONObject floor(JSONObject t, JSONObject post, JSONObject viewer) {
        JSONObject f = st.forum(String.valueOf(t.getIntValue("fid")));
        JSONObject author = st.user(post.getIntValue("authorid"));
        boolean first = firstPost(t) == post;
        return J.obj(
                "pid", String.valueOf(post.getIntValue("pid")),
                "tid", String.valueOf(t.getIntValue("tid")),
                "fid", String.valueOf(t.getIntValue("fid")),
                "first", first ? "1" : "0",
                "authorid", String.valueOf(post.getIntValue("authorid")),
                "author", nick(author),
                "avatar", avatar(author),
                "sex", author == null ? "1" : String.valueOf(author.getIntValue("gender")),
                "age", author == null ? "" : J.s(author, "age"),
                "level", author == null ? "" : "LV" + level(author),
                "dateline", J.time(post.getLongValue("dateline")),
                "title", J.s(t, "subject"),
                "tname", J.s(t, "subject"),
                "message", J.s(post, "message"),
                "parent_msg", post.getIntValue("repquote") > 0 ? quote(t, post.getIntValue("repquote")) : "",
                "is_flow", follows(viewer, author) ? "1" : "0",
                "is_vote", liked(t, post, viewer) ? "1" : "0",
                "recommend_add", String.valueOf(likes(t, post)),
                "comments", String.valueOf(replies(t)),
                "views", String.valueOf(t.getIntValue("views")),
                "fname", f == null ? "" : J.s(f, "name"),
                "forum_icon", f == null ? "" : forumIcon(f),
                "attachments", attachments(post));
    }

    /** MineMessageBean / MessageBean: a notice. */
    JSONObject notice(JSONObject n) {
        JSONObject author = st.user(n.getIntValue("author_uid"));
        JSONObject t = st.thread(String.valueOf(n.getIntValue("tid")));
        return J.obj(
                "id", String.valueOf(n.getIntValue("id")),
                "subject", t == null ? J.obj("title", "", "intro", "", "fname", "", "forum_icon", "") : subject(t),
                "author", nick(author),
                "authorid", String.valueOf(n.getIntValue("author_uid")),
                "avatar", avatar(author),
                "sex", author == null ? "1" : String.valueOf(author.getIntValue("gender")),
                "note", J.s(n, "note"),
                "dateline", J.time(n.getLongValue("dateline")),
                "isread", String.valueOf(n.getIntValue("isread")));
    }

    static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }
}
