/*
 * Shows an update dialog with a title bar, a progress seek bar, a confirm button and a second
 * button that only closes the dialog. setTitle and setPositive store values that onCreate reads
 * when the dialog is first built, so they take effect only if called before then. onCreate
 * inflates the layout, sizes each view through MeasureUtil and wires the buttons. setProgress uses
 * the seek bar found in onCreate and fails with a null bar if called earlier.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialogUpdateProgress extends Dialog {
	private SeekBar mBar;
	private Context mContext;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private TextView titleText;
	private String title;
	private LinearLayout titleBarLinear;
	private ImageView updateImage;
	private int previousX;

	public MyAlertDialogUpdateProgress(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	public MyAlertDialogUpdateProgress(Context context) {
		// Uses the same R.style.dialog theme as MyAlertDialog.
		this(context,R.style.dialog);
	}

	/**
	 * mBar is null until onCreate has run, so call this only after the dialog has been shown.
	 */
	public void setProgress(int c) {
		mBar.setProgress(c);
	}

	/**
	 * Read only in onCreate; setting it after the dialog is built does not change the displayed
	 * text.
	 */
	public void setTitle(String str) {
		title = str;
	}

	/**
	 * Like the title, this is wired only in onCreate, and a listener set later is never attached.
	 */
	public void setPositive(DialogInterface.OnClickListener listener) {
		positiveButtonClickListener = listener;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_update_progress, null);
		// The content view has to be set before the findViewById calls below, which search this
		// dialog's content.
		this.setContentView(layout);
		layout.setBackgroundResource(R.drawable.update_dialog_bg);
		
		titleBarLinear= (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		updateImage=(ImageView) findViewById(R.id.dialog_update_titlebar_image);
		RelativeLayout.LayoutParams titleBarLinearPa= (RelativeLayout.LayoutParams)titleBarLinear.getLayoutParams();
		titleBarLinearPa.height= (int) MeasureUtil.getHeightSize(109f);
		titleBarLinearPa.topMargin= (int) MeasureUtil.getHeightSize(18f);
		titleBarLinearPa.rightMargin=(int) MeasureUtil.getWidthSize(24f);
		titleBarLinearPa.leftMargin=(int) MeasureUtil.getWidthSize(24f);
		titleBarLinear.setLayoutParams(titleBarLinearPa);
		titleBarLinear.setPadding((int) MeasureUtil.getWidthSize(50f), (int) MeasureUtil.getHeightSize(20f),0, (int) MeasureUtil.getHeightSize(20f));
	
		LinearLayout.LayoutParams updateImagePa= (LinearLayout.LayoutParams)updateImage.getLayoutParams();
		updateImagePa.width= (int) MeasureUtil.getWidthSize(69f);
		updateImagePa.height= (int) MeasureUtil.getHeightSize(69f);
		updateImagePa.rightMargin=(int) MeasureUtil.getWidthSize(20f);
		updateImage.setLayoutParams(updateImagePa);
		
		titleText =((TextView)layout.findViewById(R.id.dialog_progress_title));
		mBar = (SeekBar) layout.findViewById(R.id.dialog_progress_bar);	
		RelativeLayout.LayoutParams mBarPa= (RelativeLayout.LayoutParams)mBar.getLayoutParams();
		mBarPa.width=(int) MeasureUtil.getWidthSize(585f);
		mBarPa.height=(int) MeasureUtil.getHeightSize(67f);
		mBarPa.topMargin=(int) MeasureUtil.getHeightSize(40f);
		mBar.setLayoutParams(mBarPa);

		// A null or empty title keeps the text defined in the layout.
		if (null != title && !title.equals("")) {
			titleText.setText(title);
		}

		TextView buttonText = ((TextView) layout.findViewById(R.id.update_dialog_positive));
		// Without a listener the confirm button stays visible but does nothing when clicked.
		if (positiveButtonClickListener != null) {
			buttonText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(MyAlertDialogUpdateProgress.this, Dialog.BUTTON_POSITIVE);
				}
			});
		}
		
		TextView bgText=((TextView) layout.findViewById(R.id.update_dialog_bg_download));
		
		// This button only dismisses the dialog and calls no listener.
		bgText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Both buttons get a right margin of 30 here, but the confirm button's margin is set again
		// to 27 further down, so only the other button keeps 30.
		setButtonParams(buttonText);
		setButtonParams(bgText);
		
		RelativeLayout.LayoutParams bgTextPa = (RelativeLayout.LayoutParams)bgText.getLayoutParams();
		bgTextPa.width=(int)MeasureUtil.getWidthSize(279f);
		bgTextPa.height=(int)MeasureUtil.getHeightSize(80f);
		bgTextPa.topMargin=(int)MeasureUtil.getHeightSize(60f);
		bgTextPa.leftMargin=(int)MeasureUtil.getWidthSize(120f);
		bgText.setLayoutParams(bgTextPa);
		
		RelativeLayout.LayoutParams buttonTextPa = (RelativeLayout.LayoutParams)buttonText.getLayoutParams();
		buttonTextPa.width=(int)MeasureUtil.getWidthSize(279f);
		buttonTextPa.height=(int)MeasureUtil.getHeightSize(80f);
		buttonTextPa.topMargin=(int)MeasureUtil.getHeightSize(60f);
		buttonTextPa.rightMargin=(int)MeasureUtil.getWidthSize(27f);
		buttonText.setLayoutParams(buttonTextPa);
		
		MeasureUtil.setTextSize(buttonText, 25f);
		MeasureUtil.setTextSize(bgText, 25f);
		MeasureUtil.setTextSize(titleText, 30f);
	}
	
	/**
	 * Sets a scaled right margin of 30 design units on a view whose layout params must be
	 * RelativeLayout params, or the cast fails.
	 */
	private void setButtonParams(TextView v){
		RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) v.getLayoutParams();
		param.rightMargin = (int)MeasureUtil.getWidthSize(30f);
		v.setLayoutParams(param);
	}



}
