/*
 * Updates the volume screen from a loaded volume list. Any result first swaps the scanning view
 * for the volume view if that view is still hidden. A non-null list rebuilds the volume area only
 * when it differs from the current one. The synchronized block serialises results arriving through
 * this same callback instance.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.info.FileItemInfo;

import java.util.List;

class VolumeListCallback implements ResultCallback {
    final VolumeActivity activity;

    VolumeListCallback(VolumeActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onResult(Object pResult) {
        synchronized (this){
        if (activity.volumeView.getVisibility() == View.GONE) {
            activity.volumeView.setVisibility(View.VISIBLE);
            activity.scanningView.setVisibility(View.GONE);
        }

        if (pResult != null) {
            // An unchanged list leaves the views and focus as they are. A changed one replaces the
            // stored list, re-adds every item and moves focus into the area.
            if (!activity.isSameVolumes(activity.volumes, (List) pResult)) {
                activity.volumes = (List) pResult;
                activity.volumeArea.removeAllViews();
                for (FileItemInfo info : activity.volumes) {
                    activity.addVolumeItem(activity, info);
                }

                activity.volumeArea.postInvalidate();
                activity.volumeArea.requestFocus();
            }
        }
        }
    }
}
