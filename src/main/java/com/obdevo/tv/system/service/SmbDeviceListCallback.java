/*
 * BackgroundService passes this callback to SmbDeviceManager.scanDevices, and onResult forwards
 * the devices found as a DeviceListEvent with code 1, after the code-2 event posted before the
 * scan.
 */
package com.obdevo.tv.system.service;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.otto.DeviceListEvent;
import com.obdevo.tv.business.otto.EventPoster;

import java.util.List;

class SmbDeviceListCallback implements ResultCallback<List<SmbDeviceBean>>{

	final BackgroundService service;
	SmbDeviceListCallback(BackgroundService service){
		this.service =service;
	}
	@Override
	public void onResult(List<SmbDeviceBean> result) {
		EventPoster.post(new DeviceListEvent(result, 1));
	}

}
