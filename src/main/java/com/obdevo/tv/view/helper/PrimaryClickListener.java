/*
 * Dialog button handler that clears the hub's selection first and then dismisses the dialog,
 * without checking whether it is showing.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class PrimaryClickListener implements View.OnClickListener {
    final FileInteractionHub host;
    final ConfirmDialog dialog;

    PrimaryClickListener(FileInteractionHub host, ConfirmDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        host.clearSelection();
        dialog.dismiss();
    }
}
