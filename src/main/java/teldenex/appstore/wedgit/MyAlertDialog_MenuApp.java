/*
 * A dialog that shows a list of apps as pages of GridViews inside a PageWheelLinearLayout, with
 * one hover image slid over whichever cell is selected. onCreate sizes the views and passes the
 * list to an adapter, giving this dialog as its focus, key and item-selected listener. A
 * background thread then waits for the first page and posts to mHandler, which focuses that page's
 * grid. onFocusChange works out page changes from the focused grid's tag, scrolls the wheel, picks
 * a matching cell and keeps the neighbouring pages focusable, while onKey moves the selection
 * across row ends and pages and onItemSelected animates the hover. These callbacks share
 * previousView, previousPage, preivousGridView and rightDownFlag.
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

import java.util.ArrayList;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_MenuApp extends Dialog 
							implements View.OnFocusChangeListener,View.OnKeyListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Grid that last had focus; its selected position is read when focus moves to another page.
	 */
	private GridView preivousGridView;
	private GridView currentGridView;
	
	/**
	 * Cell the hover image currently sits on; null means the hover starts from the grid origin.
	 */
	private View previousView;
	
	
	/**
	 * Starts at 0, so the first focus on a grid tagged 0 takes the same-page branch of
	 * onFocusChange.
	 */
	private int previousPage = 0;
	private int currentPage;

	private Context mContext;
	private ArrayList<MiniApkInfoItem> infoList;
	private PageWheelLinearLayout mPageWheelLinearLayout;
	private ImageView hoverImage;
	private Handler mHandler;
	private final int INITCOMPELETE = 1;
	
	private AdapterView.OnItemClickListener mItemClickListener;
	
	private BitmapManager mBitmapManager;
	
	/**
	 * Set by onKey when a left/right key jumps to another page, so onFocusChange keeps the cell
	 * onKey chose instead of picking its own; onFocusChange clears it.
	 */
	private boolean rightDownFlag = false;
	
	private String titlename = null;
	
	
	public MyAlertDialog_MenuApp(Context context, int theme) {
		super(context, theme);
		// Built in the constructor on the constructing thread, so handleMessage runs on that
		// thread's looper and can request focus there.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case INITCOMPELETE:
					// Child 0 of the wheel is the first page, and that page's child 0 is its
					// GridView.
					ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(0);
					if(vG != null){
						vG.getChildAt(0).setFocusable(true);
						vG.getChildAt(0).requestFocus();
					}
					break;
				}
			}
		};
		mContext = context;
	}

	public MyAlertDialog_MenuApp(Context context) {
		this(context, R.style.dialog);
	}
	
	/**
	 * onCreate reads the list, listener and bitmap manager, so they must be set before the dialog
	 * is shown.
	 */
	public MyAlertDialog_MenuApp(Context context, ArrayList<MiniApkInfoItem> infos,AdapterView.OnItemClickListener mClickListener, BitmapManager mBitmapManager){
		this(context,R.style.dialog);
		infoList = infos;
		mItemClickListener = mClickListener;
		this.mBitmapManager = mBitmapManager; 
	}
	
	/**
	 * 有标题的
	 * @param context
	 * @param infos
	 * @param mClickListener
	 * @param mBitmapManager
	 * @param titlename
	 */
	public MyAlertDialog_MenuApp(Context context, ArrayList<MiniApkInfoItem> infos,AdapterView.OnItemClickListener mClickListener, BitmapManager mBitmapManager,String titlename){
		this(context,R.style.dialog);
		infoList = infos;
		mItemClickListener = mClickListener;
		this.mBitmapManager = mBitmapManager; 
		// A null title leaves whatever text the layout gives the title view.
		this.titlename = titlename;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_menuapp);
		((RelativeLayout)findViewById(R.id.dialog_add_common_bg)).setBackgroundResource(R.drawable.quick_app_bg);
		
		TextView titleText = (TextView)findViewById(R.id.dialog_add_common_title);
		RelativeLayout.LayoutParams titleTextPa = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		// Sizes are given in design units and scaled to the screen by MeasureUtil, here a 95 x 55
		// offset.
		titleTextPa.leftMargin = (int)MeasureUtil.getWidthSize(95f);
		titleTextPa.topMargin = (int)MeasureUtil.getHeightSize(55f);	
		titleText.setLayoutParams(titleTextPa);
		if(null != titlename)
		{
			titleText.setText(titlename);
		}
		MeasureUtil.setTextSize(titleText, 28);
		
		View lineView = (View)findViewById(R.id.dialog_add_common_line);
				RelativeLayout.LayoutParams lineViewPa = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
				lineViewPa.width = (int)MeasureUtil.getWidthSize(1640f);
				lineViewPa.height = (int)MeasureUtil.getHeightSize(2f);
				lineViewPa.topMargin = (int)MeasureUtil.getHeightSize(15f);		
		lineView.setLayoutParams(lineViewPa);

		
		hoverImage = (ImageView)findViewById(R.id.dialog_add_common_hover);
		hoverImage.setImageResource(R.drawable.local_icon_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		// The hover is 3 units larger than 251 x 271 in each direction.
		hoverImagePa.width = (int)MeasureUtil.getWidthSize(251f + 3);
		hoverImagePa.height = (int)MeasureUtil.getHeightSize(271f + 3);
		
		hoverImage.setLayoutParams(hoverImagePa);
		
		mPageWheelLinearLayout = (PageWheelLinearLayout)findViewById(R.id.dialog_add_common_wheel);
		RelativeLayout.LayoutParams mPageWheelLinearLayoutPa = (RelativeLayout.LayoutParams) mPageWheelLinearLayout.getLayoutParams();
		// This 160 top margin is the same 160 added to cell Y positions when the hover is
		// animated.
		mPageWheelLinearLayoutPa.topMargin = (int)MeasureUtil.getHeightSize(160f);
		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);
		
		// This dialog is passed three times, once for each listener interface it implements.
		AdapterForMenuAppPageLinearLayout adapter = new AdapterForMenuAppPageLinearLayout(mContext, infoList, 
				this, this, mItemClickListener,this,mBitmapManager);
		mPageWheelLinearLayout.setAdapter(adapter);
		
		//等待第一页加载完成后再设置焦点
		new Thread(new Runnable() {
			public void run() {
				if(infoList == null || infoList.isEmpty()){
					return;
				}
				while(((ViewGroup)mPageWheelLinearLayout.getChildAt(0)) == null)
				{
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
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
	}




	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gains are handled; losing focus changes nothing.
		if(hasFocus && v!=null){
			hoverImage.setVisibility(View.VISIBLE);
			// Each grid's tag must be an Integer page index, or the cast throws.
			currentPage = (Integer)v.getTag();
			currentGridView = ((GridView)v);
			if(previousView == null){
				currentGridView.setSelection(0);
			}
				
			// Moving to a later page scrolls the wheel down by 800 scaled units.
			if(currentPage > previousPage){
				mPageWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getHeightSize(800f));
				//下
				int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage,infoList.size());
				// The first time focus arrives on the new page, the matching cell is selected and
				// page state updated, and the method returns without moving the hover. When onKey
				// caused the jump, rightDownFlag skips this and the hover animates straight to the
				// cell onKey chose.
				if(currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag){
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					// Neighbouring pages are made focusable so the D-pad can reach them from this
					// page.
					if(currentPos > 0){
						//如果有上一页，使其GridView可获得焦点
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos - 1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
						//如果有下一页，使其GridView可获得焦点
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos + 1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}catch(Exception e){
						return;
					}
					return;
				}else{
					rightDownFlag = false;
				}
				View selectView = currentGridView.getSelectedView();
				float px,py;
				// The 57 and 160 offsets turn cell coordinates into hover coordinates; with no
				// previous cell the animation starts from the offsets alone.
				if(previousView == null){
					px = 0 + MeasureUtil.getWidthSize(57f);
					py = 0 + MeasureUtil.getHeightSize(160f);
				}else{
					px = previousView.getX() + MeasureUtil.getWidthSize(57f);
					py = previousView.getY() + MeasureUtil.getHeightSize(160f);
				}
				TranslateAnimation ani = new TranslateAnimation(px, selectView.getX() + MeasureUtil.getWidthSize(57f), py,
						selectView.getY() + MeasureUtil.getHeightSize(160f));
				// setFillAfter keeps the hover at the end point after the animation ends.
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				
				previousView = selectView;
			}else if(currentPage < previousPage){
				//UP
				int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
				mPageWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getHeightSize(800f));
				if(currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag){
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;
					int currentPos = mPageWheelLinearLayout.getCurrentPos();
					if(currentPos > 0){
						//如果有上一页，使其GridView可获得焦点
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos - 1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
						//如果有下一页，使其GridView可获得焦点
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos + 1);
						if(vG != null){
							vG.getChildAt(0).setFocusable(true);
						}
					}catch(Exception e){
						return;
					}
					return;
				}else{
					rightDownFlag = false;
				}
				View selectView = currentGridView.getSelectedView();
				TranslateAnimation ani = new TranslateAnimation(previousView.getX() + MeasureUtil.getWidthSize(57f), selectView.getX() + MeasureUtil.getWidthSize(57f), 
						previousView.getY() + MeasureUtil.getHeightSize(160f), selectView.getY() + MeasureUtil.getHeightSize(160f));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				
				previousView = selectView;
			}else{
				//同页
				//获取第一个坐标
				View view = currentGridView.getChildAt(0);
				if(previousView == null){
					TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(57f), MeasureUtil.getWidthSize(57f), MeasureUtil.getHeightSize(160f), 
							MeasureUtil.getHeightSize(160f));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = view;
				}
			}
			// Shared bookkeeping for every focus gain that did not return early.
			previousPage = currentPage;
			preivousGridView = currentGridView;
			int currentPos = mPageWheelLinearLayout.getCurrentPos();
			if(currentPos > 0){
				//如果有上一页，使其GridView可获得焦点
				ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos - 1);
				if(vG != null){
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try{
				//如果有下一页，使其GridView可获得焦点
				ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(currentPos + 1);
				if(vG != null){
					vG.getChildAt(0).setFocusable(true);
				}
			}catch(Exception e){
				
			}
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled, and only left and right; anything else returns false
		// so the grid handles it.
		if(event.getAction() == KeyEvent.ACTION_DOWN ){
			switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_LEFT:
				int pos = ((GridView)v).getSelectedItemPosition();
				// pos%4 == 0 marks the leftmost column of a 4-wide grid. Away from cell 0, left
				// wraps to the end of the previous row (4 goes to 3). At cell 0 it focuses the
				// previous page and selects 11, the last cell of a 12-cell page.
				if(pos%4 == 0){
					if(currentGridView.getSelectedItemPosition() != 0){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition() -1);
					}else{
						ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos() - 1);
						if(vG != null){
							rightDownFlag = true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(11);
						}
					}
					// true consumes the key so the grid does not also move the selection.
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				try{
					// (pos + 1)%4 == 0 marks the rightmost column, so 3 goes to 4 at the start of
					// the next row. On the grid's last cell focus moves to cell 0 of the next
					// page.
					if(((currentGridView.getSelectedItemPosition() + 1))%4 == 0){
						if(currentGridView.getSelectedItemPosition() != currentGridView.getCount() - 1){
							currentGridView.setSelection(currentGridView.getSelectedItemPosition() +1);
						}else{
							ViewGroup vG = (ViewGroup)mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos() + 1);
							if(vG != null){
								rightDownFlag = true;
								vG.requestFocus();
								((GridView)vG.getChildAt(0)).setSelection(0);
							}
						}
						return true;
					}
				}catch(Exception e){}
				break;
			}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//将悬浮框移动到选中项
		if(view != null){
			if(previousView == null){
				TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(57f), view.getX() + MeasureUtil.getWidthSize(57f), MeasureUtil.getHeightSize(160f), 
						view.getY() + MeasureUtil.getHeightSize(160f));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
			else{
				TranslateAnimation ani = new TranslateAnimation(previousView.getX() + MeasureUtil.getWidthSize(57f), view.getX() + MeasureUtil.getWidthSize(57f), 
						previousView.getY() + MeasureUtil.getHeightSize(160f), view.getY() + MeasureUtil.getHeightSize(160f));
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
	 * 12*2/3 - 8 is 0, so pos is the column in the top row. If that index runs past the list, pos
	 * is clamped to the page's last item: size 27, page 2, select 11 gives pos 3, and 24 + 3 >= 27
	 * makes pos 2.
	 */
	public int getDownSelectPos(int select,int page,int size){
		int pos = select%4 + (12 *2/3) - 8;
		if(page*12 + pos >= size){
			pos = size - page*12 - 1;
		}
		return pos;
	}
	
	/**
	 * Adds 8, keeping the column on the bottom row of a 12-cell page: select 2 gives 10.
	 */
	public int getUpSelectPos(int select){
		return select + (12 *2/3) ;
	}
}
