/*
 * Gives touch input the same border highlight that focus gives: the border shows on press and move
 * and hides on release or cancel. Views without a border view are ignored.
 */
package com.obdevo.tv.view;

import android.view.MotionEvent;
import android.view.View;

import com.obdevo.tv.R;

class VolumeTouchListener implements View.OnTouchListener {
    final VolumeActivity activity;

    VolumeTouchListener(VolumeActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View box = v.findViewById(R.id.volume_boarder);
        if (box != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                box.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                box.setVisibility(View.INVISIBLE);
            }
        }
        // Returning false leaves the event unconsumed, so clicks and other handling on the view
        // still happen.
        return false;
    }
}
