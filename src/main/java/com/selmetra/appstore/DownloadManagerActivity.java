/*
 * Shows the download list: onCreate loads saved download rows from the database helper into
 * apkItems, binds them to ApkAdapter, registers one receiver for installs and download failures,
 * and restarts or redraws downloads from a background thread. Progress reaches the activity
 * through onItemUpdated, and it is turned into messages for the single handler, which updates row
 * views on the main thread. apkItems is the shared state that the adapter, the receiver, onClick
 * and the listener all index into. currentPosition, set when a row button gains focus, picks the
 * item a row button acts on. onDestroy must clear the downloader listener and unregister the
 * receiver that onCreate set up.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppDownloader;
import unnamed.ScreenUtil;
import unnamed.DownloadDbHelper;
import unnamed.DownloadListener;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.ToastUtils;
import unnamed.UpdateManager;

public class DownloadManagerActivity extends Activity implements View.OnClickListener, DownloadListener {
    private static final String TAG = DownloadManagerActivity.class.getSimpleName();
    private ListView listView;
    private ApkAdapter adapter;
    /**
     * Backs the adapter, so its indices are adapter positions; every removal is followed by
     * notifyDataSetChanged so the list matches it.
     */
    private ArrayList<ApkInfoItem> apkItems = new ArrayList<ApkInfoItem>();
    private AppDownloader downloadManager;
    private DownloadDbHelper dbHelper;
    private ImageLoader imageLoader;
    private ImageView emptyImage;
    private LoadRelativeLayout deleteAllLayout;
    private LoadTextView deleteAllText;
    private LoadRelativeLayout deleteAllHover;
    /**
     * Message codes for the handler below; only their distinctness matters, since handleMessage
     * dispatches on msg.what by equality.
     */
    private final int msgProgress = 1;
    private final int msgFocusDelete = 2;
    private final int msgFocusInstall = 5;
    private final int msgRedownload = 3;
    private final int msgInstall = 4;
    /**
     * Adapter index of the row whose install or delete button last gained focus, or that onClick
     * read from a button's tag; the handler's focus messages also use it as a visible-child index.
     */
    private int currentPosition = 0;
    private boolean needsRefresh = false;
    private long lastUpdateTime = 0;
    /**
     * A Handler built without a Looper binds to the thread constructing the activity, the main
     * thread, so handleMessage may touch views even when messages come from the background threads
     * below.
     */
    private Handler handler = new Handler() { // handler from UI thread
                @Override
                public void handleMessage(Message msg) {
                    // Progress message: obj is a row view and arg1 a percent from 0 to 100; arg2
                    // carries the position but is not read here. At exactly 100 the row's button
                    // turns to the install label and its delete button is shown.
                    if (msg.what == msgProgress) {
                        View view = (View) msg.obj;
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_manager_item_list_progressbar);
                        progressBar.setProgress(msg.arg1);
                        LoadTextView percent = (LoadTextView) view.findViewById(R.id.download_manager_item_percent);
                        percent.setText(msg.arg1 + "%");
                        if (msg.arg1 == 100) {
                            LoadTextView script = (LoadTextView) view.findViewById(R.id.item_download_install);
                            View del = view.findViewById(R.id.item_download_del_p);
                            script.setText(getString(R.string.install));
                            del.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.what == msgFocusDelete) {
                        LogUtil.debug(TAG, "----mWheelLinearLayout.getCurrentPos():" + currentPosition);
                        // currentPosition is used as a child index of the list, which matches the
                        // adapter position only while the first visible row is row 0. With three
                        // rows and index 2 removed, child 2 is gone and child 1's delete button
                        // takes focus.
                        View view = null;
                        if (listView.getChildAt(currentPosition) != null) {
                            view = listView.getChildAt(currentPosition);
                        } else if (listView.getChildAt(currentPosition - 1) != null) {
                            view = listView.getChildAt(currentPosition - 1);
                        }
                        if (view != null) {
                            view.findViewById(R.id.item_download_del_p).requestFocus();
                        }
                    } else if (msg.what == msgFocusInstall) {
                        LogUtil.debug(TAG, "----mWheelLinearLayout.getCurrentPos():" + currentPosition);
                        View view = null;
                        if (listView.getChildAt(currentPosition) != null) {
                            view = listView.getChildAt(currentPosition);
                        } else if (listView.getChildAt(currentPosition - 1) != null) {
                            view = listView.getChildAt(currentPosition - 1);
                        }
                        LogUtil.debug(TAG, "----WHEEL_FOCUS_INSTALL view=:" + view);
                        if (view != null) {
                            view.findViewById(R.id.item_download_install_p).requestFocus();
                        }
                    } else if (msg.what == msgRedownload) {
                        View view = (View) msg.obj;
                        LoadTextView script = (LoadTextView) view.findViewById(R.id.item_download_install);
                        View del = view.findViewById(R.id.item_download_del_p);
                        script.setBackgroundResource(R.drawable.download_manager_intstall);
                        script.setText(getString(R.string.redowning));
                        del.setVisibility(View.VISIBLE);
                    } else if (msg.what == msgInstall) {
                        ApkInfoItem apkInfo = (ApkInfoItem) msg.obj;
                        downloadManager.installApk(apkInfo, DownloadManagerActivity.this);
                    }
                }
            };
    /**
     * One receiver is registered twice in onCreate with two filters, so it tells the events apart
     * by action string.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 安装则删除和界面item
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String data = intent.getDataString();
                    // A package broadcast's data string has the form "package:<name>", so dropping
                    // the first 8 characters leaves the name, e.g. "package:com.example.game"
                    // gives "com.example.game".
                    String packageName = data.substring(8, data.length());

                    ApkInfoItem apkInfo = null;
                    // Only the first item with that package is taken; installs of packages not in
                    // the list are ignored.
                    for (int i = 0; i < apkItems.size(); i++) {
                        if (apkItems.get(i).getPackageName().equals(packageName)) {
                            apkInfo = apkItems.get(i);
                            break;
                        }
                    }
                    if (apkInfo != null) {
                        File file = new File(apkInfo.getFile());
                        file.delete();
                        apkItems.remove(apkInfo);
                        if (apkItems.size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            deleteAllLayout.setVisibility(View.GONE);
                        }
                        // The app-wide list and the database row are cleared too, so the installed
                        // package is not shown again the next time onCreate reads the table.
                        if (TeldenexStoreApplication.apkInfoList != null) {
                            for (int i = 0; i < TeldenexStoreApplication.apkInfoList.size(); i++) {
                                ApkInfoItem item = TeldenexStoreApplication.apkInfoList.get(i);
                                if (apkInfo.getPackageName().equals(item.getPackageName())) {
                                    // 表总删除
                                    TeldenexStoreApplication.apkInfoList.remove(i);
                                    break;
                                }
                            }
                        }
                        dbHelper.deleteDownload(apkInfo.getPackageName());
                        // adapter is non-null here: a match means apkItems was non-empty, and
                        // items are only added in onCreate, which creates the adapter whenever it
                        // adds any.
                        adapter.notifyDataSetChanged();
                        needsRefresh = true;

                        // The focus request is posted so it runs on the UI thread after the list
                        // has been laid out; the handler falls back to the row above, or skips
                        // focusing when no row is there, for example after the last item is removed.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(msgFocusInstall);
                            }
                        });
                    }
                } else if (intent.getAction().equals("com.selmetra.appstore.download.failed")) {
                    // redownload
                    String pkg = intent.getStringExtra("pkg");
                    ApkInfoItem apkInfo = null;
                    int position = 0;
                    for (int i = 0; i < apkItems.size(); i++) {
                        if (apkItems.get(i).getPackageName().equals(pkg)) {
                            apkInfo = apkItems.get(i);
                            position = i;
                            break;
                        }
                    }
                    // The adapter position is turned into a visible-child index; a row off screen
                    // has no view and is left to the list, which draws it from its item.
                    View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    if (apkInfo != null && view != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgRedownload;
                        msg.obj = view;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * A null filename makes the File constructor throw NullPointerException, which the row loop in
     * onCreate catches, dropping that row.
     */
    private boolean fileExists(String filename) {
        File file = new File(filename);
        return file.exists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        imageLoader = ImageLoader.getInstance();
        listView = (ListView) findViewById(R.id.downApk_list);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        listParams.width = (int) ScreenUtil.scaleWidth(1755);
        listParams.topMargin = (int) ScreenUtil.scaleHeight(45);
        listParams.bottomMargin = (int) ScreenUtil.scaleHeight(14);
        listView.setLayoutParams(listParams);
        // Lets the install and delete buttons inside each row take D-pad focus instead of the row
        // as a whole.
        listView.setItemsCanFocus(true);
        ((RobustImageView) findViewById(R.id.activity_downoad_manager_left_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LoadTextView) findViewById(R.id.activity_downoad_manager_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyImage = (ImageView) findViewById(R.id.activity_downoad_manager_eampty);
        RelativeLayout.LayoutParams emptyImageParams = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
        emptyImageParams.width = (int) ScreenUtil.scaleWidth(532);
        emptyImageParams.height = (int) ScreenUtil.scaleHeight(288);
        emptyImage.setLayoutParams(emptyImageParams);
        deleteAllLayout = (LoadRelativeLayout) findViewById(R.id.activity_downoad_manager_delete_rel);
        deleteAllText = (LoadTextView) findViewById(R.id.activity_downoad_manager_delete_all);
        deleteAllHover = (LoadRelativeLayout) findViewById(R.id.downoad_delete_all_hover);
        RelativeLayout.LayoutParams deleteAllLayoutParams = (RelativeLayout.LayoutParams) deleteAllLayout.getLayoutParams();
        deleteAllLayoutParams.width = (int) ScreenUtil.scaleWidth(260);
        deleteAllLayoutParams.height = (int) ScreenUtil.scaleHeight(120);
        deleteAllLayoutParams.rightMargin = (int) ScreenUtil.scaleWidth(130);
        deleteAllLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(30);
        // Left, right and up from the delete-all button point back at itself, so focus can leave
        // it only downward, and up from the list returns to it.
        deleteAllLayout.setNextFocusLeftId(deleteAllLayout.getId());
        deleteAllLayout.setNextFocusRightId(deleteAllLayout.getId());
        deleteAllLayout.setNextFocusUpId(deleteAllLayout.getId());
        listView.setNextFocusUpId(deleteAllLayout.getId());
        deleteAllLayout.setLayoutParams(deleteAllLayoutParams);
        ScreenUtil.setTextSizeScaled(deleteAllText, 24);
        deleteAllLayout.setBackgroundResource(R.drawable.download_manager_delete);
        deleteAllLayout.setOnClickListener(this);
        // The delete-all background swaps drawables on focus change, giving the focused look.
        deleteAllLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    deleteAllLayout.setBackgroundResource(R.drawable.download_manager_intstall);
                } else {
                    deleteAllLayout.setBackgroundResource(R.drawable.download_manager_delete);
                }
            }
        });

        dbHelper = DownloadDbHelper.getInstance(this);
        downloadManager = AppDownloader.getInstance();
        // Registers this activity for onItemUpdated callbacks; onDestroy clears the listener
        // again.
        downloadManager.setListener(this);
        // Columns are read by index: 1 name, 2 package, 3 URL, 6 icon URL, 9 state, 10 progress,
        // 11 file path. The score is fixed at 6 for every item.
        Cursor cursor = dbHelper.getAllDownloadsCursor();

        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // the empty image is shown.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // a row whose file is missing and whose download is stopped is left out of the list
            readRow:
            try {
                ApkInfoItem apkInfo = new ApkInfoItem();
                apkInfo.setName(cursor.getString(1));
                apkInfo.setPackageName(cursor.getString(2));
                apkInfo.setState(cursor.getInt(9));
                apkInfo.setProgress(cursor.getInt(10));
                apkInfo.setFile(cursor.getString(11));
                apkInfo.setIconUrl(cursor.getString(6));
                apkInfo.setUrl(cursor.getString(3));
                apkInfo.setScore(6);
                if (!fileExists(apkInfo.getFile())) {
                    // The downloader's status is checked only when the file is missing; only
                    // statuses 4 and 6 lead to the pause and the skip, and any other status keeps
                    // the row.
                    int status = downloadManager.getProgress(apkInfo.getPackageName());
                    LogUtil.debug(TAG, "-----download status:" + status + " apkInfo.state=" + apkInfo.getState());
                    if (status == 4 || status == 6) {
                        LogUtil.debug(TAG, "-----download cancelDowning:" + apkInfo.getPackageName());
                        downloadManager.pauseDownload(apkInfo.getPackageName());
                        apkInfo.setState(7);
                        apkInfo.setProgress(0);
                        break readRow;
                    }

                }
                // Items in state 3 are never listed. The others go in at index 0, so the list is
                // the reverse of cursor order: rows A, B, C become C, B, A.
                if (apkInfo.getState() != 3) {
                    apkItems.add(0, apkInfo);
                }
            } catch (Exception e) {

            }
            cursor.moveToNext();
        }
        cursor.close();

        // The adapter is created only when at least one item was loaded; otherwise the empty image
        // replaces the list and the delete-all button.
        if (apkItems.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            deleteAllLayout.setVisibility(View.GONE);
        } else {
            adapter = new ApkAdapter();
            listView.setAdapter(adapter);
        }
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_PACKAGE_ADDED carries a package: URI, so its filter needs the "package" data
        // scheme to match. The failure action gets its own filter without a scheme, because a
        // filter with a scheme does not match an intent that has no data.
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.selmetra.appstore.download.failed");
        registerReceiver(packageReceiver, intentFilter);

        // Walks apkItems on a background thread. Items in state 7 resume when they have progress
        // and start otherwise, and items in states 8 and 2 post their progress to the row at the
        // same child index. This runs right after setAdapter, so if the list is not laid out yet
        // getChildAt returns null and no message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < apkItems.size(); i++) {
                    if (apkItems.get(i).getState() == 7) {
                        if (apkItems.get(i).getProgress() > 0) {
                            downloadManager.resumeDownload(apkItems.get(i));
                        } else {
                            downloadManager.startDownload(apkItems.get(i));
                        }
                    } else if (apkItems.get(i).getState() == 8) {
                        if (apkItems.get(i).getProgress() > 0 && listView.getChildAt(i) != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = msgProgress;
                            msg.obj = listView.getChildAt(i);
                            msg.arg1 = apkItems.get(i).getProgress();
                            msg.arg2 = i;
                            handler.sendMessage(msg);
                        }
                    } else if (apkItems.get(i).getState() == 2 && listView.getChildAt(i) != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgProgress;
                        msg.obj = listView.getChildAt(i);
                        msg.arg1 = apkItems.get(i).getProgress();
                        msg.arg2 = i;
                        handler.sendMessage(msg);
                    }
                }

            }
        }).start();
        // Posted so the list takes focus after it has been laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.requestFocus();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The listener is cleared before the receiver is unregistered, so neither source calls
        // back into the destroyed activity.
        downloadManager.clearListener(); // remove listener
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * super is not called, so the default restore of view state is skipped and the screen is
     * rebuilt only from the database in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        // Makes the delete-all text focusable again, since onClick turns that off on every click.
        deleteAllText.setFocusable(true);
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

    /**
     * A new holder is made for each row in getView and stored as the row view's tag. lastProgress
     * starts at 0 and lets onItemUpdated drop repeated percents.
     */
    final class ViewHolder {
        RelativeLayout itemLayout;
        RobustImageView iconView;
        ProgressBar progressBar;
        LoadRelativeLayout installLayout;
        LoadTextView installText;
        LoadRelativeLayout deleteLayout;
        LoadTextView deleteText;
        LoadTextView nameText;
        LoadTextView percentText;
        int lastProgress;
    }

    /**
     * Handles the delete-all button and every row's install and delete buttons. A row button's tag
     * is its row layout, whose tag is the position. The delete-all button has no tag, so view is
     * null for it and currentPosition is left unchanged.
     */
    @Override
    public void onClick(View v) {
        // With no items a toast is shown and no action runs.
        if (apkItems == null || apkItems.size() == 0) {
            ToastUtils.showToast("列表无操作项");
            return;
        }
        deleteAllText.setFocusable(false);
        View view = (View) v.getTag();
        if (view != null) {
            LogUtil.debug(TAG, "onClick position=" + view.getTag() + " v=" + v);
            if (currentPosition != (Integer) view.getTag()) {
                currentPosition = (Integer) view.getTag();
            }
        }
        switch (v.getId()) {
            // Deletes every file and pauses every download, then empties the list; this branch
            // does not call the database helper.
            case R.id.activity_downoad_manager_delete_rel:
                for (int i = 0; i < apkItems.size(); i++) {
                    ApkInfoItem info = apkItems.get(i);
                    File file = new File(info.getFile());
                    if (file.exists()) {
                        file.delete();
                    }
                    downloadManager.pauseDownload(info.getPackageName());
                }
                apkItems.clear();
                emptyImage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                deleteAllLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            // The button's current label selects the action. Cancel leads to suspend and the
            // continue label. Redownload leads to resume or start and the cancel label. Continue
            // leads to resume and the cancel label. Any other label, such as install, leads to
            // install. Labels are compared against resource strings, so these strings must stay
            // distinct.
            case R.id.item_download_install_p:
                final ApkInfoItem apkInfo = apkItems.get(currentPosition);
                LoadTextView install = (LoadTextView) v.findViewById(R.id.item_download_install);
                if (install.getText().toString().equals(getString(R.string.cancel))) {
                    // Cancelling the store's own package also raises the updater's cancel flag.
                    if (apkInfo.getPackageName().equals("com.selmetra.appstore")) {
                        UpdateManager.downloadCancelled = true;
                    }
                    install.setText(getString(R.string.condowning));
                    downloadManager.suspendDownload(apkInfo);
                } else if (install.getText().toString().equals(getString(R.string.redowning))) {
                    install.setText(getString(R.string.cancel));
                    if (apkInfo.getProgress() > 0) {
                        downloadManager.resumeDownload(apkInfo);
                    } else {
                        downloadManager.startDownload(apkInfo);
                    }
                    if (apkInfo.getProgress() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgProgress;
                        msg.obj = view;
                        msg.arg1 = apkInfo.getProgress();
                        msg.arg2 = currentPosition;
                        handler.sendMessage(msg);
                    }
                } else if (install.getText().toString().equals(getString(R.string.condowning))) {
                    install.setText(getString(R.string.cancel));
                    downloadManager.resumeDownload(apkInfo);
                    if (apkInfo.getProgress() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgProgress;
                        msg.obj = view;
                        msg.arg1 = apkInfo.getProgress();
                        msg.arg2 = currentPosition;
                        handler.sendMessage(msg);
                    }
                } else {
                    // The install request is routed through the handler, so installApk still runs
                    // on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = msgInstall;
                            msg.obj = apkInfo;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            case R.id.item_download_del_p:
                // Relies on currentPosition having just been read from the button's tag above, so
                // the item removed is the one whose button was clicked.
                final ApkInfoItem info = apkItems.get(currentPosition);
                File file = new File(info.getFile());
                if (file.exists()) {
                    file.delete();
                }
                LogUtil.debug(TAG, "-----posDel:" + currentPosition + " package:" + info.getPackageName());
                downloadManager.pauseDownload(info.getPackageName());
                apkItems.remove(currentPosition);
                if (apkItems.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    deleteAllLayout.setVisibility(View.GONE);
                }
                // Delete-all stays unfocusable after a row delete until a row button gains focus
                // again, which turns it back on in the focus listeners.
                deleteAllLayout.setFocusable(false);
                adapter.notifyDataSetChanged();
                LogUtil.debug(TAG, "-----22222");
                // This thread only checks for a row at currentPosition, waits once when there is
                // none, and then ends without sending anything.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getChildAt(currentPosition) == null) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                break;
        }
        // Set after every click that reaches the switch, including ones whose id matches no case.
        needsRefresh = true;
    }

    /**
     * Presents apkItems directly; item ids are simply positions.
     */
    class ApkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apkItems.size();
        }

        @Override
        public Object getItem(int position) {
            return apkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, and a new row is inflated on each call. Each row therefore
            // gets a fresh holder and listeners bound to its own position.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(DownloadManagerActivity.this).inflate(R.layout.download_manager_list_item, parent, false);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.download_manager_item);
            RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            itemLayoutParams.width = (int) ScreenUtil.scaleWidth(1755);
            itemLayoutParams.height = (int) ScreenUtil.scaleHeight(180);
            holder.itemLayout.setLayoutParams(itemLayoutParams);
            // This tag chain is what onClick reads. Clicking delete on row 2 gives v.getTag() as
            // the row layout and its tag 2, so currentPosition becomes 2.
            holder.itemLayout.setTag(position);
            holder.iconView = (RobustImageView) view.findViewById(R.id.download_manager_item_list_icon);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.download_manager_item_list_progressbar);
            holder.installLayout = (LoadRelativeLayout) view.findViewById(R.id.item_download_install_p);
            holder.installText = (LoadTextView) view.findViewById(R.id.item_download_install);
            holder.deleteLayout = (LoadRelativeLayout) view.findViewById(R.id.item_download_del_p);
            holder.deleteText = (LoadTextView) view.findViewById(R.id.item_download_del);
            holder.nameText = (LoadTextView) view.findViewById(R.id.download_manager_item_list_name);
            holder.percentText = (LoadTextView) view.findViewById(R.id.download_manager_item_percent);
            holder.deleteLayout.setNextFocusRightId(R.id.item_download_del_p);
            holder.installLayout.setTag(holder.itemLayout);
            holder.deleteLayout.setTag(holder.itemLayout);
            view.setTag(holder);
            // The row view's id is set to its position.
            view.setId(position);
            final ApkInfoItem apkInfo = apkItems.get(position);
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
            progressParams.width = (int) ScreenUtil.scaleWidth(755);
            progressParams.height = (int) ScreenUtil.scaleHeight(16);
            holder.progressBar.setLayoutParams(progressParams);

            holder.nameText.setText(apkInfo.getName());
            holder.deleteText.setNextFocusRightId(holder.deleteText.getId());
            if (apkInfo.getIconUrl() != null && !apkInfo.getIconUrl().equals("")) {
                imageLoader.loadImage(apkInfo.getIconUrl(), holder.iconView, (int) ScreenUtil.scaleWidth(130), (int) ScreenUtil.scaleHeight(130));
            }
            holder.installLayout.setOnClickListener(DownloadManagerActivity.this);
            holder.deleteLayout.setOnClickListener(DownloadManagerActivity.this);
            // Branches are tried in order, so a progress of 100 shows the install label whatever
            // the state. State 5 shows redownload, state 8 continue, states 2 and 1 cancel, and
            // any other state continue. Only the 2 and 1 branch leaves the delete button at its
            // layout default instead of making it visible.
            if (apkInfo.getState() == 4 || apkInfo.getProgress() == 100) {
                holder.installText.setText(getString(R.string.install));
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(100);
                holder.percentText.setText(100 + "%");
            } else if (apkInfo.getState() == 5) {
                holder.installText.setText(getString(R.string.redowning));
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(apkInfo.getProgress());
                holder.percentText.setText(apkInfo.getProgress() + "%");
            } else if (apkInfo.getState() == 8) {
                holder.installText.setText(getString(R.string.condowning));
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(apkInfo.getProgress());
                holder.percentText.setText(apkInfo.getProgress() + "%");
            } else if (apkInfo.getState() == 2 || apkInfo.getState() == 1) {
                holder.installText.setText(getString(R.string.cancel));
                holder.progressBar.setProgress(apkInfo.getProgress());
                holder.percentText.setText(apkInfo.getProgress() + "%");
            } else {
                holder.installText.setText(getString(R.string.condowning));
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(apkInfo.getProgress());
                holder.percentText.setText(apkInfo.getProgress() + "%");
            }
            // Focus on either row button records its position in currentPosition, re-enables
            // delete-all focus, and highlights the row layout held in the button's tag.
            holder.installLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    RelativeLayout layout = (RelativeLayout) v.getTag();
                    if (hasFocus) {
                        currentPosition = position;
                        deleteAllLayout.setFocusable(true);
                        layout.setBackgroundColor(getResources().getColor(R.color.remote_item));
                    } else {
                        layout.setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
                    }
                }
            });
            holder.deleteLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    RelativeLayout layout = (RelativeLayout) v.getTag();
                    if (hasFocus) {
                        currentPosition = position;
                        deleteAllLayout.setFocusable(true);
                        layout.setBackgroundColor(getResources().getColor(R.color.remote_item));
                    } else {
                        layout.setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
                    }
                }
            });
            return view;
        }

    }

    /**
     * Copies the reported progress into the matching item, then maps its adapter position to a
     * visible child. Position 5 with the first visible row at 3 gives child 2, and a row off
     * screen gets no message.
     */
    @Override
    public void onItemUpdated(final ApkInfoItem apkInfo) {
        try {
            int position = -1;
            for (int i = 0; i < apkItems.size(); i++) {
                if (apkInfo.getPackageName().equals(apkItems.get(i).getPackageName())) {
                    position = i;
                    apkItems.get(i).setProgress(apkInfo.getProgress());
                    break;
                }
            }
            // position stays -1 when the package is not listed, and this check then skips the
            // update.
            if (apkItems.size() > position && position >= 0) {
                View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (view != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgProgress;
                    msg.obj = view;
                    msg.arg1 = apkInfo.getProgress();
                    msg.arg2 = position;
                    // Each row's holder keeps the last progress sent to it, so only a repeated
                    // value for the same row is skipped.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder.lastProgress != apkInfo.getProgress()) {
                        handler.sendMessage(msg);
                    }
                    holder.lastProgress = apkInfo.getProgress();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removal callbacks from the downloader change nothing on this screen.
     */
    @Override
    public void onItemRemoved(String packageName) {

    }
}
