package com.selmetra.appstore.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Form POSTs to the legacy store servers (Apache HttpClient). Failures give null / false.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 10000;

	private static HttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		return client;
	}

	/** POSTs the params as a form; the buffered response entity when the answer is 200, else null. */
	public static HttpEntity doPostEntity(String url, Map<String, String> params) {
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = newClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && response.getEntity() != null) {
				return new BufferedHttpEntity(response.getEntity());
			}
		} catch (Exception e) {
			Logo.v(TAG, url + "|" + e);
		}
		return null;
	}

	/** POSTs the params; the response body as a stream, or null. */
	public static InputStream doPost(String url, Map<String, String> params) {
		try {
			HttpEntity entity = doPostEntity(url, params);
			return entity == null ? null : entity.getContent();
		} catch (Exception e) {
			Logo.v(TAG, url + "|" + e);
			return null;
		}
	}

	/** POSTs the params; whether the server answered 200. */
	public static boolean doPostRequest(String url, Map<String, String> params) {
		return doPostEntity(url, params) != null;
	}

	/**
	 * The file name an URL serves: the Content-Disposition file name of a HEAD answer, else the
	 * last path segment; null when the URL is not valid or nothing answers.
	 */
	public static String getRequestFileName(String url) {
		if (!Utils.isValidateUrl(url)) {
			return null;
		}
		try {
			HttpResponse response = newClient().execute(new HttpHead(url));
			if (response.getStatusLine().getStatusCode() >= 400) {
				return null;
			}
			org.apache.http.Header header = response.getFirstHeader("Content-Disposition");
			if (header != null) {
				String value = header.getValue();
				int i = value.indexOf("filename=");
				if (i >= 0) {
					return value.substring(i + 9).replace("\"", "").trim();
				}
			}
		} catch (Exception e) {
			Logo.v(TAG, url + "|" + e);
			return null;
		}
		String path = android.net.Uri.parse(url).getLastPathSegment();
		return (path == null || path.length() == 0) ? null : path;
	}
}
