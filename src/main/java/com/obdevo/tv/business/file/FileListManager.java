/*
 * Loads a directory listing or the list of storage volumes as background tasks, each handed to
 * executeTagged with the caller's callback. A listing goes through ListLoadTask into scanFolder.
 * scanFolder marks entries writable and removable according to the volume whose root prefixes the
 * path, keeps media files that pass the optional filter, attaches a cached thumbnail path or asks
 * BackgroundService to make one, and sorts with FileSorter's comparator for the sort type. A
 * volume load goes through VolumeLoadTask into getVolumes, which lists external volumes before the
 * first internal one and keeps the counts it last reported in StorageUtils.
 */
package com.obdevo.tv.business.file;

import android.content.Intent;
import android.text.TextUtils;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.dao.FileDaoImpl;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.ScanLocation;
import com.obdevo.tv.utils.StorageUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.VolumeType;
import com.obdevo.tv.view.info.FileItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppStorage;

public class FileListManager extends TaskRunner {
	
	/**
	 * Created eagerly when the class loads, so every caller shares this one instance.
	 */
	private static FileListManager instance = new FileListManager();
	
	public static FileListManager getInstance(){
		return instance;
	}
	
	/**
	 * The scan runs in ListLoadTask.produce, which logs any exception from scanFolder and produces
	 * null instead of a list.
	 */
	public void loadFiles(String path, SortType sortType, FileFilter filter, ResultCallback callback) {
		executeTagged(new ListLoadTask(this, path, sortType, filter), callback, 1, true);
	}
	
	/**
	 * 获取存储目录
	 */
	public void loadVolumes(ResultCallback callback) {
		// getVolumes runs in VolumeLoadTask.produce, which likewise turns an exception into a
		// logged null result.
		executeTagged(new VolumeLoadTask(this), callback, -1, true);
	}
	
	/**
	 * 判断文件是否存在
	 */
	private boolean fileExists(String path) {
		// A null or empty path returns false without touching the disk.
		return (!TextUtils.isEmpty(path) && new File(path).exists());
	}
	
	/**
	 * 文件浏览
	 * @param path 当前目录
	 * @param sortType 排序类型
	 * @return list 列表
	 */
	List<FileItem> scanFolder(String path, SortType sortType, FileFilter filter) {
		// The list stays empty when the volume list is null, the path is not an existing
		// directory, or nothing passes the checks.
		List<FileItem> entries = new ArrayList<FileItem>();
		
		// 初始化为读取还是可写
		boolean readonly = false;
		// These defaults (writable, not removable) apply when no volume root prefixes the path.
		boolean removable = false;
		
		// 遍历SD卡列表
		List<ScanLocation> volumes  = StorageUtils.getVolumes();
		// When StorageUtils returns no volume list, the directory is not read at all.
		if (volumes != null) {
			// Volumes are matched by plain string prefix. Every match overwrites both flags, so
			// the last matching volume in list order decides them.
			for(ScanLocation volume : volumes){
				// 当前文件是否在某个SD卡中，若是，进一步检查
				if(path.startsWith(volume.directory.getPath())){
					// 当前SD卡是否可读写
					readonly = volume.isReadOnly();
					
					// 当前SD卡是否可移动
					removable = volume.isRemovable();
				}
			}
			File directory = new File(path);
			if (directory.exists() && directory.isDirectory()) {
				File[] files = directory.listFiles();
				// File.listFiles returns null when the directory cannot be read, which is treated
				// like an empty directory.
				if(files != null){
					for (File file : files) {
						// Non-media files are dropped before any FileItem is built for them.
						if(FileUtils.isMediaFile(file.getAbsolutePath())){
							FileItem entry = FileUtils.toFileItem(file);
							if(entry != null){
								// The flags are set before the filter runs, so a filter can test
								// them.
								entry.isWritable = !readonly;
								entry.isRemovable = removable;
								if (filter == null || filter.accept(entry)) {
									// Thumbnails are resolved only for accepted entries, so
									// filtered-out files never trigger a service request.
									entry.thumbPath = resolveCachedPath(entry);
									entries.add(entry);
								}
							}
						}
					}
				}
			}
			// The ascending flag read by the shared FileSorter decides whether files or
			// directories come first. The SortType picks the order inside each group.
			Collections.sort(entries, FileSorter.getInstance().getComparator(sortType));
		}
		return entries;
	}
	
	/**
	 * 获取缓存到数据库的缩略图图片路径。如果本条不存在，则交由主服务处理
	 * @return 如果已在数据库中缓存，返回本地路径；否则返回空
	 */
	private String resolveCachedPath(FileItem entry) {
		// Stays null unless a thumbnail file already exists on disk.
		String thumbPath = null;
		if (entry != null && !TextUtils.isEmpty(entry.filePath)) {
			CategoryInfo category = MediaTypes.getTypeByPath(entry.filePath);
			// Only APK, video and image categories get thumbnails. Any other type, or an unknown
			// one, returns null straight away.
			if (category != null &&
					(MediaTypes.isApkType(category.typeId) || MediaTypes.isVideoType(category.typeId)
							|| MediaTypes.isImageType(category.typeId))) {
				// The expected thumbnail location is derived from the file path and the app
				// storage root.
				String path = FileDaoImpl.thumbnailPath(
						entry.filePath, AppStorage.getStorageRoot().getPath());
				if (fileExists(path)) {
					thumbPath = path;
				} else {
					// No request is sent while MediaScanner reports a scan task. Either way this
					// call still returns null, and the thumbnail shows up on a later listing.
					if (!MediaScanner.getInstance().hasScanTask()) {
						try {
							Intent intent = new Intent(
									AppInitializer.appContext, BackgroundService.class);
							// The service receives action code 9 plus the file to scan.
							intent.putExtra("action", 9);
							intent.putExtra("scan_path", entry.filePath);
							AppInitializer.appContext.startService(intent);
						} catch (Exception e) {
							// A failure to start the service is only logged, so the listing still
							// completes.
							ExceptionLogger.logException(e);
						}
					}
				}
			}
		}
		return thumbPath;
	}
	
	/**
	 * 获取存储目录列表
	 */
	final synchronized List<FileItemInfo> getVolumes() {
		// The method is synchronized on the singleton so that two volume loads cannot interleave
		// their updates to the StorageUtils counters. External volumes are added first, then at
		// most one internal volume at the end.
		ArrayList<FileItemInfo> list = new ArrayList<FileItemInfo>();
		List<ScanLocation> volumes = StorageUtils.getVolumes();
		if(volumes != null){
			// External volumes get labels from 1 upward. With two USB volumes they are numbered 1
			// and 2, the counter ends at 3, and the subtraction below gives a count of 2.
			int usbCount = 1;
			for(ScanLocation volume : volumes){
				if(volume.getType() != VolumeType.INTERNAL){
					addVolumeItem(list, volume, usbCount);
					usbCount ++;
				}
			}
			usbCount = usbCount - 1;
			// The count is reported only when it differs from the last stored value, then stored
			// so the same count is not reported again.
			if(StorageUtils.usbCount != usbCount){
				UmengReporter.reportRangeEvent(FileListManager.this, 
						"volume", "usb_size", 0, 10, 1, usbCount);
				StorageUtils.usbCount = usbCount;
			}
			// Only the first internal volume is added, thanks to the break. The counter goes from
			// 1 to 2 and the subtraction gives 1, or 0 when there is no internal volume.
			int index = 1;
			for(ScanLocation volume : volumes){
				if(volume.getType() == VolumeType.INTERNAL){
					addVolumeItem(list, volume, 0);
					index ++;
					break;
				}
			}
			index = index - 1;
			if(StorageUtils.internalCount != index){
				UmengReporter.reportRangeEvent(FileListManager.this, 
						"volume", "local_size", 0, 1, 1, index);
				StorageUtils.internalCount = index;
			}
		}
		return list;
	}
	
	private void addVolumeItem(List<FileItemInfo> list, ScanLocation volume, int index) {
		// The item is skipped when the list, the volume or its directory is null.
		if(list != null && volume != null && volume.directory != null){
			FileItemInfo info = new FileItemInfo();
			if(volume.getType() == VolumeType.INTERNAL){
				info.iconRes = R.drawable.xbfile_local;
				info.title = AppInitializer.appContext.getString(R.string.xbfile_str_item_volume_name);
			}else{
				if(volume.isReadOnly()){
					info.iconRes = R.drawable.xbfile_onlyread_usb;
				}else{
					info.iconRes = R.drawable.xbfile_usb;
				}
				// The label is the shared "other volume" string followed by the number passed in,
				// for example the string plus "2" for the second external volume.
				info.title = AppInitializer.appContext.getString(R.string.xbfile_str_item_volume_name_other) + index;
			}
			
			long available = volume.directory.getFreeSpace();
			long capacity = volume.directory.getTotalSpace();
			// Used percent is truncated. Free 25 GB of 100 GB gives (1 - 0.25) * 100 = 75. A zero
			// capacity makes the division NaN or infinite, which casts to 0 or Integer.MIN_VALUE,
			// and both are raised to 1 below.
			int percent = (int) ((1 - (float) available / capacity) * 100);  
			if(percent <= 0){
				percent = 1;
			}
			info.usedPercent = percent;
			// Used space is capacity minus free space, formatted for display.
			info.usedText = PathUtils.formatSize(capacity - available);
			info.totalText = PathUtils.formatSize(capacity);
			info.path = volume.directory.getPath();
			list.add(info);
		}
	}
}
