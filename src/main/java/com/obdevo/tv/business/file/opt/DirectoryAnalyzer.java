/*
 * Inspects one source/target pair on disk and, when the source is a directory, expands it into one
 * pair per direct child, each carrying the parent's note and a target path under the parent's
 * target. The cancelled flag, raised by cancel(), is polled per child and stops the expansion
 * part-way. getAvailableSpace reports free bytes for a path, falling back to a near-maximal value
 * when the storage query gives nothing usable.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.dao.FileDaoImpl;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.SpaceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DirectoryAnalyzer extends FileAnalyzer {
    @Override protected void cancel() {
        cancelled = true;
    }

    /**
     * Fills in the name and directory flag from disk; size is read only for a plain file under
     * COPY or CUT. A non-directory yields null rather than children.
     */
    @Override protected List<SourceTargetPair> analyze(SourceTargetPair item, OperationKind type) {
        FileItem file = item.source;
        File f = new File(file.filePath);
        file.fileName = f.getName();
        file.isDirectory = f.isDirectory();
        if ((type == OperationKind.COPY || type == OperationKind.CUT) && !file.isDirectory) {
            file.fileSize = f.length();
        }

        return file.isDirectory ? listChildren(item, f) : null;
    }

    List<SourceTargetPair> listChildren(SourceTargetPair item, File file) {
        List<SourceTargetPair> children = null;
        if (item.source.isDirectory) {
            File[] list = file.listFiles();
            // An unreadable or empty directory yields null, not an empty list.
            if (list == null || list.length == 0) {
                return children;
            }

            String sourceParent = FileDaoImpl.appendSeparator(file.getPath());
            String targetParent = FileDaoImpl.appendSeparator(item.getTargetPath());
            children = new ArrayList<SourceTargetPair>();
            FileItem sourceFile, targetFile;
            for (File f : list) {
                if (cancelled) {
                    // a cancelled listing yields no result
                    return null;
                }
                
                SourceTargetPair newItem = new SourceTargetPair();
                sourceFile = new FileItem();
                sourceFile.fileName = f.getName();
                sourceFile.filePath = sourceParent + sourceFile.fileName;
                newItem.source = sourceFile;
                newItem.note = item.note;
                if (targetParent != null) {
                    targetFile = new FileItem();
                    targetFile.fileName = sourceFile.fileName;
                    targetFile.filePath = PathUtils.joinPathWithTrailingSlash(targetParent,
                                                                    targetFile.fileName,
                                                                    newItem.source.filePath.endsWith(File.separator));
                    targetFile.isDirectory = sourceFile.isDirectory;
                    newItem.target = targetFile;
                }
                
                children.add(newItem);
            }
        }

        return children;
    }

    static long getAvailableSpace(String server) {
        // When the storage query returns null or a figure of zero or less, Long.MAX_VALUE - 1 is
        // returned, so a comparison of needed bytes against it does not fail merely because space
        // is unknown.
        long availableSpace = Long.MAX_VALUE - 1;
        SpaceInfo info = PathUtils.getStorageSpace(server);

        if (info != null && info.available > 0) {
            return info.available;
        }

        return availableSpace;
    }
}
