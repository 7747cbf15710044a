/*
 * Derives a local file name from a URL by dropping everything from the last "?" on and keeping
 * what follows the last separator, so "img/a.png?v=2" gives "a.png" and a string with no separator
 * is kept whole.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class FileNameUtils {

    private static final String TAG = FileNameUtils.class.getSimpleName();

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        if (url.contains("?"))
            url = url.substring(0, url.lastIndexOf("?"));
        return url.substring(url.lastIndexOf(File.separator) + 1);
    }

}
