/*
 * Handles the result of a silent APK install: it always reports the result code, and on any code
 * other than 1 it shows an error toast and opens the normal installer.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.utils.UmengReporter;

final class SilentInstallCallback implements ResultCallback<Integer> {
	final String path;

	SilentInstallCallback(String path) {
		this.path = path;
	}

	@Override
	public void onResult(Integer result) {
		// The raw code is reported before it is checked, so failures are counted too.
		UmengReporter.onKeyValueEvent("install", 
				"apk_silent_ret", String.valueOf(result));
		// 1 means the silent install succeeded
		if (!result.equals(1)) {
			ToastUtils.showToastRes(R.string.xbfile_tip_install_silent_error);
			InstalledAppManager.getInstance().openApp(path);
		}
	}
}
