package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and name views of one popup row, along with the adapter that built it.
 */
public class PopupMenuHolder {

    protected ImageView icon;
    protected TextView nameText;

    final PopupMenuAdapter owner;

    public PopupMenuHolder(PopupMenuAdapter owner) {
        this.owner = owner;
    }

}
