/*
 * Reads the display size once and serves it in scaled forms. initMetrics must run before the
 * checked getters, which otherwise throw ExceptionInInitializerError, and later initMetrics calls
 * do nothing. Sizes are scaled against a 1920×1080 design, with width always taken as the longer
 * side.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ScreenUtil {
	
	private static int screenHeight = 0;

	private static int screenWidth = 0;
	
	private static float density = 1.0f;

	private static float scaledDensity = 1.0f;
	
	private static boolean hasInitialized = false;

    /**
     * Filled only by initMetrics; their getters do not check initialization and return 0 before it
     * runs.
     */
    private static float designScale;  
    private static float heightUnit; 
    private static float widthUnit; 

    public static float getDesignScale() {
        return designScale;  
    }

    public static float getHeightUnit() {  
        return heightUnit;  
    }

    public static float getWidthUnit() {  
        return widthUnit;  
    } 
  
    public static final void initMetrics(Context context) {
        if (!hasInitialized) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
            int sdk = Build.VERSION.SDK_INT;  
            // Each API range uses a different way to read the full display height, with hidden
            // methods reached by reflection; if reflection fails, screenHeight keeps its previous
            // value, which is 0 on the first run.
            if(sdk==Build.VERSION_CODES.HONEYCOMB_MR2){  //API LEVEL 13  
                try {  
                    Method mt = display.getClass().getMethod("getRealHeight");  
                    screenHeight = (Integer) mt.invoke(display);  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }else if(sdk>Build.VERSION_CODES.HONEYCOMB_MR2 && sdk<Build.VERSION_CODES.JELLY_BEAN_MR1){ //API LEVEL 14~16   
                try {  
                    Method mt = display.getClass().getMethod("getRawHeight");  
                    screenHeight = (Integer) mt.invoke(display);  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }else if(sdk>=Build.VERSION_CODES.JELLY_BEAN_MR1){  //API LEVEL 17 or newer  
                try {  
                    Method mt = display.getClass().getMethod("getRealMetrics",DisplayMetrics.class);  
                    mt.invoke(display, dm);  
                    screenHeight = dm.heightPixels;  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }else{  
                screenHeight = dm.heightPixels;
            }
            // Swapping makes screenWidth the longer side, so a portrait reading of 1080×1920 is
            // stored as width 1920 and height 1080.
            if(screenHeight > screenWidth){//修复widthpixel和heightpixel顛倒問題  
                int temp = screenWidth;  
                screenWidth = screenHeight;  
                screenHeight = temp;  
            }
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            hasInitialized = true;

            // designScale compares the width in dp to 1280 dp: 1920 px at density 1.5 gives 1920 /
            // 1.5 / 1280 = 1.0.
            designScale = screenWidth / dm.density / 1280;  
            // Integer division happens before the float store, so a height of 1000 gives 166, not
            // 166.67.
            heightUnit = screenHeight/6;  
            widthUnit = screenWidth/6;  
        }
    }
 
    public static final void setTextSizeScaled(TextView textView, float basePix) {  
        // The base size is multiplied by designScale and applied as dp; before initMetrics,
        // designScale is 0 and the size becomes 0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, basePix * designScale);  
    }
	
	public static final float getWidthRatio() {
		checkInitialized();
		// A screen 1280 pixels wide gives 1280 / 1920 = 0.667, so scaleWidth(100) returns about
		// 66.7.
		return screenWidth / 1920.0f;
	}
	
	public static final float scaleWidth(float pixelByWidthOf1920) {
		checkInitialized();
		
		return pixelByWidthOf1920 * getWidthRatio();
	}
	
	public static final int getScreenWidth() {
		checkInitialized();
		
		return screenWidth;
	}
	
	public static final int getScreenHeight() {
		checkInitialized();
		
		return screenHeight;
	}
	
	public static final float getHeightRatio() {  
        checkInitialized();  

        // A height of 720 pixels gives 720 / 1080 = 0.667 for scaleHeight.
        return screenHeight / 1080.0f;  
    }  
      
    public static final float scaleHeight(float pixelByHeightOf1080) {  
        checkInitialized();  
          
        return pixelByHeightOf1080 * getHeightRatio();  
    }
     
    private static final void checkInitialized() {
        if (!hasInitialized) {
            throw new ExceptionInInitializerError(
                    "After initialization using the methods of this class.");
        }
    } 

    public static final float getDensity() {
        checkInitialized();

        return density;
    }

    /** Smallest horizontal finger movement that counts as a swipe (100 design pixels). */
    public static final float getHorizontalSwipeThreshold() {
        return scaleWidth(100);
    }

    /** Smallest vertical finger movement that counts as a swipe (100 design pixels). */
    public static final float getVerticalSwipeThreshold() {
        return scaleHeight(100);
    }

    /** home: a length in dp as pixels of this screen. */
    public static final float dipToPx(float dp) {
        // Throws through getDensity if initMetrics has not run; 10 dp at density 2.0 gives 20 px.
        return dp * getDensity();
    }
}
