package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileUtils;
import com.obdevo.tv.business.file.StorageType;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;

/**
 * Expands a source into the item itself followed by everything below it (copy, cut and delete;
 * rename and unzip keep the single item), and counts the bytes to copy.
 */
class FileScanner {
    private volatile boolean running;
    private volatile boolean cancelled;
    private FileAnalyzer localAnalyzer;
    private ListAction remoteLister;

    List<SourceTargetPair> analyze(SourceTargetPair item, OperationItem opItem)
            throws MalformedURLException, SmbException {
        running = true;
        try {
            OperationKind kind = opItem.actionType;
            boolean expand = kind == OperationKind.COPY || kind == OperationKind.CUT
                    || kind == OperationKind.DELETE;
            List<SourceTargetPair> result = new ArrayList<SourceTargetPair>();
            long bytes = add(item, kind, expand, result);
            if (cancelled) {
                return null;
            }
            OperationResult progress = opItem.progress;
            if (progress != null) {
                // processedBytes carries the bytes to copy for the space check
                progress.setProcessedBytes(progress.getProcessedBytes() + bytes);
                progress.setTotalCount(progress.getTotalCount() + result.size());
            }
            return result;
        } finally {
            running = false;
        }
    }

    private long add(SourceTargetPair item, OperationKind kind, boolean expand,
            List<SourceTargetPair> result) throws MalformedURLException, SmbException {
        item.selected = true;
        result.add(item);
        List<SourceTargetPair> children;
        if (FileUtils.getStorageType(item.getSourcePath()) == StorageType.SMB) {
            remoteLister = new SmbFileListTask();
            children = remoteLister.list(item, kind);
        } else {
            localAnalyzer = new DirectoryAnalyzer();
            children = localAnalyzer.analyze(item, kind);
        }
        long bytes = item.source.isDirectory ? 0 : item.source.fileSize;
        if (expand && children != null) {
            for (SourceTargetPair child : children) {
                if (cancelled) {
                    break;
                }
                bytes += add(child, kind, true, result);
            }
        }
        return bytes;
    }

    boolean isRunning() {
        return running;
    }

    void cancel() {
        cancelled = true;
        if (localAnalyzer != null) {
            localAnalyzer.cancel();
        }
        if (remoteLister != null) {
            remoteLister.cancel();
        }
    }

    static long getAvailableSpace(String path) {
        return DirectoryAnalyzer.getAvailableSpace(path);
    }
}
