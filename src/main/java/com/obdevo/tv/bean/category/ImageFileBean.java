package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image_file")
public class ImageFileBean extends BaseFileBean {
    @DatabaseField(columnName = "width")
    private int width;
    @DatabaseField(columnName = "height")
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
