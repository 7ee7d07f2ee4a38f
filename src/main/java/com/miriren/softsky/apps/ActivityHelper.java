/*
 * Static launchers that each build an Intent for one screen, put values under string keys, and
 * start it from the given Context. The caller and the target share only these key names and
 * values, such as "type", "id", "tag" or "fid", so a key renamed here must also change where the
 * target reads it. Most methods call startActivity. Two use startActivityForResult with request
 * code 0 and need an Activity, and three finish the calling Activity after starting the next
 * screen. No intent flags are set.
 */
package com.miriren.softsky.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.miriren.softsky.classic.ClassListActivity;
import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.find.FindTypeActivity;
import com.miriren.softsky.forum.ColumnIntroActivity;
import com.miriren.softsky.forum.ForumFunActivity;
import com.miriren.softsky.forum.UserInputActivity;
import com.miriren.softsky.forum.bean.SubjectClassBean;
import com.miriren.softsky.forum.versions3.SubjectDetailActivity;
import com.miriren.softsky.forum.versions3.SubjectListActivity;
import com.miriren.softsky.game.ClassicListActivity;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.game.XinYouListActivity;
import com.miriren.softsky.game.detail.DetailActivity;
import com.miriren.softsky.game.detail.DetailDeveloperActivity;
import com.miriren.softsky.game.detail.PhotoViewerActivity;
import com.miriren.softsky.main.activity.AboutActivity;
import com.miriren.softsky.main.activity.SearchActivity;
import com.miriren.softsky.main.activity.WebActivity;
import com.miriren.softsky.media.ImageGetterActivity;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.MobileBindActivity;
import com.miriren.softsky.user.MobileUnBindActivity;
import com.miriren.softsky.user.OldUserBindActivity;
import com.miriren.softsky.user.OldUserLoginActivity;
import com.miriren.softsky.user.OldUserPassportActivateBindActivity;
import com.miriren.softsky.user.OldUserPassportLoginBindActivity;
import com.miriren.softsky.user.UserInfoEditerActivity;
import com.miriren.softsky.user.UserInfoForumActivity;

import java.util.ArrayList;

/**
 * 初始化Activity
 */
public class ActivityHelper {

    /**
     * FunctionActivity is a single screen chosen by the int under "type". This launcher sends 2;
     * the login, feedback and user-second launchers send 25, 18 and a caller-supplied value.
     */
    public static void startDownloadManager(Context context) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * SearchActivity learns which search to run only from "type": 1 here and 2 in the forum-post
     * search below.
     */
    public static void startSearchGameActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void startSearchTieZiActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * The whole array goes under "url" and position is an index into it. For {a, b, c} with
     * position 1, the receiver gets all three URLs plus index 1.
     */
    public static void startPhotoViewActivity(Context context, int position, String[] screencap) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("url", screencap);
        context.startActivity(intent);
    }

    /**
     * The gift id uses the generic key "id", the same key the detail launchers use.
     */
    public static void startLibaoDetailActivity(Context context, String libao_id) {
        Intent intent = new Intent(context, LibaoDetailActivity.class);
        intent.putExtra("id", libao_id);
        context.startActivity(intent);
    }

    public static void startUserLoginActivity(Context context) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtra("type", 25);
        context.startActivity(intent);
    }

    /**
     * Implicit share: any app that accepts ACTION_SEND with text/plain can receive desc.
     * createChooser makes the user pick a target each time, under the title passed to it.
     */
    public static void startLocalShareActivity(Context context, String desc) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "分享到"));
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Game and tool pages share DetailActivity. This variant sends no "tools" extra, so the
     * receiver gets whatever default it uses for that flag.
     */
    public static void startGameDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as the game detail launcher, except "tools" is set to true, which is the only
     * difference the receiver can see.
     */
    public static void startToolsDetailActivty(Context context, String id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tools", true);
        context.startActivity(intent);
    }

    /**
     * FindTypeActivity.TYPE carries 2 for this list, and "tab" passes the caller's starting tab
     * index.
     */
    public static void startLibaoListActivity(Context context, int tab) {
        Intent intent = new Intent(context, FindTypeActivity.class);
        intent.putExtra(FindTypeActivity.TYPE, 2);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    /**
     * All five values, hots and threads included, are passed as strings exactly as received, and a
     * null argument becomes a null extra.
     */
    public static void startSubjectListActivity(Context context, String fid, String title, String icon, String hots, String threads) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        intent.putExtra("icon", icon);
        intent.putExtra("fid", fid);
        intent.putExtra("title", title);
        intent.putExtra("hots", hots);
        intent.putExtra("threads", threads);
        context.startActivity(intent);
    }

    /**
     * title is a SpannableStringBuilder, so putExtra resolves to the CharSequence overload instead
     * of the String one. The other fields go as plain strings.
     */
    public static void startSubjectDetailActivity(Context context, SpannableStringBuilder title, String tid, String author_id, String author, String content, String comments, String views) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tid", tid);
        intent.putExtra("author_id", author_id);
        intent.putExtra("author", author);
        intent.putExtra("content", content);
        intent.putExtra("comments", comments);
        intent.putExtra("views", views);
        context.startActivity(intent);
    }

    public static void startForumFunActivity(Context context, int type) {
        Intent intent = new Intent(context, ForumFunActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because the result returns through its onActivityResult with request code
     * 0. flat is stored under "position", and types is put as a Serializable ArrayList, so every
     * SubjectClassBean in it must be serializable when the Intent is parceled.
     */
    public static void startUserPostsEditerForResult(Activity context, int flat, String fid, ArrayList<SubjectClassBean> types) {
        Intent intent = new Intent(context, UserInputActivity.class);
        intent.putExtra("title", "发布新话题");
        intent.putExtra("fid", fid);
        intent.putExtra("position", flat);
        intent.putExtra("data", types);
        // This tag tells UserInputActivity the launch is a new post. The comment and reply
        // launchers send TAG_COMMENT and TAG_REPLY instead.
        intent.putExtra("tag", UserInputActivity.TAG_POST);
        context.startActivityForResult(intent, 0);
    }

    /**
     * The comment editor uses a fixed title, while the reply launcher below takes its title from
     * the caller and adds pid.
     */
    public static void startUserCommentsEditer(Context context, String author, String id, String content) {
        Intent intent = new Intent(context, UserInputActivity.class);
        intent.putExtra("title", "评论话题");
        intent.putExtra("author", author);
        intent.putExtra("tag", UserInputActivity.TAG_COMMENT);
        intent.putExtra("tid", id);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void startUserReplyEditer(Context context, String title, String author, String tid, String pid, String content) {
        Intent intent = new Intent(context, UserInputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("author", author);
        intent.putExtra("tid", tid);
        intent.putExtra("tag", UserInputActivity.TAG_REPLY);
        intent.putExtra("pid", pid);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * The two ImageGetterActivity launchers differ only in the string under "flag", "1" or "2".
     * Extras can be put before setClass because setClass only sets the target.
     */
    public static void startImageGetterActivity1(Context context) {
        Intent intent = new Intent();
        intent.putExtra("flag", "1");
        intent.setClass(context,  ImageGetterActivity.class);
        context.startActivity(intent);
    }

    public static void startImageGetterActivity2(Context context) {
        Intent intent = new Intent();
        intent.putExtra("flag", "2");
        intent.setClass(context,  ImageGetterActivity.class);
        context.startActivity(intent);
    }

    /**
     * max and selects go to the picker with request code 0, the same code the post editor uses. An
     * Activity that opens both therefore cannot tell the results apart by request code alone.
     */
    public static void startImageGetterActivityForResult(Activity context, int max, ArrayList<String> selects) {
        Intent intent = new Intent();
        intent.putExtra("max", max);
        intent.putStringArrayListExtra("selects", selects);
        intent.setClass(context,  ImageGetterActivity.class);
        context.startActivityForResult(intent, 0);
    }

    public static void startColumnIntroActivity(Context context, String fid) {
        Intent intent = new Intent(context, ColumnIntroActivity.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

    /**
     * Your own profile is the case with no "authorid" extra; the other-user launcher below adds
     * one.
     */
    public static void startMyUserInfoForumActivity(Context context) {
        Intent intent = new Intent(context, UserInfoForumActivity.class);
        context.startActivity(intent);
    }

    public static void startOtherUserInfoForumActivity(Context context, String user_id) {
        Intent intent = new Intent(context, UserInfoForumActivity.class);
        intent.putExtra("authorid", user_id);
        context.startActivity(intent);
    }

    /**
     * Opens FunctionActivity with the caller's type and puts the user id under "authorid".
     */
    public static void startUserSecondActivity (Context context, int type, String user_id) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtra("authorid", user_id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startUserEditerActivity(Context context) {
        Intent intent = new Intent(context, UserInfoEditerActivity.class);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity. After the login screen is started, context is cast and
     * finished, so a non-Activity Context throws ClassCastException after the new screen has
     * already been requested.
     */
    public static void startOldUserLoginActivity(Context context) {
        Intent intent = new Intent(context, OldUserLoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * Unlike the two passport bind launchers below, this one leaves the calling screen open.
     */
    public static void startOldUserBindActivity(Context context, String uid, String username, String passwd) {
        Intent intent = new Intent(context, OldUserBindActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("username", username);
        intent.putExtra("password", passwd);
        context.startActivity(intent);
    }

    /**
     * Puts the same three extras as the plain bind launcher, then casts the caller to Activity and
     * finishes it.
     */
    public static void startOldUserPassportActivateBindActivity(Context context, String uid, String username, String passwd) {
        Intent intent = new Intent(context, OldUserPassportActivateBindActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("username", username);
        intent.putExtra("password", passwd);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * Same shape as the activate-bind launcher above, with a different target; the caller must
     * again be an Activity.
     */
    public static void startOldUserPassportLoginBindActivity(Context context, String uid, String username, String passwd) {
        Intent intent = new Intent(context, OldUserPassportLoginBindActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("username", username);
        intent.putExtra("password", passwd);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    //手机绑定
    public static void startMobileBindActivity(Context context) {
        Intent intent = new Intent(context, MobileBindActivity.class);
        context.startActivity(intent);
    }

    /**
     * The number is passed under "mobile" so the unbind screen receives it.
     */
    public static void startMobileUnBindActivity(Context context, String mobile) {
        Intent intent = new Intent(context, MobileUnBindActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    /**
     * Here "type" holds a String, while FunctionActivity and SearchActivity receive an int under
     * the same key name, so each receiver must read it with the matching getter.
     */
    public static void startGameClassListActivity(Context context, String type, String title) {
        Intent intent = new Intent(context, ClassicListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The developer page is keyed by a name under "name", not by an id.
     */
    public static void startGameDeveloperActivity(Context context, String play_name) {
        Intent intent = new Intent(context, DetailDeveloperActivity.class);
        intent.putExtra("name", play_name);
        context.startActivity(intent);
    }

    /**
     * Full entry to ClassListActivity: the body list, the selected position, the class id and the
     * isParent flag. body goes as a Serializable ArrayList, so every ClassicBean in it must be
     * serializable.
     */
    public static void startClassListActivity(Context context, ArrayList<ClassicBean> body,int position, int class_id, boolean isParent) {
        Intent intent = new Intent(context, ClassListActivity.class);
        intent.putExtra("body", body);
        intent.putExtra("class_id", class_id);
        intent.putExtra("position", position);
        intent.putExtra("isParent", isParent);
        context.startActivity(intent);
    }

    /**
     * Second entry to the same screen that carries only "typeIndex"; none of the keys set by the
     * full launcher are present.
     */
    public static void startClassListActivityWithoutBody(Context context,int position) {
        Intent intent = new Intent(context, ClassListActivity.class);
        intent.putExtra("typeIndex", position);
        context.startActivity(intent);
    }

    public static void startXinyouYugaoList(Context context) {
        Intent intent = new Intent(context, XinYouListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Feedback goes through FunctionActivity with type 18, plus the game's id and name.
     */
    public static void startGameFeedBack(Context context, String id, String name) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtra("game_id", id);
        intent.putExtra("game_name", name);
        intent.putExtra("type", 18);
        context.startActivity(intent);
    }
}
