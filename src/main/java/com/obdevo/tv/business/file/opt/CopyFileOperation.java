/*
 * Moves a source to its target by renaming; an existing target is deleted first under the shared
 * OVERRIDE conflict policy, otherwise the step fails with EXIST_SAME_FILE.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.utils.FileUtil;

import java.io.File;
import java.io.IOException;

class CopyFileOperation extends RenameAction {
    @Override
    public boolean execute(SourceTargetPair item) throws FileOperateException, IOException {
        File f = new File(item.getTargetPath());
        if (f.exists()) {
            if (SourceTargetPair.defaultConflictPolicy == ConflictPolicy.OVERRIDE) {
                FileUtil.deleteFile(f);
            } else {
                throw new FileOperateException(ErrorCode.EXIST_SAME_FILE);
            }
        }

        return FileUtil.renameFile(item.getSourcePath(), item.getTargetPath());
    }
}
