package com.obdevo.tv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A key/value row of a volume's category.db (key 2: scan done). */
@DatabaseTable(tableName = "info")
public class InfoBean {
    @DatabaseField(id = true, columnName = "key")
    private int key;
    @DatabaseField(columnName = "l_value")
    private long lValue;

    public void setKey(int key) {
        this.key = key;
    }

    public void setlValue(long lValue) {
        this.lValue = lValue;
    }
}
