/*
 * Holds a request URL and a form-type multipart body for OkHttp. The put overloads append text
 * fields and file parts to one shared builder, and getBody builds a body from every part added so
 * far, so all puts must come before getBody.
 */
package com.miriren.softsky.http.okhttputils;

import android.util.Log;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.util.TextUtils;

public class OkHttpRequestParams {

    private String url;
    private MultipartBody.Builder builder;

    public OkHttpRequestParams(String url) {
        this.url = url;
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    //设置文件属性
    public void put(String key, List<File> files) {

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Each file part is named after its key and index, e.g. key "img" with two files gives
            // "img_0" and "img_1". Its filename is the current milliseconds plus the index and
            // ".png", whatever the file really is.
            String fileKey = key + "_" + i;
            String filename = String.valueOf(System.currentTimeMillis()) + i + ".png";
            builder.addFormDataPart(fileKey, filename, RequestBody.create(null, file));
        }
    }

    //设置字符串属性
    public void put(String key, String value) {
        Log.e("OkHttpRequestParams", "key:" + key + " --- value:" + value);
        // A pair whose key or value is null or empty is logged but never added.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            builder.addFormDataPart(key, value);
        }
    }


    //获取URL
    public String getUrl() {
        return url;
    }

    //设置URL
    public void setUrl(String url) {
        this.url = url;
    }

    public RequestBody getBody() {
        return builder.build();
    }
}
