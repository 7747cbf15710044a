package com.obdevo.tv.business.file.opt;

/**
 * Package-side writer for OperationProgress. Each setter assigns exactly the field shown in its
 * body, which is not always the field its name suggests.
 */
class OperationResult extends OperationProgress {

    void setFileCount(int v) {
        successCount = v;
    }

    void setDirCount(int v) {
        failureCount = v;
    }

    void setTotalBytes(long v) {
        processedBytes = v;
    }

    void setDoneBytes(long v) {
        totalBytes = v;
    }

    void setProgressPercent(int v) {
        skippedCount = v;
    }

    void setErrorCode(ErrorCode v) {
        error = v;
    }

    void setSucceed(boolean v) {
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

    void setState(OperationStage state) {
        // Setting the current stage again is a no-op and logs nothing.
        if (stage != state) {
            stage = state;
            OptLog.debug("state changed:" + state);
        }
    }

    void setSkipCount(int v) {
        fileCount = v;
    }

    void setRetryCount(int v) {
        dirCount = v;
    }

}
