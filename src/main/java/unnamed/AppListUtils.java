package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.selmetra.appstore.bean.ApkInfoItem;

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
}
