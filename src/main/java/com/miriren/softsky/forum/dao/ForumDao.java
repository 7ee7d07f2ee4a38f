/*
 * Base for forum posting requests. Callers chain the setters to fill one shared ForumEditer, then
 * call a post method whose subclass reads those values back and sends them through HttpRequest.
 * The editor is created on first use and kept for the object's life, so values from one post stay
 * set for the next unless they are overwritten. Each setter returns this, so calls can be chained
 * in any order before posting.
 */
package com.miriren.softsky.forum.dao;

import android.content.Context;

import com.miriren.softsky.forum.bean.ForumSubjectBean;
import com.miriren.softsky.http.HttpRequest;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.okhttputils.ProgressRequestListener;

import java.io.File;
import java.util.List;

public abstract class ForumDao extends HttpRequest {

    /**
     * Pending post fields; null until getEditer first runs.
     */
    private ForumEditer edit;

    public ForumDao(Context mContext) {
        super(mContext);
    }


    /**
     * Like every setter here, this writes through getEditer, so the editor exists even if no
     * earlier setter ran, and it returns this for chaining.
     */
    public ForumDao setFid(String fid) {
        getEditer().setFid(fid);
        return this;
    }

    public ForumDao setTid(String tid) {
        getEditer().setTid(tid);
        return this;
    }

    public ForumDao setPid(String pid) {
        getEditer().setPid(pid);
        return this;
    }

    public ForumDao setMessage(String message) {
        getEditer().setMessage(message);
        return this;
    }

    public ForumDao setTitle(String title) {
        getEditer().setTitle(title);
        return this;
    }

    public ForumDao setReplyAuthorId(String replyAuthorId) {
        getEditer().setReplyAuthorId(replyAuthorId);
        return this;
    }

    public ForumDao setAttachments(List<File> attachments) {
        getEditer().setAttachments(attachments);
        return this;
    }

    public ForumDao setTypeId(String typeid) {
        getEditer().setTypeid(typeid);
        return this;
    }


    /**
     * 发布帖子
     */
    public abstract void postSubject(OnHttpRequest<ForumSubjectBean> result,
                                     ProgressRequestListener uiProgressRequestListener);

    /**
     * Abstract, so the subclass decides the request; the outcome goes to result and upload
     * progress to the listener, as with the other post methods.
     */
    public abstract void postComments(OnHttpRequest<String> result,
                                      ProgressRequestListener uiProgressRequestListener);


    /**
     * 回复帖子
     */
    public abstract void postReply(OnHttpRequest<String> result,
                                   ProgressRequestListener uiProgressRequestListener);


    /**
     * Lazily creates the editor, so every setter and every subclass read share this one instance.
     */
    protected ForumEditer getEditer() {
        if (edit == null) {
            edit = new ForumEditer();
        }
        return edit;
    }

    /**
     * Mutable holder of post fields with no defaults; any field that is never set reads as null.
     */
    public static class ForumEditer {
        private String fid;
        private String tid;
        private String pid;
        private String message;
        private String title;
        private String replyAuthorId;
        /**
         * The list reference is stored as given, so later changes to the caller's list show here.
         */
        private List<File> attachments;

        private String typeid;

        public List<File> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<File> attachments) {
            this.attachments = attachments;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReplyAuthorId() {
            return replyAuthorId;
        }

        public void setReplyAuthorId(String replyAuthorId) {
            this.replyAuthorId = replyAuthorId;
        }
    }
}
