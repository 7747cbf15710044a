/*
 * Opens the install screen for a broadcast with the download action and an app id that
 * Utils.isValidate accepts, starting AppInstall in a new task with the same id.
 */
package com.selmetra.appstore.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmetra.appstore.AppInstall;
import com.selmetra.appstore.util.Utils;

public class InterfaceReceiver extends BroadcastReceiver {
	private static final String ACTION = "appstore.interface.download";
	private static final String PARTNERS = "partners";
	private static final String APPID = "appid";

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getStringExtra(PARTNERS);
		String value = intent.getStringExtra(APPID);
		if (ACTION.equals(intent.getAction()) && Utils.isValidate(value)) {
			Intent mIntent = new Intent(context, AppInstall.class);
			// A receiver's Context is not an Activity, so starting one needs a new task.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra(APPID, value);
			context.startActivity(mIntent);

		}
	}

}
