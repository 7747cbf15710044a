/*
 * Hands a chosen video to an external player app and records it in the local collection database.
 * Each open overload picks a launcher by the source's tag string: one works from a saved
 * VideoAllInfo, the other from a search result's SourceInfoItem. It logs MobclickAgent events,
 * starts the launcher, then starts a background thread that writes the record. Both overloads
 * store their arguments in static fields, and the launchers read linkData back from those fields
 * by their isHistory flag, so a launcher works only after the matching open call has filled them.
 * A null or unknown tag ends in CannotOpen's toast and nothing is stored.
 */
package teldenex.appstore.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoAllInfo;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.umeng.analytics.MobclickAgent;

import teldenex.appstore.databases.VideoSqlLiteHelp;

public class OpenApp {
	/**
	 * Static state shared by both open overloads and every launcher. Each call overwrites only the
	 * fields its overload assigns, so the other fields keep whatever an earlier call left.
	 */
	private static VideoSearchItem videoSearchItem;
	/**
	 * Assigned only by the search-result overload; read for analytics labels and by CannotOpen.
	 */
	private static String appName;
	private static Context context;
	private static VideoAllInfo videoAllInfo;
	private static SourceInfoItem sourceItem;
	private static VideoSourceTypeItem videoSourceType;

	/**
	 * 按已保存的视频记录打开视频
	 * @param mContext
	 * @param item
	 * @param handler
	 */
	public static void open(Context mContext, VideoAllInfo item,
			Handler handler) {
		context = mContext;
		videoAllInfo = item;
		if (videoAllInfo.tagName != null) {
			Log.i("hs", " --- open true videoAllInfo.tagName:"
					+ videoAllInfo.tagName);
		}
		// Logged before the tag is checked, so titles that cannot be opened are counted too.
		MobclickAgent.onEvent(context, "4_VideosName", videoAllInfo.title);
		// The null check must come first because every later branch calls equals on tagName.
		if (videoAllInfo.tagName == null) {
			CannotOpen();
		} else if (videoAllInfo.tagName.equals("moretv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			MoreTV(true);
			// The record is written on its own thread after startActivity returns; handler is
			// passed through so that thread can notify the caller.
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("mifeng")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			Mifeng(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("moli")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			Moli(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("bestv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			Bestv(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("youku")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			YouKu(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("huashu")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			HuaShu(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("vst")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			VST(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else if (videoAllInfo.tagName.equals("cibntv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", videoAllInfo.appName);
			CIBN(true);
			new dbReplaceThread(mContext, videoAllInfo, handler).start();
		} else {
			// Any tag outside the eight handled strings ends here, with no launch and no database
			// write.
			CannotOpen();
		}
	}

	/**
	 * 按搜索结果的播放源打开视频
	 * @param mContext
	 * @param searchItem
	 * @param item
	 * @param app
	 */
	public static void open(Context mContext, VideoSearchItem searchItem,
			SourceInfoItem item, VideoSourceTypeItem app) {

		videoSearchItem = searchItem;
		videoSourceType = app;
		// Cached statically so the analytics calls below and CannotOpen can use the source app's
		// name.
		appName = app.getAppName();
		context = mContext;
		sourceItem = item;
		if (sourceItem.getSourceSlug() != null) {
			Log.i("hs", " --- open false sourceItem.getSourceSlug():"
					+ sourceItem.getSourceSlug());
		}
		MobclickAgent.onEvent(context, "4_VideosName", videoSearchItem.getTitle());
		if (sourceItem.getSourceSlug() == null) {
			CannotOpen();
		} else if (sourceItem.getSourceSlug().equals("moretv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			MoreTV(false);
			// Unlike the history path, this thread gets no Handler, so the caller is not notified
			// when the write finishes.
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("mifeng")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			Mifeng(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("moli")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			Moli(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("bestv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			Bestv(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("youku")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			YouKu(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("huashu")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			HuaShu(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("vst")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			VST(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else if (sourceItem.getSourceSlug().equals("cibntv")) {
			MobclickAgent.onEvent(context, "4_VideoApp", appName);
			CIBN(false);
			new dbThread(mContext, sourceItem, videoSourceType,
					videoSearchItem).start();
		} else {
			// Unmatched slug: the toast is shown and no record is written.
			CannotOpen();
		}
	}

	/**
	 * 无法打开视频提示
	 */
	public static void CannotOpen() {
		// The label is appName with a suffix, so it names whatever app the static field currently
		// holds.
		MobclickAgent.onEvent(context, "4_VideoApp", appName + "-不能使用");
		// Builds a custom toast view: a centred TextView inside a LinearLayout, sized from the
		// values 644 and 113 through MeasureUtil.
		LinearLayout layout = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setText(context.getString(R.string.can_not_open));
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.video_search_notice);
		MeasureUtil.setTextSize(text, 24);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(644),
				(int) MeasureUtil.getHeightSize(113));
		layout.addView(text, pa);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		// Anchored at bottom centre and lifted by the MeasureUtil-scaled value of 90.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
				(int) MeasureUtil.getHeightSize(90));
		toast.setView(layout);
		toast.show();
	}

	/**
	 * vst影院 接口：myvst.intent
	 * 
	 */
	public static void VST(boolean isHistory) {
		Intent intent = new Intent("myvst.intent.action.MediaDetail");
		// The id is sent as the extra "uuid", taken from the saved record when isHistory is true
		// and from the search source otherwise.
		intent.putExtra("uuid", isHistory ? videoAllInfo.linkData
				: sourceItem.getLinkData());
		context.startActivity(intent);
	}

	/**
	 * 华数TVapk----------------------------------------------------------------
	 */
	public static void HuaShu(boolean isHistory) {
		// linkData 格式：节目Id-nodeId
		String[] info = (isHistory ? videoAllInfo.linkData
				: sourceItem.getLinkData()).split("-");
		// For example, "123-456" gives Id 123 and nodeId "456", and "123-456-7" still uses only
		// the first two parts. With fewer than two parts the method returns silently with no
		// launch.
		if (info.length >= 2) {
			Intent intent = new Intent("com.wasuali.action.programinfo");
			// Id is sent as an Integer, so the first part must be decimal digits, or
			// Integer.valueOf throws NumberFormatException out of open.
			intent.putExtra("Id", Integer.valueOf(info[0]));
			intent.putExtra("Domain", "null");
			intent.putExtra("IsFavorite", false);
			intent.putExtra("nodeId", info[1]);
			context.startActivity(intent);
		}
	}

	/** 优酷--------------------------------------------------------------------------- */
	public static void YouKu(boolean isHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cykew://detail?" + "showid=" + (isHistory ? videoAllInfo.linkData: sourceItem.getLinkData())));
		context.startActivity(intent);
	}

	/** moretv */
	public static void MoreTV(boolean isHistory) {
		Intent intent = new Intent();
		intent.setAction("moretv.action.applaunch");
		Bundle bundle = new Bundle();
		// The id travels inside a Bundle added with putExtras, together with ReturnMode 0.
		bundle.putString("Data",
				isHistory ? videoAllInfo.linkData : sourceItem.getLinkData());
		bundle.putInt("ReturnMode", 0);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** mifeng */
	public static void Mifeng(boolean isHistory) {
		Intent intent = new Intent(
				"com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
		intent.putExtra("videoId", isHistory ? videoAllInfo.linkData
				: sourceItem.getLinkData());
		intent.putExtra("channeled", "1");
		intent.putExtra("pipelId", "1");
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** moli */
	public static void Moli(boolean isHistory) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The explicit component pins the launch to that package's LauncherActivity, bypassing
		// intent resolution.
		ComponentName cn = new ComponentName("com.molitv.android",
				"com.molitv.android.activity.LauncherActivity");
		intent.setComponent(cn);
		intent.putExtra("appName", "com.selmetra.appstore");
		intent.putExtra("type", 1);
		intent.putExtra("isRoot", 1);
		// linkData must parse as an int here; otherwise NumberFormatException propagates out of
		// open.
		intent.putExtra("value",
				Integer.valueOf(isHistory ? videoAllInfo.linkData
						: sourceItem.getLinkData()));
		context.startActivity(intent);
	}

	/** bestv，通过 com.fun.tv 打开，版本过低时提示无法打开 */
	public static void Bestv(boolean isHistory) {
		// An app that is not installed reports 0 from getVersionCode, so it takes this branch
		// along with versions below 21 and gets the toast instead of a launch.
		if (getVersionCode(context, "com.fun.tv") < 21) {
			LinearLayout layout = new LinearLayout(context);
			TextView text = new TextView(context);
			text.setText(context.getString(R.string.can_not_open_app));
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setBackgroundResource(R.drawable.video_search_notice);
			MeasureUtil.setTextSize(text, 24);
			// This toast is wider than CannotOpen's (800 against 644) and its text is single-line.
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					(int) MeasureUtil.getWidthSize(800),
					(int) MeasureUtil.getHeightSize(113));
			layout.addView(text, pa);
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
					(int) MeasureUtil.getHeightSize(90));
			toast.setView(layout);
			toast.show();
		} else {
			// The id is nested in a Bundle stored under "mediaInfo", not as a top-level extra.
			Intent funIntent = new Intent();
			ComponentName com1 = new ComponentName("com.fun.tv",
					"org.cocos2dx.javascript.AppActivity");
			Bundle mediaInfo = new Bundle();
			mediaInfo.putString("mediaID",
					isHistory ? videoAllInfo.linkData : sourceItem.getLinkData());
			funIntent.setComponent(com1);
			funIntent.putExtra("mediaInfo", mediaInfo);
			context.startActivity(funIntent);
		}
	}

	/** CIBN */
	public static void CIBN(boolean isHistory) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn = new ComponentName("cn.cibntv.ott",
				"cn.cibntv.ott.Bootloader");
		intent.setComponent(cn);
		intent.putExtra("action", "OPEN_DETAIL");
		Log.i("hs",
				"--- linkData:"
						+ (isHistory ? videoAllInfo.linkData
								: sourceItem.getLinkData()));
		// The parameter is JSON built by string concatenation, so linkData "42" is sent as
		// {"id":"42"}.
		intent.putExtra("actionParam", "{\"id\":\""
				+ (isHistory ? videoAllInfo.linkData : sourceItem.getLinkData())
				+ "\"}");
		context.startActivity(intent);
	}

	/**获取指定包名应用的版本号，未安装时返回0**/
	public static int getVersionCode(Context context,String name) {
		// Stays 0 when getPackageInfo throws NameNotFoundException, which callers such as Bestv
		// read as "not installed".
		int versionCode = 0;
		String pkName = name;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**视频收藏数据库操作线程**/
	private static class dbReplaceThread extends Thread {
		/**
		 * Holds the values for one write of a saved record; each instance performs a single insert
		 * on its own thread.
		 */
		private Context context;
		private VideoAllInfo videoInfo;
		private VideoSqlLiteHelp sqlLiteHelp;
		private Handler handler = null;

		public dbReplaceThread(Context mContext, VideoAllInfo info, Handler h) {
			context = mContext;
			videoInfo = info;
			handler = h;
		}

		@Override
		public void run() {
			super.run();
			// The database helper is fetched inside run so the work happens off the calling
			// thread.
			sqlLiteHelp = VideoSqlLiteHelp.getInstance(context);
			// Fields are copied into a fresh VideoAllInfo, so the record written is not the
			// caller's object.
			VideoAllInfo videoAllInfo = new VideoAllInfo();
			videoAllInfo.id = videoInfo.id;
			videoAllInfo.packageName = videoInfo.packageName;
			videoAllInfo.appName = videoInfo.appName;
			videoAllInfo.appInfoUrl = videoInfo.appInfoUrl;
			videoAllInfo.tagName = videoInfo.tagName;
			videoAllInfo.icon = videoInfo.icon;
			videoAllInfo.title = videoInfo.title;
			videoAllInfo.linkData = videoInfo.linkData;
			videoAllInfo.image = videoInfo.image;
			// With a handler the insert gets the flag true, and message 4 is sent only after the
			// insert call returns. Without one the flag is false and no message is sent.
			if (handler != null) {
				sqlLiteHelp.insertNativeCollect(videoAllInfo, true);
				handler.sendEmptyMessage(4);
			} else {
				sqlLiteHelp.insertNativeCollect(videoAllInfo, false);
			}
		}
	}
	
	/**视频收藏数据库操作线程**/
	private static class dbThread extends Thread {
		/**
		 * Holds the search-side inputs that run merges into one VideoAllInfo.
		 */
		private SourceInfoItem sourceInfo;
		private Context context;
		private VideoSearchItem videoSearchItem;
		private VideoSqlLiteHelp sqlLiteHelp;
		private VideoSourceTypeItem videoSource;

		public dbThread(Context mContext, SourceInfoItem item,
				VideoSourceTypeItem app, VideoSearchItem searchItem) {
			context = mContext;
			sourceInfo = item;
			videoSource = app;
			videoSearchItem = searchItem;
		}

		@Override
		public void run() {
			super.run();
			sqlLiteHelp = VideoSqlLiteHelp.getInstance(context);
			// The record combines the source app's fields, the search title and icon, and the
			// source's linkData. id is not assigned here.
			VideoAllInfo videoAllInfo = new VideoAllInfo();
			videoAllInfo.packageName = videoSource.getPackageName();
			videoAllInfo.appName = videoSource.getAppName();
			videoAllInfo.appInfoUrl = videoSource.getAppInfoUrl();
			videoAllInfo.tagName = videoSource.getTagName();
			videoAllInfo.icon = videoSource.getIcon();
			videoAllInfo.title = videoSearchItem.getTitle();
			videoAllInfo.linkData = sourceInfo.getLinkData();
			videoAllInfo.image = videoSearchItem.getIcon();
			// Always inserted with the flag false, and no caller is notified.
			sqlLiteHelp.insertNativeCollect(videoAllInfo, false);
		}
	}
}
