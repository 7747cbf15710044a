/*
 * Applies a freshly loaded item list to the file explorer when run. Outside Select mode it fills
 * the adapter, restores the saved position for the current path, switches between the grid and the
 * empty state, and updates the title and file info. In every mode it hides the scanning view once
 * the media scanner has no task left.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.view.helper.SelectionMode;

import java.util.List;

class FileExplorerRefreshTask implements Runnable {

    final FileExplorerActivity activity;
    final List items;

    FileExplorerRefreshTask(FileExplorerActivity pActivity, List pItems) {
        activity = pActivity;
        items = pItems;
    }

    @Override
    public void run() {
        // In Select mode the items are left as they are, so a refresh does not replace the list
        // being selected from.
        if (activity.explorerHelper.getMode() != SelectionMode.Select) {
            if (items != null && items.size() > 0) {
                activity.adapter.setItems(items);
                //在返回前一个界面时，如果存在记录，因为在多线程操作中，要确保页面在列表更新后
                //才做相应的恢复
                int selectionPosition = activity.listHelper.restorePosition(activity.explorerHelper.getCurrentPath());
                // A result of -1 skips the restore, and the grid keeps its current selection.
                if (selectionPosition != -1) {
                    activity.gridView.setSelection(selectionPosition);
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateListVisibility(false);
            } else {
                // A null or empty list passes true to updateListVisibility; a list with items
                // passes false.
                activity.updateListVisibility(true);
            }
            //更新标题栏
            activity.updateTitle();
            // This reads the grid's selection after any restore above, so the info matches the
            // restored item.
            activity.updateFileInfo(activity.gridView.getSelectedItemPosition());
        }

        if (!MediaScanner.getInstance().hasScanTask()) {
            activity.hideScanningView();
        }
    }
}
