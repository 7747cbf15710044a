/*
 * Builds a TV-style game page of fourteen focusable tiles and fills their images from one
 * GameDataItem passed in through the fragment arguments. onCreateView sorts that item into big,
 * small and topic lists with bindData, then initViews looks up the tiles, links their D-pad focus
 * and registers this fragment as their focus and click listener. Image loading and release run
 * later on a Handler, posted by loadData and release, and walk each item list against its matching
 * list of three layouts. Package status events rebuild the big and small lists and post a reload.
 * Focus changes scale and highlight a tile and scroll the wheel layout, and clicks start
 * activities named by class with extras taken from the item behind the tile.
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
import com.selmetra.appstore.bean.GameDataItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves as its own click and focus-change listener for all fourteen tiles, which initViews
 * registers one by one.
 */
public class GamePageFragment extends KeyFocusFragment implements View.OnClickListener,View.OnFocusChangeListener{

    private static final String TAG = GamePageFragment.class.getSimpleName();
    /**
     * Holds every tile; it stays null until initViews runs, which is why getLeftView checks it
     * before use.
     */
    private GamePageWheelLinearLayout wheelLayout;
    private LoadRelativeLayout rankLayout;
    private LoadRelativeLayout newLayout;
    private LoadRelativeLayout typeLayout;
    private LoadRelativeLayout type1Layout;
    private LoadRelativeLayout type2Layout;

    private ImageViewRelativeLayout bigLayout1;
    private ImageViewRelativeLayout bigLayout2;
    private ImageViewRelativeLayout bigLayout3;
    private ImageViewRelativeLayout smallLayout1;
    private ImageViewRelativeLayout smallLayout2;
    private ImageViewRelativeLayout smallLayout3;
    private ImageViewRelativeLayout topicLayout1;
    private ImageViewRelativeLayout topicLayout2;
    private ImageViewRelativeLayout topicLayout3;

    /**
     * Fix which tile shows which item: entry i of bigItems, smallItems or topicItems is drawn into
     * entry i of the matching list here, and each list holds exactly three layouts.
     */
    private ArrayList<ImageViewRelativeLayout> bigItemLayouts;
    private ArrayList<ImageViewRelativeLayout> smallItemLayouts;
    private ArrayList<ImageViewRelativeLayout> topicItemLayouts;

    private Context inflaterContext;
    /**
     * Set on both focus gain and focus loss, so it holds the last tile whose focus changed, not
     * only the one that has focus now.
     */
    private View focusedView;

    private final int PAGE_ONE = 1;
    private final int PAGE_TWO = 2;

    /**
     * Both are measured in initViews from dimension resources and passed through
     * ScreenUtil.scaleWidth.
     */
    float downLeft;
    int pageHeight;

    /**
     * bigItems and smallItems are fresh lists filled by bindData and refilled on package status
     * changes; topicItems is the list object taken straight from the data item.
     */
    private ArrayList<MiniApkInfoItem> bigItems ;
    private ArrayList<MiniApkInfoItem> smallItems ;
    private ArrayList<MiniApkInfoItem> topicItems ;
    /**
     * Set from CommonUtils.countInstalledApps in bindData, then moved by one in onStatusChanged:
     * down when an item's flag becomes "true", up when it becomes "false".
     */
    private int newBigCount = 0;
    private int newSmallCount = 0;
    /**
     * Map each big or small item to a "true" or "false" flag string. LinkedHashMap keeps the order
     * of the data item's lists, so searches and refills walk items in that order. The maps are
     * created once per fragment and bindData only adds or overwrites keys.
     */
    private Map<MiniApkInfoItem,String> bigStates = new LinkedHashMap<>();
    private Map<MiniApkInfoItem,String> smallStates = new LinkedHashMap<>();
    /**
     * Passed unchanged as the "alltypes" and "allurls" extras on the AllActivity intents.
     */
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;

    private boolean loaded = true;
    /**
     * Set through onViewReady; bindFocusUpLinks does nothing while it is null.
     */
    private View rootView = null;
    /**
     *  1：加载推荐位图片；2：释放推荐位图片
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper the Handler was created on, so loadData and release
            // only queue work and return before any image changes. Messages are handled in the
            // order sent.
            switch (msg.what) {
                case 1:

                    try {
                        // The i < bigItemLayouts.size() guard caps work at three tiles; with five
                        // big items, indices 3 and 4 are skipped and no layout is created for
                        // them.
                        for (int i = 0; i < bigItems.size(); i++) {
                            if (i < bigItemLayouts.size()) {
                                // A sub-tag is trimmed and, when not blank, read as an integer for
                                // the tile's corner; for example " 2 " becomes 2, while a blank
                                // tag leaves the corner as it was.
                                if(!bigItems.get(i).getSubTag().trim().equals("")) {
                                    bigItemLayouts.get(i).setCorner(Integer.valueOf(bigItems.get(i).getSubTag().trim()));
                                }
                                // The tile's inner SimpleDraweeView receives the item's image URL
                                // as a Uri through DraweeHelper.loadImage.
                                DraweeHelper.loadImage(bigItemLayouts.get(i).getInsideImage(), Uri.parse(bigItems.get(i).getImageUrl()));
                            }
                        }

                        for (int i = 0; i < smallItems.size(); i++) {
                            if (i < smallItemLayouts.size()) {
                                if(!smallItems.get(i).getSubTag().trim().equals("")) {
                                    smallItemLayouts.get(i).setCorner(Integer.valueOf(smallItems.get(i).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(smallItemLayouts.get(i).getInsideImage(), Uri.parse(smallItems.get(i).getImageUrl()));
                            }
                        }

                        for (int i = 0; i < topicItems.size(); i++) {
                            if (i < topicItemLayouts.size()) {
                                if(!topicItems.get(i).getSubTag().trim().equals("")) {
                                    topicItemLayouts.get(i).setCorner(Integer.valueOf(topicItems.get(i).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(topicItemLayouts.get(i).getInsideImage(), Uri.parse(topicItems.get(i).getImageUrl()));
                            }
                        }

                    } catch (Exception ex) {
                    }

                    break;
                case 2:

                    // Undoes case 1 for the same index range: each URL is evicted from ImageCache,
                    // the view's drawing cache is destroyed and its image URI is set to null so
                    // the view stops showing the bitmap.
                    for (int i = 0; i < bigItems.size(); i++) {
                        if (i < bigItemLayouts.size()) {
                            SimpleDraweeView view = bigItemLayouts.get(i).getInsideImage();
                            ImageCache.evict(bigItems.get(i).getImageUrl());
                            view.destroyDrawingCache();
                            view.setImageURI((Uri) null);
                        }
                    }

                    for (int i = 0; i < smallItems.size(); i++) {
                        if (i < smallItemLayouts.size()) {
                            SimpleDraweeView view = smallItemLayouts.get(i).getInsideImage();
                            ImageCache.evict(smallItems.get(i).getImageUrl());
                            view.destroyDrawingCache();
                            view.setImageURI((Uri) null);
                        }
                    }

                    for (int i = 0; i < topicItems.size(); i++) {
                        if (i < topicItemLayouts.size()) {
                            SimpleDraweeView view = topicItemLayouts.get(i).getInsideImage();
                            ImageCache.evict(topicItems.get(i).getImageUrl());
                            view.destroyDrawingCache();
                            view.setImageURI((Uri) null);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only the item goes into the arguments, so it survives a fragment re-creation. The context
     * is kept for getLeftView, which focusDefault may call before onCreate.
     */
    public static GamePageFragment newInstance(Context context, GameDataItem aItem) {
        GamePageFragment pageFragment = new GamePageFragment();
        Bundle bundle = new Bundle();
        // The key "item" must match the lookup in onCreateView, or bindData is never called.
        bundle.putSerializable("item", aItem);
        pageFragment.setArguments(bundle);
        pageFragment.context = context;
        return pageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.game_page, container, false);
        // inflaterContext must be set before bindData, because bindData passes it to the installed-app
        // count.
        inflaterContext = inflater.getContext();

        // Assumes arguments exist, as newInstance always sets them.
        Serializable serializable =  getArguments().getSerializable("item");
        GameDataItem aItem = null;
        // With no item, bindData is skipped and the item lists stay null, so nothing is loaded
        // into the tiles.
        if(serializable != null) {
            aItem = (GameDataItem) serializable;
            bindData(aItem);
        }

        // Runs after bindData; bindData touches no views, but the handler and click code need both
        // steps done.
        initViews(view);

        return view;
    }

    @Override
    public void release() {
        // Queues message 2, which clears every tile image that has a matching item.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void loadData() {
        // Queues message 1; onStatusChanged also calls this after refilling the lists.
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onStatusChanged(String PackageName, boolean bNew) {

        // Finds the first item, big map before small map, whose package name equals PackageName
        // ignoring case, sets its flag, moves that group's counter by one and stops. A package
        // present in both maps only changes the big one.
        boolean bFound = false;
        if(bNew){
            // A true bNew marks the item "true" and lowers the counter; for example newBigCount 2
            // becomes 1.
            for (MiniApkInfoItem item : bigStates.keySet()) {
                if(PackageName.equalsIgnoreCase(item.getPackageName())){
                    bigStates.put(item,"true");
                    newBigCount--;
                    bFound = true;
                    break;
                }
            }

            // Small items are searched only when no big item matched.
            if(!bFound){
                for (MiniApkInfoItem item : smallStates.keySet()) {
                    if(PackageName.equalsIgnoreCase(item.getPackageName())){
                        smallStates.put(item,"true");
                        newSmallCount--;
                        bFound = true;
                        break;
                    }
                }
            }

        }else {
            // A false bNew marks the item "false" and raises the counter by one.
            for (MiniApkInfoItem item : bigStates.keySet()) {
                if(PackageName.equalsIgnoreCase(item.getPackageName())){
                    bigStates.put(item,"false");
                    newBigCount++;
                    bFound = true;
                    break;
                }
            }

            if(!bFound){
                for (MiniApkInfoItem item : smallStates.keySet()) {
                    if(PackageName.equalsIgnoreCase(item.getPackageName())){
                        smallStates.put(item,"false");
                        newSmallCount++;
                        bFound = true;
                        break;
                    }
                }
            }
        }

        // Only a match rebuilds both lists with the current flags and counters, three per row, and
        // queues an image reload; an unknown package changes nothing.
        if(bFound) {
            CommonUtils.fillItemsByFlag(bigStates, bigItems, newBigCount, 3);
            CommonUtils.fillItemsByFlag(smallStates, smallItems, newSmallCount, 3);
            loadData();
        }
    }

    @Override
    public void clearData() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onViewReady(View view){
        rootView = view;
    }

    /**
     * Overrides the up links set in setFocusLinks for the top row of tiles, sending them to the
     * root view instead, and stores that view as primaryView. It reads the tile fields, so it must
     * run after initViews; initViews calls it at the end.
     */
    public void bindFocusUpLinks(){
        if(rootView != null){
            // All five links use the root view's id, so pressing up from rank, big1 to big3 or
            // topic1 moves to the same target.
            rankLayout.setNextFocusUpId(rootView.getId());
            bigLayout1.setNextFocusUpId(rootView.getId());
            bigLayout2.setNextFocusUpId(rootView.getId());
            bigLayout3.setNextFocusUpId(rootView.getId());
            topicLayout1.setNextFocusUpId(rootView.getId());
            primaryView = rootView;
        }
    }

    @Override
    public void initView(){

        if(leftKeyListener != null) {
            rankLayout.setOnKeyListener(leftKeyListener);
            newLayout.setOnKeyListener(leftKeyListener);
            typeLayout.setOnKeyListener(leftKeyListener);
            type1Layout.setOnKeyListener(leftKeyListener);
        }

        if(rightKeyListener != null){
            topicLayout1.setOnKeyListener(rightKeyListener);
            topicLayout2.setOnKeyListener(rightKeyListener);
            topicLayout3.setOnKeyListener(rightKeyListener);
        }
    }

    @Override
    public void initListener(){
        if(secondaryView != null){
            type1Layout.setNextFocusDownId(secondaryView.getId());
            type2Layout.setNextFocusDownId(secondaryView.getId());
            smallLayout1.setNextFocusDownId(secondaryView.getId());
            smallLayout2.setNextFocusDownId(secondaryView.getId());
            smallLayout3.setNextFocusDownId(secondaryView.getId());
            topicLayout3.setNextFocusDownId(secondaryView.getId());
        }
    }

    public void initViews(View view){
        // Dimension resources are already in pixels; scaleWidth adjusts them once more for the
        // screen width.
        int left = getResources().getDimensionPixelSize(R.dimen.game_page_down_left);
        downLeft = ScreenUtil.scaleWidth(left);

        pageHeight = (int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.game_page_height)) ;

        // Every tile is searched inside wheelLayout, not the whole view, so all tiles must sit
        // under it in the game_page layout.
        wheelLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.game_page_wheel_linear);

        rankLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.game_linear_up_rank);
        newLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.game_linear_up_new);
        typeLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.game_linear_up_type);
        type1Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.game_linear_up_type1);
        type2Layout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.game_linear_up_type2);

        bigLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_big1);
        bigLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_big2);
        bigLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_big3);

        smallLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_small1);
        smallLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_small2);
        smallLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_small3);

        topicLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_zhuanti1);
        topicLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_zhuanti2);
        topicLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.game_linear_zhuanti3);

        // Order matters: index 0, 1 and 2 match the first, second and third item of each list in
        // the handler and in onClick.
        bigItemLayouts = new ArrayList<>();
        bigItemLayouts.add(bigLayout1);
        bigItemLayouts.add(bigLayout2);
        bigItemLayouts.add(bigLayout3);

        smallItemLayouts = new ArrayList<>();
        smallItemLayouts.add(smallLayout1);
        smallItemLayouts.add(smallLayout2);
        smallItemLayouts.add(smallLayout3);

        topicItemLayouts = new ArrayList<>();
        topicItemLayouts.add(topicLayout1);
        topicItemLayouts.add(topicLayout2);
        topicItemLayouts.add(topicLayout3);

        // Focus links are set before bindFocusUpLinks so its up links can replace the ones set
        // here.
        setFocusLinks();

        rankLayout.setOnFocusChangeListener(this);
        newLayout.setOnFocusChangeListener(this);
        typeLayout.setOnFocusChangeListener(this);
        type1Layout.setOnFocusChangeListener(this);
        type2Layout.setOnFocusChangeListener(this);
        bigLayout1.setOnFocusChangeListener(this);
        bigLayout2.setOnFocusChangeListener(this);
        bigLayout3.setOnFocusChangeListener(this);
        smallLayout1.setOnFocusChangeListener(this);
        smallLayout2.setOnFocusChangeListener(this);
        smallLayout3.setOnFocusChangeListener(this);
        topicLayout1.setOnFocusChangeListener(this);
        topicLayout2.setOnFocusChangeListener(this);
        topicLayout3.setOnFocusChangeListener(this);

        rankLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        type1Layout.setOnClickListener(this);
        type2Layout.setOnClickListener(this);
        bigLayout1.setOnClickListener(this);
        bigLayout2.setOnClickListener(this);
        bigLayout3.setOnClickListener(this);
        smallLayout1.setOnClickListener(this);
        smallLayout2.setOnClickListener(this);
        smallLayout3.setOnClickListener(this);
        topicLayout1.setOnClickListener(this);
        topicLayout2.setOnClickListener(this);
        topicLayout3.setOnClickListener(this);

        // Only takes effect when onViewReady has already supplied rootView; otherwise the up links
        // from setFocusLinks remain.
        bindFocusUpLinks();
    }

    /**
     * Wires the D-pad grid: rank, new and type form a left column above the type1 and type2 pair;
     * big1 to big3 form the top row with small1 to small3 under them; topic1 to topic3 form the
     * right column.
     */
    public void setFocusLinks(){
        rankLayout.setNextFocusRightId(bigLayout1.getId());
        // R.id.main_top_type_game is outside this fragment's layout, so up from the top row leaves
        // the page.
        rankLayout.setNextFocusUpId(R.id.main_top_type_game);
        rankLayout.setNextFocusDownId(newLayout.getId());

        newLayout.setNextFocusRightId(bigLayout1.getId());
        newLayout.setNextFocusUpId(rankLayout.getId());
        newLayout.setNextFocusDownId(typeLayout.getId());

        typeLayout.setNextFocusRightId(bigLayout1.getId());
        typeLayout.setNextFocusUpId(newLayout.getId());
        typeLayout.setNextFocusDownId(type1Layout.getId());

        type1Layout.setNextFocusRightId(type2Layout.getId());
        type1Layout.setNextFocusUpId(typeLayout.getId());

        // Right from type2 crosses into the small row rather than the big row.
        type2Layout.setNextFocusRightId(smallLayout1.getId());
        type2Layout.setNextFocusLeftId(type1Layout.getId());
        type2Layout.setNextFocusUpId(typeLayout.getId());

        bigLayout1.setNextFocusRightId(bigLayout2.getId());
        bigLayout1.setNextFocusLeftId(rankLayout.getId());
        bigLayout1.setNextFocusUpId(R.id.main_top_type_game);
        bigLayout1.setNextFocusDownId(smallLayout1.getId());

        bigLayout2.setNextFocusRightId(bigLayout3.getId());
        bigLayout2.setNextFocusLeftId(bigLayout1.getId());
        bigLayout2.setNextFocusUpId(R.id.main_top_type_game);
        bigLayout2.setNextFocusDownId(smallLayout2.getId());

        // Right from big3 enters the topic column at its top, while right from small3 enters it at
        // topic3.
        bigLayout3.setNextFocusRightId(topicLayout1.getId());
        bigLayout3.setNextFocusLeftId(bigLayout2.getId());
        bigLayout3.setNextFocusUpId(R.id.main_top_type_game);
        bigLayout3.setNextFocusDownId(smallLayout3.getId());

        smallLayout1.setNextFocusRightId(smallLayout2.getId());
        smallLayout1.setNextFocusLeftId(type2Layout.getId());
        smallLayout1.setNextFocusUpId(bigLayout1.getId());

        smallLayout2.setNextFocusRightId(smallLayout3.getId());
        smallLayout2.setNextFocusLeftId(smallLayout1.getId());
        smallLayout2.setNextFocusUpId(bigLayout2.getId());

        // Links left unset, such as down from small1 to small3, fall back to Android's default
        // focus search until initListener sets them.
        smallLayout3.setNextFocusRightId(topicLayout3.getId());
        smallLayout3.setNextFocusLeftId(smallLayout2.getId());
        smallLayout3.setNextFocusUpId(bigLayout3.getId());

        topicLayout1.setNextFocusLeftId(bigLayout3.getId());
        topicLayout1.setNextFocusUpId(R.id.main_top_type_game);
        topicLayout1.setNextFocusDownId(topicLayout2.getId());

        topicLayout2.setNextFocusLeftId(bigLayout3.getId());
        topicLayout2.setNextFocusUpId(topicLayout1.getId());
        topicLayout2.setNextFocusDownId(topicLayout3.getId());

        // Topic tiles set no right link; rightKeyListener from initView handles keys there.
        topicLayout3.setNextFocusLeftId(smallLayout3.getId());
        topicLayout3.setNextFocusUpId(topicLayout2.getId());
    }

    @Override
    public void setProgress(int scrollX,int scrollY){

        // Forwards the offset unchanged to the wheel layout.
        wheelLayout.scrollByPage(scrollX,scrollY);
    }

    /**
     * Shared between focus gain and loss: gain stores the hover image of the focused tile, loss
     * clears its background and resets the field to null.
     */
    FocusImageView hoverImage = null;
    @Override
    public void onFocusChange(View view, boolean focused) {
        // Each tile id maps to a hover image with the same id plus "_hover". Rank, type and type2
        // also scroll the wheel by a scaled 250 to the left, and the three topic tiles scroll it
        // by the same amount to the right.
        if(focused ){
            switch (view.getId()){
                case R.id.game_linear_up_rank:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_up_rank_hover);
                    wheelLayout.scrollByPage(-(int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
                case R.id.game_linear_up_new:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_up_new_hover);
                    break;
                case R.id.game_linear_up_type:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_up_type_hover);
                    wheelLayout.scrollByPage(-(int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
                case R.id.game_linear_up_type1:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_up_type1_hover);
                    break;
                case R.id.game_linear_up_type2:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_up_type2_hover);
                    wheelLayout.scrollByPage(-(int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
                case R.id.game_linear_big1:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_big1_hover);
                    break;
                case R.id.game_linear_small1:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_small1_hover);
                    break;
                case R.id.game_linear_big2:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_big2_hover);
                    break;
                case R.id.game_linear_small2:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_small2_hover);
                    break;
                case R.id.game_linear_big3:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_big3_hover);
                    break;
                case R.id.game_linear_small3:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_small3_hover);
                    break;
                case R.id.game_linear_zhuanti1:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_zhuanti1_hover);
                    wheelLayout.scrollByPage((int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
                case R.id.game_linear_zhuanti2:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_zhuanti2_hover);
                    wheelLayout.scrollByPage((int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
                case R.id.game_linear_zhuanti3:
                    hoverImage  = (FocusImageView) wheelLayout.findViewById(R.id.game_linear_zhuanti3_hover);
                    wheelLayout.scrollByPage((int)ScreenUtil.scaleWidth(250.0F),0);
                    break;
            }
            // The hover image gets the focus drawable while the tile grows to 110% over 150 ms and
            // is drawn above its neighbours so the larger tile is not covered.
            hoverImage.setBackgroundResource(R.drawable.focus);
            view.animate().scaleX(1.1F).scaleY(1.1F).setDuration(150).start();
            view.bringToFront();
        }else {
            // Shrinks back to normal size over 150 ms and removes the hover background only if one
            // is stored.
            view.animate().scaleX(1F).scaleY(1F).setDuration(150).start();
            if(hoverImage != null) {
                hoverImage.setBackgroundResource(0);
                hoverImage = null;
            }
            view.setSelected(false);
        }

        // Stored for getSecondaryFocusView on both branches.
        focusedView = view;

        applyFocusImage(view, focused);
    }

    /**
     * Only image tiles have an inner SimpleDraweeView; animations play while a tile has focus and
     * stop when it loses it. Layouts of type LoadRelativeLayout are skipped.
     */
    private void applyFocusImage(View view, boolean focused) {
        if (view instanceof ImageViewRelativeLayout) {
            SimpleDraweeView img = ((ImageViewRelativeLayout) view).getInsideImage();
            if (focused) {
                DraweeHelper.startAnimatable(img);
            } else {
                DraweeHelper.stopAnimatable(img);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile logs an analytics event first, then builds an intent; the intent stays null,
        // and nothing starts, when the tile's list is null or too short for its index.
        Intent intent = null;
        switch (view.getId()){
            case R.id.game_linear_up_rank:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "最佳榜单");

                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.GameRankActivity");
                break;
            case R.id.game_linear_up_new:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "最新游戏");

                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.NewestActivity");
                intent.putExtra("SELECT_INDEX",2);
                break;
            case R.id.game_linear_up_type:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "游戏分类");

                // Type opens AllActivity with selection 0, while type1 and type2 build the same
                // intent with selections 5 and 4.
                intent = buildAllIntent(0);
                break;
            case R.id.game_linear_up_type1:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "手柄");

                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect",5);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部游戏");
                break;
            case R.id.game_linear_up_type2:
                MobclickAgent.onEvent(inflaterContext, "6_Function", "遥控器");

                intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect",4);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部游戏");
                break;
            case R.id.game_linear_big1:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-大图-1");

                // The check needs at least index + 1 items; for big1 that is one item, for big3
                // three.
                if(bigItems == null || (bigItems != null && bigItems.size() < 1)){

                }else{
                    MiniApkInfoItem item = bigItems.get(0);
                    // Type 5 items open DetailActivity with the item's URL and package name; any
                    // other type opens RecommendActivity with its URL, background URL and name.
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
            case R.id.game_linear_small1:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-小图-1");

                if(smallItems == null || (smallItems != null && smallItems.size() < 1)){
                }else{
                    MiniApkInfoItem item = smallItems.get(0);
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
            case R.id.game_linear_big2:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-大图-2");

                if(bigItems == null || (bigItems != null && bigItems.size() < 2)){
                }else{
                    MiniApkInfoItem item = bigItems.get(1);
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
            case R.id.game_linear_small2:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-小图-2");

                if(smallItems == null || (smallItems != null && smallItems.size() < 2)){
                }else{
                    MiniApkInfoItem item = smallItems.get(1);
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
            case R.id.game_linear_big3:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-大图-3");

                if(bigItems == null || (bigItems != null && bigItems.size() < 3)){
                }else{
                    MiniApkInfoItem item = bigItems.get(2);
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
            case R.id.game_linear_small3:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-小图-3");

                if(smallItems == null || (smallItems != null && smallItems.size() < 3)){
                }else{
                    MiniApkInfoItem item = smallItems.get(2);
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
            case R.id.game_linear_zhuanti1:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-专题-1");

                if(topicItems == null || (topicItems != null && topicItems.size() < 1)){

                }else{
                    MiniApkInfoItem item = topicItems.get(0);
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
            case R.id.game_linear_zhuanti2:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-专题-2");

                if(topicItems == null || (topicItems != null && topicItems.size() < 2)){

                }else{
                    MiniApkInfoItem item = topicItems.get(1);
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
            case R.id.game_linear_zhuanti3:
                MobclickAgent.onEvent(inflaterContext, "6_RecommendArea", "游戏-专题-3");

                if(topicItems == null || (topicItems != null && topicItems.size() < 3)){

                }else{
                    MiniApkInfoItem item = topicItems.get(2);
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

        }

        // Activities are started from the inflater's context, set in onCreateView.
        if(intent != null){
            inflaterContext.startActivity(intent);
        }
    }

    /**
     * The argument becomes the "allselect" extra; types, URLs and the fixed kind label are the
     * same on each call.
     */
    private Intent buildAllIntent(int i){
        Intent intent = new Intent().setClassName(inflaterContext, "com.selmetra.appstore.AllActivity");
        intent.putExtra("allselect", i);
        intent.putStringArrayListExtra("alltypes", allTypes);
        intent.putStringArrayListExtra("allurls", allUrls);
        intent.putExtra("allkind", "全部游戏");
        return intent;
    }

    @Override
    public View getLeftView() {
        // Before initViews the tile fields are null, so a blank view made from context is returned
        // instead.
        if(wheelLayout == null){
            return new View(context);
        }
        // Page 0 of the wheel gives big1, any other page big2.
        int idx = wheelLayout.getPage();
        if(idx == 0){
            return bigLayout1;
        }else{
            return bigLayout2;
        }
    }

    @Override
    public View getRightView() {
        // Always the rank tile, the top of the left column.
        return rankLayout;
    }

    @Override
    public View getTertiaryView() {
        // Always the first topic tile, the top of the right column.
        return topicLayout1;
    }

    @Override
    public View getSecondaryFocusView() {
        // May be null before any tile has changed focus.
        return focusedView;
    }

    public void bindData(GameDataItem aItem){
        // Fresh lists are made for big and small items only; topic items are used as the data item
        // supplies them.
        bigItems = new ArrayList<>();
        smallItems = new ArrayList<>();
        topicItems = aItem.getCollectInfoList();
        allTypes = aItem.getAllTypes();
        allUrls =  aItem.getAllUrls();

        // Each big and small item enters its map flagged "false"; an item already present is reset
        // to "false".
        for (int i = 0; i < aItem.getBigInfoList().size(); i++) {
            bigStates.put((MiniApkInfoItem) aItem.getBigInfoList().get(i),"false");
        }
        for (int i = 0; i < aItem.getSmallInfoList().size(); i++) {
            smallStates.put((MiniApkInfoItem) aItem.getSmallInfoList().get(i),"false");
        }

        // The returned array gives the big counter at index 0 and the small counter at index 1,
        // computed with the context from onCreateView.
        int[] newCounts = CommonUtils.countInstalledApps(inflaterContext,bigStates,smallStates);
        newBigCount = newCounts[0];
        newSmallCount = newCounts[1];

        LogUtil.info(TAG, "bigNewCount:" + newBigCount + " smallNewCount:" + newSmallCount);
        // Three matches the three layouts per row built in initViews.
        int rows = 3;
        // Each list is filled from its flag map and counter, the same call onStatusChanged repeats
        // after a package change.
        CommonUtils.fillItemsByFlag(bigStates, bigItems, newBigCount, rows);
        CommonUtils.fillItemsByFlag(smallStates, smallItems, newSmallCount, rows);
    }
}
