/*
 * Holds three lists for one screen's data: AppraisalBean entries in pingce, LiBaoBean entries in
 * libao and UserBean entries in active. Each list has a plain getter and a setter that stores the
 * given reference.
 */
package com.miriren.softsky.find.bean;

import com.miriren.softsky.game.bean.AppraisalBean;
import com.miriren.softsky.user.bean.UserBean;

import java.util.List;

public class TabFindBean {
    List<AppraisalBean> pingce;
    List<LiBaoBean> libao;
    List<UserBean> active;

    public List<LiBaoBean> getLibao() {
        return libao;
    }

    public void setLibao(List<LiBaoBean> libao) {
        this.libao = libao;
    }

    public List<AppraisalBean> getPingce() {
        return pingce;
    }

    public void setPingce(List<AppraisalBean> pingce) {
        this.pingce = pingce;
    }

    public List<UserBean> getActive() {
        return active;
    }

    public void setActive(List<UserBean> active) {
        this.active = active;
    }
}
