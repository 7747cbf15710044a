/*
 * Shows a button's border while a finger is down or moving on it, and hides it on release or
 * cancel. A null border is ignored.
 */
package com.obdevo.tv.view.dialog;

import android.view.MotionEvent;
import android.view.View;

class UsbTouchListener implements View.OnTouchListener {
    final UsbDialog dialog;
    final View border;

    UsbTouchListener(UsbDialog dialog, View border) {
        this.dialog = dialog;
        this.border = border;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (border != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                border.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                border.setVisibility(View.INVISIBLE);
            }
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
