/*
 * Lists the launchable, non-system apps other than this one in a three-column grid, most recently
 * updated first, and opens the system uninstall dialog for them. Outside edit mode, clicking a
 * tile posts MSG_UNINSTALL to the handler, which starts ACTION_DELETE for that package. After the
 * select button turns on edit mode, clicks toggle apps into selectedApps, and the same button then
 * uninstalls the first selected app. The package-removed receiver drops each uninstalled app from
 * both lists, updates the grid and focus, and queues MSG_SELECT_FIRST, so a selection is
 * uninstalled one app at a time. The apps list, the selectedApps list and the editMode flag are
 * shared by the adapter, the handler, the receiver and the click handlers.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.wedgit.DetailsScollBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ImageCache;
import unnamed.ScreenUtil;
import unnamed.LogUtil;
import unnamed.AppHelper;

public class UninstallActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = UninstallActivity.class.getSimpleName();

    /**
     * Message codes read in handleMessage: INIT_LIST sets the header after loading, REFRESH_COUNT
     * redraws the selection count and the select-all label, SELECT_FIRST uninstalls the head of
     * selectedApps, and UNINSTALL uninstalls the AppInfo carried in msg.obj.
     */
    private final int MSG_INIT_LIST = 1;
    private final int MSG_REFRESH_COUNT = 2;
    private final int MSG_SELECT_FIRST = 3;
    private final int MSG_UNINSTALL = 4;

    /**
     * One grid entry built in loadInstalledApps; selected drives the tile overlay in edit mode and
     * is kept in step with membership in selectedApps by the tile click and select-all handlers.
     */
    class AppInfo {
        public Drawable icon;
        public String label;
        public String packageName;
        public String sourcePath;
        public long size;
        public String versionCode;
        public String versionName;
        public long lastUpdateTime;

        public boolean selected = false;
    }

    /**
     * apps is the same list instance the adapter binds from, so add, remove and sort here change
     * the grid directly; selectedApps holds references to the same AppInfo objects, and since
     * AppInfo does not override equals, contains and remove match by identity.
     */
    private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    private LoadTextView topLeftText;
    private LoadTextView topRightText;
    private LoadTextView titleText;
    private LoadTextView selectAllText;
    private LoadTextView selectNumberText;
    private DetailsScollBar scrollBar = null;
    private LoadLinearLayout arrowLayout = null;

    private LoadRelativeLayout appLayout;
    private LoadRelativeLayout selectAppLayout;
    private RobustImageView iconView = null;
    private LoadTextView selectAppTextB;
    private LoadRelativeLayout selectAppLayoutA;

    /**
     * Both are set in onFocusChange for the two header buttons so that the focus-loss branch can
     * scale the last focused view back and clear its hover background.
     */
    private View focusedView;
    private LoadRelativeLayout hoverLayout;

    class AppAdapter extends RecyclerView.Adapter {
        List<AppInfo> items;

        public AppAdapter(List<AppInfo> item) {
            super();
            items = item;
        }

        @Override
        public int getItemCount() {
            // Counts apps rather than items; the two refer to the same list because setupRecycler
            // passes apps to the constructor.
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.unistall_grid_item, viewGroup, false);
            return new GridItemHolder(v);
        }

        class GridItemHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            ImageView bgView;
            ImageView okView;
            ImageView focusView;
            LoadTextView nameText;
            LoadTextView verText;
            LoadTextView sizeText;
            LoadRelativeLayout parentLayout;

            /**
             * Sizes are design pixels scaled by ScreenUtil; the focus, background and ok overlays
             * share one 452 by 216 box laid over the tile, and the icon is 127 square with a 40
             * left margin.
             */
            public GridItemHolder(View v) {
                super(v);

                iconView = (ImageView) v.findViewById(R.id.unistall_grid_item_icon);
                final RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconParams.width = (int) ScreenUtil.scaleWidth(127f);
                iconParams.height = (int) ScreenUtil.scaleHeight(127f);
                iconParams.leftMargin = (int) ScreenUtil.scaleWidth(40f);
                iconView.setLayoutParams(iconParams);

                focusView = (ImageView) v.findViewById(R.id.unistall_grid_item_focus);
                final RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
                focusParams.width = (int) ScreenUtil.scaleWidth(452f);
                focusParams.height = (int) ScreenUtil.scaleHeight(216f);
                focusView.setLayoutParams(focusParams);

                bgView = (ImageView) v.findViewById(R.id.unistall_grid_item_bg);
                final RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                bgParams.width = (int) ScreenUtil.scaleWidth(452f);
                bgParams.height = (int) ScreenUtil.scaleHeight(216f);
                bgView.setLayoutParams(bgParams);

                okView = (ImageView) v.findViewById(R.id.unistall_grid_item_ok);
                final RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams) okView.getLayoutParams();
                okParams.width = (int) ScreenUtil.scaleWidth(452f);
                okParams.height = (int) ScreenUtil.scaleHeight(216f);
                okView.setLayoutParams(okParams);

                nameText = (LoadTextView) v.findViewById(R.id.unistall_grid_item_name);
                verText = (LoadTextView) v.findViewById(R.id.unistall_grid_item_ver);
                sizeText = (LoadTextView) v.findViewById(R.id.unistall_grid_item_size);

                parentLayout = (LoadRelativeLayout) v.findViewById(R.id.unistall_grid_item_parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final AppInfo app = items.get(position);
            if (app == null) return;

            GridItemHolder holder = (GridItemHolder) viewHolder;
            // The tag carries the AppInfo that the click listener reads back; it is replaced only
            // when the bound package differs from the tagged one.
            AppInfo tag = (AppInfo) holder.itemView.getTag();
            if (tag == null || !tag.packageName.equals(app.packageName)) {
                holder.itemView.setTag(app);
            }

            // In edit mode the ok overlay uses mask_ok and shows only for selected apps. Outside
            // edit mode it uses mask_del, and its visibility is left to the focus listener, which
            // shows it on the focused tile only.
            if (editMode) {
                holder.okView.setBackgroundResource(R.drawable.mask_ok);
                holder.focusView.setVisibility(View.VISIBLE);
                if (app.selected) {
                    holder.okView.setVisibility(View.VISIBLE);
                } else {
                    holder.okView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.okView.setBackgroundResource(R.drawable.mask_del);
                holder.focusView.setVisibility(View.INVISIBLE);
            }
			
			ImageCache.setImage(holder.iconView, app.icon);
            holder.nameText.setText(app.label + "");
            holder.verText.setText("" + getString(R.string.uninstall_app_ver, app.versionName));
            holder.sizeText.setText("" + getString(R.string.uninstall_app_size, AppHelper.formatSizeShort(app.size)));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the app from the view's tag rather than the captured app, so a
                    // recycled holder acts on whatever app that view was last tagged with.
                    AppInfo app = (AppInfo) v.getTag();
                    if (editMode) {
                        // Toggles the flag and patches the overlay in place instead of rebinding;
                        // the contains check keeps selectedApps free of duplicates.
                        app.selected = !app.selected;
                        View ok = v.findViewById(R.id.unistall_grid_item_ok);
                        if (app.selected) {
                            ok.setVisibility(View.VISIBLE);
                            if (!selectedApps.contains(app))
                                selectedApps.add(app);
                        } else {
                            ok.setVisibility(View.INVISIBLE);
                            selectedApps.remove(app);
                        }
                        // The count is redrawn through the handler, so it runs on the main looper
                        // after this click has returned.
                        handler.sendEmptyMessage(MSG_REFRESH_COUNT);
                    } else {
                        // Outside edit mode a click uninstalls this one app at once, with the
                        // AppInfo carried in msg.obj.
                        Message message = handler.obtainMessage(MSG_UNINSTALL);
                        message.obj = app;
                        handler.sendMessage(message);
                    }
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    final View nameText = v.findViewById(R.id.unistall_grid_item_name);
                    setFocusHighlight(nameText, hasFocus);
                    // In edit mode focus only zooms the tile, so the ok overlay keeps showing
                    // selection. Outside edit mode focus also shows or hides the delete overlay
                    // together with the zoom.
                    if (editMode) {
                        if (hasFocus) {
                            zoomIn(v);
                        } else {
                            zoomOut(v);
                        }
                    } else {
                        final View ok = v.findViewById(R.id.unistall_grid_item_ok);
                        if (hasFocus) {
                            showOkAndZoom(ok, v);
                        } else {
                            hideOkAndUnzoom(ok, v);
                        }
                    }
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // No key is handled; returning false leaves every key to the default D-pad and
                    // click handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        private void setFocusHighlight(View nameText, boolean hasFocus) {
            if (hasFocus) {
                nameText.setSelected(true);
            } else {
                nameText.setSelected(false);
            }
        }

        private void showOkAndZoom(final View ok, final View v) {
            ok.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animator = v.animate();
            // Grows the focused tile to 107% over 150 ms; hideOkAndUnzoom and zoomOut return it to
            // 100% over the same time.
            animator.scaleX(1.07f).scaleY(1.07f).setDuration(150).start();
        }

        private void hideOkAndUnzoom(final View ok, final View v) {
            ok.setVisibility(View.INVISIBLE);
            ViewPropertyAnimator animator = v.animate();
            animator.scaleX(1f).scaleY(1f).setDuration(150).start();
        }

        private void zoomOut(final View v) {
            ViewPropertyAnimator animator = v.animate();
            animator.scaleX(1f).scaleY(1f).setDuration(150).start();
        }

        private void zoomIn(final View v) {
            ViewPropertyAnimator animator = v.animate();
            animator.scaleX(1.07f).scaleY(1.07f).setDuration(150).start();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    // Shows a count of 0 and hides the grid when no apps were found; the grid is
                    // shown again only by setupRecycler's posted runnable, which needs a non-empty
                    // list.
                    updateSelectionCount(0);

                    if (apps.size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_REFRESH_COUNT:
                    updateSelectionCount(selectedApps.size());

                    // When every app is selected the label switches to the unselect text, and
                    // onClick for uninstall_app compares this label to decide which way to toggle.
                    // With an empty list both sizes are 0, so the unselect text shows.
                    if (selectedApps.size() == apps.size()) {
                        selectAllText.setText(R.string.uninstall_app_select_un);
                    } else {
                        selectAllText.setText(R.string.uninstall_app_select);
                    }
                    break;
                case MSG_SELECT_FIRST:
                    // Only the head of selectedApps is uninstalled. Once the receiver removes it
                    // from selectedApps, it queues this message again, so the next app follows; an
                    // empty selection does nothing.
                    if (selectedApps.size() >= 1) {
                        AppInfo app = selectedApps.get(0);
                        uninstallApp(app);
                    }
                    break;

                case MSG_UNINSTALL:
                    // Only messages carrying an AppInfo act. The MSG_UNINSTALL the receiver sends
                    // has no obj, so it passes through here without effect.
                    if (msg.obj instanceof AppInfo) {
                        uninstallApp((AppInfo) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void uninstallApp(AppInfo app) {
        // Skips null or empty package names; ACTION_DELETE with a package URI, e.g.
        // "package:com.example.app", opens the system uninstall confirmation, and a completed
        // uninstall comes back as the removal broadcast.
        if (app != null && app.packageName != null && !app.packageName.equals("")) {
            Uri uri = Uri.parse("package:" + app.packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uninstall);
        // initViews must run before loadInstalledApps, because loading builds the adapter on
        // recyclerView and updates the scroll bar and arrow views.
        registerPackageReceiver();
        initViews();
        loadInstalledApps();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved view state is deliberately not restored.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot be called on a destroyed
        // activity.
        unregisterPackageReceiver();
        super.onDestroy();
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The data scheme is required: removal broadcasts carry a package: data URI, and a filter
        // with no scheme matches only intents that have no data.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    private void unregisterPackageReceiver() {
        // packageReceiver is assigned in its field initializer, so this check is always true.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_REPLACING is true when the removal is part of an update, so an app being
            // upgraded stays in the list.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String dataString = intent.getDataString();
                // Strips the "package:" prefix, e.g. "package:com.example.app" becomes
                // "com.example.app".
                String pkg = dataString.substring("package:".length(), dataString.length());

                AppInfo target = null;
                for (AppInfo appInfo : apps) {
                    if (appInfo.packageName.equals(pkg)) {
                        target = appInfo;
                        break;
                    }
                }
                // A package not in the list, such as a system app or one removed earlier, returns
                // here, which also skips the scroll-bar update below.
                if (target == null) {
                    return;
                }
                // The index is taken before removal because notifyItemRemoved needs the old
                // position.
                int removedIndex = apps.indexOf(target);
                apps.remove(target);
                selectedApps.remove(target);
                handler.sendEmptyMessage(MSG_REFRESH_COUNT);
                adapter.notifyItemRemoved(removedIndex);
                // After 500 ms the next selected app, if any, goes to the uninstall dialog; with
                // an empty selection the message does nothing.
                handler.sendEmptyMessageDelayed(MSG_SELECT_FIRST, 500);

                // The next app now sits at the removed index, so focus stays there unless the last
                // item was removed, e.g. 5 apps, index 4 removed: the count becomes 4, which is at
                // most 4, so focus moves to 3.
                int position = removedIndex;
                if (adapter.getItemCount() <= removedIndex) {
                    position = removedIndex - 1;
                }

                handler.sendEmptyMessageDelayed(MSG_UNINSTALL, 500);

                final int focusPosition = position;
                // Posted so that it runs after the removal is laid out; getChildAt wants an index
                // among the attached children, hence the adapter position minus the first visible
                // position, and it returns null when that falls out of range.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        View v = recyclerView.getChildAt(focusPosition - layoutManager.findFirstVisibleItemPosition());
                        if (v != null) {
                            v.requestFocus();
                        }
                    }
                });

            }

            // Runs for every broadcast that does not return early above, so the scroll bar hides once the list drops to 9 or fewer
            // apps.
            updateScrollBarVisibility();
        }
    };

    @SuppressWarnings("deprecation")
    private void loadInstalledApps() {
        // Clears any earlier result so that a reload does not add duplicates.
        if (apps.size() > 0) {
            apps.clear();
        }

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a MAIN/LAUNCHER activity are listed, one entry per resolved activity.
        List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo ri : packages) {
            try {
                // NameNotFoundException means the package disappeared between the query and this
                // lookup; the entry is logged and skipped.
                PackageInfo packageInfo = pm.getPackageInfo(ri.activityInfo.packageName, 0);
                // 过滤系统应用
                if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.icon = ri.activityInfo.applicationInfo.loadIcon(pm);
                appInfo.label = pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString();
                appInfo.packageName = ri.activityInfo.applicationInfo.packageName;

                // Keeps this app out of its own uninstall list.
                if (appInfo.packageName.equals(getPackageName())) continue;

                // Size is only the length of the APK file at sourceDir; data and cache are not
                // counted.
                appInfo.size = new File(ri.activityInfo.applicationInfo.sourceDir).length();
                appInfo.versionCode = (packageInfo.versionCode) + "";
                appInfo.versionName = packageInfo.versionName;
                appInfo.sourcePath = ri.activityInfo.applicationInfo.sourceDir;
                appInfo.lastUpdateTime = packageInfo.lastUpdateTime;

                apps.add(appInfo);

            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.debug(TAG, "initData: NameNotFoundException  " + e.getMessage());
            }
        }

        // Sorts by lastUpdateTime, newest first, e.g. 200 before 100; explicit comparisons avoid
        // casting a long difference to int, which could overflow.
        if (apps.size() > 1) {
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    return compareUpdateTime(o1, o2);
                }

                private int compareUpdateTime(AppInfo o1, AppInfo o2) {
                    if (o1.lastUpdateTime == o2.lastUpdateTime) {
                        return 0;
                    }
                    if (o1.lastUpdateTime > o2.lastUpdateTime) {
                        return -1;
                    }
                    return 1;
                }
            });
        }
        // Runs later on the main looper, after setupRecycler below has set up the grid and
        // adapter.
        handler.sendEmptyMessage(MSG_INIT_LIST);

        setupRecycler();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.uninstall_app_rlv);
        final RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        gridParams.leftMargin = (int) ScreenUtil.scaleWidth(40f);
        gridParams.rightMargin = (int) ScreenUtil.scaleWidth(80f);
        recyclerView.setLayoutParams(gridParams);
        recyclerView.setPadding((int) ScreenUtil.scaleWidth(20f), 0, (int) ScreenUtil.scaleWidth(20f), 0);

        iconView = (RobustImageView) findViewById(R.id.uninstall_icon);
        titleText = (LoadTextView) findViewById(R.id.uninstall_title_text);
        iconView.setOnClickListener(this);
        titleText.setOnClickListener(this);

        appLayout = (LoadRelativeLayout) findViewById(R.id.uninstall_app);
        selectAppLayout = (LoadRelativeLayout) findViewById(R.id.uninstall_select_app);
        selectAppLayoutA = (LoadRelativeLayout) findViewById(R.id.uninstall_select_app_a);
        selectAppTextB = (LoadTextView) findViewById(R.id.uninstall_select_app_b);

        topLeftText = (LoadTextView) findViewById(R.id.uninstall_app_top_left);
        topRightText = (LoadTextView) findViewById(R.id.uninstall_app_top_right);
        selectAllText = (LoadTextView) findViewById(R.id.uninstall_app_tv);
        selectNumberText = (LoadTextView) findViewById(R.id.uninstall_select_number);
        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        // The 788 track height must match the arrow layout height below and the range used in
        // scrollListener.
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(788f));
        scrollBar.setColor(R.color.green);
        arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();
        lp.height = (int) ScreenUtil.scaleHeight(788f);
        lp.width = (int) ScreenUtil.scaleWidth(8f);

        selectAppLayout.setFocusable(true);
        appLayout.setFocusable(true);

        // Focus up from the select button points at itself, so it cannot leave the button upward.
        selectAppLayout.setNextFocusDownId(appLayout.getId());
        selectAppLayout.setNextFocusUpId(selectAppLayout.getId());

        selectAppLayout.setOnFocusChangeListener(this);
        appLayout.setOnFocusChangeListener(this);

        selectAppLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);

        recyclerView.setOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Progress is the offset over the scrollable distance, the thumb length is the visible
            // share of the track, and the thumb moves through the leftover track. E.g. range 2000,
            // height 800, offset 600, track 788: progress 0.5, thumb 315.2, offset 236.4.
            float recyclerViewMaxRange = recyclerView.computeVerticalScrollRange();
            float recyclerViewHeight = recyclerView.getHeight();
            float delta = recyclerViewMaxRange - recyclerViewHeight;
            float progress = (float) recyclerView.computeVerticalScrollOffset() / delta;

            float scrollBarRange = (int) ScreenUtil.scaleHeight(788f);
            float visibleRange = recyclerViewHeight / recyclerViewMaxRange * scrollBarRange;

            float scrollBarMax = scrollBarRange - visibleRange;
            float offsetDisance = scrollBarMax * progress;

            scrollBar.updateScroll(offsetDisance, visibleRange);
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void updateSelectionCount(int count) {
        // Edit mode hides the top-right hint; otherwise it is refilled on every refresh.
        if (editMode) {
            topRightText.setVisibility(View.GONE);
        } else {
            topRightText.setText(getString(R.string.uninstall_app_top_right));
        }
        // Green-highlighted available storage and total app count, then the selected count in
        // enlarged text; the storage figure is read again on each call.
        topLeftText.setText(Html.fromHtml("存储可用 <font color=\"#39a31d\">" + AppHelper.formatSizeShort(AppHelper.getAvailableStorage(this)) + "</font>  "
                + "共" + "<font color=\"#39a31d\">" + apps.size() + "</font>" + "个应用"));
        selectNumberText.setText(Html.fromHtml("已选择" + "<big><big><big> " + count + " </big></big></big>" + "个"));
    }

    /**
     * Switched on only in onClick and read by the adapter at bind, click and focus time; nothing
     * in this class turns it off again.
     */
    private boolean editMode = false;

    @Override
    public void onClick(View v) {
        if (v == null) return;

        switch (v.getId()) {
            case R.id.uninstall_icon:
            case R.id.uninstall_title_text:
                finish();
                break;

            case R.id.uninstall_select_app:
                // In edit mode the select button becomes the start button, uninstalling the first
                // selected app.
                if (editMode) {
                    handler.sendEmptyMessage(MSG_SELECT_FIRST);
                    return;
                }
                // Edit mode is entered only with a non-empty list; notifyDataSetChanged rebinds
                // every tile with edit overlays, and focus goes to the grid after that layout
                // pass.
                if (apps.size() != 0) {
                    editMode = true;
                    selectAppLayoutA.setVisibility(View.VISIBLE);
                    selectAppTextB.setVisibility(View.INVISIBLE);
                    appLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(MSG_REFRESH_COUNT);
                    adapter.notifyDataSetChanged();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.requestFocus();
                        }
                    });
                }
                break;
            case R.id.uninstall_app: {
                // Clearing first lets select-all add every app without duplicates; the label text
                // decides the direction, as MSG_REFRESH_COUNT also sets it.
                selectedApps.clear();

                if (getString(R.string.uninstall_app_select).equals(selectAllText.getText())) {
                    selectAllText.setText(R.string.uninstall_app_select_un);
                    selectedApps.addAll(apps);
                    selectAll(true);
                } else {
                    selectAllText.setText(R.string.uninstall_app_select);
                    selectAll(false);
                }

                handler.sendEmptyMessage(MSG_REFRESH_COUNT);
            }
            break;
        }
    }

    /**
     * Sets the flag on every app and rebinds the whole grid, so the overlays follow the new flags.
     */
    private void selectAll(boolean isSelect) {
        for (AppInfo item : apps) {
            item.selected = isSelect;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hover child is chosen by button id; focusedView is kept so that the focus-loss
        // branch scales back the right view.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.uninstall_select_app:
                    hoverLayout = (LoadRelativeLayout) v.findViewById(R.id.uninstall_select_hover);
                    break;
                case R.id.uninstall_app:
                    hoverLayout = (LoadRelativeLayout) v.findViewById(R.id.uninstall_app_hover);
                    break;
            }

            focusedView = v;

            if (null != hoverLayout) {
                hoverLayout.setBackgroundResource(R.drawable.focus);
            }

            ViewPropertyAnimator focusAnimator = v.animate();
            focusAnimator.scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            // bringToFront lets the 110% view draw over its siblings.
            v.bringToFront();
        } else {
            if (focusedView != null) {
                ViewPropertyAnimator focusAnimator = focusedView.animate();
                focusAnimator.scaleX(1f).scaleY(1f).setDuration(150).start();


                if (null != hoverLayout) {
                    hoverLayout.setBackgroundResource(0);
                    hoverLayout = null;
                }

                focusedView.setSelected(false);
            }
        }
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        adapter = new AppAdapter(apps);
        // Three columns; the nine-app threshold in updateScrollBarVisibility is three full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after the first layout pass; an empty list leaves the
                // grid hidden, matching MSG_INIT_LIST.
                if (apps.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.requestFocus();
                }
            }
        });
        updateScrollBarVisibility();
    }

    private void updateScrollBarVisibility() {
        // Arrows and scroll bar show only when there are more than nine apps.
        if (apps.size() <= 9) {
            arrowLayout.setVisibility(View.INVISIBLE);
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            arrowLayout.setVisibility(View.VISIBLE);
            scrollBar.setVisibility(View.VISIBLE);
        }
    }
}
