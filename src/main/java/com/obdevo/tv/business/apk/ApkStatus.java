/*
 * Install status of an APK file compared with the installed version of the same package.
 */
package com.obdevo.tv.business.apk;

public enum ApkStatus {
    Normal,
    New,
    Old,
    Install
}
