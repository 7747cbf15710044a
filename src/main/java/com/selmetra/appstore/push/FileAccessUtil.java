package com.selmetra.appstore.push;

import java.io.File;

/**
 * 文件夹工具: creates the push server's sub-folders.
 */
public class FileAccessUtil {

	public static boolean createDir(String baseDir, String name) {
		File dir = new File(baseDir, name);
		return dir.isDirectory() || dir.mkdirs();
	}
}
