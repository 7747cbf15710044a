/*
 * Shows local apps as pages of GridViews inside a PageWheelLinearLayout and slides a hover image
 * over whichever cell is focused or selected. onCreate builds the layout and hands the dialog to
 * the page adapter. A background thread then waits for the first page to exist and posts
 * INITCOMPELETE so the UI thread can focus that page's grid. From then on, onFocusChange handles
 * page changes, onKey handles the left and right edges of a page, and onItemSelected handles moves
 * within a page. They share previousPage, previousView, preivousGridView and rightDownFlag, and
 * the key and focus code assumes 7 columns and 21 cells per page.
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

/**
 * The dialog is its own focus, key and item-selection listener, so all three callbacks update the
 * same hover and page state.
 */
public class MyAlertDialog_QuickOpen extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener,AdapterView.OnItemSelectedListener{
	private PageWheelLinearLayout mPageWheelLinearLayout;
	/**
	 * Starts at 0, so the first focus on page 0 takes the same-page branch of onFocusChange and
	 * places the hover there.
	 */
	private int previousPage=0;
	private int currentPage;

	private GridView preivousGridView;
	private GridView currentGridView;
	private Context mContext;
	private List<LocalAppInfo> apkInfos;
	private AdapterView.OnItemClickListener mItemClickListener;
	private ImageView hoverImage;
	/**
	 * The cell the hover last moved to. While it is null, animations start from the fixed 57/160
	 * offsets and onFocusChange selects cell 0 on first focus.
	 */
	private View previousView;
	/**
	 * Message code the polling thread sends to mHandler once the first page exists.
	 */
	private final int INITCOMPELETE=1;	


	public MyAlertDialog_QuickOpen(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}

	
	public MyAlertDialog_QuickOpen(Context context){
		this(context,R.style.dialog);
	}
	
	/**
	 * The only constructor that sets the app list and click listener; with the other two, apkInfos
	 * stays null and the focus thread in onCreate quits at once.
	 */
	public MyAlertDialog_QuickOpen(Context context, List<LocalAppInfo> infos,AdapterView.OnItemClickListener mClickListener){
		this(context,R.style.dialog);
		this.apkInfos=infos;
		this.mItemClickListener=mClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_quickapp);
       RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.dialog_add_common_bg);
		mRelativeLayout.setBackgroundResource(R.drawable.quick_app_bg);

		TextView titleText=(TextView) findViewById(R.id.dialog_add_common_title);
		RelativeLayout.LayoutParams titleTextPa=(RelativeLayout.LayoutParams) titleText.getLayoutParams();
		titleTextPa.leftMargin=(int) MeasureUtil.getWidthSize(95);
		titleTextPa.topMargin=(int) MeasureUtil.getHeightSize(55);
		titleText.setLayoutParams(titleTextPa);
		titleText.setText(mContext.getResources().getString(R.string.common_app));
		MeasureUtil.setTextSize(titleText, 28);

		View lineView=findViewById(R.id.dialog_add_common_line);
		RelativeLayout.LayoutParams lineViewPa=(RelativeLayout.LayoutParams) lineView.getLayoutParams();
		lineViewPa.width=(int) MeasureUtil.getWidthSize(1640);
		lineViewPa.height=(int) MeasureUtil.getHeightSize(2);
		lineViewPa.topMargin=(int) MeasureUtil.getHeightSize(15);
		lineView.setLayoutParams(lineViewPa);

		hoverImage=(ImageView) findViewById(R.id.dialog_add_common_hover);
		hoverImage.setImageResource(R.drawable.local_icon_hover);
		RelativeLayout.LayoutParams hoverImagePa=(RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		hoverImagePa.width=(int) MeasureUtil.getWidthSize(254);
		hoverImagePa.height=(int) MeasureUtil.getHeightSize(274);
		hoverImage.setLayoutParams(hoverImagePa);

		mPageWheelLinearLayout=(PageWheelLinearLayout) findViewById(R.id.dialog_add_common_wheel);
		RelativeLayout.LayoutParams  mPageWheelLinearLayoutPa=(RelativeLayout.LayoutParams) mPageWheelLinearLayout.getLayoutParams();
		mPageWheelLinearLayoutPa.topMargin=(int) MeasureUtil.getHeightSize(160);
		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);

		// The dialog is passed in three argument positions next to the item click listener, and
		// those are the listener roles it implements.
		AdapterForQuickAppPageLinearLayout adapter=new AdapterForQuickAppPageLinearLayout(mContext, apkInfos, this,this, mItemClickListener,this);
		mPageWheelLinearLayout.setAdapter(adapter);
		// wait until the first page has been laid out, then give it focus
		new Thread(new Runnable() {
			public void run() {
				// Polls off the UI thread every 100 ms; with no page to add, or on an interrupt,
				// the thread ends.
				if (apkInfos==null || apkInfos.isEmpty()) {
					return;
				}
				while (mPageWheelLinearLayout.getChildAt(0)==null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				// Views may only be touched on the UI thread, so the focus request is posted
				// through mHandler instead of being made here.
				mHandler.sendEmptyMessage(INITCOMPELETE);
			}
		}).start();
	}

	/**
	 * A Handler created with no arguments binds to the looper of the thread that constructs the
	 * dialog, and handleMessage touches views, so the dialog must be built on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITCOMPELETE:
				// Child 0 of the wheel is the first page, and its child 0 is that page's GridView;
				// focusing it fires onFocusChange, which places the hover for the first time.
				ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(0);
				if(vG!=null){
					vG.getChildAt(0).setFocusable(true);
					vG.getChildAt(0).requestFocus();
				}
				break;
			default:
				break;
			}
		}

	};

	public void dismiss() {
		super.dismiss();
	}


	private boolean rightDownFlag=false;//true: the last page change was triggered by the left/right key
	/**
	 * Reads the page index from the grid's Integer tag and compares it with previousPage to choose
	 * a branch: down a page, up a page, or same page. Each page change scrolls the wheel by 800
	 * height units.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus&&v!=null){
			hoverImage.setVisibility(View.VISIBLE);
			currentPage=(Integer) v.getTag();
			currentGridView=(GridView)v;
			if(previousView==null){
				// On the very first focus, the grid starts on cell 0.
				currentGridView.setSelection(0);;
			}
			// 焦点变化动画
			if(currentPage>previousPage){
				mPageWheelLinearLayout.smoothScrollBy(0, (int) MeasureUtil.getHeightSize(800));
				// Passes currentPage-1, the page being left, so the clamp inside getDownSelectPos
				// measures the cells that remain after it.
				int selectPos=getDownSelectPos(preivousGridView.getSelectedItemPosition(),currentPage-1,apkInfos.size());
				// If the key handler already chose the cell (rightDownFlag) or the cell already
				// matches, the hover animates in the else branch. Otherwise only the selection
				// changes, and the method returns early without animating the hover here.
				if((currentGridView.getSelectedItemPosition()!=selectPos)&&(!rightDownFlag)){
					currentGridView.setSelection(selectPos);
					previousPage=currentPage;
					preivousGridView=currentGridView;
					//更新选择框无焦点控件
					int currentPos=mPageWheelLinearLayout.getCurrentPos();
					if(currentPos>0){
						ViewGroup vG1=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(vG1!=null){
							vG1.getChildAt(0).setFocusable(true);
						}
					}
					try{
						ViewGroup vG2=	(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(vG2!=null){
							vG2.getChildAt(0).setFocusable(true);
						}
					}catch (Exception e) {
					}
					return;
				}else{
					rightDownFlag=false;
					View selectView=currentGridView.getSelectedView();
					float px=0,py=0;
					if(previousView==null){
						// 160 equals the top margin given to the wheel in onCreate, so adding it
						// to cell coordinates lines the hover up with the grid inside the dialog.
						px+=MeasureUtil.getWidthSize(57);
						py+=MeasureUtil.getHeightSize(160);
					}else{
						px=previousView.getX()+MeasureUtil.getWidthSize(57);
						py=previousView.getY()+MeasureUtil.getHeightSize(160);
					}
					TranslateAnimation ani=new TranslateAnimation(px, selectView.getX()+MeasureUtil.getWidthSize(57), py, selectView.getY()+MeasureUtil.getHeightSize(160));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=selectView;
				}
			}else if(currentPage<previousPage){
				// Computed before scrolling, from the cell selected on the page being left.
				int selectPos=getUpSelectPos(preivousGridView.getSelectedItemPosition());
				mPageWheelLinearLayout.smoothScrollBy(0, -(int) MeasureUtil.getHeightSize(800));
				if(((currentGridView.getSelectedItemPosition()!=selectPos)&(!rightDownFlag))){
					currentGridView.setSelection(selectPos);
					previousPage=currentPage;
					preivousGridView=currentGridView;
					//更新选择框无焦点控件
					int currentPos=mPageWheelLinearLayout.getCurrentPos();
					if(currentPos>0){
						ViewGroup vG1=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(vG1!=null){
							vG1.getChildAt(0).setFocusable(true);
						}
					}
					try{
						ViewGroup vG2=	(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(vG2!=null){
							vG2.getChildAt(0).setFocusable(true);
						}
					}catch (Exception e) {
					}
					return;
				}else{
					rightDownFlag=false;
					View selectView=currentGridView.getSelectedView();
					TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(57), selectView.getX()+MeasureUtil.getWidthSize(57),previousView.getY()+MeasureUtil.getHeightSize(160) , selectView.getY()+MeasureUtil.getHeightSize(160));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=selectView;
				}
			}else{
				// same page: only place the hover on the first item the first time
				View view=currentGridView.getChildAt(0);
				
				if(previousView==null){
					TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(57), MeasureUtil.getWidthSize(57),MeasureUtil.getHeightSize(160), MeasureUtil.getHeightSize(160));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=view;
				}
			}
			// Recorded so the next focus change can tell whether it moved down, up, or stayed on
			// this page.
			previousPage=currentPage;
			preivousGridView=currentGridView;
			//更新选择框无焦点控件
			int currentPos=mPageWheelLinearLayout.getCurrentPos();
			if(currentPos>0){
				ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
				if(vG!=null){
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try{
				ViewGroup vG=	(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
				if(vG!=null){
					vG.getChildAt(0).setFocusable(true);
				}
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Handles only key-down on the left edge or right edge column of a 7-column grid and consumes
	 * it. Every other key returns false, so the GridView moves the selection itself.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_LEFT){	
			int pos=((GridView) v).getSelectedItemPosition();
			// Example: at cell 7 (second row, first column), LEFT selects 6, the end of the row
			// above. At cell 0, focus moves to the previous page instead.
			if((pos%7)==0){
				if(currentGridView.getSelectedItemPosition()!=0){
					currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
				}else{
					ViewGroup vG=	(ViewGroup) mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()-1);
					if(vG!=null){
						rightDownFlag=true;
						// The flag is set before requestFocus so the focus handler keeps the
						// selection made here and only animates; the new page then selects cell
						// 20, the last of its 21 cells.
						vG.requestFocus();
						((GridView)vG.getChildAt(0)).setSelection(20);
					}
				}
				return true;
			}
		}else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){	
			try{
				// Example: at cell 13, (13+1)%7==0, so RIGHT selects 14, the start of the next
				// row. If 13 were the grid's last cell, focus would move to the next page at cell
				// 0.
				if(((currentGridView.getSelectedItemPosition()+1)%7)==0){
					if(currentGridView.getSelectedItemPosition()!=(currentGridView.getCount()-1)){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
					}else{
						ViewGroup vG=	(ViewGroup) mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()+1);
						if(vG!=null){
							rightDownFlag=true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(0);
						}
					}
					return true;
				}
			}catch (Exception e) {
				// Any failure, such as no focused grid yet, falls back to the GridView's default
				// key handling.
				return false;
			}
		}
		return false;
	}

	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
		// Slides the hover from the previous cell, or from the fixed offsets if there is none, to
		// the newly selected cell; fillAfter keeps it there.
		if(view!=null){
			if(previousView==null){
				TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57),MeasureUtil.getHeightSize(160) , view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}else{
				TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57),previousView.getY()+MeasureUtil.getHeightSize(160),view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
		}
		// Updated even when view is null, so the next animation starts again from the fixed
		// offsets.
		previousView=view;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * @param select selected position on the previous page
	 * @param page index of the previous page
	 * @param size total number of items
	 * @return position to select on the next page
	 */
	public int getDownSelectPos(int select,int page,int size){
		// The column of the old cell in the top row of the next page, clamped to the last cell the
		// list can fill. Example: select 16, page 0: pos=2; with size 25, 21+2<25 keeps 2; with
		// size 22, pos becomes 22-21-1=0.
		int pos=select%7+2*7-14;
		if((((page+1)*7*3)+pos)>=size){
			pos=size-((page+1)*7*3)-1;
		}
		return pos;
	}

	public int getUpSelectPos(int select){
		// Moves into the third row, same column, of the page above. Example: cell 3 on the lower
		// page becomes cell 17.
		return select+14;
	}
}
