/*
 * Ties a file operation's lifecycle to the hub: onStart starts the hub's refresh thread, and
 * onFinish posts the hub's load task.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.business.file.opt.OperationListener;

class FileOperateListener implements OperationListener {
    final FileInteractionHub host;

    FileOperateListener(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onStart() {
        host.startRefreshThread();
    }

    @Override
    public void onFinish() {
        host.postLoadTask();
    }
}
