package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Gift (礼包) endpoints: lists, detail, claiming a code once per user, my gifts; also the
 * legacy app_inter gift actions.
 */
final class Gifts {
    private final Store st;
    private final Views v;

    Gifts(Store st, Views v) {
        this.st = st;
        this.v = v;
    }

    Object handle(String action, Req r) {
        switch (action) {
            case "gift/gl":
                return list(r);
            case "gift/sgg":
                return subscribed(r);
            case "gift/gi":
                return detail(r.str("lid", r.str("id")), st.user(r.str("uid")));
            case "gift/gr":
                return claim(r);
            case "gift/mg":
                return J.page(mine(st.user(r.str("uid"))), r, 20);
            default:
                return Router.UNKNOWN;
        }
    }

    /** Legacy app_inter actions (pages there start at 0). */
    Object legacy(String action, Req r) {
        JSONObject viewer = st.user(r.str("uid"));
        switch (action) {
            case "get_libao":
                return J.pageFromZero(render(sorted(st.gifts, false), viewer), r, 20);
            case "libaosearch": {
                // without a keyword every gift matches
                String key = r.str("keyword");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject gift : sorted(st.gifts, false)) {
                    JSONObject g = st.game(gift.getIntValue("game_id"));
                    if (key == null || J.s(gift, "title").contains(key) || J.s(gift, "intro").contains(key)
                            || (g != null && J.s(g, "title").contains(key))) {
                        found.add(gift);
                    }
                }
                return J.pageFromZero(render(found, viewer), r, 20);
            }
            case "get_my_libao":
                return J.pageFromZero(mine(viewer), r, 20);
            case "get_libao_info":
                return detail(r.str("id", r.str("lid")), viewer);
            case "libaototal": {
                int left = 0;
                for (JSONObject gift : st.gifts) {
                    left += v.residue(gift);
                }
                return String.valueOf(left);
            }
            default:
                return Router.UNKNOWN;
        }
    }

    private List<JSONObject> sorted(List<JSONObject> gifts, boolean asc) {
        List<JSONObject> rows = new ArrayList<>(gifts);
        Comparator<JSONObject> c = Comparator.comparingInt(g -> g.getIntValue("id"));
        rows.sort(asc ? c : c.reversed());
        return rows;
    }

    private List<JSONObject> render(List<JSONObject> gifts, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : gifts) {
            out.add(v.libao(g, viewer));
        }
        return out;
    }

    private Object list(Req r) {
        String gameId = r.str("game_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject gift : st.gifts) {
            if (gameId != null && gift.getIntValue("game_id") != Store.toInt(gameId)) {
                continue;
            }
            if (r.is("commend", "1") && gift.getIntValue("commend") != 1) {
                continue;
            }
            rows.add(gift);
        }
        List<JSONObject> page = J.page(sorted(rows, "asc".equals(r.str("order"))), r, 20);
        return render(page, st.user(r.str("uid")));
    }

    private Object subscribed(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.login();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject gift : sorted(st.gifts, false)) {
            if (J.containsInt(u.getJSONArray("subscriptions"), gift.getIntValue("game_id"))) {
                rows.add(gift);
            }
        }
        return render(J.page(J.nonEmpty(rows), r, 20), u);
    }

    private Object detail(String id, JSONObject viewer) {
        JSONObject gift = st.gift(id);
        if (gift == null) {
            throw ApiError.notFound("礼包不存在");
        }
        return v.libaoDetail(gift, viewer);
    }

    private Object claim(Req r) {
        JSONObject u = st.user(r.str("uid"));
        if (u == null) {
            throw ApiError.login();
        }
        JSONObject gift = st.gift(r.str("lid", r.str("id")));
        if (gift == null) {
            throw ApiError.notFound("礼包不存在");
        }
        if (J.s(u, "mobile").length() < 8) {
            throw new ApiError(ApiError.NO_PHONE, "该账号未绑定手机，请先绑定手机");
        }
        if (!v.codeOf(gift, u).isEmpty()) {
            throw ApiError.refused("您已经领取过该礼包");
        }
        for (JSONObject c : J.objects(gift.getJSONArray("codes"))) {
            if (c.getIntValue("uid") == 0) {
                long now = J.now();
                c.put("uid", u.getIntValue("uid"));
                c.put("time", now);
                return J.obj("id", gift.getJSONArray("codes").indexOf(c) + 1,
                        "libao_id", gift.getIntValue("id"),
                        "ll_time", (int) now, "ll_user", u.getIntValue("uid"),
                        "ll_value", J.s(c, "code"), "status", "1");
            }
        }
        throw ApiError.refused("该礼包已被领取完");
    }

    /** The user's claimed gifts, last claimed first. */
    private List<JSONObject> mine(JSONObject u) {
        if (u == null) {
            throw ApiError.login();
        }
        List<JSONObject[]> claimed = new ArrayList<>();
        for (JSONObject gift : st.gifts) {
            for (JSONObject c : J.objects(gift.getJSONArray("codes"))) {
                if (c.getIntValue("uid") == u.getIntValue("uid")) {
                    claimed.add(new JSONObject[]{gift, c});
                }
            }
        }
        claimed.sort((a, b) -> Long.compare(b[1].getLongValue("time"), a[1].getLongValue("time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject[] pair : claimed) {
            out.add(v.libao(pair[0], u));
        }
        return J.nonEmpty(out);
    }
}
