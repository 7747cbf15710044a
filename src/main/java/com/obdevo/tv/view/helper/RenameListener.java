/*
 * Validates rename input from the text dialog. It reports the file's name and type, then returns
 * true only if the owner finds no name clash and the rename succeeds.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.view.dialog.TextInputValidator;

class RenameListener implements TextInputValidator {
    final FileMenuHelper owner;
    final FileItem fileItem;

    RenameListener(FileMenuHelper owner, FileItem fileItem) {
        this.owner = owner;
        this.fileItem = fileItem;
    }

    @Override
    public boolean validate(String inputText) {
        UmengReporter.reportFileType(this, "file_opt", fileItem.fileName, fileItem.isDirectory);
        return owner.canRenameTo(fileItem, inputText);
    }
}
