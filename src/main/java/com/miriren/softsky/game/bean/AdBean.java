/*
 * Plain data holder for an ad entry, kept in GameInfoBean's ads field: a list of ImageBean
 * pictures plus two int and two String values, each read and written only through its getter and
 * setter pair.
 */
package com.miriren.softsky.game.bean;

import java.util.List;

public class AdBean {
    /**
     * Null until set; getPic returns this list itself, so callers share it with the bean.
     */
    private List<ImageBean> pic;
    private String uage;
    private int ad_style_id;
    private int num;
    private String orders;

    public List<ImageBean> getPic() {
        return pic;
    }

    public void setPic(List<ImageBean> pic) {
        this.pic = pic;
    }

    public String getUage() {
        return uage;
    }

    public void setUage(String uage) {
        this.uage = uage;
    }

    public int getAd_style_id() {
        return ad_style_id;
    }

    public void setAd_style_id(int ad_style_id) {
        this.ad_style_id = ad_style_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }
}
