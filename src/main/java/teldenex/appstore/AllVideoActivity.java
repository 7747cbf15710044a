/*
 * Shows a remote-friendly browser of video kinds, with a column of kind tabs built from intent
 * extras on the left and a vertically paged wheel of twelve-cell grids (two rows of six) on the
 * right. loadKindPage fetches one kind's JSON page into kindList, videoTotals and nextPageUrls,
 * then posts message 1 with the kind index to the handler. onCreate, onClick and onWheelScrolled
 * start worker threads for loading. D-pad keys, focus changes and swipes move focus between the
 * tabs and the grids and between pages, and slide hoverImage under the chosen cell. These paths
 * share currentPage, previousPage, currentGrid, lastGrid and focusedView, and clicking a video
 * opens a SourceChooseDialog listing its play sources.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.b.AppInfo2;
import teldenex.appstore.b.ContentGroup;
import teldenex.appstore.b.KindData;
import teldenex.appstore.b.PlaySource;
import teldenex.appstore.b.SourceLink;
import teldenex.appstore.h.AppConfig;
import teldenex.appstore.h.ChannelConfig;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;
import teldenex.appstore.wedgit.OnWheelScrollListener;
import teldenex.appstore.wedgit.PageWheelAdapter;
import teldenex.appstore.wedgit.PageWheelLinearLayout;
import teldenex.appstore.wedgit.SourceChooseDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVideoActivity extends Activity implements OnClickListener, OnFocusChangeListener, OnKeyListener,
OnItemClickListener, OnItemSelectedListener, OnWheelScrollListener {
	private AppConfig appManager;
	public Context context;
	ImageView leftHoverImage;
	AllPageWheelLinearLayout allPageWheel;
	private TextView selectedTypeView;
	private LoadTextView typeNameView;
	LoadTextView pageIndexView;
	RobustImageView hoverImage;
	private float touchDownX;
	private float touchDownY;
	private float touchUpX;
	private float touchUpY;
	PageWheelLinearLayout pageWheel;
	private ArrayList<String> typeNames;
	ArrayList<String> allUrls;
	ArrayList<KindData> kindList;
	KindData currentKind;
	HashMap<String, AppInfo2> currentAppInfos;
	ContentGroup currentGroup;
	/**
	 * Total video count per kind, taken from "video_total"; onClick divides it by 12 and rounds up
	 * to get pageCount, and clampGridPosition uses it to bound the last page.
	 */
	int[] videoTotals;
	int pageCount;
	/**
	 * Page index of the grid that last gained focus, read from that grid's tag in onFocusChange
	 * and stepped by vertical swipes.
	 */
	int currentPage;
	private int previousPage = 0;
	GridView currentGrid;
	GridView lastGrid;
	int selectedKind;
	int topOffset;
	int pageOffset = 0;
	boolean focusEnabled = true;
	/**
	 * Set when a key handler moves focus into a neighbouring page's grid; onWheelScrolled then
	 * slides the highlight without re-selecting a cell, and clears the flag afterwards.
	 */
	boolean jumpingFocus = false;
	View focusedTab;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Message codes for the handler; loadKindPage posts what=1, and MSG_REMOVE_PAGE is only ever
	 * cancelled here, once the last page is reached.
	 */
	private final int MSG_PAGE_LOADED = 1;
	private final int MSG_REMOVE_PAGE = 2;
	ArrayList<PlaySource> playSources = new ArrayList<PlaySource>();
	ImageView tipImage;
	Handler handler = new SearchFocusListener(this);
	PageWheelAdapter pageAdapter;
	/**
	 * next_page URL per kind, keyed by the kind's tab index.
	 */
	SparseArray<String> nextPageUrls;
	/**
	 * Page recorded when focus returns to the tabs, or -1. When a grid next gains focus and
	 * previousPage equals it, that focus change skips the page-switch steps and only resets it to
	 * -1.
	 */
	private int pendingFocusPage = -1;
	/**
	 * Cell the hover highlight was last moved to; null right after a kind change, so the next
	 * selection animates from the grid origin.
	 */
	View focusedView;
	/**
	 * Upper bound for onItemSelected: a selection past it only updates the bound to the grid's
	 * item count and does not move the highlight.
	 */
	private int gridItemCount = 12;

	private BroadcastReceiver packageReceiver = new PackageReceiver(this);
	private OnItemClickListener itemClickListener = new ItemClickListener(this);

	static void clearFocusEnabled(AllVideoActivity activity) {
		activity.focusEnabled = false;
	}

	static void clearJumpingFocus(AllVideoActivity activity) {
		activity.jumpingFocus = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes below are given in design units and passed through ScreenUtil scaling so the hover
		// frames and tip keep their proportions on any screen.
		this.setContentView(R.layout.all_videos_page);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.all_video_page_bg);
		appManager = AppConfig.getInstance();
		context = this;
		layout.setBackgroundResource(R.drawable.bg);
		RobustImageView leftArrow = (RobustImageView) findViewById(R.id.game_page_left_arrow);
		leftArrow.setOnClickListener(new LeftArrowClickListener(this));
		allPageWheel = (AllPageWheelLinearLayout) findViewById(R.id.all_video_page_wheel_linear);
		hoverImage = (RobustImageView) allPageWheel.findViewById(R.id.all_page_wheel_hover);
		RelativeLayout.LayoutParams hoverParams = (LayoutParams) hoverImage.getLayoutParams();
		hoverParams.width = (int) ScreenUtil.scaleWidth(324);
		hoverParams.height = (int) ScreenUtil.scaleHeight(404);
		hoverImage.setLayoutParams(hoverParams);
		leftHoverImage = (ImageView) allPageWheel.findViewById(R.id.all_page_left_hover);
		RelativeLayout.LayoutParams hoverParams2 = (LayoutParams) leftHoverImage.getLayoutParams();
		hoverParams2.width = (int) ScreenUtil.scaleWidth(301);
		hoverParams2.height = (int) ScreenUtil.scaleHeight(123);
		leftHoverImage.setLayoutParams(hoverParams2);
		pageIndexView = (LoadTextView) findViewById(R.id.all_video_page);
		typeNameView = (LoadTextView) findViewById(R.id.all_video_page_type_name);
		typeNameView.setText(getIntent().getStringExtra("allkind"));
		tipImage = (ImageView) findViewById(R.id.all_video_page_tip_image);
		RelativeLayout.LayoutParams tipParams = (LayoutParams) tipImage.getLayoutParams();
		tipParams.topMargin = (int) ScreenUtil.scaleHeight(1000);
		tipParams.width = (int) ScreenUtil.scaleWidth(63);
		tipParams.height = (int) ScreenUtil.scaleHeight(47);
		tipImage.setLayoutParams(tipParams);
		tipImage.setOnClickListener(new TipClickListener(this));
		kindList = new ArrayList<KindData>();
		nextPageUrls = new SparseArray<String>();
		allPageWheel.setWheelListener(this);
		pageWheel = allPageWheel.getPageWheel();
		OnFocusChangeListener focusListener = new DispatchLocked(this);
		OnKeyListener keyListener = new ChannelAdapter(this);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(301),
				(int) ScreenUtil.scaleHeight(123));
		// typeNames, allUrls and allselect come from the starting intent; the loop needs typeNames
		// to be non-null, and selectedKind must be a valid tab index for getTabView below.
		typeNames = getIntent().getStringArrayListExtra("alltypes");
		allUrls = getIntent().getStringArrayListExtra("allurls");
		selectedKind = getIntent().getIntExtra("allselect", 0);
		for (int i = 0; i < typeNames.size(); i++) {
			TextView tabView = new TextView(this);
			tabView.setText(typeNames.get(i));
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextColor(getResources().getColor(R.color.all_left));
			tabView.setFocusable(true);
			// Tab ids start at 100. The first tab's up-focus and the last tab's down-focus point
			// back to themselves, so D-pad up/down can't leave the tab column.
			tabView.setId(i + 100);
			if (i == 0)
				tabView.setNextFocusUpId(i + 100);
			if (i == typeNames.size() - 1)
				tabView.setNextFocusDownId(i + 100);
			ScreenUtil.scaleTextSize(tabView, 25.0F);
			tabView.setOnFocusChangeListener(focusListener);
			tabView.setOnKeyListener(keyListener);
			tabView.setOnClickListener(this);
			// The tag holds the kind index that onClick reads to switch kinds.
			tabView.setTag(Integer.valueOf(i));
			tabViews.add(tabView);
			// One KindData per tab keeps kindList the same length as typeNames, so
			// kindList.get(kind) and set(kind) in loadKindPage stay in range.
			kindList.add(new KindData());
			allPageWheel.addTab(tabView, tabParams);
		}
		MobclickAgent.onEvent(this, "4_Function", "更多影视");
		videoTotals = new int[typeNames.size()];
		int margin = getResources().getDimensionPixelSize(R.dimen.all_page_left_height);
		// Centres the tab column: each tab is 123 design units tall. For example, with a dimension
		// of 800 and four tabs, (800 - 492) / 2 - 20 = 134 before scaling.
		topOffset = (int) ScreenUtil.scaleHeight((margin - typeNames.size() * 123) / 2.0F - 20.0F);
		selectedTypeView = (TextView) allPageWheel.getTabView(selectedKind);
		focusedTab = selectedTypeView;
		selectedTypeView.requestFocus();
		// -1 is the ARGB value 0xFFFFFFFF, so the selected tab is drawn white while the others use
		// the all_left colour.
		selectedTypeView.setTextColor(-1);
		new Thread(new LoadedFlag(this)).start();
		// Package-added broadcasts carry a package: URI, so that filter needs the "package" data
		// scheme. The custom download action has no data, so it gets a separate filter, and both
		// feed the same receiver.
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		downloadFilter.addDataScheme("package");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("teldenex.appstore.download.start");
		registerReceiver(packageReceiver, downloadFilter);
		registerReceiver(packageReceiver, intentFilter);
	}

	// Fetches one kind's video list and its source apps, then tells the handler the page is loaded.
	static void loadKindPage(AllVideoActivity activity, String url, int kind) {
		// A non-200 status or any caught exception ends the method without posting a message, so
		// nothing tells the UI that the kind failed to load.
		try {
			HttpGet get = new HttpGet(url);
			get.addHeader("User-Agent", "SampleMarket");
			HttpResponse response = new DefaultHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Reuses the kind's existing KindData so groups from earlier pages are kept and
				// new ones appended.
				activity.currentKind = activity.kindList.get(kind);
				if (activity.currentKind == null) {
					activity.currentKind = new KindData();
				}
				String content = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(content);
				activity.videoTotals[kind] = object.getInt("video_total");
				// The next-page URL is trimmed and stored per kind, replacing the previous one for
				// that kind.
				activity.nextPageUrls.put(kind, object.getString("next_page").trim());
				JSONArray sourceArray = object.getJSONArray("source");
				HashMap<String, AppInfo2> appInfos = new HashMap<String, AppInfo2>();
				for (int i = 0; i < sourceArray.length(); i++) {
					JSONObject sourceObject = (JSONObject) sourceArray.get(i);
					AppInfo2 appInfo = new AppInfo2();
					appInfo.packageName = sourceObject.getString("package");
					appInfo.appName = sourceObject.getString("appname");
					// The channel id is appended with "&", which assumes appinfourl already
					// carries a query string.
					appInfo.appInfoUrl = String.valueOf(sourceObject.getString("appinfourl")) + "&channel="
							+ ChannelConfig.channel;
					appInfo.slug = sourceObject.getString("slug");
					appInfo.icon = sourceObject.getString("icon");
					// Apps are keyed by slug, so a slug repeated within one response keeps its
					// last entry.
					appInfos.put(appInfo.slug, appInfo);
				}
				// Merging copies the old map and lays the new entries over it: slugs from earlier
				// pages stay resolvable, and a slug present in both takes the new data.
				if (activity.currentKind.appInfos != null) {
					HashMap<String, AppInfo2> merged = new HashMap<String, AppInfo2>(activity.currentKind.appInfos);
					merged.putAll(appInfos);
					appInfos = merged;
				}
				activity.currentKind.appInfos = appInfos;
				JSONArray itemArray = object.getJSONArray("items");
				// New groups are appended in response order. onItemClick maps page and cell to an
				// index in this list, so the order must match the grid layout.
				ArrayList<ContentGroup> groups = activity.currentKind.groups;
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject itemObject = (JSONObject) itemArray.get(i);
					ContentGroup group = new ContentGroup();
					group.icon = itemObject.getString("icon");
					group.title = itemObject.getString("title");
					JSONArray dataArray = itemObject.getJSONArray("data");
					ArrayList<SourceLink> links = new ArrayList<SourceLink>();
					for (int j = 0; j < dataArray.length(); j++) {
						JSONObject dataObject = (JSONObject) dataArray.get(j);
						SourceLink link = new SourceLink();
						link.sourceSlug = dataObject.getString("source_slug");
						link.linkData = dataObject.getString("link_data");
						links.add(link);
					}
					group.links = links;
					groups.add(group);
				}
				activity.currentKind.groups = groups;
				activity.kindList.set(kind, activity.currentKind);
				// Message what=1 (MSG_PAGE_LOADED) carries the kind index in arg1 so the handler
				// knows which kind's data arrived.
				Message message = activity.handler.obtainMessage(1);
				message.arg1 = kind;
				activity.handler.sendMessage(message);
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

	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean result = false;
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// A grid has twelve cells per page, so a selection at index 12 or beyond is pulled
			// back to the first cell before the key is handled.
			if (currentGrid != null && currentGrid.getSelectedItemPosition() >= 12)
				currentGrid.setSelection(0);
			// Back while the wheel is at position 1 returns focus to the tabs and is not passed to
			// super, so the activity stays open. At any other position Back takes the default
			// path.
			if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (allPageWheel.getCurrentPosition() == 1)) {
				restoreTabFocus();
				return result;
			}
		}
		result = super.dispatchKeyEvent(keyEvent);
		return result;
	}
	
	/**
	 * Moves D-pad focus from the tab column into the current page's grid. All tabs, the focused
	 * one included, are made non-focusable so focus can't fall back to them. The wheel is then
	 * shifted by 328 scaled units, and restoreTabFocus undoes that shift exactly.
	 */
	final void focusPageGrid() {
		for (int j = 0; j < this.tabViews.size(); j++) {
			TextView tabView = (TextView) this.tabViews.get(j);
			if (tabView == this.focusedTab)
				continue;
			((TextView) this.tabViews.get(j)).setFocusable(false);
		}
		if (this.focusedTab != null)
			this.focusedTab.setFocusable(false);
		this.hoverImage.setImageResource(R.drawable.videopage_starvideo_hover);

		int position = this.pageWheel.getPosition();
		ViewGroup pageView = (ViewGroup) this.pageWheel.getChildAt(position);
		if (pageView != null) {
			this.hoverImage.setVisibility(View.VISIBLE);
			pageView.getChildAt(0).setFocusable(true);
			pageView.getChildAt(0).requestFocus();
		} else {
			this.hoverImage.setVisibility(View.INVISIBLE);
		}
		int shiftOffset = (int) ScreenUtil.scaleWidth(328);
		this.allPageWheel.shiftPosition(shiftOffset);
	}

	private void restoreTabFocus() {
		for (int i = 0; i < this.tabViews.size(); i++) {
			this.tabViews.get(i).setFocusable(true);
		}
		if (this.focusedTab != null)
			this.focusedTab.requestFocus();
		this.hoverImage.setImageResource(R.drawable.transparent);
		int shiftOffset = -(int) ScreenUtil.scaleWidth(328);
		this.allPageWheel.shiftPosition(shiftOffset);
		// Remembering the page lets the next grid focus gain skip scrolling and reselection.
		this.pendingFocusPage = currentPage;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int page = ((Integer) parent.getTag()).intValue();
		// Each page holds 2 rows of 6 cells, so the group index is page * 12 + cell. For example,
		// page 2, cell 3 gives group 27.
		int index = page * 6 * 2 + position;
		this.currentGroup = ((ContentGroup) ((KindData) kindList.get(selectedKind)).groups.get(index));
		this.currentAppInfos = kindList.get(selectedKind).appInfos;
		playSources.clear();
		for (int j = 0; j < this.currentGroup.links.size(); j++) {
			PlaySource source = new PlaySource();
			// Every link's sourceSlug must be a key in the kind's appInfos, since each lookup
			// result is dereferenced directly.
			source.name = kindList.get(selectedKind).appInfos.get(currentGroup.links.get(j).sourceSlug).appName;
			source.icon = kindList.get(selectedKind).appInfos.get(currentGroup.links.get(j).sourceSlug).icon;
			source.url = kindList.get(selectedKind).appInfos.get(currentGroup.links.get(j).sourceSlug).appInfoUrl;
			source.packageName = kindList.get(selectedKind).appInfos.get(currentGroup.links.get(j).sourceSlug).packageName;
			source.sourceSlug = currentGroup.links.get(j).sourceSlug;
			// The break comes before the add, so at most seven sources (j = 0 to 6) reach the
			// dialog.
			if (j >= 7)
				break;
			playSources.add(source);
		}
		SourceChooseDialog dialog = new SourceChooseDialog(context, playSources, itemClickListener, appManager, "选择视频播放源");
		dialog.show();
		// The window size is applied after show(), on the dialog's live window attributes.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ((int) ScreenUtil.scaleWidth(1800));
		lp.height = ((int) ScreenUtil.scaleHeight(500));
		dialog.getWindow().setAttributes(lp);
	}

	public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
		// For example, with gridItemCount 12, selecting position 12 records the grid's real count
		// and leaves the highlight where it is.
		if (position + 1 > gridItemCount) {
			gridItemCount = parent.getCount();
			return;
		}
		TranslateAnimation trans;
		if (view != null) {
			if (focusedView == null) {
				// With no previous cell the highlight slides from the grid origin to the new cell;
				// TranslateAnimation takes fromX, toX, fromY, toY.
				trans = new TranslateAnimation(0, view.getX(), 0, view.getY());
				trans.setFillAfter(true);
				hoverImage.startAnimation(trans);
			} else if (focusedView.getY() == view.getY() && focusedView.getX() == view.getX()) {
				// focusedView is reassigned before the animation is built in this branch and the
				// next two. From and to coordinates are then equal, so the highlight jumps to the
				// cell instead of sliding.
				focusedView = view;
				trans = new TranslateAnimation(focusedView.getX(), view.getX(), focusedView.getY(), view.getY());
				trans.setFillAfter(true);
				hoverImage.startAnimation(trans);
				return;
			} else if (Math.abs(view.getY() - focusedView.getY()) > getWindowManager().getDefaultDisplay().getHeight() / 2) {
				focusedView = view;
				trans = new TranslateAnimation(focusedView.getX(), view.getX(), focusedView.getY(), view.getY());
				trans.setFillAfter(true);
				hoverImage.startAnimation(trans);
				return;
			} else if (currentPage == pageCount - 1 && Math.abs(view.getY() - focusedView.getY()) >= view.getHeight()
					&& Math.abs(view.getX() - focusedView.getX()) >= view.getWidth()) {
				focusedView = view;
				trans = new TranslateAnimation(focusedView.getX(), view.getX(), focusedView.getY(), view.getY());
				trans.setFillAfter(true);
				hoverImage.startAnimation(trans);
				return;
			} else {
				// Ordinary moves within a page slide the highlight from the previous cell to the
				// new one.
				trans = new TranslateAnimation(focusedView.getX(), view.getX(), focusedView.getY(), view.getY());
				trans.setFillAfter(true);
				hoverImage.startAnimation(trans);
			}
		}
		focusedView = view;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int position = ((GridView) view).getSelectedItemPosition();
			// Cells 0 and 6 start the two rows, so Left from either one gives focus back to the
			// tabs.
			if (position % 6 == 0) {
				restoreTabFocus();
				return true;
			}
		} else {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				try {
					// Right is handled by stepping the selection by one, so the end of the top row
					// (5) continues to 6 on the next row. Only the very last cell hands focus to
					// the next page's first cell.
					if (currentGrid.getSelectedItemPosition() != currentGrid.getCount() - 1) {
						if (currentGrid.getSelectedItemPosition() < currentGrid.getCount() - 1) {
							currentGrid.setSelection(currentGrid.getSelectedItemPosition() + 1);
						}
						return false;
					}
					ViewGroup pageView = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() + 1);
					if (pageView != null) {
						jumpingFocus = true;
						pageView.requestFocus();
						((GridView) pageView.getChildAt(0)).setSelection(0);
					}
					return false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// While the wheel is still scrolling, Down is consumed so focus cannot run ahead
				// of the visible page.
				if (!pageWheel.scroller.isFinished()) {
					return true;
				}
				int index = ((GridView) view).getSelectedItemPosition();
				// Only the bottom row (cells 6 to 11) moves to the next page; Down from the top
				// row is left to the grid itself.
				if (index > 5) {
					ViewGroup pageView = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() + 1);
					if (pageView != null) {
						jumpingFocus = true;
						pageView.requestFocus();
						int itemPosition;
						// remaining = groups.size() - currentPage * 12. For example, with 30
						// groups on page 2, remaining is 6: index 10 gives 10 - 6 = 4, and index
						// 11 gives 5. The fallback to remaining - 1 applies only when even index -
						// 6 is past the loaded items.
						if (currentPage == pageCount - 1
								&& index > kindList.get(selectedKind).groups.size() - currentPage * 6 * 2 - 1) {
							if (kindList.get(selectedKind).groups.size() - currentPage * 6 * 2 <= 6
									&& index - 6 > kindList.get(selectedKind).groups.size() - currentPage * 6 * 2 - 1)
								itemPosition = kindList.get(selectedKind).groups.size() - currentPage * 6 * 2 - 1;
							else
								itemPosition = index - 6;
						} else
							itemPosition = index;
						((GridView) pageView.getChildAt(0)).setSelection(itemPosition);
					}
					return true;
				}
				return false;
			} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (!pageWheel.scroller.isFinished()) {
					return true;
				}
				int selection = ((GridView) view).getSelectedItemPosition();
				if (currentPage > 0) {
					// On pages after the first, Up from the top row focuses the previous page's
					// grid at the same cell; the bottom row lets the grid move up itself.
					if (selection < 6) {
						ViewGroup pageView = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() - 1);
						if (pageView != null) {
							jumpingFocus = true;
							pageView.requestFocus();
							((GridView) pageView.getChildAt(0)).setSelection(selection);
						}
						return true;
					}
					return false;
				} else if (currentPage == 0) {
					if (selection >= 6)
						return false;
					// On the first page the top row has nowhere to go, so focus is re-requested on
					// the current grid and the key is consumed.
					ViewGroup pageView = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition());
					if (pageView != null) {
						jumpingFocus = true;
						pageView.requestFocus();
						((GridView) pageView.getChildAt(0)).setSelection(selection);
					}
				}
				return true;
			}
		}
		return false;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// Only the page grids register this listener, so the view is cast to GridView and its
			// tag gives the page index.
			GridView gridView = (GridView) view;
			currentPage = ((Integer) gridView.getTag()).intValue();
			currentGrid = gridView;
			// Focus landing more than one page away from the previous one only updates currentPage
			// and currentGrid; no scrolling or reselection follows.
			if (Math.abs(currentPage - previousPage) > 1)
				return;
			if (previousPage == this.pendingFocusPage)
				this.pendingFocusPage = -1;
			else {
				if (focusedView == null) {
					currentGrid.setSelection(0);
				}
				if (currentPage > previousPage) {
					ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height));
					this.allPageWheel.resetScroll();
				} else if (currentPage < previousPage) {
					// Moving back a page scrolls the wheel up one page height, then selects the
					// same column in the bottom row. For example, cell 3 on lastGrid becomes cell
					// 9 here.
					int scrollHeight = (int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height));
					this.allPageWheel.scrollBy(-scrollHeight);
					int pos = this.lastGrid.getSelectedItemPosition();
					if (currentGrid.getSelectedItemPosition() != pos + 6) {
						currentGrid.setSelection(pos + 6);
					} else {
						// If that cell is already selected, onItemSelected will not fire, so the
						// highlight and focus are moved to it here.
						View empty = currentGrid.getSelectedView();
						focusedView = empty;
						TranslateAnimation trans = new TranslateAnimation(focusedView.getX(), empty.getX(),
								focusedView.getY(), empty.getY());
						trans.setFillAfter(true);
						hoverImage.startAnimation(trans);
						focusedView.setFocusable(true);
						focusedView.requestFocus();
					}
					gridItemCount = currentGrid.getCount();
				}
				// The indicator reads current page (1-based) over pageCount, followed by a suffix.
				this.pageIndexView.setText(String.valueOf(currentPage + 1) + "/" + this.pageCount + "页");
				previousPage = currentPage;
				lastGrid = currentGrid;
				// The neighbouring pages' grids are made focusable so the D-pad jumps in onKey can
				// reach them. getChildAt past the end is guarded by the null check and the catch.
				int position = this.pageWheel.getPosition();
				if (position > 0) {
					ViewGroup preView = (ViewGroup) pageWheel.getChildAt(position - 1);
					if (preView != null)
						preView.getChildAt(0).setFocusable(true);
				}
				try {
					ViewGroup nextView = (ViewGroup) pageWheel.getChildAt(position + 1);
					if (nextView != null) {
						nextView.getChildAt(0).setFocusable(true);
					}
				} catch (Exception e) {
				}
				// On the last page the tip image is hidden and any pending MSG_REMOVE_PAGE is
				// cancelled; on other pages the tip is shown.
				if (currentPage == this.pageCount - 1) {
					this.handler.removeMessages(MSG_REMOVE_PAGE);
					this.tipImage.clearAnimation();
					this.tipImage.setVisibility(View.GONE);
				} else {
					this.tipImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// Keeps the column of currentPos, falling back to the last item when the page holds fewer videos.
	public static int clampGridPosition(int currentPos, int currentPage, int totalVideos) {
		// Reduces to currentPos % 6, the column. For example, cell 9 gives column 3.
		int clampedPos = currentPos % 6 + 6 - 6;
		int grids = currentPage * 6 * 2+ clampedPos;
		// For example, page 2 with 27 videos and column 3 gives 24 + 3 = 27, which is not below
		// 27, so the result is 27 - 24 - 1 = 2, the last real item.
		if (grids >= totalVideos) {
			grids = totalVideos - currentPage * 6 * 2 - 1;
		} else
			grids = clampedPos;
		return grids;
	}

	@Override
	public final void onWheelScrolled(int index) {
		// videoRows counts loaded pages of twelve, rounding up. For example, 30 loaded groups give
		// 3.
		ArrayList<ContentGroup> videos = kindList.get(selectedKind).groups;
		int videoRows;
		if (videos.size() % 12 == 0) {
			videoRows = videos.size() / 12;
		} else
			videoRows = videos.size() / 12 + 1;
		// When fewer than six loaded pages remain past the wheel index and the server reports more
		// pages than are loaded, a loader thread starts and the wheel is not scrolled on this
		// call.
		if (videoRows - index < 6 && videoRows < pageCount) {
			new Thread(new LoadPageTask(this)).start();
		} else {
			this.allPageWheel.scrollBy((int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			float y = 0.0F;
			try {
				int position = clampGridPosition(lastGrid.getSelectedItemPosition(), currentPage, videoTotals[selectedKind]);
				// Outside a key-driven jump, a differing selection is set and onItemSelected moves
				// the highlight. Otherwise the highlight is slid here from the last cell, with its
				// start Y lifted by 328 scaled units to offset the scroll.
				if ((currentGrid.getSelectedItemPosition() != position) && (!jumpingFocus)) {
					currentGrid.setSelection(position);
				} else {
					View emptyView = currentGrid.getSelectedView();
					float xValue = 0.0F;
					if (focusedView == null) {
						y = 0.0F;
					} else {
						xValue = focusedView.getX();
						y = focusedView.getY();
					}
					TranslateAnimation shiftAnimation = new TranslateAnimation(xValue,
							emptyView.getX(), y - (int) ScreenUtil.scaleWidth(328),
							emptyView.getY());
					shiftAnimation.setFillAfter(true);
					hoverImage.startAnimation(shiftAnimation);
					gridItemCount = currentGrid.getCount();
				}
			} catch (Exception e) {
			}
			// Cleared after every scroll so only the scroll that directly follows a key jump skips
			// reselection.
			jumpingFocus = false;
			int position = pageWheel.getPosition();
			if (position > 0) {
				ViewGroup preView = (ViewGroup) pageWheel.getChildAt(position - 1);
				if (preView != null)
					preView.getChildAt(0).setFocusable(true);
			}
			try {
				ViewGroup nextView = (ViewGroup) pageWheel.getChildAt(position + 1);
				if (nextView != null) {
					nextView.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
		}
	}

	public void onClick(View view) {
		// A tab click always drops the remembered return page, even when the same kind is clicked
		// again.
		this.pendingFocusPage = -1;
		int kind = ((Integer) view.getTag()).intValue();
		// Clicking the already-selected kind does nothing else, so its pages and scroll position
		// are kept.
		if (selectedKind != kind) {
			previousPage = 0;
			this.handler.removeMessages(MSG_REMOVE_PAGE);
			this.tipImage.clearAnimation();
			this.tipImage.setVisibility(View.GONE);
			selectedKind = kind;
			focusedView = null;
			hoverImage.clearAnimation();
			selectedTypeView.setTextColor(getResources().getColor(R.color.all_left));
			selectedTypeView = (TextView) allPageWheel.getTabView(selectedKind);
			focusedTab = selectedTypeView;
			selectedTypeView.setTextColor(-1);
			// A kind with no groups yet is fetched on a worker thread. Otherwise pageCount is
			// rebuilt from videoTotals with rounding up (27 videos give 3 pages) and the wheel
			// gets a fresh adapter.
			if (kindList.get(selectedKind).groups == null || kindList.get(selectedKind).groups.size() == 0) {
				new Thread(new ToolsFocusListener(this)).start();
			} else {
				if (videoTotals[selectedKind] % 12 == 0)
					pageCount = videoTotals[selectedKind] / 12;
				else
					pageCount = videoTotals[selectedKind] / 12 + 1;
				pageAdapter = new PageWheelAdapter(this, kindList.get(selectedKind), this, this, this, this,
						pageCount);
				allPageWheel.setPageAdapter(pageAdapter);
				pageIndexView.setText("1/" + pageCount + "页");
			}
		}
	}

	protected void onDestroy() {
		// One unregisterReceiver call removes the receiver for both filters registered in
		// onCreate.
		this.unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchUpX = event.getX();
			touchUpY = event.getY();
			// Horizontal swipes are tested first, so a diagonal swipe past the horizontal
			// threshold switches between tabs and grid and never pages.
			if ((touchUpX - touchDownX) > ScreenUtil.horizontalSwipeThreshold()) {
				restoreTabFocus();
				return true;
			}
			if ((touchDownX - touchUpX) > ScreenUtil.horizontalSwipeThreshold()) {
				focusPageGrid();
				return true;
			}
			// Swiping down scrolls the wheel up a page even on the first page, but currentPage
			// never drops below 0.
			if ((touchUpY - touchDownY) > ScreenUtil.verticalSwipeThreshold()) {
				int scrollHeight = (int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height));
				this.allPageWheel.scrollBy(-scrollHeight);
				if (currentPage > 0) {
					--currentPage;
					pageIndexView.setText(String.valueOf(currentPage + 1) + "/" + pageCount + "页");
				}
				this.tipImage.setVisibility(View.VISIBLE);
				return true;
			}
			// Swiping up advances the wheel, while currentPage stops at pageCount - 1. Reaching
			// the last page hides the tip image and cancels any pending MSG_REMOVE_PAGE.
			if ((touchDownY - touchUpY) > ScreenUtil.verticalSwipeThreshold()) {
				ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height));
				this.allPageWheel.resetScroll();
				if (currentPage < this.pageCount - 1) {
					++currentPage;
					pageIndexView.setText(String.valueOf(currentPage + 1) + "/" + pageCount + "页");
				}
				if (currentPage == this.pageCount - 1) {
					this.handler.removeMessages(MSG_REMOVE_PAGE);
					this.tipImage.clearAnimation();
					this.tipImage.setVisibility(View.GONE);
				} else {
					this.tipImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

}
