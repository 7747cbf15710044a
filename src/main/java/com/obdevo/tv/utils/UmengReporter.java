/*
 * Sends analytics events to Umeng's MobclickAgent using the application context from
 * AppInitializer, and logs key-value, range and error reports to logcat at error level. A static
 * initializer configures the agent with the app key and channel when the class is first
 * initialized, reading AppInitializer.appContext at that moment. Besides plain key-value events it
 * turns a number into a range label, reports file types by extension, forwards error text, and
 * relays page resume and pause to the agent.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppInitializer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UmengReporter {
    private static final String TAG = UmengReporter.class.getSimpleName();

    private static Map<String, Object> cache = new Hashtable<String, Object>();
    private static String appKey = "YOUR_UMENG_APP_KEY";
    private static String channel = "7po_xb";

    static {
        MobclickAgent.setDebugMode(false);
        // Umeng 6 takes the app key and channel through startWithConfigure.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
                AppInitializer.appContext, appKey, channel));
    }

    /**
     * Each call sends one event under id carrying a single key-value pair.
     */
    public static void onKeyValueEvent(String id, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);        // 添加数值
        MobclickAgent.onEvent(AppInitializer.appContext, id, map);
        Log.e(TAG, map.toString());
    }

    /**
     * 按区间上报数值，超出[min, max]的值归入两端的开区间
     */
    public static void reportRangeEvent(Object object, String id, String key, String strPre,
                                        int min, int max , int step, int value, TimeUnit unit) {
        // Returns silently on a null object, a null or empty id, min above max, a step of zero or
        // less, or a step wider than max - min.
        if (object == null || id == null || id.isEmpty() || min < Integer.MIN_VALUE || max > Integer.MAX_VALUE ||
                min > max || step > max - min || step <= 0) {
            return;
        }

        Map<String, String> keyValue = buildRangeMap(key, min, max, step, value, unit, strPre);
        if (keyValue != null) {
            MobclickAgent.onEvent(AppInitializer.appContext, id, keyValue);
            Log.e(TAG, keyValue.toString());
        }
    }

    public static void reportRangeEvent(Object object, String id, String key,
                                        int min, int max , int step, int value, TimeUnit unit) {
        // Passes an empty prefix and keeps the given unit.
        reportRangeEvent(object, id, key, "", min, max, step, value, unit);
    }
    public static void reportRangeEvent(Object object, String id, String key,
                                        int min, int max , int step, int value) {
        // Chains to the prefix overload with an empty prefix, which then passes a null unit.
        reportRangeEvent(object, id, key, "", min, max, step, value);
    }

    public static void reportRangeEvent(Object object, String id, String key, String strPre,
                                        int min, int max , int step, int value) {
        // A null unit leaves the key without suffix and the bounds unscaled.
        reportRangeEvent(object, id, key, strPre, min, max, step, value, null);
    }

    /**
     * Builds one entry mapping the unit-suffixed key to a label: the exact value when step is 1, a
     * half-open bucket otherwise, and an open interval when the value falls outside min to max.
     */
    private static Map<String, String> buildRangeMap(String key, int min, int max,
                                                     int step, int value, TimeUnit unit, String strPrefix) {
        if (min < Integer.MIN_VALUE || max > Integer.MAX_VALUE || min > max ||
                step > max - min || step <= 0) {
            return null;
        }

        Map<String, String> keyValue = new HashMap<String, String>();
        key = appendUnit(key, unit);
        // Values below min map to an interval that ends at min, and values above max to one that
        // starts at max; with a prefix, that text leads the label.
        if (value < min) {
            keyValue.put(key, strPrefix + "(" + "-\u221e" + ", " + formatValue(min, unit) + ")");
        } else if (value > max) {
            keyValue.put(key, strPrefix + "(" + formatValue(max, unit) + ", " + "+\u221e" + ")");
        } else {    // 取真正属于的值
            // A step of 1 reports the exact value with no brackets.
            if (step == 1) {
                keyValue.put(key, strPrefix + formatValue(value, unit));
            } else {
                // Snaps value down to its bucket start: min 0, step 10, value 37 gives 37/10*10 =
                // 30 and label [30, 40); with min 0, max 25, value 25 the label is [20, 30).
                min = (value - min) / step * step + min;
                keyValue.put(key, strPrefix + "[" + formatValue(min, unit) + ", " + formatValue(min + step, unit) + ")");
            }
        }

        return keyValue;
    }

    public static void reportFileType(Object object, String id, String path, boolean isFolder) {
        // Returns silently on a null object, a null or empty id, or an empty path.
        if (object == null || id == null || id.isEmpty() || path == null || TextUtils.isEmpty(path)) {
            return;
        }

        Map<String, String> keyValue = new HashMap<String, String>();
        // Folders report dir; files report their lower-cased extension, or unknow file when there
        // is none.
        if (isFolder) {
            keyValue.put("file_type", "dir");
        } else {
            String ext = PathUtils.getFileExtension(path);
            if (TextUtils.isEmpty(ext)) {
                keyValue.put("file_type", "unknow file");
            } else {
                // An extension of five or more characters adds no entry, yet the event is still
                // sent with an empty map.
                if (ext.length() < 5) {     // 尽量防止非法扩展名的文件
                    keyValue.put("file_type", ext.toLowerCase());
                }
            }
        }
        MobclickAgent.onEvent(AppInitializer.appContext, id, keyValue);
    }

    /**
     * Treats value as milliseconds and truncates by integer division: 90000 gives 90 for SECONDS
     * and 1 for MINUTES; MICROSECONDS and NANOSECONDS fall to default and print the value
     * unchanged.
     */
    public static String formatValue(int value, TimeUnit unit) {
        String str;
        if (unit == null) {
            str = String.valueOf(value);
        } else {
            switch (unit) {
                case MILLISECONDS:
                    str = String.valueOf(value);
                    break;
                case SECONDS:
                    str = String.valueOf(value / 1000);
                    break;
                case MINUTES:
                    str = String.valueOf(value / 1000 / 60);
                    break;
                case HOURS:
                    str = String.valueOf(value / 1000 / 60 / 60);
                    break;
                case DAYS:
                    str = String.valueOf(value / 1000 / 60 / 60 / 24);
                    break;
                default:
                    str = String.valueOf(value);
                    break;
            }
        }
        return str;
    }

    /**
     * A null unit returns key unchanged; otherwise load with SECONDS becomes load/s.
     */
    public static String appendUnit(String key, TimeUnit unit) {
        if (unit != null) {
            key += unitSuffix(unit);
        }
        return key;
    }

    /**
     * unit must be non-null, which appendUnit guarantees; units outside milliseconds to days give
     * an empty suffix.
     */
    private static String unitSuffix(TimeUnit unit) {
        String suffix = "";
        switch (unit) {
            case MILLISECONDS:
                suffix = "/ms";
                break;
            case SECONDS:
                suffix = "/s";
                break;
            case MINUTES:
                suffix = "/m";
                break;
            case HOURS:
                suffix = "/h";
                break;
            case DAYS:
                suffix = "/d";
                break;
            default:
                break;
        }
        return suffix;
    }

    /**
     * 上报错误
     */
    public static void reportError(String error) {
        MobclickAgent.reportError(AppInitializer.appContext, error);
        Log.e(TAG, "reportError : " + error);
    }

    /**
     * 页面恢复时的统计
     */
    public static void onPageResume(Context context) {
        // Pair with onPagePause in the same page's lifecycle.
        MobclickAgent.onResume(context);
    }

    public static void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }
}
