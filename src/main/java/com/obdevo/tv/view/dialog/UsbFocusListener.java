/*
 * Moves the dialog's highlight border to this listener's category when its button gains focus;
 * losing focus is ignored, so the border stays until another button takes focus.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;

class UsbFocusListener implements View.OnFocusChangeListener {
    final UsbDialog dialog;
    final CategoryType type;

    UsbFocusListener(UsbDialog dialog, CategoryType type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.showBorder(this.type);
        }
    }
}
