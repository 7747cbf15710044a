/*
 * A three-choice dialog (yes, no, no-prompt) built as stacked text views, with a hover image that
 * slides vertically to whichever one has focus. Each option's tag holds the hover's target Y
 * offset, and previousY remembers where the last animation ended, so each move starts from the
 * hover's current spot. Click listeners come from the setters and are attached only in onCreate,
 * so they must be set before the dialog is first shown.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import unnamed.ScreenUtil;

public class MyAlertDialog_ShortCut extends Dialog{
	private TextView yesText;
	private TextView noText;
	private TextView noPromptText;
	private ImageView hoverImage;
	private TextView titleBarText;
	private View.OnClickListener  yesClick;
	private View.OnClickListener  noClick;
	private View.OnClickListener  noPromptClick;
	private Context context;
	/**
	 * Holds the last vertical offset of the hover image.
	 */
	private int previousY;
	
	/**
	 * Each setter only stores the listener; it reaches the view only if set before onCreate runs.
	 */
	public void setYesClick(android.view.View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(android.view.View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(android.view.View.OnClickListener noPromptClick) {
		this.noPromptClick = noPromptClick;
	}
	public MyAlertDialog_ShortCut(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public MyAlertDialog_ShortCut(Context context) {
		this(context,R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_shortcut);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.dialog_shortcut_bg);
		rl.setBackgroundResource(R.drawable.shortcut_bg);
		yesText=(TextView) findViewById(R.id.dialog_shortcut_enter);
		noText=(TextView) findViewById(R.id.dialog_shortcut_cancel);
		noPromptText=(TextView) findViewById(R.id.dialog_shortcut_noprompt);
		hoverImage=(ImageView) findViewById(R.id.dialog_shortcut_hover);
		titleBarText=(TextView) findViewById(R.id.dialog_shortcut_detail);
		ScreenUtil.setTextSizeScaled(titleBarText, 27);
		RelativeLayout.LayoutParams titleBarTextPa=(RelativeLayout.LayoutParams) titleBarText.getLayoutParams();
		titleBarTextPa.rightMargin=(int) ScreenUtil.scaleWidth(87);
		titleBarTextPa.topMargin=(int) ScreenUtil.scaleHeight(160);
		titleBarTextPa.leftMargin=(int) ScreenUtil.scaleWidth(87);
		titleBarText.setLayoutParams(titleBarTextPa);
		RelativeLayout.LayoutParams yesTextPa=(RelativeLayout.LayoutParams) yesText.getLayoutParams();
		yesTextPa.topMargin=(int) ScreenUtil.scaleHeight(288);
		yesTextPa.width=(int) ScreenUtil.scaleWidth(410);
		yesTextPa.height=(int) ScreenUtil.scaleHeight(108);
		yesText.setLayoutParams(yesTextPa);
		RelativeLayout.LayoutParams noTextPa=(RelativeLayout.LayoutParams) noText.getLayoutParams();
		noTextPa.topMargin=-(int) ScreenUtil.scaleHeight(2);
		noTextPa.width=(int) ScreenUtil.scaleWidth(410);
		noTextPa.height=(int) ScreenUtil.scaleHeight(108);
		noText.setLayoutParams(noTextPa);
		RelativeLayout.LayoutParams noPromptTextPa=(RelativeLayout.LayoutParams) noPromptText.getLayoutParams();
		noPromptTextPa.topMargin=-(int) ScreenUtil.scaleHeight(2);
		noPromptTextPa.width=(int) ScreenUtil.scaleWidth(410);
		noPromptTextPa.height=(int) ScreenUtil.scaleHeight(108);
		noPromptText.setLayoutParams(noPromptTextPa);
		
		
		yesText.setBackgroundResource(R.drawable.shortcut_item_bg);
		noText.setBackgroundResource(R.drawable.shortcut_item_bg);
		noPromptText.setBackgroundResource(R.drawable.shortcut_item_bg);
		hoverImage.setBackgroundResource(R.drawable.shortcut_item_hover);
		// The hover reuses yesText's layout params, so it takes yes's size and position and a Y
		// offset of 0 means it covers the yes option.
		hoverImage.setLayoutParams(yesTextPa);
		yesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
		noText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
		noPromptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		// each tag holds the vertical offset the hover image moves to
		yesText.setTag(0);
		noText.setTag((int) ScreenUtil.scaleHeight(106));
		noPromptText.setTag((int) ScreenUtil.scaleHeight(212));
		View.OnFocusChangeListener mFocusChangeListener=new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
				    // Only Y changes. Example: focus moving from yes to no-prompt animates from 0
				    // to scaleHeight(212), and fillAfter holds the hover there.
				    TranslateAnimation ani=new TranslateAnimation(0, 0,previousY,(Integer)v.getTag());
				    ani.setFillAfter(true);
				    hoverImage.startAnimation(ani);
				    previousY=(Integer)v.getTag();
				}
				
			}
		};
		yesText.setOnFocusChangeListener(mFocusChangeListener);
		noText.setOnFocusChangeListener(mFocusChangeListener);
		noPromptText.setOnFocusChangeListener(mFocusChangeListener);
		// Null listeners are skipped, leaving that option with no click handler.
		if(yesClick!=null){
			yesText.setOnClickListener(yesClick);
		}
		if(noClick!=null){
			noText.setOnClickListener(noClick);
		}
		if(noPromptClick!=null){
			noPromptText.setOnClickListener(noPromptClick);
		}
		
		
		
	}
	
	public void dismiss() {
		super.dismiss();
	}
	
}
