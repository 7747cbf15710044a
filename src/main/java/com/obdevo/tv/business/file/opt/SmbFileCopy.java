/*
 * Copy action whose source and target both live on SMB shares, with both paths resolved through
 * the helper chosen by the source path. copyLocal settles a name clash and streams the file in
 * copySmbFile; copyRemote creates or timestamps a directory target. While a file copies, the
 * inherited progress, totalSize and stream fields describe it, and they are reset or cleared
 * around each file.
 */
package com.obdevo.tv.business.file.opt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PathUtils;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

class SmbFileCopy extends AbstractCopyAction {

    @Override
    protected boolean copyLocal(SourceTargetPair copyTask)
            throws FileOperateException, IOException {
        // Marks this action as the item's handler before any work starts.
        copyTask.handler = this;
        String src = copyTask.getSourcePath();
        String dest = copyTask.getTargetPath();

        // One helper serves both paths, so the target is looked up through the source's share
        // helper; with no helper the method returns false without copying.
        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(src);
        if (smbFileServer == null) {
            return false;
        }
        SmbFile srcFile = smbFileServer.getSmbFile(src);
        SmbFile des = smbFileServer.getSmbFile(dest);
        // OVERRIDE removes the existing target through des.delete(). NEWNAME asks the helper for a free
        // name in the same parent and writes it back into the item's target. Other policies copy
        // over the target.
        if (des.exists()) {
            if (SourceTargetPair.conflictPolicy == ConflictPolicy.OVERRIDE) {
                des.delete();
            } else if (SourceTargetPair.conflictPolicy == ConflictPolicy.NEWNAME) {
                String parent = des.getParent();
                String fileName = smbFileServer.findAvailableName(
                        parent, des.getName(), false);
                // A trailing slash is kept only when the source path ends with the separator.
                String newPath = PathUtils.joinPathWithTrailingSlash(
                        parent, fileName,
                        src.endsWith(File.separator));
                String filePath = newPath;
                String name = fileName;
                // TODO 新加的通知
                copyTask.target.filePath = filePath;
                copyTask.target.fileName = name;
                // The handle is re-resolved for the new path so the copy writes there.
                des = smbFileServer.getSmbFile(filePath);
                OptLog.info("new file name", copyTask.target.fileName);
            }
        }
        copySmbFile(srcFile, des);
        return true;
    }

    private void copySmbFile(SmbFile srcFile, SmbFile destFile) throws FileOperateException, IOException {
        // Per-file counters: progress restarts at 0 and totalSize takes the source length, e.g. a
        // 40000-byte file reports 16384, 32768, then 40000.
        progress = 0L;
        totalSize = srcFile.length();
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (srcFile.exists() == false) {
            throw new FileNotFoundException("Source '" + srcFile
                    + "' does not exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile
                    + "' exists but is a directory");
        }
        // Refuses when srcFile.getCanonicalPath() equals destFile.getCanonicalPath().
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '"
                    + destFile + "' are the same");
        }
        // A target that fails the canWrite() check raises READONLY, so the caller can tell it apart
        // from generic I/O failures.
        if (destFile.exists()
                && destFile.canWrite() == false) {
            throw new FileOperateException("Destination '" + destFile
                    + "' exists but is read-only", ErrorCode.READONLY);
        }
        // Existing directory targets are refused after the read-only check.
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile
                    + "' exists but is a directory");
        }

        // Input is published first and output once opened; the outer finally clears both fields
        // even when opening the output throws.
        SmbFileInputStream input = new SmbFileInputStream(
                srcFile);
        inputStream = input;
        SmbFileOutputStream output = null;
        try {
            output = new SmbFileOutputStream(
                    destFile);
            // Writes go through a BufferedOutputStream; unlike the local copy there is no flush
            // per chunk and no sync, only the final flush.
            BufferedOutputStream bos = new BufferedOutputStream(output);
            outputStream = bos;
            try {
                byte[] buffer = new byte[4096 * 4];
                int n = 0;
                while (-1 != (n = input.read(buffer))) {
                    // Checked once per 16384-byte chunk; cancelling stops with WRITE_FILE_IN_PART
                    // and the partial target remains.
                    if (isCancelled()) {
                        throw new FileOperateException(
                                ErrorCode.WRITE_FILE_IN_PART);
                    } else {
                        bos.write(buffer, 0, n);
                        // progress counts bytes handed to the buffer, which can run ahead of what
                        // has reached the share.
                        progress += n;
                    }
                }
                bos.flush();

            } finally {
                // Closing the buffered stream also closes the SMB output beneath it; input closes
                // in the outer finally.
                closeQuietly(bos);
            }
        } finally {
            closeQuietly(input);
            inputStream = null;
            outputStream = null;
        }
        // srcFile.length() and destFile.length() are compared after both streams close. A mismatch raises
        // FILE_INCOMPLETABILITY.
        if (srcFile.length() != destFile.length()) {
            throw new FileOperateException("Failed to copy full contents from '"
                    + srcFile + "' to '" + destFile + "'", ErrorCode.FILE_INCOMPLETABILITY);
        }
        // The source timestamp is copied only when the batch was not cancelled.
        if (isCancelled() != true) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /**
     * Directory item. An absent target gets the timestamp step and is then created through mkdirs(). An
     * existing target under OVERRIDE only takes the source time. NEWNAME throws.
     */
    @Override
    protected boolean copyRemote(SourceTargetPair copyTask)
            throws MalformedURLException, SmbException {
        // Returns false when no helper serves the source path; both handles come from that one
        // helper.
        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(copyTask.getSourcePath());
        if (smbFileServer == null) {
            return false;
        }
        SmbFile srcFile = smbFileServer.getSmbFile(copyTask.getSourcePath());
        SmbFile desFile = smbFileServer.getSmbFile(copyTask.getTargetPath());
        if (desFile.exists() != true) {
            FileUtil.copyDirTimestamp(copyTask.getSourcePath(),
                    copyTask.getTargetPath());
            desFile.mkdirs();
        } else if (SourceTargetPair.defaultConflictPolicy == ConflictPolicy.OVERRIDE) {
            long targetmodiTime = srcFile.lastModified();
            desFile.setLastModified(targetmodiTime);
        } else if (SourceTargetPair.defaultConflictPolicy == ConflictPolicy.NEWNAME) {
            throw new UnsupportedOperationException("");
        }
        return true;
    }

}
