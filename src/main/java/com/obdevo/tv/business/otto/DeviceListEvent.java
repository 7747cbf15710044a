/*
 * Event reporting a list of SMB device beans together with a count; both are set at construction,
 * and the list is stored as passed, not copied.
 */
package com.obdevo.tv.business.otto;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

import java.util.List;

public class DeviceListEvent extends Event {

    private List<SmbDeviceBean> devices;
    private int count = 1;

    public DeviceListEvent(List<SmbDeviceBean> devices, int count) {
        this.devices = devices;
        this.count = count;
    }

    public List<SmbDeviceBean> getDevices() {
        return devices;
    }

    public int getCount() {
        return count;
    }
}
