/*
 * Returns an Activity's content root, the ViewGroup behind android.R.id.content that holds the
 * views set with setContentView.
 */
package com.obdevo.tv.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * 获得Activity中根View
     */
    public static ViewGroup getContentView(Activity activity) { 
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
