/*
 * Loads local media listings from the category database kept for each storage location, and
 * returns them sorted. The public load methods queue one of three task objects on the inherited
 * TaskRunner, all with the same extra arguments. Each task then calls back into queryCategory or
 * queryItemsForPaths from the runner. Both queries walk the scan locations and skip read-only
 * fixed storage and any location without a database file. They turn rows into FileItem objects
 * marked with the location's writability and removability, apply the optional filter and sort the
 * result. Item counts and load times go to a reporter; counts are sent only once per key per
 * process.
 */
package com.obdevo.tv.business.file;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.apk.ApkFileItem;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.interfaces.MediaFileItem;
import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.dao.CategoryDbHelper;
import com.obdevo.tv.dao.FileDaoImpl;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.StorageUtils;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.ScanLocation;
import com.obdevo.tv.utils.UmengReporter;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取本地多媒体文件，包括图片、视频、音乐、软件包。
 *
 */
public class FileCategoryService extends TaskRunner {

	private final static String LOG_TAG = FileCategoryService.class.getSimpleName();

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private final static FileCategoryService INSTANCE = new FileCategoryService();

	/**
	 * Keys that reportCategoryOnce has already sent. The list is static, so it lasts for the whole
	 * process and is shared by all callers.
	 */
	private static List<String> reportedCategories = new ArrayList<String>();

	public static FileCategoryService getInstance() {
		return INSTANCE;
	}

	/**
	 * 按指定的媒体类型获取本地指定目录的所有文件。
	 *
	 * @param scanType 指定要获取的媒体类型
	 * @param sortType 指定返回的列表的排序方式
	 * @param filter 指定文件的筛选方式。如果为null则不筛选。
	 * @param path 要扫描的目录。如果为空，则扫描所有存储设备。
	 */
	public void loadCategory(ScanType scanType, SortType sortType, FileFilter filter, String path, ResultCallback callback) {
		// TimedFileTask hands path to queryCategory as the only location to read, and reports how
		// long the query took.
		executeTagged(new TimedFileTask(this, scanType, sortType, filter, path), callback, 1, true);
	}

	/**
	 * 加载指定媒体类型的全部分类（按文件夹分组）。
	 *
	 * @param category 媒体类型
	 */
	public void loadAllCategory(ScanType category, SortType list, FileFilter filter, ResultCallback callback) {
		// CategoryListTask passes a single null path, so the result holds one folder-like item per
		// bucket.
		executeTagged(new CategoryListTask(this, category, list, filter), callback, 1, true);
	}

	/**
	 * 按指定的媒体类型获取指定目录列表下的文件。
	 *
	 * @param scanType 指定要获取的媒体类型
	 * @param sortType 指定返回的列表的排序方式
	 * @param filter 指定文件的筛选方式。如果为null则不筛选。
	 * @param paths 要扫描的目录列表。如果为null，则返回所有存储设备的全部分类。
	 */
	public void loadCategoryPaths(ScanType scanType, String[] paths, SortType sortType, FileFilter filter,
							ResultCallback callback) {
		// A null or empty paths array gives the full bucket list, the same result as
		// loadAllCategory.
		executeTagged(new PathListTask(this, scanType, sortType, filter, paths), callback, 1,
				true);
	}

	/**
	 * Builds Image or Video items from each location's database; any other scan type yields
	 * nothing. With the single null path it returns one folder item per bucket; otherwise it
	 * returns the files of each named bucket. An exception stops the walk, but the items already
	 * collected are still sorted and returned. If the location list is null, the result is an
	 * empty list and no sort runs.
	 */
	List<FileItem> queryItemsForPaths(ScanType category, SortType list, FileFilter filter, String[] paths) {
		// A null or empty array becomes one null entry, which the check further down treats as the
		// request for all buckets.
		if (paths == null || paths.length < 1) {
			paths = new String[] { null };
		}

		List<FileItem> result = new ArrayList<FileItem>();
		List<ScanLocation> availableLocations = StorageUtils.getScanLocations();
		if (availableLocations != null) {
			try {
				for (ScanLocation loc : availableLocations) {
					// Read-only storage that isn't removable is never listed.
					if (loc.isReadOnly() && !loc.isRemovable()) {
						continue;
					}

					CategoryDbHelper dbHelper = CategoryDbHelper.getInstance(loc.directory.getPath());
					// Without a database file nothing can be queried here, so the location is
					// logged and skipped.
					if (!dbHelper.hasDatabaseFile()) {
						Log.e(LOG_TAG, "数据库库不存在 " + loc.directory.getPath());
						continue;
					}

					final List<MediaFileItem> categoryItems = new ArrayList<MediaFileItem>();
					// Rows from every path are merged for this location before conversion. A null
					// or empty path yields one row per bucket; any other path yields the rows of
					// that bucket.
					for (String path : paths) {
						List<? extends MediaFileItem> items = null;
						if (ScanType.Image == category) {
							items = queryImageBuckets(dbHelper, path);
						} else if (ScanType.Video == category) {
							items = queryVideoBuckets(dbHelper, path);
						}

						if (items != null && items.size() > 0) {
							categoryItems.addAll(items);
						}
					}

					if (categoryItems == null || categoryItems.size() == 0) {
						continue;
					}

					// 读取全部分类
					if (paths.length == 1 && paths[0] == null) {
						for (MediaFileItem item : categoryItems) {
							// The bucket name replaces the file name so the row shows as a folder.
							// This writes into the row objects the query returned.
							item.setFileName(item.getBucketName());

							FileItem fileItem = FileItem.fromInfo(item);
							fileItem.isWritable = !loc.isReadOnly();
							fileItem.isRemovable = loc.isRemovable();

							// The filter can use writability and removability because both are set
							// just before it runs.
							if (filter != null && !filter.accept(fileItem)) {
								continue;
							}

							// Folder items get childCount 1, and no thumbnail scan is requested
							// for them.
							fileItem.childCount = 1;
							fileItem.isDirectory = true;
							result.add(fileItem);
						}

						continue;
					}

					for (MediaFileItem item : categoryItems) {
						FileItem fileItem = FileItem.fromInfo(item);
						fileItem.isWritable = !loc.isReadOnly();
						fileItem.isRemovable = loc.isRemovable();

						if (filter != null && !filter.accept(fileItem)) {
							continue;
						}

						result.add(fileItem);
						// 图片和视频的缩略图可能未生成
						requestScan(fileItem, dbHelper);
					}
				}
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}

			// Results from all locations are sorted together with the comparator FileSorter gives
			// for the sort type in list.
			Collections.sort(result, FileSorter.getInstance().getComparator(list));
		}

		return result;
	}

	/**
	 * Lists every Apk, Audio or Video file from the chosen locations, filtered and sorted; Image
	 * and any other type give an empty list. An empty path means all scan locations; otherwise
	 * only the location StorageUtils resolves for path is read. An exception stops the walk, but
	 * whatever was gathered is still sorted and returned.
	 */
	public List<FileItem> queryCategory(ScanType category, SortType list, FileFilter filter, String path) {
		List<FileItem> result = new ArrayList<FileItem>();
		List<ScanLocation> availableLocations = null;
		if (TextUtils.isEmpty(path)) {
			availableLocations = StorageUtils.getScanLocations();
		} else {
			availableLocations = new ArrayList<ScanLocation>();
			availableLocations.add(StorageUtils.getScanLocation(path));
		}

		if (availableLocations != null && availableLocations.size() != 0) {
			try {
				if (category == ScanType.Apk) {
					result = queryApkFiles(filter, availableLocations);
					// The count is sent only the first time this key is seen in the process.
					reportCategoryOnce("apk_c", result.size());
				} else if (category == ScanType.Audio) {
					for (ScanLocation loc : availableLocations) {
						if (loc.isReadOnly() && !loc.isRemovable()) {
							continue;
						}

						CategoryDbHelper dbHelper = CategoryDbHelper.getInstance(loc.directory.getPath());
						if (!dbHelper.hasDatabaseFile()) {
							Log.e(LOG_TAG, "数据库库不存在 " + loc.directory.getPath());
							continue;
						}

						// The interface FileItem is written out in full because this package's
						// FileItem class has the same simple name.
						List<? extends com.obdevo.tv.business.file.interfaces.FileItem> categoryItems = dbHelper.getAudioDao().queryAll();
						for (com.obdevo.tv.business.file.interfaces.FileItem item : categoryItems) {
							FileItem fileItem = FileItem.fromInfo(item);
							fileItem.isWritable = !loc.isReadOnly();
							fileItem.isRemovable = loc.isRemovable();

							if (filter != null && !filter.accept(fileItem)) {
								continue;
							}

							result.add(fileItem);
						}
					}

					reportCategoryOnce("audio_c", result.size());
				} else if (category == ScanType.Video) {
					for (ScanLocation loc : availableLocations) {
						if (loc.isReadOnly() && !loc.isRemovable()) {
							continue;
						}

						CategoryDbHelper dbHelper = CategoryDbHelper.getInstance(loc.directory.getPath());
						if (!dbHelper.hasDatabaseFile()) {
							Log.e(LOG_TAG, "数据库库不存在 " + loc.directory.getPath());
							continue;
						}

						List<? extends com.obdevo.tv.business.file.interfaces.FileItem> categoryItems = dbHelper.getVideoDao().queryAll();
						for (com.obdevo.tv.business.file.interfaces.FileItem item : categoryItems) {
							FileItem fileItem = FileItem.fromInfo(item);
							fileItem.isWritable = !loc.isReadOnly();
							fileItem.isRemovable = loc.isRemovable();

							if (filter != null && !filter.accept(fileItem)) {
								continue;
							}

							result.add(fileItem);
							// 视频的缩略图可能未生成
							requestScan(fileItem, dbHelper);
						}
					}

					reportCategoryOnce("video_c", result.size());
				}
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}

			Collections.sort(result, FileSorter.getInstance().getComparator(list));
		}

		return result;
	}

	/**
	 * Asks BackgroundService to scan one file when its thumbnail file is missing. The thumbnail
	 * path comes from FileDaoImpl, built from the file path and the database base path. Nothing is
	 * sent while MediaScanner already has a scan task, so a long listing adds no requests during a
	 * running scan. A failure to start the service is only logged.
	 */
	private void requestScan(FileItem item, CategoryDbHelper dbHelper) {
		if (MediaScanner.getInstance().hasScanTask()) {
			return;
		}

		File thumb = new File(FileDaoImpl.thumbnailPath(item.filePath, dbHelper.getBasePath()));
		if (!thumb.exists()) {
			try {
				Intent i = new Intent(AppInitializer.appContext, BackgroundService.class);
				// The service reads the action code and the file path from these extras.
				i.putExtra("action", 9);
				i.putExtra("scan_path", item.filePath);
				AppInitializer.appContext.startService(i);
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
		}
	}

	/**
	 * With an empty path, returns one row per bucket_name with only the name, path and bucket
	 * columns, counting only files larger than 102400 bytes. With a path, returns every video
	 * whose bucket_name equals it, with no size limit.
	 */
	private List<VideoFileBean> queryVideoBuckets(CategoryDbHelper dbHelper, String path) throws SQLException {
		List<VideoFileBean> categoryItems = null;
		Dao<VideoFileBean, Integer> dao = dbHelper.getVideoDao().getDao();
		if (TextUtils.isEmpty(path)) {
			categoryItems = dao.queryBuilder().selectColumns("file_name", "file_path", "bucket_name")
					.groupBy("bucket_name")
					.where().gt("file_size", 102400)
					.query();
			// The per-bucket branch below reports under video_c, the same key as queryCategory's
			// video listing, so only whichever runs first in the process is sent.
			reportCategoryOnce("video_f_c", categoryItems.size());
		} else{
			// 仅显示同一文件夹的文件列表
			categoryItems = dbHelper.getVideoDao().queryWhere(
					dao.queryBuilder().where()
							.eq("bucket_name", path));
			reportCategoryOnce("video_c", categoryItems.size());
		}

		return categoryItems;
	}

	/**
	 * Works like queryVideoBuckets, except that the 102400-byte size limit applies only when
	 * AppSettings.getImageCacheFlag() is true, and then in both branches.
	 */
	private List<ImageFileBean> queryImageBuckets(CategoryDbHelper dbHelper, String path) throws SQLException {
		List<ImageFileBean> categoryItems = null;
		if (TextUtils.isEmpty(path)) {
			if (AppSettings.getImageCacheFlag()) {
				categoryItems = dbHelper.getImageDao().getDao().queryBuilder()
						.selectColumns("file_name", "file_path", "bucket_name")
						.groupBy("bucket_name")
						.where().gt("file_size", 102400)
						.query();

			} else {
				categoryItems = dbHelper.getImageDao().getDao().queryBuilder()
						.selectColumns("file_name", "file_path", "bucket_name")
						.groupBy("bucket_name")
						.query();
			}

			reportCategoryOnce("image_f_c", categoryItems.size());
		} else {
			// 仅显示同一文件夹的文件列表
			if (AppSettings.getImageCacheFlag()) {
				categoryItems = dbHelper.getImageDao()
						.queryWhere(dbHelper.getImageDao().getDao().queryBuilder()
								.where().gt("file_size", 102400).and()
								.eq("bucket_name", path));
			} else {
				categoryItems = dbHelper.getImageDao()
						.queryWhere(dbHelper.getImageDao().getDao().queryBuilder()
								.where()
								.eq("bucket_name", path));
			}

			reportCategoryOnce("image_c", categoryItems.size());
		}

		return categoryItems;
	}

	/**
	 * Builds ApkFileItem entries only for database rows whose file still exists on disk. Rows for
	 * files that no longer exist are skipped here but stay in the database. appName is copied from
	 * the row before refreshStatus receives the row.
	 */
	private List<FileItem> queryApkFiles(FileFilter filter, List<ScanLocation> availableLocations)
			throws SQLException {
		List<FileItem> result = new ArrayList<FileItem>();

		if (availableLocations != null) {
			for (ScanLocation loc : availableLocations) {
				if (loc.isReadOnly() && !loc.isRemovable()) {
					continue;
				}

				CategoryDbHelper dbHelper = CategoryDbHelper.getInstance(loc.directory.getPath());
				if (!dbHelper.hasDatabaseFile()) {
					Log.e(LOG_TAG, "数据库库不存在 " + loc.directory.getPath());
					continue;
				}

				List<ApkFileBean> categoryItems = dbHelper.getApkDao().queryAll();
				for (ApkFileBean item : categoryItems) {
					File f = new File(item.getFilePath());
					if (f.exists()) {
						ApkFileItem fileItem = new ApkFileItem();
						fileItem.appName = item.getAppName();
						fileItem.refreshStatus(item);
						fileItem.isWritable = !loc.isReadOnly();
						fileItem.isRemovable = loc.isRemovable();

						if (filter != null && !filter.accept(fileItem)) {
							continue;
						}

						result.add(fileItem);
						// 缩略图可能未生成
						requestScan(fileItem, dbHelper);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Sends each type key at most once per process. The count goes out with the range arguments 1,
	 * 200 and 10.
	 */
	private void reportCategoryOnce(String type, int count) {
		if (!reportedCategories.contains(type)) {
			reportedCategories.add(type);
			UmengReporter.reportRangeEvent(this, "category", type, 1, 200, 10, count);
		}
	}

	/**
	 * Unlike reportCategoryOnce, this reports on every call; TimedFileTask uses it to send elapsed
	 * milliseconds.
	 */
	void reportCategory(String type, int timeCost) {
		UmengReporter.reportRangeEvent(this, "category", type, 0, 2000, 100, timeCost);
	}

}
