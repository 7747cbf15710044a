/*
 * Runs copy tasks through OperationHandler using a COPY action and a DELETE action. The delete
 * action is used only after a cancelled or unfinished run, to remove the partly written target of
 * the item that was in progress.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileItem;

/**
 * Copy some files to another place.
 */
class CopyOperation extends OperationHandler {
    FileOperation deleteOp;

    @Override
    public OperationKind getKind() {
        return OperationKind.COPY;
    }

    @Override
    public boolean init(final FileOperation[] actions) {
        // Actions must arrive in the order COPY, then DELETE; on a mismatch neither field is set
        // and init returns false.
        boolean b = this.validateActions(actions, new OperationType[]{
                OperationType.COPY, OperationType.DELETE});

        if (b) {
            this.action = actions[0];
            this.deleteOp = actions[1];
        }

        return b;
    }

    /**
     * 复制取消就删除当前复制的文件
     */
    @Override
    protected void cleanup() {
        if (this.task != null) {
            final OperationResult state = this.task.progress;
            if (state != null) {
                // Only an unfinished current item can leave a partial target, and directory
                // targets are left alone. The target file is put in the source slot of a fresh
                // pair for the delete action, and any error from the delete is swallowed.
                if (state.currentItem != null && !state.currentItem.done) {
                    FileItem info = state.currentItem.target;
                    if (info != null && !info.isDirectory) {
                        SourceTargetPair task = new SourceTargetPair();
                        task.source = info;
                        try {
                            this.deleteOp.execute(task);
                            FileLog.info("cancel copy operation. and delete file:" + task.getSourcePath());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

}
