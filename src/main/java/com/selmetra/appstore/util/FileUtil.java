/*
 * Picks a readable, writable storage root for the app and builds its subfolders on it: home,
 * download, image cache and a log file. It also saves versioned home-page files in the home
 * folder. createRootDir keeps the chosen root in the static rootDir and sets hasRootDir. When
 * nothing is cached, or the cached path is no longer readable and writable, it calls probeRootDir,
 * which tries the internal data folder, then a USB mount under /mnt, then external storage. Home
 * XML and menu or type icons are first written under a name ending in ".tmp" and then renamed to
 * the final name. The version is later read back from between the parentheses of that name.
 */
package com.selmetra.appstore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtil {

	public static final String SDCARD_PATH = "/mnt/sdcard/external_sdcard";

	// Usb设备
	public static final String USB_PATH1 = "/mnt/sda4";
	public static final String USB_PATH2 = "/mnt/sdb4";
	public static final String USB_PATH3 = "/mnt/sdc4";
	public static final String USB_PATH4 = "/mnt/sdd4";

	/**
	 * HOME, MENU and TYPE begin the file names in the home folder, each followed by "(" version
	 * ")". createHomeDir uses the literal "home", which has the same value as HOME, as the folder
	 * name.
	 */
	public static final String HOME = "home";
	public static final String MENU = "menu";
	public static final String TYPE = "type";
	
	/**
	 * Rewritten on every createRootDir call: true when a root was returned, false when none was.
	 */
	public static boolean hasRootDir = false;

	/**
	 * Marks a file that is still being written; the rename methods drop it. The menu and type
	 * methods use the literal ".tmp", which has the same value.
	 */
	public static final String SUFFIX = ".tmp";

	public static final String DOWNLOAD_NAME = "download";
	private static final String CACHE_NAME = "imagecache";
	private static final String LOG_NAME = "log.txt";
	/**
	 * Absolute path of the root picked by the last successful createRootDir, shared by every
	 * caller; it stays null until a root is found.
	 */
	public static String rootDir = null;

	public static final int START_DOC = 0x00000011; // 文档开头
	public static final int START_TAG = 0x00000022; // 标签开头
	public static final int END_DOC = 0x00000055; // 文档结束
	public static final int END_TAG = 0x00000044; // 标签结束

	public static final int ATTR = 0x00000033; // 属性

	/** 文件存储应用的主要目录 **/
	public static final String DIR_NAME = "QipoStore";

	/**
	 * @return 返回主页的文件夹路径
	 */
	public static final String getHomePath() {
		// Goes through createHomeDir, so the folder is created on first use; null when no home
		// folder could be made.
		File dir = createHomeDir();
		return dir == null ? null : dir.getAbsolutePath();
	}
	
	/**
	 * @return 返回当前存在的XML版本
	 */
	public static final String getCurrentVersion(){
		// Lists only the ".xml" files of the home folder and takes the first one; File.listFiles
		// gives no defined order, so the choice among several is not fixed.
		File homeDir = createHomeDir();
		File[] xmlList = homeDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// A temp file such as "home(5).xml.tmp" ends in ".tmp", so it is not counted as a
				// current version.
				if(filename.endsWith(".xml")){
					return true;
				}
				return false;
			}
		});
		File realXmlFile = null;
		if(xmlList != null && xmlList.length != 0){
			realXmlFile = xmlList[0];
		}
		String version = null;
		if(realXmlFile != null){
			String fileName = realXmlFile.getName();
			// Expects a "(" before a ")" in the name; for "home(3.1).xml" start is 4, end is 8,
			// and the version is "3.1".
			int start = fileName.indexOf("(");
			int end = fileName.indexOf(")");
			version = fileName.substring(start + 1, end);
		}
		return version;
	}

	/**
	 * 重命名首页xml文件为正式名字
	 * @param version
	 * @return
	 */
	public static final File renameHomeXml(String version){
		// One buffer gives both names: for version 5 the final name is "home(5).xml", and
		// appending SUFFIX below gives "home(5).xml.tmp".
		StringBuffer finalBuffer = new StringBuffer();
		finalBuffer.append(HOME);
		finalBuffer.append("(");
		finalBuffer.append(version);
		finalBuffer.append(")");
		finalBuffer.append(".xml");
		File finalFile = new File(FileUtil.createHomeDir(), finalBuffer.toString());
		
		finalBuffer.append(SUFFIX);
		File tempFile = new File(FileUtil.createHomeDir(), finalBuffer.toString());
		boolean ispass = false;
		// Moves the temp file only when it is a regular file and no regular file holds the final
		// name; in every other case null is returned so the caller can tell nothing was moved.
		if(tempFile.exists() && tempFile.isFile() && ((!finalFile.exists()) || (finalFile.exists() && finalFile.isDirectory()))){
			ispass = true;
		}
		if(ispass){
			tempFile.renameTo(finalFile);
		}else{
			finalFile = null;
		}
		return finalFile;
	}
	
	/**
	 * 创建首页xml的临时文件
	 * @param version
	 * @return
	 */
	public static final File createHomeTempXml(String version){
		// Builds the same temp name as renameHomeXml, e.g. "home(5).xml.tmp", so the two must
		// change together.
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer.append(HOME);
		tempBuffer.append("(");
		tempBuffer.append(version);
		tempBuffer.append(")");
		tempBuffer.append(".xml");
		tempBuffer.append(SUFFIX);
		File tempFile = new File(FileUtil.createHomeDir(), tempBuffer.toString());
		boolean ispass = true;
		// A regular file left at the temp name is deleted so createNewFile below makes a fresh
		// empty file.
		if(tempFile != null && tempFile.exists() && !tempFile.isDirectory()){
			ispass = false;
		}
		if(!ispass){
			tempFile.delete();
		}
		try {
			tempFile.createNewFile();
			if(tempFile != null){
				tryReadWrite(tempFile);
			}
		} catch (IOException e) {
			// On an IOException the method returns null instead of a File.
			e.printStackTrace();
			tempFile = null;
		}
		return tempFile;
	}
	
	/**
	 * 保存XML到正式文件名下
	 * @param xml
	 * @param version
	 * @throws IOException
	 */
	public static final void writeXml(String xml, String version) throws IOException{
		// Order matters: the content goes to the temp file first, then the current version's file
		// is deleted, then the temp file is renamed. renameHomeXml refuses to overwrite a regular
		// file, so the old one must be gone first, also when the same version is written again.
		File tempFile = createHomeTempXml(version);
		FileOutputStream fos = new FileOutputStream(tempFile);
		fos.write(xml.getBytes());
		fos.flush();
		fos.close();
		// Read after writing the temp file; the temp name ends in ".tmp", so this still finds the
		// version being replaced.
		String versionTemp = getCurrentVersion();
		if(versionTemp != null){
			File deleteFile = getHomeXml(versionTemp);
			if(deleteFile.exists() && deleteFile.isFile()){
				deleteFile.delete();
			}
		}
		renameHomeXml(version);
	}

	/**
	 * 获取同版本的首页的XML路径
	 * 
	 * @param version
	 * @return
	 */
	public final static File getHomeXml(String version) {
		// Returns the file only when it exists and is not a folder, so callers get null rather
		// than a path they might create.
		StringBuffer homeBuffer = new StringBuffer();
		homeBuffer.append(HOME);
		homeBuffer.append("(");
		homeBuffer.append(version);
		homeBuffer.append(")");
		homeBuffer.append(".xml");
		File xmlFile = new File(createHomeDir(), homeBuffer.toString());
		if (xmlFile == null || (!xmlFile.exists() || xmlFile.isDirectory())) {
			xmlFile = null;
		}
		return xmlFile;
	}

	/**
	 * 创建主页菜单的临时图标
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File createTempMenuIcon(String version, String fileName) {
		// No separator is added between ")" and the icon name: version 2 and "icon.png" give
		// "menu(2)icon.png.tmp".
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(MENU);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		menuBuffer.append(".tmp");

		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		boolean ispass = false;
		if (menuFile == null && !menuFile.exists()) {
			ispass = true;
		} else if (menuFile.exists() && menuFile.isDirectory()) {
			ispass = true;
		}
		if (!ispass) {
			menuFile.delete();
		}
		try {
			// On an IOException from createNewFile the method returns null.
			menuFile.createNewFile();
			if (menuFile != null) {
				tryReadWrite(menuFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
			menuFile = null;
		}
		return menuFile;
	}

	/**
	 * 重命名临时的图标到正式的名字
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File renameMenuIcon(String version, String fileName) {
		// The final name is taken before ".tmp" is appended, so both names come from one buffer,
		// e.g. "menu(2)icon.png" and "menu(2)icon.png.tmp".
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(MENU);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		menuBuffer.append(".tmp");
		File tempFile = new File(createHomeDir(), menuBuffer.toString());

		boolean ispass = false;
		// Renames only when the temp file is a regular file and the final name is not held by a
		// regular file; otherwise it returns null.
		if (tempFile != null && tempFile.exists()) {
			if (tempFile.isFile()) {
				if (menuFile.exists() && !menuFile.isDirectory()) {
					ispass = false;
				} else {
					ispass = true;
				}
			}
		}
		if (ispass) {
			tempFile.renameTo(menuFile);
		} else {
			menuFile = null;
		}
		return menuFile;
	}

	/**
	 * 查看正式的图标文件是否存在
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File getMenuIcon(String version, String fileName) {
		// Same name as renameMenuIcon without ".tmp"; null unless it exists as a regular file.
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(MENU);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		if (menuFile == null || (!menuFile.exists() || menuFile.isDirectory())) {
			menuFile = null;
		}
		return menuFile;
	}

	/**
	 * 验证同一个版本的XML是否存在
	 * 
	 * @param version
	 * @return
	 */
	public static final boolean versionXmlVerify(String version) {
		// True only when getHomeXml finds a regular file for this exact version string.
		boolean result = false;

		File xmlFile = getHomeXml(version);
		if (xmlFile != null && xmlFile.exists() && xmlFile.isFile()) {
			result = true;
		}

		return result;
	}

	/**
	 * 验证同一个版本的图标是否存在
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final boolean versionMenuVerify(String version,
			String fileName) {
		// True only when the final icon for this version and name exists as a regular file.
		boolean result = false;

		File menu = getMenuIcon(version, fileName);
		if (menu != null && (menu.exists() && menu.isFile())) {
			result = true;
		}

		return result;
	}

	/**
	 * 创建主页 分类 图标 临时文件
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File createTempTypeIcon(String version,	String fileName) {
		// Same scheme as the menu icons with the "type" prefix: version 2 and "game.png" give
		// "type(2)game.png.tmp". A regular file left at that name is deleted before a fresh one is
		// created.
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(TYPE);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		menuBuffer.append(".tmp");

		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		boolean ispass = false;
		if (menuFile != null && menuFile.exists() && !menuFile.isDirectory()) {
			ispass = false;
		} else {
			ispass = true;
		}
		if (!ispass) {
			menuFile.delete();
		}
		try {
			menuFile.createNewFile();
			if (menuFile != null) {
				tryReadWrite(menuFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
			menuFile = null;
		}
		return menuFile;
	}
	/**
	 * 重命名临时的图标到正式的名字
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File renameTypeIcon(String version, String fileName) {
		// Mirrors renameMenuIcon for the "type" prefix: "type(2)game.png.tmp" becomes
		// "type(2)game.png" only when no regular file holds that name.
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(TYPE);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		menuBuffer.append(".tmp");
		File tempFile = new File(createHomeDir(), menuBuffer.toString());

		boolean ispass = false;
		if (tempFile != null && tempFile.exists()) {
			if (tempFile.isFile()) {
				if (menuFile.exists() && !menuFile.isDirectory()) {
					ispass = false;
				} else {
					ispass = true;
				}
			}
		}
		if (ispass) {
			tempFile.renameTo(menuFile);
		} else {
			menuFile = null;
		}
		return menuFile;
	}
	/**
	 * 查看正式的图标文件是否存在
	 * 
	 * @param version
	 * @param fileName
	 * @return
	 */
	public static final File getTypeIcon(String version, String fileName) {
		// Returns null unless the final type icon exists as a regular file.
		StringBuffer menuBuffer = new StringBuffer();
		menuBuffer.append(TYPE);
		menuBuffer.append("(");
		menuBuffer.append(version);
		menuBuffer.append(")");
		menuBuffer.append(fileName);
		File menuFile = new File(createHomeDir(), menuBuffer.toString());
		if (menuFile == null || (!menuFile.exists() || menuFile.isDirectory())) {
			menuFile = null;
		}
		return menuFile;
	}
	/**
	 * True only when getTypeIcon finds a regular file for this version and name.
	 */
	public static final boolean versionTypeVerify(String version,String fileName) {
		boolean result = false;

		File menu = getTypeIcon(version, fileName);
		if (menu != null && (menu.exists() && menu.isFile())) {
			result = true;
		}

		return result;
	}
	
	/**
	 * 创建首页XML等文件存放目录
	 * 
	 * @return
	 */
	public static final File createHomeDir() {
		// Each call runs createRootDir again, so the home folder follows any change of root; any
		// exception makes the result null.
		File homeFile = null;
		try {
			File root = createRootDir();
			homeFile = new File(root, "home");

			if (!homeFile.exists() || (homeFile.exists() && homeFile.isFile())) {
				homeFile.mkdirs();
			}

			if (homeFile != null) {
				tryReadWrite(homeFile);
			}

		} catch (Exception e) {
			homeFile = null;
			e.printStackTrace();
		}
		return homeFile;
	}

	public static File createRootDir() {
		File tempFile = null;

		// A cached root is reused only while it still exists and is readable and writable;
		// otherwise the full probe in probeRootDir runs again and rootDir is replaced.
		if(rootDir != null){
			tempFile = new File(rootDir);
			// chmod runs before the check, so a folder whose mode it changes can pass isReadWrite.
			chmodPath(tempFile.getAbsolutePath());
			if(tempFile.exists() && isReadWrite(tempFile)){
				rootDir = tempFile.getAbsolutePath();
			}else{
				tempFile = null;
			}
		}
		
		// Reached on the first call, or when the cached root failed its check; a successful probe
		// replaces the cached path.
		if(tempFile == null){
			tempFile  = probeRootDir();
			if(tempFile != null){
				rootDir = tempFile.getAbsolutePath();
			}
		}
		
		if(tempFile != null){
			hasRootDir = true;
		}else{
			hasRootDir = false;
		}
		
		return tempFile;
	}
	
	/**
	 * 创建应用的主目录，依次检查内部数据目录、USB设备和SD卡是否可读写
	 * 
	 * @return
	 */
	public static File probeRootDir() {
		// Order of preference: internal data folder, then a USB folder, then external storage;
		// each later step runs only when the one before did not pass.
		File root = null;
		try {
			File found = null;
			// getCustomDataDir returns null when its folder is not readable and writable, and
			// isReadWrite(null) is false, so that case moves on to USB.
			boolean ispass = isReadWrite(getCustomDataDir());
			if(!ispass){
				
				File tempFile = getUSBValiableDir();
				if(tempFile != null){
					// The app folder DIR_NAME is made inside the USB folder found, given mode 755
					// and then checked.
					File candidate = new File(tempFile, DIR_NAME);
					if (!candidate.exists() || candidate.isFile()) {
						candidate.mkdirs();
					}
					chmodPath(candidate.getAbsolutePath());
					ispass = isReadWrite(candidate);
					if(ispass){
						found = candidate;
					}
				}
			}
			//非sd卡存在的话，优先
			if(!ispass && hasSDCard()){
				// Used only when the external storage state is mounted; DIR_NAME is created under
				// it and must pass the same check.
				File sdRoot = Environment.getExternalStorageDirectory();
				chmodPath(sdRoot.getAbsolutePath());
				File candidate = new File(sdRoot, DIR_NAME);
				if (!candidate.exists() || candidate.isFile()) {
					candidate.mkdirs();
				}
				chmodPath(candidate.getAbsolutePath());
				ispass = isReadWrite(candidate);
				if(ispass){
					found = candidate;
				}
			}
			// When the data directory passed, the fixed package data path is returned; otherwise
			// the USB or SD card directory that passed is returned.
			root = found != null ? found : new File("/data/data/com.selmetra.appstore");
			Logo.v("RootDir", root != null ? root.getAbsolutePath() : "NULL");
			// Whatever path was picked above is returned only when the last check passed;
			// otherwise the result is null.
			root = ispass ? root :null;

		} catch (Exception e) {
			root = null;
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * 获取默认存储的文件夹
	 * 
	 * @return
	 */
	public static final File getCustomDataDir() {
		boolean ispass = false;
		// Every folder on the way gets chmod 755, and the app folder is made when missing; the
		// folder is returned only if it ends up readable and writable.
		File dataDir = Environment.getDataDirectory();
		chmodPath(dataDir.getAbsolutePath());
		File storeDir = null;
		if(dataDir.exists()){
			// The path is built as the data directory plus "/data/com.selmetra.appstore/" plus
			// DIR_NAME, so with a data directory of /data this gives
			// /data/data/com.selmetra.appstore/QipoStore.
			storeDir = new File(dataDir.getAbsolutePath()+"/data/com.selmetra.appstore/", DIR_NAME);
			if(storeDir.exists() && storeDir.isDirectory()){
				chmodPath(storeDir.getAbsolutePath());
			}else{
				if(storeDir.mkdirs()){
					chmodPath(storeDir.getAbsolutePath());
				}
			}
			ispass = isReadWrite(storeDir);
		}
		storeDir = ispass ? storeDir : null;
		return storeDir;
	}
	/**
	 * @return 获取存在的外部设备路径
	 */
	public static final File getUSBValiableDir(){
	   // Scans /mnt for entries such as "sda4" or "sdb4" (start with "sd", end with "4") or
	   // exactly "sda".
	   File root = new File("/mnt");
	   File finalRoot = null;
	   if(root.exists()){
		   File[] usbsdas = root.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				if((name.startsWith("sd") && name.endsWith("4")) || name.equals("sda")){
					return true;
				}
				return false;
			}
		   });
		   if(usbsdas != null && usbsdas.length != 0){
			   for(File file : usbsdas){
				   // Takes the first matching folder in listing order that is named "sda" or is
				   // readable and writable; the loop stops there, so later entries are not tried.
				   if(file.exists() && file.isDirectory()){
					   chmodPath(file.getAbsolutePath());
					   if(file.getName().equals("sda") || isReadWrite(file)){
						   finalRoot = file;
						   break;
					   }
				   }
			   }
			   //如果是sda，则从其子目录中去找可读写的盘
			   if(finalRoot != null && finalRoot.getName().equals("sda")){
				   // For "sda" the answer is its first readable, writable subfolder; when none
				   // qualifies the result is null.
				   File[] sdas = finalRoot.listFiles();
				   for(File sdaFile : sdas){
					   if(sdaFile.exists() && sdaFile.isDirectory()){
						   chmodPath(sdaFile.getAbsolutePath());
						   if(isReadWrite(sdaFile)){
							   finalRoot = sdaFile;
							   return finalRoot;
						   }
					   }
				   }
				   finalRoot = null;
			   }
		   }
	   }
	   return finalRoot;
	}
	/**
	 * 创建应用的下载文件夹
	 * 
	 * @return 下载文件夹
	 */
	public static File createDownloadDir() {

		File download = null;
		try {
			// The download folder gets chmod 755 right after it is made; any exception makes the
			// result null, with nothing printed.
			File root = createRootDir();
			download = new File(root, DOWNLOAD_NAME);

			if (!download.exists() || (download.exists() && download.isFile())) {
				download.mkdirs();
				chmodPath(download.getAbsolutePath());
			}

			if (download != null) {
				tryReadWrite(download);
			}

		} catch (Exception e) {
			download = null;
		}
		return download;
	}
	/**
	 * 改变文件权限
	 * @param path
	 * @return
	 */
	public static boolean chmodPath(String path){
		// Runs "chmod 755 <path>" as a child process and waits; true only for exit code 0.
		// Runtime.exec(String) splits the command at whitespace, so a path with spaces becomes
		// several arguments. Callers ignore the result and test access with isReadWrite
		// afterwards.
		boolean issuccess = false;
		 String command = "chmod 755 "+path;
		  Runtime runtime = Runtime.getRuntime();
		  Process proc;
		try {
			proc = runtime.exec(command);
			 int rt = proc.waitFor();
			  if(rt == 0){
				  issuccess = true;
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		  Logo.v("Success", "issuccess="+issuccess);
		return issuccess;
	}
	/**
	 * 检查文件是否可读写（未实现，总是返回false）
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean tryReadWrite(File dir) {
		boolean isReadWrite = false;

		return isReadWrite;
	}

	/**
	 * 创建应用图片缓存文件夹
	 * 
	 * @return
	 */
	public static File createImageCacheDir() {
		// The image cache folder sits under the root picked by createRootDir; any exception makes
		// the result null.
		File cache = null;

		try {
			File root = createRootDir();
			cache = new File(root, CACHE_NAME);

			if (!cache.exists() || (cache.exists() && cache.isFile())) {
				cache.mkdirs();
			}

			if (cache != null) {
				tryReadWrite(cache);
			}

		} catch (Exception e) {
			cache = null;
			e.printStackTrace();
		}

		return cache;
	}

	/**
	 * 应用的主目录
	 * 
	 * @return 返回绝对路径 若未创建成功返回null
	 */
	public static final String getRootDir() {
		// Runs the whole root selection, which may create folders, and returns its path or null.
		File root = createRootDir();
		return (root == null ? null : root.getAbsolutePath());
	}

	/**
	 * 获取应用的下载文件夹
	 * 
	 * @return 返回绝对路径 若未创建成功返回null
	 */
	public static final String getDownloadDir() {
		// Same as createDownloadDir, returned as an absolute path or null.
		File download = createDownloadDir();
		return (download == null ? null : download.getAbsolutePath());
	}

	/**
	 * 获取文件是否能在读在写
	 * 
	 * @param file
	 * @return
	 */
	public static final boolean isReadWrite(File file) {
		// False for null or a missing path; true only when the process can both read and write it.
		boolean result = false;

		if (file != null && file.exists()) {
			if (file.canRead() && file.canWrite()) {
				result = true;
			} else result = false;
		}

		return result;
	}

	/**
	 * 创建日志文件
	 * 
	 * @return
	 */
	public static File createLogFile() {
		// An existing "log.txt" in the root is returned as it is; otherwise it is created, and a
		// false from createNewFile gives null.
		File logFile = createRootDir();
		if (logFile != null && logFile.exists()) {
			logFile = new File(logFile, LOG_NAME);
			if (!logFile.exists() || (logFile.exists() && logFile.isDirectory())) {
				try {
					logFile = logFile.createNewFile() ? logFile : null;
					if (logFile != null) {
						tryReadWrite(logFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return logFile;
	}

	/**
	 * 检查是否有SDCARD
	 * 
	 * @return
	 */
	public static final boolean hasSDCard() {
		// The state is logged on each call; only Environment.MEDIA_MOUNTED counts as present.
		Logo.v("SDCARD", ""+Environment.getExternalStorageState());
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 验证用户的信息
	 * 
	 * @return
	 */
	public static final boolean verifyUserInfo() {
		boolean success = true;

		return success;
	}

	/**
	 * 初始化数据
	 * 
	 * @return
	 */
	public static final boolean initialData() {
		boolean success = true;

		return success;
	}

	/**
	 * 加载用户的设置
	 * 
	 * @return
	 */
	public static final boolean loadUserSetting() {
		boolean success = true;

		return success;
	}

	/**
	 * 加载插件
	 * 
	 * @return
	 */
	public static final boolean loadPlugins() {
		boolean success = true;

		return success;
	}

	/**
	 * 检测更新
	 * 
	 * @return
	 */
	public static final boolean checkUpdate() {
		boolean success = true;

		return success;
	}

	/**
	 * 是否第一次启动应用
	 * 
	 * @return
	 */
	public static final boolean isFirstLauncher() {
		boolean success = true;

		return success;
	}

	/**
	 * 保存用户信息
	 * 
	 * @return
	 */
	public static final boolean saveUserInfo() {
		boolean success = true;

		return success;
	}

	/**
	 * 保存用户设置
	 * 
	 * @return
	 */
	public static final boolean saveUserSetting() {
		boolean success = true;

		return success;
	}

	/**
	 * 保存日志信息
	 * 
	 * @return
	 */
	public static final boolean saveLogInfo() {
		boolean success = true;

		return success;
	}

	/**
	 * Returns null for null or blank input. Otherwise returns the text after the last "/", e.g.
	 * "/sdcard/x/icon.png" gives "icon.png", and null when the path ends in "/". With no "/", or
	 * only one at index 0, the path is returned whole.
	 */
	public static final String getFileName(String path) {
		String tempFile = null;

		if (path != null && path.trim().length() != 0) {
			tempFile = path;
		}

		if (tempFile != null) {
			int tempPosition = tempFile.lastIndexOf("/");
			if (tempPosition > 0) {
				if (tempPosition == tempFile.length() - 1) {
					tempFile = null;
				} else {
					tempFile = tempFile.substring(tempPosition+1);
				}
			}
		}

		return tempFile;
	}
	/**
	 * Cuts at the last dot: "icon.big.png" gives "icon.big". It returns null when there is no dot
	 * or the dot is the first character, as in ".hidden".
	 */
	public static final String getFileNameNoSuffix(String name){
		String tempFile = null;

		if (name != null && name.trim().length() != 0) {
			tempFile = name;
		}

		if (tempFile != null) {
			int tempPosition = tempFile.lastIndexOf(".");
			if (tempPosition <= 0) {
				tempFile = null;
			} else {
				tempFile = tempFile.substring(0,tempPosition);
			}
		}

		return tempFile;
	}

	/**
	 * 将Bitmap 存放在指定文件中
	 * 
	 * @param bitmap
	 * @param file
	 * @return
	 */
	public static boolean storeInSD(Bitmap bitmap, File file) {
		// Always writes JPEG at quality 50, whatever the file name says; true only after the
		// stream was flushed and closed.
		boolean success = false;
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 将图片从文件中取回
	 * 
	 * @param file
	 * @return
	 */
	public static Bitmap getBitmapInSD(File file) {
		// Null when the file does not exist or cannot be opened.
		Bitmap bitmap = null;
		if (file.exists()) {
			try {
				// The stream is closed after decoding. A file that cannot be decoded yields null from
				// decodeStream.
				FileInputStream fis = new FileInputStream(file);

				bitmap = BitmapFactory.decodeStream(fis);
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}
	/**
	 * @return 获取一个有读写权限的USB
	 * 1. /mnt/sda4
	 * 2. /mnt/sdb4
	 * 3. /mnt/sdc4
	 * 4. /mnt/sdd4
	 */
	public static File getReadWriteUSB(){
		// Checks the four fixed USB paths in order and returns the first that is a folder and both
		// readable and writable. Unlike getUSBValiableDir it runs no chmod and does not list /mnt;
		// null when none qualifies.
		File[] roots = new File[]{
				new File(USB_PATH1),
				new File(USB_PATH2),
				new File(USB_PATH3),
				new File(USB_PATH4)};
		File root = null;
		for(File file : roots){
			if(file.exists() && file.isDirectory() 
					&& file.canRead() && file.canWrite()){
				root = file;
				break;
			}
		}
		return root;
	}
}
