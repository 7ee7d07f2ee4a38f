/*
 * Holds one game entry for the game lists as a Serializable bean, with a getter and setter for
 * most fields. It nests lists of CommentBean, KaifuBean, TagBan, DingYueBean and ZhuanQuBean, plus
 * one AdBean. The only derived value is getLibao, which turns a stored float into a boolean. Some
 * setters return the bean for chaining, while others return nothing. Lists are stored and returned
 * as given, so a caller who edits one changes the bean.
 */
package com.miriren.softsky.game.bean;

import java.io.Serializable;
import java.util.List;

public class GameInfoBean implements Serializable {
    /**
     * Changing this id makes previously serialized entries fail to load into this class.
     */
    private final static long serialVersionUID = -2937232139774835735L;
    private String version;
    private int style;//推荐样式
    private String icon;
    private String soft_type;
    private String comment_count;
    /**
     * Stored and returned as the same list object, with no copy.
     */
    private List<CommentBean> comments;
    private String localdownloadUrl;
    private String id;
    private String title;
    private String type;
    private String open_time;
    private float down_total;
    private String apk_pkg;
    private float rating;
    private List<String> sxbiao;
    /**
     * TagBan items; see the inner class below.
     */
    private List<TagBan> tag;
    private String size;
    private String class_type;
    private String column_intro;
    private String column_title;
    private String column_color;
    private String intro;
    private String bigImg;
    private int kaifu_state;
    private int notice;
    private List<KaifuBean> kaifu;
    private String server_name;
    private String server_id;
    private String imageurl;
    private String ad_name;
    private String simple_name;
    private AdBean ads;

    /**
     * An int here, while GameDetailBean keeps is_shoucang as a String, so moving the value between
     * the two needs a conversion.
     */
    private int is_shoucang;

    private List<DingYueBean> dingyue;
    private List<ZhuanQuBean> zhuanqu;

    public boolean getLibao() {
        // True only when the stored float is exactly 1: 1 gives true, while 0, 2 or 0.5 give
        // false.
        return libao == 1;
    }

    public void setLibao(float libao) {
        this.libao = libao;
    }

    /**
     * Defaults to 0, so an entry that never had this set reports getLibao() as false.
     */
    private float libao;

    public String getColumn_title() {
        return column_title;
    }


    /**
     * Returns this so these setters chain, e.g.
     * setColumn_title(t).setColumn_intro(i).setColumn_color(c).
     */
    public GameInfoBean setColumn_title(String column_title) {
        this.column_title = column_title;
        return this;
    }

    public String getColumn_intro() {
        return column_intro;
    }

    public GameInfoBean setColumn_intro(String column_intro) {
        this.column_intro = column_intro;
        return this;
    }

    public String getColumn_color() {
        return column_color;
    }

    public GameInfoBean setColumn_color(String column_color) {
        this.column_color = column_color;
        return this;
    }

    public List<KaifuBean> getKaifu() {
        return kaifu;
    }

    public void setKaifu(List<KaifuBean> kaifu) {
        this.kaifu = kaifu;
    }

    public String getImageurl() {
        return imageurl;
    }

    public GameInfoBean setImageurl(String imageurl) {
        this.imageurl = imageurl;
        return this;
    }

    public List<TagBan> getTag() {
        return tag;
    }

    /**
     * Non-static inner class: each TagBan holds a reference to its enclosing GameInfoBean, so one
     * can only be built from an existing bean, for example bean.new TagBan(), and serializing a
     * TagBan also writes that enclosing bean.
     */
    public class TagBan implements Serializable {
        public String tag_name;

        public String tag_color;
    }

    public GameInfoBean setTag(List<TagBan> tag) {
        this.tag = tag;
        return this;
    }

    public List<String> getSxbiao() {
        return sxbiao;
    }

    public void setSxbiao(List<String> sxbiao) {
        this.sxbiao = sxbiao;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    /**
     * The AdBean is returned as stored, so edits to it change this entry.
     */
    public AdBean getAds() {
        return ads;
    }

    public void setAds(AdBean ads) {
        this.ads = ads;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public List<DingYueBean> getDingyue() {
        return dingyue;
    }

    public void setDingyue(List<DingYueBean> dingyue) {
        this.dingyue = dingyue;
    }

    public List<ZhuanQuBean> getZhuanqu() {
        return zhuanqu;
    }

    public void setZhuanqu(List<ZhuanQuBean> zhuanqu) {
        this.zhuanqu = zhuanqu;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSoft_type() {
        return soft_type;
    }

    public void setSoft_type(String soft_type) {
        this.soft_type = soft_type;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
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


    public float getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * A float here, unlike the String versionCode in GameDetailBean, so copying between the two
     * beans needs a conversion; it defaults to 0 when unset.
     */
    private float versionCode;

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }


    public float getDown_total() {
        return down_total;
    }

    public void setDown_total(float down_total) {
        this.down_total = down_total;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String titile) {
        this.title = titile;
    }

    public String getLocaldownloadUrl() {
        return localdownloadUrl;
    }

    public void setLocaldownloadUrl(String downsurl) {
        this.localdownloadUrl = downsurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getKaifu_state() {
        return kaifu_state;
    }

    /**
     * Returns this, so it chains with the other returning setters, e.g.
     * setKaifu_state(s).setNotice(n).
     */
    public GameInfoBean setKaifu_state(int kaifu_state) {
        this.kaifu_state = kaifu_state;
        return this;
    }

    public int getNotice() {
        return notice;
    }

    public GameInfoBean setNotice(int notice) {
        this.notice = notice;
        return this;
    }
}
