package com.obdevo.tv.utils.http;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.utils.http.base.HttpResponse;
import com.obdevo.tv.utils.http.base.HttpResponse2;
import com.obdevo.tv.utils.http.base.HttpTask;
import com.obdevo.tv.utils.http.base.callback.DownloadCallback;
import com.obdevo.tv.utils.http.base.client.HttpMethod;

import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP client of the file manager: file downloads with progress and simple requests, each
 * on its own thread, callbacks on the main thread.
 */
public class HttpDownloader {
    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    private HttpURLConnection open(HttpMethod method, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        return conn;
    }

    /** Blocking request; the body is read as UTF-8 text. */
    public HttpResponse request(HttpMethod method, String url) throws IOException {
        HttpURLConnection conn = open(method, url);
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, out, null, 0, null);
            }
            return new HttpResponse(code, out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** Request on a worker thread; the body text goes to onSuccess. */
    public HttpTask<Object> request(final HttpMethod method, final String url,
            final DownloadCallback<Object> callback) {
        final HttpTask<Object>[] holder = new HttpTask[1];
        Thread worker = new Thread() {
            @Override
            public void run() {
                try {
                    HttpResponse response = request(method, url);
                    if (response.getStatusCode() >= 400) {
                        fail(callback, "HTTP " + response.getStatusCode());
                    } else {
                        succeed(holder[0], callback, (Object) response.getBody());
                    }
                } catch (IOException e) {
                    fail(callback, String.valueOf(e.getMessage()));
                }
            }
        };
        holder[0] = new HttpTask<Object>(worker);
        worker.start();
        return holder[0];
    }

    /** Downloads url into the file at path on a worker thread. */
    public HttpTask<File> download(final String url, final String path,
            final DownloadCallback<File> callback) {
        final HttpTask<File>[] holder = new HttpTask[1];
        Thread worker = new Thread() {
            @Override
            public void run() {
                final HttpTask<File> task = holder[0];
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                File file = new File(path);
                try {
                    HttpURLConnection conn = open(HttpMethod.GET, url);
                    try {
                        int code = conn.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            fail(callback, "HTTP " + code);
                            return;
                        }
                        long total = conn.getContentLength();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(conn.getInputStream(), out, task, total, callback);
                        } finally {
                            out.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if (task.isCancelled()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        succeed(task, callback, file);
                    }
                } catch (IOException e) {
                    if (task.isCancelled()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        fail(callback, String.valueOf(e.getMessage()));
                    }
                }
            }
        };
        holder[0] = new HttpTask<File>(worker);
        worker.start();
        return holder[0];
    }

    private static void copy(InputStream in, OutputStream out, HttpTask<?> task,
            final long total, final DownloadCallback<?> callback) throws IOException {
        byte[] buffer = new byte[16384];
        long done = 0;
        long lastReport = 0;
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                if (task != null && task.isCancelled()) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                if (callback != null && (done - lastReport >= 65536 || done == total)) {
                    lastReport = done;
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(total, current, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private static <T> void succeed(final HttpTask<T> task, final DownloadCallback<T> callback,
            final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (task == null || !task.isCancelled()) {
                    callback.onSuccess(new HttpResponse2<T>(result));
                }
            }
        });
    }

    private static void fail(final DownloadCallback<?> callback, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new HttpException(message), message);
            }
        });
    }

    private static void post(Runnable runnable) {
        AppInitializer.runOnMainThread(runnable);
    }
}
