/*
 * Stores a finished file listing in the hub. A null result passes null to the browser and leaves
 * selectedFiles as it was; otherwise the list becomes selectedFiles and is shown.
 */
package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;

class ListLoadCallback implements ResultCallback {
	final FileInteractionHub owner;

	ListLoadCallback(FileInteractionHub owner) {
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
