/*
 * Opens a volume from the volume screen. The item whose title matches the LAN category string
 * opens the LAN category. Any other item opens the file at the path in the clicked view's tag,
 * then opens the file category.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.FileItemInfo;

import java.io.File;

import unnamed.FileOpener;

class VolumeItemClickListener implements View.OnClickListener {
    final VolumeActivity activity;
    final FileItemInfo item;

    VolumeItemClickListener(VolumeActivity pActivity, FileItemInfo pItem) {
        activity = pActivity;
        item = pItem;
    }

    @Override
    public void onClick(View v) {
        if (item.title.equals(AppInitializer.appContext.getString(R.string.xbfile_lan_category))) {
            activity.openCategory(CategoryType.Lan);
        } else {
            // The path comes from the view's tag, not the item field, so the clicked view must
            // carry a FileItemInfo tag.
            FileItemInfo tag = (FileItemInfo) v.getTag();
            File file = new File(tag.path);
            FileOpener.open(file);
            activity.openCategory(CategoryType.File);
        }

    }
}
