/*
 * Runs the download queue for pushed apps of the current user, with at most three downloads active
 * at once. A timer polls the push server and merges new PushInfo entries into an id map and an
 * ordered id list, filling each entry from its row in the download provider. Ids move from a FIFO
 * waiting list into the running list through adjustDownload, and cursor observers copy the
 * provider's progress back into the shared entries. Completion and cancellation are reported to
 * the server on background threads, whose replies come back through pushCompleted or
 * pushCancelled. open must run before anything else, and close tears everything down and clears
 * the singleton.
 */
package com.selmetra.appstore.help;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;

import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.HttpUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PushThreadPool {
	private static final String TAG = PushThreadPool.class.getSimpleName();
	/**
	 * Lazily created by getInstance and set back to null by close, so the next getInstance call
	 * returns a fresh instance that needs open again.
	 */
	private static PushThreadPool sPushThreadPool = null;
	/**
	 * Upper bound on mArrayDeque: isFullQueue compares against it, adjustDownload stops promoting
	 * once it is reached, and adjustExecutePool pauses anything beyond it.
	 */
	private static final int MAX_SIZE = 3;
	/**
	 * Column positions in the download provider cursor, filled by init and shared by every method
	 * that reads a cursor, including the per-push queries in queryPushInfo and loadCompletePush.
	 */
	private int column_pushId_index = 0;
	private int column_pushtime_index = 0;
	private int column_pushstatus_index = 0;
	private int column_pushtype_index = 0;
	private int column_versionname_index = 0;
	private int column_versioncode_index = 0;
	private int column_applogo_index = 0;
	private int column_appid_index = 0;
	private int column_downloadid_index = 0;
	private int column_status_index = 0;
	private int column_control_index = 0;
	private int column_description_index = 0;
	private int column_title_index = 0;
	private int column_sofar_index = 0;
	private int column_total_index = 0;
	private int column_reason_index = 0;
	private int column_downloaduri_index = 0;
	private int column_saveuri_index = 0;
	private int column_androidid_index = 0;
	/**
	 * Both ids are volatile because the timer and reporting threads read them to decide whether a
	 * server reply still belongs to the current user.
	 */
	private volatile String mUid = null;
	private volatile String mAndroidId = null;
	private OnPushListener mPushListener = null;
	/**
	 * mAllMap (push id to entry) and mAllArray hold the same PushInfo objects; every add or remove
	 * updates both, together with mInfoArray, which keeps the display order of push ids.
	 */
	private Hashtable<String, PushInfo> mAllMap = null;
	private Vector<PushInfo> mAllArray = null;
	private Vector<String> mInfoArray = null;
	private DownloadManager mDownloadManager = null;
	private List<PushInfo> mCompleteArray = null;
	/**
	 * mWaitDeque is a FIFO of push ids waiting for a slot, and getWaitQueue pops index 0;
	 * mArrayDeque holds the ids currently counted as running.
	 */
	private Vector<String> mWaitDeque = null;
	private Vector<String> mArrayDeque = null;
	/**
	 * Live cursor over all pushed downloads of this android id; its observers keep the in-memory
	 * entries in sync with provider progress.
	 */
	private Cursor mPushInfoCursor = null;
	private Context mContext = null;
	private ChangeObserver mChangeObserver = new ChangeObserver();
	private MyDataSetObserver mDataSetObserver = new MyDataSetObserver();
	private Timer mTimer = null;
	/**
	 * COMPLETE_PUSH and CANCEL_PUSH are sent to the server as the "state" parameter and compared
	 * with the second value of its reply.
	 */
	private static final int COMPLETE_PUSH = 1;
	private static final int CANCEL_PUSH = -1;
	/**
	 * Timer start delay and period in milliseconds, so the server is first polled after 100 ms and
	 * then every 10 s.
	 */
	private static final int DELAY_TIME = 100;
	private static final int PERIOD_TIME = 10000;
	private static final int PUSH_SUCCESS = 0;
	private static final int PUSH_EXISTS = 1;
	private static final int PUSH_FAILED = 2;
	private static final int PUSH_INVALIDATE = 3;
	/**
	 * True only while mPushInfoCursor has its observers registered; close and userChange
	 * unregister them only when it is set.
	 */
	private boolean mDataValid = false;
	private volatile boolean isInit = false;
	
	/**
	 * Local queue states stored on each PushInfo, separate from the provider's own download
	 * status.
	 */
	public interface PushState {
		public static final int INIT = 0;
		public static final int WAITTING = 1;
		public static final int DOWNLOADING = 2;
		public static final int DOWNLOADED = 3;
		public static final int NOPARAMS = 4;
		public static final int FAILED = 5;
		public static final int COMPLETE = 6;
	}

	private PushThreadPool() {
	}
	
	public static PushThreadPool getInstance() {
		if (sPushThreadPool == null) {
			sPushThreadPool = new PushThreadPool();
		}
		return sPushThreadPool;
	}

	/**
	 * Allocates every collection before anything else, because the other methods use them
	 * unguarded; init runs only for a non-empty uid, yet isInit is set in both cases.
	 */
	public void open(Context context, String uid) {
		mContext = context;
		mInfoArray = new Vector<String>(MAX_SIZE);
		mCompleteArray = new ArrayList<PushInfo>(MAX_SIZE);
		mWaitDeque = new Vector<String>();
		mArrayDeque = new Vector<String>(MAX_SIZE);
		mAllMap = new Hashtable<String, PushInfo>(MAX_SIZE);
		mAllArray = new Vector<PushInfo>(MAX_SIZE);
		setUser(uid);
		if (isValidateUser()) {
			init();
		}
		isInit = true;
	}
	
	public void setOnPushListener(OnPushListener pushListener) {
		this.mPushListener = pushListener;
	}
	
	/**
	 * Opens the shared cursor filtered to download_type 1 and this android id, resolves the column
	 * indexes, and then starts polling and loads the completed list. getColumnIndexOrThrow throws
	 * if the provider lacks a column, and the cast requires mContext to be an Activity. The timer
	 * is scheduled even when the cursor is null.
	 */
	private void init() {
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("download_type", 1);
		contentValues.put("androidid", mAndroidId);
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		mDownloadManager.setAccessAllDownloads(true);
		DownloadManager.Query baseQuery = new DownloadManager.Query();
		mPushInfoCursor = mDownloadManager.queryDownload(baseQuery, contentValues, false);
		if (mPushInfoCursor != null) {
			column_pushId_index = mPushInfoCursor.getColumnIndexOrThrow("push_id");
			column_pushtime_index = mPushInfoCursor.getColumnIndexOrThrow("push_time");
			column_pushstatus_index = mPushInfoCursor.getColumnIndexOrThrow("push_status");
			column_pushtype_index = mPushInfoCursor.getColumnIndexOrThrow("download_type");
			column_versionname_index = mPushInfoCursor.getColumnIndexOrThrow("versionname");
			column_versioncode_index = mPushInfoCursor.getColumnIndexOrThrow("versioncode");
			column_applogo_index = mPushInfoCursor.getColumnIndexOrThrow("app_logo");
			column_appid_index = mPushInfoCursor.getColumnIndexOrThrow("app_id");
			column_downloadid_index = mPushInfoCursor.getColumnIndexOrThrow("_id");
			column_status_index = mPushInfoCursor.getColumnIndexOrThrow("status");
			column_control_index = mPushInfoCursor.getColumnIndexOrThrow("control");
			column_description_index = mPushInfoCursor.getColumnIndexOrThrow("description");
			column_title_index = mPushInfoCursor.getColumnIndexOrThrow("title");
			column_sofar_index = mPushInfoCursor.getColumnIndexOrThrow("bytes_so_far");
			column_total_index = mPushInfoCursor.getColumnIndexOrThrow("total_size");
			column_reason_index = mPushInfoCursor.getColumnIndexOrThrow("reason");
			column_downloaduri_index = mPushInfoCursor.getColumnIndexOrThrow("uri");
			column_saveuri_index = mPushInfoCursor.getColumnIndexOrThrow("local_uri");
			column_androidid_index = mPushInfoCursor.getColumnIndexOrThrow("androidid");
			((Activity)mContext).startManagingCursor(mPushInfoCursor);
			mPushInfoCursor.registerDataSetObserver(mDataSetObserver);
			mPushInfoCursor.registerContentObserver(mChangeObserver);
			mDataValid = true;
		} 
		mTimer = new Timer();
		mTimer.schedule(new PushTimerTask(), DELAY_TIME, PERIOD_TIME);
		mCompleteArray = loadCompletePush();
		getCompletePush();
	}
	
	public synchronized boolean isInit() {
		return isInit;
	}
	
	private int nextNumber = 0;
	/**
	 * Chooses a file name that does not clash with earlier apks of the same base name in the
	 * directory. The filter never accepts an entry; it only visits names to record the highest
	 * number Utils.getFileNumber finds. Example: with no match nextNumber stays -1 and the
	 * increment gives 0, so the result is base.apk; if the highest is 2 the result is base3.apk. A
	 * null, missing or non-directory file returns the bare name with no suffix.
	 */
	private synchronized String getFileName(File file, final String fileName) {
		nextNumber = -1;
		String mCurrentFileName = fileName;
		if (file != null && file.exists() && !file.isFile() && fileName != null) {
			final int length = fileName.length();
			file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.startsWith(fileName) && filename.endsWith(".apk")) {
						int number = Utils.getFileNumber(length, filename);
						if (number > nextNumber) {
							nextNumber = number;
						}
					}
					return false;
				}
			});
			if (++nextNumber > 0) {
				mCurrentFileName = fileName + nextNumber + ".apk";
			} else {
				mCurrentFileName = fileName + ".apk";
			}
		}
		return mCurrentFileName;
	}
	
	/**
	 * Reports whether the provider already has a row for this push, matched on push id, app id,
	 * push time, type and android id. A NullPointerException during the query yields false.
	 */
	private boolean checkDownload(PushInfo appInfo) {
		boolean isDownloading = false;
		try {
			mDownloadManager.setAccessAllDownloads(true);
			DownloadManager.Query query = new DownloadManager.Query();
			ContentValues contentValues = new ContentValues();
			contentValues.put("push_id", appInfo.getApkPushId());
			contentValues.put("download_type", 1);
			contentValues.put("app_id", appInfo.getApkId());
			contentValues.put("push_time", appInfo.getApkPushTime());
			contentValues.put("androidid", appInfo.getAndroidId());
			Cursor mBaseCursor = mDownloadManager.queryDownload(query, contentValues, false);
			if (mBaseCursor != null && mBaseCursor.getCount() > 0) {
				isDownloading = true;
				mBaseCursor = null;
			}
			closeCursor(mBaseCursor);
		} catch (NullPointerException e) {}
		return isDownloading;
	}
	
	/**
	 * Gate used before nearly every queue operation: the entry must exist, have push and app ids,
	 * and a positive push time.
	 */
	private boolean perdownloadVerify(PushInfo pushInfo) {
		return pushInfo != null && pushInfo.getApkPushId() != null && pushInfo.getApkId() != null && pushInfo.getApkPushTime() > 0;
	}

	/**
	 * Enqueues a provider download for an entry with a valid URL and writes the returned id back
	 * onto it. The file goes to the public AppMarket/download folder when the download directory
	 * lies on external storage, and into that directory itself otherwise. A null download
	 * directory returns false.
	 */
	public synchronized boolean newDownload(PushInfo appInfo) {
		boolean isDownload = Utils.isValidateUrl(appInfo.getApkDownloadUrl());
		if (isDownload) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appInfo.getApkDownloadUrl()));
			request.setAllowedNetworkTypes(3);
			request.setAllowedOverRoaming(true);
			request.setDescription(appInfo.getApkPackageName());
			request.setTitle(appInfo.getApkName());
			appInfo.setDownloadType(1);
			request.setPushInfo(appInfo);
			String evnPath = null;
			if (FileUtil.hasSDCard()) {
				evnPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			String downloadPath = FileUtil.getDownloadDir();
			if (downloadPath != null) {
				if (evnPath != null && downloadPath.startsWith(evnPath)) {
					File file = new File(downloadPath);
					String fileName = getFileName(file, Utils.getFileNameNoSuffix(appInfo.getApkFileName()));
					request.setDestinationInExternalPublicDir("AppMarket", "download/"+fileName);
				} else {
					File file = new File(downloadPath);
					String fileName = getFileName(file, Utils.getFileNameNoSuffix(appInfo.getApkFileName()));
					request.setDestinationInInternalDir(downloadPath, fileName);
				}
				long tempId = mDownloadManager.enqueue(request);
				if (tempId > 0) {
					appInfo.setDownloadId(tempId);
					isDownload = true;
				}
			} else {
				isDownload = false;
			}
		}
		return isDownload;
	}

	/**
	 * The server is told of the cancel on a MyThread, and its reply later reaches pushCancelled.
	 * If the checks fail the listener hears onDelete at once with both flags false; the entry
	 * passed may then be null.
	 */
	public synchronized void cancelPush(String pushId) {
		PushInfo pushInfo = getPushInfo(pushId);
		if (pushInfo != null) {
			Logo.v("CancelPush", pushInfo.getApkName()+"|"+pushInfo.getAndroidId()+"|"+perdownloadVerify(pushInfo)+"|"+isValidateUser()+"|"+isValidateUser());
		}
		if (perdownloadVerify(pushInfo) && isValidateUser() && isMatchAndroidId(pushInfo.getAndroidId())) {
			new MyThread(pushId, pushInfo.getDownloadId(), CANCEL_PUSH, pushInfo.getAndroidId()).start();
		} else {
			if (mPushListener != null) {
				mPushListener.onDelete(pushInfo, false, false);
			}
		}
	}

	/**
	 * Matches an installed app against tracked pushes by package name, version code and a provider
	 * status of 8. On the first match it sets push_status to 2 unless it is already 1, reports
	 * COMPLETE_PUSH in the background when the user checks pass, and returns true; with no match
	 * or a null argument it returns false.
	 */
	public synchronized boolean completePush(PushInfo appInfo) {
		Iterator<PushInfo> iter = mAllArray.iterator();
		boolean ismacth = false;
		if (appInfo != null) {
			while (iter.hasNext()) {
				PushInfo pushInfo = iter.next();
				if (perdownloadVerify(pushInfo)) {
					Logo.v("SendThreadPool", pushInfo.getApkPackageName()+"" +
							""+(appInfo.getApkPackageName().equals(pushInfo.getApkPackageName()))+"|" +
									""+pushInfo.getApkVersionCode()+""+(appInfo.getApkVersionCode() == pushInfo.getApkVersionCode())+"|" +
											""+pushInfo.getApkVersionName()+"|"+pushInfo.getDownloadStatus());
					if (appInfo.getApkPackageName().equals(pushInfo.getApkPackageName()) && appInfo.getApkVersionCode() == pushInfo.getApkVersionCode() && pushInfo.getDownloadStatus() == 8) {
						ismacth = true;
					} else ismacth = false;
					
					if (ismacth) {
						Logo.v("SendThreadPool", "I come here");
						if (pushInfo.getApkPushStatus() != 1) {
							ContentValues values = new ContentValues(1);
							values.put("push_status", 2);
							mDownloadManager.update(values, new String[] {""+pushInfo.getDownloadId()});
						}
						if (isValidateUser() && isMatchAndroidId(pushInfo.getAndroidId())) {
							new MyThread(pushInfo.getApkPushId(), pushInfo.getDownloadId(), COMPLETE_PUSH, pushInfo.getAndroidId()).start();
						}
						return ismacth;
					}
				}
			}
			return ismacth;
		} else return ismacth;
	}
	
	/**
	 * A null save path leaves the intent with no data; exceptions from starting the activity are
	 * ignored.
	 */
	public void install(PushInfo pushInfo) {
		Uri intall = null;
		if (pushInfo.getDownloadSavePath() == null) {
			intall = null;
		} else {
			intall = Uri.parse(pushInfo.getDownloadSavePath());
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(intall, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public void uninstall(PushInfo pushInfo) {
		try {
			Uri packageURI = Uri.parse("package:" + pushInfo.getApkPackageName());
	    	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
	    	mContext.startActivity(uninstallIntent);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Re-adds a push that is no longer tracked, for example after pushCompleted dropped it. Its
	 * provider row is read first so the download id and status carry over, then it is queued as
	 * WAITTING. adjustDownload runs even when nothing was added.
	 */
	public synchronized boolean requestRetry(PushInfo pushInfo) {
		boolean retry = false;
		if (perdownloadVerify(pushInfo) && isValidateUser() && isMatchAndroidId(pushInfo.getAndroidId())) {
			String pushId = pushInfo.getApkPushId();
			if (!mAllMap.containsKey(pushId)) {
				Cursor cursor = queryPushInfo(pushInfo);
				composePushInfo(cursor, pushInfo);
				closeCursor(cursor);
				mAllArray.add(pushInfo);
				mAllMap.put(pushId, pushInfo);
				mInfoArray.add(pushInfo.getApkPushId());
				updateLocalState(pushInfo, PushState.WAITTING);
				mWaitDeque.add(pushId);
				retry = true;
				if (mPushListener != null) {
					mPushListener.onUpdateNewer(getDownloadPush());
				}
			}
		}
		adjustDownload();
		return retry;
	}

	/**
	 * Takes the id out of the running list and queues it again unless it already waits;
	 * adjustDownload then decides from the provider status whether to resume or restart it.
	 */
	public synchronized void retry(String pushId) {
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(pushId);
		if (perdownloadVerify(pushInfo)) {
			mArrayDeque.remove(pushId);
			if (!mWaitDeque.contains(pushId)) {
				pushInfo.setLocalStatus(PushState.WAITTING);
				mWaitDeque.add(pushId);
			}
		}
		adjustDownload();
	}

	/**
	 * Pausing frees a running slot, so the adjustDownload at the end may start the next waiting
	 * push.
	 */
	public synchronized void peause(String pushId) {
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(pushId);
		if (perdownloadVerify(pushInfo)) {
			mDownloadManager.peause(pushInfo.getDownloadId());
			mArrayDeque.remove(pushId);
		}
		adjustDownload();
	}

	/**
	 * Pops waiting ids in FIFO order until the waiting list is empty or three are running.
	 * Example: two running with [a, b] waiting, a is promoted, the running count reaches three and
	 * b stays waiting. A popped id that fails the checks, or whose status matches no case, is
	 * simply dropped from the waiting list and does not come back on its own.
	 */
	private synchronized void adjustDownload() {
		while (!mWaitDeque.isEmpty() && !isFullQueue()) {
			PushInfo pushInfo = getPushInfo(getWaitQueue());
			Logo.v("adjustDownload", pushInfo.getApkName()+"|"+pushInfo.getAndroidId()+"|"+pushInfo.getLocalStatus()+"|"+pushInfo.getDownloadStatus()+"|"+pushInfo.getDownloadId());
			Logo.v("adjustDownload_", perdownloadVerify(pushInfo)+
					"|"+(pushInfo.getLocalStatus() == PushState.WAITTING || pushInfo.getLocalStatus() == PushState.INIT)+
					"|"+isValidateUser()+
					"|"+isMatchAndroidId(pushInfo.getAndroidId())
					);
			if (perdownloadVerify(pushInfo) && (pushInfo.getLocalStatus() == PushState.WAITTING || pushInfo.getLocalStatus() == PushState.INIT) && isValidateUser() && isMatchAndroidId(pushInfo.getAndroidId())) {
				long downloadId = pushInfo.getDownloadId();
				String pushId = pushInfo.getApkPushId();
				if (downloadId > 0) {
					// 1: already running; 2/4: resumable; 8/16: finished or failed, restart
					switch (pushInfo.getDownloadStatus()) {
						case 1: {
							mArrayDeque.add(pushId);
							pushInfo.setLocalStatus(PushState.DOWNLOADING);
							break;
						}
						case 2:
						case 4: {
							int update = mDownloadManager.resume(downloadId);
							if (update > 0) {
								mArrayDeque.add(pushId);
								pushInfo.setLocalStatus(PushState.DOWNLOADING);
							} else {
								pushInfo.setLocalStatus(PushState.FAILED);
							}
							break; 
						}
						case 8:case 16: {
							mDownloadManager.restartDownload(downloadId);
							pushInfo.setLocalStatus(PushState.DOWNLOADING);
							mArrayDeque.add(pushId);
							break;
						}
					}
				} else {
					// No provider row id yet, so executeDownload either creates a new download or
					// marks the entry DOWNLOADED, FAILED or NOPARAMS; only a new download takes a
					// slot.
					if (executeDownload(pushId)) {
						mArrayDeque.add(pushId);
					}
				}
			}
		}
	}
	
	/**
	 * Like retry but leaves mArrayDeque alone, so an id still listed as running keeps its slot.
	 */
	public synchronized void resume(String pushId) {
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(pushId);
		if (perdownloadVerify(pushInfo)) {
			if (!mWaitDeque.contains(pushId)) {
				mWaitDeque.add(pushId);
				pushInfo.setLocalStatus(PushState.WAITTING);
			}
		}
		adjustDownload();
	}

	/**
	 * The uid argument is checked against the stored android id, not against mUid. The provider
	 * row is removed and the entry reset, but it stays in mAllMap and mInfoArray with state INIT.
	 */
	public synchronized void delete(String pushId, String uid) {
		PushInfo pushInfo = getPushInfo(pushId);
		if (perdownloadVerify(pushInfo) && isValidateUser() && isMatchAndroidId(uid)) {
			mArrayDeque.remove(pushId);
			mWaitDeque.remove(pushId);
			if (pushInfo.getDownloadId() > 0) {
				mDownloadManager.remove(pushInfo.getDownloadId());
			}
			pushInfo.reset();
			pushInfo.setLocalStatus(PushState.INIT);
		}
		adjustDownload();
	}
	
	/**
	 * Removes a finished download's provider row and local entry, then reloads the completed list
	 * from the provider, which also replaces mCompleteArray.
	 */
	public synchronized void deleteComplete(PushInfo pushInfo) {
		if (perdownloadVerify(pushInfo)) {
			if (pushInfo.getDownloadId() > 0) {
				mDownloadManager.remove(pushInfo.getDownloadId());
			}
			pushInfo.reset();
			pushInfo.setLocalStatus(PushState.INIT);
		}
		if (mCompleteArray != null) {
			if (mCompleteArray.contains(pushInfo)) {
				mCompleteArray.remove(pushInfo);
			}
		}
		if (mPushListener != null) {
			mPushListener.onUpdateOlder(loadCompletePush());
		}
	}
	
	public synchronized void refreshCompleted() {
		if (mPushListener != null) {
			mPushListener.onUpdateOlder(loadCompletePush());
		}
	}

	
	/**
	 * Applies the server's reply to a COMPLETE_PUSH report. With ispass and a row id, push_status
	 * is set to 1, which makes the row part of the list loadCompletePush reads. The push leaves
	 * every in-memory list either way, and with isdelete its provider row is removed. onComplete
	 * may receive null when the id was no longer tracked.
	 */
	public synchronized void pushCompleted(String mpushId, long mdownloadId, boolean ispass, boolean isdelete) {
		if (mAllMap == null) {
			return;
		}
		if (ispass && mdownloadId > 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("push_status", 1);
			mDownloadManager.update(contentValues, new String[] {""+mdownloadId});
		}
		mWaitDeque.remove(mpushId);
		mArrayDeque.remove(mpushId);
		mInfoArray.remove(mpushId);
		PushInfo pushinfotemp = mAllMap.remove(mpushId);
		if (pushinfotemp != null) {
			mAllArray.remove(pushinfotemp);
			ActivityUtils.removeDownload(pushinfotemp.getApkPackageName(), mContext, 1);
		}
		if (mPushListener != null) {
			mPushListener.onUpdateNewer(getDownloadPush());
		}
		if (isdelete && mdownloadId > 0) {
			mDownloadManager.remove(mdownloadId);
		}
		if (mPushListener != null) {
			mPushListener.onComplete(pushinfotemp, ispass, isdelete);
			mPushListener.onUpdateNewer(getDownloadPush());
			mPushListener.onUpdateOlder(loadCompletePush());
		}
	}
	
	/**
	 * Same steps as pushCompleted, reached from PushHistory threads started for pushes the server
	 * already reports as finished.
	 */
	private synchronized void pushCompletedForHistory(String mpushId, long mdownloadId, boolean ispass, boolean isdelete) {
		if (mAllMap == null) {
			return;
		}
		if (ispass && mdownloadId > 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("push_status", 1);
			mDownloadManager.update(contentValues, new String[] {""+mdownloadId});
		}
		mWaitDeque.remove(mpushId);
		mArrayDeque.remove(mpushId);
		mInfoArray.remove(mpushId);
		PushInfo pushinfotemp = mAllMap.remove(mpushId);
		if (pushinfotemp != null) {
			mAllArray.remove(pushinfotemp);
			ActivityUtils.removeDownload(pushinfotemp.getApkPackageName(), mContext, 1);
		}
		if (mPushListener != null) {
			mPushListener.onUpdateNewer(getDownloadPush());
		}
		if (isdelete && mdownloadId > 0) {
			mDownloadManager.remove(mdownloadId);
		}
		if (mPushListener != null) {
			mPushListener.onComplete(pushinfotemp, ispass, isdelete);
			mPushListener.onUpdateNewer(getDownloadPush());
			mPushListener.onUpdateOlder(loadCompletePush());
		}
	}
	
	/**
	 * In-memory entries are dropped only when the server passed or asked for deletion, and the
	 * provider row is removed only on ispass; onDelete is sent in every case once the pool is
	 * open.
	 */
	public synchronized void pushCancelled(String mpushId, long mdownloadId, boolean ispass, boolean isdelete) {
		if (mAllMap == null) {
			return;
		}
		PushInfo pushInfo = getPushInfo(mpushId);
		if (pushInfo != null && (ispass || isdelete)) {
			mWaitDeque.remove(mpushId);
			mArrayDeque.remove(mpushId);
			mInfoArray.remove(mpushId);
			mAllMap.remove(mpushId);
			mAllArray.remove(pushInfo);
			if (mPushListener != null) {
				mPushListener.onUpdateNewer(getDownloadPush());
			}
		}
		if (ispass && mdownloadId > 0) {
			mDownloadManager.remove(mdownloadId);
		}
		if (mPushListener != null) {
			mPushListener.onDelete(pushInfo, ispass, isdelete);
			mPushListener.onUpdateNewer(getDownloadPush());
		}
	}
	
	/**
	 * Marks the push COMPLETE and frees its slot; it stays visible in mInfoArray until the server
	 * reply removes it.
	 */
	public synchronized void complete(String pushId, String uid) {
		PushInfo pushInfo = getPushInfo(pushId);
		Logo.v("Complete", pushId+"|"+uid+"|"+(pushInfo != null ? pushInfo.getApkName() : null));
		if (perdownloadVerify(pushInfo) && isValidateUser() && isMatchAndroidId(uid)) {
			mArrayDeque.remove(pushId);
			mWaitDeque.remove(pushId);
			updateLocalState(pushInfo, PushState.COMPLETE);
		}
		adjustDownload();
	}

	/**
	 * The argument is a push id. It is queued only if not already waiting or running.
	 */
	public synchronized void download(String appInfo) {
		adjustExecutePool();
		if (!mWaitDeque.contains(appInfo) && !mArrayDeque.contains(appInfo)) {
			PushInfo pushInfo = getPushInfo(appInfo);
			if (perdownloadVerify(pushInfo)) {
				updateLocalState(pushInfo, PushState.WAITTING);
				mWaitDeque.add(appInfo);
			}
		}
		adjustDownload();
	}

	/**
	 * When three or more ids are running, pauses the ones beyond MAX_SIZE and sends them back to
	 * waiting. Example: five running gives length 2, so two ids are taken out of mArrayDeque;
	 * exactly three gives 0 and nothing changes.
	 */
	private void adjustExecutePool() {
		int length = mArrayDeque.size();
		if (isFullQueue()) {
			String pushId = null;
			PushInfo pushInfo = null;
			length -= MAX_SIZE;
			for (int i=0; i<length; i++) {
				pushId = mArrayDeque.remove(i);
				if (pushId != null) {
					pushInfo = getPushInfo(pushId);
					if (pushInfo != null) {
						mDownloadManager.peause(pushInfo.getDownloadId());
						updateLocalState(pushInfo, PushState.WAITTING);
						mWaitDeque.add(pushId);
					}
				}
			}
		}
	}

	/**
	 * Queues every tracked push that is not waiting, running or COMPLETE, then fills free slots.
	 */
	public void proxyAllDownload() {
		adjustExecutePool();
		addWaitQueue(mInfoArray);
		adjustDownload();
	}

	/**
	 * Returns true only when a new provider download was enqueued; an existing provider row counts
	 * as DOWNLOADED and returns false, so the caller does not give it a slot.
	 */
	private boolean executeDownload(String pushId) {
		boolean isDownload = false;
		PushInfo pushInfo = getPushInfo(pushId);
		if (perdownloadVerify(pushInfo)) {
			if (!checkDownload(pushInfo)) {
				if (isDownload = newDownload(pushInfo)) {
					updateLocalState(pushInfo, PushState.DOWNLOADING);
				} else {
					updateLocalState(pushInfo, PushState.FAILED);
				}
			} else {
				updateLocalState(pushInfo, PushState.DOWNLOADED);
			}
		} else {
			updateLocalState(pushInfo, PushState.NOPARAMS); //不进下载列表
		}
		return isDownload;
	}

	private void updateLocalState(PushInfo pushInfo, int state) {
		if (pushInfo != null) {
			pushInfo.setLocalStatus(state);
		}
	}

	private PushInfo getPushInfo(String key) {
		return mAllMap.get(key);
	}

	/**
	 * Adds the user key to the URL with '&' in the key turned into '@'. The '&' joiner is used
	 * only when the URL has an '=' after its first character. Example: "p?a=1" gives
	 * "p?a=1&ukey=K", and "p?" gives "p?ukey=K". Nothing is added for an empty URL or without a
	 * valid user.
	 */
	private String composeDownloadUrl(String url) {
		String text = url;
		if (text != null && text.length() > 0) {
			if (isValidateUser()) {
				int dex = text.indexOf('=');
				if (dex > 0) {
					text += ("&ukey="+getAndroidId().replace('&', '@'));
				} else {
					text += ("ukey="+getAndroidId().replace('&', '@'));
				}
			}
		}
		return text;
	}

	/**
	 * Runs from the timer thread. Pushes that fail the checks or are already tracked are skipped;
	 * each new one gets the current android id, takes state from its provider row if one exists,
	 * and gets the user key in its URL. A push whose row already has push_status 2 is reported
	 * again through PushHistory.
	 */
	private synchronized void  addPushInfo(List<PushInfo> pushInfos) {
		if (pushInfos != null) {
			boolean ischange = false;
			Iterator<PushInfo> iter = pushInfos.iterator();
			while (iter.hasNext()) {
				PushInfo pushInfo = iter.next();
				boolean ispass = perdownloadVerify(pushInfo) && !mAllMap.containsKey(pushInfo.getApkPushId());
				if (ispass) {
					ischange = true;
					pushInfo.setAndroidId(getAndroidId());
					Cursor cursor = queryPushInfo(pushInfo);
					composePushInfo(cursor, pushInfo);
					closeCursor(cursor);
					pushInfo.setApkDownloadUrl(composeDownloadUrl(pushInfo.getApkDownloadUrl()));
					mAllArray.add(pushInfo);
					mAllMap.put(pushInfo.getApkPushId(), pushInfo);
					mInfoArray.add(pushInfo.getApkPushId());
					String androidId = pushInfo.getAndroidId();
					if (perdownloadVerify(pushInfo) && pushInfo.getApkPushStatus() == 2 && androidId != null && androidId.length() > 0) {
						new PushHistory(pushInfo.getApkPushId(), pushInfo.getDownloadId(), COMPLETE_PUSH, androidId).start();
					}
				}
			}
			if (mPushListener != null && ischange) {
				mPushListener.onUpdateNewer(getDownloadPush());
				Logo.v("pushtimertask", ""+mAllArray);
			}
		}
	}

	/**
	 * Starts the same history report as addPushInfo, but only for a push that already has a
	 * provider row and belongs to the current user.
	 */
	private void sendPushComplete(PushInfo pushInfo) {
		if (perdownloadVerify(pushInfo) && isValidateUser() && isMatchAndroidId(pushInfo.getAndroidId()) && pushInfo.getDownloadId() > 0) {
			new PushHistory(pushInfo.getApkPushId(), pushInfo.getDownloadId(), COMPLETE_PUSH, pushInfo.getAndroidId()).start();
		}
	}
	
	/**
	 * Returns null for a missing push id; the caller must close the returned cursor.
	 */
	private synchronized Cursor queryPushInfo(PushInfo pushInfo) {
		Cursor cursor = null;
		if (pushInfo != null && pushInfo.getApkPushId() != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("push_id", pushInfo.getApkPushId());
			contentValues.put("app_id", pushInfo.getApkId());
			contentValues.put("push_time", pushInfo.getApkPushTime());
			contentValues.put("download_type", 1);
			contentValues.put("androidid", pushInfo.getAndroidId());
			DownloadManager.Query query = new DownloadManager.Query();
			cursor = mDownloadManager.queryDownload(query, contentValues, false);
		}
		return cursor;
	}
	
	/**
	 * Builds a new PushInfo from every row; returns null for a null, closed or empty cursor. The
	 * package name is read from the description column, the numeric push and app ids become
	 * strings, and the file name is derived from the download URL.
	 */
	private List<PushInfo> composePushInfos(Cursor cursor) {
		List<PushInfo> pushInfos = null;
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
			pushInfos = new ArrayList<PushInfo>(cursor.getCount());
			PushInfo pushInfo = null;
			while (cursor.moveToNext()) {
				pushInfo = new PushInfo();
				pushInfo.setDownloadDescription(cursor.getString(column_description_index));
				pushInfo.setDownloadType(cursor.getInt(column_pushtype_index));
				pushInfo.setDownloadTitle(cursor.getString(column_title_index));
				pushInfo.setDownloadId(cursor.getInt(column_downloadid_index));
				pushInfo.setDownloadStatus(cursor.getInt(column_status_index));
				pushInfo.setContorlStatus(cursor.getInt(column_control_index));
				pushInfo.setDownloadTotalSize(cursor.getInt(column_total_index));
				pushInfo.setDownloadSofarSize(cursor.getInt(column_sofar_index));
				pushInfo.setDownloadReason(cursor.getInt(column_reason_index));
				pushInfo.setDownloadSavePath(cursor.getString(column_saveuri_index));
				pushInfo.setAndroidId(cursor.getString(column_androidid_index));
				pushInfo.setApkPushId(cursor.getInt(column_pushId_index)+"");
				pushInfo.setApkPushStatus(cursor.getInt(column_pushstatus_index));
				pushInfo.setApkPushTime(cursor.getLong(column_pushtime_index));
				pushInfo.setApkId(cursor.getInt(column_appid_index)+"");
				pushInfo.setApkName(pushInfo.getDownloadTitle());
				pushInfo.setApkPackageName(cursor.getString(column_description_index));
				pushInfo.setApkLogoUrl(cursor.getString(column_applogo_index));
				pushInfo.setApkDownloadUrl(cursor.getString(column_downloaduri_index));
				pushInfo.setApkFileName(Utils.getFileName(pushInfo.getApkDownloadUrl()));
				pushInfo.setApkSize(Utils.getFileSize(pushInfo.getDownloadTotalSize(), mContext));
				pushInfo.setApkVersionCode(cursor.getInt(column_versioncode_index));
				pushInfo.setApkVersionName(cursor.getString(column_versionname_index));
				pushInfos.add(pushInfo);
			}
		}
		return pushInfos;
	}
	
	/**
	 * Reads only the first row, copying provider state onto an existing entry; status 8 also sets
	 * the local state to COMPLETE, so later queueing skips it.
	 */
	private PushInfo composePushInfo(Cursor cursor, PushInfo pushInfo) {
		if (cursor != null && !cursor.isClosed() && pushInfo != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			pushInfo.setDownloadStatus(cursor.getInt(column_status_index));
			pushInfo.setContorlStatus(cursor.getInt(column_control_index));
			pushInfo.setDownloadTotalSize(cursor.getInt(column_total_index));
			pushInfo.setDownloadSofarSize(cursor.getInt(column_sofar_index));
			pushInfo.setDownloadReason(cursor.getInt(column_reason_index));
			pushInfo.setDownloadSavePath(cursor.getString(column_saveuri_index));
			pushInfo.setDownloadId(cursor.getInt(column_downloadid_index));
			pushInfo.setApkPushStatus(cursor.getInt(column_pushstatus_index));
			pushInfo.setDownloadType(cursor.getInt(column_pushtype_index));
			pushInfo.setAndroidId(cursor.getString(column_androidid_index));
			if (pushInfo.getDownloadStatus() == 8) {
				pushInfo.setLocalStatus(PushState.COMPLETE);
			}
		}
		return pushInfo;
	}

	private String getWaitQueue() {
		return mWaitDeque.isEmpty() ? null : mWaitDeque.remove(0);
	}

	private void addWaitQueue(String appinfo) {
		if (!mWaitDeque.contains(appinfo)) {
			mWaitDeque.add(appinfo);
		}
	}
	
	/**
	 * Skips ids that are null, already queued, fail the checks or are COMPLETE; everything queued
	 * here is set to WAITTING.
	 */
	private void addWaitQueue(List<String> appInfos) {
		Iterator<String> iter = appInfos.iterator();
		String tempPushId = null;
		PushInfo pushInfo = null;
		while (iter.hasNext()) {
			tempPushId = iter.next();
			if (tempPushId != null && !mArrayDeque.contains(tempPushId) && !mWaitDeque.contains(tempPushId)) {
				pushInfo = getPushInfo(tempPushId);
				if (perdownloadVerify(pushInfo) && pushInfo.getLocalStatus() != PushState.COMPLETE) {
					mWaitDeque.add(tempPushId);
					pushInfo.setLocalStatus(PushState.WAITTING);
				}
			}
		}
	}

	private boolean isEmptyQueue() {
		return mArrayDeque.isEmpty();
	}

	private boolean isFullQueue() {
		return mArrayDeque.size() >= MAX_SIZE;
	}

	public List<PushInfo> getDownloadPush() {
		return getPushList(mInfoArray);
	}

	/**
	 * Looks up each id in the map, so an id that is no longer tracked adds a null to the result.
	 */
	public List<PushInfo> getPushList(List<String> list) {
		Iterator<String> listIter = list.iterator();
		List<PushInfo> pushArray = new  ArrayList<PushInfo>();
		while (listIter.hasNext()) {
			pushArray.add(getPushInfo(listIter.next()));
		}
		return pushArray;
	}

	/**
	 * Returns the field itself, which is null when the provider had no completed rows.
	 */
	public List<PushInfo> getCompletePush() {
		return mCompleteArray;
	}

	/**
	 * Reads rows of type 1 with push_status 1 (set by pushCompleted on a pass) and stores the
	 * result in mCompleteArray as well as returning it.
	 */
	private List<PushInfo> loadCompletePush() {
		ContentValues completeCondition = new ContentValues(2);
		completeCondition.put("download_type", 1);
		completeCondition.put("push_status", 1);
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor cursor = mDownloadManager.queryDownload(query, completeCondition, false);
		List<PushInfo> pushInfos = null;
		if (cursor != null && !cursor.isClosed()) {
			pushInfos = composePushInfos(cursor);
		}
		closeCursor(cursor);
		mCompleteArray = pushInfos;
		return pushInfos;
	}

	public boolean isDownloadEmpty() {
		return mAllArray == null || mAllArray.isEmpty();
	}

	public boolean isCompleteEmpty() {
		return mCompleteArray == null || mCompleteArray.isEmpty();
	}

	public void cancelShow() {
		if (mPushListener != null) {
			mPushListener = null;
		}
	}
	
	/**
	 * Runs from close before the collections are cleared, since it walks mAllArray; rows without a
	 * download id or failing the checks are left alone.
	 */
	private void protectDB() {
		Iterator<PushInfo> iter = mAllArray.iterator();
		PushInfo pushInfo = null;
		while (iter.hasNext()) {
			pushInfo = iter.next();
			if (perdownloadVerify(pushInfo) && pushInfo.getDownloadId() > 0) {
				int status = pushInfo.getDownloadStatus();
				// unfinished downloads: mark pushed ones as errored, drop the rest
				if (status != 8 && status != 16) {
					if (pushInfo.getApkPushStatus() > 0) {
						ContentValues contentValues = new ContentValues(1);
						contentValues.put("status", 490);
						mDownloadManager.update(contentValues, new String[] {""+pushInfo.getDownloadId()});
					} else {
						mDownloadManager.remove(pushInfo.getDownloadId());
					}
				}
			}
		}
	}

	/**
	 * The listener goes first so nothing is notified during teardown, and the timer is stopped so
	 * polling cannot call addPushInfo on cleared state. Observers are unregistered before the
	 * cursor closes, protectDB then updates the provider, and last the singleton is cleared.
	 */
	public synchronized void close() {
		cancelShow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mTimer = null;
		if (mPushInfoCursor != null && !mPushInfoCursor.isClosed() && mDataValid) {
			mPushInfoCursor.unregisterDataSetObserver(mDataSetObserver);
			mPushInfoCursor.unregisterContentObserver(mChangeObserver);
			mPushInfoCursor.close();
		}
		closeCursor(mPushInfoCursor);
		mDataValid = false;
		mDataSetObserver = null;
		mChangeObserver = null;
		mPushInfoCursor = null;
		protectDB();
		if (mWaitDeque != null) {
			mWaitDeque.clear();
			mWaitDeque = null;
		}
		if (mArrayDeque != null) {
			mArrayDeque.clear();
			mArrayDeque = null;
		}
		if (mInfoArray != null) {
			mInfoArray.clear();
			mInfoArray = null;
		}
		if (mAllMap != null) {
			mAllMap.clear();
			mAllMap = null;
		}
		if (mAllArray != null) {
			mAllArray.clear();
			mAllArray = null;
		}
		sPushThreadPool = null;
		mDownloadManager = null;
		mCompleteArray = null;
		mContext = null;
	}
	
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that creates the pool, since this field is
	 * set when the instance is built; a thread without a Looper cannot create it.
	 */
	private class ChangeObserver extends ContentObserver {
		public ChangeObserver() {
			super(new Handler());
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		/**
		 * requery reloads the shared cursor, which in turn notifies the DataSetObserver below; its
		 * result is kept as mDataValid.
		 */
		@Override
		public void onChange(boolean selfChange) {
			if (mPushInfoCursor != null && !mPushInfoCursor.isClosed()) {
				mDataValid = mPushInfoCursor.requery();
			}
		}
	}

	/**
	 * Its synchronized methods lock this observer, not the pool, so they do not exclude the pool's
	 * synchronized methods while changing shared entries.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public synchronized void onChanged() {
			PushInfo pushInfo = null;
			int tempPushId;
			while (mPushInfoCursor.moveToNext()) {
				tempPushId = mPushInfoCursor.getInt(column_pushId_index);
				pushInfo = getPushInfo(""+tempPushId);
				if (PushThreadPool.this.perdownloadVerify(pushInfo)) {
					pushInfo.setDownloadStatus(mPushInfoCursor.getInt(column_status_index));
					pushInfo.setContorlStatus(mPushInfoCursor.getInt(column_control_index));
					pushInfo.setDownloadTotalSize(mPushInfoCursor.getInt(column_total_index));
					pushInfo.setDownloadSofarSize(mPushInfoCursor.getInt(column_sofar_index));
					pushInfo.setDownloadReason(mPushInfoCursor.getInt(column_reason_index));
					pushInfo.setDownloadSavePath(mPushInfoCursor.getString(column_saveuri_index));
					pushInfo.setDownloadId(mPushInfoCursor.getInt(column_downloadid_index));
					pushInfo.setAndroidId(mPushInfoCursor.getString(column_androidid_index));
				}
			}
			if (mPushListener != null) {
				mPushListener.notifyDataSetChanged();
			}
		}

		@Override
		public void onInvalidated() {
			if (mPushListener != null) {
				mPushListener.notifyDataSetInvalidated();
			}
		}
	}

	public interface OnPushListener {
		public void onUpdateNewer(List<PushInfo> pushInfo);
		public void onUpdateOlder(List<PushInfo> pushInfo);
		public void onStart(PushInfo pushInfo);
		public void onPause(PushInfo pushInfo);
		public void onResume(PushInfo pushInfo);
		public void onComplete(PushInfo pushInfo, boolean ispass, boolean isdelete);
		public void onFailed(PushInfo pushInfo);
		public void onCancel(PushInfo pushInfo);
		public void onDelete(PushInfo pushInfo, boolean ispass, boolean isdelete);
		public void notifyDataSetChanged();
		public void notifyDataSetInvalidated();
	}

	/**
	 * Reports a COMPLETE_PUSH or CANCEL_PUSH state for one push and applies the reply. Example
	 * with state 1: reply {0, x} gives pass; {1, 1} gives pass; {1, -1} gives delete only; a null
	 * reply leaves both false.
	 */
	private class MyThread extends Thread {
		private String mpushId = null;
		private int mstate = -1;
		String mukey = null;
		long mdownloadId = -1;
		public MyThread(String pushId, long downloadid, int state, String ukey) {
			mpushId = pushId;
			mstate = state;
			mukey = ukey;
			mdownloadId = downloadid;
		}
		@Override
		public void run() {
			Map<String, String> mapParams = Utils.getHttpPair();
			String temp = (mukey == null) ? "" : mukey;
			mapParams.put("ukey", temp);
			mapParams.put("state", mstate+"");
			mapParams.put("id", mpushId+"");
			// The same request is posted twice; only the reply of the second post is parsed.
			HttpUtil.doPostEntity("http://push.example/api/tuisongstatus.php?", mapParams);
			int[] results = PostXmlParser.getPushStatus(HttpUtil.doPost("http://push.example/api/tuisongstatus.php?", mapParams));
			boolean ispass = false;
			boolean isdelete = false;
			if (results != null) {
				if ((results[0] == 0 || (results[1] == mstate && results[0] == 1))) {
					ispass = true;
				} else ispass = false;
				if ((results[1] != mstate && results[0] == 1)) {
					isdelete = true;
				} else isdelete = false;
			}
			// The reply is applied only if the android id has not changed since the thread
			// started, so a user switch in between discards it.
			if (temp.equals(getAndroidId()) && isValidateUser()) {
				if (mstate == CANCEL_PUSH) {
					pushCancelled(""+mpushId, mdownloadId, ispass, isdelete);
				} else if (mstate == COMPLETE_PUSH) {
					pushCompleted(""+mpushId, mdownloadId, ispass, isdelete);
				}
			}
		}
	}
	
	/**
	 * Like MyThread but with a single post, and it applies only COMPLETE_PUSH replies; it checks
	 * only that its key is non-empty, not that it still matches the current user.
	 */
	private class PushHistory extends Thread {
		private String mpushId = null;
		private int mstate = -1;
		String mukey = null;
		long mdownloadId = -1;
		public PushHistory(String pushId, long downloadid, int state, String ukey) {
			mpushId = pushId;
			mstate = state;
			mukey = ukey;
			mdownloadId = downloadid;
		}
		@Override
		public void run() {
			Map<String, String> mapParams = Utils.getHttpPair();
			mapParams.put("ukey", (mukey == null) ? "" : mukey);
			mapParams.put("state", mstate+"");
			mapParams.put("id", mpushId+"");
			int[] results = PostXmlParser.getPushStatus(HttpUtil.doPost("http://push.example/api/tuisongstatus.php?", mapParams));
			boolean ispass = false;
			boolean isdelete = false;
			if (results != null) {
				if ((results[0] == 0 || (results[1] == mstate && results[0] == 1))) {
					ispass = true;
				} else ispass = false;
				if ((results[1] != mstate && results[0] == 1)) {
					isdelete = true;
				} else isdelete = false;
			}
			if (mukey != null) {
				if (mukey.length() > 0) {
					if (mstate == COMPLETE_PUSH) {
						pushCompletedForHistory(""+mpushId, mdownloadId, ispass, isdelete);
					}
				}
			}
		}
	}

	/**
	 * Polls the server for new pushes with state "0"; the list is the second element of the parsed
	 * result.
	 */
	private class PushTimerTask extends TimerTask {
		@Override
		public void run() {
			Map<String, String> mapParams = Utils.getHttpPair();
			String tempuser = mAndroidId;
			if (tempuser == null) {
				tempuser = "";
			}
			mapParams.put("ukey", tempuser);
			mapParams.put("state", "0");
			HttpUtil.doPostEntity("http://push.example/api/tuisong.php?", mapParams);
			Object[] objects = PostXmlParser.getPushInfos(HttpUtil.doPost("http://push.example/api/tuisong.php?", mapParams));
			if (objects != null) {
				List<PushInfo> pushInfos = (List<PushInfo>)objects[1];
				if (pushInfos != null && pushInfos.size() > 0) {
					// Compared with the snapshot taken before the request, so pushes fetched for a
					// user who has since changed are dropped.
					if (tempuser.equals(getAndroidId()) && isValidateUser()) {
						addPushInfo(pushInfos);
					}
				}
			}
		}
	}
	
	public void setAndroidId(String androidId) {
		if (androidId != null) {
			androidId = androidId.trim();
		}
		mAndroidId = androidId;
		Logo.v("NameValue", "androidId+"+androidId);
	}
	
	private String getAndroidId() {
		Logo.v("NameValue", "--getAndroidId"+mAndroidId);
		return mAndroidId;
	}
	
	/**
	 * Trims the argument before comparing; two nulls count as a match, and null against a stored
	 * id does not.
	 */
	private boolean isMatchAndroidId(String androidId) {
		boolean issuccess = false;
		if (androidId != null) {
			issuccess = androidId.trim().equals(mAndroidId);
		} else {
			if (mAndroidId != null) {
				issuccess = mAndroidId.equals(androidId);
			} else issuccess = true;
		}
		return issuccess;
	}
	
	private void setUser(String user) {
		mUid = (user != null) ? user.trim() : user ;
	}
	
	private boolean isValidateUser() {
		return mUid != null && mUid.length() > 0;
	}
	
	/**
	 * Same rule as isMatchAndroidId, applied to the stored uid.
	 */
	private boolean isMatch(String uid) {
		boolean issuccess = false;
		if (uid != null) {
			issuccess = uid.trim().equals(mUid);
		} else {
			if (mUid != null) {
				issuccess = mUid.equals(uid);
			} else issuccess = true;
		}
		return issuccess;
	}
	
	/**
	 * Does nothing when the uid matches. Otherwise it stores the new uid and android id, stops
	 * polling, detaches the cursor, removes unfinished running downloads, clears every list, shows
	 * the listener empty lists, and runs init again only for a non-empty uid.
	 */
	public synchronized void userChange(String uid) {
		Logo.v("NameValue", "--userChange"+uid);
		if (!isMatch(uid)) {
			setUser(uid);
			setAndroidId(StoreApplication.getInstance().getAndroidId());
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			if (mPushInfoCursor != null && mDataValid) {
				mPushInfoCursor.unregisterContentObserver(mChangeObserver);
				mPushInfoCursor.unregisterDataSetObserver(mDataSetObserver);
			}
			closeCursor(mPushInfoCursor);
			mWaitDeque.clear();
			removeArrayDeque();
			mInfoArray.clear();
			if (mCompleteArray != null) {
				mCompleteArray.clear();
			}
			mAllMap.clear();
			mAllArray.clear();
			mDataValid = false;
			if (mPushListener != null) {
				mPushListener.onUpdateNewer(getDownloadPush());
				mPushListener.onUpdateOlder(getCompletePush());
				mPushListener.notifyDataSetChanged();
			}
			if (isValidateUser()) {
				init();
			}
		}
	}
	
	/**
	 * Running downloads not in status 8 lose their provider row and are reset before the running
	 * list is cleared.
	 */
	private void removeArrayDeque() {
		 if (!isEmptyQueue()) {
			 int length = mArrayDeque.size();
			 PushInfo pushInfo = null;
			 for (int i=0; i<length; i++) {
				 pushInfo = getPushInfo(mArrayDeque.get(i));
				 if (perdownloadVerify(pushInfo) && pushInfo.getDownloadStatus() != 8) {
					 mDownloadManager.remove(pushInfo.getDownloadId());
					 pushInfo.reset();
				 }
			 }
		 }
		 mArrayDeque.clear();
	}
}
