package com.miriren.softsky.http.download;

/**
 * 单个下载任务的回调，都在主线程调用。只有 updateURL() 与任务的 URL 相同时才会收到回调，
 * 这样列表中复用的视图可以随时改变自己关心的任务。
 */
public interface DownloadResponseListener<T extends DownloadModel> {

    /** 当前关心的任务 URL */
    String updateURL();

    /** 下载线程开始 */
    void onStart(T model);

    /** 进入等待队列 */
    void enQueue(T model);

    /** 失败，原因见 model.getError() */
    void onFailure(T model);

    /** 进度（约每 800 毫秒一次），速度见 model.getSpeed() */
    void onProgress(T model);

    /** 已暂停 */
    void onPause(T model);

    /** 已完成 */
    void onSuccess(T model);

    /** 已请求停止，等待下载线程结束 */
    void suspended(T model);

    /** 已删除 */
    void onDelete(T model);
}
