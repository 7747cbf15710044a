package teldenex.appstore.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;

public class MeasureUtil {
    // 当前窗口的 物理宽度
    private static int screenWidth = 0;
    // 当前窗口的 物理高度
    private static int screenHeight = 0;
    // 当前窗口的密度比例
    private static float density = 1.0f;
    // 当前窗口的字体缩放密度
    private static float scaleDensity = 1.0f;

	/**
	 * Returns 0 until init runs, because no checkInit is done here.
	 */
	public static float getFrontSize() {
		return frontSize;
	}

	public static float getTouchHeight() {
		return touchHeight;
	}

	public static float getTouchWidth() {
		return touchWidth;
	}

    //font scale
    private static float frontSize;
  //touch height
	private static float touchHeight=0;
	//touch width
	private static float touchWidth=0;
    private MeasureUtil() {
        // Forbid external call
        throw new SecurityException("Are not allowed to create an instance!");
    }

    /**
     * Set once; later calls to init do nothing, even if the display changes.
     */
    private static boolean init = false;

    /**
     * This method must be called.
     */
    public static final void init(Context context) {
        if (!init) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
             Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
            
            // 获得屏幕实际高度
            int i = Build.VERSION.SDK_INT;
            // Hidden Display methods are called by reflection. If the call fails, screenHeight
            // stays 0 and the height ratio becomes 0.
            if (i == 13) { // Android 3.2 getRealHeight
                try {
                    Method mt = display.getClass().getMethod("getRealHeight");
                    screenHeight = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (i > 13 && i < 17) { // Android 4.0 - 4.1 getRawHeight
            	try {
                    Method mt = display.getClass().getMethod("getRawHeight");
                    screenHeight = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (i >= 17) { // Android 4.2 getRealMetrics
            	 try {
                     Method mt = display.getClass().getMethod("getRealMetrics", DisplayMetrics.class);
                     // Overwrites dm with the real metrics; the width was read earlier from the
                     // non-real metrics.
                     mt.invoke(display, dm);
                     screenHeight = dm.heightPixels;
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            } else { // Android 3.1 and earlier
                screenHeight = dm.heightPixels;
                
            }
            density = dm.density;
            scaleDensity = dm.scaledDensity; 
            
            // Set before the values below are computed, yet they cannot fail, so a finished init
            // always has all fields set.
            init = true;
            // Font scale against a 1280 dp wide layout, e.g. 1920 px / 1.5 / 1280 = 1.0.
            frontSize = (float) (screenWidth/density/1280);
            // Integer division: 1080/6 = 180.
            touchHeight = screenHeight/6;
            touchWidth = screenWidth/6;
        }
    }

    public static final float dp2px(float dpValue) {
        checkInit();

        return dpValue * density;
    }

    public static final void setTextSize(TextView textView,float dp) {
         // Does not call checkInit; before init, frontSize is 0 and the text size becomes 0.
         textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp*frontSize);
    }
    public static final float px2dp(float pxValue) {
        checkInit();

        return pxValue / density;
    }

    /**
     * Convert px to sp
     * @param pxValue
     * @return
     */
    public static float px2sp(float pxValue) {
        checkInit();

        return pxValue / scaleDensity;
    }

    /**
     * Convert sp to px
     * @param spValue
     * @return
     */
    public static float sp2px(float spValue) {
        checkInit();

        return scaleDensity*spValue;
    }
    
    /**
     * Convert dp to sp
     * @param dpValue
     * @return
     */
    public static float dp2sp(float dpValue) {
        checkInit();

        return density*dpValue / scaleDensity;
    }
    
    /**
     * Convert sp to dp
     * @param spValue
     * @return
     */
    public static float sp2dp(float spValue) {
        checkInit();

        return scaleDensity*spValue / density;
    }

    /**
     * Gets the width ratio.
     *
     * @return The width ratio.
     */
    public static final float getWidthRatio() {
        checkInit();

        return screenWidth / (float) Constant.TEMPLE_SCREEN_WIDTH;
    }

    /**
     * Adapt to the current screen width size
     *
     * @param size The pixel size
     * @return
     */
    public static final float getWidthSize(float size) {
        // checkInit runs inside getWidthRatio, so this throws before init.
        return getWidthRatio() * size;
    }

    /**
     * Adapt to the current screen width size
     *
     * @param context Context
     * @param resId The resource ID
     * @return
     */
    public static final float getWidthSize(Context context, int resId) {
        float pxSize = context.getResources().getDimensionPixelSize(resId);

        return getWidthSize(pxSize);
    }

    /**
     * Gets the width of the current screen.
     *
     * @return The width of the current screen.
     */
    public static final int getScreenWidth() {
        checkInit();

        return screenWidth;
    }

    /** Gets the height of the current screen. */
    public static final int getScreenHeight() {
    	
        checkInit();

        return screenHeight;
    }

    /**
     * Gets the height ratio.
     *
     * @return The height ratio.
     */
    public static final float getHeightRatio() {

        checkInit();

        return screenHeight / (float) Constant.TEMPLE_SCREEN_HEIGHT;
    }

    /**
     * Adapt to the current screen height size
     *
     * @param size The pixel size.
     * @return
     */
    public static final float getHeightSize(float size) {
        return getHeightRatio() * size;
    }

    /**
     * Adapt to the current screen height size
     *
     * @param context Context
     * @param resId The resource ID.
     * @return
     */
    public static final float getHeightSize(Context context, int resId) {
        float pxSize = context.getResources().getDimensionPixelSize(resId);

        return getHeightSize(pxSize);
    }

    private static final void checkInit() {
        if(!init) {
            // An Error rather than an Exception, so ordinary catch(Exception) blocks will not stop
            // it.
            throw new ExceptionInInitializerError("After initialization using the methods of this class.");
        }
    }

}
