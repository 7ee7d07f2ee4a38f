package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Game comments: list, write (or reply), my comments, replies I got, delete.
 */
final class Comments {
    private final Store st;
    private final Views v;

    Comments(Store st, Views v) {
        this.st = st;
        this.v = v;
    }

    /** Legacy app_inter comment actions (save_pin_lun, get_pin_lun). */
    Object legacy(String action, Req r) {
        switch (action) {
            case "get_pin_lun":
                r.params.put("game_id", r.str("game_id", r.str("id", "")));
                return list(r);
            case "save_pin_lun":
                r.params.put("game_id", r.str("game_id", r.str("id", "")));
                r.params.put("parent_id", r.str("parent_id", r.str("comment_id", r.str("pid", "0"))));
                return write(r);
            default:
                return Router.UNKNOWN;
        }
    }

    Object handle(String action, Req r) {
        switch (action) {
            case "comment/l":
                return list(r);
            case "comment/c":
                return write(r);
            case "comment/mc":
                return mine(r);
            case "comment/mr":
                return repliesToMe(r);
            case "comment/dc":
                return delete(r);
            default:
                return Router.UNKNOWN;
        }
    }

    private JSONObject comment(int id) {
        for (JSONObject c : st.comments) {
            if (c.getIntValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    private List<JSONObject> ofGame(int gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.comments) {
            if (c.getIntValue("game_id") == gameId) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        return out;
    }

    /** CommentBean; lou is the floor number among the game's comments (oldest = 1). */
    private JSONObject bean(JSONObject c, boolean withParent) {
        JSONObject u = st.user(c.getIntValue("uid"));
        List<JSONObject> all = ofGame(c.getIntValue("game_id"));
        int replies = 0;
        for (JSONObject o : st.comments) {
            if (o.getIntValue("parent_id") == c.getIntValue("id")) {
                replies++;
            }
        }
        JSONObject b = J.obj(
                "id", String.valueOf(c.getIntValue("id")),
                "name", v.nick(u),
                "icon", v.avatar(u),
                "content", J.s(c, "content"),
                "create_time", J.time(c.getLongValue("time")),
                "ll_time", J.time(c.getLongValue("time")),
                "lou", String.valueOf(all.indexOf(c) + 1),
                "useid", u == null ? 0 : u.getIntValue("uid"),
                "phone_model", J.s(c, "phone_model"),
                "parent_id", String.valueOf(c.getIntValue("parent_id")),
                "reply_count", String.valueOf(replies),
                "good", String.valueOf(c.getIntValue("good")),
                "source_type", 1);
        JSONObject parent = comment(c.getIntValue("parent_id"));
        if (withParent && parent != null) {
            b.put("parent_obj", Views.json(bean(parent, false)));
        }
        return b;
    }

    private Object list(Req r) {
        JSONObject g = st.game(r.str("game_id"));
        if (g == null) {
            throw ApiError.notFound("游戏不存在");
        }
        String model = r.str("phone_model");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : ofGame(g.getIntValue("id"))) {
            if (model == null || model.equals(c.getString("phone_model"))) {
                rows.add(c);
            }
        }
        java.util.Collections.reverse(rows); // newest first
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : J.page(rows, r, 20)) {
            out.add(bean(c, true));
        }
        return out;
    }

    private Object write(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.login();
        }
        JSONObject g = st.game(r.str("game_id"));
        if (g == null) {
            throw ApiError.notFound("游戏不存在");
        }
        String content = r.str("content");
        if (content == null) {
            throw ApiError.bad("请输入内容");
        }
        int parent = r.integer("parent_id", 0);
        if (parent > 0) {
            JSONObject p = comment(parent);
            if (p == null || p.getIntValue("game_id") != g.getIntValue("id")) {
                throw ApiError.notFound("回复的评论不存在");
            }
        }
        int id = st.nextId("comment");
        st.comments.add(J.obj("id", id, "game_id", g.getIntValue("id"), "uid", u.getIntValue("uid"),
                "content", content, "parent_id", Math.max(0, parent),
                "phone_model", r.str("phone_model", ""), "time", J.now(), "good", 0));
        return String.valueOf(id);
    }

    private JSONObject needUser(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.login();
        }
        return u;
    }

    private List<JSONObject> byUser(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.comments) {
            if (c.getIntValue("uid") == u.getIntValue("uid")) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return out;
    }

    /** MineCommentBean per game: the game's keys, my comments and the replies to them. */
    private Object mine(Req r) {
        JSONObject u = needUser(r);
        Map<Integer, List<JSONObject>> byGame = new LinkedHashMap<>();
        for (JSONObject c : byUser(u)) {
            byGame.computeIfAbsent(c.getIntValue("game_id"), k -> new ArrayList<>()).add(c);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, List<JSONObject>> e : byGame.entrySet()) {
            JSONObject g = st.game(e.getKey());
            if (g == null) {
                continue;
            }
            JSONObject row = v.gameInfo(g, u);
            row.put("id", g.getIntValue("id"));
            row.put("down_total", g.getIntValue("downs"));
            row.put("rating", Math.round(g.getFloatValue("score")));
            row.put("comment_count", v.commentCount(g));
            row.put("class_id", g.getIntValue("class_id"));
            row.put("second_id", g.getIntValue("second_id"));
            JSONArray mine = new JSONArray();
            JSONArray replies = new JSONArray();
            for (JSONObject c : e.getValue()) {
                mine.add(J.obj("id", c.getIntValue("id"), "ll_text", J.s(c, "content"),
                        "ll_time", J.time(c.getLongValue("time")), "type", 1));
                for (JSONObject o : st.comments) {
                    if (o.getIntValue("parent_id") == c.getIntValue("id")) {
                        replies.add(J.obj("id", o.getIntValue("id"), "ll_text", J.s(o, "content"),
                                "username", v.nick(st.user(o.getIntValue("uid")))));
                    }
                }
            }
            row.put("comment", mine);
            row.put("reply", replies);
            out.add(row);
        }
        return J.page(J.nonEmpty(out), r, 20);
    }

    /** Replies others wrote to my comments, newest first. */
    private Object repliesToMe(Req r) {
        JSONObject u = needUser(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : st.comments) {
            JSONObject parent = comment(o.getIntValue("parent_id"));
            if (parent != null && parent.getIntValue("uid") == u.getIntValue("uid")
                    && o.getIntValue("uid") != u.getIntValue("uid")) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        List<JSONObject> items = new ArrayList<>();
        int page = r.integer("page", 1);
        int size = r.integer("list_rows", 20);
        List<JSONObject> slice;
        if (r.str("total_rows") != null) {
            // the first page comes as an object with the counts, even when empty
            int from = (Math.max(1, page) - 1) * size;
            slice = from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + size)) : new ArrayList<>();
        } else {
            slice = J.page(rows, page, size);
        }
        for (JSONObject o : slice) {
            JSONObject parent = comment(o.getIntValue("parent_id"));
            items.add(J.obj("id", parent.getIntValue("game_id"),
                    "comment", J.obj("id", parent.getIntValue("id"), "ll_text", J.s(parent, "content"),
                            "ll_time", J.time(parent.getLongValue("time"))),
                    "reply", J.obj("id", o.getIntValue("id"), "ll_text", J.s(o, "content"),
                            "username", v.nick(st.user(o.getIntValue("uid"))))));
        }
        if (r.str("total_rows") != null) {
            return J.obj("total_reply", rows.size(), "total_comment", byUser(u).size(), "list", items);
        }
        return items;
    }

    private Object delete(Req r) {
        JSONObject u = needUser(r);
        JSONObject c = comment(r.integer("id", -1));
        if (c == null) {
            throw ApiError.notFound("评论不存在");
        }
        if (c.getIntValue("uid") != u.getIntValue("uid")) {
            throw ApiError.refused("只能删除自己的评论");
        }
        st.comments.remove(c);
        return "删除成功";
    }
}
