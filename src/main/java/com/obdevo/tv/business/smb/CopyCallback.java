/*
 * Listener for the copy that SmbFileServer.init starts. It forwards start and finish to the
 * listener stored on the server. On finish it grants permissions on the cache path and drops the
 * server's listener and operator, so the next init starts fresh.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.file.opt.OperationListener;

class CopyCallback implements OperationListener {

    final SmbFileServer owner;
    final String cacheFilePath;
    
    CopyCallback(SmbFileServer _owner, String _cacheFilePath) {
        owner = _owner;
        cacheFilePath = _cacheFilePath;
    }
    
    @Override
    public void onStart() {
        if (owner.copyListener != null) {
            owner.copyListener.onStart();
        }
    }

    @Override
    public void onFinish() {
        DownloadManager.getInstance().grantDirPermissions(cacheFilePath);
        if (owner.copyListener != null) {
            owner.copyListener.onFinish();
            owner.copyListener = null;
        }
        
        owner.fileOperator = null;
    }

}
