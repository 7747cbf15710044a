/*
 * Drives the LAN menu list with remote-control keys on key down: Menu closes the menu, and up and
 * down move the selection, wrapping at both ends. Other keys and key-up events are left unhandled.
 */
package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class LanKeyListener implements View.OnKeyListener {

    final LanActivity activity;
    final ListView listView;

    LanKeyListener(LanActivity pActivity, ListView pListView) {
        activity = pActivity;
        listView = pListView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu 键
            activity.dismissMenu();
            handled = true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 上键
            int oldSelection = listView.getSelectedItemPosition();
            // Up from the first row wraps to the last; with 4 rows, position 0 becomes 3. The row
            // count is the list's child views, that is, the rows currently laid out, not the
            // adapter count.
            if (oldSelection > 0) {
                oldSelection--;
            } else {
                oldSelection = listView.getChildCount() - 1;
            }
            listView.setSelection(oldSelection);
            handled = true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // 下键
            int oldSelection = listView.getSelectedItemPosition();
            // Down from the last row wraps to the first; with 4 rows, 3 becomes 0 and 1 becomes 2.
            if (oldSelection < (listView.getChildCount() - 1)) {
                oldSelection++;
            } else {
                oldSelection = 0;
            }
            listView.setSelection(oldSelection);
            handled = true;
        }
        // Returning true stops the list's own key handling for these keys.
        return handled;

    }
}
