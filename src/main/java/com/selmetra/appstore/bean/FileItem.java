package com.selmetra.appstore.bean;

/**
 * One entry in a file listing.
 */
public class FileItem {
    public String name;
    public String path;
    /**
     * Type 0 marks a folder; any other value is a file.
     */
    public int type; // 0为文件夹，其它为文件也类型
}
