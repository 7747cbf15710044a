/*
 * Builds a page of focusable tiles: four function entries in a left column, three big and three
 * small recommendation images in the middle, and three tiles in a side column. bindData turns the
 * VideoDataItem from the arguments into the big, small and side lists before any view exists.
 * initViews then finds the tiles and wires the key-focus links and listeners, and the image
 * Handler later loads or releases each tile's image by index. Gaining focus scales a tile, lights
 * its hover view and starts its animated image, and a click logs an analytics event and opens a
 * list, detail or recommend activity. Package install events update the big and small state maps
 * and counters, rebuild those two lists and post the image load again.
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
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.VideoDataItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video page: function entries, big and small recommendation images and a side column.<br>
 * <b><i>{@link #bindData} marks each big/small item's install state and fills the shown lists</i></b><br>
 * <b><i>{@link #onStatusChanged} updates the state of a matching package and refreshes the lists</i></b><br>
 */
public class VideoPageFragment extends KeyFocusFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String LOG_TAG = VideoPageFragment.class.getSimpleName();

    /**
     * Container of every tile; each tile and hover view is looked up inside it, and setProgress
     * scrolls it by page.
     */
    private GamePageWheelLinearLayout wheelLayout;
    /**
     * The left column of function entries; clicking one opens the list activity with an allselect
     * value from 0 for type1 to 3 for type4.
     */
    private LoadRelativeLayout type1Layout, type2Layout, type3Layout, type4Layout;
    private ImageViewRelativeLayout bigLayout1, bigLayout2, bigLayout3;
    /**
     * Holds bigLayout1..3 in order, so index i of this list shows index i of bigInfos;
     * smallLayouts and sideLayouts pair with smallInfos and collectInfos the same way.
     */
    private ArrayList<ImageViewRelativeLayout> bigLayouts;
    private ImageViewRelativeLayout smallLayout1, smallLayout2, smallLayout3;
    private ArrayList<ImageViewRelativeLayout> smallLayouts;
    private ImageViewRelativeLayout sideLayout1, sideLayout2, sideLayout3;
    private ArrayList<ImageViewRelativeLayout> sideLayouts;

    /**
     * Hover view that is found in initViews; refresh hides it and clearData resets its image from
     * its tag.
     */
    FocusImageView pageHover;
    /**
     * Adjusted by onStatusChanged, which subtracts one when a tracked package is installed and
     * adds one when it is removed; seeded from countInstalledApps in bindData.
     */
    private int newBigCount = 0;
    private int newSmallCount = 0;
    /**
     * The big items actually shown, rebuilt by fillItemsByFlag from bigStates; null until bindData
     * runs.
     */
    private ArrayList<MiniApkInfoItem> bigInfos;
    private ArrayList<MiniApkInfoItem> smallInfos;
    /**
     * Side column items, copied in order from the data item; they have no state map, so install
     * events never reorder them.
     */
    private ArrayList<MiniApkInfoItem> collectInfos;
    /**
     * Context taken from the inflater; it is used for the analytics events, for building every
     * intent and for starting the activity.
     */
    private Context inflaterContext;

    private final int firstKind = 1;
    private final int secondKind = 2;

    // allselect: 1 type2, 2 type3, 3 type4
    private ArrayList<String> allTypes = null;
    /**
     * Passed, together with allTypes, as extras to each list activity intent.
     */
    private ArrayList<String> allUrls = null;

    private boolean ready = true;
    /**
     * Maps each big item to "true" or "false" for its install state; LinkedHashMap keeps the order
     * of the data item's list. An item equal to an earlier key only replaces that key's value.
     */
    private Map<MiniApkInfoItem, String> bigStates = new LinkedHashMap<>();
    private Map<MiniApkInfoItem, String> smallStates = new LinkedHashMap<>();
    /**
     * Set by onViewReady; bindFocusUp uses its id as the up target for the top row.
     */
    private View topView = null;

    // 1: load the images, 2: release the images
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled later on the Handler's thread, so loadData and release return
            // before any image changes.
            switch (msg.what) {
                case 1:
                    try {
                        // Each pass runs to the smaller of the two sizes: with five bigInfos and
                        // three bigLayouts, only indices 0, 1 and 2 get an image.
                        for (int i = 0; i < bigInfos.size(); i++) {
                            if (i < bigLayouts.size()) {
                                // A non-blank subTag is parsed as an integer corner value; a blank
                                // one leaves the corner as it was.
                                if (!bigInfos.get(i).getSubTag().trim().equals("")) {
                                    // Any exception, including one from Integer.valueOf on a
                                    // non-numeric tag, jumps to the empty catch and ends the whole
                                    // pass, so later tiles keep their previous images.
                                    bigLayouts.get(i).setCorner(Integer.valueOf(bigInfos.get(i).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(bigLayouts.get(i).getInsideImage(), Uri.parse(bigInfos.get(i).getImageUrl()));
                            }
                        }
                        for (int i = 0; i < smallInfos.size(); i++) {
                            if (i < smallLayouts.size()) {
                                if (!smallInfos.get(i).getSubTag().trim().equals("")) {
                                    smallLayouts.get(i).setCorner(Integer.valueOf(smallInfos.get(i).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(smallLayouts.get(i).getInsideImage(), Uri.parse(smallInfos.get(i).getImageUrl()));
                            }
                        }
                        for (int i = 0; i < collectInfos.size(); i++) {
                            if (i < sideLayouts.size()) {
                                if (!collectInfos.get(i).getSubTag().trim().equals("")) {
                                    sideLayouts.get(i).setCorner(Integer.valueOf(collectInfos.get(i).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(sideLayouts.get(i).getInsideImage(), Uri.parse(collectInfos.get(i).getImageUrl()));
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    // Release runs outside any try block. For each paired tile it evicts the
                    // cached image for the item's URL, drops the view's drawing cache and clears
                    // its image URI.
                    for (int i = 0; i < bigInfos.size(); i++) {
                        if (i < bigLayouts.size()) {
                            SimpleDraweeView img = bigLayouts.get(i).getInsideImage();
                            ImageCache.evict(bigInfos.get(i).getImageUrl());
                            img.destroyDrawingCache();
                            // The cast selects the Uri overload of setImageURI, since a bare null
                            // would be ambiguous.
                            img.setImageURI((Uri) null);
                        }
                    }
                    for (int i = 0; i < smallInfos.size(); i++) {
                        if (i < smallLayouts.size()) {
                            SimpleDraweeView img = smallLayouts.get(i).getInsideImage();
                            ImageCache.evict(smallInfos.get(i).getImageUrl());
                            img.destroyDrawingCache();
                            img.setImageURI((Uri) null);
                        }
                    }
                    for (int i = 0; i < collectInfos.size(); i++) {
                        if (i < sideLayouts.size()) {
                            SimpleDraweeView img = sideLayouts.get(i).getInsideImage();
                            ImageCache.evict(collectInfos.get(i).getImageUrl());
                            img.destroyDrawingCache();
                            img.setImageURI((Uri) null);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set on every focus change, gain or loss, so after a loss it still points at the view that
     * just lost focus.
     */
    private View focusedView;

    /**
     * Stores the item in the arguments under "item" so onCreateView can read it back;
     * putSerializable requires VideoDataItem to be Serializable.
     */
    public static VideoPageFragment newInstance(Context context, VideoDataItem item) {
        VideoPageFragment f = new VideoPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindData runs before initViews, so it must touch only the data lists and never the
        // views. inflaterContext is assigned first because bindData passes it to countInstalledApps.
        View view = inflater.inflate(R.layout.video_page, container, false);
        inflaterContext = inflater.getContext();
        // Without an item bindData is skipped, the info lists stay null, and onClick's null checks
        // then keep the recommendation tiles from building an intent.
        VideoDataItem item = (VideoDataItem) this.getArguments().getSerializable("item");
        if (item != null) {
            bindData(item);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        // Only stores the view; bindFocusUp takes effect only when topView is already set at the
        // time it runs.
        topView = view;
    }

    /*
    * 绑定向上切换的布局
    * */
    public void bindFocusUp() {
        // With no topView the up targets stay as setFocusLinks left them, R.id.main_top_type_video
        // for the top row.
        if (topView != null) {
            // These override the up ids that setFocusLinks set just before, for the first entry,
            // the three big tiles and the first side tile.
            type1Layout.setNextFocusUpId(topView.getId());
            bigLayout1.setNextFocusUpId(topView.getId());
            bigLayout2.setNextFocusUpId(topView.getId());
            bigLayout3.setNextFocusUpId(topView.getId());
            sideLayout1.setNextFocusUpId(topView.getId());

            // primaryView is inherited and is pointed at the same top view that now receives focus
            // from this page's top row.
            primaryView = topView;
        }
    }

    @Override
    public void release() {
        // Posts message 2, which frees every paired tile image; the info and layout lists must
        // already exist when it is handled.
        imageHandler.sendEmptyMessage(2);
    }

    @Override
    public void loadData() {
        // Posts message 1, which sets corners and loads images for every paired tile.
        imageHandler.sendEmptyMessage(1);
    }

    @Override
    public void initView() {
        // The inherited key listeners are attached to the outer columns only: the left listener to
        // the four entries, the right one to the side tiles. This method reads the layout fields,
        // so it must run after initViews.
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

    // 绑定向下切换的布局
    @Override
    public void initListener() {
        // secondaryView is inherited. When it is null, the bottom row keeps the down targets from
        // setFocusLinks, and the small layouts keep no explicit down target.
        if (secondaryView != null) {
            // These down targets cover the bottom edge: the last entry, the three small tiles and
            // the last side tile.
            type4Layout.setNextFocusDownId(secondaryView.getId());
            smallLayout1.setNextFocusDownId(secondaryView.getId());
            smallLayout2.setNextFocusDownId(secondaryView.getId());
            smallLayout3.setNextFocusDownId(secondaryView.getId());
            sideLayout3.setNextFocusDownId(secondaryView.getId());
        }
    }

    @Override
    public void onStatusChanged(String packageName, boolean isInstalled) {
        // Only the first matching package is updated, and the big map is searched before the small
        // one, so a package listed in both changes only its big entry.
        boolean isExsit = false;
        if (isInstalled) {
            for (MiniApkInfoItem item : bigStates.keySet()) {
                // The package name match ignores case.
                if (packageName.equalsIgnoreCase(item.getPackageName())) {
                    bigStates.put(item, "true");
                    isExsit = true;
                    // Installing moves the counter down and removing moves it up; for example a
                    // counter of 2 becomes 1 after one matching install.
                    newBigCount--;
                    break;
                }
            }
            if (!isExsit) {
                for (MiniApkInfoItem item : smallStates.keySet()) {
                    if (packageName.equalsIgnoreCase(item.getPackageName())) {
                        smallStates.put(item, "true");
                        isExsit = true;
                        newSmallCount--;
                        break;
                    }
                }
            }
        } else {
            for (MiniApkInfoItem item : bigStates.keySet()) {
                if (packageName.equalsIgnoreCase(item.getPackageName())) {
                    bigStates.put(item, "false");
                    isExsit = true;
                    newBigCount++;
                    break;
                }
            }
            if (!isExsit) {
                for (MiniApkInfoItem item : smallStates.keySet()) {
                    if (packageName.equalsIgnoreCase(item.getPackageName())) {
                        smallStates.put(item, "false");
                        isExsit = true;
                        newSmallCount++;
                        break;
                    }
                }
            }
        }
        // With no match in either map, nothing is rebuilt or reloaded.
        if (isExsit) {
            // Both lists are rebuilt even when only one map changed, with the same arguments
            // bindData uses, and then the images are posted for reloading.
            CommonUtils.fillItemsByFlag(bigStates, bigInfos, newBigCount, 3);
            CommonUtils.fillItemsByFlag(smallStates, smallInfos, newSmallCount, 3);
            loadData();
        }
    }

    //初始化
    public void initViews(View view) {
        // All tiles are looked up inside wheelLayout; the side tiles use the small5..small7 ids.
        wheelLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.video_page_wheel_linear);
        pageHover = (FocusImageView) view.findViewById(R.id.video_page_hover);
        type1Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.video_linear_type1);
        type2Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.video_linear_type2);
        type3Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.video_linear_type3);
        type4Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.video_linear_type4);
        bigLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_big1);
        bigLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_big2);
        bigLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_big3);
        smallLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small1);
        smallLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small2);
        smallLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small3);
        sideLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small5);
        sideLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small6);
        sideLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.video_linear_small7);

        // The order added here fixes which info index each tile shows in the image Handler.
        bigLayouts = new ArrayList<>();
        bigLayouts.add(bigLayout1);
        bigLayouts.add(bigLayout2);
        bigLayouts.add(bigLayout3);
        smallLayouts = new ArrayList<>();
        smallLayouts.add(smallLayout1);
        smallLayouts.add(smallLayout2);
        smallLayouts.add(smallLayout3);
        sideLayouts = new ArrayList<>();
        sideLayouts.add(sideLayout1);
        sideLayouts.add(sideLayout2);
        sideLayouts.add(sideLayout3);
        // Runs before bindFocusUp so that the top-view up targets set there replace the defaults
        // set here.
        setFocusLinks();

        // The fragment itself handles focus and clicks for all thirteen tiles and tells them apart
        // by view id.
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

        // 绑定向上切换的布局
        bindFocusUp();
    }

    public void setFocusLinks() {
        // The grid is: entries down the left, big tiles across the top, small tiles below them,
        // and side tiles down the right. Entries 1-3 go right to big1, and entry 4 goes right to
        // small1.
        type1Layout.setNextFocusRightId(bigLayout1.getId());
        type1Layout.setNextFocusUpId(R.id.main_top_type_video);
        type1Layout.setNextFocusDownId(type2Layout.getId());
        type2Layout.setNextFocusRightId(bigLayout1.getId());
        type2Layout.setNextFocusUpId(type1Layout.getId());
        type2Layout.setNextFocusDownId(type3Layout.getId());
        type3Layout.setNextFocusRightId(bigLayout1.getId());
        type3Layout.setNextFocusUpId(type2Layout.getId());
        type3Layout.setNextFocusDownId(type4Layout.getId());
        type4Layout.setNextFocusRightId(smallLayout1.getId());
        type4Layout.setNextFocusUpId(type3Layout.getId());

        // Each big tile goes down to the small tile under it and up to the top type view.
        bigLayout1.setNextFocusRightId(bigLayout2.getId());
        bigLayout1.setNextFocusLeftId(type1Layout.getId());
        bigLayout1.setNextFocusUpId(R.id.main_top_type_video);
        bigLayout1.setNextFocusDownId(smallLayout1.getId());

        bigLayout2.setNextFocusRightId(bigLayout3.getId());
        bigLayout2.setNextFocusLeftId(bigLayout1.getId());
        bigLayout2.setNextFocusUpId(R.id.main_top_type_video);
        bigLayout2.setNextFocusDownId(smallLayout2.getId());

        // Right from big3 leads into the side column at its first tile.
        bigLayout3.setNextFocusRightId(sideLayout1.getId());
        bigLayout3.setNextFocusLeftId(bigLayout2.getId());
        bigLayout3.setNextFocusUpId(R.id.main_top_type_video);
        bigLayout3.setNextFocusDownId(smallLayout3.getId());

        // Small tiles get no down target here; initListener sets one from secondaryView.
        smallLayout1.setNextFocusRightId(smallLayout2.getId());
        smallLayout1.setNextFocusLeftId(type4Layout.getId());
        smallLayout1.setNextFocusUpId(bigLayout1.getId());

        smallLayout2.setNextFocusRightId(smallLayout3.getId());
        smallLayout2.setNextFocusLeftId(smallLayout1.getId());
        smallLayout2.setNextFocusUpId(bigLayout2.getId());

        // Right from small3 leads to side3, the side tile at the bottom of the column.
        smallLayout3.setNextFocusRightId(sideLayout3.getId());
        smallLayout3.setNextFocusLeftId(smallLayout2.getId());
        smallLayout3.setNextFocusUpId(bigLayout3.getId());

        // Both side1 and side2 go left to big3; side3 gets no left, down or right target, and no
        // side tile gets a right target here.
        sideLayout1.setNextFocusLeftId(bigLayout3.getId());
        sideLayout1.setNextFocusUpId(R.id.main_top_type_video);
        sideLayout1.setNextFocusDownId(sideLayout2.getId());

        sideLayout2.setNextFocusLeftId(bigLayout3.getId());
        sideLayout2.setNextFocusUpId(sideLayout1.getId());
        sideLayout2.setNextFocusDownId(sideLayout3.getId());

        sideLayout3.setNextFocusUpId(sideLayout2.getId());
    }

    @Override
    public void setProgress(int position, int vColumnnums) {
        // Delegates to the wheel container, passing the position and column count through.
        wheelLayout.scrollByPage(position, vColumnnums);
    }

    /**
     * Hover view of the tile that currently has focus; cleared when a tile loses focus.
     */
    FocusImageView focusHover = null;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Each tile id maps to a hover view whose id is the tile id with a _hover suffix.
            switch (v.getId()) {
                case R.id.video_linear_type1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_type1_hover);
                    break;

                case R.id.video_linear_type2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_type2_hover);
                    break;

                case R.id.video_linear_type3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_type3_hover);
                    break;

                case R.id.video_linear_type4:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_type4_hover);
                    break;

                case R.id.video_linear_big1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_big1_hover);
                    break;

                case R.id.video_linear_small1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small1_hover);
                    break;

                case R.id.video_linear_big2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_big2_hover);
                    break;

                case R.id.video_linear_small2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small2_hover);
                    break;

                case R.id.video_linear_big3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_big3_hover);
                    break;

                case R.id.video_linear_small3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small3_hover);
                    break;

                case R.id.video_linear_small5:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small5_hover);
                    break;

                case R.id.video_linear_small6:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small6_hover);
                    break;

                case R.id.video_linear_small7:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.video_linear_small7_hover);
                    break;

                default:
                    break;
            }
            // The hover view gets the focus drawable, and the tile grows to 110% over 150 ms.
            focusHover.setBackgroundResource(R.drawable.focus);
            // 获得焦点时放大
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            // Brings the scaled tile in front of its siblings so its enlarged edges are drawn over
            // them.
            v.bringToFront();
        } else {
            // 失去焦点时缩小
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            // The hover view is cleared only if one is held, and it is then forgotten so that the
            // next gain starts afresh.
            if(null != focusHover) {
                focusHover.setBackgroundResource(0);
                focusHover = null;
            }
            v.setSelected(false);
        }

        // 记录当前焦点的视图
        focusedView = v;

        // Runs for both gain and loss so an animated image plays only while its tile is focused.
        updateImageLoad(v, hasFocus);
    }

    // 获得焦点的图片开始动画，失去焦点的图片停止动画
    private void updateImageLoad(View view, boolean hasFocus) {
        // Only ImageViewRelativeLayout tiles have an inner image to animate; other views pass
        // through unchanged.
        if (view instanceof ImageViewRelativeLayout) {
            ImageViewRelativeLayout layout = (ImageViewRelativeLayout)view;
            SimpleDraweeView image = layout.getInsideImage();
            if (hasFocus) {
                DraweeHelper.startAnimatable(image);
            } else {
                DraweeHelper.stopAnimatable(image);
            }
        }
    }

    @Override
    public void refresh() {
        if(pageHover != null) {
            // Clears the hover view's animation and hides it; does nothing before initViews has
            // found it.
            pageHover.clearAnimation();
            pageHover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null when the id matches no case or the item list is too short, and then nothing
        // is started.
        Intent intent = null;

        switch (v.getId()) {
            // Every case first sends an analytics event with an area key and a label for the tile.
            case R.id.video_linear_type1://全部直播
                MobclickAgent.onEvent(inflaterContext, "6_Function", "直播");
                // Type1 uses the shared helper with allselect 0; types 2-4 build the same intent
                // inline with 1, 2 and 3.
                intent = createAllIntent(0);
                break;
            case R.id.video_linear_type2://全部点播
                MobclickAgent.onEvent(inflaterContext,"6_Function", "点播");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 1);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部影音");
                break;
            case R.id.video_linear_type3://全部音乐
                MobclickAgent.onEvent(inflaterContext,"6_Function", "音乐");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 2);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部影音");
                break;

            case R.id.video_linear_type4://全部特色
                MobclickAgent.onEvent(inflaterContext,"6_Function", "特色");
                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 3);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部影音");
                break;

            case R.id.video_linear_big1:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-大图-1");
                // The size check guards the index: big1 needs at least one item, big2 two and big3
                // three, and the same holds for the small and side tiles.
                if (bigInfos != null && bigInfos.size() >= 1) {
                    MiniApkInfoItem item = bigInfos.get(0);
                    // Items of type 5 open the detail activity with their URL and package; any
                    // other type opens the recommend activity with the info URL, background URL
                    // and name.
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small1:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-小图-1");
                if (smallInfos != null && smallInfos.size() >= 1) {
                    MiniApkInfoItem item = smallInfos.get(0);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_big2:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-大图-2");
                if (bigInfos != null && bigInfos.size() >= 2) {
                    MiniApkInfoItem item = bigInfos.get(1);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small2:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-小图-2");
                if (smallInfos != null && smallInfos.size() >= 2) {
                    MiniApkInfoItem item = smallInfos.get(1);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_big3:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-大图-3");
                if (bigInfos != null && bigInfos.size() >= 3) {
                    MiniApkInfoItem item = bigInfos.get(2);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small3:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-小图-3");
                if (smallInfos != null && smallInfos.size() >= 3) {
                    MiniApkInfoItem item = smallInfos.get(2);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small5:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-侧边-1");
                if (collectInfos != null && collectInfos.size() >= 1) {
                    MiniApkInfoItem item = collectInfos.get(0);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small6:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-侧边-2");
                if (collectInfos != null && collectInfos.size() >= 2) {
                    MiniApkInfoItem item = collectInfos.get(1);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small7:
                MobclickAgent.onEvent(inflaterContext,"6_RecommendArea", "影音-侧边-3");
                if (collectInfos != null && collectInfos.size() >= 3) {
                    MiniApkInfoItem item = collectInfos.get(2);
                    if (item.getType() == 5) {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    } else {
                        intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            // Started through the inflater's context rather than through the fragment.
            inflaterContext.startActivity(intent);
        }
    }

    /**
     * select becomes the allselect extra; the type and URL lists from bindData and the kind label
     * are added unchanged.
     */
    private Intent createAllIntent(int select) {
        Intent intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
        intent.putExtra("allselect", select);
        intent.putStringArrayListExtra("alltypes", allTypes);
        intent.putStringArrayListExtra("allurls", allUrls);
        intent.putExtra("allkind", "全部影音");
        return intent;
    }

    @Override
    public void clearData() {
        // The tag must hold an Integer drawable resource id, which is set back as the hover image;
        // without a tag nothing changes.
        if (pageHover!= null && pageHover.getTag()!= null) {
            pageHover.setImageResource((Integer)pageHover.getTag());
        }
    }

    // 获取视频页面的左边View
    @Override
    public View getLeftView() {
        // Returns the first big tile, or null before initViews.
        return bigLayout1;
    }

    // 获取视频页面的右边View
    @Override
    public View getRightView() {
        // Returns the first function entry, or null before initViews.
        return type1Layout;
    }
    // 获取视频页面的小图
    @Override
    public View getTertiaryView() {
        // Returns the first tile of the side column.
        return sideLayout1;
    }

    // 获取视频页面的当前焦点的视图
    @Override
    public View getSecondaryFocusView() {
        // May be a view that has already lost focus, because focusedView is updated on loss too.
        return focusedView;
    }

    // 绑定数据
    public void bindData(VideoDataItem item) {
        // Runs from onCreateView before any view exists; the three lists are replaced with new
        // ones each call.
        bigInfos = new ArrayList<>();
        smallInfos = new ArrayList<>();
        collectInfos = new ArrayList<>();
        // The same list references are later passed unchanged into every list activity intent.
        allTypes = item.getAllTypes();
        allUrls = item.getAllUrls();

        // Every big and small item starts as "false". countInstalledApps then receives both maps
        // together with inflaterContext. Its result is read as counts[0] for the big group and counts[1]
        // for the small group.
        for (int i = 0; i < item.getBigInfoList().size(); i++) {
            bigStates.put(item.getBigInfoList().get(i), "false");
        }
        for (int i = 0; i < item.getSmallInfoList().size(); i++) {
            smallStates.put(item.getSmallInfoList().get(i), "false");
        }
        int[] counts = CommonUtils.countInstalledApps(inflaterContext, bigStates, smallStates);
        // counts[0] seeds the big counter and counts[1] the small one; onStatusChanged then keeps
        // them up to date.
        newBigCount = counts[0];
        newSmallCount = counts[1];
        LogUtil.info(LOG_TAG, "bigNewCount=" + newBigCount + " smallNewCount=" + newSmallCount);
        // Fills the shown big and small lists from the state maps; the image Handler and onClick
        // read only these lists, never the maps.
        CommonUtils.fillItemsByFlag(bigStates, bigInfos, newBigCount, 3);
        CommonUtils.fillItemsByFlag(smallStates, smallInfos, newSmallCount, 3);
        // The side items are copied in order with no state entry, so they are shown exactly as
        // given.
        for (int i = 0; i < item.getCollectInfoList().size(); i++) {
            collectInfos.add(item.getCollectInfoList().get(i));
        }
    }
}
