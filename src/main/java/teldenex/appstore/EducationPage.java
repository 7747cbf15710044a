/*
 * Drives an education page made of four category tiles, two large item tiles and seven small item
 * tiles, with one hover frame that follows focus. setPageData builds the big and small item lists
 * from an EducationDataItem. sendInitMsg then posts to a handler that loads each item's image and
 * corner badge into the tile at the same index, and sendRecycleMsg clears those images. refresh
 * flips a per-item string flag when a package is added or removed, adjusts a counter, rebuilds
 * both lists and repaints. Clicks open a category listing, a detail screen or a recommendation
 * screen, chosen by the tile and the item's type.
 */
package teldenex.appstore;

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
import com.mx.renrolix.item.EducationDataItem;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
 * Implements both listeners itself, so every tile shares one focus handler and one click handler
 * that branch on the view id.
 */
public class EducationPage extends AbsFragment implements View.OnFocusChangeListener, View.OnClickListener {
	private Context mContext;
	private JSONObject jsonObject;
	private GamePageWheelLinearLayout mPageWheelLinearLayout;
	/**
	 * A single view moved and resized over whichever tile has focus; its tag holds the drawable id
	 * it currently shows, which showFocus and onFocusChange read back.
	 */
	FocusImageView hoverImage;
	private RobustImageView educationType1, educationType2, educationType3,
			educationType4;
	private ImageViewRelativeLayout big1, big2, small1, small2, small3, small4,
			small5, small6, small7;
	private View indexView;

	/**
	 * Index i of each view list pairs with index i of the matching info list, so small5 to small7
	 * take small items 4 to 6.
	 */
	private ArrayList<ImageViewRelativeLayout> bigImageList;
	private ArrayList<ImageViewRelativeLayout> smallImageList;
	private ArrayList<MiniApkInfoItem> bigInfoList;
	private ArrayList<MiniApkInfoItem> smallInfoList;

	/**
	 * Start from the pair returned by Utils.setPackageStatus_ex in setPageData; refresh then moves
	 * them by one per matched package and passes them to Utils.getListFromMap_ex.
	 */
	private int bigNewCount = 0, smallNewCount = 0;

	/**
	 * Hold every item given to setPageData with a "true" or "false" string; setPageData writes
	 * "false" and refresh rewrites the value for a matching package.
	 */
	private Map<MiniApkInfoItem, String> TBigInfoList = new HashMap<MiniApkInfoItem, String>();
	private Map<MiniApkInfoItem, String> TSmallInfoList = new HashMap<MiniApkInfoItem, String>();

	/**
	 * Null until setPageData runs; passed unchanged to AllActivity by the four category tiles.
	 */
	private ArrayList<String> allTypes = null, allUrls = null;

	/**
	 * Message codes for mHandler: INITDATA fills tiles, RECYCLE empties them.
	 */
	private final int INITDATA = 1;
	private final int RECYCLE = 2;

	/**
	 * Lets loading start its worker thread only on the first call that finds a JSON object set.
	 */
	private boolean infoIsEmpty = true;

	public EducationPage(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates straight into this view, so the lookups in initView search this page's own
		// children.
		View root = inflater.inflate(R.layout.education_page, this);
		initView(root);
	}

	/**
	 * Created without a Looper, so it runs on the looper of the thread that builds the page; tiles
	 * are touched only here, even when refresh or sendInitMsg is called elsewhere.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				// Any exception, such as a non-numeric sub-tag, ends the whole fill quietly,
				// leaving the remaining tiles as they were.
				try {
					int i = 0;
					for (; i < bigInfoList.size(); i++) {
						// Bounded by both lists: info items beyond the tile count are skipped, and
						// tiles beyond the info count keep their old content.
						if (i < bigImageList.size()) {
							// A blank or whitespace-only sub-tag leaves the corner untouched;
							// otherwise the trimmed text is parsed, so " 3 " gives setCorner(3).
							if (!bigInfoList.get(i).getSubTag().trim()
									.equals("")) {
								bigImageList.get(i).setCorner(
										Integer.valueOf(bigInfoList.get(i)
												.getSubTag().trim()));
							}
							SimpleDraweeView image = bigImageList.get(i)
									.getInsideImage();
							image.setImageURI(Uri.parse(bigInfoList.get(i)
									.getImageUrl()));
						}
					}
					for (i = 0; i < smallInfoList.size(); i++) {
						if (i < smallImageList.size()) {
							if (!smallInfoList.get(i).getSubTag().trim()
									.equals("")) {
								smallImageList.get(i).setCorner(
										Integer.valueOf(smallInfoList.get(i)
												.getSubTag().trim()));
							}
							SimpleDraweeView image = smallImageList.get(i)
									.getInsideImage();
							image.setImageURI(Uri.parse(smallInfoList.get(i)
									.getImageUrl()));
						}
					}
				} catch (Exception e) {

				}
				break;
			case RECYCLE:
				int i = 0;
				// Uses the same index pairing as INITDATA and clears each image by giving it a
				// null URI.
				for (; i < bigInfoList.size(); i++) {
					if (i < bigImageList.size()) {
						SimpleDraweeView image = bigImageList.get(i)
								.getInsideImage();
						image.setImageURI(null);
					}
				}
				for (i = 0; i < smallInfoList.size(); i++) {
					if (i < smallImageList.size()) {
						SimpleDraweeView image = smallImageList.get(i)
								.getInsideImage();
						image.setImageURI(null);
					}
				}
				break;
			}
		}
	};

	@Override
	public void sendRecycleMsg() {
		mHandler.sendEmptyMessage(RECYCLE);
	}

	@Override
	public void sendInitMsg() {
		mHandler.sendEmptyMessage(INITDATA);
	}

	/**
	 * Only stores the object; loading checks it before starting work.
	 */
	public void setJsonObject(JSONObject jsonObejct) {
		this.jsonObject = jsonObejct;
	}

	/**
	 * Matches package names case-insensitively, stops at the first match, and checks the small map
	 * only when no big item matched. Adding writes "true" and lowers that map's counter, removing
	 * writes "false" and raises it. When nothing matches, no list is rebuilt and no repaint is
	 * posted.
	 */
	public void refresh(String packageName, boolean isAdd) {
		boolean isContin = false;
		if (isAdd) {
			for (MiniApkInfoItem item : TBigInfoList.keySet()) {
				if (packageName.equalsIgnoreCase(item.getPackageName())) {
					TBigInfoList.put(item, "true");
					bigNewCount--;
					isContin = true;
					break;
				}
			}
			if (!isContin) {
				for (MiniApkInfoItem item : TSmallInfoList.keySet()) {
					if (packageName.equalsIgnoreCase(item.getPackageName())) {
						TSmallInfoList.put(item, "true");
						smallNewCount--;
						isContin = true;
						break;
					}
				}
			}
		} else {
			for (MiniApkInfoItem item : TBigInfoList.keySet()) {
				if (packageName.equalsIgnoreCase(item.getPackageName())) {
					TBigInfoList.put(item, "false");
					bigNewCount++;
					isContin = true;
					break;
				}
			}
			if (!isContin) {
				for (MiniApkInfoItem item : TSmallInfoList.keySet()) {
					if (packageName.equalsIgnoreCase(item.getPackageName())) {
						TSmallInfoList.put(item, "false");
						smallNewCount++;
						isContin = true;
						break;
					}
				}
			}
		}
		// Rebuilds both lists with the same arguments as setPageData, then posts INITDATA on
		// mHandler so the tiles repaint from the new order.
		if (isContin) {
			Utils.getListFromMap_ex(TBigInfoList, bigInfoList,
					bigNewCount, 2);
			Utils.getListFromMap_ex(TSmallInfoList, smallInfoList,
					smallNewCount, 4);
			sendInitMsg();
		}
	}

	@Override
	public void loading() {
		// getPageData runs on a new thread, and any JSONException it throws is only printed.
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
			// Cleared right after the thread starts, not when it finishes, so a second call made
			// while the first is still running starts nothing.
			infoIsEmpty = false;
		}
	}

	/**
	 * Covers the four category tiles, which form the leftmost column.
	 */
	public void setLeftOnkeyKeyListener(View.OnKeyListener onkeyListener) {
		educationType1.setOnKeyListener(onkeyListener);
		educationType2.setOnKeyListener(onkeyListener);
		educationType3.setOnKeyListener(onkeyListener);
		educationType4.setOnKeyListener(onkeyListener);
	}

	/**
	 * Covers small5 to small7, the rightmost column.
	 */
	public void setRightOnkeyKeyListener(View.OnKeyListener onkeyListener) {
		small5.setOnKeyListener(onkeyListener);
		small6.setOnKeyListener(onkeyListener);
		small7.setOnKeyListener(onkeyListener);
	}

	/**
	 * Gives each bottom-edge tile the same target below it; small5 and small6 are left out because
	 * small6 and small7 sit below them.
	 */
	public void setDownFocus(View downView) {
		educationType4.setNextFocusDownId(downView.getId());
		small1.setNextFocusDownId(downView.getId());
		small2.setNextFocusDownId(downView.getId());
		small3.setNextFocusDownId(downView.getId());
		small4.setNextFocusDownId(downView.getId());
		small7.setNextFocusDownId(downView.getId());
	}

	/**
	 * The casts assume the layout gives each id these view classes; a different class fails here
	 * with ClassCastException.
	 */
	public void initView(View root) {
		mPageWheelLinearLayout = (GamePageWheelLinearLayout) root
				.findViewById(R.id.education_page_wheel_linear);
		hoverImage = (FocusImageView) root
				.findViewById(R.id.education_page_hover);
		educationType1 = (RobustImageView) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_type1);
		educationType2 = (RobustImageView) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_type2);
		educationType3 = (RobustImageView) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_type3);
		educationType4 = (RobustImageView) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_type4);
		big1 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_big1);
		big2 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_big2);
		small1 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small1);
		small2 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small2);
		small3 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small3);
		small4 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small4);
		small5 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small5);
		small6 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small6);
		small7 = (ImageViewRelativeLayout) mPageWheelLinearLayout
				.findViewById(R.id.education_linear_small7);
		// Order fixes which info item each tile shows and matches the indexes used in onClick.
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

		// Runs after every tile has been looked up, because initNextFocus reads their ids.
		initNextFocus();
		educationType1.setOnFocusChangeListener(this);
		educationType2.setOnFocusChangeListener(this);
		educationType3.setOnFocusChangeListener(this);
		educationType4.setOnFocusChangeListener(this);
		big1.setOnFocusChangeListener(this);
		big2.setOnFocusChangeListener(this);
		small1.setOnFocusChangeListener(this);
		small2.setOnFocusChangeListener(this);
		small3.setOnFocusChangeListener(this);
		small4.setOnFocusChangeListener(this);
		small5.setOnFocusChangeListener(this);
		small6.setOnFocusChangeListener(this);
		small7.setOnFocusChangeListener(this);
		educationType1.setOnClickListener(this);
		educationType2.setOnClickListener(this);
		educationType3.setOnClickListener(this);
		educationType4.setOnClickListener(this);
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
	 * Encodes the grid for key navigation: the category column on the left, big1 and big2 with
	 * small1 to small4 under them, and small5 to small7 down the right. Up from the top row leads
	 * to main_top_type_education, which is outside this layout.
	 */
	public void initNextFocus() {
		educationType1.setNextFocusRightId(big1.getId());
		educationType1.setNextFocusUpId(R.id.main_top_type_education);
		educationType1.setNextFocusDownId(educationType2.getId());
		educationType2.setNextFocusRightId(big1.getId());
		educationType2.setNextFocusUpId(educationType1.getId());
		educationType2.setNextFocusDownId(educationType3.getId());
		educationType3.setNextFocusRightId(big1.getId());
		educationType3.setNextFocusUpId(educationType2.getId());
		educationType3.setNextFocusDownId(educationType4.getId());
		educationType4.setNextFocusRightId(small1.getId());
		educationType4.setNextFocusUpId(educationType3.getId());
		
		big1.setNextFocusRightId(big2.getId());
		big1.setNextFocusLeftId(educationType1.getId());
		big1.setNextFocusUpId(R.id.main_top_type_education);
		big1.setNextFocusDownId(small1.getId());
		big2.setNextFocusRightId(small5.getId());
		big2.setNextFocusLeftId(big1.getId());
		big2.setNextFocusUpId(R.id.main_top_type_education);
		big2.setNextFocusDownId(small3.getId());
		small1.setNextFocusRightId(small2.getId());
		small1.setNextFocusLeftId(educationType4.getId());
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
		small5.setNextFocusUpId(R.id.main_top_type_education);
		small5.setNextFocusDownId(small6.getId());
		small6.setNextFocusLeftId(big2.getId());
		small6.setNextFocusUpId(small5.getId());
		small6.setNextFocusDownId(small7.getId());
		small7.setNextFocusLeftId(small4.getId());
		small7.setNextFocusUpId(small6.getId());
	}

	@Override
	public void smoothScrollBy(int oldLeft, int left) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Its boolean result picks between placing the hover directly and animating it from
			// the last position.
			boolean isEnable = Utils.setViewVisiable(hoverImage,
					View.VISIBLE);
			// Edits the existing layout params in place, so the old width and height are read
			// first to serve as the animation's start size.
			ViewGroup.LayoutParams p = hoverImage.getLayoutParams();
			int beforeW = p.width;
			int beforeH = p.height;
			p.width = v.getWidth();
			p.height = v.getHeight();
			hoverImage.setLayoutParams(p);
			int x, y;
			x = (int) v.getX();
			y = (int) v.getY();
			// Tile coordinates are relative to their parent, so the parent's offset is added to
			// place the hover one level up: a tile at x 40 in a parent at x 200 puts the hover at
			// x 240.
			View parent = (View)v.getParent();
			switch (v.getId()) {
			case R.id.education_linear_type1:
				// Swaps the drawable only when the tag shows a different one, and stores the new
				// id so showFocus can restore it later.
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.video_type_hover) {
					hoverImage.setImageResource(R.drawable.video_type_hover);
					hoverImage.setTag(R.drawable.video_type_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_type2:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.video_type_hover) {
					hoverImage.setImageResource(R.drawable.video_type_hover);
					hoverImage.setTag(R.drawable.video_type_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_type3:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.video_type_hover) {
					hoverImage.setImageResource(R.drawable.video_type_hover);
					hoverImage.setTag(R.drawable.video_type_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_type4:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.video_type_hover) {
					hoverImage.setImageResource(R.drawable.video_type_hover);
					hoverImage.setTag(R.drawable.video_type_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_big1:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small1:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small2:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_big2:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small3:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small4:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small5:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small6:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			case R.id.education_linear_small7:
				if (hoverImage.getTag() == null
						|| ((Integer) hoverImage.getTag())!=R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = (int)(y+parent.getY());
				break;
			}
			// Applied after the switch for every tile, while the y offset is added inside each
			// case.
			x = (int)(x+parent.getX());
			if (isEnable) {
				hoverImage.setX(x);
				hoverImage.setY(y);
			} else {
				// Zeroes the position before Utils.focusMove moves the hover from its stored
				// previous point and size to the new ones, with a last argument of 150.
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(),
						hoverImage.getBeforeY(), x, y, beforeW, beforeH,
						p.width, p.height, hoverImage, 0,
						150);
			}
			// Records this target as the next move's starting point.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		} else {
			// Losing focus records the view, which getIndexView reports; it stays null until some
			// tile first loses focus.
			indexView = v;
		}
	}

	@Override
	public void initFocus(boolean isSetVisiable) {
		// Resets the wheel layout even when no focus is requested.
		mPageWheelLinearLayout.reset();
		if (isSetVisiable) {
			big1.requestFocus();
		}
	}

	private void getPageData() throws JSONException {
	}

	@Override
	public void dismissHover() {
		if (hoverImage != null) {
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each branch logs an analytics event through MobclickAgent before any size check, so a
		// click on an empty tile is still logged.
		switch (v.getId()) {
		case R.id.education_linear_type1:
			MobclickAgent.onEvent(mContext, "5_Function", "教育-分类-1");
			intent = new Intent(mContext, AllActivity.class);
			// Tells AllActivity which category to open, 0 to 3 for type1 to type4, along with the
			// shared types and URLs.
			intent.putExtra("allselect", 0);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部教育");
			break;
		case R.id.education_linear_type2:
			MobclickAgent.onEvent(mContext, "5_Function", "教育-分类-2");
			intent = new Intent(mContext, AllActivity.class);
			intent.putExtra("allselect", 1);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部教育");
			break;
		case R.id.education_linear_type3:
			MobclickAgent.onEvent(mContext, "5_Function", "教育-分类-3");
			intent = new Intent(mContext, AllActivity.class);
			intent.putExtra("allselect", 2);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部教育");
			break;
		case R.id.education_linear_type4:
			MobclickAgent.onEvent(mContext, "5_Function", "教育-分类-4");
			intent = new Intent(mContext, AllActivity.class);
			intent.putExtra("allselect", 3);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部教育");
			break;
		case R.id.education_linear_big1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-大图-1");
			// Guarded by list size, so a tile with no matching item leaves intent null and nothing
			// is started.
			if (bigInfoList != null && bigInfoList.size() >= 1) {
				MiniApkInfoItem info = bigInfoList.get(0);
				// Items of type 5 open DetailActivity with URL and package; any other type opens
				// RecommendActivity with info URL, background URL and name.
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-小图-1");
			if (smallInfoList != null && smallInfoList.size() >= 1) {
				MiniApkInfoItem info = smallInfoList.get(0);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-小图-2");
			if (smallInfoList != null && smallInfoList.size() >= 2) {
				MiniApkInfoItem info = smallInfoList.get(1);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_big2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-大图-2");
			if (bigInfoList != null && bigInfoList.size() >= 2) {
				MiniApkInfoItem info = bigInfoList.get(1);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small3:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-小图-3");
			if (smallInfoList != null && smallInfoList.size() >= 3) {
				MiniApkInfoItem info = smallInfoList.get(2);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small4:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-小图-4");
			if (smallInfoList != null && smallInfoList.size() >= 4) {
				MiniApkInfoItem info = smallInfoList.get(3);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small5:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-侧边-1");
			if (smallInfoList != null && smallInfoList.size() >= 5) {
				MiniApkInfoItem info = smallInfoList.get(4);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small6:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-侧边-2");
			if (smallInfoList != null && smallInfoList.size() >= 6) {
				MiniApkInfoItem info = smallInfoList.get(5);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		case R.id.education_linear_small7:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "教育-侧边-3");
			if (smallInfoList != null && smallInfoList.size() >= 7) {
				MiniApkInfoItem info = smallInfoList.get(6);
				if (info.getType() == 5) {
					intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("pkg", info.getPackageName());
				} else {
					intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("infourl", info.getUrl());
					intent.putExtra("bgurl", info.getBgUrl());
					intent.putExtra("name", info.getName());
				}
			}
			break;
		}
		// Null for every case that found no item.
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	@Override
	public void showFocus() {
		// Restores the drawable that dismissFocus hid, using the id kept in the tag.
		if (hoverImage != null && hoverImage.getTag() != null) {
			hoverImage.setImageResource((Integer) hoverImage.getTag());
		}
	}

	@Override
	public void dismissFocus() {
		if (hoverImage != null) {
			// Hides the frame by swapping in a transparent image while keeping the tag, so
			// showFocus can bring it back.
			hoverImage.setImageResource(R.drawable.transparent);
		}
	}

	@Override
	public void showBottomTip() {
	}

	@Override
	public void dismissBottomTip() {
	}

	@Override
	public View getDefaultView() {
		return big1;
	}

	@Override
	public View getFirstView() {
		return educationType1;
	}

	@Override
	public View getLastView() {
		return small5;
	}

	@Override
	public View getIndexView() {
		return indexView;
	}

	@Override
	public void reset() {
		// Scrolls the wheel horizontally back by the width that MeasureUtil derives from 1180,
		// with no vertical move.
		mPageWheelLinearLayout.smoothScrollBy(
				-(int) MeasureUtil.getWidthSize(1180), 0);
	}

	/**
	 * The two maps are not cleared here, so entries from earlier calls stay and are counted again.
	 */
	public void setPageData(EducationDataItem item) {
		bigInfoList = new ArrayList<MiniApkInfoItem>();
		smallInfoList = new ArrayList<MiniApkInfoItem>();
		allTypes = item.getAllTypes();
		allUrls = item.getAllUrls();
		for (int i = 0; i < item.getBigInfoList().size(); i++) {
			// Every item starts as "false" before Utils.setPackageStatus_ex, which returns the big
			// counter at index 0 and the small one at index 1.
			TBigInfoList.put(item.getBigInfoList().get(i), "false");
		}
		for (int i = 0; i < item.getSmallInfoList().size(); i++) {
			TSmallInfoList.put(item.getSmallInfoList().get(i), "false");
		}
		int[] newCount = Utils.setPackageStatus_ex(mContext,
				TBigInfoList, TSmallInfoList);
		bigNewCount = newCount[0];
		smallNewCount = newCount[1];
		Log.i("educationpage", "bigNewCount:" + bigNewCount + " smallNewCount:"
				+ smallNewCount);
		// Rebuilds the lists with the arguments 2 and 4; refresh repeats these exact arguments.
		Utils.getListFromMap_ex(TBigInfoList, bigInfoList,
				bigNewCount, 2);
		Utils.getListFromMap_ex(TSmallInfoList,
				smallInfoList, smallNewCount, 4);
		// Collection items are appended after the derived small items, so they fill the later
		// small tiles and refresh's rebuild does not put them back.
		for (int i = 0; i < item.getCollectInfoList().size(); i++) {
			smallInfoList.add(item.getCollectInfoList().get(i));
		}
	}
}
