package com.obdevo.tv.utils.http.base;

/** Status of a finished synchronous request. */
public class HttpResponse {
    private final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
