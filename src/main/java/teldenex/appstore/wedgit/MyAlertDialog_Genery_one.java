/*
 * Shows a prompt dialog from the same dialog_genery layout as MyAlertDialog_Genery, but with one
 * labelled button (the middle one) and a hover image that marks the focused button. The
 * constructor stores the title and label. onCreate sizes the views and, in the default layout,
 * hides the other two buttons. It then focuses the middle button and installs one focus listener
 * that moves the hover image to the tag offset of whichever button gains focus. dismiss resets the
 * stored offset and returns focus to the middle button, so the next show starts there.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

/**
 * Dialog模版类
 */
public class MyAlertDialog_Genery_one extends Dialog {
	private boolean autoFlag = true;
	private ImageView updateImage;
	private ImageView hoverImage;
	private TextView yesText;
	private TextView noText;
	private TextView noPromptText;
	private LinearLayout titleBarLinear;
	private LinearLayout buttonLinear;
	private TextView titleBarText;

	// 标题栏
	private String titleStr;
	// 按钮组
	private String btn;
	// 上下文
	private Context context;
	private View.OnClickListener yesClick, noClick, noPromptClick;
	/**
	 * Holds the offset last read from a focused button's tag; dismiss sets it back to 0.
	 */
	private int previousX; // 上一个按钮X坐标

	public void setYesClick(View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(View.OnClickListener noPromptClick) {
		this.noPromptClick = noPromptClick;
	}

	public MyAlertDialog_Genery_one(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Only the middle button gets a label (btn1), and autoFlag is set true, which selects the
	 * three-slot layout.
	 */
	public MyAlertDialog_Genery_one(Context context, String title, String btn1) {
		this(context, R.style.dialog);
		autoFlag = true;
		titleStr = title;
		this.btn = btn1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_genery);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.dialog_update_bg);
		bg.setBackgroundResource(R.drawable.update_dialog_bg);

		titleBarLinear = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		buttonLinear = (LinearLayout) findViewById(R.id.dialog_update_button_linear);
		updateImage = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		yesText = (TextView) findViewById(R.id.dialog_update_text_yes);
		noText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		noPromptText = (TextView) findViewById(R.id.dialog_update_text_noprompt);
		hoverImage = (ImageView) findViewById(R.id.dialog_update_button_hover);
		titleBarText = (TextView) findViewById(R.id.dialog_update_titlebar_text);

		titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				30);
		RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) titleBarLinear
				.getLayoutParams();
		pa.topMargin = (int) MeasureUtil.getHeightSize(100);
		pa.bottomMargin = (int) MeasureUtil.getHeightSize(20);
		pa.leftMargin = (int) MeasureUtil.getWidthSize(50);
		titleBarLinear.setLayoutParams(pa);

		LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) updateImage
				.getLayoutParams();
		pa2.width = (int) MeasureUtil.getWidthSize(69);
		pa2.height = (int) MeasureUtil.getHeightSize(69);
		pa2.rightMargin = (int) MeasureUtil.getWidthSize(20);
		updateImage.setLayoutParams(pa2);

		yesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				23);
		noText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				23);
		noPromptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				23);

		titleBarText.setText(titleStr);
		// Only noText receives text here; the other two buttons are not labelled by this class.
		noText.setText(btn);

		if (autoFlag) {
			RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) buttonLinear
					.getLayoutParams();
			pa1.width = (int) MeasureUtil.getWidthSize(708);
			pa1.height = (int) MeasureUtil.getHeightSize(125);
			pa1.leftMargin = (int) MeasureUtil.getWidthSize(61);
			pa1.bottomMargin = (int) MeasureUtil.getHeightSize(50);
			buttonLinear.setLayoutParams(pa1);

			RelativeLayout.LayoutParams pa5 = (RelativeLayout.LayoutParams) hoverImage
					.getLayoutParams();
			pa5.width = (int) MeasureUtil.getWidthSize(236);
			pa5.height = (int) MeasureUtil.getHeightSize(125);
			// 297 = 61 (the row's left margin) + 236 (the first slot), which places the hover
			// image over the middle slot, where the single visible button sits.
			pa5.leftMargin = (int) MeasureUtil.getWidthSize(297);
			pa5.bottomMargin = (int) MeasureUtil.getHeightSize(50);
			hoverImage.setLayoutParams(pa5);

			yesText.setTag(0);
			noText.setTag((int) MeasureUtil.getWidthSize(236));
			noPromptText.setTag(((int) MeasureUtil.getWidthSize(472)));
			// INVISIBLE keeps each slot's space, so the middle button stays at offset 236 instead
			// of moving left. Android does not give focus to invisible views.
			yesText.setVisibility(View.INVISIBLE);
			noPromptText.setVisibility(View.INVISIBLE);
		} else {
			RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) buttonLinear
					.getLayoutParams();
			pa1.width = (int) MeasureUtil.getWidthSize(658);
			pa1.height = (int) MeasureUtil.getHeightSize(125);
			pa1.leftMargin = (int) MeasureUtil.getWidthSize(86);
			pa1.bottomMargin = (int) MeasureUtil.getHeightSize(50);
			buttonLinear.setLayoutParams(pa1);

			LinearLayout.LayoutParams pa3 = (LinearLayout.LayoutParams) yesText
					.getLayoutParams();
			pa3.width = (int) MeasureUtil.getWidthSize(279);
			pa3.rightMargin = (int) MeasureUtil.getWidthSize(100);
			yesText.setLayoutParams(pa3);

			LinearLayout.LayoutParams pa4 = (LinearLayout.LayoutParams) noText
					.getLayoutParams();
			pa4.width = (int) MeasureUtil.getWidthSize(279);
			noText.setLayoutParams(pa4);

			RelativeLayout.LayoutParams pa5 = (RelativeLayout.LayoutParams) hoverImage
					.getLayoutParams();
			// Both buttons are 279 units wide in this layout, so the hover image uses that width
			// instead of 236.
			pa5.width = (int) MeasureUtil.getWidthSize(279);
			pa5.height = (int) MeasureUtil.getHeightSize(125);
			pa5.leftMargin = (int) MeasureUtil.getWidthSize(379);
			pa5.bottomMargin = (int) MeasureUtil.getHeightSize(50);
			hoverImage.setLayoutParams(pa5);
			hoverImage.setImageResource(R.drawable.progress_dialog_hover);

			yesText.setTag(0);
			// The second button starts after the first button and its gap: 279 + 100 = 379 units.
			noText.setTag((int) MeasureUtil.getWidthSize(379));

			noPromptText.setVisibility(View.GONE);
		}
		// Focus is requested before the focus listener below is attached, so this first focus does
		// not start the hover animation and the hover image stays at its layout position.
		noText.setFocusable(true);
		noText.setFocusableInTouchMode(true);
		noText.requestFocus();
	
		
		// One listener serves all three buttons and reads the focused view's tag as an Integer, so
		// it depends on the int tags set above.
		View.OnFocusChangeListener listener=new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					previousX = (Integer) v.getTag();
					// The animation starts and ends at the tag value, so the hover image is
					// shifted straight to that offset from its layout position without sliding,
					// and setFillAfter keeps it there after the animation ends. For example,
					// noText in the default layout has a tag of 236 units, so the hover image
					// moves that many pixels to the right.
					TranslateAnimation an = new TranslateAnimation(previousX,
							(Integer) v.getTag(), 0, 0);
					an.setFillAfter(true);
					hoverImage.startAnimation(an);
					previousX = (Integer) v.getTag();
				}
			}
		};
		
		yesText.setOnFocusChangeListener(listener);
		noText.setOnFocusChangeListener(listener);
		noPromptText.setOnFocusChangeListener(listener);

		if (yesClick != null) {
			yesText.setOnClickListener(yesClick);
		}

		if (noClick != null) {
			noText.setOnClickListener(noClick);
		}

		if (noPromptClick != null) {
			noPromptText.setOnClickListener(noPromptClick);
		}
	}

	@Override
	public void dismiss() {
		// Resets the offset and puts focus back on the middle button, so a later show of this same
		// instance starts there. It uses the views found in onCreate, so it expects the dialog to
		// have been shown once.
		previousX = 0;
		noText.setFocusable(true);
		noText.setFocusableInTouchMode(true);
		noText.requestFocus();
		super.dismiss();
	}
}
