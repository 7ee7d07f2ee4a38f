package com.miriren.softsky.server;

/**
 * Routes an API path to its handler. The hosts' paths differ: the gateway's /v3/<ctrl>/<action>,
 * the BBS's /app/index.php (by mod), /app/search.php and /app/misc.php, and the legacy
 * /app_inter/<action>.
 */
final class Router {
    /** Returned by a handler that has no such action. */
    static final Object UNKNOWN = new Object();

    private final Games games;
    private final Gifts gifts;
    private final Comments comments;
    private final Users users;
    private final Forum forum;
    private final Misc misc;

    Router(Store st) {
        Views v = new Views(st);
        games = new Games(st, v);
        gifts = new Gifts(st, v);
        comments = new Comments(st, v);
        users = new Users(st, v);
        forum = new Forum(st, v);
        misc = new Misc(st, v, games, gifts, comments);
    }

    Users users() {
        return users;
    }

    Misc misc() {
        return misc;
    }

    Object route(String path, Req r) {
        int v3 = path.indexOf("/v3/");
        if (v3 >= 0) {
            String action = path.substring(v3 + 4);
            while (action.endsWith("/")) {
                action = action.substring(0, action.length() - 1);
            }
            int slash = action.indexOf('/');
            String ctrl = slash < 0 ? action : action.substring(0, slash);
            switch (ctrl) {
                case "gift":
                    return gifts.handle(action, r);
                case "comment":
                    return comments.handle(action, r);
                case "bbs":
                    return forum.gateway(action.substring(slash + 1), r);
                case "rtkuser":
                case "xyuser":
                case "user":
                    return users.handle(action, r);
                case "feed":
                case "appupdate":
                    return misc.handle(action, r);
                default:
                    return games.handle(action, r);
            }
        }
        if (path.endsWith("/app/index.php")) {
            return forum.index(r);
        }
        if (path.endsWith("/app/search.php")) {
            return forum.search(r);
        }
        if (path.endsWith("/app/misc.php")) {
            return forum.index(r);
        }
        int inter = path.indexOf("/app_inter/");
        if (inter >= 0) {
            String action = path.substring(inter + "/app_inter/".length()).replace("/", "");
            return misc.legacy(action, r);
        }
        if (path.contains("/other_inter/feedback")) {
            return misc.feedback(r);
        }
        if (path.endsWith("/bbsopen")) {
            return "1";
        }
        return UNKNOWN;
    }
}
