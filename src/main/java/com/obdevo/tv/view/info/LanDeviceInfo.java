package com.obdevo.tv.view.info;

import android.graphics.drawable.Drawable;

/** A popup menu item: its action, icon and label. */
public class LanDeviceInfo {
    private final MenuItemType type;
    private final Drawable icon;
    private String name;

    public LanDeviceInfo(MenuItemType type, Drawable icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public MenuItemType getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
