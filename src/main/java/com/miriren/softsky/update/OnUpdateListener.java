package com.miriren.softsky.update;

public interface OnUpdateListener {
    /**
     * 有新版本
     * @param update
     */
    void update(UpdateBean update);

    /**
     * 已经是最新版本
     */
    void last();

    /**
     * 错误
     */
    void error(String msg);
}
