/*
 * Shows a tabbed, paged grid of video items: each tab is a video type taken from the launching
 * intent, and each type's items come from a JSON list fetched over HTTP on a worker thread. A
 * finished fetch posts a message to PageMessageHandler. If that type is still selected, the
 * handler builds a VideoGridAdapter that lays the items out six per page, in three columns and two
 * rows, inside the wheel layout. Focus moves between the tab column and the page grid by D-pad
 * keys, touch swipes and tab clicks, and focusTabs and focusPageGrid shift the wheel and toggle
 * which views can take focus. The fields currentPage, lastPage, lastGrid, selectedView and
 * skipNextSelect are shared by the focus, key and wheel callbacks to keep the hover highlight and
 * the page counter in step.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.bean.VideoItem;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AllVideoWheelLinearLayout;
import teldenex.appstore.wedgit.OnWheelScrollListener;
import teldenex.appstore.wedgit.PageWheelLinearLayout;
import teldenex.appstore.wedgit.VideoGridAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreVideoActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener,
View.OnKeyListener, android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemSelectedListener, OnWheelScrollListener{

/**
 * Touch-down and touch-up coordinates; dispatchTouchEvent classifies a swipe by the difference
 * between them.
 */
private float downX;
private float downY;
private float upX;
private float upY;
	
AllVideoWheelLinearLayout wheelLayout;

PageWheelLinearLayout pageWheel;

RobustImageView hoverImage;
GridView lastGrid;
GridView currentGrid;
ImageView leftHover;

View selectedView;
View tabView;
/**
 * One list per type, indexed like typeNames and urls; filled by loadVideos on worker threads and
 * read on the UI thread.
 */
ArrayList<ArrayList<VideoItem>> videoLists;
private LoadTextView typeNameText;
LoadTextView pageText;
/**
 * Number of six-item pages for the selected type, rounded up, e.g. 13 items give 3 pages.
 */
int pageCount;
int topOffset;
private ArrayList<String> typeNames;
ArrayList<String> urls;
/**
 * Keys are the indexes of types whose fetch got a 200 response; the key is written before the
 * items are parsed.
 */
SparseArray<String> loadedPages;
/**
 * Item count per type index, set once that type's fetch has parsed its items; 0 for types not yet
 * loaded.
 */
int[] itemCounts;
VideoGridAdapter gridAdapter;
//用于记录当前焦点在第几个page上
int currentPage;
/**
 * Page of the previously focused grid; onFocusChange compares it with currentPage to tell whether
 * focus moved forward or back.
 */
private int lastPage = 0;
int selectedType;
ImageView tipImage;
/**
 * Message codes for handler; PageMessageHandler handles only pageLoadedWhat, and tipHideWhat
 * messages are only removed here when the tip is hidden.
 */
private final int pageLoadedWhat = 1;
private final int tipHideWhat = 2;
private TextView selectedTab;
int pendingScroll = 0;
boolean canLoadMore = true;
/**
 * Set just before D-pad right jumps focus to the next page's grid, so the following onWheelScroll
 * keeps that grid's first item instead of applying computeSelectedIndex; cleared at the end of
 * that scroll.
 */
boolean skipNextSelect = false;
private ArrayList<TextView> tabViews = new ArrayList<TextView>();

/**
 * Created on the UI thread, so loadVideos can post to it from worker threads and the adapter is
 * then built on the UI thread.
 */
Handler handler = new PageMessageHandler(this);
private BroadcastReceiver packageReceiver = new PackageReceiver(this);

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.all_video_page);
	
	RelativeLayout layout = (RelativeLayout)findViewById(R.id.all_video_page_bg);
	layout.setBackgroundResource(R.drawable.bg);

	RobustImageView imageView = (RobustImageView)findViewById(R.id.game_page_left_arrow);
		
	imageView.setOnClickListener(new LeftArrowClickListener(this));
	
	wheelLayout = (AllVideoWheelLinearLayout)findViewById(R.id.all_video_page_wheel_linear);
	hoverImage = (RobustImageView)wheelLayout.findViewById(R.id.all_page_wheel_hover);
	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
	// ScreenUtil scales fixed design sizes to this screen before they are applied.
	params.width = (int) ScreenUtil.scaleWidth(544);
	params.height = (int) ScreenUtil.scaleHeight(374);
	hoverImage.setLayoutParams(params);

	leftHover = (ImageView)wheelLayout.findViewById(R.id.all_page_left_hover);
	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) leftHover.getLayoutParams();
	params2.width = (int) ScreenUtil.scaleWidth(301);
	params2.height = (int) ScreenUtil.scaleHeight(123);
	leftHover.setLayoutParams(params2);
	
	
	pageText = (LoadTextView)findViewById(R.id.all_video_page);
	typeNameText = (LoadTextView)findViewById(R.id.all_video_page_type_name);
	typeNameText.setText(getIntent().getStringExtra("allkind"));

	tipImage = (ImageView)findViewById(R.id.all_video_page_tip_image);
	RelativeLayout.LayoutParams paramarrow = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
	paramarrow.topMargin = (int) ScreenUtil.scaleHeight(1000);
	paramarrow.width = (int) ScreenUtil.scaleWidth(63);
	paramarrow.height = (int) ScreenUtil.scaleHeight(47);
	tipImage.setLayoutParams(paramarrow);
	tipImage.setOnClickListener(new TipImageClickListener(this));

	
	videoLists = new ArrayList<ArrayList<VideoItem>>();
	loadedPages = new SparseArray<String>();
	wheelLayout.setWheelListener(this);
	pageWheel = wheelLayout.getPageWheel();

	TabFocusListener tabFocusListener = new TabFocusListener(this);
	TabKeyListener tabKeyListener = new TabKeyListener(this);
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(301), (int) ScreenUtil.scaleHeight(123));

	typeNames = getIntent().getStringArrayListExtra("alltypes");
	urls = getIntent().getStringArrayListExtra("allurls");
	selectedType = getIntent().getIntExtra("allselect", 0);
	// One focusable TextView tab per type name; urls is read with the same index, so it needs an
	// entry for each type.
	for (int i = 0; i < typeNames.size(); i++){
		TextView tabView = new TextView(this);
		tabView.setText(typeNames.get(i));
		tabView.setGravity(Gravity.CENTER);
		tabView.setTextColor(this.getResources().getColor(R.color.all_left));
		tabView.setFocusable(true);
		// The first tab's focus-up and the last tab's focus-down point to themselves, so D-pad
		// focus cannot leave the tab column at either end.
		tabView.setId(i + 100);
		if (i == 0)
			tabView.setNextFocusUpId(i + 100);
		if (i == typeNames.size() - 1)
			tabView.setNextFocusDownId(i + 100);
		ScreenUtil.scaleTextSize(tabView, 25);
		tabView.setOnFocusChangeListener(tabFocusListener);
		tabView.setOnKeyListener(tabKeyListener);
//		增加事件处理,直接在OnClickListener里处理
		tabView.setOnClickListener(this);
		// The tag holds the type index that onClick reads back.
		tabView.setTag(i);
		tabViews.add(tabView);
		// An empty list per type is the cache that loadVideos fills and onClick checks.
		videoLists.add(new ArrayList<VideoItem>());
		wheelLayout.addTab(tabView, layoutParams);
	}
	MobclickAgent.onEvent(this, "4_Function", "更多专题");
	itemCounts = new int[typeNames.size()];
	
	
	//居中需要偏移个topOffset
	topOffset = (int) ScreenUtil.scaleHeight(((int)getResources().getDimensionPixelSize(R.dimen.all_page_left_height) - 123 * typeNames.size())/ 2.0f - 20);
	// Free height left after the tabs is halved and moved up 20, e.g. a 900 dimension with 4 tabs
	// gives (900 - 492) / 2 - 20 = 184 before scaling. The tab for the intent's selected type (0
	// if absent) then gets focus and white text.
	selectedTab = (TextView)wheelLayout.getTabView(selectedType);
	tabView = selectedTab;
	selectedTab.requestFocus();
	selectedTab.setTextColor(Color.WHITE);
	
	Thread thread = new Thread(new InitialLoader(this));
	thread.start();
	//注册广播监听应用安装
	IntentFilter filter = new IntentFilter();
	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	filter.addDataScheme("package");
	//注册广播用来处理下载开始
	IntentFilter filter2 = new IntentFilter();
	filter2.addAction("teldenex.appstore.download.start");
	// The same receiver is registered under two filters; the single unregisterReceiver in
	// onDestroy removes both registrations.
	registerReceiver(packageReceiver, filter);
	registerReceiver(packageReceiver, filter2);
}

//加载某个类型的视频列表，完成后通知主线程
private void loadVideos(String videoUrl, int type) {
	// Runs on a worker thread. Items are appended to the type's list, so a repeated call for the
	// same type adds to what is already there. On a non-200 status or any caught exception nothing
	// is posted and the page stays as it was.
	try {
		HttpPost post = new HttpPost(videoUrl);
		post.addHeader("User-Agent", "7poStore");
		HttpResponse response = new DefaultHttpClient().execute(post);
		if (response.getStatusLine().getStatusCode() == 200) {
			String videoString = EntityUtils.toString(response.getEntity());
			JSONObject videoJson = new JSONObject(videoString);
			// Marking happens before parsing, so the key is present even if parsing then throws.
			loadedPages.put(type, "");
			JSONArray videoJsonData = videoJson.getJSONArray("items");
			for (int i = 0; i < videoJsonData.length(); i++) {
				// Each entry needs all five string fields; a missing one throws JSONException,
				// which leaves only the items read before it and sends no message.
				JSONObject videoObj = (JSONObject) videoJsonData.get(i);
				VideoItem item = new VideoItem();
				item.url = videoObj.getString("url");
				item.name = videoObj.getString("name");
				item.background = videoObj.getString("bg");
				item.image = videoObj.getString("img");
				item.image2 = videoObj.getString("img2");
				videoLists.get(type).add(item);
			}
			// The count is stored before the message is sent, because the handler computes
			// pageCount from it.
			itemCounts[type] = videoLists.get(type).size();
			Message message = handler.obtainMessage(pageLoadedWhat);
			// arg1 carries the type, so the handler can ignore results for a tab that is no longer
			// selected.
			message.arg1 = type;
			handler.sendMessage(message);
			return;
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

@Override
protected void onResume() {
	MobclickAgent.onResume(this);
	TCAgent.onResume(this);
	super.onResume();
}
@Override
protected void onPause() {
	MobclickAgent.onPause(this);
	TCAgent.onPause(this);
	super.onPause();
}




@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// On every key press, a grid selection at position 12 or beyond is reset to the first item.
	if (event.getAction() == KeyEvent.ACTION_DOWN){
		if (currentGrid != null && currentGrid.getSelectedItemPosition() >= 12)
			currentGrid.setSelection(0);

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			//状态1：焦点在右侧内容区
			if (wheelLayout.getState() == 1){
				// Back from the grid only returns focus to the tabs; returning without calling
				// super keeps this key-down from the activity's default handling.
				focusTabs();
				return false;
			}
		}
	}
	
	return super.dispatchKeyEvent(event);
}

/**
 * Moves focus from the tabs into the grid. Every tab, the selected one included, is made
 * unfocusable so D-pad moves cannot land on them, the wheel shifts by 328 scaled pixels, and the
 * grid of the page at the wheel's position gets focus.
 */
final void focusPageGrid() {
	for (int i = 0; i < tabViews.size(); i++){
		if (tabViews.get(i) != tabView){
			tabViews.get(i).setFocusable(false);
		}
	}
	if (tabView != null)
		tabView.setFocusable(false);
	hoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
	wheelLayout.shiftBy((int) ScreenUtil.scaleWidth(328));
	// Each page is a ViewGroup whose first child is its GridView; that child is made focusable
	// before the page requests focus.
	ViewGroup page = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition());
	if (page != null){
		page.getChildAt(0).setFocusable(true);
		page.requestFocus();
	}
}

/**
 * Undoes focusPageGrid: every tab becomes focusable again, focus returns to the selected tab, the
 * hover image is cleared, and the wheel shifts back by the same 328 scaled pixels.
 */
private void focusTabs(){
	for (int i = 0; i < tabViews.size(); i++)
		tabViews.get(i).setFocusable(true);
	if (tabView != null)
		tabView.requestFocus();
	hoverImage.setImageResource(R.drawable.transparent);
	wheelLayout.shiftBy(-(int) ScreenUtil.scaleWidth(328));

}
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	//获得当前page位置，乘6再加上当前位置，即可得到视频包位置
	int currentPage = (Integer)parent.getTag();
	// The grid's tag is its page index; e.g. page 2, position 4 gives 2 * 6 + 4 = 16 in the
	// selected type's list.
	int index = currentPage * 3 * 2 + position;
	VideoItem item = videoLists.get(selectedType).get(index);
	// The item's url and bg values are passed as extras to RecommendVideoActivity.
	Intent intent = new Intent(this, RecommendVideoActivity.class);
	intent.putExtra("infourl", item.url);
	intent.putExtra("bgurl", item.background);
	startActivity(intent);
}

@Override
public void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
	// The hover image slides from the previously selected cell to the new one, or from the origin
	// on the first selection; setFillAfter keeps it at the end point.
	if (view != null){
		if (selectedView == null){
			TranslateAnimation animation = new TranslateAnimation(0, view.getX(), 0, view.getY());
			animation.setFillAfter(true);
			hoverImage.startAnimation(animation);
		}else{
			TranslateAnimation animation = new TranslateAnimation(selectedView.getX(), view.getX(), selectedView.getY(), view.getY());
			animation.setFillAfter(true);
			hoverImage.startAnimation(animation);
		}
	}
	// Stored even when null, so the next selection animates from the origin again.
	selectedView = view;
}

@Override
public void onNothingSelected(AdapterView<?> parent) {

}


@Override
public boolean onKey(View v, int keyCode, KeyEvent event) {
	// D-pad left from the first column (position % 3 == 0) leaves the grid for the tabs; other
	// left presses fall through to the grid.
	if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
		int childIndex = ((GridView)v).getSelectedItemPosition() % 3;
		if (childIndex == 0){
			focusTabs();
			return true;
		}
	}else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
		try {
			// At the last column, e.g. position 2 or 5, right moves on instead of stopping. From
			// the grid's last item, focus goes to the next page's grid and its first item;
			// otherwise the next item is selected, which is the first cell of the next row. The
			// event is consumed either way.
			int childIndex = currentGrid.getSelectedItemPosition();
			if ((childIndex + 1) % 3 == 0){
				if (currentGrid.getSelectedItemPosition() == currentGrid.getCount() - 1){
					ViewGroup pageGrid = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() + 1);
					//设置标志位，跳过下一次滚动时的选中修正
					if (pageGrid != null){
						skipNextSelect = true;
						pageGrid.requestFocus();
						((GridView)pageGrid.getChildAt(0)).setSelection(0);
					}
				}
				else if (currentGrid.getSelectedItemPosition() < currentGrid.getCount() - 1){
					currentGrid.setSelection(currentGrid.getSelectedItemPosition() + 1);
				}
				return true;
			}
		} catch (Exception e) {
		}
	}
	return false;
}

@Override
public void onFocusChange(View v, boolean hasFocus) {
	// Runs when a page grid gains focus; the grid's tag is its page index.
	if (hasFocus){
		AllVideoWheelLinearLayout wheel = (AllVideoWheelLinearLayout)this.wheelLayout;
		currentPage = (Integer) v.getTag();
		currentGrid = (GridView) v;
		// With no prior selection the first cell is selected.
		if (selectedView == null)
			currentGrid.setSelection(0);
		// A later page scrolls the wheel forward. An earlier page scrolls back one page height and
		// selects the same column one row down, e.g. position 1 on the later page becomes 4 here.
		if (currentPage > lastPage){
			wheel.scrollToNext();
		}else if (currentPage < lastPage){
			wheel.scrollBy(-(int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			int index = lastGrid.getSelectedItemPosition() + 3;
			if (currentGrid.getSelectedItemPosition() != index) 
				currentGrid.setSelection(index);
			else{
				// The cell is already selected, so setSelection would not change the selection;
				// the hover animation is started here instead.
				View view = currentGrid.getSelectedView();
				if (view != null){
					TranslateAnimation animation = new TranslateAnimation(selectedView.getX(), view.getX(), selectedView.getY(), view.getY());
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					selectedView = view;
				}
			}
		}
		pageText.setText((currentPage + 1) + "/" + pageCount + "页");
		lastPage = currentPage;
		lastGrid = currentGrid;
		// The grids on both sides of the wheel's position are made focusable so the next D-pad
		// move can reach them; a missing neighbour is skipped.
		int position = pageWheel.getPosition();
		if (position > 0){
			ViewGroup page = (ViewGroup) pageWheel.getChildAt(position - 1);
			if (page != null){
				page.getChildAt(0).setFocusable(true);
			}
		}
		try {
			ViewGroup page = (ViewGroup) pageWheel.getChildAt(position + 1);
			if (page != null){
				page.getChildAt(0).setFocusable(true);
			}
		} catch (Exception e) {
		}
		//对tipImage进行管理
		if (currentPage == pageCount - 1){
			// On the last page the tip is hidden and its pending hide messages are dropped; on
			// every other page it is shown.
			handler.removeMessages(tipHideWhat);
			tipImage.clearAnimation();
			tipImage.setVisibility(View.GONE);
		}else
			tipImage.setVisibility(View.VISIBLE);
	}
}

//按列保留选中位置，超出视频总数时修正到最后一项
public static int computeSelectedIndex(int lastSelected, int currentPage, int videoCount){
	// lastSelected % 3 + 3 - 3 is just the column, 0 to 2, in the top row; past the end it falls
	// back to the last item. E.g. lastSelected 4 on page 2 with 14 videos gives 12 + 1 = 13 < 14,
	// so 1; with 13 videos it gives 13 - 12 - 1 = 0.
	int selectedIndex = lastSelected % 3 + 3 - 3;
	return currentPage * 3 * 2 + selectedIndex >= videoCount ? videoCount - currentPage * 3 * 2 - 1 : selectedIndex;
}

//接近末尾时开启一个子线程加载更多，否则滚动到下一页
@Override
public final void onWheelScroll(int position) {
	ArrayList<VideoItem> videos = videoLists.get(selectedType);
	// realCount is the number of pages the loaded items fill, rounded up, e.g. 20 items give 4.
	int realCount = videos.size() % 6 == 0 ? videos.size() / 6 : (videos.size() / 6 + 1);
	// With fewer than six loaded pages left past position and more pages expected, a worker thread
	// fetches more; otherwise the wheel scrolls forward one page height.
	if(realCount - position < 6 && realCount < pageCount){
		Thread thread = new Thread(new NextPageLoader(this));
		thread.start();
	}else{
		wheelLayout.scrollBy((int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
		try {
			// The new page keeps the previous grid's column in its top row unless skipNextSelect
			// is set. When the selection is left as is, the hover animation is started here. Any
			// exception in this step is ignored.
			int index = computeSelectedIndex(lastGrid.getSelectedItemPosition(), currentPage, itemCounts[selectedType]);
			if (currentGrid.getSelectedItemPosition() != index && !skipNextSelect){
				currentGrid.setSelection(index);
			}
			else{
				View view = currentGrid.getSelectedView();
				float lastX = selectedView == null ? 0 : selectedView.getX();
				float lastY = selectedView == null ? 0 : selectedView.getY();
				TranslateAnimation animation = new TranslateAnimation(lastX, view.getX(), lastY, view.getY());
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
				selectedView = view;
			}
		} catch (Exception e) {
		}
		// Cleared on every scroll, so the flag affects only the scroll right after it was set.
		skipNextSelect = false;
		// Same neighbour-focusability step as in onFocusChange, using the wheel position after the
		// scroll.
		int currentPosition = pageWheel.getPosition();
		if (currentPosition > 0){
			ViewGroup page = (ViewGroup) pageWheel.getChildAt(currentPosition - 1);
			if (page != null){
				page.getChildAt(0).setFocusable(true);
			}
		}
		try {
			ViewGroup page = (ViewGroup) pageWheel.getChildAt(currentPosition + 1);
			if (page != null){
				page.getChildAt(0).setFocusable(true);
			}
		} catch (Exception e) {
		}
	}
}

@Override
public void onClick(View v) {
	// Tab click; the tag is the type index, and clicking the tab that is already selected does
	// nothing.
	int which = (Integer) v.getTag();
	if (selectedType != which) {
		handler.removeMessages(tipHideWhat);
		tipImage.clearAnimation();
		tipImage.setVisibility(View.GONE);

		selectedType = which;
		// Selection and page state are reset, so the hover starts from the origin and the counter
		// starts at page 1.
		selectedView = null;
		currentPage = 0;
		lastPage = 0;
		hoverImage.clearAnimation();
		
		selectedTab.setTextColor(this.getResources().getColor(R.color.all_left));
		selectedTab = (TextView)wheelLayout.getTabView(selectedType);
		tabView = selectedTab;
		selectedTab.setTextColor(Color.WHITE);
		// An empty list means no items are cached for the type, so TypeLoader fetches them and
		// PageMessageHandler shows them; otherwise the cached list is shown at once with a new
		// adapter.
		if (videoLists.get(selectedType).size() == 0){
			Thread thread = new Thread(new TypeLoader(this));
			thread.start();		
		}else{
			pageCount = itemCounts[selectedType] % 6 == 0 ? itemCounts[selectedType] / 6 : (itemCounts[selectedType] / 6 + 1);
			gridAdapter = new VideoGridAdapter(this, videoLists.get(selectedType), this, this, this, this, pageCount);
			wheelLayout.setGridAdapter(gridAdapter);
			pageText.setText("1/" + pageCount + "页");
		}
	}
}
@Override
protected void onDestroy() {
	unregisterReceiver(packageReceiver);
	super.onDestroy();
}

//处理触屏滑动
@Override
public boolean dispatchTouchEvent(MotionEvent event) {
	switch(event.getAction()){
	// A down event records the start and the up event compares its end point with it. Horizontal
	// swipes are tested first, so a diagonal move past both thresholds counts as horizontal.
	case MotionEvent.ACTION_DOWN:
		downX = event.getX();
		downY = event.getY();
		break;
	case MotionEvent.ACTION_UP:
		upX = event.getX();
		upY = event.getY();
		float deltaX = upX - downX;
		float deltaY = upY - downY;
		// A finger moving right returns to the tabs; a finger moving left enters the grid.
		if (deltaX > ScreenUtil.horizontalSwipeThreshold()){
			focusTabs();
			return true;
		}else if(-deltaX > ScreenUtil.horizontalSwipeThreshold()){
			focusPageGrid();
			return true;
		}else if (deltaY > ScreenUtil.verticalSwipeThreshold()){
			wheelLayout.scrollBy(-(int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			//以下逻辑提供了滚动后翻页的功能。
			if (currentPage > 0)
				pageText.setText((--currentPage + 1) + "/" + pageCount + "页");
			tipImage.setVisibility(View.VISIBLE);
			return true;
		}else if (-deltaY > ScreenUtil.verticalSwipeThreshold()){
			wheelLayout.scrollToNext();
			if (currentPage < pageCount - 1)
				pageText.setText((++currentPage + 1) + "/" + pageCount + "页");

			if (currentPage == pageCount - 1){
				handler.removeMessages(tipHideWhat);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			}
			else
				tipImage.setVisibility(View.VISIBLE);
			return true;
		}
	}
	return super.dispatchTouchEvent(event);
}

/**
 * Fetches the selected type after a tab click; the type and URL are read when the thread runs, not
 * when the loader is created.
 */
private class TypeLoader implements Runnable{
	private MoreVideoActivity activity;
	public TypeLoader(MoreVideoActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.loadVideos(activity.urls.get(activity.selectedType), activity.selectedType);
	}
	
}

/**
 * Fetches the type chosen in the intent when the screen opens.
 */
private class InitialLoader implements Runnable{
	private MoreVideoActivity activity;
	public InitialLoader(MoreVideoActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.loadVideos(activity.urls.get(activity.selectedType), activity.selectedType);
	}
	
}

/**
 * Started by onWheelScroll near the end of the loaded pages; it calls loadVideos with the selected
 * type's URL, so the returned items are appended to that type's list.
 */
private class NextPageLoader implements Runnable{
	private MoreVideoActivity activity;
	public NextPageLoader(MoreVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadVideos(activity.urls.get(activity.selectedType), activity.selectedType);
	}
	
}

/**
 * Runs on the UI thread that created it and turns a finished fetch into a displayed grid.
 */
private class PageMessageHandler extends Handler{
	private MoreVideoActivity activity;
	
	public PageMessageHandler(MoreVideoActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case pageLoadedWhat:
			//只有当前选中的类型才刷新页面
			if (msg.arg1 == activity.selectedType){
				// Rebuilding the adapter replaces the grid pages. A result for another type stays
				// in its list and is shown from there when its tab is clicked. The counter uses
				// currentPage, which is 0 after a tab switch.
				activity.pageCount = activity.itemCounts[activity.selectedType] % 6 == 0 ? activity.itemCounts[activity.selectedType] / 6 : (activity.itemCounts[activity.selectedType] / 6 + 1);
				activity.gridAdapter = new VideoGridAdapter(activity, activity.videoLists.get(activity.selectedType), activity, activity, activity, activity, activity.pageCount);
				activity.wheelLayout.setGridAdapter(activity.gridAdapter);
				activity.pageText.setText((activity.currentPage + 1) + "/" + activity.pageCount + "页");
			}
			break;
		}
	}
}
}
