package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The forum: the gateway's bbs/* proxy and the BBS's own index.php, search.php and misc.php.
 * Boards, threads and floors, posting and replying (multipart with attachments), likes,
 * favourites, follows, notices, reports and forum profiles.
 */
final class Forum {
    private final Store st;
    private final Views v;

    Forum(Store st, Views v) {
        this.st = st;
        this.v = v;
    }

    /** Gateway bbs/<action>. */
    Object gateway(String action, Req r) {
        switch (action) {
            case "ntl":
                return threadFeed(r);
            case "mf":
                return myForums(r);
            case "fl":
                return classify(r);
            case "ssf":
                return J.obj("fid", String.valueOf(st.ssfFid));
            case "fi":
                return forumDetail(r);
            case "dot":
                return sticky(r);
            case "tl":
                return forumDisplay(r);
            case "ff":
                return J.obj("data", String.valueOf(favState(r)));
            case "ct":
                return J.obj("data", String.valueOf(favAdd(r)));
            case "pl":
                return viewThread(r);
            case "sa":
                return J.obj("data", String.valueOf(like(r)));
            case "df":
                return follow(r);
            case "r":
                return report(r);
            case "mbc":
                return v.userBBS(needUser(r));
            case "mfi":
                return followList(r);
            case "mi":
                return profile(r);
            case "mn":
                return notices(r);
            case "mt":
                return myPosts(r);
            case "ctl":
                return favThreads(r);
            case "cc":
                return favDelete(r);
            default:
                return Router.UNKNOWN;
        }
    }

    /** /app/index.php: dispatch by mod (and apiaction, ac, do, type). */
    Object index(Req r) {
        String mod = r.str("mod", "");
        switch (mod) {
            case "bbsforumapi":
                return api(r);
            case "viewthread":
                return viewThread(r);
            case "forumdisplay":
                return forumDisplay(r);
            case "spacecp":
                if ("follow".equals(r.str("ac"))) {
                    return follow(r);
                }
                if ("delete".equals(r.str("op"))) {
                    return favDelete(r);
                }
                if ("favorite".equals(r.str("ac"))) {
                    // the new favid itself is the answer here
                    return String.valueOf(favAdd(r));
                }
                return Router.UNKNOWN;
            case "forum_post":
                return deletePost(r);
            case "forum_guide":
                return myPosts(r);
            case "space":
                if ("notice".equals(r.str("do"))) {
                    return notices(r);
                }
                return favThreads(r);
            case "follow":
                return followList(r);
            case "profile":
                return profile(r);
            case "newthread":
                return newThread(r);
            case "newreply":
                return newReply(r);
            case "forum_misc":
                return String.valueOf(like(r));
            case "misc_report":
            case "report":
                return report(r);
            default:
                return Router.UNKNOWN;
        }
    }

    private Object api(Req r) {
        switch (r.str("apiaction", "")) {
            case "forumclassify":
                if ("forum".equals(r.str("forumclassify"))) {
                    List<JSONObject> out = new ArrayList<>();
                    JSONObject viewer = st.user(r.str("uid"));
                    for (JSONObject f : st.forums) {
                        out.add(v.column(f, viewer));
                    }
                    return bbsPage(out, r);
                }
                return classify(r);
            case "myforum":
                return myForums(r);
            case "lastreplythread":
            case "hotthread":
            case "lastreplybyimage":
                return threadFeed(r);
            case "forumdetail":
                return forumDetail(r);
            case "displayorder":
                return sticky(r);
            case "forumforcus":
                return J.obj("data", String.valueOf(favState(r)));
            case "threadclassify":
                return threadTypes(r);
            case "memberlevel":
                return memberLevel(r);
            case "myBbsCount":
                return v.userBBS(needUser(r));
            default:
                return Router.UNKNOWN;
        }
    }

    /** /app/search.php: threads whose title or text holds srchtxt. */
    Object search(Req r) {
        String text = r.need("srchtxt", "请输入关键字");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : byLastPost(st.threads)) {
            if (J.s(t, "subject").contains(text) || J.s(v.firstPost(t), "message").contains(text)) {
                out.add(v.subject(t));
            }
        }
        return bbsPage(J.nonEmpty(out), r);
    }

    // ---------------------------------------------------------------- helpers

    private <T> List<T> bbsPage(List<T> rows, Req r) {
        int size = r.integer("pageSize", r.integer("list_rows", 10));
        int page = r.integer("page", 1);
        if (page > 1 && (page - 1) * size >= rows.size()) {
            // past the last page: the lists toast this msg (BzHttp makes an empty list a failure)
            throw ApiError.notFound("暂无更多数据");
        }
        return J.page(rows, page, size);
    }

    /**
     * The acting user: by uid, else by username. A password, when sent, must match (the app
     * keeps no password after some logins, so an absent one is not required).
     */
    private JSONObject actor(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            u = st.userByName(r.str("username"));
        }
        if (u == null) {
            return null;
        }
        String pw = r.str("password");
        if (pw != null && !pw.equals(u.getString("password"))) {
            throw ApiError.refused("密码错误，请重新登录");
        }
        return u;
    }

    private JSONObject needUser(Req r) {
        JSONObject u = actor(r);
        if (u == null) {
            throw ApiError.login();
        }
        return u;
    }

    private JSONObject needForum(String fid) {
        JSONObject f = st.forum(fid);
        if (f == null) {
            throw ApiError.notFound("版块不存在");
        }
        return f;
    }

    private JSONObject needThread(String tid) {
        JSONObject t = st.thread(tid);
        if (t == null) {
            throw ApiError.notFound("帖子不存在");
        }
        return t;
    }

    private List<JSONObject> byLastPost(List<JSONObject> threads) {
        List<JSONObject> rows = new ArrayList<>(threads);
        rows.sort((a, b) -> Long.compare(v.lastpost(b), v.lastpost(a)));
        return rows;
    }

    private List<JSONObject> subjects(List<JSONObject> threads) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : threads) {
            out.add(v.subject(t));
        }
        return out;
    }

    // ---------------------------------------------------------------- boards

    private Object threadFeed(Req r) {
        String action = r.str("apiaction", "lastreplythread");
        List<JSONObject> rows;
        if ("hotthread".equals(action)) {
            rows = new ArrayList<>(st.threads);
            rows.sort((a, b) -> (b.getIntValue("views") + 10 * v.replies(b)) - (a.getIntValue("views") + 10 * v.replies(a)));
        } else if ("lastreplybyimage".equals(action)) {
            rows = new ArrayList<>();
            for (JSONObject t : byLastPost(st.threads)) {
                if (!v.attachments(v.firstPost(t)).isEmpty()) {
                    rows.add(t);
                }
            }
        } else {
            rows = byLastPost(st.threads);
        }
        return bbsPage(subjects(rows), r);
    }

    private Object myForums(Req r) {
        JSONObject u = st.user(r.str("uid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : v.myForums(u)) {
            out.add(v.column(f, u));
        }
        return J.nonEmpty(out);
    }

    private Object classify(Req r) {
        JSONObject viewer = st.user(r.str("uid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.forumClasses) {
            JSONArray child = new JSONArray();
            for (int fid : J.ints(c.getJSONArray("fids"))) {
                JSONObject f = st.forum(String.valueOf(fid));
                if (f != null) {
                    child.add(v.column(f, viewer));
                }
            }
            out.add(J.obj("title", J.s(c, "title"), "child", child));
        }
        return out;
    }

    private Object forumDetail(Req r) {
        JSONObject f = needForum(r.str("fid"));
        JSONArray mods = new JSONArray();
        for (int uid : J.ints(f.getJSONArray("moderators"))) {
            JSONObject m = st.user(uid);
            if (m != null) {
                mods.add(J.obj("uid", String.valueOf(uid), "username", v.nick(m), "avatar", v.avatar(m)));
            }
        }
        return J.obj("fid", String.valueOf(f.getIntValue("fid")), "name", J.s(f, "name"), "type", "forum",
                "icon", v.forumIcon(f), "description", J.s(f, "description"), "rules", J.s(f, "rules"),
                "hots", String.valueOf(v.postCount(f)), "threads", String.valueOf(v.threadsOf(f).size()),
                "moderators", mods);
    }

    private Object sticky(Req r) {
        JSONObject f = needForum(r.str("fid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : byLastPost(v.threadsOf(f))) {
            if (t.getIntValue("displayorder") > 0) {
                rows.add(t);
            }
        }
        return subjects(J.nonEmpty(rows));
    }

    private Object forumDisplay(Req r) {
        JSONObject f = needForum(r.str("fid"));
        String filter = r.str("filter", "");
        String orderby = r.str("orderby", "");
        int typeid = r.integer("typeid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : v.threadsOf(f)) {
            if (t.getIntValue("displayorder") > 0) {
                continue; // the sticky ones come from displayorder
            }
            if ("digest".equals(filter) && t.getIntValue("digest") == 0) {
                continue;
            }
            if ("recommend".equals(filter) && J.arr(t, "recommends").isEmpty()) {
                continue;
            }
            if ("typeid".equals(filter) && typeid > 0 && t.getIntValue("typeid") != typeid) {
                continue;
            }
            rows.add(t);
        }
        Comparator<JSONObject> c;
        if ("dateline".equals(orderby) || "dateline".equals(filter)) {
            c = Comparator.comparingLong(t -> t.getLongValue("dateline"));
        } else if ("views".equals(orderby)) {
            c = Comparator.comparingInt(t -> t.getIntValue("views"));
        } else if ("replies".equals(orderby)) {
            c = Comparator.comparingInt(v::replies);
        } else {
            c = Comparator.comparingLong(v::lastpost);
        }
        rows.sort(c.reversed());
        return bbsPage(subjects(rows), r);
    }

    private Object threadTypes(Req r) {
        JSONObject f = needForum(r.str("fid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : J.objects(f.getJSONArray("types"))) {
            out.add(J.obj("id", String.valueOf(t.getIntValue("id")), "title", J.s(t, "title")));
        }
        return J.nonEmpty(out);
    }

    // ---------------------------------------------------------------- favourites

    private int favState(Req r) {
        JSONObject u = actor(r);
        String type = "tid".equals(r.str("type")) || "thread".equals(r.str("type")) ? "thread" : "forum";
        return v.favid(u, type, r.integer("id", -1));
    }

    private int favAdd(Req r) {
        JSONObject u = needUser(r);
        String type = "thread".equals(r.str("type")) || "tid".equals(r.str("type")) ? "thread" : "forum";
        int id = r.integer("id", -1);
        if ("thread".equals(type)) {
            needThread(String.valueOf(id));
        } else {
            needForum(String.valueOf(id));
        }
        int favid = v.favid(u, type, id);
        if (favid > 0) {
            return favid;
        }
        favid = st.nextId("favorite");
        st.favorites.add(J.obj("favid", favid, "uid", u.getIntValue("uid"), "type", type, "id", id));
        return favid;
    }

    private Object favDelete(Req r) {
        JSONObject u = needUser(r);
        int favid = r.integer("favid", -1);
        for (JSONObject f : st.favorites) {
            if (f.getIntValue("favid") == favid) {
                if (f.getIntValue("uid") != u.getIntValue("uid")) {
                    throw ApiError.refused("只能删除自己的收藏");
                }
                if ("forum".equals(f.getString("type"))) {
                    JSONObject forum = st.forum(String.valueOf(f.getIntValue("id")));
                    if (forum != null && "1".equals(forum.getString("is_default"))) {
                        throw ApiError.refused("默认版块不能删除");
                    }
                }
                st.favorites.remove(f);
                return new Said("删除成功", "删除成功");
            }
        }
        throw ApiError.notFound("收藏不存在");
    }

    private Object favThreads(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        List<JSONObject> favs = v.favorites(u, "thread");
        favs.sort((a, b) -> b.getIntValue("favid") - a.getIntValue("favid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : favs) {
            JSONObject t = st.thread(String.valueOf(f.getIntValue("id")));
            if (t != null) {
                JSONObject row = v.subject(t);
                row.put("favid", String.valueOf(f.getIntValue("favid")));
                out.add(row);
            }
        }
        return bbsPage(J.nonEmpty(out), r);
    }

    // ---------------------------------------------------------------- threads

    private Object viewThread(Req r) {
        JSONObject t = needThread(r.str("tid"));
        JSONObject viewer = st.user(r.str("uid"));
        String authorid = r.str("authorid");
        List<JSONObject> floors = new ArrayList<>();
        for (JSONObject p : J.objects(st.posts(t))) {
            if (authorid == null || p.getIntValue("authorid") == Store.toInt(authorid)) {
                floors.add(p);
            }
        }
        List<JSONObject> page = bbsPage(floors, r);
        if (r.integer("page", 1) <= 1) {
            t.put("views", t.getIntValue("views") + 1);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : page) {
            out.add(v.floor(t, p, viewer));
        }
        return out;
    }

    private List<JSONObject> saveAttachments(Req r) {
        List<JSONObject> urls = new ArrayList<>();
        for (Map.Entry<String, Upload> e : r.files.entrySet()) {
            if (e.getKey().startsWith("attachment") && e.getValue().bytes.length > 0) {
                int id = st.nextId("upload");
                st.uploads.put(id, e.getValue());
                urls.add(J.obj("url", st.base + "/upload/" + id));
            }
        }
        return urls;
    }

    private static JSONArray urlList(List<JSONObject> att) {
        JSONArray a = new JSONArray();
        for (JSONObject o : att) {
            a.add(o.getString("url"));
        }
        return a;
    }

    private Object newThread(Req r) {
        JSONObject u = needUser(r);
        JSONObject f = needForum(r.need("fid", "请选择版块"));
        String subject = r.need("subject", "请填写标题");
        String message = r.need("message", "请输入要发布的内容");
        long now = J.now();
        int tid = st.nextId("thread");
        int pid = st.nextId("post");
        JSONArray posts = new JSONArray();
        posts.add(J.obj("pid", pid, "authorid", u.getIntValue("uid"), "dateline", now, "message", message,
                "attachments", urlList(saveAttachments(r)), "supports", new JSONArray()));
        JSONObject t = J.obj("tid", tid, "fid", f.getIntValue("fid"), "typeid", r.integer("typeid", 0),
                "authorid", u.getIntValue("uid"), "subject", subject, "dateline", now, "views", 0,
                "digest", 0, "displayorder", 0, "recommends", new JSONArray(), "tags", new JSONArray(),
                "posts", posts);
        st.threads.add(t);
        u.put("credits", u.getIntValue("credits") + 2);
        return v.subject(t);
    }

    private void notify(JSONObject to, JSONObject from, JSONObject t, String note) {
        if (to == null || to == from) {
            return;
        }
        st.notices.add(J.obj("id", st.nextId("notice"), "uid", to.getIntValue("uid"), "type", "post",
                "author_uid", from.getIntValue("uid"), "tid", t.getIntValue("tid"),
                "note", note, "dateline", J.now(), "isread", 0));
    }

    private Object newReply(Req r) {
        JSONObject u = needUser(r);
        JSONObject t = needThread(r.need("tid", "帖子不存在"));
        String message = r.need("message", "请输入评论内容");
        int quote = r.integer("repquote", 0);
        JSONObject quoted = null;
        if (quote > 0) {
            for (JSONObject p : J.objects(st.posts(t))) {
                if (p.getIntValue("pid") == quote) {
                    quoted = p;
                }
            }
            if (quoted == null) {
                throw ApiError.notFound("回复的楼层不存在");
            }
        }
        int pid = st.nextId("post");
        JSONObject post = J.obj("pid", pid, "authorid", u.getIntValue("uid"), "dateline", J.now(),
                "message", message, "attachments", urlList(saveAttachments(r)), "supports", new JSONArray());
        if (quoted != null) {
            post.put("repquote", quote);
        }
        st.posts(t).add(post);
        u.put("credits", u.getIntValue("credits") + 1);
        JSONObject author = st.user(t.getIntValue("authorid"));
        notify(author, u, t, v.nick(u) + " 回复了您的帖子");
        if (quoted != null) {
            JSONObject qa = st.user(quoted.getIntValue("authorid"));
            if (qa != author) {
                notify(qa, u, t, v.nick(u) + " 回复了您的回帖");
            }
        }
        return String.valueOf(pid);
    }

    private Object deletePost(Req r) {
        JSONObject u = needUser(r);
        JSONObject t = needThread(r.str("tid"));
        int pid = r.integer("pid", -1);
        JSONArray posts = st.posts(t);
        for (int i = 0; i < posts.size(); i++) {
            JSONObject p = posts.getJSONObject(i);
            if (p.getIntValue("pid") == pid) {
                if (p.getIntValue("authorid") != u.getIntValue("uid")) {
                    throw ApiError.refused("只能删除自己的回帖");
                }
                if (i == 0) {
                    st.threads.remove(t);
                } else {
                    posts.remove(i);
                }
                return "删除成功";
            }
        }
        throw ApiError.notFound("回帖不存在");
    }

    /** Like a thread (action recommend) or a floor (postreview, pid); the new count. */
    private int like(Req r) {
        JSONObject u = needUser(r);
        JSONObject t = needThread(r.str("tid"));
        String pid = r.str("pid");
        JSONArray who;
        if (pid == null || "recommend".equals(r.str("action"))) {
            who = J.arr(t, "recommends");
        } else {
            JSONObject post = null;
            for (JSONObject p : J.objects(st.posts(t))) {
                if (p.getIntValue("pid") == Store.toInt(pid)) {
                    post = p;
                }
            }
            if (post == null) {
                throw ApiError.notFound("回帖不存在");
            }
            who = J.arr(post, "supports");
        }
        if (J.containsInt(who, u.getIntValue("uid"))) {
            throw ApiError.refused("您已经支持过了");
        }
        who.add(u.getIntValue("uid"));
        return who.size();
    }

    private Object report(Req r) {
        JSONObject u = actor(r);
        String message = r.need("message", "请选择举报理由");
        st.reports.add(J.obj("uid", u == null ? 0 : u.getIntValue("uid"), "fid", r.str("fid", ""),
                "tid", r.str("tid", ""), "pid", r.str("pid", ""), "p_uid", r.str("p_uid", ""),
                "message", message, "time", J.now()));
        return "举报成功";
    }

    // ---------------------------------------------------------------- users

    private Object follow(Req r) {
        JSONObject u = needUser(r);
        JSONObject other = st.user(r.str("fuid"));
        if (other == null) {
            throw ApiError.notFound("用户不存在");
        }
        JSONArray following = J.arr(u, "following");
        if ("del".equals(r.str("op"))) {
            J.removeInt(following, other.getIntValue("uid"));
            return "取消关注成功";
        }
        if (other == u) {
            throw ApiError.refused("不能关注自己");
        }
        if (!J.containsInt(following, other.getIntValue("uid"))) {
            following.add(other.getIntValue("uid"));
        }
        return "关注成功";
    }

    private Object followList(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        List<JSONObject> people = "follower".equals(r.str("do")) ? v.followers(u) : v.following(u);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : people) {
            out.add(v.userFuns(p));
        }
        return bbsPage(J.nonEmpty(out), r);
    }

    private Object profile(Req r) {
        JSONObject u = st.user(r.str("authorid"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        JSONObject viewer = st.user(r.str("uid"));
        JSONObject acl = viewer == u ? J.obj("public_post", "1", "public_bbs", "1", "public_collection", "1") : v.acl(u);
        return J.obj("uid", String.valueOf(u.getIntValue("uid")), "username", v.nick(u), "avatar", v.avatar(u),
                "sex", String.valueOf(u.getIntValue("gender")),
                "is_follow", v.follows(viewer, u) ? 1 : 2,
                "lookingfor", J.s(u, "lookingfor"),
                "follower", String.valueOf(v.followers(u).size()),
                "following", String.valueOf(v.following(u).size()),
                "threads", String.valueOf(v.threadsBy(u).size()),
                "forumCount", String.valueOf(v.myForums(u).size()),
                "favourite_total", String.valueOf(v.favorites(u, "thread").size()),
                "userlevel", String.valueOf(v.level(u)),
                "user_acl", acl);
    }

    private Object notices(Req r) {
        JSONObject u = needUser(r);
        String type = r.str("type", "post");
        boolean onlyRead = "1".equals(r.str("isread"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : st.notices) {
            if (n.getIntValue("uid") == u.getIntValue("uid") && type.equals(n.getString("type"))
                    && (!onlyRead || n.getIntValue("isread") == 1)) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("dateline"), a.getLongValue("dateline")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : bbsPage(J.nonEmpty(rows), r)) {
            out.add(v.notice(n));
            n.put("isread", 1); // listed = read
        }
        return out;
    }

    private Object myPosts(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        if ("reply".equals(r.str("type"))) {
            List<JSONObject[]> replies = new ArrayList<>();
            for (JSONObject t : st.threads) {
                JSONArray posts = st.posts(t);
                for (int i = 1; i < posts.size(); i++) {
                    if (posts.getJSONObject(i).getIntValue("authorid") == u.getIntValue("uid")) {
                        replies.add(new JSONObject[]{t, posts.getJSONObject(i)});
                    }
                }
            }
            replies.sort((a, b) -> Long.compare(b[1].getLongValue("dateline"), a[1].getLongValue("dateline")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject[] pair : replies) {
                out.add(v.floor(pair[0], pair[1], st.user(r.str("p_uid"))));
            }
            return bbsPage(J.nonEmpty(out), r);
        }
        List<JSONObject> mine = v.threadsBy(u);
        mine.sort((a, b) -> Long.compare(b.getLongValue("dateline"), a.getLongValue("dateline")));
        return bbsPage(J.nonEmpty(subjects(mine)), r);
    }

    private Object memberLevel(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        JSONArray levels = new JSONArray();
        for (JSONObject l : st.levels) {
            levels.add(J.obj("grouptitle", J.s(l, "grouptitle"), "creditslower", l.getIntValue("creditslower"),
                    "stars", l.getIntValue("stars")));
        }
        int level = v.level(u);
        JSONObject current = st.levels.get(Math.max(0, level - 1));
        return J.obj("level", levels, "user", J.obj("avatar", v.avatar(u), "username", v.nick(u),
                "stars", current.getIntValue("stars"), "credits", u.getIntValue("credits"),
                "creditslower", current.getIntValue("creditslower")));
    }
}
