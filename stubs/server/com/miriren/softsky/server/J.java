package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Small JSON and time helpers for building answers.
 */
final class J {
    private J() {
    }

    /** An ordered object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getString(i));
            }
        }
        return out;
    }

    static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getIntValue(i));
            }
        }
        return out;
    }

    static int i(JSONObject o, String k) {
        return o.getIntValue(k);
    }

    static String s(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    /** A list field of o, created when missing. */
    static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        if (a == null) {
            a = new JSONArray();
            o.put(k, a);
        }
        return a;
    }

    static boolean containsInt(JSONArray a, int v) {
        if (a == null) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.getIntValue(i) == v) {
                return true;
            }
        }
        return false;
    }

    static void removeInt(JSONArray a, int v) {
        if (a == null) {
            return;
        }
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.getIntValue(i) == v) {
                a.remove(i);
            }
        }
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm". */
    static String time(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000L));
    }

    static String day(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(secs * 1000L));
    }

    static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Now in unix seconds. Read through java.time, so that the host's fake clock (Robolectric
     * rewrites direct System.currentTimeMillis calls) does not move the server's days.
     */
    static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    /** Midnight today (local time) in unix seconds. */
    static long todayStart() {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        return java.time.LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
    }

    /** Text without HTML tags, cut to max characters. */
    static String plain(String html, int max) {
        String t = html == null ? "" : html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        return t.length() > max ? t.substring(0, max) + "…" : t;
    }

    /** The rows of one page (page 1-based); 40004 when the page is past the end. */
    static <T> List<T> page(List<T> all, int page, int rows) {
        if (page < 1) {
            page = 1;
        }
        if (rows < 1) {
            rows = 20;
        }
        int from = (page - 1) * rows;
        if (from >= all.size()) {
            throw ApiError.notFound();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    static <T> List<T> page(List<T> all, Req r, int defRows) {
        return page(all, r.integer("page", 1), r.integer("list_rows", defRows));
    }

    /** Same for 0-based page numbers (legacy app_inter lists). */
    static <T> List<T> pageFromZero(List<T> all, Req r, int rows) {
        return page(all, r.integer("page", 0) + 1, rows);
    }

    static <T> List<T> nonEmpty(List<T> list) {
        if (list == null || list.isEmpty()) {
            throw ApiError.notFound();
        }
        return list;
    }
}
