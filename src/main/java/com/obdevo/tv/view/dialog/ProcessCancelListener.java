/*
 * Click handler for ProgressDialog's cancel button; it cancels the dialog, which also fires any
 * OnCancelListener set on it.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ProcessCancelListener implements android.view.View.OnClickListener {
    final ProgressDialog dialog;

    ProcessCancelListener(ProgressDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
