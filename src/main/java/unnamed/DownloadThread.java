/*
 * Downloads one APK into a local file on its own thread, resuming from the bytes already on disk,
 * and keeps the download database, the dispatcher and its optional listener in step while
 * broadcasting start, failure and completion intents. run() first sends a HEAD request to learn
 * the total length. It returns early when the file is already that long; otherwise it sends a POST
 * with a Range header and copies the body chunk by chunk into a RandomAccessFile. Each chunk
 * rereads the stored state, so writing any value other than 2 to the database stops the copy. The
 * codes used are 2 for downloading, 4 for done and 5 for failed. Reaching 100 percent fires the
 * server report calls, whose replies arrive later on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.text.TextUtils;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.bean.ApkInfoItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadThread extends Thread {
    private static final String TAG = DownloadThread.class.getSimpleName();

    /**
     * Shared by every instance: once true, each running copy loop exits before its next read, and
     * this class never sets it back to false.
     */
    public static boolean stopRequested = false;
    /**
     * Holds the persisted state and progress per package, and is polled by the copy loop to detect
     * a pause.
     */
    private DownloadDbHelper stateManager;
    ApkInfoItem apkInfo;
    /**
     * Owns the task list and the optional listener; every exit path calls removeTask for this
     * package.
     */
    private AppDownloader dispatcher;
    private Context context;

    /**
     * Both helpers are fetched as singletons, so all download threads share one database helper
     * and one dispatcher.
     */
    public DownloadThread(ApkInfoItem item, Context context) {
        this.apkInfo = item;
        this.context = context;
        this.stateManager = DownloadDbHelper.getInstance(this.context);
        this.dispatcher = AppDownloader.getInstance();
    }

    @Override
    public void run() {
        // Holding the item's monitor for the whole transfer, network calls included, makes a
        // second thread on the same item object wait until this one ends.
        synchronized (apkInfo) {
            LogUtil.error(TAG, "run----11111111");
            Intent intent = new Intent("com.selmetra.appstore.download.start");
            intent.putExtra("pkg", apkInfo.getPackageName());
            context.sendBroadcast(intent);

            // The database must read 2 before the copy loop starts, because the loop stops as soon
            // as the stored state is anything else.
            apkInfo.setState(2);
            stateManager.updateProgress(apkInfo.getState(), apkInfo.getProgress(), apkInfo.getPackageName());
            dispatcher.refresh();//通知页面更新

            InputStream is = null;
            RandomAccessFile oSavedFile = null;
            HttpClient httpclient = null;
            HttpPost request = null;
            HttpHead httpHead = null;
            Intent resultIntent = null;
            try {
                // Resume offset: 0 for a new file, otherwise the existing file's length, treated
                // as bytes already received.
                long nPos = 0;

                File apkFile = new File(apkInfo.getFile());
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                    AppHelper.setFilePermissions(apkInfo.getFile());
                } else {
                    nPos = apkFile.length();
                    LogUtil.info(TAG, "file=" + apkInfo.getFile() + " pos=" + nPos);
                }

                // Adds the client_v parameter while keeping any existing query: "?x=1" becomes
                // "?x=1&client_v=93", and a URL without a query gets "?client_v=93".
                URI oURI = new URI(apkInfo.getUrl());
                String query = oURI.getQuery();
                if (query == null)
                    query = "client_v=93";
                else
                    query = query + "&client_v=93";
                oURI = new URI(oURI.getScheme(), oURI.getAuthority(), oURI.getPath(), query, oURI.getFragment());

                final HttpParams httpParameters = new BasicHttpParams();
                // Connection timeout 60 s, socket read timeout 30 s, socket buffer 8 KB; one
                // client serves both the HEAD and the POST.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);

                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
                httpclient = new DefaultHttpClient(httpParameters);
                httpHead = new HttpHead(oURI);

                HttpResponse httpResponse = httpclient.execute(httpHead);
                StatusLine statusLine = httpResponse.getStatusLine();
                int nTimeoutStatus = statusLine.getStatusCode();
                // Any HEAD status other than 200 counts as a failure: state 5 is stored, the task
                // is dropped, and a failed broadcast goes out before returning.
                if (nTimeoutStatus != 200) {
                    apkInfo.setState(5);
                    if (dispatcher.getListener() != null)
                        dispatcher.getListener().onItemRemoved(apkInfo.getPackageName());
                    stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                    dispatcher.removeTask(apkInfo.getPackageName());
                    resultIntent = new Intent("com.selmetra.appstore.download.failed");
                    resultIntent.putExtra("pkg", apkInfo.getPackageName());
                    LogUtil.info(TAG, "----222stoping pkg=" + apkInfo.getPackageName());
                    httpHead.abort();
                    LogUtil.info(TAG, "----333stoping pkg=" + apkInfo.getPackageName());
                    context.sendBroadcast(resultIntent);
                    return;
                }


                // a HEAD response carries no entity; its length is the Content-Length header
                Header lengthHeader = httpResponse.getFirstHeader("Content-Length");
                // The value is -1 when the header is missing, which turns off the already-complete
                // check below.
                long fileLength = lengthHeader != null ? Long.parseLong(lengthHeader.getValue()) : -1;
                LogUtil.info(TAG, "totalLength=" + fileLength);
                // Aborting the HEAD releases its connection before the same client is reused for
                // the POST.
                httpHead.abort();

                // Example: a file of 5,000,000 bytes with a Content-Length of 5,000,000 is marked
                // done at 100 without being fetched again.
                if (fileLength >= 0 && nPos >= fileLength) {
                    //文件已下载完成
                    LogUtil.info(TAG, "already done. goodjob!!!MainActivity.MainIsRunning=" + MainActivity.isRunning);
                    apkInfo.setState(4);
                    apkInfo.setProgress(100);
                    if (dispatcher.getListener() != null)
                        dispatcher.getListener().onItemUpdated(apkInfo);
                    stateManager.updateProgress(apkInfo.getState(), 100, apkInfo.getPackageName());
                    dispatcher.removeTask(apkInfo.getPackageName());
                    AppHelper.setFilePermissions(apkInfo.getFile());
                    // The isRunning flag picks the completion action or the other action; both
                    // carry the item under "apk".
                    if (MainActivity.isRunning) {
                        resultIntent = new Intent("com.selmetra.appstore.download.compelet");
                        resultIntent.putExtra("apk", apkInfo);
                    } else {
                        resultIntent = new Intent("com.selmetra.appstore.download.tuisong");
                        resultIntent.putExtra("apk", apkInfo);
                    }
                    if (resultIntent != null)
                        context.sendBroadcast(resultIntent);
                    return;
                }
                request = new HttpPost(oURI);
                // Asks only for the missing tail: with 1,048,576 bytes on disk the header is
                // "bytes=1048576-".
                if (nPos > 0) {
                    String sContentRange = "bytes=" + nPos + "-";
                    request.addHeader("RANGE", sContentRange);
                }
                HttpResponse response = httpclient.execute(request);
                statusLine = response.getStatusLine();
                int nStatus = statusLine.getStatusCode();
                LogUtil.error(TAG, "重新下载 timeouts=" + nStatus);
                // 200 means a full body and 206 a partial one; any other status marks the item
                // failed without touching the listener.
                if (nStatus != 200 && nStatus != 206) {
                    apkInfo.setState(5);
                    stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                    dispatcher.removeTask(apkInfo.getPackageName());
                    resultIntent = new Intent("com.selmetra.appstore.download.failed");
                    resultIntent.putExtra("pkg", apkInfo.getPackageName());
                    LogUtil.error(TAG, "重新下载 3333");
                    LogUtil.info(TAG, "----exit pkg=" + apkInfo.getPackageName());
                    context.sendBroadcast(resultIntent);
                    return;
                }

                LogUtil.error(TAG, "重新下载 44444");
                is = response.getEntity().getContent();
                long length = response.getEntity().getContentLength();
                LogUtil.info(TAG, "length=" + length + " apkInfo.getPackageName()=" + apkInfo.getPackageName() + " size=" + apkInfo.getSize());

                oSavedFile = new RandomAccessFile(apkInfo.getFile(), "rw");
                // A 200 means the server ignored the range and sent the whole file, so the file is
                // truncated and the offset reset, which keeps the full body from being appended
                // after the partial bytes.
                if (nStatus == 200) {
                    nPos = 0;
                    oSavedFile.setLength(0);
                }
                oSavedFile.seek(nPos);
                byte[] buff = new byte[10240];
                int hasread;
                // Rereading the stored state on every iteration lets another component pause the
                // download by changing the database row.
                while (!stopRequested) {
                    // 下载状态被改变（如暂停）时停止
                    if (stateManager.getDownloadState(apkInfo.getPackageName()) != 2) {
                        LogUtil.info(TAG, "state is not DOWNING.pause???");
                        break;
                    } else {
                        hasread = is.read(buff);
                        nPos += hasread;
                        // The write branch runs when bytes were read; the else branch runs only
                        // when read returned no data and either the total is unknown or progress
                        // is already 100.
                        if (hasread > 0 || (fileLength >= 0 && apkInfo.getProgress() != 100)) {
                            oSavedFile.write(buff, 0, hasread);
                            //进度
                            int progress = (int) ((nPos / (float) fileLength) * 100);
                            apkInfo.setProgress(progress);
                            if (dispatcher.getListener() != null)
                                dispatcher.getListener().onItemUpdated(apkInfo);
                            // At 100 the stored state is still 2; the switch to 4 happens on the
                            // next pass, when read reports end of stream.
                            if (progress == 100) {
                                stateManager.updateProgress(apkInfo.getState(), progress, apkInfo.getPackageName());
                                dispatcher.refresh();
                                reportDownloaded();
                                if (apkInfo.isFromTag()) {
                                    reportDownloadAndReward();//奖励
                                }
                            }
                        } else {
                            // Completion: state 4 and progress 100 are stored and the task is
                            // removed; the result intent built here is sent after the try block.
                            apkInfo.setState(4);
                            stateManager.updateProgress(apkInfo.getState(), 100, apkInfo.getPackageName());
                            dispatcher.removeTask(apkInfo.getPackageName());
                            AppHelper.setFilePermissions(apkInfo.getFile());
                            if (MainActivity.isRunning) {
                                resultIntent = new Intent("com.selmetra.appstore.download.compelet");
                                resultIntent.putExtra("apk", apkInfo);
                            } else {
                                resultIntent = new Intent("com.selmetra.appstore.download.tuisong");
                                resultIntent.putExtra("apk", apkInfo);
                            }
                            break;
                        }
                    }
                }

                // Reached after completion, a pause or the stop flag; aborting the request drops
                // the unread rest of the body and frees the connection.
                oSavedFile.close();
                LogUtil.info(TAG, "----222stoping pkg=" + apkInfo.getPackageName());
                try {
                    request.abort();
                    LogUtil.info(TAG, "----333stoping pkg=" + apkInfo.getPackageName() + " is.avail=" + is.available());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.info(TAG, "----exit pkg=" + apkInfo.getPackageName());

            } catch (MalformedURLException e) {
                //if mal.. error
                apkInfo.setState(5);
                if (dispatcher.getListener() != null)
                    dispatcher.getListener().onItemRemoved(apkInfo.getPackageName());
                stateManager.updateProgress(apkInfo.getState(), apkInfo.getProgress(), apkInfo.getPackageName());
                stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                dispatcher.removeTask(apkInfo.getPackageName());
                resultIntent = new Intent("com.selmetra.appstore.download.failed");
                resultIntent.putExtra("pkg", apkInfo.getPackageName());
                e.printStackTrace();
            } catch (IOException e) {
                apkInfo.setState(5);
                if (dispatcher.getListener() != null)
                    dispatcher.getListener().onItemRemoved(apkInfo.getPackageName());
                stateManager.updateProgress(apkInfo.getState(), apkInfo.getProgress(), apkInfo.getPackageName());
                stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                dispatcher.removeTask(apkInfo.getPackageName());
                resultIntent = new Intent("com.selmetra.appstore.download.failed");
                resultIntent.putExtra("pkg", apkInfo.getPackageName());
                e.printStackTrace();
            } catch (CursorIndexOutOfBoundsException e) {
                // This catch must come before the generic Exception catch; the item is marked
                // failed only while the database still has a row for the package, and otherwise
                // nothing is stored or broadcast.
                if(stateManager.exists(apkInfo.getPackageName())) {
                    apkInfo.setState(5);
                    if (dispatcher.getListener() != null)
                        dispatcher.getListener().onItemRemoved(apkInfo.getPackageName());
                    stateManager.updateProgress(apkInfo.getState(), apkInfo.getProgress(), apkInfo.getPackageName());
                    stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                    dispatcher.removeTask(apkInfo.getPackageName());
                    resultIntent = new Intent("com.selmetra.appstore.download.failed");
                    resultIntent.putExtra("pkg", apkInfo.getPackageName());
                }
                e.printStackTrace();
            } catch (Exception e) {
                // Also catches URISyntaxException from the URI constructors, which is not an
                // IOException.
                apkInfo.setState(5);
                if (dispatcher.getListener() != null)
                    dispatcher.getListener().onItemRemoved(apkInfo.getPackageName());
                stateManager.updateProgress(apkInfo.getState(), apkInfo.getProgress(), apkInfo.getPackageName());
                stateManager.updateState(apkInfo.getState(), apkInfo.getPackageName());
                dispatcher.removeTask(apkInfo.getPackageName());
                resultIntent = new Intent("com.selmetra.appstore.download.failed");
                resultIntent.putExtra("pkg", apkInfo.getPackageName());
                e.printStackTrace();
            }
            // Single send point for intents set by the loop or the catch blocks; the early returns
            // send their own broadcast.
            if (resultIntent != null) {
                context.sendBroadcast(resultIntent);
            }
        }

    }

    /**
     * 上报服务器
     */
    private void reportDownloaded() {
        // Posts the downloaded action with the channel and the apk id. The result passes through
        // ObjectConverter, errors through onErrorResumeNext with ResponseMapper, the call runs on
        // the io scheduler, and callbacks arrive on the main thread, where the handlers do
        // nothing.
        RequestManager.getInstance().getApiService().postAction("callback", "downloaded", GlobalConfig.channel, apkInfo.getApkid())
                .map(new ObjectConverter())
                .onErrorResumeNext(new ResponseMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback() {

                    @Override
                    public void onNext(Object o) {
                        handleStatus((StatusBean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable token) {

                    }

                    public void handleStatus(StatusBean data) {

                    }

                    @Override
                    protected void onError(RequestError error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 奖励上报
     */
    private void reportDownloadAndReward() {
        // An empty MAC string is replaced by a fixed placeholder, so the reward call always has a
        // value to send.
        String macStr = AppHelper.getMacAddress();
        if (TextUtils.isEmpty(macStr)) {
            macStr = "00:00:00:00:00:00";
        }
        // Unlike reportDownloaded there is no map step, which is why onNext casts the item
        // straight to ResponseBody.
        RequestManager.getInstance().getApiService().doAuction("callback", "downloaded", "selmetra", GlobalConfig.channel, macStr, apkInfo.getApkid(), apkInfo.getUserID())
                .onErrorResumeNext(new ResponseMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RequestCallback() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override
                    public void onSubscribe(Disposable token) {

                    }

                    public void handleResponse(ResponseBody res) {
                        try {
                            // Reads the whole body as JSON and expects a string "msg" and an int
                            // "incr"; if either is missing, a JSONException skips the broadcast.
                            JSONObject obj = new JSONObject(res.string());
                            String msg = obj.getString("msg");
                            int incr = obj.getInt("incr");
                            // Forwards the server's message and increment as extras of a
                            // broadcast.
                            Intent inTent = new Intent("GameActivity.addGold");
                            inTent.putExtra("msg", msg);
                            inTent.putExtra("incr", incr);
                            context.sendBroadcast(inTent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(RequestError error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
