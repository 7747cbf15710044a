/*
 * Click handler for one USB dialog button; it passes its fixed category to the dialog, which
 * closes and opens that category.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class UsbClickListener implements View.OnClickListener {
    final UsbDialog dialog;
    final CategoryType type;

    UsbClickListener(UsbDialog dialog, CategoryType type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        dialog.openSelection(this.type);
    }
}
