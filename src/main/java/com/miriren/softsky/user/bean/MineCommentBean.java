/*
 * Holds one app entry's descriptive fields together with two lists, one of CommentBean and one of
 * ReplyBean, each item carrying an id and text. Plain getters and setters move the values in and
 * out with no checks. comment and reply start as empty lists, while sxbiao starts null. setReply
 * and the ReplyBean setters return their object so calls can be chained.
 */
package com.miriren.softsky.user.bean;

import java.util.ArrayList;
import java.util.List;

public class MineCommentBean {

    /**
     * int fields read as 0 until set, so a getter cannot tell a real 0 from a value that was never
     * assigned.
     */
    private int id;
    /**
     * String fields other than those in the lists start null and stay null until their setter
     * runs.
     */
    private String title;
    private int down_total;
    private String localdownloadUrl;
    private String size;
    private String version;
    private String icon;
    private int class_id;
    private int second_id;
    private String class_type;
    private String second_type;
    private String intro;
    private String apk_pkg;
    private int versionCode;
    private int comment_count;
    private String ad_name;
    private int rating;
    private int libao;
    private int is_shoucang;
    /**
     * Not initialized, so getSxbiao returns null until setSxbiao is called, unlike comment and
     * reply.
     */
    private List<String> sxbiao;
    /**
     * Both lists start as empty ArrayLists, so callers can add to them without a null check unless
     * a setter later stores null.
     */
    private List<CommentBean> comment = new ArrayList<>();
    private List<ReplyBean> reply = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDown_total() {
        return down_total;
    }

    public void setDown_total(int down_total) {
        this.down_total = down_total;
    }

    public String getLocaldownloadUrl() {
        return localdownloadUrl;
    }

    public void setLocaldownloadUrl(String localdownloadUrl) {
        this.localdownloadUrl = localdownloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getSecond_id() {
        return second_id;
    }

    public void setSecond_id(int second_id) {
        this.second_id = second_id;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getSecond_type() {
        return second_type;
    }

    public void setSecond_type(String second_type) {
        this.second_type = second_type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getApk_pkg() {
        return apk_pkg;
    }

    public void setApk_pkg(String apk_pkg) {
        this.apk_pkg = apk_pkg;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getLibao() {
        return libao;
    }

    public void setLibao(int libao) {
        this.libao = libao;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public List<String> getSxbiao() {
        return sxbiao;
    }

    public void setSxbiao(List<String> sxbiao) {
        this.sxbiao = sxbiao;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean.
     */
    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * Replaces the whole list; passing null removes the empty-list default.
     */
    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    /**
     * Returns this so the call can be chained. The other outer setters return void.
     */
    public MineCommentBean setReply(List<ReplyBean> reply) {
        this.reply = reply;
        return this;
    }

    /**
     * Static nested class, so instances can be made without an enclosing MineCommentBean.
     */
    public static class CommentBean {

        private int id;
        private String ll_text;
        private String ll_time;
        /**
         * Public field with no getter or setter, read and written directly by callers.
         */
        public int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLl_text() {
            return ll_text;
        }

        public void setLl_text(String ll_text) {
            this.ll_text = ll_text;
        }

        public String getLl_time() {
            return ll_time;
        }

        public void setLl_time(String ll_time) {
            this.ll_time = ll_time;
        }
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing MineCommentBean and
     * must be created through one, as in outer.new ReplyBean().
     */
    public class ReplyBean {

        private int id;
        private String ll_text;
        private String username;


        public int getId() {
            return id;
        }

        /**
         * Returns this, so calls can be chained, for example
         * r.setId(1).setLl_text(text).setUsername(name).
         */
        public ReplyBean setId(int id) {
            this.id = id;
            return this;
        }

        public String getLl_text() {
            return ll_text;
        }

        public ReplyBean setLl_text(String ll_text) {
            this.ll_text = ll_text;
            return this;
        }

        public String getUsername() {
            return username;
        }

        public ReplyBean setUsername(String username) {
            this.username = username;
            return this;
        }

    }
}
