/*
 * Base for one file step run on a pair; cancel only raises a flag that subclasses read through
 * isCancelled.
 */
package com.obdevo.tv.business.file.opt;

import java.io.IOException;

public abstract class FileOperation {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    protected boolean isCancelled() { return cancelled; }
    public abstract boolean execute(SourceTargetPair item) throws FileOperateException, IOException;
    public abstract OperationType getOperateType();
}
