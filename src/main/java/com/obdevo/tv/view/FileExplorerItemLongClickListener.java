/*
 * Turns a long press on a grid item into multi-select: the pressed item is selected first, then
 * the helper switches to Select mode.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.helper.SelectionMode;

class FileExplorerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileExplorerActivity activity;

    FileExplorerItemLongClickListener(FileExplorerActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        //长按进入多选模式
        activity.explorerHelper.selectItem(position);
        activity.explorerHelper.setMode(SelectionMode.Select);
        // Returning true consumes the long press, so Android does not also fire a normal item
        // click for it.
        return true;
    }
}
