/*
 * Lifecycle listener for an SMB open: onStart starts the hub's size thread, and onFinish posts the
 * hub's size task.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.business.file.opt.OperationListener;

class SmbOpenListener implements OperationListener {
    final SmbOpenTask task;

    SmbOpenListener(SmbOpenTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        task.host.startSizeThread();
    }

    @Override
    public void onFinish() {
        task.host.postSizeTask();
    }
}
