/*
 * Confirm handler built by ChooserDialog. It closes the confirmation dialog if it is showing, then
 * runs the given action, such as cancelling a download. The action runs even if the dialog was
 * already closed.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ChooserDialog outerDialog;
    final ConfirmDialog dialog;
    final Runnable action;

    ConfirmClickListener(ChooserDialog owner, ConfirmDialog confirmDialog, Runnable task) {
        outerDialog = owner;
        dialog = confirmDialog;
        action = task;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        action.run();
    }
}
