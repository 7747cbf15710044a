/*
 * Background task that returns the saved devices sorted by address; its tag 2 lets loadHistory
 * refuse a second load while one runs.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.TaskSource;

class LoadHistoryTask implements TaskSource {

    static final int TASK_TAG = 2;
    final SmbDeviceManager owner;
    
    LoadHistoryTask(SmbDeviceManager _owner) {
        owner = _owner;
    }
    
    @Override
    public Object produce() {
        return owner.loadSavedDevices();
    }

}
