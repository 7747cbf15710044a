/*
 * Finishes an SMB open on the UI side. After hiding the progress dialog, it opens the file at the
 * operator's destination path if the operation succeeded.
 */
package com.obdevo.tv.view.helper;

import android.text.TextUtils;

import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileOpener;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.utils.ToastUtils;

class OpenSmbTask implements Runnable {
    final FileInteractionHub host;

    OpenSmbTask(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dismissProgressDialog();

        FileOperator fileMgr = host.getOperationManager();
        String fullPath = fileMgr.getDesPath();

        if(fileMgr.isSuccess() && !TextUtils.isEmpty(fullPath)) {
            FileOpener.openFile(host.browser.getActivity(), fullPath);
        } else if(!fileMgr.isCancelled()) {
            ToastUtils.showToastRes(R.string.xbfile_smb_open_error);
        }
    }
}
