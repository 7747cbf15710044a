/*
 * Adds a bucket name and settable thumbnail path to file entries.
 */
package com.obdevo.tv.business.file.interfaces;

public interface MediaFileItem extends FileItem {
    String getBucketName();
    String getThumbPath();
    void setThumbPath(String path);
}
