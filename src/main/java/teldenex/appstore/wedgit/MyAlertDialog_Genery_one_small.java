/*
 * Shows a smaller one-button prompt built on dialog_genery_small: a title row with an icon, and a
 * single button sized to a 236 by 125 unit slot with a hover image of the same size. The
 * constructor stores the title and label. onCreate sizes the views, fills in the text, focuses the
 * button and attaches the click listener if one was set. dismiss restores focus to the button for
 * the next show.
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
public class MyAlertDialog_Genery_one_small extends Dialog {
	private boolean autoFlag = true;
	private ImageView updateImage;
	private ImageView hoverImage;
	private TextView noText;
	private LinearLayout titleBarLinear;
	private TextView titleBarText;

	// 标题栏
	private String titleStr;
	// 按钮组
	private String btn;
	// 上下文
	private Context context;
	/**
	 * This is the dialog's only click listener. setNoClick must run before the first show, because
	 * onCreate is where the listener is attached.
	 */
	private View.OnClickListener noClick;
	private int previousX; // 上一个按钮X坐标

	public void setNoClick(View.OnClickListener noClick) {
		this.noClick = noClick;
	}

	public MyAlertDialog_Genery_one_small(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * title becomes the title text and btn1 the label of the single button.
	 */
	public MyAlertDialog_Genery_one_small(Context context, String title, String btn1) {
		this(context, R.style.dialog);
		autoFlag = true;
		titleStr = title;
		this.btn = btn1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_genery_small);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.dialog_update_bg);
		bg.setBackgroundResource(R.drawable.update_dialog_bg);

		titleBarLinear = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		updateImage = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		noText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		hoverImage = (ImageView) findViewById(R.id.dialog_update_button_hover);
		titleBarText = (TextView) findViewById(R.id.dialog_update_titlebar_text);

		titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				30);
		RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) titleBarLinear
				.getLayoutParams();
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

		noText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				23);

		titleBarText.setText(titleStr);
		noText.setText(btn);

		// The hover image and the button get the same width (236), height (125) and bottom margin
		// (20 units), so both cover an area of the same size.
		RelativeLayout.LayoutParams pa5 = (RelativeLayout.LayoutParams) hoverImage
				.getLayoutParams();
		pa5.width = (int) MeasureUtil.getWidthSize(236);
		pa5.height = (int) MeasureUtil.getHeightSize(125);
		pa5.bottomMargin = (int) MeasureUtil.getHeightSize(20);
		hoverImage.setLayoutParams(pa5);

		RelativeLayout.LayoutParams pa4 = (RelativeLayout.LayoutParams) noText
				.getLayoutParams();
		pa4.width = (int) MeasureUtil.getWidthSize(236);
		pa4.height = (int) MeasureUtil.getHeightSize(125);
		pa4.bottomMargin = (int) MeasureUtil.getHeightSize(20);
		noText.setLayoutParams(pa4);

		// setFocusableInTouchMode lets the button hold focus in touch mode as well, so the
		// requestFocus call takes effect on touch devices too.
		noText.setFocusable(true);
		noText.setFocusableInTouchMode(true);
		noText.requestFocus();

		if (noClick != null) {
			noText.setOnClickListener(noClick);
		}
	}

	@Override
	public void dismiss() {
		// Puts focus back on the button before dismissing, so a reused instance opens with the
		// button focused.
		previousX = 0;
		noText.setFocusable(true);
		noText.setFocusableInTouchMode(true);
		noText.requestFocus();
		super.dismiss();
	}
}
