package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.obdevo.tv.business.file.interfaces.MediaFileItem;

/** Columns shared by the category tables of category.db. */
public abstract class BaseFileBean implements MediaFileItem {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "file_name")
    private String fileName;
    @DatabaseField(columnName = "file_path", index = true)
    private String filePath;
    @DatabaseField(columnName = "file_size")
    private long fileSize;
    @DatabaseField(columnName = "date_modify")
    private long dateModify;
    @DatabaseField(columnName = "bucket_name")
    private String bucketName;
    @DatabaseField(columnName = "thumbnail")
    private String thumbPath;

    public int getId() {
        return id;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public long getDateModify() {
        return dateModify;
    }

    @Override
    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    @Override
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
