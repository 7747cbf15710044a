/*
 * Shows an update dialog with the version in its title, a numbered list of release notes and a
 * single yes button. The four-argument constructor stores the layout mode, notes and version after
 * calling the theme constructor. onCreate inflates the layout with the stored context, sizes the
 * views through ScreenUtil, rewrites the notes into a list and wires the yes listener if one was
 * set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class UpdateDetailDialog extends Dialog {
	private LinearLayout titleBar;
	private LinearLayout buttonBar;
	private ImageView titleIcon;
	private TextView yesText, detailsText;
	private View.OnClickListener yesClick, noClick, noPromptClick;
	private boolean wideLayout = true;
	private String details, version;
	private TextView titleText;
	public Context context;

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
	 * onCreate requires details to be non-null, since it calls split on it; only the four-argument
	 * constructor sets it.
	 */
	public UpdateDetailDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public UpdateDetailDialog(Context context, boolean wideLayout, String details, String version) {
		this(context, R.style.dialog);
		this.wideLayout = wideLayout;
		this.details = details;
		this.version = version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the context stored by the constructor to reach the inflater service.
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_update, null);
		setContentView(v);
		((RelativeLayout) findViewById(R.id.dialog_update_bg))
				.setBackgroundResource(R.drawable.new_dialog_bg);

		titleBar = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		buttonBar = (LinearLayout) findViewById(R.id.dialog_update_button_linear);
		titleIcon = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		yesText = (TextView) findViewById(R.id.dialog_update_text_yes);
		// Sets the yes button's base size before the mode branches below. The narrow mode later
		// overrides its width and right margin but keeps the 81 height.
		styleYesButton(yesText);

		titleText = (TextView) findViewById(R.id.dialog_update_titlebar_text);
		ScreenUtil.setTextSizeScaled(titleText, 26f);
		// Appends " - " and the version to the title text the layout already holds; a null version
		// would show as "null".
		titleText.setText(titleText.getText().toString() + " - " + version);

		detailsText = (TextView) findViewById(R.id.update_details);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) detailsText
				.getLayoutParams();
		rl.topMargin = (int) ScreenUtil.scaleHeight(30);
		rl.bottomMargin = (int) ScreenUtil.scaleHeight(30);
		rl.leftMargin = (int) ScreenUtil.scaleWidth(84);
		detailsText.setLayoutParams(rl);

		detailsText.setPadding((int) ScreenUtil.scaleWidth(30), 0,
				(int) ScreenUtil.scaleWidth(30), 0);
		ScreenUtil.setTextSizeScaled(detailsText, 20f);
		// turn the ';'-separated notes into a numbered list
		String[] array = details.split(";");
		details = "更新说明：\n";
		for (int i = 0; i < array.length; i++) {
			details += (String.valueOf(i + 1) + "." + array[i]);
			if (i != array.length - 1) {
				details += ";\n";
			}
		}
		detailsText.setText(details);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		lp.height = (int) ScreenUtil.scaleHeight(109);
		lp.topMargin = (int) ScreenUtil.scaleHeight(28);
		lp.rightMargin = (int) ScreenUtil.scaleWidth(28);
		lp.leftMargin = (int) ScreenUtil.scaleWidth(28);

		titleBar.setLayoutParams(lp);
		titleBar.setPadding((int) ScreenUtil.scaleWidth(50), (int) ScreenUtil.scaleHeight(20), 0,
				(int) ScreenUtil.scaleHeight(20));

		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) titleIcon
				.getLayoutParams();
		ll.width = (int) ScreenUtil.scaleWidth(45);
		ll.height = (int) ScreenUtil.scaleHeight(45);
		ll.rightMargin = (int) ScreenUtil.scaleWidth(20);
		titleIcon.setLayoutParams(ll);

		ScreenUtil.setTextSizeScaled(yesText, 25f);

		// Both modes tag yes with 0. They differ in the button bar's width and left margin, plus
		// the narrow mode's 279 width and 100 right margin on the yes button.
		if (wideLayout) {
			RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) buttonBar
					.getLayoutParams();
			rll.width = (int) ScreenUtil.scaleWidth(708);
			rll.height = (int) ScreenUtil.scaleHeight(125);
			rll.leftMargin = (int) ScreenUtil.scaleWidth(61);
			rll.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonBar.setLayoutParams(rll);
			yesText.setTag(0);
		} else {
			// layout control
			RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) buttonBar
					.getLayoutParams();
			rll.width = (int) ScreenUtil.scaleWidth(658);
			rll.height = (int) ScreenUtil.scaleHeight(125);
			rll.leftMargin = (int) ScreenUtil.scaleWidth(86);
			rll.bottomMargin = (int) ScreenUtil.scaleHeight(50);
			buttonBar.setLayoutParams(rll);

			LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) yesText
					.getLayoutParams();
			ll1.width = (int) ScreenUtil.scaleWidth(279);
			ll1.rightMargin = (int) ScreenUtil.scaleWidth(100);
			yesText.setLayoutParams(ll1);

			yesText.setTag(0);
		}

		// Wired only if setYesClick ran before the dialog was first shown.
		if (yesClick != null) {
			yesText.setOnClickListener(yesClick);
		}
	}

	@Override
	public void dismiss() {
		// Moves focus back to yes before closing; yesText exists only after onCreate.
		yesText.requestFocus();
		super.dismiss();
	}

	/**
	 * Sets height 81, width 283 and right margin 30 in ScreenUtil units on a button inside a
	 * LinearLayout. The cast fails for any other parent's parameters.
	 */
	private void styleYesButton(TextView button) {
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		l.height = (int) ScreenUtil.scaleHeight(81);
		l.width = (int) ScreenUtil.scaleWidth(283);
		l.rightMargin = (int) ScreenUtil.scaleWidth(30);
		button.setLayoutParams(l);
	}

}
