/*
 * Forwards a dialog cancel, such as a back press, to the hub's dismissInfoDialog so that
 * cancelling closes the info dialog the same way a close button does.
 */
package com.obdevo.tv.view.helper;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final FileInteractionHub host;

    DialogCancelListener(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.dismissInfoDialog();
    }
}
