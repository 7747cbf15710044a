/*
 * Rename action for SMB items: the share helper found from the source path renames the source
 * FileItem to the item's target path.
 */
package com.obdevo.tv.business.file.opt;

import java.io.IOException;

import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;

class SmbFileRename extends RenameAction {

    @Override
    public boolean execute(SourceTargetPair param) throws IOException {
        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(param.getSourcePath());
        // False only when no helper serves the path; otherwise true once renameFile returns.
        if (smbFileServer == null) {
            return false;
        }
        smbFileServer.renameFile(param.source, param.getTargetPath());
        return true;
    }
}
