/*
 * Handles a scan result using the hub's static pendingOperation. For delete, the scanned list is
 * passed to host.deleteFiles. For other kinds, every item is appended to the static
 * clipboardFiles, with a success toast for copy or cut. The scanning flag is cleared after every
 * result, including a null one.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.opt.OperationKind;
import com.obdevo.tv.utils.ToastUtils;

import java.util.List;

class OperationResultCallback implements ResultCallback {
    final FileInteractionHub host;

    OperationResultCallback(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onResult(Object scanResult) {
        if(scanResult != null) {
            // Items are appended, not replaced, so anything already in clipboardFiles stays there.
            if(FileInteractionHub.pendingOperation != OperationKind.DELETE) {

                List<FileItem> cts = (List<FileItem>) scanResult;
                if(cts != null) {
                    for(FileItem ct : cts) {
                        FileInteractionHub.clipboardFiles.add(ct);
                    }
                }

                //复制完成时提示使用者
                if(FileInteractionHub.pendingOperation == OperationKind.COPY) {
                    ToastUtils.showToastRes(R.string.xbfile_tip_copy_success);
                } else if(FileInteractionHub.pendingOperation == OperationKind.CUT) {
                    // Any other non-delete kind still fills the clipboard but shows no toast.
                    ToastUtils.showToastRes(R.string.xbfile_tip_cut_success);
                }
            } else {
                List<FileItem> ct = (List<FileItem>) scanResult;
                host.deleteFiles(ct);
            }
        }

        //清除正在扫描的标志
        host.scanning = false;
    }
}
