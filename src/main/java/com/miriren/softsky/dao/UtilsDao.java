/*
 * Declares three void calls that take only String arguments and return no result.
 */
package com.miriren.softsky.dao;

/**
 * 接口 dao -- 接口
 */
public interface UtilsDao {

    void downloadTotal(String id,String type);

    void h5ClickTotal(String url);

    void setPkgName(final String gamePkg, final String channel);
}
