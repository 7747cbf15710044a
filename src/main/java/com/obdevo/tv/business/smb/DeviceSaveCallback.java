/*
 * Scan callback that scanNetwork uses only when the device table is empty, so each device is
 * inserted as soon as the scanner reports it rather than after the scan ends.
 */
package com.obdevo.tv.business.smb;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.smb.scan.SmbScanCallback;
import com.obdevo.tv.utils.ExceptionLogger;

import java.sql.SQLException;

class DeviceSaveCallback implements SmbScanCallback {

    final SmbDeviceManager owner;
    final Dao<SmbDeviceBean, Integer> dao;
    
    DeviceSaveCallback(SmbDeviceManager _owner, Dao<SmbDeviceBean, Integer> _dao) {
        owner = _owner;
        dao = _dao;
    }
    
    @Override
    public void onDeviceFound(SmbDeviceBean device) {
        // A cancelled scan interrupts the worker thread, and devices reported after that are not
        // stored.
        if (Thread.currentThread().isInterrupted()) {
            Log.e(SmbDeviceManager.TAG, "scan cancel thread");
        } else {
            try {
                dao.create(device);
            } catch (SQLException e) {
                // An insert failure is only logged, so one bad row does not stop the remaining
                // devices from being saved.
                ExceptionLogger.logException(e);
            }
        }
    }

}
