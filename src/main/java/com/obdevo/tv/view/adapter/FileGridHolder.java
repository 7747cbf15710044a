/*
 * Holds the child views of one file grid cell, filled by FileGridAdapter.buildHolder, with its
 * creating adapter.
 */
package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class FileGridHolder {
    public ImageView icon;
    public ImageView apkIcon;
    public TextView nameText;
    public ImageView stateIcon;

    final FileGridAdapter owner;

    public FileGridHolder(FileGridAdapter owner) {
        this.owner = owner;
    }
}
