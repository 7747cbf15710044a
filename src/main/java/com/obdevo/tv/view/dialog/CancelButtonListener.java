/*
 * Click handler for ConfirmDialog's cancel button; it dismisses the dialog only while it is
 * showing, so a repeat click does nothing.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class CancelButtonListener implements android.view.View.OnClickListener {
    final ConfirmDialog dialog;

    CancelButtonListener(ConfirmDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
