/*
 * Moves files as a copy followed by a deletion. OperationHandler runs the COPY action over the
 * items, and finish deletes the sources of selected items only when that run finished without a
 * cancel. A second DELETE action removes the partly copied target of the interrupted item after a
 * cancelled or unsuccessful run. Cancelling stops both the copy and the source deletion.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.utils.ExceptionLogger;

import java.io.IOException;
import java.util.List;

/**
 * Move some files to another place.
 */
class CutOperation extends OperationHandler {
    FileOperation deleteSourceOp;
    FileOperation cleanupOp;

    @Override
    public OperationKind getKind() {
        return OperationKind.CUT;
    }

    @Override
    public boolean init(final FileOperation[] actions) {
        // The order is fixed: COPY, then DELETE for the sources, then DELETE for cleanup.
        boolean b = this.validateActions(actions, new OperationType[]{
                OperationType.COPY, OperationType.DELETE, OperationType.DELETE});

        if (b) {
            this.action = actions[0];
            this.deleteSourceOp = actions[1];
            this.cleanupOp = actions[2];
        }

        return b;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The source-deleting action runs later, in finish, so it has to be cancelled separately
        // from the copy action that super.cancel stops.
        if (deleteSourceOp != null) {
            try {
                deleteSourceOp.cancel();
                FileLog.info("cut operate. cancel delete files");
            } catch (Exception ignored) {
                ExceptionLogger.logException(ignored);
            }
        }
    }

    @Override
    protected void cleanup() {
        if (this.task != null) {
            final OperationResult state = this.task.progress;
            if (state != null) {
                // Same partial-file removal as a cancelled copy, but it uses cleanupOp, because
                // cancel() has already cancelled deleteSourceOp.
                if (state.currentItem != null && !state.currentItem.done) {
                    FileItem info = state.currentItem.target;
                    if (info != null && !info.isDirectory) {
                        SourceTargetPair task = new SourceTargetPair();
                        task.source = info;
                        try {
                            this.cleanupOp.execute(task);
                            FileLog.info("cancel cut operation. and delete file:" + task.getSourcePath());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void finish() {
        // If all things are completed, then delete the source files.
        if (this.isFinished() && !this.isCancelled() && this.task != null) {
            // Reached only when isFinished is true and there was no cancel, so a failed or partial
            // copy never deletes the originals.
            List<SourceTargetPair> items = this.task.items;

            if (items != null) {
                try {
                    // Unselected items keep their source. A FileOperateException or IOException
                    // from any delete ends the whole loop, leaving later sources in place, and the
                    // exception is only logged.
                    for (SourceTargetPair item : items) {
                        if (item.selected) {
                            // A DELETE log line is written only when the action returns true and
                            // deleteSourceOp is not cancelled.
                            if (!this.deleteSourceOp.isCancelled()
                                    & this.deleteSourceOp.execute(item))
                                this.logAction(OperationType.DELETE, item);
                        }
                    }
                } catch (FileOperateException e) {
                    ExceptionLogger.logException(e);
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        // super.finish still runs cleanup for a cancelled or unfinished run and clears running.
        super.finish();
    }

}
