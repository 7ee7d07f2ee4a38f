package com.miriren.softsky.http.download;

/**
 * DownloadManager 的观察者（所有任务），都在主线程调用。
 * active：正在下载或在等待队列中的任务数；sum：管理器中的任务总数。
 */
public interface DownloadListener<T extends DownloadModel> {

    /** 任务因网络规则（例如仅 Wi-Fi 下载而当前是移动网络）没有开始，connType 为当前连接 */
    void onConnect(DownloadManager.ConnectionType connType, T model);

    /** 任务失败 */
    void onFailure(T model);

    /** 任务开始排队或下载 */
    void onAddTask(int active, int sum, T model);

    /** 任务已从管理器中删除 */
    void onDelTask(int active, int sum, T model);

    /**
     * 任务下载完成。idle：不在下载也不在等待的任务数（包括刚完成的这个），
     * idle == sum 表示已没有进行中的下载。
     */
    void onFinish(int idle, int sum, T model);

    /** 下载进度（约每 800 毫秒一次），running 为正在下载的任务数 */
    void onTaskLoading(int running, T model);

    /** 任务已暂停 */
    void onPauseTask(T model);

    /** 有进行中的任务时网络类型发生了变化 */
    void onNetChange(DownloadManager.ConnectionType connType);
}
