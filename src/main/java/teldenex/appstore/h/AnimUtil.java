package teldenex.appstore.h;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/** Small helpers of the live player: time of day, cache folder, log upload. */
public class AnimUtil {
	/** Seconds since midnight, the position in a day-long carousel loop. */
	public static int getCurrentSeconds() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	public static void initDirectory(String path) {
		new File(path).mkdirs();
	}

	/** Posts the file as a multipart upload; false when it fails. */
	public static boolean uploadFile(String url, String path) {
		String boundary = "----live" + System.currentTimeMillis();
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
