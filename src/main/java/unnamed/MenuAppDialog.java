/*
 * A paged grid dialog for picking an app, driven by remote-control D-pad keys and focus changes.
 * onCreate lays out the title, divider and a PageWheelLinearLayout that is filled by an
 * AppPageGridAdapter. A worker thread waits for the first page and asks focusHandler to focus it.
 * onKey and onFocusChange then share focusedGrid, selectedGrid, lastFocusedPage and crossPageNav
 * to carry the selection from one page's grid to the next.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.wedgit.PageWheelLinearLayout;

import java.util.ArrayList;

public class MenuAppDialog extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {
	private ArrayList<MiniApkInfoItem> items;
	private Context context;
	
	private PageWheelLinearLayout wheelLayout;
	private AdapterView.OnItemClickListener itemClickListener;
	private ImageLoader callback;
	/**
	 * Page index read from the tag of the grid that last gained focus.
	 */
	private int focusedPage;
	private GridView focusedGrid;
	private View anchorView;
	/**
	 * Page that held focus before the current change; comparing it with focusedPage tells
	 * onFocusChange whether focus moved forward or back.
	 */
	private int lastFocusedPage = 0;
	private GridView selectedGrid;
	/**
	 * Message code for the initial-focus request; a final field with a constant initializer can
	 * serve as the switch case label in focusHandler.
	 */
	private final int initialFocusWhat = 1;
	/**
	 * Set by onKey just before it moves focus to a neighbouring page, so that onFocusChange keeps
	 * the selection onKey already chose instead of picking one of its own.
	 */
	private boolean crossPageNav = false;
	private String title = null;
	
	public MenuAppDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
	}
	
	public MenuAppDialog(Context context, ArrayList<MiniApkInfoItem> items, AdapterView.OnItemClickListener itemClickListener 
			, ImageLoader callback, String title){
		this(context, R.style.dialog);
		this.items = items;
		this.itemClickListener = itemClickListener;
		this.callback = callback;
		this.title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_menuapp);
		
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.dialog_add_common_bg);
		bgLayout.setBackgroundResource(R.drawable.new_dialog_bg);
		
		
		TextView titleView = (TextView) findViewById(R.id.dialog_add_common_title);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(95);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(40);
		titleView.setLayoutParams(layoutParams);
		if(title != null){
			titleView.setText(title);
		}
		ScreenUtil.setTextSizeScaled(titleView, 26);
		
		View imageView = findViewById(R.id.dialog_add_common_line);
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.height = (int) ScreenUtil.scaleHeight(2);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(15);
		imageView.setLayoutParams(layoutParams);
		
		wheelLayout = (PageWheelLinearLayout) findViewById(R.id.dialog_add_common_wheel);
		layoutParams = (RelativeLayout.LayoutParams) wheelLayout.getLayoutParams();
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(120);
		wheelLayout.setLayoutParams(layoutParams);
		
		// The dialog itself goes to the adapter as three of its arguments, matching the three
		// listener interfaces it implements.
		AppPageGridAdapter adapter = new AppPageGridAdapter(context, items, this, this, itemClickListener, this, callback);
		wheelLayout.setAdapter(adapter);
		// Wait until the first page is laid out, then give it focus on the UI thread; with no
		// page to add, the thread ends.
		new Thread(new Runnable(){
			public void run(){
				if (items == null || items.isEmpty()) {
					return;
				}
				while(wheelLayout.getChildAt(0) == null){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Focus must be requested on the UI thread, so the worker only posts a message.
				focusHandler.sendEmptyMessage(initialFocusWhat);
			}
		}).start();
	}
	
	@Override
	public void dismiss(){
		
		super.dismiss();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The grid's tag must hold an Integer page index, or the unboxing cast fails.
		if(hasFocus && v != null){
			ViewGroup viewGroup;
			focusedPage = (Integer) v.getTag();
			focusedGrid = (GridView) v;
			
			int targetPosition;
	        if(anchorView == null){
	        	focusedGrid.setSelection(0);
	        }
	        // A higher page means focus moved forward. The wheel scrolls by one scaled page
	        // height, and the column of the old grid's selection is carried over, clamped by
	        // computeTargetPosition.
	        if(focusedPage > lastFocusedPage){
	        	wheelLayout.smoothScrollBy(0, (int) ScreenUtil.scaleHeight(800));
	        	targetPosition = computeTargetPosition(selectedGrid.getSelectedItemPosition(), focusedPage, items.size());
	        	// The selection is moved only when focus came from plain navigation. After an
	        	// onKey jump, crossPageNav is true, so the else branch clears it and keeps onKey's
	        	// choice.
	        	if(focusedGrid.getSelectedItemPosition() != targetPosition && !crossPageNav){
	        		focusedGrid.setSelection(targetPosition);
	        		lastFocusedPage = focusedPage;
	        		selectedGrid = focusedGrid;
	        		int pos = wheelLayout.getCurrentPos();
	        		if(pos > 0){
	        			// Both neighbouring pages' grids are made focusable so the next move in
	        			// either direction can reach them.
	        			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos - 1);
	        			if(viewGroup != null){
	        				viewGroup.getChildAt(0).setFocusable(true);
	        			}
	        		}
	        		try{
	        			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos + 1);
	        			if(viewGroup != null){
	        				viewGroup.getChildAt(0).setFocusable(true);
	        			}
	        		}catch(Exception ex){}
	        		
	        		return;
	        	}else{
	        		crossPageNav = false;
	        		View selection = focusedGrid.getSelectedView();
	        	}
	        }else if(focusedPage < lastFocusedPage){
	        	// Moving back to a lower page maps the old position into the last row of this
	        	// grid.
	        	targetPosition = mapPositionToGrid(selectedGrid.getSelectedItemPosition());
	        	wheelLayout.smoothScrollBy(0, -(int)ScreenUtil.scaleHeight(800));
	        	if(focusedGrid.getSelectedItemPosition() != targetPosition & !crossPageNav){
	        		focusedGrid.setSelection(targetPosition);
	        		lastFocusedPage = focusedPage;
	        		selectedGrid = focusedGrid;
	        		int pos = wheelLayout.getCurrentPos();
	        		if(pos > 0){
	        			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos - 1);
	        			if(viewGroup != null){
	        				viewGroup.getChildAt(0).setFocusable(true);
	        			}
	        		}
	        		try{
	        			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos + 1);
	        			if(viewGroup != null){
	        				viewGroup.getChildAt(0).setFocusable(true);
	        			}
	        		}catch(Exception ex){}
	        		
	        		return;
	        	}else{
	        		crossPageNav = false;
	        	}
	        }
	        // Reached when the page did not change or a cross-page jump was just completed; it
	        // records the new page and grid and readies the neighbours.
	        lastFocusedPage = focusedPage;
    		selectedGrid = focusedGrid;
    		int pos = wheelLayout.getCurrentPos();
    		if(pos > 0){
    			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos - 1);
    			if(viewGroup != null){
    				viewGroup.getChildAt(0).setFocusable(true);
    			}
    		}
    		try{
    			viewGroup = (ViewGroup) wheelLayout.getChildAt(pos + 1);
    			if(viewGroup != null){
    				viewGroup.getChildAt(0).setFocusable(true);
    			}
    		}catch(Exception ex){}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			GridView grid = (GridView) v;
			// A position divisible by 4 is the first column. Pressing left there moves to the
			// previous item, for example 4 to 3, which is the end of the row above. From item 0 it
			// jumps to the previous page instead and selects 11, the last cell of a 12-item page.
			// Returning true consumes the key so the grid's own navigation does not also run.
			if(grid.getSelectedItemPosition() % 4 == 0){
				if(focusedGrid.getSelectedItemPosition() != 0){
					focusedGrid.setSelection(focusedGrid.getSelectedItemPosition() - 1);
				}else{
					ViewGroup viewGroup = (ViewGroup) wheelLayout.getChildAt(wheelLayout.getCurrentPos() - 1);
					if(viewGroup != null){
						crossPageNav = true;
						viewGroup.requestFocus();
						GridView view = (GridView) viewGroup.getChildAt(0);
						view.setSelection(11);
					}
				}
				return true;
			}
		}else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			try{
				// A position with (p + 1) % 4 == 0 is the last column. Pressing right there moves
				// to the next item, for example 3 to 4. From the grid's last item it jumps to the
				// next page at position 0.
				if((focusedGrid.getSelectedItemPosition() + 1) % 4 == 0){
					if(focusedGrid.getSelectedItemPosition() != focusedGrid.getCount() - 1){
						focusedGrid.setSelection(focusedGrid.getSelectedItemPosition() + 1);
					}else{
						ViewGroup viewGroup = (ViewGroup) wheelLayout.getChildAt(wheelLayout.getCurrentPos() + 1);
						if(viewGroup != null){
							crossPageNav = true;
							viewGroup.requestFocus();
							GridView view = (GridView) viewGroup.getChildAt(0);
							view.setSelection(0);
						}
					}
					return true;
				}
			}catch(Exception ex){}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the dialog.
	 */
	Handler focusHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case initialFocusWhat:
				ViewGroup viewGroup = (ViewGroup) wheelLayout.getChildAt(0);
				if (viewGroup != null) {
					viewGroup.getChildAt(0).setFocusable(true);
					viewGroup.getChildAt(0).requestFocus();
				}
				break;
			}
		};
	};
	
	// Keeps the column of the last focused item on the next page, clamped to the last item
	public int computeTargetPosition(int lastFocusedPosition, int page, int size) {
		// The + 8 - 8 cancels out, leaving only the column. For example, position 7 on page 2 with
		// 30 items gives column 3, and 24 + 3 < 30 returns 3. With 26 items it returns 26 - 24 - 1
		// = 1.
		int num = lastFocusedPosition % 4 + 8 - 8;
		if (page * 4 * 3 + num < size) {
			return num;
		} else {
			return size - page * 4 * 3 - 1;
		}
	}

	
	/**
	 * With 12 items a page in rows of 4, as the rest of the class assumes, a first-row position
	 * such as 2 becomes 10, the same column in the third row.
	 */
	public int mapPositionToGrid(int index){
		return index + 8;
	}
}
