/*
 * Defines the Umeng statistics IDs for the zip pages: the category ID, error-cause and status
 * enums, and their two event keys.
 */
package com.obdevo.tv.umeng;

/**
 * 此类定义子类压缩包的相关Umeng页面统计定义
 */
public class ZipDef {
    // 每一个大类都应该有唯一的ID
    public static final String ID = "zip";

    public static enum ZipErrorMsg {
        NO_ZIP_FILE,
        FILE_NOT_FOUND,
        NO_DISK,
        UNKNOW_ERROR
    }

    public static enum ZipStatus {
        ERROR,
        SUCCESS
    }

    public static final String KEY_FILE_ZIP_ERROR = "zip_error";
    public static final String KEY_FILE_ZIP_STATUS = "zip_stauts";
}
