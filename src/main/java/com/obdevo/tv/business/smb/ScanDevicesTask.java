/*
 * Background task that runs a network scan; its tag 1 is the one isScanning checks to refuse
 * overlapping scans.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.TaskSource;

class ScanDevicesTask implements TaskSource {

    static final int TASK_TAG = 1;
    final SmbDeviceManager owner;
    
    ScanDevicesTask(SmbDeviceManager _owner) {
        owner = _owner;
    }
    
    @Override
    public Object produce() {
        return owner.scanNetwork();
    }

}
