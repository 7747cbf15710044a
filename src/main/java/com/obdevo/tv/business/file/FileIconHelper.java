/*
 * Chooses the icon and thumbnail shown for a file in a list row. A static table maps lower-case
 * extensions to drawables. Unmapped extensions fall back through MediaTypes to generic video,
 * music or picture icons, and then to a default icon. bindIcon first resets the row to show only
 * the icon and sets the extension icon. Then, for APK, image and video files whose thumbnail file
 * exists, it loads that thumbnail through ImageLoadUtil with options for that type.
 */
package com.obdevo.tv.business.file;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.utils.ImageLoadUtil;
import com.obdevo.tv.utils.PathUtils;

import java.io.File;
import java.util.HashMap;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 不同格式文件，获取的文件图标不同
 */
public class FileIconHelper {
	/**
	 * Filled once by the static block, with lower-case keys; registering the same extension again
	 * replaces the earlier drawable.
	 */
	private static HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();

	/**
	 * Each options set shows the type's generic icon while loading, for an empty URI and on
	 * failure, and keeps bitmaps in the memory cache.
	 */
	private DisplayImageOptions apkOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
			.showImageOnLoading(R.drawable.xbfile_file_icon_apk).showImageForEmptyUri(R.drawable.xbfile_file_icon_apk)
			.showImageOnFail(R.drawable.xbfile_file_icon_apk).cacheInMemory(true).build();
	private DisplayImageOptions pictureOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
			.showImageOnLoading(R.drawable.xbfile_file_icon_picture)
			.showImageForEmptyUri(R.drawable.xbfile_file_icon_picture)
			.showImageOnFail(R.drawable.xbfile_file_icon_picture).cacheInMemory(true).build();
	private DisplayImageOptions videoOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
			.showImageOnLoading(R.drawable.xbfile_file_icon_video).showImageForEmptyUri(R.drawable.xbfile_file_icon_video)
			.showImageOnFail(R.drawable.xbfile_file_icon_video).cacheInMemory(true).build();

	static {
		registerIcons(new String[] { "mp3" }, R.drawable.xbfile_file_icon_mp3);
		registerIcons(new String[] { "wma" }, R.drawable.xbfile_file_icon_wma);
		registerIcons(new String[] { "wav" }, R.drawable.xbfile_file_icon_wav);
		registerIcons(new String[] { "mid" }, R.drawable.xbfile_file_icon_mid);
		registerIcons(new String[] { "aac" }, R.drawable.xbfile_file_icon_aac);
		registerIcons(new String[] { "avi" }, R.drawable.xbfile_file_icon_avi);
		registerIcons(new String[] { "flac" }, R.drawable.xbfile_file_icon_flac);
		registerIcons(new String[] { "flv" }, R.drawable.xbfile_file_icon_flv);
		registerIcons(new String[] { "mkv" }, R.drawable.xbfile_file_icon_mkv);
		registerIcons(new String[] { "mp4" }, R.drawable.xbfile_file_icon_mp4);
		registerIcons(new String[] { "rmvb" }, R.drawable.xbfile_file_icon_rmvb);
		registerIcons(new String[] { "wmw" }, R.drawable.xbfile_file_icon_wmw);
		registerIcons(new String[] { "gif" }, R.drawable.xbfile_file_icon_gif);
		registerIcons(new String[] { "jpg", "jpeg" }, R.drawable.xbfile_file_icon_jpg);
		registerIcons(new String[] { "png" }, R.drawable.xbfile_file_icon_png);
		registerIcons(new String[] { "txt", "log", "xml", "ini", "lrc" }, R.drawable.xbfile_file_icon_txt);
		registerIcons(new String[] { "xsl", "xslx" }, R.drawable.xbfile_file_icon_excel);
		registerIcons(new String[] { "ppt", "pptx" }, R.drawable.xbfile_file_icon_ppt);
		registerIcons(new String[] { "doc", "docx" }, R.drawable.xbfile_file_icon_word);
		registerIcons(new String[] { "pdf" }, R.drawable.xbfile_file_icon_pdf);
		registerIcons(new String[] { "zip" }, R.drawable.xbfile_file_icon_zip);
		registerIcons(new String[] { "mtz" }, R.drawable.xbfile_file_icon_theme);
		registerIcons(new String[] { "rar" }, R.drawable.xbfile_file_icon_rar);
		registerIcons(new String[] { "apk" }, R.drawable.xbfile_file_icon_apk);
	}

	/**
	 * Lower-cases each extension so lookups, which also lower-case, match in any case. A null
	 * array registers nothing.
	 */
	private static void registerIcons(String[] exts, int resId) {
		if (exts != null) {
			for (String ext : exts) {
				iconByExtension.put(ext.toLowerCase(), resId);
			}
		}
	}

	/**
	 * Takes an extension, as bindIcon passes it, not a full file name. For example, "JPG" becomes
	 * "jpg" and is found in the table. An unmapped extension is looked up in MediaTypes, giving
	 * the video, music or picture icon, and otherwise the default icon.
	 */
	private static int getIconForFile(String fileName) {
		int iconResId;
		Integer icon = iconByExtension.get(fileName.toLowerCase());
		if (icon != null) {
			iconResId = icon;
		} else {
			// 无法识别图标的，则按类型判断
			CategoryInfo fileData = MediaTypes.getTypeByExtension(fileName);
			if (fileData != null) {
				if (MediaTypes.isVideoType(fileData.typeId)) {
					return R.drawable.xbfile_file_icon_video;
				} else if (MediaTypes.isAudioType(fileData.typeId)) {
					return R.drawable.xbfile_file_icon_music;
				} else if (MediaTypes.isImageType(fileData.typeId)) {
					return R.drawable.xbfile_file_icon_picture;
				}
			}
			iconResId = R.drawable.xbfile_file_icon_default;
		}

		return iconResId;
	}

	/**
	 * 根据文件自动选择icon和缩略图
	 *
	 * @param item 文件
	 * @param iconView 图标
	 * @param thumbView 缩略图
	 */
	public void bindIcon(FileItem item, ImageView iconView, ImageView thumbView) {
		// Both views are reset first so that a reused row view doesn't keep the previous file's
		// thumbnail state.
		setViewVisibility(iconView, View.VISIBLE);
		setViewVisibility(thumbView, View.GONE);

		String filePath = item.filePath;
		// This extension icon stays in place whenever no thumbnail file exists.
		iconView.setImageResource(getIconForFile(PathUtils.getFileExtension(filePath)));

		// The type found from the full path chooses the thumbnail route. An unknown type leaves
		// only the icon.
		CategoryInfo fileData = MediaTypes.getTypeByPath(filePath);
		if (fileData != null) {
			if (MediaTypes.isApkType(fileData.typeId)) {
				showApkThumb(item, iconView, thumbView);
			} else if (MediaTypes.isImageType(fileData.typeId)) {
				showThumb(item, iconView, thumbView, pictureOptions);
			} else if (MediaTypes.isVideoType(fileData.typeId)) {
				showThumb(item, iconView, thumbView, videoOptions);
			}
		}
	}

	/**
	 * APK thumbnails go into the separate thumbView, which is shown while iconView is hidden. A
	 * missing thumbnail file leaves the extension icon showing.
	 */
	private void showApkThumb(FileItem item, ImageView iconView, ImageView thumbView) {
		if (fileExists(item.thumbPath)) {
			setViewVisibility(thumbView, View.VISIBLE);
			setViewVisibility(iconView, View.GONE);
			ImageLoadUtil.displayFileImage(item.thumbPath, thumbView, apkOptions);
		}
	}

	/**
	 * Image and video thumbnails replace the picture inside iconView itself and keep thumbView
	 * hidden, unlike APK thumbnails.
	 */
	private void showThumb(FileItem item, ImageView iconView, ImageView thumbView, DisplayImageOptions options) {
		if (fileExists(item.thumbPath)) {
			setViewVisibility(iconView, View.VISIBLE);
			setViewVisibility(thumbView, View.GONE);
			ImageLoadUtil.displayFileImage(item.thumbPath, iconView, options);
		}
	}

	/**
	 * A null view is ignored, and setVisibility is called only when the value actually changes.
	 */
	public void setViewVisibility(View v, int visibility) {
		if (v == null) {
			return;
		}

		if (visibility != v.getVisibility()) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * A null or empty path counts as missing without touching the file system.
	 */
	private boolean fileExists(String filePath) {
		return TextUtils.isEmpty(filePath) ? false :
				new File(filePath).exists();
	}
}
