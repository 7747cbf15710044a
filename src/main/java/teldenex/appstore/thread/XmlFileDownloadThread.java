/*
 * Background thread that copies the response from urlString into files/qipotv, naming the file
 * 7pop2p.xml when tagP2p is true and 7potv1.xml otherwise. If a Handler was supplied, it posts a
 * message with what 46 and arg1 0, where arg2 is 0 on success and -1 on failure.
 */
package teldenex.appstore.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XmlFileDownloadThread extends Thread {

	private String mSavePath = null;
	private String urlString = null;
	private Context mContext;
	private File xmlFile = null;
	private boolean tagP2p;
	private Handler mHandler;

	/**
	 * With this constructor mHandler stays null, so run() still downloads the file but posts no
	 * message.
	 */
	public XmlFileDownloadThread(String url, boolean tagP2p, Context mContext) {
		this.urlString = url;
		this.tagP2p = tagP2p;
		this.mContext = mContext;
	}
	
	public XmlFileDownloadThread(String url, boolean tagP2p, Context mContext, Handler hand) {
		this.urlString = url;
		this.tagP2p = tagP2p;
		this.mContext = mContext;
		this.mHandler = hand;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 46;

		String sdpath;
		try {
			sdpath = mContext.getFilesDir().toString() + "/";
			mSavePath = sdpath + "qipotv";
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);
			conn.connect();
			// The connection is opened before the directory and file are created, so a connection
			// failure leaves no file behind.
			InputStream is = conn.getInputStream();

			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdir();
				chmodPath(file.getAbsolutePath());
			}
			if (tagP2p) {
				xmlFile = new File(mSavePath, "7pop2p.xml");
			} else {
				xmlFile = new File(mSavePath, "7potv1.xml");
			}

			xmlFile.createNewFile();
			xmlFile.canRead();
			xmlFile.canWrite();

			FileOutputStream fos = new FileOutputStream(xmlFile);
			byte[] buf = new byte[1024];
			int numread;

			// A read of -1 marks the end of the stream; the streams are closed and the success
			// values are set only on that path.
			while (true) {
				numread = is.read(buf);
				if (numread <= 0) {
					fos.close();
					is.close();
					msg.arg1 = 0;
					msg.arg2 = 0;
					break;
				}
				fos.write(buf, 0, numread);
			}
		} catch (Exception e) {
			// A partly written file is deleted, so a failed download also removes the previous
			// copy of the selected file.
			if (xmlFile != null && xmlFile.exists()) {
				xmlFile.delete();
			}
			msg.arg1 = 0;
			msg.arg2 = -1;
			e.printStackTrace();
		}
		if(mHandler != null){
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Runs chmod 755 in a separate process and returns true only when that process exits with
	 * status 0.
	 */
	public static boolean chmodPath(String path) {
		boolean issuccess = true;
		try {
			Process p = Runtime.getRuntime().exec("chmod 755 " + path);
			if (p.waitFor() != 0) {
				issuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			issuccess = false;
		}
		return issuccess;
	}
}
