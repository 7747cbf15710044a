/*
 * Handles messages for the remote screen while holding the activity only weakly, so pending
 * messages do not keep a closed activity in memory. Message 0 drops any further queued 0s and
 * calls getActivity; message 1 only drops queued 1s.
 */
package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RemoteHandler extends Handler {

    WeakReference<RemoteActivity> activityRef;

    RemoteHandler(RemoteActivity pActivity) {
        activityRef = new WeakReference<RemoteActivity>(pActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Removing queued copies collapses a burst of 0 messages into a single call.
                removeMessages(0);
                RemoteActivity activity = activityRef.get();
                // the activity may already have been collected
                if (activity != null) {
                    activity.getActivity();
                }
                break;
            case 1:
                removeMessages(1);
                break;
        }
    }
}
