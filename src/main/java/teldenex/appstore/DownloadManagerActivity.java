/*
 * Shows the download records stored in the app database as a paged list of four entries per page,
 * and keeps that list in step with downloads and installs. onCreate reads each database row into
 * items, leaves out rows with state 3 and rows whose file is missing while the download manager
 * reports status 4 or 6 (those downloads are cancelled), then binds a DownloadAdapter to the wheel
 * layout. Progress arrives through updateItem, which posts a message so ActivityHandler changes
 * the item view on the thread that created the activity. Clicks, package-added broadcasts and
 * download-failed broadcasts edit items, clear itemViews and bind a new adapter at a recomputed
 * page, while onFocusChange moves the one shared hover frame over the focused view.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import teldenex.appstore.b.AppInfo;
import teldenex.appstore.d.AppDatabase;
import teldenex.appstore.e.DownloadListener;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.AnimUtil;
import teldenex.appstore.h.JsonUtil;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.DownloadAdapter;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class DownloadManagerActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener,DownloadListener{
	PageWheelLinearLayout wheelLayout;
	/**
	 * One highlight frame shared by every focusable view here; each rebind clears its animation
	 * and hides it so it does not stay over a position that no longer holds the same entry.
	 */
	FocusImageView hoverView;
	ImageView emptyView;
	TextView deleteAllView;
	private DownloadAdapter adapter = null;
	/**
	 * Backing list handed to every adapter built here; its indexes are the Integer tags read back
	 * in onClick and the arg2 position in progress messages.
	 */
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	/**
	 * Handed to each DownloadAdapter and read back by item position; it is cleared before each
	 * rebind because removing an entry shifts every later position.
	 */
	SparseArray<View> itemViews = new SparseArray<View>();
	private float downY;
	private float upY;
	DownloadManager downloadManager;
	
	/**
	 * Message codes for handler; ActivityHandler acts only on stepOne, and stepTwo is sent once at
	 * the end of onCreate.
	 */
	private final int stepOne=1;
	private final int stepTwo=2;
	private final int stepThree=3;
	private final int stepFour=4; 
	
	AppDatabase database;
	
	/**
	 * Page index kept across rebinds; it is compared as currentPage + 1 against pageCount and
	 * replaced by the second value adjustPage returns.
	 */
	int currentPage = 0;
	/**
	 * Set after any click; the next focus loss hides the hover frame and resets this flag.
	 */
	boolean dirty = false;
	Handler handler = new ActivityHandler(this);
	View.OnFocusChangeListener itemFocusListener = new ItemFocusListener(this);
	View.OnKeyListener itemKeyListener = new ItemKeyListener(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		
		hoverView = (FocusImageView) findViewById(R.id.activity_downoad_manager_hover);
		wheelLayout = (PageWheelLinearLayout)findViewById(R.id.activity_downoad_manager_wheel);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wheelLayout.getLayoutParams();
		params.topMargin = (int)ScreenUtil.scaleHeight(180);
		wheelLayout.setLayoutParams(params);
		
		emptyView = (ImageView) findViewById(R.id.activity_downoad_manager_eampty);
		RelativeLayout.LayoutParams paramsIV = (RelativeLayout.LayoutParams)emptyView.getLayoutParams();
		paramsIV.width = (int)ScreenUtil.scaleWidth(532);
		paramsIV.height = (int)ScreenUtil.scaleHeight(288);
		emptyView.setLayoutParams(paramsIV);
		
		deleteAllView = (TextView) findViewById(R.id.activity_downoad_manager_delete_all);
		RelativeLayout.LayoutParams paramsTV = (RelativeLayout.LayoutParams)deleteAllView.getLayoutParams();
		paramsTV.width = (int)ScreenUtil.scaleWidth(226);
		paramsTV.height = (int)ScreenUtil.scaleHeight(113);
		paramsTV.rightMargin = (int)ScreenUtil.scaleWidth(130);
		paramsTV.topMargin = (int)ScreenUtil.scaleHeight(30);
		deleteAllView.setLayoutParams(paramsTV);
		ScreenUtil.setTextSize(deleteAllView, 20);
		deleteAllView.setOnFocusChangeListener(this);
		deleteAllView.setOnClickListener(this);
		database = AppDatabase.getInstance(this);
		downloadManager = DownloadManager.getInstance();
		// Registering makes this activity's updateItem receive progress; onDestroy calls release
		// on the same manager.
		downloadManager.registerListener(this);
		
		// Columns are read by fixed index from the queryAll row; a row that throws while being
		// read is skipped by the empty catch and the loop still advances.
		Cursor cursor = database.queryAll();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
				try{
					AppInfo apkInfo = new AppInfo();
					apkInfo.appName=cursor.getString(1);
					apkInfo.packageName=cursor.getString(2);
					apkInfo.state=cursor.getInt(9);
					apkInfo.progress=cursor.getInt(10);
					apkInfo.filePath=cursor.getString(11);
					apkInfo.iconUrl=cursor.getString(6);
					apkInfo.version=cursor.getString(3);
					
					// A record whose file is absent and whose manager status is 4 or 6 is
					// cancelled and dropped; an absent file with any other status keeps the entry
					// as stored.
					boolean boo =(new File(apkInfo.filePath)).exists();
					apkInfo.type = 6;
					// an entry cancelled here is left out of the list
					boolean cancelled = false;
					if(!boo){
						int downloadstatus = downloadManager.getStatus(apkInfo.packageName);
						Log.i("hs","-----download status:"+downloadstatus+" apkInfo.state="+apkInfo.state);
						if(downloadstatus == 4 || downloadstatus == 6){
							Log.i("hs","-----download cancelDowning:"+apkInfo.packageName);
							downloadManager.cancelDownload(apkInfo.packageName);
							apkInfo.state=7;
							apkInfo.progress =0;
							cancelled = true;
						}
					}
					// Rows with state 3, the value onPackageAdded assigns after an install, are
					// not listed; state 7 rows are shown with zero progress.
					if(!cancelled && apkInfo.state !=3){
						if(apkInfo.state ==7){
							apkInfo.progress =0;
						}
						
						items.add(apkInfo);
					}
					
				}catch(Exception ex){}
			
			cursor.moveToNext();
		}
		cursor.close();
		
		// With no rows the adapter stays null and only the empty image shows.
		if(items.size() ==0){
			emptyView.setVisibility(View.VISIBLE);
			deleteAllView.setVisibility(View.GONE);
		}else{
			adapter = new DownloadAdapter(DownloadManagerActivity.this,items,itemFocusListener,this,itemKeyListener,itemViews);
			wheelLayout.setAdapter(adapter);
		}
		
		// The same receiver is registered twice: the package-added filter needs the package data
		// scheme to match install broadcasts, while the download-failed broadcast uses a filter
		// without a scheme, since a filter with a scheme does not match an intent that carries no
		// data.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
		
		IntentFilter failedFilter = new IntentFilter();
		failedFilter.addAction("teldenex.appstore.download.failed");
		registerReceiver(receiver,failedFilter);
		
		new Thread(new AppListLoader(this)).start();
		handler.sendEmptyMessage(stepTwo);
	}
	
	
	@Override
	protected void onDestroy() {
		 // unregisterReceiver removes both registrations made in onCreate in one call.
		 downloadManager.release();
		 
		 unregisterReceiver(receiver);
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private BroadcastReceiver receiver = new DownloadReceiver(this);
	private class DownloadReceiver extends BroadcastReceiver {//广播接收者
		Activity activity;
		public DownloadReceiver(Activity activity){
			super();
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
            // boo records that a recognised action produced a package name; only then is items
            // searched.
            String packageName = null;
            boolean boo = false;
            if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            	boo = true;
            	// getDataString has the form package:com.example.app, and substring(8) strips the
            	// eight-character package: prefix.
            	packageName = intent.getDataString().substring(8);
            	onPackageAdded(packageName);
            }else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
            	boo = true;
            	packageName = intent.getDataString().substring(8);
            	onPackageRemoved(packageName);
            }else if("teldenex.appstore.download.failed".equals(intent.getAction())){
            	// getSerializableExtra can throw while unpacking the extra, so a failure counts as
            	// no extra, and only an AppInfo payload is acted on.
            	Object extra;
            	try{
            		extra = intent.getSerializableExtra("APP");
            	}catch(RuntimeException ex){
            		extra = null;
            	}
            	if(extra instanceof AppInfo){
            		boo = true;
            		AppInfo app = (AppInfo)extra;
            		packageName = app.packageName;
            		onPackageFailed(packageName);
            	}
            }
            if(boo && packageName != null && packageName != ""){
            	for(int i = 0; i < items.size(); i++){
            		if(packageName.equals(items.get(i).packageName)){
            			final AppInfo app = items.get(i);
            			// An install keeps the state 3 and progress 100 that onPackageAdded just
            			// set; any other matched action resets the entry to state 7 with zero
            			// progress.
            			if(!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
            				app.state = 7;
            				app.progress = 0;
            			}
        				items.set(i, app);
        				itemViews.clear();
        				hoverView.clearAnimation();
        				hoverView.setVisibility(View.GONE);
        				// Example: 9 items give pageCount 3; with currentPage 2, currentPage + 1
        				// reaches 3 so the target is 3, otherwise it is currentPage + 1.
        				// adjustPage returns two values: the first goes to bindAdapterAt with the
        				// scaled 900 width, the second becomes currentPage.
        				int temPagesize = pageCount(items.size());
        				int temCurrentPageTwo = 0;
        				if(items.size() ==0){
        					emptyView.setVisibility(View.VISIBLE);
        					deleteAllView.setVisibility(View.GONE);
        				}
        				if(currentPage + 1 >=temPagesize){
        					temCurrentPageTwo = temPagesize;
        				}else{
        					temCurrentPageTwo = (currentPage+1);
        				}
        				int temArray[] = JsonUtil.adjustPage(temPagesize, temCurrentPageTwo);
        				currentPage = temArray[1];
        				adapter = new DownloadAdapter(DownloadManagerActivity.this,items,itemFocusListener,DownloadManagerActivity.this,itemKeyListener,itemViews);
        				
        				hoverView.setBackgroundResource(R.drawable.transparent);
        				wheelLayout.bindAdapterAt(adapter, temArray[0], 
        						(int)ScreenUtil.scaleWidth(900),
        						temArray[1]);
        				new Thread(new DownloadRefresher(DownloadManagerActivity.this)).start();
        				// Stops at the first match, so a later entry with the same package name is
        				// left unchanged.
        				break;
            		}
            	}
            }
		}
		
		
		/**
		 * Marks the matching entry with state 3 and progress 100, and pulls currentPage back to
		 * pageCount - 1 when it points past the last page; with 4 items and currentPage 1,
		 * pageCount is 1, so currentPage becomes 0.
		 */
		private void onPackageAdded(String packageName){ 
            for(int i = 0; i < items.size(); i++){
        		if(packageName.equals(items.get(i).packageName)){
        			AppInfo app = items.get(i);
        			app.state = 3;
        			app.progress = 100;
        			items.set(i, app);
        			int temPagesize = pageCount(items.size());
        			if((currentPage+1) > temPagesize){
        				currentPage = temPagesize-1;
        			}
        			break;
        		}
        	}
	    }

		private void onPackageRemoved(final String packageName){
			
	    }
		
		private void onPackageFailed(String packageName){
	    }
	};
	// four items per page
	private static int pageCount(int size){
		// Ceiling division by four: 9 gives 2 + 1 = 3, 8 gives 2, and 0 gives 0.
		return (size %4) == 0 ? (size/4) :(size/4)+1;  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_downoad_manager_delete_all:
			// Deletes each existing file and cancels each package's download, then binds a new
			// adapter over the now empty list.
			for(int i = 0; i< items.size(); i++){
				final AppInfo app = items.get(i);
		    	   	File file = new File(app.filePath);
				   	if(file.exists()){
					   file.delete();
				   	}
				   downloadManager.cancelDownload(app.packageName);
			}
			items.clear();
			
			emptyView.setVisibility(View.VISIBLE);
			deleteAllView.setVisibility(View.GONE);
			
			itemViews.clear();
			hoverView.clearAnimation();
			hoverView.setVisibility(View.GONE);
			DownloadAdapter emptyAdapter = new DownloadAdapter(DownloadManagerActivity.this,items,itemFocusListener,this,itemKeyListener,itemViews);
			wheelLayout.setAdapter(emptyAdapter);
			break;
		case R.id.download_manager_item_progress:
			// The view's tag holds its item position; a view without an Integer tag makes this
			// cast throw.
			int posDel  = (Integer)v.getTag();
			AppInfo appManDel = items.get(posDel);
			File fileM = new File(appManDel.filePath);
			if(fileM.exists()){
				fileM.delete();
				 
			}
			Log.i("hs","-----posDel:"+posDel+" package:"+appManDel.packageName);
			downloadManager.cancelDownload(appManDel.packageName);
			
			// Removal shifts later positions down by one, so itemViews is cleared and a new
			// adapter built before any click or progress message uses positions again.
			items.remove(posDel);
			if(items.size() ==0){
				emptyView.setVisibility(View.VISIBLE);
				deleteAllView.setVisibility(View.GONE);
			}
			itemViews.clear();
			hoverView.clearAnimation();
			hoverView.setVisibility(View.GONE);
			int temPagesize = pageCount(items.size());
			int temCurrentPageTwo = 0;
			if(currentPage + 1 >=temPagesize){
				temCurrentPageTwo = temPagesize;
			}else{
				temCurrentPageTwo = (currentPage+1);
			}
			int temArray[] = JsonUtil.adjustPage(temPagesize, temCurrentPageTwo);
			currentPage = temArray[1];
			DownloadAdapter deleteAdapter = new DownloadAdapter(DownloadManagerActivity.this,items,itemFocusListener,this,itemKeyListener,itemViews);
			
			hoverView.setBackgroundResource(R.drawable.transparent);
			wheelLayout.bindAdapterAt(deleteAdapter, temArray[0], 
					(int)ScreenUtil.scaleWidth(900),
					temArray[1]);
			Log.i("hs","-----22222");
			
			new Thread(new DownloadCanceller(DownloadManagerActivity.this)).start();
			break;
		// The button's current text selects the action: the cancel text cancels and removes the
		// entry, the redownload text restarts it and hides its progress view, and any other text
		// runs DownloadStarter on a new thread.
		case R.id.download_manager_item_install:
			int posInstall  = (Integer)v.getTag();
			final AppInfo appManInstall = items.get(posInstall);
			TextView installView = (TextView)v;
			if(installView.getText().toString().equals(getString(R.string.cancel))){
				
				downloadManager.cancelDownload(appManInstall.packageName);
				
				items.remove(posInstall);
				if(items.size() ==0){
					emptyView.setVisibility(View.VISIBLE);
					deleteAllView.setVisibility(View.GONE);
				}
				itemViews.clear();
				hoverView.clearAnimation();
				hoverView.setVisibility(View.GONE);
				int temPageCount = pageCount(items.size());
				int temCurrentPage = 0;
				if(currentPage + 1 >=temPageCount){
					temCurrentPage = temPageCount;
				}else{
					temCurrentPage = (currentPage+1);
				}
				int temArray1[] = JsonUtil.adjustPage(temPageCount, temCurrentPage);
				currentPage = temArray1[1];
				DownloadAdapter cancelAdapter = new DownloadAdapter(DownloadManagerActivity.this,items,itemFocusListener,this,itemKeyListener,itemViews);
				
				hoverView.setBackgroundResource(R.drawable.transparent);
				wheelLayout.bindAdapterAt(cancelAdapter, temArray1[0], 
						(int)ScreenUtil.scaleWidth(900),
						temArray1[1]);
				
				new Thread(new DownloadRefresher(DownloadManagerActivity.this)).start();
			}else if(installView.getText().toString().equals(getString(R.string.redowning))){
				
				installView.setText(getString(R.string.cancel));
				installView.setBackgroundResource(R.drawable.download_manager_delete);
				// The item view can be missing from itemViews, so the progress view is hidden only
				// when the view is present.
				final View item = itemViews.get(posInstall);
				if(item != null){
					LoadTextView tv =(LoadTextView) item.findViewById(R.id.download_manager_item_progress);
					tv.setVisibility(View.GONE);
				}
				
				downloadManager.restartDownload(appManInstall);
			}else{
				new Thread(new DownloadStarter(DownloadManagerActivity.this,appManInstall)).start();
			}
			break;
		default:
			break;
		}
		dirty = true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("hs", "----onFocusChange11 hasFocus:"+hasFocus);
		if(hasFocus){
			// If the frame is already visible it jumps straight to the new view; otherwise it is
			// placed at 0,0 and animated from the last stored offset and old size to the new
			// view's position and size.
			boolean wasVisibile = AnimUtil.checkVisibility(hoverView, View.VISIBLE);
			ViewGroup.LayoutParams hoverParams = hoverView.getLayoutParams();
			int backupWidth = hoverParams.width;
			int backupHeight = hoverParams.height;
			hoverParams.width = v.getWidth();
			hoverParams.height = v.getHeight();
			hoverView.setLayoutParams(hoverParams);
			float x = v.getX();
			float y = v.getY();
			Log.i("hs", "x:"+x+" y:"+y+" bw:"+backupWidth+" bh:"+backupHeight+" pw:"+hoverParams.width+" ph:"+hoverParams.height);
			if(wasVisibile){
				hoverView.setX(x);
				hoverView.setY(y);
			} else {
				hoverView.setX(0);
				hoverView.setY(0);
				AnimUtil.animateHover(hoverView.getFocusOffsetX(), hoverView.getFocusOffsetY(), x, y, backupWidth, backupHeight, hoverParams.width, hoverParams.height, hoverView);
			}
			// The stored offsets are the start point of the next animation and of
			// ItemKeyListener's moves.
			hoverView.setFocusOffsetX(x);
			hoverView.setFocusOffsetY(y);
			hoverView.setFocusTarget(v);
		} else {
			if(dirty){
				hoverView.setVisibility(View.INVISIBLE);
				dirty = false;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On ACTION_UP a vertical swipe longer than the threshold scrolls the wheel by the scaled
		// 900 width and is consumed without reaching the views: a downward swipe scrolls by the
		// negative width, an upward one by the positive width. Shorter releases fall through to
		// normal dispatch.
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			handled = super.dispatchTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			upY = event.getY();
			if ((upY - downY) > ScreenUtil.getSwipeThreshold()) {
				wheelLayout.smoothScrollItems(0,
						-(int) ScreenUtil.scaleWidth(900), false);
				break;
			}
			if ((downY - upY) > ScreenUtil.getSwipeThreshold()) {
				wheelLayout.smoothScrollItems(0,
						(int) ScreenUtil.scaleWidth(900), false);
				break;
			}
			//$FALL-THROUGH$
		default:
			handled = super.dispatchTouchEvent(event);
			break;
		}
		return handled;
	}

	@Override
	public final void updateItem(final AppInfo info) {
		try{
			int position = -1;
			for(int i = 0; i < items.size(); i++){
				if(info.packageName.equals(items.get(i).packageName)){
					items.get(i).progress = info.progress;
					position = i;
					break;
				}
			}
		// Returns when no entry matched or itemViews.size() is not above the position; get can
		// still return null for a position with no built view.
		if(itemViews.size()<=position || position <0) return;
		View item = itemViews.get(position);
			
		if(item != null) {
			Message msg = handler.obtainMessage();
			msg.what =stepOne;
			msg.obj = item;
			msg.arg1 = info.progress;
			msg.arg2 = position;
			handler.sendMessage(msg);
		}
	}catch(Exception ex){
		
	}
	}

	@Override
	public final void onPackageRemoved(String packageName){
		
	}
	
	private class ActivityHandler extends Handler {
		Activity activity;
		public ActivityHandler(Activity activity) {
			this.activity = activity;
		}
		
		public void handleMessage(android.os.Message msg) {
			// The view is looked up again by arg2 rather than taken from msg.obj, so a view
			// cleared from itemViews between posting and delivery is skipped.
			if(msg.what ==stepOne){
				
				try{
					int downLoadProgress = msg.arg1;
					if(itemViews.size()<=msg.arg2) {
						return;
					}
					View target = itemViews.get(msg.arg2);
					if(target == null){
						return;
					}
					LoadTextView textView = (LoadTextView)target.findViewById(R.id.download_manager_item_progress);
					TextView installView = (TextView)target.findViewById(R.id.download_manager_item_install);
					if(textView != null) {
						textView.mPointRotate =true;
						if(downLoadProgress<100){
							installView.setText(activity.getString(R.string.cancel));
							installView.setBackgroundResource(R.drawable.download_manager_delete);
						}
						// Formatting: 5 becomes 05%, 42 becomes 42%, and 100 or more shows the
						// number, switches the button to install and hides the progress view; 0 or
						// less leaves an empty string.
						String percent="";
						if(downLoadProgress >0 && downLoadProgress <10){
							percent ="0"+downLoadProgress+"%";
						}else if(downLoadProgress >=10 && downLoadProgress<100){
							percent =downLoadProgress+"%";
						}else if(downLoadProgress >=100){
							percent =downLoadProgress+"%";
							installView.setText(activity.getString(R.string.install));
							installView.setBackgroundResource(R.drawable.download_manager_intstall);
							textView.setVisibility(View.GONE);
						}
						textView.setText(percent);
					}
				}catch(Exception ex){}
			}
			
		};
	};

	
	private class ItemKeyListener implements View.OnKeyListener{
		private final Activity activity;
		public ItemKeyListener(Activity activity){
			super();
			this.activity = activity;
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
					handled = true;
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					handled = true;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					AnimUtil.moveHover(hoverView.getFocusOffsetX(), hoverView.getFocusOffsetY(), 
							v.getX()-ScreenUtil.scaleWidth(8), v.getY()-ScreenUtil.scaleHeight(9),
							hoverView);
					handled = true;
					v.setTag(R.id.java_obj, true);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					AnimUtil.moveHover(hoverView.getFocusOffsetX(), hoverView.getFocusOffsetY(), 
							v.getX()-ScreenUtil.scaleWidth(8), v.getY()-ScreenUtil.scaleHeight(9),
							hoverView);
					handled = true;
					v.setTag(R.id.java_obj, true);
				}
				
			}
			return handled;
		}
	}
	

}
