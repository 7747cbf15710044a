/*
 * Starts opening a file over SMB. It shows a message naming the file's last path segment, then
 * hands the path, the hub's operator and a SmbOpenListener to the SmbFileServer singleton.
 */
package com.obdevo.tv.view.helper;

import android.content.Context;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.utils.PathUtils;

class SmbOpenTask implements Runnable {
    final FileInteractionHub host;
    final FileItem file;

    SmbOpenTask(FileInteractionHub host, FileItem file) {
        this.host = host;
        this.file = file;
    }

    @Override
    public void run() {
        Context context = AppInitializer.appContext;

        // The message is the opening text, then " : ", then whatever PathUtils.getLastPathSegment
        // returns for file.filePath.
        String smbOpenMsg = context.getString(R.string.xbfile_smb_opening) + " : " + PathUtils.getLastPathSegment(file.filePath);
        host.showMessage(context.getString(R.string.xbfile_smb_open_title), smbOpenMsg);

        FileOperator fileMgr = host.getOperationManager();
        // Start and finish are reported back through SmbOpenListener, which drives the hub's size
        // thread and size task.
        SmbFileServer.getInstance().init(file.filePath, fileMgr, new SmbOpenListener(this));
    }
}
