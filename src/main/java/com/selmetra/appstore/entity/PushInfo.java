/*
 * Carries one push or download entry: the apk fields describe the package to fetch, and the
 * download fields track its progress and button states. The constructor marks most numeric
 * download fields with -1 as not yet set. reset returns the progress fields to -1 or null and
 * keeps the apk fields, downloadType, localState and androidId. AppInfo.toPushInfo fills the apk
 * fields, and isFailed checks the status against the Android DownloadManager constants.
 * setApkFileName is the only setter that alters its input, adding the .apk suffix.
 */
package com.selmetra.appstore.entity;

import android.app.DownloadManager;

import java.io.Serializable;

public class PushInfo implements Serializable {

	private static final long serialVersionUID = 5934254897905642770L;
	/**
	 * The suffix that setApkFileName appends; the endsWith check is case-sensitive.
	 */
	private static final String SUFFIX = ".apk";
	/**
	 * -1 means no download id has been assigned yet; both the constructor and reset set this
	 * value.
	 */
	private long downloadId;
	private String downloadTitle, downloadDescription, downloadSavePath;
	/**
	 * Both sizes start at -1, so negative values mean the size or progress is not yet known.
	 */
	private long downloadTotalSize;
	private long downloadSofarSize;
	/**
	 * isFailed compares this with the DownloadManager status constants; the initial -1 matches
	 * none of them.
	 */
	private int downloadStatus;
	private int downloadType;
	private int localStatus;
	private int localState;
	private int contorlStatus;
	private int downloadButton;
	private int deleteButton;
	private int downloadReason;
	private String androidId;
	
	private String apkId ;
	private String apkName ; 
    private int    apkVersionCode ;
    private String apkVersionName ;
    private String apkPackageName ; 
    private String apkDownloadUrl ; 
    private String apkLogoUrl ;
    private String apkPushId ;
    private String apkFileName ;
    private int    apkPushStatus ;
    private String apkSize ;
    /**
     * AppInfo.toPushInfo sets this by parsing the update time string, or to 0 when that string is
     * null.
     */
    private long   apkPushTime ;
	
	public PushInfo() {
		this.downloadId = -1;
		this.downloadTitle = null;
		this.downloadStatus = -1;
		this.contorlStatus = -1;
		this.downloadType = 0;  // 普通下载
		this.downloadTotalSize = -1;
		this.downloadSofarSize = -1;
		this.downloadDescription = null;
		this.downloadSavePath = null;
		this.downloadButton = -1;
		this.deleteButton = -1;
		this.downloadReason = -1;
		this.localStatus = -1;
		this.localState = -1;
		this.androidId = null;
		
		this.apkId = null;
		this.apkName = null;
		this.apkVersionCode = 0;
		this.apkVersionName = null; 
	    this.apkPackageName = null ; 
	    this.apkDownloadUrl = null ; 
	    this.apkLogoUrl = null ;
	    this.apkPushId = null ;
	    this.apkFileName = null;
	    this.apkPushStatus = 0;
	    this.apkSize = null;
	    this.apkPushTime = 0;
	}
	
	public int getLocalState() {
		return localState;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setLocalState(int localState) {
		this.localState = localState;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public int getContorlStatus() {
		return contorlStatus;
	}

	public void setContorlStatus(int contorlStatus) {
		this.contorlStatus = contorlStatus;
	}

	/**
	 * Returns true only when downloadStatus equals DownloadManager.STATUS_FAILED; the initial -1
	 * and every other status return false.
	 */
	public boolean isFailed(){
		return (downloadStatus == DownloadManager.STATUS_FAILED);
	}
	
	public String getApkFileName() {
		return apkFileName;
	}

	/**
	 * Stores the name and appends .apk when the name is non-blank and lacks the suffix: "game"
	 * becomes "game.apk", "game.apk" stays the same, and null or "  " are stored unchanged.
	 */
	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
		if (this.apkFileName != null && this.apkFileName.trim().length()> 0 ){
			// Checks the untrimmed name, so "game " becomes "game .apk" and "GAME.APK" becomes
			// "GAME.APK.apk".
			if (!apkFileName.endsWith(SUFFIX))
				this.apkFileName += SUFFIX;
		}
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public int getApkPushStatus() {
		return apkPushStatus;
	}

	public void setApkPushStatus(int apkPushStatus) {
		this.apkPushStatus = apkPushStatus;
	}

	public long getApkPushTime() {
		return apkPushTime;
	}

	public void setApkPushTime(long apkPushTime) {
		this.apkPushTime = apkPushTime;
	}

	public long getDownloadId() {
		return downloadId;
	}
	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}
	public String getDownloadTitle() {
		return downloadTitle;
	}
	public void setDownloadTitle(String downloadTitle) {
		this.downloadTitle = downloadTitle;
	}
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public int getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	public long getDownloadTotalSize() {
		return downloadTotalSize;
	}
	public void setDownloadTotalSize(long downloadTotalSize) {
		this.downloadTotalSize = downloadTotalSize;
	}
	public long getDownloadSofarSize() {
		return downloadSofarSize;
	}
	public void setDownloadSofarSize(long downloadSofarSize) {
		this.downloadSofarSize = downloadSofarSize;
	}
	public String getDownloadDescription() {
		return downloadDescription;
	}
	public void setDownloadDescription(String downloadDescription) {
		this.downloadDescription = downloadDescription;
	}
	public String getApkId() {
		return apkId;
	}
	public void setApkId(String apkId) {
		this.apkId = apkId;
	}
	public int getApkVersionCode() {
		return apkVersionCode;
	}
	public void setApkVersionCode(int apkVersionCode) {
		this.apkVersionCode = apkVersionCode;
	}
	public String getApkVersionName() {
		return apkVersionName;
	}
	public void setApkVersionName(String apkVersionName) {
		this.apkVersionName = apkVersionName;
	}
	public String getApkPackageName() {
		return apkPackageName;
	}
	public void setApkPackageName(String apkPackageName) {
		this.apkPackageName = apkPackageName;
	}
	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}
	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}
	public String getApkLogoUrl() {
		return apkLogoUrl;
	}
	public void setApkLogoUrl(String apkLogoUrl) {
		this.apkLogoUrl = apkLogoUrl;
	}
	public String getApkPushId() {
		return apkPushId;
	}
	public void setApkPushId(String apkPushId) {
		this.apkPushId = apkPushId;
	}
	

	public int getDownloadButton() {
		return downloadButton;
	}

	public void setDownloadButton(int downloadButton) {
		this.downloadButton = downloadButton;
	}

	public int getDeleteButton() {
		return deleteButton;
	}

	public void setDeleteButton(int deleteButton) {
		this.deleteButton = deleteButton;
	}

	public int getDownloadReason() {
		return downloadReason;
	}

	public void setDownloadReason(int downloadReason) {
		this.downloadReason = downloadReason;
	}

	/**
	 * Returns the progress and button fields to the constructor's values. downloadType,
	 * localState, androidId and every apk field keep their current values.
	 */
	public void reset(){
		downloadId = -1;
		downloadTitle = null;
		downloadStatus = -1;
		contorlStatus = -1;
		downloadTotalSize = -1;
		downloadSofarSize = -1;
		downloadDescription = null;
		downloadSavePath = null;
		downloadButton = -1;
		deleteButton = -1;
		downloadReason = -1;
		localStatus = -1;
	}
}
