/*
 * Draws a focus hover over a target view. The target is snapshotted into an image inside a
 * container, which is inflated once and added to the activity's content view. The container is
 * positioned at the target's screen location and plays a short scale-up animation. When the target
 * has not been measured yet, showing is retried once after 100 ms through HoverDelayTask.
 * refreshHover re-snapshots the last shown target, so it has an effect only after a hover has been
 * shown.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.utils.ViewUtil;

public class HoverAnimHelper {
    private RelativeLayout container;
    private Activity activity;
    private ImageView image;
    private View targetView;

    public HoverAnimHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazily inflates and attaches the hover layout only once; image is looked up here because
     * every other method relies on it being set.
     */
    private void ensureContainer() {
        if(container == null){
            container = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.xbfile_hover, null, false);
            ViewUtil.getContentView(this.activity).addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            image = (ImageView) container.findViewById(R.id.content);
        }
    }

    public void showHover(View targetView) {
        ensureContainer();
        // A zero width or height means the target is not measured yet, and the scale factors in
        // showHoverAt divide by these sizes.
        if(targetView.getWidth() != 0 && targetView.getHeight() != 0) {
            showHoverAt(targetView);
        } else {
            image.postDelayed(new HoverDelayTask(this, targetView), 100);
        }
    }

    public void refreshHover() {
        if(this.targetView != null) {
            targetView.invalidate();
            targetView.buildDrawingCache();
            image.setImageBitmap(targetView.getDrawingCache());
        }
    }

    final void showHoverAt(View targetView) {
        this.targetView = targetView;

        // The bitmap comes from the view's drawing cache, so the hover shows a still copy of the
        // target rather than the live view.
        targetView.buildDrawingCache();
        image.setImageBitmap(targetView.getDrawingCache());

        ViewGroup.LayoutParams imageLp = image.getLayoutParams();
        imageLp.width = targetView.getWidth();
        imageLp.height = targetView.getHeight();

        int dx = ViewScaler.scaleInt(107);
        int dy = ViewScaler.scaleVertical(107);

        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Shifts the container up and left from the target's screen position by the scaled 107
        // offsets.
        containerLp.leftMargin = location[0] - dx;
        containerLp.topMargin = location[1] - dy;

        container.bringToFront();
        container.requestLayout();
        container.setVisibility(View.VISIBLE);

        // Each factor grows the target by a scaled 20 pixels; for example, if the scaled value is
        // 20 and the width is 200, scaleX is 220 / 200 = 1.1.
        float scaleX = (ViewScaler.scaleInt(20) + targetView.getWidth()) / (float)targetView.getWidth();
        float scaleY = (ViewScaler.scaleVertical(20) + targetView.getHeight()) / (float)targetView.getHeight();

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1, scaleX, 1, scaleY,
                                                      Animation.RELATIVE_TO_SELF, 0.5f,
                                                      Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnim);
        // Keeps the final scale after the 200 ms animation instead of snapping back to the
        // original size.
        animationSet.setFillAfter(true);
        container.startAnimation(animationSet);
    }
}
