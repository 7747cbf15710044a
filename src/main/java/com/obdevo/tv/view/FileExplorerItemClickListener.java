/*
 * Handles a grid item click by first recording the clicked position under the current path, then
 * handing the click to the explorer helper. Saving first keys the position to the path shown when
 * the item was clicked, before the helper may change it.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemClickListener implements AdapterView.OnItemClickListener {
    final FileExplorerActivity activity;

    FileExplorerItemClickListener(FileExplorerActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        //记录当前位置
        activity.listHelper.savePosition(activity.explorerHelper.getCurrentPath(), position);
        //交由文件浏览控件处理
        activity.explorerHelper.onItemClick(position);
    }
}
