package com.obdevo.tv.utils.http.base.client.url;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.nio.charset.Charset;
import java.util.List;

/** Splits a query string ("a=1&b=2") into name/value pairs. */
public class UrlParams {
    public static List<NameValuePair> parse(String query) {
        return URLEncodedUtils.parse(query, Charset.forName("UTF-8"));
    }
}
