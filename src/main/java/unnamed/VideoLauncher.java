/*
 * Opens a video in one of several third-party TV player apps chosen by a tag string, records
 * analytics events through MobclickAgent, and saves the entry to a history database on a
 * background thread. The two entry points copy their arguments into static fields. Each launch
 * helper then reads either the catalogue fields (flag true) or the search fields (flag false), so
 * a helper is only valid after the matching entry point has filled them. Each helper builds an
 * implicit or explicit intent and starts it only if an activity resolves, and otherwise shows a
 * toast. Unsupported tags get a custom toast from showUnsupportedNotice.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.SourceInfoItem;
import com.selmetra.appstore.bean.VideoAllInfo;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceTypeItem;
import com.umeng.analytics.MobclickAgent;

public class VideoLauncher {
    /**
     * These fields are shared between the entry points and the helpers, which take no arguments
     * beyond the flag. openSearchItem fills searchItem, sourceInfo, sourceType and appName,
     * openVideoAllInfo fills videoAllInfo, and both replace context.
     */
    private static VideoSearchItem searchItem;
    private static SourceInfoItem sourceInfo;
    private static VideoSourceTypeItem sourceType;
    /**
     * Replaced on each entry call; the helpers, the notice and every getPackageManager lookup use
     * the latest one.
     */
    private static Context context;
    private static String appName;
    private static VideoAllInfo videoAllInfo;
    private static final String TAG = VideoLauncher.class.getSimpleName();

    /**
     * Opens a catalogue entry in the third-party player named by tagName and saves it to history
     * on a background thread. A null tagName gets the cannot-open notice, as an unknown one does.
     */
    public static void openVideoAllInfo(Context context, VideoAllInfo videoAllInfo, Handler mHandler) {
        // Fields are set before dispatch because the launch helpers and showUnsupportedNotice read
        // them instead of taking parameters.
        VideoLauncher.context = context;
        VideoLauncher.videoAllInfo = videoAllInfo;

        // This null check only guards the log message; the null case itself is handled by the
        // dispatch below.
        if (videoAllInfo.tagName != null)
            LogUtil.info(TAG, " --- open true videoAllInfo.tagName:" + videoAllInfo.tagName);
        // The title event is sent for every request, including ones that end in the unsupported
        // notice.
        MobclickAgent.onEvent(VideoLauncher.context, "4_VideosName", videoAllInfo.title);
        // Null is tested first so that the equals calls below never run on a null tag.
        if (videoAllInfo.tagName == null) {
            showUnsupportedNotice();
        } else if (videoAllInfo.tagName.equals("moretv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchMoretv(true);
            // mHandler is passed through; when it is non-null, the thread notifies it after
            // saving.
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("mifeng")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchMifeng(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("moli")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchMoli(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("bestv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchBestv(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("youku")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchYouku(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("huashu")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchHuashu(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("vst")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchVst(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("cibntv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchCibntv(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("nangua")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchNangua(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("mgtv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchMgtv(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else if (videoAllInfo.tagName.equals("tengxun")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", videoAllInfo.appName);
            launchTengxun(true);
            new InfoLaunchThread(context, videoAllInfo, mHandler).start();
        } else {
            showUnsupportedNotice();
        }
    }

    /**
     * Same dispatch as openVideoAllInfo, but for a search result; the helpers are called with
     * false so they read sourceInfo and sourceType. A null source slug gets the cannot-open notice.
     */
    public static void openSearchItem(Context context, VideoSearchItem searchItem, SourceInfoItem sourceInfo, VideoSourceTypeItem sourceType) {
        // sourceType and sourceInfo are dereferenced straight away, so both must be non-null;
        // searchItem is dereferenced a few lines later.
        VideoLauncher.searchItem = searchItem;
        VideoLauncher.sourceType = sourceType;
        // appName is set only here, and showUnsupportedNotice puts it in its analytics event.
        VideoLauncher.appName = sourceType.getAppName();
        VideoLauncher.context = context;
        VideoLauncher.sourceInfo = sourceInfo;

        if (sourceInfo.getSourceSlug() != null)
            LogUtil.info(TAG, " --- open false sourceItem.getSourceSlug():" + sourceInfo.getSourceSlug());
        MobclickAgent.onEvent(VideoLauncher.context, "4_VideosName", searchItem.getTitle());
        if (sourceInfo.getSourceSlug() == null) {
            showUnsupportedNotice();
        } else if (sourceInfo.getSourceSlug().equals("moretv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchMoretv(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("mifeng")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchMifeng(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("moli")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchMoli(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("bestv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchBestv(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("youku")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchYouku(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("huashu")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchHuashu(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("vst")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchVst(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("cibntv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchCibntv(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("nangua")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchNangua(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("mgtv")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchMgtv(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else if (sourceInfo.getSourceSlug().equals("tengxun")) {
            MobclickAgent.onEvent(VideoLauncher.context, "4_VideoApp", appName);
            launchTengxun(false);
            new SearchLaunchThread(context, sourceInfo, sourceType, searchItem).start();
        } else {
            showUnsupportedNotice();
        }
    }

    /**
     * Relies on the static context set by an entry point. The notice is a long Toast with a custom
     * centred TextView sized by ScreenUtil.scaleWidth(644) and scaleHeight(113), placed
     * ScreenUtil.scaleHeight(90) above the bottom edge.
     */
    public static void showUnsupportedNotice() {
        // The event value is appName followed by a fixed suffix that marks the app as unusable.
        MobclickAgent.onEvent(context, "4_VideoApp", appName + "-不能使用");

        LinearLayout layout = new LinearLayout(context);
        TextView tv = new TextView(context);
        tv.setText(context.getString(R.string.can_not_open));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.video_search_notice);
        ScreenUtil.setTextSizeScaled(tv, 24);
        layout.addView(tv, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113)));

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90));
        toast.setView(layout);
        toast.show();
    }

    /**
     * Merges a search result into one VideoAllInfo history record: the app identity comes from
     * sourceType, the title and image from searchItem, and linkData from sourceInfo; id is left
     * unset. It saves with false and notifies no one.
     */
    static class SearchLaunchThread extends Thread {
        private Context context;
        private SourceInfoItem sourceInfo;
        private VideoSourceTypeItem sourceType;
        private VideoSearchItem searchItem;

        public SearchLaunchThread(Context context, SourceInfoItem sourceInfo, VideoSourceTypeItem sourceType, VideoSearchItem searchItem) {
            this.context = context;
            this.sourceInfo = sourceInfo;
            this.sourceType = sourceType;
            this.searchItem = searchItem;
        }

        private VideoHistoryDatabase manager;

        @Override
        public void run() {
            // With no Runnable supplied, Thread.run does nothing, so this call has no effect
            // before the save.
            super.run();
            // The database is fetched on this worker thread, so getInstance and saveVideo both run
            // off the caller's thread.
            manager = VideoHistoryDatabase.getInstance(context);

            VideoAllInfo info = new VideoAllInfo();
            info.packageName = sourceType.getPackageName();
            info.appName = sourceType.getAppName();
            info.appInfoUrl = sourceType.getAppInfoUrl();
            info.tagName = sourceType.getTagName();
            info.icon = sourceType.getIcon();

            info.title = searchItem.getTitle();
            info.linkData = sourceInfo.getLinkData();
            info.image = searchItem.getIcon();

            manager.saveVideo(info, false);
        }
    }

    /**
     * Copies a catalogue entry, id included, into a fresh VideoAllInfo and saves it. The handler
     * decides the second saveVideo argument and whether a message follows.
     */
    static class InfoLaunchThread extends Thread {
        private Context context;
        private VideoAllInfo videoAllInfo;

        public InfoLaunchThread(Context context, VideoAllInfo videoAllInfo, Handler handler) {
            this.context = context;
            this.videoAllInfo = videoAllInfo;
            this.handler = handler;
        }

        private Handler handler = null;
        private VideoHistoryDatabase manager;

        @Override
        public void run() {
            super.run();
            manager = VideoHistoryDatabase.getInstance(context);

            VideoAllInfo info = new VideoAllInfo();
            info.id = videoAllInfo.id;

            info.packageName = videoAllInfo.packageName;
            info.appName = videoAllInfo.appName;
            info.appInfoUrl = videoAllInfo.appInfoUrl;
            info.tagName = videoAllInfo.tagName;
            info.icon = videoAllInfo.icon;

            info.title = videoAllInfo.title;
            info.linkData = videoAllInfo.linkData;
            info.image = videoAllInfo.image;

            // Message 4 is sent only after saveVideo returns, so a receiver handling it runs after
            // the save call. With no handler, the record is saved with false and nothing is sent.
            if (handler != null) {
                manager.saveVideo(info, true);
                handler.sendEmptyMessage(4);
            } else {
                manager.saveVideo(info, false);
            }
        }
    }

    /**
     * In every helper, flag true reads videoAllInfo and false reads sourceInfo or sourceType.
     * Checking resolveActivity first avoids ActivityNotFoundException when the player is absent.
     */
    public static void launchVst(boolean flag) {
        Intent intent = new Intent("myvst.intent.action.MediaDetail");
        intent.putExtra("uuid", flag ? videoAllInfo.linkData : sourceInfo.getLinkData());
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    /**
     * For linkData 123-45, the extras are Id 123 as an Integer and nodeId 45 as a string. Extra
     * dashes, as in 1-2-3, are ignored past the second part.
     */
    public static void launchHuashu(boolean flag) {
        String tempString = flag ? videoAllInfo.linkData : sourceInfo.getLinkData();
        // link data has the form "<id>-<nodeId>"
        String[] array = tempString.split("-");
        // With no dash, the method returns silently, without the no-activity toast.
        if (array.length >= 2) {
            Intent intent = new Intent("com.wasuali.action.programinfo");
            // A non-numeric first part throws NumberFormatException out to the caller, before any
            // history thread has started.
            intent.putExtra("Id", Integer.valueOf(array[0]));
            intent.putExtra("Domain", "null");
            intent.putExtra("IsFavorite", false);
            intent.putExtra("nodeId", array[1]);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
            else
                ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
        }
    }

    public static void launchYouku(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        Intent intent = new Intent(
                "android.intent.action.VIEW",
                Uri.parse("ykott://tv/detail?url=tv/v3/show/detail?id=" + (flag ? videoAllInfo.linkData : sourceInfo.getLinkData()) + "&from=" + from));
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchMoretv(boolean flag) {
        Intent intent = new Intent();
        intent.setAction("moretv.action.applaunch");
        // The link data travels in a Bundle under Data, with ReturnMode 0, merged into the
        // intent's extras.
        Bundle bundle = new Bundle();
        bundle.putString("Data", flag ? videoAllInfo.linkData : sourceInfo.getLinkData());
        bundle.putInt("ReturnMode", 0);
        intent.putExtras(bundle);
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchMifeng(boolean flag) {
        Intent intent = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
        intent.putExtra("videoId", flag ? videoAllInfo.linkData : sourceInfo.getLinkData());
        intent.putExtra("channeled", "1");
        intent.putExtra("pipelId", "1");
        // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which lets the
        // activity start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchMoli(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component is explicit: the activity class name is fixed, but its package comes from
        // the record, so that package must match the installed player.
        intent.setComponent(new ComponentName(from, "com.molitv.android.activity.LauncherActivity"));
        intent.putExtra("appName", "com.example.market");
        intent.putExtra("type", 1);
        intent.putExtra("isRoot", 1);
        // Integer.valueOf throws NumberFormatException for non-numeric link data, and the
        // exception escapes this method before the resolve check.
        intent.putExtra("value", Integer.valueOf(flag ? videoAllInfo.linkData : sourceInfo.getLinkData()));
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchBestv(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        // getVersionCode returns 0 for a package that is not installed, so a missing player also
        // takes the notice branch rather than the no-activity toast.
        int versionCode = getVersionCode(context, from);
        // versions below 21 cannot open a media detail page directly
        if (versionCode < 21) {
            // The same custom toast layout as showUnsupportedNotice, but scaled 800 wide and
            // single-line, with the cannot-open-app text.
            LinearLayout layout = new LinearLayout(context);
            TextView tv = new TextView(context);
            tv.setText(context.getString(R.string.can_not_open_app));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setBackgroundResource(R.drawable.video_search_notice);
            ScreenUtil.setTextSizeScaled(tv, 24);
            layout.addView(tv, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(800), (int) ScreenUtil.scaleHeight(113)));

            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90));
            toast.setView(layout);
            toast.show();
        } else {
            Intent intent = new Intent();
            // The media id is nested: a Bundle holding mediaID is put as the single extra
            // mediaInfo.
            ComponentName componentName = new ComponentName(from, "org.cocos2dx.javascript.AppActivity");
            Bundle bundle = new Bundle();
            bundle.putString("mediaID", flag ? videoAllInfo.linkData : sourceInfo.getLinkData());
            intent.setComponent(componentName);
            intent.putExtra("mediaInfo", bundle);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
            else
                ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
        }
    }

    public static void launchCibntv(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName(from, "cn.cibntv.ott.Bootloader");
        intent.setComponent(componentName);
        intent.putExtra("action", "OPEN_DETAIL");
        // actionParam is a JSON object built by concatenation; linkData 42 gives {"id":"42"}.
        intent.putExtra("actionParam", "{\"id\":\"" + (flag ? videoAllInfo.linkData : sourceInfo.getLinkData()) + "\"}");
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchNangua(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, hence the early toast and return.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(from);
        if (intent == null) {
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
            return;
        }
        // Integer.parseInt throws NumberFormatException on non-numeric link data, and the
        // exception propagates to the caller.
        intent.putExtra("ALBUM_ID", Integer.parseInt(flag ? videoAllInfo.linkData : sourceInfo.getLinkData()));
        intent.putExtra("VIEW_SOURCE", "SAMPLE_LB");
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    public static void launchMgtv(boolean flag) {
        String linkData = flag ? videoAllInfo.linkData : sourceInfo.getLinkData();

        // Null or empty link data makes the method do nothing, with no toast.
        if(linkData != null && linkData.length()>0) {
            String type = null;
            String vodId = null;
            String partId = null;
            // Parses key=value pieces split on &: linkData vod_id=12&type_id=3&part_id=7 yields
            // vodId 12, type 3 and partId 7. The value is taken by cutting the key's length from
            // the start of the piece, so the key must begin the piece.
            String[] substrings = linkData.split("&");
            for (int i = 0; i < substrings.length; i++) {
                LogUtil.info(TAG, "substrings[i]=" + substrings[i]);
                if(substrings[i].contains("vod_id=")){
                    vodId = substrings[i].substring("vod_id=".length());
                    LogUtil.debug(TAG, "vod_id=" + vodId);
                }else if(substrings[i].contains("part_id=")){
                    partId = substrings[i].substring("part_id=".length());
                    LogUtil.debug(TAG, "part_id=" + partId);
                }else if(substrings[i].contains("type_id=")){
                    type = substrings[i].substring("type_id=".length());
                    LogUtil.debug(TAG, "type=" + type);
                }
            }

            // Both vod_id and type_id must be present or nothing is launched. type is only checked
            // here and is not put into the intent, while part_id is optional.
            if(vodId != null && type != null) {
                Intent intent = new Intent();
                intent.setAction("com.starcor.mango");
                intent.putExtra("cmd_ex", "mgtv_jump");
                intent.putExtra("jumpKind", "1");
                intent.putExtra("jumpId", vodId);

                if(partId != null)
                    intent.putExtra("playpartId", partId);

                String actionSourceId = "1013";
                intent.putExtra("action_source_id", actionSourceId);
                LogUtil.info(TAG, "action_source_id = " + actionSourceId);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets packages in the stopped state be considered
                // when the intent is matched.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);
                else
                    ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
            }
        }
    }

    public static void launchTengxun(boolean flag) {
        String from = flag ? videoAllInfo.packageName : sourceType.getPackageName();
        String data = flag ? videoAllInfo.linkData : sourceInfo.getLinkData();
        Intent intent = new Intent();
        // setPackage keeps resolution within the player's own package.
        intent.setPackage(from);
        intent.setAction("com.tencent.qqlivetv.open");
        Uri uri = Uri.parse(data + "&pull_from=1024030");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            ToastUtils.showToast(context.getResources().getString(R.string.activity_null));
    }

    /**
     * Returns the installed package's versionCode, or 0 after printing the stack trace when the
     * package is not found.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
