/*
 * Wraps OkHttp for blocking GET calls and form-encoded POST calls. Each public entry point builds
 * a request from getBuilder's fixed header set. doRequest then creates a fresh client with the
 * chosen timeout and runs the call synchronously. The shared statics gTimeOutMs and gMediaType
 * supply the default timeout, the minimum timeout for doGet and doPost, and the POST body type.
 * Every failure is printed and turned into a null Response, so callers must check for null and
 * close any response they receive.
 */
package com.mx.renrolix.util.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
	
	public static final int HTTP_OK = 200;
	
	/**
	 * Default timeout in milliseconds. It is public and mutable, so changing it also moves the
	 * floor that doGet and doPost apply.
	 */
	public static long gTimeOutMs = 10 * 1000;
	
	public static MediaType gMediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
	
	
    /**
     * Builds a new client on every call and gives the read, connect and write timeouts the same
     * value, so nothing is shared between requests.
     */
    public static OkHttpClient getClient(long timeOutMs) {
    	
		@SuppressWarnings("deprecation")
		OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        
        mBuilder.readTimeout(timeOutMs, TimeUnit.MILLISECONDS);  
        mBuilder.connectTimeout(timeOutMs, TimeUnit.MILLISECONDS);
        mBuilder.writeTimeout(timeOutMs, TimeUnit.MILLISECONDS);
        
		return mBuilder.build();
    	
    }
    
	
	/**
	 * Returns a fresh builder preloaded with browser-style headers, and callers add the URL and
	 * method. header keeps one value per name, while addHeader appends another value.
	 */
	public static Request.Builder getBuilder() {
		
		return new Request.Builder()
						.header("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)")
						.header("Content-Type", "application/x-www-form-urlencoded")
						.header("Cache-Control", "no-cache")
						.header("Connection", "Keep-Alive")
						.addHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
		
	}
	
	/**
	 * Runs synchronously on the calling thread. Any exception, including a timeout, is printed and
	 * yields null instead of propagating.
	 */
	public static Response doRequest(Request request, long timeOut) {
		
		Response response = null;
		OkHttpClient client = getClient(timeOut);
        
        try {

        	response = client.newCall(request).execute();
            
        } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        }
        
        return response;
	}
	
	public static Response doRequest(Request request) {
		
		return doRequest(request, gTimeOutMs);
		
	}
	
	public static Response get(String url, long timeOut) {
		
		Response response = null;
		
        try {
        	
            Request request = getBuilder().url(url).build();
            
			response = doRequest(request, timeOut);
            
        } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        }
        
        return response;
        
	}
	
	public static Response doGet(String url, long timeOutMs)
	{
		
		// Raises short timeouts to the default. With gTimeOutMs at 10000, a request for 5000
		// becomes 10000, while 15000 is kept.
		timeOutMs = timeOutMs > gTimeOutMs ? timeOutMs : gTimeOutMs;
		
		return get(url, timeOutMs);
		
	}
	
	public static Response doGet(String url)
	{
		
		return get(url, gTimeOutMs);
		
	}
	
	private static Response post(String url, String content, long timeOut) {
		
		Response response = null;
		
        try {
        	
            // The body is encoded with the charset named in gMediaType, so content is sent as
            // UTF-8. No form encoding of the fields is done here.
            RequestBody body = RequestBody.create(gMediaType, content);

            Request request = getBuilder().url(url).post(body).build();

            response = doRequest(request, timeOut);
            
        } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        }
        
        return response;
        
	}
	
	
	public static Response doPost(String url, String content, long timeOutMs) {
		
		timeOutMs = timeOutMs > gTimeOutMs ? timeOutMs : gTimeOutMs;
		
		return post(url, content, timeOutMs);
		
	}
	
	public static Response doPost(String url, String content) {
		// Unlike the three-argument form, this uses the default timeout directly, without the max
		// comparison.
		return post(url, content, gTimeOutMs);
	}

}
