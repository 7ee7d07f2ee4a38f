/*
 * Public-field holder pairing a comment with a reply plus two totals. Its list holds more
 * instances of the same type, so entries can nest.
 */
package com.miriren.softsky.user.bean;

import java.util.List;

public class MinePinglunGetReplyBean {

    public int id;
    public ReplyCommentBean comment;
    public ReplyBean reply;
    public int total_comment;
    public int total_reply;
    public List<MinePinglunGetReplyBean> list;

    public class ReplyCommentBean {
        public int id;
        public String ll_text;
        public String ll_time;
    }

    public class ReplyBean {
        public int id;
        public String ll_text;
        public String username;
    }


}
