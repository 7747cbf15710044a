/*
 * Singleton that gives the app access to SMB shares. It keeps one SmbHelper per host and lists
 * directories into sorted FileItem objects on the inherited task runner. It also copies a remote
 * file into a local cache file and turns an /smb request path into a streaming HttpResult. Listing
 * and request handling both get their helper from getSmbHelper, so credentials set on a host's
 * helper by SmbDeviceManager.verifyDevice apply to later listings and streams of that host.
 */
package com.obdevo.tv.business.smb;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.FileSorter;
import com.obdevo.tv.business.file.SortType;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.business.file.opt.OperationKind;
import com.obdevo.tv.business.file.opt.OperationListener;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import unnamed.HttpResult;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class SmbFileServer extends TaskRunner {

    private static final SmbFileServer INSTANCE = new SmbFileServer();
    /**
     * Keyed by the host that getHostFromUrl returns, so every path on one server shares one helper
     * and its credentials; all access is synchronized on the map.
     */
    private final HashMap<String, SmbHelper> smbHelpers = new HashMap<String, SmbHelper>();
    private static final String TAG = SmbFileServer.class.getSimpleName();
    
    private SmbFileServer() {
        
    }
    
    public static SmbFileServer getInstance() {
        return INSTANCE;
    }
    
    /**
     * With the file-hint setting on, every entry is shown. Otherwise entries with the hidden
     * attribute or a leading dot are skipped.
     */
    public static boolean isVisible(SmbFile f) throws SmbException {
        return AppSettings.getFileHintFlag() || !f.isHidden() && !f.getName().startsWith(".");
    }
    

    /**
     * Operator and listener for the copy started by init; CopyCallback clears both when that copy
     * finishes.
     */
    FileOperator fileOperator;
    OperationListener copyListener;
    /**
     * The operator must be non-null, because the copy is submitted immediately and reports back
     * through CopyCallback.
     */
    public void init(final String firstPath, FileOperator fileOperator, OperationListener copyListener) {
        this.copyListener = copyListener;
        this.fileOperator = fileOperator;
        copyToCache(firstPath, this.fileOperator);
    }
    
    
    private String copyToCache(String firstPath, FileOperator fileOperator) {
        String cacheFilePath = SmbHelper.getCacheDir() + "smb_open." + FilenameUtils.getExtension(firstPath);
        
        fileOperator.submitSingle(firstPath, cacheFilePath, OperationKind.COPY, new CopyCallback(this, cacheFilePath));
                
        return cacheFilePath;
    }
    
    public void listFilesAsync(String path, SortType sortType, ResultCallback callback) {
        // An empty path is only logged, and the callback is never passed on.
        if(TextUtils.isEmpty(path)) {
            Log.e(TAG, "file path is null");
            return;
        }
        
        ListFilesTask task = new ListFilesTask(this, path, sortType);
        executeTagged(task, callback, 1, true);
    }
    
    /**
     * Builds one FileItem per visible child and sorts them with FileSorter's comparator for the
     * order. A failure part way through is logged, and the items built so far are returned
     * unsorted. A missing or empty directory gives an empty list.
     */
    List<FileItem> listFilesSync(String path, SortType sortType) {
        List<FileItem> files = new ArrayList<FileItem>();
        try {
            SmbHelper smbHelper = getSmbHelper(path);
            List<SmbFile> children = smbHelper.listChildren(path);
            if (children != null) {
                for (SmbFile sf : children) {
                    if (SmbFileServer.isVisible(sf)) {
                        FileItem fileItem = new FileItem();
                        fileItem.filePath = sf.getPath();
                        // jcifs names directories with a trailing slash, so getFirstSegment turns
                        // Movies/ into Movies.
                        fileItem.fileName = SmbHelper.getFirstSegment(sf.getName());
                        fileItem.lastModified = sf.getLastModified();
                        fileItem.isDirectory = sf.isDirectory();
                        if (fileItem.isDirectory) {
                            // Each subdirectory costs one more remote listing, and its count uses
                            // listChildren's filter rather than isVisible.
                            fileItem.childCount = countFiles(fileItem.filePath);
                        }

                        fileItem.fileSize = sf.length();
                        files.add(fileItem);
                    }
                }
            }
            Collections.sort(files, FileSorter.getInstance().getComparator(sortType));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return files;
    }
    
    /**
     * Zero when listChildren returns null, which it does for a missing, empty or failing
     * directory.
     */
    private int countFiles(String path) {
        SmbHelper smbHelper = getSmbHelper(path);
        List<SmbFile> children = smbHelper.listChildren(path);
        return children == null ? 0 : children.size();
    }
    
    
    public SmbHelper getSmbHelper(String firstPath) {
        synchronized (smbHelpers) {
            SmbHelper re = null;
            String ip = SmbHelper.getHostFromUrl(firstPath);
            if (TextUtils.isEmpty(ip)) {
                return re;
            }
            re = smbHelpers.get(ip);
            if (re == null) {
                re = new SmbHelper(ip, "", "", "");
                smbHelpers.put(ip, re);
            }
            return re;
        }
    }

    public HttpResult openSmbRequest(String uri)
            throws MalformedURLException, SmbException, java.net.UnknownHostException {
        
        HttpResult result = null;
        String decodedUri = Uri.decode(uri);
        // Skips the /smb prefix and the slash that follows it.
        String suri = "smb://" + decodedUri.substring("/smb".length() + 1);
        
        // Everything from the first & onward is cut off before the path is handed to jcifs.
        int pos = suri.indexOf("&");
        if (pos != -1) {
            suri = suri.substring(0, pos);
        }
        SmbFile smbFile = SmbFileServer.getInstance().getSmbHelper(suri)
                .getSmbFile(suri);

        boolean isExists = true;
        
        try {
            // A failed existence check counts as missing, which sends the request to the fallback
            // path.
            isExists = smbFile.exists();
        } catch (Exception e) {
            isExists = false;
        }
        
        if (!isExists) {
            // The fallback path stored under this key replaces the requested file for the rest of
            // the method.
            String path = PreferenceStore.getString("s_open_file_path",
                    "");
            if (TextUtils.isEmpty(path)) {
                Log.e("SmbFileServer", "error path not find" + decodedUri);
                return result;
            }
            smbFile = SmbFileServer.getInstance().getSmbHelper(path)
                    .getSmbFile(path);
            suri = path;
        }
        
        CategoryInfo info = MediaTypes.getTypeByPath(suri);
        
        if (info == null) {
            Log.e("SmbFileServer", "type null " + suri);
            return result;
        }
        
        long fileSize = smbFile.length();
        String contentType = info.mimeType;
        
        // Read-buffer size in bytes; types that MediaTypes flags as large get the bigger buffer.
        int cSize = 60416;
        if (MediaTypes.isLargeMediaType(info.typeId)) {
            cSize = 2048576;
        }
        
        BufferedInputStream bis = null;
        bis = new BufferedInputStream(new SmbFileInputStream(smbFile), cSize);
        
        // A zero-length file or an empty MIME type yields null instead of a response.
        if (fileSize <= 0 || contentType.length() <= 0 || bis == null) {
            return result;
        }
        
        Log.e(TAG, "produceSmbRequest " + suri);
        result = new HttpResult();
        result.setContentType(contentType);
        // The whole file goes out as one 200 response with its full length.
        result.setStatusCode(HttpURLConnection.HTTP_OK);
        result.setContentLength(fileSize);
        result.setBody(bis);
        
        return result;
    }
    
}
