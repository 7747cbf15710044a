/*
 * Runs unzip tasks through OperationHandler using a ZIP action and a DELETE action. On cancel,
 * after stopping the running action, it deletes the target of the unfinished current item when
 * that target is not a directory, and swallows any error from the delete.
 */
package com.obdevo.tv.business.file.opt;

import android.util.Log;

import com.obdevo.tv.business.file.FileItem;

class ZipOperation extends OperationHandler {
    FileOperation deleteOp;
    @Override
    public boolean init(FileOperation[] actions) {
        // The actions must be ordered ZIP, then DELETE.
        boolean b = validateActions(actions, new OperationType[] {
                OperationType.ZIP,
                OperationType.DELETE
        });

        if (b) {
            new SourceTargetPair();
            this.action = actions[0];
            deleteOp = actions[1];
            Log.i("ZipOperation", "ZipOperation");
        }

        return b;
    }

    @Override
    public OperationKind getKind() {
        return OperationKind.ZIP;
    }

    @Override
    public void cancel() {
        super.cancel();
        // This removal happens at the moment of cancelling, not when the run finishes, and it uses
        // the same checks as the copy cleanup.
        if (task != null) {
            OperationResult state = task.progress;
           if (state != null) {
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
