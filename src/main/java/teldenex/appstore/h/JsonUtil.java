package teldenex.appstore.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Bitmap loading for the player's backgrounds and ads, with a resource to fall back on. */
public class JsonUtil {
	public static Bitmap loadBitmapFile(Context context, File file, int fallbackRes) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap != null ? bitmap : loadBitmapResource(context, fallbackRes);
	}

	public static Bitmap loadBitmapResource(Context context, int res) {
		return BitmapFactory.decodeResource(context.getResources(), res);
	}
}
