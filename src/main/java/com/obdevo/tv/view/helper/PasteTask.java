/*
 * UI follow-up to a finished file operation: it hides the progress dialog, calls host.reload,
 * clears the clipboard after copy or cut, then reports the outcome by kind. Cut, copy, delete and
 * rename each show a success or failure toast based on OperationProgress.isFinished. A finished
 * zip instead opens a ConfirmDialog asking whether to open the destination folder, while a failed
 * zip shows an error toast. Cancelled or missing progress ends without any message.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.R;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.business.file.opt.OperationKind;
import com.obdevo.tv.business.file.opt.OperationProgress;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class PasteTask implements Runnable {
    final FileInteractionHub host;

    PasteTask(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dismissProgressDialog();

        host.reload();

        FileOperator fileMgr = host.getOperationManager();

        //清除在copy之前保存的clip board数据
        OperationKind optKind = fileMgr.getMode();
        // Runs before the progress check, so the clipboard is cleared even when the operation was
        // cancelled or failed.
        if(optKind == OperationKind.CUT || optKind == OperationKind.COPY) {
            host.setClipboard(null);
        }

        //拿到存放在操作管理器中的OperationProgress信息, 并对其进行判断
        OperationProgress progress = fileMgr.getTask();
        // Returning here skips every toast and the zip dialog, so a cancelled operation stays
        // silent.
        if(progress == null || progress.isCancelled() == true) {
            return;
        }

        switch (optKind) {
            case CUT: {
                    // isFinished alone decides success; an unfinished task that was not cancelled
                    // counts as a failure.
                    if(progress.isFinished() == true) {
                        ToastUtils.showToastRes(R.string.xbfile_tip_paste_success);
                    } else {
                        ToastUtils.showToastRes(R.string.xbfile_tip_paste_failure);
                    }
                }
                break;

            case COPY: {
                    if(progress.isFinished() == true) {
                        ToastUtils.showToastRes(R.string.xbfile_tip_paste_success);
                    } else {
                        ToastUtils.showToastRes(R.string.xbfile_tip_paste_failure);
                    }
                }
                break;

            case DELETE: {
                    if(progress.isFinished() == true) {
                        ToastUtils.showToastRes(R.string.xbfile_tip_delete_success);
                    } else {
                        ToastUtils.showToastRes(R.string.xbfile_tip_delete_failure);
                    }
                }
                break;

            case RENAME: {
                    if(progress.isFinished() == true) {
                        ToastUtils.showToastRes(R.string.xbfile_tip_rename_success);
                    } else {
                        ToastUtils.showToastRes(R.string.xbfile_tip_rename_failure);
                    }
                }
                break;

            case ZIP: {
                    if(progress.isFinished() == true) {
                        // Read now and captured by the click listener, so the path is fixed when
                        // the dialog is built.
                        final String targetPath = fileMgr.getDesPath();
                        //弹出对话框,询问是否打开ZIP
                        final ConfirmDialog dialog = new ConfirmDialog(
                                host.browser.getActivity(),
                                host.browser.getActivity().getResources().getString(
                                        R.string.xbfile_open_zip_folder),
                                host.browser
                                        .getActivity()
                                        .getResources()
                                        .getString(R.string.xbfile_no),
                                host.browser
                                        .getActivity()
                                        .getResources()
                                        .getString(R.string.xbfile_yes));

                        // Only the confirm button gets a listener here; it is also given focus so
                        // it is the preselected choice.
                        dialog.getConfirmButton().setOnClickListener(new ZipDialogClickListener(this, dialog, targetPath));
                        dialog.getConfirmButton().requestFocus();
                        dialog.show();

                    } else {
                        ToastUtils.showToastRes(R.string.xbfile_unZip_error);
                    }
                }
                break;

            // Any other operation kind gets no message.
            default:
                break;
        }
    }
}
