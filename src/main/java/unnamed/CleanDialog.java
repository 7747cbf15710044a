/*
 * Runs a step-by-step cleanup dialog: it scans running processes' memory, then APK files, then
 * junk cache files, showing one list entry every 100 ms, and after a button press cleans them in
 * reverse order and shows the total. messageHandler drives everything: each integer message code
 * is one step, and each step posts the next (1→5…→2→7…→0→3…, then 4→8→6→9→10 after the click). The
 * steps share fileIndex, progress and the three byte totals, and code 11 redraws the running
 * total. The lists come from static state in CacheCleaner, which initViews starts filling.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CleanDialog extends Dialog implements CacheCleaner.ScanCallback, OptionListener {
	private Context 				context = null;
	private LinearLayout 			contentLayout;
	private LoadRelativeLayout		finalLayout;
	/**
	 * Row views are inflated once in initViews and each is added at index 0 when its scan starts,
	 * so the order from top to bottom ends up cache, package, memory; the clean steps each remove
	 * index 0, taking rows off in that same order.
	 */
	private View 					memoryItem, cacheItem, packageItem;
	/**
	 * fileIndex is the position in whichever list is being scanned and is reset to 0 before the
	 * package and cache scans; progress is the bar value, which each of the three scans raises by
	 * up to a third.
	 */
	private int 					fileIndex = 0, progress = 0;
	private LoadTextView 			sizeText, sizeUnitText,  memoryFileName;
	private LoadTextView 			cacheFileName, packageFileName, resultTitle;
	private LoadTextView 			memoryResult, cacheResult, packageResult;
	private ImageView 				memoryIcon, cacheIcon, packageIcon, finalIcon;
	private ProgressBar				progressBar;
	private LoadTextView			finalSizeText, finalSizeUnit;
	/**
	 * Byte totals per category; each is compared with 1024 to choose between a size and the
	 * nothing-found text, and to decide whether its clean step plays the 3-second cleaning
	 * animation.
	 */
	private long 					cleanCacheSize = 0, memorySize = 0, packageSize = 0;
	private LoadRelativeLayout		memoryLayout, cacheLayout, packageLayout, resultLayout;
	private AnimationDrawable 		searchAnimation, cleanAnimation;
	private boolean					scanning = true;
	private List<File> 				cacheFiles = new ArrayList<File>();
	private List<RunningAppProcessInfo> 
									processes = new ArrayList<RunningAppProcessInfo>();
	private List<File> 				apkFiles = new ArrayList<File>();
	private static final String 	TAG = CleanDialog.class.getSimpleName();
	private Handler					delayHandler = new Handler();
	/**
	 * Every case except 11 first removes other queued copies of its own code, so duplicate posts
	 * cannot run a step twice in parallel chains.
	 */
	private Handler					messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the cache scan once the package scan ends: the cache row goes on top, its
			// result reads 0KB, focus moves to finalLayout and step 3 takes over.
			case 0:
				messageHandler.removeMessages(0);
				fileIndex = 0;
				packageFileName.setVisibility(View.INVISIBLE);
				contentLayout.addView(cacheItem, 0);
				cacheLayout = (LoadRelativeLayout)cacheItem.findViewById(R.id.clean_dialog_app_cache_re);
				LinearLayout.LayoutParams lp14 = (LinearLayout.LayoutParams)cacheLayout.getLayoutParams();
				lp14.width = (int)ScreenUtil.scaleWidth(900f);
				lp14.height = (int)ScreenUtil.scaleHeight(37f);
				lp14.bottomMargin = (int)ScreenUtil.scaleHeight(30f);
				cacheLayout.setLayoutParams(lp14);
				cacheFileName = (LoadTextView)cacheItem.findViewById(R.id.clean_dialog_app_cache_filename);
				RelativeLayout.LayoutParams lp15 = (RelativeLayout.LayoutParams) cacheFileName.getLayoutParams();
				lp15.width = (int)ScreenUtil.scaleWidth(200f);
				cacheFileName.setLayoutParams(lp15);
				cacheIcon = (ImageView)cacheItem.findViewById(R.id.clean_dialog_app_cache_icon);
				RelativeLayout.LayoutParams lp16 = (RelativeLayout.LayoutParams) cacheIcon.getLayoutParams();
				lp16.width = (int)ScreenUtil.scaleWidth(28f);
				lp16.height = (int)ScreenUtil.scaleHeight(28f);
				lp16.topMargin = (int)ScreenUtil.scaleHeight(10f);
				cacheIcon.setLayoutParams(lp16);
				cacheResult = (LoadTextView)cacheItem.findViewById(R.id.clean_dialog_app_cache_result);
				RelativeLayout.LayoutParams lp17 = (RelativeLayout.LayoutParams)cacheResult.getLayoutParams();
				lp17.width = (int)ScreenUtil.scaleWidth(200f);
				cacheResult.setLayoutParams(lp17);
				cacheResult.setText("0KB");
				finalLayout.setFocusable(true);
				finalLayout.setFocusableInTouchMode(true);
				finalLayout.requestFocus();
				cacheIcon.setBackgroundResource(R.drawable.clean_dialog_searching);
				searchAnimation = (AnimationDrawable)cacheIcon.getBackground();
				searchAnimation.start();
				cacheIcon.setVisibility(View.VISIBLE);
				messageHandler.sendEmptyMessage(3);
				break;
			// First step, posted by initViews: puts the memory row into the empty contentLayout
			// and hands off to the repeating memory step 5.
			case 1:
				messageHandler.removeMessages(1);
				contentLayout.addView(memoryItem, 0);
				memoryLayout = (LoadRelativeLayout)memoryItem.findViewById(R.id.clean_dialog_memory_re);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)memoryLayout.getLayoutParams();
				lp1.width = (int)ScreenUtil.scaleWidth(900f);
				lp1.height = (int)ScreenUtil.scaleHeight(37f);
				memoryLayout.setLayoutParams(lp1);
				memoryFileName = (LoadTextView)memoryItem.findViewById(R.id.clean_dialog_memory_filename);
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) memoryFileName.getLayoutParams();
				lp2.width = (int)ScreenUtil.scaleWidth(200f);
				memoryFileName.setLayoutParams(lp2);
				memoryIcon = (ImageView)memoryItem.findViewById(R.id.clean_dialog_memory_icon);
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) memoryIcon.getLayoutParams();
				lp3.width = (int)ScreenUtil.scaleWidth(28f);
				lp3.height = (int)ScreenUtil.scaleHeight(28f);
				lp3.topMargin = (int)ScreenUtil.scaleHeight(10f);
				memoryIcon.setLayoutParams(lp3);
				memoryResult = (LoadTextView)memoryItem.findViewById(R.id.clean_dialog_memory_result);
				RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams)memoryResult.getLayoutParams();
				lp4.width = (int)ScreenUtil.scaleWidth(200f);
				memoryResult.setLayoutParams(lp4);
				scanning = true;
				memoryResult.setText("0KB");
				memoryResult.setText(R.string.clean_dialog_searching);
				memoryIcon.setBackgroundResource(R.drawable.clean_dialog_searching);
				searchAnimation = (AnimationDrawable)memoryIcon.getBackground();
				searchAnimation.start();
				memoryIcon.setVisibility(View.VISIBLE);
				messageHandler.sendEmptyMessage(5);
				break;
			// Runs once the memory scan ends: the package row is added above the memory row and
			// step 7 starts walking the APK list from index 0.
			case 2:
				messageHandler.removeMessages(2);
				memoryFileName.setVisibility(View.INVISIBLE);
				fileIndex = 0;
				contentLayout.addView(packageItem, 0);
				packageLayout = (LoadRelativeLayout)packageItem.findViewById(R.id.clean_dialog_app_package_re);
				LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams)packageLayout.getLayoutParams();
				lp5.width = (int)ScreenUtil.scaleWidth(900f);
				lp5.height = (int)ScreenUtil.scaleHeight(37f);
				lp5.bottomMargin = (int)ScreenUtil.scaleHeight(30f);
				packageLayout.setLayoutParams(lp5);
				packageFileName = (LoadTextView)packageItem.findViewById(R.id.clean_dialog_app_package_filename);
				RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) packageFileName.getLayoutParams();
				lp6.width = (int)ScreenUtil.scaleWidth(200f);
				packageFileName.setLayoutParams(lp6);
				packageIcon = (ImageView)packageItem.findViewById(R.id.clean_dialog_app_package_icon);
				RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) packageIcon.getLayoutParams();
				lp7.width = (int)ScreenUtil.scaleWidth(28f);
				lp7.height = (int)ScreenUtil.scaleHeight(28f);
				lp7.topMargin = (int)ScreenUtil.scaleHeight(10f);
				packageIcon.setLayoutParams(lp7);
				packageResult = (LoadTextView)packageItem.findViewById(R.id.clean_dialog_app_package_result);
				RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams)packageResult.getLayoutParams();
				lp8.width = (int)ScreenUtil.scaleWidth(200f);
				packageResult.setLayoutParams(lp8);
				packageResult.setText("0KB");
				packageIcon.setBackgroundResource(R.drawable.clean_dialog_searching);
				searchAnimation = (AnimationDrawable)packageIcon.getBackground();
				searchAnimation.start();
				packageIcon.setVisibility(View.VISIBLE);
				messageHandler.sendEmptyMessage(7);
				break;
			case 3:
				messageHandler.removeMessages(3);
				// Re-read on every step and capped at the first 20 entries; subList gives a view
				// backed by CacheCleaner.junkFiles, not a copy.
				if(CacheCleaner.junkFiles.size() > 20) {
					cacheFiles = CacheCleaner.junkFiles.subList(0, 20);
				} else {
					cacheFiles = CacheCleaner.junkFiles;
				}
				// End of the cache scan: no further step is posted here, so the chain waits for a
				// click on resultLayout, whose title is changed below.
				if(fileIndex >= cacheFiles.size()) {
					if(cleanCacheSize <= 1024) {
						cacheResult.setText(R.string.clean_dialog_nothing);
						cacheIcon.setBackgroundResource(R.drawable.clean_space);
					} else {
						SpannableString st = new SpannableString(AppHelper.formatSizeShort(cleanCacheSize));
						cacheResult.setText(st);
						cacheIcon.setBackgroundResource(R.drawable.clean_space);
						cacheResult.setText(AppHelper.formatSizeShort(cleanCacheSize));
					}
					// Forcing 100 makes up for the fractions lost by the int increments of all
					// three scans.
					progressBar.setProgress(100);
					cacheFileName.setVisibility(View.INVISIBLE);
					resultTitle.setText(R.string.clean_dialog_button);
				} else {
					String fileName = cacheFiles.get(fileIndex).getName();
					String str = fileName;
					// Names longer than 17 characters are cut to 15 plus "...": a 20-character
					// name shows as 18 characters, while one of exactly 17 is shown whole.
					if(str.length() > 17) {
						str = fileName.substring(0, 15) + "...";
					}
					cacheFileName.setText(str);
					messageHandler.sendEmptyMessageDelayed(3, 100);
					// Files ending in .cnt are still listed, but their length is not added to the
					// total.
					if(!cacheFiles.get(fileIndex).getName().endsWith(".cnt")) {
						cleanCacheSize += cacheFiles.get(fileIndex).length();
						cacheResult.setText(AppHelper.formatSizeShort(cleanCacheSize));
					}
					fileIndex ++;
					// progress is an int, so the compound assignment truncates each time: with 20
					// files the step is 1.67, and 0 becomes 1, then 2.67 truncates to 2, so each
					// entry really adds just 1.
					progress += 100.0 / 3 / cacheFiles.size();
					progressBar.setProgress(progress);
				}
				messageHandler.sendEmptyMessage(11);
				break;
			case 4:
				messageHandler.removeMessages(4);
				// Reached only from the click listener. The cache row sits at index 0 here, so
				// removeViewAt(0) removes it, after 3 s of animation when more than 1 KB was
				// found; step 8 follows 1.5 s after the removal.
				startClean();
				resultTitle.setText("正在清理...");
				if(cleanCacheSize > 1024){
					cacheIcon.setBackgroundResource(R.drawable.clean_dialog_cleaning);
					cleanAnimation = (AnimationDrawable)cacheIcon.getBackground();
					cleanAnimation.start();
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							messageHandler.sendEmptyMessageDelayed(8, 1500);
							contentLayout.removeViewAt(0);
						}
					}, 3000);
				} else {
					contentLayout.removeViewAt(0);
					messageHandler.sendEmptyMessageDelayed(8, 1500);
				}
				break;
			case 5:
				messageHandler.removeMessages(5);
				ActivityManager activityManger = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				// The process list is fetched again on every step, so its size can change between
				// steps. The end test uses >=, so fileIndex may overshoot the new size.
				processes = activityManger.getRunningAppProcesses();
				// Capped at 20 processes, like the file lists.
				if(processes.size() > 20) {
					processes = processes.subList(0, 20);
				}
				if(fileIndex >= processes.size()) {
					if(memorySize <= 1024) {
						memoryResult.setText(R.string.clean_dialog_nothing);
						memoryIcon.setBackgroundResource(R.drawable.clean_warn);
					} else {
						memoryIcon.setBackgroundResource(R.drawable.clean_warn);
					}
					messageHandler.sendEmptyMessage(2);
				} else {
					RunningAppProcessInfo appProcessInfo = processes.get(fileIndex);
					if(appProcessInfo != null && appProcessInfo.processName != null && appProcessInfo.processName.length() > 0){
						// Memory is queried for one pid at a time, so memoryInfo[0] belongs to
						// that process.
						Debug.MemoryInfo[] memoryInfo = activityManger.getProcessMemoryInfo(new int[]{appProcessInfo.pid});
						String processName = appProcessInfo.processName;
						// Memory of these four core process names is not counted, though their
						// names are still shown.
						if(!processName.equals("system") && !processName.equals("android.process.media") && !processName.equals("android.process.acore") && !processName.equals("com.android.phone")) {
							int uset = memoryInfo[0].dalvikPrivateDirty;
							// dalvikPrivateDirty is in kilobytes, so a value of 2048 adds
							// 2,097,152 bytes.
							memorySize += uset * 1024L;
						}				
					}
					String fileName = appProcessInfo.processName;
					String str = fileName;
					if(str.length() > 17) {
						str = fileName.substring(0, 15) + "...";
					}
					fileIndex ++;
					memoryFileName.setText(str);
					memoryResult.setText(AppHelper.formatSizeShort(memorySize));
					messageHandler.sendEmptyMessageDelayed(5, 100);
				}
				// Also runs on the final call, so each scan adds one more increment after its last
				// entry.
				progress += 100.0 / 3 / processes.size();
				progressBar.setProgress(progress);
				messageHandler.sendEmptyMessage(11);
				break;
			case 6:
				messageHandler.removeMessages(6);
				// Memory clean step, reached from step 8; by now only the memory row is left, and
				// step 9 follows either after 3 s plus 1 s or at once.
				if(memorySize > 1024) {
					memoryIcon.setBackgroundResource(R.drawable.clean_dialog_cleaning);
					cleanAnimation = (AnimationDrawable)memoryIcon.getBackground();
					cleanAnimation.start();
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							messageHandler.sendEmptyMessageDelayed(9, 1000);
							if (contentLayout.getChildCount() > 0)
								contentLayout.removeViewAt(0);
						}
					}, 3000);
				} else {
					messageHandler.sendEmptyMessageDelayed(9, 0);
					if (contentLayout.getChildCount() > 0)
						contentLayout.removeViewAt(0);
				}
				break;
			case 7:
				messageHandler.removeMessages(7);
				// Like the cache list: re-read each step, capped at 20, and a view of
				// CacheCleaner.apkFiles rather than a copy.
				if(CacheCleaner.apkFiles.size() > 20) {
					apkFiles = CacheCleaner.apkFiles.subList(0, 20);
				} else {
					apkFiles = CacheCleaner.apkFiles;
				}
				LogUtil.info(TAG, "apkList.size()=" + apkFiles.size());
				LogUtil.info(TAG, "fileNum=" + fileIndex);
				if(fileIndex == apkFiles.size()) {
					// The package total comes from CacheCleaner.apkSize, not from the files listed
					// here.
					packageSize = CacheCleaner.apkSize;
					if(packageSize <= 1024) {
						packageResult.setText(R.string.clean_dialog_nothing);
						packageIcon.setBackgroundResource(R.drawable.clean_find);
					} else {
						SpannableString st = new SpannableString(AppHelper.formatSizeShort(packageSize));
						packageResult.setText(st);
						packageIcon.setBackgroundResource(R.drawable.clean_find);
					}
					// Hands off to step 0, which starts the cache scan.
					messageHandler.sendEmptyMessage(0);
				} else {
					String name = apkFiles.get(fileIndex).getName();
					if(name.length() > 17) {
						name = name.substring(0, 15) + "...";
					}
					LogUtil.info(TAG, "fileName=" + name);
					packageFileName.setText(name);
					fileIndex ++;
					messageHandler.sendEmptyMessageDelayed(7, 100);
				}
				progress += 100.0 / 3 / apkFiles.size();
				progressBar.setProgress(progress);
				messageHandler.sendEmptyMessage(11);
				break;
			// Package clean step, reached from step 4; the package row is now at index 0.
			case 8:
				messageHandler.removeMessages(8);
				// Image cleanup in the app's files directory runs on a separate thread and only
				// when more than 1 KB of packages was found.
				if(packageSize > 1024) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String path = context.getFilesDir().toString();
							// drop the trailing "/files" to get the app data directory
							String rootString = path.substring(0,path.length()-6);
							// rootString plus "files" rebuilds the same directory that getFilesDir
							// returned.
							File f = new File(rootString , "files");
							if(f.exists()){
								IOException e  =null;
								File [] flist = null;
								InputStream in = null;
								long filesize = 0;
								try{
									flist = f.listFiles();
									for(int i = 0; i < flist.length;i++){
										LogUtil.info(TAG, "flist[i].getName()=" + flist[i].getName());
										if(!flist[i].isDirectory() && (flist[i].getName().endsWith(".png") ||
												flist[i].getName().endsWith(".jpg"))){
											in = new FileInputStream(flist[i]);
											// available() on a freshly opened stream is used as
											// the file size; only .png and .jpg files that are not
											// directories are summed.
											filesize += in.available();
										}
									}
								}catch(IOException ex){
									e = ex;
									e.printStackTrace();
								}
								// Integer division in MiB: exactly 31,457,280 bytes gives 30 and
								// deletes nothing, while at least 32,505,856 bytes (31 MiB) is
								// needed.
								if(filesize/1024/1024 > 30){
									File rootDir = f;
									if(rootDir != null){
										File[] allFiles = rootDir.listFiles();
										if(allFiles == null){
											return;
										}
										if(allFiles.length == 0){
											return;
										}
										int size = allFiles.length;
										if(size > 0){
											for(int i=0; i < size; i++){
												// Deletes top-level .png and .jpg files except those
												// whose names start with loadbg; subdirectories are
												// not entered.
												if((allFiles[i].getName().endsWith(".png") ||
														allFiles[i].getName().endsWith(".jpg")) && !allFiles[i].getName().startsWith("loadbg")){
													allFiles[i].delete();
												}
											}
										}
									}
								}
							}
						}
					}).start();
					// The main thread does not wait for the image thread; the animation and the
					// next step run regardless of how the deletion goes.
					packageIcon.setBackgroundResource(R.drawable.clean_dialog_cleaning);
					cleanAnimation = (AnimationDrawable)packageIcon.getBackground();
					cleanAnimation.start();
					// Removes the package row after 3 s and posts step 6 for 1.5 s later.
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							contentLayout.removeViewAt(0);
							messageHandler.sendEmptyMessageDelayed(6, 1500);
						}
					}, 3000);
				} else {
					contentLayout.removeViewAt(0);
					messageHandler.sendEmptyMessageDelayed(6, 1500);
				}
				break;
			case 9:
				messageHandler.removeMessages(9);
				SpannableString stFinal = new SpannableString(AppHelper.formatSizeShort(packageSize +
						memorySize + cleanCacheSize));
				// The formatted total is split so that its last two characters are the unit, e.g.
				// "12.5MB" becomes "12.5" and "MB"; this relies on formatSizeShort ending in a
				// two-character unit.
				finalSizeText.setText(stFinal.subSequence(0, stFinal.length()-2));
				finalSizeUnit.setText(stFinal.subSequence(stFinal.length()-2, stFinal.length()));
				sizeText.setVisibility(View.GONE);
				sizeUnitText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				cacheLayout.setVisibility(View.GONE);
				packageLayout.setVisibility(View.GONE);
				memoryLayout.setVisibility(View.GONE);
				resultTitle.setText("完成清理");
				finalLayout.setVisibility(View.VISIBLE);
				// The dialog closes itself 3 s later unless the user clicks the finished title
				// first.
				messageHandler.sendEmptyMessageDelayed(10, 3000);
				break;
			case 10:
				messageHandler.removeMessages(10);
				dismiss();
				break;
			// Posted after every scan step to redraw the combined total with the same
			// two-character split as step 9; it does not clear its own queue.
			case 11:
				SpannableString st = new SpannableString(AppHelper.formatSizeShort(packageSize + memorySize + cleanCacheSize));
				sizeText.setText(st.subSequence(0, st.length()-2));
				sizeUnitText.setText(st.subSequence(st.length()-2, st.length()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The stored context is later used to inflate rows, look up ActivityManager and reach the
	 * files directory.
	 */
	public CleanDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_dialog);

		initViews();
	}

	/**
	 * Sizes the fixed views to the screen, inflates the three rows without adding them, wires the
	 * button, starts CacheCleaner's work and posts step 1.
	 */
	private void initViews() {
		((RelativeLayout)findViewById(R.id.clean_bg)).setBackgroundResource(R.drawable.new_dialog_bg);
		
		contentLayout = (LinearLayout)this.findViewById(R.id.linear_clean);
		RelativeLayout.LayoutParams cleanlp = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
		cleanlp.topMargin = (int)ScreenUtil.scaleHeight(251f);
		cleanlp.leftMargin = (int)ScreenUtil.scaleWidth(100f);
		contentLayout.setLayoutParams(cleanlp);
		memoryItem = LayoutInflater.from(context).inflate(R.layout.memory_item, null);
		packageItem = LayoutInflater.from(context).inflate(R.layout.app_package_item, null);
		cacheItem = LayoutInflater.from(context).inflate(R.layout.app_cache_item, null);
		sizeText = (LoadTextView) findViewById(R.id.text_size);
		sizeUnitText = (LoadTextView) findViewById(R.id.text_size_unit);
		progressBar = (ProgressBar) findViewById(R.id.cache_progress);
		RelativeLayout.LayoutParams lp9 = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
		lp9.topMargin = (int)ScreenUtil.scaleHeight(201f);
		lp9.height = (int)ScreenUtil.scaleHeight(15f);
		lp9.width = (int)ScreenUtil.scaleWidth(720f);
		lp9.leftMargin = (int)ScreenUtil.scaleWidth(96f);
		progressBar.setLayoutParams(lp9);
		progressBar.setProgress(progress);
		resultLayout = (LoadRelativeLayout) findViewById(R.id.clean_dialog_result_re);
		RelativeLayout.LayoutParams lp10 = (RelativeLayout.LayoutParams)resultLayout.getLayoutParams();
		lp10.width = (int)ScreenUtil.scaleWidth(270f);
		lp10.height = (int)ScreenUtil.scaleHeight(72f);
		resultLayout.setLayoutParams(lp10);
		finalLayout = (LoadRelativeLayout) findViewById(R.id.clean_dialog_final_re);
		RelativeLayout.LayoutParams lp12 = (RelativeLayout.LayoutParams)finalLayout.getLayoutParams();
		lp12.height = (int)ScreenUtil.scaleHeight(300f);
		finalLayout.setLayoutParams(lp12);
		resultTitle = (LoadTextView)findViewById(R.id.clean_dialog_result_title_text);
		resultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click acts only when the title text equals one of these two literals: the
				// first starts cleaning with step 4, the second closes the dialog; any other
				// title, such as during scanning, is ignored.
				if(resultTitle.getText().equals("立即清理")) {
					messageHandler.sendEmptyMessage(4);
				} else if(resultTitle.getText().equals("完成清理")) {
					CleanDialog.this.dismiss();
				}
			}
		});
		finalIcon = (ImageView) findViewById(R.id.clean_dialog_final_icon);
		RelativeLayout.LayoutParams lp13 = (RelativeLayout.LayoutParams)finalIcon.getLayoutParams();
		lp13.width = (int)ScreenUtil.scaleWidth(128f);
		lp13.height = (int)ScreenUtil.scaleHeight(128f);
		lp13.leftMargin = (int)ScreenUtil.scaleWidth(78f);
		finalIcon.setLayoutParams(lp13);
		finalSizeText = (LoadTextView)findViewById(R.id.clean_dialog_final_size_text);
		finalSizeUnit = (LoadTextView)findViewById(R.id.clean_dialog_final_size_unit_text);
		// The scans are started before step 1 is posted, and the scan steps read CacheCleaner's
		// static lists as they are at each step.
		CacheCleaner.queryTotalCacheSize(context, this);
		CacheCleaner.clearAllCaches(context);
		CacheCleaner.scanApkFiles(context, false);
		messageHandler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * Called from step 4 when cleaning starts; it calls scanApkFiles again, this time with true.
	 */
	public void startClean() {
		CacheCleaner.requestFreeStorage(context);
		CacheCleaner.scanApkFiles(context, true);
	}

	@Override
	public void onScanCompleted(long size) {
		// Only logs; the reported size is not used, since the steps read CacheCleaner's fields
		// directly.
		LogUtil.info(TAG, "getCache cleanCacheSize=" + AppHelper.formatSizeShort(cleanCacheSize));
		LogUtil.info(TAG, "getCache cacheSize=" + AppHelper.formatSizeShort(CacheCleaner.totalCacheSize));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		LogUtil.info(TAG, "dismiss  clean");
		// Clearing messageHandler's queue stops any pending step, so a dialog closed mid-scan
		// posts no further steps from this handler.
		messageHandler.removeCallbacksAndMessages(null);
		CacheCleaner.resetStats();
	}

	@Override
	public void onOptionSelected(Dialog dialog, int which) {
	}

}
