/*
 * Click listener that asks the MainActivity it was built with to open the Music category on every
 * click.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class MusicClickListener implements View.OnClickListener {
	final MainActivity activity;

	MusicClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openCategory(CategoryType.Music);
	}
}
