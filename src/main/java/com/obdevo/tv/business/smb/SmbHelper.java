package com.obdevo.tv.business.smb;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.server.HttpServer;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PathUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SmbHelper {
	/**
	 * Null means anonymous access, and getSmbFile then builds files without credentials.
	 */
	private NtlmPasswordAuthentication credentials;
	private String baseUrl;

	public SmbHelper(String serverIp, String domain, String user,
			String password) {
		baseUrl = "smb://" + serverIp + "/";
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
			credentials = new NtlmPasswordAuthentication(domain, user, password);
		}
	}

	public void setCredentials(String domain, String user, String password) {
		// An empty user or password leaves the current credentials in place rather than clearing
		// them.
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
			this.credentials = new NtlmPasswordAuthentication(domain, user, password);
		}
	}

	public static String toLocalUrl(String url) {

		if (url.startsWith("smb://")) {
			url = url.substring("smb://".length() - 1);
		} else {
			Log.e("SmbHelper", "地址不正确:" + url);
		}

		return HttpServer.getInstance().getUrl() + "/smb"
				+ Uri.encode(url);
	}
	
	/**
	 * Returns the text before the first slash, or the whole string when there is no slash or it
	 * comes first; for example, Movies/ gives Movies.
	 */
	public static String getFirstSegment(String path) {
		int pos = path.indexOf('/');
		return pos > 0 ? path.substring(0, pos) : path;
	}

	public static String getParentPath(String path) {

		int index = path.lastIndexOf("/");
		if (index == path.length() - 1) {
			path = path.substring(0, index);
			index = path.lastIndexOf("/");
		}

		String parentPath = null;
		if (index > 0) {
			parentPath = path.substring(0, index + 1);
		}
		return parentPath;
	}

	public static String getHostFromUrl(String url) {
		if (url.startsWith("smb://")) {
			url = url.substring("smb://".length());
		}

		int pos = url.indexOf('/');
		return pos > 0 ? url.substring(0, pos) : url;
	}
	public static String getCacheDir() {
		return DownloadManager.getInstance().getDownloadDir() + "smb/";
	}

	// 返回值 1: 认证异常, 2: 其他异常, 3: 连接成功
	public int checkConnection() {
		// The connection uses the credentials currently set, so setCredentials must come first.
		try {
			SmbFile smbFile = getSmbFile(baseUrl);
			smbFile.connect();
		} catch (SmbAuthException e) {
			return 1;
		} catch (Exception e) {
			return 2;
		}
		return 3;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * Returns null for an empty URL; otherwise returns a file bound to the stored credentials when
	 * they exist.
	 */
	public SmbFile getSmbFile(String url)
			throws MalformedURLException {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (getCredentials() == null) {
			return new SmbFile(url);
		}
		return new SmbFile(url, credentials);
	}
	
	public NtlmPasswordAuthentication getCredentials() {
		return credentials;
	}
	
	/**
	 * Returns null, not an empty list, when the path is missing, is not a directory, has no
	 * children, or the listing throws. Names starting with a dot or containing $, such as IPC$/,
	 * are left out.
	 */
	public List<SmbFile> listChildren(String path) {
		List<SmbFile> childFiles = null;
        try {
            SmbFile smbFile = getSmbFile(path);
    		if (smbFile.exists() && smbFile.isDirectory()) {
    			SmbFile[] children = smbFile.listFiles();
    			if (children != null && children.length > 0) {
    				childFiles = new ArrayList<SmbFile>();
    				for (SmbFile f : children) {
                        if (!f.getName().startsWith(".") && !f.getName().endsWith("IPC$/")&& !f.getName().contains("$")) {
                            childFiles.add(f);
                        }
    				}
    			}
    		}
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        
		return childFiles;
	}
	
	/**
	 * newName must be a full SMB URL, because it goes straight to getSmbFile. An existing target
	 * raises IOException, and a null item or empty path does nothing.
	 */
	public void renameFile(FileItem file, String newName) throws IOException {
		if (file == null || TextUtils.isEmpty(file.filePath)) {
			return;
		}
		
		SmbFile sf = getSmbFile(file.filePath);
		SmbFile newFile = getSmbFile(newName);
		
		if (newFile.exists()) {
            throw new IOException("file exist");
        }
        
        sf.renameTo(newFile);
	}
	
	public void deleteFile(FileItem file) throws MalformedURLException, SmbException {
		SmbFile sf = getSmbFile(file.filePath);
		sf.delete();
	}
	
	/**
	 * False for an empty URL or when the check throws.
	 */
	public boolean exists(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		boolean exists = false;
		try {
            exists = getSmbFile(url).exists();
        } catch (MalformedURLException e) {
        } catch (SmbException e) {
        }
		return exists;
	}
	
	/**
	 * Returns only the name, not the URL. A free name comes back unchanged; otherwise numbered
	 * candidates from 1 upward are tried, such as a(1).txt, then a(2).txt for a.txt, with
	 * directories losing their trailing slash before the number.
	 */
	public String findAvailableName(String destPath, String name, boolean isDir)
	        throws MalformedURLException, SmbException {
	    int suffix = 1;
	    String newName = name;
	    String url = PathUtils.joinPath(destPath, newName);
	    SmbFile file = getSmbFile(url);
	    if (file.exists()) {
            String extension = PathUtils.getFileExtension(file.getName());
            String existingName = file.getName();
            while(file.exists()){
                // An interrupted thread ends the search early, returning the last candidate tried.
                if(Thread.currentThread().isInterrupted()) {
                    Log.e("SmbHelper", "Smb Thread cancel");
                    break;
                }
                if(isDir){
                    newName = PathUtils.stripTrailingSlash(existingName)
                            +"("+suffix+")";
                    suffix++;
                } else {
                    newName = PathUtils.getBaseName(existingName)
                            +"("+suffix+")"
                            +(TextUtils.isEmpty(extension)?"":"."+extension);
                    suffix++;
                }
                
                url = PathUtils.joinPathWithTrailingSlash(destPath, newName, isDir);
                file = getSmbFile(url);
            }
        }
	    return newName;
	}
}
