/*
 * Plain data holder for one app entry, with a getter and setter for every field and no other
 * logic. Its fields cover ids, title and version strings, download count, size, icon, category ids
 * and types, intro, package name and version code. It also holds ad_name, rating, libao and
 * is_shoucang. Unlike its other String fields, localdownloadUrl starts as an empty string rather
 * than null, so its getter returns a non-null value until a setter stores null.
 */
package com.miriren.softsky.user.bean;

public class SubscibeBean {

    private int id;
    private String title;
    /**
     * version_name, simple_name and version are separate strings with their own setters; nothing
     * here keeps them, or versionCode, in agreement.
     */
    private String version_name;
    private String simple_name;
    /**
     * int fields read as 0 when never set, so a 0 from getDown_total cannot be told apart from a
     * missing value.
     */
    private int down_total;
    /**
     * The "" initializer means a freshly created bean returns a non-null string here, while every
     * other String getter returns null until set.
     */
    private String localdownloadUrl = "";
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
    private String ad_name;
    private int rating;
    private int libao;
    private int is_shoucang;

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

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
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

    /**
     * Accepts null and overwrites the non-null default without a check.
     */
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

    /**
     * class_type and second_type are stored alongside class_id and second_id with independent
     * setters, so nothing keeps each id and its type string matched.
     */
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

    /**
     * Stored as an int, unlike the String version field, so two entries can be ordered by
     * comparing this value numerically.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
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
}
