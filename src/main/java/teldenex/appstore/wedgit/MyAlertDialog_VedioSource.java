/*
 * Shows a dialog of app entries laid out as pages inside a PageWheelLinearLayout, where each
 * page's first child is a GridView of 4 columns and 3 rows tagged with its page index. A hover
 * image is moved with a TranslateAnimation from the previously selected cell to the newly selected
 * one, offset by scaled 57 and 160. onFocusChange scrolls the wheel by one page when focus moves
 * to another grid, and picks the matching column there. onKey carries left and right presses at a
 * row's edge into the previous or next page. previousView, previousPage, preivousGridView and
 * rightDownFlag are shared between these callbacks, and each callback reads what the others last
 * wrote.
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
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoSearchItem;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.VideoSourceType;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_VedioSource extends Dialog implements View.OnFocusChangeListener,View.OnKeyListener,AdapterView.OnItemSelectedListener{
	public MyAlertDialog_VedioSource(Context context, int theme) {
		super(context,theme);
		mContext = context;
	}
	public MyAlertDialog_VedioSource(Context context) {
		this(context,R.style.dialog);
	}
	
	/**
	 * Holds one page per child; getCurrentPos() gives the index of the page in view, which is used
	 * to reach its neighbours.
	 */
	private PageWheelLinearLayout mPageWheelLinearLayout;
	private VideoSearchItem videoSearchItem;
	private ArrayList<SourceInfoItem> sourceList;
	private HashMap<String, VideoSourceType> sourceMap;
	
	/**
	 * Cell the hover was last moved to; null until the first selection, when animations start from
	 * the bare offsets instead.
	 */
	private View previousView; 
	private int currentPage;
	private GridView currentGridView;
	private int previousPage = 0;
	private ArrayList<MiniApkInfoItem> infoList;
	private GridView preivousGridView;
	private ImageView hoverImage;
	private final int INITCOMPELETE = 1;
	private Context mContext;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Set by onKey when a horizontal press crosses to another page, so that onFocusChange keeps
	 * the selection onKey chose instead of replacing it with the column match; cleared again by
	 * onFocusChange.
	 */
	private boolean rightDownFlag = false;
	private BitmapManager mBitmapManager;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_menuapp);
		
		RelativeLayout menuAppBg = (RelativeLayout)findViewById(R.id.dialog_add_common_bg);
		menuAppBg.setBackgroundResource(R.drawable.quick_app_bg);
		
		TextView titleText = (TextView)findViewById(R.id.dialog_add_common_title);
		RelativeLayout.LayoutParams titleTextPa = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
		titleTextPa.leftMargin = (int) MeasureUtil.getWidthSize(95);
		titleTextPa.topMargin = (int) MeasureUtil.getHeightSize(55);
		titleText.setLayoutParams(titleTextPa);
		MeasureUtil.setTextSize(titleText, 28f);
		
		View lineView = (View)findViewById(R.id.dialog_add_common_line);
		RelativeLayout.LayoutParams lineViewPa = (RelativeLayout.LayoutParams)lineView.getLayoutParams();
		lineViewPa.width = (int) MeasureUtil.getWidthSize(1640);
		lineViewPa.height = (int) MeasureUtil.getHeightSize(2);
		lineViewPa.topMargin = (int) MeasureUtil.getHeightSize(15);
		lineView.setLayoutParams(lineViewPa);
		
		hoverImage = (ImageView)findViewById(R.id.dialog_add_common_hover);
		hoverImage.setImageResource(R.drawable.local_icon_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(254);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(274);
		hoverImage.setLayoutParams(hoverImagePa);
		
		mPageWheelLinearLayout = (PageWheelLinearLayout)findViewById(R.id.dialog_add_common_wheel);
		RelativeLayout.LayoutParams mPageWheelLinearLayoutPa = (RelativeLayout.LayoutParams)mPageWheelLinearLayout.getLayoutParams();
		mPageWheelLinearLayoutPa.topMargin = (int) MeasureUtil.getHeightSize(160);
		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);
		
		// The same listener object is passed to the adapter for focus, key and selection
		// callbacks, and these methods depend on that wiring.
		AdapterForMenuAppPageLinearLayout adapter = new AdapterForMenuAppPageLinearLayout(mContext, infoList, this,this,mItemClickListener,this,mBitmapManager);
		mPageWheelLinearLayout.setAdapter(adapter);
		
		// wait until the first page has been laid out, then hand focus to it on the UI thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Polls every 100 ms until the wheel has its first child, because focus cannot be
				// given before layout; with no page to add, or on an interrupt, the thread ends.
				while(true){
					if(infoList == null || infoList.isEmpty()){
						return;
					}
					if(null ==mPageWheelLinearLayout.getChildAt(0)){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}else
						break;
				}
				// mHandler was created with the dialog, so the focus request runs on that thread
				// rather than on this polling thread.
				mHandler.sendEmptyMessage(INITCOMPELETE);
			}
		}).start();
	}
	
	/**
	 * Use this constructor for the grid: onCreate builds its adapter and its focus thread from the
	 * infoList, click listener and BitmapManager stored here.
	 */
	public MyAlertDialog_VedioSource(Context context, ArrayList<MiniApkInfoItem> infos,AdapterView.OnItemClickListener mClickListener,BitmapManager mBitmapManager) {
		this(context,R.style.dialog);
		infoList = infos;
		mItemClickListener = mClickListener;
		this.mBitmapManager = mBitmapManager;
	}

	public MyAlertDialog_VedioSource(Context context, VideoSearchItem source, HashMap<String, VideoSourceType> sourceType) {
		this(context,R.style.dialog);
		videoSearchItem = source;
		sourceList = videoSearchItem.getSourceList();
		sourceMap = sourceType;
	}
	
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INITCOMPELETE:
				//初始化时，对子页面内的GridView获得焦点并设置默认焦点
				ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(0);
				if(null != vG){
					// The grid is made focusable before requestFocus, so the request can land on
					// it and trigger onFocusChange.
					vG.getChildAt(0).setFocusable(true);
					vG.getChildAt(0).requestFocus();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus && (null != v)){
			hoverImage.setVisibility(View.VISIBLE);
			// The page index comes from the view's tag, so each page grid must be tagged with an
			// Integer, or this cast fails.
			currentPage = (Integer)v.getTag();
			currentGridView = (GridView)v;
			if(null == previousView){
				currentGridView.setSelection(0);
			}
			
			// Moving to a later page, for example from a selection of 2 on page 0 with 30 items,
			// gives getDownSelectPos(2, 0, 30) = 2, which is the same column in the top row.
			if(currentPage > previousPage){
				mPageWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getHeightSize(800));
				int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage-1, infoList.size());
				// If the new grid's selection still differs, the method only sets it, records the
				// page and returns without animating the hover here.
				if(currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag){
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;
					// Marks the pages on either side of the one in view as focusable, so the next
					// cross-page move has a target; any exception from a missing child is ignored.
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					if(currentPos > 0){
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(null != vG){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(null != vG){
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {
					}
					return;
				}
				rightDownFlag = false;
				View selectView = currentGridView.getSelectedView();
				float px;
				float py;
				// With no earlier cell, the animation starts at the bare offsets, that is, at the
				// grid origin.
				if(null == previousView){
					px = 0 + MeasureUtil.getWidthSize(57);
					py = 0 + MeasureUtil.getHeightSize(160);
				}else{
					px = previousView.getX()+MeasureUtil.getWidthSize(57);
					py = previousView.getY()+MeasureUtil.getHeightSize(160);
				}
				TranslateAnimation ani = new TranslateAnimation(px, selectView.getX()+MeasureUtil.getWidthSize(57), py, selectView.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				previousView = selectView;
			}else if(currentPage < previousPage){
				// Moving to an earlier page maps the top-row column to the bottom row, so
				// getUpSelectPos(1) = 9.
				int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
				mPageWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getHeightSize(800));
				if(currentGridView.getSelectedItemPosition() != selectPos & !rightDownFlag ){
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					if(currentPos > 0){
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(null != vG){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(null != vG){
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {
					}
					return;
				}
				rightDownFlag = false;
				View selectView = currentGridView.getSelectedView();
				// This branch reads previousView without a null check, so it needs a cell to have
				// been selected before.
				float px = previousView.getX()+MeasureUtil.getWidthSize(57);
				float py = previousView.getY()+MeasureUtil.getHeightSize(160);
				TranslateAnimation ani = new TranslateAnimation(px, selectView.getX()+MeasureUtil.getWidthSize(57), py, selectView.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				previousView = selectView;
			}else{
				// On the same page, the hover is placed only once, on the first cell, when nothing
				// has been selected yet; the animation's start and end are the same point.
				View view = currentGridView.getChildAt(0);
				if(null == previousView){
					TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(57), MeasureUtil.getWidthSize(57), MeasureUtil.getHeightSize(160), MeasureUtil.getHeightSize(160));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = view;
				}
			}
			previousPage = currentPage;
			preivousGridView = currentGridView;
			int currentPos = mPageWheelLinearLayout.getCurrentPos();
			if(currentPos > 0){
				ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos-1);
				if(null != vG){
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos+1);
				if(null != vG){
					vG.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// A column-0 cell (position % 4 == 0) is a left edge. Position 4 moves to 3, the end of
		// the row above, while position 0 moves to the previous page with its last cell, 11,
		// selected.
		if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			int pos = ((GridView)v).getSelectedItemPosition();
			if(pos%4 == 0){
				if(currentGridView.getSelectedItemPosition() != 0){
					currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
				}else{
					//对子窗口对的GridView获得焦点并设置默认焦点
					ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()-1);
					if(null != vG){
						rightDownFlag = true;
						vG.requestFocus();
						((GridView)vG.getChildAt(0)).setSelection(11);
					}
				}
				// Returning true consumes the key so the default focus search doesn't also act on
				// it.
				return true;
			}
		}else if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			try {
				int pos = currentGridView.getSelectedItemPosition();
				// A last-column cell ((pos + 1) % 4 == 0) is a right edge. Position 7 moves to 8,
				// while the grid's last item moves to the next page at cell 0; other presses fall
				// through and return false.
				if((pos+1)%4 == 0){
					if(currentGridView.getSelectedItemPosition() != currentGridView.getCount()-1){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
					}else{
						//对子窗口中的GridView对获得焦点并设置默认焦点
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()+1);
						if(null != vG){
							rightDownFlag = true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(0);
						}
					}
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		TranslateAnimation ani;
		if(view != null){
			// The hover is animated only for a non-null view, but previousView is overwritten even
			// with null, so the next move then starts from the offsets.
			if(null == previousView){
				ani = new TranslateAnimation(MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57), MeasureUtil.getHeightSize(160), view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}else{
				ani = new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57), previousView.getY()+MeasureUtil.getHeightSize(160), view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
		}
		previousView = view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	public int getDownSelectPos(int select,int page, int size){
		// The +8-8 cancels, so only the column, 0 to 3, of the selection on the page being left is
		// kept.
		int pos = (select%4)+8-8;
		// On a short last page the column may be past the last item; page is the zero-based index
		// of the page being left, so with size 30 and page 1 the result is clamped to 30-24-1=5.
		if((page+1)*4*3+pos >= size){
			pos = size - (page+1)*4*3 -1;
		}
		return pos;
	}
	
	public int getUpSelectPos(int select){
		// Adds two rows of four, so a top-row position 0 to 3 becomes the same column in the
		// bottom row, 8 to 11.
		return select+8;
	}
}
