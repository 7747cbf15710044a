/*
 * Rescales a view tree laid out in pixels for a 1080-pixel-high screen to the real screen height.
 * initScreenSize must run first: it records the screen with its long side as width and turns
 * scaling off for a 1920x1080 screen. scaleView then walks a view and all its descendants,
 * rewriting margins, fixed sizes, padding, text size and list or grid spacing through the same
 * height-based factor in scaleFloatRaw.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ViewScaler {

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Once true, nothing in this class sets it back; scaleView then does nothing and the scale
	 * methods return their input.
	 */
	private static boolean noScale = false;

	public static boolean isNoScale() {
		return noScale;
	}

	public static void setNoScale(boolean noScale) {
		ViewScaler.noScale = noScale;
	}

	private static void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		Log.d("windows", "w: " + w + ", h:" + h);
		if (1920 == w && 1080 == h) {
			setNoScale(true);
		}
	}

	@SuppressWarnings("deprecation")
	public static void initScreenSize(Context ctx) {

		// 长边为宽
		int w = ctx.getResources().getDisplayMetrics().widthPixels;
		// The raw height is used so a portrait reading such as 1080x1920 is swapped to 1920x1080
		// and treated as landscape, which turns scaling off.
		int h = getRawScreenHeight(ctx);

		if (w > h) {
			setScreenSize(w, h);
		} else {
			setScreenSize(h, w);
		}

	}

	// 获取全部高度
	@SuppressWarnings("deprecation")
	private static int getRawScreenHeight(Context ctx) {
		// Tries three Display methods by reflection in turn, falling through on any exception, and
		// keeps the larger of the result and heightPixels; if all three fail, heightPixels is
		// returned.
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int height = ctx.getResources().getDisplayMetrics().heightPixels;
		Display display = windowManager.getDefaultDisplay();

		try {
			Method mGetRawH = Display.class.getDeclaredMethod("getRawHeight");
			int realHeight = (Integer) mGetRawH.invoke(display);
			height = realHeight > height ? realHeight : height;
		} catch (Exception e) {
			try {
				Method mGetRawH = Display.class
						.getDeclaredMethod("getRealHeight");
				int realHeight = (Integer) mGetRawH.invoke(display);
				height = realHeight > height ? realHeight : height;
			} catch (Exception e1) {
				try {
					Method mGetRawH = Display.class.getDeclaredMethod(
							"getRealSize", Point.class);

					Point point = new Point();
					mGetRawH.invoke(display, point);
					height = point.y > height ? point.y : height;
				} catch (Exception e2) {

				}
			}
		}
		return height;
	}

	/**
	 * Not idempotent: a tree passed in twice is scaled twice, so call it once per inflated tree.
	 */
	public static void scaleView(View v) {
		if (!isNoScale() && v != null) {

			scaleViewLayout(v);

			if (v instanceof ViewGroup) {
				scaleChildren((ViewGroup) v);
			}
		}

	}

	public static void scaleChildren(ViewGroup v) {
		for (int i = v.getChildCount() - 1; i >= 0; i--) {
			scaleView(v.getChildAt(i));
		}
	}

	private static void scaleViewLayout(View v) {
		if (v == null) {
			Log.e("ScaleView", "child is null");
			return;
		}

		final LayoutParams params = v.getLayoutParams();

		// Horizontal and vertical margins use the same factor, since scaleInt and scaleVertical
		// compute the same value.
		if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).leftMargin = (scaleInt(((MarginLayoutParams) params).leftMargin));
			((ViewGroup.MarginLayoutParams) params).rightMargin = (scaleInt(((MarginLayoutParams) params).rightMargin));

			((ViewGroup.MarginLayoutParams) params).topMargin = (scaleVertical(((MarginLayoutParams) params).topMargin));
			((ViewGroup.MarginLayoutParams) params).bottomMargin = (scaleVertical(((MarginLayoutParams) params).bottomMargin));
		}

		if (params != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative sentinels that must not be scaled; for
			// example WRAP_CONTENT (-2) at factor 2/3 would truncate to -1, which is MATCH_PARENT.
			if (params.height != LayoutParams.MATCH_PARENT
					&& params.height != LayoutParams.WRAP_CONTENT) {
				params.height = (scaleVertical(params.height));
			}
			if (params.width != LayoutParams.MATCH_PARENT
					&& params.width != LayoutParams.WRAP_CONTENT) {
				params.width = (scaleInt(params.width));
			}

		}

		if (params != null) {
			// Setting the params back makes the view lay out again with the new sizes.
			v.setLayoutParams(params);
		}

		v.setPadding(scaleInt(v.getPaddingLeft()), scaleVertical(v.getPaddingTop()),
				scaleInt(v.getPaddingRight()), scaleVertical(v.getPaddingBottom()));

		// getTextSize returns pixels, so the scaled size is set back in pixel units to avoid
		// applying density a second time.
		if (v instanceof TextView) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scaleFloat(((TextView) v).getTextSize()));
		}

		if (v instanceof GridView) {
			// Spacing is read from the private field; when it cannot be read, the spacing is left
			// as it was.
			Object obj = ReflectUtils.getFieldValueSafe(GridView.class,
					"mHorizontalSpacing", v);
			if (obj != null) {
				((GridView) v).setHorizontalSpacing(scaleInt((Integer) obj));
			}
			obj = ReflectUtils.getFieldValueSafe(GridView.class,
					"mVerticalSpacing", v);
			if (obj != null) {
				((GridView) v).setVerticalSpacing(scaleVertical((Integer) obj));
			}
		} else if (v instanceof ListView) {
			Object obj = ReflectUtils.getFieldValueSafe(ListView.class,
					"mDividerHeight", v);
			if (obj != null) {
				((ListView) v).setDividerHeight(scaleVertical((Integer) obj));
			}
		}

	}

	public static float scaleFloat(float f) {
		if (!isNoScale()) {
			return scaleFloatRaw(f);
		}

		return f;
	}

	/**
	 * The cast truncates toward zero, so 31 at factor 2/3, which is 20.67, gives 20.
	 */
	public static int scaleInt(int i) {
		if (!noScale) {
			return (int) scaleFloatRaw(i);
		}

		return i;
	}

	public static int scaleVertical(int i) {
		if (!noScale) {
			return (int) scaleFloatRaw(i);
		}

		return i;

	}

	// scales relative to a 1080px screen height; positive values never drop below 1
	private static float scaleFloatRaw(float f) {
		// Example on a 720-high screen: 30 becomes 20, and 1 becomes 0.667 and is raised to 1; 0
		// and negatives are not raised, and while screenHeight is still 0 every value becomes 0.
		float result = (screenHeight * f) / (float) 1080;

		if (result > 0 && result < 1) {
			return 1;
		}

		return result;

	}

}
