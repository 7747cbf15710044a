package com.obdevo.tv.utils.http.base.callback;

import com.obdevo.tv.utils.http.base.AsyncHttpResponse;

import org.apache.http.HttpException;

/** Events of a request, called on the main thread. */
public abstract class DownloadCallback<T> {
    public void onStart() {
    }

    public void onProgress(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(AsyncHttpResponse<T> response);

    public abstract void onFailure(HttpException error, String message);

    public void onCancel() {
    }
}
