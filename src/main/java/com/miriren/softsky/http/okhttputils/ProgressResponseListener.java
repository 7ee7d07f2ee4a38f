/*
 * Callback for download progress: bytes read so far, total length, and whether the read has
 * finished.
 */
package com.miriren.softsky.http.okhttputils;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
