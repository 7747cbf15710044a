/*
 * A home-screen video page for a key-driven UI, built from nine focusable tiles: a left column of
 * four function tiles, two large recommendation tiles, two topic tiles and a "more" tile.
 * onCreateView binds the serialized AggregationDataItem into fields, then looks up the tiles and
 * wires focus order, focus effects and click handling. Image loading, image release and app
 * launching are posted as messages to a Handler, so callers such as loadData, release and the
 * TV-live network callback only queue work. Clicks either open another activity by class name or
 * start the installed video app, and fall back to a toast plus an app detail screen when that app
 * is missing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.AggregationDataItem;
import com.selmetra.appstore.bean.LiveUrl;
import com.selmetra.appstore.bean.SubjectInfoItem;
import com.selmetra.appstore.bean.TVLiveBean;
import com.selmetra.appstore.bean.VideoSearchBean;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.VideoSingleRelativeLayout;
import com.selmetra.appstore.wedgit.GamePageWheelLinearLayout;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/*
* 视频
* */
public class AggregationFragment extends KeyFocusFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = AggregationFragment.class.getSimpleName();
    /**
     * Container the tiles and their hover overlays are looked up in; set by initViews and null
     * before it runs.
     */
    private GamePageWheelLinearLayout wheelLayout;
    LoadRelativeLayout bigUpLayout, upVideoLayout, upHistoryLayout, upSearchLayout;
    VideoSingleRelativeLayout video1Layout, video2Layout, up1Layout, up2Layout, upMoreLayout;
    private VideoSearchBean searchBean;
    private View focusedView;
    private LiveUrl liveUrl;
    private Context context;
    private ArrayList<SubjectInfoItem> subjectInfoItems;
    /**
     * Topic tiles in display order; slot i shows subjectInfoItems.get(i), so up1Layout pairs with
     * item 0 and up2Layout with item 1.
     */
    private ArrayList<VideoSingleRelativeLayout> subjectLayouts;
    /**
     * Recommendation tiles in display order; slot i shows searchBean.sourceItemList.get(i) and its
     * click handler reads the same index.
     */
    private ArrayList<VideoSingleRelativeLayout> sourceLayouts;
    /**
     * Message codes for the handler below; each public trigger method sends exactly one of them
     * with no payload.
     */
    private final int MSG_LOAD_ITEMS = 1;
    private final int MSG_RECYCLE_IMAGES = 2;
    private final int MSG_LAUNCH = 3;
    /**
     * Type names and URLs passed as parallel lists to the "more topics" and "all videos" screens;
     * filled only by bindData.
     */
    private ArrayList<String> allTypes = null, allUrls = null, allFilmTypes = null, allFilmUrls = null;
    private boolean initialized = true;
    /**
     * Set only by onViewReady; onCreateView declares its own local of the same name, so inflating
     * does not assign this field.
     */
    private View rootView = null;


    /**
     * The item travels in the argument bundle under the key "item" and is read back in
     * onCreateView, so it must be Serializable.
     */
    public static AggregationFragment newInstance(Context context, AggregationDataItem dataItem) {
        AggregationFragment fragment = new AggregationFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", dataItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the caller's container adds the view itself.
        View rootView = inflater.inflate(R.layout.aggregation_page, container, false);
        context = inflater.getContext();
        AggregationDataItem dataItem = (AggregationDataItem) getArguments().getSerializable("item");
        // With no item, every data field stays null; the tiles are still created and wired, only
        // without content.
        if (dataItem != null) {
            // Binding comes before initViews but only stores references, so the order matters just
            // in that both finish before loadData posts MSG_LOAD_ITEMS.
            bindData(dataItem);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void release() {
        // Queued rather than run inline, so the release happens on the handler's looper after any
        // message already queued, such as a pending load.
        handler.sendEmptyMessage(MSG_RECYCLE_IMAGES);
    }

    @Override
    public void loadData() {
        // Images load through the handler, not here; the tiles must already exist because the
        // handler reads sourceLayouts and subjectLayouts.
        handler.sendEmptyMessage(MSG_LOAD_ITEMS);
    }

    public void requestLaunch() {
        // Called from the network callback in requestTvLive; the handler turns it into
        // launchOrInstall after liveUrl has been stored.
        handler.sendEmptyMessage(MSG_LAUNCH);
    }

    /**
     * Attaches the inherited key listeners: the left one to the four left-column tiles and the
     * right one to the right-column topic and "more" tiles; a listener left null is skipped.
     */
    @Override
    public void initView() {
        if (leftKeyListener != null) {
            bigUpLayout.setOnKeyListener(leftKeyListener);
            upVideoLayout.setOnKeyListener(leftKeyListener);
            upHistoryLayout.setOnKeyListener(leftKeyListener);
            upSearchLayout.setOnKeyListener(leftKeyListener);
        }
        if (rightKeyListener != null) {
            up1Layout.setOnKeyListener(rightKeyListener);
            up2Layout.setOnKeyListener(rightKeyListener);
            upMoreLayout.setOnKeyListener(rightKeyListener);
            up1Layout.setOnKeyListener(rightKeyListener);
        }
    }

    @Override
    public void initListener() {
        // Down from the bottom row leads to the inherited secondaryView when one exists;
        // upSearchLayout gets no other down target in setFocusIds.
        if (secondaryView != null) {
            upSearchLayout.setNextFocusDownId(secondaryView.getId());
            video1Layout.setNextFocusDownId(secondaryView.getId());
            video2Layout.setNextFocusDownId(secondaryView.getId());
            upMoreLayout.setNextFocusDownId(secondaryView.getId());
        }
    }

    @Override
    public void onViewReady(View view) {
        rootView = view;
    }

    /**
     * Makes the page root the up target of the top-row tiles and stores it as primaryView. It acts
     * only once onViewReady has stored a view; the call at the end of initViews does nothing while
     * the field is still null.
     */
    public void setFocusUpIds() {
        if (rootView != null) {
            bigUpLayout.setNextFocusUpId(rootView.getId());
            up1Layout.setNextFocusUpId(rootView.getId());
            video1Layout.setNextFocusUpId(rootView.getId());
            video2Layout.setNextFocusUpId(rootView.getId());
            primaryView = rootView;
        }
    }

    /**
     * Must run before anything that touches a tile field, since every listener, focus id and
     * handler message relies on these lookups. It builds the two slot lists, sets the static focus
     * graph, and registers this fragment as focus and click listener on all nine tiles.
     */
    public void initViews(View rootView) {
        wheelLayout = (GamePageWheelLinearLayout) rootView.findViewById(R.id.aggregation_page_wheel_linear);
        bigUpLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up_big);
        upVideoLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up_video);
        upHistoryLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up_history);
        upSearchLayout = (LoadRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up_search);
        video1Layout = (VideoSingleRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_video1);
        video2Layout = (VideoSingleRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_video2);
        up1Layout = (VideoSingleRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up1);
        up2Layout = (VideoSingleRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up2);
        upMoreLayout = (VideoSingleRelativeLayout) wheelLayout.findViewById(R.id.aggregation_linear_up_more);
        // The "more" tile shows a plain colour background instead of a loaded picture; the handler
        // never loads an image into it.
        upMoreLayout.getInsideImage().setBackgroundResource(R.color.more_bg);

        View rlFilmsView = wheelLayout.findViewById(R.id.rl_films_lump);
        View ivFilmsView = wheelLayout.findViewById(R.id.iv_films_lump);

        // Fixed sizes for the films block, given through the layout helper rather than the XML.
        ViewLayoutHelper.setViewSize(rlFilmsView, 110, 110);
        ViewLayoutHelper.setViewSize(ivFilmsView, 75, 75);

        // List order defines which data index each tile shows; reordering these adds changes what
        // the load, release and click code pair together.
        sourceLayouts = new ArrayList<>();
        sourceLayouts.add(video1Layout);
        sourceLayouts.add(video2Layout);
        subjectLayouts = new ArrayList<>();
        subjectLayouts.add(up1Layout);
        subjectLayouts.add(up2Layout);

        setFocusIds();

        bigUpLayout.setOnFocusChangeListener(this);
        upVideoLayout.setOnFocusChangeListener(this);
        upHistoryLayout.setOnFocusChangeListener(this);
        upSearchLayout.setOnFocusChangeListener(this);
        video1Layout.setOnFocusChangeListener(this);
        video2Layout.setOnFocusChangeListener(this);
        up1Layout.setOnFocusChangeListener(this);
        up2Layout.setOnFocusChangeListener(this);
        upMoreLayout.setOnFocusChangeListener(this);

        bigUpLayout.setOnClickListener(this);
        upVideoLayout.setOnClickListener(this);
        upHistoryLayout.setOnClickListener(this);
        upSearchLayout.setOnClickListener(this);
        video1Layout.setOnClickListener(this);
        video2Layout.setOnClickListener(this);
        up1Layout.setOnClickListener(this);
        up2Layout.setOnClickListener(this);
        upMoreLayout.setOnClickListener(this);

        setFocusUpIds();
    }

    /**
     * Static D-pad graph: the left column chains down from bigUpLayout to upSearchLayout and each
     * of its tiles moves right to video1Layout; video1, video2 and up1 form a row going right;
     * up1, up2 and upMore chain down, and all three go left to video2Layout. Top-row tiles go up
     * to the tab view main_top_type_aggregation until setFocusUpIds replaces some of them.
     */
    public void setFocusIds() {
        bigUpLayout.setNextFocusRightId(video1Layout.getId());
        bigUpLayout.setNextFocusUpId(R.id.main_top_type_aggregation);
        bigUpLayout.setNextFocusDownId(upVideoLayout.getId());

        upVideoLayout.setNextFocusRightId(video1Layout.getId());
        upVideoLayout.setNextFocusUpId(bigUpLayout.getId());
        upVideoLayout.setNextFocusDownId(upHistoryLayout.getId());

        upHistoryLayout.setNextFocusRightId(video1Layout.getId());
        upHistoryLayout.setNextFocusUpId(upVideoLayout.getId());
        upHistoryLayout.setNextFocusDownId(upSearchLayout.getId());

        upSearchLayout.setNextFocusRightId(video1Layout.getId());
        upSearchLayout.setNextFocusUpId(upHistoryLayout.getId());

        video1Layout.setNextFocusRightId(video2Layout.getId());
        video1Layout.setNextFocusLeftId(bigUpLayout.getId());
        video1Layout.setNextFocusUpId(R.id.main_top_type_aggregation);

        video2Layout.setNextFocusRightId(up1Layout.getId());
        video2Layout.setNextFocusLeftId(video1Layout.getId());
        video2Layout.setNextFocusUpId(R.id.main_top_type_aggregation);

        up1Layout.setNextFocusLeftId(video2Layout.getId());
        up1Layout.setNextFocusDownId(up2Layout.getId());
        up1Layout.setNextFocusUpId(R.id.main_top_type_aggregation);

        up2Layout.setNextFocusLeftId(video2Layout.getId());
        up2Layout.setNextFocusUpId(up1Layout.getId());
        up2Layout.setNextFocusDownId(upMoreLayout.getId());

        upMoreLayout.setNextFocusLeftId(video2Layout.getId());
        upMoreLayout.setNextFocusUpId(up2Layout.getId());
    }

    /**
     * Does nothing; the page shows no progress.
     */
    @Override
    public void setProgress(int current, int max) {

    }

    /**
     * Overlay of the tile that most recently gained focus; shared across calls, so a focus loss
     * clears whichever overlay this holds at that moment.
     */
    FocusImageView hoverImage = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Each tile id maps to its own overlay view; an id not listed leaves hoverImage at its
            // previous value.
            switch (v.getId()) {
                case R.id.aggregation_linear_up_big:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up_big_hover);
                    break;
                case R.id.aggregation_linear_up_video:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up_video_hover);
                    break;
                case R.id.aggregation_linear_up_history:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up_history_hover);
                    break;
                case R.id.aggregation_linear_up_search:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up_search_hover);
                    break;
                case R.id.aggregation_linear_video1:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_video1_hover);
                    break;
                case R.id.aggregation_linear_video2:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_video2_hover);
                    break;
                case R.id.aggregation_linear_up1:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up1_hover);
                    break;
                case R.id.aggregation_linear_up2:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up2_hover);
                    break;
                case R.id.aggregation_linear_up_more:
                    hoverImage = (FocusImageView) wheelLayout.findViewById(R.id.aggregation_linear_up_more_hover);
                    break;
            }
            if (hoverImage != null) {
                hoverImage.setImageResource(R.drawable.focus);
            }
            // Focused tiles grow to 110% over 150 ms; bringToFront keeps the enlarged tile drawn
            // above its neighbours instead of under them.
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            v.bringToFront();
        } else {
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            if (hoverImage != null) {
                // Resource id 0 removes the focus drawable; nulling the field keeps a later loss
                // from clearing an overlay twice.
                hoverImage.setImageResource(0);
                hoverImage = null;
            }
            v.setSelected(false);
        }

        // Recorded on both gain and loss, so getSecondaryFocusView returns the tile whose focus
        // last changed, which can be one that just lost it.
        focusedView = v;
        updateFocusImage(v, hasFocus);


    }

    /**
     * Only the five VideoSingleRelativeLayout tiles have an inner image; its animation (for
     * example an animated picture) runs while the tile is focused and stops on loss. The four
     * left-column LoadRelativeLayout tiles are untouched.
     */
    private void updateFocusImage(View v, boolean hasFocus) {
        if (v instanceof VideoSingleRelativeLayout) {
            VideoSingleRelativeLayout videoSingleRelativeLayout = (VideoSingleRelativeLayout) v;
            SimpleDraweeView simpleDraweeView = videoSingleRelativeLayout.getInsideImage();
            if (hasFocus) {
                DraweeHelper.startAnimatable(simpleDraweeView);
            } else {
                DraweeHelper.stopAnimatable(simpleDraweeView);
            }
        }
    }

    /**
     * Runs on the looper of the thread that created the fragment, since the no-argument Handler
     * constructor binds to the current thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOAD_ITEMS:
                    // Item i is read for each slot i without a size check. If the data holds fewer
                    // items than slots, get throws and the catch ends the whole message: with one
                    // source item, video1 loads, video2 throws, and no topic image loads at all.
                    try {
                        for (int i = 0; i < sourceLayouts.size(); i++)
                            if (sourceLayouts.get(i) != null) {
                                VideoSearchItem item = searchBean.sourceItemList.get(i);
                                DraweeHelper.loadImage(sourceLayouts.get(i).getInsideImage(),
                                        Uri.parse(item.getImageUrl()));
                            }
                        for (int i = 0; i < subjectLayouts.size(); i++)
                            if (subjectLayouts.get(i) != null) {
                                SubjectInfoItem subjectInfoItem = subjectInfoItems.get(i);
                                // Topic tiles load the item's image2 URL.
                                DraweeHelper.loadImage(subjectLayouts.get(i).getInsideImage(),
                                        Uri.parse(subjectInfoItem.getImage2()));
                            }
                    } catch (Exception exception) {
                    }
                    break;
                case MSG_LAUNCH:
                    launchOrInstall();
                    break;
                case MSG_RECYCLE_IMAGES:
                    // Release works even when no data was bound: the cache eviction is skipped
                    // when the list is missing or shorter, but each tile's picture and drawing
                    // cache are still cleared.
                    if (sourceLayouts != null) {
                        for (int i = 0; i < sourceLayouts.size(); i++) {
                            if (sourceLayouts.get(i) != null) {
                                SimpleDraweeView iconView = sourceLayouts.get(i).getInsideImage();
                                if (searchBean.sourceItemList != null && i < searchBean.sourceItemList.size()) {
                                    ImageCache.evict(searchBean.sourceItemList.get(i).getImageUrl());
                                }
                                iconView.destroyDrawingCache();
                                // A null URI detaches the current image from the view so the
                                // cached image can be released.
                                iconView.setImageURI((Uri) null);

                                // Recommendation tiles hold two images, the main picture and a
                                // source icon; both are evicted and cleared.
                                SimpleDraweeView insideView = sourceLayouts.get(i).getIconImage();
                                if (searchBean.sourceItemList != null && i < searchBean.sourceItemList.size()) {
                                    ImageCache.evict(searchBean.sourceItemList.get(i).getIcon());
                                }
                                insideView.destroyDrawingCache();
                                insideView.setImageURI((Uri) null);
                            }
                        }
                    }
                    if (subjectLayouts != null) {
                        for (int i = 0; i < subjectLayouts.size(); i++) {
                            if (subjectLayouts.get(i) != null) {
                                SimpleDraweeView insideView = subjectLayouts.get(i).getInsideImage();
                                // Slot 0 evicts its item's image3 key and the other slots evict
                                // image2.
                                if (i == 0) {
                                    if (subjectInfoItems != null && i < subjectInfoItems.size()) {
                                        ImageCache.evict(subjectInfoItems.get(i).getImage3());
                                    }
                                } else {
                                    if (subjectInfoItems != null && i < subjectInfoItems.size()) {
                                        ImageCache.evict(subjectInfoItems.get(i).getImage2());
                                    }
                                }
                                insideView.destroyDrawingCache();
                                insideView.setImageURI((Uri) null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing; getRightView and getTertiaryView still call it before returning a view.
     */
    @Override
    public void refresh() {
    }

    /**
     * Each case logs an analytics event first, then either acts directly or leaves an Intent for
     * the shared startActivity at the end. Any exception, such as a missing list item, a missing
     * sourceType entry or an activity that cannot be found, is caught and the click has no visible
     * effect.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.aggregation_linear_up_big:
                    MobclickAgent.onEvent(context, "6_Function", "电视直播");
                    requestTvLive();
                    break;
                case R.id.aggregation_linear_video1:
                    MobclickAgent.onEvent(context, "6_RecommendArea", "乐播-大图1");
                    // The app package comes from the sourceType map, keyed by the slug of the
                    // first source of item 0; the same lookup chain is repeated below for the app
                    // name and info URL.
                    String pkg = searchBean.sourceType.get(searchBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getPackageName();
                    // A non-null launch intent means the video app is installed, so playback goes
                    // through VideoLauncher; otherwise the install path runs.
                    if (context.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
                        VideoLauncher.openSearchItem(context, searchBean.sourceItemList.get(0),
                                searchBean.sourceItemList.get(0).getSourceList().get(0),
                                searchBean.sourceType.get(searchBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()));
                    } else {
                        MobclickAgent.onEvent(context, "4_VideoAppInstall",
                                searchBean.sourceType.get(searchBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getAppName());

                        // The toast's content is built in code: a centred white label at a scaled
                        // fixed size, placed bottom-centre with a scaled offset.
                        LinearLayout linearLayout = new LinearLayout(context);
                        TextView textView = new TextView(context);
                        textView.setText(context.getString(R.string.no_app));
                        textView.setTextColor(Color.WHITE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.video_search_notice);
                        ScreenUtil.setTextSizeScaled(textView, 24.0F);
                        linearLayout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644.0F), (int) ScreenUtil.scaleHeight(113.0F)));
                        Toast toast = new Toast(context);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90.0F));
                        toast.setView(linearLayout);
                        toast.show();

                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", searchBean.sourceType.get(searchBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getAppInfoUrl());
                        intent.putExtra("pkg", pkg);
                        context.startActivity(intent);
                        // Reset so the shared startActivity after the switch does not open the
                        // detail screen a second time.
                        intent = null;
                    }
                    break;
                case R.id.aggregation_linear_video2:
                    MobclickAgent.onEvent(context, "6_RecommendArea", "乐播-大图2");
                    // Same flow as video1Layout, but for item 1 and its first source.
                    String pkg2 = searchBean.sourceType.get(searchBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getPackageName();
                    if (context.getPackageManager().getLaunchIntentForPackage(pkg2) != null) {
                        VideoLauncher.openSearchItem(context, searchBean.sourceItemList.get(1),
                                searchBean.sourceItemList.get(1).getSourceList().get(0),
                                searchBean.sourceType.get(searchBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()));
                    } else {
                        MobclickAgent.onEvent(context, "4_VideoAppInstall",
                                searchBean.sourceType.get(searchBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getAppName());

                        LinearLayout linearLayout = new LinearLayout(context);
                        TextView textView = new TextView(context);
                        textView.setText(context.getString(R.string.no_app));
                        textView.setTextColor(Color.WHITE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.video_search_notice);
                        ScreenUtil.setTextSizeScaled(textView, 24.0F);
                        linearLayout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644.0F), (int) ScreenUtil.scaleHeight(113.0F)));
                        Toast toast = new Toast(context);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90.0F));
                        toast.setView(linearLayout);
                        toast.show();

                        intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                        intent.putExtra("url", searchBean.sourceType.get(searchBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getAppInfoUrl());
                        intent.putExtra("pkg", pkg2);
                        context.startActivity(intent);
                        intent = null;
                    }
                    break;
                case R.id.aggregation_linear_up1:
                    MobclickAgent.onEvent(context, "6_RecommendArea", "乐播-专题-1");
                    // The intent is always started; the topic URL and background extras are added
                    // only when at least one topic exists, so with an empty list the activity
                    // opens without them.
                    intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendVideoActivity");
                    if (subjectInfoItems != null && subjectInfoItems.size() >= 1) {
                        intent.putExtra("infourl", subjectInfoItems.get(0).getUrl());
                        intent.putExtra("bgurl", subjectInfoItems.get(0).getBg());
                    }
                    break;
                case R.id.aggregation_linear_up2:
                    MobclickAgent.onEvent(context, "6_RecommendArea", "乐播-专题-2");
                    intent = new Intent().setClassName(context, "com.selmetra.appstore.RecommendVideoActivity");
                    // Needs two topics before adding extras for the second one; with exactly one,
                    // the activity starts without extras.
                    if (subjectInfoItems != null && subjectInfoItems.size() >= 2) {
                        intent.putExtra("infourl", subjectInfoItems.get(1).getUrl());
                        intent.putExtra("bgurl", subjectInfoItems.get(1).getBg());
                    }
                    break;
                case R.id.aggregation_linear_up_video:
                    MobclickAgent.onEvent(context, "6_Function", "影视分类");
                    intent = getAllVideoIntent();
                    break;
                case R.id.aggregation_linear_up_history:
                    MobclickAgent.onEvent(context, "6_Function", "最近观看");
                    intent = new Intent().setClassName(context, "com.selmetra.appstore.VideoHistoryActivity");
                    break;
                case R.id.aggregation_linear_up_search:
                    MobclickAgent.onEvent(context, "6_Function", "影视排行");
                    intent = new Intent().setClassName(context, "com.selmetra.appstore.MovieRankActivity");
                    break;
                case R.id.aggregation_linear_up_more:
                    MobclickAgent.onEvent(context, "6_Function", "更多专题");
                    intent = new Intent().setClassName(context, "com.selmetra.appstore.MoreVideoActivity");
                    // Opens the "more topics" screen at index 0 with the type and URL lists from
                    // bindData; null lists are passed as they are.
                    intent.putExtra("allselect", 0);
                    intent.putStringArrayListExtra("alltypes", allTypes);
                    intent.putStringArrayListExtra("allurls", allUrls);
                    intent.putExtra("allkind", "更多专题");
                    break;
                default:
                    break;
            }
            if (intent != null)
                context.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * Same shape as the "more" intent, but with the film type and URL lists and the "all videos"
     * label.
     */
    private Intent getAllVideoIntent() {
        Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.AllVideoActivity");
        intent.putExtra("allselect", 0);
        intent.putStringArrayListExtra("alltypes", allFilmTypes);
        intent.putStringArrayListExtra("allurls", allFilmUrls);
        intent.putExtra("allkind", "全部影视");
        return intent;
    }

    /**
     * Starts the live-TV app named by liveUrl, or, when it has no launch intent, shows a toast and
     * opens the detail screen for that package. liveUrl must be set first; requestTvLive only
     * posts the launch when it is non-null.
     */
    public void launchOrInstall() {
        Intent appIntent = null;
        try {
            // Any failure during lookup is swallowed and leaves appIntent null, which sends the
            // flow to the install path.
            appIntent = context.getPackageManager().getLaunchIntentForPackage(liveUrl.getPkg());
        } catch (Exception exception) {
        }
        if (appIntent != null) {
            context.startActivity(appIntent);
        } else {
            // Unlike the toasts in onClick, this one comes from R.layout.toast and is resized
            // afterwards.
            View toastView = View.inflate(context, R.layout.toast, null);
            TextView textView = (TextView) toastView.findViewById(R.id.toast_textview);
            textView.setText(context.getString(R.string.no_app));
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.video_search_notice);
            ScreenUtil.setTextSizeScaled(textView, 24.0F);
            // The cast requires the text view's parent in that layout to be a LinearLayout; the
            // params object is changed in place, so the new size applies when the toast is
            // measured.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.width = (int) ScreenUtil.scaleWidth(644.0F);
            params.height = (int) ScreenUtil.scaleHeight(113.0F);

            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90.0F));
            toast.setView(toastView);
            toast.show();
            Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
            intent.putExtra("url", liveUrl.getUrl());
            intent.putExtra("pkg", liveUrl.getPkg());
            context.startActivity(intent);
        }
    }

    /**
     * The TV live info is fetched, and any response whose status is not 200 becomes an
     * StatusException. On success the live url is stored, and the launch is posted through the
     * handler rather than called directly. When the url cannot be parsed into a LiveUrl, nothing
     * happens. Errors and failures are ignored, so a failed request gives the user no feedback.
     */
    public void requestTvLive() {
        RequestManager manager = RequestManager.getInstance();
        Observable observable = manager.getApiService().getTvLive().map(new Function<TVLiveBean, TVLiveBean>() {
            @Override
            public TVLiveBean apply(TVLiveBean tvLiveBean) {
                if (tvLiveBean.status != 200)
                    throw new StatusException(tvLiveBean.status, getString(R.string.http_error));
                return tvLiveBean;
            }
        }).onErrorResumeNext(new ResponseMapper());

        // The context must be an RxFragmentActivity or this cast throws; when called from onClick,
        // that exception is caught there.
        manager.subscribe((RxFragmentActivity) context, observable, new RequestCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            protected void onError(RequestError requestError) {
            }

            @Override
            public void onNext(Object data) {
                TVLiveBean bean = (TVLiveBean) data;
                // Stored in the field that launchOrInstall reads later on the handler, not passed
                // along with the message.
                liveUrl = ResponseParser.getLiveUrl(bean);
                if (liveUrl != null)
                    requestLaunch();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }


    /**
     * Does nothing; the bound data stays in the fields.
     */
    @Override
    public void clearData() {

    }

    @Override
    public View getLeftView() {
        // Left-edge entry point into the page is the top left-column tile.
        return bigUpLayout;
    }

    @Override
    public View getRightView() {
        // Returns the same tile as getLeftView, after logging and the empty refresh.
        LogUtil.info(TAG, "getFirstView--->>");
        refresh();
        return bigUpLayout;
    }

    @Override
    public View getTertiaryView() {
        refresh();
        // Entry point into the right column is the first topic tile.
        return up1Layout;
    }

    @Override
    public View getSecondaryFocusView() {
        return focusedView;
    }

    /**
     * Keeps the lists and map returned by the item's getters in fields; nothing is loaded or drawn
     * here. A new VideoSearchBean is made on each call, so binding again replaces the source data
     * the handler and clicks use.
     */
    public void bindData(AggregationDataItem item) {
        searchBean = new VideoSearchBean();
        subjectInfoItems = item.getRecommendInfoList();
        searchBean.sourceType = item.getSourceType();
        searchBean.sourceItemList = item.getSourceItemList();
        allTypes = item.getAllTypesList();
        allUrls = item.getAllUrlsList();
        allFilmTypes = item.getAllFilmTypesList();
        allFilmUrls = item.getAllFilmUrlsList();
    }

    /**
     * Does nothing; status changes do not affect this page.
     */
    @Override
    public void onStatusChanged(String status, boolean hasLongLine) {

    }

}
