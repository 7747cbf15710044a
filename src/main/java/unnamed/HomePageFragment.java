/*
 * Shows the store's home page as a focus-driven grid of clickable tiles for a remote-control style
 * interface, and opens a screen for whichever tile is clicked. onCreateView reads the page data
 * from the fragment arguments, splits it into big, small and side item lists through setPageData,
 * then binds the views and the focus graph in initViews. Images are loaded and released through
 * imageHandler messages, which loadData and release post. onStatusChanged reacts to package
 * installs and removals by re-filtering the big and small lists and reloading images. Focus
 * changes drive hover frames, scaling, page scrolling and GIF-style animation.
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
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.HomePageDataItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base class supplies the focus hooks overridden here (initView, initListener, getLeftView and
 * the rest) and the fields leftKeyListener, rightKeyListener, primaryView and secondaryView that
 * they read and write.
 */
public class HomePageFragment extends KeyFocusFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = HomePageFragment.class.getSimpleName();

    /**
     * Set on every focus change, whether gained or lost, and handed back by getSecondaryFocusView.
     */
    private View focusedView;

    /**
     * Paged container that holds every tile; all tile lookups go through it, and scrollByPage
     * moves it between its pages.
     */
    private GamePageWheelLinearLayout wheelLayout;

    /**
     * Left-column shortcut tiles; they open activities directly rather than items from the data
     * lists.
     */
    private LoadRelativeLayout rankLayout;
    private LoadRelativeLayout newestLayout;
    private LoadRelativeLayout updateLayout;

    /**
     * The three big tiles share an index with bigItems, and biggestLayout shows bigApkInfo or
     * gameUrl instead.
     */
    private ImageViewRelativeLayout bigLayout1;
    private ImageViewRelativeLayout bigLayout2;
    private ImageViewRelativeLayout bigLayout3;
    private ImageViewRelativeLayout biggestLayout;

    /**
     * Index i of these tiles shows smallItems.get(i).
     */
    private ImageViewRelativeLayout smallLayout1;
    private ImageViewRelativeLayout smallLayout2;
    private ImageViewRelativeLayout smallLayout3;

    /**
     * Two columns of three: 1 to 3 on the left, 4 to 6 on the right, matched by index to
     * sideItems.
     */
    private ImageViewRelativeLayout sideLayout1;
    private ImageViewRelativeLayout sideLayout2;
    private ImageViewRelativeLayout sideLayout3;
    private ImageViewRelativeLayout sideLayout4;
    private ImageViewRelativeLayout sideLayout5;
    private ImageViewRelativeLayout sideLayout6;

    /**
     * Shows the size of the application-wide apkInfoList; see updateCount.
     */
    private LoadTextView numberText;

    /**
     * Built in initViews so the image handler can pair layout i with item i; their sizes (3, 3 and
     * 6) cap how many items are ever shown.
     */
    private ArrayList<ImageViewRelativeLayout> bigLayouts;
    private ArrayList<ImageViewRelativeLayout> smallLayouts;
    private ArrayList<ImageViewRelativeLayout> sideLayouts;    

    private Context context;

    /**
     * Filled by setPageData; bigItems and smallItems are rebuilt from the status maps, while
     * sideItems is the caller's list taken as is.
     */
    private MiniApkInfoItem bigApkInfo = null;
    private ArrayList<MiniApkInfoItem> bigItems = null;
    private ArrayList<MiniApkInfoItem> smallItems = null;
    private ArrayList<MiniApkInfoItem> sideItems = null;

    /**
     * Counts produced by CommonUtils.countInstalledApps and then adjusted by one on each matched
     * install or removal in onStatusChanged; both are passed to fillItemsByFlag.
     */
    private int bigNewCount = 0;
    private int smallNewCount = 0;
    /**
     * Item to "true"/"false" flag, where "true" marks an installed package; LinkedHashMap keeps
     * the server order of the items when the lists are rebuilt.
     */
    private Map<MiniApkInfoItem,String> bigStatusMap = new LinkedHashMap<MiniApkInfoItem,String>();
    private Map<MiniApkInfoItem,String> smallStatusMap = new LinkedHashMap<MiniApkInfoItem,String>();

    // handler messages: 1 loads the images, 2 releases them
    private final int constantOne = 1;
    private final int constantTwo = 2;

    /**
     * When non-null, the biggest tile shows this image and opens the game screen instead of
     * bigApkInfo; nothing in this class assigns it, so it stays null unless set elsewhere.
     */
    private String gameUrl = null;
    private boolean initialized = true;

    /**
     * Stored by onViewReady and used by bindUpFocus as the target for pressing up from the top
     * row.
     */
    private View headerView = null;

    public HomePageFragment() {
    }

    /**
     * Only the page data goes into the arguments bundle, which is why the item type must be
     * Serializable; onCreateView reads it back under the same "item" key.
     */
    public static HomePageFragment newInstance(Context context, HomePageDataItem data) {
        HomePageFragment homePageFragment = new HomePageFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("item", data);

        homePageFragment.setArguments(bundle);
        return homePageFragment;
    }

    /**
     * Must be called before initViews for the up-focus links to the header to take effect, because
     * bindUpFocus runs only once, at the end of initViews.
     */
    @Override
    public void onViewReady(View rootView) {
        headerView = rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_page, container, false);

        // Stored before setPageData runs because countInstalledApps receives this context, and
        // onClick later uses it for analytics and startActivity.
        context = inflater.getContext();

        // A missing "item" argument leaves every item list null, so the image handler and
        // onStatusChanged would then fail on the null lists.
        HomePageDataItem pageData = (HomePageDataItem)getArguments().getSerializable("item");
        if (pageData != null) {
            setPageData(pageData.getBigInfoList(), pageData.getSmallInfoList(), pageData.getCollectInfoList(), pageData.getBigApkInfo());
        }

        // Runs after setPageData so the lists exist, but image loading itself waits for a loadData
        // call.
        initViews(view);

        // Called here and in onResume so the count shown also reflects changes made while another
        // screen was on top.
        updateCount();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCount();
    }

    /**
     * Dereferences the left column and right side tiles, so it must run only after initViews has
     * bound them. Left key events from the left column and right key events from the right side
     * column go to the base class listeners, letting focus leave the page at either edge.
     */
    @Override
    public void initView(){
        if (leftKeyListener != null) {
            rankLayout.setOnKeyListener(leftKeyListener);
            updateLayout.setOnKeyListener(leftKeyListener);
            newestLayout.setOnKeyListener(leftKeyListener);
        }

        if (rightKeyListener != null) {
            sideLayout4.setOnKeyListener(rightKeyListener);
            sideLayout5.setOnKeyListener(rightKeyListener);
            sideLayout6.setOnKeyListener(rightKeyListener);
        }
    }

    /**
     * Sends down presses from each bottom-edge tile to secondaryView; like initView, it needs the
     * views from initViews and does nothing when secondaryView is null.
     */
    @Override
    public void initListener(){
        if (secondaryView != null) {
            smallLayout1.setNextFocusDownId(secondaryView.getId());
            smallLayout2.setNextFocusDownId(secondaryView.getId());
            smallLayout3.setNextFocusDownId(secondaryView.getId());

            biggestLayout.setNextFocusDownId(secondaryView.getId());

            sideLayout3.setNextFocusDownId(secondaryView.getId());
            sideLayout6.setNextFocusDownId(secondaryView.getId());

            updateLayout.setNextFocusDownId(secondaryView.getId());
        }
    }

    /**
     * Runs last in initViews, so for these seven top-edge tiles it overwrites the up targets that
     * linkFocusIds set to the fixed tab ids.
     */
    private void bindUpFocus() {
        if (headerView != null) {
            rankLayout.setNextFocusUpId(headerView.getId());
            bigLayout1.setNextFocusUpId(headerView.getId());
            bigLayout2.setNextFocusUpId(headerView.getId());
            bigLayout3.setNextFocusUpId(headerView.getId());
            biggestLayout.setNextFocusUpId(headerView.getId());
            sideLayout1.setNextFocusUpId(headerView.getId());
            sideLayout4.setNextFocusUpId(headerView.getId());

            // Records the header as the base class's primary view, but only once a header has been
            // supplied.
            primaryView = headerView;
        }
    }

    /**
     * No-argument Handler binds to the looper of the thread that builds the fragment, so posting
     * messages from loadData and release runs the image work on that thread, one message at a time
     * in the order they were posted.
     */
    private Handler imageHandler = new Handler(){
        @Override       
        public void handleMessage(Message msg) { 
            switch (msg.what) { 
                // Binds each data item to its tile: item i goes to layout i, and any item past the
                // layout count is skipped; for example five bigItems fill only the three big
                // tiles.
                case constantOne: 
                    try {
                        SimpleDraweeView draweeView = biggestLayout.getInsideImage();
                        // gameUrl takes precedence; only without it are the image and corner badge
                        // of bigApkInfo used.
                        if(gameUrl != null)
                            DraweeHelper.loadImage(draweeView, Uri.parse(gameUrl));
                        else{
                            DraweeHelper.loadImage(draweeView, Uri.parse(bigApkInfo.getImageUrl()));  
                            // A non-blank sub tag is parsed as an integer corner badge id; a value
                            // that is not numeric throws from Integer.valueOf, and the catch below
                            // then drops all loads not yet made for this message.
                            if (!bigApkInfo.getSubTag().trim().equals("")) {
                                biggestLayout.setCorner(Integer.valueOf(bigApkInfo.getSubTag().trim()));
                            }                            
                        }
                        
                        // The three loops run in the order big, small, side, so an exception in an
                        // earlier list also skips the later ones.
                        for (int i = 0; i < bigItems.size(); i++) {
                            if (i < bigLayouts.size()) {
                                if (!bigItems.get(i).getSubTag().trim().equals("")) {
                                    bigLayouts.get(i).setCorner(Integer.valueOf(bigItems.get(i).getSubTag().trim()));
                                }                                
                                DraweeHelper.loadImage(bigLayouts.get(i).getInsideImage(), Uri.parse(bigItems.get(i).getImageUrl()));
                            }
                        }
                        for (int i = 0; i < smallItems.size(); i++) {
                            if (i < smallLayouts.size()) {
                                if (!smallItems.get(i).getSubTag().trim().equals("")) {
                                    smallLayouts.get(i).setCorner(Integer.valueOf(smallItems.get(i).getSubTag().trim()));
                                }                                
                                DraweeHelper.loadImage(smallLayouts.get(i).getInsideImage(), Uri.parse(smallItems.get(i).getImageUrl()));
                            }
                        }
                        for (int i = 0; i < sideItems.size(); i++) {
                            if (i < sideLayouts.size()) {
                                if (!sideItems.get(i).getSubTag().trim().equals("")) {
                                    sideLayouts.get(i).setCorner(Integer.valueOf(sideItems.get(i).getSubTag().trim()));
                                }                                
                                DraweeHelper.loadImage(sideLayouts.get(i).getInsideImage(), Uri.parse(sideItems.get(i).getImageUrl()));
                            }
                        }                        
                    }catch (Exception e) {
                        // Any exception here, such as a null list or bigApkInfo, is only printed,
                        // leaving whichever tiles were already loaded in place.
                        e.printStackTrace();
                    }
                    break; 
                // Release path: for each bound tile it evicts the item's URL from ImageCache,
                // drops the view's drawing cache and clears its image; unlike loading it has no
                // try block, so a null list throws out of handleMessage.
                case constantTwo: 

                    // Only the biggest tile's view is cleared; neither gameUrl nor bigApkInfo's
                    // URL is evicted from ImageCache.
                    biggestLayout.getInsideImage().setImageURI((Uri)null);
                    for (int i = 0; i < bigItems.size(); i++) {
                        if (i < bigLayouts.size()) {
                            SimpleDraweeView draweeView = bigLayouts.get(i).getInsideImage();
                            ImageCache.evict(bigItems.get(i).getImageUrl());
                            draweeView.destroyDrawingCache();
                            draweeView.setImageURI((Uri)null);           
                        }
                    }
                    for (int i = 0; i < smallItems.size(); i++) {
                        if (i < smallLayouts.size()) {
                            SimpleDraweeView draweeView = smallLayouts.get(i).getInsideImage();
                            ImageCache.evict(smallItems.get(i).getImageUrl());
                            draweeView.destroyDrawingCache();
                            draweeView.setImageURI((Uri)null);
                        }
                    }
                    for (int i = 0; i < sideItems.size(); i++) {
                        if (i < sideLayouts.size()) {
                            SimpleDraweeView draweeView = sideLayouts.get(i).getInsideImage();
                            ImageCache.evict(sideItems.get(i).getImageUrl());
                            draweeView.destroyDrawingCache();
                            draweeView.setImageURI((Uri)null);
                        }
                    }
                    break; 
                default: 
                    break; 
            } 
        } 
    };

    /**
     * Handed to the wheel layout as its page change listener; page changes are ignored.
     */
    private StatusListener pageListener = new StatusListener(){
        @Override
        public void onStatusChanged(int status){
        }
    };

    /**
     * Posts rather than clearing directly so that the release is ordered after any load already
     * queued.
     */
    @Override
    public void release(){
        imageHandler.sendEmptyMessage(constantTwo);
    }

    /**
     * Also called by onStatusChanged after the lists are rebuilt, reloading every tile, not only
     * the tiles whose items changed.
     */
    @Override
    public void loadData(){
        imageHandler.sendEmptyMessage(constantOne);
    }

    /**
     * Does nothing until initViews has bound numberText and the application list exists, so an
     * early onResume is harmless.
     */
    public void updateCount(){
        if(numberText != null && TeldenexStoreApplication.apkInfoList != null)
            numberText.setText(TeldenexStoreApplication.apkInfoList.size() + "");
    }

    /**
     * Finds the item whose package matches, ignoring case, and flips its flag: an install sets
     * "true" and lowers that list's new count, a removal sets "false" and raises it. The big map
     * is searched first and the small map only if nothing matched, so a package present in both
     * lists updates only the big one. For example, installing a package listed among the big items
     * with bigNewCount 2 marks it "true" and leaves bigNewCount at 1.
     */
    @Override
    public void onStatusChanged(String packageName, boolean installed){
        // Stays false when the package is in neither map, which skips the rebuild and reload
        // below.
        boolean isMark = false;
        // Same type value that setPageData passes to fillItemsByFlag.
        int type = 3;
        if (installed) {
            // Break after the first match: a package repeated as several items updates only the
            // first in insertion order.
            for (MiniApkInfoItem item : bigStatusMap.keySet()){
                if (packageName.equalsIgnoreCase(item.getPackageName())) {
                    bigStatusMap.put(item, "true");
                    --bigNewCount;
                    isMark = true;
                    break;
                }
            }

            if(!isMark){
                for (MiniApkInfoItem item : smallStatusMap.keySet()){
                    if (packageName.equalsIgnoreCase(item.getPackageName())) {
                        smallStatusMap.put(item, "true");
                        --smallNewCount;
                        isMark = true;
                        break;
                    }
                }
            }
        } else{
            // Mirror of the install branch; a removal of an item already flagged "false" still
            // raises the count, since the old flag is not checked.
            for (MiniApkInfoItem item : bigStatusMap.keySet()){
                if (packageName.equalsIgnoreCase(item.getPackageName())) {
                    bigStatusMap.put(item, "false");
                    ++bigNewCount;
                    isMark = true;
                    break;
                }
            }

            if(!isMark){
                for (MiniApkInfoItem item : smallStatusMap.keySet()){
                    if (packageName.equalsIgnoreCase(item.getPackageName())) {
                        smallStatusMap.put(item, "false");
                        ++smallNewCount;
                        isMark = true;
                        break;
                    }
                }
            }            
        }

        // Both lists are refiltered, even when only one map changed, because fillItemsByFlag works
        // per map from the current flags and counts.
        if(isMark){
            CommonUtils.fillItemsByFlag(bigStatusMap, bigItems, bigNewCount, type);
            CommonUtils.fillItemsByFlag(smallStatusMap, smallItems, smallNewCount, type);

            // Reloading goes through the handler, so the lists rebuilt just above are what the
            // next image message binds.
            loadData();
        }
    }

    /**
     * Binds every tile from the wheel layout, wires focus links, focus and click listeners to this
     * fragment, and then applies the header up links.
     */
    private void initViews(View rootView){
        wheelLayout = (GamePageWheelLinearLayout)rootView.findViewById(R.id.home_page_wheel_linear);
        // Registered before any tiles are looked up; the listener ignores page changes.
        wheelLayout.setPageChangeLisener(pageListener);

        rankLayout = (LoadRelativeLayout)wheelLayout.findViewById(R.id.home_linear_up_rank);
        updateLayout = (LoadRelativeLayout)wheelLayout.findViewById(R.id.home_linear_up_update);
        newestLayout = (LoadRelativeLayout)wheelLayout.findViewById(R.id.home_linear_up_newest);
        numberText = (LoadTextView)wheelLayout.findViewById(R.id.home_linear_up_number);

        bigLayout1 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_big1);
        bigLayout2 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_big2);
        bigLayout3 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_big3);
        biggestLayout = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_bigest);

        smallLayout1 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_small1);
        smallLayout2 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_small2);
        smallLayout3 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_small3);

        sideLayout1 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti1);
        sideLayout2 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti2);
        sideLayout3 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti3);
        sideLayout4 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti4);
        sideLayout5 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti5);
        sideLayout6 = (ImageViewRelativeLayout)wheelLayout.findViewById(R.id.home_linear_zhuanti6);

        // List order fixes the index pairing with the item lists: bigLayouts.get(0) shows
        // bigItems.get(0) and opens it in onClick.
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
        sideLayouts.add(sideLayout4);
        sideLayouts.add(sideLayout5);
        sideLayouts.add(sideLayout6);

        // Must precede bindUpFocus, which overrides some of the up targets set here.
        linkFocusIds();

        // Every tile routes focus to onFocusChange, which needs a matching hover case for each id
        // registered here.
        rankLayout.setOnFocusChangeListener(this);
        newestLayout.setOnFocusChangeListener(this);
        updateLayout.setOnFocusChangeListener(this);

        bigLayout1.setOnFocusChangeListener(this);
        bigLayout2.setOnFocusChangeListener(this);
        bigLayout3.setOnFocusChangeListener(this);
        biggestLayout.setOnFocusChangeListener(this);

        smallLayout1.setOnFocusChangeListener(this);
        smallLayout2.setOnFocusChangeListener(this);
        smallLayout3.setOnFocusChangeListener(this);

        sideLayout1.setOnFocusChangeListener(this);
        sideLayout2.setOnFocusChangeListener(this);
        sideLayout3.setOnFocusChangeListener(this);
        sideLayout4.setOnFocusChangeListener(this);
        sideLayout5.setOnFocusChangeListener(this);
        sideLayout6.setOnFocusChangeListener(this);

        // Every tile routes clicks to onClick, which picks the target by view id.
        rankLayout.setOnClickListener(this);
        newestLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);

        bigLayout1.setOnClickListener(this);
        bigLayout2.setOnClickListener(this);
        bigLayout3.setOnClickListener(this);
        biggestLayout.setOnClickListener(this);

        smallLayout1.setOnClickListener(this);
        smallLayout2.setOnClickListener(this);
        smallLayout3.setOnClickListener(this);

        sideLayout1.setOnClickListener(this);
        sideLayout2.setOnClickListener(this);
        sideLayout3.setOnClickListener(this);
        sideLayout4.setOnClickListener(this);
        sideLayout5.setOnClickListener(this);
        sideLayout6.setOnClickListener(this);

        // Needs headerView from onViewReady; when it is still null the up targets from
        // linkFocusIds remain.
        bindUpFocus();
    }

    /**
     * Hard-wires D-pad moves across the grid: the left column rank, newest and update stacked top
     * to bottom; big1 to big3 above small1 to small3; the biggest tile to their right; then two
     * side columns. Pressing right from small3 reaches the biggest tile, and right from there
     * reaches side1. Up from the top row points at fixed tab ids outside this layout.
     */
    public void linkFocusIds(){
        rankLayout.setNextFocusRightId(bigLayout1.getId());
        rankLayout.setNextFocusUpId(R.id.main_top_type_home);
        rankLayout.setNextFocusDownId(newestLayout.getId());

        newestLayout.setNextFocusRightId(bigLayout1.getId());
        newestLayout.setNextFocusUpId(rankLayout.getId());
        newestLayout.setNextFocusDownId(updateLayout.getId());

        updateLayout.setNextFocusRightId(smallLayout1.getId());
        updateLayout.setNextFocusUpId(newestLayout.getId());

        bigLayout1.setNextFocusRightId(bigLayout2.getId());
        bigLayout1.setNextFocusLeftId(rankLayout.getId());
        bigLayout1.setNextFocusUpId(R.id.main_top_type_home);
        bigLayout1.setNextFocusDownId(smallLayout1.getId());

        bigLayout2.setNextFocusRightId(bigLayout3.getId());
        bigLayout2.setNextFocusLeftId(bigLayout1.getId());
        bigLayout2.setNextFocusUpId(R.id.main_top_type_video);
        bigLayout2.setNextFocusDownId(smallLayout2.getId());

        bigLayout3.setNextFocusRightId(biggestLayout.getId());
        bigLayout3.setNextFocusLeftId(bigLayout2.getId());
        bigLayout3.setNextFocusUpId(R.id.main_top_type_video);
        bigLayout3.setNextFocusDownId(smallLayout3.getId());

        // The biggest tile has no down link here; its down target comes from initListener.
        biggestLayout.setNextFocusRightId(sideLayout1.getId());
        biggestLayout.setNextFocusLeftId(bigLayout3.getId());
        biggestLayout.setNextFocusUpId(R.id.main_top_type_home);

        smallLayout1.setNextFocusRightId(smallLayout2.getId());
        smallLayout1.setNextFocusLeftId(updateLayout.getId());
        smallLayout1.setNextFocusUpId(bigLayout1.getId());

        smallLayout2.setNextFocusRightId(smallLayout3.getId());
        smallLayout2.setNextFocusLeftId(smallLayout1.getId());
        smallLayout2.setNextFocusUpId(bigLayout2.getId());

        smallLayout3.setNextFocusRightId(biggestLayout.getId());
        smallLayout3.setNextFocusLeftId(smallLayout2.getId());
        smallLayout3.setNextFocusUpId(bigLayout3.getId());

        // Left from any of the first three side tiles returns to the biggest tile, so a second
        // left press continues to big3.
        sideLayout1.setNextFocusRightId(sideLayout4.getId());
        sideLayout1.setNextFocusLeftId(biggestLayout.getId());
        sideLayout1.setNextFocusUpId(R.id.main_top_type_home);
        sideLayout1.setNextFocusDownId(sideLayout2.getId());

        sideLayout2.setNextFocusRightId(sideLayout5.getId());
        sideLayout2.setNextFocusLeftId(biggestLayout.getId());
        sideLayout2.setNextFocusUpId(sideLayout1.getId());
        sideLayout2.setNextFocusDownId(sideLayout3.getId());

        sideLayout3.setNextFocusRightId(sideLayout6.getId());
        sideLayout3.setNextFocusLeftId(biggestLayout.getId());
        sideLayout3.setNextFocusUpId(sideLayout2.getId());

        sideLayout4.setNextFocusLeftId(sideLayout1.getId());
        sideLayout4.setNextFocusUpId(R.id.main_top_type_home);
        sideLayout4.setNextFocusDownId(sideLayout5.getId());

        sideLayout5.setNextFocusLeftId(sideLayout2.getId());
        sideLayout5.setNextFocusUpId(sideLayout4.getId());
        sideLayout5.setNextFocusDownId(sideLayout6.getId());

        sideLayout6.setNextFocusLeftId(sideLayout3.getId());
        sideLayout6.setNextFocusUpId(sideLayout5.getId());
    }

    /**
     * Scrolls the wheel layout by the given pixel offsets through its paging method.
     */
    @Override
    public void setProgress(int offsetX, int offsetY){
        wheelLayout.scrollByPage(offsetX, offsetY);
    }

    /**
     * The hover frame of the tile that currently has focus; shared across focus events and cleared
     * on focus loss.
     */
    FocusImageView focusHover = null;
    @Override
    public void refresh() {
    }

    /**
     * On gain, the hover frame matching the tile id is shown, the tile is scaled to 1.1 over 150
     * ms and raised above its neighbours; tiles on the page boundary also scroll the wheel layout.
     * On loss, the scale is restored and the shared hover frame is hidden and forgotten. Both
     * cases end by recording the view and starting or stopping its image animation.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtil.info(TAG, "onFocusChange  v=" + v + "  hasFocus=" + hasFocus);
        int id = v.getId();
        if (hasFocus) {
            
            // Each case pairs a tile id with its hover view id; a tile with no case here would
            // leave focusHover unset.
            switch (id) {
                case R.id.home_linear_up_rank:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_up_rank_hover);
                    break;
                case R.id.home_linear_up_newest:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_up_newest_hover);
                    break;
                case R.id.home_linear_up_update:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_up_update_hover);
                    break;
                case R.id.home_linear_big1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_big1_hover);
                    break;
                case R.id.home_linear_small1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_small1_hover);
                    break;
                case R.id.home_linear_big2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_big2_hover);
                    break;
                case R.id.home_linear_small2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_small2_hover);
                    break;
                case R.id.home_linear_big3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_big3_hover);
                    // scroll back to the first page
                    wheelLayout.scrollByPage(-(int)ScreenUtil.dipToPx(1000.0f), 0);
                    break;
                // Same scroll as big3: the lower tile on the first page's right edge also returns
                // to the first page.
                case R.id.home_linear_small3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_small3_hover);
                    wheelLayout.scrollByPage(-(int)ScreenUtil.dipToPx(1000.0f), 0);
                    break;
                case R.id.home_linear_bigest:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_bigest_hover);
                    // scroll on to the second page
                    wheelLayout.scrollByPage((int)ScreenUtil.dipToPx(1000.0f), 0);
                    break;
                case R.id.home_linear_zhuanti1:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti1_hover);
                    break;
                case R.id.home_linear_zhuanti2:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti2_hover);
                    break;
                case R.id.home_linear_zhuanti3:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti3_hover);
                    break;
                case R.id.home_linear_zhuanti4:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti4_hover);
                    // Side4 heads the second side column, so it scrolls on to the second page like
                    // the biggest tile does.
                    wheelLayout.scrollByPage((int)ScreenUtil.dipToPx(1000.0f), 0);
                    break;
                case R.id.home_linear_zhuanti5:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti5_hover);
                    break;
                case R.id.home_linear_zhuanti6:
                    focusHover = (FocusImageView)wheelLayout.findViewById(R.id.home_linear_zhuanti6_hover);
                    break;
                default:
                    break;
            }
            // The focus drawable is set as the background, leaving the foreground image free; the
            // loss branch clears that image resource.
            focusHover.setBackgroundResource(R.drawable.focus);
            focusHover.setVisibility(View.VISIBLE);
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            
            
            // Raising the view in its parent's drawing order keeps the enlarged tile on top of its
            // neighbours instead of being overlapped by them.
            v.bringToFront();
        } else {
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            if (focusHover != null) {
                focusHover.setVisibility(View.GONE);
                focusHover.setImageResource(0);
                focusHover = null;
            }
            // Clears any selected state so a tile that lost focus is not drawn as selected.
            v.setSelected(false);
        }
        // Stored even on focus loss, so getSecondaryFocusView returns the tile last involved in a
        // focus change.
        focusedView = v;

        updateImageLoading(v, hasFocus);
    }

    /**
     * Only image tiles animate: their inner view's animation runs while focused and stops on loss,
     * so the text-based left column tiles are skipped by the instanceof check.
     */
    private void updateImageLoading(View v, boolean hasFocus) {

        if (v instanceof ImageViewRelativeLayout) {
            ImageViewRelativeLayout imageView = (ImageViewRelativeLayout)v;
            SimpleDraweeView draweeView = imageView.getInsideImage();            
            if (hasFocus) {
                DraweeHelper.startAnimatable(draweeView); 
            } else {
                DraweeHelper.stopAnimatable(draweeView);
            }
        }
    }

    /**
     * Logs an analytics event with a fixed label for the clicked tile, then builds an Intent by
     * class name. Item tiles of type 5 open the detail screen with the item's url and package; any
     * other type opens the recommendation screen with its info url, background url and name. A
     * tile whose list is null or too short builds no Intent, so nothing starts.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        // Stays null for unknown ids and for tiles with no data, which the check before
        // startActivity relies on.
        Intent i = null;
        switch (id) {
            case R.id.home_linear_up_rank:
            {
                MobclickAgent.onEvent(context, "6_Function", "下载排行");
                i = new Intent().setClassName(context, "com.selmetra.appstore.RankActivity");
                break;
            }
            case R.id.home_linear_up_newest:
            {
                MobclickAgent.onEvent(context, "6_Function", "热门新品");
                i = new Intent().setClassName(context, "com.selmetra.appstore.NewestActivity");
                // Tells the newest screen to open on its first tab.
                i.putExtra("SELECT_INDEX", 0);
                break;
            }
            case R.id.home_linear_up_update:
            {
                MobclickAgent.onEvent(context, "6_Function", "应用更新");
                i = new Intent().setClassName(context, "com.selmetra.appstore.UpdateManagerActivity");
                break;
            }
            case R.id.home_linear_big1:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-大图-1");
                // The size check matches the tile's position: big1 needs at least one item, big2
                // two, big3 three.
                if (bigItems != null && bigItems.size() >= 1) {
                    MiniApkInfoItem item = bigItems.get(0);
                    // Type 5 is the only value that selects the detail screen; every other type,
                    // including unknown ones, falls to the recommendation screen.
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                    

                }
                break;
            }
            case R.id.home_linear_small1:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-小图-1");
                if (smallItems != null && smallItems.size() >= 1) {
                    MiniApkInfoItem item = smallItems.get(0);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                
                break;
            }
            case R.id.home_linear_big2:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-大图-2");
                if (bigItems != null && bigItems.size() >= 2) {
                    MiniApkInfoItem item = bigItems.get(1);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_small2:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-小图-2");
                if (smallItems != null && smallItems.size() >= 2) {
                    MiniApkInfoItem item = smallItems.get(1);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_big3:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-大图-3");
                if (bigItems != null && bigItems.size() >= 3) {
                    MiniApkInfoItem item = bigItems.get(2);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_small3:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-小图-3");
                if (smallItems != null && smallItems.size() >= 3) {
                    MiniApkInfoItem item = smallItems.get(2);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                
                break;
            }
            // The biggest tile reads bigApkInfo rather than a list; a set gameUrl opens the game
            // screen without any extras.
            case R.id.home_linear_bigest:
            {
            	MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-最大图");
                // Like the other tiles, nothing is opened when bigApkInfo is null.
                if(gameUrl != null)
                    i = new Intent().setClassName(context, "com.selmetra.appstore.GameActivity"); 
                else if (bigApkInfo != null) {
                    if (bigApkInfo.getType() == 5 ) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", bigApkInfo.getUrl());
                        i.putExtra("pkg", bigApkInfo.getPackageName());
                    }
                    else {               
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", bigApkInfo.getUrl());
                        i.putExtra("bgurl", bigApkInfo.getBgUrl());
                        i.putExtra("name", bigApkInfo.getName());
                    }               
                }
                break;
            }
           // Side tiles follow the same pattern, needing sideItems to hold at least their position
           // in the column order: side1 needs one item, side6 six.
           case R.id.home_linear_zhuanti1:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-侧边-1");
                if (sideItems != null && sideItems.size() >= 1) {
                    MiniApkInfoItem item = sideItems.get(0);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_zhuanti2:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-侧边-2");
                if (sideItems != null && sideItems.size() >= 2) {
                    MiniApkInfoItem item = sideItems.get(1);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_zhuanti3:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-侧边-3");
                if (sideItems != null && sideItems.size() >= 3) {
                    MiniApkInfoItem item = sideItems.get(2);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_zhuanti4:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-专题-1");
                if (sideItems != null && sideItems.size() >= 4) {
                    MiniApkInfoItem item = sideItems.get(3);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_zhuanti5:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-专题-2");
                if (sideItems != null && sideItems.size() >= 5) {
                    MiniApkInfoItem item = sideItems.get(4);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            case R.id.home_linear_zhuanti6:
            {
                MobclickAgent.onEvent(context, "6_RecommendArea", "推荐-专题-3");
                if (sideItems != null && sideItems.size() >= 6) {
                    MiniApkInfoItem item = sideItems.get(5);
                    if (item.getType() == 5) {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        i.putExtra("url", item.getUrl());
                        i.putExtra("pkg", item.getPackageName());
                    }
                    else {
                        i = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");                        
                        i.putExtra("infourl", item.getUrl());
                        i.putExtra("bgurl", item.getBgUrl());
                        i.putExtra("name", item.getName());
                    }
                }
                break;
            }
            default:
                break;
        }
        // Started from the stored context, which onCreateView took from the inflater.
        if(i != null)        
         context.startActivity(i);
    }

    /**
     * Raw ArrayList parameters: every element of bigList and smallList is cast to MiniApkInfoItem,
     * so any other element type throws ClassCastException. Flags start at "false", installed
     * counts come from CommonUtils.countInstalledApps, and fillItemsByFlag then writes the
     * filtered items into the fresh bigItems and smallItems lists.
     */
    public void setPageData(ArrayList bigList, ArrayList smallList, ArrayList sideList, MiniApkInfoItem big){
        LogUtil.info(TAG, "setPageData");

        // Fresh lists are created on every call, but the status maps are not cleared, so a second
        // call adds its items to those already mapped.
        bigItems = new ArrayList<>();
        smallItems = new ArrayList<>();
        bigApkInfo = big;
        // The side list is kept as the caller's own list, with no flags or filtering.
        sideItems = sideList;

        // An item already present as a key keeps one entry with its flag reset to "false", since
        // the map holds each key once.
        for (int i = 0; i < bigList.size(); i++) {
            bigStatusMap.put((MiniApkInfoItem)bigList.get(i), "false");
        }   
        for (int i = 0; i < smallList.size(); i++) {
            smallStatusMap.put((MiniApkInfoItem)smallList.get(i), "false");
        }

        // Index 0 of the result is used as the big count and index 1 as the small count.
        int[] counts = CommonUtils.countInstalledApps(context, bigStatusMap, smallStatusMap);
        bigNewCount = counts[0];
        smallNewCount = counts[1];

        int type = 3;
        // The same type value 3 is used here and in onStatusChanged, so filtering after a later
        // install matches the filtering done at start.
        CommonUtils.fillItemsByFlag(bigStatusMap, bigItems, bigNewCount, type);
        CommonUtils.fillItemsByFlag(smallStatusMap, smallItems, smallNewCount, type);

        LogUtil.info(TAG, "bigNewCount:" + bigNewCount + " smallNewCount:" + smallNewCount + " biglist=" + bigItems.size() + " smalllist=" + smallItems.size());
    }

    @Override
    public void clearData() {

    }    

    /**
     * Chooses the tile to focus when arriving from the left, by the wheel layout's current page:
     * bigLayout1 on page 0, the biggest tile on any other page. Before initViews has run,
     * bigLayout1 is still null and is returned as is.
     */
    @Override
    public View getLeftView() {
        if (wheelLayout == null) {
            return bigLayout1;
        }
        
        if (wheelLayout.getPage() == 0) {
            return bigLayout1;
        } else {
            return biggestLayout;
        }
    }

    /**
     * Entry point for focus arriving from the right side; refresh has an empty body, so this just
     * returns the rank tile.
     */
    @Override
    public View getRightView() {
        refresh();
        return rankLayout;
    }

    /**
     * Returns the top of the second side column, after the same empty refresh call.
     */
    @Override
    public View getTertiaryView() {
        refresh();
        return sideLayout4;
    }

    /**
     * Null until the first focus change, after which it is the last tile that gained or lost
     * focus.
     */
    @Override
    public View getSecondaryFocusView(){
        return focusedView;
    }
}
