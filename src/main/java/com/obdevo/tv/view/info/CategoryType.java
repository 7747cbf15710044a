package com.obdevo.tv.view.info;

/** The file manager's categories; the ordinal is stored in prefs, the name is the "open" extra. */
public enum CategoryType {
    File, Apk, Video, Image, Music, Lan, Setting, Remote
}
