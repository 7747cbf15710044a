/*
 * Default handler for InfoDialog's confirm button. cancel(), unlike dismiss(), also fires any
 * OnCancelListener set on the dialog.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class InfoCancelListener implements android.view.View.OnClickListener {
    final InfoDialog dialog;

    InfoCancelListener(InfoDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
