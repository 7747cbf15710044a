/*
 * Copy action that pulls items from an SMB share into the local filesystem. copyLocal resolves the
 * share helper from the source path, settles a name clash with the static conflictPolicy and
 * streams the bytes in copyLocalFile, which publishes progress, totalSize and the open streams
 * through inherited fields while it runs. copyRemote creates the target as a local directory or,
 * when it already exists under defaultConflictPolicy OVERRIDE, only gives it the source's
 * modification time.
 */
package com.obdevo.tv.business.file.opt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PathUtils;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

class LocalFileCopy extends AbstractCopyAction {

    @Override
    protected boolean copyLocal(SourceTargetPair copyTask)
            throws FileOperateException, IOException {
        // Records this action on the item as its handler before any work starts.
        copyTask.handler = this;
        String src = copyTask.getSourcePath();
        String dest = copyTask.getTargetPath();

        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(src);
        File des = new File(dest);
        SmbFile srcFile = smbFileServer.getSmbFile(src);
        // OVERRIDE deletes the existing local target first; NEWNAME asks FileUtil for a unique
        // name in the same parent and writes it back into the item's target so later readers see
        // the new path; any other policy leaves the target to be written over.
        if (des.exists()) {
            if (SourceTargetPair.conflictPolicy == ConflictPolicy.OVERRIDE) {
                FileUtil.deleteFile(des);
            } else if (SourceTargetPair.conflictPolicy == ConflictPolicy.NEWNAME) {
                String parent = des.getParent();
                String fileName = FileUtil.getUniqueFileName(parent,
                        des.getName(), false);
                // The last argument is true when the source path ends with the separator, so a
                // directory-style source keeps a trailing slash.
                String newPath = PathUtils.joinPathWithTrailingSlash(
                        parent, fileName,
                        src.endsWith(File.separator));
                String filePath = newPath;
                String name = fileName;
                // TODO 加入通知
                copyTask.target.filePath = filePath;
                copyTask.target.fileName = name;
                des = new File(filePath);
                OptLog.info("new file name", copyTask.target.fileName);
            }
        }
        copyLocalFile(srcFile, des);
        return true;
    }

    private void copyLocalFile(SmbFile srcFile, File destFile) throws FileOperateException, IOException {
        // Progress restarts at 0 and totalSize is read from the share for each file, so the
        // inherited counters describe the file in flight.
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
        // Refuses when srcFile.getCanonicalPath() equals the destination's canonical path.
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '"
                    + destFile + "' are the same");
        }
        // Missing parent directories are created; a failed mkdirs aborts before any byte is
        // written.
        if (destFile.getParentFile() != null
                && destFile.getParentFile().exists() == false) {
            if (destFile.getParentFile().mkdirs() == false) {
                throw new IOException("Destination '" + destFile
                        + "' directory cannot be created");
            }
        }
        // A read-only existing target raises READONLY as a FileOperateException rather than a
        // plain IOException.
        if (destFile.exists() && destFile.canWrite() == false) {
            throw new FileOperateException("Destination '" + destFile
                    + "' exists but is read-only", ErrorCode.READONLY);
        }

        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile
                    + "' exists but is a directory");
        }
        // The streams sit in inherited fields for the copy's duration and are cleared in the outer
        // finally.
        SmbFileInputStream input = new SmbFileInputStream(
                srcFile);
        inputStream = input;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destFile);
            outputStream = output;
            try {
                // Chunks of 4096 * 4 = 16384 bytes; each is written, added to progress and flushed
                // before the next read.
                byte[] buffer = new byte[4096 * 4];
                int n = 0;
                while (-1 != (n = input.read(buffer))) {
                    // Cancellation is checked once per chunk and stops with WRITE_FILE_IN_PART,
                    // leaving a partly written file behind.
                    if (isCancelled()) {
                        throw new FileOperateException(
                                ErrorCode.WRITE_FILE_IN_PART);
                    } else {
                        output.write(buffer, 0, n);
                        progress += n;
                        output.flush();
                    }
                }
                output.flush();
                // The sync forces the written data to the device before the streams close and the
                // lengths are compared.
                output.getFD().sync();
            } finally {
                closeQuietly(output);
            }
        } finally {
            // Input closes in the outer finally, after the output, so both close even when the
            // copy throws.
            closeQuietly(input);
            inputStream = null;
            outputStream = null;
        }
        // Lengths are compared after both streams close; any difference raises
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
     * Returns false when no helper serves the source path. An absent target gets copyDirTimestamp
     * and then mkdirs; an existing one under defaultConflictPolicy OVERRIDE only takes the
     * source's modification time; NEWNAME throws UnsupportedOperationException.
     */
    @Override
    protected boolean copyRemote(SourceTargetPair copyTask)
            throws MalformedURLException, SmbException {
        String src = copyTask.getSourcePath();
        SmbHelper smbFileServer = SmbFileServer.getInstance()
                .getSmbHelper(src);
        if (smbFileServer == null) {
            return false;
        }
        File des = new File(copyTask.getTargetPath());
        SmbFile srcFile = smbFileServer.getSmbFile(copyTask.getSourcePath());
        if (des.exists() != true) {
            FileUtil.copyDirTimestamp(copyTask.getSourcePath(),
                    copyTask.getTargetPath());
            des.mkdirs();
        } else if (SourceTargetPair.defaultConflictPolicy == ConflictPolicy.OVERRIDE) {
            long targetmodiTime = srcFile.lastModified();
            des.setLastModified(targetmodiTime);
        } else if (SourceTargetPair.defaultConflictPolicy == ConflictPolicy.NEWNAME) {
            throw new UnsupportedOperationException("");
        }
        return true;
    }
}
