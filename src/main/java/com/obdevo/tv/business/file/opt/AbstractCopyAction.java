/*
 * Base class for copy actions. It reports COPY as its type and exposes the byte total and byte
 * progress as a ProgressReporter. It sends each pair to one of two abstract copy methods depending
 * on whether the source is a directory. On cancel it closes whichever of the two stored streams
 * are set, and it clears each field after closing so a second cancel skips it.
 */
package com.obdevo.tv.business.file.opt;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;

import jcifs.smb.SmbException;

abstract class AbstractCopyAction extends FileOperation
        implements ProgressReporter {
    long totalSize;
    long progress;
    Closeable inputStream;
    Closeable outputStream;

    @Override
	public OperationType getOperateType() {
		return OperationType.COPY;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public long getProgress() {
		return this.progress;
	}

    @Override
	public boolean execute(SourceTargetPair info) throws FileOperateException, IOException {
		// A pair whose source and target paths are equal is not copied and returns false, which
		// OperationHandler counts as a skip rather than an error.
		if (info.getSourcePath().equals(info.getTargetPath()))
			return false;
		// Directory sources go to copyRemote and everything else goes to copyLocal.
		if (info.source.isDirectory)
			return copyRemote(info);
		else
			return copyLocal(info);
	}

	public void cancel() {
        super.cancel();
		try {
            if (this.inputStream != null) {
                inputStream.close();
                this.inputStream = null;
                FileLog.info("close input stream)");
            }

            if (this.outputStream != null) {
                outputStream.close();
                this.outputStream = null;
                FileLog.info("close output stream)");
            }
		} catch (IOException e) {
			FileLog.error("file operation: close stream failed", e.toString());
		}
	}

	protected abstract boolean copyLocal(SourceTargetPair info)
			throws FileOperateException, IOException;

    protected abstract boolean copyRemote(SourceTargetPair info)
			throws MalformedURLException, SmbException;

	/**
	 * Swallows and logs an IOException from close, so a failed close does not replace an exception
	 * that is already propagating.
	 */
	protected void closeQuietly(final Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			FileLog.error("file operation", "can't close stream.");
		}
	}
}
