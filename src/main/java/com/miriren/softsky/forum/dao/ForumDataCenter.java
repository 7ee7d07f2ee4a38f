/*
 * Central factory for forum network requests, plus a shared notifier. Each static create method
 * builds a UrlSplicer with fixed query parameters for one server action. Some subclass the splicer
 * to add login-derived parameters when the URL is created. The splicer is then wrapped in a
 * single-item, list or paged data object; paged ones go through handlerpager, which keeps the page
 * counter. The singleton acts as the observable: the two forum-collection factories notify its
 * observers with the attention type after each result, and screens register through
 * addForumObserver.
 */
package com.miriren.softsky.forum.dao;

import android.content.Context;
import android.util.Log;

import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.dao.impl.DataImpl;
import com.miriren.softsky.dao.impl.DataListImpl;
import com.miriren.softsky.dao.impl.DataListPageBaseImpl;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.forum.bean.ForumDetailBean;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.bean.SubjectClassBean;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.user.UserManager;

public class ForumDataCenter extends ForumObservable {


    /**
     * Lazily created instance that the static factories use for notifications.
     */
    private static ForumDataCenter instance;

    private ForumDataCenter() {
    }


    public static ForumDataCenter getInstance() {
        if (instance == null) {
            instance = new ForumDataCenter();
        }
        return instance;
    }

    /**
     * Observers added here receive the attention updates sent by createaForumCollection and
     * createaForumCollectionCancel.
     */
    public void addForumObserver(ForumObserver observer) {
        addObserver(observer);
    }

    /**
     * Main endpoint for most factories. Search and report use other hosts, and ForumImpl keeps its
     * own copy of the same address.
     */
    private static String mRequestUrl = "http://bbs.forum.example/app/index.php";

    /**
     * Wraps a splicer in a paged loader whose anonymous config tracks the page number. Each call
     * builds a new config, so every returned loader owns its own counter and two lists never share
     * paging.
     */
    private static <T> DataListPageDao<T> handlerpager(final Context context, UrlSplicer splicer, Class<T> clazz) {
        DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(splicer) {

            // Current page, starting at 1 and changed only by the callbacks below.
            int page = 1;

            @Override
            public UrlSplicer onNextPageRule() {
                // Advances before splicing, so from page 1 the next call drops the old dynamic
                // parameters and adds page=2. It returns null after editing the config's own
                // splicer in place.
                page++;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public UrlSplicer onFirstPage() {
                // Resets to 1, so a refresh after paging to 5 requests page=1 again.
                page = 1;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public void onFailture() {
                // Undoes the increment from onNextPageRule. A failed load of page 3 sets page back
                // to 2, so the next attempt asks for page 3 again; the guard keeps page from
                // dropping below 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public boolean cache() {
                // Only the first page is reported as cacheable.
                return page == 1;
            }
        };
        DataListPageDao<T> gameInfo = new DataListPageBaseImpl<T>(context, config, clazz);
        return gameInfo;
    }


    /**
     * Adds uid only when a user is logged in; otherwise the URL goes out without it.
     */
    private static void addUid(UrlSplicer splicer) {
        if (UserManager.getInstance().checkLogin()) {
            String uid = UserManager.getInstance().getUser().getBbs_uid();
            splicer.dynSplice("uid", uid);
        }
    }

    /**
     * Adds the logged-in user's forum username and password as dynamic parameters; nothing is
     * added when logged out.
     */
    private static void addUserNameAndPassword(UrlSplicer splicer) {
        if (UserManager.getInstance().checkLogin()) {
            String username = UserManager.getInstance().getUser().getBbs_username();
            String password = UserManager.getInstance().getUser().getPasswd();
            splicer.dynSplice("username", username);
            splicer.dynSplice("password", password);
        }
    }

    /**
     * Built on an empty base URL with no parameters, and returns a single ForumSubjectBean loader.
     */
    public static DataDao<ForumSubjectBean> createHot(Context context) {
        UrlSplicer splicer = new UrlSplicer("");
        DataImpl<ForumSubjectBean> request = new DataImpl<>(context, splicer, ForumSubjectBean.class);
        return request;
    }

    /**
     * Non-paged list of thread categories for one forum id; fid is fixed when the loader is built.
     */
    public static DataListDao<SubjectClassBean> createClassSubject(Context context, final String fid) {
        UrlSplicer url = new UrlSplicer(mRequestUrl);
        url.conSplice("mod", "bbsforumapi");
        url.conSplice("apiaction", "threadclassify");
        url.conSplice("fid", fid);
        DataListImpl<SubjectClassBean> dao = new DataListImpl<>(context, url, SubjectClassBean.class);
        return dao;
    }

    public static DataListPageDao<ColumnBean> createAllColumn(Context context) {
        // Adds uid through the onUrlCreate hook, after the base behaviour runs, rather than as a
        // constant parameter.
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                addUid(splicer);
            }
        };
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "forumclassify");
        splicer.conSplice("forumclassify", "forum");
        DataListPageDao<ColumnBean> fun = handlerpager(context, splicer, ColumnBean.class);
        return fun;
    }

    /**
     * Paged threads of one column, filtered by category through filter=typeid and the given
     * typeId.
     */
    public static DataListPageDao<ForumSubjectBean> createSubJectList(Context context, final String columnId, final String typeId) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "forumdisplay");
        splicer.conSplice("fid", columnId);
        splicer.conSplice("filter", "typeid");
        splicer.conSplice("typeid", typeId);
        DataListPageDao<ForumSubjectBean> fun = handlerpager(context, splicer, ForumSubjectBean.class);
        return fun;
    }

    public static DataListPageDao<SubjectDetailBean> createSubjectDetail(Context context, String tid) {
        // Logs the debug source at error level with an empty tag, then runs the base handling.
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onDebug(String src) {
                Log.e("", "src:" + src);
                super.onDebug(src);
            }
        };
        splicer.conSplice("mod", "viewthread");
        splicer.conSplice("tid", tid);
        DataListPageDao<SubjectDetailBean> fun = handlerpager(context, splicer, SubjectDetailBean.class);
        return fun;
    }

    /**
     * Same detail query, narrowed to posts by one author through authorid.
     */
    public static DataListPageDao<SubjectDetailBean> createSubjectDetail(Context context, String tid, String authorid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "viewthread");
        splicer.conSplice("authorid", authorid);
        splicer.conSplice("tid", tid);
        DataListPageDao<SubjectDetailBean> fun = handlerpager(context, splicer, SubjectDetailBean.class);
        return fun;
    }

    /**
     * Non-paged list of the user's own columns; it repeats the addUid logic inline in onUrlCreate.
     */
    public static DataListDao<ColumnBean> createMineColumn(Context context) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    splicer.dynSplice("uid", uid);
                }
            }
        };
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "myforum");
        DataListDao<ColumnBean> fun = new DataListImpl<ColumnBean>(context, splicer, ColumnBean.class);
        return fun;
    }

    /**
     * Returns a fresh ForumImpl on each call, so editor fields are not shared between callers.
     */
    public static ForumDao createForumEditer(Context context) {
        ForumDao dao = new ForumImpl(context);
        return dao;
    }

    /**
     * Sends a favorite request for forum fid on behalf of the explicit uid, then broadcasts the
     * result string to observers.
     */
    public static DataDao<String> createaForumCollection(Context context, String fid, String uid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "spacecp");
        splicer.conSplice("ac", "favorite");
        splicer.conSplice("type", "forum");
        splicer.conSplice("favoritesubmit", "yes");
        splicer.conSplice("id", fid);
        splicer.conSplice("uid", uid);
        DataDao<String> dao = new DataImpl<String>(context, splicer, String.class) {
            @Override
            public void onResult(String result, String msg) {
                super.onResult(result, msg);
                // Runs after the base result handling; setChanged is called before
                // notifyObservers, which passes attention with the raw result.
                ForumDataCenter.getInstance().setChanged();
                ForumDataCenter.getInstance().notifyObservers(ForumObserver.MessageType.attention, result);
            }
        };
        return dao;
    }

    /**
     * Removes favorite favid and notifies observers exactly as the add call does, so listeners
     * cannot tell add from remove by message type alone.
     */
    public static DataDao<String> createaForumCollectionCancel(Context context, String favid, String uid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onDebug(String src) {
                super.onDebug(src);
            }
        };
        splicer.conSplice("mod", "spacecp");
        splicer.conSplice("ac", "favorite");
        splicer.conSplice("op", "delete");
        splicer.conSplice("favid", favid);
        splicer.conSplice("uid", uid);
        DataDao<String> dao = new DataImpl<String>(context, splicer, String.class) {
            @Override
            public void onResult(String result, String msg) {
                super.onResult(result, msg);
                ForumDataCenter.getInstance().setChanged();
                ForumDataCenter.getInstance().notifyObservers(ForumObserver.MessageType.attention, result);
            }
        };
        return dao;
    }

    public static DataListPageDao<ForumSubjectBean> createSubjectSeach(Context context, final String key) {
        // Uses the separate search endpoint; the onUrlCreate override adds nothing beyond the base
        // behaviour.
        UrlSplicer splicer = new UrlSplicer("http://bbs.forum-cn.example/app/search.php") {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
            }
        };
        // The search text goes in unchanged as srchtxt, and results page like the other lists.
        splicer.conSplice("srchtxt", key);
        splicer.conSplice("mod", "forum");
        splicer.conSplice("searchsubmit", "yes");
        return handlerpager(context, splicer, ForumSubjectBean.class);
    }

    /**
     * Favorites a thread. Unlike the forum variant, uid comes from the logged-in user and no
     * observer is notified.
     */
    public static DataDao<String> createSubjectCollect(Context context, String tid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    splicer.dynSplice("uid", uid);
                }
            }
        };
        splicer.conSplice("mod", "spacecp");
        splicer.conSplice("ac", "favorite");
        splicer.conSplice("type", "thread");
        splicer.conSplice("favoritesubmit", "yes");
        splicer.conSplice("id", tid);
        return new DataImpl<>(context, splicer, String.class);
    }

    /**
     * Deletes a thread favorite by favid, with uid taken from login state; no notification is
     * sent.
     */
    public static DataDao<String> createSubjectCollectCancel(Context context, String favid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    splicer.dynSplice("uid", uid);
                }
            }
        };
        splicer.conSplice("mod", "spacecp");
        splicer.conSplice("ac", "favorite");
        splicer.conSplice("op", "delete");
        splicer.conSplice("favid", favid);
        return new DataImpl<String>(context, splicer, String.class);
    }

    /**
     * Single-object detail for forum fid.
     */
    public static DataDao<ForumDetailBean> createForumDetail(Context context, String fid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "forumdetail");
        splicer.conSplice("fid", fid);
        return new DataImpl<>(context, splicer, ForumDetailBean.class);
    }

    /**
     * Paged lastreplythread list with no forum filter.
     */
    public static DataListPageDao<ForumSubjectBean> createForumNewest(Context context) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "lastreplythread");
        return handlerpager(context, splicer, ForumSubjectBean.class);
    }

    /**
     * Report request on another endpoint. Username and uid come from login state, the reported
     * post is fixed by fid, pid, tid and p_uid, and the message is the fixed text below.
     */
    public static DataDao<String> createReport(Context context, String fid, String pid, String tid, String p_uid) {
        UrlSplicer splicer = new UrlSplicer("http://bbs.forum-cn.example/app/misc.php") {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    String username = UserManager.getInstance().getUser().getBbs_username();
                    splicer.dynSplice("username", username);
                    splicer.dynSplice("uid", uid);
                }
            }
        };
        splicer.conSplice("mod", "report");
        splicer.conSplice("fid", fid);
        splicer.conSplice("pid", pid);
        splicer.conSplice("tid", tid);
        splicer.conSplice("p_uid", p_uid);
        splicer.conSplice("message", "其他");
        return new DataImpl<String>(context, splicer, String.class);
    }

    /**
     * Non-paged displayorder list for forum fid.
     */
    public static DataListDao<ForumSubjectBean> createSubjectTop(Context context, String fid) {
        UrlSplicer params = new UrlSplicer(mRequestUrl);
        params.conSplice("fid", fid);
        params.conSplice("mod", "bbsforumapi");
        params.conSplice("apiaction", "displayorder");
        return new DataListImpl<ForumSubjectBean>(context, params, ForumSubjectBean.class);
    }


    /**
     * Queries follow state for a column. It is identical to createSubjectCollectState except for
     * type=fid versus type=tid.
     */
    public static DataDao<String> createColumnCollectState(Context context, String uid, String id) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "forumforcus");
        splicer.conSplice("type", "fid");
        splicer.conSplice("uid", uid);
        splicer.conSplice("id", id);
        return new DataImpl<String>(context, splicer, String.class);
    }

    public static DataDao<String> createSubjectCollectState(Context context, String uid, String id) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl);
        splicer.conSplice("mod", "bbsforumapi");
        splicer.conSplice("apiaction", "forumforcus");
        splicer.conSplice("type", "tid");
        splicer.conSplice("uid", uid);
        splicer.conSplice("id", id);
        return new DataImpl<String>(context, splicer, String.class);
    }

    /**
     * Deletes a post through the edit action with delete=true. Credentials are spliced through
     * addUserNameAndPassword only when logged in, so a logged-out call sends none.
     */
    public static DataDao<String> createPostDelete(Context context, String pid, String tid) {
        UrlSplicer splicer = new UrlSplicer(mRequestUrl) {
            @Override
            public void onUrlCreate(UrlSplicer splicer) {
                super.onUrlCreate(splicer);
                addUserNameAndPassword(splicer);
            }

            @Override
            public void onDebug(String src) {
                super.onDebug(src);
            }
        };
        splicer.conSplice("mod", "forum_post");
        splicer.conSplice("action", "edit");
        splicer.conSplice("delete", "true");
        splicer.conSplice("editsubmit", "yes");
        splicer.conSplice("pid", pid);
        splicer.conSplice("tid", tid);
        return new DataImpl<String>(context, splicer, String.class);
    }

}
