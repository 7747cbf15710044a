package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies between local paths: a file item is copied with progress, a folder item is created.
 */
class LocalCopyAction extends AbstractCopyAction {

    @Override
    protected boolean copyLocal(SourceTargetPair copyTask) throws FileOperateException, IOException {
        copyTask.handler = this;
        File src = new File(copyTask.getSourcePath());
        File des = new File(copyTask.getTargetPath());
        if (des.exists()) {
            if (SourceTargetPair.conflictPolicy == ConflictPolicy.OVERRIDE) {
                FileUtil.deleteFile(des);
            } else if (SourceTargetPair.conflictPolicy == ConflictPolicy.NEWNAME) {
                String parent = des.getParent();
                String fileName = FileUtil.getUniqueFileName(parent, des.getName(), false);
                copyTask.target.filePath = PathUtils.joinPath(parent, fileName);
                copyTask.target.fileName = fileName;
                des = new File(copyTask.target.filePath);
            }
        }
        copyFile(src, des);
        return true;
    }

    private void copyFile(File srcFile, File destFile) throws FileOperateException, IOException {
        progress = 0L;
        totalSize = srcFile.length();
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile
                    + "' are the same");
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Destination '" + destFile + "' directory cannot be created");
        }
        if (destFile.exists() && !destFile.canWrite()) {
            throw new FileOperateException("Destination '" + destFile
                    + "' exists but is read-only", ErrorCode.READONLY);
        }
        FileInputStream input = new FileInputStream(srcFile);
        inputStream = input;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destFile);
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
            output.flush();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            inputStream = null;
            outputStream = null;
        }
        if (srcFile.length() != destFile.length()) {
            throw new FileOperateException("Failed to copy full contents from '" + srcFile
                    + "' to '" + destFile + "'", ErrorCode.FILE_INCOMPLETABILITY);
        }
        if (!isCancelled()) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /** Folder item: the target folder is created, or keeps the source time when it exists. */
    @Override
    protected boolean copyRemote(SourceTargetPair copyTask) {
        File src = new File(copyTask.getSourcePath());
        File des = new File(copyTask.getTargetPath());
        if (!des.exists()) {
            des.mkdirs();
        }
        des.setLastModified(src.lastModified());
        return true;
    }
}
