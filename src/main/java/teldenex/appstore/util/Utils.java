/*
 * Static helpers in one class that cannot be instantiated. They cover null-safe string and
 * collection checks, time and number formatting, view visibility, focus-image positioning and move
 * or scale animations, file cleanup, append and multipart upload, rounded bitmaps and app-list
 * selection. setPackageStatus marks map entries "true" when their package is installed and returns
 * how many stay unmarked. getListFromMap reads those same values and picks its branch by a
 * NewCount of that kind.
 */
package teldenex.appstore.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.letv.pp.service.LeService;
import com.mx.renrolix.item.MiniApkInfoItem;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import teldenex.appstore.bean.MiniApkInfo;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.IFocusView;

public class Utils {
	/**
	 * Throwing here, not only hiding the constructor, also stops creation through reflection.
	 */
	private Utils() {
		// unable to create instance
		throw new SecurityException("Are not allowed to create an instance!");
	}

	public static final boolean isEmpty(String value) {
		return (value == null) || (value.length() == 0);
	}

	/**
	 * Only null counts as empty here; overloads are chosen by static type, so an empty String held
	 * in an Object variable lands here and is reported non-empty.
	 */
	public static final boolean isEmpty(Object object) {
		return object == null;
	}

	public static final boolean isEmpty(Collection list) {
		return (list == null) || list.isEmpty();
	}

	public static final boolean isEmpty(Map map) {
		return (map == null) || map.isEmpty();
	}

	public static final boolean isTrimEmpty(String str) {
		return (str == null) || (str.trim().length() == 0);
	}

	/**
	 * Null and "" count as equal: isEquals(null, "") reaches the last branch and returns true,
	 * while isEquals("", "a") returns "a".equals(""), which is false.
	 */
	public static final boolean isEquals(String s1, String s2) {
		boolean re = false;
		if (!isEmpty(s1)) {
			re = s1.equals(s2);
		} else if (!isEmpty(s2)) {
			re = s2.equals(s1);
		} else {
			re = true;
		}
		return re;
	}

	/**
	 * Trimming happens after the emptiness check, so isEqualsTrim(" a", "a") is true but
	 * isEqualsTrim("  ", null) is false: trim("  ") gives "" while trim(null) stays null.
	 */
	public static final boolean isEqualsTrim(String s1, String s2) {
		boolean re = false;
		if (!isEmpty(s1)) {
			re = trim(s1).equals(trim(s2));
		} else if (!isEmpty(s2)) {
			re = trim(s2).equals(trim(s1));
		} else {
			re = true;
		}
		return re;
	}

	public static final String trim(String value) {
		String str = value;
		if (!isEmpty(str)) {
			str = value.trim();
		}
		return str;
	}

	/**
	 * The cast truncates toward zero and the check adds one when a fraction was dropped: 7/2 = 3.5
	 * becomes 3, then 4; -3.5 becomes -3 and stays, already the ceiling.
	 */
	public static final int ceil(float a, float b) {
		int size = (int) (a / b);
		if (a / b > size) {
			size++;
		}
		return size;
	}
	
	/**
	 * Null or "" gives 0; other non-numeric text, including padded text like " 5", makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static final int toInt(String value) {
		int result = 0;
		if (!isEmpty(value)) {
			result = Integer.parseInt(value);
		}
		return result;
	}

	/**
	 * str[i] is paired with color[i], so count must not exceed either array's length; strings go
	 * in unescaped, so markup inside them is parsed as HTML too.
	 */
	public static CharSequence getHtml(String[] str, String[] color, int count) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		for (int i = 0; i < count; i++) {
			sb.append("<font color=\"");
			sb.append(color[i]);
			sb.append("\">");
			sb.append(str[i]);
			sb.append("</font>");
		}
		sb.append("</html>");
		@SuppressWarnings("deprecation")
		CharSequence text = Html.fromHtml(sb.toString());
		return text;
	}

	// 清空缓存数据
	public static void cleanFileData(Context con) {
		// 数据文件所在目录
		String sdpath = con.getFilesDir().toString() + "/" + "qipotv";
		File xmlFile1 = new File(sdpath, "7potv1.xml");
		if (xmlFile1.exists()) {
			xmlFile1.delete();
		}

		// 清空之前的数据文件
		File xmlFile = new File(sdpath, "7potv.xml");
		if (xmlFile.exists()) {
			xmlFile.delete();
		}

	}

	/**
	 * time is in milliseconds and hours do not wrap at 24: 3,725,000 ms is 3725 s, giving
	 * "01:02:05"; 100 hours or more prints three hour digits.
	 */
	public static final String formatTime(long time) {
		if (time < 0) {
			return "00:00:00";
		}
		long totalSecond = time / 1000;

		long second = totalSecond % 60;
		long minute = (totalSecond / 60) % 60;
		long hour = totalSecond / 3600;

		StringBuilder sb = new StringBuilder();
		if (hour < 10) {
			sb.append("0").append(hour);
		} else {
			sb.append(hour);
		}
		sb.append(":");

		if (minute < 10) {
			sb.append("0").append(minute);
		} else {
			sb.append(minute);
		}
		sb.append(":");

		if (second < 10) {
			sb.append("0").append(second);
		} else {
			sb.append(second);
		}

		return sb.toString();
	}

	/**
	 * Returns true only when visibility actually changed; a null view, or one already at
	 * viewStatus, gives false.
	 */
	public static final boolean setViewVisiable(View view, int viewStatus) {
		if (view == null) {
			return false;
		}
		if (view.getVisibility() != viewStatus) {
			view.setVisibility(viewStatus);
			return true;
		}
		return false;
	}

	/**
	 * 计算现在过了今天的几秒
	 */
	public static int getSecondAtToday() {
		// Uses the default time zone; at 01:02:03 it returns 3600 + 120 + 3 = 3723.
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		return h * 60 * 60 + m * 60 + s;
	}

	/**
	 * 清除缓存文件 Clear the cache file
	 */
	public static void clearCacheFile(String fileName) {
		// Only direct children are removed: File.delete fails on a non-empty subdirectory and
		// nested files stay; listFiles gives null when the path is not a directory.
		File paths = new File(fileName);
		if (paths.exists()) {
			File[] childFiles = paths.listFiles();
			if (childFiles == null) {
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				childFiles[i].delete();
			}
		}
	}

	/**
	 * The view is made visible first so the move can be seen; fillAfter keeps it drawn at the end
	 * point, though its layout position is unchanged.
	 */
	public static void focusMove(float fx, float fy, float tx, float ty, View view) {
		setViewVisiable(view, View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(fx, tx, fy, ty);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(ta);
		as.setFillAfter(true);
		view.startAnimation(as);
	}

	/**
	 * Top-left at which the focus image is centered on the view: view x 100, half width 50, focus
	 * half width 60 gives 100 + (50 - 60) = 90.
	 */
	public static float[] getLocation(FocusImageView focus, IFocusView view) {
		float[] locations = { view.getX() + (view.getHalfWidth() - focus.getHalfWidth()),
				view.getY() + (view.getHalfHeight() - focus.getHalfHeight()) };
		return locations;
	}

	/**
	 * Same centering offset without the view's x and y, so it is relative to the view's own
	 * origin.
	 */
	public static float[] getRelativeLocation(FocusImageView focus, IFocusView view) {
		float[] locations = { view.getHalfWidth() - focus.getHalfWidth(),
				view.getHalfHeight() - focus.getHalfHeight() };
		return locations;
	}

	/**
	 * Dividing by 2.0f keeps odd sizes exact: width 101 subtracts 50.5, not 50.
	 */
	public static float[] getRelativeLocation(int width, int height, IFocusView view) {
		float[] locations = { view.getHalfWidth() - width / 2.0f, view.getHalfHeight() - height / 2.0f };
		return locations;
	}

	public static float[] getLocation(FocusImageView focus, View view) {
		float[] locations = { view.getX() + (view.getWidth() / 2.0f - focus.getHalfWidth()),
				view.getY() + (view.getHeight() / 2.0f - focus.getHalfHeight()) };
		return locations;
	}

	public static float[] getLocation(int width, int height, IFocusView view) {
		float[] locations = { view.getX() + (view.getHalfWidth() - width / 2.0f),
				view.getY() + (view.getHalfHeight() - height / 2.0f) };
		return locations;
	}

	/**
	 * Scale runs from fw/tw and fh/th back to 1.0, so fw 200 with tw 100 starts at 2x and shrinks
	 * to the view's own size. scaleType sets how the 0.5 pivots are read; a self-relative type
	 * keeps the center fixed. A zero tw or th makes the start scale infinite or NaN.
	 */
	public static void focusMove(float fx, float fy, float tx, float ty, float fw, float fh, float tw, float th,
			View view, int scaleType, int durcation) {
		TranslateAnimation ta = new TranslateAnimation(fx, tx, fy, ty);
		ScaleAnimation sa = new ScaleAnimation(fw / tw, 1.0f, fh / th, 1.0f, scaleType, 0.5f,
				scaleType, 0.5f);
		AnimationSet as = new AnimationSet(true);
		// The set was built with true, so this interpolator drives both child animations.
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.addAnimation(sa);
		as.addAnimation(ta);
		as.setFillAfter(true);
		view.startAnimation(as);
	}

	/**
	 * Same animation as focusMove, but durcation, in milliseconds, is set on the whole set.
	 */
	public static void focusMove_ex(float fx, float fy, float tx, float ty, float fw, float fh, float tw, float th,
			View view, int scaleType, int durcation) {
		TranslateAnimation ta = new TranslateAnimation(fx, tx, fy, ty);
		ScaleAnimation sa = new ScaleAnimation(fw / tw, 1.0f, fh / th, 1.0f, scaleType, 0.5f,
				scaleType, 0.5f);
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.addAnimation(sa);
		as.setDuration(durcation);
		as.addAnimation(ta);
		as.setFillAfter(true);
		view.startAnimation(as);
	}

	/**
	 * Sums each getX and getY, which are parent-relative and include translation, while walking up
	 * the parents. When a parent is not a View, as at the root of an attached hierarchy, the cast
	 * throws and the sum so far is stored. Parent scroll offsets are not subtracted; location
	 * needs at least two slots.
	 */
	public static void getAbsoluteLocation(View v, int[] location) {
		ViewParent parent;
		float pX = 0.0f;
		float pY = 0.0f;
		parent = null;
		do {
			if (parent != null) {
				try {
					v = (View) parent;
				} catch (Exception ex) {
					location[0] = (int) pX;
					location[1] = (int) pY;
					return;
				}
			}

			float curX = v.getX();
			float curY = v.getY();

			pX += curX;
			pY += curY;
			parent = v.getParent();
		} while (parent != null);
		location[0] = (int) pX;
		location[1] = (int) pY;
		return;
	}

	/**
	 * Checks up to 100 running tasks, matching packageName exactly against both the top and base
	 * activity of each.
	 */
	public static boolean isApkRunning(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskList = activityManager
				.getRunningTasks(100);

		for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
			ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) iterator
					.next();
			if ((task.topActivity.getPackageName().equals(packageName)) || (task.baseActivity.getPackageName().equals(packageName))) {
				return true;
			}

		}
		return false;
	}
	
	/**
	 * "a/b.apk" gives "b.apk" and "a/" gives ""; null, blank or slash-free input comes back
	 * unchanged.
	 */
	public static String getFileName(String file) {
		if ((null != file) && (file.trim().length() > 0)) {
			int last = file.lastIndexOf('/');
			if (last >= 0) {
				return file.substring(last+1);
			}
		}
		return file;
	}
	
	/**
	 * Draws an opaque rounded rectangle, then the source with SRC_IN so it shows only inside that
	 * shape; pixels is the corner radius and only color's alpha matters. A new ARGB_8888 bitmap is
	 * returned and the input is left as is.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	/** 
	 * android上传文件到服务器以post方式
	 *
	 * @param actionUrl     
	 *            上传路径
	 * @param uploadFilePath
	 *            需要上传的文件路径
	 * */
	public static void uploadFile(String actionUrl, String uploadFilePath) {
		// Body, CRLF-separated: "--" plus boundary, a form-data header for field uploadfile with
		// the name after the last '/', a blank line, raw file bytes, then "--" boundary "--".
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		DataOutputStream dos;
		FileInputStream fis;
		InputStream is;
		try {
			File uploadFile = new File(uploadFilePath);
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			conn.connect();
			
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"uploadfile\"; filename=\""
					+ uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1) + "\"" + end);
			dos.writeBytes(end);
			fis = new FileInputStream(uploadFile);
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			// read file
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			dos.close();
			is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first response line is read and printed; any exception during the upload is
			// printed and swallowed, so callers get no failure signal.
			String result = br.readLine();
			is.close();
			System.out.println(result + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向文件中追加内容
	 * 
	 * @param fileName
	 *            文件名
	 * @param content
	 *            写入的内容
	 */
	public static void fileAppend(String fileName, String content) {

		// Append mode creates the file if absent; FileWriter uses the platform default charset,
		// and errors are printed, not thrown, with close run in finally either way.
		FileWriter writer = null;
		try {
			// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
			writer = new FileWriter(fileName, true);
			writer.write(content);
		 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	  /** 
     * 本地代理 
     */ 
	public static String makeLetvString(String url) {
		// url's bytes are Base64-encoded with NO_WRAP so no line break enters the query string,
		// and passed as the url parameter beside enc=base64 and mediatype=m3u8.
		return String.format("http://127.0.0.1:%d/play?enc=base64&url=%s&mediatype=m3u8", LeService.c, Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
	}
	/**
	 * Clears bigInfo and refills it, reading values as "true" or "false"; a null value throws
	 * NullPointerException. If NewCount >= NeedCount, it takes the first NeedCount "false" keys.
	 * If 0 < NewCount < NeedCount, it takes every "false" key, then "true" keys until the total
	 * reaches NeedCount. Otherwise it takes NeedCount keys in map order. Example: NewCount 2,
	 * NeedCount 5, two "false" and four "true" entries give both "false" keys plus three "true"
	 * ones.
	 */
	public static void getListFromMap(Map<MiniApkInfo, String> bigList, ArrayList<MiniApkInfo> bigInfo, int NewCount,int NeedCount) {

		int e = 0;
		bigInfo.clear();

		if (NewCount >= NeedCount) {
			for (MiniApkInfo currentKey : bigList.keySet()) {
				if (bigList.get(currentKey).equals("false")) {
					bigInfo.add(currentKey);
					++e;
					 if(e >= NeedCount) return;
				}

			}
		} else if (NewCount > 0 && NewCount < NeedCount) {
			int needCount = 0;
			for (MiniApkInfo currentKey : bigList.keySet()) {
				if (bigList.get(currentKey).equals("false")) {
					bigInfo.add(currentKey);
					++needCount;
				}
			}
			for (MiniApkInfo currentKey : bigList.keySet()) {
				if (bigList.get(currentKey).equals("true")) {
					bigInfo.add(currentKey);
					++needCount;
					if (needCount >= NeedCount) return ;
				}
			}
		} else {
			int needCount = 0;
			for (MiniApkInfo currentKey : bigList.keySet()) {
				bigInfo.add(currentKey);
				++needCount;
				if (needCount >= NeedCount) return;
			}
		}
	}

	/**
	 * For each installed app, marks the first key in each map whose package matches
	 * case-insensitively as "true". Returns each map's size minus its matches, so with all values
	 * starting "false", {2, 1} means two big and one small entry matched no installed package.
	 */
	public static int[] setPackageStatus(Context mContext,
			Map<MiniApkInfo, String> bigList, Map<MiniApkInfo, String> smallList) {

		final PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));

		int[] newCount = new int[2];
		newCount[0] = 0;
		newCount[1] = 0;
		int tCount = 0;
		int tCount1 = 0;

		int appListSize = listAppcations.size();
		for (int j = 0; j < appListSize; j++) {
			String currentPkg = listAppcations.get(j).packageName;
			for (MiniApkInfo currentKey : bigList.keySet()) {
				String bigInfoPkg = currentKey.mPackage;
				if (currentPkg.equalsIgnoreCase(bigInfoPkg)) {
					// Replacing an existing key's value is not a structural change, so in a
					// HashMap this put does not make the keySet loop throw
					// ConcurrentModificationException.
					bigList.put(currentKey, "true");
					++tCount;
					break;
				}
			}

			for (MiniApkInfo currentKey : smallList.keySet()) {
				String bigInfoPkg = currentKey.mPackage;
				if (currentPkg.equalsIgnoreCase(bigInfoPkg)) {
					smallList.put(currentKey, "true");
					++tCount1;
					break;
				}
			}
		}
		newCount[0] = bigList.size() - tCount;
		newCount[1] = smallList.size() - tCount1;

		return newCount;
	}
	
	/**
	 * Same selection as getListFromMap, over MiniApkInfoItem keys.
	 */
	public static void getListFromMap_ex(Map<MiniApkInfoItem, String> tBigInfoList, ArrayList<MiniApkInfoItem> bigInfo, int NewCount,int NeedCount) {

		int e = 0;
		bigInfo.clear();

		if (NewCount >= NeedCount) {
			for (MiniApkInfoItem currentKey : tBigInfoList.keySet()) {
				if (tBigInfoList.get(currentKey).equals("false")) {
					bigInfo.add(currentKey);
					++e;
					 if(e >= NeedCount) return;
				}

			}
		} else if (NewCount > 0 && NewCount < NeedCount) {
			int needCount = 0;
			for (MiniApkInfoItem currentKey : tBigInfoList.keySet()) {
				if (tBigInfoList.get(currentKey).equals("false")) {
					bigInfo.add(currentKey);
					++needCount;
				}
			}
			for (MiniApkInfoItem currentKey : tBigInfoList.keySet()) {
				if (tBigInfoList.get(currentKey).equals("true")) {
					bigInfo.add(currentKey);
					++needCount;
					if (needCount >= NeedCount) return ;
				}
			}
		} else {
			int needCount = 0;
			for (MiniApkInfoItem currentKey : tBigInfoList.keySet()) {
				bigInfo.add(currentKey);
				++needCount;
				if (needCount >= NeedCount) return;
			}
		}
	}
	
	/**
	 * Same marking and counting as setPackageStatus, reading each key's package through
	 * getPackageName().
	 */
	public static int[] setPackageStatus_ex(Context mContext,
			Map<MiniApkInfoItem, String> tBigInfoList, Map<MiniApkInfoItem, String> tSmallInfoList) {

		final PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));

		int[] newCount = new int[2];
		newCount[0] = 0;
		newCount[1] = 0;
		int tCount = 0;
		int tCount1 = 0;

		int appListSize = listAppcations.size();
		for (int j = 0; j < appListSize; j++) {
			String currentPkg = listAppcations.get(j).packageName;
			for (MiniApkInfoItem currentKey : tBigInfoList.keySet()) {
				String bigInfoPkg = currentKey.getPackageName();
				if (currentPkg.equalsIgnoreCase(bigInfoPkg)) {
					tBigInfoList.put(currentKey, "true");
					++tCount;
					break;
				}
			}

			for (MiniApkInfoItem currentKey : tSmallInfoList.keySet()) {
				String bigInfoPkg = currentKey.getPackageName();
				if (currentPkg.equalsIgnoreCase(bigInfoPkg)) {
					tSmallInfoList.put(currentKey, "true");
					++tCount1;
					break;
				}
			}
		}
		newCount[0] = tBigInfoList.size() - tCount;
		newCount[1] = tSmallInfoList.size() - tCount1;

		return newCount;
	}

}
