package unnamed;

import java.io.File;

public class FileNameUtils {

    private static final String TAG = FileNameUtils.class.getSimpleName();

    public static String getFileNameFromUrl(String url) {
        if (DeviceIdUtil.isEmpty(url))
            return "";

        if (url.contains("?"))
            url = url.substring(0, url.lastIndexOf("?"));
        return url.substring(url.lastIndexOf(File.separator) + 1);
    }

}
