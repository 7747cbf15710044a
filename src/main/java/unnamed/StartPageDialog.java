/*
 * Shows a dialog with a heading and two or three selectable rows, each a label with an icon, plus
 * a hover image that follows whichever row has focus. onCreate loads the layout and sizes every
 * view with screen-scaled values in initViews. initListeners then gathers the rows and icons into
 * index-ordered lists and posts focusItem, which places the hover and focuses the initially
 * selected row. Focus changes move and resize the hover image, keeping its last position in the
 * hover view itself; clicks mark one icon as selected, store the index and report it to the
 * registered OptionListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;

import java.util.ArrayList;
import java.util.List;

public class StartPageDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
	private final static String TAG = StartPageDialog.class.getSimpleName();
	private Context context;
	private LoadTextView titleView;  
	private LoadRelativeLayout item1Layout;  
	private LoadTextView text1;
	private ImageView icon1;
	private LoadRelativeLayout item2Layout;
	private LoadTextView text2;
	private ImageView icon2;
	private LoadRelativeLayout item3Layout;
	private LoadTextView text3;
	private ImageView icon3;
	private FocusImageView hoverView;
	/**
	 * Rows and their icons in display order, filled by initListeners; the position in these lists
	 * is the option index used by focusItem and onClick.
	 */
	public List<LoadRelativeLayout> itemLayouts;
	public List<ImageView> itemIcons;
	/**
	 * Own copy of the caller's titles: entry 0 is the dialog heading, entries 1 to 3 label the
	 * rows.
	 */
	private List<String> titles = new ArrayList<String>();
	public Handler handler = new Handler();
	/**
	 * Index of the chosen row, 0 to 2; starts from the constructor argument and is overwritten on
	 * each click.
	 */
	public int selectedIndex = 0;
	

	/**
	 * The titles are copied, so later changes to the caller's list do not reach the dialog; a null
	 * list leaves the copy empty and initViews then fails on its first get, so at least three
	 * titles are required.
	 */
	public StartPageDialog(Context context, int theme,List<String> titles,int selectIndex) {
		super(context, theme);
		itemLayouts= new ArrayList<LoadRelativeLayout>();
		itemIcons = new ArrayList<ImageView>();
		this.context = context;
		this.selectedIndex = selectIndex;
		if(titles != null){
			this.titles.clear();
			this.titles.addAll(titles);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListeners reads the fields that initViews assigns, so this order must hold.
		setContentView(R.layout.setting_startpage);
		initViews();
		initListeners();
	}
	
	public void initViews() {
		((RelativeLayout) findViewById(R.id.setting_child_bg)).setBackgroundResource(R.drawable.set_child);
		titleView = ((LoadTextView) findViewById(R.id.startpage_title));
		titleView.setText(titles.get(0));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(82.0F);
		titleView.setLayoutParams(layoutParams);
		item1Layout = ((LoadRelativeLayout) findViewById(R.id.set_01));
		layoutParams = (RelativeLayout.LayoutParams) item1Layout.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(382.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(88.0F);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(60.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(56.0F);
		item1Layout.setLayoutParams(layoutParams);
		icon1 = (ImageView) findViewById(R.id.img_01);
		icon1.setBackgroundResource(R.drawable.startpage_unselect);
		layoutParams = (RelativeLayout.LayoutParams) icon1.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(44.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(44.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(30.0F);
		layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(30.0F);
		icon1.setLayoutParams(layoutParams);
		text1 = (LoadTextView) findViewById(R.id.text_01);
		text1.setText(titles.get(1));
		item2Layout = (LoadRelativeLayout) findViewById(R.id.set_02);
		layoutParams = (RelativeLayout.LayoutParams) item2Layout.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(382.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(88.0F);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(4.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(56.0F);
		item2Layout.setLayoutParams(layoutParams);
		icon2 = (ImageView) findViewById(R.id.img_02);
		icon2.setBackgroundResource(R.drawable.startpage_unselect);
		layoutParams = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(44.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(44.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(30.0F);
		layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(30.0F);
		icon2.setLayoutParams(layoutParams);
		text2 = (LoadTextView) findViewById(R.id.text_02);
		text2.setText(titles.get(2));
		item3Layout = (LoadRelativeLayout) findViewById(R.id.set_03);
		layoutParams = (RelativeLayout.LayoutParams) item3Layout.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(382.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(88.0F);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(4.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(56.0F);
		item3Layout.setLayoutParams(layoutParams);
		icon3 = (ImageView) findViewById(R.id.img_03);
		icon3.setBackgroundResource(R.drawable.startpage_unselect);
		layoutParams = (RelativeLayout.LayoutParams) icon3.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(44.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(44.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(30.0F);
		layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(30.0F);
		icon3.setLayoutParams(layoutParams);
		text3 = (LoadTextView) findViewById(R.id.text_03);
		// A fourth title is optional; without it the third row gets no label and is hidden just
		// below.
		if(titles.size() > 3){
			text3.setText(titles.get(3));
		}
		//titles少于4项时隐藏第三个选项
		if(titles != null && titles.size() < 4){
			item3Layout.setVisibility(View.GONE);
		}else if(titles != null){
			item3Layout.setVisibility(View.VISIBLE);
		}
		hoverView = (FocusImageView) findViewById(R.id.setting_item_hover);
		// The hover starts with the first row's size and margins, so it initially covers row one.
		layoutParams = (RelativeLayout.LayoutParams) hoverView.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(382.0F);
		layoutParams.height = (int) ScreenUtil.scaleHeight(88.0F);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(60.0F);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(56.0F);
		hoverView.setLayoutParams(layoutParams);
	}
	
	public void initListeners() {
		// Adding order defines the index mapping: 0, 1 and 2 for the first, second and third row.
		itemLayouts.add(item1Layout);
		itemLayouts.add(item2Layout);
		itemLayouts.add(item3Layout);
		itemIcons.add(icon1);
		itemIcons.add(icon2);
		itemIcons.add(icon3);
		item1Layout.setOnFocusChangeListener(this);
		item2Layout.setOnFocusChangeListener(this);
		item3Layout.setOnFocusChangeListener(this);
		item1Layout.setOnClickListener(this);
		item2Layout.setOnClickListener(this);
		item3Layout.setOnClickListener(this);
		
		// Runs after the lists are full, because focusItem indexes them.
		focusItem(this.selectedIndex);
	}
	
	public void focusItem(int index){
				// Posting with zero delay defers the work to a later message on this thread, after
				// onCreate has returned.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						float disX = hoverView.getBeforeX();
				        float disY;
				        // The vertical offset comes from selectedIndex, not from index; for row 2
				        // it is 92 times 2 width-scaled units, where 92 equals the 88 row height
				        // plus the 4 gap set in initViews, and values outside 0 to 2 add no
				        // offset.
				        switch (selectedIndex) {
				          case 0:
				            disY = hoverView.getBeforeY();
				            break;
				          case 1:
				            disY = hoverView.getBeforeY() + ScreenUtil.scaleWidth(92.0F);
				            break;
				          case 2:
				            disY = hoverView.getBeforeY() + ScreenUtil.scaleWidth(92.0F) * 2.0F;
				            break;
				          default:
				            disY = hoverView.getBeforeY();
				            break;
				        }
				        // Moves the hover from its laid-out spot by the stored x and the computed
				        // y; setFillAfter keeps it there when the animation ends.
				        TranslateAnimation ta = new TranslateAnimation(0.0F, disX, 0.0F, disY);
				        ta.setFillAfter(true);
				        hoverView.startAnimation(ta);
						// An index outside 0 to 2 throws here; requesting focus on the row
						// triggers onFocusChange for it.
						itemLayouts.get(index).setFocusable(true);
						itemLayouts.get(index).setFocusableInTouchMode(true);
						itemLayouts.get(index).requestFocus();
						itemIcons.get(index).setBackgroundResource(R.drawable.startpage_select);
						
					}
				}, 0L);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key release is handled, so a back press dismisses once per press; the event still
		// goes to the base Dialog, whose result is returned.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				this.dismiss();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Each row sets its index and shows the selected icon on itself and the unselected one on
		// the other two; any other id leaves selectedIndex unchanged but still notifies the
		// listener.
		switch (v.getId()) {
		case R.id.set_01:
			selectedIndex = 0;
			icon1.setBackgroundResource(R.drawable.startpage_select);
			icon2.setBackgroundResource(R.drawable.startpage_unselect);
			icon3.setBackgroundResource(R.drawable.startpage_unselect);
			break;
		case R.id.set_02:
			selectedIndex = 1;
			icon1.setBackgroundResource(R.drawable.startpage_unselect);
			icon2.setBackgroundResource(R.drawable.startpage_select);
			icon3.setBackgroundResource(R.drawable.startpage_unselect);
			break;
		case R.id.set_03:
			selectedIndex = 2;
			icon1.setBackgroundResource(R.drawable.startpage_unselect);
			icon2.setBackgroundResource(R.drawable.startpage_unselect);
			icon3.setBackgroundResource(R.drawable.startpage_select);
			break;
		default:
			break;
		}
		// The listener is optional; when set, it receives this dialog and the index after the
		// icons are updated.
		if(listener != null){
			listener.onOptionSelected(this, selectedIndex);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus is ignored; the hover only moves toward the row that gained it.
		if (hasFocus && v != null) {
            // The boolean returned by the visibility helper picks between the two branches below.
            boolean isAligned = CommonUtils.setVisibilityIfChanged(this.hoverView, View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = this.hoverView.getLayoutParams();
            // The old size is kept so the animation can scale from it to the row size set next.
            int beforeWidth = layoutParams.width;
            int beforeHeight = layoutParams.height;
            float moveToX = this.hoverView.getLeft();
            float moveToY = v.getY();
            layoutParams.width = (int)ScreenUtil.scaleWidth(382.0F);
            layoutParams.height = (int)ScreenUtil.scaleHeight(88.0F);
            this.hoverView.setLayoutParams(layoutParams);
            // In this branch no animation runs, and the stored position becomes the first row's
            // scaled coordinates (56, 60) instead of the focused row's.
            if (isAligned) {
              moveToX = ScreenUtil.scaleWidth(56.0F);
              moveToY = ScreenUtil.scaleHeight(60.0F);
            } else {
              // Resetting x and y to 0 lets the animation supply the whole displacement, from the
              // stored previous position to the focused row's left and y, with 150 as its last
              // argument.
              this.hoverView.setX(0.0F);
              this.hoverView.setY(0.0F);
              CommonUtils.startTranslateScaleAnimation(this.hoverView.getBeforeX(), this.hoverView.getBeforeY(), moveToX, moveToY,
                beforeWidth, beforeHeight, layoutParams.width, layoutParams.height, 
                this.hoverView, View.VISIBLE, 150);
            }
            // Saving the target and view here makes them the starting point for the next focus
            // change and for focusItem.
            this.hoverView.setBeforeX(moveToX);
            this.hoverView.setBeforeY(moveToY);
            this.hoverView.setBeforeView(v);
          }
	}
	
	/**
	 * Stays null until setListener is called; onClick checks for that.
	 */
	private OptionListener listener = null;
	public void setListener(OptionListener listener){
		this.listener = listener;
	}

}
