/*
 * Holds only a log tag constant and declares no behavior.
 */
package com.obdevo.tv.business.apk;

public class ApkTagHolder {
    private static final String TAG = ApkTagHolder.class.getSimpleName();
}
