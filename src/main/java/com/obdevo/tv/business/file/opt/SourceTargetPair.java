/*
 * Holds one unit of work for an operation: source and target file items, selection and completion
 * flags, an error code and note, and the ProgressReporter that is processing it. Byte progress is
 * read through that reporter, so a pair reports zero until an action registers itself as the
 * handler.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileItem;

class SourceTargetPair {
    /**
     * Static, so a single policy is shared by every pair.
     */
    public static ConflictPolicy conflictPolicy;

	public static ConflictPolicy defaultConflictPolicy;
    public FileItem source;
    public FileItem target;
    public boolean selected;
    public boolean cancelledFlag;
    public ErrorCode error;
    public String note;
    public boolean done;
    public ProgressReporter handler;

    @Override
    public Object clone() {
        return this.copy();
    }

    public String getSourcePath() {
        // Null when that side is missing; cleanup code builds pairs that have only a source.
        return this.source != null ? this.source.filePath : null;
    }

    public String getTargetPath() {
        return this.target != null ? this.target.filePath : null;
    }

    public long getCopiedBytes() {
        return this.handler != null ? this.handler.getProgress() : 0;
    }

    public long getTotalBytes() {
        return this.handler != null ? this.handler.getTotalSize() : 0;
    }

    /**
     * File items are duplicated but the handler is shared. selected and note are not carried over,
     * so the copy starts unselected.
     */
    public SourceTargetPair copy() {
        SourceTargetPair item = new SourceTargetPair();
        item.source = copyInfo(this.source);
        item.target = copyInfo(this.target);
        item.error = this.error;
        item.conflictPolicy = this.conflictPolicy;
        item.cancelledFlag = this.cancelledFlag;
        item.done = this.done;
        item.handler = this.handler;
        return item;
    }

    /**
     * Copies only the seven listed fields into a new FileItem.
     */
    private static FileItem copyInfo(final FileItem source) {

        if (source == null)
            return null;

        FileItem target = new FileItem();
        target.filePath = source.filePath;
        target.fileName = source.fileName;
        target.fileSize = source.fileSize;
        target.isDirectory = source.isDirectory;
        target.isReadable = source.isReadable;
        target.isWritable = source.isWritable;
        target.isHidden = source.isHidden;

        return target;
    }
}
