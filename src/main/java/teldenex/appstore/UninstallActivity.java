/*
 * Lists installed non-system launcher apps in a paged grid of fifteen slots, keeps a list of
 * chosen package names, and updates both when the system reports a package removal. onCreate sizes
 * the views, registers the removal receiver and starts loadApkInfo on a worker thread, which hands
 * userApps and selectedApps to the handler. buildPageItems then turns those lists into allItems
 * and returns one page of it. Paging by swipe or buttons, the select-all toggle and removals each
 * rebuild the page and set a new UninstallGridAdapter on the grid. Focus moves by D-pad between
 * the two side buttons and the grid, with onFocusChange and onKey turning the grid's focusability
 * off and on.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import teldenex.appstore.model.AppInfo;
import teldenex.appstore.data.AppDataManager;
import teldenex.appstore.util.DisplayUtil;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;

public class UninstallActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    static final String TAG = UninstallActivity.class.getSimpleName();

    private final int stateNormal = 1;
    private final int stateSelectable = 2;
    private final int stateInstalled = 3;

    AppDataManager appDataManager;
    /**
     * Last side button that gained focus, so its scale can be reset and its selection cleared once
     * focus leaves it.
     */
    android.view.View previousView;
    /**
     * A page holds rowCount * 3 = 15 items; every paging bound below uses this product.
     */
    private final int rowCount = 5;

    /**
     * Every item across all pages, rebuilt by buildPageItems. Paging, select-all and removal
     * lookup all read it.
     */
    List<AppInfo> allItems = new ArrayList<AppInfo>();
    List<AppInfo> selectedApps = new ArrayList<AppInfo>();
    List<AppInfo> userApps = new ArrayList<AppInfo>();
    List<AppInfo> invalidApps = new ArrayList<AppInfo>();
    /**
     * Package names the user has chosen, possibly from several pages; its size is the number shown
     * in selectNumberText.
     */
    List<String> selectedPackages = new ArrayList<String>();
    /**
     * Kept between calls to buildPageItems and cleared only when the invalid-app branch is not
     * taken.
     */
    private AppInfo invalidApp = null;
    UninstallGridAdapter gridAdapter = null;
    private RobustImageView prevPageButton = null;
    private RobustImageView nextPageButton = null;
    LoadRelativeLayout selectAppButton = null;
    LoadRelativeLayout appButton = null;
    LoadTextView selectNumberText = null;
    private LoadTextView appText = null;
    private LoadTextView titleText = null;
    private RobustImageView iconView = null;
    GridView gridView = null;
    /**
     * Zero-based page shown in the grid. Page p covers allItems indices p*15 up to, but not
     * including, (p+1)*15.
     */
    int pageIndex = 0;
    /**
     * Index of the grid child that receives focus when the grid itself gains focus.
     */
    int focusPosition = 0;
    Handler handler = new UninstallHandler(this);
    private BroadcastReceiver receiver = new PackageRemovedReceiver(this);
    View.OnKeyListener keyListener = new GridKeyListener(this);
    LoadRelativeLayout hoverView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_uninstall);
        IntentFilter uninstallFilter = new IntentFilter();
        // Removal broadcasts carry the package as a "package:" URI, so the filter needs the data
        // scheme as well or it matches nothing.
        uninstallFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        uninstallFilter.addDataScheme("package");
        registerReceiver(receiver, uninstallFilter);
        appDataManager = AppDataManager.getInstance(getApplicationContext());
        gridView = (GridView) findViewById(R.id.uninstall_app_item_gridview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        // Sizes here are design pixels, converted to screen pixels through DisplayUtil.
        params.topMargin = (int)(DisplayUtil.scaleHeight(156 + 52));
        params.height = (int) DisplayUtil.scaleHeight(845);
        params.width = (int) DisplayUtil.scaleWidth(1807);
        params.leftMargin = -(int) DisplayUtil.scaleWidth(45);
        gridView.setLayoutParams(params);
        // Negative spacing makes neighbouring cells overlap in both directions.
        gridView.setHorizontalSpacing(-(int) DisplayUtil.scaleWidth(150));
        gridView.setVerticalSpacing(-(int) DisplayUtil.scaleHeight(50));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnKeyListener(keyListener);
        iconView = (RobustImageView) findViewById(R.id.uninstall_icon);
        params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        params.topMargin = (int) DisplayUtil.scaleHeight(102);
        params.leftMargin = (int) DisplayUtil.scaleHeight(105);
        iconView.setLayoutParams(params);
        iconView.setOnClickListener(this);
        titleText = (LoadTextView) findViewById(R.id.uninstall_title_text);
        params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.topMargin = (int) DisplayUtil.scaleHeight(93);
        params.leftMargin = (int) DisplayUtil.scaleHeight(216);
        titleText.setLayoutParams(params);
        titleText.setOnClickListener(this);
        prevPageButton = (RobustImageView) findViewById(R.id.uninstall_pre_page);
        prevPageButton.setOnClickListener(this);
        nextPageButton = (RobustImageView) findViewById(R.id.uninstall_next_page);
        nextPageButton.setOnClickListener(this);
        appButton = (LoadRelativeLayout) findViewById(R.id.uninstall_app);
        params = (RelativeLayout.LayoutParams) appButton.getLayoutParams();
        params.leftMargin = (int) DisplayUtil.scaleWidth(105);
        params.topMargin = -(int) DisplayUtil.scaleHeight(15);
        appButton.setLayoutParams(params);
        appText = (LoadTextView) findViewById(R.id.uninstall_app_txt);
        params = (RelativeLayout.LayoutParams) appText.getLayoutParams();
        params.height = (int) DisplayUtil.scaleHeight(106);
        params.width = (int) DisplayUtil.scaleWidth(274);
        appText.setLayoutParams(params);
        appText.setText(R.string.uninstall_app_select);
        selectAppButton = (LoadRelativeLayout) findViewById(R.id.uninstall_select_app);
        params = (RelativeLayout.LayoutParams) selectAppButton.getLayoutParams();
        params.height = (int) DisplayUtil.scaleHeight(246);
        params.width = (int) DisplayUtil.scaleWidth(300);
        params.leftMargin = (int) DisplayUtil.scaleWidth(105);
        selectAppButton.setLayoutParams(params);
        selectNumberText = (LoadTextView) findViewById(R.id.uninstall_select_number);
        selectNumberText.setText("0");
        selectNumberText.post(new SelectNumberRunnable(this));
        selectAppButton.setFocusable(true);
        appButton.setFocusable(true);
        selectAppButton.setFocusableInTouchMode(true);
        appButton.setFocusableInTouchMode(true);
        // The grid starts unfocusable so that first focus lands on the side buttons; onKey makes
        // it focusable again on D-pad right.
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setSelection(-1);
        selectAppButton.setNextFocusDownId(appButton.getId());
        selectAppButton.setNextFocusRightId(gridView.getId());
        // Pointing up-focus at itself keeps focus from leaving the top button upward.
        selectAppButton.setNextFocusUpId(selectAppButton.getId());
        selectAppButton.setOnFocusChangeListener(this);
        appButton.setOnFocusChangeListener(this);
        selectAppButton.setOnClickListener(this);
        appButton.setOnClickListener(this);
        gridView.setOnFocusChangeListener(this);
        appButton.setOnKeyListener(this);
        selectAppButton.setOnKeyListener(this);
        // Package queries and icon loading happen on a worker thread, off the UI thread.
        new Thread(new AppLoadRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the receiver would leak if it stayed
        // registered.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Runs on a background thread started in onCreate; it fills local lists and hands them to
     * userApps and selectedApps on the handler's thread, then posts message 1 so the UI is built
     * there.
     */
    static void loadApkInfo(final UninstallActivity activity) {
        // Names the data manager holds; these apps go to selectedApps in this order, and the rest
        // go to userApps.
        ArrayList<String> recordedPackages = activity.appDataManager.getRecordedPackages();
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        List recordedApps = new ArrayList<AppInfo>();
        final List<AppInfo> userApps = new ArrayList<AppInfo>();
        final List<AppInfo> selectedApps = new ArrayList<AppInfo>();
        // Sorting by display label means userApps comes out in alphabetical order.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo resolveInfo : (List<ResolveInfo>) resolveInfos) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            // The app's own package never appears in either list.
            if (!appInfo.packageName.equals(activity.getPackageName())) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
                    appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    appInfo.versionCode = new StringBuilder(String.valueOf(packageInfo.versionCode)).toString();
                    appInfo.versionName = packageInfo.versionName;
                    // Marks the app with state 1 when any entry in the shared task list has the
                    // same package name.
                    if (TeldenexStoreApplication.taskList != null) {
                        for (int i = 0; i < TeldenexStoreApplication.taskList.size(); i++) {
                            if (TeldenexStoreApplication.taskList.get(i).getPackageName().equals(appInfo.packageName)) {
                                appInfo.state = 1;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // packageInfo stays null on this path, so the app is dropped by the check
                    // below.
                    appInfo.versionCode = "";
                    appInfo.versionName = "";
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    appInfo.icon = resolveInfo.loadIcon(packageManager);
                    int flags = packageInfo.applicationInfo.flags;
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // skip system apps (FLAG_SYSTEM)
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        if (recordedPackages.contains(appInfo.packageName)) {
                            // Recorded apps get state 3 and skip userApps; continue keeps them out
                            // of the user list.
                            appInfo.state = 3;
                            recordedApps.add(appInfo);
                            continue;
                        }
                        userApps.add(appInfo);
                    }
                }
            }
        }
        // keep the recorded order for apps known to the data manager
        for (int i = 0; i < recordedPackages.size(); i++) {
            for (int j = 0; j < recordedApps.size(); j++) {
                if (recordedPackages.get(i).equals(((AppInfo) recordedApps.get(j)).packageName)) {
                    selectedApps.add((AppInfo) recordedApps.get(j));
                }
            }
        }
        // The lists are handed over on the handler's thread, so the UI never reads them while
        // this thread fills them. Message 1 tells the handler loading has finished; it must come
        // after the hand-over.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.userApps = userApps;
                activity.selectedApps = selectedApps;
            }
        });
        activity.handler.sendEmptyMessage(1);
    }

    /**
     * Fills allItems in this order: at most one invalid app, then selectedList reversed, then a
     * freshly queried user list sorted by AppSortComparator and reversed. It sets the page
     * buttons' visibility and returns a copy of the current page. With 32 items, page 1 returns
     * indices 15–29 and shows next because 32 > 30; page 2 returns 30–31 and hides next. Both
     * arguments are the activity's own lists at every call shown.
     */
    public final List<AppInfo> buildPageItems(List<AppInfo> selectedList, List<AppInfo> userList) {
        PackageManager packageManager = null;
        List<ResolveInfo> queryIntentActivities = null;
        allItems.clear();
        // An invalid app is shown only when there are ten or fewer real apps, and it is the first
        // one in invalidApps that has no launch intent.
        if (invalidApps.size() > 0 && selectedApps.size() + userApps.size() <= 10) {
            for (int i = 0; i < invalidApps.size(); i++) {
                if (getPackageManager().getLaunchIntentForPackage(invalidApps.get(i).packageName) == null) {
                    invalidApp = invalidApps.get(i);
                    break;
                }
            }
            if (invalidApp != null) {
                // State 2 is set on the chosen entry so the adapter can tell it apart from the
                // real apps.
                invalidApp.state = 2;
                allItems.add(invalidApp);
            }
        } else {
            invalidApp = null;
        }
        // Walking backwards puts the last recorded package first.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            allItems.add(selectedList.get(i));
        }
        ArrayList<String> recordedPackages = appDataManager.getRecordedPackages();
        PackageManager packageManager2 = getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        queryIntentActivities = packageManager2.queryIntentActivities(intent, 0);
        packageManager = packageManager2;
        // userList is rebuilt from scratch on every call; the caller's list is cleared and refilled
        // with non-recorded, non-system launcher apps.
        userList.clear();
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            // Skipping recorded packages here keeps them from showing up twice, once as selected
            // and once as user.
            if (appInfo.packageName.equals(getPackageName())) {
                continue;
            } else if (!recordedPackages.contains(appInfo.packageName)) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    appInfo.icon = resolveInfo.loadIcon(packageManager);
                    int flags = packageInfo.applicationInfo.flags;
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        String sourceDir = resolveInfo.activityInfo.applicationInfo.sourceDir;
                        // The APK file's modification time stands in as the install time that the
                        // comparator sorts on.
                        appInfo.installTime = new File(sourceDir).lastModified();
                        userList.add(appInfo);
                    }
                }
            }
        }
        if (userList.size() > 0) {
            Collections.sort(userList, new AppSortComparator(this));
        }
        // The sorted user list is added in reverse, so its last element comes first in the grid.
        for (int i = userList.size() - 1; i >= 0; i--) {
            allItems.add(userList.get(i));
        }
        // next shows only if items remain past the current page. It is made unfocusable so D-pad
        // navigation never stops on it.
        if (allItems.size() > (pageIndex + 1) * rowCount * 3) {
            nextPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setFocusable(false);
        } else {
            nextPageButton.setVisibility(View.GONE);
        }
        if (pageIndex > 0) {
            prevPageButton.setVisibility(View.VISIBLE);
        } else {
            prevPageButton.setVisibility(View.GONE);
        }
        // The end index is clamped to the list size so the last, partial page works.
        return new ArrayList<AppInfo>(allItems.subList(pageIndex * rowCount * 3, (pageIndex + 1) * rowCount * 3 > allItems.size() ? allItems.size() : (pageIndex + 1) * rowCount * 3));
    }

    /**
     * Finds packageName in allItems and removes it from the shared task list and from selectedApps
     * (also clearing it in the data manager) or from userApps. It then drops it from
     * selectedPackages, moves focus back when needed, rebuilds the current page and refreshes the
     * counters. Any exception thrown here is ignored.
     */
    static void minusApkInfo(UninstallActivity activity, String packageName) {
        try {
            for (int i = 0; i < activity.allItems.size(); i++) {
                if (packageName.equals(activity.allItems.get(i).packageName)) {
                    AppInfo appInfo = activity.allItems.get(i);
                    if (TeldenexStoreApplication.taskList != null) {
                        for (int j = 0; j < TeldenexStoreApplication.taskList.size(); j++) {
                            if (appInfo.packageName.equals(TeldenexStoreApplication.taskList.get(j).getPackageName())) {
                                TeldenexStoreApplication.taskList.remove(j);
                            }
                        }
                    }
                    // Recorded apps live in selectedApps and must also be removed from the data
                    // manager, or the next buildPageItems would still treat the package as
                    // recorded.
                    if (activity.selectedApps.contains(appInfo)) {
                        activity.selectedApps.remove(appInfo);
                        activity.appDataManager.removePackage(appInfo.packageName);
                    } else {
                        activity.userApps.remove(appInfo);
                    }
                    activity.selectedPackages.remove(appInfo.packageName);
                    break;
                }
            }
            activity.updateSelectedCount();
            activity.selectNumberText.setText(new StringBuilder(String.valueOf(activity.selectedPackages.size())).toString());
            // move focus back when the removed item was the last one on the page
            if (activity.gridAdapter != null && activity.focusPosition == activity.gridAdapter.getCount() - 1) {
                // If the page held only the focused item, the view moves to the previous page and
                // focuses slot 14, the last slot of a full page. For example, on page 2 with one
                // item at focus 0, it goes to page 1, slot 14. Otherwise focus steps back by one.
                if (activity.focusPosition == 0 && activity.pageIndex > 0) {
                    activity.focusPosition = 14;
                    activity.pageIndex--;
                } else if (activity.focusPosition > 0) {
                    activity.focusPosition--;
                }
            }
            // The page is rebuilt after the focus and page adjustment, so the new adapter reflects
            // the page chosen above.
            List<AppInfo> items = activity.buildPageItems(activity.selectedApps, activity.userApps);
            activity.gridAdapter = new UninstallGridAdapter(activity, activity, items, false);
            activity.gridView.setAdapter(activity.gridAdapter);
            // Updates the toggle label as well, since removing an item can change whether every
            // remaining item is chosen.
            activity.refreshSelectionState();
            Log.i(TAG, "minusApkInfo pos=" + activity.focusPosition + " previousView=" + activity.previousView);
            return;
        } catch (Exception e) {}
    }

    /**
     * Vertical touch positions recorded at down and up, compared to detect a swipe.
     */
    private float touchDownY;
    private float touchUpY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpY = event.getY();
                // Positive means the finger moved down. A move down beyond the threshold goes back
                // a page, and a move up beyond it goes forward.
                float value = touchUpY - touchDownY;
                if (value > DisplayUtil.getSwipeThreshold()) {
                    if (pageIndex > 0) {
                        pageIndex--;
                        List<AppInfo> items = buildPageItems(selectedApps, userApps);
                        gridAdapter = new UninstallGridAdapter(this, this, items, true);
                        gridView.setAdapter(gridAdapter);
                    }
                    // A swipe past the threshold consumes the up event even when no page change
                    // was possible, so the children never see it as a tap.
                    ret = true;
                    break;
                } else if (touchDownY - touchUpY > DisplayUtil.getSwipeThreshold()) {
                    // Goes forward only if the next page would start inside allItems; 30 items
                    // allow pages 0 and 1 but not page 2.
                    if ((pageIndex + 1) * rowCount * 3 < allItems.size()) {
                        pageIndex++;
                        List<AppInfo> items = buildPageItems(selectedApps, userApps);
                        gridAdapter = new UninstallGridAdapter(this, this, items, true);
                        gridView.setAdapter(gridAdapter);
                    }
                    ret = true;
                    break;
                }
            // Short moves fall through here and the event reaches the views through the
            // superclass.
            default:
                break;
        }
        if (!ret) {
            ret = super.dispatchTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.uninstall_select_app:
                    // The handler acts on message 3 on its own thread.
                    handler.sendEmptyMessage(3);
                    break;
                case R.id.uninstall_app:
                    // Clearing first means the toggle never adds duplicates and the unselect
                    // branch leaves nothing chosen.
                    selectedPackages.clear();
                    // The toggle's mode is read from its current label text. Select-all adds every
                    // package in allItems, including other pages, not just the visible one.
                    if (getString(R.string.uninstall_app_select).equals(appText.getText())) {
                        appText.setText(R.string.uninstall_app_select_un);
                        for (int i = 0; i < allItems.size(); i++) {
                            selectedPackages.add(allItems.get(i).packageName);
                        }
                    } else {
                        appText.setText(R.string.uninstall_app_select);
                    }
                    // The page is rebuilt so the grid redraws with the new selection.
                    List<AppInfo> items = buildPageItems(selectedApps, userApps);
                    gridAdapter = new UninstallGridAdapter(this, this, items, false);
                    gridView.setAdapter(gridAdapter);
                    updateSelectedCount();
                    selectNumberText.setText(new StringBuilder(String.valueOf(selectedPackages.size())).toString());
                    break;
                case R.id.uninstall_next_page:
                    // Uses the same bounds as the swipe paging in dispatchTouchEvent.
                    if ((pageIndex + 1) * rowCount * 3 < allItems.size()) {
                        pageIndex++;
                        List<AppInfo> items1 = buildPageItems(selectedApps, userApps);
                        gridAdapter = new UninstallGridAdapter(this, this, items1, true);
                        gridView.setAdapter(gridAdapter);
                    }
                    break;
                case R.id.uninstall_pre_page:
                    if (pageIndex > 0) {
                        pageIndex--;
                        List<AppInfo> items2 = buildPageItems(selectedApps, userApps);
                        gridAdapter = new UninstallGridAdapter(this, this, items2, true);
                        gridView.setAdapter(gridAdapter);
                    }
                    break;
                case R.id.uninstall_title_text:
                case R.id.uninstall_icon:
                    finish();
                    break;
            }
        }
    }

    /**
     * The label switches to unselect once the chosen count equals the item count. With no items
     * and nothing chosen, 0 equals 0, so it shows unselect.
     */
    final void refreshSelectionState() {
        if (selectedPackages.size() == allItems.size()) {
            appText.setText(R.string.uninstall_app_select_un);
        } else {
            appText.setText(R.string.uninstall_app_select);
        }
        selectNumberText.setText(new StringBuilder(String.valueOf(selectedPackages.size())).toString());
    }

    /**
     * Moves the counter left as it gains digits, so the number stays roughly centred: 0–9 use 163,
     * 10–99 use 140, and 100 or more use 120 design pixels.
     */
    final void updateSelectedCount() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)selectNumberText.getLayoutParams();
        if (selectedPackages.size() > 9 && selectedPackages.size() <= 99) {
            lp.leftMargin = (int)DisplayUtil.scaleWidth(190-50);
        } else if (selectedPackages.size() > 99) {
            lp.leftMargin = (int)DisplayUtil.scaleWidth(190-70);
        } else {
            lp.leftMargin = (int)DisplayUtil.scaleWidth(190-27);
        }

        selectNumberText.setLayoutParams(lp);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(TAG, "onFocusChange  v=" + v + "  hasFocus=" + hasFocus);
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.uninstall_select_app:
                    gridView.setSelection(-1);
                    hoverView = (LoadRelativeLayout) v.findViewById(R.id.uninstall_select_hover);
                    // Leaving from the top button later sends grid focus to the first item.
                    focusPosition = 0;
                    break;
                case R.id.uninstall_app:
                    gridView.setSelection(-1);
                    hoverView = (LoadRelativeLayout) v.findViewById(R.id.uninstall_app_hover);
                    // Leaving from the lower button aims at child 5 when that child exists,
                    // otherwise at child 0.
                    if (gridView.getChildAt(5) != null) {
                        focusPosition = 5;
                    } else {
                        focusPosition = 0;
                    }
                    break;
                // The grid only forwards focus to the child at focusPosition and returns early, so
                // none of the scaling and hover code below runs for it.
                case R.id.uninstall_app_item_gridview:
                    gridView.setSelection(-1);
                    View itemView = gridView.getChildAt(focusPosition);
                    gridView.setSelection(focusPosition);
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                    return;
            }
            previousView = v;
            if (hoverView != null) {
                hoverView.setBackgroundResource(R.drawable.hover_home);
            }
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            v.bringToFront();

            // Child focusability is turned off so that D-pad up and down stay on the side buttons;
            // onKey turns it back on only for D-pad right.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                gridView.setFocusable(false);
                gridView.setFocusableInTouchMode(false);
                gridView.getChildAt(i).setFocusable(false);
                gridView.getChildAt(i).setFocusableInTouchMode(false);
            }

        } else if (previousView != null) {
            previousView.animate().scaleX(1).scaleY(1).setDuration(150).start();
            if (hoverView != null) {
                hoverView.setBackgroundResource(0);
                hoverView = null;
            }
            previousView.setSelected(false);
            // Bringing the grid back to the front undoes the bringToFront of the button that had
            // focus.
            gridView.bringToFront();
        }
    }

    @Override
    public boolean onKey(View view, int keycode, KeyEvent event) {
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            switch (keycode){
                // Children are made focusable just before right-navigation takes place. Returning
                // false lets the default handling move focus to the grid set as next-focus-right.
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        gridView.setFocusable(true);
                        gridView.setFocusableInTouchMode(true);
                        gridView.getChildAt(i).setFocusable(true);
                        gridView.getChildAt(i).setFocusableInTouchMode(true);
                    }

                return false;

            }
        }
        return false;
    }
}
