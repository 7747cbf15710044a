package com.obdevo.tv.business.file.opt;

import android.text.TextUtils;

import com.obdevo.tv.dao.FileDaoImpl;

import java.net.MalformedURLException;
import java.util.List;

import jcifs.smb.SmbException;

/** Lists the items below a remote (SMB) source for an operation; cancel stops the listing. */
abstract class ListAction {
    protected volatile boolean cancelled;

    protected abstract void cancel();

    protected abstract List<SourceTargetPair> list(SourceTargetPair listTask, OperationKind mode)
            throws MalformedURLException, SmbException;

    /** The target folder with a trailing separator; null when the item has no target. */
    String getTargetDir(String targetPath) {
        return TextUtils.isEmpty(targetPath) ? null : FileDaoImpl.appendSeparator(targetPath);
    }
}
