/*
 * Holds a game's detail data, mostly as raw strings, and decodes some of them only when they are
 * read. Several getters parse stored JSON array text with fastjson into typed lists, and two split
 * pipe-separated text into arrays. Every decoding getter catches its exceptions and returns null
 * instead, so callers must handle null where the input is missing or cannot be parsed. Parsing
 * runs again on each call and returns new objects each time. A few setters return the bean so
 * calls can be chained; the rest return nothing.
 */
package com.miriren.softsky.game.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miriren.softsky.find.bean.LiBaoBean;

import java.util.List;

public class GameDetailBean {
    private String id;
    private String developers;
    private String icon;
    private float down_total;
    private String versionCode;
    private String apk_pkg;
    private String title;
    private String type;
    private String size;
    private String version;
    /**
     * JSON array text, decoded into RelateVersionBean items by getRelateVersion.
     */
    private String relateVersion;
    private float rating;
    private String commentCount;
    /**
     * Pipe-separated image list; getScreencap overwrites it with url_screencap whenever that value
     * is non-empty.
     */
    private String screencap;
    private String intro;
    /**
     * Pipe-separated text, split by getCrackInfo.
     */
    private String crackInfo;
    /**
     * JSON array text, decoded into LiBaoBean items by getLibao.
     */
    private String libao;
    /**
     * JSON array text, decoded into GameStrategy items by getGonglue.
     */
    private String gonglue;
    /**
     * The getter and setter hand over this same array, so a change made through either is seen by
     * the bean.
     */
    private int[] game_tag;
    private String localdownloadUrl;
    private String webdownloadUrl;
    /**
     * JSON array text, decoded into GameInfoBean items by getOther.
     */
    private String other;
    private String url_icons;
    private String url_screencap;
    private String tag;
    private String class_id;
    private String second_id;
    private String class_type;
    private String second_type;
    private String ad_name;
    private String lock;
    private String date;
    private String sys_require;
    private String is_shoucang;
    /**
     * Stored and returned as the same list object, with no copy.
     */
    private List<String> kefu;
    private String features;
    private List<String> rebate;
    private String kefu_status;
    private String kefu_url;

    public String getKefu_url() {
        return kefu_url;
    }

    /**
     * Returns this so the setters of this kind chain, e.g. bean.setKefu_url(a).setKefu_status(b).
     */
    public GameDetailBean setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
        return this;
    }

    public String getKefu_status() {
        return kefu_status;
    }

    public GameDetailBean setKefu_status(String kefu_status) {
        this.kefu_status = kefu_status;
        return this;
    }

    public List<String> getRebate() {
        return rebate;
    }

    public GameDetailBean setRebate(List<String> rebate) {
        this.rebate = rebate;
        return this;
    }

    public String getFeatures() {
        return features;
    }

    public GameDetailBean setFeatures(String features) {
        this.features = features;
        return this;
    }

    public List<String> getKefu() {
        return kefu;
    }

    public GameDetailBean setKefu(List<String> kefu) {
        this.kefu = kefu;
        return this;
    }

    public String getSys_require() {
        return sys_require;
    }

    public void setSys_require(String sys_require) {
        this.sys_require = sys_require;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String[] getTag() {
        return new String[]{"流量卡", "浮力", "跑马灯", "异同", "喹", "杨万里"};
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getSecond_id() {
        return second_id;
    }

    public void setSecond_id(String second_id) {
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

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getUrl_icons() {
        return url_icons;
    }

    public void setUrl_icons(String url_icons) {
        this.url_icons = url_icons;
    }

    public String getUrl_screencap() {
        return url_screencap;
    }

    public void setUrl_screencap(String url_screencap) {
        this.url_screencap = url_screencap;
    }

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public List<RelateVersionBean> getRelateVersion() {
        List<RelateVersionBean> list = null;
        try {
            // A JSON array of two objects yields a list of two RelateVersionBean; any exception,
            // including one from malformed text, leaves list null.
            list = JSON.parseArray(relateVersion, RelateVersionBean.class);
        } catch (Exception e) {

        }
        return list;
    }

    public void setRelateVersion(String relateVersion) {
        this.relateVersion = relateVersion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int[] getGame_tag() {
        return game_tag;
    }

    public void setGame_tag(int[] game_tag) {
        this.game_tag = game_tag;
    }

    public String getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(String is_shoucang) {
        this.is_shoucang = is_shoucang;
    }


    public String getLocaldownloadUrl() {
        return localdownloadUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getApk_pkg() {
        return apk_pkg;
    }

    public void setApk_pkg(String apk_pkg) {
        this.apk_pkg = apk_pkg;
    }

    public void setLocaldownloadUrl(String localdownloadUrl) {
        this.localdownloadUrl = localdownloadUrl;
    }

    public String getWebdownloadUrl() {
        return webdownloadUrl;
    }

    public void setWebdownloadUrl(String webdownloadUrl) {
        this.webdownloadUrl = webdownloadUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns url_icons, the same value as getUrl_icons.
     */
    public String getIcons() {
        return url_icons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float asc) {
        this.rating = asc;
    }

    public float getDown_total() {
        return down_total;
    }

    public void setDown_total(float down_total) {
        this.down_total = down_total;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }


    public String[] getScreencap() {
        String[] ss = null;
        // A non-empty url_screencap is copied into screencap here, so it takes priority over any
        // value given to setScreencap, and the replacement remains after the call.
        if (!TextUtils.isEmpty(url_screencap)) {
            screencap = url_screencap;
        }
        try {
            // A null screencap makes trim throw, and the catch turns that into a null result;
            // blank text also yields null.
            if (!"".equals(screencap.trim())) {
                // The pipe is escaped because split takes a regex; e.g. " a.jpg|b.jpg " trims to
                // "a.jpg|b.jpg" and gives {"a.jpg", "b.jpg"}. The parts are not trimmed, so "a.jpg
                // | b.jpg" gives "a.jpg " and " b.jpg".
                ss = screencap.trim().split("\\|");
            }
        } catch (Exception e) {

        }
        return ss;
    }

    public void setScreencap(String imgPath) {
        this.screencap = imgPath;
    }


    public String getIntro() {
        return intro;
    }


    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String[] getCrackInfo() {
        String[] ss = null;

        try {
            // There is no trim or blank check here: "" gives a one-element array holding "", "x|y"
            // gives {"x", "y"}, and split drops trailing empty parts, so "x|y|" also gives {"x",
            // "y"}. Only a null field, through the caught exception, yields null.
            ss = crackInfo.split("\\|");
        } catch (Exception e) {

        }
        return ss;
    }


    public void setCrackInfo(String crackInfo) {
        this.crackInfo = crackInfo;
    }

    public List<LiBaoBean> getLibao() {
        List<LiBaoBean> list = null;
        try {
            // Malformed libao text gives null here rather than an exception.
            list = JSON.parseArray(libao, LiBaoBean.class);
        } catch (Exception e) {

        }
        return list;
    }

    public void setLibao(String libao) {
        this.libao = libao;
    }

    public List<GameStrategy> getGonglue() {
        List<GameStrategy> list = null;
        try {
            // Malformed gonglue text gives null here rather than an exception.
            list = JSON.parseArray(gonglue, GameStrategy.class);
        } catch (Exception e) {

        }
        return list;
    }

    public void setGonglue(String gonglue) {
        this.gonglue = gonglue;
    }

    public List<GameInfoBean> getOther() {
        List<GameInfoBean> list = null;
        try {
            // Decodes into the same GameInfoBean type that the game list fragments use for their
            // rows, so these entries can go straight into such a list.
            list = JSON.parseArray(other, GameInfoBean.class);
        } catch (Exception e) {

        }
        return list;
    }

    public void setOther(String other) {
        this.other = other;
    }


}
