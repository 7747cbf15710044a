/*
 * Background task that empties the saved device table under the manager's scanLock. It therefore
 * waits until any scan in scanNetwork releases the lock, clears only if its own thread was not
 * interrupted meanwhile, and returns null.
 */
package com.obdevo.tv.business.smb;

import android.util.Log;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.dao.RemoteDbHelper;

class ClearScanTask implements TaskSource {

    final SmbDeviceManager owner;
    
    ClearScanTask(SmbDeviceManager _owner) {
        owner = _owner;
    }
    
    @Override
    public Object produce() {
        synchronized (owner.scanLock) {
            // 任务被取消时不清理设备表
            if (Thread.currentThread().isInterrupted()) {
                Log.e(SmbDeviceManager.TAG, "ClearScan has cancel");
            } else {
                RemoteDbHelper.getInstance().clearDeviceTable();
            }
            return null;
        }
    }
    
}
