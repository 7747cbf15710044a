package com.obdevo.tv.utils.http.base;

/** The result handed to a callback: the downloaded File or the response text. */
public class HttpResponse2<T> {
    public final T result;

    public HttpResponse2(T result) {
        this.result = result;
    }
}
