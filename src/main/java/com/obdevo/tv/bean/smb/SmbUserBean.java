package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Stored login of an SMB host (remote.db). */
@DatabaseTable(tableName = "smb_user")
public class SmbUserBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "ip")
    private String ip;
    @DatabaseField(columnName = "user")
    private String user;
    @DatabaseField(columnName = "password")
    private String password;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
