/*
 * Opens the LAN menu on a long press. Returning true consumes the press, so no item click follows
 * it.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class LanItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final LanActivity activity;

    LanItemLongClickListener(LanActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        activity.showMenu();
        return true;
    }
}
