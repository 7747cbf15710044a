/*
 * Confirm handler for the zip dialog: it dismisses the dialog, makes the operation's destination
 * path the hub's current path, then calls loadLocalFiles.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class ZipDialogClickListener implements View.OnClickListener {
    final PasteTask task;
    final ConfirmDialog dialog;
    final String path;

    ZipDialogClickListener(PasteTask task, ConfirmDialog dialog, String path) {
        this.task = task;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        task.host.setCurrentPath(path);
        task.host.loadLocalFiles();
    }
}
