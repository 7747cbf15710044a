/*
 * Runs a timed cleanup dialog with three rows: memory, app cache and installation packages. A
 * single Handler drives the whole sequence through message codes. The search phase runs memory,
 * then cache, then package, and each row shows a searching animation before a delayed result. The
 * package step starts a worker thread that may prune cached images, and that thread then starts
 * the clean phase by sending MEMORY_CLEANING. The clean phase runs the rows in the same order,
 * animating only rows above 1024, then shows a summary and dismisses itself 3000 ms later. The
 * amounts come from the getCache callback, which stores them in fields that later handler steps
 * read.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import teldenex.appstore.util.CleanUtils;
import teldenex.appstore.util.DialogCloseInterface;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;

/**
 * Acts as its own CleanUtils.CallCache listener, so query results land directly in this dialog's
 * size fields.
 */
public class MyAlertDialog_Clean extends Dialog implements DialogCloseInterface , CleanUtils.CallCache {

	private static final String tag = "MyAlertDialog_Clean";
	
	private LoadRelativeLayout app_cache_re ;
	private LoadRelativeLayout app_package_re ;
	private LoadRelativeLayout memory_re ;
	private LoadRelativeLayout final_re ;
	private LoadRelativeLayout result_re ;
	private LoadTextView app_cache_result_text ;
	private LoadTextView app_package_result_text ;
	private LoadTextView memory_result_text ;
	private LoadTextView result_text ;
	private ImageView app_cache_result_icon ;
	private ImageView app_package_result_icon ;
	private ImageView memory_result_icon ;
	private ImageView final_icon ;
	private LoadTextView final_memory_result_text ;
	private LoadTextView final_app_cache_result_text ;
	private LoadTextView final_app_package_result_text ;
	private AnimationDrawable search_anim;
	private AnimationDrawable clean_anim;
	Message msg;		//消息代码

	/**
	 * Message codes for handler. The first three start the search of a row, the *_CLEANING codes
	 * start a row's clean step, and the *_RESULT codes finish it.
	 */
	private static final int APP_CACHE = 0 ;
	private static final int MEMORY = 1 ;
	private static final int APP_PACKAGE = 2 ;
	private static final int APP_CACHE_RESULT = 3 ;		//应用缓存结果
	private static final int APP_CACHE_CLEANING = 4 ;		//应用缓存清理中
	private static final int MEMORY_RESULT = 5 ;
	private static final int MEMORY_CLEANING = 6 ;
	private static final int APP_PACKAGE_RESULT = 7 ;
	private static final int APP_PACKAGE_CLEANING = 8 ;
	private static final int FINAL_RESULT = 9 ;
	private static final int DISMISS_DIALOG = 10 ;
	private Context mContext ;
	private int mCurrentType = APP_CACHE ;

	/**
	 * True means the next getCache call records the baseline. The MEMORY step resets it, so every
	 * query cycle starts with a fresh baseline.
	 */
	private boolean beforeFlag = true ;
	/**
	 * Baseline free memory and cache size, captured on the first callback and subtracted on the
	 * second.
	 */
	private long beforeMemory ;
	private long beforeCache ;
	/**
	 * Amounts reported per row. A value of 1024 or less is shown as nothing to clean, and that
	 * row's clean animation is skipped.
	 */
	private long cleanMemorySize ;
	private long cleanCacheSize ;
	private long cleanApkSize ;
	
	/**
	 * Used only for the postDelayed runnables, while handler carries the message codes. Both are
	 * built with the no-argument Handler constructor, so both run on the thread that constructed
	 * the dialog.
	 */
	private Handler mHandler = new Handler() ;
	
	/**
	 * Keeps the context for the CleanUtils calls. The view fields stay null until onCreate runs
	 * iniViews.
	 */
	public MyAlertDialog_Clean(Context context, int theme) {
		super(context, theme);
		mContext = context ;
	}

	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				// Second search step, sent when the memory result is shown. Its delayed check
				// reads cleanCacheSize 1500 ms later, 4500 ms after the query started.
				case APP_CACHE:
					final_re.setFocusable(true);
					final_re.setFocusableInTouchMode(true);
					final_re.requestFocus();
					app_cache_result_text.setText(R.string.clean_dialog_searching);
					app_cache_result_icon.setBackgroundResource(R.anim.clean_dialog_searching);
					// The background was just set to the searching animation, so the cast succeeds
					// only if that resource is an animation list.
					search_anim = (AnimationDrawable) app_cache_result_icon.getBackground();
					search_anim.start();
					app_cache_result_icon.setVisibility(View.VISIBLE);
					mCurrentType = APP_CACHE ;
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Example: a cleanCacheSize of 49152 shows the formatted size with the
							// error icon, while 0 shows the no-cleanup label with the ok icon.
							if(cleanCacheSize <= 1024){
								app_cache_result_text.setText("无需清理");
								app_cache_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
							}else{
								SpannableString ss = new SpannableString(Tools.changeMemorySize(cleanCacheSize));
								app_cache_result_text.setText("可清理"+ss);
								app_cache_result_icon.setBackgroundResource(R.drawable.clean_dialog_error_small);
							}
							handler.sendEmptyMessage(APP_PACKAGE);
						}
					}, 1500);
					
					break ;
				// First step, sent from iniViews.
				case MEMORY:
					beforeFlag = true ;
					// Setting beforeFlag before the query makes the first callback record the
					// baseline rather than compute a difference.
					CleanUtils.queryToatalCache(mContext, MyAlertDialog_Clean.this);
					memory_result_text.setText(R.string.clean_dialog_searching);
					memory_result_icon.setBackgroundResource(R.anim.clean_dialog_searching);
					search_anim = (AnimationDrawable) memory_result_icon.getBackground();
					search_anim.start();
					memory_result_icon.setVisibility(View.VISIBLE);
					mCurrentType = MEMORY ;
					// Waits 3000 ms and then reads whatever getCache has stored. Until the second
					// callback arrives, the fields keep their earlier values, which are 0 for a
					// new dialog.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(cleanMemorySize <= 1024){
								memory_result_text.setText("无需清理");
								memory_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
							}else{
								SpannableString ss = new SpannableString(Tools.changeMemorySize(cleanMemorySize));
								memory_result_text.setText("可清理"+ss);
								memory_result_icon.setBackgroundResource(R.drawable.clean_dialog_error_small);
								// Processes are killed a second time here, but only when the
								// measured gain is above 1024.
								CleanUtils.killAllProcess(mContext);
							}
							handler.sendEmptyMessage(APP_CACHE);
						}
					}, 3000);
					
					break ;
				// Third and last search step. After it, control passes to the worker thread and
				// then to the clean phase.
				case APP_PACKAGE:
					app_package_result_text.setText(R.string.clean_dialog_searching);
					app_package_result_icon.setBackgroundResource(R.anim.clean_dialog_searching);
					search_anim = (AnimationDrawable) app_package_result_icon.getBackground();
					search_anim.start();
					app_package_result_icon.setVisibility(View.VISIBLE);
					mCurrentType = APP_PACKAGE ;
					
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// cleanApk runs inside the delayed runnable on the handler's thread.
							// Its return value is both shown here and reported in the summary.
							cleanApkSize = CleanUtils.cleanApk(mContext);
							
							if(cleanApkSize <= 1024){
								app_package_result_text.setText("无需清理");
								app_package_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
							}else{
								SpannableString ss = new SpannableString(Tools.changeMemorySize(cleanApkSize));
								app_package_result_text.setText("可清理"+ss);
								app_package_result_icon.setBackgroundResource(R.drawable.clean_dialog_error_small);
							}
							
							// The image scan runs off the handler's thread. It reaches the UI only
							// by sending MEMORY_CLEANING to handler.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// strip the trailing "/files" to get the app data dir
									String f = mContext.getFilesDir().toString();
									String path = f.substring(0, f.length() - 6);
									// Joining the stripped path with "files" yields the same
									// directory that getFilesDir returned.
									File file = new File(path,"files");
									
									// If the directory is missing, nothing is scanned or deleted,
									// but MEMORY_CLEANING is still sent.
									if(file.exists()){
										long size = 0;
										try {
											   File[] flist = file.listFiles();
											   for(int i = 0;i<flist.length;i++){
												   if(!flist[i].isDirectory()
														&&
													(flist[i].getName().endsWith(".png")
													||
													 flist[i].getName().endsWith(".jpg"))){
												    FileInputStream fis = new FileInputStream(flist[i]);
												    // The byte count reported by available() on a
												    // freshly opened stream is taken as the file's size
												    // and summed.
												    size +=  Long.valueOf(fis.available());
												    fis.close();
												   }
											   }
										   } catch (IOException e) {
											   e.printStackTrace();
										   }
										   // more than 30 MB of cached images: delete them, keeping loadbg*
										   if(size / 1024 / 1024 > 30){
												File[] childFile = file.listFiles();
												if (childFile == null || childFile.length == 0)
													{
												}else{
													for (File fi : childFile){
														if(fi.getName().endsWith(".png") || fi.getName().endsWith(".jpg")){
														  // Images whose names start with loadbg are kept
														  // whatever the folder size.
														  if(!fi.getName().startsWith("loadbg")){
															fi.delete() ;
														  }
														}
													}
												}
										   }
										}
									
									// Sent after the scan whether or not files were deleted or an
									// IOException was caught.
									handler.sendEmptyMessage(MEMORY_CLEANING);
								}
							}).start();
							
						}
					}, 1500);
					
					break ;
				// Replaces the cache row's cleaning animation with the cleaned amount, then moves
				// on to the package row.
				case APP_CACHE_RESULT:
					Log.i(tag, "APP_CACHE_RESULT cleanCacheSize="+cleanCacheSize) ;
					SpannableString ss =  new SpannableString("清理 "+Tools.changeMemorySize(cleanCacheSize)+" 缓存");
					app_cache_result_text.setText(ss);
					app_cache_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
					handler.sendEmptyMessage(APP_PACKAGE_CLEANING);
					break ;
				case APP_CACHE_CLEANING:
					// Example: 49152 shows the cleaning animation and posts the result after 1500
					// ms, while 512 skips straight to the package row.
					if(cleanCacheSize > 1024){
						app_cache_result_text.setText(R.string.clean_dialog_cleaning);
						app_cache_result_icon.setBackgroundResource(R.anim.clean_dialog_cleaning);
						clean_anim = (AnimationDrawable) app_cache_result_icon.getBackground();
						clean_anim.start();
						// Dropping any pending APP_CACHE_RESULT first leaves at most one queued.
						handler.removeMessages(APP_CACHE_RESULT);
						Message message = handler.obtainMessage(APP_CACHE_RESULT);
						handler.sendMessageDelayed(message, 1500);
					}else{
						handler.sendEmptyMessage(APP_PACKAGE_CLEANING);
					}
					break ;
				// Shows the freed memory, then hands over to the cache row's clean step.
				case MEMORY_RESULT:
					SpannableString ss1 = new SpannableString("释放 "+Tools.changeMemorySize(cleanMemorySize)+" 内存");
					memory_result_text.setText(ss1);
					memory_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
					handler.sendEmptyMessage(APP_CACHE_CLEANING);
					break ;
				case MEMORY_CLEANING:
					// Same rule as the other clean steps: above 1024 animates for 1500 ms,
					// otherwise this row is skipped.
					if(cleanMemorySize > 1024){
						memory_result_text.setText(R.string.clean_dialog_cleaning);
						memory_result_icon.setBackgroundResource(R.anim.clean_dialog_cleaning);
						clean_anim = (AnimationDrawable) memory_result_icon.getBackground();
						clean_anim.start();
						handler.removeMessages(MEMORY_RESULT);
						Message message = handler.obtainMessage(MEMORY_RESULT);
						handler.sendMessageDelayed(message, 1500);
					}else{
						handler.sendEmptyMessage(APP_CACHE_CLEANING);
					}
					break ;
				// Last row result. The summary follows 1500 ms later.
				case APP_PACKAGE_RESULT:
					SpannableString ss3 = new SpannableString("清除 "+Tools.changeMemorySize(cleanApkSize)+" 安装包");
					app_package_result_text.setText(ss3);
					app_package_result_icon.setBackgroundResource(R.drawable.clean_dialog_ok_small);
					handler.removeMessages(FINAL_RESULT);
					Message message = handler.obtainMessage(FINAL_RESULT);
					handler.sendMessageDelayed(message, 1500);
					break ;
				case APP_PACKAGE_CLEANING:
					// For the package row the alternative is the summary itself, not another row.
					if(cleanApkSize > 1024){
						app_package_result_text.setText(R.string.clean_dialog_cleaning);
						app_package_result_icon.setBackgroundResource(R.anim.clean_dialog_cleaning);
						clean_anim = (AnimationDrawable) app_package_result_icon.getBackground();
						clean_anim.start();
						handler.removeMessages(APP_PACKAGE_RESULT);
						Message message1 = handler.obtainMessage(APP_PACKAGE_RESULT);
						handler.sendMessageDelayed(message1, 1500);
					}else{
						// Even with nothing to clean, the summary waits 1500 ms, the same delay as
						// after an animated package row.
						handler.removeMessages(FINAL_RESULT);
						Message message1 = handler.obtainMessage(FINAL_RESULT);
						handler.sendMessageDelayed(message1, 1500);
					}
					break ;
				case FINAL_RESULT:
					// The summary shows all three amounts, including those of 1024 or less, as
					// formatted by Tools.changeMemorySize.
					SpannableString ss4 = new SpannableString("清除 "+Tools.changeMemorySize(cleanApkSize)+" 安装包");
					SpannableString ss5 = new SpannableString("释放 "+Tools.changeMemorySize(cleanMemorySize)+" 内存");
					SpannableString ss6 = new SpannableString("清理 "+Tools.changeMemorySize(cleanCacheSize)+" 缓存");
					final_app_cache_result_text.setText(ss6);
					final_memory_result_text.setText(ss5);
					final_app_package_result_text.setText(ss4);
					// Hides the three rows so the summary panel replaces them, and turns the
					// button into a confirm button.
					app_cache_re.setVisibility(View.GONE);
					app_package_re.setVisibility(View.GONE);
					memory_re.setVisibility(View.GONE);
					result_re.setBackgroundResource(R.drawable.clean_dialog_result_bg2);
					result_text.setText("确认");
					final_re.setVisibility(View.VISIBLE);
					// Closes the dialog 3000 ms after the summary unless the button closes it
					// first.
					handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 3000);
					break ;
				case DISMISS_DIALOG:
					MyAlertDialog_Clean.this.dismiss();
					break ;
				default:break ;
			}
		}
	};
	
	/**
	 * The layout must be set before iniViews looks up views. Because iniViews ends by sending
	 * MEMORY, the sequence starts as soon as the dialog is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_dialog);
		iniViews();
		fillViews();
	}
	private void fillViews() {
	}
	/**
	 * Looks up every view and sizes it through MeasureUtil from design units. Rows are 900 by 59,
	 * the button 270 by 72, the summary 655 by 300, row icons 59 square and the final icon 225
	 * square.
	 */
	private void iniViews() {
		RelativeLayout re = (RelativeLayout) findViewById(R.id.clean_bg);
		re.setBackgroundResource(R.drawable.clean_dialog_bg);
		
		app_cache_re = (LoadRelativeLayout) findViewById(R.id.clean_dialog_app_cache_re);
		RelativeLayout.LayoutParams app_cache_rePa = (RelativeLayout.LayoutParams) app_cache_re.getLayoutParams();
		app_cache_rePa.width = (int) MeasureUtil.getWidthSize(900);
		app_cache_rePa.height = (int) MeasureUtil.getHeightSize(59);
		app_cache_re.setLayoutParams(app_cache_rePa);
		
		app_package_re = (LoadRelativeLayout) findViewById(R.id.clean_dialog_app_package_re);
		RelativeLayout.LayoutParams app_package_rePa = (RelativeLayout.LayoutParams) app_package_re.getLayoutParams();
		app_package_rePa.width = (int) MeasureUtil.getWidthSize(900);
		app_package_rePa.height = (int) MeasureUtil.getHeightSize(59);
		app_package_re.setLayoutParams(app_package_rePa);
		
		memory_re = (LoadRelativeLayout) findViewById(R.id.clean_dialog_memory_re);
		RelativeLayout.LayoutParams memory_rePa = (RelativeLayout.LayoutParams) memory_re.getLayoutParams();
		memory_rePa.width = (int) MeasureUtil.getWidthSize(900);
		memory_rePa.height = (int) MeasureUtil.getHeightSize(59);
		memory_re.setLayoutParams(memory_rePa);
		
		result_re = (LoadRelativeLayout) findViewById(R.id.clean_dialog_result_re);
		RelativeLayout.LayoutParams result_rePa = (RelativeLayout.LayoutParams) result_re.getLayoutParams();
		result_rePa.width = (int) MeasureUtil.getWidthSize(270);
		result_rePa.height = (int) MeasureUtil.getHeightSize(72);
		result_re.setLayoutParams(result_rePa);
		
		final_re = (LoadRelativeLayout) findViewById(R.id.clean_dialog_final_re);
		RelativeLayout.LayoutParams final_rePa = (RelativeLayout.LayoutParams) final_re.getLayoutParams();
		final_rePa.width = (int) MeasureUtil.getWidthSize(655);
		final_rePa.height = (int) MeasureUtil.getHeightSize(300);
		final_re.setLayoutParams(final_rePa);
		
		// The button dismisses the dialog at any point, including in the middle of the scan, not
		// only after the summary.
		result_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					MyAlertDialog_Clean.this.dismiss();
					}
		});
		
		app_cache_result_text = (LoadTextView) findViewById(R.id.clean_dialog_app_cache_result);
		memory_result_text = (LoadTextView) findViewById(R.id.clean_dialog_memory_result);
		app_package_result_text = (LoadTextView) findViewById(R.id.clean_dialog_app_package_result);
		result_text = (LoadTextView) findViewById(R.id.clean_dialog_result_title_text);
		
		app_cache_result_icon = (ImageView) findViewById(R.id.clean_dialog_app_cache_icon);
		RelativeLayout.LayoutParams app_cache_result_iconPa = (RelativeLayout.LayoutParams) app_cache_result_icon.getLayoutParams();
		app_cache_result_iconPa.width = (int) MeasureUtil.getWidthSize(59);
		app_cache_result_iconPa.height = (int) MeasureUtil.getHeightSize(59);
		app_cache_result_icon.setLayoutParams(app_cache_result_iconPa);
		
		memory_result_icon = (ImageView) findViewById(R.id.clean_dialog_memory_icon);
		RelativeLayout.LayoutParams memory_result_iconPa = (RelativeLayout.LayoutParams) memory_result_icon.getLayoutParams();
		memory_result_iconPa.width = (int) MeasureUtil.getWidthSize(59);
		memory_result_iconPa.height = (int) MeasureUtil.getHeightSize(59);
		memory_result_icon.setLayoutParams(memory_result_iconPa);
		
		app_package_result_icon = (ImageView) findViewById(R.id.clean_dialog_app_package_icon);
		RelativeLayout.LayoutParams app_package_result_iconPa = (RelativeLayout.LayoutParams) app_package_result_icon.getLayoutParams();
		app_package_result_iconPa.width = (int) MeasureUtil.getWidthSize(59);
		app_package_result_iconPa.height = (int) MeasureUtil.getHeightSize(59);
		app_package_result_icon.setLayoutParams(app_package_result_iconPa);
		
		final_icon = (ImageView) findViewById(R.id.clean_dialog_final_icon);
		RelativeLayout.LayoutParams final_iconPa = (RelativeLayout.LayoutParams) final_icon.getLayoutParams();
		final_iconPa.width = (int) MeasureUtil.getWidthSize(225);
		final_iconPa.height = (int) MeasureUtil.getHeightSize(225);
		final_icon.setLayoutParams(final_iconPa);
		
		final_app_cache_result_text = (LoadTextView) findViewById(R.id.clean_dialog_final_app_cache_text);
		final_memory_result_text = (LoadTextView) findViewById(R.id.clean_dialog_final_memory_text);
		final_app_package_result_text = (LoadTextView) findViewById(R.id.clean_dialog_final_app_package_text);
		
		
		
		// Must come last, because every handler step uses the views assigned above.
		handler.sendEmptyMessage(MEMORY);
	}
	
	@Override
	public void closeDialog(Dialog dialog, int select) {
		
	}
	/**
	 * Runs once per queryToatalCache result. The first call records baselines, kills processes,
	 * clears the cache and queries again, so the second call can measure the gain.
	 */
	@Override
	public void getCache(long size) {
		if(beforeFlag){
			beforeFlag = false ;
			beforeMemory = CleanUtils.getFreeMemSize();
			beforeCache = size ;
			
			CleanUtils.killAllProcess(mContext);
			CleanUtils.clearCache(mContext);
			CleanUtils.queryToatalCache(mContext, this);
		}else{
			// Example: 200,000,000 free before and 260,000,000 after gives 60,000,000. If free
			// memory dropped, the negative result is clamped to 0.
			cleanMemorySize = CleanUtils.getFreeMemSize() - beforeMemory ;
			if(cleanMemorySize < 0){
				cleanMemorySize = 0 ;
			}
			// Example: a cache of 500,000 before and 100,000 after gives 400,000. If the cache
			// grew, say from 1,000 to 2,000, the result of -1,000 becomes 48 * 1024 = 49,152,
			// which is above 1024, so the row reports a cleanable amount.
			cleanCacheSize = beforeCache - size ;
			if(cleanCacheSize < 0){
				cleanCacheSize = 48 * 1024 ;
			}
			
			// Called only on the second callback, after both amounts are stored.
			CleanUtils.resetData();
		}
		
		
	}
}
