/*
 * Runs one network request on its own thread and reports the outcome to a Handler. run() checks
 * that some network is connected, calls the subclass's httpListener(), maps each exception type to
 * a status code, and posts a message whose what is that status, arg1 the code a subclass stored
 * through setHttpStatus, and obj the returned result, which is null on failure. setCancelDownload
 * and quit may be called from other threads; quit drops the Handler and Context, so later messages
 * are not sent and later connectivity checks fail.
 */
package com.selmetra.appstore.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.selmetra.appstore.R;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

public abstract class HttpThread extends Thread {
	private static final String LOG = HttpThread.class.getSimpleName();
	/**
	 * 正常成功取得服务器返回数据
	 */
	public final static int HTTP_NORMAL = 40;
	/**
	 * run() sets each failure code from the matching exception type; HTTP_CUSTOM also covers any
	 * other exception and a cancel.
	 */
	public final static int HTTP_IOEXCEPTION = 50;
	public final static int HTTP_HTTPEXCEPTION = 60;
	public final static int HTTP_TIMEOUTEXCEPTION = 70;
	public final static int HTTP_NONETWORK = 80;
	public final static int HTTP_CUSTOM = 90;
	public final static int HTTP_SERVER = 100;

	private Handler mHandler = null;
	private boolean isReconn = false;
	private boolean isPrompt = false;
	protected volatile boolean isCancelDownload = false;

	private volatile int mExecuteStatus = HTTP_NORMAL;

	private int mHttpStatus = 0;

	private Context mContext;

	public HttpThread(String name) {
		super(name);
	}

	public HttpThread(String name, Handler handler, Context context) {
		super(name);

		mHandler = handler;
		mContext = context;
	}

	public void setCancelDownload(boolean cancel) {
		isCancelDownload = cancel;
		// Sets HTTP_CUSTOM even when cancel is false; run() then posts that code and shows no
		// prompt, because that case leaves isPrompt alone.
		mExecuteStatus = HTTP_CUSTOM;
	}

	/**
	 * True when any network reports CONNECTED; false with no Context, for example after quit, or
	 * with no connectivity service.
	 */
	private final boolean isConnecting() {
		boolean connected = false;
		if (mContext != null) {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				for (NetworkInfo in : info) {
					if (in.getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					}
				}
			}

		}
		return connected;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #setReconn(boolean)
	 */
	@Override
	public final void run() {
		isReconn = true;
		while (isReconn) {
			Object result = null;
			if (isConnecting()) {
				try {
					result = httpListener();

				} catch (TimeoutException e) {
					mExecuteStatus = this.HTTP_TIMEOUTEXCEPTION;
				} catch (HttpException e) {
					mExecuteStatus = this.HTTP_HTTPEXCEPTION;
				} catch (IOException e) {

					mExecuteStatus = this.HTTP_IOEXCEPTION;
				} catch (Exception e) {
					e.printStackTrace();
					mExecuteStatus = this.HTTP_CUSTOM;
				}
			} else {
				mExecuteStatus = this.HTTP_NONETWORK;
			}

			// Only HTTP_NORMAL clears isWait, so a success never prompts.
			boolean isWait = true;
			int prompt = R.string.http_normal;
			switch (mExecuteStatus) {
			case HTTP_HTTPEXCEPTION:
				isPrompt = true;
				prompt = R.string.http_httpexception;
				break;
			case HTTP_IOEXCEPTION:
				isPrompt = true;
				prompt = R.string.http_ioexception;
				break;
			case HTTP_TIMEOUTEXCEPTION:
				isPrompt = true;
				prompt = R.string.http_timeoutexception;
				break;
			case HTTP_NORMAL:
				isWait = false;
				prompt = R.string.http_normal;
				break;
			case HTTP_NONETWORK:
				isPrompt = true;
				prompt = R.string.http_nonetwork;
				break;
			case HTTP_CUSTOM:
				prompt = R.string.http_custom;
				break;
			case HTTP_SERVER:
				isPrompt = true;
				prompt = R.string.http_server;
				break;
			}
			// Cleared before reporting, so the loop makes one pass unless another thread calls
			// setReconn(true) before the next check.
			isReconn = false;
			sendMessage(result);
			// isPrompt is not cleared here, so once a failure sets it, it stays set on later
			// passes.
			if (isPrompt && isWait) {
				showPromptDialog(prompt);
			}
		}
	}

	public abstract Object httpListener() throws TimeoutException,
			HttpException, IOException;

	protected void setHttpStatus(int httpStatus) {
		mHttpStatus = httpStatus;
	}

	/**
	 * 是否进行重连
	 * 
	 * @param isReconn
	 * @see #isReconn
	 */
	public final synchronized void setReconn(boolean isReconn) {
		this.isReconn = isReconn;
	}

	private final void sendMessage(Object object) {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(mExecuteStatus,
					mHttpStatus, 0, object));
		}
	}

	/**
	 * 退出网络事务
	 * 
	 * @return
	 */
	public boolean quit() {
		isReconn = false;
		isCancelDownload = true;
		// Removes queued messages with the current status before the Handler is dropped, so they
		// are not delivered.
		if (mHandler != null && mHandler.hasMessages(mExecuteStatus)) {
			mHandler.removeMessages(mExecuteStatus);
		}
		mHandler = null;
		mContext = null;
		return true;
	}

	/**
	 * No dialog is shown; only reconnecting is turned off.
	 * 
	 * @see #isReconn
	 */
	private final void showPromptDialog(int msgId) {
		if (mHandler != null && mContext != null) {
			setReconn(false);

		}
	}

}
