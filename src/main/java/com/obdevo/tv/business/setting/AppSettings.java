/*
 * Stores four boolean switches in a private SharedPreferences file named after this class. Each
 * getter supplies its own default, and each setter writes through putFlag. The file-hint switch is
 * read by SmbFileServer.isVisible to decide whether hidden SMB entries are listed.
 */
package com.obdevo.tv.business.setting;

import android.content.SharedPreferences;

import com.obdevo.tv.AppInitializer;

public class AppSettings {

    private static String apkKey = "a_r_apk";
    /**
     * Opened once when the class loads, so AppInitializer.appContext must already be set before
     * any accessor here is first used; mode 0 is the private mode.
     */
    private static SharedPreferences prefs = 
            AppInitializer.appContext.getSharedPreferences(AppSettings.class.getSimpleName(), 0);
    
    private static void putFlag(String key, Boolean value) {
        // apply() writes in the background, and a following getter already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }
    
    public static boolean getApkFlag() {
        return prefs.getBoolean(apkKey, false);
    }
    
    public static void setApkFlag(boolean enable) {
        putFlag(apkKey, enable);
    }
    
    private static String imageCacheKey = "d_s_s_image";
    public static boolean getImageCacheFlag() {
        return prefs.getBoolean(imageCacheKey, true);
    }
    
    public static void setImageCacheFlag(boolean enable) {
        putFlag(imageCacheKey, enable);
    }
    
    
    private static String dialogKey = "s_u_dialog";
    public static boolean getDialogFlag() {
        return prefs.getBoolean(dialogKey, true);
    }
    
    public static void setDialogFlag(boolean enable) {
        putFlag(dialogKey, enable);
    }
    
    private static String fileHintKey = "s_h_file";
    public static boolean getFileHintFlag() {
        return prefs.getBoolean(fileHintKey, false);
    }
    
    public static void setFileHintFlag(boolean enable) {
        putFlag(fileHintKey, enable);
    }
}
