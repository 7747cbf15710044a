/*
 * Static helpers for an app-store client. They turn byte counts, download counts, speeds, scores
 * and epoch seconds into display text, and read numbers, dotted version strings, URL query strings
 * and comma-joined descriptions. There is no mutable state; the class holds only constants, and
 * the methods are independent calls. A few lean on one another: isVersion and getProgress parse
 * through parserStrToInt and parserStrToFloat, getFileNumber strips the suffix with
 * getFileNameNoSuffix, and getHttpUrl and splitDescription read the private separator and URL-part
 * constants.
 */
package com.selmetra.appstore.util;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Xml;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.validator.routines.UrlValidator;
import org.xmlpull.v1.XmlPullParser;

/**
 * simple utils
 */
public class Utils {

    public static final String APPSTORE_API_LEVEL = "9";  //current have upgrade api level

    /**
     * Each endpoint constant ends with '?', so a caller can append a query string of name=value
     * pairs directly, and getHttpPair can read them back.
     */
    public static final String APP_LIST2 = "http://www.appstore-one.example/xml.php?"; //app list
    //search
    public static final String APP_SEARCH = "http://www.appstore-one.example/dser.php?"; //search
    public static final String APP_HOTSEARCH ="http://www.appstore-one.example/hotser.php?"; //hot search

    //check update
    public static final String APP_UPDATE = "http://v.appstore-two.example/api/androidxml.php?";
    public static final String APP_USETIMES="http://www.appstore-three.example/api/checkapp.php?"; //times of user used game and app
    public static final String APP_MAC="http://www.appstore-one.example/api/checkcomm.php?"; //deliver the mac address
    public static final String APP_DOWNLOAD_NUM="http://www.appstore-one.example/api/downapp.php?"; //get apk download times
    public static final String APP_PUSH="http://www.appstore-three.example/api/tuisong.php?"; //push apks to users
    public static final String APP_PUSH_COMPELETE="http://www.appstore-three.example/api/tuisongstatus.php?"; //push compelete




    /**
     * This holds the same address as APP_USETIMES.
     */
    public static final String APP_INSTALLTIMES="http://www.appstore-three.example/api/checkapp.php?"; //times of user installed game and app

    //special
    public static final String APP_SPECIAL = "http://www.appstore-one.example/special.php?"; //special

    //app information
    public static final String APP_CHECKINFO_BYID = "http://www.appstore-one.example/dsato.php?";


    public static final String APP_CHECK_APKINFO = "http://www.appstore-one.example/requestpackagename.php?";//read info from apk
    public static final String APP_CKUPGRADE = "http://www.appstore-one.example/request.php?";//Check the upgrade time
    public static final String APP_CKINSTALL = "http://www.appstore-one.example/requestinstall.php?";//Check the install time

    /**
     * Separator shared by splitDescription and composeDescription, so that a joined package name
     * and version code split back into the same two parts.
     */
    private static final char SPLIT = ',';
    private static final String HTTP_PROTOCAL = "http://";
    private static final String PROTOCAL_HEAD = "://";
    private static final String WWW = "www.";


    public final static int TEXT_TYPE_ID = 100;
    public final static int TEXT_NUM_ID = 200;
    public final static int GALLERY_ID = 300;
    public final static int EMPTY_VIEW_ID = 400;
    public final static int MORE_POSITION = 20;

    /**
     * Picks the largest binary unit (1024 steps) that keeps the value at 1 or more and prints two
     * decimals. For example, 1536 is at least 1024 but below 1048576, so it gives 1536/1024 =
     * "1.50KB"; values below 1024 print as a bare integer with "Byte".
     */
    public static final String getAppSize(long totalSize) {
        long mb = 1024 * 1024;
        long kb = 1024;
        long gb = mb * kb;
        String byte_flag = "Byte";
        String kb_flag = "KB";
        String mb_flag = "MB";
        String gb_flag = "GB";

        DecimalFormat df = new DecimalFormat("0.00");
        String size = "";
        if (totalSize < kb) {
            size = totalSize + byte_flag;
        } else if (totalSize < mb) {
            double temp = ((double) totalSize) / kb;
            size = df.format(temp) + kb_flag;
        } else if (totalSize < gb) {
            double temp = ((double) totalSize) / mb;
            size = df.format(temp) + mb_flag;
        } else {
            double temp = ((double) totalSize) / gb;
            size = df.format(temp) + gb_flag;
        }
        return size;
    }

    /**
     * Uses decimal steps of ten thousand and one hundred million, with unit words from string
     * resources. For example, 123456 falls in the middle range, so it becomes 12.3456, formatted
     * as "12.35" and followed by the R.string.times_wan text.
     */
    public static final String getAppDownloadNum(long num,
                                                 Context context) {
        String wan = context.getResources().getString(
                R.string.times_wan);
        String times = context.getResources().getString(
                R.string.times);
        String yi = context.getResources().getString(
                R.string.times_yi);

        DecimalFormat df = new DecimalFormat("0.00");
        String size = "";
        if (num < 10000) {
            size = num + times;
        } else if (num < 100000000) {
            double temp = ((double) num) / 10000;
            size = df.format(temp) + wan;
        } else {
            double temp = ((double) num) / 100000000;
            size = df.format(temp) + yi;
        }
        return size;
    }

    /**
     * Halves totalcount, rounds it down to a multiple of size and adds selection, giving a
     * position near the middle of a long range that keeps the same remainder modulo size. For
     * example, totalcount 1000 and size 7 give 500, minus 500 % 7 = 3, so 497 + selection. A size
     * of zero throws ArithmeticException.
     */
    public static final int getSelection(int selection, int size,
                                         int totalcount) {
        int i = totalcount >> 1;
        int d = i % size;
        return i - d + selection;
    }

    /**
     * Treats the text as epoch seconds and multiplies by 1000 for milliseconds. The date is
     * printed in the device's default time zone, null or blank input gives "", and any other
     * non-numeric text throws NumberFormatException.
     */
    public static final String getUpdateTime(String updateTime) {
        boolean isValidateUpdateTime = updateTime != null &&
                updateTime.trim().length() > 0;
        return isValidateUpdateTime ? new SimpleDateFormat("yyyy-MM-dd")
                .format(Long.parseLong(updateTime) * 1000) : "";
    }

    /**
     * Rounds to one decimal in the default locale and splits at that locale's decimal separator.
     * The second element keeps the separator, so 4.2 gives {"4", ".2"}.
     */
    public static final String[] getCustomScore(float score) {
        DecimalFormat df = new DecimalFormat("0.0");
        String temp = df.format(score);
        int i = temp.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator());
        return new String[]{temp.substring(0, i),
                temp.substring(i, temp.length())};
    }

    /**
     * Uses the Apache Commons UrlValidator default schemes (http, https, ftp), so text without a
     * scheme fails.
     */
    public static final boolean isValidateUrl(String url) {
        UrlValidator urlValidator = new UrlValidator();
        return urlValidator.isValid(url);
    }

    /**
     * Builds the signature from each argument's runtime class. Because getMethod needs exact
     * parameter types, a method declared with a primitive such as int is not found for an Integer
     * argument, and NoSuchMethodException is thrown. A null element throws NullPointerException,
     * and a null array looks up a no-argument method.
     */
    public static final Object invokeMethodForObject(Object obj, String methodName,
                                                     Object[] param) throws Exception {
        Class[] types = null;
        if (param != null) {
            types = new Class[param.length];
            for (int i = 0, j = param.length; i < j; i++) {
                types[i] = param[i].getClass();
            }
        }
        Class c = obj.getClass();
        Method me = c.getMethod(methodName, types);
        return me.invoke(obj, param);
    }

    /**
     * Same signature rule as invokeMethodForObject, but the method is looked up on the given Class
     * and invoked with that Class object as the receiver, which suits static methods.
     */
    public static final Object invokeMethodForClass(Class obj, String methodName,
                                                    Object[] param) throws Exception {
        Class[] types = null;
        if (param != null) {
            types = new Class[param.length];
            for (int i = 0, j = param.length; i < j; i++) {
                types[i] = param[i].getClass();
            }
        }
        Method me = obj.getMethod(methodName, types);
        return me.invoke(obj, param);
    }

    /**
     * Scales size to bytes per second with the integer 1000 / periodtime. For example, 2048 bytes
     * over 500 gives 2048 * 2 = 4096, printed as "4K/S". A periodtime above 1000 gives 0, and 0
     * throws ArithmeticException.
     */
    public static final String getDownloadSpeed(long size, int periodtime) {
        String word = "B/S"; // 表示单位，显示在速度后面
        long s = size * (1000 / periodtime);
        long mb = 1024 * 1024;
        long kb = 1024;
        long gb = mb * kb;
        String speed = String.valueOf(s);
        // Below 1024 the raw byte count and "B/S" stay as set above.
        if (s < kb) {
        } else if (s < mb) {
            word = "K/S";
            // KB speeds are cut to whole numbers, while MB and GB keep two decimals.
            speed = String.valueOf(s / kb); // 转为KB
        } else if (s < gb) {
            word = "M/S";
            speed = getFloatFormat((double) s / (double) mb, "0.00");
        } else {
            word = "G/S";
            speed = getFloatFormat((double) s / (double) gb, "0.00");
        }
        return speed + word;
    }

    public static final String getFloatFormat(double d, String s) {
        DecimalFormat df = new DecimalFormat(s);
        return df.format(d);
    }

    /**
     * Reads the digits after position start in the name without its suffix. For example,
     * "part12.apk" with start 4 gives "part12" and parses "12" to 12. When start equals the name's
     * length the result is 0, and it is -1 for a missing name, a start past the end, or
     * non-numeric text.
     */
    public static final int getFileNumber(int start, String fileName) {
        int i = -1;
        String n = getFileNameNoSuffix(fileName);
        if (n != null && n.length() > 0) {
            int length = n.length();
            if (start < length) {
                try {
                    i = Integer.parseInt(n.substring(start,
                            length));
                } catch (Exception ex) {
                }
            } else if (length == start) {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Only a dot after the first character counts, so "name.apk" gives "name", while ".hidden",
     * "name" with no dot, null and blank all give null.
     */
    public static final String getFileNameNoSuffix(String fileName) {
        String tempFile = null;
        if (fileName != null) {
            String s = fileName.trim();
            if (s.length() > 0) {
                int index = s.lastIndexOf('.');
                if (index > 0) {
                    tempFile = s.substring(0, index);
                }
            }
        }
        return tempFile;
    }

    /**
     * 比较两个版本号，当前版本比上一版本新时返回true
     *
     * @param lastver 上一版本号
     * @param curver  当前版本号
     * @return true表示curver更新，反之false
     */
    public static final boolean isVersion(String lastver, String curver) {
        // Equal strings, and null or empty ones, return false without comparing parts.
        boolean isversion = false;
        if (lastver != null && lastver.length() > 0
                && curver != null && curver.length() > 0) {
            boolean isNewVersion = !lastver.equals(curver);

            if (isNewVersion) {
                //比较版本号，再来更新
                String[] lastStrs = lastver.split("\\.", 8);
                String[] curStrs = curver.split("\\.", 8);
                int lastLength = lastStrs.length;
                int curLength = curStrs.length;
                int max = lastLength < curLength ? lastLength : curLength;
                int i = 0;
                // Moves along the shared parts while they are equal; the first unequal pair
                // decides the result and ends the loop. For example, "1.2" against "1.10" compares
                // 2 with 10 and returns true, while "1.10" against "1.2" ends with false.
                while (i < max && isNewVersion) {
                    int lastInitPosition = parserStrToInt(lastStrs[i]);
                    int curInitPosition = parserStrToInt(curStrs[i]);
                    if (isNewVersion = (lastInitPosition == curInitPosition)) {
                        i++;
                        continue;
                    }
                    if (isversion = curInitPosition > lastInitPosition) {
                        break;
                    }
                }
                // When every shared part matches, the version with more parts counts as newer, so
                // "1.2" to "1.2.1" is true.
                if (isNewVersion) {
                    //可以进行最后的比较
                    isversion = lastLength < curLength ? true : false;
                }
            }
        }
        return isversion;
    }

    private static String getSelectProjectName(String path) {
        String projectName = null;
        InputStream isTemp = null;
        XmlPullParser parser = Xml.newPullParser();
        try {

            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Logo.i("Utils", "responseCode = " + HttpURLConnection.HTTP_OK);
                String contentType = conn.getHeaderField("encode");
                isTemp = conn.getInputStream();
                parser.setInput(isTemp, contentType);
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String next = parser.getName();
                            if ("pagegroupname".equalsIgnoreCase(next))
                                projectName = parser.nextText();
                            break;
                    }
                    event = parser.next();
                }
            }
            isTemp.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectName;

    }

    /**
     *  比较两个字符去掉空格后是否相等，任一为null则返回false
     * <param>first
     * <param>second
     */
    public static final boolean isEquals(String first, String second) {
        // Only space characters are removed; tabs and other whitespace still count, and any null
        // argument gives false.
        boolean isequals = first != null && second != null;
        if (isequals) {
            first = first.replaceAll(" ", "");
            second = second.replaceAll(" ", "");
            isequals = first.equals(second);
        }
        return isequals;
    }

    /**
     * Null or whitespace-only text is replaced by a fixed placeholder; other text is returned
     * untrimmed.
     */
    public static final String checkString(String s) {
        return (s == null || s.trim().equals("")) ? "未知" : s;
    }

    public static final String getVendorUrl(String url) {
        String temp = url;
        if (temp != null) {
            // Every '@' is replaced with the literal text "storevendor".
            temp = temp.replace("@", "storevendor");
        }
        return temp;
    }

    public static int getVendorBackground() {
        return "storevendor".equals("partner_z5") ? R.drawable.home_loading_egreate : R.drawable.home_loading;
    }

    public static String[] splitDescription(String info) {
        String[] strs = null;
        if (info != null && info.length() > 0) {
            // String.split drops trailing empty parts, so "a,b," gives {"a", "b"}. Null or empty
            // input returns null rather than an empty array.
            strs = info.split("" + Utils.SPLIT);
        }
        return strs;
    }

    public static String[] splitDescription(String info, int size) {
        String[] strs = null;
        if (info != null && info.length() > 0) {
            // The limit caps the number of parts, leaving the remainder unsplit: "a,b,c" with size
            // 2 gives {"a", "b,c"}.
            strs = info.split("" + Utils.SPLIT, size);
        }
        return strs;
    }

    public static String composeDescription(String pkgname, String vercode) {
        String str = null;
        if (pkgname != null && pkgname.trim().length() > 0 && vercode != null
                && vercode.trim().length() > 0) {
            // Both values must be non-blank but are joined untrimmed, so splitDescription returns
            // them exactly as given.
            str = pkgname + ',' + vercode;
        }
        return str;
    }

    public static String composeDescription(String[] strs) {
        String desc = null;
        if (strs != null) {
            int length = strs.length;
            String tempstr = "";
            StringBuffer all = new StringBuffer();
            String temp = null;
            // Joins all but the last element with commas, writing null elements as empty text, so
            // {"a", null, "c"} gives "a,,c".
            for (int i = 0; i < length - 1; i++) {
                temp = strs[i];
                if (temp == null) {
                    temp = tempstr;
                }
                all.append(temp);
                all.append(',');
            }
            temp = strs[length - 1];
            if (temp == null) {
                temp = tempstr;
            }
            all.append(temp);
            desc = all.toString();
        }
        return desc;
    }

    /**
     * 初始化参数的字符对
     */
    public static Map<String, String> getHttpPair() {
        return new HashMap<String, String>();
    }

    /**
     * 初始化参数的字符对,在参数上加进去
     * <param>url
     */
    public static Map<String, String> getHttpPair(String url) {
        // Reads the part after the first '?'. Pieces without an '=' or with an empty value are
        // dropped, only the text up to a second '=' is kept as the value, a later duplicate key
        // overwrites an earlier one, and nothing is URL-decoded. For example, "x.php?id=5&p=2"
        // gives {id=5, p=2}.
        Map<String, String> params = getHttpPair();
        if (url != null) {
            int index = url.indexOf('?');
            // A URL without '?' or ending with '?' has no query, so the empty map is returned.
            if (index == (url.length() - 1) || index < 0) { //验证地址
                return params;
            }
            String newstr = url.substring(index + 1);
            String[] ss = null;
            if (newstr.indexOf('&') >= 0) {
                ss = newstr.split("&");
            } else {
                ss = new String[]{newstr};
            }
            if (ss != null && ss.length > 0) {
                String[] pairs = null;
                int length = ss.length;
                for (int i = 0; i < length; i++) {
                    pairs = ss[i].split("=");
                    if (pairs != null && pairs.length > 1) {
                        params.put(pairs[0], pairs[1]);
                    }
                }
            }
        }
        Logo.v("getHttpPair", "" + params);
        return params;
    }

    /**
     * 从头部检查是否包括Http协议
     * <p/>
     * <param>url
     */
    public static String getHttpUrl(String url) {
        if (url != null) {
            int index = url.indexOf('?');
            // Drops the query but keeps the '?' itself, so a new query string can be appended. A
            // '?' at position 0 is left alone.
            if (index > 0) {
                url = url.substring(0, index + 1);
            }
            index = url.indexOf(PROTOCAL_HEAD);
            int wwwIndex = url.indexOf(WWW);
            if (index < 0 && wwwIndex < 0) {
                url = HTTP_PROTOCAL + WWW + url;
            } else if (index < 0) {
                url = HTTP_PROTOCAL + url;
            } else if (wwwIndex < 0) {
                url = url.replace(PROTOCAL_HEAD, PROTOCAL_HEAD + WWW);
            }
        }
        Logo.v("getHttpUrl", url);
        return url;
    }

    /**
     * 获得文件大小的类型，如：1.25KB
     * <p/>
     * <param>file size
     * <param>context
     * <param>return
     */
    public static String getFileSize(long filesize, Context context) {
        // Unit choice and number style come from the Android platform Formatter and the context's
        // locale.
        return Formatter.formatFileSize(context, filesize);
    }

    /**
     * Returns the text after the last '/'. Input without a slash, blank or null is returned
     * unchanged.
     */
    public static String getFileName(String filedir) {
        String filename = filedir;
        if (filedir != null && filedir.trim().length() > 0) {
            int index = filedir.lastIndexOf('/');
            if (index >= 0) {
                filename = filename.substring(++index);
            }
        }
        return filename;
    }

    /**
     * 获取百分比 0-100
     */
    public static int getProgress(long sofar, long total, String size) {
        // When total is not known, it is rebuilt from the size text, using the first occurrence of
        // the unit letter and a binary multiplier. For example, "1.5M" is lowercased to "1.5m",
        // cut to "1.5" and multiplied by 1048576, giving 1572864; sofar 786432 then gives 50.
        if (total <= 0) {
            String tempSize = size.toLowerCase().trim();
            String temp = null;
            long local = -1;
            int index = -1;
            if (tempSize.endsWith("kb") || tempSize.endsWith("k")) { //KB
                index = tempSize.indexOf('k');
                local = 1024;
            } else if (tempSize.endsWith("mb") || tempSize.endsWith("m")) { //MB
                index = tempSize.indexOf('m');
                local = 1024 * 1024;
            } else if (tempSize.endsWith("gb") || tempSize.endsWith("g")) { //GB
                index = tempSize.indexOf('g');
                local = 1024 * 1024 * 1024;
            } else if (tempSize.endsWith("byte") || tempSize.endsWith("b")) { //B
                index = tempSize.indexOf('b');
                local = 1;
            }
            // With no recognized unit, local stays -1, so total turns negative and the progress
            // below stays 0.
            if (index > 0) {
                temp = tempSize.substring(0, index);
            } else {
                temp = tempSize;
            }
            float tempTotal = 0;
            if (temp != null && temp.length() > 0) {
                tempTotal = Utils.parserStrToFloat(temp);
            }
            total = (long) (local * tempTotal);
        }
        int progress = 0;
        // Progress is 0 when nothing has been received yet or when sofar is larger than total, so
        // the result stays within 0 to 100.
        if (sofar > 0 && total >= sofar) {
            progress = (int) ((sofar * 100) / total);
        }
        return progress;
    }

    public static final int parserStrToInt(String value) {
        int i = 0;
        // The blank check trims, but parseInt does not, so " 5" gets past the check, fails to
        // parse and returns 0 after the stack trace is printed. The long and float versions below
        // follow the same rule.
        if (value != null && !value.trim().equals("")) {
            try {
                i = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static final long parserStrToLong(String value) {
        long i = 0;
        if (value != null && !value.trim().equals("")) {
            try {
                i = Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static final float parserStrToFloat(String value) {
        float i = 0;
        if (value != null && !value.trim().equals("")) {
            try {
                i = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static final String parseUpdateInfo(AppInfo appInfo, Context ctx) {
        StringBuffer updateinfo = new StringBuffer();
        if (appInfo != null) {
            Context context = ctx;
            if (context != null) {
                String updates = appInfo.getAppDescription();
                if (updates != null) {
                    // Each piece between ';' becomes its own numbered line, so "a;b" gives
                    // "1.a\n2.b\n". An empty description still yields one piece, "1.\n".
                    String[] update = updates.split(";");
                    int length = update.length;
                    for (int i = 0; i < length; i++) {
                        updateinfo.append(i + 1); //前面加上序号
                        updateinfo.append(".");
                        updateinfo.append(update[i]); //每个单独一行
                        updateinfo.append("\n");
                    }
                }
            }
        }
        String u = updateinfo.toString();
        // A null appInfo, context or description gives null instead of an empty string.
        if (u == null || u.length() <= 0) {
            u = null; //如果没有的话就为null
        }
        return u;
    }

    public static final boolean isEquals(Object o, Object another) {
        // Two nulls count as equal; otherwise the non-null argument's equals decides.
        boolean isEquals = true;
        if (o != null) {
            isEquals = o.equals(another);
        } else if (another != null) {
            isEquals = another.equals(o);
        }
        return isEquals;
    }

    /**
     * 两个参数是否相等，判空
     *
     * <param>a
     * <param>b
     * <param>true for trim
     */
    public static final boolean isEquals(String a, String b, boolean istrim) {
        // Trims each non-null value first when asked, then applies the same null rules as the
        // Object version, so "a " and " a" are equal only when istrim is true.
        if (istrim) {
            if (a != null) {
                a = a.trim();
            }
            if (b != null) {
                b = b.trim();
            }
        }
        boolean isequals = true; //如果都为null的话就相同也返回相等
        if (a != null) {
            isequals = a.equals(b);
        } else if (b != null) {
            isequals = b.equals(a);
        }
        return isequals;
    }

    public static final boolean isValidate(String num) {
        // Accepts only text that, once trimmed, parses as an int, so values beyond the int range,
        // decimals and null all give false.
        boolean isvalidate = num != null;
        if (isvalidate) {
            num = num.trim();
            isvalidate = num.length() > 0;
            if (isvalidate) {
                isvalidate = false;
                try {
                    Integer.parseInt(num);
                    isvalidate = true;
                } catch (NumberFormatException ex) {
                }
            }
        }
        return isvalidate;
    }

}
