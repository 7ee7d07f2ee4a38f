/*
 * Builds request objects for forum user data: posts, replies, level, profile, followers, followed
 * users, favourites, notices, follow and unfollow actions, and feedback. Most factories start a
 * UrlSplicer from mBBSURL and add fixed parameters with conSplice. Single results are wrapped in
 * DataImpl, and lists go through startpage_one, which adds a page counter. Several factories
 * subclass UrlSplicer so that onUrlCreate reads UserManager each time it runs, not once at
 * construction. The follow-event and feedback methods use their own addresses instead: one runs a
 * BzHttp GET at once, the other wraps RequestParams.
 */
package com.miriren.softsky.user.dao;

import android.content.Context;

import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.dao.impl.DataImpl;
import com.miriren.softsky.dao.impl.DataListPageBaseImpl;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.http.RequestParams;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.LevelDetailBean;
import com.miriren.softsky.user.bean.MessageBean;
import com.miriren.softsky.user.bean.UserFunsBean;
import com.miriren.softsky.user.bean.UserInfoBean;

public class UserDataCenter {
    /**
     * Base address shared by every UrlSplicer built in this class.
     */
    private static String mBBSURL = "http://bbs.forum.example/app/index.php";

    /**
     * 创建分页
     *
     * @param context
     * @param urlSplicer
     * @param clazz
     * @param <T>
     * @return
     */
    private static <T> DataListPageDao<T> startpage_one(
            Context context,
            UrlSplicer urlSplicer,
            Class<T> clazz) {
        // A new anonymous Config is made on each call, so every returned list has its own page
        // counter, and the counter lives in the config rather than in the splicer.
        DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(urlSplicer) {
            // The last page requested; it starts at 1 and stays at 1 or above, because onFailture
            // decrements it only when it is above 1.
            int page = 1;

            @Override
            public UrlSplicer onNextPageRule() {
                // Increments before splicing, so after the first page (page=1) the next call sends
                // page=2. The dynamic parameters are cleared first, then the page value is spliced
                // again.
                page++;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                // The page is written onto the config's own splicer in place, and null is returned
                // rather than a new splicer.
                return null;
            }

            @Override
            public UrlSplicer onFirstPage() {
                // A refresh after reaching page 3 starts again at page=1.
                page = 1;
                getUrlSplicer().clearDynamic();
                getUrlSplicer().dynSplice("page", String.valueOf(page));
                return null;
            }

            @Override
            public void onFailture() {
                // Rolls the counter back after a failed load: a failure on page 3 leaves page at
                // 2, so the next onNextPageRule asks for page 3 again.
                if (page > 1)
                    --page;
            }

            @Override
            public boolean cache() {
                // Only the first page is cached; later pages are not.
                return page == 1;
            }
        };
        DataListPageDao<T> gameInfo = new DataListPageBaseImpl<T>(context
                , config, clazz);
        return gameInfo;
    }

    /**
     * The user's own threads. Every parameter, uid included, is spliced as constant, so the uid is
     * fixed when the list is created.
     */
    public static DataListPageDao<ForumSubjectBean> createUserIssueList(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("uid", uid);
        urlSplicer.conSplice("mod", "forum_guide");
        urlSplicer.conSplice("view", "my");
        urlSplicer.conSplice("type", "thread");
        return startpage_one(context, urlSplicer, ForumSubjectBean.class);
    }

    /**
     * Same query as createUserIssueList with type=reply, parsed as SubjectDetailBean.
     */
    public static DataListPageDao<SubjectDetailBean> createUserReplyList(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("uid", uid);
        urlSplicer.conSplice("mod", "forum_guide");
        urlSplicer.conSplice("view", "my");
        urlSplicer.conSplice("type", "reply");
        return startpage_one(context, urlSplicer, SubjectDetailBean.class);
    }
    /**
     * A single level record: mod and apiaction are constant parameters, while uid goes in through
     * dynSplice.
     */
    public static DataDao<LevelDetailBean> createUserLevel(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("mod", "bbsforumapi");
        urlSplicer.conSplice("apiaction", "memberlevel");
        urlSplicer.dynSplice("uid", uid);
        return new DataImpl<>(context, urlSplicer, LevelDetailBean.class);
    }

    /**
     * authorid is a constant parameter. The uid is chosen in onUrlCreate: it is the logged-in
     * user's bbs uid when checkLogin passes, and authorid otherwise, so a guest viewing author 42
     * sends uid=42 and authorid=42.
     */
    public static DataDao<UserInfoBean> createUserInfo(Context context, final String authorid) {


        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                // The base onUrlCreate runs before the uid is added.
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    urlSplicer.dynSplice("uid", uid);
                } else {
                    urlSplicer.dynSplice("uid", authorid);
                }
            }
        };
        urlSplicer.conSplice("mod", "profile");
        urlSplicer.conSplice("authorid", authorid);
        return new DataImpl<>(context, urlSplicer, UserInfoBean.class);
    }

    /**
     * Users who follow uid (do=follower), paged from page 1.
     */
    public static DataListPageDao<UserFunsBean> createFunsList(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("mod", "follow");
        urlSplicer.conSplice("do", "follower");
        urlSplicer.conSplice("uid", uid);
        return startpage_one(context, urlSplicer, UserFunsBean.class);
    }

    /**
     * Users that uid follows (do=following); otherwise identical to createFunsList.
     */
    public static DataListPageDao<UserFunsBean> createAttentionList(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("mod", "follow");
        urlSplicer.conSplice("do", "following");
        urlSplicer.conSplice("uid", uid);
        return startpage_one(context, urlSplicer, UserFunsBean.class);
    }

    /**
     * Threads that uid marked as favourite, paged through startpage_one.
     */
    public static DataListPageDao<ForumSubjectBean> createCollectList(Context context, String uid) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL);
        urlSplicer.conSplice("mod", "space");
        urlSplicer.conSplice("do", "favorite");
        urlSplicer.conSplice("type", "thread");
        urlSplicer.conSplice("uid", uid);
        return startpage_one(context, urlSplicer, ForumSubjectBean.class);
    }

    /**
     * 关注
     *
     * @param context
     * @param fuid
     * @return
     */
    public static DataDao<String> createUserAttention(Context context, String fuid) {
        // The logged-in uid is added only when checkLogin passes; with no login the request
        // carries only fuid and the fixed parameters.
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    urlSplicer.dynSplice("uid", uid);
                }
            }
        };
        urlSplicer.conSplice("fuid", fuid);
        urlSplicer.conSplice("mod", "spacecp");
        urlSplicer.conSplice("ac", "follow");
        urlSplicer.conSplice("op", "add");
        return new DataImpl<>(context, urlSplicer, String.class);
    }

    /**
     * 取消关注
     *
     * @param context
     * @param fuid
     * @return
     */
    public static DataDao<String> createUserAttentionCancel(Context context, String fuid) {
        // Same as createUserAttention except op=del.
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    urlSplicer.dynSplice("uid", uid);
                }
            }
        };
        urlSplicer.conSplice("fuid", fuid);
        urlSplicer.conSplice("ac", "follow");
        urlSplicer.conSplice("mod", "spacecp");
        urlSplicer.conSplice("op", "del");
        return new DataImpl<>(context, urlSplicer, String.class);
    }

    /**
     * 关注事件
     *
     * @param context
     * @param fuid
     * @param op      add ,del
     * @param result
     */
    public static void createUserAttentionEvent(Context context, String fuid, String op, HibernateCallback<String> result) {
        // Reads the current user directly, without the checkLogin guard that the onUrlCreate
        // variants use, so callers need a logged-in user here.
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/df")
                .put("mod", "spacecp")
                .put("ac", "follow")
                .put("op", op)
                .put("uid", bbs_uid)
                .put("fuid", fuid);
        // Runs the request immediately and hands the outcome to result; nothing is returned for a
        // caller to start later.
        BzHttp.create(context).get(pBuilder).execute(result);
    }


    /**
     * The credentials and the mod, do and type values are all spliced dynamically, and only when
     * checkLogin passes; with no login only the base address and the page number are sent.
     */
    public static DataListPageDao<MessageBean> createUserMessage(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String username = UserManager.getInstance().getUser().getBbs_username();
                    String password = UserManager.getInstance().getUser().getPasswd();
                    urlSplicer.dynSplice("username", username);
                    urlSplicer.dynSplice("password", password);
                    urlSplicer.dynSplice("mod", "space");
                    urlSplicer.dynSplice("do", "notice");
                    urlSplicer.dynSplice("type", "post");
                }
            }
        };
        return startpage_one(context, urlSplicer, MessageBean.class);
    }

    /**
     * Same as createUserMessage with type=system.
     */
    public static DataListPageDao<MessageBean> createSystemMessage(Context context) {

        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String username = UserManager.getInstance().getUser().getBbs_username();
                    String password = UserManager.getInstance().getUser().getPasswd();
                    urlSplicer.dynSplice("username", username);
                    urlSplicer.dynSplice("password", password);
                    urlSplicer.dynSplice("mod", "space");
                    urlSplicer.dynSplice("do", "notice");
                    urlSplicer.dynSplice("type", "system");
                }
            }
        };
        return startpage_one(context, urlSplicer, MessageBean.class);
    }

    /**
     * mod, do and isread=1 are constant parameters, and the username and password are added
     * dynamically only for a logged-in user; the reply is read as a plain String.
     */
    public static DataDao<String> createHasNewMessage(Context context) {
        UrlSplicer urlSplicer = new UrlSplicer(mBBSURL) {
            @Override
            public void onUrlCreate(UrlSplicer urlSplicer) {
                super.onUrlCreate(urlSplicer);
                if (UserManager.getInstance().checkLogin()) {
                    String username = UserManager.getInstance().getUser().getBbs_username();
                    String password = UserManager.getInstance().getUser().getPasswd();
                    urlSplicer.dynSplice("username", username);
                    urlSplicer.dynSplice("password", password);
                }
            }
        };
        urlSplicer.conSplice("mod", "space");
        urlSplicer.conSplice("do", "notice");
        urlSplicer.conSplice("isread", "1");
        return new DataImpl<>(context, urlSplicer, String.class);
    }

    /**
     * Uses RequestParams at its own address instead of the forum splicer, and attaches the phone
     * model and app version next to the user's content and contact.
     */
    public static DataDao<String> createFeedBack(Context context, String content, String contact) {
        String version = AppManager.getInstance().getVersion(context);
        String model = AppUtils.getPhone_model();
        RequestParams params = new RequestParams("http://www.feedback.example/other_inter/feedback/");
        params.put("driver", model);
        params.put("version", version);
        params.put("content", content);
        params.put("contact", contact);
        return new DataImpl<>(context, params, String.class);
    }
}
