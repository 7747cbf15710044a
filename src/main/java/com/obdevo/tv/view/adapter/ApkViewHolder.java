/*
 * Holds the child views of one APK row, filled by ApkListAdapter.buildHolder, together with the
 * adapter that created it.
 */
package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ApkViewHolder {
    public ImageView icon;
    public ImageView stateIcon;
    public TextView nameText;
    public ProgressBar progressBar;
    final ApkListAdapter owner;

    public ApkViewHolder(ApkListAdapter owner) {
        this.owner = owner;
    }
}
