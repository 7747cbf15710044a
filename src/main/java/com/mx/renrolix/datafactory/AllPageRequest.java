/*
 * Builds OkHttp requests for the store's web API, each carrying the User-Agent from
 * UrlConst.WEB_PROPERTY, and returns whatever HttpHelper.doRequest gives back without reading it.
 * updateAllApps and getTypeData make conditional GETs: they add a saved ETag as If-None-Match only
 * when the cached file exists, so the server may answer not-modified. Neither method stores a new
 * ETag, so callers must do that from the response. The other methods are plain GETs or POSTs:
 * commitAppInfo sends a URL-encoded info string, while getNewestInfo and getRankInfo send mod and
 * channel as form fields.
 */
package com.mx.renrolix.datafactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mx.renrolix.util.http.HttpHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AllPageRequest {

    private static final String TAG = "AllPageRequest";
    /**
     * Passed only by updateAllApps; every other method here uses the single-argument doRequest.
     */
    private static final int TIME_OUT = 30000;

    public static Response updateAllApps(Context context, SharedPreferences sp,File file, String url, String param) {
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        // One shared key, Etag, covers this whole-list request, unlike the per-file keys in
        // getTypeData; a missing entry reads as empty, so no header is sent.
        String etg = sp.getString("Etag", "");
        Log.i(TAG,"updateAllApps etg = " + etg);
        Log.i(TAG,"updateAllApps file.exists() = " + file.exists());
        // Both checks are needed: if the cache file was deleted but the ETag kept, a not-modified
        // reply would leave nothing to show.
        if (file.exists() && !etg.equals("")) {
            builder.addHeader("If-None-Match", etg);
        }
        // Appends with &, so url must already hold a query string, and param is inserted
        // unencoded; for example ALL_PAGE with param a.b gives ...&channel=SHOP_Web&packages=a.b.
        String realUrl = url +"&" +"packages"+"="+param;
        Log.i(TAG,"updateAllApps realUrl = " + realUrl);
        builder.url(realUrl);
        return HttpHelper.doRequest(builder.build(), (long) TIME_OUT);
    }

    public static Response getTypeData(String url, SharedPreferences sp, File file){
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);

        // Keyed by the file's absolute path, so each cached column file keeps its own ETag, e.g.
        // EtagColumn/data/x/mxstorecolumn.txt.
        String etg = sp.getString("EtagColumn" + file.getAbsolutePath(), "");
        Log.i(TAG,"getTypeData etg = " + etg);
        Log.i(TAG,"getTypeData file.exists() = " + file.exists());
        if (file.exists() && !etg.equals("")) {
            Log.i(TAG,"If-None-Match");
            builder.addHeader("If-None-Match", etg);
        }
        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }

    public static Response getAppDetail(String url){
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }

    public static Response getSearch(String url) {
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }

    public static Response getRecommendLive(String url) {
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }

    /**
     * 提交本机已安装的应用信息及安装行为
     * @param url 提交地址
     * @param info 提交的数据（记录本机已安装的应用信息及安装行为）
     * @return
     */
    public static Response commitAppInfo(String url, String info) {
        String instring="";
        String encoded = "";
        try {
            // If encoding throws, encoded stays empty and the body is sent as just info=.
            encoded = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        instring += "info=" + encoded;

        Request.Builder reqBuilder = HttpHelper.getBuilder();
        reqBuilder.addHeader("User-Agent",UrlConst.WEB_PROPERTY);
        reqBuilder.url(url);
        RequestBody requestBody = RequestBody.create(HttpHelper.gMediaType, instring);
        reqBuilder.post(requestBody);
        Request executeBody = reqBuilder.build();
        return HttpHelper.doRequest(executeBody);
    }

    // 获取最新应用
    public static Response getNewestInfo(String url) {
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        // These go in the POST body, not the query; CHANNEL is read at call time, so a reassigned
        // value is used here.
        FormBody.Builder postParams = new FormBody.Builder();
        postParams.add("mod","newapps");
        postParams.add("channel", UrlConst.CHANNEL);

        builder.post(postParams.build());

        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }

    // 获取排行应用
    public static Response getRankInfo(String url) {
        Request.Builder builder = HttpHelper.getBuilder();
        builder.addHeader("User-Agent", UrlConst.WEB_PROPERTY);
        FormBody.Builder postParams = new FormBody.Builder();
        // Same form as getNewestInfo except mod=rank.
        postParams.add("mod","rank");
        postParams.add("channel", UrlConst.CHANNEL);

        builder.post(postParams.build());

        builder.url(url);
        Request request = builder.build();
        return HttpHelper.doRequest(request);
    }


}
