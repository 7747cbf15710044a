package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "video_file")
public class VideoFileBean extends BaseFileBean {
}
