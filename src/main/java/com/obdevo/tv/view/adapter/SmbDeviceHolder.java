/*
 * Holds the name and icon views of one SMB device row and its adapter.
 */
package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class SmbDeviceHolder {
    public TextView nameText;
    public ImageView icon;
    final SmbDeviceAdapter owner;

    public SmbDeviceHolder(SmbDeviceAdapter owner) {
        this.owner = owner;
    }
}
