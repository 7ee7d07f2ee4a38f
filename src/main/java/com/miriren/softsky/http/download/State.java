package com.miriren.softsky.http.download;

/**
 * 下载任务的状态
 */
public enum State {
    /** 因网络规则暂停，网络恢复或用户确认后由 DownloadManager.startActiveTask 继续 */
    STANDBY,
    /** 在等待队列中，等待空闲的下载线程 */
    ENQUEUE,
    /** 下载线程已开始，正在连接 */
    START,
    /** 正在读取数据 */
    LOADING,
    /** 已暂停（文件中保留已下载的部分） */
    PAUSE,
    /** 已请求停止，下载线程结束后报告 PAUSE */
    SUSPENDED,
    /** 失败，原因见 DownloadModel.getError() */
    FAILURE,
    /** 已完成，文件完整 */
    SUCCESS,
    /** 已删除 */
    DELETED,
    /** 非下载状态（尚未开始） */
    OPEN
}
