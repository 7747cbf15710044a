/*
 * Shows a small focus-driven menu dialog with up to three image buttons: update, common (pin or
 * unpin) and uninstall. The constructor fixes two flags. onCreate then sizes every view through
 * MeasureUtil, hides the update button when isUpdate is false, and picks the common button's image
 * and label from addFlag. Clicks go to DialogInterface listeners supplied by the caller, which
 * must be set before the dialog is first created because onCreate reads them once. A hover image
 * slides sideways under whichever button gains focus, and all three focus listeners share
 * previousX to remember where it sits.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.umeng.analytics.MobclickAgent;

import teldenex.appstore.UpdateManagerActivity;
import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_AppMenu extends Dialog {
	private Context context;
	private ImageView hoverImage, updateImage, commonImage, uninstallImage;
	private TextView updateText, commonText, uninstallText;

	/**
	 * addFlag picks the pin image and label over the unpin ones. isUpdate decides whether the
	 * update button is shown, which also moves the other buttons and changes their hover offsets.
	 */
	private boolean addFlag = false, isUpdate = false;

	private DialogInterface.OnClickListener positiveButtonClickListener;
	private DialogInterface.OnClickListener negativeButtonClickListener;
	private DialogInterface.OnClickListener UpdateButtonClickListener;
	/**
	 * Passed as the which argument to the positive listener: -1 in the two-button layout and -3
	 * when the update button is shown, so the listener receives a different value for each layout.
	 */
	private int buttonFlag;
	/**
	 * X offset the hover image was last animated to. Each focus change starts its translation here
	 * and then stores the new target, so the frame slides on from its current spot instead of
	 * restarting at 0.
	 */
	private int previousX = 0;

	public MyAlertDialog_AppMenu(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor stores context and the two flags, and show() must come after the
	 * setters so onCreate sees the listeners.
	 */
	public MyAlertDialog_AppMenu(Context context, boolean flag,
			boolean isUpdateFlag) {
		super(context, R.style.dialog);
		this.context = context;
		addFlag = flag;
		isUpdate = isUpdateFlag;
	}

	public void setUpdateButton(
			DialogInterface.OnClickListener onClickListener) {
		this.UpdateButtonClickListener = onClickListener;
	}

	/**
	 * Called with this dialog and buttonFlag when the common button is clicked. If it is still
	 * null when onCreate runs, that button gets no click handler.
	 */
	public void setPositiveButton(
			DialogInterface.OnClickListener onClickListener) {
		this.positiveButtonClickListener = onClickListener;
	}

	/**
	 * Called with BUTTON_NEGATIVE when the uninstall button is clicked. If it is left null, that
	 * button gets no click handler.
	 */
	public void setNegativeButton(
			DialogInterface.OnClickListener onClickListener) {
		this.negativeButtonClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_menu);
		hoverImage = (ImageView) findViewById(R.id.dialog_app_menu_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams) hoverImage
				.getLayoutParams();
		// All sizes and margins are fixed numbers converted through MeasureUtil. The hover frame
		// (218 by 238) is larger than the 91 by 91 buttons.
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(218.0f);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(238.0f);
		hoverImagePa.leftMargin = (int) MeasureUtil.getWidthSize(21.0f);
		hoverImagePa.topMargin = (int) MeasureUtil.getHeightSize(21.0f);
		hoverImage.setLayoutParams(hoverImagePa);

		updateImage = (ImageView) findViewById(R.id.dialog_app_menu_update);
		RelativeLayout.LayoutParams updateImagePa = (RelativeLayout.LayoutParams) updateImage
				.getLayoutParams();
		updateImagePa.width = (int) MeasureUtil.getWidthSize(91.0f);
		updateImagePa.height = (int) MeasureUtil.getHeightSize(91.0f);
		updateImagePa.leftMargin = (int) MeasureUtil.getWidthSize(82.0f);
		updateImagePa.topMargin = (int) MeasureUtil.getHeightSize(72.0f);
		updateImage.setLayoutParams(updateImagePa);

		updateText = (TextView) findViewById(R.id.dialog_app_update);
		RelativeLayout.LayoutParams updateTextPa = (RelativeLayout.LayoutParams) updateText
				.getLayoutParams();
		updateTextPa.leftMargin = (int) MeasureUtil.getWidthSize(70.0f);
		updateTextPa.topMargin = (int) MeasureUtil.getHeightSize(13.0f);
		updateText.setLayoutParams(updateTextPa);
		MeasureUtil.setTextSize(updateText, 20.0f);

		commonImage = (ImageView) findViewById(R.id.dialog_app_menu_common);
		RelativeLayout.LayoutParams commonImagePa = (RelativeLayout.LayoutParams) commonImage
				.getLayoutParams();
		commonImagePa.width = (int) MeasureUtil.getWidthSize(91.0f);
		commonImagePa.height = (int) MeasureUtil.getHeightSize(91.0f);
		// commonImagePa and commonTextPa are not applied yet because their left margins depend on
		// isUpdate. They are applied after the branch below.
		commonImagePa.topMargin = (int) MeasureUtil.getHeightSize(72.0f);

		commonText = (TextView) findViewById(R.id.dialog_app_stick);
		RelativeLayout.LayoutParams commonTextPa = (RelativeLayout.LayoutParams) commonText
				.getLayoutParams();
		commonTextPa.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		commonTextPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		commonTextPa.topMargin = (int) MeasureUtil.getHeightSize(13.0f);
		MeasureUtil.setTextSize(commonText, 20.0f);

		uninstallImage = (ImageView) findViewById(R.id.dialog_app_menu_uninstall);
		uninstallImage.setImageResource(R.drawable.dialog_uninstall);
		RelativeLayout.LayoutParams uninstallImagePa = (RelativeLayout.LayoutParams) uninstallImage
				.getLayoutParams();
		uninstallImagePa.width = (int) MeasureUtil.getWidthSize(91.0f);
		uninstallImagePa.height = (int) MeasureUtil.getHeightSize(91.0f);
		uninstallImagePa.leftMargin = (int) MeasureUtil.getWidthSize(107.0f);
		uninstallImage.setLayoutParams(uninstallImagePa);

		uninstallText = (TextView) findViewById(R.id.dialog_app_uninstall);
		RelativeLayout.LayoutParams uninstallTextPa = (RelativeLayout.LayoutParams) uninstallText
				.getLayoutParams();
		uninstallTextPa.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		uninstallTextPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		uninstallTextPa.leftMargin = (int) MeasureUtil.getWidthSize(83.0f);
		uninstallTextPa.topMargin = (int) MeasureUtil.getHeightSize(13.0f);
		uninstallText.setLayoutParams(uninstallTextPa);
		MeasureUtil.setTextSize(uninstallText, 20.0f);
		// Each button's tag holds the x offset the hover frame slides to on focus
		if (!isUpdate) {
			updateImage.setVisibility(View.GONE);
			updateText.setVisibility(View.GONE);
			// Two-button layout: common takes the first slot with offset 0 and uninstall gets the
			// 200-unit offset. Moving focus from common to uninstall animates the hover from 0 to
			// getWidthSize(200).
			commonImagePa.leftMargin = (int) MeasureUtil.getWidthSize(83.0f);
			commonTextPa.leftMargin = (int) MeasureUtil.getWidthSize(67.0f);
			buttonFlag = -1;
			commonImage.setTag(0);
			uninstallImage
					.setTag((int) MeasureUtil.getWidthSize(200.0f));
		} else {
			// Three-button layout: update sits first at offset 0, common moves right to 280, and
			// the hover offsets step by 200 units up to 400 for uninstall.
			commonImagePa.leftMargin = (int) MeasureUtil.getWidthSize(280.0f);
			commonTextPa.leftMargin = (int) MeasureUtil.getWidthSize(265.0f);
			buttonFlag = -3;
			updateImage.setTag(0);
			commonImage.setTag((int) MeasureUtil.getWidthSize(200.0f));
			uninstallImage
					.setTag((int) MeasureUtil.getWidthSize(400.0f));
		}
		// Applied here, after the branch, so the left margins chosen above take effect.
		commonImage.setLayoutParams(commonImagePa);
		commonText.setLayoutParams(commonTextPa);
		if (addFlag) {
			commonImage.setImageResource(R.drawable.dialog_add_common);
			commonText.setText(R.string.dialog_app_stick);
		} else {
			commonImage.setImageResource(R.drawable.dialog_cancel_common);
			commonText.setText(R.string.dialog_app_unstick);
		}
		// Logs an analytics event, opens UpdateManagerActivity from the stored context and closes
		// the menu. The button is GONE when isUpdate is false, so only the three-button layout can
		// reach this.
		updateImage.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "5_Function", "更新");
				Intent intent = new Intent(context,
						UpdateManagerActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});

		// The listeners are read once at this point, so listeners set after the dialog is created
		// never reach the buttons.
		if (positiveButtonClickListener != null) {
			commonImage.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					positiveButtonClickListener.onClick(
							MyAlertDialog_AppMenu.this, buttonFlag);
				}
			});
		}
		if (negativeButtonClickListener != null) {
			uninstallImage
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(
									MyAlertDialog_AppMenu.this,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
		}
		updateImage
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Slides the hover image from previousX to this button's tag offset, and
						// setFillAfter keeps it at the end point once the animation ends. The tag
						// is cast to Integer, so a focused button needs an int tag from the branch
						// above. The update button gets one only in the layout where it is
						// visible.
						TranslateAnimation an = new TranslateAnimation(
								previousX, (Integer) v.getTag(), 0.0f, 0.0f);
						an.setFillAfter(true);
						hoverImage.startAnimation(an);
						previousX = (Integer) v.getTag();
					}
				});
		commonImage
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						TranslateAnimation an = new TranslateAnimation(
								previousX, (Integer) v.getTag(), 0.0f, 0.0f);
						an.setFillAfter(true);
						hoverImage.startAnimation(an);
						previousX = (Integer) v.getTag();
					}
				});
		uninstallImage
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						TranslateAnimation an = new TranslateAnimation(
								previousX, (Integer) v.getTag(), 0.0f, 0.0f);
						an.setFillAfter(true);
						hoverImage.startAnimation(an);
						previousX = (Integer) v.getTag();
					}
				});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
