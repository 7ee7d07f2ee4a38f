/*
 * Posts a game's comments and replies to one gateway endpoint for the logged-in user. Both public
 * methods go through save and differ only in the parent id: "0" for a top-level comment, the
 * parent comment's id for a reply. When no user is logged in nothing is sent and the callback
 * fails with code -100 instead.
 */
package com.miriren.softsky.game.dao;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.user.UserManager;

/**
 * Writes comments of one game through the gateway's comment/c, as the logged-in user.
 */
public class CommentDao {

    private static final String GATEWAY = "http://gateway.example/v3/";

    private final Context context;
    private final String gameId;

    public CommentDao(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    /** A new comment; type is the comment type ("1" when empty). */
    public void saveComment(OnHttpRequest<String> result, String content, String type) {
        save(result, content, "0", type);
    }

    /** A reply to comment comment_id; type "2" for a tool, "" (= "1") for a game. */
    public void saveReply(OnHttpRequest<String> result, String content, String comment_id, String type) {
        save(result, content, comment_id, type);
    }

    private void save(final OnHttpRequest<String> result, String content, String parentId, String type) {
        // Checked before the form is built, because the form needs the uid from getUser.
        if (!UserManager.getInstance().checkLogin()) {
            // The failure goes through BzHttp.post instead of a direct call; a null result skips
            // it.
            BzHttp.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        result.onFailed(new com.miriren.softsky.http.ErrorResponse.Builder()
                                .setCode(-100)
                                .setType(OnHttpRequest.Error.logicError)
                                .setMsg("您还没有登录")
                                .build());
                    }
                }
            });
            return;
        }
        // An empty type falls back to "1" and an empty parent id to "0", so saveReply with an
        // empty comment_id posts a top-level comment.
        PostFormBuilder builder = new PostFormBuilder(GATEWAY, "comment/c")
                .put("type", TextUtils.isEmpty(type) ? "1" : type)
                .put("game_id", gameId)
                .put("parent_id", TextUtils.isEmpty(parentId) ? "0" : parentId)
                .put("phone_model", Build.MODEL)
                .put("uid", UserManager.getInstance().getUser().getUid())
                .put("content", content);
        // The response is handed to result as a String.
        BzHttp.send(context, builder.getUrl(), builder.build(), String.class, null, result);
    }
}
