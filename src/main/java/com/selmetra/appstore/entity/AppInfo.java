/*
 * Holds the details of one store app in mutable fields with plain getters and setters, plus
 * helpers that copy the record and turn it into a PushInfo. The constructor starts each string and
 * the screenshot list as null, the version code at 1 and the other numbers at 0. The screenshot
 * list is created lazily by addAppCaptures. copyAppInfo and clone copy every field directly, so
 * the scaled download count moves across without being scaled again. toPushInfo reads the fields
 * through the getters and fills a new PushInfo, deriving the push time from the update time and
 * the file name from the stored name or the download URL.
 */
package com.selmetra.appstore.entity;

import com.selmetra.appstore.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>文件名称</b>：AppInfo.java
 * </p>
 * <p>
 * <b>功能描述</b>：详情信息
 * </p>
 * */
public class AppInfo implements Serializable, Cloneable{
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7943803951433837123L;
	private String appName, appVersionName, appUpdateTime, appType,
			appSize, appIconDir, appIconName, appDescription, appUpdateDetail,
			appSaveDir, appFileName, appOwn, appRequired, appId,
			appDownloadUrl, appIconUrl, appCategory, appPackageName, appDownloadType;
	/**
	 * appDownloadNum holds ten times the value passed to its setter; the getter divides it back.
	 */
	private int appVersionCode, appDownloadNum;
	private float appScore, appPrice;
	private boolean isAppInstalled;
	/**
	 * Stays null until addAppCaptures or setAppCaptures runs, so readers must handle a null list.
	 */
	private List<String> appCaptures;
	
	public AppInfo(){
		this.appName = null;
		this.appVersionName = null;
		// The version code starts at 1 rather than 0, so a record with no version set still
		// reports 1.
		this.appVersionCode = 1;
		this.appUpdateTime = null;
		this.appType = null;
		this.appSize = null;
		this.appDownloadNum = 0;
		this.appScore = 0;
		this.appIconDir = null;
		this.appIconName = null;
		this.appDescription = null;
		this.appUpdateDetail = null;
		this.appSaveDir = null;
		this.appFileName = null;
		this.appOwn = null;
		this.appRequired = null;
		this.appId = null;
		this.isAppInstalled = false;
		this.appDownloadUrl = null;
		this.appIconUrl = null;
		this.appPrice = 0; //默认免费
		this.appCategory = null;
		this.appCaptures = null;
		this.appPackageName = null;
		this.appDownloadType = null;
	}
	
	public String getAppDownloadType() {
		return appDownloadType;
	}

	public void setAppDownloadType(String appDownloadType) {
		this.appDownloadType = appDownloadType;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object; the result may be null.
	 */
	public List<String> getAppCaptures() {
		return appCaptures;
	}

	/**
	 * Creates the list on the first call with room for 10 entries; later calls append, and
	 * duplicates are kept.
	 */
	public void addAppCaptures(String appCapture) {
		if (appCaptures == null)
			this.appCaptures = new ArrayList<String>(10);
		this.appCaptures.add(appCapture);
	}
	
	/**
	 * Stores the given list as is; copyAppInfo and clone later cast it to ArrayList, so a list of
	 * any other type makes them throw ClassCastException.
	 */
	public void setAppCaptures(List<String> appCaptures) {
		this.appCaptures = appCaptures;
	}



	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}



	public String getAppPackageName() {
		return appPackageName;
	}



	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}



	/**
	 * Sets the icon, save location, file name and installed flag, then returns this instance so
	 * calls can be chained; all other fields are left untouched.
	 */
	public AppInfo addDownloadedAppInfo(String iconDir,String iconName, String saveDir, String fileName, boolean isAppInstalled){
    	this.appIconDir = iconDir;
    	this.appIconName = iconName;
    	this.appSaveDir = saveDir;
    	this.appFileName = fileName;
    	this.isAppInstalled = isAppInstalled;
    	return this;
    }
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	public int getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public String getAppUpdateTime() {
		return appUpdateTime;
	}
	public void setAppUpdateTime(String appUpdateTime) {
		this.appUpdateTime = appUpdateTime;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getAppSize() {
		return appSize;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public int getAppDownloadNum() {
		return appDownloadNum / 10;
	}
	/**
	 * Inputs above 214748364 overflow int when multiplied by 10, so they do not read back
	 * unchanged.
	 */
	public void setAppDownloadNum(int appDownloadNum) {
		// The stored count is ten times the value passed in, and the getter divides it back,
		// so 5 is read back as 5 and a value read and set again stays the same.
		this.appDownloadNum = appDownloadNum * 10;
	}
	public float getAppScore() {
		return appScore;
	}
	public void setAppScore(float appScore) {
		this.appScore = appScore;
	}
	public String getAppIconDir() {
		return appIconDir;
	}
	public void setAppIconDir(String appIconDir) {
		this.appIconDir = appIconDir;
	}
	public String getAppIconName() {
		return appIconName;
	}
	public void setAppIconName(String appIconName) {
		this.appIconName = appIconName;
	}
	public String getAppDescription() {
		return appDescription;
	}
	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}
	public String getAppUpdateDetail() {
		return appUpdateDetail;
	}
	public void setAppUpdateDetail(String appUpdateDetail) {
		this.appUpdateDetail = appUpdateDetail;
	}
	public String getAppSaveDir() {
		return appSaveDir;
	}
	public void setAppSaveDir(String appSaveDir) {
		this.appSaveDir = appSaveDir;
	}
	public String getAppFileName() {
		return appFileName;
	}
	public void setAppFileName(String appFileName) {
		this.appFileName = appFileName;
	}
	public String getAppOwn() {
		return appOwn;
	}
	public void setAppOwn(String appOwn) {
		this.appOwn = appOwn;
	}
	public String getAppRequired() {
		return appRequired;
	}
	public void setAppRequired(String appRequired) {
		this.appRequired = appRequired;
	}
	public String getAppId() {
		return appId;
	}
	
	public String getAppCategory() {
		return appCategory;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public boolean isAppInstalled() {
		return isAppInstalled;
	}
	public void setAppInstalled(boolean isAppInstalled) {
		this.isAppInstalled = isAppInstalled;
	}
	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}
	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}
	public String getAppIconUrl() {
		return appIconUrl;
	}
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	public float getAppPrice() {
		return appPrice;
	}
	public void setAppPrice(float appPrice) {
		this.appPrice = appPrice;
	}
	
	/**
	 * Overwrites every field of this object with values from data, which must not be null. Strings
	 * become new String instances and primitives are copied by value. appDownloadNum is copied
	 * raw, so a stored 50 stays 50 and still reads back as 5.
	 */
	public void copyAppInfo(AppInfo data){
		this.appCategory = copyString(data.appCategory);
		this.appDescription = copyString(data.appDescription);
		this.appName = copyString(data.appName);
		this.appVersionName = copyString(data.appVersionName);
		this.appVersionCode = data.appVersionCode;
		this.appUpdateTime = copyString(data.appUpdateTime);
		this.appType = copyString(data.appType);
		this.appSize = copyString(data.appSize);
		this.appDownloadNum = data.appDownloadNum;
		this.appScore = data.appScore;
		this.appIconDir = copyString(data.appIconDir);
		this.appIconName = copyString(data.appIconName);
		this.appUpdateDetail = copyString(data.appUpdateDetail);
		this.appSaveDir = copyString(data.appSaveDir);
		this.appFileName = copyString(data.appFileName);
		this.appOwn = copyString(data.appOwn);
		this.appRequired = copyString(data.appRequired);
		this.appId = copyString(data.appId);
		this.isAppInstalled = data.isAppInstalled;
		this.appDownloadUrl = copyString(data.appDownloadUrl);
		this.appIconUrl = copyString(data.appIconUrl);
		this.appPrice = data.appPrice;
		this.appPackageName = copyString(data.appPackageName);
		this.appDownloadType = copyString(data.appDownloadType);
		// The ArrayList clone is shallow: it makes a new list holding the same String references,
		// so adding to one list does not change the other.
		this.appCaptures = data.appCaptures == null ? null : (List<String>)((ArrayList<String>)data.appCaptures).clone();
	}
	
	/**
	 * Returns null for null input; otherwise returns a new String with the same characters.
	 */
	private String copyString(String string){
		String s = null;
		if (string != null){
			s = new String(string);
		}
		return s;
	}

	/**
	 * Starts from Object.clone, which copies every field value, then replaces the strings and the
	 * screenshot list with fresh copies, the same way copyAppInfo does.
	 */
	@Override
	public AppInfo clone() {
		AppInfo copy = null; 
		try {    
            // Object中的clone()识别出你要复制的是哪一个对象。
            copy = (AppInfo)super.clone();
            
            copy.appCategory = copyString(this.appCategory);
    		copy.appDescription = copyString(this.appDescription);
    		copy.appName = copyString(this.appName);
    		copy.appVersionName = copyString(this.appVersionName);
    		copy.appVersionCode = this.appVersionCode;
    		copy.appUpdateTime = copyString(this.appUpdateTime);
    		copy.appType = copyString(this.appType);
    		copy.appSize = copyString(this.appSize);
    		copy.appDownloadNum = this.appDownloadNum;
    		copy.appScore = this.appScore;
    		copy.appIconDir = copyString(this.appIconDir);
    		copy.appIconName = copyString(this.appIconName);
    		copy.appUpdateDetail = copyString(this.appUpdateDetail);
    		copy.appSaveDir = copyString(this.appSaveDir);
    		copy.appFileName = copyString(this.appFileName);
    		copy.appOwn = copyString(this.appOwn);
    		copy.appRequired = copyString(this.appRequired);
    		copy.appId = copyString(this.appId);
    		copy.isAppInstalled = this.isAppInstalled;
    		copy.appDownloadUrl = copyString(this.appDownloadUrl);
    		copy.appIconUrl = copyString(this.appIconUrl);
    		copy.appPrice = this.appPrice;
    		copy.appPackageName = copyString(this.appPackageName);
    		copy.appDownloadType = copyString(this.appDownloadType);
    		copy.appCaptures = this.appCaptures == null ? null : (List<String>)((ArrayList<String>)this.appCaptures).clone(); 
        } catch (CloneNotSupportedException e) {    
            // The class implements Cloneable, so Object.clone does not throw here; if it did, the
            // method would return null.
            e.printStackTrace();    
        } 
		return copy;
	}
	
	/**
	 * Builds a new PushInfo from this record. Fields such as the download count, score, price,
	 * category, screenshots and installed flag are not carried over.
	 */
	public PushInfo toPushInfo() {
		PushInfo pushInfo = new PushInfo();
		pushInfo.setApkId(getAppId());
		pushInfo.setApkDownloadUrl(getAppDownloadUrl());
		
		String updateTime = getAppUpdateTime();
		// The update time must be a decimal number string, because Long.parseLong throws
		// NumberFormatException otherwise; a null update time gives 0.
		pushInfo.setApkPushTime(updateTime == null ? 0 : Long.parseLong(updateTime));
		
		pushInfo.setApkLogoUrl(getAppIconUrl());
		pushInfo.setApkPackageName(getAppPackageName());
		pushInfo.setApkSize(getAppSize());
		pushInfo.setApkName(getAppName());
		pushInfo.setApkVersionCode(getAppVersionCode());
		pushInfo.setApkVersionName(getAppVersionName());
		
		// Uses the stored file name when present and otherwise one derived from the download URL;
		// setApkFileName then adds .apk if it is missing.
		String fileName;
		if (null != getAppFileName())
			fileName = getAppFileName();
		else 
			fileName = Utils.getFileName(getAppDownloadUrl());
		pushInfo.setApkFileName(fileName);
		return pushInfo;
	}

	@Override
	public String toString() {
		// Prints the raw appDownloadNum field, so a count set to 5 appears as appDownloadNum=50.
		return "AppInfo [appName=" + appName + ", appVersionName="
				+ appVersionName + ", appVersionCode=" + appVersionCode
				+ ", appUpdateTime=" + appUpdateTime + ", appType=" + appType
				+ ", appSize=" + appSize + ", appDownloadNum=" + appDownloadNum
				+ ", appScore=" + appScore + ", appIconDir=" + appIconDir
				+ ", appIconName=" + appIconName + ", appDescription="
				+ appDescription + ", appUpdateDetail=" + appUpdateDetail
				+ ", appSaveDir=" + appSaveDir + ", appFileName=" + appFileName
				+ ", appOwn=" + appOwn + ", appRequired=" + appRequired
				+ ", appId=" + appId + ", isAppInstalled=" + isAppInstalled
				+ ", appDownloadUrl=" + appDownloadUrl + ", appIconUrl="
				+ appIconUrl + ", appPrice=" + appPrice + ", appCategory="
				+ appCategory + ", appCaptures=" + appCaptures
				+ ", appPackageName=" + appPackageName + ", appDownloadType="
				+ appDownloadType + "]";
	}
}
