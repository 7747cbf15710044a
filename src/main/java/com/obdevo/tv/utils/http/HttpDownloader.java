package com.obdevo.tv.utils.http;

import com.obdevo.tv.utils.http.base.HttpResponse;
import com.obdevo.tv.utils.http.base.HttpTask;
import com.obdevo.tv.utils.http.base.callback.DownloadCallback;
import com.obdevo.tv.utils.http.base.client.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the file manager over OkHttp: synchronous requests, and asynchronous requests
 * and file downloads run on a small pool, higher priority first.
 */
public class HttpDownloader {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(11, new java.util.Comparator<Runnable>() {
                public int compare(Runnable a, Runnable b) {
                    return priority(b) - priority(a);
                }
            }));

    private String userAgent;

    static int priority(Runnable r) {
        return r instanceof HttpTask ? ((HttpTask<?>) r).getRequest().getPriority() : 0;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    private Request build(HttpMethod method, String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (method == HttpMethod.POST) {
            builder.post(RequestBody.create(null, new byte[0]));
        }
        return builder.build();
    }

    /** Synchronous request; the body is discarded. */
    public HttpResponse request(HttpMethod method, String url) throws IOException {
        Response response = client.newCall(build(method, url)).execute();
        try {
            return new HttpResponse(response.code());
        } finally {
            response.close();
        }
    }

    /** Asynchronous request; the result is the body text. */
    public <T> HttpTask<T> request(HttpMethod method, String url, DownloadCallback<T> callback) {
        HttpTask<T> task = new HttpTask<T>(client, build(method, url), null, callback);
        pool.execute(task);
        return task;
    }

    /** Downloads url into the file at target; the result is that File. */
    public HttpTask<File> download(String url, String target, DownloadCallback<File> callback) {
        HttpTask<File> task = new HttpTask<File>(client, build(HttpMethod.GET, url), target, callback);
        pool.execute(task);
        return task;
    }
}
