/*
 * Deferred retry for HoverImageHelper.show that places the image only once the view has a size; a
 * still-unmeasured view is dropped, with no further retry.
 */
package com.obdevo.tv.view.helper;

import android.view.View;

class HoverImageDelayTask implements Runnable {
    final HoverImageHelper owner;
    final View view;

    HoverImageDelayTask(HoverImageHelper owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if(view.getWidth() != 0 && view.getHeight() != 0) {
            owner.place(view);
        }
    }
}
