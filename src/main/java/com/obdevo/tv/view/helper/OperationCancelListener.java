/*
 * Cancel button handler that asks the hub's file operator to stop the current operation.
 */
package com.obdevo.tv.view.helper;

import android.util.Log;
import android.view.View;

import com.obdevo.tv.business.file.opt.FileOperator;

class OperationCancelListener implements View.OnClickListener {
    final FileInteractionHub host;

    OperationCancelListener(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Log.e("file operate", "[UI]cancel event");

        final FileOperator fileMgr = host.getOperationManager();

        // Cancel is requested only while the operator reports running; a click after that only
        // writes the log line.
        if(fileMgr.isRunning() == true) {
            fileMgr.cancel();
        }
    }
}
