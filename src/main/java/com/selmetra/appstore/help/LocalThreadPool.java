/*
 * Keeps a single shared manager for app downloads: entries enter through addPushInfo, addAppInfo
 * or requestRetry, wait in a first-in-first-out queue, and are started or resumed in the
 * DownloadManager only while fewer than MAX_SIZE ids sit in the active list. Every public entry
 * point first calls adjustExecutePool to trim the active list, then changes the queues, then calls
 * adjustDownload to fill free slots. One cursor over all type-0 download records is opened in
 * open(), and its observers copy status, size and path back into the matching PushInfo objects.
 * open() must run before any other call, and close() releases everything and clears the singleton.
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

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 本地下载可管理的线程池
 * 
 */
public class LocalThreadPool{
	private static final String TAG    = LocalThreadPool.class.getSimpleName();
	// 静态变量
	private static LocalThreadPool sPushThreadPool = null;
    // 最大线程数默认值
    private static final int MAX_SIZE = 3;
    // 数据库字段
    private int column_pushtype_index    = 0;
    private int column_versionname_index = 0;
    private int column_versioncode_index = 0;
    private int column_applogo_index     = 0;
    private int column_appid_index       = 0; 
    private int column_downloadid_index  = 0;
	private int column_status_index      = 0;
	private int column_control_index     = 0;
	private int column_description_index = 0;
	private int column_title_index       = 0;
	private int column_sofar_index       = 0;
	private int column_total_index       = 0;
	private int column_reason_index      = 0;
	private int column_downloaduri_index = 0;
	private int column_saveuri_index     = 0;
	
	/**
	 * Receives list refreshes and completion or delete callbacks; it may be null, and every call
	 * site checks for that.
	 */
	private OnPushListener       mPushListener    = null;
	/**
	 * Apk id to entry; mAllArray holds the same objects in insertion order and mInfoArray their
	 * ids, and the add and remove paths change all three together.
	 */
	private Hashtable<String,PushInfo> mAllMap     = null;
	private Vector<PushInfo>     mAllArray        = null;
	private Vector<String>       mInfoArray       = null;
	
	// 下载器，在下载队列中的下载软件数量必须小于4
    private DownloadManager      mDownloadManager = null;
    // 待下载的应用队列，队列中的应用如果队列可容纳，将被执行下载
    private Vector<String>       mWaitDeque     = null;
    /**
     * Ids currently handed to the DownloadManager; its size is what isFullQueue compares against
     * MAX_SIZE.
     */
    private Vector<String>       mArrayDeque    = null;
    // 本地推荐管理的游标
    private Cursor               mPushInfoCursor	  = null;
    private Context              mContext         = null;
	// 游标数据监听
    private ChangeObserver 		 mChangeObserver   = new ChangeObserver();
    // 游标Cursor的观察者用户于更新软件状态
    private MyDataSetObserver    mDataSetObserver = new MyDataSetObserver(); 
    /**
     * Set true once the cursor's observers are registered, set to the requery result on each
     * content change, and cleared by close().
     */
    private boolean mDataValid = false;
    
    /**
     * 监听下载的状态
     * 
     */
    public interface PushState {
		/**
		 * Local states stored through setLocalStatus; they are separate from the DownloadManager
		 * status codes kept in downloadStatus.
		 */
		int INIT = 0; // 初始状态
		int WAITTING = 1; // 准备下载的状态
		int DOWNLOADING = 2;// 正在下载的状态
		int DOWNLOADED = 3;//已经下载完成的状态
		int NOPARAMS = 4;//解析出来的URL为空
		int FAILED = 5;// 下载失败
		int COMPLETE = 6;// 安装完成
		int INSTALLED = 7;//已安装
		int UPGRADE = 8;//需要升级
	}

    /**
     * 构造函数
     */
    private LocalThreadPool() {
    	
    }
     
    /**
     * 获取本地下载管理的单实例
     * 
     * @return
     */
    public static LocalThreadPool getInstance() {
    	// After close() clears the field, the next call builds a fresh instance, which needs
    	// open() again before use.
    	if (sPushThreadPool == null) {
    		sPushThreadPool = new LocalThreadPool();
    	}
    	return sPushThreadPool;
    }
	
    /**
     * 打开线程池，并初始化所有配置信息
     * @param context
     */
    public void open(Context context) {
    	// The context is later cast to Activity in init, so it must be an Activity or init throws
    	// ClassCastException.
    	this.mContext = context;
    	this.mInfoArray = new Vector<String>(MAX_SIZE);
    	this.mWaitDeque     = new Vector<String>();
    	// Initial capacities only; these Vectors grow past MAX_SIZE when more entries are added.
    	this.mArrayDeque    = new Vector<String>(MAX_SIZE);
    	this.mAllMap        = new Hashtable<String,PushInfo>(MAX_SIZE);
    	this.mAllArray      = new Vector<PushInfo>(MAX_SIZE);
    	init();
	}
    
	/**
	 * 设置下载的监听
	 * @param listener
	 */
	public void setOnPushListener(OnPushListener listener) {
		this.mPushListener = listener;
	}
	
	/**
	 * 初始化系统线程池，数据缓存等等
	 */
	private void init() {
		// Same type value that newDownload writes into each PushInfo, so the shared cursor sees
		// only downloads queued by this manager.
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("download_type", 0);
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		mDownloadManager.setAccessAllDownloads(true);
		
		DownloadManager.Query baseQuery = new DownloadManager.Query();
		mPushInfoCursor = mDownloadManager.queryDownload(baseQuery, contentValues, false);
		Logo.v("onChanged",contentValues+"|"+(mPushInfoCursor == null ? "null" : mPushInfoCursor.getCount()));
		if(mPushInfoCursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the returned cursor lacks
			// any of these columns.
			column_pushtype_index     = mPushInfoCursor.getColumnIndexOrThrow("download_type");
			column_versionname_index  = mPushInfoCursor.getColumnIndexOrThrow("versionname");
			column_versioncode_index  = mPushInfoCursor.getColumnIndexOrThrow("versioncode");
			column_applogo_index      = mPushInfoCursor.getColumnIndexOrThrow("app_logo");
			column_appid_index        = mPushInfoCursor.getColumnIndexOrThrow("app_id");
			column_downloadid_index   = mPushInfoCursor.getColumnIndexOrThrow("_id");
			column_status_index       = mPushInfoCursor.getColumnIndexOrThrow("status");
			column_control_index      = mPushInfoCursor.getColumnIndexOrThrow("control");
			column_description_index  = mPushInfoCursor.getColumnIndexOrThrow("description");
			column_title_index        = mPushInfoCursor.getColumnIndexOrThrow("title");
			column_sofar_index        = mPushInfoCursor.getColumnIndexOrThrow("bytes_so_far");
			column_total_index        = mPushInfoCursor.getColumnIndexOrThrow("total_size");
			column_reason_index       = mPushInfoCursor.getColumnIndexOrThrow("reason");
			column_downloaduri_index  = mPushInfoCursor.getColumnIndexOrThrow("uri");
			column_saveuri_index      = mPushInfoCursor.getColumnIndexOrThrow("local_uri");
			((Activity) mContext).startManagingCursor(mPushInfoCursor);  
			// The data set observer copies fresh values into PushInfo objects; the content
			// observer requeries the cursor, which in turn fires the data set observer.
			mPushInfoCursor.registerDataSetObserver(mDataSetObserver);
			mPushInfoCursor.registerContentObserver(mChangeObserver);
			mDataValid = true;
		}
	}
	
	/**
	 * 获取目录中不重名的apk文件名，已存在同名文件时在名字后追加序号
	 * 
	 * @return
	 */
	private int nextNumber = 0;
	/**
	 * Kept as a field because the anonymous filter below writes to it, and captured locals must be
	 * effectively final; the method is synchronized so that concurrent calls do not share it.
	 */
	private synchronized String getFileName(File dir, String name)  {
		// Reset on every call; if no matching file is found it stays -1 and becomes 0 after the
		// increment below.
		nextNumber = -1;
		String path = name;
		if (dir != null && dir.exists() && !dir.isFile() && name != null) {
			 final String fileName = name;
			 final int len = fileName.length();
			dir.list(new FilenameFilter() {

				public boolean accept(File dir, String filename) {
					if (filename.startsWith(fileName) && filename.endsWith(".apk")) {
			     		int num = Utils.getFileNumber(len, filename);
			     		if (num > nextNumber) {
			     			nextNumber = num;
			     		}
			     	}
					// Always rejects, so list() builds nothing; the filter is used only to scan
					// names and record the highest number that Utils.getFileNumber reports.
					return false;
				}
			});
			// For example, if the highest number recorded is 2, nextNumber becomes 3 and the path
			// is name3.apk; if nothing matched, -1 becomes 0 and the path is name.apk.
			if (++nextNumber > 0) {
				path = name + nextNumber + ".apk";
			} else {
				path += ".apk";
			}
		}
		return path;
	}

    /**
     * 校验软件的合法性，该软件是否已在下载列表里
     * @param pushInfo
     * @return true:已在下载列表里，false未在下载列表里
     */
    private boolean checkDownload(PushInfo pushInfo) {
    	// A record counts as already present when one row matches all four of type, app id,
    	// version code and push time.
    	boolean issuccess = false;
    	try {
    		mDownloadManager.setAccessAllDownloads(true);
    		DownloadManager.Query query   = new DownloadManager.Query();
    		ContentValues contentValues   = new ContentValues();
    		contentValues.put("download_type", 0);
    		contentValues.put("app_id", pushInfo.getApkId());
    		contentValues.put("versioncode", pushInfo.getApkVersionCode());
    		contentValues.put("push_time", pushInfo.getApkPushTime());
    		Cursor c = mDownloadManager.queryDownload(query, contentValues, false);
    		if (c != null && !c.isClosed() && c.getCount() > 0) {
    			issuccess = true;
    		}
    		if (c != null && !c.isClosed()) {
    			c.close();
    		}
		} catch (NullPointerException e) {
		}
    	Logo.v(TAG + "_checkDownload", pushInfo + "|" + issuccess);
		return issuccess;
	}
    
    /**
     * 校验将要下载的软件信息是否包含ApkId和推荐时间
     * @param pushInfo
     * @return
     */
    private boolean perdownloadVerify(PushInfo pushInfo) {
    	// Gate used by almost every method: an entry needs a non-null apk id and a positive push
    	// time before it can be queued, started, paused or removed.
    	return (pushInfo != null && pushInfo.getApkId() != null && pushInfo.getApkPushTime() > 0);
    }
	
    /**
     * 
     * 将要下载软件的信息加入到下载管理
     * 
     * @param appInfo
     * @return true,成功下载；false，下载失败
     */
	public synchronized boolean newDownload(PushInfo appInfo) {
		// An invalid URL skips the whole enqueue and returns false.
		boolean issuccess = Utils.isValidateUrl(appInfo.getApkDownloadUrl());
		Logo.v("PushInfo_PushInfo", appInfo.getApkName()+"|"+appInfo.getApkFileName());
		if (issuccess) {
			long tempId = -1;
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appInfo.getApkDownloadUrl()));
			request.setAllowedNetworkTypes(3); // 可以在这里设置可网络下载的条件的设置
			request.setAllowedOverRoaming(true);
			// The package name goes into the description column, and composePushInfos reads it
			// back from there as the package name; likewise the title holds the app name.
			request.setDescription(appInfo.getApkPackageName());
			request.setTitle(appInfo.getApkName());
			// Type 0 is the value that init, checkDownload and queryPushInfo filter on, so the new
			// record appears in those queries.
			appInfo.setDownloadType(0);
			request.setPushInfo(appInfo);
			
			
			
			String evnPath = null;
			// The external root is known only when FileUtil reports an SD card; without it every
			// download takes the internal-directory branch.
			if (FileUtil.hasSDCard()) {
				evnPath =  android.os.Environment.getExternalStorageDirectory().getAbsolutePath(); 
			}
			String tpath = FileUtil.getDownloadDir();
			if(tpath != null) {
				// A download dir on external storage is written through the public-directory API
				// with a relative path; any other dir is passed as an absolute internal path.
				if (evnPath != null && tpath.startsWith(evnPath)) {
					String path = tpath+"QipoStore/download";
					File file = new File(path);
					// getFileName scans the directory so the new file does not reuse an existing
					// apk name.
					String fileName = getFileName(file,Utils.getFileNameNoSuffix(appInfo.getApkFileName()));
					request.setDestinationInExternalPublicDir("QipoStore",
							"download/"+fileName);
				} else {
					File file = new File(tpath);
					String fileName = getFileName(file,Utils.getFileNameNoSuffix(appInfo.getApkFileName()));

					request.setDestinationInInternalDir(tpath,fileName);
				}

				// The id returned by enqueue is stored on the entry so pause, resume, restart and
				// remove can address the record later.
				tempId = mDownloadManager.enqueue(request);
				if (tempId > 0) {
					appInfo.setDownloadId(tempId);
					issuccess = true;
				}
			} else {
				issuccess = false;
			}
		}
		Logo.v(TAG+"_newDownload", appInfo+"|"+issuccess);
		return issuccess;
	}

	/**
	 * 打开安装应用程序
	 * @param pushInfo
	 */
	public void install(PushInfo pushInfo) {
		Logo.v(TAG+"_install", pushInfo+"|");
		// A null save path yields a null Uri; any exception from starting the installer, including
		// a missing handler, is caught and ignored.
		Uri uri = (pushInfo.getDownloadSavePath() == null) ? null : Uri.parse(pushInfo.getDownloadSavePath());
		try {
			Intent intenttemp = new Intent(Intent.ACTION_VIEW);
			intenttemp.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intenttemp);
		} catch (Exception e) {}
	}

	/**
	 * 将未在管理器中的软件加入管理器并放入待下载队列
	 * @param pushInfo
	 * @return true，已加入待下载队列
	 */
	public synchronized boolean requestRetry(PushInfo pushInfo) {
		// Only ids not yet managed are added; an entry already in mAllMap returns false but still
		// lets adjustDownload run.
		boolean issuccess = false;
		if (perdownloadVerify(pushInfo)) {
			String apkId = pushInfo.getApkId();
			if (!mAllMap.containsKey(apkId)) {
				Cursor cursor = queryPushInfo(pushInfo);
				// Copies status, id and path from an existing record with the same app id, version
				// and push time, if there is one, before the entry is queued.
				composePushInfo(cursor, pushInfo);
				closeCursor(cursor);
				mAllArray.add(pushInfo);
				mAllMap.put(apkId, pushInfo);
				mInfoArray.add(apkId);
				updateLocalState(pushInfo, PushState.WAITTING);
				mWaitDeque.add(apkId);
				issuccess = true;
				if (mPushListener != null) {
					mPushListener.onUpdateNewer(getDownloadPush());
				}
			}
		}
		adjustDownload();
		return issuccess;
	}

	/**
     * 检查软件是否存在
     * 
     * @param pushId
     * @return
     */
    public boolean contains(String pushId) {
    	// Needs open() first, because mAllMap is null before then and after close().
    	return mAllMap.containsKey(pushId);
    }
 	
	/**
	 * 重试下载的软件
	 * 
	 * @param apkId
	 */
	public synchronized void retry(String apkId) {
		Logo.v(TAG+"_retry", apkId+"|");
		// Trims the active list before the id is moved out of it and back into the wait queue.
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(apkId);
		if (perdownloadVerify(pushInfo)) {
			mArrayDeque.remove(apkId);
			if (!mWaitDeque.contains(apkId)) {
				pushInfo.setLocalStatus(PushState.WAITTING);
				// The id goes to the tail of the wait queue, so it restarts only after the ids
				// already waiting.
				mWaitDeque.add(apkId);
			}		
		}
		adjustDownload();
	}
	
	/**
	 * 暂停下载的软件
	 * 
	 * @param apkId
	 */
	public synchronized void peause(String apkId) {
		Logo.v(TAG+"_peause", apkId+"|");
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(apkId);
		if (perdownloadVerify(pushInfo)) {
			// Pausing frees a slot in the active list, which the adjustDownload call below may
			// refill; the local status is left unchanged here.
			mDownloadManager.peause(pushInfo.getDownloadId());
			mArrayDeque.remove(apkId);
		}
		adjustDownload();
	}
	
	/**
	 * 调整下载
	 */
	private synchronized void adjustDownload() {
		// Each pass removes the head of the wait queue, so the loop ends when the queue is empty
		// or three ids are active; an id whose entry is missing, unverified or not WAITTING or
		// INIT is dropped without being started.
		while(!mWaitDeque.isEmpty() && !isFullQueue())  {
			PushInfo pushInfo = getPushInfo(getWaitQueue());
			if (perdownloadVerify(pushInfo) && 
					(pushInfo.getLocalStatus() == PushState.WAITTING || 
							pushInfo.getLocalStatus() == PushState.INIT)) {
				long downloadid = pushInfo.getDownloadId();
				String apkId = pushInfo.getApkId();
				// No download id yet means no record, so executeDownload creates one; it joins the
				// active list only if enqueue succeeded.
				if (downloadid <= 0) {
					if (executeDownload(apkId)) {
						mArrayDeque.add(apkId);
					}
				} else {
					switch (pushInfo.getDownloadStatus()) {
					// A pending record is already scheduled in the manager, so it only takes a
					// slot.
					case DownloadManager.STATUS_PENDING:
						mArrayDeque.add(apkId);
						pushInfo.setLocalStatus(PushState.DOWNLOADING);
						break;
					case DownloadManager.STATUS_RUNNING:
					case DownloadManager.STATUS_PAUSED:
						// A paused or running record is resumed; if no row changed, the entry is
						// marked FAILED and takes no slot.
						int changedRows = mDownloadManager.resume(downloadid);
						if (changedRows > 0) {
							mArrayDeque.add(apkId);
							pushInfo.setLocalStatus(PushState.DOWNLOADING);
						} else {
							pushInfo.setLocalStatus(PushState.FAILED);
						}
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
					case DownloadManager.STATUS_FAILED:
						// A finished or failed record is restarted from scratch under the same
						// download id.
						mDownloadManager.restartDownload(downloadid);
						pushInfo.setLocalStatus(PushState.DOWNLOADING);
						mArrayDeque.add(apkId);
						break;
					// Any other status leaves the id out of both queues until another call queues
					// it again.
					default:
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 恢复下载
	 * 
	 * @param apkId
	 */
	public synchronized void resume(String apkId) {
		Logo.v(TAG+"_resume", apkId+"|");
		adjustExecutePool();
		PushInfo pushInfo = getPushInfo(apkId);
		// Ids already waiting are left where they are, so they keep their place in the queue.
		if (perdownloadVerify(pushInfo) && !mWaitDeque.contains(apkId)) {
			mWaitDeque.add(apkId);
			pushInfo.setLocalStatus(PushState.WAITTING);
		}
		adjustDownload();
	}

	/**
	 * 完成后和删除后的共同操作
	 * @param apkId
	 */
	private void removeCompletedOrDelete(String apkId) {
		// Clears only the three bookkeeping collections; callers remove the id from both queues
		// themselves before calling this.
		mInfoArray.remove(apkId);
		PushInfo appInfo = mAllMap.remove(apkId);
		if (appInfo != null) {
			mAllArray.remove(appInfo);
		}
	}
	/**
	 * 删除下载的软件
	 * 
	 * @param apkId
	 */
	public synchronized void delete(String apkId) {
		Logo.v(TAG+"_delete", apkId+"|");
		PushInfo pushInfo = getPushInfo(apkId);
		if (perdownloadVerify(pushInfo)) {
			 // The id leaves both queues before its record is removed, so adjustDownload below
			 // cannot pick it up again.
			 mArrayDeque.remove(apkId);
			 mWaitDeque.remove(apkId);
			if (pushInfo.getDownloadId() > 0) {
				mDownloadManager.remove(pushInfo.getDownloadId());
			}
			// The entry is reset and set to INIT before being dropped, so any outside holder of
			// the same object sees a cleared state.
			pushInfo.reset();
			pushInfo.setLocalStatus(PushState.INIT);
			removeCompletedOrDelete(apkId);
		}
		adjustDownload();
	}
	
	/**
	 * 删除下载完成的软件
	 * 
	 * @param apkId
	 */
	public synchronized void pushCompleted(String apkId, long downloadid, boolean ispushcomplete, boolean isdelete) {
		// Writes push_status 1 into the record for this download id, and only when a positive id
		// was given.
		if (ispushcomplete && downloadid > 0) {
			ContentValues cValues = new ContentValues();
			cValues.put("push_status", 1);
			mDownloadManager.update(cValues, new String[]{""+downloadid});
		}
		mWaitDeque.remove(apkId);
		mArrayDeque.remove(apkId);
		mInfoArray.remove(apkId);
		// The removed entry, which is null if the id was not managed, is what onComplete receives.
		PushInfo pushinfotemp = mAllMap.remove(apkId);
		if (pushinfotemp != null) {
			mAllArray.remove(pushinfotemp);
		}
		if (isdelete) {
			// The record is removed only when isdelete is set; no adjustDownload follows, so the
			// freed slot is filled by the next call that runs it.
			mDownloadManager.remove(downloadid);
		}
		if (mPushListener != null) {
			mPushListener.onComplete(pushinfotemp,ispushcomplete,isdelete);
			mPushListener.onUpdateNewer(getDownloadPush());
		}
	}

	/**
	 * 取消下载的软件
	 * 
	 * @param apkId
	 * @param downloadid 下载管理的ID
	 * @param iscancel 是否取消并删除下载任务
	 * @param isDelete 是否从管理器中移除
	 */
	public synchronized void pushCancelled(String apkId, long downloadid, boolean iscancel ,boolean isDelete) {
		PushInfo pushInfo = getPushInfo(apkId);
		// With both flags false nothing is removed, but the listener is still notified.
		if (pushInfo != null && (iscancel || isDelete)) {
			mWaitDeque.remove(apkId);
			mArrayDeque.remove(apkId);
			mInfoArray.remove(apkId);
			mAllMap.remove(apkId);
			mAllArray.remove(pushInfo);
		}
		// The DownloadManager record is removed only when cancelling and when the caller gives a
		// positive id; isDelete alone only drops local tracking.
		if (iscancel && downloadid > 0) {
			mDownloadManager.remove(downloadid);
		}
		if (mPushListener != null) {
			mPushListener.onDelete(pushInfo, iscancel, isDelete);
			mPushListener.onUpdateNewer(getDownloadPush());
		}
	}


	/**
	 * 设置为完成的状态
	 * 
	 * @param apkId
	 */
	public synchronized void complete(String apkId) {
		PushInfo pushInfo = getPushInfo(apkId);
		if (perdownloadVerify(pushInfo)) {
			mArrayDeque.remove(apkId);
			mWaitDeque.remove(apkId);
			// A completed entry is dropped from tracking but its download record is kept, unlike
			// delete().
			removeCompletedOrDelete(apkId);
		}
		adjustDownload();
	}
	
	/**
	 * 下载软件
	 * 
	 * @param apkId
	 */
	public synchronized void download(String apkId) {
		Logo.v(TAG+"_download", apkId+"|");
		adjustExecutePool();
		// An id already waiting or active is not queued twice; adjustDownload still runs.
		if (!mWaitDeque.contains(apkId) && !mArrayDeque.contains(apkId)) {
			PushInfo pushInfo = getPushInfo(apkId);
			if (perdownloadVerify(pushInfo)) {
				updateLocalState(pushInfo, PushState.WAITTING);
				mWaitDeque.add(apkId);
			}
		}
		adjustDownload();
	}
	
	/**
	 * 调整全部下载软件的策略
	 */
	private void adjustExecutePool() {
		// Acts only when at least MAX_SIZE ids are active, and handles size minus MAX_SIZE of
		// them: with 3 active, len is 0 and nothing changes; with 5, two iterations pause an id
		// and move it back to the wait queue.
		String apkId = null;
		PushInfo pushInfo = null;
		int len = mArrayDeque.size();
		if (isFullQueue()) {
			len = len - MAX_SIZE;
			for (int i = 0; i < len; i++) {
				apkId = mArrayDeque.remove(i);
				if (apkId != null) {
					pushInfo = getPushInfo(apkId);
					if (pushInfo != null) {
						mDownloadManager.peause(pushInfo.getDownloadId());
						updateLocalState(pushInfo, PushState.WAITTING);
						mWaitDeque.add(apkId);
					}
				}
			}
		}
	}
	
	/**
	 * 用于允许用户点击某个按钮，控制全部下载的流控制
	 */
	public void proxyAllDownload() {
		// Queues every managed id that is not active, not waiting and not COMPLETE, then fills
		// free slots.
		adjustExecutePool();
		addWaitQueue(mInfoArray);
		adjustDownload();
	}

	/**
	 * 执行下载的任务
	 * @param apkId
	 * @return
	 */
	private boolean executeDownload(String apkId) {
		boolean successful = false;
		PushInfo pushInfo = getPushInfo(apkId);
		if (perdownloadVerify(pushInfo)) {
			// An existing matching record marks the entry DOWNLOADED and returns false, so
			// adjustDownload does not place it in the active list.
			if (!checkDownload(pushInfo)) {
				successful = newDownload(pushInfo);
				if (successful) {
					updateLocalState(pushInfo, PushState.DOWNLOADING);
				} else {
					updateLocalState(pushInfo,PushState.FAILED);
				}
			} else {
				updateLocalState(pushInfo,PushState.DOWNLOADED);
			}
		} else {
			// pushInfo may be null here; updateLocalState ignores null.
			updateLocalState(pushInfo,PushState.NOPARAMS);
		}
		
		return successful;
	}
	
	/**
	 * 修改应用的状态
	 * @param pushInfo
	 * @param state
	 * 状态如下：
	 * {@link PushState#INIT}
	 */
	private void updateLocalState(PushInfo pushInfo, int state) {
		if (pushInfo != null) {
			pushInfo.setLocalStatus(state);
		}
	}
	
	/**
	 * 获取下载软件信息
	 * @param key
	 * @return
	 */
	public synchronized PushInfo getPushInfo(String key) {
		// Hashtable.get throws NullPointerException on a null key, so callers must pass a non-null
		// id.
		return mAllMap.get(key);
	}

	/**
	 * 将推荐的软件添加到管理器
	 * 
	 * @param appInfos
	 */
	private synchronized void addPushInfo(List<PushInfo> appInfos) {
		// Skips entries that pass perdownloadVerify and are already managed; any other entry is
		// filled from its matching record and added to all three collections without being queued.
		Logo.v(TAG+"_addPushInfo", appInfos+"|");
		boolean ischange = false;
		if (appInfos != null) {
			Iterator<PushInfo> it = appInfos.iterator();
			
			while(it.hasNext()) {
				PushInfo info = it.next();
				boolean ispass = perdownloadVerify(info) && mAllMap.containsKey(info.getApkId());// 是否过滤推荐的软件
				if (!ispass) {
					ischange = true;
					Cursor cursor = queryPushInfo(info);
					composePushInfo(cursor, info);
					closeCursor(cursor);
					mAllArray.add(info);
					mAllMap.put(info.getApkId(), info);
					mInfoArray.add(info.getApkId());
				}
				Logo.v("pushInfo_pushInfo", info.getApkName()+":"+info.getApkFileName());
			}
			
			// The listener hears about it only when at least one entry was added.
			if (mPushListener != null && ischange) {
				mPushListener.onUpdateNewer(getDownloadPush());
				Logo.v("pushtimertask",""+mAllArray);
			}
		}
	}
	
	/**
	 * 返回一个推荐的游标
	 * @param pushInfo
	 * @return
	 */
	public synchronized Cursor queryPushInfo(PushInfo pushInfo) {
		// Returns null when there is no apk id; a non-null cursor belongs to the caller, who must
		// close it, as closeCursor does after composePushInfo.
		Cursor cursor = null;
		if (pushInfo != null && pushInfo.getApkId() != null) {
			ContentValues contentValues   = new ContentValues();
    		contentValues.put("app_id", pushInfo.getApkId());
    		contentValues.put("versioncode", pushInfo.getApkVersionCode());
    		contentValues.put("push_time", pushInfo.getApkPushTime());
    		contentValues.put("download_type", 0);
    		DownloadManager.Query query   = new DownloadManager.Query();
    		cursor = mDownloadManager.queryDownload(query, contentValues, false);
		}
		return cursor;
	}
	
	/**
	 * 根据推荐的游标composePushInfos推荐软件信息
	 * @param cursor
	 * @return 推荐软件信息
	 */
	private List<PushInfo> composePushInfos(Cursor cursor) {
		// Returns null, not an empty list, for a null, closed or empty cursor; otherwise it builds
		// one new PushInfo per row.
		List<PushInfo> pushInfos = null;
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
			pushInfos = new ArrayList<PushInfo>(cursor.getCount());
			while(cursor.moveToNext()) {
				PushInfo pushInfo = new PushInfo();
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
				
				// The app id column is read as an int and turned into a string, the same key form
				// MyDataSetObserver uses with getPushInfo.
				pushInfo.setApkId(""+cursor.getInt(column_appid_index));
				pushInfo.setApkName(pushInfo.getDownloadTitle());
				pushInfo.setApkPackageName(cursor.getString(column_description_index));
				pushInfo.setApkLogoUrl(cursor.getString(column_applogo_index));
				pushInfo.setApkDownloadUrl(cursor.getString(column_downloaduri_index));
				pushInfo.setApkFileName(Utils.getFileName(pushInfo.getApkDownloadUrl()));
				pushInfo.setApkSize(Utils.getFileSize(pushInfo.getDownloadTotalSize(),mContext));
				pushInfo.setApkVersionCode(cursor.getInt(column_versioncode_index));
				pushInfo.setApkVersionName(cursor.getString(column_versionname_index));
				pushInfos.add(pushInfo);
			}
		}
		return pushInfos;
	}

	/**
	 * 根据推荐的游标构成成推荐软件信息的一个属性
	 * @param cursor
	 * @param pushInfo
	 * @return
	 */
	public PushInfo composePushInfo(Cursor cursor, PushInfo pushInfo) {
		// Only the first matching row is used; moveToNext moves a fresh cursor from before the
		// first row onto it.
		if (cursor != null && !cursor.isClosed() && pushInfo != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			pushInfo.setDownloadStatus(cursor.getInt(column_status_index));
			pushInfo.setContorlStatus(cursor.getInt(column_control_index));
			pushInfo.setDownloadTotalSize(cursor.getInt(column_total_index));
			pushInfo.setDownloadSofarSize(cursor.getInt(column_sofar_index));
			pushInfo.setDownloadReason(cursor.getInt(column_reason_index));
			pushInfo.setDownloadSavePath(cursor.getString(column_saveuri_index));
			pushInfo.setDownloadId(cursor.getInt(column_downloadid_index));
			pushInfo.setDownloadType(cursor.getInt(column_pushtype_index));
			// A record that already downloaded successfully marks the entry COMPLETE, which
			// addWaitQueue(List) then refuses to queue.
			if (pushInfo.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
				pushInfo.setLocalStatus(PushState.COMPLETE);
			}
		}
		return pushInfo;
	}

	/**
	 * 获取本地下载的信息的ApkId
	 * @return
	 */
	private String getWaitQueue() {
		// First-in-first-out: the oldest waiting id is taken first.
		return mWaitDeque.isEmpty() ? null : mWaitDeque.remove(0);
	}

	/**
	 * 添加本地新下载的单实例Apk信息到待下载的队列
	 * @param appinfo
	 */
	private void addWaitQueue(String appinfo) {
		if (!mWaitDeque.contains(appinfo)) {
			mWaitDeque.add(appinfo);
		}
	}

	/**
	 * 添加所有回来的实例Apk信息到待下载的队列
	 * @param appInfos
	 */
	private void addWaitQueue(List<String> appInfos) {
		Logo.v(TAG+"_addWaitQueue", appInfos+"|");
		Iterator<String> it = appInfos.iterator();
		while (it.hasNext()) {
			String tempapkId = it.next();
			// Skips null ids, ids already active or waiting, unverified entries and entries whose
			// local state is COMPLETE.
			if (tempapkId != null && !mArrayDeque.contains(tempapkId) && !mWaitDeque.contains(tempapkId)) {
				PushInfo pushInfo = getPushInfo(tempapkId);
				if (perdownloadVerify(pushInfo) && pushInfo.getLocalStatus() != PushState.COMPLETE) {
					mWaitDeque.add(tempapkId);
					pushInfo.setLocalStatus(PushState.WAITTING);
				}
			}
		}
	}

	/**
	 * 判断下载的队列是否为空
	 * @return
	 */
	private boolean isEmptyQueue() {
		return mArrayDeque.isEmpty();
	}

	/**
	 * 判断队列是否已满
	 * @return
	 */
	private boolean isFullQueue() {
		// Greater-or-equal rather than equal, so the check still reports full if the list ever
		// holds more than MAX_SIZE ids.
		return (mArrayDeque.size() >= MAX_SIZE);
	}

	/**
	 * 获取全部下载的信息
	 * @return
	 */
	public List<PushInfo> getDownloadPush() {
		// Builds a new list in mInfoArray order on each call, so listeners get a snapshot rather
		// than the live collection.
		return getPushList(mInfoArray);
	}
	
	/**
	 * 获取信息列表
	 * @param list
	 * @return
	 */
	public List<PushInfo> getPushList(List<String> list) {
		Iterator<String> listIter = list.iterator();
		List<PushInfo> pushArray = new ArrayList<PushInfo>();
		while (listIter.hasNext()) {
			// An id without an entry adds null to the result.
			pushArray.add(getPushInfo(listIter.next()));
		}
		return pushArray;
	}
	
	/**
	 * 查询下载的信息是否为空
	 * 
	 * @return
	 */
	public boolean isDownloadEmpty() {
		return (mAllArray == null || mAllArray.isEmpty());
	}

	/**
	 * 取消更新
	 */
	public void cancelShow() {
		// Drops the listener so no further callbacks are made; close() calls this first.
		if (mPushListener != null) {
			mPushListener = null;
		}
	}
	
	
	/**
	 * 移除既未成功也未失败的下载记录
	 */
	private void protectDB() {
		Iterator<PushInfo> iter = mAllArray.iterator();
		while (iter.hasNext()) {
			PushInfo pushInfo = iter.next();
			// Uses the status last copied into each entry; no new query is made here.
			if (perdownloadVerify(pushInfo) && pushInfo.getDownloadId() > 0) {
				int currentStatus = pushInfo.getDownloadStatus();
				if (currentStatus != DownloadManager.STATUS_SUCCESSFUL && 
						currentStatus != DownloadManager.STATUS_FAILED) {
					mDownloadManager.remove(pushInfo.getDownloadId());
				} 
			}
		}
	}
	
	/**
	 * 关闭线程池，并清除所有的配置信息
	 */
	public void close() {
		cancelShow();
		// Observers are unregistered before closing the cursor so no callback runs against a
		// closed cursor.
		if (mPushInfoCursor != null && !mPushInfoCursor.isClosed()) {
			mPushInfoCursor.unregisterDataSetObserver(mDataSetObserver);
			mPushInfoCursor.unregisterContentObserver(mChangeObserver);
			mPushInfoCursor.close();
		}
		mDataValid = false;
		mDataSetObserver = null;
		mChangeObserver  = null;
		mPushInfoCursor   = null;
		// Runs before the collections are cleared because it iterates mAllArray.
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
		// Clearing the singleton means the next getInstance returns a new, unopened instance.
		sPushThreadPool = null;
		mDownloadManager = null;
		mContext = null;
	}
	
	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	public synchronized boolean addAppInfo(AppInfo appInfo) {
		boolean ispasstemp = false;
		if (appInfo != null) {
			// The returned value is whatever addPushInfo(PushInfo) reports: a new verified id or
			// an idle managed one.
			PushInfo pushInfo = appInfo.toPushInfo();
			// addPushInfo already queues accepted entries, so the check below finds the id waiting
			// or active and does not add it again.
			ispasstemp = addPushInfo(pushInfo);
			if (ispasstemp) {
				adjustExecutePool();
				String apkId = pushInfo.getApkId();
				if (!mWaitDeque.contains(apkId) && !mArrayDeque.contains(apkId)) {
					mWaitDeque.add(apkId);
					updateLocalState(pushInfo, PushState.WAITTING);
				}
				adjustDownload();
			}
		}
		return ispasstemp;
	}
	
	/**
	 * 添加将要下载的软件信息
	 * @param pushInfo
	 * @return true,将软件的信息添加成功，且已放入队列<BR>false,将软件的信息添加失败，且不放入队列
	 */
	public synchronized boolean addPushInfo(PushInfo pushInfo) {
		// A new verified id is stored and queued; an id already managed passes only when it is
		// neither active nor waiting, and is then queued again.
		Logo.v(TAG+"_addPushInfo", pushInfo+"|");
		boolean ispasstemp = false;
		if (pushInfo  != null) {
			ispasstemp = perdownloadVerify(pushInfo) && !mAllMap.containsKey(pushInfo.getApkId());// 是否过滤下载的软件
			if (ispasstemp) {
				// Merges any existing record's state into the entry before it is stored, the same
				// steps as requestRetry.
				Cursor cursor = queryPushInfo(pushInfo);
				composePushInfo(cursor, pushInfo);
				closeCursor(cursor);
				
				mAllArray.add(pushInfo);
				mAllMap.put(pushInfo.getApkId(), pushInfo);
				mInfoArray.add(pushInfo.getApkId());
			} else {
				String apkid = pushInfo.getApkId();
				ispasstemp = perdownloadVerify(pushInfo) && mAllMap.containsKey(apkid) && !mArrayDeque.contains(apkid) && !mWaitDeque.contains(apkid); 
			}
			Logo.v(TAG+"_addPushInfo", pushInfo+"|"+ispasstemp);
			if (ispasstemp) {
				// Trimming comes before queueing so the new id competes for the slots that remain
				// under the cap.
				adjustExecutePool();
				String apkId = pushInfo.getApkId();
				if (!mWaitDeque.contains(apkId)) {
					mWaitDeque.add(apkId);
					updateLocalState(pushInfo, PushState.WAITTING);
				}
				adjustDownload();
			}
			Logo.v("pushInfo_pushInfo", pushInfo.getApkName()+":"+pushInfo.getApkFileName());
			// Refreshes the listener's list and data only when the entry was accepted.
			if (mPushListener != null && ispasstemp) {
				mPushListener.onUpdateNewer(getDownloadPush());
				Logo.v("pushtimertask",""+mAllArray);
				mPushListener.notifyDataSetChanged();
			}
		}
		return ispasstemp;
	}
	
	/**
	 * 下载管理的回调函数
	 * 给客户提供相应的回调接口
	 * 
	 */
	public interface OnPushListener {
		/**
		 * 开始下载
		 * 
		 * @param pushInfo
		 */
		public void onStart(PushInfo pushInfo);

		/**
		 * 下载完成
		 * @param pushInfo 需要下载的软件信息
		 * @param ispushcomplete true,通知服务器推荐完成标记的字段设置
		 * @param isdelete true,是否删除下载的软件
		 */
		public void onComplete(PushInfo pushInfo, boolean ispushcomplete, boolean isdelete);

		/**
		 * 下载失败
		 * 
		 * @param pushInfo
		 */
		public void onFailed(PushInfo pushInfo);

		/**
		 * 暂停下载
		 * 
		 * @param pushInfo
		 */
		public void onPause(PushInfo pushInfo);

		/**
		 * 恢复下载
		 * 
		 * @param pushInfo
		 */
		public void onResume(PushInfo pushInfo);
		
		/**
		 * 取消下载
		 * 
		 * @param pushInfo
		 */
		public void onCancel(PushInfo pushInfo);
		
		/**
		 * Called by pushCancelled with the entry, which may be null, and both flags as given.
		 */
		public void onDelete(PushInfo pushInfo, boolean iscancel, boolean isDelete);

		public void onUpdateOlder(List<PushInfo> pushInfos);

		/**
		 * Receives the getDownloadPush snapshot after entries are added or removed.
		 */
		public void onUpdateNewer(List<PushInfo> pushInfos);
		
		/**
		 * 游标的数据有效，则监听再次更新数据
		 */
		public void notifyDataSetChanged();
		
		/**
		 * 监听游标的数据无效，则直接关闭 
		 */
		public void notifyDataSetInvalidated();
	}
	
	/**
	 * 数据库游标的数据缓存
	 * 
	 */
    private class ChangeObserver extends ContentObserver {
    	public ChangeObserver() {
            // A Handler built without arguments uses the current thread's Looper, so the first
            // getInstance call must run on a thread that has one, or it throws.
            super(new Handler());
        }
        
    	@Override
        public boolean deliverSelfNotifications() {
        	// Returning true lets changes caused by this process's own writes trigger onChange as
        	// well.
        	return true;
    	}
        
    	@Override
        public void onChange(boolean selfChange) {
        	if (mPushInfoCursor != null && !mPushInfoCursor.isClosed()) {
        		// requery reloads the cursor and fires onChanged on the registered data set
        		// observer.
        		mDataValid = mPushInfoCursor.requery();
			}
    	}        	
    }
    
    /**
     * 软件状态管理的数据监听
     * 
     */
    private class MyDataSetObserver extends DataSetObserver {
		/**
		 * Copies status, control, sizes, reason, save path and download id from each cursor row
		 * into the managed entry whose apk id equals the row's app id; rows for unmanaged ids are
		 * only logged.
		 */
		@Override
		public synchronized void onChanged() {
			
			Logo.v("onChanged","onChanged|"+(mPushInfoCursor.getCount() > 0));
			int appid = 0;
			while (mPushInfoCursor.moveToNext()) {
				appid = mPushInfoCursor.getInt(column_appid_index);
				PushInfo pushInfo = getPushInfo(appid+"");
				if (perdownloadVerify(pushInfo)) {
					pushInfo.setDownloadStatus(mPushInfoCursor.getInt(column_status_index));
					pushInfo.setContorlStatus(mPushInfoCursor.getInt(column_control_index));
					pushInfo.setDownloadTotalSize(mPushInfoCursor.getInt(column_total_index));
					pushInfo.setDownloadSofarSize(mPushInfoCursor.getInt(column_sofar_index));
					pushInfo.setDownloadReason(mPushInfoCursor.getInt(column_reason_index));
					pushInfo.setDownloadSavePath(mPushInfoCursor.getString(column_saveuri_index));
					pushInfo.setDownloadId(mPushInfoCursor.getInt(column_downloadid_index));
				}
				Logo.v("onChanged", pushInfo+"|");
			}

			if (mPushListener != null) {
				mPushListener.notifyDataSetChanged();
			}
		}

		@Override
		public void onInvalidated() {
			// Only forwarded to the listener; nothing is cleared here.
			if (mPushListener != null) {
				mPushListener.notifyDataSetInvalidated();
			}
		}
	}
}
