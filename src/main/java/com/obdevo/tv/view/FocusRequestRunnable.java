/*
 * Run after a delay from MainListCallback, this shows the focus hover on the All button only if
 * the button still has focus when it runs.
 */
package com.obdevo.tv.view;

class FocusRequestRunnable implements Runnable {

    final MainListCallback parent;

    FocusRequestRunnable(MainListCallback pParent) {
        parent = pParent;
    }

    @Override
    public void run() {
        if (parent.activity.allButton.isFocused()) {
            parent.activity.focusHelper.showHover(parent.activity.allButton);
        }
    }
}
