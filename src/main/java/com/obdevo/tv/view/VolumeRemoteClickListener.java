/*
 * Handles a click on the remote-volume item. It reports the Remote category, opens the file at the
 * path held in the clicked view's tag, then opens the Remote category.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.FileItemInfo;

import java.io.File;

import unnamed.FileOpener;

class VolumeRemoteClickListener implements View.OnClickListener {
    final VolumeActivity activity;

    VolumeRemoteClickListener(VolumeActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        activity.reportCategory(CategoryType.Remote);
        FileItemInfo tag = (FileItemInfo) v.getTag();
        File file = new File(tag.path);
        FileOpener.open(file);
        activity.openCategory(CategoryType.Remote);
    }
}
