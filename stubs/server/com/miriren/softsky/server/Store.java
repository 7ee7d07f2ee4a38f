package com.miriren.softsky.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data, in memory: loaded from the seed files beside this class (class-path
 * resources seed/*.json, where "${BASE}" stands for the server's own base URL) and changed by
 * the requests. Callers hold the store's lock.
 */
final class Store {
    final String base;

    // games.json
    final List<JSONObject> games;
    final List<JSONObject> categories;
    final Map<Integer, JSONObject> categoryById = new HashMap<>();
    final JSONObject gameTypes;
    final JSONObject tagColors;
    final List<JSONObject> banners;
    final List<JSONObject> menus;
    final List<JSONObject> rankTabs;
    final List<JSONObject> h5;
    final List<JSONObject> openings;
    final List<JSONObject> topics;
    final List<JSONObject> news;
    final List<String> hotWords;
    final List<JSONObject> appraisals;
    final List<JSONObject> downloads;
    final Map<String, Integer> searches = new HashMap<>();

    // gifts.json
    final List<JSONObject> gifts;

    // users.json
    final List<JSONObject> users;
    final List<JSONObject> comments;

    // forum.json
    final int ssfFid;
    final List<JSONObject> forumClasses;
    final List<JSONObject> forums;
    final List<JSONObject> threads;
    final List<JSONObject> favorites;
    final List<JSONObject> notices;
    final List<JSONObject> levels;
    final List<JSONObject> reports;

    // app.json
    final JSONObject update;
    final List<JSONObject> feedbackTypes;
    final List<JSONObject> feedbacks = new ArrayList<>();

    /** Files sent to the server (avatars, attachments, feedback pictures), by id. */
    final Map<Integer, Upload> uploads = new LinkedHashMap<>();
    /** SMS codes issued, by "mobile|type", and the ones checked. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSmsCode = new HashMap<>();
    final Set<String> smsVerified = new HashSet<>();

    private final Map<String, Integer> lastIds = new HashMap<>();

    private Store(String base) {
        this.base = base;
        JSONObject g = read("games.json");
        games = J.objects(g.getJSONArray("games"));
        categories = J.objects(g.getJSONArray("categories"));
        for (JSONObject c : categories) {
            categoryById.put(c.getIntValue("id"), c);
            for (JSONObject child : J.objects(c.getJSONArray("child"))) {
                child.put("parent", c.getIntValue("id"));
                categoryById.put(child.getIntValue("id"), child);
            }
        }
        gameTypes = g.getJSONObject("game_types");
        tagColors = g.getJSONObject("tags");
        banners = J.objects(g.getJSONArray("banners"));
        menus = J.objects(g.getJSONArray("menus"));
        rankTabs = J.objects(g.getJSONArray("rank_tabs"));
        h5 = J.objects(g.getJSONArray("h5"));
        openings = J.objects(g.getJSONArray("openings"));
        topics = J.objects(g.getJSONArray("topics"));
        news = J.objects(g.getJSONArray("news"));
        hotWords = J.strings(g.getJSONArray("hot_words"));
        appraisals = J.objects(g.getJSONArray("appraisals"));
        downloads = J.objects(g.getJSONArray("downloads"));

        gifts = J.objects(read("gifts.json").getJSONArray("gifts"));

        JSONObject u = read("users.json");
        users = J.objects(u.getJSONArray("users"));
        comments = J.objects(u.getJSONArray("comments"));

        JSONObject f = read("forum.json");
        ssfFid = f.getIntValue("ssf_fid");
        forumClasses = J.objects(f.getJSONArray("classes"));
        forums = J.objects(f.getJSONArray("forums"));
        threads = J.objects(f.getJSONArray("threads"));
        favorites = J.objects(f.getJSONArray("favorites"));
        notices = J.objects(f.getJSONArray("notices"));
        levels = J.objects(f.getJSONArray("levels"));
        reports = J.objects(f.getJSONArray("reports"));

        JSONObject a = read("app.json");
        update = a.getJSONObject("update");
        feedbackTypes = J.objects(a.getJSONArray("feedback_types"));

        seedIds("game", games, "id");
        seedIds("comment", comments, "id");
        seedIds("user", users, "uid");
        seedIds("thread", threads, "tid");
        seedIds("favorite", favorites, "favid");
        seedIds("notice", notices, "id");
        int maxPid = 0;
        for (JSONObject t : threads) {
            for (JSONObject p : J.objects(t.getJSONArray("posts"))) {
                maxPid = Math.max(maxPid, p.getIntValue("pid"));
            }
        }
        lastIds.put("post", maxPid);
    }

    static Store load(String base) {
        return new Store(base);
    }

    private JSONObject read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("seed/" + name)) {
            if (in == null) {
                throw new IllegalStateException("seed file missing from the class path: "
                        + Store.class.getPackage().getName().replace('.', '/') + "/seed/" + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("${BASE}", base);
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seedIds(String kind, List<JSONObject> rows, String key) {
        int max = 0;
        for (JSONObject r : rows) {
            max = Math.max(max, r.getIntValue(key));
        }
        lastIds.put(kind, max);
    }

    int nextId(String kind) {
        Integer last = lastIds.get(kind);
        int next = (last == null ? 0 : last) + 1;
        lastIds.put(kind, next);
        return next;
    }

    JSONObject game(int id) {
        for (JSONObject g : games) {
            if (g.getIntValue("id") == id) {
                return g;
            }
        }
        return null;
    }

    JSONObject game(String id) {
        return id == null ? null : game(toInt(id));
    }

    /** A user by uid; "0", "-1" and absent mean a guest (null). */
    JSONObject user(String uid) {
        if (uid == null) {
            return null;
        }
        int id = toInt(uid);
        if (id <= 0) {
            return null;
        }
        for (JSONObject u : users) {
            if (u.getIntValue("uid") == id) {
                return u;
            }
        }
        return null;
    }

    JSONObject user(int uid) {
        return user(String.valueOf(uid));
    }

    JSONObject userByName(String name) {
        if (name == null) {
            return null;
        }
        for (JSONObject u : users) {
            if (name.equals(u.getString("username"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (JSONObject u : users) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject gift(String id) {
        int gid = toInt(id);
        for (JSONObject g : gifts) {
            if (g.getIntValue("id") == gid) {
                return g;
            }
        }
        return null;
    }

    JSONObject forum(String fid) {
        int id = toInt(fid);
        for (JSONObject f : forums) {
            if (f.getIntValue("fid") == id) {
                return f;
            }
        }
        return null;
    }

    JSONObject thread(String tid) {
        int id = toInt(tid);
        for (JSONObject t : threads) {
            if (t.getIntValue("tid") == id) {
                return t;
            }
        }
        return null;
    }

    JSONArray posts(JSONObject thread) {
        return J.arr(thread, "posts");
    }

    static int toInt(String s) {
        if (s == null) {
            return -1;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
