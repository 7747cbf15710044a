package com.obdevo.tv.business.file.opt;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** Deletes a local file or folder with everything in it; false when it is already gone. */
class LocalDeleteAction extends DeleteAction {
    @Override
    public boolean execute(SourceTargetPair item) throws IOException {
        File file = new File(item.getSourcePath());
        if (!file.exists()) {
            return false;
        }
        FileUtils.forceDelete(file);
        return true;
    }
}
