/*
 * Shows a dialog that pages a list of LocalAppInfo through a PageWheelLinearLayout, with one
 * GridView per page. The grids are treated as four columns and twelve items per page, and a hover
 * image is moved over the selected item with translate animations. onCreate scales the layout
 * through MeasureUtil and gives the adapter this dialog, which implements the focus, key and
 * item-selected listeners. A polling thread then hands off to mHandler to focus the first page.
 * onFocusChange, onKey and onItemSelected share previousView, previousPage, preivousGridView and
 * rightDownFlag: keys jump between pages, focus changes scroll the wheel and align the selection
 * by column, and selection changes animate the hover.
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

public class MyAlertDialog_AddCommon extends Dialog implements View.OnFocusChangeListener,View.OnKeyListener,AdapterView.OnItemSelectedListener{
	
	private Context mContext;
	private PageWheelLinearLayout mPageWheelLinearLayout;
	private List<LocalAppInfo> apkInfos;
	/**
	 * The item the hover image was last moved to; each new animation starts from its coordinates.
	 */
	private View previousView;
	private TextView pageNumberText;
	private ImageView hoverImage;
	private GridView preivousGridView;//前一个焦点的
	private GridView currentGridView;//当前焦点所在的
	private int previousPage=0;  //焦点前一次在那一页
	private int currentPage;  //当前焦点所在的那一页
	private boolean rightDownFlag=false; //标记是否焦点滚动的时候是向右向下的,false是向下按，true是向右按（且不能再把焦点移到当前按过的那页）
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Number of pages, cached from the adapter and used as the denominator of the page label.
	 */
	private int pageCount;

	/**
	 * Both other constructors end here; mContext is what onCreate later hands to the adapter.
	 */
	public MyAlertDialog_AddCommon(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	
	public MyAlertDialog_AddCommon(Context context) {
		this(context,R.style.dialog);
	}	
	/**
	 * infos and mClickListener are only stored here and read in onCreate, so they must be set
	 * before the dialog is first shown.
	 */
	public MyAlertDialog_AddCommon(Context context,List<LocalAppInfo> infos,AdapterView.OnItemClickListener mClickListener) {
		this(context,R.style.dialog);
		this.apkInfos=infos;
		this.mItemClickListener=mClickListener;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addcommon);
		
		RelativeLayout bgLinearLayout=(RelativeLayout) findViewById(R.id.dialog_add_common_bg);
		bgLinearLayout.setBackgroundResource(R.drawable.add_common_bg);
		
        final TextView titleText=(TextView) findViewById(R.id.dialog_add_common_title);
        RelativeLayout.LayoutParams titleTextPa=(RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleTextPa.leftMargin=(int) MeasureUtil.getWidthSize(95);
        titleTextPa.topMargin=(int) MeasureUtil.getHeightSize(79);
        titleText.setLayoutParams(titleTextPa);
        MeasureUtil.setTextSize(titleText, 28);
        
        pageNumberText=(TextView) findViewById(R.id.dialog_add_common_page);
        RelativeLayout.LayoutParams pageNumberTextPa=(RelativeLayout.LayoutParams) pageNumberText.getLayoutParams();
        pageNumberTextPa.rightMargin=(int) MeasureUtil.getWidthSize(95);
        pageNumberText.setLayoutParams(pageNumberTextPa);
        MeasureUtil.setTextSize(pageNumberText, 28);        
        
        View lineView=findViewById(R.id.dialog_add_common_line);
        RelativeLayout.LayoutParams lineViewPa=(RelativeLayout.LayoutParams) lineView.getLayoutParams();
        lineViewPa.width=(int) MeasureUtil.getWidthSize(1140);
        lineViewPa.height=(int) MeasureUtil.getHeightSize(2);
        lineViewPa.topMargin=(int) MeasureUtil.getHeightSize(10);
        lineView.setLayoutParams(lineViewPa);
        
        hoverImage=(ImageView) findViewById(R.id.dialog_add_common_hover);
        hoverImage.setImageResource(R.drawable.local_icon_hover);
        RelativeLayout.LayoutParams hoverImagePa=(RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        hoverImagePa.width=(int) MeasureUtil.getWidthSize(254);
        hoverImagePa.height=(int) MeasureUtil.getHeightSize(274);
        hoverImage.setLayoutParams(hoverImagePa);
        
        mPageWheelLinearLayout=(PageWheelLinearLayout) findViewById(R.id.dialog_add_common_wheel);
        RelativeLayout.LayoutParams mPageWheelLinearLayoutPa=(RelativeLayout.LayoutParams) mPageWheelLinearLayout.getLayoutParams();
        mPageWheelLinearLayoutPa.topMargin=(int) MeasureUtil.getHeightSize(160);
        mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);
        AdapterForAddCommonPageLinearLayout adapter=new AdapterForAddCommonPageLinearLayout(mContext,apkInfos,this,this,mItemClickListener,this);
        mPageWheelLinearLayout.setAdapter(adapter);
        pageCount=adapter.getCount();
        if(adapter.getCount()!=0){
            // The label starts at page 1 because the handler later focuses the first page.
            pageNumberText.setText("1"+"/"+adapter.getCount());
        }
        
      //启动一个线程写获取第一个子View
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With no pages the loop below could never end, so the thread returns at once.
				if(adapter.getCount()==0){
					return;
				}
				// The wheel has no children right after setAdapter, so this worker polls every 100
				// ms until the first page exists, then posts INITCOMPELETE so the focus request
				// runs on the handler's thread; an interrupt ends it without posting.
				while(mPageWheelLinearLayout.getChildAt(0)==null){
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
	
    private final int INITCOMPELETE =1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, since
     * field initialisers run in the constructor.
     */
    private Handler mHandler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case INITCOMPELETE:
    			// Focusing the first page's grid gives onFocusChange its first call with
    			// previousView still null, which sets the hover's starting place.
    			ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(0);
    			if(vG!=null){
    				vG.getChildAt(0).setFocusable(true);
    				vG.getChildAt(0).requestFocus();
    			}
    			break;
    		}
    	};
    };

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus&&v!=null){
			hoverImage.setVisibility(View.VISIBLE);
			// Each page's GridView carries its page index as an Integer tag; the label shows it
			// one-based, e.g. tag 2 with 5 pages gives "3/5".
			currentPage=(Integer) v.getTag();
			if(pageCount!=0){
				pageNumberText.setText((currentPage+1)+"/"+pageCount);
			}
			currentGridView=(GridView) v;
			if(previousView==null){ //第一次获得焦点
				currentGridView.setSelection(0);
			}
			if(currentPage>previousPage){ //焦点向下或向右移动（焦点多页移动，否则之前进不到这页来）
				// Moving forward scrolls the wheel by a fixed 800 scaled units; the backward
				// branch scrolls by the same amount the other way.
				mPageWheelLinearLayout.smoothScrollBy(0, (int) MeasureUtil.getHeightSize(800));
			  //只有向下或向右移动的时候，调整好了pos,精灵才跟着动
				int selectPos=getDownSelectPos(preivousGridView.getSelectedItemPosition(),currentPage-1,apkInfos.size());//遵循左中右对应的原则得到pos
				// When the selection must change and the move was not a key jump from onKey,
				// setSelection triggers onItemSelected, which animates the hover. This branch
				// therefore records the page, grid and neighbours and returns early rather than
				// animating twice.
				if(currentGridView.getSelectedItemPosition()!=selectPos&&!rightDownFlag){
					currentGridView.setSelection(selectPos);//调整焦点，调整后会运行onItemSelected的方法
					previousPage=currentPage;
					preivousGridView=currentGridView;
					
					//预加载，焦点所在的那页上下页都加载
					int currentPos=mPageWheelLinearLayout.getCurrentPos();
					// Making the first child of each neighbouring page focusable lets focus search
					// reach them. Any exception from the lookup after the current page is ignored.
					if(currentPos>0){
						ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {}
				  return;
				}else{
					// Here the hover is moved directly. The flag is cleared so the next page
					// change aligns by column again, and the animation starts from previousView
					// or, on first focus, from the fixed origin.
					rightDownFlag=false;
					View selectView=currentGridView.getSelectedView();
					float px;
					float py;
					if(previousView==null){
						px=0+MeasureUtil.getWidthSize(57);
						py=0+MeasureUtil.getHeightSize(160);
					}else{
						px=previousView.getX()+MeasureUtil.getWidthSize(57);
						py=previousView.getY()+MeasureUtil.getHeightSize(160);
					}
					// The scaled 57 and 160 offsets are added to both ends; 160 equals the wheel's
					// top margin. setFillAfter keeps the image at the end point, and since its
					// layout position never changes, each animation must start from previousView.
					TranslateAnimation ani=new TranslateAnimation(px, selectView.getX()+MeasureUtil.getWidthSize(57), py, 
							selectView.getY()+MeasureUtil.getHeightSize(160));
					
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=selectView;
				}
				
			}else if(currentPage<previousPage){ //焦点向上或向左
				// Going back lands on the same column of the bottom row, e.g. top-row item 1 maps
				// to 9.
				int selectPos=getUpSelectPos(preivousGridView.getSelectedItemPosition());//遵循左中右对应的原则得到pos
				mPageWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getHeightSize(800));
				if(currentGridView.getSelectedItemPosition()!=selectPos&!rightDownFlag){
					currentGridView.setSelection(selectPos);//调整焦点，调整后会运行onItemSelected的方法
					previousPage=currentPage;
					preivousGridView=currentGridView;
					
					//预加载，焦点所在的那页上下页都加载
					int currentPos=mPageWheelLinearLayout.getCurrentPos();
					if(currentPos>0){
						ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {}
				  return;
				}else{//直接在这里处理精灵移动
					rightDownFlag=false;
					View selectView=currentGridView.getSelectedView();
					TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(57), selectView.getX()+MeasureUtil.getWidthSize(57), 
							previousView.getY()+MeasureUtil.getHeightSize(160), selectView.getY()+MeasureUtil.getHeightSize(160));
					
					
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=selectView;
				}
			}else{ //焦点仍在同一页
				// On the same page only the very first focus needs work: a zero-length animation
				// parks the hover at the origin and previousView becomes the first item. Later
				// moves within the page go through onItemSelected.
				final View view=(View) currentGridView.getChildAt(0);
				if(previousView==null){
					TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(57), MeasureUtil.getWidthSize(57), 
							MeasureUtil.getHeightSize(160), MeasureUtil.getHeightSize(160));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView=view;
				}
			}
			// Reached whenever no early return happened, so the next focus change compares against
			// this page and grid.
			previousPage=currentPage;
			preivousGridView=currentGridView;
			
			//预加载，焦点所在的那页上下页都加载
			int currentPos=mPageWheelLinearLayout.getCurrentPos();
			if(currentPos>0){
				ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos-1);
				if(vG!=null){
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(currentPos+1);
				if(vG!=null){
					vG.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {}
		}		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		//判断是否是左移
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode ==KeyEvent.KEYCODE_DPAD_LEFT){
			// pos comes from v while the lines below read currentGridView; pos%4==0 marks the left
			// column.
			int pos=((GridView)v).getSelectedItemPosition();
			if(pos%4==0){
				// Inside a page, left from the left column wraps to the previous item, e.g. 4 goes
				// to 3 at the end of the row above.
				if(currentGridView.getSelectedItemPosition()!=0){
					currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
				}else{
					// From item 0, focus jumps to the previous page and selects 11, its last slot.
					// rightDownFlag tells onFocusChange to skip column alignment, and returning
					// true consumes the key so the GridView does not move as well.
					ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()-1);
					if(vG!=null){
						rightDownFlag=true;
						vG.requestFocus();
						((GridView) vG.getChildAt(0)).setSelection(11);
					}
				}
				return true;
			}
		}else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT){
			try {
				// (pos+1)%4==0 marks the right column, e.g. 3, 7 or 11. From there right selects
				// the next item, or at the grid's last item jumps to item 0 of the next page. Any
				// exception is swallowed and the key falls through.
				if((currentGridView.getSelectedItemPosition()+1)%4==0){
					if(currentGridView.getSelectedItemPosition()!=currentGridView.getCount()-1){
						currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
					}else{
						ViewGroup vG=(ViewGroup) mPageWheelLinearLayout.getChildAt(mPageWheelLinearLayout.getCurrentPos()+1);
						if(vG!=null){
							rightDownFlag=true;
							vG.requestFocus();
							((GridView) vG.getChildAt(0)).setSelection(0);
						}
					}
					return true;
				}
			} catch (Exception e) {
			}
		}
		// Other keys, and moves inside a row, return false so the GridView handles them itself.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Animates the hover from the last item to the newly selected view. previousView is
		// overwritten even with null, so the next animation then starts from the fixed origin.
		if(view!=null){
			if(previousView==null){ //第一次获得焦点
				TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57), 
						MeasureUtil.getHeightSize(160), view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}else{
				TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(57), view.getX()+MeasureUtil.getWidthSize(57), 
						previousView.getY()+MeasureUtil.getHeightSize(160), view.getY()+MeasureUtil.getHeightSize(160));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
		}
		previousView=view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	public int getDownSelectPos(int select,int page,int size){
		// The +8-8 cancel out, so the result is the column 0–3, e.g. select 9 gives 1.
		int pos=select%4+8-8;
		// page is the index of the page being left, so (page+1)*12 + pos is the absolute item index on
		// the new page. On a short last page the position clamps to its last item: size 27 and
		// page 1 give 24+2=26 (valid), while size 25 gives 25-12*2-1=0.
		if((page+1)*4*3+pos>=size){
			pos=size-(page+1)*4*3-1;//最后一页精灵移动到最后一项
		}
		return pos;
	}
	
	public int getUpSelectPos(int select){
		// For a top-row position 0–3 this gives 8–11, the same column in the bottom row of a full
		// 12-item page.
		return select+8;
	}
	
}
