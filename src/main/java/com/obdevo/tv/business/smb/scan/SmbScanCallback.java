/*
 * Listener with one method, onDeviceFound, that receives each SmbDeviceBean reported to it.
 */
package com.obdevo.tv.business.smb.scan;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

public interface SmbScanCallback {
    void onDeviceFound(SmbDeviceBean device);
}
