/*
 * Builds a home page of focusable tiles inside a paging wheel layout, inflated from a layout
 * resource: rank, newest and update function tiles, two big tiles, one largest tile, four small
 * tiles and six collection tiles. setPageData tags each big and small item in insertion-ordered
 * maps with a status string, gets two counts from Utils and rebuilds the bounded display lists,
 * and refresh edits those maps when a package is added or removed. Image loading and clearing run
 * through a Handler on the thread that built the page, driven by the InitData and RECYCLE messages
 * that sendInitMsg and sendRecycleMsg post. One shared hover image is resized and moved over
 * whichever tile gains focus, and a click maps the tile's position to an item in the matching list
 * and starts an activity for it.
 */
package teldenex.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teldenex.appstore.imp.PageChange;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.GamePageWheelLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is itself the focus and click listener for every tile; both callbacks dispatch on the
 * view id, so a new tile needs a case in each switch as well as its registration in initView.
 */
public class HomePage extends AbsFragment implements View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Container that all tiles are looked up in; its page index shifts the hover x position and
	 * picks the default view, and its smoothScrollBy moves between the two pages.
	 */
	private GamePageWheelLinearLayout mPageWheelLinearLayout;
	/**
	 * Overlay shared by all tiles; its tag holds the drawable resource id last set on it, which
	 * lets onFocusChange skip setting the same image and lets showFocus restore it after
	 * dismissFocus.
	 */
	private FocusImageView hoverImage;

	private RobustImageView rankImage;
	private RobustImageView newestImage;
	/**
	 * Update tile; updateNumberText inside it shows the pending update count written by
	 * resetUpdateNumber.
	 */
	private LoadRelativeLayout updateImage;
	
	
	private LoadTextView updateNumberText;

	/**
	 * big1 and big2 show positions 0 and 1 of bigInfoList, while bigest shows choujiangImg if set,
	 * else bigApkInfo.
	 */
	private ImageViewRelativeLayout big1;
	private ImageViewRelativeLayout big2;
	private ImageViewRelativeLayout bigest;

	/**
	 * small1 to small4 show positions 0 to 3 of smallInfoList, both for images and for clicks.
	 */
	private ImageViewRelativeLayout small1;
	private ImageViewRelativeLayout small2;
	private ImageViewRelativeLayout small3;
	private ImageViewRelativeLayout small4;

	/**
	 * zhuanti1 to zhuanti6 show positions 0 to 5 of collectInfoList, both for images and for
	 * clicks.
	 */
	private ImageViewRelativeLayout zhuanti1;
	private ImageViewRelativeLayout zhuanti2;
	private ImageViewRelativeLayout zhuanti3;
	private ImageViewRelativeLayout zhuanti4;
	private ImageViewRelativeLayout zhuanti5;
	private ImageViewRelativeLayout zhuanti6;
	
	private JSONObject jsonObject;
	/**
	 * Item behind the largest tile when choujiangImg is null; stays null until setPageData sets
	 * it.
	 */
	private MiniApkInfoItem bigApkInfo = null;
	/**
	 * Display lists for the big and small tiles; setPageData creates them and fills them through
	 * Utils.getListFromMap_ex with limits 2 and 4, and the click handler checks them for null.
	 */
	private ArrayList<MiniApkInfoItem> bigInfoList = null;
	private ArrayList<MiniApkInfoItem> smallInfoList = null;
	/**
	 * Held by reference as passed to setPageData; unlike the big and small lists it isn't run
	 * through the status maps.
	 */
	private ArrayList<MiniApkInfoItem> collectInfoList = null;
	
	/**
	 * Counts handed to Utils.getListFromMap_ex; they start from Utils.setPackageStatus_ex and
	 * refresh moves them by one per matched package, for example bigNewCount 3 becomes 2 when a
	 * listed big package is added.
	 */
	private int bigNewCount = 0;
	private int smallNewCount = 0;
	
	/**
	 * Built in initView in the same order as the matching info lists, so index i of a view list
	 * and index i of its info list describe the same tile.
	 */
	private ArrayList<ImageViewRelativeLayout> bigImageList;
	private ArrayList<ImageViewRelativeLayout> smallImageList;
	private ArrayList<ImageViewRelativeLayout> collectionImageList;

	/**
	 * Message codes handled by mHandler: InitData sets tile images, RECYCLE clears them.
	 */
	private static final int InitData = 1;
	private static final int RECYCLE = 2;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Item-to-status maps; LinkedHashMap keeps the order the items were put in. setPageData puts
	 * "false" for each item before Utils.setPackageStatus_ex sees them, refresh writes "true" on
	 * add and "false" on remove, and setPageData adds to the maps without clearing them.
	 */
	private Map<MiniApkInfoItem, String> TBigInfoList = new LinkedHashMap<MiniApkInfoItem, String>();
	private Map<MiniApkInfoItem, String> TSmallInfoList = new LinkedHashMap<MiniApkInfoItem, String>();
	
	/**
	 * Last tile that lost focus, set in onFocusChange and returned by getIndexView.
	 */
	private View indexView;
	private PageChange mPageChange;
	private String choujiangImg = null;
	/**
	 * Starts true so the first loading call starts the background thread; it is then set false, so
	 * later calls do nothing.
	 */
	private boolean infoIsEmpty = true;


	/**
	 * mPageChange is assigned before initView, which hands it to the wheel layout, and the layout
	 * is inflated before initView looks up its tiles.
	 */
	public HomePage(Context context) {
		super(context);
		// The Handler runs on the looper of the thread that builds the page, so the background
		// thread in loading and any other caller can post messages while view updates stay on that
		// looper's thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The whole InitData pass is in one try, so a failure stops the rest of this pass
				// without escaping handleMessage; for example a subTag "x" makes Integer.valueOf
				// throw NumberFormatException and the tiles after it keep their old images.
				case InitData:
					try {
						SimpleDraweeView bigIamge = bigest.getInsideImage();
						// choujiangImg takes priority over bigApkInfo, and the corner marker is
						// only applied on the bigApkInfo path.
						if (choujiangImg != null) {
							bigIamge.setImageURI(Uri.parse(choujiangImg));
						} else {
							bigIamge.setImageURI(Uri.parse(bigApkInfo.getImageUrl()));
							// subTag is trimmed before both the empty test and the parse, so " 3 "
							// gives setCorner(3) and a blank tag leaves the corner untouched.
							if (!bigApkInfo.getSubTag().trim().equals("")) {
								bigest.setCorner(Integer.valueOf(bigApkInfo.getSubTag().trim()));
							}
						}
						// Each loop stops at the shorter of the info list and the view list, so
						// with 3 big items only the first two are shown, and with 1 item big2
						// keeps whatever it showed before.
						for (int i = 0; i < bigInfoList.size(); i++) {
							if (i < bigImageList.size()) {
								if (!bigInfoList.get(i).getSubTag().trim().equals("")) {
									bigImageList.get(i).setCorner(Integer.valueOf(bigInfoList.get(i).getSubTag().trim()));
								}
								SimpleDraweeView image = bigImageList.get(i).getInsideImage();
								image.setImageURI(Uri.parse(bigInfoList.get(i).getImageUrl()));
							}
						}
						for (int i = 0; i < smallInfoList.size(); i++) {
							if (i < smallImageList.size()) {
								if (!smallInfoList.get(i).getSubTag().trim().equals("")) {
									smallImageList.get(i).setCorner(Integer.valueOf(smallInfoList.get(i).getSubTag().trim()));
								}
								SimpleDraweeView image = smallImageList.get(i).getInsideImage();
								image.setImageURI(Uri.parse(smallInfoList.get(i).getImageUrl()));
							}
						}

						for (int i = 0; i < collectInfoList.size(); i++) {
							if (i < collectionImageList.size()) {
								if (!collectInfoList.get(i).getSubTag().trim().equals("")) {
									collectionImageList.get(i).setCorner(Integer.valueOf(collectInfoList.get(i).getSubTag().trim()));
								}
								SimpleDraweeView image = collectionImageList.get(i).getInsideImage();
								image.setImageURI(Uri.parse(collectInfoList.get(i).getImageUrl()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// RECYCLE clears image URIs, not the lists, so a later InitData message can load
				// the same images again; unlike InitData this branch isn't wrapped in a try.
				case RECYCLE:
					SimpleDraweeView bigIamge = bigest.getInsideImage();
					bigIamge.setImageURI(null);
					// Only as many tiles are cleared as there are items, matching the bound
					// InitData used, while bigest is cleared in every case.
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
					for (int i = 0; i < collectInfoList.size(); i++) {
						if (i < collectionImageList.size()) {
							SimpleDraweeView image = collectionImageList.get(i).getInsideImage();
							image.setImageURI(null);
						}
					}
					break;
				}
			}
		};

		// Does nothing on page change; it exists so the wheel layout is given a listener.
		mPageChange = new PageChange() {

			@Override
			public void onChanged(int num) {
			}
		};
		this.mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the home_page layout to this view, so the tiles
		// become children of the page.
		View mView = mLayoutInflater.inflate(R.layout.home_page, this);
		initView(mView);
	}

	/**
	 * Gives the left-column tiles a caller-supplied key listener, so the caller can act on keys
	 * pressed at the left edge of the page.
	 */
	public void setLeftOnkeyKeyListener(View.OnKeyListener leftOnkeyKeyListener) {
		rankImage.setOnKeyListener(leftOnkeyKeyListener);
		updateImage.setOnKeyListener(leftOnkeyKeyListener);
		newestImage.setOnKeyListener(leftOnkeyKeyListener);
	}
	
	/**
	 * Same for the right-column collection tiles.
	 */
	public void setRightOnkeyKeyListener(View.OnKeyListener rightOnkeyKeyListener) {
		zhuanti4.setOnKeyListener(rightOnkeyKeyListener);
		zhuanti5.setOnKeyListener(rightOnkeyKeyListener);
		zhuanti6.setOnKeyListener(rightOnkeyKeyListener);
	}


	/**
	 * Points the down direction of every bottom-row tile to v; initNextFocus leaves the down link
	 * of each of these tiles unset, so the two methods don't overwrite each other whichever runs
	 * first.
	 */
	public void setDownFocus(View v) {
		small1.setNextFocusDownId(v.getId());
		small2.setNextFocusDownId(v.getId());
		small3.setNextFocusDownId(v.getId());
		small4.setNextFocusDownId(v.getId());
		bigest.setNextFocusDownId(v.getId());
		zhuanti3.setNextFocusDownId(v.getId());
		zhuanti6.setNextFocusDownId(v.getId());
		updateImage.setNextFocusDownId(v.getId());
	}

	@Override
	public void sendRecycleMsg() {
		// Posting rather than acting directly keeps the image work on the Handler's thread,
		// whichever thread calls.
		mHandler.sendEmptyMessage(RECYCLE);
	}

	@Override
	public void sendInitMsg() {
		mHandler.sendEmptyMessage(InitData);
	}

	/**
	 * The count comes from TeldenexStoreApplication.updateInfoList. This does nothing if called
	 * before the view has been inflated.
	 */
	public void resetUpdateNumber() {
		if (updateNumberText != null) {
			updateNumberText.setText(String.valueOf(TeldenexStoreApplication.updateInfoList.size()));
		}
	}

	public void setJsonObject(JSONObject JsonObject) {
		this.jsonObject = JsonObject;
	}

	/**
	 * Takes effect on the next InitData message; setting it posts nothing.
	 */
	public void setChoujiangImg(String img) {
		choujiangImg = img;
	}

	/**
	 * Looks for pkgName, ignoring case, first among the big items and only if not found there
	 * among the small ones; a match sets its status, moves the matching count and stops at the
	 * first hit.
	 */
	public void refresh(String pkgName,  boolean isAdd) {
		  boolean changed = false;
		
		if(isAdd){
			// put on a key that is already present doesn't structurally change an
			// insertion-ordered LinkedHashMap, and the loop breaks right after it, so the keySet
			// iteration isn't disturbed.
			for (MiniApkInfoItem key : TBigInfoList.keySet()) {
				if(pkgName.equalsIgnoreCase(key.getPackageName())){
					TBigInfoList.put(key, "true");
					// Example: pkgName "com.x.y" matches a big key while bigNewCount is 2, so the
					// key becomes "true" and the count becomes 1.
					bigNewCount--;
					changed = true;
					break;
				}
			}
		}else{
			for (MiniApkInfoItem key : TBigInfoList.keySet()) {
				if(pkgName.equalsIgnoreCase(key.getPackageName())){
					TBigInfoList.put(key, "false");
					bigNewCount++;
					changed = true;
					break;
				}
			}	
		}
		
			// The small map is searched only when no big key matched, so a package listed in both
			// maps is updated only in the big map.
			if(!changed){
				if(isAdd){
					for (MiniApkInfoItem key : TSmallInfoList.keySet()) {
						if(pkgName.equalsIgnoreCase(key.getPackageName())){
							TSmallInfoList.put(key, "true");
							smallNewCount--;
							changed = true;
							break;
						}
					}
					
				}else{
					for (MiniApkInfoItem key : TSmallInfoList.keySet()) {
						if(pkgName.equalsIgnoreCase(key.getPackageName())){
							TSmallInfoList.put(key, "false");
							smallNewCount++;
							changed = true;
							break;
						}
					}
					
				}
		}
		
		// Both display lists are rebuilt and InitData posted only when a key matched; an unknown
		// package leaves lists and images untouched.
		if(changed){
		// The limits 2 and 4 match the number of big and small tiles.
		Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
		Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount, 4);
		sendInitMsg();
		}
	}

	@Override
	public void loading() {
		
		
		// The thread is started once; infoIsEmpty is cleared on the calling thread right after
		// start, so only the first call loads.
		if (infoIsEmpty) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// getPageData only posts InitData, so the images shown are whatever
						// setPageData supplied before the message is handled.
						getPageData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
			infoIsEmpty = false;
		}
	}

	private void initView(View view) {
		// Tiles are found through the wheel layout rather than the root view, except the hover
		// image, which is found through the root view.
		mPageWheelLinearLayout = (GamePageWheelLinearLayout) view.findViewById(R.id.home_page_wheel_linear);
		mPageWheelLinearLayout.setPageChangeLisener(mPageChange);

		hoverImage = (FocusImageView) view.findViewById(R.id.home_page_hover);
		rankImage = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.home_linear_up_rank);
		updateImage = (LoadRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_up_update);
		newestImage = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.home_linear_up_newest);
		updateNumberText = (LoadTextView) mPageWheelLinearLayout.findViewById(R.id.home_linear_up_number);
		big1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_big1);
		big2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_big2);
		bigest = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_bigest);
		small1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_small1);
		small2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_small2);
		small3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_small3);
		small4 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_small4);
		zhuanti1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti1);
		zhuanti2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti2);
		zhuanti3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti3);
		zhuanti4 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti4);
		zhuanti5 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti5);
		zhuanti6 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.home_linear_zhuanti6);

		// The order of adds here sets which list position each tile shows and opens; reordering
		// them changes the tile-to-item pairing in the Handler.
		bigImageList = new ArrayList<ImageViewRelativeLayout>();
		bigImageList.add(big1);
		bigImageList.add(big2);

		smallImageList = new ArrayList<ImageViewRelativeLayout>();
		smallImageList.add(small1);
		smallImageList.add(small2);
		smallImageList.add(small3);
		smallImageList.add(small4);

		collectionImageList = new ArrayList<ImageViewRelativeLayout>();
		collectionImageList.add(zhuanti1);
		collectionImageList.add(zhuanti2);
		collectionImageList.add(zhuanti3);
		collectionImageList.add(zhuanti4);
		collectionImageList.add(zhuanti5);
		collectionImageList.add(zhuanti6);

		// Focus links are set before the listeners are attached, so the D-pad graph is complete
		// before any tile can take focus.
		initNextFocus();

		rankImage.setOnFocusChangeListener(this);
		newestImage.setOnFocusChangeListener(this);
		updateImage.setOnFocusChangeListener(this);
		big1.setOnFocusChangeListener(this);
		big2.setOnFocusChangeListener(this);
		bigest.setOnFocusChangeListener(this);
		small1.setOnFocusChangeListener(this);
		small2.setOnFocusChangeListener(this);
		small3.setOnFocusChangeListener(this);
		small4.setOnFocusChangeListener(this);
		zhuanti1.setOnFocusChangeListener(this);
		zhuanti2.setOnFocusChangeListener(this);
		zhuanti3.setOnFocusChangeListener(this);
		zhuanti4.setOnFocusChangeListener(this);
		zhuanti5.setOnFocusChangeListener(this);
		zhuanti6.setOnFocusChangeListener(this);

		rankImage.setOnClickListener(this);
		newestImage.setOnClickListener(this);
		updateImage.setOnClickListener(this);
		big1.setOnClickListener(this);
		big2.setOnClickListener(this);
		bigest.setOnClickListener(this);
		small1.setOnClickListener(this);
		small2.setOnClickListener(this);
		small3.setOnClickListener(this);
		small4.setOnClickListener(this);
		zhuanti1.setOnClickListener(this);
		zhuanti2.setOnClickListener(this);
		zhuanti3.setOnClickListener(this);
		zhuanti4.setOnClickListener(this);
		zhuanti5.setOnClickListener(this);
		zhuanti6.setOnClickListener(this);

	}

	/**
	 * Wires the D-pad graph by hand: the rank, newest and update column sits at the left, big1 and
	 * big2 over the four small tiles, then bigest, then the collection tiles in two columns of
	 * three. Up from the top row leads to R.id.main_top_type_home, an id that is not looked up in
	 * initView.
	 */
	public void initNextFocus() {
		rankImage.setNextFocusRightId(big1.getId());
		rankImage.setNextFocusUpId(R.id.main_top_type_home);
		rankImage.setNextFocusDownId(newestImage.getId());

		newestImage.setNextFocusRightId(big1.getId());
		newestImage.setNextFocusUpId(rankImage.getId());
		newestImage.setNextFocusDownId(updateImage.getId());

		// The update tile leads right to small1, the row below big1, since it sits below rankImage
		// and newestImage.
		updateImage.setNextFocusRightId(small1.getId());
		updateImage.setNextFocusUpId(newestImage.getId());

		big1.setNextFocusRightId(big2.getId());
		big1.setNextFocusLeftId(rankImage.getId());
		big1.setNextFocusUpId(R.id.main_top_type_home);
		big1.setNextFocusDownId(small1.getId());

		big2.setNextFocusRightId(bigest.getId());
		big2.setNextFocusLeftId(big1.getId());
		big2.setNextFocusUpId(R.id.main_top_type_home);
		// big2 leads down to small3 because small3 and small4 sit under big2 while small1 and
		// small2 sit under big1.
		big2.setNextFocusDownId(small3.getId());

		bigest.setNextFocusRightId(zhuanti1.getId());
		bigest.setNextFocusLeftId(big2.getId());
		bigest.setNextFocusUpId(R.id.main_top_type_home);

		small1.setNextFocusRightId(small2.getId());
		small1.setNextFocusLeftId(updateImage.getId());
		small1.setNextFocusUpId(big1.getId());

		small2.setNextFocusRightId(small3.getId());
		small2.setNextFocusLeftId(small1.getId());
		small2.setNextFocusUpId(big1.getId());

		small3.setNextFocusRightId(small4.getId());
		small3.setNextFocusLeftId(small2.getId());
		small3.setNextFocusUpId(big2.getId());

		// Right from small4 goes up to bigest, which spans both rows.
		small4.setNextFocusRightId(bigest.getId());
		small4.setNextFocusLeftId(small3.getId());
		small4.setNextFocusUpId(big2.getId());

		// Collection tiles go right from the first column to the second on the same row; zhuanti4
		// to zhuanti6 get no right link here and take their right-edge behaviour from
		// setRightOnkeyKeyListener.
		zhuanti1.setNextFocusRightId(zhuanti4.getId());
		zhuanti1.setNextFocusLeftId(bigest.getId());
		zhuanti1.setNextFocusUpId(R.id.main_top_type_home);
		zhuanti1.setNextFocusDownId(zhuanti2.getId());

		zhuanti2.setNextFocusRightId(zhuanti5.getId());
		zhuanti2.setNextFocusLeftId(bigest.getId());
		zhuanti2.setNextFocusUpId(zhuanti1.getId());
		zhuanti2.setNextFocusDownId(zhuanti3.getId());

		zhuanti3.setNextFocusRightId(zhuanti6.getId());
		zhuanti3.setNextFocusLeftId(bigest.getId());
		zhuanti3.setNextFocusUpId(zhuanti2.getId());

		zhuanti4.setNextFocusLeftId(zhuanti1.getId());
		zhuanti4.setNextFocusUpId(R.id.main_top_type_home);
		zhuanti4.setNextFocusDownId(zhuanti5.getId());

		zhuanti5.setNextFocusLeftId(zhuanti2.getId());
		zhuanti5.setNextFocusUpId(zhuanti4.getId());
		zhuanti5.setNextFocusDownId(zhuanti6.getId());

		zhuanti6.setNextFocusLeftId(zhuanti3.getId());
		zhuanti6.setNextFocusUpId(zhuanti5.getId());
	}

	@Override
	public void smoothScrollBy(int dx, int dy) {
		// Delegates to the wheel layout, the only scrolling view on this page.
		mPageWheelLinearLayout.smoothScrollBy(dx, dy);

	}

	/**
	 * Toggles focusability of every tile at once, for example to keep the D-pad off the page while
	 * it is hidden.
	 */
	public void setAllFocusable(boolean b) {
		rankImage.setFocusable(b);
		newestImage.setFocusable(b);
		updateImage.setFocusable(b);
		big1.setFocusable(b);
		big2.setFocusable(b);
		bigest.setFocusable(b);
		small1.setFocusable(b);
		small2.setFocusable(b);
		small3.setFocusable(b);
		small4.setFocusable(b);
		zhuanti1.setFocusable(b);
		zhuanti2.setFocusable(b);
		zhuanti3.setFocusable(b);
		zhuanti4.setFocusable(b);
		zhuanti5.setFocusable(b);
		zhuanti6.setFocusable(b);
	}

	/**
	 * Picks up to 2 big and 4 small items, first preferring items whose package isn't in the
	 * installed list, then topping up with any item not yet picked; it appends to the existing
	 * lists, so they must have been created by setPageData first.
	 */
	private void getBigSmallInfoList(ArrayList<MiniApkInfoItem> bigTotalList, ArrayList<MiniApkInfoItem> smallTotalList) {

		PackageManager pm = mContext.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data, so
		// those count as installed here.
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));

		int appListSize = listAppcations.size();

		if (bigInfoList.size() < 2) {

			for (int i = 0; i < bigTotalList.size(); i++) {
				int j = 0;
				for (j = 0; j < appListSize; j++) {
					if (((listAppcations.get(j).packageName).equalsIgnoreCase(bigTotalList.get(i)
							.getPackageName()))) {
						break;
					}
				}

				// j reaching appListSize means the inner loop found no installed package with that
				// name, ignoring case.
				if (j == appListSize) {
					// Example: big items A (installed), B and C; this pass adds B, then C, and
					// stops at 2.
					bigInfoList.add(bigTotalList.get(i));
					if (bigInfoList.size() >= 2) {
						break;
					}
				}
			}
		}

		if (smallInfoList.size() < 4) {

			for (int i = 0; i < smallTotalList.size(); i++) {
				int j = 0;
				for (j = 0; j < appListSize; j++) {
					Log.i("hs", "smallInfoList.size():" + smallInfoList.size()
							+ " listAppcations.get(j).packageName:" + listAppcations.get(j).packageName
							+ " smallTotalList.get(i).getPackageName():"
							+ smallTotalList.get(i).getPackageName());
					if (((listAppcations.get(j).packageName).equalsIgnoreCase(smallTotalList.get(i)
							.getPackageName()))) {
						break;
					}
				}

				if (j == appListSize) {
					smallInfoList.add(smallTotalList.get(i));
					if (smallInfoList.size() >= 4) {
						break;
					}
				}
			}
		}

		// Second pass, reached when fewer than 2 items are not installed: it walks the full list
		// again and adds the first items not already picked, so with only B not installed the
		// result is B then A.
		if (bigInfoList.size() < 2) {
			int count = 2 - bigInfoList.size();
			int j = 0, i = 0;
			for (i = 0; i < bigTotalList.size(); i++) {
				for (j = 0; j < bigInfoList.size(); j++) {
					if (bigTotalList.get(i).getPackageName().equalsIgnoreCase(bigInfoList.get(j)
							.getPackageName())) {
						break;
					}
				}
				// j equal to the list size means no picked item has this package name, which keeps
				// duplicates out of the result.
				if (bigInfoList.size() == j) {
					bigInfoList.add(bigTotalList.get(i));
					if (bigInfoList.size() >= 2) {
						break;
					}
				}
			}
		}

		if (smallInfoList.size() < 4) {
			int j = 0, i = 0;
			for (i = 0; i < smallTotalList.size(); i++) {
				for (j = 0; j < smallInfoList.size(); j++) {
					if (smallTotalList.get(i).getPackageName()
							.equalsIgnoreCase(smallInfoList.get(j).getPackageName())) {
						break;
					}
				}
				if (smallInfoList.size() == j) {
					smallInfoList.add(smallTotalList.get(i));
					if (smallInfoList.size() >= 4) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Declares JSONException so loading's catch compiles; the body only posts InitData.
	 */
	private void getPageData() throws JSONException {
		sendInitMsg();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gain, the hover image is shown, sized to the tile, given the drawable for that tile's
		// kind and moved over it; on loss only indexView is recorded.
		if (hasFocus) {



			// When the Utils call returns true the hover is placed directly; otherwise it is
			// animated from its stored previous position and size.
			boolean flag = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			ViewGroup.LayoutParams para = hoverImage.getLayoutParams();
			// The old size is saved before para is overwritten, because the animation needs both
			// the old and the new size.
			int before_w = para.width;
			int before_h = para.height;
			para.width = v.getWidth();
			para.height = v.getHeight();
			hoverImage.setLayoutParams(para);

			// getX and getY are relative to the tile's parent, so the parent's offset is added
			// below to get the hover's coordinates.
			float x = v.getX();
			float y = v.getY();

			View parent = (View) v.getParent();

			switch (v.getId()) {
			case R.id.home_linear_up_rank:
				// The tag is compared as an int after unboxing, so the drawable is set again only
				// when the tile kind differs from the last one shown.
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_up_newest:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_up_update:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_big1:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y += parent.getY();
				// Focusing big1 or small2 scrolls the wheel back one page width, while bigest and
				// zhuanti4 scroll it forward by the same amount, so focus moving between those
				// tiles changes the page.
				mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(950f), 0);
				break;
			case R.id.home_linear_small1:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_small2:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(950f), 0);
				break;
			case R.id.home_linear_big2:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_small3:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_small4:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_bigest:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_sobig_hover) {
					hoverImage.setImageResource(R.drawable.home_sobig_hover);
					hoverImage.setTag(R.drawable.home_sobig_hover);
				}
				y += parent.getY();
				mPageWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(950f), 0);
				break;
			case R.id.home_linear_zhuanti1:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_zhuanti2:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_zhuanti3:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_zhuanti4:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				mPageWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(950f), 0);
				break;
			case R.id.home_linear_zhuanti5:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				break;
			case R.id.home_linear_zhuanti6:
				if (hoverImage.getTag() == null || (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y += parent.getY();
				break;
			}

			x += parent.getX();
			// On any page but the first, one page width is subtracted so the hover follows the
			// scrolled content; for example a tile at x 1200 in design units is drawn at 250 on
			// page 1.
			if (mPageWheelLinearLayout.getPage() != 0) {
				x -= (int) MeasureUtil.getWidthSize(950f);
			}

			if (flag) {

				hoverImage.setX(x);
				hoverImage.setY(y);
			} else {
				// The hover is reset to 0,0 before focusMove, which then moves it from the stored
				// previous position to the new one.
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, before_w, before_h,
						para.width, para.height, hoverImage, 0, 0);
			}


			// Stored as the start point for the next focus animation.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		} else {
			indexView = v;
		}

	}

	@Override
	public void initFocus(boolean flag) {


		// Stops any running hover animation and hides the hover, then returns the wheel to its
		// start before optionally giving big1 focus.
		hoverImage.clearAnimation();
		hoverImage.setVisibility(View.GONE);
		mPageWheelLinearLayout.reset();
		if (flag) {
			big1.requestFocus();
		}

	}

	@Override
	public void dismissHover() {
		// Hides the hover without touching its tag, so showFocus can still restore the last
		// drawable.
		if (hoverImage != null) {
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Each case logs an analytics event under a category and tile label, then builds an intent
		// only when the tile's list has an item at its position; no intent means nothing starts.
		Intent RankIntent = null;
		switch (v.getId()) {
		case R.id.home_linear_up_rank:
			MobclickAgent.onEvent(mContext, "5_Function", "下载排行");
			RankIntent = new Intent(mContext, RankActivity.class);
			break;
		case R.id.home_linear_up_newest:
			MobclickAgent.onEvent(mContext, "5_Function", "热门新品");

			RankIntent = new Intent(mContext, NewestActivity.class);
			break;
		case R.id.home_linear_up_update:
			MobclickAgent.onEvent(mContext, "5_Function", "更新");

			RankIntent = new Intent(mContext, UpdateManagerActivity.class);
			break;
		case R.id.home_linear_big1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-大图-1");

			if (bigInfoList != null && bigInfoList.size() >= 1) {
				MiniApkInfoItem apkInfo = bigInfoList.get(0);
				// Type 5 opens DetailActivity with the item's url and package name; any other type
				// opens RecommendActivity with the item url, background url and name.
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_small1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-小图-1");
			if (smallInfoList != null && smallInfoList.size() >= 1) {
				MiniApkInfoItem apkInfo = smallInfoList.get(0);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_small2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-小图-2");
			// The size check matches the index read, so for example small2 needs at least 2 items
			// and reads position 1.
			if (smallInfoList != null && smallInfoList.size() >= 2) {
				MiniApkInfoItem apkInfo = smallInfoList.get(1);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_big2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-大图-2");
			if (bigInfoList != null && bigInfoList.size() >= 2) {
				MiniApkInfoItem apkInfo = bigInfoList.get(1);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_small3:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-小图-3");
			if (smallInfoList != null && smallInfoList.size() >= 3) {
				MiniApkInfoItem apkInfo = smallInfoList.get(2);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_small4:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-小图-4");
			if (smallInfoList != null && smallInfoList.size() >= 4) {
				MiniApkInfoItem apkInfo = smallInfoList.get(3);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());

				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_bigest:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-最大图");
			// The largest tile opens GameActivity whenever choujiangImg is set. Otherwise
			// bigApkInfo is used when it is set.
			if (choujiangImg != null) {
				RankIntent = new Intent(mContext, GameActivity.class);
			} else if (bigApkInfo != null) {
				// Same type 5 rule as the other tiles, applied to bigApkInfo.
				if (bigApkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", bigApkInfo.getUrl());
					RankIntent.putExtra("pkg", bigApkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", bigApkInfo.getUrl());
					RankIntent.putExtra("bgurl", bigApkInfo.getBgUrl());
					RankIntent.putExtra("name", bigApkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_zhuanti1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-1");
			if (collectInfoList != null && collectInfoList.size() >= 1) {
				MiniApkInfoItem apkInfo = collectInfoList.get(0);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}

			}
			break;
		case R.id.home_linear_zhuanti2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-2");

			if (collectInfoList != null && collectInfoList.size() >= 2) {
				MiniApkInfoItem apkInfo = collectInfoList.get(1);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_zhuanti3:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-3");

			if (collectInfoList != null && collectInfoList.size() >= 3) {
				MiniApkInfoItem apkInfo = collectInfoList.get(2);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_zhuanti4:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-4");

			if (collectInfoList != null && collectInfoList.size() >= 4) {
				MiniApkInfoItem apkInfo = collectInfoList.get(3);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_zhuanti5:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-5");

			if (collectInfoList != null && collectInfoList.size() >= 5) {
				MiniApkInfoItem apkInfo = collectInfoList.get(4);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		case R.id.home_linear_zhuanti6:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "推荐-专题位-6");

			if (collectInfoList != null && collectInfoList.size() >= 6) {
				MiniApkInfoItem apkInfo = collectInfoList.get(5);
				if (apkInfo.getType()==5) {
					RankIntent = new Intent(mContext, DetailActivity.class);
					RankIntent.putExtra("url", apkInfo.getUrl());
					RankIntent.putExtra("pkg", apkInfo.getPackageName());
				} else {
					RankIntent = new Intent(mContext, RecommendActivity.class);
					RankIntent.putExtra("infourl", apkInfo.getUrl());
					RankIntent.putExtra("bgurl", apkInfo.getBgUrl());
					RankIntent.putExtra("name", apkInfo.getName());
				}
			}
			break;
		}
		if (RankIntent != null) {
			mContext.startActivity(RankIntent);
		}
	}

	@Override
	public void showFocus() {
		// Restores the drawable saved in the tag, undoing dismissFocus, which shows the
		// transparent drawable and leaves the tag as it was.
		if (hoverImage != null && hoverImage.getTag() != null) {
			hoverImage.setImageResource((Integer) hoverImage.getTag());
		}
	}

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

	@Override
	public View getDefaultView() {
		// Page 0 shows big1, any other page shows bigest, matching the tiles that trigger each
		// page scroll in onFocusChange.
		int page = mPageWheelLinearLayout.getPage();
		return page == 0 ? big1 : bigest;
	}

	@Override
	public View getFirstView() {
		// The rank tile is the top of the left column, and zhuanti4 below is the top of the last
		// column.
		return rankImage;
	}

	@Override
	public View getLastView() {
		return zhuanti4;
	}

	@Override
	public View getIndexView() {
		return indexView;
	}

	@Override
	public void reset() {
		// Scrolls back one page width, the same move big1 and small2 trigger on focus.
		mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(950f), 0);
	}
	
	
	/**
	 * Takes raw lists and casts each element to MiniApkInfoItem, so an element of another type
	 * throws ClassCastException; it posts no message, so the images appear on the next InitData.
	 */
	public void setPageData(ArrayList bigList, ArrayList smallList, ArrayList collectList, MiniApkInfoItem bigInfo){
		
		Log.i("homepage", "setPageData");
		// New display lists are made on each call, while collectList is kept by reference as
		// given.
		bigInfoList = new ArrayList<MiniApkInfoItem>();
		smallInfoList = new ArrayList<MiniApkInfoItem>();
		this.bigApkInfo = bigInfo;
		this.collectInfoList = collectList;
		
		for(int i = 0; i < bigList.size(); i++){
			TBigInfoList.put((MiniApkInfoItem) bigList.get(i), "false");
		}
		
		for(int i = 0; i < smallList.size(); i++){
			TSmallInfoList.put((MiniApkInfoItem) smallList.get(i), "false");
		}
		
		// Utils.setPackageStatus_ex returns the big count at index 0 and the small count at index
		// 1, and these become the starting values that refresh later adjusts.
		int newCount[]  = Utils.setPackageStatus_ex(mContext, TBigInfoList, TSmallInfoList);
		bigNewCount = newCount[0];
		smallNewCount = newCount[1];
		
		// Limits 2 and 4 match the number of big and small tiles that the Handler and onClick read
		// from.
		Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
		Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount, 4);
		
		Log.i("homepage", "bigNewCount:" + bigNewCount + " smallNewCount:" + smallNewCount + " biglist=" + bigInfoList.size() + " smalllist="  + smallInfoList.size()) ;
		
		
	}

}
