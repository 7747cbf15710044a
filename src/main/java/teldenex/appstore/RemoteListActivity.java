/*
 * Lists the files in the push folder with the label, version, icon, size and modification time
 * read from each APK, and provides sendPushDownload and deleteFileItem for acting on a single
 * entry. onCreate lays out the list with scaled dimensions, binds to the push service, fills
 * fileItems through refreshFileList and registers InstallReceiver for the install-complete
 * broadcast. The adapter, page-select listener, service connection, callback and receiver are each
 * built with this activity. fileItems is the shared list that refreshFileList rebuilds and
 * deleteFileItem shrinks. finish reports an empty folder to the caller through the result code.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.push.PushCallback;
import com.store.data.model.PushApkInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import teldenex.appstore.service.TuisongService;
import teldenex.appstore.util.DisplayUtil;
import teldenex.appstore.util.NetworkUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;

public class RemoteListActivity extends Activity{
	private LoadTextView countText;
	private RobustImageView prevPageButton;
	private RobustImageView nextPageButton;
	private ListView listView; 
	private PushFileAdapter adapter;

	LayoutInflater 			inflater;	
	
	private PackageManager packageManager = null;
	private SimpleDateFormat dateFormat = null;
	
	/**
	 * Backing list for the adapter; its indices are the positions that updatePageIndicator and
	 * deleteFileItem work with.
	 */
	ArrayList<PushFileItem> fileItems = new ArrayList<PushFileItem>();

	Handler handler = new Handler();

	private ServiceConnection serviceConnection = new TuisongConnection(this);
	
	PushCallback pushCallback = new PushCallbackImpl(this);
	
	private BroadcastReceiver installReceiver = new InstallReceiver(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_remote_list);
		
		this.inflater = LayoutInflater.from(this);
		
		countText = (LoadTextView) findViewById(R.id.remote_count_text);
		prevPageButton = (RobustImageView) findViewById(R.id.remote_pre_page);
		nextPageButton = (RobustImageView) findViewById(R.id.remote_next_page);
		listView = (ListView) findViewById(R.id.remote_list);
		
		// Width, height and margins go through DisplayUtil scaling before they are applied to the
		// list.
		RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		listLp.width =  (int) DisplayUtil.scaleWidth(1680);
		listLp.height = (int)DisplayUtil.scaleHeight(744);
		listLp.leftMargin = (int) DisplayUtil.scaleWidth(131);
		listLp.rightMargin = (int) DisplayUtil.scaleWidth(131);
		listLp.topMargin = (int) DisplayUtil.scaleHeight(52);
		listView.setLayoutParams(listLp);
		
		listView.setItemsCanFocus(true);
		listView.setOnItemSelectedListener(new PageSelectListener(this));
		adapter = new PushFileAdapter(this);
		listView.setAdapter(adapter);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		
		// Above API 23 the service is addressed by action and limited to this package; otherwise
		// it is addressed by class. Flags of 0 omit BIND_AUTO_CREATE, so the connection only comes
		// up while the service already exists.
		if(Build.VERSION.SDK_INT>23){
			 Intent intent = new Intent();
			 intent.setAction("teldenex.appstore.service.Tuisong");
			 intent.setPackage(getPackageName());
			 
			 this.bindService(intent, serviceConnection, 0);
		 }else
		 {
			 Intent intent = new Intent(this,TuisongService.class);
			 this.bindService(intent, serviceConnection, 0);
		 }
		
		refreshFileList();
		IntentFilter instlaFilter = new IntentFilter();
		instlaFilter.addAction("teldenex.appstore.tuisong.install.complete");
		this.registerReceiver(installReceiver, instlaFilter);
	}
	
	@Override
	protected void onDestroy() {
		inflater = null;
		super.onDestroy();
		// Undoes the receiver registration and the binding made in onCreate.
		unregisterReceiver(installReceiver);
		
		unbindService(serviceConnection);
	}

	/**
	 * Shows "position+1 / total" and toggles the page arrows. With four or fewer items both arrows
	 * are hidden. With 6 items, position 0 gives "1 / 6" with only next visible, position 5 gives
	 * "6 / 6" with only prev visible, and positions in between show both.
	 */
	final void updatePageIndicator(int position){
		countText.setText(new StringBuilder().append(position+1).append(" / ").append(fileItems.size()).toString());
		if(fileItems.size()<=4){
			prevPageButton.setVisibility(View.GONE);
			nextPageButton.setVisibility(View.GONE);
		}else if(position==0){
			prevPageButton.setVisibility(View.GONE);
			nextPageButton.setVisibility(View.VISIBLE);
		}else if (position < fileItems.size() - 1) {
			prevPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
		} else{
			prevPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.GONE);
		}
	}

	
	final void  refreshFileList(){
		
		// The list is rebuilt on every call, so entries for files that no longer exist disappear.
		if(fileItems.size()>0)
			fileItems.clear();
		
		String pathShow = null;
		String pushPath = null;
		// From Android M onward the app-private files directory is always used. Earlier versions
		// prefer teldenexStore/push on mounted external storage unless NetworkUtil reports
		// internal storage only.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			pathShow = getFilesDir()+"/push";
			File pushFile = new File(pathShow);
			// The directory is created when it is missing or when a plain file sits at that path,
			// and NetworkUtil.initDirectory is run on it.
			if(!pushFile.exists()||pushFile.isFile()){
				pushFile.mkdirs();
				NetworkUtil.initDirectory(pushFile.getAbsolutePath());
				
			}
			
			pushPath = pushFile.getAbsolutePath();
		}else{
			String rootPath = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
			File pushFile;
			if(!NetworkUtil.isInternalStorageOnly() && rootPath!=null){
				pathShow = rootPath+"/teldenexStore/push";
				pushFile = new File(pathShow);
				if(!pushFile.exists()||pushFile.isFile()){
					NetworkUtil.initDirectory(pushFile.getAbsolutePath());
					pushFile.mkdirs();
				}
			}else{
				pathShow = getFilesDir()+"/push";
				pushFile = new File(pathShow);
				if(!pushFile.exists()||pushFile.isFile()){
					pushFile.mkdirs();
					NetworkUtil.initDirectory(pushFile.getAbsolutePath());
				}
			}
			pushPath = pushFile.getAbsolutePath();
		}
		File pushFile = new File(pushPath);
		
		if(pushFile.exists()){
			// listFiles returns null if the path cannot be listed as a directory, which is treated
			// as an empty list.
			File[] list = pushFile.listFiles();
			// listFiles returns null for an unreadable or non-directory path; substituting an
			// empty array lets the loop run zero times.
			if(list == null) list = new File[0];
			for(File file:list){
				// Subdirectories are skipped, and every plain file gets an entry even if it is not
				// a parseable APK.
				if(file.isFile()){
					PushFileItem item = new PushFileItem(this);
					/**
			    	 * 本地apk的路径
			    	 * */
					final String localPath = file.getAbsolutePath();
			    	
			    	/**
			    	 * apk安装信息
			    	 * */
			    	PackageInfo packageInfo = null;
			    	String packageName = "";
			    	String title = "";
			    	String version = "";
			    	Drawable icon = null;
			    	
			    	if(packageManager == null){
			    		
			    		packageManager = this.getPackageManager();
			    	}
			    	packageInfo = packageManager.getPackageArchiveInfo(localPath, PackageManager.GET_ACTIVITIES);
			    	// When the archive cannot be parsed, icon, title and package name stay unset,
			    	// but the item is still added with its size and date.
			    	if(packageInfo != null){
			    		final ApplicationInfo appInfo = packageInfo.applicationInfo;
						// 关键是加这两行代码
			    		appInfo.sourceDir = localPath;
						appInfo.publicSourceDir = localPath;
						title = packageManager.getApplicationLabel(appInfo).toString();
			    		packageName = appInfo.packageName;
			    		version = packageInfo.versionName;
			    		icon = appInfo.loadIcon(packageManager);
			    		
			    		item.icon = icon;
			    		// Label and versionName are joined with no separator.
			    		item.title = new StringBuilder(title).append(version).toString();
			    		item.packageName = packageName;
			    	}
			    	
			    	long tmp = file.length();
			    	String length = null ;
			    	
			    	// Each step divides by 1024 with integer division, so 2048 bytes shows "2KB".
			    	// For gigabytes, a file of 1536 MB gives 1536*100/1024 = 150, shown as
			    	// "1.50GB".
			    	if(tmp<1024){
			    		
			    		length = new StringBuilder(String.valueOf(tmp)).append("B").toString();
			    	}else{
			    		
			    		tmp = tmp/1024 ;

			    		if(tmp<1024){

			    			length = new StringBuilder(String.valueOf(tmp)).append("KB").toString();
			    		}else{
			    			
			    			tmp = tmp/1024;
			    			
			    			if(tmp<1024){
			    				tmp = tmp*100;
			    				length = new StringBuilder(String.valueOf(tmp/100)).append(".").append(String.valueOf(tmp%100)).append("MB").toString();
			    			}else{
			    				tmp = tmp*100/1024;
			    				length = new StringBuilder(String.valueOf(tmp/100)).append(".").append(String.valueOf(tmp%100)).append("GB").toString();
			    			}
			    		}
			    	}
			    	
			    	
			    	item.size = length;
			    	
			    	if(dateFormat == null){
						
						dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					}
					
					item.dateText = dateFormat.format(file.lastModified());
					item.lastModified = file.lastModified();
					item.path = file.getAbsolutePath();
					
					fileItems.add(item);
				}
			}
		}
		// FileDateComparator sets the order before the adapter is notified.
		Collections.sort(fileItems, new FileDateComparator(this));
		// With more than four items, next starts visible and prev invisible, matching an initial
		// position of 0.
		if(fileItems.size()>4){
			
			nextPageButton.setVisibility(View.VISIBLE);
			prevPageButton.setVisibility(View.INVISIBLE);
		}
		
		
		adapter.notifyDataSetChanged();
		
		if(fileItems.size()>0){
			// The counter uses the list's current selection; with nothing selected the position is
			// -1, so it reads "0 / n".
			countText.setText(new StringBuilder().append(String.valueOf(this.listView.getSelectedItemPosition()+1)).append(" / ").append(this.fileItems.size()).toString());
		}else{
			countText.setText("0 / 0");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// RESULT_FIRST_USER tells the caller the folder is empty; otherwise the result already set
		// is left as it is.
		if(fileItems.size()==0){
			this.setResult(RESULT_FIRST_USER);
		}
		super.finish();
	}
	
	public final void sendPushDownload(String pkgname,String path){
		
		// Does nothing unless both the package name and the path are non-empty.
		if((pkgname!=null)&&(pkgname.length()>0)
				&&(path!=null)&&(path.length()>0)){
			
			Intent intent = null;
			// The broadcast action depends on MainActivity.isActive. The file travels as a
			// PushApkInfo under "apk", and the analytics event "4_Push" is recorded afterwards.
			if (MainActivity.isActive) {
				intent = new Intent("teldenex.appstore.download.compelet");
			} else {

				intent = new Intent("teldenex.appstore.download.tuisong");
			}			
			
			PushApkInfo apkInfo = new PushApkInfo();
			apkInfo.setPackageName(pkgname);
			apkInfo.setLocalPath(path);
			
			intent.putExtra("apk", apkInfo);
			sendBroadcast(intent);

			MobclickAgent.onEvent(this, "4_Push");			
		}
	}
	/**
	 * position must be the index of the path's item in fileItems. The list and the counter change
	 * only when the file is actually deleted; if the delete fails, nothing happens.
	 */
	public final void deleteFileItem(final int position,String path){
		
		if(path!=null){
			
			File f = new File(path);
			boolean delete = f.delete();
			if(delete==true){
				fileItems.remove(position);
				adapter.notifyDataSetChanged();
				
				if(fileItems.size()>0){
					countText.setText(new StringBuilder().append(String.valueOf(this.listView.getSelectedItemPosition()+1)).append(" / ").append(this.fileItems.size()).toString());
					// Recomputes the arrow visibility for the shorter list from the current
					// selection.
					this.updatePageIndicator(this.listView.getSelectedItemPosition());
				}else{
					countText.setText("0 / 0");
				}
			}
			
		}
	}

}
