/*
 * Origin of an AppItem: Preference for items built by the four-argument constructor, Normal by
 * default.
 */
package com.obdevo.tv.business.apk;

public enum AppSource {
    Preference,
    Normal
}
