/*
 * Holds one download's record as an ActiveAndroid row: URL, target directory and file name,
 * status, total and downloaded length, error and creation time, with speed kept only in memory.
 * getAbsolutePath joins the directory, or the default directory, with the file name. The file name
 * falls back to the last URL segment through filenameOf.
 */
package com.miriren.softsky.http.download;

import android.os.Environment;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.File;
import java.io.Serializable;

/**
 * 一个下载任务的记录：URL、保存的文件、状态、长度和错误。保存在数据库中（子类用 @Table 指定表），
 * 所以重启后任务还在；速度只在内存中。
 */
public class DownloadModel extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 未配置下载目录时使用的目录：外部存储的 softsky/download/ */
    public static String defaultDirectory() {
        // Built from the external storage root each time it is called; addTask uses it for tasks
        // without a path.
        return new File(Environment.getExternalStorageDirectory(), "softsky/download").getAbsolutePath();
    }

    @Column(name = "url")
    private String url;

    /** 保存的目录 */
    @Column(name = "path")
    private String path;

    /** 保存的文件名 */
    @Column(name = "filename")
    private String filename;

    // Read by the download thread while other threads change it (stop, delete, network rule).
    @Column(name = "status")
    private volatile State status = State.PAUSE;

    /** 文件总长度（字节），未知时为 0 */
    @Column(name = "length")
    private long length;

    /** 已下载的长度（字节） */
    @Column(name = "curLength")
    private long curLength;

    @Column(name = "error")
    private Error error;

    /** 加入下载的时间，用于排序 */
    @Column(name = "createTime")
    private long createTime = System.currentTimeMillis();

    /** 下载速度（字节/秒），不保存 */
    private transient float speed;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 文件名；没有设置时取 URL 最后一段（去掉查询参数）。
     */
    public String getFilename() {
        if (filename != null && filename.length() > 0) {
            return filename;
        }
        return filenameOf(url);
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** 保存文件的绝对路径：目录 + 文件名 */
    public String getAbsolutePath() {
        // An empty path falls back to the default directory, so uniqueFile compares the same paths
        // the files will use.
        String dir = (path == null || path.length() == 0) ? defaultDirectory() : path;
        return new File(dir, getFilename()).getAbsolutePath();
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getCurLength() {
        return curLength;
    }

    public void setCurLenght(long curLength) {
        this.curLength = curLength;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getCreateTime() {
        return createTime;
    }

    static String filenameOf(String url) {
        if (url == null || url.length() == 0) {
            return "download";
        }
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        String name = s.substring(s.lastIndexOf('/') + 1);
        if (name.length() == 0 || name.contains(":")) {
            name = "download";
        }
        return name;
    }
}
