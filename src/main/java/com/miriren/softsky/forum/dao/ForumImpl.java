/*
 * Sends new threads, comments and quoted replies through uploadforString. Each method first checks
 * login. When logged out, it fails at once through result.onFailed with code -100 and a logic
 * error, sending nothing. When logged in, it puts the user's forum uid, username and password, a
 * mod value and fields read from the shared editor, then passes a StringHandler that turns the
 * response text into the result type. Only postSubject parses JSON; the other two hand back the
 * raw response.
 */
package com.miriren.softsky.forum.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.okhttputils.OkHttpRequestParams;
import com.miriren.softsky.http.okhttputils.ProgressRequestListener;
import com.miriren.softsky.user.UserManager;

public class ForumImpl extends ForumDao {


    /**
     * Same address as ForumDataCenter's main endpoint, kept per instance.
     */
    private String mBBSURL = "http://bbs.forum.example/app/index.php";

    public ForumImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void postSubject(OnHttpRequest<ForumSubjectBean> result, ProgressRequestListener uiProgressRequestListener) {
        OkHttpRequestParams params = new OkHttpRequestParams(mBBSURL);
        boolean isLogin = UserManager.getInstance().checkLogin();
        // Early failure: the listener gets code -100 with type logicError, no request is made, and
        // the progress listener is never called in this branch.
        if (!isLogin) {
            ErrorResponse.Builder builder = new ErrorResponse.Builder();
            builder.setCode(-100);
            builder.setType(OnHttpRequest.Error.logicError);
            builder.setMsg("您还没有登录");
            result.onFailed(builder.build());
        } else {
            String uid = UserManager.getInstance().getUser().getBbs_uid();
            String username = UserManager.getInstance().getUser().getBbs_username();
            String password = UserManager.getInstance().getUser().getPasswd();
            params.put("password", password);
            params.put("username", username);
            params.put("uid", uid);
            params.put("mod", "newthread");
            // Editor values are read at call time, so the setters must run before postSubject; any
            // that were never set read as null.
            params.put("fid", getEditer().getFid());
            params.put("typeid", getEditer().getTypeid());
            params.put("subject", getEditer().getTitle());
            params.put("message", getEditer().getMessage());
            // The whole attachment list goes in as one value; how the files are encoded is left to
            // OkHttpRequestParams.
            params.put("attachment", getEditer().getAttachments());
            StringHandler<ForumSubjectBean> condition = new StringHandler<ForumSubjectBean>() {
                @Override
                public ForumSubjectBean handleString(String src) throws Exception {
                    // fastjson maps the response body onto ForumSubjectBean; handleString declares
                    // throws Exception, so a parse error leaves this method.
                    ForumSubjectBean object = JSON.parseObject(src, ForumSubjectBean.class);
                    return object;
                }
            };
            uploadforString(params, condition, result, uiProgressRequestListener);
        }
    }

    @Override
    public void postComments(OnHttpRequest<String> result, ProgressRequestListener uiProgressRequestListener) {
        OkHttpRequestParams params = new OkHttpRequestParams(mBBSURL);
        boolean isLogin = UserManager.getInstance().checkLogin();
        if (!isLogin) {
            ErrorResponse.Builder builder = new ErrorResponse.Builder();
            builder.setCode(-100);
            builder.setType(OnHttpRequest.Error.logicError);
            builder.setMsg("您还没有登录");
            result.onFailed(builder.build());
        } else {
            String uid = UserManager.getInstance().getUser().getBbs_uid();
            String username = UserManager.getInstance().getUser().getBbs_username();
            String password = UserManager.getInstance().getUser().getPasswd();
            params.put("password", password);
            params.put("username", username);
            params.put("uid", uid);
            // Comment and reply share mod=newreply; this one sends no repquote.
            params.put("mod", "newreply");
            params.put("tid", getEditer().getTid());
            params.put("message", getEditer().getMessage());
            params.put("attachment", getEditer().getAttachments());
            StringHandler<String> condition = new StringHandler<String>() {
                @Override
                public String handleString(String src) throws Exception {
                    // The response text is passed through unchanged.
                    return src;
                }
            };
            uploadforString(params, condition, result, uiProgressRequestListener);
        }
    }

    @Override
    public void postReply(OnHttpRequest<String> result, ProgressRequestListener uiProgressRequestListener) {
        OkHttpRequestParams params = new OkHttpRequestParams(mBBSURL);
        boolean isLogin = UserManager.getInstance().checkLogin();
        if (!isLogin) {
            ErrorResponse.Builder builder = new ErrorResponse.Builder();
            builder.setCode(-100);
            builder.setType(OnHttpRequest.Error.logicError);
            builder.setMsg("您还没有登录");
            result.onFailed(builder.build());
        } else {
            String uid = UserManager.getInstance().getUser().getBbs_uid();
            String username = UserManager.getInstance().getUser().getBbs_username();
            String password = UserManager.getInstance().getUser().getPasswd();
            params.put("password", password);
            params.put("username", username);
            params.put("uid", uid);
            params.put("mod", "newreply");
            params.put("tid", getEditer().getTid());
            // The only difference from postComments: the editor's pid is sent as repquote.
            params.put("repquote", getEditer().getPid());
            params.put("message", getEditer().getMessage());
            params.put("attachment", getEditer().getAttachments());
            StringHandler<String> condition = new StringHandler<String>() {
                @Override
                public String handleString(String src) throws Exception {
                    return src;
                }
            };
            uploadforString(params, condition, result, uiProgressRequestListener);
        }
    }
}
