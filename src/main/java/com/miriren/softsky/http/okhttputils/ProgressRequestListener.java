/*
 * Callback for upload progress: bytes written so far, total length, and whether the upload has
 * finished.
 */
package com.miriren.softsky.http.okhttputils;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
