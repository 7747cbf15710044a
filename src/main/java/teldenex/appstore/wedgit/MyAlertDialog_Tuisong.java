/*
 * Shows a message in a dialog title bar with two or three text buttons, laid out according to a
 * flag given at construction. The setters only store click listeners, and onCreate attaches them,
 * so they have to be set before the dialog is first shown. With the flag true three buttons share
 * the row; with it false the no-prompt button is hidden and two wider buttons are used. One focus
 * listener shared by the buttons swaps select and normal backgrounds, and dismiss returns focus to
 * the yes button.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_Tuisong extends Dialog{

	private LinearLayout titleBarLinear,buttonLinear;
	private String msg;
	private ImageView updateImage;
	private TextView yesText,noText,titleBarText,noPromptText;
	private ImageView hoverImage;
	
	private int previousX;
	
	/**
	 * Held until onCreate; a listener set after the views are built is never attached, and a null
	 * one leaves that button without a click handler.
	 */
	private View.OnClickListener yesClick,noClick,noPromptClick;
	
	private Context context=null;
	
	public void setYesClick(View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(View.OnClickListener noPromptClick){
		this.noPromptClick=noPromptClick;
	}
		
	/**
	 * Chooses the three-button layout (true) or the two-button layout (false).
	 */
	private boolean autoFlag=true;
	
	/**
	 * Used alone, this constructor leaves msg null and the three-button layout selected.
	 */
	public MyAlertDialog_Tuisong(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public MyAlertDialog_Tuisong(Context context,boolean flag,String msg) {
		this(context, R.style.dialog);
		this.autoFlag=flag;
		this.msg=msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tuisong_url);
		((RelativeLayout)findViewById(R.id.dialog_update_bg)).setBackgroundResource(R.drawable.update_dialog_bg);
			
		titleBarLinear=(LinearLayout)findViewById(R.id.dialog_update_titlebar_linear);
		buttonLinear=(LinearLayout)findViewById(R.id.dialog_update_button_linear);
		
		updateImage=(ImageView)findViewById(R.id.dialog_update_titlebar_image);
		yesText=(TextView)findViewById(R.id.dialog_update_text_yes);
		noText=(TextView)findViewById(R.id.dialog_update_text_cancel);
		noPromptText=(TextView)findViewById(R.id.dialog_update_text_noprompt);
		hoverImage=(ImageView)findViewById(R.id.dialog_update_button_hover);
		
		titleBarText=(TextView)findViewById(R.id.dialog_update_titlebar_text);
		// Text sizes here and for the buttons are in dip, while the layout sizes go through
		// MeasureUtil.
		titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		titleBarText.setText(msg);
		
		// Title bar geometry in scaled units: 69 high, 100 from the top, 50 from the left, with a
		// 69-square icon beside the text.
		RelativeLayout.LayoutParams titleBarLinearPa=(RelativeLayout.LayoutParams)titleBarLinear.getLayoutParams();
		titleBarLinearPa.height=(int)MeasureUtil.getHeightSize(69);
		titleBarLinearPa.topMargin=(int)MeasureUtil.getHeightSize(100);
		titleBarLinearPa.bottomMargin=(int)MeasureUtil.getHeightSize(20);
		titleBarLinearPa.leftMargin=(int)MeasureUtil.getWidthSize(50);
		titleBarLinear.setLayoutParams(titleBarLinearPa);
		
		LinearLayout.LayoutParams updateImagePa=(LinearLayout.LayoutParams)updateImage.getLayoutParams();
		updateImagePa.width=(int)MeasureUtil.getWidthSize(69);
		updateImagePa.height=(int)MeasureUtil.getHeightSize(69);
		updateImagePa.rightMargin=(int)MeasureUtil.getWidthSize(20);
		updateImage.setLayoutParams(updateImagePa);
				
		yesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		noText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		noPromptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		
		// Both branches size the same button row and hover image and differ in width and left
		// margin: 708 at 61 for three buttons, 658 at 86 for two.
		if(autoFlag){
			RelativeLayout.LayoutParams buttonLinearPa=(RelativeLayout.LayoutParams)buttonLinear.getLayoutParams();
			buttonLinearPa.width=(int)MeasureUtil.getWidthSize(708);
			buttonLinearPa.height=(int)MeasureUtil.getHeightSize(125);
			buttonLinearPa.leftMargin=(int)MeasureUtil.getWidthSize(61);
			buttonLinearPa.bottomMargin=(int)MeasureUtil.getHeightSize(50);
			buttonLinear.setLayoutParams(buttonLinearPa);
			
			RelativeLayout.LayoutParams hoverImagePa=(RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
			// In onCreate the views have not been laid out, so getWidth() returns 0 here and the
			// hover width starts at 0.
			hoverImagePa.width=yesText.getWidth();
			hoverImagePa.height=(int)MeasureUtil.getHeightSize(125);
			hoverImagePa.leftMargin=(int)MeasureUtil.getWidthSize(61);
			hoverImagePa.bottomMargin=(int)MeasureUtil.getHeightSize(50);
			hoverImage.setLayoutParams(hoverImagePa);

			// The third of three 236-wide slots.
			int left = (int)MeasureUtil.getWidthSize(472);

			yesText.setTag(0);
			// Each tag holds the button's x offset within the row in scaled units: 0, 236 and 472
			// for the three buttons.
			noText.setTag((int)MeasureUtil.getWidthSize(236));
			noPromptText.setTag(left);

		}else{
			RelativeLayout.LayoutParams buttonLinearPa=(RelativeLayout.LayoutParams)buttonLinear.getLayoutParams();
			buttonLinearPa.width=(int)MeasureUtil.getWidthSize(658);
			buttonLinearPa.height=(int)MeasureUtil.getHeightSize(125);
			buttonLinearPa.leftMargin=(int)MeasureUtil.getWidthSize(86);
			buttonLinearPa.bottomMargin=(int)MeasureUtil.getHeightSize(50);
			buttonLinear.setLayoutParams(buttonLinearPa);
			
			LinearLayout.LayoutParams yesTextPa=(LinearLayout.LayoutParams)yesText.getLayoutParams();
			// Two 279-wide buttons with a 100-unit gap put the no button at 279 + 100 = 379, the
			// offset stored in its tag below, and the hover image takes the same 279 width.
			yesTextPa.width=(int)MeasureUtil.getWidthSize(279);
			yesTextPa.rightMargin=(int)MeasureUtil.getWidthSize(100);
			yesText.setLayoutParams(yesTextPa);
			
			LinearLayout.LayoutParams noTextPa=(LinearLayout.LayoutParams)noText.getLayoutParams();
			noTextPa.width=(int)MeasureUtil.getWidthSize(279);
			noText.setLayoutParams(noTextPa);
			
			RelativeLayout.LayoutParams hoverImagePa=(RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
			hoverImagePa.width=(int)MeasureUtil.getWidthSize(279);
			hoverImagePa.height=(int)MeasureUtil.getHeightSize(125);
			hoverImagePa.leftMargin=(int)MeasureUtil.getWidthSize(86);
			hoverImagePa.bottomMargin=(int)MeasureUtil.getHeightSize(50);
			hoverImage.setLayoutParams(hoverImagePa);
			hoverImage.setImageResource(R.drawable.progress_dialog_hover);
			
			yesText.setTag(0);
			noText.setTag((int)MeasureUtil.getWidthSize(379));
			noPromptText.setVisibility(View.GONE);
		}
		
		// Acts only when a view gains focus, and reads that view's tag as an Integer to compare it
		// with 0, the yes button's tag.
		View.OnFocusChangeListener focusChangeListener=new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
						// A nonzero tag is the no button or the no-prompt button, which shows its
						// focus through its own background; yes and no then turn normal.
						if(((Integer)v.getTag())==0){
							// Example: focus on yes (tag 0) highlights yes with black text and
							// resets no to normal with white text.
							yesText.setBackgroundResource(R.drawable.update_dialog_select);
							yesText.setTextColor(Color.BLACK);
							noText.setBackgroundResource(R.drawable.update_dialog_normal);
							noText.setTextColor(Color.WHITE);
						}else{
							yesText.setBackgroundResource(R.drawable.update_dialog_normal);							
							// Focus on no (tag 236 or 379) highlights no alone, with black text.
							noText.setBackgroundResource(v == noText ? R.drawable.update_dialog_select : R.drawable.update_dialog_normal);
							yesText.setTextColor(Color.WHITE);
							noText.setTextColor(v == noText ? Color.BLACK : Color.WHITE);
						}
				}
			}
		};
		yesText.setOnFocusChangeListener(focusChangeListener);
		noText.setOnFocusChangeListener(focusChangeListener);
		noPromptText.setOnFocusChangeListener(focusChangeListener);
		
		if(yesClick!=null)yesText.setOnClickListener(yesClick);
		if(noClick!=null)noText.setOnClickListener(noClick);
		if(noPromptClick!=null)noPromptText.setOnClickListener(noPromptClick);
	}

	@Override
	public void dismiss() {
		// Resets previousX and moves focus back to yes before closing, so a dialog shown again
		// starts on the yes button; yesText is assigned only in onCreate, so this relies on the
		// dialog having been created.
		previousX=0;
		yesText.requestFocus();
		super.dismiss();
	}

}
