/*
 * Handles a click in the LAN menu by passing the matching menu entry to the activity.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.info.LanDeviceInfo;

class LanItemClickListener implements AdapterView.OnItemClickListener {

    final LanActivity activity;

    LanItemClickListener(LanActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions outside 0 to count-1 are ignored instead of being read from the adapter.
        if (position >= 0 && position < activity.menuAdapter.getCount()) {
            LanDeviceInfo info = activity.menuAdapter.getItem(position);
            activity.handleMenuItem(info);
        }

    }

}
