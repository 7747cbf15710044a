/*
 * Shows a two-button exit and cancel dialog, sized from a 1920x1080 design using the application's
 * screen size. A hover image slides right by its own width when the exit button's focus changes
 * and back left when cancel's focus changes, with the first cancel focus event skipped. Button
 * listeners are attached in onCreate only if they were set before it ran. dismiss moves focus to
 * cancel before closing.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import com.selmetra.appstore.TeldenexStoreApplication;

public class BackAlertDialog extends Dialog {
	/**
	 * Read when a button is clicked, but a click handler is attached in onCreate only for a
	 * listener that is non-null at that time.
	 */
	private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
	private LinearLayout cancelLinear;
	private ImageView hoverImage;
	private int hoverWidth;
	/**
	 * Becomes true after the first focus change on cancel, so later cancel focus changes animate.
	 */
	private boolean firstFlag = false;
	private Context context;

	public BackAlertDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	public BackAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		positiveButtonClickListener = listener;
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		negativeButtonClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_dialog);
		cancelLinear = (LinearLayout) findViewById(R.id.back_linear_canael);
		LinearLayout exitLinear = (LinearLayout) findViewById(R.id.back_linear_exit);
		LinearLayout sumLinear = (LinearLayout) findViewById(R.id.back_sum_linear);
		// sizes are scaled from a 1920x1080 design
		RelativeLayout.LayoutParams sumPa = (RelativeLayout.LayoutParams) sumLinear
				.getLayoutParams();
		// For example, a 1280-wide screen gives 1280 / 1920 * 650 = 433.33, truncated to 433.
		sumPa.width = (int) ((float) TeldenexStoreApplication.screenWidth
				/ 1920.0F * 650);
		sumPa.height = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 313);
		sumLinear.setLayoutParams(sumPa);
		ImageView cancelImage = (ImageView) findViewById(R.id.load_cancel_image);
		ImageView exitImage = (ImageView) findViewById(R.id.load_exit_image);
		LinearLayout.LayoutParams cancelImagePa = (LinearLayout.LayoutParams) cancelImage
				.getLayoutParams();
		cancelImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth
				/ 1920.0F * 116);
		cancelImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 127);
		cancelImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 50);
		cancelImagePa.bottomMargin = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 20);
		cancelImage.setLayoutParams(cancelImagePa);
		// Both images share one params object, so they get the same size and margins.
		exitImage.setLayoutParams(cancelImagePa);
		
		hoverImage = (ImageView) findViewById(R.id.back_hover);
		// Used as both the hover image width and its slide distance, so the highlight moves
		// exactly one image width. It is 312 on a 1920-wide screen.
		hoverWidth = (int) ((float) TeldenexStoreApplication.screenWidth
				/ 1920.0F * 312);
		RelativeLayout.LayoutParams hoverPa = (RelativeLayout.LayoutParams) hoverImage
				.getLayoutParams();
		hoverPa.width = hoverWidth;
		hoverPa.height = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 313);
		hoverPa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight
				/ 1080.0F * 17);
		hoverPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth
				/ 1920.0F * 16);
		hoverImage.setLayoutParams(hoverPa);
		if (positiveButtonClickListener != null) {
			exitLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveButtonClickListener.onClick(
							BackAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
		
		if (negativeButtonClickListener != null) {
			cancelLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Focus moves to cancel before the callback runs, which slides the highlight
					// back when exit had focus.
					cancelLinear.requestFocus();
					negativeButtonClickListener.onClick(
							BackAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			});
		}
		exitLinear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs on both gaining and losing focus, since hasFocus is not checked.
				// setFillAfter keeps the image at the end position.
				TranslateAnimation an = new TranslateAnimation(0, hoverWidth, 0, 0);
				an.setFillAfter(true);
				hoverImage.startAnimation(an);
			}
		});
		cancelLinear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// skip the animation on the initial focus event
				if(firstFlag) {
					// Slides from the exit position back to the start.
					TranslateAnimation an = new TranslateAnimation(hoverWidth, 0, 0, 0);
					an.setFillAfter(true);
					hoverImage.startAnimation(an);
				}
				firstFlag = true;
			}
		});
		TextView cancelText = (TextView) findViewById(R.id.back_cancel_text);
		TextView enterText = (TextView) findViewById(R.id.back_enter_text);
		// the design scale (TeldenexStoreApplication.scale) scales the base size of 30.
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 * TeldenexStoreApplication.scale);
		enterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 * TeldenexStoreApplication.scale);
	}
	
	@Override
	public void dismiss() {
		// Moving focus to cancel first triggers its focus animation, so the highlight returns to
		// cancel before the dialog closes.
		cancelLinear.requestFocus();
		super.dismiss();
	}
	

}
