/*
 * Keeps a per-volume media database, with image, audio, video and APK tables reached through
 * CategoryDbHelper.getInstance(path), in step with the files on disk. Public entry points post an
 * IntValueEvent(3), start a status-polling timer and queue a TaskSource. Tag 1 is used for
 * volume-wide or type-wide scans and tag 2 for single-file updates; the task classes call back
 * into doScan, scanFileTree or deleteDatabase. A volume scan first deletes records whose file
 * vanished or changed, then walks the tree inserting rows for media files not yet recorded, then
 * writes an info marker. Walks only add rows; ensureThumbnail draws a thumbnail on demand through
 * processFile, and deleting an image, video or APK record also deletes its thumbnail file.
 */
package com.obdevo.tv.business.file.scan;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.bean.InfoBean;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.file.interfaces.BaseDao;
import com.obdevo.tv.business.file.interfaces.FileItem;
import com.obdevo.tv.business.file.interfaces.MediaFileItem;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.IntValueEvent;
import com.obdevo.tv.dao.CategoryDbHelper;
import com.obdevo.tv.dao.FileDaoImpl;
import com.obdevo.tv.utils.BitmapUtils;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.utils.PackageUtils;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.UmengReporter;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.ImageLoader;

/** 描述：
 * (1)支持全盘扫描<p>
 * (2)增量更新<p>
 * (3)数据库清理<p>
 * (4)缩略图创建<p>
 * (5)灵活的扫描范围<p>
 */
public class MediaScanner extends TaskRunner
{
	private final static String TAG = MediaScanner.class.getSimpleName();
	/** 排除列表 */
	public static String[] EXCLUDED_PATHS =
	{ "/files/xbfile_po/thumbnails/", "/.xbfile_po/.thumbnails/",
			"/xbfile_po/down/smb/" };

	/**
	 * Eagerly created single instance returned by getInstance; its timer field and its task tags
	 * are shared by every caller.
	 */
	private static MediaScanner INSTANCE = new MediaScanner();

	/**
	 * Status-poll timer, null while no poll is scheduled. startTimer creates it only when null,
	 * and stopTimer cancels and clears it, so these two methods keep at most one poll schedule per
	 * instance.
	 */
	private Timer timer;

	/** 供扫描任务调用 */
	static void invokeScan(MediaScanner scanner, String path, boolean updateThumbnail, ScanType type)
	{
		// Package-private bridge that lets the task classes reach the private doScan; ScanAllTask,
		// ScanPathTask and ScanAndClearTask all go through it.
		scanner.doScan(path, updateThumbnail, type);
	}

	public static MediaScanner getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Refuses to start while any tag-1 task runs, which also covers tasks from scanPath,
	 * scanPathAsync, scanByType and rescanAll. Otherwise it posts the event, starts the poll timer
	 * and queues ScanAllTask over every volume. Exceptions from queuing are logged, not thrown.
	 */
	public void startFullScan()
	{
		try
		{
			if(isTaskRunning(1))
			{
				Log.e(TAG, "has full scan task!");
			} else {
				EventPoster.postEvent(new IntValueEvent(3));
				startTimer();
				executeTagged(new ScanAllTask(this), null, 1, true);
			}
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * Same guard and start sequence as startFullScan, but ScanPathTask scans only the given mount
	 * path, keeping existing rows and re-validating them by modification time.
	 */
	public void scanPath(String path)
	{
		try
		{
			if(isTaskRunning(1))
			{
				Log.e(TAG, "has full scan task!");
			} else {
				EventPoster.postEvent(new IntValueEvent(3));
				startTimer();
				executeTagged(new ScanPathTask(this, path), null, 1, true);
			}
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}
	
	/** 清空该路径的数据库后重新扫描 */
	public void scanPathAsync(String path)
	{
		try
		{
			if(isTaskRunning(1))
			{
				Log.e(TAG, "has full scan task!");
			} else {
				EventPoster.postEvent(new IntValueEvent(3));
				startTimer();
				executeTagged(new ScanAndClearTask(this, path), null, 1, true);
			}
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * Resolves the volume root that holds the file, because that root selects the per-volume
	 * database; when no root is found the update is skipped without logging.
	 */
	public void updateFile(String filePath)
	{
		try
		{
			String basePath = FileUtils.getVolumePathFor(filePath);
			if(!TextUtils.isEmpty(basePath))
			{
				scanFile(basePath, filePath);
			}
		} catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/** 扫描单个文件或者某个目录 */
	public void scanFile(String basePath, String filePath)
	{
		try
		{
            EventPoster.postEvent(new IntValueEvent(3));
            startTimer();
			executeTagged(new UpdateFileTask(this, basePath, filePath), null, 2, false);
		} catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/** 单类型扫描  ImageFile,AudioFile,VideoFile, ApkFile*/
	public void scanByType(final ScanType scanType)
	{
		// A null type is ignored without posting the event or starting the timer.
		if(scanType != null)
		{
			try
			{
				if(isTaskRunning(1))
				{
					Log.e(TAG, "has full scan task!");
				} else {
                    EventPoster.postEvent(new IntValueEvent(3));
                    startTimer();
					executeTagged(new ScanFilesTask(this, scanType), null, 1, true);
				}
			} catch (Exception e)
			{
				ExceptionLogger.logException(e);
			}
		}
	}

	public void rescanAll()
	{
		try
		{
            EventPoster.postEvent(new IntValueEvent(3));
            startTimer();
			// Unlike the other tag-1 entry points, this one queues without checking
			// isTaskRunning(1).
			executeTagged(new ScanRootsTask(this), null, 1, false);
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	public void rescanFile(final String basePath, final String filePath) {
        // There is no try/catch here, so any exception from posting or queuing reaches the caller.
        EventPoster.postEvent(new IntValueEvent(3));
        startTimer();
        executeTagged(new SaveScanResultTask(this, basePath, filePath), null, 2, false);
	}

	/**
	 * description：清除数据库中不存在的文件记录
	 * */
	final void removeStaleEntries(String path, String filePath, ScanType type) throws SQLException
	{
		// Single-file counterpart of removeStaleRecords. For each selected type it looks up rows
		// whose file_path equals filePath, checks only the first one, and deletes it when the file
		// is gone or its lastModified differs from the stored dateModify. Image, video and APK
		// deletions also remove the thumbnail; audio rows have none here.
		if (TextUtils.isEmpty(path))
		{
			Log.e(TAG, "path is null!");
			return;
		}
		File file = new File(path);
		if (!file.exists())
		{
			Log.e(TAG, "path not exist!");
			return;
		}
		CategoryDbHelper helper = CategoryDbHelper.getInstance(path);
		if (helper == null)
		{
			Log.e(TAG, "cannot get Db!");
			return;
		}
		BaseDao dao;
		// dao starts as the APK DAO, and each later block reassigns it before use.
		dao = helper.getApkDao();
		if (type == ScanType.ALL || type == ScanType.Apk)
		{
			List<ApkFileBean> apkFileBeans = dao.queryByField("file_path",
					filePath);
			if (apkFileBeans != null && apkFileBeans.size() > 0)
			{
				ApkFileBean bean = apkFileBeans.get(0);
				File f = new File(bean.getFilePath());
				// Example: the file was deleted from disk, so exists() is false and the row plus
				// thumbnail go; if it reappears, processFile finds no row and inserts fresh
				// metadata.
				if (!f.exists() || f.lastModified() != bean.getDateModify())
				{
					dao.deleteById(Integer.valueOf(bean.getId()));
					deleteThumbFile(bean);
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Video)
		{
			dao = helper.getVideoDao();
			List<VideoFileBean> videoFileBeans = dao.queryByField("file_path",
					filePath);
			if (videoFileBeans != null && videoFileBeans.size() > 0)
			{
				VideoFileBean bean = videoFileBeans.get(0);
				File f = new File(bean.getFilePath());
				if (!f.exists() || f.lastModified() != bean.getDateModify())
				{
					dao.deleteById(Integer.valueOf(bean.getId()));
					deleteThumbFile(bean);
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Audio)
		{
			dao = helper.getAudioDao();
			List<AudioFileBean> audioFileBeans = dao.queryByField("file_path",
					filePath);
			if (audioFileBeans != null && audioFileBeans.size() > 0)
			{
				AudioFileBean bean = audioFileBeans.get(0);
				File f = new File(bean.getFilePath());
				if (!f.exists() || f.lastModified() != bean.getDateModify())
				{
					dao.deleteById(Integer.valueOf(bean.getId()));
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Image)
		{
			dao = helper.getImageDao();
			List<ImageFileBean> imageFileBeans = dao.queryByField("file_path",
					filePath);
			if (imageFileBeans != null && imageFileBeans.size() > 0)
			{
				ImageFileBean bean = imageFileBeans.get(0);
				File f = new File(bean.getFilePath());
				if (!f.exists() || f.lastModified() != bean.getDateModify())
				{
					dao.deleteById(Integer.valueOf(bean.getId()));
					deleteThumbFile(bean);
				}
			}
		}
	}

	/**
	 * description：清除数据库中不存在的文件记录
	 * */
	final void cleanDatabase(String path)
	{
		// Runs the stale sweep on every type with time matching on, so only rows for missing or
		// modified files are removed; no walk of the disk follows.
		if (TextUtils.isEmpty(path))
		{
			Log.e(TAG, "path is null!");
			return;
		}
		File file = new File(path);
		if (!file.exists())
		{
			Log.e(TAG, "path not exist!");
			return;
		}
		CategoryDbHelper helper = CategoryDbHelper.getInstance(path);
		if (helper == null)
		{
			Log.e(TAG, "cannot get Db!");
			return;
		}
		try
		{
			removeStaleRecords(helper, ScanType.ALL, true);
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	public void clearDatabase(String path)
	{
		try
		{
			// Both task tags are cancelled before the helper is released, because scan tasks
			// obtain the helper for this path through CategoryDbHelper.getInstance.
			cancelTask(1);
			cancelTask(2);
			CategoryDbHelper.releaseInstance(path);
		} catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	final void deleteDatabase(String path)
	{
		try
		{
			// Tables are cleared before the thumbnail directory is removed. If getInstance returns
			// null or clearAllTables throws, the catch logs it and the thumbnails are left in
			// place.
			CategoryDbHelper dbHelper = CategoryDbHelper.getInstance(path);
            dbHelper.clearAllTables();
			deleteThumbnails(path);
		} catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	public boolean hasScanTask()
	{
		// True while either a volume-level (tag 1) or a single-file (tag 2) task is running.
		return isTaskRunning(1) || isTaskRunning(2);
	}

	/**
	 * description：扫描指定路径，path为挂载点路径
	 * */
	private void doScan(String path, boolean updateThumbnail, ScanType type)
	{
		try
		{
			if (TextUtils.isEmpty(path))
			{
				Log.e(TAG, "path is null!");
				return;
			}
			File file = new File(path);
			if (!file.exists())
			{
				Log.e(TAG, "path not exist!");
				return;
			}
			CategoryDbHelper helper = CategoryDbHelper.getInstance(path);
			if (helper == null)
			{
				Log.e(TAG, "cannot get Db!");
				return;
			}
			// time marks the start; pretime, dbtime and endtime split the run into cleanup, walk
			// and total durations.
			long time = System.currentTimeMillis();
			try
			{
				//(1)清理垃圾数据
				removeStaleRecords(helper, type, updateThumbnail);
				// Cleanup must come before the walk, because rows it deletes for changed files are
				// re-inserted by the walk with current size and date. updateThumbnail is passed as
				// matchModifyTime, so false would empty the selected tables first. Example: a
				// video stored with dateModify 1000 now reports lastModified 2000, so the sweep
				// drops its row and thumbnail and the walk inserts a new row.
				long pretime = System.currentTimeMillis();
				//(2)扫描一个目录下的文件
				walkDirectory(file, helper, type, updateThumbnail, 0);
				long dbtime = System.currentTimeMillis();
				//在info表中写入扫描完成标记
				updateScanInfo(path, time, type);
				long endtime = System.currentTimeMillis();
				// Each duration is a millisecond difference narrowed to int before it is reported.
				UmengReporter.reportRangeEvent(this, "scan",
						"pre_scan_time",
						100, 10000, 500,
						(int)(pretime-time), TimeUnit.MILLISECONDS);
				UmengReporter.reportRangeEvent(this, "scan",
						"scan_time",
						1000, 30000, 1000,
						(int)(dbtime-pretime), TimeUnit.SECONDS);
				UmengReporter.reportRangeEvent(this, "scan",
						"total_time",
						1000, 30000, 1000,
						(int)(endtime-time), TimeUnit.SECONDS);
			} catch (Exception e)
			{
				ExceptionLogger.logException(e);
			}
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	final void scanFileTree(String path, String filePath, ScanType type)
	{
		try
		{
			// The volume root selects the database, while filePath picks what gets scanned; both
			// must be non-empty.
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filePath))
			{
				Log.e(TAG, "path is null!");
				return;
			}
			File file = new File(path);
			if (!file.exists())
			{
				Log.e(TAG, "path not exist!");
				return;
			}
			CategoryDbHelper helper = CategoryDbHelper.getInstance(path);
			if (helper == null)
			{
				Log.e(TAG, "cannot get Db!");
				return;
			}
			long time = System.currentTimeMillis();
			File candidate = new File(filePath);
			// A directory is walked with its depth counted from that directory, not from the
			// volume root; a single file is processed only if isMediaFile accepts it. forceThumb
			// is false on both routes, so rows are added without thumbnails. Existing rows are
			// left untouched, since processFile only inserts absent paths.
			if (candidate.isDirectory())
			{
				walkDirectory(candidate, helper, type, true, 0);
			} else {
				if(com.obdevo.tv.business.file.FileUtils.isMediaFile(candidate.getPath()))
				{
					try
					{
						processFile(candidate, helper, type, false, true);
					} catch (Exception e)
					{
						ExceptionLogger.logException(e);
					}
				}
			}
			time = System.currentTimeMillis() - time;
			Log.e(TAG, filePath + " scanPath time: " + time + "ms\n");
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * Builds one media file's thumbnail on demand. It returns true only when the thumbnail was
	 * missing and exists after processFile ran with forceThumb set. An existing thumbnail, a
	 * directory, a non-media file, empty arguments, a missing helper or any exception give false.
	 */
	public boolean ensureThumbnail(String path, String filePath, final ScanType type)
	{
		try
		{
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filePath))
			{
				Log.e(TAG, "path is null!");
				return false;
			}
			File file = new File(path);
			if (!file.exists())
			{
				Log.e(TAG, "path not exist!");
				return false;
			}
			File candidate = new File(filePath);
			if (candidate.isDirectory())
			{
				Log.e(TAG, "cannot be dir!");
				return false;
			}
			if(com.obdevo.tv.business.file.FileUtils.isMediaFile(candidate.getPath()))
			{
				// The first existence check uses the caller's volume path. After processing, the
				// path is recomputed from helper.getBasePath(), the same base processFile used
				// when it set thumbPath.
				String thumbnail = FileDaoImpl.thumbnailPath(candidate.getPath(), path);
				File thumbFile = new File(thumbnail);
				if(!thumbFile.exists())
				{
					CategoryDbHelper helper = CategoryDbHelper.getInstance(path);
					if (helper == null)
					{
						Log.e(TAG, "cannot get Db!");
						return false;
					}
					long time = System.currentTimeMillis();
					// With forceThumb and updateThumbnail both true, the row is inserted if absent
					// and a thumbnail is drawn because its file is missing. Audio gets no
					// thumbnail in processFile, so audio files give false here.
					processFile(candidate, helper, type, true, true);
					thumbnail = FileDaoImpl.thumbnailPath(candidate.getPath(), helper.getBasePath());
					boolean res = new File(thumbnail).exists();
					time = System.currentTimeMillis() - time;
					Log.e(TAG, filePath + " scanThumb time: " + time + "ms\n");
					return res;
				}
			}
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
		return false;
	}

	/**
	 * description：清除缩略图缓存
	 * */
	private void deleteThumbnails(String path)
	{
		try
		{
			// Removable volumes keep thumbnails in the directory from
			// FileUtils.getThumbnailDirFor; other volumes keep them under .xbfile_po/.thumbnails
			// inside the volume. commons-io deleteDirectory throws on failure, and that is logged.
			if(FileUtils.isRemovableVolume(path))
			{
				org.apache.commons.io.FileUtils.deleteDirectory(new File(FileUtils.getThumbnailDirFor(path)));
			} else {
				org.apache.commons.io.FileUtils.deleteDirectory(new File(path + "/.xbfile_po/.thumbnails/"));
			}
		} catch(Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * description：递归访问文件夹
	 * */
	private void walkDirectory(File path, CategoryDbHelper helper, ScanType type, boolean updateThumbnail, int rLevel)
	{
		if (!path.isDirectory())
		{
			Log.e(TAG, "processDir path is file!");
			return;
		}
		// Excluded fragments match anywhere in the path, so any directory whose path contains one,
		// at any depth, is skipped with its whole subtree.
		for (String exPath : EXCLUDED_PATHS)
		{
			if (path.getPath().contains(exPath))
			{
				return;
			}
		}
		//不扫描虚拟的存储设备
		if(PathUtils.isVirtualStorage(path.getPath()))
		{
			return;
		}
		try
		{
			// Directories whose canonical path differs from the absolute path are not entered,
			// which stops the walk from re-entering trees through links. If canonicalisation
			// throws, the error is logged and the directory is still scanned.
			if(!path.getAbsolutePath().equals(path.getCanonicalPath()))
			{
				//符号链接
				return;
			}
		} catch (IOException e)
		{
			Log.e(TAG, "processDir error path = "+path.getPath());
		}
		// The root call passes 0 and becomes level 1, so a directory d levels below the start gets
		// d+1. Example: d = 19 gives 20 and is listed; d = 20 gives 21 and returns.
		rLevel += 1;
		if(rLevel > 20)
		{
			Log.e(TAG, "processDir 递归太多了");
			return;
		}
		// listFiles gives null for an I/O error or an unreadable directory; such a directory adds
		// nothing.
		File[] maybeFiles = path.listFiles();
		if (maybeFiles == null)
		{
			return;
		}
		// Entries, directories included, are handled only when isMediaFile accepts their path. A
		// failure on one file is logged and the loop moves on to the next entry.
		for (File file : maybeFiles)
		{
			if(com.obdevo.tv.business.file.FileUtils.isMediaFile(file.getPath()))
			{
				if (file.isDirectory())
				{
					walkDirectory(file, helper, type, updateThumbnail, rLevel);
				} else {
					try
					{
						processFile(file, helper, type, false, updateThumbnail);
					} catch (Exception e)
					{
						ExceptionLogger.logException(e);
					}
				}
			}
		}
	}

	/**
	 * description：处理单文件的更新
	 * */
	private void processFile(File source, CategoryDbHelper helper, ScanType type, boolean forceThumb, boolean updateThumbnail) throws SQLException
	{
		// Files that MediaTypes cannot classify are ignored.
		CategoryInfo info = MediaTypes.getTypeByPath(source.getPath());
		if (info != null)
		{
			// Repeated here because scanFileTree and ensureThumbnail pass single files that never
			// went through walkDirectory's directory filter.
			for (String path : EXCLUDED_PATHS)
			{
				if (source.getPath().contains(path))
				{
					return;
				}
			}

			FileItem fileItem = null;
			ImageFileBean imageFileBean = null;
			VideoFileBean videoFileBean = null;
			ApkFileBean apkFileBean = null;
			boolean exist = false;
			BaseDao baseDao;
			// The branches exclude each other; the first type whose scan filter and MediaTypes
			// check both match is the one handled. A bean is built only for a new path or when
			// forceThumb asks for a thumbnail. For an existing row, that fresh bean only carries
			// paths for drawing and is never saved.
			if ((type == ScanType.ALL || type == ScanType.Image)
					&& MediaTypes.isImageType(info.typeId))
			{ // image
				baseDao = helper.getImageDao();
				if (baseDao != null)
				{
					exist = existsInDb(source.getPath(), baseDao);
					if (!exist || forceThumb)
					{
						imageFileBean = new ImageFileBean();
						fileItem = imageFileBean;
						fillFileInfo(source, imageFileBean);
						imageFileBean.setBucketName(FileDaoImpl
								.parentDirName(source));
						imageFileBean.setThumbPath(FileDaoImpl.thumbnailPath(
								source.getPath(), helper.getBasePath()));
						Point size = BitmapUtils.getImageSize(source.getPath());
						imageFileBean.setWidth(size.x);
						imageFileBean.setHeight(size.y);
					}
					if (!exist)
					{
						baseDao.insert(fileItem);
					}
					// Thumbnail rule shared by image, video and APK: with forceThumb set,
					// updateThumbnail true draws only when the thumbnail file is missing, while
					// false redraws it every time.
					if (forceThumb)
					{
						if (!updateThumbnail || !new File(imageFileBean.getThumbPath()).exists())
						{
							generateThumbnail(imageFileBean);
						}
					}
				}
			} else if ((type == ScanType.ALL || type == ScanType.Audio)
					&& MediaTypes.isAudioType(info.typeId))
			{ // audio
				// Audio rows get file metadata only; this branch sets no bucket or thumb path and
				// draws nothing.
				baseDao = helper.getAudioDao();
				if (baseDao != null)
				{
					exist = existsInDb(source.getPath(), baseDao);
					if (!exist || forceThumb)
					{
						fileItem = new AudioFileBean();
						fillFileInfo(source, fileItem);
					}
					if (!exist)
					{
						baseDao.insert(fileItem);
					}
				}
			} else if ((type == ScanType.ALL || type == ScanType.Video)
					&& MediaTypes.isVideoType(info.typeId))
			{ // video
				baseDao = helper.getVideoDao();
				if (baseDao != null)
				{
					exist = existsInDb(source.getPath(), baseDao);
					if (!exist || forceThumb)
					{
						videoFileBean = new VideoFileBean();
						fileItem = videoFileBean;
						fillFileInfo(source, videoFileBean);
						videoFileBean.setBucketName(FileDaoImpl
								.parentDirName(source));
						videoFileBean.setThumbPath(FileDaoImpl.thumbnailPath(
								source.getPath(), helper.getBasePath()));
					}
					if (!exist)
					{
						baseDao.insert(fileItem);
					}
					if (forceThumb)
					{
						if (!updateThumbnail || !new File(videoFileBean.getThumbPath()).exists())
						{
							generateThumbnail(videoFileBean);
						}
					}
				}
			} else if ((type == ScanType.ALL || type == ScanType.Apk)
					&& MediaTypes.isApkType(info.typeId))
			{ // apk
				baseDao = helper.getApkDao();
				if (baseDao != null)
				{
					exist = existsInDb(source.getPath(), baseDao);
					if (!exist || forceThumb)
					{
						apkFileBean = new ApkFileBean();
						fileItem = apkFileBean;
						fillFileInfo(source, apkFileBean);
						apkFileBean.setThumbPath(FileDaoImpl.thumbnailPath(
								source.getPath(), helper.getBasePath()));
					}
					if (!exist)
					{
						// Package details are read from the archive only on first insert. If the
						// archive cannot be parsed, the row is still stored without name, package
						// or version.
						PackageInfo packageInfo = PackageUtils
								.getPackageArchiveInfo(apkFileBean.getFilePath());
						if (packageInfo != null)
						{
							apkFileBean.setAppName(PackageUtils.getAppLabel(
									PackageUtils.getApplicationInfo(
											apkFileBean.getFilePath(),
											packageInfo)));
							apkFileBean.setPackageName(packageInfo.packageName);
							apkFileBean.setVersionCode(packageInfo.versionCode);
						}
						baseDao.insert(fileItem);
					}
					if (forceThumb)
					{
						if (!updateThumbnail || !new File(apkFileBean.getThumbPath()).exists())
						{
							generateThumbnail(apkFileBean);
						}
					}
				}
			}
		}
	}

    /**
     * A path counts as recorded when countByField reports at least one row for it in file_path.
     */
    private boolean existsInDb(String filePath, BaseDao baseDao) throws SQLException {
        return baseDao.countByField("file_path", filePath) > 0L;
    }

	/**
	 * The stored dateModify is the value the stale sweeps later compare against the file's
	 * lastModified.
	 */
	private void fillFileInfo(File source, FileItem file)
	{
		file.setDateModify(source.lastModified());
		file.setFileName(source.getName());
		file.setFilePath(source.getPath());
		file.setFileSize(source.length());
	}

	/**
	 * description：清除数据库中不存在的文件记录
	 * */
	private void removeStaleRecords(CategoryDbHelper helper, ScanType type,
			boolean matchModifyTime) throws SQLException
	{
		// Loads every row of each selected table and checks each against the disk. With
		// matchModifyTime false the condition holds for every row, so the selected tables are
		// emptied; with true, only rows for missing or changed files go. Audio rows are deleted
		// without a thumbnail step.
		BaseDao dao;
		if (type == ScanType.ALL || type == ScanType.Apk)
		{
			dao = helper.getApkDao();
			List<ApkFileBean> fileBeans = dao.queryAll();
			if(fileBeans != null)
			{
				for (ApkFileBean bean : fileBeans)
				{
					File file = new File(bean.getFilePath());
					if(!matchModifyTime || !file.exists() || file.lastModified() != bean.getDateModify())
					{
						dao.deleteById(Integer.valueOf(bean.getId()));
						deleteThumbFile(bean);
					}
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Video)
		{
			dao = helper.getVideoDao();
			List<VideoFileBean> fileBeans = dao.queryAll();
			if(fileBeans != null)
			{
				for (VideoFileBean bean : fileBeans)
				{
					File file = new File(bean.getFilePath());
					if(!matchModifyTime || !file.exists() || file.lastModified() != bean.getDateModify())
					{
						dao.deleteById(Integer.valueOf(bean.getId()));
						deleteThumbFile(bean);
					}
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Audio)
		{
			dao = helper.getAudioDao();
			List<AudioFileBean> fileBeans = dao.queryAll();
			if(fileBeans != null)
			{
				for (AudioFileBean bean : fileBeans)
				{
					File file = new File(bean.getFilePath());
					if(!matchModifyTime || !file.exists() || file.lastModified() != bean.getDateModify())
					{
						dao.deleteById(Integer.valueOf(bean.getId()));
					}
				}
			}
		}
		if (type == ScanType.ALL || type == ScanType.Image)
		{
			dao = helper.getImageDao();
			List<ImageFileBean> fileBeans = dao.queryAll();
			if(fileBeans != null)
			{
				for (ImageFileBean bean : fileBeans)
				{
					File file = new File(bean.getFilePath());
					if(!matchModifyTime || !file.exists() || file.lastModified() != bean.getDateModify())
					{
						dao.deleteById(Integer.valueOf(bean.getId()));
						deleteThumbFile(bean);
					}
				}
			}
		}
	}

	/**
	 * description：创建缩略图
	 * */
	private void generateThumbnail(MediaFileItem fileItem)
	{
		// The thumbnail directory is created before writing. After each write, the ImageLoader
		// memory-cache entry keyed by the source file path is removed, so a later load of that key
		// is not served a bitmap cached earlier.
		ensureParentDir(fileItem.getThumbPath());
		if (fileItem instanceof ApkFileBean)
		{
			BitmapUtils.saveAppIcon(fileItem.getFilePath(),
					fileItem.getThumbPath());
			ImageLoader.getInstance().getMemoryCache().remove(fileItem.getFilePath());
		} else if (fileItem instanceof ImageFileBean)
		{
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			// PNG is used when MediaTypes types the thumbnail path as PNG; JPEG is used otherwise,
			// including when the path is unrecognised.
			CategoryInfo thumbInfo = MediaTypes.getTypeByPath(fileItem.getThumbPath());
			if (thumbInfo != null && thumbInfo.typeId == MediaTypes.TYPE_PNG)
			{
				format = Bitmap.CompressFormat.PNG;
			}
			BitmapUtils.saveImageThumbnail(format,
					fileItem.getFilePath(), fileItem.getThumbPath());
			ImageLoader.getInstance().getMemoryCache().remove(fileItem.getFilePath());
		} else if (fileItem instanceof VideoFileBean)
		{
			BitmapUtils.saveVideoThumbnail(Bitmap.CompressFormat.JPEG, fileItem.getFilePath(),
					fileItem.getThumbPath());
			ImageLoader.getInstance().getMemoryCache().remove(fileItem.getFilePath());
		}
	}

	/**
	 * description：删除缩略图文件
	 * */
	private void deleteThumbFile(MediaFileItem fileItem)
	{
		try
		{
			// File.delete returns false instead of throwing for a missing file, so an absent
			// thumbnail is a no-op; the catch covers failures such as a null thumbPath.
			new File(fileItem.getThumbPath()).delete();
		} catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	private void ensureParentDir(String path)
	{
		File file = new File(path);
		File parent = file.getParentFile();
		// mkdirs creates every missing ancestor of the thumbnail file, not only its direct parent.
		if (!parent.exists())
		{
			parent.mkdirs();
		}
	}

	private void updateScanInfo(String path, long lastModity, ScanType i) throws SQLException
	{
		// Writes a single InfoBean with key 2 and lValue 1 through ORMLite's createOrUpdate
		// instead of a plain insert.
		Dao<InfoBean, Integer> dao = CategoryDbHelper.getInstance(path).getInfoDao();
		InfoBean bean = new InfoBean();
		bean.setKey(2);
		bean.setlValue(1L);
		dao.createOrUpdate(bean);
	}

	private void startTimer()
	{
		// Only the first call after construction or after stopTimer schedules ScanStatusPollTask,
		// first after 200 ms and then every 1000 ms; while a timer exists, calls do nothing.
		if(timer == null)
		{
			timer = new Timer();
			timer.schedule(new ScanStatusPollTask(this), 200, 1000);
		}
	}

	final void stopTimer()
	{
		// Clearing the field lets the next startTimer create a new Timer, since a cancelled
		// java.util.Timer accepts no new tasks.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
}
