/*
 * Close button handler that calls the hub's dismissInfoDialog, the same path DialogCancelListener
 * takes on cancel.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

class ViewCloseClickListener implements View.OnClickListener {
    final FileInteractionHub host;

    ViewCloseClickListener(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.dismissInfoDialog();
    }
}
