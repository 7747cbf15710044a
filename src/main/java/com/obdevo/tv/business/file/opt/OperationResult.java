/*
 * Lets code in this package fill in the OperationProgress that FileOperator reads back through its
 * getters.
 */
package com.obdevo.tv.business.file.opt;

/**
 * Package-side writer for OperationProgress. Each setter assigns the field its name says.
 */
class OperationResult extends OperationProgress {

    void setSuccessCount(int v) {
        successCount = v;
    }

    void setFailureCount(int v) {
        failureCount = v;
    }

    void setProcessedBytes(long v) {
        processedBytes = v;
    }

    void setTotalBytes(long v) {
        totalBytes = v;
    }

    void setSkippedCount(int v) {
        skippedCount = v;
    }

    void setErrorCode(ErrorCode v) {
        error = v;
    }

    void setCancelled(boolean v) {
        cancelled = v;
    }

    void setFinished(boolean v) {
        finished = v;
    }

    void setTotalCount(int v) {
        totalCount = v;
    }

    void setCurrentItem(SourceTargetPair item) {
        currentItem = item;
    }

    /**
     * Assigns and logs only when the stage really changes, so repeating the same stage writes no
     * log line.
     */
    void setState(OperationStage state) {
        if (stage != state) {
            stage = state;
            OptLog.debug("state changed:" + state);
        }
    }

    void setFileCount(int v) {
        fileCount = v;
    }

    void setDirCount(int v) {
        dirCount = v;
    }

}
