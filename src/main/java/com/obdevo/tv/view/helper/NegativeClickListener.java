/*
 * Click handler for a confirm dialog button: it dismisses the dialog if it is still showing, then
 * starts the hub's move of the files.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class NegativeClickListener implements View.OnClickListener {
    final FileInteractionHub host;
    final ConfirmDialog dialog;

    NegativeClickListener(FileInteractionHub host, ConfirmDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing())
            dialog.dismiss();
        host.moveFiles();
    }
}
