/*
 * Key handling for the popup menu's list, attached by FileMenuHelper. On key-down, Menu closes the
 * popup and is consumed. Up on the first row jumps to the last row and Down on the last row jumps
 * to the first, so selection wraps. Every other key returns false and the list handles it
 * normally.
 */
package com.obdevo.tv.view.helper;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class ListKeyListener implements View.OnKeyListener {

    final FileMenuHelper owner;
    final ListView listView;

    ListKeyListener(FileMenuHelper owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The key is consumed even when the popup is already closed, so Menu never reaches the
        // list.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            if (owner.isShowing()) {
                owner.dismiss();
            }
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            int currentPosition = listView.getSelectedItemPosition();
            if (currentPosition == 0) {
                listView.setSelection(listView.getAdapter().getCount() - 1);
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            int currentPosition = listView.getSelectedItemPosition();
            if (currentPosition == listView.getAdapter().getCount() - 1) {
                listView.setSelection(0);
                return true;
            }
        }
        return false;
    }
}
