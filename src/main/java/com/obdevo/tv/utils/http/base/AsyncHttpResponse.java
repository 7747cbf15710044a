package com.obdevo.tv.utils.http.base;

/** Result of an asynchronous request: the body text, or the downloaded file. */
public class AsyncHttpResponse<T> extends HttpResponse {
    public T result;

    public AsyncHttpResponse(int statusCode, T result) {
        super(statusCode);
        this.result = result;
    }
}
