/*
 * Ties one ApkInfoItem to a view, a status code, and down, install and update flags.
 */
package com.selmetra.appstore.bean;

import android.view.View;

public class RecomDownInfo {
	public ApkInfoItem apkInfo;
	public int appStatus;
	public boolean downFlag;
	public boolean installFlag;
	public boolean updateFlag;
	public View view;
}
