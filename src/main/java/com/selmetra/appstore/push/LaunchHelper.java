package com.selmetra.appstore.push;

import android.content.Context;

/**
 * What PushLauncher starts the push server with (save folder, first port, listener, context) and
 * what it hands back (status, address).
 */
public class LaunchHelper {
	private String saveDir;
	private int port;
	private OnPushListener onPushListener;
	private Context context;
	private int status;
	private String ip;
	private String httpAddress;

	public LaunchHelper(String saveDir, int port, OnPushListener listener, Context context) {
		this.saveDir = saveDir;
		this.port = port;
		this.onPushListener = listener;
		this.context = context;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public OnPushListener getOnPushListener() {
		return onPushListener;
	}

	public Context getContext() {
		return context;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHttpAddress() {
		return httpAddress;
	}

	public void setHttpAddress(String httpAddress) {
		this.httpAddress = httpAddress;
	}
}
