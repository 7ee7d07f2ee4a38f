/*
 * Holds one comment's data as a Serializable bean, mostly as strings, with a getter and setter for
 * each field. The one derived value is the parent comment. parent_obj keeps it as JSON text, and
 * getParent_comment decodes it into a new CommentBean on every call. The decoded parent carries
 * its own parent_obj, so the chain can be followed as deep as the text goes.
 */
package com.miriren.softsky.game.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CommentBean implements Serializable {
    /**
     * Changing this id makes previously serialized comments fail to load into this class.
     */
    private final static long serialVersionUID = 6063961239203419050L;

    private String create_time;
    private String icon;
    private String lou;
    private String content;
    private String name;
    /**
     * The long fields default to 0 when unset, while the String fields default to null.
     */
    private long useid;
    private String id;

    private String phone_model;
    private String parent_id;
    private String reply_count;
    /**
     * JSON text of the parent comment, decoded on demand by getParent_comment.
     */
    private String parent_obj;

    private String good;
    private String ll_time;
    private long source_type;

    public long getSource_type() {
        return source_type;
    }

    public void setSource_type(long source_type) {
        this.source_type = source_type;
    }

    public String getLl_time() {
        return ll_time;
    }

    public void setLl_time(String ll_time) {
        this.ll_time = ll_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getParent_obj() {
        return parent_obj;
    }

    public void setParent_obj(String parent_obj) {
        this.parent_obj = parent_obj;
    }

    public CommentBean getParent_comment() {
        // Only JSONException is caught and yields null; any other exception from the parse reaches
        // the caller. Each call parses again, so two calls give two distinct objects, and editing
        // one does not change parent_obj.
        CommentBean object = null;
        try {
            object = JSONObject.parseObject(parent_obj, CommentBean.class);
        } catch (JSONException e) {

        }
        return object;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUseid() {
        return useid;
    }

    public void setUseid(long user_id) {
        this.useid = user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String content_time) {
        this.create_time = content_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLou() {
        return lou;
    }

    public void setLou(String lou) {
        this.lou = lou;
    }
}
