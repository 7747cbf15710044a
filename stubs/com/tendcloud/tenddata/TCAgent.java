/*
 * Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.TCAgent), which no public registry serves.
 * It keeps the calls the app makes (init, onResume, onPause) and records and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
