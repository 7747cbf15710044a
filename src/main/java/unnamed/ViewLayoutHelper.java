/*
 * Resizes views and text through ScreenUtil scaling, so callers pass design-size values rather
 * than raw pixels. Widths go through scaleWidth and heights through scaleHeight, each scaled
 * separately.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 调整空间大小的帮助帮助类
 *
 */
public class ViewLayoutHelper {

    /**
     * 调整view的大小，仅修改宽度
     * @param view 被修改大小的view，它的parent必须是一个viewgroup
     * @param width view新的宽度
     */
	public static void setViewWidth(View view, int width) {
        // Views without a ViewGroup parent are left unchanged.
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) ScreenUtil.scaleWidth(width);
            // Setting the params again is what asks for a new layout; changing the width field
            // alone does not.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 调整view的大小，新的宽度和高度
     * @param view view必须有一个ViewGroup的parent
     * @param width view新的宽度
     * @param height view新的高度
     */
	public static void setViewSize(View view, int width, int height) {
        // The size is changed only when the parent is a ViewGroup, as in setViewWidth.
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) ScreenUtil.scaleWidth(width);
            layoutParams.height = (int) ScreenUtil.scaleHeight(height);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 调整textView的字体大小
     * @param textView
     * @param sizeDp 字体的大小，最好是以dip为单位的数字，这样可以被适配
     */
	public static void setTextSizeDp(final TextView textView, final float sizeDp) {
        // Text sizing is handed to ScreenUtil.setTextSizeScaled, which applies the same screen
        // scaling as the view sizes.
        ScreenUtil.setTextSizeScaled(textView, sizeDp);
    }
}
