/*
 * Runs the app store's self-update check, download and install. The caller picks a context with
 * setContext, then checkUpdate fetches the update XML through isUpdate and compares its version
 * code with the installed one and with a stored "skip this version" flag. If an update applies,
 * checkUpdate posts a message to the handler, which shows the notice or progress dialog on the
 * handler's thread. The download runs in downloadApkThread and reports through shared fields
 * (mprogress, cancelUpdate, apkInfo) and the database helper. When the download finishes, other
 * downloads that were paused for it are restarted, and the APK is installed only if its signatures
 * match the running app's.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.mx.renrolix.item.ApkInfoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.wedgit.MyAlertDialogUpdateProgress;
import teldenex.appstore.wedgit.MyAlertDialog_Update;

/**
 * Implements IDownloadObserver so that progress callbacks from the download pool can drive the
 * same progress dialog as its own download thread.
 */
public class UpdateManager implements IDownloadObserver{
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    
    /**
     * Handler message code that opens the update notice dialog.
     */
    private static final int OK=3;

    /**
     * Handler message code whose arg1 is the progress passed to showDownloadDialog: -1 starts a
     * fresh download, 100 goes straight to install, and any other value reshows the current
     * progress.
     */
    private static final int SHOW=4;
    /* 保存解析的XML信息 */
    private HashMap<String, String> mHashMap;
    /* 记录进度条数量 */
    private int mprogress = 0;
    /* 是否取消更新 */
    public static boolean cancelUpdate = false;

    private Context mContext;
    /**
     * Holds the context from before the last setContext call, so that dialogs built for an older
     * context can be dismissed and rebuilt.
     */
    private static Context mPreContext;
    /**
     * Single shared instance created lazily by getInstance.
     */
    private static UpdateManager sUpdateManager=null;

    /* 更新进度条 */
    private MyAlertDialogUpdateProgress mProgress;

    /**
     * Installed version code, refreshed on each isUpdate call.
     */
    private int versionCode;
    
    /**
     * Version code parsed from the server's "mxversioncode", or 0 when that value is missing or
     * not all digits.
     */
    private int serviceCode;
    /**
     * Preferences holding the keys "update", "version" and "imageversioncode".
     */
    private SharedPreferences sp;
    /**
     * True for an automatic check: no toasts are shown, and a skipped version is honoured. False
     * for a check the user asked for.
     */
    private boolean autoFlag=true;
    
    SqlLiteHelp mSqlLiteHelp;
    ForegroundThreadPool pool;
    
    private ApkInfoItem apkInfo;
    /**
     * Downloads that stopApk paused; downApk restarts them once the update download has finished.
     */
    private  ArrayList<ApkInfoItem> apkList=null;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the instance. Background code posts messages here instead of touching the
     * dialogs directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                	mProgress.setProgress(mprogress);
                    break;
                case DOWNLOAD_FINISH:
                	if (mProgress != null) {
                		mProgress.dismiss();
                	}
                	// Rebuilds the update item from the parsed XML and marks it state 4 with 100
                	// percent in the database before resuming the paused downloads and launching
                	// the installer.
                	apkInfo=new ApkInfoItem();
                	apkInfo.setUrl(mHashMap.get("url"));
                	apkInfo.setPackageName("com.selmetra.appstore");
                	apkInfo.setName(mHashMap.get("name"));
                	apkInfo.setState(4);
                	mSqlLiteHelp.updateStateProgress(apkInfo.getState(), 100, apkInfo.getPackageName());
                	downApk();
                    installApk();
                    break;
                case OK:
                	showNoticeDialog();
                	break;
                case SHOW:
                	// arg1 is the progress chosen by checkUpdate, often -1 to begin a new
                	// download.
                	int prg=msg.arg1;
                	showDownloadDialog(prg);
                	break;
                default:
                    break;
            }
        }
    };

    MyAlertDialog_Update updateDialog = null;

    public MyAlertDialog_Update getUpdateDialog() {
        return updateDialog;
    }

    public void setUpdateDialog(MyAlertDialog_Update updateDialog) {
        this.updateDialog = updateDialog;
    }

    /**
     * Returns the shared instance; setContext must still be called before checkUpdate, because the
     * context, preferences, database and pool are all assigned there.
     */
    public static UpdateManager getInstance() {
    	if (sUpdateManager == null) {
    		sUpdateManager = new UpdateManager();
    	}
    	return sUpdateManager;
    }

    public void dismissWindows() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
    
    /**
     * 设置Context
     */
    public void setContext(Context context,boolean flag) {
    	// Keeps the previous context before replacing it, so that showNoticeDialog and
    	// showDownloadDialog can tell that the screen has changed.
    	mPreContext = mContext;
    	mContext = context;
    	sp = mContext.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
    	mSqlLiteHelp =SqlLiteHelp.getInstance(mContext);
        pool=ForegroundThreadPool.getInstance();
        autoFlag=flag;
    }
    
    /**
     * 检测软件更新
     */
    public boolean checkUpdate() {
    	// Only a manual check shows this toast.
    	if(!autoFlag) Toast.makeText(mContext, " 正在检测更新，请稍候...", Toast.LENGTH_SHORT).show();
    	Log.i("updatelog", "before isUpdate...mContext:" + mContext.toString());
        // isUpdate does network I/O on the calling thread and fills mHashMap, which the rest of
        // this block reads.
        if (isUpdate()) {
        	// A result of -1 means the pool has no entry for the update package; any other value
        	// is used further down as its progress.
        	int downloading=pool.queryDowning("com.selmetra.appstore");
		        if(downloading!=-1) {
		        	int dlstatus=pool.queryDownStatus("com.selmetra.appstore");
		        	Log.i("updatelog", "isUpdate...dlstatus=" + dlstatus);
		        	switch(dlstatus) {
		        		case 2:
		        			break;
		        		// Status 3 deletes the file and then still reaches the block at the end of
		        		// the switch, which reloads the progress from the pool and shows the
		        		// progress dialog.
		        		case 3:
		        			deleteApk();
		        			mprogress=-1;
		        			break;
		        		case 4:
		        			mHandler.sendEmptyMessage(OK);
		        			break;
		        		// Any unlisted status discards the old file and sends SHOW with -1, so
		        		// showDownloadDialog starts a fresh download.
		        		default:
		        			deleteApk();
		        			mprogress=-1;
		        			Message msg = mHandler.obtainMessage();
                            msg.what = SHOW;
                            msg.arg1=mprogress;
                            mHandler.sendMessage(msg);
		        			break;
		        	}
		        	// For status 2 or 3, the progress dialog is reopened at the pool's recorded
		        	// progress instead of restarting.
		        	if (dlstatus == 2 || dlstatus == 3) {
		        		mprogress=pool.queryDowning("com.selmetra.appstore");
		        		Log.i("updatelog", "isUpdate...mprogress=" + mprogress);
		        		Message msg = mHandler.obtainMessage();
                        msg.what = SHOW;
                        msg.arg1=mprogress;
                        mHandler.sendMessage(msg);
		        	}
		        } else {
		        	mHandler.sendEmptyMessage(OK);
		        }
            
            if (mHashMap == null) {
            	Log.i("updatelog", "mHashMap == null");
            }
            // Refreshes the splash image whenever the server's image version is newer. For
            // example, stored 3 and served 4 downloads the image, saves 4, and replaces
            // loadbg.png.
            int imageVerCode = sp.getInt("imageversioncode", 0);
            int webImageCode = 0;
            if (mHashMap.get("imageversioncode") != null) {
            	webImageCode = Integer.valueOf(mHashMap.get("imageversioncode"));
            }
            if (webImageCode > imageVerCode) {
                try
                {
                    URL iamgeUrl = new URL(mHashMap.get("imageurl"));
                    HttpURLConnection con = (HttpURLConnection) iamgeUrl
                            .openConnection();
                    con.setRequestProperty("User-Agent", "SampleStore");
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestMethod("GET");
                    if (webImageCode > imageVerCode)
                    {
                        if (con.getResponseCode() == 200)
                        {
                            InputStream inputStream = con.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // The image is first written under a temporary name, and only renamed
                            // over loadbg.png after the new version code has been committed.
                            File sdFile = new File(mContext.getFilesDir(), "loadbg1.png");
                            FileOutputStream fos = new FileOutputStream(sdFile);
                           ByteArrayOutputStream stream = new ByteArrayOutputStream();
                           bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] bytes = stream.toByteArray();
                            fos.write(bytes);
                            fos.close();
                            if (bitmap != null && !bitmap.isRecycled())
                            {
                                bitmap.recycle();
                            }
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putInt("imageversioncode", webImageCode);
                            ed.commit();
                            File previousFile = new File(mContext.getFilesDir(), "loadbg.png");
                            if (previousFile.exists())
                            {
                                previousFile.delete();
                            }
                            sdFile.renameTo(new File(mContext.getFilesDir(), "loadbg.png"));
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the image step is only logged and does not change the true
                    // result.
                    e.printStackTrace();
                }

            }
            
            return true;
        } else {
        	Log.i("updatelog", "isUpdate...false");
            // With no update pending, a leftover APK from an earlier download is removed.
            if (isApkExist()) {
            	Log.i("updatelog", "isUpdate...apk exist.delete it now....");
                deleteApk();
            }
            if(!autoFlag) Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    
    /**
     * Pauses every recorded download below 100 percent so that the update download has the pool to
     * itself. Each row is read inside its own try so that one bad row does not stop the loop.
     */
    public void stopApk() {
    	apkList=new ArrayList<ApkInfoItem>();
        Cursor cursor = mSqlLiteHelp.queryAll();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
        	try {
        		ApkInfoItem apkInfo = new ApkInfoItem();
                // Column indexes follow the table layout of SqlLiteHelp: 1 name, 2 package, 3 url,
                // 6 icon, 9 state, 10 progress, 11 file.
                apkInfo.setName(cursor.getString(1));
                apkInfo.setPackageName(cursor.getString(2));
                apkInfo.setState(cursor.getInt(9));
                apkInfo.setProgress(cursor.getInt(10));
                apkInfo.setFile(cursor.getString(11));
                apkInfo.setIconUrl(cursor.getString(6));
                apkInfo.setUrl(cursor.getString(3));
                apkInfo.setScore(6);
                if(apkInfo.getProgress()<100){
                	apkList.add(apkInfo);
                	pool.cancelApk(apkInfo);
                }
        	}catch(Exception e) {
        		
        	}
        	cursor.moveToNext();
        }
        cursor.close();
    }
    
    /**
     * Does nothing unless stopApk has run first; it restarts only the items that are still below
     * 100 percent.
     */
    public void downApk() {
    	if (apkList == null) return;
    	for (int i=0;i<apkList.size();i++) {
    		ApkInfoItem apkInfo=apkList.get(i);
    		if(apkInfo.getProgress()<100)
    			pool.restartDownload(apkInfo);
    	}
    }

    /**
     * 检查软件是否有更新版本
     */
    public boolean isUpdate() {
        // 获取当前软件版本
        versionCode = getVersionCode(mContext);
        // Fetches the update XML for Constant.CHANNEL and parses it into a map; a network or parse
        // error leaves mHashMap unchanged and is only logged.
        ParseXmlService service = new ParseXmlService();
        try {
            URL url = new URL("http://store.example/api/store/update?channel=" + Constant.CHANNEL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "SampleStore");
            conn.connect();
            InputStream is = conn.getInputStream();
            mHashMap = service.parseXml(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mHashMap) {
        	// Checks for digits first so that Integer.valueOf cannot throw on a malformed version.
        	if (mHashMap.get("mxversioncode")!=null&&TextUtils.isDigitsOnly(mHashMap.get("mxversioncode"))) {
        		serviceCode = Integer.valueOf(mHashMap.get("mxversioncode"));
        	} else {
        		serviceCode=0;
        	}
        	
        	// "update" set to "yes" means the user chose not to be reminded, and "version" holds
        	// the server code that was skipped.
        	String updateTag = sp.getString("update", "no");//是否具有延迟更新标志
            final int versionTag = sp.getInt("version", 0);// 延迟的版本号
            if(updateTag.equals("no")) {
            	if(serviceCode > versionCode) {
            		return true;
            	}
            }else if(updateTag.equals("yes")) {
                // Example: installed 10, skipped 12. Server 12 on an automatic check returns
                // false; server 13, or any manual check with 12, reaches the next test, and 12 >
                // 10 returns true.
                if(autoFlag && serviceCode<=versionTag ){
                    return false;
                }else if(serviceCode > versionCode) {
            		return true;
            	}
            }
        }
        return false;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
    	// A dialog built for an earlier context is dropped so that the new one attaches to the
    	// current screen.
    	if(mPreContext != mContext && updateDialog != null) {
    		updateDialog.dismiss();
    		updateDialog = null;
    	}
    	if(updateDialog == null) {
    		updateDialog = new MyAlertDialog_Update(mContext, autoFlag, mHashMap.get("details"),mHashMap.get("name"));
    	}
    	// Listeners are set again on every call, so a reused dialog always acts on the current
    	// fields.
    	updateDialog.setYesClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int downloading=pool.queryDownStatus("com.selmetra.appstore");
				// If the file is missing, the entry is only removed from the queue and this dialog
				// stays open.
				if(downloading==4) {// 如果状态已经已经下载完成,则判断是否已存在apk文件
					if (isApkExist()) {// 已存在，弹出安装窗口
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						updateDialog.dismiss();
					} else {
						pool.cancelDowning("com.selmetra.appstore");// 不存在，从下载队列将中将其删除
					}
				} else {// 未下载完，弹出更新进度窗口
					// Starting a download clears any skip flag, so later automatic checks will
					// prompt again.
					showDownloadDialog(-1);
					SharedPreferences.Editor editor = sp.edit();
	                editor.putString("update", "no");
					editor.putInt("version", 0);
					editor.commit();
					updateDialog.dismiss();
				}
			}
		});
    	
    	updateDialog.setNoClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
    	
    	// Records the current server code as skipped; isUpdate then stays silent on automatic
    	// checks until a higher code appears.
    	updateDialog.setNoPromptClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("updatelog", "----setNoPromptClick serviceCode:"+serviceCode);
				SharedPreferences.Editor editor = sp.edit();
	            editor.putString("update", "yes");
				editor.putInt("version", serviceCode);
				editor.commit();
				updateDialog.dismiss();
			}
		});
    	updateDialog.show();
    	// The window size can only be set after show(), once the window exists. It is scaled
    	// through MeasureUtil from a 1046 by 735 design size.
    	WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
		lp.width = (int)MeasureUtil.getWidthSize(1046);
		lp.height = (int)MeasureUtil.getHeightSize(735);
		updateDialog.getWindow().setAttributes(lp);
    }
    
    public MyAlertDialog_Update getNoticeDialog() {
        return updateDialog;
    }
    
    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(int progress) {
    	// A progress of 100 needs no dialog, so it goes straight to the finish-and-install path.
    	if(progress == 100) {
    		mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
    	} else {
	    	if (mPreContext != mContext && mProgress != null) {
	    		mProgress.dismiss();
	    		mProgress = null;
	    	}
    		if (mProgress == null){
	    		mProgress = new MyAlertDialogUpdateProgress(mContext);
	    		// Cancel removes the queued download and its file, then sets cancelUpdate, which
	    		// ends the download thread's read loop.
	    		mProgress.setPositive(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(pool != null) {
							pool.cancelDowning("com.selmetra.appstore");
							deleteApk();
						}
						if(dialog != null) dialog.dismiss();
						cancelUpdate=true;
                    	mprogress=0;
					}
				});
	    	}
        
    		mProgress.show();
    		WindowManager.LayoutParams lp = mProgress.getWindow().getAttributes();
    		lp.width = (int)MeasureUtil.getWidthSize(830);
    		lp.height = (int)MeasureUtil.getHeightSize(413);
    		mProgress.getWindow().setAttributes(lp);
    		// -1 pauses other downloads and starts the update download; any other value only shows
    		// the current mprogress, not the argument.
    		if(progress == -1) {
    			// 停止全部下载
    	        stopApk();
	        // 下载文件
		        apkInfo=new ApkInfoItem();
		        apkInfo.setUrl(mHashMap.get("url"));
		        apkInfo.setPackageName("com.selmetra.appstore");
		        apkInfo.setName(mHashMap.get("name"));
		        downloadApk(apkInfo);
	        } else {
	        	mProgress.setProgress(mprogress);
	        }
    	}
    }

    /**
     * 获取软件版本号
     */
    public int getVersionCode(Context context) {
        // Returns 0 if the package manager cannot find this app.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * Chooses where the APK is saved, records the item, resets cancelUpdate and starts the
     * download thread.
     */
    private void downloadApk(ApkInfoItem appInfo) {
    	// The item is inserted once before its path is known, and again after the path and state 1
    	// have been set.
    	mSqlLiteHelp.insert(appInfo);
        String evnPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	evnPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File file;
        // Uses external storage only when it is mounted and the Tools device check returns false;
        // otherwise the app's private download folder is used.
        if (!Tools.checkMeizu() && evnPath != null) {
	        File rootfile=new File(evnPath+"/teldenexStore");
	        
	        if (!rootfile.exists() || rootfile.isFile()){
	        	rootfile.mkdirs();
	        	Tools.chmodPath(rootfile.getAbsolutePath());
	        }
	        file =new File(evnPath+"/teldenexStore/download");
	        if (!file.exists() || file.isFile())
	        {
	            file.mkdirs();
	            Tools.chmodPath(file.getAbsolutePath());
	        }
        } else {
        	file = new File(mContext.getFilesDir() + "/download");
        	if (!file.exists() || file.isFile()) {
        		file.mkdirs();
        		Tools.chmodPath(file.getAbsolutePath());
        	}
        }
        // The file name is the package name plus ".apk", inside the folder chosen above.
        appInfo.setFile(file.getAbsolutePath()+ "/" + appInfo.getPackageName()+".apk");
        appInfo.setState(1);
        File apkFile=new File(appInfo.getFile());
        // A test create and delete probes whether the folder can be written; on failure the file
        // moves to the root of the app's files folder.
        if (!apkFile.exists())
        {
            // 试写一次，不可写时改存到应用私有目录
            try
            {
                apkFile.createNewFile();
                apkFile.delete();
            }
            catch (Exception e)
            {
	            file=new File(mContext.getFilesDir().toString());
	            appInfo.setFile(file.getAbsolutePath()+ "/" + appInfo.getPackageName()+".apk");
            }
        }
        mSqlLiteHelp.insert(appInfo);
        cancelUpdate = false;
        new downloadApkThread(appInfo).start();
    }
    
    /**
     * Runs chmod 755 in a shell and returns true only on exit status 0; any exception gives false.
     */
    public static boolean chmodPath(String path) {
        boolean issuccess=true;
        try
        {
        	Process pro = Runtime.getRuntime().exec("chmod 755 " + path);
        	int status = pro.waitFor();
        	if (status == 0) {  
    			issuccess = true;  
    		} else {  
    			issuccess = false;  
    		}
        }
        catch (Exception e)
        {
        	issuccess = false;  
            e.printStackTrace();
        }
        return issuccess;
    }

    /**
     * 下载apk文件
     */
    private class downloadApkThread extends Thread {
        /**
         * The item whose file path and progress this thread writes.
         */
        private ApkInfoItem appInfo;
        public downloadApkThread(ApkInfoItem appInfo2) {
        	this.appInfo=appInfo2;
        }
        @Override
        public void run() {
            try {
            	// State 2 is set on the shared apkInfo field, which is also the item that the
            	// failure branches update.
            	apkInfo.setState(2);
                URL url = new URL(mHashMap.get("url"));
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "SampleStore");
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();

                File apkFile=new File(appInfo.getFile());
                apkFile.createNewFile();
                chmodPath(apkFile.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(apkFile);
                // The file is copied in 1024-byte chunks, and progress is recomputed after each
                // read.
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // 计算进度条位置
                    mprogress = (int) (((float) count / length) * 100);
                    appInfo.setProgress(mprogress);
	                mSqlLiteHelp.updateStateProgress(appInfo.getState(),
	                		mprogress, apkInfo.getPackageName());
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // A read that returns no bytes ends the download: DOWNLOAD_FINISH is posted
                    // and state 4 is stored.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        apkInfo.setState(4);
                        mSqlLiteHelp.updateStateProgress(apkInfo.getState(),
                        		mprogress, apkInfo.getPackageName());
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                    // Also passes progress to the pool's registered observer, if one is set.
                    if(pool.getDownloadObserver() != null) {
	                    pool.getDownloadObserver().onDownload(appInfo);
	                }
                } while (!cancelUpdate);// 点击取消就停止下载.
                fos.close();
                is.close();
            } catch(MalformedURLException e) {
            	// On failure the item gets state 5 and the progress shown is reset to 0.
            	apkInfo.setState(5);
		        mSqlLiteHelp.updateState(apkInfo.getState(),
		        		apkInfo.getPackageName());
		        Intent mintent = new Intent("teldenex.appstore.download.failed");
				mintent.putExtra("pkg", apkInfo.getPackageName());
            	mprogress=0;
            	mProgress.setProgress(mprogress);
                e.printStackTrace();
            } catch(IOException e) {
            	apkInfo.setState(5);
		        mSqlLiteHelp.updateState(apkInfo.getState(),
		        		apkInfo.getPackageName());
		        Intent mintent = new Intent("teldenex.appstore.download.failed");
				mintent.putExtra("pkg", apkInfo.getPackageName());
            	mprogress=0;
            	mProgress.setProgress(mprogress);
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查应用是否已经下载完成
     */
    private boolean isApkExist() {
    	// Builds the same folder as downloadApk, but names the file after mContext's own package
    	// name.
    	String evnPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	evnPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File file;
        if (!Tools.checkMeizu() && evnPath != null) {
        	file = new File(evnPath+"/teldenexStore/download");;
		    
		}else {
			file = new File(mContext.getFilesDir()+ "/download");
		}
        File apkfile = new File(file.getAbsolutePath(), "/"+
        				mContext.getPackageName()
                        + ".apk");
        Log.i("hs","----apkfile:"+file.getAbsolutePath()+ "/" +
				mContext.getPackageName()
				+ ".apk");
        return apkfile.exists();
    }

    /**
     * 删除应用
     */
    private void deleteApk() {
    	// Deletes the APK by the same path rule, then removes this package's entry from the
    	// download queue.
    	String evnPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	evnPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File file;
        if (!Tools.checkMeizu() && evnPath != null) {
        	file = new File(evnPath+"/teldenexStore/download");
		}else{
			file =new File(mContext.getFilesDir()+ "/download");
		}
        File apkfile = new File(file.getAbsolutePath(), "/"+
        				 mContext.getPackageName()
                         + ".apk");
        if (apkfile.exists()) {
            apkfile.delete();
        }
        pool.cancelDowning(mContext.getPackageName());
    }

    /**
     * 安装应用
     */
    private void installApk() {
    	// Finds the APK by the same path rule as isApkExist and opens it with the system package
    	// installer in a new task.
    	String evnPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	evnPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File file;
        if (!Tools.checkMeizu() && evnPath != null) {
        	file = new File(evnPath+"/teldenexStore/download");
		} else {
			file =new File(mContext.getFilesDir()+ "/download");
		}
        File apkfile = new File(file.getAbsolutePath(), "/"+
        				mContext.getPackageName()
                        + ".apk");
        if (apkfile.exists()) {
            // The file is deleted and nothing is installed when the package or signer differs from
            // the running app.
            if (!hasSameSigner(apkfile)) {
                Log.i("updatelog", "installApk...signature mismatch, apk removed");
                apkfile.delete();
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * 检查安装包与当前应用的包名及签名是否一致
     */
    private boolean hasSameSigner(File apkfile) {
        // Returns true only when the archive can be parsed, has this app's package name, and has
        // exactly the same set of signatures as the installed app.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets makes the result independent of the order in which signatures are
            // listed.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
	/**
	 * Applies pool progress only when the package matches the update item; reaching 100 closes the
	 * dialog. Any exception, such as one from a null apkInfo or progress dialog, is swallowed.
	 */
	@Override
	public void onDownload(ApkInfoItem download) {
		try {
			if(download.getPackageName().equals(apkInfo.getPackageName())) {
				mprogress=download.getProgress();
	        	mProgress.setProgress(download.getProgress());
	        	if(download.getProgress()==100) {
	        		mProgress.dismiss();
	        	}
			}
        }catch(Exception e) {
        	
        }
	}
    
    @Override 
	public void onDownloadFailed(String packageURL) {
    	try {
	    	// Resets the dialog to 0 when the failed package matches the update item; exceptions
	    	// are ignored as in onDownload.
	    	if(packageURL.equals(apkInfo.getPackageName())) {
	        	mprogress=0;
	        	mProgress.setProgress(mprogress);
	        }
    	}catch(Exception e) {
        	
        }
	}

	/**
	 * Returns null as this observer's key.
	 */
	@Override
	public String getObserverKey() {
		return null;
	}
}
