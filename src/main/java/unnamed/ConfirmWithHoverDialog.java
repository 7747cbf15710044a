/*
 * Builds a confirm dialog on the same layout as the plain confirm dialog, adding a hover image
 * that sits behind the focused button. onCreate sizes the views and gives each button an Integer
 * tag holding its horizontal offset within the button row. It then attaches one shared focus
 * listener that moves the hover image by the focused button's offset. In the three-button branch
 * only the cancel button is visible and labelled, and it takes the initial focus. Click listeners
 * are read once in onCreate, so their setters must be called before the first show.
 */
package unnamed;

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

public class ConfirmWithHoverDialog extends Dialog {
	private Context context;
	private String title;
	private LinearLayout titleBar;
	private ImageView titleIcon;
	private TextView titleText;
	private LinearLayout buttonLayout;
	private TextView yesText;
	private TextView cancelText;
	private TextView noPromptText;
	private String cancelLabel;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;
	private boolean showNoPrompt = true;
	private ImageView hoverImage;
	/**
	 * Last offset the hover image was moved to; the focus listener writes it and dismiss resets it
	 * to 0.
	 */
	private int animationOffset;

	public void setYesClick(View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(View.OnClickListener noPromptClick) {
		this.noPromptClick = noPromptClick;
	}

	/**
	 * Clears the stored offset, then makes cancel focusable and focused again before closing;
	 * cancelText is assigned in onCreate, so this relies on the dialog having been created.
	 */
	@Override
	public void dismiss() {
		animationOffset = 0;
		cancelText.setFocusable(true);
		cancelText.setFocusableInTouchMode(true);
		cancelText.requestFocus();
		super.dismiss();
	}

	public ConfirmWithHoverDialog(Context context, int theme) {
		super(context, theme); // 用来控制dialog的样式
		this.context = context;
	}

	/**
	 * Only the title and cancel label are taken, so yes and no-prompt get no text in onCreate;
	 * showNoPrompt is set to true.
	 */
	public ConfirmWithHoverDialog(Context context, String title,
			String cancelLabel) {
		this(context, R.style.dialog);// 默认样式
		this.showNoPrompt = true; // 是否显示按钮
		this.title = title;
		this.cancelLabel = cancelLabel; // 取消按钮
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_genery);
		((RelativeLayout) findViewById(R.id.dialog_update_bg))
				.setBackgroundResource(R.drawable.update_dialog_bg);

		titleBar = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		buttonLayout = (LinearLayout) findViewById(R.id.dialog_update_button_linear);
		titleIcon = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		yesText = (TextView) findViewById(R.id.dialog_update_text_yes);
		cancelText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		noPromptText = (TextView) findViewById(R.id.dialog_update_text_noprompt);
		this.hoverImage = (ImageView) findViewById(R.id.dialog_update_button_hover);
		titleText = (TextView) findViewById(R.id.dialog_update_titlebar_text);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar
				.getLayoutParams();
		params.topMargin = (int) ScreenUtil.scaleHeight(100);
		params.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		params.leftMargin = (int)ScreenUtil.scaleWidth(50);
		titleBar.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) titleIcon
				.getLayoutParams();
		params2.width = (int) ScreenUtil.scaleWidth(69);
		params2.height = (int) ScreenUtil.scaleHeight(69);
		params2.rightMargin = (int) ScreenUtil.scaleWidth(20);
		titleIcon.setLayoutParams(params2);
		yesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		noPromptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		titleText.setText(this.title);
		cancelText.setText(this.cancelLabel);

		// The button row is 708 wide before scaling, giving three slots of 236. The hover image is
		// one slot wide, and its left margin 297 = 61 + 236 is the row's left margin plus the
		// cancel offset, so it starts over the cancel button.
		if (showNoPrompt == true) {
			params = (RelativeLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			params.width = (int) ScreenUtil.scaleWidth(708);
			params.height = (int) ScreenUtil.scaleHeight(125);
			params.leftMargin = (int) ScreenUtil.scaleWidth(61);
			params.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonLayout.setLayoutParams(params);
			params = (RelativeLayout.LayoutParams) this.hoverImage
					.getLayoutParams();
			params.width = (int) ScreenUtil.scaleWidth(236);
			params.height = (int) ScreenUtil.scaleHeight(125);
			params.leftMargin = (int) ScreenUtil.scaleWidth(297);
			params.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			hoverImage.setLayoutParams(params);
			// tag保存光标移到该按钮时的偏移
			yesText.setTag(0);
			cancelText.setTag((int) ScreenUtil.scaleWidth(236));
			noPromptText.setTag((int) ScreenUtil.scaleWidth(472));
			// INVISIBLE, unlike GONE, keeps the space of the two hidden buttons in the row, so the
			// slot offsets stored in the tags still line up.
			yesText.setVisibility(View.INVISIBLE);
			noPromptText.setVisibility(View.INVISIBLE);
		} else {
			params = (RelativeLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			params.width = (int) ScreenUtil.scaleWidth(658);
			params.height = (int) ScreenUtil.scaleHeight(125);
			params.leftMargin = (int) ScreenUtil.scaleWidth(86);
			params.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonLayout.setLayoutParams(params);
			params2 = (LinearLayout.LayoutParams) yesText.getLayoutParams();
			params2.width = (int) ScreenUtil.scaleWidth(279);
			params2.rightMargin = (int) ScreenUtil.scaleWidth(100);
			yesText.setLayoutParams(params2);
			params2 = (LinearLayout.LayoutParams) cancelText.getLayoutParams();
			params2.width = (int) ScreenUtil.scaleWidth(279);
			cancelText.setLayoutParams(params2);
			// Two-button case: the hover image is sized to one 279-wide button and given its own
			// drawable, and cancel's tag 379 is 279 + 100, where the second button begins.
			params = (RelativeLayout.LayoutParams) this.hoverImage
					.getLayoutParams();
			params.width = (int) ScreenUtil.scaleWidth(279);
			params.height = (int) ScreenUtil.scaleHeight(125);
			params.leftMargin = (int) ScreenUtil.scaleWidth(379);
			params.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			hoverImage.setLayoutParams(params);
			hoverImage.setImageResource(R.drawable.progress_dialog_hover);
			yesText.setTag(0);
			cancelText.setTag((int) ScreenUtil.scaleWidth(379));
			noPromptText.setVisibility(View.GONE);
		}

		// Focus is requested before the focus listeners are attached below, so this call cannot
		// run them; the hover image's starting place comes from its layout margin instead.
		this.cancelText.setFocusable(true);
		this.cancelText.setFocusableInTouchMode(true);
		this.cancelText.requestFocus();

		// Reads the focused view's Integer tag, and each view given this listener carries one in
		// the three-button branch. The TranslateAnimation shifts the hover image horizontally by
		// that offset, relative to its laid-out position. setFillAfter keeps the shifted position
		// after the animation ends.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v,
					boolean hasFocus) {
				if (hasFocus) {
					animationOffset = (Integer) v.getTag();
					TranslateAnimation translateAnimation = new TranslateAnimation(
							animationOffset, (Integer) v.getTag(), 0, 0);
					translateAnimation.setFillAfter(true);
					hoverImage.startAnimation(translateAnimation);
					animationOffset = (Integer) v.getTag();
				}
			}
		};

		this.yesText.setOnFocusChangeListener(focusListener);
		this.cancelText.setOnFocusChangeListener(focusListener);
		this.noPromptText.setOnFocusChangeListener(focusListener);

		if (this.yesClick != null)
			this.yesText.setOnClickListener(this.yesClick);
		if (this.noClick != null)
			this.cancelText.setOnClickListener(this.noClick);
		if (this.noPromptClick != null)
			this.noPromptText.setOnClickListener(this.noPromptClick);
	}
}
