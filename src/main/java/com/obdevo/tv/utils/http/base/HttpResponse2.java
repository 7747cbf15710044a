package com.obdevo.tv.utils.http.base;

/** Result of an asynchronous request: the body text, or the downloaded file. */
public class HttpResponse2<T> extends HttpResponse {
    public T result;

    public HttpResponse2(int statusCode, T result) {
        super(statusCode);
        this.result = result;
    }
}
