/*
 * Plain data holder grouping one ForumSubjectBean with two ColumnBean values. Its getters and
 * setters keep the fields' underscore names, nothing is validated, and any field may stay null.
 */
package com.miriren.softsky.forum.bean;

public class TabForumBean {

    /**
     * 帖子
     */
    private ForumSubjectBean posts;

    /**
     * 我的栏目
     */
    private ColumnBean mine_forum;

    /**
     * 推荐栏目
     */
    private ColumnBean rec_forum;

    public ForumSubjectBean getPosts() {
        return posts;
    }

    public void setPosts(ForumSubjectBean posts) {
        this.posts = posts;
    }

    public ColumnBean getMine_forum() {
        return mine_forum;
    }

    public void setMine_forum(ColumnBean mine_forum) {
        this.mine_forum = mine_forum;
    }

    public ColumnBean getRec_forum() {
        return rec_forum;
    }

    public void setRec_forum(ColumnBean rec_forum) {
        this.rec_forum = rec_forum;
    }
}
