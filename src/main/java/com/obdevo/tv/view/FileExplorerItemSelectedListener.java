/*
 * Refreshes the file info for the newly selected grid item as the selection moves. In Select mode
 * it leaves the info unchanged.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.helper.SelectionMode;

class FileExplorerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FileExplorerActivity activity;

    FileExplorerItemSelectedListener(FileExplorerActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        if (activity.explorerHelper.getMode() != SelectionMode.Select) {
            activity.updateFileInfo(position);
        }
    }

    /**
     * There is nothing to update when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
