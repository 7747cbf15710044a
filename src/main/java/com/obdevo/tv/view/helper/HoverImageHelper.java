/*
 * Places a static hover frame image over a target view, sizing it to the target and moving it to
 * the target's screen position. The image view is created once, starts hidden, and is added to the
 * activity's content view. show places it immediately or, if the target is not measured yet,
 * retries once after 100 ms.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewUtil;

public class HoverImageHelper {
    private ImageView image;
    private Activity activity;

    public HoverImageHelper(Activity activity) {
        this.activity = activity;
    }

    private void ensureImage() {
        if(image == null) {
            image = new ImageView(this.activity);
            image.setImageResource(R.drawable.xbfile_hover_item);
            // FIT_XY stretches the frame drawable to whatever size place assigns.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setVisibility(View.GONE);
            ViewUtil.getContentView(this.activity).addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show(View targetView) {
        ensureImage();
        if(targetView.getWidth() != 0 && targetView.getHeight() != 0) {
            place(targetView);
        } else {
            image.postDelayed(new HoverImageDelayTask(this, targetView), 100);
        }
    }

    final void place(View targetView) {
        FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) image.getLayoutParams();
        imageLp.width = targetView.getWidth();
        imageLp.height = targetView.getHeight();

        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        imageLp.leftMargin = location[0];
        imageLp.topMargin = location[1];

        // The image becomes visible only here, so a target that never gets a size leaves it
        // hidden.
        image.setVisibility(View.VISIBLE);
        image.requestLayout();
        image.bringToFront();
    }
}
