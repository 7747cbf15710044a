/*
 * Downloads an APK from a URL into a "qipotv" folder under the app's internal files directory,
 * then passes it to the system package installer. start() installs a finished "<name>.apk" right
 * away if one exists; otherwise it shows a sized progress dialog and starts a worker thread. The
 * worker writes to a file without the extension and renames it to ".apk" only when the stream
 * ends. It posts progress and completion messages to mHandler, so dialog updates and installation
 * run on that Handler's thread. The dialog button sets a flag that the loop checks between chunks,
 * and ad downloads also append a name and timestamp line to a text log.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.selmetra.appstore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.wedgit.MyAlertDialogUpdateProgress;

/**
 *          下载AD应用
 */
public class AdDownloadManager{
    private Context mContext;
    private MyAlertDialogUpdateProgress mProgress;
    private String downloadUrl;
    private String name;
    private String mSavePath;
    /**
     * Percentage from 0 to 100, written by the worker thread and read by mHandler when it receives
     * a DOWNLOAD message.
     */
    private int progress;
    /**
     * Set on the dialog's click thread and checked only after each chunk is written; once true,
     * the loop exits and the partial file keeps its extension-less name.
     */
    private boolean cancelUpdate = false;
    /**
     * Only when true does a completed download get logged to appsalilive.txt.
     */
    private boolean isAD = false;//是否是广告
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    
    
    /**
     * Nothing touches the disk here; mSavePath is first assigned in start(), so start() must run
     * before any download or install path uses it.
     */
    public AdDownloadManager(Context context,String appName,String downloadUrl,boolean isAD){
        this.mContext = context;
        this.name = appName;
        this.downloadUrl = downloadUrl;
        this.isAD = isAD;
    }
    
    public void start(){
        String sdpath = mContext.getFilesDir().toString() + "/";
        mSavePath =  sdpath+"qipotv";
        // Both names use the trimmed app name, so " Foo " gives "Foo.apk" for the finished file
        // and "Foo" for the in-progress one.
        File apkFile = new File(mSavePath, name.trim()+".apk");
        File bridgeFile = new File(mSavePath, name.trim());
        
        // A leftover extension-less file is an unfinished earlier download; deleting it makes the
        // new download start from zero.
        if (bridgeFile.exists())
        {
            bridgeFile.delete();
        }
        
        if (apkFile.exists()) 
        {
            installApk();
        }else
        {
            showDownloadDialog();
        }
    }

    /**
     * 显示软件下载对话框
     * 
     */
    private void showDownloadDialog() {
        mProgress = new MyAlertDialogUpdateProgress(mContext);
        mProgress.setPositive(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });
        mProgress.setTitle(mContext.getString(R.string.downloading_now));
        mProgress.show();
        
        // Scales the dialog from a 1920x1080 design: on a 1280x720 screen the width is
        // (1280/1920)*730 = 486 and the height is (720/1080)*422 = 281 after truncation.
        WindowManager.LayoutParams lp = mProgress.getWindow().getAttributes();
        lp.width = (int) ((TeldenexStoreApplication.screenWidth/1920f)*730);
        lp.height = (int) ((TeldenexStoreApplication.screenHeight/1080f)*422);
        mProgress.getWindow().setAttributes(lp);
        downloadApk();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this manager, so the constructor
     * must run on a Looper thread, and installApk runs there too.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD:
                mProgress.setProgress(progress);
                break;
            case DOWNLOAD_FINISH:
                installApk();
                break;
            default:
                break;
            }
        };
    };

    /**
     * 下载文件
     * 
     */
    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     * 
     */
    private class downloadApkThread extends Thread{
        public void run() {
            try{
                URL url = new URL(downloadUrl);
                
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Used only as the denominator of the percentage; the loop itself reads until the
                // stream ends.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                
                File file = new File(mSavePath);
                // mkdir creates just the last path level, which is enough because getFilesDir()
                // already exists; chmod 755 then opens the folder to read and traverse by others.
                if (!file.exists()) {
                    file.mkdir();
                    chmodPath(file.getAbsolutePath());
                }
                // Writing under the extension-less name means start() and installApk, which look
                // only for ".apk", never treat an interrupted download as complete.
                File apkFile = new File(mSavePath, name.trim());
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {                        
                    int numread = is.read(buf);
                    count += numread;
                    // For example, 512000 bytes read of a 1024000-byte body gives
                    // (512000/1024000)*100 = 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // read() returns -1 at end of stream, so this branch finishes the job. It
                    // renames the file to ".apk", makes it world-readable with chmod 755, writes
                    // the optional log line and sends the finish message.
                    if (numread <= 0) {        
                        File compeleteFile=new File(mSavePath, name.trim()+".apk");
                        apkFile.renameTo(compeleteFile);
                        chmodPath(compeleteFile.getAbsolutePath());
                        
                        if(isAD){
                            File txtfile=new File(mContext.getFilesDir().toString(), "appsalilive.txt");
                            Calendar cal = Calendar.getInstance();         
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Each log line is "name,yyyy-MM-dd HH:mm:ss", appended so earlier
                            // records stay.
                            String time = dfs.format(cal.getTime());
                            if(txtfile.exists()){
                                Utils.fileAppend(txtfile.getAbsolutePath(), name+","+time);
                            }else {
                                try {
                                    // A new log file is created and chmodded before the first
                                    // append; later downloads only append.
                                    txtfile.createNewFile();
                                    UpdateManager.chmodPath(txtfile.getAbsolutePath());
                                    Utils.fileAppend(txtfile.getAbsolutePath(), name+","+time);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 点击取消就停止下载.
                // Reached after both completion and cancel; an IOException skips these closes and
                // jumps to the catch.
                fos.close();
                is.close();
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every path out of the worker, whether success, cancel or a caught exception.
            mProgress.dismiss(); // 结束掉进度条对话框
        }
    };

    /**
     * Runs "chmod 755 path" as a child process and blocks until it exits. It returns true only for
     * exit code 0, and any exception gives false.
     */
    static public boolean chmodPath(String path){
        boolean issuccess;
        try {
            Runtime oRuntime = Runtime.getRuntime();
            Process oProcess = oRuntime.exec(new String[]{"chmod", "755", path}); 
            if (oProcess.waitFor() == 0) {
                issuccess=true;
            }
            else{
                issuccess=false;
            }
        }catch (Exception e) {
            issuccess=false;
            e.printStackTrace();
        }
        return issuccess;
    }
    
    /**
     * 安装APK文件
     * 
     */
    private void installApk() {
        File apkfile = new File(mSavePath, name.trim() + ".apk");
        
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);        
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
