/*
 * Keeps the app's one signed-in user and the account bind info in memory, tells registered
 * observers about login and logout, and wraps the account, profile, phone-binding and forum-count
 * HTTP calls. Each request method builds a GetBuilder or PostFormBuilder from a base URL, a method
 * path and parameters, then passes it to BzHttp.create(context).get or post and execute, so the
 * reply reaches the caller's HibernateCallback. Only checkAutoLogin stores a reply itself, through
 * setUser. Many requests read the current user or userBindInfoBean, so those must be set before
 * the call.
 */
package com.miriren.softsky.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.setting.CacheLocal;
import com.miriren.softsky.user.bean.PassportOldUserBean;
import com.miriren.softsky.user.bean.PassportUserActiveBean;
import com.miriren.softsky.user.bean.UserBBSBean;
import com.miriren.softsky.user.bean.UserBean;
import com.miriren.softsky.user.bean.UserBindInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends Observable so that setUser and logout can push the new user, or null, to every
 * UserObserver added through addUserObserver.
 */
public class UserManager extends Observable {
    /**
     * Created lazily on the first getInstance call and then reused; the constructor is private, so
     * getInstance is the way to obtain it.
     */
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
    }

    /**
     * Ids marked through putPraise. The value is always true, so only whether a key is present
     * matters. The map lives only in memory and logout does not clear it, so marks outlast logout
     * but not the process.
     */
    private Map<String, Boolean> praiseMap = new HashMap<>();

    /**
     * Putting the same id twice still leaves one entry.
     */
    public void putPraise(String id) {
        praiseMap.put(id, true);
    }

    /**
     * True for any id ever passed to putPraise on this instance, false otherwise.
     */
    public boolean isPraise(String id) {
        return praiseMap.containsKey(id);
    }

    /**
     * Asks the forum endpoint for the signed-in user's counts, keyed by bbs_uid, so getUser must
     * not be null. Java picks this overload over the Context one further down when the argument's
     * static type is Activity; both build the same request.
     */
    public void getUserBBSInfo(Activity context,HibernateCallback<UserBBSBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/mbc")
                .put("mod", "bbsforumapi")
                .put("uid", bbs_uid)
                .put("apiaction", "myBbsCount");

        BzHttp.create(context)
                .get(pBuilder)
                .execute(result);
    }

    /**
     * Stores the passport credentials under passport_uname and passport_pwd in the local cache.
     * updatePassword rewrites the same password key, which keeps the two in step.
     */
    public void savePassportLogin(Context context, String uName, String passwd) {

        CacheLocal.getCache(context).writeLocale("passport_uname", uName);
        CacheLocal.getCache(context).writeLocale("passport_pwd", passwd);

    }

    /**
     * Changes the password on the in-memory user and in the cached passport_pwd. A user must be
     * set, because user is dereferenced before the cache is written.
     */
    public void updatePassword(Context context, String passwd) {

        user.setPasswd(passwd);
        CacheLocal.getCache(context).writeLocale("passport_pwd", passwd);

    }

    /**
     * Current signed-in user, or null when logged out; checkLogin tests only this field. It is
     * package-private, so code in this package can replace it without the notification that
     * setUser sends.
     */
    UserBean user;
    /**
     * Bind info read by passportFindVerifyToMobile, passportFindVerifyFromMobile and
     * passportFindPasswdResetByMobile. Only setUserBindInfoBean sets it, and logout leaves it in
     * place.
     */
    UserBindInfoBean userBindInfoBean;




    /**
     * Replaces the current user and notifies observers every time, even when the new bean is null
     * or is the same object.
     */
    public void setUser(UserBean user) {
        // 登录后更新user的信息，这里userinfo没有保存密码，而登录时之前保留的密码。
        if (this.user != null && user != null && this.user.getId() == user.getId()) {
            user.setPasswd(this.user.getPasswd());
        }
        this.user = user;

        // Runs after the field is assigned, so an observer that calls getUser sees the new user.
        onUserStateChange(user);
    }

    public UserBean getUser() {
        return user;
    }

    public UserBindInfoBean getUserBindInfoBean() {
        return userBindInfoBean;
    }

    public void setUserBindInfoBean(UserBindInfoBean userBindInfoBean) {
        this.userBindInfoBean = userBindInfoBean;
    }

    /**
     * True whenever a user bean is held, whether from setUser or auto-login; no network check is
     * made.
     */
    public boolean checkLogin() {
        return user != null;
    }

    /**
     * Clears only the user; userBindInfoBean, praiseMap and the cached passport credentials stay.
     * Observers receive null as the data.
     */
    public void logout() {
        user = null;

        onUserStateChange(null);
    }

    private void onUserStateChange(UserBean user) {
        // Observable delivers notifyObservers only while its changed flag is set, and
        // notifyObservers clears that flag. Each state change therefore needs its own setChanged
        // first, or no observer runs.
        setChanged();
        notifyObservers(user);
    }

    /**
     * Accepting only UserObserver means each observer gets the data cast to UserBean. Observable
     * ignores an observer that is already registered and throws on null.
     */
    public synchronized void addUserObserver(UserObserver observer) {
        addObserver(observer);
    }

    /**
     * Overridden only to mark the general Observer form deprecated; it behaves exactly like
     * Observable.addObserver.
     */
    @Override
    @Deprecated
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }


    /**
     * Removing an observer that was never added has no effect.
     */
    public void removeUserObserver(UserObserver observer) {
        super.deleteObserver(observer);
    }

    /**
     * The age, address, birthday and sex edits all post to user/o with the same fixed ac, op, mod
     * and profilesubmit fields. They differ only in the profile fields sent, key the user by
     * bbs_uid, and need a signed-in user.
     */
    public void changeAge(Context mContext, String age, HibernateCallback<UserBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("age", age)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * All three residence fields go out in one post, each passed through as given.
     */
    public void changeAddr(Context mContext, String resideprovince,
                           String residecity, String residedist,
                           HibernateCallback<UserBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("resideprovince", resideprovince)
                .put("residecity", residecity)
                .put("residedist", residedist)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Year, month and day are sent as separate strings under birthyear, birthmonth and birthday;
     * no date checking happens here.
     */
    public void changeBirthday(Context mContext, String birthdayYear,
                               String birthdayMonth, String birthdayDay,
                               HibernateCallback<UserBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("birthyear", birthdayYear)
                .put("birthmonth", birthdayMonth)
                .put("birthday", birthdayDay)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * The gender string is sent unchanged under the gender field.
     */
    public void changeSex(Context mContext, String gender,
                          HibernateCallback<UserBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("gender", gender)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Unlike the profile edits, this keys the user by www_uid, and the reply body is a plain
     * String.
     */
    public void delComment(Context mContext, String id, HibernateCallback<String> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "comment/dc")
                .put("uid", UserManager.getInstance().getUser().getWww_uid())
                .put("id", id);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Posts username and password to rtkuser/login and hands a UserBean to the callback. It calls
     * neither setUser nor savePassportLogin, so the caller stores the result.
     */
    public void passportLogin(Context mContext, String username, String password, HibernateCallback<UserBean> result) {

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "rtkuser/login")
                .put("username", username)
                .put("password", password);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Sends username, password, mobile and the code in one post, and the reply arrives as a
     * UserBean.
     */
    public void passportRegister(Context mContext, String username, String password, String mobile, String code, HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "rtkuser/login")
                .put("username", username)
                .put("password", password)
                .put("mobile", mobile)
                .put("code", code);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }


    /**
     * First step of the type-0 pair: sends the mobile to user/s.
     * passportRegisterVerifyCodeFromMobile then sends the mobile and code to user/c with the same
     * type.
     */
    public void passportRegisterVerifyToMobile(Context mContext, String mobile, HibernateCallback<String> result) {

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("type", 0);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Second step of the type-0 pair. It reads no user or bind info, so it works before login.
     */
    public void passportRegisterVerifyCodeFromMobile(Context mContext, String mobile, String code, HibernateCallback<String> result) {


        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 0);


        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Mobile, uid and username come from userBindInfoBean rather than arguments, so
     * setUserBindInfoBean must be called first, for example with the bean passportGetBind returns.
     * A null bean throws before any request is built. It pairs with passportFindVerifyFromMobile
     * under type 2.
     */
    public void passportFindVerifyToMobile(Context mContext, HibernateCallback<String> result) {


        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/s")
                .put("mobile", getInstance().getUserBindInfoBean().getMobile())
                .put("type", 2)
                .put("uid", getInstance().getUserBindInfoBean().getUid())
                .put("username", getInstance().getUserBindInfoBean().getUsername());

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }


    /**
     * The bind info bean goes only to the callback. The find-password calls see it only after the
     * caller passes it to setUserBindInfoBean.
     */
    public void passportGetBind(Context mContext, String username, HibernateCallback<UserBindInfoBean> result) {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/f")
                .put("username", username);
        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Last recovery step: sends the mobile, the code, the fixed verify value mobile, the uid from
     * userBindInfoBean and the new password to user/p in a GET request.
     */
    public void passportFindPasswdResetByMobile(Context mContext, String mobile, String code, String newPassword, HibernateCallback<String> result) {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/p")
                .put("mobile", mobile)
                .put("code", code)
                .put("verify", "mobile")
                .put("uid", getInstance().getUserBindInfoBean().getUid())
                .put("password", newPassword);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }


    /**
     * Type-2 check of the recovery code; the uid again comes from userBindInfoBean, while mobile
     * and code are arguments.
     */
    public void passportFindVerifyFromMobile(Context mContext, String mobile, String code, HibernateCallback<String> result) {

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 2)
                .put("uid", getInstance().getUserBindInfoBean().getUid());


        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }


    /**
     * Posts the file as the avatar field to user/h with mod avatar, keyed by bbs_uid. uploadAvatar
     * further down is the xyuser variant keyed by uid.
     */
    public void passportUploadAvatar(Context mContext, File pngFile, HibernateCallback<String> result) {
        final String uid = getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/h")
                .put("mod", "avatar")
                .put("uid", uid)
                .put("avatar", pngFile);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }


    /**
     * Uses the current user's bbs_uid and bbs_username. The cached passport_pwd and in-memory
     * password are left alone; updatePassword is the method that updates those locally.
     */
    public void passportPasswdModify(Context mContext, String originalPwd, String newPwd, HibernateCallback<String> result) {
        UserManager.getInstance().getUser();

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/d")
                .put("uid", getInstance().getUser().getBbs_uid())
                .put("username", getInstance().getUser().getBbs_username())
                .put("oldpassword", originalPwd)
                .put("newpassword", newPwd)
                .put("ac", "profile")
                .put("op", "password")
                .put("mod", "spacecp");

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);
    }


    /**
     * Checks the credentials of an old account at user/g; the reply is a PassportOldUserBean, not
     * a UserBean.
     */
    public void passportOldUserLogin(Context mContext, String username, String passwd, HibernateCallback<PassportOldUserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/g")
                .put("username", username)
                .put("password", passwd);
        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }
    /**
     * Sends the old account's uid and username under www_uid and www_username, with a password, to
     * user/v.
     */
    public void passportOldUserBindActivate(Context mContext, String uid, String username, String password, HibernateCallback<PassportUserActiveBean> result) {

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/v")
                .put("www_uid", uid)
                .put("www_username", username)
                .put("password", password);
        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);

    }

    /**
     * The old account goes out under www_uid and www_username, while the passport name and
     * password go out under username and password.
     */
    public void passportOldUserBind(Context mContext, String uid, String username, String passportUname, String passportPwd, HibernateCallback<String> result) {

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/bp")
                .put("www_uid", uid)
                .put("www_username", username)
                .put("password", passportPwd)
                .put("username", passportUname);
        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);

    }


    /**
     * Type-1 check of a phone-bind code, keyed by the current user's uid. It pairs with
     * passportPhoneBindSendVerify, which sends user/s with the same type.
     */
    public void passportPhoneBindCodeVerify(Context mContext, String mobile, String code, HibernateCallback<String> result) {

        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 1)
                .put("uid", uid);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }


    /**
     * Type-3 send for unbinding; it carries the current user's username and uid.
     */
    public void passportPhoneUnBindSendVerify(Context mContext, String mobile, HibernateCallback<String> result) {

        final String username = getInstance().getUser().getUsername();
        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("username", username)
                .put("type", 3)
                .put("uid", uid);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Type-3 check. The mobile is read from the current user bean, not passed in.
     */
    public void passportPhoneUnBindCodeVerify(Context mContext, String code, HibernateCallback<String> result) {

        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/c")
                .put("mobile", getUser().getMobile())
                .put("code", code)
                .put("type", 3)
                .put("uid", uid);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Sends user/n with the uid; unlike the verify calls, type here is the string mobile.
     */
    public void passportPhoneUnBind(Context mContext, HibernateCallback<String> result) {
        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/n")
                .put("type", "mobile")
                .put("uid", uid);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);
    }


    /**
     * Context overload of the forum-count request; it builds the same request as the Activity
     * version above.
     */
    public void getUserBBSInfo(Context mContext,HibernateCallback<UserBBSBean> result) {
        final String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/mbc")
                .put("mod", "bbsforumapi")
                .put("uid", bbs_uid)
                .put("apiaction", "myBbsCount");

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);
    }

    /**
     * Sends bbs_uid as uid together with the plain username to user/a with mod nickname.
     * modifyNickName is the xyuser variant keyed by uid.
     */
    public void passportModifyNickName(Context mContext, String nickname, HibernateCallback<UserBean> result) {

        final String uid = getInstance().getUser().getBbs_uid();
        final String username = getInstance().getUser().getUsername();

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "user/a")
                .put("mod", "nickname")
                .put("uid", uid)
                .put("username", username)
                .put("nickname", nickname);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Type-1 send for binding a mobile; it carries the current user's username and uid.
     */
    public void passportPhoneBindSendVerify(Context mContext, String mobile, HibernateCallback<String> result) {


        final String username = getInstance().getUser().getUsername();
        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("type", 1)
                .put("username", username)
                .put("uid", uid);

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);

    }

    /**
     * Sends the mobile under bind to user/b. As in passportPhoneUnBind, type is the string mobile.
     */
    public void passportPhoneBind(Context mContext, String mobile, HibernateCallback<String> result) {
        final String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("user/b")
                .put("bind", mobile)
                .put("uid", uid)
                .put("type", "mobile");

        BzHttp.create(mContext)
                .get(pBuilder)
                .execute(result);
    }

    /**
     * 判断是否自动登录
     */
    public void checkAutoLogin(Activity context) {
        // Nothing in this class writes the uid cache key; it is only read here.
        String uid = CacheLocal.getCache(context).readLocale("uid");

        // A null or empty uid means no request is made, and the user stays as it was.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Fetches user info for the saved uid. setUser carries a password over only if a user with
        // the same id is already held.
        getUserInfo(context,uid, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                UserBean userBean = response.body();

                // Goes through setUser, so observers are notified just as with a manual login.
                UserManager.getInstance().setUser(userBean);
            }

            // Failures are ignored: the user stays as it was, and no callback reaches the caller.
            @Override
            public void onFailed(ErrorResponse response) {

            }

        });
    }




    /**
     * Sends the one password twice, as password and reset_password.
     */
    public void register(Context mContext, String username, String password,
                         HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "rtkuser/register")
                .put("username", username)
                .put("password", password)
                .put("reset_password", password);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Builds the same rtkuser/login post as passportLogin.
     */
    public void Login(Context mContext, String username, String password,
                      HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "rtkuser/login")
                .put("username", username)
                .put("password", password);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * checkAutoLogin uses this; the uid is an argument, so it works before any user is set.
     */
    public void getUserInfo(Context mContext, String uid,
                            HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "xyuser/info")
                .put("uid", uid);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Keyed by uid; the returned UserBean is not stored here.
     */
    public void modifyNickName(Context mContext, String nickname, HibernateCallback<UserBean> result) {
        final String uid = getInstance().getUser().getUid();

        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "xyuser/update")
                .put("uid", uid)
                .put("nickname", nickname);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }

    /**
     * Posts the avatar file to xyuser/upload keyed by uid. The reply is a UserBean that is not
     * stored here.
     */
    public void uploadAvatar(Context mContext, File pngFile, HibernateCallback<UserBean> result) {
        final String uid = getInstance().getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "xyuser/upload")
                .put("uid", uid)
                .put("avatar", pngFile);

        BzHttp.create(mContext)
                .post(pBuilder)
                .execute(result);
    }


}
