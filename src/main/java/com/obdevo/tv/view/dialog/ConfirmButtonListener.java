/*
 * Default confirm handler installed by ConfirmDialog. It dismisses the dialog if showing;
 * ChooserDialog replaces it to add an action.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ConfirmButtonListener implements android.view.View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmButtonListener(ConfirmDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
