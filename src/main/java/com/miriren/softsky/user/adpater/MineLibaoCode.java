/*
 * Holds one claimed gift-pack record that NewMineLiBaoListAdapter builds with Gson from the claim
 * response body. Only getLl_value is read there, as the redemption code that is stored on the list
 * item, shown in the success dialog and copied to the clipboard.
 */
package com.miriren.softsky.user.adpater;

/**
 * 类说明：领取到了的礼包实体
 */
class MineLibaoCode {
    /**
     * Gson fills these private fields by reflection, matching JSON keys to the exact field names,
     * so renaming a field stops it from being populated.
     */
    private int id;
    private int ll_time;
    private int libao_id;
    private int ll_user;
    private String ll_value;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLibao_id() {
        return libao_id;
    }

    public void setLibao_id(int libao_id) {
        this.libao_id = libao_id;
    }

    public int getLl_time() {
        return ll_time;
    }

    public void setLl_time(int ll_time) {
        this.ll_time = ll_time;
    }

    public int getLl_user() {
        return ll_user;
    }

    public void setLl_user(int ll_user) {
        this.ll_user = ll_user;
    }

    public String getLl_value() {
        return ll_value;
    }

    public void setLl_value(String ll_value) {
        this.ll_value = ll_value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
