/*
 * Shows a tool page as a remote-controlled grid: four category entries plus three rows of three
 * image slots (big, small and side). It fills those slots from a ToolDataItem and, on click, opens
 * a listing, detail or recommendation screen. onCreateView binds the data first, then looks up the
 * views, wires focus and click listeners and links the slots for directional focus. Images are
 * loaded and released through a Handler, so loadData and release only queue a message and the
 * slots change later. Install state for the big and small items lives in two ordered maps with
 * running counts; onStatusChanged updates them, rebuilds the item lists and queues a reload.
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
import com.selmetra.appstore.bean.ToolDataItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ToolPageFragment extends KeyFocusFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = ToolPageFragment.class.getSimpleName();
    private View currentFocusView;
    private GamePageWheelLinearLayout wheelLayout;

    private LoadRelativeLayout typeLayout1;
    private LoadRelativeLayout typeLayout2;
    private LoadRelativeLayout typeLayout3;
    private LoadRelativeLayout typeLayout4;
    private ImageViewRelativeLayout bigLayout1;
    private ImageViewRelativeLayout bigLayout2;
    private ImageViewRelativeLayout bigLayout3;
    private ImageViewRelativeLayout smallLayout1;
    private ImageViewRelativeLayout smallLayout2;
    private ImageViewRelativeLayout smallLayout3;
    private ImageViewRelativeLayout sideLayout1;
    private ImageViewRelativeLayout sideLayout2;
    private ImageViewRelativeLayout sideLayout3;
    /**
     * Each slot list holds its three layouts in on-screen order, so index j of a layout list pairs
     * with index j of the matching item list in the Handler loops.
     */
    private ArrayList<ImageViewRelativeLayout> bigLayouts;
    private ArrayList<ImageViewRelativeLayout> smallLayouts;
    private ArrayList<ImageViewRelativeLayout> sideLayouts;
    /**
     * Built by bindData before the views exist; big and small are chosen from the state maps,
     * while side items are copied straight from the collect list.
     */
    private ArrayList<MiniApkInfoItem> bigItems;
    private ArrayList<MiniApkInfoItem> smallItems;
    private ArrayList<MiniApkInfoItem> sideItems;

    /**
     * Running counts passed to CommonUtils.fillItemsByFlag. They start from
     * CommonUtils.countInstalledApps and move by one on each matched install or uninstall in
     * onStatusChanged.
     */
    private int bigCheckedCount = 0;
    private int smallCheckedCount = 0;
    /**
     * Maps each item to the string "true" or "false". LinkedHashMap keeps the order in which
     * bindData inserted the items, so any later walk over the keys follows the server list order.
     * Items that are equal as keys collapse into one entry.
     */
    private Map<MiniApkInfoItem, String> bigStates = new LinkedHashMap<>();
    private Map<MiniApkInfoItem, String> smallStates = new LinkedHashMap<>();

    private Context context;
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;

    /**
     * Both values are constant variables, which is what lets them be used as case labels in the
     * Handler's switch.
     */
    private final int loadMessage = 1;
    private final int recycleMessage = 2;
    private boolean firstLoad = true;
    private View topView = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * handleMessage therefore runs on that thread, after the method that posted the message has
     * returned.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Walks the three rows in turn. Each layout gets an optional corner badge and the
                // item's image. Only indices that have both an item and a layout are touched: with
                // five big items, only the first three are drawn.
                case loadMessage:
                    try {
                        for (int j = 0; j < bigItems.size(); j++) {
                            if (j < bigLayouts.size()) {
                                // The sub-tag is trimmed before both the empty check and the
                                // parse. " 2 " becomes "2" and calls setCorner(2), while a blank
                                // tag leaves the layout's corner as it was.
                                if (!bigItems.get(j).getSubTag().trim().equals("")) {
                                    bigLayouts.get(j).setCorner(Integer.valueOf(bigItems.get(j).getSubTag().trim()));
                                }
                                // The image URL goes through Uri.parse and DraweeHelper. Because
                                // the whole case sits in one try block, a failure in any row also
                                // stops the rows after it.
                                DraweeHelper.loadImage(bigLayouts.get(j).getInsideImage(), Uri.parse(bigItems.get(j).getImageUrl()));
                            }
                        }
                        for (int j = 0; j < smallItems.size(); j++) {
                            if (j < smallLayouts.size()) {
                                if (!smallItems.get(j).getSubTag().trim().equals("")) {
                                    smallLayouts.get(j).setCorner(Integer.valueOf(smallItems.get(j).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(smallLayouts.get(j).getInsideImage(), Uri.parse(smallItems.get(j).getImageUrl()));
                            }
                        }
                        for (int j = 0; j < sideItems.size(); j++) {
                            if (j < sideLayouts.size()) {
                                if (!sideItems.get(j).getSubTag().trim().equals("")) {
                                    sideLayouts.get(j).setCorner(Integer.valueOf(sideItems.get(j).getSubTag().trim()));
                                }
                                DraweeHelper.loadImage(sideLayouts.get(j).getInsideImage(), Uri.parse(sideItems.get(j).getImageUrl()));
                            }
                        }
                    } catch (Exception e) {
                        // bad corner tag or image data stops the remaining loads
                    }
                    break;
                // Undoes the load step slot by slot. It drops the URL from ImageCache, clears the
                // view's drawing cache and sets a null URI so the view no longer shows the image.
                // The same index guard as loading keeps extra items from being touched.
                case recycleMessage:
                    for (int j = 0; j < bigItems.size(); j++) {
                        if (j < bigLayouts.size()) {
                            SimpleDraweeView imageView = bigLayouts.get(j).getInsideImage();
                            ImageCache.evict(bigItems.get(j).getImageUrl());
                            imageView.destroyDrawingCache();
                            imageView.setImageURI((Uri) null);
                        }
                    }
                    for (int j = 0; j < smallItems.size(); j++) {
                        if (j < smallLayouts.size()) {
                            SimpleDraweeView imageView = smallLayouts.get(j).getInsideImage();
                            ImageCache.evict(smallItems.get(j).getImageUrl());
                            imageView.destroyDrawingCache();
                            imageView.setImageURI((Uri) null);
                        }
                    }
                    for (int j = 0; j < sideItems.size(); j++) {
                        if (j < sideLayouts.size()) {
                            SimpleDraweeView imageView = sideLayouts.get(j).getInsideImage();
                            ImageCache.evict(sideItems.get(j).getImageUrl());
                            imageView.destroyDrawingCache();
                            imageView.setImageURI((Uri) null);
                        }
                    }
                    break;
            }
        }
    };

    public ToolPageFragment() {
    }

    /**
     * The item is stored under the "item" argument key; onCreateView reads it back from there. The
     * context parameter is not stored.
     */
    public static ToolPageFragment newInstance(Context context, ToolDataItem item) {
        ToolPageFragment fragment = new ToolPageFragment();
        Bundle args = new Bundle();
        // putSerializable compiles only because ToolDataItem is Serializable; the fragment's
        // arguments carry the item across recreation.
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.tool_page, container, false);
        // Assigned before bindData because bindData passes the context to
        // CommonUtils.countInstalledApps.
        context = inflater.getContext();
        // With a null item, bindData is skipped and the item lists and state maps stay as they
        // were.
        ToolDataItem item = (ToolDataItem) getArguments().getSerializable("item");
        if (item != null) {
            bindData(item);
        }
        // The views are found only after binding, so bindData must not touch any view field.
        initViews(layoutView);
        return layoutView;
    }

    @Override
    public void release() {
        // Queues the recycle step rather than clearing the slots at once; a load message already
        // waiting is still handled first.
        imageHandler.sendEmptyMessage(recycleMessage);
    }

    @Override
    public void loadData() {
        // Queues the load step. onStatusChanged also calls this after rebuilding the lists, so the
        // slots are redrawn from the new lists.
        imageHandler.sendEmptyMessage(loadMessage);
    }

    @Override
    public void onStatusChanged(String pack, boolean installed) {
        // flag marks that some item matched. When it stays false, neither the lists nor the images
        // change.
        boolean flag = false;
        if (installed) {
            // The big map is searched first, comparing package names case-insensitively. The first
            // match wins, and the small map is checked only when the big map has no match. An
            // install sets the state to "true" and lowers the big count by one.
            for (MiniApkInfoItem tempInfo : bigStates.keySet()) {
                if (pack.equalsIgnoreCase(tempInfo.getPackageName())) {
                    bigStates.put(tempInfo, "true");
                    bigCheckedCount--;
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                for (MiniApkInfoItem tempInfo : smallStates.keySet()) {
                    if (pack.equalsIgnoreCase(tempInfo.getPackageName())) {
                        smallStates.put(tempInfo, "true");
                        smallCheckedCount--;
                        flag = true;
                        break;
                    }
                }
            }
        } else {
            // Uninstalling mirrors the install branch: the first match gets "false" and its row's
            // count rises by one. Example: with bigCheckedCount at 2, uninstalling a package held
            // in bigStates leaves it at 3.
            for (MiniApkInfoItem tempInfo : bigStates.keySet()) {
                if (pack.equalsIgnoreCase(tempInfo.getPackageName())) {
                    bigStates.put(tempInfo, "false");
                    bigCheckedCount++;
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                for (MiniApkInfoItem tempInfo : smallStates.keySet()) {
                    if (pack.equalsIgnoreCase(tempInfo.getPackageName())) {
                        smallStates.put(tempInfo, "false");
                        smallCheckedCount++;
                        flag = true;
                        break;
                    }
                }
            }
        }
        if (flag) {
            // Both rows are rebuilt even when only one map changed, using the same limit of 3 as
            // bindData. Side items are not part of this and keep their order.
            CommonUtils.fillItemsByFlag(bigStates, bigItems, bigCheckedCount, 3);
            CommonUtils.fillItemsByFlag(smallStates, smallItems, smallCheckedCount, 3);
            loadData();
        }
    }

    @Override
    public void initView() {
        // The key listeners come from KeyFocusFragment. The category column sits on the left edge
        // of the grid and gets the left listener; the side column on the right edge gets the right
        // listener.
        if (leftKeyListener != null) {
            typeLayout1.setOnKeyListener(leftKeyListener);
            typeLayout2.setOnKeyListener(leftKeyListener);
            typeLayout3.setOnKeyListener(leftKeyListener);
            typeLayout4.setOnKeyListener(leftKeyListener);
        }
        if (rightKeyListener != null) {
            sideLayout1.setOnKeyListener(rightKeyListener);
            sideLayout2.setOnKeyListener(rightKeyListener);
            sideLayout3.setOnKeyListener(rightKeyListener);
        }
    }

    @Override
    public void initListener() {
        // Every cell on the bottom edge (the last category entry, the three small slots and the
        // last side slot) sends down-focus to secondaryView's id.
        if (secondaryView != null) {
            typeLayout4.setNextFocusDownId(secondaryView.getId());
            smallLayout1.setNextFocusDownId(secondaryView.getId());
            smallLayout2.setNextFocusDownId(secondaryView.getId());
            smallLayout3.setNextFocusDownId(secondaryView.getId());
            sideLayout3.setNextFocusDownId(secondaryView.getId());
        }
    }

    @Override
    public void onViewReady(View view) {
        // Only stores the view. Its id is applied to the top-edge slots by setUpFocusIds.
        topView = view;
    }

    /**
     * Runs after setFocusNeighbors, so when topView is known its id replaces the fixed
     * main_top_type_tool up-target on the top-edge cells. If topView is null, the fixed id stays
     * and primaryView is left unchanged.
     */
    public void setUpFocusIds() {
        if (topView != null) {
            typeLayout1.setNextFocusUpId(topView.getId());
            bigLayout1.setNextFocusUpId(topView.getId());
            bigLayout2.setNextFocusUpId(topView.getId());
            bigLayout3.setNextFocusUpId(topView.getId());
            sideLayout1.setNextFocusUpId(topView.getId());
            primaryView = topView;
        }
    }

    /**
     * Every view is found inside wheelLayout, so all ids used here must exist in the tool_page
     * layout under that wheel container.
     */
    public void initViews(View view) {
        wheelLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.tool_page_wheel_linear);
        //category entries
        typeLayout1 = (LoadRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_type1);
        typeLayout2 = (LoadRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_type2);
        typeLayout3 = (LoadRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_type3);
        typeLayout4 = (LoadRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_type4);
        //image slots
        bigLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_big1);
        bigLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_big2);
        bigLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_big3);
        smallLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small1);
        smallLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small2);
        smallLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small3);
        // The side slots use the small5 to small7 ids. onFocusChange and onClick use the same ids
        // for the side column.
        sideLayout1 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small5);
        sideLayout2 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small6);
        sideLayout3 = (ImageViewRelativeLayout) wheelLayout.findViewById(R.id.tool_linear_small7);
        //group the image slots for image loading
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
        //focus neighbors
        setFocusNeighbors();
        //set listener for category entries
        typeLayout1.setOnFocusChangeListener(this);
        typeLayout2.setOnFocusChangeListener(this);
        typeLayout3.setOnFocusChangeListener(this);
        typeLayout4.setOnFocusChangeListener(this);
        //set listener for image slots
        bigLayout1.setOnFocusChangeListener(this);
        bigLayout2.setOnFocusChangeListener(this);
        bigLayout3.setOnFocusChangeListener(this);
        smallLayout1.setOnFocusChangeListener(this);
        smallLayout2.setOnFocusChangeListener(this);
        smallLayout3.setOnFocusChangeListener(this);
        sideLayout1.setOnFocusChangeListener(this);
        sideLayout2.setOnFocusChangeListener(this);
        sideLayout3.setOnFocusChangeListener(this);
        //set on click listener
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
        typeLayout4.setOnClickListener(this);
        bigLayout1.setOnClickListener(this);
        bigLayout2.setOnClickListener(this);
        bigLayout3.setOnClickListener(this);
        smallLayout1.setOnClickListener(this);
        smallLayout2.setOnClickListener(this);
        smallLayout3.setOnClickListener(this);
        sideLayout1.setOnClickListener(this);
        sideLayout2.setOnClickListener(this);
        sideLayout3.setOnClickListener(this);
        //set up focus ids
        setUpFocusIds();
    }

    /**
     * Links the grid for directional keys. Categories form a vertical chain beside the big row.
     * Big slots sit above small slots, side slots form a chain to the right, and the top edge
     * points up at main_top_type_tool.
     */
    public void setFocusNeighbors() {
        typeLayout1.setNextFocusRightId(bigLayout1.getId());
        typeLayout1.setNextFocusUpId(R.id.main_top_type_tool);
        typeLayout1.setNextFocusDownId(typeLayout2.getId());
        typeLayout2.setNextFocusRightId(bigLayout1.getId());
        typeLayout2.setNextFocusUpId(typeLayout1.getId());
        typeLayout2.setNextFocusDownId(typeLayout3.getId());
        typeLayout3.setNextFocusRightId(bigLayout1.getId());
        typeLayout3.setNextFocusUpId(typeLayout2.getId());
        typeLayout3.setNextFocusDownId(typeLayout4.getId());
        // The last category entry moves right into the small row rather than the big row, which
        // lines the fourth entry up with the lower row.
        typeLayout4.setNextFocusRightId(smallLayout1.getId());
        typeLayout4.setNextFocusUpId(typeLayout3.getId());
        bigLayout1.setNextFocusRightId(bigLayout2.getId());
        bigLayout1.setNextFocusLeftId(typeLayout1.getId());
        bigLayout1.setNextFocusUpId(R.id.main_top_type_tool);
        bigLayout1.setNextFocusDownId(smallLayout1.getId());
        bigLayout2.setNextFocusRightId(bigLayout3.getId());
        bigLayout2.setNextFocusLeftId(bigLayout1.getId());
        bigLayout2.setNextFocusUpId(R.id.main_top_type_tool);
        bigLayout2.setNextFocusDownId(smallLayout2.getId());
        bigLayout3.setNextFocusRightId(sideLayout1.getId());
        bigLayout3.setNextFocusLeftId(bigLayout2.getId());
        bigLayout3.setNextFocusUpId(R.id.main_top_type_tool);
        bigLayout3.setNextFocusDownId(smallLayout3.getId());
        smallLayout1.setNextFocusRightId(smallLayout2.getId());
        smallLayout1.setNextFocusLeftId(typeLayout4.getId());
        smallLayout1.setNextFocusUpId(bigLayout1.getId());
        smallLayout2.setNextFocusRightId(smallLayout3.getId());
        smallLayout2.setNextFocusLeftId(smallLayout1.getId());
        smallLayout2.setNextFocusUpId(bigLayout2.getId());
        smallLayout3.setNextFocusRightId(sideLayout3.getId());
        smallLayout3.setNextFocusLeftId(smallLayout2.getId());
        smallLayout3.setNextFocusUpId(bigLayout3.getId());
        // The first two side slots both move left to the last big slot, and the last side slot
        // moves left to the last small slot.
        sideLayout1.setNextFocusLeftId(bigLayout3.getId());
        sideLayout1.setNextFocusUpId(R.id.main_top_type_tool);
        sideLayout1.setNextFocusDownId(sideLayout2.getId());
        sideLayout2.setNextFocusLeftId(bigLayout3.getId());
        sideLayout2.setNextFocusUpId(sideLayout1.getId());
        sideLayout2.setNextFocusDownId(sideLayout3.getId());
        sideLayout3.setNextFocusLeftId(smallLayout3.getId());
        sideLayout3.setNextFocusUpId(sideLayout2.getId());
    }

    @Override
    public void setProgress(int progress, int max) {
    }

    /**
     * Holds the overlay lit by the latest focus gain, shared across all slots. A focus loss clears
     * whatever overlay this holds, not one looked up from the view that lost focus.
     */
    FocusImageView focusHoverView = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gain, the overlay is picked by the focused view's id: each entry and slot has a
        // matching _hover view in wheelLayout.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.tool_linear_type1:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_type1_hover);
                    break;
                case R.id.tool_linear_type2:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_type2_hover);
                    break;
                case R.id.tool_linear_type3:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_type3_hover);
                    break;
                case R.id.tool_linear_type4:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_type4_hover);
                    break;
                case R.id.tool_linear_big1:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_big1_hover);
                    break;
                case R.id.tool_linear_small1:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small1_hover);
                    break;
                case R.id.tool_linear_big2:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_big2_hover);
                    break;
                case R.id.tool_linear_small2:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small2_hover);
                    break;
                case R.id.tool_linear_big3:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_big3_hover);
                    break;
                case R.id.tool_linear_small3:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small3_hover);
                    break;
                case R.id.tool_linear_small5:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small5_hover);
                    break;
                case R.id.tool_linear_small6:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small6_hover);
                    break;
                case R.id.tool_linear_small7:
                    focusHoverView = (FocusImageView) wheelLayout.findViewById(R.id.tool_linear_small7_hover);
                    break;
            }
            focusHoverView.setBackgroundResource(R.drawable.focus);
            // The focused cell grows to 110% over 150 ms and is raised above its siblings, so the
            // enlarged cell draws over its neighbors.
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            v.bringToFront();
        } else {
            // On loss, the cell scales back to 100% over the same 150 ms and its overlay
            // background is reset to none.
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            if (focusHoverView != null) {
                focusHoverView.setBackgroundResource(0);
                focusHoverView = null;
            }
            v.setSelected(false);
        }
        // Set on both gain and loss, so getSecondaryFocusView returns the last view whose focus
        // changed.
        currentFocusView = v;
        // Only image slots have an inner image. For them, focus starts the image's animation and
        // losing focus stops it; the category entries are skipped by the instanceof check.
        updateImageLoading(v, hasFocus);
    }

    private void updateImageLoading(View v, boolean hasFocus) {
        if (v instanceof ImageViewRelativeLayout) {
            ImageViewRelativeLayout layout = (ImageViewRelativeLayout) v;
            SimpleDraweeView imageView = layout.getInsideImage();
            if (hasFocus) {
                DraweeHelper.startAnimatable(imageView);
            } else {
                DraweeHelper.stopAnimatable(imageView);
            }
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        // Stays null unless a case builds an intent; the final check then skips startActivity.
        Intent intent = null;
        switch (v.getId()) {
            // Each category entry sends its own analytics label and opens AllActivity with the
            // full type and URL lists. allselect is its position, 0 to 3, and allkind is the same
            // for all four.
            case R.id.tool_linear_type1:
                MobclickAgent.onEvent(context, "6_Function", "系统工具");
                intent = new Intent().setClassName(context, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 0);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type2:
                MobclickAgent.onEvent(context, "6_Function", "生活服务");
                intent = new Intent().setClassName(context, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 1);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type3:
                MobclickAgent.onEvent(context, "6_Function", "资讯阅读");
                intent = new Intent().setClassName(context, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 2);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            case R.id.tool_linear_type4:
                MobclickAgent.onEvent(context, "6_Function", "健康健美");
                intent = new Intent().setClassName(context, "com.selmetra.appstore.AllActivity");
                intent.putExtra("allselect", 3);
                intent.putStringArrayListExtra("alltypes", allTypes);
                intent.putStringArrayListExtra("allurls", allUrls);
                intent.putExtra("allkind", "全部工具");
                break;
            // Each slot first records an analytics event, then reads its item only if the list is
            // long enough. For example, with smallItems of size 2, clicking the third small slot
            // records the event but opens nothing.
            case R.id.tool_linear_big1:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-大图-1");
                if (bigItems != null && bigItems.size() >= 1) {
                    MiniApkInfoItem infoItem = bigItems.get(0);
                    // Items of type 5 open DetailActivity with their URL and package name. Any
                    // other type opens RecommendActivity with the info URL, background URL and
                    // name.
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small1:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-小图-1");
                if (smallItems != null && smallItems.size() >= 1) {
                    MiniApkInfoItem infoItem = smallItems.get(0);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_big2:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-大图-2");
                if (bigItems != null && bigItems.size() >= 2) {
                    MiniApkInfoItem infoItem = bigItems.get(1);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small2:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-小图-2");
                if (smallItems != null && smallItems.size() >= 2) {
                    MiniApkInfoItem infoItem = smallItems.get(1);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_big3:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-大图-3");
                if (bigItems != null && bigItems.size() >= 3) {
                    MiniApkInfoItem infoItem = bigItems.get(2);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small3:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-小图-3");
                if (smallItems != null && smallItems.size() >= 3) {
                    MiniApkInfoItem infoItem = smallItems.get(2);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            // The side column's three slots read sideItems at index 0, 1 and 2, using the same
            // type-5 rule as the other rows.
            case R.id.tool_linear_small5:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-侧边-1");
                if (sideItems != null && sideItems.size() >= 1) {
                    MiniApkInfoItem infoItem = sideItems.get(0);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small6:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-侧边-2");
                if (sideItems != null && sideItems.size() >= 2) {
                    MiniApkInfoItem infoItem = sideItems.get(1);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            case R.id.tool_linear_small7:
                MobclickAgent.onEvent(context, "6_RecommendArea", "工具-侧边-3");
                if (sideItems != null && sideItems.size() >= 3) {
                    MiniApkInfoItem infoItem = sideItems.get(2);
                    if (infoItem.getType() == 5) {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", infoItem.getUrl());
                        intent.putExtra("pkg", infoItem.getPackageName());
                    } else {
                        intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendActivity");
                        intent.putExtra("infourl", infoItem.getUrl());
                        intent.putExtra("bgurl", infoItem.getBgUrl());
                        intent.putExtra("name", infoItem.getName());
                    }
                }
                break;
            default:
                break;
        }
        // Activities are started from the context captured in onCreateView.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void clearData() {
    }

    @Override
    public View getLeftView() {
        // Returns the first big slot as this page's left-side entry view.
        return bigLayout1;
    }

    @Override
    public View getRightView() {
        // refresh has an empty body here, so this only returns the first category entry.
        refresh();
        return typeLayout1;
    }

    @Override
    public View getTertiaryView() {
        return sideLayout1;
    }

    @Override
    public View getSecondaryFocusView() {
        // May be null until some view in the grid has changed focus.
        return currentFocusView;
    }

    /**
     * Resets the three item lists but not the state maps, so keys from an earlier call stay in
     * bigStates and smallStates. Called from onCreateView before the views exist.
     */
    public void bindData(ToolDataItem item) {
        bigItems = new ArrayList<>();
        smallItems = new ArrayList<>();
        sideItems = new ArrayList<>();
        allTypes = item.getAllTypes();
        allUrls = item.getAllUrls();
        // Every big and small item starts as "false". The casts suggest getBigInfoList and
        // getSmallInfoList return lists not typed as MiniApkInfoItem.
        for (int i = 0; i < item.getBigInfoList().size(); i++) {
            bigStates.put((MiniApkInfoItem) item.getBigInfoList().get(i), "false");
        }
        for (int i = 0; i < item.getSmallInfoList().size(); i++) {
            smallStates.put((MiniApkInfoItem) item.getSmallInfoList().get(i), "false");
        }
        // countInstalledApps gets the context and both maps and returns two counts: big at index
        // 0, small at index 1.
        int[] countResult = CommonUtils.countInstalledApps(context, bigStates, smallStates);
        bigCheckedCount = countResult[0];
        smallCheckedCount = countResult[1];
        // Both rows are filled with a limit of 3, the number of slots in each row, from the maps
        // in their insertion order.
        CommonUtils.fillItemsByFlag(bigStates, bigItems, bigCheckedCount, 3);
        CommonUtils.fillItemsByFlag(smallStates, smallItems, smallCheckedCount, 3);
        // Side items are appended in the collect list's order with no install-state step, so any
        // item past the third has no slot to show in.
        for (int i = 0; i < item.getCollectInfoList().size(); i++) {
            sideItems.add((MiniApkInfoItem) item.getCollectInfoList().get(i));
        }
    }
}
