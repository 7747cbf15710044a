/*
 * Click listener that asks the MainActivity it was built with to open the Lan category on every
 * click.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class LanClickListener implements View.OnClickListener {
    final MainActivity activity;

    LanClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openCategory(CategoryType.Lan);
    }
}
