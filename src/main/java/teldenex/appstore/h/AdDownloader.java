package teldenex.appstore.h;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Downloads the app a carousel programme advertises and hands the APK to the installer. */
public class AdDownloader {
	private final Context context;
	private final String name;
	private final String url;

	public AdDownloader(Context context, String name, String url) {
		this.context = context;
		this.name = name;
		this.url = url;
	}

	public void download() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(context.getExternalFilesDir(null), name + ".apk");
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					// nothing installed
				}
			}
		}).start();
	}
}
