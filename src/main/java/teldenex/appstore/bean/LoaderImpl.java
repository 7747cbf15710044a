/*
 * Downloads an image over HTTP, rounds its corners, scales it to the requested size and, when file
 * caching is on, writes it as a PNG under the cache directory. The file is named by
 * CommonUtils.getFileName of the URL, and getBitmapFromMemory later reads that same file back.
 * setCachedDir and setCache2File(true) must both be called before either path touches the disk.
 * With the flag left false, nothing is written and getBitmapFromMemory returns null.
 */
package teldenex.appstore.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import unnamed.CommonUtils;

public class LoaderImpl {
	private String cachedDir;
	private boolean cache2FileFlag = false;

	public LoaderImpl(Map<String, SoftReference<Bitmap>> imageCache) {
	}

	public void setCache2File(boolean flag) {
		cache2FileFlag = flag;
	}

	public void setCachedDir(String dir) {
		cachedDir = dir;
	}

	/**
	 * Each step overwrites bitmap, so an exception part-way returns the last finished step's
	 * result. For example, a failed cache write still returns the scaled bitmap, while a failed
	 * connection returns null.
	 */
	public Bitmap getBitmapFromUrl(String url, boolean bMemoryCache, int w, int h) {
		Bitmap bitmap = null;
		URL aURL;
		try {
			aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// Corners are rounded before scaling, so the rounding is resized along with the image
			// to w by h.
			bitmap = CommonUtils.toRoundedCorner(bitmap, 12);
			// With filter false the scaling uses nearest-neighbour sampling; the result is exactly
			// w by h pixels whatever the source aspect ratio.
			bitmap =Bitmap.createScaledBitmap(bitmap, w, h, false);
			// The stored file holds the already rounded and scaled bitmap, so a later file read
			// returns it without redoing that work.
			if (cache2FileFlag == true) {
				/* 获得缓存文件名 */
				String tmpName = CommonUtils.getFileName(url);
				/* 缓存目录+文件名，作为全局路径 */
				String filePathName = cachedDir + "/" + tmpName;
				// FileOutputStream replaces any earlier file of this name; an exception here skips
				// the close calls below but the scaled bitmap is still returned.
				FileOutputStream fos = new FileOutputStream(filePathName);
				// PNG is lossless, so the quality argument of 100 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			}
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			// 忽略异常，返回当前已得到的图片
		}
		return bitmap;
	}

	// 先从缓存获取
	public Bitmap getBitmapFromMemory(String url) {
		// Only the file cache is consulted, so null means caching is off, the file is missing, or
		// it could not be decoded.
		Bitmap bitmap = null;
		// 从file
		if (cache2FileFlag == true) {
			bitmap = getBitmapFromFile(url);
		}
		return bitmap;
	}

	// 从文件获取图片
	private Bitmap getBitmapFromFile(String url) {
		Bitmap bitmap = null;
		String tmpName = CommonUtils.getFileName(url);
		// Without a file name no cache path can be built, so the lookup returns null without
		// touching the disk.
		if (tmpName == null) {
			bitmap = null;
		} else {
			String filePathName = cachedDir + "/" + tmpName;
			try {
				FileInputStream fis = new FileInputStream(filePathName);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				// Only a hint to the runtime to collect garbage after decoding; it does not force
				// a collection.
				System.gc();//释放占用的内存
			} catch (FileNotFoundException fe) {
				// A missing file is the ordinary cache miss. The IOException branch can only come
				// from close, so the bitmap already decoded is kept.
				bitmap = null;
			} catch (IOException ioe) {
			}
		}
		return bitmap;
	}
	
	//获取字符串的md5码
	private static String getMD5Str(String str) {
	    MessageDigest messageDigest = null;
	    String result =null;
	    try {
	      messageDigest = MessageDigest.getInstance("MD5");
	      messageDigest.reset();
	      messageDigest.update(str.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {	
	      return null;
	    }
	    byte[] byteArray =messageDigest.digest();
	    StringBuffer md5StrBuff = new StringBuffer();
	    for (int i = 0; i < byteArray.length; i++) {
	      if (Integer.toHexString(0xFF &byteArray[i]).length()== 1)
	        md5StrBuff.append("0").append(Integer.toHexString(0xFF &byteArray[i]));
	      else
	        md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
	    }
	    result=md5StrBuff.toString();
	    return result;
	}

}
