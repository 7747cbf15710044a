/*
 * Deferred retry for HoverAnimHelper.showHover that shows the hover only if the view now has a
 * size; otherwise it gives up without retrying again.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

class HoverDelayTask implements Runnable {
    final HoverAnimHelper owner;
    final View view;

    HoverDelayTask(HoverAnimHelper owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if(view.getWidth() != 0 && view.getHeight() != 0) {
            owner.showHoverAt(view);
        }
    }
}
