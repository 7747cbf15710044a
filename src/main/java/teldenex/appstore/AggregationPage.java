/*
 * A remote-control page of tiles: live TV, film categories, watch history, search, two
 * single-video tiles, two subject tiles and a "more" tile. A single hover frame follows whichever
 * tile has focus. setPageData stores the video bean, the subject list and the category lists.
 * sendInitMsg and sendRecycleMsg then post to mHandler, which loads or clears the tile images on
 * the looper of the thread that built the page. Clicks log an analytics event and open an activity
 * or an external app. The live tile fetches its data on a worker thread and posts INTENT so that
 * startIntent runs back on the handler. setPageData must come before INITDATA or any click on the
 * video tiles, since both read videoBean.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.AggregationDataItem;
import com.mx.renrolix.item.LiveUrl;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.mx.renrolix.item.VideoSearchItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.bean.VideoSearchBean;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.view.VideoSingleRelativeLayout;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.GamePageWheelLinearLayout;

import org.json.JSONObject;

public class AggregationPage extends AbsFragment implements android.view.View.OnFocusChangeListener, View.OnClickListener {
	/**
	 * Inflates aggregation_page with this page as the parent, so the layout's views become
	 * children of this view, then looks them up and wires them in initView.
	 */
	public AggregationPage(Context context, Handler mHandler) {
		super(context);
		mContext = context;
		mainHandler = mHandler;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.aggregation_page, this);
		initView(view);
	}

	/**
	 * Shared focus frame for every tile; its tag holds the drawable id it currently shows, which
	 * onFocusChange and showFocus read back.
	 */
	FocusImageView hoverImage;
	private LiveUrl liveBean;
	private VideoSearchBean videoBean;
	private Context mContext;
	private GamePageWheelLinearLayout mPageWheelLinearLayout;

	private Handler mainHandler;

	/**
	 * Message codes handled by mHandler: load images, clear images, and launch the live app.
	 */
	private final int INITDATA = 1, RECYCLE = 2, INTENT = 3;
	VideoSingleRelativeLayout up_1, up_2;
	ImageViewRelativeLayout up_search , up_history , up_video , up_big;
	RobustImageView up_more;
	VideoSingleRelativeLayout video_1, video_2;

	/**
	 * Main-thread side of the page: tile images and the live launch are handled here so that
	 * callers and the live worker thread only post messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:

				try {
					// Tile i shows sourceItemList item i; its icon comes from sourceType keyed by
					// the slug of that item's first source.
					for (int i = 0; i < videoRelativeList.size(); i++) {
						if (videoRelativeList.get(i) != null) {
							VideoSearchItem info = videoBean.sourceItemList.get(i);
							SourceInfoItem sInfo = info.getSourceList().get(0);
							SimpleDraweeView insideImage = videoRelativeList.get(i).getInsideImage();
							insideImage.setImageURI(Uri.parse(info.getImageUrl()));
							SimpleDraweeView iconImage = videoRelativeList.get(i).getIconImage();
							iconImage.setImageURI(Uri.parse(videoBean.sourceType.get(sInfo.getSourceSlug()).getIcon()));
						}
					}

					// Subject tile i shows recommendInfoList item i, with the first tile using
					// getImage3 and the second getImage2; each also gets the subject mark
					// drawable.
					for (int i = 0; i < recommendRelativeList.size(); i++) {
						if (recommendRelativeList.get(i) != null) {
							recommendRelativeList.get(i).getMarkImage().setImageResource(R.drawable.zhuanti_mark);
							SubjectInfoItem info = recommendInfoList.get(i);
							SimpleDraweeView insideImage = recommendRelativeList.get(i).getInsideImage();
							if (i == 0) {
								insideImage.setImageURI(Uri.parse(info.getImage3()));
							} else {
								insideImage.setImageURI(Uri.parse(info.getImage2()));
							}
						}
					}

					// Both the try and the catch break, so a failed load (videoBean still null, or
					// fewer items than tiles) stops silently without falling through into RECYCLE.
					break;
				} catch (Exception e) {
					break;
				}
			// Clears the poster and icon URIs so the drawee views drop their images; the subject
			// mark drawable is left in place.
			case RECYCLE:

				for (int i = 0; i < videoRelativeList.size(); i++) {
					if (videoRelativeList.get(i) != null) {
						SimpleDraweeView insideImage = videoRelativeList.get(i).getInsideImage();
						insideImage.setImageURI(null);
						SimpleDraweeView iconImage = videoRelativeList.get(i).getIconImage();
						iconImage.setImageURI(null);
					}
				}

				for (int i = 0; i < recommendRelativeList.size(); i++) {
					if (recommendRelativeList.get(i) != null) {
						SimpleDraweeView insideImage = recommendRelativeList.get(i).getInsideImage();
						insideImage.setImageURI(null);
					}
				}
				break;
			case INTENT:
				startIntent();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void sendRecycleMsg() {
		// Posted rather than run directly, so clearing is queued in order with INITDATA on the
		// handler's thread.
		mHandler.sendEmptyMessage(RECYCLE);
	}

	@Override
	public void sendInitMsg() {
		mHandler.sendEmptyMessage(INITDATA);
	}
	
	/**
	 * Used by the live tile's worker thread to hand the launch back to mHandler.
	 */
	public void sendIntentMsg() {
		mHandler.sendEmptyMessage(INTENT);
	}

	/**
	 * List order matters: index i pairs with index i of sourceItemList or recommendInfoList in
	 * INITDATA and RECYCLE.
	 */
	private ArrayList<VideoSingleRelativeLayout> videoRelativeList, recommendRelativeList;
	/**
	 * Only checked by loading(); a null object keeps loading from starting.
	 */
	private JSONObject jsonObject;

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Only the left-column tiles get the host's key listener, letting it handle keys at this
	 * page's left edge.
	 */
	public void setLeftOnkeyKeyListener(OnKeyListener leftOnkeyKeyListener) {
		up_big.setOnKeyListener(leftOnkeyKeyListener);
		up_video.setOnKeyListener(leftOnkeyKeyListener);
		up_history.setOnKeyListener(leftOnkeyKeyListener);
	}

	/**
	 * up_2 and up_more form the right edge, so the host's listener sees keys pressed there.
	 */
	public void setRightOnkeyKeyListener(OnKeyListener rightOnkeyKeyListener) {
		up_2.setOnKeyListener(rightOnkeyKeyListener);
		up_more.setOnKeyListener(rightOnkeyKeyListener);
	}

	/**
	 * Points the bottom-row tiles down at an outside view; initNextFocus gives these tiles no down
	 * target of its own.
	 */
	public void setDownFocus(View mView) {
		up_history.setNextFocusDownId(mView.getId());
		up_search.setNextFocusDownId(mView.getId());
		
		up_1.setNextFocusDownId(mView.getId());
		
		video_2.setNextFocusDownId(mView.getId());
		up_more.setNextFocusDownId(mView.getId());
	}

	/**
	 * All tiles are found inside the wheel container; this page is the focus and click listener
	 * for each of them.
	 */
	public void initView(View view) {
		mPageWheelLinearLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.aggregation_page_wheel_linear);
		hoverImage = (FocusImageView) view.findViewById(R.id.aggregation_page_hover);

		up_big = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up_big);
		up_video = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up_video);
		up_history = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up_history);
		up_search = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up_search);
		video_1 = (VideoSingleRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_video1);
		video_2 = (VideoSingleRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_video2);
		up_1 = (VideoSingleRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up1);
		up_2 = (VideoSingleRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up2);
		up_more = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.aggregation_linear_up_more);

		 // Order fixes the index mapping: video_1 shows item 0 and video_2 shows item 1.
		 videoRelativeList = new ArrayList<VideoSingleRelativeLayout>();
		videoRelativeList.add(video_1);
		videoRelativeList.add(video_2);

		recommendRelativeList = new ArrayList<VideoSingleRelativeLayout>();
		recommendRelativeList.add(up_1);
		recommendRelativeList.add(up_2);

		initNextFocus();
		up_big.setOnFocusChangeListener(this);
		up_video.setOnFocusChangeListener(this);
		up_history.setOnFocusChangeListener(this);
		up_search.setOnFocusChangeListener(this);
		video_1.setOnFocusChangeListener(this);
		video_2.setOnFocusChangeListener(this);
		up_1.setOnFocusChangeListener(this);
		up_2.setOnFocusChangeListener(this);
		up_more.setOnFocusChangeListener(this);

		up_big.setOnClickListener(this);
		up_video.setOnClickListener(this);
		up_history.setOnClickListener(this);
		up_search.setOnClickListener(this);
		video_1.setOnClickListener(this);
		video_2.setOnClickListener(this);
		up_1.setOnClickListener(this);
		up_2.setOnClickListener(this);
		up_more.setOnClickListener(this);
	}

	/**
	 * Explicit D-pad graph for the tiles. Up from the top row goes to main_top_type_aggregation,
	 * an id outside this layout. Directions left unset fall back to Android's default focus
	 * search.
	 */
	public void initNextFocus() {
		up_big.setNextFocusRightId(video_1.getId());
		up_big.setNextFocusUpId(R.id.main_top_type_aggregation);
		up_big.setNextFocusDownId(up_video.getId());
		
		up_video.setNextFocusRightId(video_1.getId());
		up_video.setNextFocusUpId(up_big.getId());
		up_video.setNextFocusDownId(up_history.getId());
		
		up_history.setNextFocusRightId(up_search.getId());
		up_history.setNextFocusUpId(up_video.getId());
		
		up_search.setNextFocusRightId(video_2.getId());
		up_search.setNextFocusLeftId(up_history.getId());
		up_search.setNextFocusUpId(up_video.getId());
		
		video_1.setNextFocusRightId(up_1.getId());
		video_1.setNextFocusLeftId(up_big.getId());
		video_1.setNextFocusUpId(R.id.main_top_type_aggregation);
		video_1.setNextFocusDownId(video_2.getId());
		
		
		video_2.setNextFocusRightId(up_1.getId());
		video_2.setNextFocusLeftId(up_video.getId());
		video_2.setNextFocusUpId(video_1.getId());
		
		
		up_1.setNextFocusRightId(up_2.getId());
		up_1.setNextFocusLeftId(video_1.getId());
		up_1.setNextFocusUpId(R.id.main_top_type_aggregation);
		
		up_2.setNextFocusLeftId(up_1.getId());
		up_2.setNextFocusUpId(R.id.main_top_type_aggregation);
		up_2.setNextFocusDownId(up_more.getId());
		
		up_more.setNextFocusLeftId(up_1.getId());
		up_more.setNextFocusUpId(up_2.getId());
	}

	/**
	 * Left empty; scrolling is done through mPageWheelLinearLayout in reset().
	 */
	@Override
	public void smoothScrollBy(int dx, int duration) {

	}

	/**
	 * Last tile to lose focus, returned by getIndexView so the host can return focus to it.
	 */
	private View indexView;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// When setViewVisiable returns true the frame jumps straight to the target. Otherwise
			// it is reset to 0,0 and animated by Utils.focusMove.
			boolean stop = Utils.setViewVisiable(hoverImage, View.VISIBLE);

			ViewGroup.LayoutParams layoutParams = hoverImage.getLayoutParams();
			// The old size is saved first because layoutParams is the frame's own object and is
			// overwritten next; focusMove needs both sizes.
			int beforeW = layoutParams.width;
			int beforeH = layoutParams.height;
			layoutParams.width = v.getWidth();
			layoutParams.height = v.getHeight();
			hoverImage.setLayoutParams(layoutParams);

			// getX and getY are relative to the tile's parent, so the parent's offset is added
			// below. For example, a tile at x=20 in a column at x=300 puts the frame at x=320.
			float toX = v.getX();
			float toY = v.getY();
			View parent = (View) v.getParent();
			switch (v.getId()) {
			case R.id.aggregation_linear_up_big:
				// The tag check skips setImageResource when this drawable is already shown; the
				// tag is null before the first focus.
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_left_hover){
					hoverImage.setImageResource(R.drawable.aggregation_left_hover);
					hoverImage.setTag(R.drawable.aggregation_left_hover);
				}
				toX += parent.getX() ;
				break;
			case R.id.aggregation_linear_up_video:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_left_hover){
					hoverImage.setImageResource(R.drawable.aggregation_left_hover);
					hoverImage.setTag(R.drawable.aggregation_left_hover);
				}
				toX += parent.getX() ;
				break;
				
			case R.id.aggregation_linear_up_history:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_down_hover){
					hoverImage.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				toX += parent.getX() ;
				break;
			case R.id.aggregation_linear_up_search:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_down_hover){
					hoverImage.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				toX += parent.getX() ;
				break;
				
			case R.id.aggregation_linear_video1:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_zhuanti_hover){
					hoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
					hoverImage.setTag(R.drawable.aggregation_zhuanti_hover);
				}
				toX += parent.getX() ;
				break;
			case R.id.aggregation_linear_video2:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_zhuanti_hover){
					hoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
					hoverImage.setTag(R.drawable.aggregation_zhuanti_hover);
				}
				toX += parent.getX() ;
				break;
				
			case R.id.aggregation_linear_up1:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_big_hover){
					hoverImage.setImageResource(R.drawable.aggregation_big_hover);
					hoverImage.setTag(R.drawable.aggregation_big_hover);
				}
				toX += parent.getX() ;
				break;
			case R.id.aggregation_linear_up2:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_zhuanti_hover){
					hoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
					hoverImage.setTag(R.drawable.aggregation_zhuanti_hover);
				}
				toX += parent.getX() ;
				// Only up_2 and up_more also add the parent's Y; the other tiles add only X.
				toY += parent.getY();
				break;
			case R.id.aggregation_linear_up_more:
				if (hoverImage.getTag()==null||(Integer)(hoverImage.getTag()) != R.drawable.aggregation_zhuanti_hover){
					hoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
					hoverImage.setTag(R.drawable.aggregation_zhuanti_hover);
				}
				toX += parent.getX() ;
				toY += parent.getY();
				break;
			default:
				break;
			}
			if (stop) {
				hoverImage.setX(toX);
				hoverImage.setY(toY);
			} else {
				hoverImage.setX(0);
				hoverImage.setY(0);
				// Animates from the previous target and size to the new ones over 150, with the
				// frame kept visible.
				Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), toX, toY, beforeW, beforeH,
						layoutParams.width, layoutParams.height, hoverImage, View.VISIBLE, 150);
			}
			// The target is saved even after a direct jump, so the next animation starts from
			// here.
			hoverImage.setBeforeX(toX);
			hoverImage.setBeforeY(toY);
			hoverImage.setBeforeView(v);
		} else
			indexView = v;
	}

	@Override
	public void initFocus(boolean hasFocus) {
		// Only a gain moves focus, and it always lands on the live tile.
		if (hasFocus)
			up_big.requestFocus();
	}

	private void getData() {
	}

	@Override
	public void dismissHover() {
		// Cancels any view animation on the frame before hiding it, so a running move does not
		// keep drawing it.
		if (hoverImage != null) {
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Category names and URLs passed on by the category and "more" tiles; they stay null until
	 * setPageData and are then sent as null extras.
	 */
	private ArrayList<String> allTypes = null, allUrls = null, allFilmTypes = null, allFilmUrls = null;

	@Override
	public void onClick(View v) {
		try {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.aggregation_linear_up_big:
				MobclickAgent.onEvent(mContext, "5_Function", "直播");
				
				// The live lookup runs off this thread; INTENT is posted only if it found a bean,
				// otherwise the click has no visible effect.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						getAppUrl();
						if (liveBean != null)
							sendIntentMsg();
					}
				});
				thread.start();
				break;
			case R.id.aggregation_linear_up_video:
				MobclickAgent.onEvent(mContext, "5_Function", "影视分类");
				
				intent = new Intent(mContext, AllVideoActivity.class);
				try {
					intent.putExtra("allselect", 0);
					intent.putStringArrayListExtra("alltypes", allFilmTypes);
					intent.putStringArrayListExtra("allurls", allFilmUrls);
					intent.putExtra("allkind", "更多影视");
				} catch (Exception e) {
					return;
				}
				break;

			case R.id.aggregation_linear_up_history:
				MobclickAgent.onEvent(mContext, "5_Function", "最近观看");
				
				intent = new Intent(mContext, VideoHistoryActivity.class);
				break;
			case R.id.aggregation_linear_up_search:
				MobclickAgent.onEvent(mContext, "5_Function", "影视搜索");
				
				intent = new Intent(mContext, VideoSearchActivity.class);
				break;
			case R.id.aggregation_linear_video1:
				MobclickAgent.onEvent(mContext, "5_RecommendArea", "影视单片-1");
				
				// The package comes from the source type of the first source of item 0; a non-null
				// launch intent is taken to mean the app is installed.
				String pkg1 = videoBean.sourceType.get(videoBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getPackageName();
				boolean install1 = (mContext.getPackageManager().getLaunchIntentForPackage(pkg1) != null);
				// Missing app: shows a custom bottom notice, opens the app's detail page with its
				// info URL and package, and returns before the shared startActivity.
				if (!install1) {
					MobclickAgent.onEvent(mContext, "4_VideoAppInstall",(videoBean.sourceType.get(videoBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getAppName()));
					LinearLayout layout = new LinearLayout(mContext);
					TextView textView = new TextView(mContext);
					textView.setText(mContext.getString(R.string.no_app));
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.video_search_notice);
					MeasureUtil.setTextSize(textView, 24);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(644),
							(int) MeasureUtil.getHeightSize(113));
					layout.addView(textView, ll);
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							(int) MeasureUtil.getHeightSize(90));
					toast.setView(layout);
					toast.show();
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", videoBean.sourceType.get(videoBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()).getAppInfoUrl());
					intent.putExtra("pkg", pkg1);

					mContext.startActivity(intent);
					return;
				}
				// Installed app: OpenApp.open gets the item, its first source and that source's
				// type.
				OpenApp.open(mContext, videoBean.sourceItemList.get(0), videoBean.sourceItemList.get(0).getSourceList().get(0), videoBean.sourceType.get(videoBean.sourceItemList.get(0).getSourceList().get(0).getSourceSlug()));
				return;
			case R.id.aggregation_linear_video2:
				MobclickAgent.onEvent(mContext, "5_RecommendArea", "影视单片-2");
				
				// Same flow as video_1, but for item 1 of sourceItemList.
				String pkg = videoBean.sourceType.get(videoBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getPackageName();
				boolean install = (mContext.getPackageManager().getLaunchIntentForPackage(pkg) != null);
				if (!install) {
					MobclickAgent.onEvent(mContext, "4_VideoAppInstall",(videoBean.sourceType.get(videoBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getAppName()));
					LinearLayout layout = new LinearLayout(mContext);
					TextView textView = new TextView(mContext);
					textView.setText(mContext.getString(R.string.no_app));
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.video_search_notice);
					MeasureUtil.setTextSize(textView, 24);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(644),
							(int) MeasureUtil.getHeightSize(113));
					layout.addView(textView, ll);
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							(int) MeasureUtil.getHeightSize(90));
					toast.setView(layout);
					toast.show();
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", videoBean.sourceType.get(videoBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()).getAppInfoUrl());
					intent.putExtra("pkg", pkg);
					mContext.startActivity(intent);
					return;
				}
				OpenApp.open(mContext, videoBean.sourceItemList.get(1), videoBean.sourceItemList.get(1).getSourceList().get(0), videoBean.sourceType.get(videoBean.sourceItemList.get(1).getSourceList().get(0).getSourceSlug()));
				return;
			case R.id.aggregation_linear_up1:
				MobclickAgent.onEvent(mContext, "5_RecommendArea", "影视专题-1");
				
				intent = new Intent(mContext, RecommendVideoActivity.class);
				try {
					// With an empty or null list, RecommendVideoActivity still starts, just
					// without the infourl and bgurl extras.
					if (recommendInfoList != null && recommendInfoList.size() >= 1) {
						intent.putExtra("infourl", recommendInfoList.get(0).getUrl());
						intent.putExtra("bgurl", recommendInfoList.get(0).getBg());
					}
				} catch (Exception e) {
					return;
				}
				break;
			case R.id.aggregation_linear_up2:
				MobclickAgent.onEvent(mContext, "5_RecommendArea", "影视专题-2");
				
				intent = new Intent(mContext, RecommendVideoActivity.class);
				try {
					// Needs at least two subjects for the extras, since this tile shows index 1.
					if (recommendInfoList != null && recommendInfoList.size() >= 2) {
						intent.putExtra("infourl", recommendInfoList.get(1).getUrl());
						intent.putExtra("bgurl", recommendInfoList.get(1).getBg());
					}
				} catch (Exception e) {
					return;
				}
				break;
			case R.id.aggregation_linear_up_more:
				MobclickAgent.onEvent(mContext, "5_Function", "更多影视专题");
				
				intent = new Intent(mContext, MoreVideoActivity.class);
				try {
					intent.putExtra("allselect", 0);
					intent.putStringArrayListExtra("alltypes", allTypes);
					intent.putStringArrayListExtra("allurls", allUrls);
					intent.putExtra("allkind", "更多专题");
				} catch (Exception e) {
					return;
				}
				break;
			default:
				break;
			}
			// The intent stays null for the live tile, which launches later through INTENT, and
			// for unknown ids.
			if (intent != null)
				mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on mHandler after the live worker has set liveBean.
	 */
	public void startIntent() {
		Intent intent = null;
		boolean installFlag = false;
		// Any failure reading the package or resolving it leaves intent null, so the live app is
		// then treated as not installed.
		try {
			intent = mContext.getPackageManager().getLaunchIntentForPackage(liveBean.getPkg());
		} catch (Exception e) {
		}
		if (intent != null) {
			installFlag = true;
		}
		if (!installFlag) {
			// Live app missing: show a notice and open its detail page instead
			LinearLayout layout = new LinearLayout(mContext);
			TextView textView = new TextView(mContext);
			textView.setText(mContext.getString(R.string.no_app));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.video_search_notice);
			MeasureUtil.setTextSize(textView, 24);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(644),
					(int) MeasureUtil.getHeightSize(113));
			layout.addView(textView, ll);
			Toast toast = new Toast(mContext);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) MeasureUtil.getHeightSize(90));
			toast.setView(layout);
			toast.show();
			intent = new Intent(mContext, DetailActivity.class);
			// The fallback detail page uses the live bean's URL and package.
			intent.putExtra("url", liveBean.getUrl());
			intent.putExtra("pkg", liveBean.getPkg());
			mContext.startActivity(intent);
		} else {
			mContext.startActivity(intent);
		}
	}
	/**
	 * A blocking fetch, called only from the worker thread started in onClick; its result is
	 * shared with startIntent through liveBean.
	 */
	public void getAppUrl() {
		liveBean = AllPageResponse.getRecommLive();
	}

	@Override
	public void showFocus() {
		// Restores the frame drawable saved in the tag; dismissFocus leaves the tag untouched, so
		// the style survives a hide and show.
		if (hoverImage != null && hoverImage.getTag() != null)
			hoverImage.setImageResource((Integer) hoverImage.getTag());
	}

	@Override
	public void dismissFocus() {
		// Swaps in a transparent drawable instead of hiding the view, so the frame keeps its size
		// and position.
		if (hoverImage != null)
			hoverImage.setImageResource(R.drawable.transparent);

	}

	@Override
	public void showBottomTip() {
	}

	@Override
	public void dismissBottomTip() {
	}

	/**
	 * Makes loading() start its worker at most once, the first time it runs with jsonObject set.
	 */
	private boolean infoIsEmpty = true;

	@Override
	public void loading() {
		// The flag is cleared right after the thread starts, so later calls return at once even
		// while getData is still running.
		if (jsonObject != null && infoIsEmpty) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					getData();
				}
			});
			thread.start();
			infoIsEmpty = false;
		}
	}

	@Override
	public View getDefaultView() {
		// The live tile is the entry point for both the default and the first view.
		return up_big;
	}

	@Override
	public View getFirstView() {
		Log.i("cat", "tester--->>up_big");

		return up_big;
	}

	@Override
	public View getLastView() {
		// up_2 is reported as the last view, not up_more.
		return up_2;
	}

	@Override
	public View getIndexView() {
		return indexView;
	}

	@Override
	public void reset() {
		// Scrolls the wheel container back by MeasureUtil's width for 1180, with 0 passed as the
		// duration.
		mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(1180), 0);
	}

	/**
	 * Toggles focusability of all nine tiles together.
	 */
	public void setFocusAble(boolean bool) {
		up_big.setFocusable(bool);
		up_video.setFocusable(bool);
		up_history.setFocusable(bool);
		up_search.setFocusable(bool);
		up_1.setFocusable(bool);
		video_1.setFocusable(bool);
		video_2.setFocusable(bool);
		up_2.setFocusable(bool);
		up_more.setFocusable(bool);
	}

	public boolean ifLiveHasFocus() {
		// True when the live tile or one of its descendants holds focus.
		return up_big.hasFocus();
	}

	/**
	 * Subjects for the two subject tiles, indexed like recommendInfoList in INITDATA and onClick.
	 */
	private ArrayList<SubjectInfoItem> recommendInfoList;
	
	/**
	 * A new bean replaces the old one on each call. No images change until INITDATA is posted
	 * again, and the lists are kept as the item returns them.
	 */
	public void setPageData(AggregationDataItem item) {
		videoBean = new VideoSearchBean();
		recommendInfoList = item.getRecommendInfoList();
		videoBean.sourceType = item.getSourceType();
		videoBean.sourceItemList = item.getSourceItemList();
		allTypes = item.getAllTypesList();
		allUrls = item.getAllUrlsList();
		allFilmTypes = item.getAllFilmTypesList();
		allFilmUrls = item.getAllFilmUrlsList();
	}
}
