/*
 * Acts on the apps found for a view intent: none shows the type dialog, exactly one is launched
 * directly, and several are offered in a ChooserDialog.
 */
package com.obdevo.tv.business.file;

import android.app.Activity;
import android.content.Intent;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.apk.AppItem;
import com.obdevo.tv.view.dialog.ChooserDialog;

import java.util.List;

final class InstallChooserCallback implements ResultCallback<List<AppItem>> {
	final Activity activity;
	final String path;
	final Intent intent;

	InstallChooserCallback(Activity activity, String path, Intent intent) {
		this.activity = activity;
		this.path = path;
		this.intent = intent;
	}

	@Override
	public void onResult(List<AppItem> items) {
		// A null list counts as no apps.
		if (items == null || items.size() == 0) {
			FileOpener.showOpenTypeDialog(activity, path);
		} else if (items.size() == 1) {
			AppItem item = items.get(0);
			FileOpener.startActivityForComponent(activity, intent, 
					item.packageName, item.iconPath);
		} else {
			new ChooserDialog(activity, items, intent).show();
		}
	}
}
