/*
 * Wraps file operations: creating a directory stamped with a source's timestamp, forced deletion
 * through Commons IO, renaming, and choosing a free name in a directory by appending a counter in
 * parentheses.
 */
package com.obdevo.tv.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileUtil {
    public static void copyDirTimestamp(String src, String dst) {
        copyDirTimestamp(new File(src), new File(dst));
    }

    public static void copyDirTimestamp(File src, File dst) {
        // Only a missing destination is created and stamped; an existing one keeps its own
        // modification time.
        if (!dst.exists()) {
            dst.mkdirs();
            dst.setLastModified(src.lastModified());
        }
    }

    public static void deleteFile(String path) throws IOException {
        deleteFile(new File(path));
    }

    public static boolean makeDirs(String path) {
        File file = new File(path);
        // Returns false both when the path already exists and when mkdirs fails.
        return file.exists() ? false : file.mkdirs();
    }

    public static void deleteFile(File file) throws IOException {
        FileUtils.forceDelete(file);
    }

    public static String getUniqueFileName(String dir, String name, boolean numbered) {
        String path = PathUtils.joinPath(dir, name);
        File file = new File(path);
        if (file.exists() == false) {
            return name;
        }

        // The counter starts at 1 and rises until no file exists: with a.txt and a(1).txt present
        // and numbered false, the result is a(2).txt.
        int i = 1;
        String ext = PathUtils.getFileExtension(file.getName());
        String origName = file.getName();
        while (file.exists()) {
            // filename(1)
            if (numbered) {
                name = PathUtils.getBaseName(origName) + "(" + i++ + ")";
            // filename(1).ext
            } else {
                name = PathUtils.stripExtension(origName) + "(" + i++ + ")";
                // An empty extension adds no trailing dot.
                name += (TextUtils.isEmpty(ext)) ? "" : "." + ext;
            }
            path = PathUtils.joinPath(dir, name);
            file = new File(path);
        }
        return name;
    }

    public static boolean renameFile(String src, String dst) {
        File f = new File(src);
        if (f.exists()) {
            // Returns false when the source is missing or renameTo fails.
            return f.renameTo(new File(dst));
        }
        return false;
    }
}
