/*
 * Shows the device's launchable apps as a paged grid of 5 by 3 tiles beside four side buttons, all
 * driven by key focus. A worker thread reads launcher apps from the package manager and the stored
 * pinned packages, and requests recommendations when few apps are installed; the result reaches
 * the grid through the main handler's refresh message. buildDisplayList orders everything into
 * allAppList (an optional recommended tile, then pinned apps, then other user apps) and cuts out
 * the current page. selectedPosition holds the page-local index that should own focus, and the
 * msgFocus message moves real focus onto that tile, so key handlers update selectedPosition first
 * and let the handler follow. Long press, Menu or the 1 key on a tile opens a dialog to pin,
 * unpin, update or uninstall it, and pin changes are reported to the parent handler.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.LocalAppInfo;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.AppPageGridView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the grid container's and side buttons' click, focus, key and selection callbacks
 * itself, while per-tile callbacks live in GridAdapter; the overridden focus-provider methods
 * (getLeftView, getSecondaryFocusView, getTertiaryView) return the view that should receive focus
 * when focus enters this page.
 */
public class AppPageFragment extends KeyFocusFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = AppPageFragment.class.getSimpleName();

    /**
     * Handler message codes: msgRefresh rebuilds the page adapter, msgFocus moves focus to the
     * tile at selectedPosition, msgPrePage and msgNextPage turn the page.
     */
    private final int msgRefresh = 1;
    private final int msgFocus   = 2;
    private final int msgPrePage = 3;
    private final int msgNextPage= 4;
    /**
     * A page holds columnCount * rowCount = 15 tiles; the key handlers hard-code positions 0, 5
     * and 10 as row starts and 4, 9 and 14 as row ends to match this layout.
     */
    private final int columnCount = 5;
    private final int rowCount = 3;
    /**
     * Recommendations are requested and shown only while pinned plus other user apps number at
     * most this many, e.g. 10 installed apps keep the recommended tile, 11 drop it.
     */
    private final int smallListThreshold = 10;

    /**
     * currentPage is zero-based; totalPage is recomputed by every buildDisplayList call as a
     * ceiling division of allAppList by 15.
     */
    private int currentPage = 0, totalPage = 0;
    /**
     * Display order across all pages; a tile's index here is currentPage * 15 plus its page-local
     * position.
     */
    private List<LocalAppInfo> allAppList = new ArrayList<LocalAppInfo>();
    /**
     * Pinned apps in stored order; buildDisplayList walks it backwards, so the most recently
     * appended pinned app comes first.
     */
    private List<LocalAppInfo> commonList = new ArrayList<LocalAppInfo>();
    /**
     * Non-system, unpinned launchable apps; buildDisplayList clears and refills this list from the
     * package manager on every call.
     */
    private List<LocalAppInfo> appList = new ArrayList<LocalAppInfo>();
    /**
     * Filled only by loadAppList and handed to the system-app dialog; these apps never get a grid
     * tile.
     */
    private List<LocalAppInfo> systemAppList = new ArrayList<LocalAppInfo>();
    /**
     * Server recommendations parsed in loadRecommendedApps; buildDisplayList picks at most one of
     * them for display.
     */
    private List<LocalAppInfo> recommendedList = new ArrayList<LocalAppInfo>();
    /**
     * The recommended tile at allAppList index 0, or null when none is shown; click and menu
     * handlers treat position 0 specially while it is set.
     */
    private LocalAppInfo recommendedApp = null;
    public  AppPageGridView gridView = null;
    private DetailsScollBar scrollBar = null;
    private LoadLinearLayout arrowLayout = null;
    /**
     * Scroll bar thumb height: the scaled 720-pixel track divided by totalPage, set in
     * updateScrollBar.
     */
    private int pageHeight = 0;
    private GridAdapter gridAdapter = null;
    private LoadRelativeLayout updateLayout = null, sysAppLayout = null,  toolLayout = null,uninstallLayout = null;
    private LoadTextView updateCountView = null;

    /**
     * Page-local index (0 to 14) of the tile meant to hold focus; it matches tile view ids,
     * because GridAdapter sets each tile's id to its position.
     */
    private int selectedPosition = 0; //指向第一个可操作的
    private View topView = null;
    /**
     * Receives onFocusRestore and onFocusSuspend calls; onCreateView replaces it with the
     * application-wide callback, overwriting anything set earlier through setPageListener.
     */
    private PageListener pageListener = null;
    private ToolsDialog toolDialog = null;

    private Context inflaterContext;
    private DownloadDbHelper commonAppStore;
    AppDownloader dataManager;
    /**
     * Application-wide handler that receives the pinned list (what 0 with an "app" bundle entry)
     * and message 16.
     */
    private Handler parentHandler;

    public AppPageFragment() {
    }

    public static AppPageFragment newInstance() {
        return new AppPageFragment();
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * 主handler 用于刷新数据
     */
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so messages posted from
        // the loader thread and listeners are handled there, where the grid can be touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefresh:
                    // Turns the lists built by the loader thread into a page; the new adapter's
                    // tiles are not made focusable until a key or focus provider brings focus in.
                    List<LocalAppInfo> appList = buildDisplayList(commonList, AppPageFragment.this.appList);
                    gridAdapter = new GridAdapter(inflaterContext, appList, false);
                    gridView.setAdapter(gridAdapter);
                    updateScrollBar();
                    // Resets the thumb to the top offset whatever currentPage is.
                    scrollBar.updateScroll(0, pageHeight);
                    break;
                case msgFocus:
                    if (gridView != null) {
                        gridView.setFocusable(true);
                        // Clamps an index left over from a larger page, e.g. selectedPosition 12
                        // on a page of 9 tiles becomes 8.
                        if(gridAdapter != null && selectedPosition >= gridAdapter.getCount())
                            selectedPosition = gridAdapter.getCount() - 1;
                        gridView.setSelection(selectedPosition);
                        // Skipped when that child is not laid out yet, as can happen right after
                        // setAdapter.
                        if(gridView.getChildAt(selectedPosition) != null)
                            gridView.getChildAt(selectedPosition).requestFocus();

                        // Only focus in the top row (positions 0 to 4) calls onFocusRestore.
                        if(pageListener != null && selectedPosition < 5) {
                            pageListener.onFocusRestore();
                        }

                        // Side buttons are made unfocusable during page turns and while the item
                        // menu is open; moving focus onto a tile turns them back on.
                        updateLayout.setFocusable(true);
                        sysAppLayout.setFocusable(true);
                        toolLayout.setFocusable(true);
                        uninstallLayout.setFocusable(true);
                    }
                    break;
                case msgPrePage:
                    previousPage();
                    break;
                case msgNextPage:
                    nextPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_page, container, false);

        // This context serves every later package-manager query, dialog and activity start in the
        // fragment.
        inflaterContext = inflater.getContext();
        parentHandler = TeldenexStoreApplication.getInstance().getHandler();
        pageListener = TeldenexStoreApplication.getInstance().getCallback();

        dataManager = AppDownloader.getInstance();
        // initViews starts the background load, which uses inflaterContext and parentHandler, so
        // both must be set before this call.
        this.initViews(root);

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The badge shows the size of the shared update list, which removeApkInfo also shrinks.
        refreshUpdateCount();
        // Puts sideButtonKeyListener back on all four side buttons, replacing the fragment's own
        // onKey set in initViews and any leftKeyListener set by initView.
        sysAppLayout.setOnKeyListener(sideButtonKeyListener);
        toolLayout.setOnKeyListener(sideButtonKeyListener);
        updateLayout.setOnKeyListener(sideButtonKeyListener);
        uninstallLayout.setOnKeyListener(sideButtonKeyListener);
    }

    /**
     * With at most 15 apps (one page) the arrow strip and bar are hidden; otherwise the thumb is
     * 720 scaled / totalPage tall, e.g. a third of the track for 3 pages, at offset currentPage *
     * pageHeight. More than 15 apps means totalPage is at least 2, so the divisor is never zero.
     */
    private void updateScrollBar() {
        if(allAppList.size() <= columnCount * rowCount) {
            arrowLayout.setVisibility(View.INVISIBLE);
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            pageHeight = (int) ScreenUtil.scaleHeight(720) / totalPage;
            scrollBar.updateScroll(currentPage * pageHeight, pageHeight);
            arrowLayout.setVisibility(View.VISIBLE);
            scrollBar.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View root) {
        commonAppStore = DownloadDbHelper.getInstance(inflaterContext);

        gridView = (AppPageGridView) root.findViewById(R.id.app_item_gridview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        params.topMargin = (int)ScreenUtil.scaleHeight(5);
        params.leftMargin = -(int)ScreenUtil.scaleWidth(5);
        gridView.setLayoutParams(params);
        gridView.setHorizontalSpacing(-(int)ScreenUtil.scaleWidth(120));
        gridView.setVerticalSpacing(-(int)ScreenUtil.scaleHeight(43));
        // A transparent selector, because focus is drawn by scaling the tile and showing its frame
        // image instead.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnKeyListener(gridKeyListener);
        gridView.setPadding((int)ScreenUtil.scaleWidth(15),(int)ScreenUtil.scaleHeight(15),0,(int)ScreenUtil.scaleHeight(15));

        scrollBar = (DetailsScollBar) root.findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        // The track uses the same scaled 720 height that updateScrollBar divides into pages.
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(720));

        arrowLayout = (LoadLinearLayout) root.findViewById(R.id.arrow_linear);
        params = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();
        params.height = (int)ScreenUtil.scaleHeight(720);
        params.width = (int)ScreenUtil.scaleWidth(8);

        sysAppLayout = (LoadRelativeLayout) root.findViewById(R.id.app_sys_app_re);
        sysAppLayout.setOnClickListener(this);
        sysAppLayout.setOnKeyListener(sideButtonKeyListener);

        toolLayout = (LoadRelativeLayout) root.findViewById(R.id.app_tool_re); //界面上的小工具

        toolLayout.setOnClickListener(this);
        toolLayout.setOnKeyListener(sideButtonKeyListener);

        updateLayout = (LoadRelativeLayout) root.findViewById(R.id.app_update_re);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnKeyListener(sideButtonKeyListener);

        uninstallLayout = (LoadRelativeLayout) root.findViewById(R.id.app_uninstall_re);
        uninstallLayout.setOnClickListener(this);
        uninstallLayout.setOnKeyListener(sideButtonKeyListener);

        updateCountView = (LoadTextView) root.findViewById(R.id.app_update_number);

        // Everything starts unfocusable; focus enters through the focus-provider methods or a
        // side-button key, which turn focus back on.
        updateLayout.setFocusable(false);
        sysAppLayout.setFocusable(false);
        toolLayout.setFocusable(false);
        uninstallLayout.setFocusable(false);
        gridView.setFocusable(false);
        updateLayout.setFocusableInTouchMode(false);
        sysAppLayout.setFocusableInTouchMode(false);
        toolLayout.setFocusableInTouchMode(false);
        uninstallLayout.setFocusableInTouchMode(false);
        gridView.setFocusableInTouchMode(false);

        setupFocusChain();

        updateLayout.setOnFocusChangeListener(this);
        sysAppLayout.setOnFocusChangeListener(this);
        toolLayout.setOnFocusChangeListener(this);
        uninstallLayout.setOnFocusChangeListener(this);
        // These replace the sideButtonKeyListener key listeners set above on the same views; onResume
        // sets sideButtonKeyListener again.
        updateLayout.setOnKeyListener(this);
        sysAppLayout.setOnKeyListener(this);
        toolLayout.setOnKeyListener(this);
        uninstallLayout.setOnFocusChangeListener(this);
        updateLayout.setOnClickListener(this);
        sysAppLayout.setOnClickListener(this);
        toolLayout.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        // Grid container callbacks: selection drives the tile hover effect, and onFocusChange
        // forwards focus from the container to the tile at selectedPosition.
        gridView.setOnItemSelectedListener(this);
        gridView.setOnFocusChangeListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnKeyListener(this);
        gridView.setFocusable(false);
        // topView is set only by onViewReady; if that has not run yet, applyTopFocus leaves the up
        // links from setupFocusChain unchanged.
        applyTopFocus();


        // Collect the installed apps on a worker thread; the result is posted through the handlers
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Package-manager and database reads happen on this thread, not the main thread;
                // the grid is built later by the handler.
                AppPageFragment.this.loadAppList();
            }
        }).start();
    }

    //安装应用刷新
    public void addApkInfo(String pkg, boolean userActive) {
        // Checks allAppList, so a package already shown on any page is ignored; a new one is
        // looked up and the page is rebuilt.
        boolean bHit = false;
        for (int i = 0; i < allAppList.size(); i++) {
            if (pkg.equals(allAppList.get(i).mPackage)) {
                bHit = true;
                break;
            }
        }
        if (!bHit) {
            try {
                PackageManager packageManager = inflaterContext.getPackageManager();
                // Throws NameNotFoundException when the package is not found; that case skips the
                // add but still rebuilds the page below.
                ApplicationInfo appinfo = packageManager.getApplicationInfo(pkg, 0);
                LocalAppInfo app1 = new LocalAppInfo();
                app1.name = appinfo.loadLabel(packageManager).toString();
                app1.mPackage = appinfo.packageName;
                app1.iconBitmap = appinfo.loadIcon(packageManager);
                // read the version of the package
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(app1.mPackage, 0);
                    app1.versionCode = packageInfo.versionCode + "";
                    app1.versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    app1.versionCode = "";
                    app1.versionName = "";
                    e.printStackTrace();
                }
                // buildDisplayList below clears appList and reloads it from the package manager,
                // so the new app appears through that reload and this entry only lasts until then.
                appList.add(app1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            LogUtil.info(TAG,"addApkInfo pos="+ selectedPosition+" previousView="+previousView);

            List<LocalAppInfo> applist = buildDisplayList(commonList, appList);
            // When the tool dialog is open or focus last sat on a side button, the rebuilt tiles
            // stay unfocusable so focus stays where it is.
            if ((toolDialog != null && toolDialog.isShowing())
                    || (previousView == toolLayout || previousView == sysAppLayout || previousView == updateLayout || previousView == uninstallLayout)) {
                gridAdapter = new GridAdapter(inflaterContext, applist, false);
            } else {
                LogUtil.info(TAG,"addApkInfo bActive="+ active);
                // Otherwise the active flag decides: when active the tiles are focusable; when
                // inactive the grid and its current children also lose focusability.
                if (active) {
                    gridAdapter = new GridAdapter(inflaterContext, applist, true);
                } else {
                    gridAdapter = new GridAdapter(inflaterContext, applist, false);
                    gridView.setFocusable(false);
                    gridView.setFocusableInTouchMode(false);
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        gridView.getChildAt(i).setFocusable(false);
                        gridView.getChildAt(i).setFocusableInTouchMode(false);
                    }
                }
            }
            gridView.setAdapter(gridAdapter);
            updateScrollBar();
            // The thumb goes back to the top offset even though currentPage is kept.
            scrollBar.updateScroll(0, pageHeight);
        }
    }

    public void removeApkInfo(String pkg, boolean active) {
        try {
            // Finds the package in allAppList, then drops it from the shared update list, and from
            // commonList plus the pinned store or else from appList.
            for (int i = 0; i < allAppList.size(); i++) {
                if (pkg.equals(allAppList.get(i).mPackage)) {
                    LocalAppInfo app = allAppList.get(i);
                    // update update counts
                    for (int j = 0; j < TeldenexStoreApplication.apkInfoList.size(); j++) {
                        if (app.mPackage.equals(TeldenexStoreApplication.apkInfoList.get(j)
                                .getPackageName())) {
                            // Each matching update entry is removed and the badge refreshed at
                            // once.
                            TeldenexStoreApplication.apkInfoList.remove(j);
                            this.refreshUpdateCount();
                        }
                    }

                    // A pinned app also leaves the stored pinned set, so the next load does not
                    // pin it again.
                    if (commonList.contains(app)) {
                        commonList.remove(app);
                        commonAppStore.removeLocalApp(app.mPackage);
                    } else {
                        appList.remove(app);
                    }
                    break;
                }
            }
            // If the focused tile was the last on the page, focus steps back one; from slot 0 of a
            // later page it moves to slot 14 of the previous page, e.g. page 2 slot 0 becomes page
            // 1 slot 14.
            if (selectedPosition == gridAdapter.getCount() - 1) {
                if(selectedPosition == 0 && currentPage > 0) {
                    selectedPosition = columnCount * rowCount - 1;
                    currentPage --;
                }
                else if(selectedPosition > 0)
                    selectedPosition--;
            }
            List<LocalAppInfo> appList = buildDisplayList(commonList, this.appList);
            // The existing adapter is reused here instead of being replaced; forceFocusable
            // follows the caller's active flag.
            gridAdapter.setForceFocusable(active);
            gridAdapter.setItems(appList);
            gridAdapter.notifyDataSetChanged();
            LogUtil.info(TAG, "minusApkInfo pos="+selectedPosition
                    +" previousView="+previousView + "  adapter.getCount()="+gridAdapter.getCount());
            // Focus goes back into the grid only when tiles remain and the last focused view was
            // not a side button.
            if(gridAdapter.getCount() > 0 && selectedPosition >= 0
                    && previousView != null && (previousView != toolLayout && previousView != sysAppLayout && previousView != updateLayout && previousView != uninstallLayout)) {
                gridView.setFocusable(true);
                gridView.setFocusableInTouchMode(true);

                for (int i=0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(true);
                    gridView.getChildAt(i).setFocusableInTouchMode(true);
                }

                // The post runs on the UI thread through previousView, then msgFocus is deferred a
                // further 500 ms.
                previousView.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessageDelayed(msgFocus, 500);
                    }
                });
            } else if(gridAdapter.getCount() == 0) {
                // With an empty page, message 16 goes to the parent handler instead of moving
                // focus inside this page.
                parentHandler.sendEmptyMessage(16);
            } else if(previousView != null){
                previousView.requestFocus();
            }

            // Reports the current commonList to the parent handler with what 0 under the "app"
            // key, as loadAppList and the pin listeners do.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            ArrayList appInfos = new ArrayList<>();
            appInfos.add(commonList);
            bundle.putParcelableArrayList("app", appInfos);
            msg.setData(bundle);
            msg.what = 0;
            parentHandler.sendMessage(msg);
        } catch (Exception e) {
        }
        // Runs even after a swallowed exception, so the arrows and bar follow the new list size.
        updateScrollBar();
    }

    @Override
    public void setProgress(int pkgHashCode, int progress) {

    }

    private View previousView;
    private AppMenuDialog actionDialog;
    /**
     * Handles focus for the four side buttons and the grid container; tiles have their own
     * listener in GridAdapter. A previously focused tile is first shrunk and its frame hidden.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtil.info(TAG, "onFocusChange  v=" + v + "  hasFocus=" + hasFocus);
        if (previousView != null && previousView.getId() == R.id.localapp_grid_item) {
            previousView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            ImageView imageView = (ImageView) previousView.getTag();
            if(imageView != null)
                imageView.setVisibility(View.INVISIBLE);
        }

        if (hasFocus) {
            switch (v.getId()) {
                // Each side button records the tile a later Right key lands on: update gives slot
                // 0, tools and uninstall slot 5, system apps slot 10, falling back to an earlier
                // row when the page has fewer children.
                case R.id.app_tool_re:
                    gridView.setSelection(-1);
                    if (gridView.getChildAt(5) != null) {
                        selectedPosition = 5;
                    } else {
                        selectedPosition = 0;
                    }
                    focusImage = (FocusImageView) v.findViewById(R.id.app_tool_hover);
                    break;
                case R.id.app_update_re:
                    if(pageListener != null)
                        pageListener.onFocusRestore();
                    gridView.setSelection(-1);
                    selectedPosition = 0;
                    focusImage = (FocusImageView) v.findViewById(R.id.app_update_hover);
                    break;
                case R.id.app_uninstall_re:
                    gridView.setSelection(-1);
                    if (gridView.getChildAt(5) != null) selectedPosition = 5;
                    else selectedPosition = 0;
                    focusImage = (FocusImageView) v.findViewById(R.id.app_uninstall_hover);
                    break;
                case R.id.app_sys_app_re:
                    gridView.setSelection(-1);
                    if (gridView.getChildAt(10) != null) selectedPosition = 10;
                    else if (gridView.getChildAt(5) != null) selectedPosition = 5;
                    else selectedPosition = 0;
                    focusImage = (FocusImageView) v.findViewById(R.id.app_sysapp_hover);
                    break;
                // The container should not hold focus itself, so it passes focus to the tile at
                // selectedPosition and returns before the side-button scaling below.
                case R.id.app_item_gridview:
                    gridView.setSelection(-1);
                    // Coming from system apps picks slot 5 and from tools slot 10, overriding the
                    // value set when those buttons gained focus.
                    if(previousView == sysAppLayout) selectedPosition = 5;
                    else if(previousView == toolLayout) selectedPosition = 10;
                    View view = gridView.getChildAt(selectedPosition);
                    gridView.setSelection(selectedPosition);
                    LogUtil.info(TAG, "onFocusChange pos="+selectedPosition+" view="+view);
                    if (view != null) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                        ImageView imageView = (ImageView) view.getTag();
                        if(imageView != null)
                            imageView.setVisibility(View.INVISIBLE);

                        view.requestFocus();
                        previousView = view;
                    }
                    return;
            }
            // focusImage is the hover frame of the side button just matched; it is shown here and
            // cleared again on focus loss.
            if (focusImage != null) {
                focusImage.setBackgroundResource(R.drawable.focus);
                focusImage.setVisibility(View.VISIBLE);
            }
            previousView = v;
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            v.bringToFront();
        } else {
            // On focus loss the last focused view shrinks and is deselected, and the grid is
            // raised above the side button that bringToFront had lifted.
            if(previousView != null) {
                previousView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                previousView.setSelected(false);
                gridView.bringToFront();
            }
            if(focusImage != null) {
                focusImage.setVisibility(View.GONE);
                focusImage.setImageResource(0);
                focusImage = null;
            }
        }
    }

    // number of available updates
    public void refreshUpdateCount() {
        // Nothing is shown until the badge view exists and the shared update list is set.
        if (updateCountView != null && TeldenexStoreApplication.apkInfoList != null) {
            updateCountView.setText(TeldenexStoreApplication.apkInfoList.size() + "");
        }
    }

    /**
     * load user installed apps, load system apps, match common apps, load recommended apps
     */
    private void loadAppList() {
        // Pinned packages in stored order; membership in this list decides which user apps become
        // pinned tiles.
        ArrayList<String> commonPkgs = commonAppStore.getLocalAppPackages();

        PackageManager pm = inflaterContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only launcher activities are queried, so an app with no launcher entry never gets a
        // tile.
        List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(mainIntent,
                PackageManager.GET_SIGNATURES);
        List<LocalAppInfo> checkList = new ArrayList<>();
        // Sorting by display label sets the order of appList and systemAppList.
        Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo app : queryIntentActivities) {
            LocalAppInfo info = new LocalAppInfo();
            info.mPackage = app.activityInfo.packageName;
            // This app's own package is never listed.
            if (info.mPackage.equals(inflaterContext.getPackageName())) {
                continue;
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(info.mPackage, 0);
                // app label
                info.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                info.versionCode = packageInfo.versionCode + "";
                info.versionName = packageInfo.versionName;

                // Apps with a pending update are flagged type 1, which GridAdapter draws as the
                // update badge.
                if(TeldenexStoreApplication.apkInfoList != null){
                    for(int i = 0; i < TeldenexStoreApplication.apkInfoList.size(); i++){
                        if(TeldenexStoreApplication.apkInfoList.get(i).getPackageName().equals(info.mPackage)){
                            info.mIconType = 1;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                info.versionCode = "";
                info.versionName = "";
                e.printStackTrace();
            }
            if (packageInfo != null) {
                info.iconBitmap = app.loadIcon(pm);
                int flags = packageInfo.applicationInfo.flags;
                // System apps go to systemAppList only.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    systemAppList.add(info);
                } else {
                    if (commonPkgs.contains(info.mPackage)) {
                        // Pinned user apps take type 3, the pinned badge, replacing any update
                        // flag set above.
                        info.mIconType = 3;
                        checkList.add(info);
                    } else {
                        appList.add(info);
                    }
                }
            }
        }

        // commonList follows the stored package order, not label order; a stored package that is
        // no longer launchable drops out.
        for (int i = 0; i < commonPkgs.size(); i++) {
            for (int j = 0; j < checkList.size(); j++) {
                if(commonPkgs.get(i).equals(checkList.get(j).mPackage)) {
                    commonList.add(checkList.get(j));
                }
            }
        }

        // Both paths in loadRecommendedApps end in msgRefresh, which draws the first page on the
        // handler's thread.
        loadRecommendedApps();

        // Reports the loaded pinned list to the parent handler with what 0.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        ArrayList appInfos = new ArrayList<>();
        appInfos.add(commonList);
        bundle.putParcelableArrayList("app", appInfos);
        msg.setData(bundle);
        msg.what = 0;
        parentHandler.sendMessage(msg);
    }


    //Used to display the currently installed APP
    public List<LocalAppInfo> buildDisplayList(List<LocalAppInfo> common_list, List<LocalAppInfo> other_list) {
        String pkg;
        List<LocalAppInfo> applist;
        // Rebuilds allAppList from scratch on each call and returns a copy of the current page
        // only; currentPage must already point at an existing page, because the subList bounds
        // depend on it.
        allAppList.clear();
        if(recommendedList.size() > 0 && commonList.size() + appList.size() <= smallListThreshold) { //if installed app list size > 10, no need to show recommended app
            //Pick the first recommended app that is not installed
            for (int i = 0; i < recommendedList.size(); i++) {
                pkg = recommendedList.get(i).mPackage;
                Intent intent = inflaterContext.getPackageManager().getLaunchIntentForPackage(pkg);
                // No launch intent means the package is not installed as a launchable app, so it
                // is offered; the first such entry wins.
                if (intent == null) {
                    recommendedApp = recommendedList.get(i);
                    break;
                }
            }
            if (recommendedApp != null) {
                // Type 2 gives the recommended badge; the tile sits at allAppList index 0, which
                // the click and menu code rely on.
                recommendedApp.mIconType = 2;
                allAppList.add(recommendedApp);
            }
        } else {
            recommendedApp = null;
        }

        // Walking commonList backwards puts the app appended last by addClickListener first among
        // pinned tiles.
        for(int i = common_list.size() - 1; i >= 0; i--)
            allAppList.add(common_list.get(i));

        // The stored pinned packages are read again so they are left out of the other-apps
        // section.
        ArrayList<String> localAppPackages = commonAppStore.getLocalAppPackages();
        PackageManager pm = inflaterContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(mainIntent, 0);
        // other_list is appList in every call here, so its contents are replaced by a fresh
        // package-manager scan.
        other_list.clear();
        for (ResolveInfo app : queryIntentActivities) {
            LocalAppInfo info = new LocalAppInfo();
            info.mPackage = app.activityInfo.packageName;
            if (info.mPackage.equals(inflaterContext.getPackageName())) {
                continue;
            }
            if (localAppPackages.contains(info.mPackage)) {
                continue;
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(info.mPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                continue;
            }

            info.iconBitmap = app.loadIcon(pm);
            int flags = packageInfo.applicationInfo.flags;
            // Only non-system apps get a tile; date is the install file's last-modified time, used
            // for ordering.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                info.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                String appFile = app.activityInfo.applicationInfo.sourceDir;
                long installed = new File(appFile).lastModified();
                info.date = installed;
                other_list.add(info);
            }
        }

        if(other_list.size() > 0) {
            // Sorts newest file date first; the loop below appends backwards, so allAppList lists
            // the oldest-installed app first within this section.
            Collections.sort(other_list, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareByDate((LocalAppInfo) o, (LocalAppInfo) o1);
                }

                public int compareByDate(LocalAppInfo o, LocalAppInfo o1) {
                    return o.date > o1.date ? -1 : 1;
                }
            });
        }

        for(int i = other_list.size() - 1; i>=0; i--) {
            allAppList.add(other_list.get(i));
        }

        // Ceiling division by 15: e.g. 31 entries give 2 full pages and a remainder of 1, so
        // totalPage is 3.
        totalPage = allAppList.size() / (columnCount * rowCount) + ((allAppList.size() % (columnCount * rowCount)) != 0 ? 1 : 0);
        LogUtil.info(TAG, "totalPage=" + totalPage);
        // Copies indexes from currentPage * 15 up to the smaller of (currentPage + 1) * 15 and the
        // size, e.g. page 2 of 31 entries yields index 30 only.
        applist = new ArrayList<>(allAppList.subList(currentPage * columnCount * rowCount, (currentPage + 1) * columnCount * rowCount > allAppList.size() ? allAppList.size() : (currentPage + 1) * columnCount * rowCount));

        return applist;
    }

    /**
     * load recommended apps from the server when only a few apps are installed
     */
    private void loadRecommendedApps() {
        // Above 10 installed apps no tile would be shown, so no request is made and the grid
        // refreshes at once.
        if (this.commonList.size() + this.appList.size() > smallListThreshold) {
            handler.sendEmptyMessage(msgRefresh);
        } else {
            RequestManager manager = RequestManager.getInstance();
            Observable observable = manager.getApiService().getMyAppRecommend(GlobalConfig.channel).onErrorResumeNext(new ResponseMapper());
            manager.subscribe((RxFragmentActivity) context, observable, new RequestCallback() {
                @Override
                public void onNext(Object o) {
                    onAppListLoaded((ResponseBody) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onError(Throwable error2) {
                    // A failed request still refreshes; with recommendedList empty the grid is
                    // drawn without a recommended tile.
                    handler.sendEmptyMessage(msgRefresh);
                }

                public void onAppListLoaded(ResponseBody response) {
                    // Earlier results are replaced before the refresh picks the first uninstalled
                    // entry.
                    recommendedList.clear();
                    recommendedList.addAll(ResponseParser.parseLocalApps(response));
                    handler.sendEmptyMessage(msgRefresh);
                }

                @Override
                protected void onError(RequestError error) {
                    handler.sendEmptyMessage(msgRefresh);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Chains the side buttons top to bottom as update, uninstall, tools, system apps; Down from
     * system apps stays on it, and Up from update and from the grid goes to the
     * main_top_type_app_re view.
     */
    public void setupFocusChain() {
        updateLayout.setNextFocusDownId(uninstallLayout.getId());
        updateLayout.setNextFocusUpId(R.id.main_top_type_app_re);

        uninstallLayout.setNextFocusDownId(toolLayout.getId());
        uninstallLayout.setNextFocusUpId(updateLayout.getId());

        toolLayout.setNextFocusUpId(uninstallLayout.getId());
        toolLayout.setNextFocusDownId(sysAppLayout.getId());

        sysAppLayout.setNextFocusDownId(sysAppLayout.getId());
        sysAppLayout.setNextFocusUpId(toolLayout.getId());

        gridView.setNextFocusUpId(R.id.main_top_type_app_re);
    }


    /**
     * Stores the flag that addApkInfo and removeApkInfo read to decide whether rebuilt tiles may
     * take focus.
     */
    public void setActive(boolean isActive) {
        if (isActive) {
            active = true;
        }else {
            active = false;
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Keeps one tile enlarged: previousView is shrunk with its frame hidden when it is a
     * FrameLayout, then the selected tile grows to 1.1 with its frame shown.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            LogUtil.info(TAG, "onItemSelected--->>view=" + view + "  position=" + position);
            //Cancel the previous hover view animation
            if (previousView != null && previousView instanceof FrameLayout) {
                previousView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                ImageView imageView = (ImageView) previousView.getTag();
                if(imageView != null)
                    imageView.setVisibility(View.INVISIBLE);
            }
            ImageView imageView = (ImageView) view.getTag();
            if(imageView != null)
                imageView.setVisibility(View.VISIBLE);

            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();

            previousView = view;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void clearData() {

    }

    /**
     * Turns back one page and does nothing on page 0; the new tiles are focusable, but side
     * buttons, the grid container and its first child are set unfocusable here.
     */
    public void previousPage() {
        LogUtil.info(TAG, "PrePage currentPage=" + currentPage);
        if(currentPage > 0) {
            currentPage--;
            List<LocalAppInfo> applist = buildDisplayList(commonList, appList);

            updateLayout.setFocusable(false);
            sysAppLayout.setFocusable(false);
            toolLayout.setFocusable(false);
            uninstallLayout.setFocusable(false);

            gridAdapter = new GridAdapter(inflaterContext, applist, true);
            gridView.setAdapter(gridAdapter);

            gridView.setFocusable(false);
            if (gridView.getChildAt(0) != null) {
                gridView.getChildAt(0).setFocusable(false);
            }
        }
    }

    /**
     * Advances only when the next page has entries, e.g. with 31 apps page 1 may advance because
     * 30 < 31, but page 2 may not because 45 >= 31.
     */
    public void nextPage() {
        LogUtil.info(TAG, "NextPage currentPage="+currentPage);
        if((currentPage + 1) * columnCount * rowCount < allAppList.size()) {
            currentPage++;
            List<LocalAppInfo> applist = buildDisplayList(commonList, appList);

            updateLayout.setFocusable(false);
            sysAppLayout.setFocusable(false);
            toolLayout.setFocusable(false);
            uninstallLayout.setFocusable(false);

            gridAdapter = new GridAdapter(inflaterContext, applist, true);
            gridView.setAdapter(gridAdapter);

            gridView.setFocusable(false);
            if (gridView.getChildAt(0) != null) {
                gridView.getChildAt(0).setFocusable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogUtil.info(TAG, "onClick id=" + id);
        switch (id) {
            case R.id.app_next_page:
                nextPage();
                break;
            case R.id.app_pre_page:
                previousPage();
                break;
            case R.id.app_tool_re://小工具按钮点击事件
                MobclickAgent.onEvent(inflaterContext, "6_Function", "小工具");
                toolDialog = new ToolsDialog(inflaterContext);
                // Tiles lose focusability while the dialog is up so focus cannot return to them
                // behind it; Back in the dialog restores it.
                gridView.setFocusable(false);
                gridView.setFocusableInTouchMode(false);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(false);
                    gridView.getChildAt(i).setFocusableInTouchMode(false);
                }
                toolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            gridView.setFocusable(true);
                            gridView.setFocusableInTouchMode(true);
                            for (int i = 0; i < gridView.getChildCount(); i++) {
                                gridView.getChildAt(i).setFocusable(true);
                                gridView.getChildAt(i).setFocusableInTouchMode(true);
                            }
                        }
                        // Returning false leaves Back to the dialog's default handling, which
                        // closes it.
                        return false;
                    }
                });
                toolDialog.show();
                //Set the dialog size
                android.view.WindowManager.LayoutParams wl2 = toolDialog.getWindow().getAttributes();
                wl2.width = (int) ScreenUtil.scaleWidth(830);
                wl2.height = (int) ScreenUtil.scaleHeight(428);
                toolDialog.getWindow().setAttributes(wl2);

                break;
            case R.id.app_update_re://应用更新按钮点击事件
                // Tiles lose focusability before the update screen starts; a later side-button
                // Right key or focus provider turns it back on.
                gridView.setFocusable(false);
                gridView.setFocusableInTouchMode(false);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(false);
                    gridView.getChildAt(i).setFocusableInTouchMode(false);
                }
                MobclickAgent.onEvent(inflaterContext, "6_Function", "应用更新");
                Intent intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.UpdateManagerActivity");
                inflaterContext.startActivity(intent);
                break;
            case R.id.app_sys_app_re://系统应用按钮点击事件
                MobclickAgent.onEvent(inflaterContext, "6_Function", "系统应用");
                gridView.setFocusable(false);
                gridView.setFocusableInTouchMode(false);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(false);
                    gridView.getChildAt(i).setFocusableInTouchMode(false);
                }
                // The dialog receives systemAppList as loadAppList filled it.
                SystemAppDialog dialog = new SystemAppDialog(inflaterContext, systemAppList, getString(R.string.sys_app));
                dialog.show();
                //Set the dialog size
                android.view.WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
                wl.width = (int) ScreenUtil.scaleWidth(1236);
                wl.height = (int) ScreenUtil.scaleHeight(698);
                dialog.getWindow().setAttributes(wl);
                break;
            case R.id.app_uninstall_re://批量卸载按钮点击事件
                gridView.setFocusable(false);
                gridView.setFocusableInTouchMode(false);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(false);
                    gridView.getChildAt(i).setFocusableInTouchMode(false);
                }
                if (gridView != null) {
                    //Open the batch uninstall screen
                    try {
                        MobclickAgent.onEvent(inflaterContext, "6_Function", "批量卸载");
                        Intent intent1 = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.UninstallActivity");
                        inflaterContext.startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    FocusImageView focusImage = null;

    /**
     * Builds the tiles for one page; positions are page-local 0 to 14, and each tile's view id is
     * set to its position so key and focus code can read it back with getId.
     */
    public class GridAdapter extends BaseAdapter {

        private int itemHeight = (int) ScreenUtil.scaleHeight(287);
        private int itemWidth = (int) ScreenUtil.scaleWidth(324);

        Context context = null;
        private List<LocalAppInfo> items;
        /**
         * Either focusable from the constructor or forceFocusable from setForceFocusable makes
         * each new tile focusable; with both false the layout's default stays.
         */
        private boolean focusable = true; //Whether to allow focus
        private boolean forceFocusable = false;

        public GridAdapter(Context context, List<LocalAppInfo> data, boolean focusable) {
            this.context = context;
            this.items = data;
            this.focusable = focusable;
        }

        /**
         * Swaps the page list without notifying the grid; removeApkInfo calls notifyDataSetChanged
         * right after.
         */
        public void setItems(List<LocalAppInfo> data) {
            this.items = data;
        }

        public void setForceFocusable(boolean forceFocusable) {
            this.forceFocusable = forceFocusable;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new tile view is inflated on every call instead of reusing convertView, so the id
            // and all listeners below are set for this position.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_page_grid_item, null);
            convertView.setId(position);
            RelativeLayout bgLayout = (RelativeLayout) convertView.findViewById(R.id.grid_item_bg);
            FrameLayout.LayoutParams bgLayer = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();
            bgLayer.width = (int)ScreenUtil.scaleWidth(264);
            bgLayer.height = (int)ScreenUtil.scaleHeight(230);
            bgLayout.setLayoutParams(bgLayer);

            LocalAppInfo app = items.get(position);

            View icon = convertView.findViewById(R.id.local_grid_item_flag);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.width = (int)ScreenUtil.scaleWidth(70);
            layoutParams.height = (int)ScreenUtil.scaleHeight(70);
            icon.setLayoutParams(layoutParams);
            icon.setVisibility(View.VISIBLE);
            // Badge by mIconType: 2 recommended, 1 update, 3 pinned; any other value hides the
            // badge.
            if(app.mIconType == 2)
                icon.setBackgroundResource(R.drawable.app_icon_recom);
            else if(app.mIconType == 1)
                icon.setBackgroundResource(R.drawable.app_icon_update);
            else if(app.mIconType == 3)
                icon.setBackgroundResource(R.drawable.app_icon_top);
            else
                icon.setVisibility(View.GONE);

            //Application icon
            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.local_grid_item_icon);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layout.width = (int)ScreenUtil.scaleWidth(140);
            layout.height = (int)ScreenUtil.scaleHeight(140);
            layout.topMargin = (int) ScreenUtil.scaleHeight(24);
            imageView.setLayoutParams(layout);
            // Entries without an iconUrl show their loaded icon drawable; entries with one load
            // the image from that URL.
            if(TextUtils.isEmpty(app.iconUrl))
                ImageCache.setImage(imageView, app.iconBitmap);
            else
                imageView.setImageURI(Uri.parse(app.iconUrl));

            //Displays the name of the app
            LoadTextView tv = (LoadTextView) convertView.findViewById(R.id.local_grid_item_name);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            tv.setText(app.name);
            tv.setTextSize(21);
            params.width = (int)ScreenUtil.scaleWidth(200);
            params.topMargin = (int) ScreenUtil.scaleHeight(10);
            tv.setLayoutParams(params);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth, itemHeight);
            final ImageView imageFocus = (ImageView) convertView.findViewById(R.id.grid_image_bg);
            FrameLayout.LayoutParams paramBg = (FrameLayout.LayoutParams) imageFocus.getLayoutParams();
            paramBg.width = (int)ScreenUtil.scaleWidth(280);
            paramBg.height = (int)ScreenUtil.scaleHeight(246);
            imageFocus.setLayoutParams(paramBg);
            // The tag holds the focus frame image, which every hover handler reads back with
            // getTag to show or hide.
            convertView.setTag(imageFocus);

            // Top-row tiles (positions 0 to 4) send Up to the main_top_type_app_re view.
            if (position < columnCount) convertView.setNextFocusUpId(R.id.main_top_type_app_re);

            if(focusable)
                convertView.setFocusable(true);

            convertView.setLayoutParams(param);
            convertView.setOnKeyListener(gridKeyListener);
            if(forceFocusable)
                convertView.setFocusable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id is the page-local position; adding currentPage * 15 gives the
                    // allAppList index.
                    int pos = v.getId();
                    LogUtil.info(TAG, "convertView onClick position=" + pos);
                    if(currentPage * columnCount * rowCount + pos < allAppList.size()) {
                        LocalAppInfo localAppInfo = allAppList.get(currentPage * columnCount * rowCount + pos);
                        if (localAppInfo != null) {
                            String pkg = localAppInfo.mPackage;
                            // Slot 0 with a recommended tile opens the detail activity with its
                            // url and package instead of launching an app.
                            if (pos == 0 && recommendedApp != null) {
                                //Jump to details
                                Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                                intent.putExtra("url", recommendedApp.url);
                                intent.putExtra("pkg", recommendedApp.mPackage);
                                context.startActivity(intent);
                            } else {
                                //Start the app
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showItemMenu(v);
                    return true;
                }
            });

            convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    if (hasFocus) {
                        //Cancel the last hover view animation
                        if (previousView != null && previousView instanceof FrameLayout) {
                            gridView.setSelection(position);
                            previousView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                            ImageView imageView = (ImageView) previousView.getTag();
                            if(imageView != null)
                                imageView.setVisibility(View.INVISIBLE);
                        }

                        // Focus that lands on a tile other than selectedPosition is bounced:
                        // msgFocus refocuses the intended tile, and this tile is not enlarged.
                        if(selectedPosition != v.getId()) {
                            LogUtil.info(TAG,"MyGridAdapter onFocusChange hasFocus="+hasFocus+" v.id="+v.getId()+" pos="+selectedPosition);
                            handler.sendEmptyMessage(msgFocus);
                            return;
                        }

                        ImageView imageView = (ImageView) v.getTag();
                        if(imageView != null)
                            imageView.setVisibility(View.VISIBLE);
                        tv.setSelected(true);

                        v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();

                        previousView = v;
                    } else {
                        tv.setSelected(false);
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                        ImageView imageView = (ImageView) v.getTag();
                        if(imageView != null)
                            imageView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Opens the item menu for a long-pressed tile; selectedPosition takes the tile's id so the
     * dialog listeners act on that tile.
     */
    private void showItemMenu(View view) {
        selectedPosition = view.getId();
        int pos = selectedPosition + currentPage * columnCount * rowCount;
        LocalAppInfo localAppInfo = null;
        // Pinned status is read from the index: with a recommended tile at 0, pinned apps fill
        // indexes 1 to commonList.size(), otherwise 0 to commonList.size() - 1. E.g. 3 pinned apps
        // and a tile make indexes 1 to 3 open the remove menu and index 4 the add menu.
        if (recommendedApp != null) {
            if (pos == 0) {
                localAppInfo = null; //it is inactive for recommended app
            } else {
                if (commonList.size() + 1 > pos) { //the recommended app takes the first slot
                    localAppInfo = allAppList.get(pos);
                }
            }
        } else {
            if (commonList.size() > pos) {
                localAppInfo = allAppList.get(pos);
            }
        }
        if(pageListener != null)
            pageListener.onFocusRestore();

        // A type 1 entry gets the extra update button and a wider dialog.
        Boolean isUpdate = allAppList.get(pos).mIconType == 1;

        if (localAppInfo != null) {
            //Remove the myapp
            actionDialog = new AppMenuDialog(inflaterContext, false, isUpdate, false);
            actionDialog.setPositiveButton(removeClickListener);
        } else {
            // Add myapp
            actionDialog = new AppMenuDialog(inflaterContext, true, isUpdate, false);
            actionDialog.setPositiveButton(addClickListener);
        }

        //Monitor the operation menu key events
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    updateLayout.setFocusable(true);
                    sysAppLayout.setFocusable(true);
                    toolLayout.setFocusable(true);
                    uninstallLayout.setFocusable(true);

                    if(pageListener != null)
                        pageListener.onFocusRestore();
                }
                return false;
            }
        });
        // Side buttons stay unfocusable while the menu is open; Back re-enables them and calls
        // onFocusRestore.
        updateLayout.setFocusable(false);
        sysAppLayout.setFocusable(false);
        toolLayout.setFocusable(false);
        uninstallLayout.setFocusable(false);
        actionDialog.setNegativeButton(cancelClickListener);
        actionDialog.show();
        android.view.WindowManager.LayoutParams wl = actionDialog.getWindow().getAttributes();
        // Scaled 852 wide with the update button, 595 without; height is 301 in both cases.
        if (isUpdate) {
            wl.width = (int) ScreenUtil.scaleWidth(852);
            actionDialog.setUpdateButton(updateClickListener);
        } else {
            wl.width = (int) ScreenUtil.scaleWidth(595);
        }
        wl.height = (int) ScreenUtil.scaleHeight(301);
        actionDialog.getWindow().setAttributes(wl);
    }


    // Use the shared left-key listener for the side buttons
    @Override
    public void initView() {
        // Swaps listeners only when leftKeyListener exists; onResume installs
        // sideButtonKeyListener on the same buttons, replacing whatever is set.
        if (leftKeyListener != null) {
            updateLayout.setOnKeyListener(leftKeyListener);
            sysAppLayout.setOnKeyListener(leftKeyListener);
            toolLayout.setOnKeyListener(leftKeyListener);
            uninstallLayout.setOnKeyListener(leftKeyListener);
        }
    }

    // Define a private left cursor listener
    private View.OnKeyListener sideButtonKeyListener = new View.OnKeyListener() {
        // Right from a side button enters the grid: tiles become focusable and msgFocus moves
        // focus to selectedPosition, which onFocusChange set for that button. With no tiles the
        // key goes to rightKeyListener. Only Right key-downs are consumed.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean ret = false;
            LogUtil.info(TAG, "LeftViewOnKey keyCode=" + keyCode);
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                LogUtil.info(TAG, "LeftViewOnKey KEYCODE_DPAD_RIGHT!!");
                if (gridView != null && gridView.getChildCount() > 0) {
                    gridView.setFocusable(true);
                    gridView.setFocusableInTouchMode(true);
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        gridView.getChildAt(i).setFocusable(true);
                        gridView.getChildAt(i).setFocusableInTouchMode(true);
                    }
                    if (gridView.getChildCount() != 0) {
                        handler.sendEmptyMessage(msgFocus);
                    }
                } else {
                    //If there is no APP, shift right
                    rightKeyListener.onKey(view, keyCode, keyEvent);
                }
                ret = true;
            }
            return ret;
        }
    };

    /**
     * Entering from the left makes the side buttons focusable, then focuses tile 0 when the page
     * has tiles; otherwise the update button is returned.
     */
    @Override
    public View getLeftView() {//Gets the default selected view
        LogUtil.info(TAG, "getDefaultView adapter="+gridAdapter + " previousView="+previousView);
        updateLayout.setFocusable(true);
        sysAppLayout.setFocusable(true);
        toolLayout.setFocusable(true);
        uninstallLayout.setFocusable(true);
        if (gridAdapter != null && gridAdapter.getCount() > 0) {
            gridView.setFocusable(true);
            for (int i = 0; i < gridView.getChildCount(); i++) {
                gridView.getChildAt(i).setFocusable(true);
            }
            selectedPosition = 0;
            handler.sendEmptyMessage(msgFocus);
            // Child 0 is returned now, and the queued msgFocus focuses it again once handled.
            return gridView.getChildAt(0);
        }
        return updateLayout;
    }

    @Override
    public View getRightView() {
        return updateLayout;
    }

    /**
     * With tiles, returns the last focused view and re-posts msgFocus when that view is a tile;
     * with none, it makes the side buttons focusable and returns the update button.
     */
    @Override
    public View getSecondaryFocusView() {//Gets the default selected view
        if (gridAdapter != null && gridAdapter.getCount() > 0) {
            if(previousView instanceof FrameLayout)
                handler.sendEmptyMessage(msgFocus);
            return previousView;
        } else {
            updateLayout.setFocusable(true);
            sysAppLayout.setFocusable(true);
            toolLayout.setFocusable(true);
            uninstallLayout.setFocusable(true);
        }
        return updateLayout;
    }

    /**
     * Targets the top-right tile, slot 4; a page with fewer than 5 tiles uses its last tile, e.g.
     * 3 tiles give slot 2, and an empty page falls back to getLeftView.
     */
    @Override
    public View getTertiaryView() {
        selectedPosition = 4;
        if(gridView != null) {
            if (gridAdapter != null && gridAdapter.getCount() > 0) {
                gridView.setFocusable(true);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setFocusable(true);
                }
            } else {
                return getLeftView(); // no items: the first side button, as getLeftView gives
            }
            if (gridAdapter != null && gridAdapter.getCount() < columnCount) {
                selectedPosition = gridAdapter.getCount() - 1;
            }
            handler.sendEmptyMessage(msgFocus);
            return gridView.getChildAt(selectedPosition);
        }
        return updateLayout;
    }

    @Override
    public void release() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {
        if (secondaryView != null) {

        }
    }

    @Override
    public void onViewReady(View primaryView) {
        // Stores the view above this page for applyTopFocus.
        this.topView = primaryView;
    }

    /**
     * Points Up from the update button and from the grid at topView's id and records topView as
     * primaryView; without topView nothing changes.
     */
    public void applyTopFocus() {
        if (topView != null) {
            updateLayout.setNextFocusUpId(topView.getId());
            gridView.setNextFocusUpId(topView.getId());
            this.primaryView =  topView;
        }
    }


    /**
     * Removes the selected app from the common apps.
     */
    private DialogInterface.OnClickListener removeClickListener = new DialogInterface.OnClickListener() {
        // Unpins the app at selectedPosition, acting on page 0 only, where selectedPosition equals
        // the allAppList index. The app goes back to appList with type 0 and leaves the pinned
        // store; then the page is rebuilt with focusable tiles, focus returns after 200 ms and the
        // parent handler gets the new pinned list.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtil.info(TAG, "cancelCommonClickListener  currentPage=" + currentPage);
            if (gridView != null) {
                try {
                    if(currentPage == 0) {
                        LocalAppInfo selectInfo = allAppList.get(selectedPosition);
                        commonList.remove(selectInfo);
                        LogUtil.info(TAG, "cancelCommonClickListener  selectInfo.name=" + selectInfo.name);
                        selectInfo.mIconType = 0;
                        commonAppStore.removeLocalApp(selectInfo.mPackage);
                        appList.add(selectInfo);

                        // The old previousView belongs to the adapter being replaced, so it is
                        // cleared.
                        previousView = null;

                        List<LocalAppInfo> appList = buildDisplayList(commonList, AppPageFragment.this.appList);
                        gridAdapter = new GridAdapter(inflaterContext, appList, true);
                        gridView.setAdapter(gridAdapter);
                        handler.sendEmptyMessageDelayed(msgFocus, 200);


                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        ArrayList appInfos = new ArrayList<>();
                        appInfos.add(commonList);
                        bundle.putParcelableArrayList("app", appInfos);
                        msg.setData(bundle);
                        msg.what = 0;
                        parentHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                }
            }
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }
    };

    /**
     * Adds the selected app to the common apps.
     */
    private DialogInterface.OnClickListener addClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Pins the tile at currentPage * 15 + selectedPosition and rebuilds the page the same
            // way removeClickListener does.
            if (gridView != null) {
                try {
                    boolean isSame = false;
                    LocalAppInfo selectInfo = allAppList.get(currentPage * columnCount *rowCount + selectedPosition);
                    // equals decides duplicates; a duplicate shows a toast and is not added again.
                    for (int i = 0; i < commonList.size(); i++) {
                        if (selectInfo.equals(commonList.get(i))) {
                            Toast.makeText(inflaterContext, "此应用已添加", Toast.LENGTH_LONG).show();
                            isSame = true;
                        }
                    }
                    LogUtil.info(TAG, "addCommonClickListener selectInfo.name=" + selectInfo.name + "  pos=" + selectedPosition );
                    if (!isSame) {
                        // An update flag (type 1) is kept; any other type becomes 3, the pinned
                        // badge.
                        if(selectInfo.mIconType != 1)
                            selectInfo.mIconType = 3;
                        commonList.add(selectInfo);
                        appList.remove(selectInfo);
                    }

                    // The package is stored even when it was already pinned.
                    commonAppStore.addLocalApp(selectInfo.mPackage);

                    previousView = null;

                    List<LocalAppInfo> appList = buildDisplayList(commonList, AppPageFragment.this.appList);
                    gridAdapter = new GridAdapter(inflaterContext, appList, true);
                    gridView.setAdapter(gridAdapter);
                    handler.sendEmptyMessageDelayed(msgFocus, 200);


                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    ArrayList appInfos = new ArrayList<>();
                    appInfos.add(commonList);
                    bundle.putParcelableArrayList("app", appInfos);
                    msg.setData(bundle);
                    msg.what = 0;
                    parentHandler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }
    };


    /**
     * Update dialog
     */
    private DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the update manager screen from the item menu.
            MobclickAgent.onEvent(inflaterContext, "6_Function", "应用更新");
            Intent intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.UpdateManagerActivity");
            inflaterContext.startActivity(intent);
        }
    };


    /**
     * Uninstalls the selected app.
     */
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The menu's negative button uninstalls: an ACTION_DELETE intent with a package: URI
            // asks the system to remove the selected app, and it is skipped for an empty package
            // name.
            if (gridView != null) {
                try {
                    LocalAppInfo selectInfo = allAppList.get(currentPage * columnCount * rowCount + selectedPosition);
                    if (!selectInfo.mPackage.equals("")) {
                        //Uninstall the selected package
                        Uri packageURI = Uri.parse("package:" + selectInfo.mPackage);
                        Intent intent2 = new Intent(Intent.ACTION_DELETE, packageURI);
                        inflaterContext.startActivity(intent2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }
    };


    @Override
    public void onStatusChanged(String pkg, boolean status){

    }

    /**
     * Handles keys for the grid container and the side buttons.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(v == gridView) {
                View view = gridView.getSelectedView();
                int pos;
                // No selected tile yet, so the key is passed on.
                if(view == null)
                    return false;
                pos = view.getId();
                // Right from a row end (4, 9, 14) or from the last child leaves the page through
                // rightKeyListener.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && (pos == 4 || pos == 9 || pos == 14 || pos == gridView.getChildCount() - 1)) {
                    rightKeyListener.onKey(v, keyCode, event);
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up from the top row shrinks the tile, drops grid focus and sends message 16
                    // to the parent handler.
                    if(pos < 5) {
                        view = gridView.getSelectedView();
                        if (view != null) {
                            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                            ImageView imageView = (ImageView) view.getTag();
                            if(imageView != null)
                                imageView.setVisibility(View.INVISIBLE);
                        }
                        gridView.clearFocus();
                        gridView.setFocusable(false);

                        parentHandler.sendEmptyMessage(16);
                        return true;
                    }
                }
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && gridAdapter.getCount() == 0) {
                // Right from a side button is swallowed when the page is empty, keeping focus on
                // the button.
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same launch rules as the per-tile click listener in GridAdapter, using the
     * position from the grid callback.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(currentPage * columnCount * rowCount + position < allAppList.size()) {
                // Indexes allAppList by the page position plus the page offset, as the bound
                // check just above does.
                LocalAppInfo localAppInfo = allAppList.get(currentPage * columnCount * rowCount + position);
                if (localAppInfo != null) {
                    String pkg = localAppInfo.mPackage;
                    if (position == 0 && recommendedApp != null) {
                        //Jump to details
                        Intent intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", recommendedApp.url);
                        intent.putExtra("pkg", recommendedApp.mPackage);
                        inflaterContext.startActivity(intent);
                    } else {
                        //Start the app
                        Intent intent = inflaterContext.getPackageManager().getLaunchIntentForPackage(pkg);
                        try {
                            inflaterContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Per-tile arrow and menu handling: it moves selectedPosition and lets msgFocus carry focus
     * there.
     */
    private View.OnKeyListener gridKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            View curView = gridView.getFocusedChild();
            // No tile has focus, so the key is passed on.
            if(curView == null)
                return false;
            int position = curView.getId();
            // A key-down on a tile that is not selectedPosition is passed on untouched while focus
            // catches up.
            if(event.getAction() == KeyEvent.ACTION_DOWN && position != selectedPosition) {
                LogUtil.info(TAG,"onKey curPos="+position+" pos="+selectedPosition);
                return false;
            }
            int nextPosition = 0;

            // true when the page changed and focus has to be restored by the handler
            boolean arrowKey = false;
            // Up from the top row turns to the previous page and keeps the column; on page 0 it
            // calls onFocusRestore and lets focus move up; from lower rows it moves
            // selectedPosition up by 5.
            if(event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DPAD_UP) {//上
                if(position < 5) {
                    if(currentPage > 0) {
                        nextPosition = position;
                        currentPage--;
                        List<LocalAppInfo> applist = buildDisplayList(commonList, appList);

                        if(pageListener != null)
                            pageListener.onFocusSuspend();
                        updateLayout.setFocusable(false);
                        sysAppLayout.setFocusable(false);
                        toolLayout.setFocusable(false);
                        uninstallLayout.setFocusable(false);

                        gridAdapter = new GridAdapter(inflaterContext, applist, true);
                        gridView.setAdapter(gridAdapter);
                        // The thumb is moved here because this path does not call updateScrollBar.
                        scrollBar.updateScroll(currentPage * pageHeight, pageHeight);
                        gridView.setFocusable(false);
                        if (gridView.getChildAt(0) != null) {
                            gridView.getChildAt(0).setFocusable(false);
                        }

                        arrowKey = true;
                    } else {
                        if(currentPage == 0) {
                            if(pageListener != null)
                                pageListener.onFocusRestore();
                            return false;
                        }
                    }
                } else {
                    selectedPosition = selectedPosition - 5;
                }
            } else if(event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {//下
                // Down from the bottom row (positions 10 to 14) turns to the next page when one
                // exists.
                if(position > columnCount * (rowCount-1) - 1) {
                    if((currentPage + 1) * columnCount * rowCount < allAppList.size()) {
                        nextPosition = position;
                        currentPage++;
                        List<LocalAppInfo> applist = buildDisplayList(commonList, appList);

                        if(pageListener != null)
                            pageListener.onFocusSuspend();
                        updateLayout.setFocusable(false);
                        sysAppLayout.setFocusable(false);
                        toolLayout.setFocusable(false);
                        uninstallLayout.setFocusable(false);

                        gridAdapter = new GridAdapter(inflaterContext, applist, true);
                        gridView.setAdapter(gridAdapter);
                        scrollBar.updateScroll(currentPage * pageHeight, pageHeight);
                        gridView.setFocusable(false);
                        if (gridView.getChildAt(0) != null) {
                            gridView.getChildAt(0).setFocusable(false);
                        }

                        // Picks the tile in the same column on the new page's last row, else the
                        // row above, else the last tile. E.g. 7 tiles from slot 12: the last row
                        // holds 5 and 6 with no column 2, so slot 2; 3 tiles from slot 14 give
                        // slot 2.
                        if((applist.size() - 1) % columnCount >= position % columnCount)
                            nextPosition = (applist.size() -1) / columnCount * columnCount + position % columnCount;
                        else if((applist.size() - 1) % columnCount < position % columnCount && applist.size() > position % columnCount)
                            nextPosition = ((applist.size() -1) / columnCount -1 ) * columnCount + position % columnCount;
                        else
                            nextPosition = applist.size() - 1;

                        arrowKey = true;
                    } else {
                        // With no next page the key is consumed, so focus stays in the grid.
                        return true;
                    }
                } else {
                    // Within a page, Down is blocked when no tile lies below: e.g. with 12 tiles
                    // on page 0, slot 7 plus 5 is 12, past the last index 11, so focus stays.
                    if(position >= (allAppList.size() / columnCount - currentPage * rowCount) * columnCount
                            || selectedPosition + columnCount > gridView.getCount() - 1) {
                        return true;
                    }
                    selectedPosition = selectedPosition + columnCount;
                }
            } else if(event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//右
                if(position != 4 && position != 9 && position != 14 && position != gridView.getChildCount() - 1) { //没有到每行边界
                    selectedPosition = selectedPosition + 1;
                } else {
                    rightKeyListener.onKey(v, keyCode, event);
                    return true;
                }
            } else if(event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左
                // Left from a row start goes to the side button beside that row: 0 to update, 5 to
                // tools, 10 to system apps.
                if(position > 0 && position != 5 && position !=10) { //没有到每行边界
                    selectedPosition = selectedPosition - 1;
                } else {
                    if(position == 0) {
                        updateLayout.setFocusable(true);
                        updateLayout.requestFocus();
                    }
                    else if(position == 5) {
                        toolLayout.setFocusable(true);
                        toolLayout.requestFocus();
                    }
                    else {
                        sysAppLayout.setFocusable(true);
                        sysAppLayout.requestFocus();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_1)) {
                // Menu or the 1 key opens the same menu as a long press, using the absolute index;
                // on the recommended tile (index 0) the key is passed on. Unlike showItemMenu,
                // this path leaves selectedPosition unchanged and calls onFocusSuspend.
                position = position + currentPage * columnCount * rowCount;
                LocalAppInfo localAppInfo = null;

                if (recommendedApp != null) {
                    if (position == 0) {
                        return false;
                    }

                    if (commonList.size() + 1 > position) {
                        localAppInfo = allAppList.get(position);
                    }
                } else {
                    if (commonList.size() > position) {
                        localAppInfo = allAppList.get(position);
                    }
                }

                Boolean isUpdate = allAppList.get(position).mIconType == 1;
                if (localAppInfo != null) {
                    //Remove the myapp
                    actionDialog = new AppMenuDialog(inflaterContext, false, isUpdate, false);
                    actionDialog.setPositiveButton(removeClickListener);
                } else {
                    // Add myapp
                    actionDialog = new AppMenuDialog(inflaterContext, true, isUpdate, false);
                    actionDialog.setPositiveButton(addClickListener);
                }
                if(pageListener != null)
                    pageListener.onFocusSuspend();

                //Monitor the operation menu key events
                actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            updateLayout.setFocusable(true);
                            sysAppLayout.setFocusable(true);
                            toolLayout.setFocusable(true);
                            uninstallLayout.setFocusable(true);

                            if(pageListener != null)
                                pageListener.onFocusRestore();
                        }
                        return false;
                    }
                });
                updateLayout.setFocusable(false);
                sysAppLayout.setFocusable(false);
                toolLayout.setFocusable(false);
                uninstallLayout.setFocusable(false);

                actionDialog.setNegativeButton(cancelClickListener);
                actionDialog.show();
                android.view.WindowManager.LayoutParams wl = actionDialog.getWindow().getAttributes();

                if (isUpdate) {
                    wl.width = (int) ScreenUtil.scaleWidth(852);
                    actionDialog.setUpdateButton(updateClickListener);
                } else {
                    wl.width = (int) ScreenUtil.scaleWidth(595);
                }
                wl.height = (int) ScreenUtil.scaleHeight(301);
                actionDialog.getWindow().setAttributes(wl);
                return true;
            }
            // After a page turn, selectedPosition takes the computed tile and msgFocus focuses it
            // once the new adapter is in place.
            if(arrowKey) {
                selectedPosition = nextPosition;
                handler.sendEmptyMessage(msgFocus);
                return true;
            }
            return false;
        }
    };
}
