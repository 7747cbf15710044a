/*
 * Handles the list of known SMB devices for the LAN screen. A non-empty list is shown at once; the
 * first such result also starts the background service with action 8. Later results end the
 * scanning state once the device manager reports no scan running. A null or empty list only starts
 * the service.
 */
package com.obdevo.tv.view;

import android.content.Intent;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.List;

class LanDeviceListCallback implements ResultCallback<List<SmbDeviceBean>> {

    final LanActivity activity;

    LanDeviceListCallback(LanActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onResult(List<SmbDeviceBean> pResult) {
        if (pResult!=null&&pResult.size()>0){
            List<SmbDeviceBean> smbPcList = pResult;

            activity.smbAdapter.setItems(smbPcList);
            activity.smbAdapter.notifyDataSetChanged();
            activity.updateViewState(false);

            // sScanning records that the service was already started from here. The first
            // non-empty result sets it and starts the service. Later ones show the list and stop
            // the timer only after SmbDeviceManager reports that scanning has finished.
            if (activity.sScanning) {
                if (!SmbDeviceManager.getInstance().isScanning()) {
                    activity.showDeviceList();
                    activity.stopTimer();
                }
            }else{
                activity.sScanning = true;
                // Any exception from starting the service is logged and swallowed, so the callback
                // returns normally.
                try {
                    Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
                    intent.putExtra("action", 8);
                    AppInitializer.appContext.startService(intent);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }else{
            // With no devices to show, the same service request is still sent, but sScanning is
            // not changed.
            try {
                Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
                intent.putExtra("action", 8);
                AppInitializer.appContext.startService(intent);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
}
