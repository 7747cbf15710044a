package com.obdevo.tv.view.adapter;

import android.widget.ImageView;

/**
 * Grid holder with an extra selection-mark view; the constructor takes over the four views the
 * base holder already found and keeps the select adapter.
 */
public class FileSelectHolder extends FileGridHolder {
    public ImageView selectIcon;
    final FileSelectAdapter selectAdapter;

    public FileSelectHolder(FileSelectAdapter owner, FileGridHolder parent) {
        super(owner);
        this.selectAdapter = owner;
        this.stateIcon = parent.stateIcon;
        this.icon = parent.icon;
        this.apkIcon = parent.apkIcon;
        this.nameText = parent.nameText;
    }
}
