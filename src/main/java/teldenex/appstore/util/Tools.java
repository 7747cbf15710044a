package teldenex.appstore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it; returns null when reading fails.
	 */
	public static String readFile(InputStream inStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			while ((length = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
	}
}
