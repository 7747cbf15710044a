/*
 * Shows a page of four category tiles, two large tiles and seven small tiles inside a scrolling
 * wheel layout, moves one shared hover frame onto whichever tile takes focus, and starts another
 * activity when a tile is clicked. Data comes in through setPageData, which stores the large and
 * small items in maps from item to a "true" or "false" string, keeps one counter per map, and
 * rebuilds the ordered lists that the tiles read by index. refresh changes the string for one
 * package, adjusts the matching counter and rebuilds both lists in the same way. Tile images are
 * bound and cleared only in mHandler, through sendInitMsg and sendRecycleMsg. Until setPageData
 * has run, the lists are null and an init message changes nothing.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.VideoDataItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import teldenex.appstore.imp.PageChange;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.GamePageWheelLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:影音
 */

public class VideoPage extends AbsFragment implements View.OnFocusChangeListener,View.OnClickListener {

    /**
     * Holds every tile; scrolling, reset and the page-change listener are all handed to it.
     */
    private GamePageWheelLinearLayout mPageWheelLinearLayout;
    /**
     * The four category tiles form the left column (see initNextFocus); a click on one opens the
     * category list at index 0 to 3.
     */
    private RobustImageView videoType1, videoType2, videoType3, videoType4;
    /**
     * Large and small recommendation tiles; big1 and big2 sit above small1 to small4, and small5
     * to small7 form the right-hand column.
     */
    private ImageViewRelativeLayout big1, big2, small1, small2, small3, small4, small5, small6, small7;
    /**
     * One frame shared by all tiles; its tag holds the drawable resource id it last showed, so
     * showFocus can restore that drawable and onFocusChange can skip reloading the same one.
     */
    FocusImageView hoverImage;
    /**
     * Set from outside; loading starts its background thread only when this is non-null.
     */
    private JSONObject jsonObject;
    /**
     * Starts true and is set false once loading has started its thread, so a later call to loading
     * starts no second thread.
     */
    private boolean infoIsEmpty = true;
    /**
     * Category names and addresses from setPageData, passed unchanged to the category activity;
     * null until setPageData runs.
     */
    private ArrayList<String> allTypes = null, allUrls = null;
    /**
     * Ordered items that the tiles read by index: tile i shows item i. setPageData creates both
     * lists, and both setPageData and refresh fill them from the maps below.
     */
    private ArrayList<MiniApkInfoItem> bigInfoList, smallInfoList;
    /**
     * Each large item mapped to "true" or "false"; as a HashMap it keeps no insertion order, so
     * the tile order comes only from Utils.getListFromMap_ex.
     */
    private Map<MiniApkInfoItem,String> TBigInfoList = new HashMap<MiniApkInfoItem,String>();
    /**
     * Same for small items; the extra items that setPageData appends to smallInfoList are not keys
     * here, so refresh never finds them.
     */
    private Map<MiniApkInfoItem,String> TSmallInfoList = new HashMap<MiniApkInfoItem,String>();
    /**
     * Tile views in display order, two large and seven small, matched by index with bigInfoList
     * and smallInfoList.
     */
    private ArrayList<ImageViewRelativeLayout> bigImageList,smallImageList;
    /**
     * Last tile that lost focus; getIndexView returns it and it stays null until some tile loses
     * focus.
     */
    private View indexView;
    private Context mContext;
    /**
     * refresh lowers a counter when it sets an item to "true" and raises it when it sets one to
     * "false"; both counters are passed to Utils.getListFromMap_ex.
     */
    private int bigNewCount = 0, smallNewCount = 0;
    /**
     * Message codes for mHandler: 1 binds tile images and 2 clears them.
     */
    private final int InitData = 1, RECYCLE = 2;

    /**
     * Inflates the layout with this view as its root and then wires every tile; all other methods
     * depend on the fields that initView sets.
     */
    public VideoPage(Context context) {
        super(context);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.video_page, this);
        initView(view);
    }

    /**
     * Posts the clear-images message, so the image work runs on the handler's thread whichever
     * thread calls this.
     */
    public void sendRecycleMsg(){
        mHandler.sendEmptyMessage(RECYCLE);
    }

    /**
     * Posts the bind-images message; setPageData and refresh only fill the lists, so this call is
     * what puts their images on the tiles.
     */
    public void sendInitMsg(){
        mHandler.sendEmptyMessage(InitData);
    }

    // 给左边所有view设置左键事件
    public void setLeftOnkeyKeyListener(View.OnKeyListener onKeyListener){
        // Only the four category tiles get this listener; initNextFocus gives them no left
        // neighbour.
        videoType1.setOnKeyListener(onKeyListener);
        videoType2.setOnKeyListener(onKeyListener);
        videoType3.setOnKeyListener(onKeyListener);
        videoType4.setOnKeyListener(onKeyListener);
    }

    // 给右边所有view设置右键事件
    public void setRightOnkeyKeyListener(View.OnKeyListener onKeyListener) {
        // small5 to small7 get this listener; initNextFocus gives them no right neighbour.
        small5.setOnKeyListener(onKeyListener);
        small6.setOnKeyListener(onKeyListener);
        small7.setOnKeyListener(onKeyListener);
    }

    /**
     * Points the bottom edge of the grid at a view outside the page: videoType4, small1 to small4
     * and small7 are the tiles that initNextFocus leaves without a down target, so the call order
     * against initNextFocus does not matter. The view must have an id.
     */
    public void setDownFocus(View view) {
        videoType4.setNextFocusDownId(view.getId());
        small1.setNextFocusDownId(view.getId());
        small2.setNextFocusDownId(view.getId());
        small3.setNextFocusDownId(view.getId());
        small4.setNextFocusDownId(view.getId());
        small7.setNextFocusDownId(view.getId());
    }

    /**
     * Registered with the wheel layout in initView; onChanged ignores the count it receives.
     */
    private PageChange mPageChange = new PageChange() {
        @Override
        public void onChanged(int count) {

        }
    };

    /**
     * Stores the object that loading checks before it starts its thread.
     */
    public void setJsonObject(JSONObject json) {
        jsonObject = json;
    }

    /**
     * Looks for the first item whose package name matches pkg, ignoring case, searching the large
     * map first and the small map only if that finds nothing. A match sets the item's string,
     * moves the counter, rebuilds both lists and posts a bind message. Example: an item with
     * package "a.b" is "false" in the small map and smallNewCount is 3; refresh("A.B", true) finds
     * no large match, sets the item to "true", lowers the counter to 2, rebuilds the lists and
     * posts InitData. pkg must not be null.
     */
    public void refresh(String pkg, boolean isAdd){
        boolean in = false;
        if(isAdd){
            for(MiniApkInfoItem itemb: TBigInfoList.keySet()) {
                if(pkg.equalsIgnoreCase(itemb.getPackageName())){
                    TBigInfoList.put(itemb, "true");
                    bigNewCount --;
                    in = true;
                    break;
                }
            }
            if(!in){
                for(MiniApkInfoItem items: TSmallInfoList.keySet()){
                    if(pkg.equalsIgnoreCase(items.getPackageName())){
                        TSmallInfoList.put(items, "true");
                        smallNewCount--;
                        in = true;
                        break;
                    }
                }
            }
        }else{
            for(MiniApkInfoItem itemb: TBigInfoList.keySet()) {
                if(pkg.equalsIgnoreCase(itemb.getPackageName())){
                    TBigInfoList.put(itemb, "false");
                    bigNewCount ++;
                    in = true;
                    break;
                }
            }
            if(!in){
                for(MiniApkInfoItem items: TSmallInfoList.keySet()){
                    if(pkg.equalsIgnoreCase(items.getPackageName())){
                        TSmallInfoList.put(items, "false");
                        smallNewCount++;
                        in = true;
                        break;
                    }
                }
            }
        }
        // Without a match nothing changes and no message is posted.
        if(in){
            // Both lists are rebuilt even when only one map changed, so the tile order stays
            // consistent with both counters.
            Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount,2);
            Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount,4);

            sendInitMsg();
        }
    }

    @Override
    public void loading() {
        // Runs only once per page while jsonObject is set; getPageData runs on a new thread, and
        // its JSONException is printed there instead of reaching the caller.
        if (jsonObject != null && infoIsEmpty) {
            final Thread getData = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getPageData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            getData.start();
            // Cleared right after start, on the calling thread, so a repeated call cannot start a
            // second thread.
            infoIsEmpty = false;
        }
    }

    /**
     * Finds every tile inside the wheel layout, builds the index-ordered tile lists, builds the
     * focus graph, then registers this page as the focus and click listener of all thirteen tiles.
     */
    public void initView(View view) {
        mPageWheelLinearLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.video_page_wheel_linear);

        mPageWheelLinearLayout.setPageChangeLisener(mPageChange);

        hoverImage = (FocusImageView) view.findViewById(R.id.video_page_hover);

        videoType1 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.video_linear_type1);
        videoType2 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.video_linear_type2);
        videoType3 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.video_linear_type3);
        videoType4 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.video_linear_type4);

        big1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_big1);
        big2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_big2);
        small1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small1);
        small2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small2);
        small3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small3);
        small4 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small4);
        small5 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small5);
        small6 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small6);
        small7 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.video_linear_small7);

        // Order matters: big1 shows bigInfoList item 0 and big2 shows item 1.
        bigImageList = new ArrayList<ImageViewRelativeLayout>();
        bigImageList.add(big1);
        bigImageList.add(big2);

        // small1 to small7 show smallInfoList items 0 to 6, so the right-hand column shows items 4
        // to 6.
        smallImageList = new ArrayList<ImageViewRelativeLayout>();
        smallImageList.add(small1);
        smallImageList.add(small2);
        smallImageList.add(small3);
        smallImageList.add(small4);
        smallImageList.add(small5);
        smallImageList.add(small6);
        smallImageList.add(small7);

        initNextFocus();

        videoType1.setOnFocusChangeListener(this);
        videoType2.setOnFocusChangeListener(this);
        videoType3.setOnFocusChangeListener(this);
        videoType4.setOnFocusChangeListener(this);

        big1.setOnFocusChangeListener(this);
        big2.setOnFocusChangeListener(this);
        small1.setOnFocusChangeListener(this);
        small2.setOnFocusChangeListener(this);
        small3.setOnFocusChangeListener(this);
        small4.setOnFocusChangeListener(this);
        small5.setOnFocusChangeListener(this);
        small6.setOnFocusChangeListener(this);
        small7.setOnFocusChangeListener(this);

        videoType1.setOnClickListener(this);
        videoType2.setOnClickListener(this);
        videoType3.setOnClickListener(this);
        videoType4.setOnClickListener(this);

        big1.setOnClickListener(this);
        big2.setOnClickListener(this);
        small1.setOnClickListener(this);
        small2.setOnClickListener(this);
        small3.setOnClickListener(this);
        small4.setOnClickListener(this);
        small5.setOnClickListener(this);
        small6.setOnClickListener(this);
        small7.setOnClickListener(this);
    }

    /**
     * Builds the directional focus graph: the category column runs top to bottom, each category
     * tile steps right into the grid, big1 and big2 lead down into the small row, and big2 and
     * small4 lead right into the right-hand column. Up from the top tiles goes to
     * R.id.main_top_type_video, which is not inside this layout.
     */
    public void initNextFocus() {
        videoType1.setNextFocusRightId(big1.getId());
        videoType1.setNextFocusUpId(R.id.main_top_type_video);
        videoType1.setNextFocusDownId(videoType2.getId());

        videoType2.setNextFocusRightId(big1.getId());
        videoType2.setNextFocusUpId(videoType1.getId());
        videoType2.setNextFocusDownId(videoType3.getId());

        videoType3.setNextFocusRightId(big1.getId());
        videoType3.setNextFocusUpId(videoType2.getId());
        videoType3.setNextFocusDownId(videoType4.getId());

        // The lowest category tile lines up with the small row, so it steps right to small1
        // instead of big1.
        videoType4.setNextFocusRightId(small1.getId());
        videoType4.setNextFocusUpId(videoType3.getId());

        big1.setNextFocusRightId(big2.getId());
        big1.setNextFocusLeftId(videoType1.getId());
        big1.setNextFocusUpId(R.id.main_top_type_video);
        big1.setNextFocusDownId(small1.getId());

        // big2's right neighbour is the top of the right-hand column, and small4's is its bottom
        // (small7).
        big2.setNextFocusRightId(small5.getId());
        big2.setNextFocusLeftId(big1.getId());
        big2.setNextFocusUpId(R.id.main_top_type_video);
        big2.setNextFocusDownId(small3.getId());

        small1.setNextFocusRightId(small2.getId());
        small1.setNextFocusLeftId(videoType4.getId());
        small1.setNextFocusUpId(big1.getId());

        small2.setNextFocusRightId(small3.getId());
        small2.setNextFocusLeftId(small1.getId());
        small2.setNextFocusUpId(big1.getId());

        small3.setNextFocusRightId(small4.getId());
        small3.setNextFocusLeftId(small2.getId());
        small3.setNextFocusUpId(big2.getId());

        small4.setNextFocusRightId(small7.getId());
        small4.setNextFocusLeftId(small3.getId());
        small4.setNextFocusUpId(big2.getId());

        small5.setNextFocusLeftId(big2.getId());
        small5.setNextFocusUpId(R.id.main_top_type_video);
        small5.setNextFocusDownId(small6.getId());

        small6.setNextFocusLeftId(big2.getId());
        small6.setNextFocusUpId(small5.getId());
        small6.setNextFocusDownId(small7.getId());

        small7.setNextFocusLeftId(small4.getId());
        small7.setNextFocusUpId(small6.getId());
    }

    /**
     * Passes straight through to the wheel layout.
     */
    public void smoothScrollBy(int i, int whichItem) {
        mPageWheelLinearLayout.smoothScrollBy(i,whichItem);
    }

    /**
     * When a tile gains focus, the frame is resized to the tile, moved to the tile's position plus
     * its parent's offset, and given the drawable for its tile kind: one for category tiles, one
     * for large tiles and one for small tiles. When a tile loses focus, only the tile is
     * remembered.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // The return value decides below whether the frame jumps straight to the tile or is
            // animated there.
            boolean bvisibale = Utils.setViewVisiable(hoverImage, VISIBLE);

            // The old size is read before it is overwritten so the animation can start from it.
            ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
            int beforex = params.width;
            int beforey = params.height;

            params.width = view.getWidth();
            params.height = view.getHeight();
            hoverImage.setLayoutParams(params);
            // getX and getY are relative to the tile's own parent, so the parent's offset is added
            // below. Example: a tile at x 40 inside a parent at x 300 gives left 340.
            int left = (int) view.getX();
            int top = (int) view.getY();

            final View parent = (View) view.getParent();

            switch (view.getId()) {
                case R.id.video_linear_type1:
                    // The tag is compared before setting so the drawable is reloaded only when the
                    // tile kind changes; it is always an Integer because only resource ids are
                    // stored in it.
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(R.drawable.video_type_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_type2:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(R.drawable.video_type_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_type3:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(R.drawable.video_type_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_type4:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(R.drawable.video_type_hover);
                    }
                    top += parent.getY();
                    break;

                case R.id.video_linear_big1:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
                        hoverImage.setImageResource(R.drawable.home_big_hover);
                        hoverImage.setTag(R.drawable.home_big_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small1:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small2:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;

                case R.id.video_linear_big2:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
                        hoverImage.setImageResource(R.drawable.home_big_hover);
                        hoverImage.setTag(R.drawable.home_big_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small3:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small4:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;

                case R.id.video_linear_small5:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small6:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;
                case R.id.video_linear_small7:
                    if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(R.drawable.home_rank_hover);
                    }
                    top += parent.getY();
                    break;
            }
            // Applied to every tile; top was already adjusted inside each case.
            left += parent.getX();
            // When the return value is true the frame snaps into place; otherwise it is placed at
            // 0,0 and Utils.focusMove moves it from the stored old position and size to the new
            // ones, with 0 and 150 as its last arguments.
            if (bvisibale) {
                hoverImage.setX(left);
                hoverImage.setY(top);
            } else {
                hoverImage.setX(0);
                hoverImage.setY(0);
                Utils.focusMove(hoverImage.getBeforeX(),
                        hoverImage.getBeforeY(),
                        left,
                        top,
                        beforex,
                        beforey,
                        params.width,
                        params.height,
                        hoverImage,
                        0,
                        150);
            }
            // Stored as the starting point for the next move.
            hoverImage.setBeforeX(left);
            hoverImage.setBeforeY(top);

            hoverImage.setBeforeView(view);
        }
        else
        {
            // Kept so the page can report which tile held focus last.
            indexView = view;
        }
    }

    /**
     * Resets the wheel layout first, then focuses big1 only when asked; big1 is also the default
     * view.
     */
    @Override
    public void initFocus(boolean b) {
        mPageWheelLinearLayout.reset();
        if (b) {
            big1.requestFocus();
        }
    }

    /**
     * Stops any running animation on the frame before hiding it.
     */
    @Override
    public void dismissHover() {
        if (hoverImage != null) {
            hoverImage.clearAnimation();
            hoverImage.setVisibility(View.GONE);
        }
    }

    /**
     * A category tile always opens the category activity with its index 0 to 3 and the shared name
     * and address lists. A recommendation tile opens an item only when its list has an entry at
     * the tile's index: type 5 opens the detail activity with the item's address and package, and
     * any other type opens the recommend activity with the info address, background address and
     * name. Each click sends its analytics event first, even when no activity follows. Example:
     * smallInfoList holds 5 items and small6 is clicked; the size check fails and nothing opens.
     */
    @Override

    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.video_linear_type1:
                MobclickAgent.onEvent(mContext,"5_Function","影音-分类-1");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect",0);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部影音");
                break;
            case R.id.video_linear_type2:
                MobclickAgent.onEvent(mContext,"5_Function","影音-分类-2");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect",1);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部影音");
                break;
            case R.id.video_linear_type3:
                MobclickAgent.onEvent(mContext,"5_Function","影音-分类-3");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect",2);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部影音");
                break;
            case R.id.video_linear_type4:
                MobclickAgent.onEvent(mContext,"5_Function","影音-分类-4");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect",3);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind","全部影音");
                break;
            case R.id.video_linear_big1:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-大图-1");
                if(bigInfoList != null && bigInfoList.size() >= 1) {
                    MiniApkInfoItem item = bigInfoList.get(0);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_big2:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-大图-2");
                if(bigInfoList != null && bigInfoList.size() >= 2) {
                    MiniApkInfoItem item = bigInfoList.get(1);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small1:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-小图-1");
                if(smallInfoList != null && smallInfoList.size() >= 1) {
                    MiniApkInfoItem item = smallInfoList.get(0);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small2:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-小图-2");
                if(smallInfoList != null && smallInfoList.size() >= 2) {
                    MiniApkInfoItem item = smallInfoList.get(1);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small3:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-小图-3");
                if(smallInfoList != null && smallInfoList.size() >= 3) {
                    MiniApkInfoItem item = smallInfoList.get(2);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small4:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-小图-4");
                if(smallInfoList != null && smallInfoList.size() >= 4) {
                    MiniApkInfoItem item = smallInfoList.get(3);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small5:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-侧边-1");
                if(smallInfoList != null && smallInfoList.size() >= 5) {
                    MiniApkInfoItem item = smallInfoList.get(4);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small6:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-侧边-2");
                if(smallInfoList != null && smallInfoList.size() >= 6) {
                    MiniApkInfoItem item = smallInfoList.get(5);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
            case R.id.video_linear_small7:
                MobclickAgent.onEvent(mContext,"5_RecommendArea","影音-侧边-3");
                if(smallInfoList != null && smallInfoList.size() >= 7) {
                    MiniApkInfoItem item = smallInfoList.get(6);
                    int type = item.getType();
                    if(type == 5){
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("pkg", item.getPackageName());
                    }else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBgUrl());
                        intent.putExtra("name", item.getName());
                    }
                }
                break;
        }
        // The intent stays null for an unmatched id or an item that is not there.
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the page, and the messages from sendInitMsg and sendRecycleMsg run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Pairs item i with tile i up to the shorter of the two lengths; extra items get
                // no tile. A non-blank sub tag is trimmed and parsed as the corner number, e.g. "
                // 2 " becomes setCorner(2). A blank tag leaves the tile's corner as it was.
                case InitData:
                    try {
                        for(int i = 0;i < bigInfoList.size();i ++){
                            if(i < bigImageList.size()){
                                if(!bigInfoList.get(i).getSubTag().trim().equals("")){
                                    bigImageList.get(i).setCorner(Integer.valueOf(bigInfoList.get(i).getSubTag().trim()));
                                }
                                SimpleDraweeView image = bigImageList.get(i).getInsideImage();
                                image.setImageURI(Uri.parse(bigInfoList.get(i).getImageUrl()));
                            }
                        }
                        for(int i = 0;i < smallInfoList.size();i ++){
                            if(i < smallImageList.size()){
                                if(!smallInfoList.get(i).getSubTag().trim().equals("")){
                                    smallImageList.get(i).setCorner(Integer.valueOf(smallInfoList.get(i).getSubTag().trim()));
                                }
                                SimpleDraweeView image = smallImageList.get(i).getInsideImage();
                                image.setImageURI(Uri.parse(smallInfoList.get(i).getImageUrl()));
                            }
                        }
                    } catch (Exception e) {
                        // a malformed corner tag stops the image update silently
                    }
                    break;
                // Skipped when either list is still null. Otherwise, only tiles with an item get
                // their image cleared; corners stay as they were.
                case RECYCLE:
                    if (bigInfoList == null || smallInfoList == null) {
                        break;
                    }
                    for(int i = 0;i < bigInfoList.size();i ++){
                        if(i < bigImageList.size()){
                            SimpleDraweeView image = bigImageList.get(i).getInsideImage();
                            image.setImageURI(null);
                        }
                    }
                    for(int i = 0;i < smallInfoList.size();i ++){
                        if(i < smallImageList.size()){
                            SimpleDraweeView image = smallImageList.get(i).getInsideImage();
                            image.setImageURI(null);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Runs on the background thread that loading starts; any JSONException it throws is caught and
     * printed there.
     */
    private void getPageData() throws JSONException {

    }

    /**
     * Restores the drawable named by the tag that onFocusChange stored, undoing dismissFocus
     * without moving the frame.
     */
    @Override
    public void showFocus() {
        if (hoverImage != null) {
            if (hoverImage.getTag() != null) {
                hoverImage.setImageResource((Integer) hoverImage.getTag());
            }
        }
    }

    /**
     * Shows a transparent drawable and leaves the tag as it was, so showFocus can bring the last
     * drawable back.
     */
    @Override
    public void dismissFocus() {
        if (hoverImage != null) {
            hoverImage.setImageResource(R.drawable.transparent);
        }
    }

    @Override
    public void showBottomTip() {
    }

    @Override
    public void dismissBottomTip() {

    }

    /**
     * big1, the same tile that initFocus(true) focuses.
     */
    @Override
    public View getDefaultView() {
        return big1;
    }

    /**
     * videoType1, the top of the category column.
     */
    @Override
    public View getFirstView() {
        return videoType1;
    }

    /**
     * small5, the top of the right-hand column.
     */
    @Override
    public View getLastView() {
        return small5;
    }

    /**
     * Null until some tile has lost focus.
     */
    @Override
    public View getIndexView() {
        return indexView;
    }

    /**
     * Scrolls the wheel by the negative of MeasureUtil.getWidthSize(1180).
     */
    @Override
    public void reset() {
        int width = (int) MeasureUtil.getWidthSize(1180);
        mPageWheelLinearLayout.smoothScrollBy(-width,0);
    }

    /**
     * Creates new empty lists, copies the category data, adds every large and small item to its
     * map as "false", then has Utils.setPackageStatus_ex return the two counters: index 0 for
     * large and index 1 for small. Both lists are then built from the maps. Images are not bound
     * here; sendInitMsg does that.
     */
    public void setPageData(VideoDataItem dataBody) {
        bigInfoList = new ArrayList<MiniApkInfoItem>();
        smallInfoList = new ArrayList<MiniApkInfoItem>();
        allTypes = dataBody.getAllTypes();
        allUrls = dataBody.getAllUrls();
        for(int i = 0;i < dataBody.getBigInfoList().size();i ++){
            TBigInfoList.put(dataBody.getBigInfoList().get(i), "false");
        }
        for(int i = 0;i < dataBody.getSmallInfoList().size();i ++){
            TSmallInfoList.put(dataBody.getSmallInfoList().get(i), "false");
        }
        // Receives both maps and the context; the counters it returns are what the later calls to
        // Utils.getListFromMap_ex and refresh work from.
        int[]newCount = Utils.setPackageStatus_ex(mContext, TBigInfoList, TSmallInfoList);
        bigNewCount = newCount[0];
        smallNewCount = newCount[1];
        Log.i("videopage","bigNewCount="+bigNewCount+" smallNewCount="+smallNewCount);
        Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount,2);
        Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount,4);

        // The extra items are appended after the built small list, so they take the tiles after
        // it. Example: four built items and three extra items put the extra ones on small5 to
        // small7.
        for (int i = 0;i < dataBody.getCollectInfoList().size();i ++){
            smallInfoList.add(dataBody.getCollectInfoList().get(i));
        }
    }
}
