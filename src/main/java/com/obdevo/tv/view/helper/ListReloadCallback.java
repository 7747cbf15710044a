package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;

/**
 * Handles a reloaded listing exactly like ListLoadCallback: null goes straight to the browser, and
 * any list replaces selectedFiles and is shown.
 */
class ListReloadCallback implements ResultCallback {

	final FileInteractionHub owner;

	ListReloadCallback(FileInteractionHub owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		if (result == null) {
			owner.browser.setFiles(null);
		} else {
			owner.selectedFiles = (List) result;
			owner.browser.setFiles(owner.selectedFiles);
		}
	}
}
