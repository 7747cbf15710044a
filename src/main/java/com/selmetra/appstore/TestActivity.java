/*
 * Shows a dialog-style activity with a four-column grid of recommended apps, passed in through the
 * intent's "recommendList" extra, plus three buttons. The buttons install everything, close, or
 * dismiss while recording that the first-run recommendation was handled. The adapter binds each
 * cell, refreshes its item from the download database and stores the cell view in itemViews. The
 * handler, onResume and the click listeners later reach progress bars through that map. Download
 * progress arrives through the DownloadListener callbacks, which post messages to the handler so
 * view changes run on the thread that created it. Key handling moves focus between the buttons and
 * the grid by hand, and onItemSelected slides a hover image over the selected cell.
 */
package com.selmetra.appstore;

import unnamed.ViewLayoutHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.AppDownloader;
import unnamed.ScreenUtil;
import unnamed.DownloadDbHelper;
import unnamed.DownloadListener;
import unnamed.LogUtil;

public class TestActivity extends Activity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,DownloadListener{
    

    private final static String TAG = TestActivity.class.getSimpleName();
    private Button closeButton;
    private Button laterButton;
    private Button installButton;
    /**
     * Cell the hover image currently sits over; null means the next selection animates without a
     * starting cell. It is reset to null when focus leaves the grid through DPAD_DOWN on button1
     * or DPAD_RIGHT on button3.
     */
    private View focusedView;
    private GridView gridView;
    private RobustImageView hoverImage; // 悬停动画
    private Context context;
    private SharedPreferences prefs;
    /**
     * Starts empty so the adapter reports zero items while initViews attaches it; onCreate then
     * replaces it with the intent extra, and if that extra is missing the list becomes null and
     * getCount returns 0.
     */
    private ArrayList<ApkInfoItem> recommendList = new ArrayList<ApkInfoItem>();
    private final int initialValue = 1;
    AppDownloader downloadManager;
    DownloadDbHelper dbHelper;
    
    /**
     * Maps each grid position to the view last bound for it. The handler, onResume, onClick and
     * onItemClick all call itemViews.get(i). A position that was never bound has no entry, and get
     * returns null for it.
     */
    private SparseArray<View> itemViews = null;
    
    /*
     * UI刷新: 更新下载进度, 或提示下载失败
     */
    private Handler handler = new Handler() {
        // Runs on the looper the handler took when the activity was constructed, so views can be
        // changed here. what=1 carries an item in obj and its progress in arg1; what=444 reports a
        // failed or removed download.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ApkInfoItem app = (ApkInfoItem)msg.obj;
                // State 3 is the value onItemClick sets after pausing a download, so late progress
                // reports for a paused item do not reopen its bar.
                if (app.getState() == 3) {
                    return;
                } else {
                    //更新进度
                    for (int i = 0; i < recommendList.size(); i++) {
                        if (recommendList.get(i).getPackageName().equals(app.getPackageName())) {
                            if (itemViews != null && itemViews.get(i) != null) {
                                ProgressBar progressBar = (ProgressBar) itemViews.get(i).findViewById(R.id.first_recommed_progressbar);
                                LoadTextView tv = (LoadTextView) itemViews.get(i).findViewById(R.id.first_recommed_item_tv);
                                // State 6 hides the bar and shows the label; any other state shows
                                // the bar at arg1, e.g. arg1 40 fills it to 40 of the bar's
                                // maximum.
                                if (app.getState() == 6) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    tv.setVisibility(View.VISIBLE);
                                } else {
                                    //更新进度值
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(msg.arg1);
                                }
                            }
                        }
                    }
                }
            }
            if (msg.what == 444) {
                ApkInfoItem app = (ApkInfoItem)msg.obj;
                // Operator precedence makes the ternary pick between the empty text and name plus
                // suffix, so with a null obj the suffix is not appended either.
                Toast.makeText(context, app==null?"":app.getName() + "下载失败", Toast.LENGTH_LONG).show();
                if (app != null) {
                    // State 5 is recorded only on the item object; no view is changed for the
                    // failure.
                    app.setState(5);
                }
            }
        }
    };
    /**
     * Set once the first view for position 0 has been stored in itemViews; later getView calls for
     * position 0 leave the map alone.
     */
    private boolean gridInitialized = false;
    
    /**
     * Adapter over recommendList; each bound view's id is set to its position, which getView uses
     * to tell whether a recycled view already shows the requested row.
     */
    private BaseAdapter gridAdapter = new BaseAdapter() {
        // A recycled view whose id already equals the position is returned untouched, so it is
        // neither rebound nor re-registered in itemViews. Otherwise the item is refreshed from the
        // download database, icon and name are laid out at scaled sizes, and the bar and label
        // reflect the install state.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View itemView;
            if (convertView == null) {
                // Inflated without a parent, so the cell's layout params are set explicitly below.
                convertView = LayoutInflater.from(context).inflate(R.layout.first_recommed_item, null);
                convertView.setId(position);
            } else {
                if (convertView.getId() == position) {
                    return convertView;
                } else {
                    convertView.setId(position);
                }
            }
            // Each cell is 240 by 240 after ScreenUtil scaling, the same width the hover image
            // uses.
            AbsListView.LayoutParams lParams = new AbsListView.LayoutParams((int)ScreenUtil.scaleWidth(240f), (int)ScreenUtil.scaleHeight(240f));
            convertView.setLayoutParams(lParams);
            ApkInfoItem apkInfoItem = recommendList.get(position);
            // Scans every download row for the item's package in column 2 and copies name, state,
            // progress, file and icon URL from the first match into the list item; a row that
            // throws while being read is logged and skipped.
            Cursor c = dbHelper.getAllDownloadsCursor();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and the item keeps its own values.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                if (c.getString(2).equals(apkInfoItem.getPackageName())) {
                    apkInfoItem.setName(c.getString(1));
                    apkInfoItem.setPackageName(c.getString(2));
                    apkInfoItem.setState(c.getInt(9));
                    apkInfoItem.setProgress(c.getInt(10));
                    apkInfoItem.setFile(c.getString(11));
                    apkInfoItem.setIconUrl(c.getString(6));
                    break;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
            c.close();
            // icon
            SimpleDraweeView item_iv = (SimpleDraweeView) convertView.findViewById(R.id.first_recommed_item_icon);
            RelativeLayout.LayoutParams item_iv_lParams = (android.widget.RelativeLayout.LayoutParams) item_iv.getLayoutParams();
            item_iv_lParams.width = (int)ScreenUtil.scaleWidth(140f);
            item_iv_lParams.height = (int)ScreenUtil.scaleHeight(140f);
            item_iv.setLayoutParams(item_iv_lParams);
            // Uri.parse throws on null, so a null icon URL is swapped for an empty string before
            // parsing.
            Uri uri = Uri.parse(apkInfoItem.getIconUrl() == null ? "" : apkInfoItem.getIconUrl());
            item_iv.setImageURI(uri);
            // name
            MarqueeTextView item_name = (MarqueeTextView) convertView.findViewById(R.id.first_recommed_item_name);
            item_name.setText(apkInfoItem.getName());
            item_name.setTextSize(21);
            RelativeLayout.LayoutParams item_name_lParams = (android.widget.RelativeLayout.LayoutParams) item_name.getLayoutParams();
            item_name_lParams.width = (int)ScreenUtil.scaleWidth(162f);
            item_name_lParams.topMargin = (int)ScreenUtil.scaleHeight(5f);
            item_name.setLayoutParams(item_name_lParams);
            
            LoadTextView item_tv = (LoadTextView) convertView.findViewById(R.id.first_recommed_item_tv);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.first_recommed_progressbar);
            // An app with a launch intent is treated as installed and shows the label; otherwise a
            // finished download at progress 100 shows the label with the download text. In other
            // cases the bar and label keep whatever visibility the layout or recycled view already
            // had.
            if (context.getPackageManager().getLaunchIntentForPackage(apkInfoItem.getPackageName()) != null) {
                progressBar.setVisibility(View.INVISIBLE);
                item_tv.setVisibility(View.VISIBLE);
            } else if (apkInfoItem.getProgress() == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                item_tv.setVisibility(View.VISIBLE);
                item_tv.setText(R.string.first_recommed_download);
            }
            
            if (convertView != null) {
                // Only the first view built for position 0 is stored. The map is created in this
                // branch, so the put for other positions relies on position 0 having been bound
                // first.
                if (position == 0) {
                    if (gridInitialized) {
                        itemView = convertView;
                    } else {
                        if (itemViews == null) {
                            itemViews = new SparseArray<View>();
                        }
                        itemViews.put(position, convertView);
                        gridInitialized = true;
                        itemView = convertView;
                    }
                } else {
                    itemViews.put(position, convertView);
                    itemView = convertView;
                }
            } else {
                itemView = convertView;
            }
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return recommendList.get(position);
        }

        @Override
        public int getCount() {
            // Covers the case where onCreate set recommendList to null from a missing extra.
            return recommendList == null ? 0 : recommendList.size();
        }
    };
    
    /**
     * initViews runs before the list arrives, so the adapter is attached over the empty initial
     * list and is told to reload once the extra has been read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selmetra.appstore.R.layout.dialog_first_recommed);
        context = this;
        dbHelper = DownloadDbHelper.getInstance(context);
        initViews();
        // Unchecked cast of the serialized extra; a missing extra leaves the list null.
        recommendList = (ArrayList<ApkInfoItem>) getIntent().getSerializableExtra("recommendList");
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (downloadManager.getListener() == null) {
            downloadManager.setListener(this);
        }
        // Touches outside the dialog window end the activity.
        setFinishOnTouchOutside(true);
    }
    
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    /**
     * True after the first DPAD_UP from a button has picked a grid cell; while it is true, further
     * DPAD_UP presses are not consumed and the default focus handling applies. Cleared by
     * DPAD_DOWN on button1 or DPAD_RIGHT on button3.
     */
    private boolean focusMoved = false;
    
    /**
     * Does not call super, so the framework's saved view state is not restored into the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Re-checks each app whenever the activity returns to the foreground and updates only rows
     * that have a stored view.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        // Skipped until getView has stored at least one view.
        if (recommendList != null && recommendList.size() > 0 && itemViews != null && itemViews.size() > 0) {
            // allInstalled needs every app to be both launchable and at progress 100 or more. With
            // two installed apps at progress 100 and 80, the second fails the progress check and
            // the flag stays false.
            Boolean isAllInstalled = true;
            for (int i = 0; i < recommendList.size(); i++) {
                ApkInfoItem app = recommendList.get(i);
                View itemView = itemViews.get(i);
                ProgressBar pb = itemView == null ? null : (ProgressBar) itemView.findViewById(R.id.first_recommed_progressbar);
                LoadTextView tv = itemView == null ? null : (LoadTextView) itemView.findViewById(R.id.first_recommed_item_tv);
                if (context.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) != null) {
                    if (itemView != null) {
                        pb.setVisibility(View.INVISIBLE);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    isAllInstalled = false;
                    if (app.getProgress() > 0 && itemView != null) {
                        pb.setProgress(app.getProgress());
                        pb.setVisibility(View.VISIBLE);
                    }
                }
                if (app.getProgress() < 100) {
                    isAllInstalled = false;
                }
            }
            if (isAllInstalled) {
                // Once this is set, the next press of button1 finishes the activity.
                allInstalled = true;
                installButton.setText(R.string.first_recommed_install);
            }
        }
        super.onResume();
    }
    
    /**
     * Sizes each view from fixed design values scaled by ScreenUtil and wires the listeners; the
     * grid's 95 top margin is the same offset onItemSelected adds to the hover image's y. It also
     * fetches the shared downloader, registers this activity with it, and initializes it with the
     * application when it is not yet initialized.
     */
    private void initViews() {
        // 背景
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.recommed_bg);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        lParams.height = (int)ScreenUtil.scaleHeight(806f);
        lParams.width = (int)ScreenUtil.scaleHeight(1200f);
        layout.setLayoutParams(lParams);
        layout.setPadding((int)ScreenUtil.scaleWidth(47f), (int)ScreenUtil.scaleHeight(20f), (int)ScreenUtil.scaleWidth(47f), (int)ScreenUtil.scaleHeight(18f));
        // 留空
        LinearLayout empty_rl = (LinearLayout) findViewById(R.id.recommed_rl);
        RelativeLayout.LayoutParams emtpy_rl_lParams = (android.widget.RelativeLayout.LayoutParams) empty_rl.getLayoutParams();
        emtpy_rl_lParams.topMargin = (int)ScreenUtil.scaleHeight(640f);
        empty_rl.setLayoutParams(emtpy_rl_lParams);
        // 按钮
        LinearLayout empty_ll = (LinearLayout) findViewById(R.id.recommed_ll);
        RelativeLayout.LayoutParams empty_lParams = (android.widget.RelativeLayout.LayoutParams) empty_ll.getLayoutParams();
        empty_lParams.topMargin = (int)ScreenUtil.scaleHeight(15f);
        empty_lParams.height = (int)ScreenUtil.scaleHeight(50f);
        empty_ll.setLayoutParams(empty_lParams);
        // gridview
        gridView = (GridView) findViewById(R.id.recommed_gridview);
        RelativeLayout.LayoutParams grid_lParams = (android.widget.RelativeLayout.LayoutParams) gridView.getLayoutParams();
        grid_lParams.topMargin = (int)ScreenUtil.scaleHeight(95f);
        gridView.setLayoutParams(grid_lParams);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setPadding((int)ScreenUtil.scaleWidth(65f), 0, (int)ScreenUtil.scaleWidth(65f), 0);
        // 悬停
        hoverImage = (RobustImageView)findViewById(R.id.app_page_hover);
        RelativeLayout.LayoutParams hover_lParams = (android.widget.RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        hover_lParams.width = (int)ScreenUtil.scaleWidth(240f);
        hover_lParams.height = (int)ScreenUtil.scaleHeight(245f);
        hoverImage.setLayoutParams(hover_lParams);
        //按钮
        installButton = (Button) findViewById(R.id.button1);
        LinearLayout.LayoutParams installParams = (android.widget.LinearLayout.LayoutParams) installButton.getLayoutParams();
        installParams.height = (int)ScreenUtil.scaleHeight(81f);
        installParams.width = (int) ScreenUtil.scaleWidth(283.0F);
        installButton.setLayoutParams(installParams);
        ViewLayoutHelper.setTextSizeDp(installButton, 25.0F);

        closeButton = (Button) findViewById(R.id.button2);
        LinearLayout.LayoutParams closeParams = (android.widget.LinearLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.height = (int)ScreenUtil.scaleHeight(81f);
        closeParams.width = (int) ScreenUtil.scaleWidth(283.0F);
        closeButton.setLayoutParams(closeParams);
        ViewLayoutHelper.setTextSizeDp(closeButton, 25.0F);
        
        laterButton = (Button) findViewById(R.id.button3);
        LinearLayout.LayoutParams laterParams = (android.widget.LinearLayout.LayoutParams) laterButton.getLayoutParams();
        laterParams.height = (int)ScreenUtil.scaleHeight(81f);
        laterParams.width = (int) ScreenUtil.scaleWidth(283.0F);
        laterButton.setLayoutParams(laterParams);
        ViewLayoutHelper.setTextSizeDp(laterButton, 25.0F);
        
        // Four columns make positions 4 to 7 the second row, which the DPAD_UP targets in onKey
        // depend on.
        gridView.setNumColumns(4);
        gridView.setAdapter(gridAdapter);
        
        gridView.setNextFocusDownId(R.id.button1);
        // The grid starts unfocusable so initial focus lands on closeButton; DPAD_UP in onKey
        // makes it focusable.
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemSelectedListener(this);
        
        
        closeButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        
        downloadManager = AppDownloader.getInstance();
        downloadManager.setListener(this);
        if (!downloadManager.isInitialized()) {
            downloadManager.init(TeldenexStoreApplication.getInstance());
        }
        installButton.setOnKeyListener(this);
        closeButton.setOnKeyListener(this);
        laterButton.setOnKeyListener(this);
        closeButton.requestFocus();
    }
    
    /**
     * button1 marks first start done and starts installs or downloads, button2 only closes, and
     * button3 marks first start done and then closes.
     */
    @Override
    public void onClick(View v) {
        LogUtil.info(TAG, "detal onClick v=" + v);
        switch (v.getId()) {
        case R.id.button1:// 一键安装
            markFirstStartDone();
            
            // Downloads start only on the first press; later presses skip the loop and finish the
            // activity only once onResume has set allInstalled.
            if (installStarted == false) {
                installStarted = true;
                for (int i = 0; i < recommendList.size(); i++) {
                    ApkInfoItem app = recommendList.get(i);
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    // Rows that were never drawn have no stored view, so pb can be null.
                    View itemView = itemViews.get(i);
                    ProgressBar pb = itemView == null ? null : (ProgressBar) itemView.findViewById(R.id.first_recommed_progressbar);
                    // Items with a finished download are handed to the installer, and items with
                    // no launch intent and progress under 100 start downloading with their bar
                    // shown when a view is stored.
                    if (app.getProgress() == 100) {
                        downloadManager.installApk(app, context);
                    }
                    if (intent == null && app.getProgress() < 100) {
                        if (downloadManager.getListener() == null) {
                            downloadManager.setListener(this);
                        }
                        if (pb != null) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        downloadManager.startDownload(app);
                    }
                }
                installButton.setText(R.string.first_recommed_installing);
            }
            if (allInstalled) {
                // all is installed press the button to quit
                finish();
            }
            
            break;
        case R.id.button2:
            finish();
            break;
        case R.id.button3:
            markFirstStartDone();
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * mark first start done. store in sharedpreference file!
     */
    public void markFirstStartDone() {
        // Mode 0 is Context.MODE_PRIVATE; commit writes both flags synchronously in one edit.
        prefs = context.getSharedPreferences("firstRecommend", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("firststart", false);
        prefsEditor.putBoolean("isFirst", false);
        prefsEditor.commit();
    }

    private boolean installStarted = false;
    private boolean allInstalled = false;
    /**
     * Called by the downloader; progress is copied into arg1 at call time and the message is
     * posted so the handler does the view update.
     */
    @Override
    public void onItemUpdated(ApkInfoItem obj) {
        Message msg = this.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = obj.getProgress();
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * The package name is not attached and msg.obj stays null, so the handler shows the failure
     * toast without a name and skips setting state 5.
     */
    @Override
    public void onItemRemoved(String packagename) {
        Message msg = this.handler.obtainMessage();
        msg.what = 444;
        handler.sendMessage(msg);
    }
    
    /**
     * Returns true only for events it handles itself; unhandled keys fall through to the view's
     * default focus handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                gridView.setFocusable(true);
                gridView.setFocusableInTouchMode(true);
                gridView.requestFocus();
                if (!focusMoved) {
                    focusMoved = true;
                    // DPAD_UP jumps to the second-row cell above the button: button1 to position
                    // 5, button2 to 6, button3 to 7. With fewer cells the last one is chosen, e.g.
                    // with 5 items button2 selects position 4.
                    if (v.getId() == R.id.button1) {
                        if (gridView.getCount() < 6) {
                            gridView.setSelection(gridView.getCount() - 1);
                        }else {
                            gridView.setSelection(4 + 1);
                        }
                    } else if (v.getId() == R.id.button2) {
                        if (gridView.getCount() < 7) {
                            gridView.setSelection(gridView.getCount() - 1);
                        }else {
                            gridView.setSelection(5 + 1);
                        }
                    } else if (v.getId() == R.id.button3) {
                        if (gridView.getCount() < 8) {
                            gridView.setSelection(gridView.getCount() - 1);
                        }else {
                            gridView.setSelection(6 + 1);
                        }
                    }
                    consumed = true;
                } else {
                    consumed = false;
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Not filtered by action, so both the down and up events of one press reset the hover
            // state.
            if (v.getId() == R.id.button1) {
                hoverImage.setImageResource(R.color.transparent);
                hoverImage.setVisibility(View.GONE);
                // Selection -1 clears the grid selection, and with focusedView null the next
                // onItemSelected starts without a previous cell.
                gridView.setSelection(-1);
                focusMoved = false;
                focusedView = null;
                consumed = true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (v.getId() == R.id.button3) {
                    hoverImage.setImageResource(R.color.transparent);
                    hoverImage.setVisibility(View.GONE);
                    gridView.setSelection(-1);
                    focusMoved = false;
                    focusedView = null;
                    consumed = true;
                }
            }
            break;
        // Closes with the dialog exit animation; overridePendingTransition must come right after
        // finish to apply to this exit.
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                overridePendingTransition(R.anim.dialog_in, R.anim.dialog_out);
                consumed = true;
            }
            break;
        default:
            consumed = false;
        }
        return consumed;
    }

    /**
     * Does nothing for an app that already has a launch intent. Otherwise state 4 at progress 100
     * installs, state 1 or 2 pauses and resets the bar to zero with state 3, and any other state
     * starts the download.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApkInfoItem app = recommendList.get(position);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            if (app.getState() == 4 && app.getProgress() == 100) {
                //install action
                downloadManager.installApk(app, context);
            } else {
                if ((app.getState() == 2 || app.getState() == 1)) {
                    //cancel action
                    app.setProgress(0);
                    downloadManager.pauseDownload(app.getPackageName());
                    app.setState(3);
                    // Uses the view stored for this position, so it depends on getView having
                    // registered it.
                    ProgressBar pb = (ProgressBar) itemViews.get(position).findViewById(R.id.first_recommed_progressbar);
                    pb.setVisibility(View.INVISIBLE);
                    pb.setProgress(0);
                } else {
                    //download action
                    downloadManager.startDownload(app);
                }
            }
        }
    }

    /**
     * Slides the hover image from the previous cell to the new one; x minus 1 and y plus 95 scaled
     * units place it over the cell, since the grid sits 95 down in its parent. setFillAfter keeps
     * the image at the end point after the animation.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            if (focusedView == null) {
                TranslateAnimation ta = new TranslateAnimation(view.getX() - ScreenUtil.scaleWidth(1f), view.getX() - ScreenUtil.scaleWidth(1f), view.getY() + ScreenUtil.scaleHeight(95f) , view.getY() + ScreenUtil.scaleHeight(95f) );
                ta.setFillAfter(true);
                hoverImage.startAnimation(ta);
                // For position 0 the focus drawable is not set and focusedView stays null, so the
                // next selection again animates in place from its own cell.
                if (position != 0) {
                    hoverImage.setImageResource(R.drawable.focus);
                    focusedView = view;
                }
            } else {
                TranslateAnimation ta = new TranslateAnimation(focusedView.getX() - ScreenUtil.scaleWidth(1f), view.getX() - ScreenUtil.scaleWidth(1f), focusedView.getY() + ScreenUtil.scaleHeight(95f) , view.getY() + ScreenUtil.scaleHeight(95f) );
                ta.setFillAfter(true);
                hoverImage.startAnimation(ta);
                focusedView = view;
            }
            
            // Re-applies the hover size from initViews before showing the image, since the DPAD
            // handlers hide it with GONE.
            RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
            lParams.width = (int)ScreenUtil.scaleWidth(240f);
            lParams.height = (int)ScreenUtil.scaleHeight(245f);
            hoverImage.setLayoutParams(lParams);
            hoverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }

}
