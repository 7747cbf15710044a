package com.obdevo.tv.utils.http.base;

import android.os.Handler;
import android.os.Looper;

import com.obdevo.tv.utils.http.base.callback.DownloadCallback;

import org.apache.http.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One asynchronous request (a text request, or a download into a file when target is set); its
 * callbacks run on the main thread. cancel() stops it and reports onCancel instead of a result.
 */
public class HttpTask<T> implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Request settings; the priority orders waiting tasks (higher first). */
    public static class RequestInfo {
        int priority;

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    private final RequestInfo requestInfo = new RequestInfo();
    private final Call call;
    private final String target;
    private final DownloadCallback<T> callback;
    private volatile boolean cancelled;

    public HttpTask(OkHttpClient client, Request request, String target, DownloadCallback<T> callback) {
        this.call = client.newCall(request);
        this.target = target;
        this.callback = callback;
    }

    public RequestInfo getRequest() {
        return requestInfo;
    }

    public void cancel() {
        cancelled = true;
        call.cancel();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            post(new Runnable() {
                public void run() { callback.onCancel(); }
            });
            return;
        }
        post(new Runnable() {
            public void run() { callback.onStart(); }
        });
        try {
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new HttpException("HTTP " + response.code());
                }
                Object result;
                if (target == null) {
                    result = response.body().string();
                } else {
                    result = save(response);
                }
                final AsyncHttpResponse<T> out = new AsyncHttpResponse<T>(response.code(), (T) result);
                post(new Runnable() {
                    public void run() {
                        if (cancelled) {
                            callback.onCancel();
                        } else {
                            callback.onSuccess(out);
                        }
                    }
                });
            } finally {
                response.close();
            }
        } catch (final Exception e) {
            post(new Runnable() {
                public void run() {
                    if (cancelled) {
                        callback.onCancel();
                    } else {
                        callback.onFailure(e instanceof HttpException ? (HttpException) e
                                : new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    private File save(Response response) throws Exception {
        final long total = response.body().contentLength();
        File file = new File(target);
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    throw new HttpException("cancelled");
                }
                out.write(buf, 0, n);
                current += n;
                if (current - lastReport >= 65536 || current == total) {
                    lastReport = current;
                    final long done = current;
                    post(new Runnable() {
                        public void run() { callback.onProgress(total, done, false); }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void post(Runnable r) {
        if (callback != null) {
            mainHandler.post(r);
        }
    }
}
