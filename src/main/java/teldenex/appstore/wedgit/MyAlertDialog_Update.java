/*
 * Shows an update prompt whose title carries the version name, with a numbered list of change
 * notes and two or three text buttons whose click handlers come from the caller. The constructor
 * stores the flag, notes and version. The setters must run before the dialog is first shown,
 * because onCreate is where non-null listeners get attached. onCreate inflates the layout, sizes
 * each view through getWidthSize/getHeightSize, and then lays out three buttons or two depending
 * on autoFlag.
 */
package teldenex.appstore.wedgit;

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

import static teldenex.appstore.util.MeasureUtil.getHeightSize;
import static teldenex.appstore.util.MeasureUtil.getWidthSize;
import static teldenex.appstore.util.MeasureUtil.setTextSize;

public class MyAlertDialog_Update extends Dialog {

	private LinearLayout titleBarLinear, buttonLinear;
	private ImageView updateImage;
	private TextView yesText, noText, noPromptText, titleBarText, detailText;
	private String versionName;
	private String details;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;
	private Context context;

	/**
	 * true shows all three buttons; false hides the no-prompt button and widens the other two.
	 */
	private boolean autoFlag = true;

	/**
	 * Takes effect only if called before onCreate runs.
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

	public MyAlertDialog_Update(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * detail holds semicolon-separated notes and must not be null, because onCreate splits it; a
	 * null name shows up as the text null in the title.
	 */
	public MyAlertDialog_Update(Context context, boolean flag, String detail,
			String name) {
		this(context, R.style.dialog);
		this.autoFlag = flag;
		this.details = detail;
		this.versionName = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_update, null);
		setContentView(layout);

		RelativeLayout updaterl = (RelativeLayout) findViewById(R.id.dialog_update_bg);
		updaterl.setBackgroundResource(R.drawable.update_dialog_bg);

		titleBarLinear = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		buttonLinear = (LinearLayout) findViewById(R.id.dialog_update_button_linear);
		updateImage = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		yesText = (TextView) findViewById(R.id.dialog_update_text_yes);
		noText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		noPromptText = (TextView) findViewById(R.id.dialog_update_text_noprompt);

		setButtonParams(yesText);
		setButtonParams(noText);
		setButtonParams(noPromptText);

		titleBarText = (TextView) findViewById(R.id.dialog_update_titlebar_text);
		setTextSize(titleBarText, 30);
		// The version is appended to the layout's own title text after a dash.
		titleBarText.setText(titleBarText.getText().toString() + " - "
				+ versionName);

		detailText = (TextView) findViewById(R.id.update_details);
		RelativeLayout.LayoutParams detailTextPa = (RelativeLayout.LayoutParams) detailText
				.getLayoutParams();
		detailTextPa.topMargin = (int) getHeightSize(30);
		detailTextPa.bottomMargin = (int) getHeightSize(30);
		detailTextPa.leftMargin = (int) getWidthSize(84);
		detailText.setLayoutParams(detailTextPa);
		setTextSize(detailText, 23);

		// Numbers each note and rejoins them: "a;b" becomes the header line, then "1.a;" and "2.b"
		// on separate lines, with no separator after the last. An empty string still gives one
		// entry, shown as "1.", and trailing semicolons add none, because split drops trailing
		// empty parts.
		String[] detailsArr = details.split(";");
		details = "更新说明：\n";
		for (int i = 0; i < detailsArr.length; i++) {
			details = details + String.valueOf(i + 1) + "." + detailsArr[i];
			if (i != detailsArr.length - 1) {
				details = details + ";\n";
			}
		}
		detailText.setText(details);

		RelativeLayout.LayoutParams titleBarLinearPa = (RelativeLayout.LayoutParams) titleBarLinear
				.getLayoutParams();
		titleBarLinearPa.height = (int) getHeightSize(109);
		titleBarLinearPa.topMargin = (int) getHeightSize(28);
		titleBarLinearPa.rightMargin = (int) getWidthSize(28);
		titleBarLinearPa.leftMargin = (int) getWidthSize(28);

		titleBarLinear.setLayoutParams(titleBarLinearPa);
		titleBarLinear.setPadding((int) getWidthSize(50),
				(int) getHeightSize(20), 0, (int) getHeightSize(20));
		LinearLayout.LayoutParams updateImagePa = (LinearLayout.LayoutParams) updateImage
				.getLayoutParams();
		updateImagePa.width = (int) getWidthSize(69);
		updateImagePa.height = (int) getHeightSize(69);
		updateImagePa.rightMargin = (int) getWidthSize(20);
		updateImage.setLayoutParams(updateImagePa);

		setTextSize(yesText, 25);
		setTextSize(noText, 25);
		setTextSize(noPromptText, 25);

		// Three-button layout: each button is tagged with a scaled offset, spaced 236 apart (0,
		// 236, 472).
		if (autoFlag) {
			RelativeLayout.LayoutParams buttonLinearPa = (RelativeLayout.LayoutParams) buttonLinear
					.getLayoutParams();
			buttonLinearPa.width = (int) getWidthSize(708);
			buttonLinearPa.height = (int) getHeightSize(125);
			buttonLinearPa.leftMargin = (int) getWidthSize(61);
			buttonLinearPa.bottomMargin = (int) getHeightSize(50);
			buttonLinear.setLayoutParams(buttonLinearPa);

			yesText.setTag(0);
			noText.setTag((int) getWidthSize(236));
			noPromptText.setTag((int) getWidthSize(472));
		} else {

			// Two-button layout: each button is 279 wide and the first has a right margin of 100,
			// so the second button's tag, 379, equals 279 + 100.
			RelativeLayout.LayoutParams buttonLinearPa = (RelativeLayout.LayoutParams) buttonLinear
					.getLayoutParams();
			buttonLinearPa.width = (int) getWidthSize(658);
			buttonLinearPa.height = (int) getHeightSize(125);
			buttonLinearPa.leftMargin = (int) getWidthSize(86);
			buttonLinearPa.bottomMargin = (int) getHeightSize(50);
			buttonLinear.setLayoutParams(buttonLinearPa);

			LinearLayout.LayoutParams yesTextPa = (LinearLayout.LayoutParams) yesText.getLayoutParams();
			yesTextPa.width = (int) getWidthSize(279);
			yesTextPa.rightMargin = (int) getWidthSize(100);
			yesText.setLayoutParams(yesTextPa);

			LinearLayout.LayoutParams noTextPa = (LinearLayout.LayoutParams) noText.getLayoutParams();
			noTextPa.width = (int) getWidthSize(279);
			noText.setLayoutParams(noTextPa);

			yesText.setTag(0);
			noText.setTag((int) getWidthSize(379));
			noPromptText.setVisibility(View.GONE);
		}
		// Listeners are attached only here, so any set after the dialog is created are never
		// applied; a null listener leaves that button without a click handler.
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
		// Focus moves to the yes button before the dialog closes.
		yesText.requestFocus();
		super.dismiss();
	}

	/**
	 * Gives a button a scaled height of 80 and a right margin of 30; it runs for all three buttons
	 * before the mode-specific widths are set.
	 */
	private void setButtonParams(TextView v) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
		param.height = (int) getHeightSize(80);
		param.rightMargin = (int) getWidthSize(30);
		v.setLayoutParams(param);
	}

}
