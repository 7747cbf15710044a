/*
 * Fetches a JSON list of episodes for a video and shows it in a D-pad-driven, paged grid with an
 * animated hover highlight. onCreate starts a worker thread that fills videoDetailsInfos, then
 * posts INITDATA to mHandler. The handler builds the adapter, with this dialog as all four
 * listeners, and later focuses the first page. Each page is a GridView of up to 12 items in 2
 * columns, tagged with its page index. onFocusChange, onKey and onItemSelected share previousPage,
 * preivousGridView, previousView and rightDownFlag to move the selection and the hover image
 * across page boundaries. onItemClick converts a page position into a list index and opens the
 * player.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.bean.VideoInfo;
import teldenex.appstore.live.DianboPlayerActivity;
import teldenex.appstore.util.MeasureUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlertDialog_Variety extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{

	private PageWheelLinearLayout mPageWheelLinearLayout;

	private Context mContext;

	/**
	 * Page index of the grid that last had focus. It starts at 0, so the first focus on page 0
	 * takes the same-page branch in onFocusChange.
	 */
	private int previousPage = 0;

	/**
	 * Message codes for mHandler. INITDATA means the fetch finished, and INITCOMPELETE means the
	 * first page view exists.
	 */
	private final int INITCOMPELETE = 1;

	private final int INITDATA = 2;

	/**
	 * Item view the hover image last moved to. Each new hover animation starts from this view's
	 * position.
	 */
	private View previousView;

	private int currentPage;

	private GridView preivousGridView;

	private GridView currentGridView;

	private ImageView hoverImage;

	private VideoInfo videoInfo;
	
	private ArrayList<VideoDetailsInfo> videoDetailsInfos;
	
	private ProgressBar pb;
	
	/**
	 * Set by onKey just before it moves focus to another page with its own selection. It makes
	 * onFocusChange animate to that selection instead of recomputing one, and onFocusChange then
	 * clears it.
	 */
	private boolean rightDownFlag = false;
	
	public MyAlertDialog_Variety(Context context,int theme,VideoInfo videoInfo) {
		super(context,theme);
		mContext = context;
		this.videoInfo = videoInfo;
	}

	public MyAlertDialog_Variety(Context context, VideoInfo path){
		this(context, R.style.dialog, path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.variety_dialog);
		pb = (ProgressBar) findViewById(R.id.variety_dilog_pb);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.variety_dilog_bg);
		relativeLayout.setBackgroundResource(R.drawable.detail_bg);
		hoverImage = (ImageView)findViewById(R.id.variety_dilog_hover);
		hoverImage.setImageResource(R.drawable.variety_item_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
		// The width is 100+250*2+18 = 618 units, scaled by MeasureUtil.
		hoverImagePa.width = (int)MeasureUtil.getWidthSize(100+250*2+18);
		hoverImagePa.height = (int)MeasureUtil.getHeightSize(108);
		hoverImage.setLayoutParams(hoverImagePa);

		mPageWheelLinearLayout = (PageWheelLinearLayout) findViewById(R.id.variety_dilog_wheel);
		RelativeLayout.LayoutParams mPageWheelLinearLayoutPa = 
				(android.widget.RelativeLayout.LayoutParams) mPageWheelLinearLayout.getLayoutParams();

		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);

		videoDetailsInfos = new ArrayList<VideoDetailsInfo>();
		
		// The network request runs off the UI thread. Results are handed back only through
		// mHandler, so the adapter is built after the list is complete.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With no URL the fetch is skipped, but INITDATA is still sent below. This hides
				// the progress bar and builds an empty adapter.
				if(videoInfo.url == null || videoInfo.url.equals("")){
					
				}else{
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet();
					try {
						URL url = new URL(
								videoInfo.url);

						// The multi-argument URI constructor quotes characters that are illegal in
						// the path or query, such as spaces. Passing null drops any fragment.
						URI uri = new URI(url.getProtocol(), url.getAuthority(),
								url.getPath(), url.getQuery(), null);
						request.setURI(uri);
						request.addHeader("User-Agent", "7poStore");
						// 发送请求并获取反馈
						HttpResponse response = client.execute(request);
						// 解析返回的内容
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(response.getEntity());
							JSONObject jsonObject = new JSONObject(result);
							JSONArray periodArray = jsonObject.getJSONArray("url");
							// When outputWay is 0 the array is read backwards. For example,
							// [A,B,C] is stored as C,B,A. Any other value keeps the server's
							// order.
							if(videoInfo.outputWay == 0){
								for (int i = periodArray.length()-1; i >= 0; i--) {
									JSONObject urlObj = periodArray.getJSONObject(i);
									VideoDetailsInfo info = new VideoDetailsInfo();
									info.title = urlObj.getString("title");
									info.url = urlObj.getString("url");
									videoDetailsInfos.add(info);
								}
							}else{
								for (int i = 0; i < periodArray.length(); i++) {
									JSONObject urlObj = periodArray.getJSONObject(i);
									VideoDetailsInfo info = new VideoDetailsInfo();
									info.title = urlObj.getString("title");
									info.url = urlObj.getString("url");
									videoDetailsInfos.add(info);
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendEmptyMessage(INITDATA);
			}
		}).start();
	}
			/**
			 * Handler() binds to the Looper of the thread that constructs the dialog. That thread
			 * must therefore have one, such as the UI thread, so that these messages run where
			 * views may be touched.
			 */
			private Handler mHandler = new Handler() {
		
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case INITCOMPELETE:
						// The first child of the wheel is page 0, and its first child is that
						// page's grid. Focusing the grid triggers onFocusChange with no previous
						// view.
						ViewGroup vG = ((ViewGroup)mPageWheelLinearLayout.getChildAt(0));
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
							vG.getChildAt(0).requestFocus();
						}
						break;
					case INITDATA:
						pb.setVisibility(View.GONE);
						AdapterForVarietyPageLinearLayout adapter = new AdapterForVarietyPageLinearLayout(mContext, videoDetailsInfos,
								MyAlertDialog_Variety.this, MyAlertDialog_Variety.this, MyAlertDialog_Variety.this, MyAlertDialog_Variety.this);
						mPageWheelLinearLayout.setAdapter(adapter);
						// The adapter creates its children later, so this thread polls every 100
						// ms until the first page appears. It then posts INITCOMPELETE back to the
						// UI thread. With no page to add, or on an interrupt, it ends.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// An empty list produces no pages, so waiting for one would never
								// end.
								if(adapter.getCount() == 0){
									return;
								}
								while(mPageWheelLinearLayout.getChildAt(0) == null){
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
										return;
									}
								}
								mHandler.sendEmptyMessage(INITCOMPELETE);
							}
						}).start();
						
						break;
					default:
						break;
					}

				};
			};
			

			@Override
			public void dismiss() {
				super.dismiss();
			}
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when a page's grid gains focus. The grid's tag holds its page index, which
				// is compared with previousPage to tell a move down, a move up or the first focus.
				if(hasFocus){
					if(v == null){

					}else{

						hoverImage.setVisibility(View.VISIBLE);
						currentPage = (Integer) v.getTag();
						currentGridView = (GridView)v;
						
						if(previousView == null){
							// On the first focus, the selection starts at item 0.
							currentGridView.setSelection(0);
						}
						if(currentPage > previousPage){
							//变从index=0开始计算

							//求出应该选择的索引
							mPageWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getHeightSize(913));
							// Moving down keeps the column of the previous selection on the new
							// page. This is clamped to the last item when the new page is shorter;
							// see getDownSelectPos.
							int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage, videoDetailsInfos.size());
							// When the selection has to change, setSelection fires onItemSelected,
							// which moves the hover itself. This branch therefore only updates the
							// tracking state and returns early.
							if(currentGridView.getSelectedItemPosition() != selectPos & !rightDownFlag){
								currentGridView.setSelection(selectPos);
								previousPage = currentPage;
								preivousGridView = currentGridView;
								int currentPos = mPageWheelLinearLayout.getCurrentPos();
								if(currentPos > 0){
									ViewGroup vGPa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
									// Making the neighbouring pages' grids focusable lets the
									// D-pad reach them next. Exceptions from the next-page lookup
									// are ignored.
									if(vGPa!=null) vGPa.getChildAt(0).setFocusable(true);
								}
								try{
									ViewGroup vGNa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
									if(vGNa!=null) vGNa.getChildAt(0).setFocusable(true);
								}catch (Exception e) {
								}
								return;
							}
							rightDownFlag = false;
							View selectView = currentGridView.getSelectedView();
							float px = 0,py = 0;
							// With no earlier hover position, the animation starts from the bare
							// offsets, as onItemSelected does.
							if(previousView == null){
								px += MeasureUtil.getWidthSize(100);
								py += MeasureUtil.getHeightSize(120);
							}else{
								px = previousView.getX() + MeasureUtil.getWidthSize(100);
								py = previousView.getY() + MeasureUtil.getHeightSize(120);
							}
							TranslateAnimation ani = new TranslateAnimation
									(px, selectView.getX() + MeasureUtil.getWidthSize(100)
											, py, selectView.getY() + MeasureUtil.getHeightSize(120));
							// fillAfter keeps the hover drawn at the end position once the
							// animation finishes.
							ani.setFillAfter(true);
							hoverImage.startAnimation(ani);
							previousView = selectView;
						}else if(currentPage < previousPage){
							//变为从index=11开始计算
							int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
							mPageWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getHeightSize(913));
							if(currentGridView.getSelectedItemPosition() != selectPos & !rightDownFlag){
								currentGridView.setSelection(selectPos);
								previousPage = currentPage;
								preivousGridView = currentGridView;
								int currentPos = mPageWheelLinearLayout.getCurrentPos();
								if(currentPos > 0){
									ViewGroup vGPa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
									if(vGPa!=null) vGPa.getChildAt(0).setFocusable(true);
								}
								try{
									ViewGroup vGNa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
									if(vGNa!=null) vGNa.getChildAt(0).setFocusable(true);
								}catch (Exception e) {
								}
								return;
							}
							rightDownFlag = false;
							
							
							View selectView = currentGridView.getSelectedView();
							TranslateAnimation ani = new TranslateAnimation
									(previousView.getX() + MeasureUtil.getWidthSize(100), selectView.getX() + MeasureUtil.getWidthSize(100)
											, previousView.getY() + MeasureUtil.getHeightSize(120), selectView.getY() + MeasureUtil.getHeightSize(120));
							ani.setFillAfter(true);
							hoverImage.startAnimation(ani);
							previousView = selectView;
						}else{//左右移动时
							// For a move within the same page, onItemSelected handles the hover.
							// Here the hover is only placed at its base position on the very first
							// focus.
							View view = ((GridView)currentGridView).getChildAt(0);
							if(previousView==null){
								TranslateAnimation ani = new TranslateAnimation(
										MeasureUtil.getWidthSize(100), MeasureUtil.getWidthSize(100),
										MeasureUtil.getHeightSize(120), MeasureUtil.getHeightSize(120));
								ani.setFillAfter(true);
								hoverImage.startAnimation(ani);
								previousView = view;
							}
						}	
						// Records this page and grid so that the next focus change can compare
						// against them.
						previousPage = currentPage;
						preivousGridView = currentGridView;
						int currentPos = mPageWheelLinearLayout.getCurrentPos();
						if(currentPos > 0){
							ViewGroup vGPa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
							if(vGPa!=null) vGPa.getChildAt(0).setFocusable(true);
						}
						try{
							ViewGroup vGNa = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
							if(vGNa!=null) vGNa.getChildAt(0).setFocusable(true);
						}catch (Exception e) {
						}
					}
				}
			}
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled. Returning false leaves default grid navigation
				// in place.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
						int pos = ((GridView)v).getSelectedItemPosition();
						// Even positions are in the left column. Left from there moves to the
						// previous item, which is the right item of the row above. From item 0 it
						// goes to the previous page and selects its item 11, the bottom-right
						// cell.
						if(pos % 2 == 0){
							if(currentGridView.getSelectedItemPosition() != 0){
								currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
							}else{
								ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()-1);
								if(vG != null){
									// Set before requestFocus so that onFocusChange keeps
									// selection 11 instead of computing its own.
									rightDownFlag = true;
									vG.requestFocus();
									((GridView)vG.getChildAt(0)).setSelection(11);
								}
							}
							return true;
						}
						return false;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						try{
							// Odd positions are in the right column. Right from there moves to the
							// next item, or from the page's last item to item 0 of the next page.
							// Any exception here falls through to return false.
							if((currentGridView.getSelectedItemPosition()+1) % 2 == 0){
								if(currentGridView.getSelectedItemPosition() != currentGridView.getCount()-1){
									currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
								}else{
									ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()+1);
									if(vG != null){
										rightDownFlag = true;
										vG.requestFocus();
										((GridView)vG.getChildAt(0)).setSelection(0);
									}
								}
								return true;
							}
						}catch (Exception e) {
						}
						return false;
					}else{
						return false;
					}
				}
				return false;
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A null view also resets previousView to null through the assignment below.
				if(view == null){
				}else{
					// Each animation runs from the previous item's position to the new item's
					// position, both shifted by the same fixed offsets. The hover therefore lines
					// up with whichever item it lands on.
					if(previousView == null){
						TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(100), view.getX() + MeasureUtil.getWidthSize(100)
								, MeasureUtil.getHeightSize(120), view.getY() + MeasureUtil.getHeightSize(120));
						ani.setFillAfter(true);
						hoverImage.startAnimation(ani);
					}else{
						TranslateAnimation ani = new TranslateAnimation
								(previousView.getX() + MeasureUtil.getWidthSize(100), view.getX() + MeasureUtil.getWidthSize(100)
										, previousView.getY() + MeasureUtil.getHeightSize(120), view.getY() + MeasureUtil.getHeightSize(120));
						ani.setFillAfter(true);
						hoverImage.startAnimation(ani);
					}
				}
				previousView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			/**
			 *通过当前页面的gridView和下一页面的列表数来求出下一页应该选中的索引
			 * @param select 当前页面选中的索引
			 * @param page 下一页的页码
			 * @param size 列表总数
			 * @return 下一页应该选中的索引
			 */
			public int getDownSelectPos(int select, int page, int size){
				// pos becomes the column, 0 or 1. The +10-10 leaves adjust equal to that column.
				int pos = 0;
				int adjust = 0;
				pos = select % 2;
				adjust = pos + 10 - 10;
				// Page p starts at list index p*12. If the item in the same column would be past
				// the end of the list, the page's last item is chosen instead. For example, with
				// select=11, page=1 and size=13, 12+1 >= 13 gives 13-12-1 = 0. With size=20 the
				// result is 1.
				if(page * 2 * 6 + adjust>=size){
					pos = size - page * 2 * 6 - 1;
				}else{
					pos = adjust;
				}
				return pos;
			}

			public int getUpSelectPos(int select){
				int adjust = 0;
				// Adding 10 moves a top-row position to the same column in the bottom row. For
				// example, 1 becomes 11 and 0 becomes 10.
				adjust = select + 10;
				return adjust;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid's tag is its page index, so the list index is page*12 + position. For
				// example, page 2, position 5 gives 29.
				int parentPos = (Integer) parent.getTag();
				int sel = parentPos * 2 * 6 + position;
				Intent intent = new Intent(mContext, DianboPlayerActivity.class);
				intent.putExtra("videoinfo", videoInfo);
				// The whole list goes along with the index so the player can locate the clicked
				// episode in it.
				intent.putExtra("videodetailsinfo", videoDetailsInfos);
				intent.putExtra("index", sel);
				mContext.startActivity(intent);
			}

}
