/*
 * Shows each non-empty history result from LanScanTask in the device list and updates the view
 * state. A null or empty result leaves the list as it was.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

class LanScanResultCallback implements ResultCallback<List<SmbDeviceBean>> {

    final LanScanTask task;

    LanScanResultCallback(LanScanTask pTask) {
        task = pTask;
    }

    @Override
    public void onResult(List<SmbDeviceBean> pResult) {
        if (pResult != null && pResult.size() > 0) {
            task.activity.smbAdapter.setItems(pResult);
            task.activity.smbAdapter.notifyDataSetChanged();
            task.activity.updateViewState(false);
        }
    }
}
