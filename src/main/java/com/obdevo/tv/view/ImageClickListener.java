/*
 * Click listener that asks the MainActivity it was built with to open the Image category on every
 * click.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class ImageClickListener implements View.OnClickListener {
	final MainActivity activity;

	ImageClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openCategory(CategoryType.Image);
	}
}
