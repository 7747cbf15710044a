/*
 * Fills the main screen's storage area from a loaded list. With items it hides the All icon and
 * rebuilds the volume row; with none it shows the icon and hides the row. If the All button has
 * focus, its hover is redrawn after 100 ms through FocusRequestRunnable.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.info.FileItemInfo;

import java.util.List;

class MainListCallback implements ResultCallback<List<FileItemInfo>> {
    final MainActivity activity;

    MainListCallback(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onResult(List<FileItemInfo> pResult) {
        //存储头装载
        if (pResult != null && pResult.size() > 0) {
            activity.allIcon.setVisibility(View.GONE);
            activity.volumeContainer.setVisibility(View.VISIBLE);

            //由于可能肯能不同，因此全部刷新
            activity.volumeContainer.removeAllViews();

            // The i <= 3 bound caps the row at four volumes; a list of six adds entries 0 to 3
            // only.
            for (int i = 0; i < pResult.size() && i <= 3; i++) {
                activity.addVolumeView(pResult.get(i));
            }
        } else {
            activity.allIcon.setVisibility(View.VISIBLE);
            activity.volumeContainer.setVisibility(View.GONE);
        }

        if (activity.allButton.isFocused()) {
            // The runnable checks focus again when it runs, since focus may move during the delay.
            activity.allButton.postDelayed(new FocusRequestRunnable(this), 100L);
        }
    }
}
