/*
 * Sets up process-wide state once when the application starts: screen metrics, analytics, the
 * release channel, the Fresco image pipeline and the download manager, and keeps a static
 * reference to itself.
 */
package teldenex.appstore;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import teldenex.appstore.bean.AppDetailInfo;
import teldenex.appstore.download.DownloadManager;
import teldenex.appstore.util.ChannelConfig;
import teldenex.appstore.util.ScreenUtil;

public class TeldenexStoreApplication extends Application {

	public static ArrayList<AppDetailInfo> entries;

  public static String channel;
  public static int screenWidth;
  public static int screenHeight;
  public static float density;

  private static TeldenexStoreApplication instance = null;
        
	public static TeldenexStoreApplication getInstance() {
        return instance;
  }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs first because the screen fields below are read back from ScreenUtil after this
		// init.
		ScreenUtil.init(this);
		
		 TCAgent.init(this);
		 try {
       // The channel comes from the UMENG_CHANNEL meta-data entry in the manifest and is stored in
       // ChannelConfig.
       ChannelConfig.channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
     } catch (PackageManager.NameNotFoundException e) {
       e.printStackTrace();
     }
		 screenWidth = ScreenUtil.getScreenWidth();
	   screenHeight = ScreenUtil.getScreenHeight();
	   density = ScreenUtil.getDensity();

		 Fresco.initialize(this);
		
		 DownloadManager downloadManager = DownloadManager.getInstance();
		 if (!downloadManager.isInitialized()) {
		  downloadManager.init(this);
		 }
		 
		 // Set last, so getInstance returns null until onCreate has finished.
		 instance = this;
	}
}
