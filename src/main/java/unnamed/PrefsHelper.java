/*
 * Wraps one private SharedPreferences file for reading and writing strings; both accessors are
 * synchronized on the class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

/**
 * 用户信息相关的数据存储和读取类，使用用户的SharedPreferences进行存取
 *
 */
public class PrefsHelper {
    private static String pref_name = "cookies";

    /**
     * 保存用户信息
     * @param key 存储的标记
     * @param value 存储的值
     * @param context 上下文
     */
    public static synchronized void saveString(String key, String value, Context context) {
        // A null value is ignored and any earlier value stays in place. commit writes
        // synchronously before returning.
        SharedPreferences mySharePreferences = context.getSharedPreferences(
                pref_name, Context.MODE_PRIVATE);
        if(value != null){
            SharedPreferences.Editor editor = mySharePreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 提取用户信息
     * @param key 存储的标记
     * @param defaultValue 默认值
     * @param context 上下文
     * @return 取出的值
     */
    public static synchronized String getString(String key, String defaultValue, Context context) {
        SharedPreferences mySharePreferences = context.getSharedPreferences(
                pref_name, Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never saved.
        return mySharePreferences.getString(key, defaultValue);
    }

    /**
     * True only for a non-empty string made entirely of ASCII digits: "123" and "007" pass, while
     * "-1" and "1.5" fail.
     */
    public static boolean isNumeric(String value){
        if (value == null || value.equals("")) {
            return false;
        }else{
            return Pattern.compile("[0-9]*").matcher(value).matches();
        }
    }
}
