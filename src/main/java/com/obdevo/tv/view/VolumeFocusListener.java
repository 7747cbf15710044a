/*
 * Shows a volume item's border while the item has focus and hides it when focus leaves. INVISIBLE
 * keeps the item's layout size unchanged. Items without a border view are ignored.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.R;

class VolumeFocusListener implements View.OnFocusChangeListener {
    final VolumeActivity activity;

    VolumeFocusListener(VolumeActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View box = v.findViewById(R.id.volume_boarder);
        if (box != null) {
            if (hasFocus) {
                box.setVisibility(View.VISIBLE);
            } else {
                box.setVisibility(View.INVISIBLE);
            }
        }
    }
}
