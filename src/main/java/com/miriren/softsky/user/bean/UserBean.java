package com.miriren.softsky.user.bean;

import java.io.Serializable;

/**
 * The logged-in user as the passport login, register and user-info calls return it; UserManager
 * holds it. fastjson binds it by setter name. passwd and userBBSBean are not sent by the server:
 * the client keeps the typed password (the BBS calls send it) and the BBS counters here.
 * Serializable: activities keep it in their saved state.
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Compared with == when a fresh copy replaces the held user. */
    private int id;
    private String uid;
    private String www_uid;
    private String bbs_uid;
    private String bbs_username;
    private String username;
    private String nickname;
    private String avatar;
    private String icon;
    /** 1 = male, 2 = female. */
    private int gender;
    private String mobile;
    private String lookingfor;
    private String resideprovince;
    private String residecity;
    private String residedist;
    private String birthday;
    private UserAcl user_acl;
    /** Never null, so an unset password reads as "". */
    private String passwd = "";
    /** Never null: the forum screens read the unread count from it before it is first fetched. */
    private UserBBSBean userBBSBean = new UserBBSBean();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWww_uid() {
        return www_uid;
    }

    public void setWww_uid(String www_uid) {
        this.www_uid = www_uid;
    }

    public String getBbs_uid() {
        return bbs_uid;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public String getBbs_username() {
        return bbs_username;
    }

    public void setBbs_username(String bbs_username) {
        this.bbs_username = bbs_username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getResidedist() {
        return residedist;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public UserAcl getUser_acl() {
        return user_acl;
    }

    public void setUser_acl(UserAcl user_acl) {
        this.user_acl = user_acl;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public UserBBSBean getUserBBSBean() {
        return userBBSBean;
    }

    public void setUserBBSBean(UserBBSBean userBBSBean) {
        this.userBBSBean = userBBSBean;
    }

    /**
     * Takes the gender as text ("1" / "2"), as the change-sex reply is copied in. Anything that
     * is not a number leaves 0 (unknown).
     */
    public void setGender(String gender) {
        int value = 0;
        if (gender != null) {
            try {
                value = Integer.parseInt(gender.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        this.gender = value;
    }

    /**
     * Privacy switches of the forum page of the user: "1" = public, "0" = hidden.
     */
    public static class UserAcl implements Serializable {
        private static final long serialVersionUID = 1L;

        private String public_post;
        private String public_bbs;
        private String public_collection;

        public String getPublic_post() {
            return public_post;
        }

        public void setPublic_post(String public_post) {
            this.public_post = public_post;
        }

        public String getPublic_bbs() {
            return public_bbs;
        }

        public void setPublic_bbs(String public_bbs) {
            this.public_bbs = public_bbs;
        }

        public String getPublic_collection() {
            return public_collection;
        }

        public void setPublic_collection(String public_collection) {
            this.public_collection = public_collection;
        }
    }
}
