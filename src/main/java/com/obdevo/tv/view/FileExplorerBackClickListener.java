/*
 * Handles the title back button in the file explorer. The explorer helper gets the first chance to
 * consume the press, and only if it declines does the activity go back.
 */
package com.obdevo.tv.view;

import android.view.View;

class FileExplorerBackClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;

    FileExplorerBackClickListener(FileExplorerActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        //如果在多选状态，返回取消多选
        if (!activity.explorerHelper.onBackPressed()) {
            activity.onBackPressed();
        }
    }
}
