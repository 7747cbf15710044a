package com.obdevo.tv.utils.http.base.client;

public enum HttpMethod {
    GET, POST
}
