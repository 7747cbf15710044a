package com.obdevo.tv.view.info;

/** Entries of the explorer's popup menu. */
public enum MenuItemType {
    CUT, COPY, PASTE, DELETE, RENAME, RESCAN, SELECT_ALL, SELECT_NONE, EXIT_SELECT, NEW_FOLDER,
    SHOW_INFO, SELECT_MODE
}
