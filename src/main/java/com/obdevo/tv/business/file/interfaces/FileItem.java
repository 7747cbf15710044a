/*
 * Cloneable file entry with readable and writable name, size, path and modification time in
 * milliseconds.
 */
package com.obdevo.tv.business.file.interfaces;

public interface FileItem extends Copyable {
    String getFileName();
    long getFileSize();
    String getFilePath();
    long getDateModify();
    void setFileName(String name);
    void setFileSize(long size);
    void setFilePath(String path);
    void setDateModify(long millis);
}
