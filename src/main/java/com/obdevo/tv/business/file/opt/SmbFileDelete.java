/*
 * Delete action for SMB items: it looks up the share helper by the item's source path and passes
 * the whole source FileItem to its deleteFile.
 */
package com.obdevo.tv.business.file.opt;

import java.net.MalformedURLException;

import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;

import jcifs.smb.SmbException;

class SmbFileDelete extends DeleteAction {

    @Override
    public boolean execute(SourceTargetPair param) throws MalformedURLException,
            SmbException {
        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(param.getSourcePath());
        // False only when no helper serves the path; otherwise true once deleteFile returns.
        if (smbFileServer == null) {
            return false;
        }
        smbFileServer.deleteFile(param.source);
        return true;
    }

}
