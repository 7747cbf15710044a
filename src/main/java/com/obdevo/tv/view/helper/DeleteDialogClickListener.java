/*
 * Handles the delete dialog's confirm button. It closes the file menu and the dialog if either is
 * showing, then asks the browser to delete the current selection.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class DeleteDialogClickListener implements View.OnClickListener {

    final FileMenuHelper owner;
    final ConfirmDialog dialog;

    DeleteDialogClickListener(FileMenuHelper owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (owner.isShowing()) {
            owner.dismiss();
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        owner.browser.deleteSelected();
    }

}
