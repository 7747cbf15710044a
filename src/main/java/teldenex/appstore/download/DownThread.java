/*
 * Runs one APK download on its own thread and mirrors its state into the download table, the
 * thread pool and broadcasts. run sends a start broadcast and marks the item DOWNING. It then
 * POSTs the item URL with an added client_v query parameter and streams the body into the item's
 * file in 10 KB chunks. Before each read it rechecks the stored state, so a change made elsewhere
 * stops the download and deletes the partial file. Progress goes to the pool's observer, and
 * reaching 100 also reports the download to the server. A completion or failure intent is built
 * along the way and sent once at the end.
 */
package teldenex.appstore.download;

import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import teldenex.appstore.MainActivity;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.Tools;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DownThread extends Thread {

	/**
	 * State codes stored both in the item and in the download table. run writes DOWNING, COMPELETE
	 * and FAILED, and its read loop continues only while the stored code is DOWNING.
	 */
	public static final int WAITING = 1;
	public static final int DOWNING = 2;
	public static final int CANCEL = 3;
	public static final int COMPELETE = 4;
	public static final int FAILED = 5;
	public static final int INSTALLED = 6;
	public static final int RESTART = 7;
	/**
	 * Broadcast actions. Start and failure carry the package name as "pkg", and completion carries
	 * the whole item as "apk".
	 */
	public final static String DOWNLOAD_ACTION_COMPELETE = "teldenex.appstore.download.compelet";
	public final static String DOWNLOAD_ACTION_CANCEL = "teldenex.appstore.download.cancel";
	public final static String DOWNLOAD_ACTION_START = "teldenex.appstore.download.start";
	public final static String DOWNLOAD_ACTION_FAILED = "teldenex.appstore.download.failed";
	public final static String TUISONGDOWNLOAD_ACTION = "teldenex.appstore.download.tuisong.down";
	public final static String TUISONGDOWNLOAD_ACTION_COMPELETE = "teldenex.appstore.download.tuisong";

	ApkInfoItem apkInfo;
	private Context mContext;
	private SqlLiteHelp sqlLiteHelp;
	private ForegroundThreadPool pool;
	/**
	 * Static, so setting it true ends the read loop of every running DownThread at its next check.
	 * The file is then closed and nothing is broadcast.
	 */
	public static boolean stopThread = false;

	public DownThread(ApkInfoItem appInfo,Context con) {
		apkInfo = appInfo;
		mContext = con;
		sqlLiteHelp = SqlLiteHelp.getInstance(mContext);
		pool = ForegroundThreadPool.getInstance();
	}

	@Override
	public void run() {
		// Locking the item makes runs that share one ApkInfoItem take turns, so a second thread
		// for it waits until the first has finished.
		synchronized (apkInfo) {
			Log.e("xxxx", "lihua----11111111");
			Intent startIntent = new Intent(DOWNLOAD_ACTION_START);
			startIntent.putExtra("pkg", apkInfo.getPackageName());
			mContext.sendBroadcast(startIntent);
			// The row is set to DOWNING with progress 0 before any network work, because the read
			// loop below proceeds only while that stored state is DOWNING.
			apkInfo.setState(DOWNING);
			sqlLiteHelp.updateStateProgress(apkInfo.getState(), 0,
					apkInfo.getPackageName());
			pool.reflushCursor();
			Intent intent = null;
			try {
				URI oldUri = new URI(apkInfo.getUrl());
				// Appends client_v to any existing query, so a=1 becomes a=1&client_v=83. The
				// multi-part URI constructor then rebuilds the URI and keeps the scheme,
				// authority, path and fragment.
				String newQuery = oldUri.getQuery();
				if (newQuery== null) {
					newQuery="client_v=" + "83";
				} else {
					newQuery=newQuery+ "&client_v=" + "83";
				}
				URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(),
						oldUri.getPath(), newQuery, oldUri.getFragment());
				HttpPost downHttpRequest = new HttpPost(newUri);
				HttpResponse downHttpResponse = new DefaultHttpClient()
						.execute(downHttpRequest);
				int timeouts = downHttpResponse.getStatusLine().getStatusCode();
				if (timeouts == 200) {
					Log.e("重新下载", "44444");
					InputStream is = downHttpResponse.getEntity().getContent();
					final File file = new File(apkInfo.getFile());
					// A new file is created and its permissions set through Tools.chmodPath. An
					// existing file is overwritten from the start by the FileOutputStream.
					if (!file.exists()) {
						file.createNewFile();
						Tools.chmodPath(apkInfo.getFile());
					}
					// Is -1 when the server sends no length, which the completion check below
					// treats as a stream of unknown size.
					long length = downHttpResponse.getEntity()
							.getContentLength();
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					int bufSize = 1024 * 10;
					byte[] buf = new byte[bufSize];
					int numread;
					while (!stopThread) {
						// Reading the stored state before each chunk lets cancellation be
						// signalled by changing the table row. Any state other than DOWNING goes
						// to the else branch.
						if (sqlLiteHelp.checkDownloadState(apkInfo
								.getPackageName()) == DOWNING) {
							numread = is.read(buf);
							count += numread;
							// finished once the stream is exhausted and progress has reached 100, or at the
							// end of a stream of unknown length
							if ((numread <= 0)
									&& (length < 0 || apkInfo.getProgress() == 100)) {
								apkInfo.setState(COMPELETE);
								sqlLiteHelp.updateStateProgress(
										apkInfo.getState(), 100,
										apkInfo.getPackageName());
								pool.removeFuture(apkInfo.getPackageName());
								Tools.chmodPath(apkInfo.getFile());
								// DOWNLOAD_ACTION_COMPELETE is used while the main screen is
								// running, otherwise TUISONGDOWNLOAD_ACTION_COMPELETE; both carry
								// the item.
								if (MainActivity.MainIsRunning) {
									intent= new Intent(DOWNLOAD_ACTION_COMPELETE);
								}else {
									intent= new Intent(TUISONGDOWNLOAD_ACTION_COMPELETE);
								}
								intent.putExtra("apk", apkInfo);
								break;
							}
							fos.write(buf, 0, numread);
							// Percentage from bytes read so far: 5120 of 10240 bytes gives 50. The
							// int cast truncates, so 100 appears only once count reaches length.
							int processNum = (int) ((float) count
									/ (float) length * 100);
							apkInfo.setProgress(processNum);
							if (pool.getDownloadObserver() != null) {
								pool.getDownloadObserver().onDownload(
										apkInfo);
							}
							// At 100 the progress is saved and the download is reported to the
							// server. Any exception from the report is printed and swallowed, so
							// the loop still reaches its completion check on the next read.
							if (processNum == 100) {
								sqlLiteHelp.updateStateProgress(
										apkInfo.getState(), processNum,
										apkInfo.getPackageName());
								pool.reflushCursor();

								try {
								URL url_done = new URL(
										"http://store.appstore.example/api/v5/interface?mod=callback&act=downloaded&id="
												+ apkInfo.getApkid()
												+ "&channel="
												+ Constant.CHANNEL);
								Log.i("haha",
										"1.下载完成统计---------- url_done : "
												+ url_done);
								HttpURLConnection conn_done = (HttpURLConnection) url_done
										.openConnection();
								int timeouts_done = conn_done
										.getResponseCode();
								if (timeouts_done == 200) {
									Log.i("downthread",
											"down is done & timeouts_done : "
													+ timeouts_done);
								}

								// For items where isFromTag is true, a second callback is posted
								// with the MAC address and user id. Its JSON msg and incr are
								// rebroadcast under the GameActivity.addGold action.
								if (apkInfo.isFromTag()) {
									String mac = Tools.getLocalMacAddress();
									if(mac == null || mac.equals("")){
										mac = "00:00:00:00:00:00";
									}
									String url_add_selmetra = "http://store.appstore.example/api/v5/interface?mod=callback&act=downloaded&slug=selmetra&client_id="+ mac
											+ "&id="+apkInfo.getApkid()
											+ "&user_id="+apkInfo.getUserID()
											+ "&channel="+ Constant.CHANNEL;
									HttpPost httpRequest = new HttpPost(url_add_selmetra);
									httpRequest.addHeader("User-Agent", "AppStoreClient");
									HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
									if (httpResponse.getStatusLine().getStatusCode() == 200) {
										String result = EntityUtils.toString(httpResponse.getEntity());
										JSONObject jsonObj = new JSONObject(result);
										String msg = jsonObj.getString("msg");
										int incr = jsonObj.getInt("incr");
										Intent addGuozibiIntent = new Intent("GameActivity.addGold");
										addGuozibiIntent.putExtra("msg", msg);
										addGuozibiIntent.putExtra("incr", incr);
										mContext.sendBroadcast(addGuozibiIntent);
									}
								}
								conn_done.disconnect();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// The state is no longer DOWNING, so the partial file is deleted and
							// the loop ends with intent still null, which means nothing is
							// broadcast.
							if (file.exists()) {
								file.delete();
							}
							break;
						}
					}
					fos.close();
					Log.i("downthread", "----222stoping pkg="+apkInfo.getPackageName() );
					try {
						downHttpRequest.abort();
						Log.i("downthread", "----333stoping pkg="+apkInfo.getPackageName()
								+" is.avail="+ is.available());

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// A non-200 status fails the download without reading the body, and the
					// observer is not notified.
					apkInfo.setState(FAILED);
					sqlLiteHelp.updateState(apkInfo.getState(),
							apkInfo.getPackageName());
					pool.removeFuture(apkInfo.getPackageName());
					intent = new Intent(DOWNLOAD_ACTION_FAILED);
					intent.putExtra("pkg", apkInfo.getPackageName());
					Log.e("重新下载", "3333");
				}
				Log.i("downthread", "----exit pkg="+apkInfo.getPackageName() );
			} catch (MalformedURLException e) {
				apkInfo.setState(FAILED);
				if (pool.getDownloadObserver() != null) {
					pool.getDownloadObserver().onDownloadFailed(
							apkInfo.getPackageName());
				}
				sqlLiteHelp.updateState(apkInfo.getState(),
						apkInfo.getPackageName());
				pool.removeFuture(apkInfo.getPackageName());
				intent = new Intent(DOWNLOAD_ACTION_FAILED);
				intent.putExtra("pkg", apkInfo.getPackageName());
				e.printStackTrace();
			} catch (IOException e) {
				apkInfo.setState(FAILED);
				if (pool.getDownloadObserver() != null) {
					pool.getDownloadObserver().onDownloadFailed(
							apkInfo.getPackageName());
				}
				sqlLiteHelp.updateState(apkInfo.getState(),
						apkInfo.getPackageName());
				pool.removeFuture(apkInfo.getPackageName());
				intent = new Intent(DOWNLOAD_ACTION_FAILED);
				intent.putExtra("pkg", apkInfo.getPackageName());
				e.printStackTrace();
			} catch (CursorIndexOutOfBoundsException e) {
				// Counted as a failure only when sqlLiteHelp.hasDown is true for the package.
				// Otherwise the exception is only printed and nothing is broadcast.
				if (sqlLiteHelp.hasDown(apkInfo.getPackageName())) {
					apkInfo.setState(FAILED);
					if (pool.getDownloadObserver() != null) {
						pool.getDownloadObserver().onDownloadFailed(
								apkInfo.getPackageName());
					}
					sqlLiteHelp.updateState(apkInfo.getState(),
							apkInfo.getPackageName());
					pool.removeFuture(apkInfo.getPackageName());
					intent = new Intent(DOWNLOAD_ACTION_FAILED);
					intent.putExtra("pkg", apkInfo.getPackageName());
				}
				e.printStackTrace();
			} catch (Exception e) {
				apkInfo.setState(FAILED);
				if (pool.getDownloadObserver() != null) {
					pool.getDownloadObserver().onDownloadFailed(
							apkInfo.getPackageName());
				}
				sqlLiteHelp.updateState(apkInfo.getState(),
						apkInfo.getPackageName());
				pool.removeFuture(apkInfo.getPackageName());
				intent = new Intent(DOWNLOAD_ACTION_FAILED);
				intent.putExtra("pkg", apkInfo.getPackageName());
				e.printStackTrace();
			}
			// The single outcome intent is sent last, still inside the lock. Cancelled or stopped
			// downloads leave it null and send nothing.
			if(intent != null){
				mContext.sendBroadcast(intent);
			}
		}
	}
	

}
