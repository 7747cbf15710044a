/*
 * Keeps four process-wide in-memory lists of AppInfo (installed, uninstalled, upgradable,
 * downloading), chosen by integer type constants, and matches entries by package name. Each public
 * type-based method switches on the constant and hands the matching list to a private helper.
 * install and uninstall move an entry between lists. When the entry is newly added, they start a
 * background HTTP thread that posts the package name and parses the reply. Otherwise they message
 * the handler directly. Every caller shares the same static lists until clearAll or clear empties
 * them.
 */
package com.selmetra.appstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.help.HttpThread;
import com.selmetra.appstore.help.PostXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

public class LocalManager {

    private static final String TAG = LocalManager.class.getSimpleName();
    
    /**
     * Any value other than these four falls through every switch: the add and init methods then
     * return false, lookups return null, and getAppArray returns null.
     */
    public static final int TYPE_INSTALLED = 1;
    public static final int TYPE_UNINSTALL = 2;
    public static final int TYPE_UPGRADE = 3;
    public static final int TYPE_DOWNLOADING = 4;
    /**
     * Each list is mutated in place and handed out live by getAppArray, so callers see and can
     * change this shared state.
     */
    private static final ArrayList<AppInfo> INSTALLEDS = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> DOWNLOADINGS = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> UNINSTALLS = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> UPGRADES = new ArrayList<AppInfo>();
    
    /**
     * Returns true only when no entry with the same package name existed and appInfo was appended.
     */
    public static final boolean addAppInfo(int type, AppInfo appInfo){
        boolean isSuccess = false;
        switch(type){
        case TYPE_INSTALLED:
            isSuccess = addAppInfo(INSTALLEDS, appInfo);
            break;
        case TYPE_UNINSTALL:
            isSuccess = addAppInfo(UNINSTALLS, appInfo);
            break;
        case TYPE_UPGRADE:
            isSuccess = addAppInfo(UPGRADES, appInfo);
            break;
        case TYPE_DOWNLOADING:
            isSuccess = addAppInfo(DOWNLOADINGS, appInfo);
            break;
        }
        return isSuccess;
    }
    
    public static final boolean addAppInfos(int type, List<AppInfo> appInfos){
        boolean isSuccess = false;
        switch(type){
        case TYPE_INSTALLED:
            isSuccess = addAppInfos(INSTALLEDS, appInfos);
            break;
        case TYPE_UNINSTALL:
            isSuccess = addAppInfos(UNINSTALLS, appInfos);
            break;
        case TYPE_UPGRADE:
            isSuccess = addAppInfos(UPGRADES, appInfos);
            break;
        case TYPE_DOWNLOADING:
            isSuccess = addAppInfos(DOWNLOADINGS, appInfos);
            break;
        }
        return isSuccess;
    }
    
    /**
     * Unlike addAppInfos, this appends everything without checking for duplicate package names.
     */
    public static final boolean initAppInfos(int type, List<AppInfo> appInfos){
        boolean isSuccess = false;
        switch(type){
        case TYPE_INSTALLED:
            isSuccess = initAppInfos(INSTALLEDS, appInfos);
            break;
        case TYPE_UNINSTALL:
            isSuccess = initAppInfos(UNINSTALLS, appInfos);
            break;
        case TYPE_UPGRADE:
            isSuccess = initAppInfos(UPGRADES, appInfos);
            break;
        case TYPE_DOWNLOADING:
            isSuccess = initAppInfos(DOWNLOADINGS, appInfos);
            break;
        }
        return isSuccess;
    }
    
    /**
     * Returns the live list, not a copy. isShow and clear call methods on the result, so they need
     * one of the four constants.
     */
    public static final ArrayList<AppInfo> getAppArray(int type){
        ArrayList<AppInfo> appinfo = null;
        switch(type){
        case TYPE_INSTALLED:
            appinfo = INSTALLEDS;
            break;
        case TYPE_UNINSTALL:
            appinfo = UNINSTALLS;
            break;
        case TYPE_UPGRADE:
            appinfo = UPGRADES;
            break;
        case TYPE_DOWNLOADING:
            appinfo = DOWNLOADINGS;
            break;
        }
        return appinfo;
    }
    
    /**
     * Linear scan that calls equals on each stored entry's package name, so stored entries need a
     * non-null name. Example: with "a.b" already stored, adding another "a.b" returns false and
     * leaves the list unchanged.
     */
    private static final boolean addAppInfo(List<AppInfo> infoArray, AppInfo appInfo){
        Iterator<AppInfo> infoIterator = infoArray.iterator();
        AppInfo tempInfo = null;
        boolean isContain = false;
        while(infoIterator.hasNext()){
            tempInfo = infoIterator.next();
            if(tempInfo.getAppPackageName().equals(appInfo.getAppPackageName())){
                isContain = true;
                break;
            }
        }
        if(!isContain){
            infoArray.add(appInfo);
        }
        return !isContain;
    }
    
    private static final boolean initAppInfos(List<AppInfo> infoArray, List<AppInfo> appInfos){
        boolean isContain = false;
        // Null or empty input adds nothing and yields false; any non-empty input yields true.
        if(appInfos == null || appInfos.size() == 0){
            isContain = true;
        }
        if(!isContain){
            infoArray.addAll(appInfos);
        }
        return !isContain;
    }
    
    // When the target list already has entries, items are moved out of appInfos one by one, skipping duplicates
    private static final boolean addAppInfos(List<AppInfo> infoArray, List<AppInfo> appInfos){
        boolean isContain = false;
        if(appInfos == null || appInfos.size() == 0){
            isContain = true;
        }
        if(!isContain){
            // An empty target gets a bulk copy, which leaves the caller's list intact.
            if(infoArray.size() <= 0){
                infoArray.addAll(appInfos);
            }else{
                int length = appInfos.size();
                // Walking from the end lets remove(i) take items without shifting unvisited
                // indices. This empties the caller's list and appends survivors in reverse, e.g.
                // [x, y, z] arrives as z, y, x.
                for(int i = length -1; i >= 0; i--){
                    addAppInfo(infoArray, appInfos.remove(i));
                }
            }
        }
        // True for any non-empty input, even if every item was a duplicate.
        return !isContain;
    }
    
    /**
     * Returns the first entry in the chosen list whose package name matches, or null.
     */
    public static final AppInfo getAppInfo(int type, String appPackagename){
        AppInfo info = null;
        switch(type){
        case TYPE_INSTALLED:
            info = getAppInfo(INSTALLEDS, appPackagename);
            break;
        case TYPE_UNINSTALL:
            info = getAppInfo(UNINSTALLS, appPackagename);
            break;
        case TYPE_UPGRADE:
            info = getAppInfo(UPGRADES, appPackagename);
            break;
        case TYPE_DOWNLOADING:
            info = getAppInfo(DOWNLOADINGS, appPackagename);
            break;
        }
        return info;
    }
    
    public static final AppInfo removeAppInfo(int type, String appPackagename){
        AppInfo info = null;
        switch(type){
        case TYPE_INSTALLED:
            info = removeAppInfo(INSTALLEDS, appPackagename);
            break;
        case TYPE_UNINSTALL:
            info = removeAppInfo(UNINSTALLS, appPackagename);
            break;
        case TYPE_UPGRADE:
            info = removeAppInfo(UPGRADES, appPackagename);
            break;
        case TYPE_DOWNLOADING:
            info = removeAppInfo(DOWNLOADINGS, appPackagename);
            break;
        }
        return info;
    }
    
    /**
     * A null result from packageLocalApp ends the call with no message. The uninstall entry is
     * dropped whether or not the add succeeded. An already-listed package gets an immediate empty
     * message (what 0) instead of a server lookup.
     */
    public static final void install(Context context, Handler handler, String appPackagename){
        AppInfo info = ActivityUtils.packageLocalApp(context, appPackagename);
        if(info != null){
            boolean isSuccess = addAppInfo(TYPE_INSTALLED, info);
            removeAppInfo(TYPE_UNINSTALL, appPackagename);
            if(isSuccess){
                updateAppInfo(appPackagename, handler, context, TYPE_INSTALLED);
            }else{handler.sendEmptyMessage(0);}
        }
    }
    
    /**
     * Copies the given data into matching entries of the installed, uninstall and upgrade lists;
     * the downloading list is left untouched.
     */
    public static final void refresh(AppInfo appInfo){
    	if(appInfo == null || appInfo.getAppPackageName() == null){
    		return;
    	}
    	String packageName = appInfo.getAppPackageName();
    	AppInfo destInfo = getAppInfo(TYPE_INSTALLED, packageName);
    	if(destInfo != null) destInfo.copyAppInfo(appInfo);
    	destInfo = getAppInfo(TYPE_UNINSTALL, packageName);
    	if(destInfo != null) destInfo.copyAppInfo(appInfo);
    	destInfo = getAppInfo(TYPE_UPGRADE, packageName);
    	if(destInfo != null) destInfo.copyAppInfo(appInfo);
    }
    
    /**
     * Acts only for packages in the installed list. The uninstall list receives the result of
     * clone() rather than the installed entry, and only when isDownloaded is true. The failure
     * path sends what 0 with arg1 set to TYPE_UNINSTALL.
     */
    public static final void uninstall(Context context, Handler handler, String appPackagename){
        AppInfo info = getAppInfo(TYPE_INSTALLED, appPackagename);
        boolean isSuccess;
        if(info != null){
            removeAppInfo(TYPE_UPGRADE, appPackagename);
            isSuccess = false;
            if(ActivityUtils.isDownloaded(appPackagename, context)){
                isSuccess = addAppInfo(TYPE_UNINSTALL, info.clone());
            }
            removeAppInfo(TYPE_INSTALLED, appPackagename);
            if(isSuccess){
                updateAppInfo(appPackagename, handler, context, TYPE_UNINSTALL);
            }else{handler.obtainMessage(0, TYPE_UNINSTALL, 0).sendToTarget();}
        }
    }
    
    public static final boolean addUpgrade(AppInfo info, Context context){
        ArrayList<AppInfo> upgradeList = getAppArray(TYPE_UPGRADE);
        Iterator<AppInfo> infoIterator = upgradeList.iterator();
        AppInfo tempInfo = null;
        boolean isContain = false;
        while(infoIterator.hasNext()){
            tempInfo = infoIterator.next();
            if(tempInfo.getAppPackageName().equals(info.getAppPackageName())){
                isContain = true;
                break;
            }
        }
        // Inverts the flag: from here true means the package is not yet in the upgrade list.
        if(!isContain){
            isContain = true;
        }else{ isContain = false;}
        if(isContain){
            PackageInfo packageInfo = null;
            try {
                // A NameNotFoundException leaves packageInfo null, so packages not on the device
                // are never added.
                packageInfo = context.getPackageManager().getPackageInfo(info.getAppPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if(packageInfo != null){
                // A positive versionCode always qualifies. A zero or negative one qualifies only
                // when versionName differs: versionCode 0 with "1.0" on both sides yields false.
                if((packageInfo.versionCode <= 0 && !packageInfo.versionName.equals(info.getAppVersionName())) 
                        || packageInfo.versionCode > 0){
                    isContain = true;
                }else{
                    isContain = false;
                }
                if(isContain){
                	upgradeList.add(info);
                }
            }else{
                isContain = false;
            }
        }
        // True only when info was appended in this call.
        return isContain;
    }
    
    /**
     * Reads appInfos with get, so the caller's list is not emptied. Individual addUpgrade results
     * are ignored, and non-empty input returns true even if nothing was added.
     */
    public static final boolean initUpgrade(List<AppInfo> appInfos, Context context){
        boolean isContain = false;
        if(appInfos == null || appInfos.size() == 0){
            isContain = true;
        }
        if(!isContain){
            int length = appInfos.size();
            for(int i = length - 1; i >= 0; i--){
                addUpgrade(appInfos.get(i), context);
            }
        }
        return !isContain;
    }
    
    private static final void updateAppInfo(String appPackageName, Handler mHandler, Context context, int type){
        // The package name doubles as the thread name.
        new HttpUpdateThread(appPackageName, mHandler, context, appPackageName, type).start();
    }
    
    /**
     * Scans backwards and removes every match. It returns the last one removed, which is the match
     * at the lowest index: duplicates at 1 and 4 are removed in the order 4, 1, and index 1's
     * entry is returned. packageName must be non-null.
     */
    private static final AppInfo removeAppInfo(List<AppInfo> appInfos, String packageName){
        AppInfo info = null;
        int length = appInfos.size();
        AppInfo tempInfo = null;
        for(int i = length - 1; i >= 0; i--){
            tempInfo = appInfos.get(i);
            if(packageName.equals(tempInfo.getAppPackageName())){
                info = appInfos.remove(i);
            }
        }
        return info;
    }
    
    private static final AppInfo getAppInfo(List<AppInfo> appInfos, String packageName){
        Iterator<AppInfo> iterator = appInfos.iterator();
        AppInfo info = null;
        while(iterator.hasNext()){
            info = iterator.next();
            if(packageName.equals(info.getAppPackageName())){
                break;
            }
            // Resetting after each miss makes an empty list or a failed search return null instead
            // of the last entry visited.
            info = null;
        }
        return info;
    }
    
    /**
     * True when the chosen list holds at least one entry.
     */
    public static final boolean isShow(int type){
    	ArrayList<AppInfo> listApp = getAppArray(type);
    	return listApp.size() > 0;
    }
    
    public static final void clearAll(){
    	INSTALLEDS.clear();
    	DOWNLOADINGS.clear();
    	UNINSTALLS.clear();
    	UPGRADES.clear();
    }
    
    /**
     * Empties only the chosen list.
     */
    public static final void clear(int type){
    	ArrayList<AppInfo> listApp = getAppArray(type);
    	listApp.clear();
    }
    
    /**
     * Only the five-argument constructor sets the package name and type. The other two leave
     * mPackageName null and mType 0.
     */
    private static final class HttpUpdateThread extends HttpThread{
        
        private String mPackageName = null;
        private int mType = 0;
        
        public HttpUpdateThread(String name){
            super(name);
        }
        
        public HttpUpdateThread(String name, Handler mHandler, Context mContext){
            super(name, mHandler, mContext);
        }
        
        public HttpUpdateThread(String name, Handler mHandler, Context mContext, String packageName, int type){
            super(name, mHandler, mContext);
            mPackageName = packageName;
            mType = type;
        }

        @Override
        public Object httpListener() throws TimeoutException, HttpException, IOException {
            // The shared request pairs from Utils get the package name added before the POST.
            Map<String, String> pairs = Utils.getHttpPair();
            pairs.put("packagename", mPackageName);
            java.io.InputStream responseBody = HttpUtil.doPost("http://www.appstore.example/requestpackagename.php?", pairs);
            AppInfo infos = PostXmlParser.getAppInfo(responseBody);
            // A parsed reply without a package name counts as no result.
            if(infos != null && infos.getAppPackageName() == null){
                infos = null;
            }
            // The list type is passed to setHttpStatus before the parsed AppInfo, or null, is
            // returned.
            setHttpStatus(mType);
            return infos;
        }
        
    }
    
}
