/*
 * Drives one operation over a task's list of source/target pairs. init binds the FileOperation
 * actions after checking their types. execute runs the main action on each item and records
 * counts, the current item, the error code and the cancel and finish flags in the task's shared
 * progress object. finish then calls cleanup when the run was cancelled or did not succeed. The
 * cancel and finish flags live only in that progress object, so both read false until execute
 * attaches one; without a prior successful init, execute returns at once.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.utils.ExceptionLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import jcifs.smb.SmbException;

public abstract class OperationHandler {
    protected FileOperation action;
    protected OperationItem task;
    /**
     * The same object as task.progress once execute has started; null before that.
     */
    private OperationResult state;
    protected boolean running;

    public boolean isFinished(){
        return this.state != null && this.state.isFinished();
    }
    protected void updateState(boolean isFinished) {
        if(this.state != null)
            this.state.setFinished(isFinished);
        // The finished flag is recorded only when a state is attached.
    }

    public boolean execute(final OperationItem task) {
        // Each early return reports the existing state without touching the task: a run already in
        // progress, no action from init, no progress object, or no items.
        if (running)
            return isFinished();
        if (action == null)
            return isFinished();
        if (task == null || task.progress == null)
            return isFinished();

        if (task.items == null || task.items.size() == 0)
            return isFinished();

        this.task = task;
        this.state = task.progress;

        // A cancel flag left in the progress object by an earlier call is cleared, so it does not
        // stop this run.
        this.setCancelled(false);
        this.updateState(false);

        // Counters are seeded from the progress object, so running a task again continues its
        // existing tallies instead of starting from zero.
        int skippedCount = this.task.progress.getSkippedCount();
        int fileCount = this.task.progress.getFileCount();
        int dirCount = this.task.progress.getDirCount();
        long totalBytes = this.task.progress.getTotalBytes();

        boolean success = true;
        for (SourceTargetPair item : this.task.items) {

            // Unselected items are skipped only for RENAME and DELETE; copy, cut and zip handlers
            // process every item.
            if (!item.selected
                    && (this.getKind() == OperationKind.RENAME || this.getKind() == OperationKind.DELETE))
                continue;
            this.state.setCurrentItem(item);

            try {
                this.logProcessing(item);

                // A false return counts as a skip, not an error, and leaves item.done unset.
                boolean b = runItem(item);
                if (b) {
                    item.done = b;
                } else {
                    skippedCount++;
                    this.state.setSkippedCount(skippedCount);
                }

                    // Tallies are updated for every item that returns normally, whether it ran or
                    // was skipped; only files add their fileSize, so two 100-byte files raise the
                    // byte total by 200.
                    if (item.source.isDirectory) {
                        dirCount++;
                        this.state.setFailureCount(dirCount);
                    } else {
                        fileCount++;
                        totalBytes += item.source.fileSize;
                        this.state.setProcessedBytes(totalBytes);
                        this.state.setSuccessCount(fileCount);
                    }


            } catch (Exception e) {
                this.logFailure(item, e);

                // An item that throws is also counted as skipped.
                this.state.setSkippedCount(this.state.getSkippedCount() + 1);

                // Exceptions raised after a cancel leave the error code untouched. Otherwise the
                // exception type picks the code; for example, an SmbException gives SMB_EXCEPTION
                // and anything unmatched gives OTHER_IO.
                if (!this.isCancelled()) {
                    if (e instanceof FileOperateException) {
                        FileOperateException ex = (FileOperateException) e;
                        this.state.setErrorCode(ex.errorCode);
                    } else if (e instanceof MalformedURLException) {
                        this.state.setErrorCode(ErrorCode.MALFORMED_URL);
                    } else if (e instanceof SmbException) {
                        this.state.setErrorCode(ErrorCode.SMB_EXCEPTION);
                    } else if (e instanceof FileNotFoundException) {
                        this.state.setErrorCode(ErrorCode.FILE_NOT_FOUND);
                    } else {
                        this.state.setErrorCode(ErrorCode.OTHER_IO);
                    }
                }
                // interruptPolicy is the constant INTERRUPT, so the first item that throws ends
                // the run with success false.
                if (OperationProgress.interruptPolicy == InterruptPolicy.INTERRUPT) {
                    success = false;
                    break;
                }
            }

            // Cancel is checked after each item, so the item in progress completes or fails before
            // the loop stops.
            if (this.isCancelled()) {
                success = false;
                break;
            }
        }

        // success stays true only when no exception stopped the loop and no cancel occurred;
        // finish uses it to decide on cleanup.
        this.updateState(success);

        this.finish();

        return this.isFinished();
    }

    protected boolean runItem(final SourceTargetPair item) throws FileOperateException, IOException {
        return this.action.execute(item);
    }


    /**
     * Marks the shared state cancelled so the loop stops after the current item, then cancels the
     * action so a running transfer can stop. Errors are logged, not rethrown.
     */
    public void cancel() {
        try {
            this.setCancelled(true);
            FileOperation currentAction = this.action;
            if (currentAction != null) {
                currentAction.cancel();
            }
        } catch (Exception e) {
            FileLog.error("file operate failed", e.toString());
        }
    }


    public abstract boolean init(final FileOperation[] actions);

    /**
     * Returns which core function is used in this operation.
     */
    public abstract OperationKind getKind();


    /**
     * Rejects the call while running, on a null array, on a length different from types, or when
     * any action's getOperateType differs from the type at the same index. The assert false fails
     * only when assertions are enabled.
     */
    protected boolean validateActions(final FileOperation[] actions,
                                      final OperationType[] types) {
        if (this.running)
            return false;

        if (actions == null || actions.length != types.length) {
            FileLog.error("file operation init",
                    "argument can not be null");
            assert false;
            return false;
        }

        for (int i = 0; i < types.length; i++)
            if (actions[i].getOperateType() != types[i]) {
                FileLog.error("file operation init",
                        "action type invalid");
                assert false;
                return false;
            }

        return true;
    }


    /**
     * False until execute has attached a progress object.
     */
    protected boolean isCancelled() {
        return this.state != null && this.state.isCancelled();
    }


    protected void setCancelled(boolean isCancelled) {
        if(this.state != null)
            this.state.setCancelled(isCancelled);
    }


    protected void logProcessing(final SourceTargetPair item) {
        this.logAction(this.action.getOperateType(), item);
    }

    /**
     * COPY logs the target path; every other type logs the source path.
     */
    protected void logAction(final OperationType operation,
                             final SourceTargetPair item) {
        if (operation == OperationType.COPY) {
            FileLog.info(operation.toString() + " : "
                    + item.getTargetPath());
        } else {
            FileLog.info(operation.toString() + " : "
                    + item.getSourcePath());
        }

    }

    /**
     * Uses the same path choice as logAction, appends the exception text, and also passes the
     * exception to ExceptionLogger.
     */
    protected void logFailure(final SourceTargetPair item, final Exception e) {
        if (this.action.getOperateType() == OperationType.COPY) {
            FileLog.error("file operate failed", this.action
                    .getOperateType().toString()
                    + " : "
                    + item.getTargetPath() + "\n ex:" + e.toString());
        } else {
            FileLog.error("file operate failed", this.action
                    .getOperateType().toString()
                    + " : "
                    + item.getSourcePath() + "\n ex:" + e.toString());

        }
        ExceptionLogger.logException(e);
    }

    /**
     * Cleanup runs for cancelled or unsuccessful runs, and running is reset in either case.
     */
    protected void finish() {
        if (this.isCancelled() || !this.isFinished())
            this.cleanup();

        this.running = false;
    }

    /**
     * Does nothing by default; subclasses remove leftover output here.
     */
    protected void cleanup() {
    }

}
