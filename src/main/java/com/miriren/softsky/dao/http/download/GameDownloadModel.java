/*
 * Holds one game download for DownloadModel and persists it to the ActiveAndroid table
 * "GameDownload". Each game field is mapped to a named column. The two bean constructors copy a
 * GameInfoBean or a SubscibeBean into those fields and into inherited fields such as the filename
 * and URL. Where the subscription bean has no matching value, they fill in fixed defaults.
 * GameDownloadService later reads gameId, title and the download progress to build notifications,
 * and reads isAutoInstall to decide whether to install the APK when the download finishes.
 */
package com.miriren.softsky.dao.http.download;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.download.DownloadModel;
import com.miriren.softsky.user.bean.SubscibeBean;

@Table(name = "GameDownload")
public class GameDownloadModel extends DownloadModel {

    private boolean isAutoInstall = true;

    /**
     * Leaves every column at its Java default; only isAutoInstall starts out as true.
     */
    public GameDownloadModel() {

    }

    public GameDownloadModel(GameInfoBean bean) {
        setAd_name(bean.getAd_name());
        setApk_pkg(bean.getApk_pkg());
        setComment_count(bean.getComment_count());
        setDown_total(bean.getDown_total());
        // The saved file name comes from the short name, so simple_name "abc" gives "abc.apk".
        setFilename(bean.getSimple_name() + ".apk");
        setGameId(bean.getId());
        setIcons(bean.getIcon());
        setIntro(bean.getIntro());
        setLibao(bean.getLibao());
        setRating(bean.getRating());
        setSimple_name(bean.getSimple_name());
        setSize(bean.getSize());
        setSoft_type(bean.getSoft_type());
        setTitle(bean.getTitle());
        setType(bean.getType());
        // The download URL is taken from the bean's local download URL.
        setUrl(bean.getLocaldownloadUrl());
        setVersionCode(bean.getVersionCode());
        setVersion(bean.getVersion());
    }

    /**
     * Used for a subscribed game, which lacks some GameInfoBean fields, so fixed values stand in
     * for them.
     */
    public GameDownloadModel(SubscibeBean bean) {
        setAd_name(bean.getAd_name());
        setApk_pkg(bean.getApk_pkg());
        // The comment count is always "0" for this source.
        setComment_count("0");
        setDown_total(bean.getDown_total());
        setFilename(bean.getSimple_name() + ".apk");
        // The numeric id becomes a decimal string, so 42 gives "42". GameDownloadService parses it
        // back with Integer.valueOf to use as the notification id.
        setGameId(bean.getId() + "");
        setIcons(bean.getIcon());
        setIntro(bean.getIntro());
        // The integer flag maps to a boolean: 1 gives true, and any other value, such as 0 or 2,
        // gives false.
        setLibao(bean.getLibao() == 1 ? true : false);
        setRating(bean.getRating());
        setSimple_name(bean.getSimple_name());
        setSize(bean.getSize());
        // Soft type and type are stored as empty strings rather than null.
        setSoft_type("");
        setTitle(bean.getTitle());
        setType("");
        setUrl(bean.getLocaldownloadUrl());
        setVersionCode(bean.getVersionCode());
        setVersion(bean.getVersion());
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        isAutoInstall = autoInstall;
    }

    /**
     * The same string is the notification id in GameDownloadService, so it must parse as an int
     * there.
     */
    @Column(name = "gameId")
    private String gameId;

    @Column(name = "title")
    private String title; // 游戏中文名字

    @Column(name = "downTotal")
    private float down_total; // 游戏下载量

    @Column(name = "version")
    private String version;

    @Column(name = "icon")
    private String icons; // 图标 icons

    @Column(name = "type")
    private String type;

    @Column(name = "size")
    private String size; // 游戏的大小

    @Column(name = "intro")
    private String intro; // 游戏的介绍

    /**
     * The Java name apk_pkg is stored in the column "pkgName".
     */
    @Column(name = "pkgName")
    private String apk_pkg;

    /**
     * The version code is held as a float column, not an int.
     */
    @Column(name = "versionCode")
    private float versionCode;

    @Column(name = "rating")
    private float rating; // 游戏的评分

    @Column(name = "libao")
    private boolean libao; // 是否有理包

    @Column(name = "adName")
    private String ad_name;

    @Column(name = "simpleName")
    private String simple_name; // 游戏的别名 英文或者拼音的简称

    @Column(name = "commentCount")
    private String comment_count; // 游戏评论的条数

    @Column(name = "softType")
    private String soft_type;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getDown_total() {
        return down_total;
    }

    public void setDown_total(float down_total) {
        this.down_total = down_total;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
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

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public boolean getLibao() {
        return libao;
    }

    public void setLibao(boolean libao) {
        this.libao = libao;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSoft_type() {
        return soft_type;
    }

    public void setSoft_type(String soft_type) {
        this.soft_type = soft_type;
    }
}
