package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * Copies a local path to an SMB path: a file item is written with progress, a folder item is
 * created on the server.
 */
class LocalToRemoteCopyAction extends AbstractCopyAction {

    @Override
    protected boolean copyLocal(SourceTargetPair copyTask) throws FileOperateException, IOException {
        copyTask.handler = this;
        SmbHelper helper = SmbFileServer.getInstance().getSmbHelper(copyTask.getTargetPath());
        File srcFile = new File(copyTask.getSourcePath());
        SmbFile des = helper.getSmbFile(copyTask.getTargetPath());
        if (des.exists()) {
            if (SourceTargetPair.conflictPolicy == ConflictPolicy.OVERRIDE) {
                des.delete();
            } else {
                throw new FileOperateException(ErrorCode.EXIST_SAME_FILE);
            }
        }
        progress = 0L;
        totalSize = srcFile.length();
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        FileInputStream input = new FileInputStream(srcFile);
        inputStream = input;
        SmbFileOutputStream output = null;
        try {
            output = new SmbFileOutputStream(des);
            outputStream = output;
            byte[] buffer = new byte[4096 * 4];
            int n;
            while (-1 != (n = input.read(buffer))) {
                if (isCancelled()) {
                    throw new FileOperateException(ErrorCode.WRITE_FILE_IN_PART);
                }
                output.write(buffer, 0, n);
                progress += n;
            }
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            inputStream = null;
            outputStream = null;
        }
        if (srcFile.length() != des.length()) {
            throw new FileOperateException("Failed to copy full contents from '" + srcFile
                    + "' to '" + des + "'", ErrorCode.FILE_INCOMPLETABILITY);
        }
        return true;
    }

    @Override
    protected boolean copyRemote(SourceTargetPair copyTask)
            throws MalformedURLException, SmbException {
        SmbHelper helper = SmbFileServer.getInstance().getSmbHelper(copyTask.getTargetPath());
        if (helper == null) {
            return false;
        }
        SmbFile des = helper.getSmbFile(copyTask.getTargetPath());
        if (!des.exists()) {
            des.mkdirs();
        }
        return true;
    }
}
