package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "audio_file")
public class AudioFileBean extends BaseFileBean {
}
