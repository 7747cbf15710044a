/*
 * Builds a confirmation dialog with a title and up to three text buttons, laid out from a layout
 * resource and sized through ScreenUtil. Callers set the click listeners, the layout mode and the
 * title before the dialog is shown, and onCreate wires whichever listeners are non-null. The wide
 * mode keeps all three buttons and tags each with a horizontal offset. The narrow mode widens yes
 * and no and hides the third. A shared focus listener swaps backgrounds and text colours so that
 * the focused yes or no button reads as selected.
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

public class PushUrlDialog extends Dialog {
	private LinearLayout titleBar;
	private LinearLayout buttonBar;
	private ImageView titleIcon;
	private TextView yesText, noText, noPromptText;
	private ImageView hoverButton;
	private View.OnClickListener yesClick, noClick, noPromptClick;
	private int focusIndex;
	private boolean wideLayout = true;
	private String title;
	private TextView titleText;
	private Context context;

	/**
	 * Listeners are read only in onCreate, so these setters take effect only if called before the
	 * dialog is first shown.
	 */
	public void setYesClick(View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(View.OnClickListener noPromptClick) {
		this.noPromptClick = noPromptClick;
	}

	public PushUrlDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Goes through the theme constructor with R.style.dialog, then records the layout mode and
	 * title for onCreate to use.
	 */
	public PushUrlDialog(Context context, boolean wideLayout, String title) {
		this(context, R.style.dialog);
		this.wideLayout = wideLayout;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tuisong_url);
		((RelativeLayout) findViewById(R.id.dialog_update_bg))
				.setBackgroundResource(R.drawable.update_dialog_bg);

		titleBar = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		buttonBar = (LinearLayout) findViewById(R.id.dialog_update_button_linear);
		titleIcon = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		yesText = (TextView) findViewById(R.id.dialog_update_text_yes);
		noText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		noPromptText = (TextView) findViewById(R.id.dialog_update_text_noprompt);
		hoverButton = (ImageView) findViewById(R.id.dialog_update_button_hover);

		titleText = (TextView) findViewById(R.id.dialog_update_titlebar_text);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
		titleText
				.setText(title);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		lp.height = (int) ScreenUtil.scaleHeight(69);
		lp.topMargin = (int) ScreenUtil.scaleHeight(100);
		lp.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		lp.leftMargin = (int) ScreenUtil.scaleWidth(50);
		titleBar.setLayoutParams(lp);

		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) titleIcon
				.getLayoutParams();
		ll.width = (int) ScreenUtil.scaleWidth(69);
		ll.height = (int) ScreenUtil.scaleHeight(69);
		ll.rightMargin = (int) ScreenUtil.scaleWidth(20);
		titleIcon.setLayoutParams(ll);

		yesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
		noText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
		noPromptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);

		// Wide mode: a 708 by 125 button bar in ScreenUtil units. Each button is tagged with its
		// left offset: 0, scaled 236 and scaled 472.
		if (wideLayout) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) buttonBar
					.getLayoutParams();
			rl.width = (int) ScreenUtil.scaleWidth(708);
			rl.height = (int) ScreenUtil.scaleHeight(125);
			rl.leftMargin = (int) ScreenUtil.scaleWidth(61);
			rl.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonBar.setLayoutParams(rl);

			rl = (RelativeLayout.LayoutParams) hoverButton.getLayoutParams();
			rl.width = yesText.getWidth();
			rl.height = (int) ScreenUtil.scaleHeight(125);
			rl.leftMargin = (int) ScreenUtil.scaleWidth(61);
			rl.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			hoverButton.setLayoutParams(rl);

			// The third of three 236-wide slots.
			int itemSpace = (int) ScreenUtil.scaleWidth(472);

			yesText.setTag(0);
			noText.setTag((int) ScreenUtil.scaleWidth(236));
			noPromptText.setTag(itemSpace);
		} else {
			// layout control
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) buttonBar
					.getLayoutParams();
			// Narrow mode: a 658-wide bar with yes and no each 279 wide. The tag stored on no is
			// scaled 379, which equals yes's 279 width plus its 100 right margin.
			rl.width = (int) ScreenUtil.scaleWidth(658);
			rl.height = (int) ScreenUtil.scaleHeight(125);
			rl.leftMargin = (int) ScreenUtil.scaleWidth(86);
			rl.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonBar.setLayoutParams(rl);

			LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) yesText
					.getLayoutParams();
			ll1.width = (int) ScreenUtil.scaleWidth(279);
			ll1.rightMargin = (int) ScreenUtil.scaleWidth(100);
			yesText.setLayoutParams(ll1);

			ll1 = (LinearLayout.LayoutParams) noText.getLayoutParams();
			ll1.width = (int) ScreenUtil.scaleWidth(279);
			noText.setLayoutParams(ll1);

			rl = (RelativeLayout.LayoutParams) hoverButton.getLayoutParams();
			rl.width = (int) ScreenUtil.scaleWidth(279);
			rl.height = (int) ScreenUtil.scaleHeight(125);
			rl.leftMargin = (int) ScreenUtil.scaleWidth(86);
			rl.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			hoverButton.setLayoutParams(rl);
			// Only the narrow mode sets this hover image; the wide mode keeps whatever the layout
			// declares.
			hoverButton.setImageResource(R.drawable.progress_dialog_hover);

			yesText.setTag(0);
			noText.setTag((int) ScreenUtil.scaleWidth(379));
			// The no-prompt button still gets the focus and click wiring below but takes no space
			// in this layout.
			noPromptText.setVisibility(View.GONE);
		}

		// One listener serves all three buttons and acts only when a button gains focus. Losing
		// focus changes nothing, so the look follows the button that most recently gained focus.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The cast needs an Integer tag on the focused button. In the narrow mode only
					// yes and no get tags, and noPromptText is gone.
					int index = (Integer) v.getTag();
					// Only offset 0 (the yes button) counts as "yes"; any other offset is the no
					// button or the no-prompt button, which shows its focus through its own
					// background, so yes and no then turn normal.
					if (index == 0) {
						yesText.setBackgroundResource(R.drawable.update_dialog_select);
						yesText.setTextColor(0xff000000);
						noText.setBackgroundResource(R.drawable.update_dialog_normal);
						noText.setTextColor(0xFFFFFFFF);
					} else {
						yesText.setBackgroundResource(R.drawable.update_dialog_normal);
						// Example: focus on noPromptText in the wide mode gives the tag scaled
						// 472, so this branch runs with v not equal to noText, and both yes and no
						// show the normal look.
						noText.setBackgroundResource(v == noText ? R.drawable.update_dialog_select : R.drawable.update_dialog_normal);
						yesText.setTextColor(0xFFFFFFFF);
						noText.setTextColor(v == noText ? 0xff000000 : 0xFFFFFFFF);
					}
				}
			}
		};
		yesText.setOnFocusChangeListener(focusListener);
		noText.setOnFocusChangeListener(focusListener);
		noPromptText.setOnFocusChangeListener(focusListener);

		// A null listener leaves the button without a click handler; nothing else is installed in
		// its place.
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
		// Resets the focus index and moves focus to yes before closing, so the focus listener
		// marks yes as selected. yesText is set only in onCreate, so this needs onCreate to have
		// run.
		focusIndex = 0;
		yesText.requestFocus();
		super.dismiss();
	}

}
