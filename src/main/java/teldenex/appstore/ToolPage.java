/*
 * Displays a tool-category page made of four category tiles, two large and seven small
 * recommendation tiles, with one hover frame that follows focus. setPageData sorts the page's
 * items into a big map and a small map, each item marked "false" or "true" for installed, and
 * builds the big and small item lists from them. Those lists are drawn only when an INITDATA
 * message reaches mHandler; RECYCLE clears the images again. refresh flips one item's installed
 * mark, rebuilds the lists and posts INITDATA. Focus changes move and resize the hover frame, and
 * clicks open a category list, an app detail page or a recommendation page.
 */
package teldenex.appstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.ToolDataItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.GamePageWheelLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolPage extends AbsFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private Context mContext;
    /**
     * One hover frame shared by all thirteen tiles. onFocusChange moves and resizes it, and its
     * tag holds the drawable id last set on it so the image is not loaded again needlessly.
     */
    FocusImageView hoverImage;

    private GamePageWheelLinearLayout mPageWheelLinearLayout;
    private RobustImageView toolType1;
    private RobustImageView toolType2;
    private RobustImageView toolType3;
    private RobustImageView toolType4;

    private ImageViewRelativeLayout big1;
    private ImageViewRelativeLayout big2;

    private ImageViewRelativeLayout small1;
    private ImageViewRelativeLayout small2;
    private ImageViewRelativeLayout small3;
    private ImageViewRelativeLayout small4;
    private ImageViewRelativeLayout small5;
    private ImageViewRelativeLayout small6;
    private ImageViewRelativeLayout small7;

    /**
     * Slot lists. Slot i in bigImageList shows item i of bigInfoList, and the same holds for the
     * small lists; onClick uses the same index pairing.
     */
    private ArrayList<ImageViewRelativeLayout> bigImageList;
    private ArrayList<ImageViewRelativeLayout> smallImageList;

    /**
     * Built by setPageData and rebuilt by refresh. Both stay null until setPageData has run, and
     * the handler and onClick read them.
     */
    private ArrayList<MiniApkInfoItem> bigInfoList;
    private ArrayList<MiniApkInfoItem> smallInfoList;

    private JSONObject jsonObject;

    private Handler mainHandler;

    private View indexView;

    /**
     * Counts taken from Utils.setPackageStatus_ex. refresh moves them by one on each install or
     * uninstall, and they are passed on to Utils.getListFromMap_ex.
     */
    private int bigNewCount = 0;
    private int smallNewCount = 0;

    /**
     * Item mapped to "true" or "false" as an installed flag. These are HashMaps, so they iterate
     * in hash order rather than input order. Items that are equal as keys collapse into one entry.
     */
    private Map<MiniApkInfoItem, String> TBigInfoList = new HashMap<MiniApkInfoItem, String>();
    private Map<MiniApkInfoItem, String> TSmallInfoList = new HashMap<MiniApkInfoItem, String>();

    /**
     * Category names and URLs from the page data. They are passed unchanged to AllActivity, and
     * they stay null until setPageData runs.
     */
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;

    /**
     * Posts to mHandler rather than working inline, so the clearing runs later on the handler's
     * looper thread.
     */
    @Override
    public void sendRecycleMsg() {
        mHandler.sendEmptyMessage(RECYCLE);
    }

    /**
     * Like sendRecycleMsg, this only queues the work. The images change when mHandler handles the
     * message.
     */
    @Override
    public void sendInitMsg() {
        mHandler.sendEmptyMessage(INITDATA);
    }

    /**
     * These are constant instance fields, so the switch in mHandler can use them as case labels
     * even though they are declared below the methods that send them.
     */
    private final int INITDATA = 1;
    private final int RECYCLE = 2;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * page. Image updates therefore run there, even when a message is sent from another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Fills each slot that has an item. The index must be below the size of both
                // lists, so extra items are not shown and extra slots keep whatever they had.
                case INITDATA:
                    try {

                        for (int i = 0; i < bigInfoList.size(); i++) {
                            if (i < bigImageList.size()) {
                                // A blank sub-tag leaves the corner untouched. A non-blank sub-tag
                                // must parse as an integer, or the exception ends the whole pass
                                // at this slot.
                                if (!bigInfoList.get(i).getSubTag().trim().equals("")) {
                                    bigImageList.get(i).setCorner(Integer.valueOf(bigInfoList.get(i).getSubTag().trim()));
                                }

                                SimpleDraweeView image = bigImageList.get(i).getInsideImage();
                                image.setImageURI(Uri.parse(bigInfoList.get(i).getImageUrl()));
                            }
                        }


                        // Example: if smallInfoList holds 9 items, indexes 0 to 6 fill small1 to
                        // small7, and indexes 7 and 8 are skipped because smallImageList has only
                        // 7 slots.
                        for (int i = 0; i < smallInfoList.size(); i++) {
                            if (i < smallImageList.size()) {
                                if (!smallInfoList.get(i).getSubTag().trim().equals("")) {
                                    smallImageList.get(i).setCorner(Integer.valueOf(smallInfoList.get(i).getSubTag().trim()));
                                }

                                SimpleDraweeView image = smallImageList.get(i).getInsideImage();
                                image.setImageURI(Uri.parse(smallInfoList.get(i).getImageUrl()));
                            }
                        }

                    } catch (Exception ex) {
                        // remaining images are left as they are
                    }
                    break;

                // Clears image URIs only up to the item-list size. Slots without a matching item
                // are left alone. Unlike INITDATA this branch has no try, so both info lists must
                // already be set.
                case RECYCLE:
                    for (int i = 0; i < bigInfoList.size(); i++) {
                        if (i < bigImageList.size()) {
                            SimpleDraweeView image = bigImageList.get(i).getInsideImage();
                            image.setImageURI(null);
                        }
                    }


                    for (int i = 0; i < smallInfoList.size(); i++) {
                        if (i < smallImageList.size()) {
                            SimpleDraweeView image = smallImageList.get(i).getInsideImage();
                            image.setImageURI(null);
                        }
                    }

                    break;
            }


        }
    };

    /**
     * The object is only checked for null in loading, where it decides whether the loading thread
     * may start.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
    /**
     * loading sets this to false right after starting its thread, so later calls never start a
     * second one.
     */
    private boolean infoIsEmpty = true;

    /**
     * Inflating with this as the root attaches the layout to the page itself. initView then finds
     * the tiles inside it and wires up focus and click handling.
     */
    public ToolPage(Context context) {
        super(context);
        mContext = context;

        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.tool_page, this);
        initView(view);
    }

    /**
     * 当应用安装、卸载时调用
     *
     * @param apkPackage 相应的包名
     * @param reverse    true为安装，false为卸载
     */
    public void refresh(String apkPackage, boolean reverse) {

        // Only the first match is changed. The small map is searched only when the big map has no
        // match, so a package present in both maps updates just the big one.
        boolean isFind = false;

        // Install: the matching item is marked "true" and its map's new count drops by one.
        // Package names are compared without regard to case.
        if (reverse) {
            Set<MiniApkInfoItem> keys = TBigInfoList.keySet();
            for (MiniApkInfoItem item : keys) {
                if (apkPackage.equalsIgnoreCase(item.getPackageName())) {
                    TBigInfoList.put(item, "true");
                    bigNewCount--;
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                Set<MiniApkInfoItem> keySet = TSmallInfoList.keySet();
                for (MiniApkInfoItem item : keySet) {
                    if (apkPackage.equalsIgnoreCase(item.getPackageName())) {
                        TSmallInfoList.put(item, "true");
                        smallNewCount--;
                        isFind = true;
                        break;
                    }
                }
            }

        } else {

            // Uninstall is the mirror of install: the item goes back to "false" and the count
            // rises by one.
            Set<MiniApkInfoItem> keys = TBigInfoList.keySet();
            for (MiniApkInfoItem item : keys) {
                if (apkPackage.equalsIgnoreCase(item.getPackageName())) {
                    TBigInfoList.put(item, "false");
                    bigNewCount++;
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                Set<MiniApkInfoItem> keySet = TSmallInfoList.keySet();
                for (MiniApkInfoItem item : keySet) {
                    if (apkPackage.equalsIgnoreCase(item.getPackageName())) {
                        TSmallInfoList.put(item, "false");
                        smallNewCount++;
                        isFind = true;
                        break;
                    }
                }
            }

        }

        // Lists are rebuilt and redrawn only when a tile's package matched. Example: installing a
        // package found in the small map sets it to "true", smallNewCount goes from 3 to 2, both
        // lists are rebuilt with limits 2 and 4, and INITDATA is posted.
        if (isFind) {
            Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
            Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount, 4);

            sendInitMsg();
        }
    }


    @Override
    public void loading() {
        // Runs at most once in the page's life, and only after setJsonObject has given a non-null
        // object. The work goes to a new thread, so this call returns at once.
        if (jsonObject != null && infoIsEmpty) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getPageData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Cleared right after start, not when the thread ends. A repeat call made while the
            // thread is still running therefore does not start another one.
            infoIsEmpty = false;
        }
    }

    //设置handler
    public void setHandler(Handler handler) {
        mainHandler = handler;
    }

    /**
     * The four category tiles make up the left column, so they get the key listener for moves off
     * the left edge. initNextFocus gives them no left target.
     */
    public void setLeftOnkeyKeyListener(View.OnKeyListener onkeyKeyListener) {
        toolType1.setOnKeyListener(onkeyKeyListener);
        toolType2.setOnKeyListener(onkeyKeyListener);
        toolType3.setOnKeyListener(onkeyKeyListener);
        toolType4.setOnKeyListener(onkeyKeyListener);
    }

    /**
     * small5 to small7 form the right column. small5 and small6 have no right target in
     * initNextFocus, so these tiles get the caller's right-edge key listener.
     */
    public void setRightOnkeyKeyListener(View.OnKeyListener onkeyKeyListener) {
        small5.setOnKeyListener(onkeyKeyListener);
        small6.setOnKeyListener(onkeyKeyListener);
        small7.setOnKeyListener(onkeyKeyListener);
    }

    /**
     * Sends down-moves from the bottom row (the last category tile, small1 to small4 and small7)
     * to the given view. Its id must be valid for that focus search to work.
     */
    public void setDownFocus(View v) {
        toolType4.setNextFocusDownId(v.getId());
        small1.setNextFocusDownId(v.getId());
        small2.setNextFocusDownId(v.getId());
        small3.setNextFocusDownId(v.getId());
        small4.setNextFocusDownId(v.getId());
        small7.setNextFocusDownId(v.getId());
    }


    /**
     * All tiles except the hover frame are looked up inside the wheel layout. This must run before
     * any other method that touches the tile fields.
     */
    public void initView(View view) {
        mPageWheelLinearLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.tool_page_wheel_linear);
        hoverImage = (FocusImageView) view.findViewById(R.id.tool_page_hover);

        toolType1 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.tool_linear_type1);
        toolType2 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.tool_linear_type2);
        toolType3 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.tool_linear_type3);
        toolType4 = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.tool_linear_type4);

        big1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_big1);
        big2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_big2);

        small1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small1);
        small2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small2);
        small3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small3);
        small4 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small4);
        small5 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small5);
        small6 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small6);
        small7 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.tool_linear_small7);

        // The order of these adds fixes the slot index of each tile: big1 is 0 and big2 is 1.
        // small1 to small7 are 0 to 6, matching the indexes used in onClick.
        bigImageList = new ArrayList<ImageViewRelativeLayout>();
        bigImageList.add(big1);
        bigImageList.add(big2);

        smallImageList = new ArrayList<ImageViewRelativeLayout>();
        smallImageList.add(small1);
        smallImageList.add(small2);
        smallImageList.add(small3);
        smallImageList.add(small4);
        smallImageList.add(small5);
        smallImageList.add(small6);
        smallImageList.add(small7);

        // Focus links are set only after every tile has been found, because each link reads
        // another tile's id.
        initNextFocus();

        toolType1.setOnFocusChangeListener(this);
        toolType2.setOnFocusChangeListener(this);
        toolType3.setOnFocusChangeListener(this);
        toolType4.setOnFocusChangeListener(this);

        big1.setOnFocusChangeListener(this);
        big2.setOnFocusChangeListener(this);

        small1.setOnFocusChangeListener(this);
        small2.setOnFocusChangeListener(this);
        small3.setOnFocusChangeListener(this);
        small4.setOnFocusChangeListener(this);
        small5.setOnFocusChangeListener(this);
        small6.setOnFocusChangeListener(this);
        small7.setOnFocusChangeListener(this);


        toolType1.setOnClickListener(this);
        toolType2.setOnClickListener(this);
        toolType3.setOnClickListener(this);
        toolType4.setOnClickListener(this);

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
     * Explicit D-pad links for a grid. The categories form a left column, big1 and big2 sit on the
     * top row, small1 to small4 lie below them (two under each), and small5 to small7 form a right
     * column.
     */
    public void initNextFocus() {
        toolType1.setNextFocusRightId(big1.getId());
        // Moving up from the top row leaves the page for a view outside it, identified by
        // R.id.main_top_type_tool.
        toolType1.setNextFocusUpId(R.id.main_top_type_tool);
        toolType1.setNextFocusDownId(toolType2.getId());

        toolType2.setNextFocusRightId(big1.getId());
        toolType2.setNextFocusUpId(toolType1.getId());
        toolType2.setNextFocusDownId(toolType3.getId());

        toolType3.setNextFocusRightId(big1.getId());
        toolType3.setNextFocusUpId(toolType2.getId());
        toolType3.setNextFocusDownId(toolType4.getId());

        // The bottom category tile steps right into the small row rather than into big1. Its down
        // target comes from setDownFocus.
        toolType4.setNextFocusRightId(small1.getId());
        toolType4.setNextFocusUpId(toolType3.getId());

        big1.setNextFocusRightId(big2.getId());
        big1.setNextFocusLeftId(toolType1.getId());
        big1.setNextFocusUpId(R.id.main_top_type_tool);
        big1.setNextFocusDownId(small1.getId());

        // Right of big2 is the top of the right column. Down from big2 goes to small3, the first
        // small tile under it.
        big2.setNextFocusRightId(small5.getId());
        big2.setNextFocusLeftId(big1.getId());
        big2.setNextFocusUpId(R.id.main_top_type_tool);
        big2.setNextFocusDownId(small3.getId());

        small1.setNextFocusRightId(small2.getId());
        small1.setNextFocusLeftId(toolType4.getId());
        small1.setNextFocusUpId(big1.getId());

        small2.setNextFocusRightId(small3.getId());
        small2.setNextFocusLeftId(small1.getId());
        small2.setNextFocusUpId(big1.getId());

        small3.setNextFocusRightId(small4.getId());
        small3.setNextFocusLeftId(small2.getId());
        small3.setNextFocusUpId(big2.getId());

        // small4 ends the row and jumps right to small7, the bottom of the right column, which in
        // turn leads left back to small4.
        small4.setNextFocusRightId(small7.getId());
        small4.setNextFocusLeftId(small3.getId());
        small4.setNextFocusUpId(big2.getId());

        // small5 and small6 both lead left to big2 because they sit beside it. small5 leads up out
        // of the page like the rest of the top row.
        small5.setNextFocusLeftId(big2.getId());
        small5.setNextFocusUpId(R.id.main_top_type_tool);
        small5.setNextFocusDownId(small6.getId());

        small6.setNextFocusLeftId(big2.getId());
        small6.setNextFocusUpId(small5.getId());
        small6.setNextFocusDownId(small7.getId());

        small7.setNextFocusLeftId(small4.getId());
        small7.setNextFocusUpId(small6.getId());
    }

    @Override
    public void smoothScrollBy(int a, int b) {

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus moves the hover. Losing focus just records the view for getIndexView.
        if (b) {
            int x = 0;
            int y = 0;

            // 光效图片显示
            boolean visible = Utils.setViewVisiable(hoverImage, View.VISIBLE);

            // The old size is saved before the hover takes the focused tile's size, so focusMove
            // can animate from the previous size to the new one.
            ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
            int beforeW = params.width;
            int beforeH = params.height;
            params.width = view.getWidth();
            params.height = view.getHeight();
            hoverImage.setLayoutParams(params);

            // Tile coordinates are relative to the tile's parent. Every case below adds the
            // parent's y, and the x offset is added after the switch. Example: a tile at (40, 10)
            // in a parent at (100, 200) puts the hover at (140, 210).
            x = (int) view.getX();
            y = (int) view.getY();
            View pview = (View) view.getParent();

            // Each tile kind has its own hover drawable: category tiles, big tiles and small
            // tiles. The tag check skips setImageResource when the drawable already matches, and
            // showFocus later restores the drawable from this tag.
            switch (view.getId()) {
                case R.id.tool_linear_type1:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.video_type_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_type2:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.video_type_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_type3:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.video_type_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_type4:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.video_type_hover) {
                        hoverImage.setImageResource(R.drawable.video_type_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.video_type_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_big1:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_big_hover) {
                        hoverImage.setImageResource(R.drawable.home_big_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_big_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small1:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small2:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_big2:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_big_hover) {
                        hoverImage.setImageResource(R.drawable.home_big_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_big_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small3:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small4:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small5:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small6:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;

                case R.id.tool_linear_small7:
                    if (hoverImage.getTag() == null || (int) hoverImage.getTag() != R.drawable.home_rank_hover) {
                        hoverImage.setImageResource(R.drawable.home_rank_hover);
                        hoverImage.setTag(Integer.valueOf(R.drawable.home_rank_hover));
                    }

                    y += pview.getY();
                    break;
            }

            x += pview.getX();


            // When Utils.setViewVisiable returns true the hover jumps straight to the tile.
            // Otherwise it is set to 0,0 and Utils.focusMove gets the saved position and size, the
            // new ones, and the values 0 and 150.
            if (visible) {
                hoverImage.setX(x);
                hoverImage.setY(y);

            } else {
                hoverImage.setX(0);
                hoverImage.setY(0);

                Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(),
                        x, y,
                        beforeW, beforeH,
                        params.width, params.height,
                        hoverImage,
                        0, 150);
            }

            // Stored after every move so the next focus change can start its move from this tile.
            hoverImage.setBeforeX(x);
            hoverImage.setBeforeY(y);

            hoverImage.setBeforeView(view);
        } else {
            // The last tile to lose focus. getIndexView returns it, and it stays null until some
            // tile has lost focus.
            indexView = view;
        }
    }

    /**
     * Scrolling back through the wheel layout's reset happens on every call. Focus goes to big1,
     * the same view getDefaultView returns, only when isInit is true.
     */
    @Override
    public void initFocus(boolean isInit) {
        mPageWheelLinearLayout.reset();
        if (isInit) {
            big1.requestFocus();
        }
    }

    private void getPageData() throws JSONException {

    }

    /**
     * Clears any running animation before hiding, so a move in progress cannot keep changing the
     * frame. showFocus does not make it visible again; onFocusChange does that through
     * Utils.setViewVisiable.
     */
    @Override
    public void dismissHover() {
        if (hoverImage != null) {
            hoverImage.clearAnimation();
            hoverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null when no case builds an intent, for example a recommendation tile whose item
        // list is too short. In that case the click starts nothing.
        Intent intent = null;
        switch (view.getId()) {
            // Category tiles all open AllActivity with the same lists and differ only in
            // allselect, 0 to 3 for tiles 1 to 4. The analytics event is logged before the intent
            // is built.
            case R.id.tool_linear_type1:
                MobclickAgent.onEvent(mContext, "5_Function", "工具-分类-1");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect", 0);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type2:
                MobclickAgent.onEvent(mContext, "5_Function", "工具-分类-2");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect", 1);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type3:
                MobclickAgent.onEvent(mContext, "5_Function", "工具-分类-3");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect", 2);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type4:
                MobclickAgent.onEvent(mContext, "5_Function", "工具-分类-4");
                intent = new Intent(mContext, AllActivity.class);
                intent.putExtra("allselect", 3);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            //推荐开始
            case R.id.tool_linear_big1:
                // The event is logged even when the tile has no item. The size check guards the
                // get, so with bigInfoList null or empty nothing opens.
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-大图-1");
                if (bigInfoList != null && bigInfoList.size() >= 1) {
                    MiniApkInfoItem clickItem = bigInfoList.get(0);
                    // Items of type 5 open DetailActivity with their URL and package name. Any
                    // other type opens RecommendActivity with its URL, background URL and name.
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small1:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-小图-1");
                if (smallInfoList != null && smallInfoList.size() >= 1) {
                    MiniApkInfoItem clickItem = smallInfoList.get(0);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small2:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-小图-2");
                if (smallInfoList != null && smallInfoList.size() >= 2) {
                    MiniApkInfoItem clickItem = smallInfoList.get(1);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_big2:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-大图-2");
                if (bigInfoList != null && bigInfoList.size() >= 2) {
                    MiniApkInfoItem clickItem = bigInfoList.get(1);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small3:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-小图-3");
                if (smallInfoList != null && smallInfoList.size() >= 3) {
                    MiniApkInfoItem clickItem = smallInfoList.get(2);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small4:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-小图-4");
                if (smallInfoList != null && smallInfoList.size() >= 4) {
                    MiniApkInfoItem clickItem = smallInfoList.get(3);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            // small5 to small7 read indexes 4 to 6 of smallInfoList. Example: if setPageData
            // produced only 5 small items, small5 opens an item and small6 logs its event but
            // starts nothing.
            case R.id.tool_linear_small5:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-侧边-1");
                if (smallInfoList != null && smallInfoList.size() >= 5) {
                    MiniApkInfoItem clickItem = smallInfoList.get(4);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small6:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-侧边-2");
                if (smallInfoList != null && smallInfoList.size() >= 6) {
                    MiniApkInfoItem clickItem = smallInfoList.get(5);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small7:
                MobclickAgent.onEvent(mContext, "5_RecommendArea", "工具-侧边-3");
                if (smallInfoList != null && smallInfoList.size() >= 7) {
                    MiniApkInfoItem clickItem = smallInfoList.get(6);
                    if (clickItem.getType() == 5) {
                        intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("url", clickItem.getUrl());
                        intent.putExtra("pkg", clickItem.getPackageName());
                    } else {
                        intent = new Intent(mContext, RecommendActivity.class);
                        intent.putExtra("infourl", clickItem.getUrl());
                        intent.putExtra("bgurl", clickItem.getBgUrl());
                        intent.putExtra("name", clickItem.getName());
                    }
                }
                break;
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Restores the drawable recorded in the tag by onFocusChange. Before any tile has had focus
     * the tag is null and nothing changes.
     */
    @Override
    public void showFocus() {
        if (hoverImage != null && hoverImage.getTag() != null) {
            hoverImage.setImageResource((int) hoverImage.getTag());
        }
    }

    /**
     * Only the image is made transparent. The tag keeps the real drawable id, so showFocus can
     * bring it back.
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
     * big1 is also the tile initFocus focuses when isInit is true.
     */
    @Override
    public View getDefaultView() {
        return big1;
    }

    @Override
    public View getFirstView() {
        return toolType1;
    }

    /**
     * small5 is the top of the right column, the tile big2 leads to when moving right.
     */
    @Override
    public View getLastView() {
        return small5;
    }

    /**
     * Returns the tile that last lost focus, as recorded by onFocusChange, or null if none has
     * yet.
     */
    @Override
    public View getIndexView() {
        return indexView;
    }

    /**
     * Scrolls the wheel layout horizontally by the negated result of
     * MeasureUtil.getWidthSize(1180), with no vertical change.
     */
    @Override
    public void reset() {
        mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(1180), 0);
    }

    /**
     * Rebuilds the page model but draws nothing; images appear once INITDATA is handled, for
     * example after sendInitMsg. New list objects replace the old ones, so earlier references to
     * them no longer follow the page.
     */
    public void setPageData(ToolDataItem toolDataItem) {

        bigInfoList = new ArrayList<MiniApkInfoItem>();
        smallInfoList = new ArrayList<MiniApkInfoItem>();

        // These references are kept as the data item returned them and are later handed to
        // AllActivity by onClick.
        allTypes = toolDataItem.getAllTypes();
        allUrls = toolDataItem.getAllUrls();

        // Every item starts as "false", meaning not installed, until setPackageStatus_ex corrects
        // it. The maps are cleared first, so calling this again keeps only the new keys.
        TBigInfoList.clear();
        TSmallInfoList.clear();
        for (int i = 0; i < toolDataItem.getBigInfoList().size(); i++) {
            TBigInfoList.put(toolDataItem.getBigInfoList().get(i), "false");
        }

        for (int i = 0; i < toolDataItem.getSmallInfoList().size(); i++) {
            TSmallInfoList.put(toolDataItem.getSmallInfoList().get(i), "false");
        }

        // Utils.setPackageStatus_ex gets both maps. Its result array gives the big count at index
        // 0 and the small count at index 1.
        int[] data = Utils.setPackageStatus_ex(mContext, TBigInfoList, TSmallInfoList);

        bigNewCount = data[0];
        smallNewCount = data[1];

        // The same limits, 2 and 4, are used by refresh when it rebuilds the lists.
        Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
        Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount, 4);

        // Collect items go after the map-built small items. This means they take the remaining
        // small slots, and in onClick they are reached only when their index is below 7.
        for (int i = 0; i < toolDataItem.getCollectInfoList().size(); i++) {
            smallInfoList.add(toolDataItem.getCollectInfoList().get(i));
        }
    }
}
