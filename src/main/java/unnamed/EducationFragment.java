/*
 * Shows an education page made of a grid of tiles: four category tiles on the left, three big and
 * three small item tiles in the middle, and three side tiles on the right. Data comes from the
 * serialized EducationDataItem argument into loadData(EducationDataItem). That method splits the
 * items into big, small and side lists and keeps an insertion-ordered installed flag for each big
 * and small item. Showing and releasing images is posted to messageHandler, so loadData() and
 * release() only queue work that later pairs each list with its tiles by index. onStatusChanged
 * keeps the flags and the two counters in step with package installs and removals, then posts the
 * image load again. initViews, setFocusLinks, onFocusChange and onClick wire key navigation, the
 * focus frame and zoom, and the routing to other screens by class name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.EducationDataItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads or writes the inherited KeyFocusFragment fields leftKeyListener, rightKeyListener,
 * secondaryView and primaryView. The class is itself the click and focus listener, so every tile
 * shares one onClick and one onFocusChange, and both dispatch on the view id.
 */
public class EducationFragment extends KeyFocusFragment implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Used as the log tag for the counts logged in loadData.
     */
    private static final String TAG = EducationFragment.class.getSimpleName();

    /**
     * The four category tiles of the left column, top to bottom. Their ids education_linear_type1
     * to type4 map to the "allselect" values 0 to 3 in onClick.
     */
    private LoadRelativeLayout type1Layout, type2Layout, type3Layout,
            type4Layout;
    /**
     * bigLayouts pairs index i of bigItems with big tile i+1, and the small tiles pair with
     * smallItems the same way.
     */
    private ImageViewRelativeLayout bigLayout1, bigLayout2, bigLayout3;
    private ImageViewRelativeLayout smallLayout1, smallLayout2, smallLayout3;
    /**
     * The side tiles are bound to the ids education_linear_small5 to small7 and take their data
     * from collectItems, not smallItems.
     */
    private ImageViewRelativeLayout sideLayout1, sideLayout2, sideLayout3;
    private GamePageWheelLinearLayout wheelLayout;

    /**
     * Taken from the inflater in onCreateView before loadData(EducationDataItem) runs, because
     * that method hands it to countInstalledApps. Analytics, intent building and startActivity use
     * it as well.
     */
    private Context inflaterContext;

    /**
     * Stays null until loadData(EducationDataItem) runs. bigItems and smallItems are refilled from
     * the selection maps by CommonUtils.fillItemsByFlag, while collectItems is a plain copy of the
     * collect list.
     */
    private ArrayList<MiniApkInfoItem> bigItems;
    private ArrayList<MiniApkInfoItem> smallItems;
    private ArrayList<MiniApkInfoItem> collectItems;

    /**
     * Built in initViews in on-screen order, so a list index ties an item to its tile. The handler
     * loops stop at the shorter of an item list and its three-entry tile list.
     */
    private ArrayList<ImageViewRelativeLayout> bigLayouts;
    private ArrayList<ImageViewRelativeLayout> smallLayouts;
    private ArrayList<ImageViewRelativeLayout> sideLayouts;

    /**
     * Set from CommonUtils.countInstalledApps: element 0 becomes the big count and element 1 the
     * small count. onStatusChanged moves them by one per matching install or removal, and they are
     * passed to fillItemsByFlag.
     */
    private int bigNewCount = 0;
    private int smallNewCount = 0;
    /**
     * Installed flags are kept as the strings "true" and "false". LinkedHashMap keeps the order of
     * the source lists, and putting an existing key replaces its flag without moving it.
     */
    private Map<MiniApkInfoItem, String> bigSelectMap = new LinkedHashMap<MiniApkInfoItem, String>();
    private Map<MiniApkInfoItem, String> smallSelectMap = new LinkedHashMap<MiniApkInfoItem, String>();

    // Handler messages: show the item images / release them
    private final int firstConstant = 1;
    private final int secondConstant = 2;

    /**
     * Passed unchanged to the category screen as the "alltypes" and "allurls" extras.
     */
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;

    private boolean ready = true;

    /**
     * Set by onViewReady. While it is null, bindFocusUp does nothing.
     */
    private View parentView = null;
    /**
     * The last view whose focus changed, whether it gained or lost focus. getSecondaryFocusView
     * returns it.
     */
    private View focusedView;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment. sendEmptyMessage returns at once, and the work happens on a later
     * turn of that looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // For each tile that has a matching item, this case sets the corner from the
                // trimmed subTag when the subTag is not blank. It then loads the item's image URL
                // into the tile's inner SimpleDraweeView through DraweeHelper.
                case firstConstant:

                    try {
                        // Example: five big items and three big tiles load items 0 to 2 and skip
                        // items 3 and 4. With only two items, the third tile keeps whatever it
                        // showed before.
                        for (int iCount = 0; iCount < bigItems.size(); iCount++) {
                            if (iCount < bigLayouts.size()) {
                                // A subTag of " 2 " trims to "2" and gives corner 2, and a blank
                                // one leaves the corner unchanged. If Integer.valueOf throws on a
                                // non-numeric subTag, the catch below ends the whole pass, and
                                // later tiles in this message get no image.
                                if (!bigItems.get(iCount).getSubTag().trim().equals("")) {
                                    bigLayouts
                                            .get(iCount)
                                            .setCorner(
                                                    Integer.valueOf(bigItems.get(iCount)
                                                            .getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(bigLayouts.get(iCount)
                                                .getInsideImage(),
                                        Uri.parse(bigItems.get(iCount).getImageUrl()));
                            }
                        }

                        for (int iCount = 0; iCount < smallItems.size(); iCount++) {
                            if (iCount < smallLayouts.size()) {
                                if (!smallItems.get(iCount).getSubTag().trim().equals("")) {
                                    smallLayouts
                                            .get(iCount)
                                            .setCorner(
                                                    Integer.valueOf(smallItems.get(iCount)
                                                            .getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(smallLayouts.get(iCount)
                                                .getInsideImage(),
                                        Uri.parse(smallItems.get(iCount).getImageUrl()));
                            }
                        }

                        // Side tiles follow the same steps with items from collectItems.
                        for (int iCount = 0; iCount < collectItems.size(); iCount++) {
                            if (iCount < sideLayouts.size()) {
                                if (!collectItems.get(iCount).getSubTag().trim().equals("")) {
                                    sideLayouts
                                            .get(iCount)
                                            .setCorner(
                                                    Integer.valueOf(collectItems.get(iCount)
                                                            .getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(sideLayouts.get(iCount)
                                                .getInsideImage(),
                                        Uri.parse(collectItems.get(iCount).getImageUrl()));
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;
                // Undoes message 1 tile by tile. For each tile it evicts the item's URL from
                // ImageCache, drops the view's drawing cache and clears the image with a null URI.
                // It reads the same item lists, which must be built by then, and it has no try
                // block.
                case secondConstant:
                    for (int iCount = 0; iCount < bigItems.size(); iCount++) {
                        if (iCount < bigLayouts.size()) {
                            SimpleDraweeView image = bigLayouts.get(iCount)
                                    .getInsideImage();

                            // The URL evicted is the one now at that index, which can differ from
                            // the one loaded if the lists were refilled after the last load.
                            ImageCache.evict(bigItems.get(iCount).getImageUrl());
                            image.destroyDrawingCache();
                            image.setImageURI((Uri) null);
                        }
                    }

                    for (int iCount = 0; iCount < smallItems.size(); iCount++) {
                        if (iCount < smallLayouts.size()) {
                            SimpleDraweeView image = smallLayouts.get(iCount)
                                    .getInsideImage();

                            ImageCache.evict(smallItems.get(iCount).getImageUrl());
                            image.destroyDrawingCache();
                            image.setImageURI((Uri) null);

                        }
                    }

                    for (int iCount = 0; iCount < collectItems.size(); iCount++) {
                        if (iCount < sideLayouts.size()) {
                            SimpleDraweeView image = sideLayouts.get(iCount)
                                    .getInsideImage();

                            ImageCache
                                    .evict(collectItems.get(iCount).getImageUrl());
                            image.destroyDrawingCache();
                            image.setImageURI((Uri) null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the item as a Serializable under the "item" key that onCreateView reads back.
     * Fragment arguments are kept when the framework re-creates the fragment.
     */
    public static EducationFragment newInstance(Context context,
                                                EducationDataItem item) {
        EducationFragment fragment = new EducationFragment();
        Bundle b = new Bundle();
        b.putSerializable("item", item);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View contentView = inflater.inflate(R.layout.education_page, container,
                false);
        // Must be set before loadData below, which passes this context to countInstalledApps.
        inflaterContext = inflater.getContext();

        EducationDataItem item = (EducationDataItem) getArguments()
                .getSerializable("item");
        // With no item, the item lists stay null, and the null checks in onClick then start
        // nothing.
        if (item != null) {
            loadData(item);
        }

        // Views are looked up after the data is prepared. Images are not shown here, only once
        // loadData() posts message 1.
        initViews(contentView);
        return contentView;
    }

    /**
     * Builds new item lists and marks every big and small item "false". It passes both maps to
     * CommonUtils.countInstalledApps, which returns the two counts. It then fills bigItems and
     * smallItems through fillItemsByFlag, passing 3, the number of tiles in each row.
     */
    public void loadData(EducationDataItem item) {
        bigItems = new ArrayList<MiniApkInfoItem>();
        smallItems = new ArrayList<MiniApkInfoItem>();
        collectItems = new ArrayList<MiniApkInfoItem>();

        allTypes = item.getAllTypes();
        allUrls = item.getAllUrls();
        // An item equal to an earlier one collapses into the same map key.
        for (int n = 0; n < item.getBigInfoList().size(); n++) {
            bigSelectMap.put((MiniApkInfoItem) item.getBigInfoList().get(n), "false");
        }

        for (int n = 0; n < item.getSmallInfoList().size(); n++) {
            smallSelectMap.put((MiniApkInfoItem) item.getSmallInfoList().get(n), "false");
        }

        // The result array is read by position: element 0 for the big row and element 1 for the
        // small row.
        int[] countResult = CommonUtils.countInstalledApps(inflaterContext,
                bigSelectMap, smallSelectMap);
        bigNewCount = countResult[0];
        smallNewCount = countResult[1];

        LogUtil.info(TAG, "bigNewCount:" + bigNewCount + " smallNewCount:"
                + smallNewCount);

        CommonUtils.fillItemsByFlag(bigSelectMap, bigItems, bigNewCount, 3);
        CommonUtils.fillItemsByFlag(smallSelectMap, smallItems, smallNewCount,
                3);

        // Side items are copied in their given order, with no install check and no limit; the
        // handler shows at most three.
        for (int i = 0; i < item.getCollectInfoList().size(); i++) {
            collectItems.add((MiniApkInfoItem) item.getCollectInfoList().get(i));
        }
    }

    /**
     * Only posts message 1, so the images load on the handler's looper after this method returns.
     */
    @Override
    public void loadData() {
        messageHandler.sendEmptyMessage(firstConstant);

    }

    /**
     * Posts message 2 to clear the tile images and evict their cache entries. It is the
     * counterpart of loadData().
     */
    @Override
    public void release() {
        messageHandler.sendEmptyMessage(secondConstant);
    }

    /**
     * Attaches the inherited left key listener to the category column and the right one to the
     * side column, each only when it is set.
     */
    @Override
    public void initView() {
        if (leftKeyListener != null) {
            type1Layout.setOnKeyListener(leftKeyListener);
            type2Layout.setOnKeyListener(leftKeyListener);
            type3Layout.setOnKeyListener(leftKeyListener);
            type4Layout.setOnKeyListener(leftKeyListener);
        }

        if (rightKeyListener != null) {
            sideLayout1.setOnKeyListener(rightKeyListener);
            sideLayout2.setOnKeyListener(rightKeyListener);
            sideLayout3.setOnKeyListener(rightKeyListener);
        }

    }

    /**
     * Searches the big map first, then the small one, comparing package names case-insensitively
     * and stopping at the first match. An install sets the flag to "true" and lowers the counter;
     * a removal sets it to "false" and raises it. Example: bigNewCount 2 and an install of a big
     * item's package gives 1. Lists and images are rebuilt only when a match is found.
     */
    @Override
    public void onStatusChanged(String pkg, boolean isInstalled) {
        boolean canFind = false;
        if (isInstalled) {
            for (MiniApkInfoItem item : bigSelectMap.keySet()) {
                if (pkg.equalsIgnoreCase(item.getPackageName())) {
                    bigSelectMap.put(item, "true");
                    bigNewCount--;
                    canFind = true;
                    break;
                }
            }

            // A package present in both maps updates only its big entry, because the small map is
            // searched only after the big search fails.
            if (!canFind) {
                for (MiniApkInfoItem item : smallSelectMap.keySet()) {
                    if (pkg.equalsIgnoreCase(item.getPackageName())) {
                        smallSelectMap.put(item, "true");
                        smallNewCount--;
                        canFind = true;
                        break;
                    }
                }
            }

        } else {
            for (MiniApkInfoItem item : bigSelectMap.keySet()) {
                if (pkg.equalsIgnoreCase(item.getPackageName())) {
                    bigSelectMap.put(item, "false");
                    bigNewCount++;
                    canFind = true;
                    break;

                }
            }

            if (!canFind) {
                for (MiniApkInfoItem item : smallSelectMap.keySet()) {
                    if (pkg.equalsIgnoreCase(item.getPackageName())) {
                        smallSelectMap.put(item, "false");
                        smallNewCount++;
                        canFind = true;
                        break;

                    }
                }
            }
        }

        // Both rows are refilled even when only one map changed. loadData() then posts message 1
        // to redraw the tiles.
        if (canFind) {
            CommonUtils.fillItemsByFlag(bigSelectMap, bigItems, bigNewCount, 3);
            CommonUtils.fillItemsByFlag(smallSelectMap, smallItems,
                    smallNewCount, 3);
            loadData();
        }
    }

    /**
     * Points down-navigation from the bottom tiles (type4, small1 to small3 and side3) to the
     * inherited secondaryView, when one exists.
     */
    @Override
    public void initListener() {
        if (secondaryView != null) {
            type4Layout.setNextFocusDownId(secondaryView.getId());
            smallLayout1.setNextFocusDownId(secondaryView.getId());
            smallLayout2.setNextFocusDownId(secondaryView.getId());
            smallLayout3.setNextFocusDownId(secondaryView.getId());
            sideLayout3.setNextFocusDownId(secondaryView.getId());
        }

    }

    /**
     * Stores the view that bindFocusUp uses as the up target.
     */
    @Override
    public void onViewReady(View view) {
        parentView = view;
    }

    /**
     * Replaces the up targets that setFocusLinks gives the top tiles (big1 to big3, type1 and
     * side1) with parentView, and records parentView as primaryView. It has an effect only after
     * onViewReady has supplied a view, and only if it runs after setFocusLinks.
     */
    public void bindFocusUp() {
        if (parentView != null) {
            bigLayout1.setNextFocusUpId(parentView.getId());
            bigLayout2.setNextFocusUpId(parentView.getId());
            bigLayout3.setNextFocusUpId(parentView.getId());

            type1Layout.setNextFocusUpId(parentView.getId());

            sideLayout1.setNextFocusUpId(parentView.getId());
            primaryView = parentView;
        }
    }

    /**
     * Finds every tile inside the wheel layout and groups the item tiles into index-ordered lists.
     * It then links focus, registers this fragment as focus and click listener on all thirteen
     * tiles, and finally calls bindFocusUp.
     */
    public void initViews(View view) {

        wheelLayout = (GamePageWheelLinearLayout) view
                .findViewById(R.id.education_page_wheel_linear);

        type1Layout = (LoadRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_type1);
        type2Layout = (LoadRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_type2);
        type3Layout = (LoadRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_type3);
        type4Layout = (LoadRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_type4);

        bigLayout1 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_big1);
        bigLayout2 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_big2);
        bigLayout3 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_big3);

        smallLayout1 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small1);
        smallLayout2 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small2);
        smallLayout3 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small3);

        // The side tiles use ids small5 to small7, which onFocusChange and onClick match to the
        // side items.
        sideLayout1 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small5);
        sideLayout2 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small6);
        sideLayout3 = (ImageViewRelativeLayout) wheelLayout
                .findViewById(R.id.education_linear_small7);

        // The order of the adds fixes the index mapping: bigItems.get(0) goes to bigLayout1, and
        // so on. The small and side lists follow the same rule.
        bigLayouts = new ArrayList<ImageViewRelativeLayout>();
        bigLayouts.add(bigLayout1);
        bigLayouts.add(bigLayout2);
        bigLayouts.add(bigLayout3);

        smallLayouts = new ArrayList<ImageViewRelativeLayout>();
        smallLayouts.add(smallLayout1);
        smallLayouts.add(smallLayout2);
        smallLayouts.add(smallLayout3);

        sideLayouts = new ArrayList<ImageViewRelativeLayout>();
        sideLayouts.add(sideLayout1);
        sideLayouts.add(sideLayout2);
        sideLayouts.add(sideLayout3);

        // Must run before bindFocusUp, which overwrites some of the up links set here.
        setFocusLinks();

        type1Layout.setOnFocusChangeListener(this);
        type2Layout.setOnFocusChangeListener(this);
        type3Layout.setOnFocusChangeListener(this);
        type4Layout.setOnFocusChangeListener(this);

        bigLayout1.setOnFocusChangeListener(this);
        bigLayout2.setOnFocusChangeListener(this);
        bigLayout3.setOnFocusChangeListener(this);

        smallLayout1.setOnFocusChangeListener(this);
        smallLayout2.setOnFocusChangeListener(this);
        smallLayout3.setOnFocusChangeListener(this);

        sideLayout1.setOnFocusChangeListener(this);
        sideLayout2.setOnFocusChangeListener(this);
        sideLayout3.setOnFocusChangeListener(this);

        type1Layout.setOnClickListener(this);
        type2Layout.setOnClickListener(this);
        type3Layout.setOnClickListener(this);
        type4Layout.setOnClickListener(this);

        bigLayout1.setOnClickListener(this);
        bigLayout2.setOnClickListener(this);
        bigLayout3.setOnClickListener(this);

        smallLayout1.setOnClickListener(this);
        smallLayout2.setOnClickListener(this);
        smallLayout3.setOnClickListener(this);

        sideLayout1.setOnClickListener(this);
        sideLayout2.setOnClickListener(this);
        sideLayout3.setOnClickListener(this);

        bindFocusUp();
    }

    /**
     * Builds the explicit focus grid: the category column on the left, the big row above the small
     * row in the middle, and the side column on the right. Up from the top row goes to
     * main_top_type_education. Example: right from type1 to type3 lands on big1 and from type4 on
     * small1. Left from side1 and side2 lands on big3, and from side3 on small3.
     */
    public void setFocusLinks() {
        type1Layout.setNextFocusRightId(bigLayout1.getId());
        type1Layout.setNextFocusUpId(R.id.main_top_type_education);
        type1Layout.setNextFocusDownId(type2Layout.getId());

        type2Layout.setNextFocusRightId(bigLayout1.getId());
        type2Layout.setNextFocusUpId(type1Layout.getId());
        type2Layout.setNextFocusDownId(type3Layout.getId());

        type3Layout.setNextFocusRightId(bigLayout1.getId());
        type3Layout.setNextFocusUpId(type2Layout.getId());
        type3Layout.setNextFocusDownId(type4Layout.getId());

        // type4 is level with the small row, so right goes to small1 rather than big1. It gets no
        // down link here; initListener may add one.
        type4Layout.setNextFocusRightId(smallLayout1.getId());
        type4Layout.setNextFocusUpId(type3Layout.getId());

        bigLayout1.setNextFocusRightId(bigLayout2.getId());
        bigLayout1.setNextFocusLeftId(type1Layout.getId());
        bigLayout1.setNextFocusUpId(R.id.main_top_type_education);
        bigLayout1.setNextFocusDownId(smallLayout1.getId());

        bigLayout2.setNextFocusRightId(bigLayout3.getId());
        bigLayout2.setNextFocusLeftId(bigLayout1.getId());
        bigLayout2.setNextFocusUpId(R.id.main_top_type_education);
        bigLayout2.setNextFocusDownId(smallLayout2.getId());

        bigLayout3.setNextFocusRightId(sideLayout1.getId());
        bigLayout3.setNextFocusLeftId(bigLayout2.getId());
        bigLayout3.setNextFocusUpId(R.id.main_top_type_education);
        bigLayout3.setNextFocusDownId(smallLayout3.getId());

        smallLayout1.setNextFocusRightId(smallLayout2.getId());
        smallLayout1.setNextFocusLeftId(type4Layout.getId());
        smallLayout1.setNextFocusUpId(bigLayout1.getId());

        smallLayout2.setNextFocusRightId(smallLayout3.getId());
        smallLayout2.setNextFocusLeftId(smallLayout1.getId());
        smallLayout2.setNextFocusUpId(bigLayout2.getId());

        // Right from small3 goes to side3, the bottom side tile.
        smallLayout3.setNextFocusRightId(sideLayout3.getId());
        smallLayout3.setNextFocusLeftId(smallLayout2.getId());
        smallLayout3.setNextFocusUpId(bigLayout3.getId());

        sideLayout1.setNextFocusLeftId(bigLayout3.getId());
        sideLayout1.setNextFocusUpId(R.id.main_top_type_education);
        sideLayout1.setNextFocusDownId(sideLayout2.getId());

        sideLayout2.setNextFocusLeftId(bigLayout3.getId());
        sideLayout2.setNextFocusUpId(sideLayout1.getId());
        sideLayout2.setNextFocusDownId(sideLayout3.getId());

        sideLayout3.setNextFocusLeftId(smallLayout3.getId());
        sideLayout3.setNextFocusUpId(sideLayout2.getId());
    }

    /**
     * The frame view of the tile that last gained focus. It is set on gain and cleared on loss in
     * onFocusChange.
     */
    FocusImageView hoverView = null;

    @Override
    public void setProgress(int current, int max) {
    }

    /**
     * On gain, picks the tile's matching "_hover" frame by id and gives it the focus drawable. It
     * then zooms the tile to 1.1 times over 150 ms and brings it to the front. On loss, it zooms
     * back to 1, clears the frame background and deselects the tile. In both cases it records the
     * view and starts or stops its inner animation.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.education_linear_type1:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_type1_hover);
                    break;
                case R.id.education_linear_type2:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_type2_hover);
                    break;
                case R.id.education_linear_type3:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_type3_hover);
                    break;
                case R.id.education_linear_type4:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_type4_hover);
                    break;
                case R.id.education_linear_big1:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_big1_hover);
                    break;
                case R.id.education_linear_small1:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small1_hover);
                    break;
                case R.id.education_linear_big2:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_big2_hover);
                    break;
                case R.id.education_linear_small2:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small2_hover);
                    break;
                case R.id.education_linear_big3:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_big3_hover);
                    break;
                case R.id.education_linear_small3:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small3_hover);
                    break;
                case R.id.education_linear_small5:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small5_hover);
                    break;
                case R.id.education_linear_small6:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small6_hover);
                    break;
                case R.id.education_linear_small7:
                    hoverView = (FocusImageView) wheelLayout
                            .findViewById(R.id.education_linear_small7_hover);
                    break;

                default:
                    break;
            }

            // Every tile registered in initViews has a case above, so hoverView is set here for
            // each of them.
            hoverView.setBackgroundResource(R.drawable.focus);
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            // Raises the tile in its parent's drawing order so that its enlarged bounds are drawn
            // over its neighbours.
            v.bringToFront();

        } else {
            v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            if (hoverView != null) {
                hoverView.setBackgroundResource(0);
                hoverView = null;

            }

            v.setSelected(false);
        }

        // Set after both branches, so it holds the last view whose focus changed, even one that
        // has just lost focus.
        focusedView = v;

        updateImageState(v, hasFocus);
    }

    /**
     * Starts the inner image's animation through DraweeHelper while the tile has focus and stops
     * it on loss. Views that are not an ImageViewRelativeLayout are left alone.
     */
    private void updateImageState(View v, boolean hasFocus) {
        if (v instanceof ImageViewRelativeLayout) {

            SimpleDraweeView image = ((ImageViewRelativeLayout) v)
                    .getInsideImage();

            if (hasFocus) {
                DraweeHelper.startAnimatable(image);
            } else {
                DraweeHelper.stopAnimatable(image);
            }
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * These three views are the fragment's focus entry points: getLeftView returns bigLayout1,
     * getRightView returns type1Layout and getTertiaryView returns sideLayout1.
     */
    @Override
    public View getLeftView() {
        return bigLayout1;
    }

    @Override
    public View getRightView() {
        return type1Layout;
    }

    @Override
    public View getTertiaryView() {
        return sideLayout1;
    }

    @Override
    public View getSecondaryFocusView() {
        return focusedView;
    }

    /**
     * Category tiles open the category screen, named by class name, with their column index 0 to 3
     * as "allselect" plus the stored type and URL lists. Item tiles open a screen for the item at
     * their index. Each click logs an event through MobclickAgent before the intent is built, even
     * when no screen opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.education_linear_type1:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "儿歌动画");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                // Only this index differs between the four category cases; the other extras are
                // the same in each.
                intent.putExtra("allselect", 0);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部教育");
                break;
            case R.id.education_linear_type2:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "益智启蒙");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 1);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部教育");

                break;
            case R.id.education_linear_type3:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "儿童读物");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 2);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部教育");
                break;
            case R.id.education_linear_type4:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "课程学堂");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 3);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部教育");
                break;
            // Tile n needs at least n items in its list; otherwise intent stays null and nothing
            // starts. An item of type 5 opens DetailActivity with its url and package name. Any
            // other type opens RecommendActivity with its url, background url and name.
            case R.id.education_linear_big1:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-大图-1");

                if (bigItems != null && bigItems.size() >= 1) {
                    MiniApkInfoItem entity = bigItems.get(0);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_small1:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-小图-1");

                if (smallItems != null && smallItems.size() >= 1) {
                    MiniApkInfoItem entity = smallItems.get(0);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_big2:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-大图-2");

                if (bigItems != null && bigItems.size() >= 2) {
                    MiniApkInfoItem entity = bigItems.get(1);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_small2:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-小图-2");

                if (smallItems != null && smallItems.size() >= 2) {
                    MiniApkInfoItem entity = smallItems.get(1);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_big3:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-大图-3");

                if (bigItems != null && bigItems.size() >= 3) {
                    MiniApkInfoItem entity = bigItems.get(2);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_small3:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-小图-3");

                if (smallItems != null && smallItems.size() >= 3) {
                    MiniApkInfoItem entity = smallItems.get(2);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;

            // The side tiles read collectItems at indexes 0 to 2 and follow the same type rule.
            case R.id.education_linear_small5:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-侧边-1");

                if (collectItems != null && collectItems.size() >= 1) {
                    MiniApkInfoItem entity = collectItems.get(0);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_small6:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-侧边-2");

                if (collectItems != null && collectItems.size() >= 2) {
                    MiniApkInfoItem entity = collectItems.get(1);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;
            case R.id.education_linear_small7:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "教育-侧边-3");
                if (collectItems != null && collectItems.size() >= 3) {
                    MiniApkInfoItem entity = collectItems.get(2);
                    if (entity.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", entity.getUrl());
                        intent.putExtra("pkg", entity.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", entity.getUrl());
                        intent.putExtra("bgurl", entity.getBgUrl());
                        intent.putExtra("name", entity.getName());
                    }
                }
                break;

        }
        // Starts the activity from the inflater context, with no intent flags added.
        if (intent != null) {
            inflaterContext.startActivity(intent);
        }
    }

    @Override
    public void clearData() {
    }
}
