/*
 * Background task that lists one SMB directory through SmbFileServer.listFilesSync and returns its
 * visible entries as FileItem objects sorted in the requested order.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.SortType;

class ListFilesTask implements TaskSource {
    
    final SmbFileServer owner;
    final String path;
    final SortType sortOrder;
    
    ListFilesTask(SmbFileServer _owner, String _path, SortType _sortOrder) {
        owner = _owner;
        path = _path;
        sortOrder = _sortOrder;
    }
    
    @Override
    public Object produce() {
        return owner.listFilesSync(path, sortOrder);
    }
    
}
