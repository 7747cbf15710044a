/*
 * A dialog that pages a list of LocalAppInfo entries through a PageWheelLinearLayout, one GridView
 * per page, and moves a hover image over the selected cell for D-pad navigation. The dialog passes
 * itself to the page adapter as focus, key and item-selected listener. onFocusChange tracks which
 * page is active, onKey handles moves across page edges, and onItemSelected moves the hover within
 * a page. These three share currentPage, previousPage, preivousGridView, previousView,
 * currentCount and rightDownFlag, so each callback's updates steer the next one. After layout, a
 * background thread waits for the first page to appear, and the handler then gives that page
 * focus.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.List;

import teldenex.appstore.bean.LocalAppInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.RobustImageView;

public class MyAlertDialog_AddSys extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener{

	/**
	 * Highlight frame that marks the selected cell. Its TranslateAnimation is kept with
	 * setFillAfter, and every move offsets the cell position by 21 scaled width units and 145
	 * scaled height units.
	 */
	private ImageView hoverImage;
	private PageWheelLinearLayout mPageWheelLinearLayout;
	private AdapterForAddCommonPageLinearLayout adapter;
	private TextView pageNumberText;
	private TextView pageTotalText;
	private RobustImageView prePageImage;
	private RobustImageView nextPageImage;
	private GridView currentGridView;
	/**
	 * Zero-based index of the page whose grid last gained focus, read from that grid's Integer
	 * tag.
	 */
	private int currentPage;
	/**
	 * Page index seen on the previous focus change; comparing it with currentPage tells
	 * onFocusChange whether the user moved down, moved up or stayed on the same page.
	 */
	private int previousPage = 0;
	private GridView preivousGridView;
	/**
	 * Cell the hover image last moved to. It is null until the first move, and while it is null
	 * animations start from the page origin instead.
	 */
	private View previousView;
	private final int INITCOMPELETE = 0x1;
	private Context mContext;
	/**
	 * Set by onKey just before it hands focus to a neighbouring page with an explicit selection,
	 * so onFocusChange keeps that selection instead of computing its own; the focus handler clears
	 * it again.
	 */
	private boolean rightDownFlag = false;
	/**
	 * Item count of the focused grid; onItemSelected ignores positions at or beyond it.
	 */
	private int currentCount = 0;
	/**
	 * Animation duration in milliseconds, short enough that the hover effectively jumps.
	 */
	private final int ANITIME = 10;
	private List<LocalAppInfo> apkInfos;
	private AdapterView.OnItemClickListener mItemClickListener;
	public MyAlertDialog_AddSys(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public MyAlertDialog_AddSys(Context context) {
		this(context,R.style.dialog);
	}
	/**
	 * The list and click listener are only stored here and reach the adapter in onCreate, so they
	 * must be supplied before the dialog is shown.
	 */
	public MyAlertDialog_AddSys(Context context,List<LocalAppInfo> infos,
			AdapterView.OnItemClickListener mClickListener){
		this(context,R.style.dialog);
		this.apkInfos = infos;
		this.mItemClickListener = mClickListener;
	}
	/**
	 * Sizes the views through MeasureUtil so the layout scales with the screen, then builds the
	 * page adapter. The adapter's count is the number of pages, shown as "/N" beside the current
	 * page number. The next-page arrow is shown only when there are two or more pages.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_sysapp);

		((RelativeLayout)findViewById(R.id.dialog_add_common_bg)).setBackgroundResource(R.drawable.dialog_sysapp_bg);
		
		TextView titleText = (TextView)findViewById(R.id.dialog_add_common_title);
		RelativeLayout.LayoutParams titleTextPa = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
		titleTextPa.leftMargin = (int) MeasureUtil.getWidthSize(58);
		titleTextPa.topMargin = (int) MeasureUtil.getHeightSize(43);
		titleText.setLayoutParams(titleTextPa);
		MeasureUtil.setTextSize(titleText, 28);
		
		pageNumberText = (TextView)findViewById(R.id.dialog_add_common_page);
		MeasureUtil.setTextSize(pageNumberText, 28);
		
		prePageImage = (RobustImageView)findViewById(R.id.app_pre_page);
		RelativeLayout.LayoutParams prePageImagePa = (RelativeLayout.LayoutParams)prePageImage.getLayoutParams();
		prePageImagePa.width = (int) MeasureUtil.getWidthSize(71);
		prePageImagePa.height = (int) MeasureUtil.getHeightSize(51);
		prePageImage.setLayoutParams(prePageImagePa);
		
		nextPageImage = (RobustImageView)findViewById(R.id.app_next_page);
		RelativeLayout.LayoutParams nextPageImagePa = (RelativeLayout.LayoutParams)nextPageImage.getLayoutParams();
		nextPageImagePa.width = (int) MeasureUtil.getWidthSize(71);
		nextPageImagePa.height = (int) MeasureUtil.getHeightSize(51);
		nextPageImagePa.bottomMargin = (int) MeasureUtil.getHeightSize(3);
		nextPageImage.setLayoutParams(nextPageImagePa);
		
		pageTotalText = (TextView)findViewById(R.id.dialog_total_page);
		RelativeLayout.LayoutParams pageNumberTextPa = (RelativeLayout.LayoutParams)pageTotalText.getLayoutParams();
		pageNumberTextPa.rightMargin = (int) MeasureUtil.getWidthSize(106);
		pageTotalText.setLayoutParams(pageNumberTextPa);
		MeasureUtil.setTextSize(pageTotalText, 28);
		
		hoverImage = (ImageView)findViewById(R.id.dialog_add_common_hover);
		hoverImage.setImageResource(R.drawable.local_icon_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(350);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(275);
		hoverImage.setLayoutParams(hoverImagePa);

		mPageWheelLinearLayout = (PageWheelLinearLayout)findViewById(R.id.dialog_add_common_wheel);
		RelativeLayout.LayoutParams mPageWheelLinearLayoutPa = (RelativeLayout.LayoutParams)mPageWheelLinearLayout.getLayoutParams();
		mPageWheelLinearLayoutPa.topMargin = (int) MeasureUtil.getHeightSize(160);
		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);
		
		adapter = new AdapterForAddCommonPageLinearLayout(mContext,apkInfos,this,this,mItemClickListener,this);
		mPageWheelLinearLayout.setAdapter(adapter);
		if(adapter.getCount() != 0){
			pageNumberText.setText("1");
			pageTotalText.setText("/"+adapter.getCount());
			if(adapter.getCount() > 1){
				nextPageImage.setVisibility(View.VISIBLE);
			}
		}
		// Wait until the first page exists, then let the handler focus it
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					// With no pages nothing can take focus, so the thread ends without posting.
					if(adapter.getCount() == 0){
						return;
					}
					if(mPageWheelLinearLayout.getChildAt(0) == null){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					}else{
						break;
					}
				}
				// Focusing is a view operation, so it is handed to mHandler rather than done on
				// this background thread.
				mHandler.sendEmptyMessage(INITCOMPELETE);
			}
		}).start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	/**
	 * Time of the last accepted up or down key, shared by both directions for the 200 ms debounce
	 * in onKey.
	 */
	private long curTime = 0;
	/**
	 * Created along with the dialog, so it handles messages on the thread that built the dialog.
	 * INITCOMPELETE focuses the grid inside the first page so D-pad input has a starting point.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITCOMPELETE:
				ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
				.getChildAt(0);
				if(vG != null){
					vG.getChildAt(0).setFocusable(true);
					vG.getChildAt(0).requestFocus();
				}
				break;
			}
		};
	};

	/**
	 * Runs when a page grid gains focus; the grid must carry its page index as an Integer tag.
	 * Moving to a later page scrolls the wheel down 800 scaled units and puts the selection in the
	 * same column of the new page's top row. Moving to an earlier page scrolls up and uses the
	 * bottom row. When the selection has to change, the method sets it and returns early. Every
	 * path makes the adjacent pages' grids focusable so the next page move can land on them.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus && v != null){
			hoverImage.setVisibility(View.VISIBLE);
			currentPage = (Integer) v.getTag();
			currentGridView = (GridView)v;
			currentCount = currentGridView.getCount();
			pageNumberText.setText((currentPage+1)+"");
			if(previousView == null){
				currentGridView.setSelection(0);
			}
			if(currentPage+1 < adapter.getCount()){
				nextPageImage.setVisibility(View.VISIBLE);
			}else{
				nextPageImage.setVisibility(View.GONE);
			}
			if(currentPage > 0){
				prePageImage.setVisibility(View.VISIBLE);
			}else{
				prePageImage.setVisibility(View.GONE);
			}
			if(currentPage > previousPage){					
				float px;
				float py;
				mPageWheelLinearLayout.smoothScrollBy(0, (int) MeasureUtil.getHeightSize(800));
				// The previous grid's selected column picks the target, clamped to the new page's
				// last item when that page is short.
				int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(),currentPage,apkInfos.size());
				if(currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag){
					// The target lies past the grid's laid-out children, so the hover is moved to
					// the last child directly.
					if(selectPos >= currentGridView.getChildCount()){ 
						View selectView = (View) currentGridView.getChildAt(currentGridView.getChildCount() -1);
						TranslateAnimation ani = new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(21),selectView.getX()+MeasureUtil.getWidthSize(21),
								previousView.getY()+MeasureUtil.getHeightSize(145),selectView.getY()+MeasureUtil.getHeightSize(145));
						ani.setFillAfter(true);
						ani.setDuration(ANITIME);
						hoverImage.startAnimation(ani);
						previousView = selectView;
					}
					currentGridView.setSelection(selectPos);
					
					// Bookkeeping and neighbour focusability are repeated here because the early
					// return skips the shared tail below.
					previousPage = currentPage;
					preivousGridView = currentGridView;
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					if(currentPos > 0){
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos -1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
						ViewGroup vG =  (ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos + 1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}catch(Exception e){}
					return;
				}else{
					// The selection already matches or was set by onKey, so only the hover needs
					// to follow it, starting from the page origin on the first move.
					rightDownFlag = false;
					View selectView = currentGridView.getSelectedView();
					if(previousView == null){
						px = 0+MeasureUtil.getWidthSize(21);
						py = 0+MeasureUtil.getHeightSize(145);
					}else{
						px = previousView.getX()+MeasureUtil.getWidthSize(21);
						py = previousView.getY()+MeasureUtil.getHeightSize(145);
					}
					TranslateAnimation ani = new TranslateAnimation(px,selectView.getX()+MeasureUtil.getWidthSize(21),
							py,selectView.getY()+MeasureUtil.getHeightSize(145));
					ani.setFillAfter(true);
					ani.setDuration(ANITIME);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
			}else if(currentPage < previousPage){
				// Going up lands on the bottom row: top-row position 2 on the page below becomes
				// 10 here.
				int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
				mPageWheelLinearLayout.smoothScrollBy(0, -(int) MeasureUtil.getHeightSize(800));
				if(currentGridView.getSelectedItemPosition() != selectPos & !rightDownFlag){
					currentGridView.setSelection(selectPos);
					
					previousPage = currentPage;
					preivousGridView = currentGridView;
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					if(currentPos > 0){
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos -1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
					ViewGroup vG =  (ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos + 1);
					if(vG != null){
						vG.getChildAt(0).setFocusable(true);
					}
					}catch(Exception e){}
					return;
				}else{
					rightDownFlag = false;
					View selectView = currentGridView.getSelectedView();
					// Start and end points are equal, so the hover jumps to the selected cell with
					// no visible slide.
					TranslateAnimation ani = new TranslateAnimation(selectView.getX()+MeasureUtil.getWidthSize(21),selectView.getX()+MeasureUtil.getWidthSize(21),
							selectView.getY()+MeasureUtil.getHeightSize(145),selectView.getY()+MeasureUtil.getHeightSize(145));
					ani.setFillAfter(true);
					ani.setDuration(ANITIME);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
			}else{
				// The same page was refocused; the hover is placed at the origin only if it has
				// never been placed.
				View view = currentGridView.getChildAt(0);
				if(previousView == null){
					TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(21),MeasureUtil.getWidthSize(21),
							MeasureUtil.getHeightSize(145),MeasureUtil.getHeightSize(145));
					ani.setFillAfter(true);
					ani.setDuration(ANITIME);
					hoverImage.startAnimation(ani);
					previousView = view;
				}
			}
			// Remember this page so the next focus change can tell the direction of travel.
			previousPage = currentPage;
			preivousGridView = currentGridView;
			int currentPos = mPageWheelLinearLayout.getCurrentPos();
			if(currentPos > 0){
				ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
						.getChildAt(currentPos -1);
				if(vG != null){
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try{
			ViewGroup vG =  (ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos + 1);
			if(vG != null){
				vG.getChildAt(0).setFocusable(true);
			}
			}catch(Exception e){}
		}
	}

	/**
	 * Handles the D-pad for a page grid. Left in the first column steps to the end of the previous
	 * row, for example position 4 to 3. From position 0 it focuses the previous page and selects
	 * its position 11, the last cell of a full page. Right in the last column steps to the start
	 * of the next row, for example 3 to 4. From the last item, when that item sits in the last
	 * column, it focuses the next page at position 0. Up and down return false so the default
	 * focus movement runs, but presses within 200 ms of the last accepted one are consumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				int pos = ((GridView)v).getSelectedItemPosition();
				if(pos%4==0){
					if(currentGridView.getSelectedItemPosition() != 0){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
					}else{
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(mPageWheelLinearLayout.getCurrentPos() -1);
						if(vG != null){
							// Set before requestFocus so the focus handler keeps the position
							// chosen on the next line.
							rightDownFlag = true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(11);
						}
					}
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				try{
				if((currentGridView.getSelectedItemPosition()+1)%4==0){
					if(currentGridView.getSelectedItemPosition() != currentGridView.getCount()-1){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
					}else{
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(mPageWheelLinearLayout.getCurrentPos() +1);
						if(vG != null){
							rightDownFlag = true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(0);
						}
					}
					return true;
				}
				}catch(Exception e){}
			} else if(event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_UP){
				if(System.currentTimeMillis() - curTime < 200){
					return true;
				}
				curTime = System.currentTimeMillis();
				
			} else if(event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				if(System.currentTimeMillis() - curTime < 200){
					return true;
				}
				curTime = System.currentTimeMillis();
			}
		return false;
	}
	/**
	 * Moves the hover onto the newly selected cell of the focused grid. The first move slides in
	 * from the page origin; later moves place it directly on the cell, with start and end points
	 * equal. Positions beyond currentCount and a null view are ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(position+1 <= currentCount && view != null){
			if(previousView == null){
				TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(21),view.getX()+MeasureUtil.getWidthSize(21),
						MeasureUtil.getHeightSize(145),view.getY()+MeasureUtil.getHeightSize(145));
				ani.setFillAfter(true);
				ani.setDuration(ANITIME);
				hoverImage.startAnimation(ani);
			}else{
				TranslateAnimation ani = new TranslateAnimation(view.getX()+MeasureUtil.getWidthSize(21),view.getX()+MeasureUtil.getWidthSize(21),
						view.getY()+MeasureUtil.getHeightSize(145),view.getY()+MeasureUtil.getHeightSize(145));
				ani.setFillAfter(true);
				ani.setDuration(ANITIME);
				hoverImage.startAnimation(ani);
			}
			previousView = view;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	// Pages hold 4 columns x 3 rows; clamp to the last item when the page is not full
	public int getDownSelectPos(int select,int page,int size){
		// Adding and subtracting 8 cancel out, leaving the column index 0 to 3, which is the
		// matching top-row position on the next page.
		int pos = select%4+8-8;
		// Worked example: with 27 items, page 2 holds items 24 to 26. A column of 3 gives 24+3 =
		// 27, which is not less than 27, so pos becomes 27-24-1 = 2, the page's last item.
		if(page*4*3+pos >= size){
			pos = size-page*4*3-1;
		}
		return pos;
	}
	/**
	 * Maps a top-row position 0 to 3 to the cell in the same column of the bottom row, 8 to 11,
	 * which exists only on a full page.
	 */
	public int getUpSelectPos(int select){
		return select+8;
	}

}
