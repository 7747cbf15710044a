/*
 * Result callback for the background run; it keeps the manager but ignores the result.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.ResultCallback;

class OperationCallback implements ResultCallback<Object> {
    final FileOperationManager manager;

    OperationCallback(FileOperationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {

    }
}
