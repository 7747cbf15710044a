package com.selmetra.appstore.help;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.preload.StoreApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy store's download manager (the shape of the platform DownloadManager, plus pause,
 * resume, restart and the push columns of a PushInfo). Rows live in the app's "downloads.db";
 * each download runs on its own thread and every change is notified on Downloads.Impl.CONTENT_URI.
 */
public class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final int ERROR_UNKNOWN = 1000;
	public static final int ERROR_FILE_ERROR = 1001;
	public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
	public static final int ERROR_HTTP_DATA_ERROR = 1004;
	public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
	public static final int ERROR_INSUFFICIENT_SPACE = 1006;
	public static final int ERROR_DEVICE_NOT_FOUND = 1007;
	public static final int ERROR_CANNOT_RESUME = 1008;
	public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

	private static final String TABLE = "downloads";
	private static DbHelper sDbHelper;
	/** The thread downloading each row; a row gets no second one while its thread has not noticed a pause. */
	private static final Map<Long, Thread> sThreads = new HashMap<Long, Thread>();

	private final ContentResolver mResolver;
	private final String mPackageName;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	private static synchronized SQLiteDatabase db() {
		if (sDbHelper == null) {
			sDbHelper = new DbHelper();
		}
		return sDbHelper.getWritableDatabase();
	}

	/** All rows are visible to this app: nothing to switch. */
	public void setAccessAllDownloads(boolean accessAllDownloads) {
	}

	public long enqueue(Request request) {
		ContentValues values = request.toContentValues();
		values.put("status", STATUS_PENDING);
		values.put("control", 0);
		values.put("bytes_so_far", 0);
		values.put("total_size", -1);
		values.put("reason", 0);
		long id = db().insert(TABLE, null, values);
		notifyChange();
		if (id > 0) {
			start(id);
		}
		return id;
	}

	/** Rows whose columns equal every value given (a null value matches NULL). */
	public Cursor queryDownload(Query query, ContentValues where, boolean descending) {
		StringBuilder selection = new StringBuilder();
		List<String> args = new ArrayList<String>();
		if (query != null && query.mStatus != 0) {
			selection.append("(status & ?)<>0");
			args.add(String.valueOf(query.mStatus));
		}
		if (where != null) {
			for (String key : where.keySet()) {
				if (selection.length() > 0) {
					selection.append(" AND ");
				}
				Object value = where.get(key);
				if (value == null) {
					selection.append(key).append(" IS NULL");
				} else {
					selection.append(key).append("=?");
					args.add(String.valueOf(value));
				}
			}
		}
		Cursor cursor = db().query(TABLE, null, selection.length() == 0 ? null : selection.toString(),
				args.toArray(new String[args.size()]), null, null, "_id " + (descending ? "DESC" : "ASC"));
		cursor.setNotificationUri(mResolver, Downloads.Impl.CONTENT_URI);
		return cursor;
	}

	public int update(ContentValues values, String[] ids) {
		int count = 0;
		for (String id : ids) {
			count += db().update(TABLE, values, "_id=?", new String[] {id});
		}
		notifyChange();
		return count;
	}

	public int remove(long... ids) {
		int count = 0;
		for (long id : ids) {
			count += db().delete(TABLE, "_id=?", new String[] {String.valueOf(id)});
		}
		notifyChange();
		return count;
	}

	public void peause(long... ids) {
		ContentValues values = new ContentValues();
		values.put("control", 1);
		values.put("status", STATUS_PAUSED);
		for (long id : ids) {
			db().update(TABLE, values, "_id=? AND status<>?", new String[] {String.valueOf(id), String.valueOf(STATUS_SUCCESSFUL)});
		}
		notifyChange();
	}

	/** Resumes paused or pending downloads; the number of rows resumed. */
	public int resume(long... ids) {
		ContentValues values = new ContentValues();
		values.put("control", 0);
		values.put("status", STATUS_PENDING);
		int count = 0;
		for (long id : ids) {
			int n = db().update(TABLE, values, "_id=? AND status IN (?,?)", new String[] {String.valueOf(id),
					String.valueOf(STATUS_PAUSED), String.valueOf(STATUS_PENDING)});
			if (n > 0) {
				start(id);
			}
			count += n;
		}
		notifyChange();
		return count;
	}

	public void restartDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put("control", 0);
		values.put("status", STATUS_PENDING);
		values.put("bytes_so_far", 0);
		values.put("total_size", -1);
		values.put("reason", 0);
		for (long id : ids) {
			if (db().update(TABLE, values, "_id=?", new String[] {String.valueOf(id)}) > 0) {
				start(id);
			}
		}
		notifyChange();
	}

	private void notifyChange() {
		mResolver.notifyChange(Downloads.Impl.CONTENT_URI, null);
	}

	private void start(final long id) {
		synchronized (sThreads) {
			if (sThreads.containsKey(id)) {
				return;
			}
			Thread thread = new Thread("download-" + id) {
				@Override
				public void run() {
					try {
						download(id);
					} finally {
						synchronized (sThreads) {
							if (sThreads.get(id) == this) {
								sThreads.remove(id);
							}
						}
					}
				}
			};
			sThreads.put(id, thread);
			thread.start();
		}
	}

	private void set(long id, ContentValues values) {
		db().update(TABLE, values, "_id=?", new String[] {String.valueOf(id)});
		notifyChange();
	}

	private boolean isPaused(long id) {
		synchronized (sThreads) {
			Cursor c = db().query(TABLE, new String[] {"control"}, "_id=?", new String[] {String.valueOf(id)}, null, null, null);
			boolean paused = !c.moveToFirst() || c.getInt(0) == 1;
			c.close();
			if (paused) {
				sThreads.remove(id);
			}
			return paused;
		}
	}

	private void download(long id) {
		Cursor c = db().query(TABLE, new String[] {"uri", "local_uri"}, "_id=?", new String[] {String.valueOf(id)}, null, null, null);
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		String uri = c.getString(0);
		File file = new File(Uri.parse(c.getString(1)).getPath());
		c.close();
		ContentValues values = new ContentValues();
		values.put("status", STATUS_RUNNING);
		set(id, values);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				fail(id, ERROR_UNHANDLED_HTTP_CODE);
				return;
			}
			long total = conn.getContentLength();
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				fail(id, ERROR_FILE_ERROR);
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long sofar = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sofar += n;
				if (isPaused(id)) {
					out.close();
					in.close();
					return;
				}
				values = new ContentValues();
				values.put("bytes_so_far", sofar);
				values.put("total_size", total);
				set(id, values);
			}
			out.close();
			in.close();
			values = new ContentValues();
			values.put("status", STATUS_SUCCESSFUL);
			values.put("bytes_so_far", sofar);
			values.put("total_size", sofar);
			set(id, values);
		} catch (Exception e) {
			fail(id, ERROR_HTTP_DATA_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(long id, int reason) {
		ContentValues values = new ContentValues();
		values.put("status", STATUS_FAILED);
		values.put("reason", reason);
		set(id, values);
	}

	/** Optional status filter; other conditions are given as ContentValues to queryDownload. */
	public static class Query {
		private int mStatus = 0;

		public Query setFilterByStatus(int flags) {
			mStatus = flags;
			return this;
		}
	}

	public Cursor query(Query query) {
		return queryDownload(query, null, false);
	}

	public static class Request {
		private final Uri mUri;
		private String mTitle;
		private String mDescription;
		private File mDestination;
		private PushInfo mPushInfo;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setAllowedNetworkTypes(int flags) {
			return this;
		}

		public Request setAllowedOverRoaming(boolean allowed) {
			return this;
		}

		public Request setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}

		public Request setPushInfo(PushInfo pushInfo) {
			mPushInfo = pushInfo;
			return this;
		}

		/** dirType/subPath under the external storage root. */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File root = new File(android.os.Environment.getExternalStorageDirectory(), dirType);
			mDestination = new File(root, subPath);
			return this;
		}

		public Request setDestinationInInternalDir(String dir, String fileName) {
			mDestination = new File(dir, fileName);
			return this;
		}

		ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("uri", mUri.toString());
			values.put("title", mTitle);
			values.put("description", mDescription);
			values.put("local_uri", mDestination == null ? null : Uri.fromFile(mDestination).toString());
			if (mPushInfo != null) {
				values.put("push_id", mPushInfo.getApkPushId());
				values.put("push_time", mPushInfo.getApkPushTime());
				values.put("push_status", mPushInfo.getApkPushStatus());
				values.put("download_type", mPushInfo.getDownloadType());
				values.put("versionname", mPushInfo.getApkVersionName());
				values.put("versioncode", mPushInfo.getApkVersionCode());
				values.put("app_logo", mPushInfo.getApkLogoUrl());
				values.put("app_id", mPushInfo.getApkId());
				values.put("androidid", mPushInfo.getAndroidId());
			}
			return values;
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper() {
			super(StoreApplication.getInstance(), "downloads.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
					+ " local_uri TEXT, title TEXT, description TEXT, status INTEGER, control INTEGER,"
					+ " bytes_so_far INTEGER, total_size INTEGER, reason INTEGER, push_id TEXT,"
					+ " push_time INTEGER, push_status INTEGER, download_type INTEGER, versionname TEXT,"
					+ " versioncode INTEGER, app_logo TEXT, app_id TEXT, androidid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
