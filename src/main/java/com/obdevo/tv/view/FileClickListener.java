/*
 * Click listener that asks the MainActivity it was built with to open the File category on every
 * click.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class FileClickListener implements View.OnClickListener {
	final MainActivity activity;

	FileClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openCategory(CategoryType.File);
	}
}
