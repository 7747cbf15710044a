/*
 * Shows the apps that have updates as a three-column grid and drives their download, pause and
 * install from the remote or touch screen. The list is copied at creation from the application's
 * static update list and merged with saved download records. From then on, three event sources
 * change it: downloader callbacks, package-added and download-start broadcasts, and clicks. Each
 * change is posted to one Handler as a message carrying the grid position and package name. The
 * Handler redraws a cell only if the cell on screen at that position still holds that package.
 * Otherwise the next bind repaints the cell from the item's stored state.
 */
package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDownloader;
import unnamed.ScreenUtil;
import unnamed.DownloadDbHelper;
import unnamed.DownloadListener;
import unnamed.ImageLoader;
import unnamed.AppHelper;

/**
 * Registers itself as the downloader's listener in onCreate and clears that registration in
 * onDestroy, so downloader callbacks reach this screen only while it exists.
 */
public class UpdateManagerActivity extends Activity implements OnClickListener , OnFocusChangeListener, DownloadListener {
        
    private RecyclerView  recyclerView;
    private UpdateGridAdapter adapter;
    /**
     * Y positions of the last touch down and up, compared in dispatchTouchEvent to detect a
     * vertical swipe.
     */
    private float downY,upY;
    private LoadRelativeLayout rootLayout;
    /**
     * Singleton record store of download rows; read once in onCreate and updated when a package
     * finishes installing.
     */
    private DownloadDbHelper downloadDao ;
    
    /**
     * The one list shared by the adapter, the handler, the receiver and the downloader callbacks;
     * its indexes double as adapter positions in handler messages.
     */
    private ArrayList<ApkInfoItem> apkItems = new ArrayList<ApkInfoItem>();
    private DetailsScollBar scrollBar = null;
    private LoadLinearLayout arrowLayout = null;
    /**
     * Singleton downloader; startDownload, pauseDownload and installApk are all called on it from
     * the click handlers.
     */
    AppDownloader downloadManager ;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_manager_new);
        RobustImageView mLeftArrow = (RobustImageView)findViewById(R.id.app_update_manager_left_arrow);
        LoadTextView mLeft = (LoadTextView)findViewById(R.id.app_update_manager_name);
        mLeftArrow.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        
        rootLayout = (LoadRelativeLayout)findViewById(R.id.app_update_manager_all);
        rootLayout.setFocusable(true);       
        recyclerView = (RecyclerView) findViewById(R.id.app_update_manager_rlv);
        // Moves the scroll bar thumb on every scroll; see scrollListener for the arithmetic.
        recyclerView.setOnScrollListener(scrollListener);
        
        // Margins and padding are scaled through ScreenUtil so the grid keeps the same proportions
        // on any screen size.
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
        lp.leftMargin = (int) ScreenUtil.scaleWidth(40);
        lp.rightMargin = (int) ScreenUtil.scaleWidth(80);
        recyclerView.setLayoutParams(lp);
        
        recyclerView.setPadding((int)ScreenUtil.scaleWidth(20), 0, (int)ScreenUtil.scaleWidth(20), 0);
        rootLayout.setOnFocusChangeListener(this);
        rootLayout.setOnClickListener(this);
        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);
        android.widget.RelativeLayout.LayoutParams mArrowLayoutParams = (android.widget.RelativeLayout.LayoutParams)arrowLayout
                .getLayoutParams();
        // The arrow strip and the scroll bar track share the scaled height of 788, which is the
        // same total the scroll listener uses to size and place the thumb.
        mArrowLayoutParams.height = (int) (ScreenUtil.scaleHeight(788));
        mArrowLayoutParams.width = (int) (ScreenUtil.scaleWidth(8));
        scrollBar.setmTotalHeight((int) (ScreenUtil.scaleHeight(788)));
        
        LoadTextView mTopLeft = (LoadTextView) findViewById(R.id.app_update_manager_top_left);
        
        // The downloader listener is set before any download can start from this screen, so
        // onItemUpdated and onItemRemoved see every change that follows.
        downloadDao = DownloadDbHelper.getInstance(this);
        downloadManager = AppDownloader.getInstance();    
        downloadManager.setListener(this);
        
        // The application list is copied into apkItems rather than shared, so later state changes
        // on this screen do not alter the list itself, though the item objects are the same ones.
        if (TeldenexStoreApplication.apkInfoList != null) {
            apkItems.addAll(TeldenexStoreApplication.apkInfoList);
        }
        // Header text reporting free storage and the number of updatable apps, built as HTML so
        // both numbers can be drawn in green.
        mTopLeft.setText(Html.fromHtml("存储可用 <font color=\"#39a31d\">" + AppHelper.formatSizeShort(AppHelper.getAvailableStorage(this))+ "</font>  共<font color=\"#39a31d\">"+ apkItems.size() +"</font>个应用可更新"));
        
        // Download records are merged only when there is something to update; otherwise the grid
        // is hidden and the cursor is never opened.
        if (apkItems.size()>0) {
            Cursor dbDatas =   downloadDao.getAllDownloadsCursor();
            try{
                // Walks every stored download row, reading columns by index into a temporary item
                // so its fields can be compared with the matching update entry.
                dbDatas.moveToFirst();
                while(!dbDatas.isAfterLast()){
                    ApkInfoItem dbapp = new  ApkInfoItem();
                    dbapp.setName(dbDatas.getString(1));
                    dbapp.setPackageName(dbDatas.getString(2));
                    dbapp.setState(dbDatas.getInt(9));
                    dbapp.setProgress(dbDatas.getInt(10));
                    dbapp.setFile(dbDatas.getString(11));
                    dbapp.setIconUrl(dbDatas.getString(6));
                    dbapp.setUrl(dbDatas.getString(3));
                                   
                    // states: 1 waiting, 2 downloading, 4 downloaded, 5 reset, 6 installed
                    for(int i=0 ; i < apkItems.size() ; i++)
                    {
                        // Linear search by package name; only the first matching entry takes the
                        // row's values, because the loop breaks after it.
                        ApkInfoItem infoItem = apkItems.get(i);
                        if( infoItem.getPackageName().equals(dbapp.getPackageName()))
                        {
                            // Progress and file path are always copied from the row, even when the
                            // state chosen below is reset to 5.
                            infoItem.setProgress(dbapp.getProgress());
                            infoItem.setFile(dbapp.getFile());
                           // A downloaded state (4) is kept only if the stored URL equals the
                           // current update URL and the file is still on disk. Example: a row with
                           // state 4 whose file has been deleted falls to the else branch and
                           // becomes state 5 with progress 0.
                           if(dbapp.getState() == 4
                                        && (dbapp.getUrl().equals(infoItem.getUrl()))
                                        && new File (dbapp.getFile()).exists())
                                {
                                    infoItem.setState(dbapp.getState()); 
                                }
                            else if(dbapp.getState() == 2){
                                infoItem.setState(dbapp.getState());                   
                            }
                            else if(dbapp.getState() == 1 ){
                                infoItem.setState(dbapp.getState());
                            }
                            else{
                                // Any other stored state, including a 4 that failed the checks,
                                // restarts the item as not downloaded with no progress.
                                infoItem.setProgress(0);
                                infoItem.setState(5);
                            }
                            break;
                        }                
                    }        
                    dbDatas.moveToNext();
                }
            }catch(Exception e){
                
            }finally{
                 // The cursor is closed in finally, so a bad row aborts the merge but never leaks
                 // the cursor; rows already merged keep their values.
                 dbDatas.close();
            }
        }
        else
        {
            // With no updates the grid stays invisible; the posted runnable in setupRecyclerView
            // shows it only when the list is non-empty.
            recyclerView.setVisibility(View.INVISIBLE);
        }
        
     
        // Package-added broadcasts carry a package: URI, so the data scheme must be declared or
        // the filter never matches them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // A second filter on the same receiver catches the app's own download-start broadcast,
        // which has no data URI and so cannot share the first filter.
        IntentFilter downloadfilter = new IntentFilter();
        downloadfilter.addAction("com.selmetra.appstore.download.start");
        registerReceiver(packageReceiver, downloadfilter);
        
        // The adapter is built last, after apkItems holds the merged states, so the first bind
        // already shows the correct cell states.
        setupRecyclerView();
    }

    /**
     * Shows the scroll bar and its arrows only when there are more than nine items, that is,
     * beyond three full rows of the three-column grid.
     */
    private void updateScrollBarVisibility() {
        if (apkItems.size() <= 9) {
            arrowLayout.setVisibility(View.INVISIBLE);
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            arrowLayout.setVisibility(View.VISIBLE);
            scrollBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only the root layout is handled here; grid cells have their own focus listener set in
     * onBindViewHolder.
     */
    public void onFocusChange(View view, boolean focus) {
        switch (view.getId()) {
        case R.id.app_update_manager_all:
            View hoverView = view.findViewById(R.id.app_update_manager_all_hover);
            if (focus) {
                hoverView.setBackgroundResource(R.drawable.focus);
                // Enlarges the focused root layout by 10% and brings it to the front so its larger
                // drawing is not covered by its siblings.
                view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
                view.bringToFront();
            } else {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                hoverView.setBackgroundResource(0);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Downloader callback for progress. It stores only the progress, not the state, and then posts
     * a progress message for the matching position.
     */
    @Override
    public void onItemUpdated(ApkInfoItem item) {
        try{
            int i =0;
            // The index is declared outside the loop because the message below reuses it. When no
            // entry matches, the index equals the list size, the lookup below throws into the
            // empty catch, and no message is sent.
            for ( i=0; i < apkItems.size(); i++) {
                if (item.getPackageName().equals(apkItems.get(i).getPackageName())) {
                    apkItems.get(i).setProgress(item.getProgress());
                    break;
                }
            }
            // The update is posted instead of applied directly, so the view work is done by the
            // handler on the thread that owns it.
            Message msg = handler.obtainMessage();
            msg.what = progressMsg;
            msg.obj = apkItems.get(i).getPackageName();
            msg.arg1 = i;
            msg.arg2 = item.getProgress();
            handler.sendMessage(msg);
            }catch(Exception e){}
        }
    
    /**
     * Downloader callback when a download is dropped. It marks the item as reset (5) and posts an
     * error message, so the cell shows the error text.
     */
    @Override
    public void onItemRemoved(String packageName) {
        try{
            int i=0;
            for ( i=0; i < apkItems.size(); i++) {
                if (packageName.equals(apkItems.get(i).getPackageName())) {
                    apkItems.get(i).setState(5);
                    break;
                }
            }
            Message msg = handler.obtainMessage();
            msg.what = errorMsg;
            msg.obj = apkItems.get(i).getPackageName();
            msg.arg1 = i;
            handler.sendMessage(msg);
            } catch(Exception e){}
    }
    
    @Override
    protected void onDestroy() {
        // Clears the downloader listener before unregistering the receiver, so neither source can
        // post to this screen after it is destroyed.
        downloadManager.clearListener();
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
        
     /**
      * Overridden with an empty body that does not call super, so the framework's restore of saved
      * view state is skipped.
      */
     @Override
     protected void onRestoreInstanceState(Bundle state) {
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
     }

    /**
     * Message codes for the handler; each message also carries the package name in obj and the
     * adapter position in arg1.
     */
    private final int progressMsg = 1;
    private final int installedMsg = 2;
    private final int startMsg = 3;
    private final int errorMsg = 4;
    
    /**
     * Applies posted cell updates. Each guard returns quietly when the cell cannot be updated
     * safely, and the item's stored state is then shown at the next bind.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            if (recyclerView == null) {
                return;
            }
            
            // Returns null when the position is off screen or not yet laid out, in which case
            // nothing is drawn now.
            UpdateGridAdapter.GridViewHolder holder = (UpdateGridAdapter.GridViewHolder) recyclerView.findViewHolderForAdapterPosition(msg.arg1);
            if (holder == null) {
                return;
            }
            
            // A recycled holder may now show a different app, so its tag and the message's package
            // must match before the cell is changed.
            ApkInfoItem item = (ApkInfoItem) holder.itemView.getTag();
            if (item == null) {
                return;
            }
            String pkg = (String) msg.obj;
            if (!item.getPackageName().equals(pkg)) {
                return;
            }
            switch(msg.what)
            {
                case errorMsg:
                    holder.showDownloadError();
                    break;
                case startMsg:
                    holder.showDownloading();
                    break;
                case progressMsg:
                    // Progress is drawn only while the item's stored state is downloading (2). A
                    // late progress message after a pause, which sets state 5, therefore leaves
                    // the cell as it is.
                    if(item.getState() == 2){
                        holder.showProgress(msg.arg2);
                    }
                     break;
                case installedMsg:
                    holder.showInstalled();
                     break;
            }    
        }
    };
    
    /**
     * Draws a custom scroll bar thumb whose length is the visible fraction of the content, scaled
     * to the 788-unit track.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        
        @Override
        public void onScrolled(RecyclerView mrecyclerView, int dx, int dy) {
             float scrollRange = mrecyclerView.computeVerticalScrollRange();
             float viewHeight = mrecyclerView.getHeight();
             // Fraction of the scrollable distance already scrolled, from 0 at the top to 1 at the
             // bottom. Example: range 2000, height 500, offset 750 gives 750 / 1500 = 0.5.
             float distance = mrecyclerView.computeVerticalScrollOffset() / (scrollRange - viewHeight);
             // Thumb length is the visible fraction times the track. Example: 500 / 2000 × 788 =
             // 197; the thumb top is then (788 − 197) × 0.5 = 295.5.
             float length = viewHeight/scrollRange*(int) ScreenUtil.scaleHeight(788);
             float thumbTop = (((int) ScreenUtil.scaleHeight(788))-length)*distance;
             scrollBar.updateScroll(thumbTop, length);
             super.onScrolled(mrecyclerView, dx, dy);
            
        }
    };
    
    /**
     * Handles installs and download starts from outside this screen. The receiver finds the item
     * by package, changes it where needed, and posts a message with its index.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {
            try {
            int i = -1;
            ApkInfoItem item = null;
            // After an install, the downloaded file and its download record are removed and the
            // item becomes installed (6), so later merges in onCreate do not find it again.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String dataString = intent.getDataString();
                String pkg = dataString.substring(8, dataString.length()); // strip the "package:" prefix
                if(apkItems!= null)
                {
                    for (i = 0; i < apkItems.size(); i++) {
                        if (apkItems.get(i).getPackageName().equals(pkg)) {
                            item = apkItems.get(i);
                            break;
                        }
                    }
                }
                // When no entry matched, item stays null and the index is past the end, so no
                // message is sent.
                if ( item != null) {
                    File file = new File(item.getFile());
                    file.delete();
                    item.setState(6);
                    downloadDao.deleteDownload( item.getPackageName());
                    
                    Message msg = handler.obtainMessage();
                    msg.what = installedMsg;
                    msg.obj = item.getPackageName();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
            } else if (intent.getAction().equals("com.selmetra.appstore.download.start")) {
                // The download-start broadcast names its app in the pkg extra. The matching cell
                // is switched to the downloading layout, but the item's state is not changed here.
                String pkg = intent.getStringExtra("pkg");
                for (i = 0; i < apkItems.size(); i++) {
                    if (apkItems.get(i).getPackageName().equals(pkg)) {
                        item = apkItems.get(i);
                        break;
                    }
                }
                if (item != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = startMsg;
                    msg.obj = item.getPackageName();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
            }
            }catch(Exception e){}
            // Runs after every broadcast, even one whose handling threw into the empty catch.
            updateScrollBarVisibility();
        }
    };
    

    @Override
    protected void onResume() {
        // Both analytics agents are told of the resume and, below, of the pause, keeping their
        // session timing paired with the activity lifecycle.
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
    
    /**
     * The back arrow and title close the screen; the root layout starts downloads for every item
     * that needs one.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.app_update_manager_left_arrow:
        case R.id.app_update_manager_name: {
            finish();
            }
            break;
        case R.id.app_update_manager_all: {
            // Nothing to start when the list is empty; the list is non-null from construction.
            if (apkItems == null || apkItems.size() == 0 ) {
                return;
            }
            for (ApkInfoItem item : apkItems) {              
                // Starts only items in none of the states waiting, downloading, downloaded or
                // installed, that is, reset (5) or any other code. This prevents restarting work
                // already queued or finished.
                if (item.getState() != 4
                        && item.getState() != 2
                        && item.getState() != 6
                        && item.getState() != 1) {
                    downloadManager.startDownload(item);
                }
            }
            // A full rebind repaints every cell from the states the downloader may have changed.
            adapter.notifyDataSetChanged();          
            }
            break;
        }
    }

    /**
     * Swallows the touch-up of a vertical drag longer than the threshold, so a swipe over a cell
     * does not also click it. Example: threshold 50, down at 100 and up at 180 gives 80 > 50, and
     * the up event is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            upY = ev.getY();
            if (upY - downY > ScreenUtil.getHorizontalSwipeThreshold()
                    || downY - upY > ScreenUtil.getHorizontalSwipeThreshold()) {
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    };

    
    /**
     * Attaches the three-column grid adapter and then shows and focuses the grid after the current
     * message, once it can be laid out.
     */
    private void setupRecyclerView() {     
        // Cell size does not depend on content, so the grid can skip layout passes when items
        // change.
        recyclerView.setHasFixedSize(true); 
        adapter = new UpdateGridAdapter(apkItems);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(adapter);
        
        // show the list and take focus once it has been laid out
        recyclerView.post(new Runnable() {
            
            @Override
            public void run() {
                if (apkItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.requestFocus();
                }
            }
        });
        updateScrollBarVisibility();
    }
    

    /**
     * Binds apkItems to grid cells and decides, from what each cell shows, whether a click pauses,
     * installs or starts a download.
     */
    class UpdateGridAdapter extends RecyclerView.Adapter {
        
        /**
         * Same list object as apkItems, passed in by setupRecyclerView, so changes made elsewhere
         * show up at the next bind.
         */
        List<ApkInfoItem> items;
        
        public UpdateGridAdapter(List<ApkInfoItem> dataSet) {
            items = dataSet;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           View itemview  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.update_grid_item, parent, false);   
           return new GridViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { 
            // The tag links a cell to its item. The handler and the focus listener read it to find
            // out which app the cell shows.
            final ApkInfoItem item = items.get(position);
            if (item == null) {
                return;
            }
            final GridViewHolder  viewHolder = (GridViewHolder) holder;
            // The tag is replaced only when the package changes, so rebinding the same app keeps
            // its existing tag.
            ApkInfoItem tag = (ApkInfoItem) viewHolder.itemView.getTag();
            if (tag == null || !tag.getPackageName().equals(item.getPackageName())) {
                viewHolder.itemView.setTag(item);
            }
            
            // Icons are loaded at the same scaled 127 by 127 size that GridViewHolder gives the
            // icon view.
            ImageLoader.getInstance().loadImage(item.getIconUrl(), viewHolder.icon, (int)ScreenUtil.scaleWidth(127), (int)ScreenUtil.scaleHeight(127));
            viewHolder.nameText.setText("" + item.getName());
            viewHolder.versionText.setText("" + getString(R.string.uninstall_app_ver, item.getVersionName()));
            viewHolder.sizeText.setText("" + getString(R.string.uninstall_app_size, item.getSize()));
            
            // Chooses the cell layout from the stored state: 2 shows progress, 4 shows the install
            // button, 1 shows waiting, 6 shows installed, and anything else shows the version and size.
            if (item.getState() == 2) {
                viewHolder.showProgress(item.getProgress());
            } else if (item.getState() == 4) {            
                viewHolder.showInstallButton();
            } else if (item.getState() == 1) {
                viewHolder.showWaiting(item.getProgress());
            } else if (item.getState() == 6) {
                viewHolder.showInstalled();
            } else {
                viewHolder.showDefaultInfo();
            }     
            
            // The click decides from the cell's visible views, not from the item's state. A
            // visible progress bar means pause, a visible install button means install, and
            // anything else starts a download.
            viewHolder.itemView.setOnClickListener(new OnClickListener()
            {             
                public void onClick(View v) {
                    // The installed cell is the only one whose visible status text equals the text
                    // set by showInstalled, and clicking it does nothing.
                    if(viewHolder.statusText.getVisibility() == View.VISIBLE && viewHolder.statusText.getText().equals("已安装") ){
                            return;
                    }                    
                    // The error layout also shows the progress bar, so clicking an errored cell
                    // pauses rather than restarts; the next click then starts it again.
                    if (viewHolder.progressBar.getVisibility() == ProgressBar.VISIBLE){
                        downloadManager.pauseDownload(item.getPackageName());
                        item.setState(5);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.statusText.setVisibility(View.GONE);
                        viewHolder.versionText.setVisibility(View.VISIBLE);
                        viewHolder.sizeText.setVisibility(View.VISIBLE);
                    } 
                    else if (viewHolder.installButton.getVisibility() == View.VISIBLE){
                        downloadManager.installApk(item, UpdateManagerActivity.this);
                    } else {                  
                        viewHolder.statusText.setVisibility(View.VISIBLE);
                        viewHolder.statusText.setText("等待下载...");
                        viewHolder.versionText.setVisibility(View.GONE);
                        viewHolder.sizeText.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);                              
                        downloadManager.startDownload(item);
                    }
                     // Refreshes the highlight overlays from the item's state as it stands after
                     // the click.
                     updateStatusViews(v,item.getState());
                }                
            });                   
            // Focus marquees the app name and scales the cell; see updateFocusAppearance.
            viewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {               
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    View nameView = v.findViewById(R.id.update_grid_item_name);
                    setItemSelected(nameView, hasFocus);
                    updateFocusAppearance(v, hasFocus);
                }
            });       
        }

        /**
         * Selection lets a text view scroll a long name, so only the focused cell's name moves.
         */
        private void setItemSelected(View nameView, boolean hasFocus) {
            if (hasFocus) {
                nameView.setSelected(true);
            } else {
                nameView.setSelected(false);
            }
        }
        
        /**
         * Busy or finished states (1, 2, 4, 6) show the focus overlay; all other states show the
         * ok overlay, which marks a cell whose click will start a download.
         */
        private void updateStatusViews(View v, int state) {
            View ok = v.findViewById(R.id.update_grid_item_ok);
            View hover = v.findViewById(R.id.update_grid_item_focus);
            if (state == 2 || state == 4
                    || state == 1 || state == 6) {
                ok.setVisibility(View.INVISIBLE);
                hover.setVisibility(View.VISIBLE);
            } else {
                ok.setVisibility(View.VISIBLE);
                hover.setVisibility(View.INVISIBLE);
            }
        }
        /**
         * Same overlay rule as updateStatusViews, but reads the state from the cell's tag. On
         * losing focus it hides both overlays and shrinks the cell back, so only the focused cell
         * shows an overlay.
         */
        private void updateFocusAppearance(View v, boolean hasFocus) {
            ApkInfoItem item = (ApkInfoItem) v.getTag();
            View ok = v.findViewById(R.id.update_grid_item_ok);
            View hover = v.findViewById(R.id.update_grid_item_focus);
            if (item.getState() == 2 || item.getState() == 4
                    || item.getState() == 1 || item.getState() == 6) {
                ok.setVisibility(View.INVISIBLE);
                hover.setVisibility(View.VISIBLE);
            } else {
                ok.setVisibility(View.VISIBLE);
                hover.setVisibility(View.INVISIBLE);
            }

            if (hasFocus) {
                v.animate().scaleX(1.07f).scaleY(1.07f).setDuration(150).start();
            } else {
                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                ok.setVisibility(View.INVISIBLE);
                hover.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Reads apkItems directly, which is the same list that was passed to the constructor.
         */
        @Override
        public int getItemCount() {
            return apkItems.size();
        }

        /**
         * Holds the views of one grid cell and sizes them to the screen through ScreenUtil. Each
         * show method sets the visibility of all the state views together, so any state can
         * replace any other.
         */
        public class GridViewHolder extends RecyclerView.ViewHolder {
            
            ImageView icon ;
            ImageView focusView ;
            ImageView bgView;
            ImageView okView ;
            ProgressBar progressBar ;
            LoadTextView installButton ;
            LoadTextView nameText ;
            LoadTextView versionText ;
            LoadTextView sizeText ;
            LoadTextView statusText ;
            LoadRelativeLayout parentLayout;
            
            public GridViewHolder(View itemView) {    
                super(itemView); 
                
                icon = (ImageView) itemView.findViewById(R.id.update_grid_item_icon);                  
                // Every child view is sized through ScreenUtil, so the cell keeps its proportions
                // on any screen size; the overlays and background share one 452 by 216 frame.
                LayoutParams lp = (LayoutParams) icon.getLayoutParams();
                lp.width = (int) ScreenUtil.scaleWidth(127);
                lp.height = (int) ScreenUtil.scaleHeight(127);
                lp.leftMargin = (int) ScreenUtil.scaleWidth(40);
                icon.setLayoutParams(lp);
                
                focusView = (ImageView) itemView .findViewById(R.id.update_grid_item_focus);
                LayoutParams focusLp = (LayoutParams) focusView.getLayoutParams();
                focusLp.width = (int) ScreenUtil.scaleWidth(452);
                focusLp.height = (int) ScreenUtil.scaleHeight(216);
                focusView.setLayoutParams(focusLp);
                
                bgView = (ImageView) itemView.findViewById(R.id.update_grid_item_bg);
                LayoutParams bgViewLp = (LayoutParams) bgView.getLayoutParams();
                bgViewLp.width = (int) ScreenUtil.scaleWidth(452);
                bgViewLp.height = (int) ScreenUtil.scaleHeight(216);
                bgView.setLayoutParams(bgViewLp);

                
                okView = (ImageView) itemView.findViewById(R.id.update_grid_item_ok);
                LayoutParams okViewLp = (LayoutParams) okView.getLayoutParams();
                okViewLp.width = (int) ScreenUtil.scaleWidth(452);
                okViewLp.height = (int) ScreenUtil.scaleHeight(216);
                okView.setLayoutParams(okViewLp);

                 
                // The progress bar sits in a LinearLayout, unlike the other views, so its
                // parameters must be cast to that class.
                progressBar = (ProgressBar) itemView.findViewById(R.id.update_grid_progressbar);
                LinearLayout.LayoutParams progressBarLp = (android.widget.LinearLayout.LayoutParams)progressBar.getLayoutParams();
                progressBarLp.width = (int) ScreenUtil.scaleWidth(220);
                progressBarLp.height = (int) ScreenUtil.scaleHeight(21);
                progressBar.setLayoutParams(progressBarLp);
                
                installButton = (LoadTextView) itemView.findViewById(R.id.update_grid_item_install);
                
                nameText = (LoadTextView) itemView.findViewById(R.id.update_grid_item_name);
                
                versionText = (LoadTextView) itemView.findViewById(R.id.update_grid_item_ver);
                
                sizeText = (LoadTextView) itemView.findViewById(R.id.update_grid_item_size);
                
                statusText = (LoadTextView) itemView.findViewById(R.id.update_grid_item_status);
           
                parentLayout = (LoadRelativeLayout) itemView.findViewById(R.id.update_grid_item_parent);
                
            }

            /**
             * At 100% the cell switches straight to the install button instead of a full bar. Any
             * lower value shows the bar with the downloading text.
             */
            public void showProgress(int progress) {
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                if(progress == 100){
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    installButton.setVisibility(View.VISIBLE);
                    statusText.setText("下载完成");
                    progressBar.setProgress(progress);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.GONE);
                    statusText.setText("正在下载");
                    progressBar.setProgress(progress);
                }
            }

            public void showInstallButton() {
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                installButton.setVisibility(View.VISIBLE);
            }

            /**
             * Shows the bar at the item's saved progress, so a queued download that was partly
             * done before keeps its bar position.
             */
            public void showWaiting(int progress){
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                progressBar.setProgress(progress);
                statusText.setText("等待下载...");
            }
            
            /**
             * Resets the hidden bar to zero, so the cell does not keep old progress if it is
             * reused.
             */
            public void showInstalled(){
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                progressBar.setProgress(0);
                statusText.setText("已安装");
            };
                    
            /**
             * Unlike showProgress, leaves the bar value untouched; the next progress message sets
             * it.
             */
            public void showDownloading() {
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                statusText.setText("正在下载");
            }
            
            /**
             * Keeps the bar visible with the error text. The click handler therefore treats this
             * cell like a running download and pauses it.
             */
            public void showDownloadError() {
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                statusText.setText("下载异常,请重下");
            }
            
            /**
             * The only layout that shows version and size, used for reset or unknown states.
             */
            public void showDefaultInfo() {
                nameText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                installButton.setVisibility(View.GONE);
            }
            
        }
        
    }

}
