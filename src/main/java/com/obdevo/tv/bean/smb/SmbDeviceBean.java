package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A LAN device found by the SMB scan (remote.db). */
@DatabaseTable(tableName = "smb_device")
public class SmbDeviceBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "ip")
    private String ip;
    @DatabaseField(columnName = "device_name")
    private String deviceName;
    @DatabaseField(columnName = "need_auth")
    private boolean needAuth;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }
}
