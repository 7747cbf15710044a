/*
 * Builds a themed confirm dialog with a title bar and either three buttons (yes, cancel,
 * no-prompt) or two (yes, cancel). The constructors only store the title, the labels and whether
 * the third button shows. onCreate later inflates the shared layout, sizes each view through
 * ScreenUtil scaling and fills in the stored text. Click listeners are read once in onCreate, so
 * the setters must be called before the dialog is first shown; a listener set later never reaches
 * its button.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class ConfirmDialog extends Dialog {
	private Context context;
	private String title;
	private LinearLayout titleBar;
	private ImageView titleIcon;
	private TextView titleText;
	private LinearLayout buttonLayout;
	private TextView yesText;
	private TextView cancelText;
	private TextView noPromptText;
	private String yesLabel;
	private String cancelLabel;
	private String noPromptLabel;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;
	/**
	 * Chooses the button branch in onCreate. It stays true unless a constructor passes false, as
	 * the network prompt constructor does.
	 */
	private boolean showNoPrompt = true;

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
	 * Puts focus back on the yes button before closing; yesText is assigned in onCreate, so this
	 * relies on the dialog having been created.
	 */
	@Override
	public void dismiss() {
		yesText.requestFocus();
		super.dismiss();
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The network prompt: retry and cancel, no third button.
	 */
	public ConfirmDialog(Context context) {
		// Passes showNoPrompt false and a null third label, so onCreate takes the two-button
		// branch and hides the no-prompt view.
		this(context, false, context.getString(R.string.net_dialog_title),
				context.getString(R.string.net_dialog_retry), context.getString(R.string.net_dialog_cancel), null);
	}

	public ConfirmDialog(Context context, boolean showNoPrompt, String title,
			String yesLabel, String cancelLabel, String noPromptLabel) {
		// Goes through the theme constructor with R.style.dialog, then keeps the labels for
		// onCreate to apply.
		this(context, R.style.dialog);
		this.showNoPrompt = showNoPrompt;
		this.title = title;
		this.yesLabel = yesLabel;
		this.cancelLabel = cancelLabel;
		this.noPromptLabel = noPromptLabel;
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
		titleText = (TextView) findViewById(R.id.dialog_update_titlebar_text);

		// Text sizes are set in dip units: 30 for the title here and 23 for every button below.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		// The title bar's parent is a RelativeLayout, so its params are cast to that type before
		// the height and margins are changed.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		params.height = (int) ScreenUtil.scaleHeight(69);
		params.topMargin = (int) ScreenUtil.scaleHeight(100);
		params.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		params.leftMargin = (int) ScreenUtil.scaleWidth(50);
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

		titleText.setText(title);
		yesText.setText(yesLabel);
		cancelText.setText(cancelLabel);
		noPromptText.setText(noPromptLabel);

		// 按钮的tag保存各自的横向偏移
		if (this.showNoPrompt) {
			// Three-button row: it is 708 wide before scaling, so each button slot is 708 / 3 =
			// 236, and the tags step by that width, giving offsets 0, 236 and 472.
			params = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
			params.width = (int) ScreenUtil.scaleWidth(708);
			params.height = (int) ScreenUtil.scaleHeight(125);
			params.leftMargin = (int) ScreenUtil.scaleWidth(61);
			params.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonLayout.setLayoutParams(params);
			yesText.setTag(0);
			cancelText.setTag((int) ScreenUtil.scaleWidth(236));
			noPromptText.setTag((int) ScreenUtil.scaleWidth(472));
		} else {
			// Two-button row: two 279-wide buttons plus a 100 right margin on yes add up to 279 +
			// 100 + 279 = 658, the row width, and the cancel tag of 379 is 279 + 100, where the
			// second button starts.
			params = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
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
			yesText.setTag(0);
			cancelText.setTag((int) ScreenUtil.scaleWidth(379));
			// GONE rather than INVISIBLE, so the hidden third button takes no room in the row.
			noPromptText.setVisibility(View.GONE);
		}
		// Each listener is attached only if it was set beforehand; a null one leaves its button
		// without a click handler.
		if (this.yesClick != null)
			this.yesText.setOnClickListener(this.yesClick);
		if (this.noClick != null)
			this.cancelText.setOnClickListener(this.noClick);
		if (this.noPromptClick != null)
			this.noPromptText.setOnClickListener(this.noPromptClick);
	}
}
