/*
 * Holds the set of connection kinds a download may start on, as a bit mask. DownloadManager checks
 * it through allows() when a task starts and when the network changes.
 */
package com.miriren.softsky.http.download;

/**
 * 下载配置：允许下载的网络。configNetwork 的值按位组合：1 移动网络，2 Wi-Fi，3 两者都可以。
 * 例如“仅 Wi-Fi 下载”为 2。
 */
public class DownloadConfig {

    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_ALL = NETWORK_MOBILE | NETWORK_WIFI;

    private int networkType = NETWORK_ALL;

    public DownloadConfig configNetwork(int type) {
        // Values outside 1..3 allow every network.
        if ((type & NETWORK_ALL) == 0 || (type & ~NETWORK_ALL) != 0) {
            type = NETWORK_ALL;
        }
        this.networkType = type;
        return this;
    }

    public int networkType() {
        return networkType;
    }

    /**
     * 是否允许在该连接上下载。没有网络时也返回 true：任务自己会以 NetWorkError 失败。
     */
    public boolean allows(DownloadManager.ConnectionType connType) {
        if (connType == null) {
            return true;
        }
        switch (connType) {
            case TYPE_WIFI:
                // A mask of 2 gives true here but false for TYPE_MOBILE, because 2 & 1 is 0.
                return (networkType & NETWORK_WIFI) != 0;
            case TYPE_MOBILE:
                return (networkType & NETWORK_MOBILE) != 0;
            default:
                // TYPE_NONE lands here and is allowed.
                return true;
        }
    }
}
