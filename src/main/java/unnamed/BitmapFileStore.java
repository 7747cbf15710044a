/*
 * Stores bitmaps as PNG files in the app's private files area and reads them back; the file name
 * is the only key shared by the save and load sides.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileStore {

    public static void saveBitmap(Context context, String fileName, Bitmap bmp) throws IOException {
        saveBitmap(context, fileName, bmp, 50);
    }

    public static void saveBitmap(Context context, String fileName, Bitmap bmp, int quality) throws IOException {
        // Any null argument makes this a silent no-op: nothing is written and no exception is
        // thrown.
        if (bmp == null || fileName == null || context == null) {
            return;
        }
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
        fileOutputStream.write(baos.toByteArray());
        fileOutputStream.close();
    }

    public static Bitmap loadBitmap(Context context, String bmpName) {
        Bitmap bmp = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(bmpName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and drops alpha, so a 1000×1000 image takes
            // 2,000,000 bytes instead of 4,000,000 and transparent areas lose their transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bmp = BitmapFactory.decodeStream(fileInputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // If opening failed, the stream is still null; the exception from close is absorbed by
            // the empty catch, and the method returns null.
            try {
                fileInputStream.close();
            } catch (Exception e) {}
        }
        return bmp;
    }

}
