/*
 * Static helpers for an app-store client: visibility changes, combined scale-and-translate
 * animations, a check of running tasks for a package, path and timestamp formatting,
 * rounded-corner bitmaps, and pairing catalogue items with installed packages. The class has no
 * fields, so every method works only on its arguments, apart from getPackageInfo, which reads the
 * application context. countInstalledApps writes "true" into the caller's maps for each item it
 * finds installed and returns how many stayed unmatched. fillItemsByFlag takes such a count as
 * resultFlag to pick which items go into a display list, so the maps must be marked before they
 * are filled from.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.MiniApkInfoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommonUtils {

	
	/**
	 * A null view is a no-op that returns false; otherwise visibility is written only when it
	 * differs, and the return value tells the caller whether anything changed.
	 */
	public static final boolean setVisibilityIfChanged(final View view, final int visibility) {
        boolean changed = false;
        if (view != null) {
            changed = view.getVisibility() != visibility;
            if (changed) {
                view.setVisibility(visibility);
            }
        }
        return changed;
    }
	
	public static void startTranslateScaleAnimation(float fromXDelta, float fromYDelta, float toXDelta, float toYDelta, float fromXScale, float fromYScale, float toXScale, float toYScale, View view,int type,int duration){
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // The scale runs from the ratio of start size to end size up to 1, so a view already laid
        // out at its final size appears to grow from its old size; for example fromXScale 100 and
        // toXScale 200 start at 0.5. The pivot is the centre (0.5) in whatever coordinate type the
        // caller passes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale/toXScale, 1, fromYScale/toYScale, 1, type , 0.5f, type, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        // Keeps the final transform after the animation ends, so the view does not snap back to
        // its untransformed position.
        set.setFillAfter(true);
        view.startAnimation(set);
    }
	
	public static void startTranslateScaleAnimationWithDuration(float fromXDelta, float fromYDelta, float toXDelta, float toYDelta, float fromXScale, float fromYScale, float toXScale, float toYScale, View view,int type,int duration){
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale/toXScale, 1, fromYScale/toYScale, 1, type , 0.5f, type, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(scaleAnimation);
        
        // A duration on an AnimationSet is applied to its child animations, so both the scale and
        // the translation run for this length.
        set.setDuration(duration);
        set.addAnimation(translateAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
	}
	
	 public static boolean isPackageTopTask(Context context,String packageName){
	    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 	List<ActivityManager.RunningTaskInfo> forGroundActivity = am.getRunningTasks(100); 
		 	boolean istopGame = false;
		 	for (ActivityManager.RunningTaskInfo runningTaskInfo : forGroundActivity) {
		 		// A task matches when either its top or its base activity belongs to the package,
		 		// so the package counts even when another app's activity sits on top of its task.
		 		if(runningTaskInfo.topActivity.getPackageName().equals(packageName) || runningTaskInfo.baseActivity.getPackageName().equals(packageName)){
			 		istopGame = true;
			 		break;
		 		}
			 	
		 	}
		 	return istopGame;
	    }
	
	/**
	 * Returns the part after the last '/', so "/sdcard/a.apk" gives "a.apk" and "dir/" gives an
	 * empty string; null, empty or blank input is returned unchanged.
	 */
	public static String getFileName(String pathandname){
		if(null != pathandname && pathandname.trim().length() > 0 ) {
			int start=pathandname.lastIndexOf("/");
			if (start>=0)
			{
				pathandname = pathandname.substring(start+1);
			}
		}
 		return pathandname;
		
    }
	
    /**
     * Paints an opaque rounded rectangle, then draws the source over it with SRC_IN, so the source
     * survives only inside the rectangle and the corners become transparent. cornerDips is used
     * directly as a pixel radius, with no density conversion.
     */
    public static Bitmap toRoundedCorner(Bitmap bitmap, int cornerDips){
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerDips;
        paint.setAntiAlias(true);
        // Clears the new bitmap to full transparency, so pixels outside the rounded rectangle stay
        // at alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination is opaque, so the grey of the
        // rectangle is never visible in the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    
    /**
     * Clears otherGames and refills it from installedItems, whose values must be the strings
     * "true" or "false", as countInstalledApps leaves them. Items are taken in the map's key
     * iteration order, and every value must be non-null because equals is called on it.
     */
    public static void fillItemsByFlag(Map<MiniApkInfoItem, String> installedItems,ArrayList<MiniApkInfoItem> otherGames,int resultFlag,int showCount){
		otherGames.clear();
		if(resultFlag < showCount){
			int count = 0;
		// When some items are missing but fewer than showCount (0 < resultFlag < showCount), all
		// "false" items are added first, with no cap, and "true" items then fill the list. For
		// example, with showCount 4 and resultFlag 2, two "false" items are followed by two "true"
		// items.
		if(resultFlag > 0 && resultFlag < showCount){
			for(MiniApkInfoItem key : installedItems.keySet()){
				if(installedItems.get(key).equals("false")){
	    			otherGames.add(key);
	    			count ++;
	    		}
	    	}

			// count already holds the number of "false" items, so this loop stops as soon as the
			// total reaches showCount.
			for(MiniApkInfoItem key : installedItems.keySet()){
				if(installedItems.get(key).equals("true")){
					otherGames.add(key);
					count ++;
					if(count >= showCount){
						break;
					}
	    		}
	    	}
			}else{
				// A resultFlag of zero or below takes the first showCount keys whatever their
				// value.
				count = 0;
				for(MiniApkInfoItem key : installedItems.keySet()){
					otherGames.add(key);
					count ++;
					if(count >= showCount){
						break;
					}
		    	}
			}
    	}else{
    		// When resultFlag is at least showCount, only "false" items are taken, up to showCount
    		// of them.
    		int count = 0;
    		for(MiniApkInfoItem key : installedItems.keySet()){
    			if(installedItems.get(key).equals("false")){
	    			otherGames.add(key);
	    			count ++;
	    			if(count >= showCount){
	    				break;
	    			}
	    		}
	    	}
    	}
    }
	
    /**
     * For each installed package, compared case-insensitively by package name, the first matching
     * key in each map is set to "true". Keys that do not match keep whatever value they had.
     * GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data. The sort
     * changes only the order in which packages are scanned.
     */
    public static int[] countInstalledApps(Context context,Map<MiniApkInfoItem, String> installedItems, Map<MiniApkInfoItem, String> updateItems){
    		PackageManager pm = context.getPackageManager();
    		int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
    	    List<ApplicationInfo> packages = pm.getInstalledApplications(flags);
    	    Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
    	    
    	    int[] flag = new int[]{0,0};
    	    
    	    int resultFlag1 = 0;
    	    int resultFlag2 = 0;
    	    
    	    for(int i = 0 ; i < packages.size() ; i++){
    	    	for(MiniApkInfoItem key : installedItems.keySet()){
    	    		if(packages.get(i).packageName.equalsIgnoreCase(key.getPackageName())){
    	    			installedItems.put(key, "true");
    	    			resultFlag1 ++;
    	    			break;
    	    		}
    	    	}
    	    	
    	    	for(MiniApkInfoItem key : updateItems.keySet()){
    	    		if(packages.get(i).packageName.equalsIgnoreCase(key.getPackageName())){
    	    			updateItems.put(key, "true");
    	    			resultFlag2++;
    	    			break;
    	    		}
    	    	}
    	    }
    	    // Both counts are map size minus matches; for example 5 catalogue items with 3 of them
    	    // installed gives flag[0] = 2.
    	    flag[0] = installedItems.size() - resultFlag1;
    	    flag[1] = updateItems.size() - resultFlag2;
    	    return flag;
    }
    
    public static String formatTimestamp(long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The timestamp is taken as seconds, turned into milliseconds for Date, and formatted as
        // yyyy-MM-dd in the default time zone.
        Date nowTime = new Date(timestamp * 1000);
        return sdf.format(nowTime);
    }
    /**
     * Returns this app's own PackageInfo. If the lookup throws NameNotFoundException, an empty
     * PackageInfo is returned instead of null.
     */
    public static PackageInfo getPackageInfo() {
        Context ctx = TeldenexStoreApplication.getAppContext();
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = new PackageInfo();

        }
        return pi;
    }


    /**
     * True for a non-empty string of digits only, e.g. an app id from the catalogue.
     */
    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * True where downloads must not go to external storage: it is not mounted, or this is a box.
     */
    public static boolean isExternalStorageDisabled() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || AppHelper.isBoxDevice();
    }
}
