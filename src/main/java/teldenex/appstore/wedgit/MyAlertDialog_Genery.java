/*
 * Builds a styled prompt dialog with a title row and up to three text buttons whose labels and
 * click listeners are supplied before it is shown. The constructor stores the title, labels and
 * layout flag. onCreate runs on the first show: it inflates dialog_genery, sizes the views through
 * MeasureUtil, fills in the text and attaches the listeners. The setters must therefore be called
 * before the first show, because onCreate is the only place the listeners are attached. The flag
 * chooses between a three-button row and a two-button row.
 */
package teldenex.appstore.wedgit;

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

import teldenex.appstore.util.MeasureUtil;

/**
 * Dialog模版类
 */
public class MyAlertDialog_Genery extends Dialog {
	/**
	 * True selects the three-slot button row; false hides the third button and widens the other
	 * two.
	 */
	private boolean autoFlag = true;
	private ImageView updateImage;
	private TextView yesText;
	private TextView noText;
	private TextView noPromptText;
	private LinearLayout titleBarLinear;
	private LinearLayout buttonLinear;
	private TextView titleBarText;

	// 标题栏
	private String titleStr;
	// 按钮组
	private String btn1;
	private String btn2;
	private String btn3;

	// 上下文
	private Context context;
	/**
	 * A listener left null is skipped in onCreate, so that button gets no click handler.
	 */
	private View.OnClickListener yesClick,noClick,noPromptClick;

	public void setYesClick(View.OnClickListener yesClick) {
		this.yesClick = yesClick;
	}

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public void setNoPromptClick(View.OnClickListener noPromptClick) {
		this.noPromptClick = noPromptClick;
	}

	public MyAlertDialog_Genery(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * flag chooses the button layout; readyBtn, laterBtn and noPromptBtn become the labels of the
	 * first, second and third buttons, in that order.
	 */
	public MyAlertDialog_Genery(Context context, boolean flag, String title,
			String readyBtn, String laterBtn, String noPromptBtn) {
		this(context, R.style.dialog);
		autoFlag = flag;
		titleStr = title;
		btn1 = readyBtn;
		btn2 = laterBtn;
		btn3 = noPromptBtn;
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
		titleBarText = (TextView) findViewById(R.id.dialog_update_titlebar_text);

		// Text sizes are given in dip so Android scales them by density, while the sizes and
		// margins below go through MeasureUtil instead.
		titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				30);
		RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) titleBarLinear
				.getLayoutParams();
		// Sizes and margins are written in design units; heights are converted with getHeightSize
		// and widths with getWidthSize, so each axis scales on its own.
		pa.height = (int) MeasureUtil.getHeightSize(69);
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
		yesText.setText(btn1);
		noText.setText(btn2);
		noPromptText.setText(btn3);

		if (autoFlag) {
			RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) buttonLinear
					.getLayoutParams();
			// The row is 708 units wide, which holds three equal slots of 236 units.
			pa1.width = (int) MeasureUtil.getWidthSize(708);
			pa1.height = (int) MeasureUtil.getHeightSize(125);
			pa1.leftMargin = (int) MeasureUtil.getWidthSize(61);
			pa1.bottomMargin = (int) MeasureUtil.getHeightSize(50);
			buttonLinear.setLayoutParams(pa1);
			
			// Each tag holds the button's horizontal offset within the row: 0, 236 and 472 units
			// converted to pixels. MyAlertDialog_Genery_one uses the same scheme to move its hover
			// image.
			yesText.setTag(0);
			noText.setTag((int) MeasureUtil.getWidthSize(236));
			noPromptText.setTag(((int) MeasureUtil.getWidthSize(472)));
			
		} else {
			RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) buttonLinear
			.getLayoutParams();
	 // Two 279-unit buttons and the 100-unit gap after the first one fill the 658-unit row: 279 +
	 // 100 + 279 = 658.
	 pa1.width = (int) MeasureUtil.getWidthSize(658);
	 pa1.height = (int) MeasureUtil.getHeightSize(125);
	 pa1.leftMargin = (int) MeasureUtil.getWidthSize(86);
	 pa1.bottomMargin = (int) MeasureUtil.getHeightSize(50);
	 buttonLinear.setLayoutParams(pa1);
	  
	 LinearLayout.LayoutParams pa3 = (LinearLayout.LayoutParams) yesText.getLayoutParams(); 
	 pa3.width = (int) MeasureUtil.getWidthSize(279);
	 pa3.rightMargin = (int) MeasureUtil.getWidthSize(100);
	 yesText.setLayoutParams(pa3); 
	 
	 LinearLayout.LayoutParams pa4 = (LinearLayout.LayoutParams) noText.getLayoutParams(); 
	 pa4.width = (int) MeasureUtil.getWidthSize(279); 
	 noText.setLayoutParams(pa4);
	 
		
		yesText.setTag(0);
		// The second button starts after the first button and its gap: 279 + 100 = 379 units.
		noText.setTag((int) MeasureUtil.getWidthSize(379));
		
			// GONE rather than INVISIBLE, so the third button takes no space in the narrower row.
			noPromptText.setVisibility(View.GONE);
		}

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
		// Moves focus back to the first button so the next showing of this instance starts there;
		// the views exist only after onCreate, so before it ran there is no focus to move.
		if (yesText != null) {
			yesText.requestFocus();
		}
		super.dismiss();
	}
}
