package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import android.os.Build;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.HeAppsBean;
import com.selmetra.appstore.bean.RecommendBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of apps: the launchable apps installed on this device.
 */
public class AppListUtils {

    /** Installed apps that have a launcher entry, with name, package and version. */
    public static List<ApkInfoItem> getLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApkInfoItem> list = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            String pkg = ri.activityInfo.packageName;
            ApkInfoItem item = new ApkInfoItem();
            item.setPackageName(pkg);
            item.setName(String.valueOf(ri.loadLabel(pm)));
            try {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                item.setVersionCode(String.valueOf(info.versionCode));
                item.setVersionName(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /** home: the first-start report of this box (mod=box): mac, model and the launchable apps. */
    public static String getFirstSubApks() {
        JSONObject param = new JSONObject();
        JSONArray apps = new JSONArray();
        try {
            for (ApkInfoItem item : getLaunchableApps(TeldenexStoreApplication.getAppContext())) {
                JSONObject app = new JSONObject();
                app.put("app_name", item.getName());
                app.put("package_name", item.getPackageName());
                app.put("vname", item.getVersionName());
                app.put("vcode", item.getVersionCode());
                apps.put(app);
            }
            param.put("mac", AppHelper.getMacAddress());
            param.put("apps", apps);
            param.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /** home: the apps of a recommend (must-install) list as download items. */
    public static List<ApkInfoItem> toApkList(RecommendBean bean) {
        List<ApkInfoItem> list = new ArrayList<>();
        if (bean != null && bean.hejiapps != null) {
            for (HeAppsBean app : bean.hejiapps) {
                ApkInfoItem item = new ApkInfoItem();
                item.setName(app.appname);
                item.setPackageName(app.packageX);
                item.setIconUrl(app.appicon);
                item.setUrl(app.appurl);
                item.setApkid(app.appid);
                item.setScore(app.appscore);
                list.add(item);
            }
        }
        return list;
    }
}
