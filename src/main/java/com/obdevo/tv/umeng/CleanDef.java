/*
 * Holds the Umeng statistics identifiers for the cleaning pages: a category ID, three enums whose
 * constants name what is counted or entered, and the key strings that pair with those enums.
 */
package com.obdevo.tv.umeng;

/**
 * 此类定义子类清理包的相关Umeng页面统计定义
 */
public class CleanDef {
    public static final String ID = "clean1";
    // 枚举界面上显示总数的情况
    public static enum TotalCount {
        BigFileTotal,           // 大文件总数
        AppCacheTotal,          // 应用缓存总数
        ApkFileTotal,           // 安装包的大小总和
        TotalSystemMemory
    }

    // 枚举界面上显示选中的情况
    public static enum SelectCount {
        ApkFileSelect,          // 安装包一键选择数
        BigFileSelect,          // 大文件选中数
        ApkFileUserSelect,      // 安装包一个个选择数
        ApkFileUserCancelSelect,    // 安装包一个个取消选择数
        MemoryClean
    }

    public static enum Enter {
        BigFileDetail,      // 大文件详细
        AppCacheDetail,     // 应用缓存详细
        ApkFileDetail       // 安装包文件详细
    }

    /**
     * Each key string matches the simple name of its enum: TotalCount, SelectCount and Enter.
     */
    public static final String TOTAL_COUNT_ID = "TotalCount";
    public static final String SELECT_COUNT_ID = "SelectCount";
    public static final String ENTER_ID = "Enter";
}
