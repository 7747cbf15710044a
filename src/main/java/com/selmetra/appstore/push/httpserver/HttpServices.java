package com.selmetra.appstore.push.httpserver;

import com.selmetra.appstore.push.Constant;

import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.LogUtil;

/**
 * Reports the push server's address (device IP and port) to the push host.
 */
public class HttpServices {
	public static final String IP_PORT_URL = "http://push.example/api/ipport.php";

	public static int sendIPport(int port) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(IP_PORT_URL + "?ip=" + Constant.IP_ADDRESS + "&port=" + port)
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return conn.getResponseCode();
		} catch (Exception e) {
			LogUtil.debug("HttpServices", "sendIPport " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
