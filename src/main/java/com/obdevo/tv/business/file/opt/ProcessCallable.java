/*
 * Task body for the background run: calls executeSync with the sources, kind and listener that
 * execute stored beforehand.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.TaskSource;

class ProcessCallable implements TaskSource {
    final FileOperationManager manager;

    ProcessCallable(FileOperationManager manager) {
        this.manager = manager;
    }

    @Override
    public Object produce() {
        return manager.executeSync(manager.sources, manager.type, manager.listener);
    }
}
