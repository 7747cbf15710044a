/*
 * Shows a fixed grid of fourteen tiles inside a horizontally scrolling wheel layout: five shortcut
 * tiles, two big, four small and three collection tiles, all with explicit key-focus links. One
 * hover frame is resized and moved over whichever tile gains focus, and the wheel scrolls when an
 * edge column is focused. Data enters through setPageData, which records each big and small item's
 * install status in two maps and rebuilds the display lists. sendInitMsg then posts to the handler
 * that loads images and corner tags into the tiles, and sendRecycleMsg clears them. refresh
 * updates one package's status and repaints, and clicks log an analytics event before opening a
 * rank, newest, category, detail or recommend screen.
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
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.GameDataItem;
import com.mx.renrolix.item.MiniApkInfoItem;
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
 * Acts as both the focus listener and the click listener for all fourteen tiles registered in
 * initView, so both callbacks switch on the view id.
 */
public class GamePage extends AbsFragment implements View.OnFocusChangeListener, View.OnClickListener {
	private Context mContext;
	private GamePageWheelLinearLayout mPageWheelLinearLayout;
	/**
	 * The one frame moved over the focused tile; its tag holds the drawable resource id it
	 * currently shows, which onFocusChange compares against and showFocus restores.
	 */
	FocusImageView hoverImage;
	private RobustImageView rankImage;
	private RobustImageView newestImage;
	private RobustImageView typeImage;
	private RobustImageView type1Image;
	private RobustImageView type2Image;
	private ImageViewRelativeLayout big1;
	private ImageViewRelativeLayout big2;
	private ImageViewRelativeLayout small1;
	private ImageViewRelativeLayout small2;
	private ImageViewRelativeLayout small3;
	private ImageViewRelativeLayout small4;
	private ImageViewRelativeLayout zhuanti1;
	private ImageViewRelativeLayout zhuanti2;
	private ImageViewRelativeLayout zhuanti3;
	/**
	 * Last tile that lost focus, returned by getIndexView; null until some tile has lost focus
	 * once.
	 */
	private View indexView;
	/**
	 * Only tested for null in loading; nothing else here reads it.
	 */
	private JSONObject jsonObject;
	float downLeftMargin ;
	int pageHeight;

	
	/**
	 * Message codes for mHandler: INITDATA fills tiles from the info lists, RECYCLE clears their
	 * images.
	 */
	private final int INITDATA = 1;
	private final int RECYCLE = 2;
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the page, so
	 * both cases run there, which the view calls inside them need.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pairs the i-th info item with the i-th tile of the matching slot list; items beyond
			// the tile count are skipped and tiles beyond the item count keep what they showed,
			// e.g. three small items fill small1 to small3 and leave small4 as it was.
			case INITDATA: {
				try {
					int i;
					for(i=0;i< bigInfoList.size();i++){
						if(i < bigImageList.size()){
							// A blank subTag leaves the tile's corner as it was; any other value
							// is parsed as a decimal integer.
							if(bigInfoList.get(i).getSubTag().trim().equals("")==false){
								bigImageList.get(i).setCorner(Integer.valueOf(bigInfoList.get(i).getSubTag().trim()));
							}
							SimpleDraweeView insideImage = bigImageList.get(i).getInsideImage();
							insideImage.setImageURI(Uri.parse(bigInfoList.get(i).getImageUrl()));
						}
					}
					for(i=0;i< smallInfoList.size();i++){
						if(i < smallImageList.size()){
							if(smallInfoList.get(i).getSubTag().trim().equals("")==false){
								smallImageList.get(i).setCorner(Integer.valueOf(smallInfoList.get(i).getSubTag().trim().toString()));
							}
							SimpleDraweeView insideImage = smallImageList.get(i).getInsideImage();
							insideImage.setImageURI(Uri.parse(smallInfoList.get(i).getImageUrl()));
						}
					}
					for(i=0;i< collectInfoList.size();i++){
						if(i < collectionImageList.size()){
							if(collectInfoList.get(i).getSubTag().trim().equals("")==false){
								collectionImageList.get(i).setCorner(Integer.valueOf(collectInfoList.get(i).getSubTag().trim()));
							}
							SimpleDraweeView insideImage = collectionImageList.get(i).getInsideImage();
							insideImage.setImageURI(Uri.parse(collectInfoList.get(i).getImageUrl()));
						}
					}					
				} catch (Exception e) {
				}
				break;

			}
            // Clears only tiles that have a matching item, by giving each inner image a null URI.
            // There is no try here, so setPageData must have set the three info lists first or
            // this throws NullPointerException.
            case RECYCLE:{
				
				int i;
				for(i=0;i< bigInfoList.size();i++){
					if(i < bigImageList.size() ){
						SimpleDraweeView insideImage = bigImageList.get(i).getInsideImage();
						insideImage.setImageURI(null);
					}
				}
				for(i=0;i< smallInfoList.size();i++){
					if(i < smallImageList.size() ){
						SimpleDraweeView insideImage = smallImageList.get(i).getInsideImage();
						insideImage.setImageURI(null);
					}
				}				
				for(i=0;i< collectInfoList.size();i++){
					if(i < collectionImageList.size() ){
						SimpleDraweeView insideImage = collectionImageList.get(i).getInsideImage();
						insideImage.setImageURI(null);
					}
				}					
				

				break;

			}				
				
		  }
		}
	};
	/**
	 * Both senders only post, so they may be called from any thread; the work runs later on the
	 * handler's thread in the order the messages were posted.
	 */
	public void sendRecycleMsg(){
		mHandler.sendEmptyMessage(RECYCLE);
	}	
	public void sendInitMsg(){
		mHandler.sendEmptyMessage(INITDATA);
	}
	public void setJsonObject(JSONObject JsonObject) {
		jsonObject = JsonObject;
	}
	/**
	 * Tiles in slot order; the handler shows item i in tile i, and onClick uses the same fixed
	 * index per tile, so the two orders must stay in step.
	 */
	private ArrayList<ImageViewRelativeLayout> bigImageList;
	private ArrayList<ImageViewRelativeLayout> smallImageList;
	private ArrayList<ImageViewRelativeLayout> collectionImageList;
	/**
	 * Display lists read by the handler and onClick; big and small are rebuilt by setPageData and
	 * refresh, while collectInfoList is taken as returned by the data item.
	 */
	private ArrayList<MiniApkInfoItem> bigInfoList;
	private ArrayList<MiniApkInfoItem> smallInfoList;
	private ArrayList<MiniApkInfoItem> collectInfoList;
	/**
	 * Set from setPackageStatus_ex in setPageData, then moved by refresh: minus one when an item
	 * is marked installed, plus one when it is marked not installed.
	 */
	private int bigNewCount = 0;
	private int smallNewCount = 0;
	/**
	 * Each big and small item keyed to the string "true" or "false"; refresh writes "true" on
	 * install and "false" on removal.
	 */
	private Map<MiniApkInfoItem,String> TBigInfoList = new HashMap<MiniApkInfoItem,String>();
	private Map<MiniApkInfoItem,String> TSmallInfoList = new HashMap<MiniApkInfoItem,String>();
	/**
	 * Passed as extras to AllActivity by the three category tiles; null until setPageData runs.
	 */
	private ArrayList<String> allTypes = null;
	private ArrayList<String> allUrls = null;
	/**
	 * One-shot gate so loading starts its worker at most once.
	 */
	private boolean infoIsEmpty = true;

	/**
	 * Searches the big map first and the small map only if no big key matched, stopping at the
	 * first package name equal to pkg ignoring case. The count moves on each match whatever the
	 * key held before. Example: bigNewCount 2 and pkg installed for a big item gives "true", count
	 * 1, both lists rebuilt and INITDATA posted. Before setPageData both maps are empty, so
	 * nothing happens.
	 */
	public void refresh(String pkg,boolean installed){
		boolean got = false;
		if(installed){
			for(MiniApkInfoItem key : TBigInfoList.keySet()){
				if(pkg.equalsIgnoreCase(key.getPackageName())){
					TBigInfoList.put(key, "true");
					bigNewCount--;
					got = true;
					break;
				}				
			}
			if(got == false){
				for(MiniApkInfoItem key : TSmallInfoList.keySet()){
					if(pkg.equalsIgnoreCase(key.getPackageName())){
						TSmallInfoList.put(key, "true");
						smallNewCount--;
						got = true;
						break;
					}				
				}				
			}
		}else{
			for(MiniApkInfoItem key : TBigInfoList.keySet()){
				if(pkg.equalsIgnoreCase(key.getPackageName())){
					TBigInfoList.put(key, "false");
					bigNewCount++;
					got = true;
					break;
				}				
			}
			if(got == false){
				for(MiniApkInfoItem key : TSmallInfoList.keySet()){
					if(pkg.equalsIgnoreCase(key.getPackageName())){
						TSmallInfoList.put(key, "false");
						smallNewCount++;
						got = true;
						break;
					}				
				}				
			}
		}
		// Both lists are rebuilt even when only one map changed; the last arguments 2 and 4 equal
		// the numbers of big and small tiles.
		if(got){
			Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
			Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount,4);	
			sendInitMsg();
		}
	}
	/**
	 * Runs only when a JSON object was set and the gate is still open; getPageData runs on a new
	 * thread and a JSONException is only printed.
	 */
	public void loading() {
		if (jsonObject != null) {
			if (infoIsEmpty) {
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
				// Cleared on the calling thread right after start, so a second call made while the
				// worker still runs does not start another.
				infoIsEmpty = false;
			}
		}
	}
	
	/**
	 * rank, newest and type1 are the tiles initNextFocus gives no left neighbour, so the caller's
	 * listener receives keys on the left edge of the grid.
	 */
	public void setLeftOnkeyKeyListener(View.OnKeyListener leftOnkeyKeyListener){
		rankImage.setOnKeyListener(leftOnkeyKeyListener);
		newestImage.setOnKeyListener(leftOnkeyKeyListener);
		type1Image.setOnKeyListener(leftOnkeyKeyListener);
	}
	/**
	 * The three collection tiles have no right neighbour in initNextFocus, so this listener covers
	 * the right edge.
	 */
	public void setRightOnkeyKeyListener(View.OnKeyListener rightOnkeyKeyListener){
		zhuanti1.setOnKeyListener(rightOnkeyKeyListener);
		zhuanti2.setOnKeyListener(rightOnkeyKeyListener);
		zhuanti3.setOnKeyListener(rightOnkeyKeyListener);
	}
	/**
	 * These seven tiles are the ones initNextFocus leaves without a down target; all of them are
	 * pointed at the one given view's id.
	 */
	public void setDownFocus(View view){
		type1Image.setNextFocusDownId(view.getId());
		type2Image.setNextFocusDownId(view.getId());
		small1.setNextFocusDownId(view.getId());
		small2.setNextFocusDownId(view.getId());
		small3.setNextFocusDownId(view.getId());
		small4.setNextFocusDownId(view.getId());
		zhuanti3.setNextFocusDownId(view.getId());
	}
	/**
	 * Inflating with this page as root attaches the layout to the page itself. Field initializers,
	 * including mHandler and mPageChange, have already run after super, so initView can register
	 * mPageChange.
	 */
	public GamePage(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.game_page, this);
		initView(view);
	}

	/**
	 * Looks up the tiles, groups them into slot lists, builds the focus graph and registers this
	 * page as both listeners; every other method assumes these fields are set.
	 */
	public void initView(View view) {
		downLeftMargin = MeasureUtil.getHeightSize(getResources().getDimensionPixelSize(R.dimen.game_page_down_left));
		pageHeight = (int) MeasureUtil.getHeightSize(getResources().getDimensionPixelSize(R.dimen.game_page_height));
		mPageWheelLinearLayout = (GamePageWheelLinearLayout) view
				.findViewById(R.id.game_page_wheel_linear);
		mPageWheelLinearLayout.setPageChangeLisener(mPageChange);
		hoverImage = (FocusImageView) view.findViewById(R.id.game_page_hover);
		// Tiles are searched under the wheel layout, while the hover frame is found on the
		// inflated root outside the wheel.
		rankImage = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.game_linear_up_rank);
		newestImage = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.game_linear_up_new);
		typeImage = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.game_linear_up_type);
		type1Image = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.game_linear_up_type1);
		type2Image = (RobustImageView) mPageWheelLinearLayout.findViewById(R.id.game_linear_up_type2);
		big1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_big1);
		big2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_big2);
		small1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_small1);
		small2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_small2);
		small3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_small3);
		small4 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_small4);
		zhuanti1 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_zhuanti1);
		zhuanti2 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_zhuanti2);
		zhuanti3 = (ImageViewRelativeLayout) mPageWheelLinearLayout.findViewById(R.id.game_linear_zhuanti3);
		// Adding order fixes slot indexes: big1 is index 0 and big2 index 1, small1 to small4 are
		// 0 to 3, zhuanti1 to zhuanti3 are 0 to 2.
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
		initNextFocus();
		rankImage.setOnFocusChangeListener(this);
		newestImage.setOnFocusChangeListener(this);
		typeImage.setOnFocusChangeListener(this);
		type1Image.setOnFocusChangeListener(this);
		type2Image.setOnFocusChangeListener(this);
		big1.setOnFocusChangeListener(this);
		big2.setOnFocusChangeListener(this);
		small1.setOnFocusChangeListener(this);
		small2.setOnFocusChangeListener(this);
		small3.setOnFocusChangeListener(this);
		small4.setOnFocusChangeListener(this);
		zhuanti1.setOnFocusChangeListener(this);
		zhuanti2.setOnFocusChangeListener(this);
		zhuanti3.setOnFocusChangeListener(this);
		rankImage.setOnClickListener(this);
		newestImage.setOnClickListener(this);
		typeImage.setOnClickListener(this);
		type1Image.setOnClickListener(this);
		type2Image.setOnClickListener(this);
		big1.setOnClickListener(this);
		big2.setOnClickListener(this);
		small1.setOnClickListener(this);
		small2.setOnClickListener(this);
		small3.setOnClickListener(this);
		small4.setOnClickListener(this);
		zhuanti1.setOnClickListener(this);
		zhuanti2.setOnClickListener(this);
		zhuanti3.setOnClickListener(this);
	}

	/**
	 * Explicit neighbour ids replace Android's geometric focus search. The top tiles rank, big1,
	 * big2 and zhuanti1 go up to the fixed id main_top_type_game rather than to a view of this
	 * page, and edges left unset here are filled by the setLeft, setRight and setDown methods.
	 */
	public void initNextFocus() {
		rankImage.setNextFocusRightId(big1.getId());
		rankImage.setNextFocusUpId(R.id.main_top_type_game);
		rankImage.setNextFocusDownId(newestImage.getId());
		newestImage.setNextFocusRightId(typeImage.getId());
		newestImage.setNextFocusUpId(rankImage.getId());
		newestImage.setNextFocusDownId(type1Image.getId());
		typeImage.setNextFocusRightId(big1.getId());
		typeImage.setNextFocusLeftId(newestImage.getId());
		typeImage.setNextFocusUpId(rankImage.getId());
		typeImage.setNextFocusDownId(type2Image.getId());
		type1Image.setNextFocusRightId(type2Image.getId());
		type1Image.setNextFocusUpId(newestImage.getId());
		type2Image.setNextFocusRightId(small1.getId());
		type2Image.setNextFocusLeftId(type1Image.getId());
		type2Image.setNextFocusUpId(typeImage.getId());
		big1.setNextFocusRightId(big2.getId());
		big1.setNextFocusLeftId(rankImage.getId());
		big1.setNextFocusUpId(R.id.main_top_type_game);
		big1.setNextFocusDownId(small1.getId());
		big2.setNextFocusRightId(zhuanti1.getId());
		big2.setNextFocusLeftId(big1.getId());
		big2.setNextFocusUpId(R.id.main_top_type_game);		; 
		big2.setNextFocusDownId(small3.getId());	
		small1.setNextFocusRightId(small2.getId());
		small1.setNextFocusLeftId(type2Image.getId());		
		small1.setNextFocusUpId(big1.getId());	
		small2.setNextFocusRightId(small3.getId());
		small2.setNextFocusLeftId(small1.getId());
		small2.setNextFocusUpId(big1.getId());	
		small3.setNextFocusRightId(small4.getId());
		small3.setNextFocusLeftId(small2.getId());		
		small3.setNextFocusUpId(big2.getId());	
		small4.setNextFocusRightId(zhuanti3.getId());
		small4.setNextFocusLeftId(small3.getId());		
		small4.setNextFocusUpId(big2.getId());	
		zhuanti1.setNextFocusLeftId(big2.getId());
		zhuanti1.setNextFocusUpId(R.id.main_top_type_game);		
		zhuanti1.setNextFocusDownId(zhuanti2.getId());	
		zhuanti2.setNextFocusLeftId(big2.getId());
		zhuanti2.setNextFocusUpId(zhuanti1.getId());		; 
		zhuanti2.setNextFocusDownId(zhuanti3.getId());	
		zhuanti3.setNextFocusLeftId(small4.getId());
		zhuanti3.setNextFocusUpId(zhuanti2.getId());		; 
	}

	/**
	 * Delegates so callers can scroll the page's content without reaching into the wheel layout.
	 */
	@Override
	public void smoothScrollBy(int dx, int dy) {
		mPageWheelLinearLayout.smoothScrollBy(dx, dy);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus moves the hover; losing focus just records the view. The frame takes
		// the focused tile's size, and the old size is kept in beforeW and beforeH for the
		// animation.
		if (hasFocus) {
			boolean showAn = Utils.setViewVisiable(hoverImage,View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hoverImage
					.getLayoutParams();
			int beforeW = params.width;
			int beforeH = params.height;
			params.width = (int) v.getWidth();
			params.height = (int) v.getHeight();
			hoverImage.setLayoutParams(params);

			// getX and getY are relative to the tile's parent; each case adds the parent's Y and
			// the parent's X is added after the switch, giving the position in the parent's own
			// container. The default case leaves y relative to the parent.
			float x = v.getX();
			float y = v.getY();
			View parent = (View) v.getParent();
			switch (v.getId()) {

			case R.id.game_linear_up_rank:   //排行
				// Casting the tag to Integer and comparing with an int unboxes it, so values are
				// compared; the image is only replaced when the drawable changes, and a null tag
				// on first focus always sets it.
				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.aggregation_left_hover) {
					hoverImage.setImageResource(R.drawable.aggregation_left_hover);
					hoverImage.setTag(R.drawable.aggregation_left_hover);
				}
				y = y + parent.getY();
				// Left-column tiles scroll the wheel by the negative scaled 400, toward its first
				// page; the collection tiles further down scroll by the positive value.
				mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(400.0F), 0);

				break;

			case R.id.game_linear_up_new: //最新
				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.aggregation_down_hover) {
					hoverImage
							.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				y = y + parent.getY();

				break;

			case R.id.game_linear_up_type:  //全部 分类
				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.aggregation_down_hover) {
					hoverImage
							.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				y = y + parent.getY();
				mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(400.0F), 0);

				break;
				
			case R.id.game_linear_up_type1: //遥控器
				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.aggregation_down_hover) {
					hoverImage
							.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				y = y + parent.getY();

				break;
			case R.id.game_linear_up_type2: // 手柄
				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.aggregation_down_hover) {
					hoverImage
							.setImageResource(R.drawable.aggregation_down_hover);
					hoverImage.setTag(R.drawable.aggregation_down_hover);
				}
				y = y + parent.getY();
				mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(400.0F), 0);

				break;

			case R.id.game_linear_big1:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y = y + parent.getY();

				break;

			case R.id.game_linear_small1:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = y + parent.getY();

				break;

			case R.id.game_linear_small2:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = y + parent.getY();
				break;

			case R.id.game_linear_big2:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_big_hover) {
					hoverImage.setImageResource(R.drawable.home_big_hover);
					hoverImage.setTag(R.drawable.home_big_hover);
				}
				y = y + parent.getY();
				break;

			case R.id.game_linear_small3:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = y + parent.getY();

				break;

			case R.id.game_linear_small4:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_rank_hover) {
					hoverImage.setImageResource(R.drawable.home_rank_hover);
					hoverImage.setTag(R.drawable.home_rank_hover);
				}
				y = y + parent.getY();

				break;

			case R.id.game_linear_zhuanti1:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y = y + parent.getY();
				// Collection tiles sit on the right edge, so focusing one scrolls the wheel
				// forward by the scaled 400.
				mPageWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(400.0F), 0);
				break;

			case R.id.game_linear_zhuanti2:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y = y + parent.getY();
				mPageWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(400.0F), 0);

				break;

			case R.id.game_linear_zhuanti3:

				if (hoverImage.getTag() == null
						|| (Integer) hoverImage.getTag() != R.drawable.home_zhuanti_hover) {
					hoverImage.setImageResource(R.drawable.home_zhuanti_hover);
					hoverImage.setTag(R.drawable.home_zhuanti_hover);
				}
				y = y + parent.getY();
				mPageWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(400.0F), 0);

				break;

			default:

				break;
			}
			// On any page other than 0 the scaled 400 is taken off x to match the scrolled
			// content; e.g. a tile at x 100 in a parent at x 1200 on page 1 gives 1300 minus the
			// scaled 400.
			x = x + parent.getX();
			if (mPageWheelLinearLayout.getPage() != 0) {
				x = (x - (int) MeasureUtil.getWidthSize(400.0F));
			}
			// When setViewVisiable returns true the frame is placed at once; otherwise it is set
			// to 0,0 and Utils.focusMove gets the stored previous position and size, the new ones,
			// the frame, and the values 0 and 150.
			if (showAn) {
				hoverImage.setX(x);
				hoverImage.setY(y);
			}else {
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(),
						hoverImage.getBeforeY(),x,y,beforeW,beforeH,params.width ,params.height, hoverImage, 0,150);
			}
			// Saved so the next focus change animates from this position and knows which view was
			// last covered.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		}else {
			indexView = v;
		}
	}

	@Override
	public void initFocus(boolean first) {
		mPageWheelLinearLayout.reset();
		if (first) {
			big1.requestFocus();
		}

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
		switch (v.getId()) {
		case R.id.game_linear_up_rank:
			// The event is logged before any data check, so a click on an empty content slot still
			// logs but opens nothing.
			MobclickAgent.onEvent(mContext, "5_Function", "游戏-榜单");
			intent = new Intent(mContext, GameRankActivity.class);
			break;
		case R.id.game_linear_up_new:
			MobclickAgent.onEvent(mContext, "5_Function", "游戏-最新");
			intent = new Intent(mContext, GameNewestActivity.class);
			break;
		case R.id.game_linear_up_type:
			MobclickAgent.onEvent(mContext, "5_Function", "游戏-全部分类");
			intent = new Intent(mContext, AllActivity.class);
			// The three category tiles differ only in allselect, 0, 4 and 5; alltypes and allurls
			// are null extras if setPageData has not run.
			intent.putExtra("allselect", 0);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部游戏");
			break;
		case R.id.game_linear_up_type1:
			MobclickAgent.onEvent(mContext, "5_Function", "游戏-遥控器");
			intent = new Intent(mContext, AllActivity.class);
			intent.putExtra("allselect", 4);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部游戏");
			break;
		case R.id.game_linear_up_type2:
			MobclickAgent.onEvent(mContext, "5_Function", "游戏-手柄");
			intent = new Intent(mContext, AllActivity.class);
			intent.putExtra("allselect", 5);
			intent.putStringArrayListExtra("alltypes", allTypes);
			intent.putStringArrayListExtra("allurls", allUrls);
			intent.putExtra("allkind", "全部游戏");
			break;
		case R.id.game_linear_big1:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-大图-1");
			// Each content tile reads its fixed slot index; a null list or one shorter than that
			// index plus one leaves the intent null.
			if(bigInfoList!=null && bigInfoList.size() >= 1){
				MiniApkInfoItem apk = bigInfoList.get(0);
				// An item whose type equals 5 opens DetailActivity with its url and package name;
				// any other type opens RecommendActivity with its url under "infourl", its
				// background URL and its name.
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}				
			}
			break;
		case R.id.game_linear_small1:		
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-小图-1");
			if(smallInfoList!=null && smallInfoList.size() >= 1){
				MiniApkInfoItem apk = smallInfoList.get(0);				
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}							
			}

			break;
		case R.id.game_linear_small2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-小图-2");
			if(smallInfoList!=null && smallInfoList.size() >= 2){
				MiniApkInfoItem apk = smallInfoList.get(1);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}					
			}

			break;
		case R.id.game_linear_big2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-大图-2");
			if(bigInfoList!=null && bigInfoList.size() >= 2){
				MiniApkInfoItem apk = bigInfoList.get(1);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}						
			}

			break;
		case R.id.game_linear_small3:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-小图-3");
			if(smallInfoList!=null && smallInfoList.size() >= 3){
				MiniApkInfoItem apk = smallInfoList.get(2);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}					
			}

			break;
		case R.id.game_linear_small4:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-小图-4");
			if(smallInfoList!=null && smallInfoList.size() >= 4){
				MiniApkInfoItem apk = smallInfoList.get(3);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}						
			}

			break;case R.id.game_linear_zhuanti1:	
			//游戏-专题位
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-专题位-1");
			if(collectInfoList!=null && collectInfoList.size() >= 1){
				MiniApkInfoItem apk = collectInfoList.get(0);				
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}					
			}

			break;
		case R.id.game_linear_zhuanti2:
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-专题位-2");
			if(collectInfoList!=null && collectInfoList.size() >= 2){
				MiniApkInfoItem apk = collectInfoList.get(1);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}					
			}

			break;			
		case R.id.game_linear_zhuanti3:				
			MobclickAgent.onEvent(mContext, "5_RecommendArea", "游戏-专题位-3");
			if(collectInfoList!=null && collectInfoList.size() >= 3){
				MiniApkInfoItem apk = collectInfoList.get(2);
				if(apk.getType() == 5){
					intent = new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", apk.getUrl());
					intent.putExtra("pkg", apk.getPackageName());
				}else{
					intent = new Intent(mContext,RecommendActivity.class);
					intent.putExtra("infourl",apk.getUrl());
					intent.putExtra("bgurl", apk.getBgUrl());
					intent.putExtra("name", apk.getName());				
				}					
			}

			break;			
		default:
			break;
		}
		// Tiles without data, and ids not in the switch, reach here with a null intent and start
		// nothing.
		if(intent!=null)
			mContext.startActivity(intent);
	}
	
	/**
	 * Registered with the wheel in initView; its callback ignores page changes.
	 */
	private PageChange mPageChange = new PageChange() {

		@Override
		public void onChanged(int page) {

		}
	};
	private void getPageData() throws JSONException{
		
	}

	@Override
	public void showFocus() {
		// Restores the drawable id kept in the tag. Before any tile has gained focus the tag is
		// null and nothing changes.
		if (hoverImage != null) {
			if (hoverImage.getTag() != null) {
				hoverImage.setImageResource((Integer) hoverImage.getTag());
			}
		}
	}

	@Override
	public void dismissFocus() {
		if (hoverImage != null) {
			// Swaps in a transparent image but leaves the tag as it was, so showFocus can bring
			// back the same frame later.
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
		int page = mPageWheelLinearLayout.getPage();
		if (page == 0) {
			return big1;
		} else {
			return big2;
		}

	}

	@Override
	public View getFirstView() {
		return rankImage;
	}

	@Override
	public View getLastView() {
		return zhuanti1;
	}

	@Override
	public View getIndexView() {
		return indexView;
	}

	@Override
	public void reset() {
		mPageWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(400.0F), 0);
	}
	
	/**
	 * Must run before sendInitMsg, sendRecycleMsg or refresh can have an effect; it does not post
	 * INITDATA itself. The two status maps are not cleared, so entries added by an earlier call
	 * stay in them.
	 */
	public void setPageData(GameDataItem item){
		bigInfoList = new ArrayList<MiniApkInfoItem>();;
		smallInfoList = new ArrayList<MiniApkInfoItem>();;
		collectInfoList = item.getCollectInfoList();
		allTypes = item.getAllTypes();
		allUrls = item.getAllUrls();
		// Every big and small item starts as "false"; setPackageStatus_ex gets the context and
		// both maps and returns two counts, stored as the big and small counts.
		for(int i = 0; i < item.getBigInfoList().size();i++){
			TBigInfoList.put(item.getBigInfoList().get(i), "false");
		}	
		for(int i = 0; i < item.getSmallInfoList().size();i++){
			TSmallInfoList.put(item.getSmallInfoList().get(i), "false");
		}	
		int[] res = Utils.setPackageStatus_ex(mContext, TBigInfoList, TSmallInfoList);
		bigNewCount = res[0];
		smallNewCount = res[1];
		Log.i("gamepage","bigNewCount:" + bigNewCount + " smallNewCount:" + smallNewCount);
		// Fills the fresh lists from the maps with the same arguments refresh uses, 2 and 4
		// matching the numbers of big and small tiles.
		Utils.getListFromMap_ex(TBigInfoList, bigInfoList, bigNewCount, 2);
		Utils.getListFromMap_ex(TSmallInfoList, smallInfoList, smallNewCount,4);
	}

	

}
