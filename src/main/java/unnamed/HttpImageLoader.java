/*
 * Fetches images over HTTP: openStream sends a GET and returns the body stream only on status 200,
 * and loadBitmap decodes that stream into a Bitmap and closes it, returning null for any other
 * status.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageLoader {

    private static final String TAG = HttpImageLoader.class.getSimpleName();

    /**
     * Only the connect timeout is set, at 5000 ms. A malformed URL or a network failure surfaces
     * as IOException to the caller, and the caller owns the returned stream.
     */
    public static InputStream openStream(String url) throws IOException {
        URL imageUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
        connection.setRequestProperty("User-Agent", "SampleStore");
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();
        } else {
            connection.disconnect();
            return null;
        }
    }

    /**
     * width and height are not used, and the image is decoded at full size. The stream is closed
     * after decoding.
     */
    public static Bitmap loadBitmap(String url, int width, int height) throws IOException {
        InputStream stream = openStream(url);
        if (stream != null) {
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        }
        return null;
    }

}
